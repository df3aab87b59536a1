package com.geetest.onelogin.pregettoken;

import android.content.Context;

import com.geetest.onelogin.listener.OneLoginListener;
import com.geetest.onelogin.session.Session;
import com.unicom.xiaowo.login.CarrierAuth;

/**
 * Starts the carrier's phone-number pre-fetch. The listener gets one result, unless the carrier
 * answers after the timeout.
 */
public class PreGetToken {

    public static void start(Context context, int timeout, OneLoginListener listener) {
        PreGetContext task = new PreGetContext(new Session(listener, timeout), "[preGetToken] ");
        CarrierAuth.preGetNumber(context, timeout, new PreGetTokenListener(task, System.currentTimeMillis()));
    }
}
