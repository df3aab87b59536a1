package com.geetest.onelogin.listener.result;

import com.geetest.onelogin.net.DebugLogger;
import com.geetest.onelogin.session.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResultFactory {

    /**
     * @param metadata the reply that failed, handed to the caller as it came
     */
    public static JSONObject create(String errorCode, Session session, JSONObject metadata) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", errorCode);
            result.put("msg", session.getMessage());
            result.put("metadata", metadata);
        } catch (JSONException e) {
            DebugLogger.error("错误结果生成失败:" + e);
        }
        return result;
    }

    /**
     * Wraps a reply that is not JSON, so that it can still be handed on as metadata.
     */
    public static JSONObject toErrorJson(String reply) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorDesc", reply);
        } catch (JSONException e) {
            DebugLogger.error("错误结果生成失败:" + e);
        }
        return json;
    }
}
