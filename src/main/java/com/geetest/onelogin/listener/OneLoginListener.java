package com.geetest.onelogin.listener;

import org.json.JSONObject;

/**
 * The caller's listener. A result has status 200 with number and accessCode, or status 500 with
 * errorCode and the carrier's raw reply as metadata.
 */
public interface OneLoginListener {
    void onResult(JSONObject result);
}
