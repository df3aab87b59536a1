/*
 * Logs each result at info level, then passes it to the session's listener on the calling thread.
 */
package com.geetest.onelogin.listener;

import com.geetest.onelogin.net.DebugLogger;
import com.geetest.onelogin.session.Session;

import org.json.JSONObject;

public class ResultNotifier {

    public static void notifyResult(Session session, JSONObject result) {
        DebugLogger.info("返回结果为：" + result);
        session.getListener().onResult(result);
    }
}
