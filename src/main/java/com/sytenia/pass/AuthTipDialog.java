/*
 * Shows the first prompt of the verification flow, which AuthService.init offers when no player
 * record can be loaded. Its positive button replaces it with AuthDialog, built on the same
 * context, and its negative button closes it and exits through AuthService.exitApp. It is made
 * through its Builder: the constructor inflates the layout and finds the views, and create
 * attaches the layout, wires both buttons and makes the dialog non-cancelable.
 */
package com.sytenia.pass;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.cartycoon.R;

public class AuthTipDialog extends Dialog {

    private AuthTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Kept so the positive button can build AuthDialog on the same context.
         */
        private Context mContext;
        private View mLayout;
        private TextView mTitle;
        private TextView mMessage;
        private Button mPositiveButton;
        private android.view.View.OnClickListener mPositiveListener;
        private Button mNegativeButton;
        private android.view.View.OnClickListener mNegativeListener;
        /**
         * Created in the constructor, so each Builder makes one dialog and calling create again
         * returns the same instance.
         */
        private AuthTipDialog mDialog;

        public Builder(Context context) {
            mContext = context;
            mDialog = new AuthTipDialog(context, R.style.WarningDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            mLayout = inflater.inflate(R.layout.dialog_auth_tip, null);
            mTitle = mLayout.findViewById(R.id.dialog_auth_tip_title);
            mMessage = mLayout.findViewById(R.id.dialog_auth_tip_message);
            mNegativeButton = mLayout.findViewById(R.id.dialog_auth_tip_button_negative);
            mPositiveButton = mLayout.findViewById(R.id.dialog_auth_tip_button_positive);
        }

        /**
         * Title and message setters write straight to the inflated views, so they take effect
         * before or after create.
         */
        public Builder setTitle(int resId) {
            mTitle.setText(resId);
            return this;
        }

        public Builder setTitle(String s) {
            mTitle.setText(s);
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage.setText(resId);
            return this;
        }

        public Builder setMessage(String s) {
            mMessage.setText(s);
            return this;
        }

        /**
         * The label is applied at once; the click handler is the one create attaches.
         */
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

        public AuthTipDialog create() {
            mDialog.setContentView(mLayout);

            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before AuthDialog is shown so only one dialog is on screen; a
                    // failed check keeps AuthDialog open and does not return here.
                    mDialog.dismiss();
                    AuthDialog authDialog = new AuthDialog.Builder(mContext).create();
                    authDialog.show();
                }
            });
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Declining ends the app; there is no path to play from this dialog without
                    // verifying.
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
