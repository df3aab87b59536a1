package com.geetest.onelogin.session;

import android.os.SystemClock;

import com.geetest.onelogin.listener.OneLoginListener;

/**
 * One pre-fetch: the caller's listener, the time by which it wants its answer and what the carrier
 * answered.
 */
public class Session {
    private final OneLoginListener listener;
    private final long deadline;
    private long preGetTokenTime;
    private String message;
    private String accessCode;
    private String number;

    /**
     * @param timeout milliseconds from now after which an answer reaches nobody
     */
    public Session(OneLoginListener listener, int timeout) {
        this.listener = listener;
        this.deadline = SystemClock.elapsedRealtime() + timeout;
    }

    public boolean isTimeout() {
        return SystemClock.elapsedRealtime() > deadline;
    }

    public OneLoginListener getListener() {
        return listener;
    }

    public long getPreGetTokenTime() {
        return preGetTokenTime;
    }

    public void setPreGetTokenTime(long preGetTokenTime) {
        this.preGetTokenTime = preGetTokenTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
