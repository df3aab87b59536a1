/*
 * Collects a name and an 18-character ID number, checks them through AuthService.idmatch on a
 * background thread, and stays open until the check succeeds or the user chooses to quit. On
 * success, idmatch stores the player record and the worker thread dismisses the dialog. On
 * failure, the worker posts an empty message to a Handler, which re-enables the submit button and
 * shows a failure toast. The dialog is made through its Builder and cannot be cancelled, so its
 * two buttons are the only exits.
 */
package com.sytenia.pass;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenia.cartycoon.R;

public class AuthDialog extends Dialog {

    private AuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private View mLayout;
        private EditText mUsername;
        private EditText mUserid;
        private Button mPositiveButton;
        private android.view.View.OnClickListener mPositiveListener;
        private Button mNegativeButton;
        private android.view.View.OnClickListener mNegativeListener;
        private AuthDialog mDialog;

        // notified from the verification thread when the identity check fails
        private Handler handler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                // Runs on the thread that constructed the Builder, because the Handler is created
                // without a Looper argument; this is how the worker thread gets the button and
                // toast updated, and the message content is ignored.
                mPositiveButton.setEnabled(true);
                Toast.makeText(mContext,"实名认证失败", Toast.LENGTH_SHORT).show();
            }
        };
        /**
         * Written by the click handler and read by the thread it starts; each click overwrites
         * them with the current field text.
         */
        private String id_card_number;
        private String name;

        public Builder(Context context) {
            mContext = context;
            mDialog = new AuthDialog(mContext, R.style.WarningDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            mLayout = inflater.inflate(R.layout.dialog_auth, null);
            mUsername = mLayout.findViewById(R.id.dialog_auth_username);
            mUserid = mLayout.findViewById(R.id.dialog_auth_userid);
            mNegativeButton = mLayout.findViewById(R.id.dialog_auth_button_negative);
            mPositiveButton = mLayout.findViewById(R.id.dialog_auth_button_positive);
        }

        public Builder setPositiveButton(int resId, android.view.View.OnClickListener listener) {
            mPositiveButton.setText(resId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String s, android.view.View.OnClickListener listener) {
            mPositiveButton.setText(s);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, android.view.View.OnClickListener listener) {
            mNegativeButton.setText(resId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String s, android.view.View.OnClickListener listener) {
            mNegativeButton.setText(s);
            mNegativeListener = listener;
            return this;
        }

        public AuthDialog create() {
            mDialog.setContentView(mLayout);

            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id_card_number = mUserid.getText().toString();
                    name = mUsername.getText().toString();
                    // Checks run in order, so an empty name is reported before the ID length, and
                    // either failure returns without disabling the button so the user can retry.
                    if (name.length() == 0) {
                        Toast.makeText(mContext,"请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the length is checked locally: a 17-character entry is rejected at
                    // once, while any 18-character string reaches the network call.
                    if (id_card_number.length() != 18) {
                        Toast.makeText(mContext,"请输入正确格式的身份证号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disabled before the thread starts so repeated taps cannot launch parallel
                    // checks; only the failure path turns it back on.
                    mPositiveButton.setEnabled(false);
                    // The network request runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A true result means idmatch has already saved the record, so closing
                            // the dialog is all that is left.
                            if (AuthService.idmatch(id_card_number, name)) {
                                mDialog.dismiss();
                            } else {
                                handler.sendMessage(new Message());
                            }
                        }
                    }).start();
                }
            });
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining verification exits the whole app; there is no path to play without
                    // a record.
                    mDialog.dismiss();
                    AuthService.exitApp();
                }
            });

            // The back key and outside taps are disabled, leaving the two buttons as the only way
            // to close it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
