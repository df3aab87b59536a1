/*
 * Builds the status-200 result from what the session holds. A string still unset is null, and
 * JSONObject.put with null removes the key; an unset preGetTokenTime gives 0.
 */
package com.geetest.onelogin.listener.result;

import com.geetest.onelogin.session.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessResultFactory {

    public static JSONObject create(Session session) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("status", 200);
        result.put("number", session.getNumber());
        result.put("accessCode", session.getAccessCode());
        result.put("msg", session.getMessage());
        result.put("preGetTokenTime", session.getPreGetTokenTime());
        return result;
    }
}
