package com.geetest.onelogin.net;

/**
 * Records when each event of the one-click-login flow happens.
 */
public class EventTracker {
    private static final EventTracker sInstance = new EventTracker();

    public static EventTracker getInstance() {
        return sInstance;
    }

    public void record(String event) {
        Logger.log("event " + event + " at " + System.currentTimeMillis());
    }
}
