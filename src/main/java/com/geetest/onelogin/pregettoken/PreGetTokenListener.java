/*
 * Handles the pre-fetch result text that arrives through the ResultListener callback. If the
 * session has already timed out, it only logs and records the event, and sends no result.
 * Otherwise it stores the elapsed time, result code, access code and number on the session. It
 * then sends a success result when a non-empty mobile value is present, or a PRE_GET_TOKEN_FAILED
 * error otherwise.
 */
package com.geetest.onelogin.pregettoken;

import android.text.TextUtils;

import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.listener.ResultNotifier;
import com.geetest.onelogin.listener.result.ErrorResultFactory;
import com.geetest.onelogin.listener.result.SuccessResultFactory;
import com.geetest.onelogin.net.DebugLogger;
import com.geetest.onelogin.net.EventTracker;
import com.geetest.onelogin.net.Logger;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class PreGetTokenListener implements ResultListener {

    /**
     * startTime is in the same epoch milliseconds as System.currentTimeMillis.
     */
    final long startTime;
    final PreGetContext task;

    PreGetTokenListener(PreGetContext task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onResult(String s) {
        // 处理预取号结果
        Logger.log("start isTimeout=" + task.session.isTimeout());

        EventTracker.getInstance().record("preGetToken");
        // A late callback after timeout is dropped here, after the event is tracked, so no second
        // result reaches the caller.
        if (task.session.isTimeout()) {
            return;
        }
        // For example, a startTime of 1000 with the callback at 1350 stores 350 ms.
        long requestTime = System.currentTimeMillis() - startTime;
        task.session.setPreGetTokenTime(requestTime);
        DebugLogger.info(task.tag + "运营商预取号返回结果为：" + s);

        try {
            JSONObject jsonObject = new JSONObject(s);
            int resultCode = jsonObject.getInt("resultCode");
            // The code is stored before the nested fields are parsed, so it stays set even when a
            // later getString throws.
            task.session.setMessage(resultCode + "");
            JSONObject resultData = jsonObject.getJSONObject("resultData");
            String accessCode = resultData.getString("accessCode");
            task.session.setAccessCode(accessCode);
            String mobile = resultData.getString("mobile");
            // Spaces are stripped, so "1 2 3" becomes "123". A mobile value made only of spaces
            // becomes empty and takes the error branch.
            mobile = mobile.replaceAll(" ", "");

            if (!TextUtils.isEmpty(mobile)) {
                task.session.setNumber(mobile);
                ResultNotifier.notifyResult(task.session, SuccessResultFactory.create(task.session));
            } else {
                ResultNotifier.notifyResult(task.session,
                        ErrorResultFactory.create(ErrorCodes.PRE_GET_TOKEN_FAILED, task.session, jsonObject));
            }
        } catch (Exception e) {
            // Parsing s again tells apart valid JSON that lacked a field, which is passed on
            // as-is, from text that is not JSON at all, which is wrapped by toErrorJson.
            try {
                ResultNotifier.notifyResult(task.session,
                        ErrorResultFactory.create(ErrorCodes.PRE_GET_TOKEN_FAILED, task.session, new JSONObject(s)));
            } catch (JSONException jsonException) {
                ResultNotifier.notifyResult(task.session,
                        ErrorResultFactory.create(ErrorCodes.PRE_GET_TOKEN_FAILED, task.session,
                                ErrorResultFactory.toErrorJson(s)));
            }
        }
    }
}
