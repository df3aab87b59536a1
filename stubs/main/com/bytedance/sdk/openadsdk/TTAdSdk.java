/*
 * Stand-in for the ad service SDK, which is not part of this project: only the members that
 * AdService calls. Ads are plain placeholders answered on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
