/*
 * Shows one non-cancelable play-time warning dialog at a time, with its message chosen by the code
 * passed to create and a button that closes the app for every code above 0. A static field holds
 * the dialog currently shown, so each new Builder dismisses the previous dialog before building
 * its own. Callers build with a Builder, optionally set texts, call create and then show the
 * returned dialog. The constructor inflates the layout once and create writes the message and
 * wires the button, so a message set before create is replaced.
 */
package com.sytenia.pass;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenia.cartycoon.R;

public class AntiDialog extends Dialog {

    /**
     * Shared by every Builder and cleared when the dialog's button is pressed, so the next Builder
     * replaces the current dialog rather than stacking another.
     */
    static AntiDialog mDialog = null;

    private AntiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private View mLayout;
        private TextView mTitle;
        private TextView mMessage;
        private android.view.View.OnClickListener mPositiveListener;
        private Button mNegativeButton;
        private android.view.View.OnClickListener mNegativeListener;
        /**
         * The create argument, kept so the button handler can later decide whether to exit.
         */
        private int mAnti;

        public Builder(Context context) {
            // only one anti-addiction dialog is shown at a time
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new AntiDialog(context, R.style.WarningDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            mLayout = inflater.inflate(R.layout.dialog_anti, null);
            mTitle = mLayout.findViewById(R.id.dialog_anti_title);
            mMessage = mLayout.findViewById(R.id.dialog_anti_message);
            mNegativeButton = mLayout.findViewById(R.id.dialog_anti_button_negative);
        }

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

        /**
         * @param anti 1: outside allowed hours; greater than 1: daily limit in minutes reached; 0: time info only
         */
        public AntiDialog create(int anti) {
            mAnti = anti;
            String db_msg = "";
            if (anti == 1) {
                db_msg = "【健康系统】您是未成人，根据健康系统规则，您只能在8:00 - 22:00时间段进行游戏。请合理安排游戏时间，劳逸结合。";
            } else if (anti > 1) {
                // The hours figure is integer minutes divided by 60; AuthService passes its daily
                // cap, so 90 shows 1 hour and 1440 shows 24 hours, and the minor prefix is added
                // only when AuthService.age is below 18.
                db_msg = "【健康系统】" + (AuthService.age < 18 ? "您是未成人，" : "") + "您今日累计游戏时间已经超过" + anti/60 + "个小时，根据健康系统规则，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。";
            } else {
                // Code 0, and any negative code, only reports the minutes counted so far from
                // AuthService.during.
                db_msg = "【健康系统】您今日累计游戏时间已经有" + AuthService.during + "分钟。";
            }
            mMessage.setText(db_msg);
            // The layout is attached here, and the message set just above replaces any text given
            // to setMessage earlier.
            mDialog.setContentView(mLayout);

            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Clearing the static reference leaves the next Builder nothing to dismiss.
                    mDialog = null;
                    // Code 0 is informational and lets play continue; codes 1 and above terminate
                    // the process.
                    if (mAnti > 0) {
                        AuthService.exitApp();
                    }
                }
            });

            // The back key and outside taps cannot close the dialog, so its button is the only way
            // out.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
