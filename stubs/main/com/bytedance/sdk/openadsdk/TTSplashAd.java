/*
 * Stand-in for the ad service SDK, which is not part of this project: only the members that
 * AdService calls. Ads are plain placeholders answered on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/** A solid blue placeholder with a skip button; its countdown starts when it is on screen. */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final long COUNTDOWN_MS = 5000;
    static final int INTERACTION_TYPE_BROWSER = 2;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mView;
    private AdInteractionListener mListener;
    private boolean mEnded;

    TTSplashAd(Context context) {
        mView = new FrameLayout(context);
        mView.setBackgroundColor(Color.rgb(30, 60, 150));
        Button skip = new Button(context);
        skip.setText("跳过");
        skip.setOnClickListener(v -> end(true));
        mView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                mHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onAdShow(mView, INTERACTION_TYPE_BROWSER);
                    }
                });
                mHandler.postDelayed(() -> end(false), COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private void end(boolean skipped) {
        if (mEnded || mListener == null) {
            return;
        }
        mEnded = true;
        if (skipped) {
            mListener.onAdSkip();
        } else {
            mListener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** Only download ads report downloads, and the placeholder is none. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
