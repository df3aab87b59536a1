/*
 * Stand-in for the ad service SDK, which is not part of this project: only the members that
 * AdService calls. Ads are plain placeholders answered on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** Renders a solid orange placeholder of the slot's accepted size. */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void render() {
        mHandler.post(() -> {
            float density = mContext.getResources().getDisplayMetrics().density;
            View view = new View(mContext);
            view.setBackgroundColor(Color.rgb(240, 140, 20));
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(mSlot.mExpressWidthDp * density),
                    Math.round(mSlot.mExpressHeightDp * density)));
            mListener.onRenderSuccess(view, mSlot.mExpressWidthDp, mSlot.mExpressHeightDp);
        });
    }
}
