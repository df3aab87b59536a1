/*
 * Stand-in for the ad service SDK, which is not part of this project: only the members that
 * AdService calls. Ads are plain placeholders answered on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /** The placeholders need no permission beyond the network state of the manifest. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
