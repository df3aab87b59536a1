/*
 * Stand-in for the carrier's one-click-login SDK, which is not part of this project: the pre-fetch
 * answers from this device's own SIM number, masked in the middle, with a fresh access code.
 */
package com.unicom.xiaowo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CarrierAuth {

    /** Answers on the main thread, well within the timeout. */
    public static void preGetNumber(Context context, int timeout, ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(reply(context)));
    }

    private static String reply(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        try {
            if (TextUtils.isEmpty(number)) {
                return new JSONObject().put("resultCode", 1).put("resultMsg", "no phone number").toString();
            }
            JSONObject data = new JSONObject()
                    .put("accessCode", UUID.randomUUID().toString())
                    .put("mobile", number.replaceAll("(?<=.{3}).(?=.{4})", "*"));
            return new JSONObject().put("resultCode", 0).put("resultData", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
