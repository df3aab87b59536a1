package com.sytenia.service;

/**
 * Bridge into the game's native code.
 */
public class PushJniService {
    /**
     * Reports a reward video's result to the game: 1 when the video closed with its reward verified,
     * 0 when it failed, was skipped or was not ready. Must be called on the game's GL thread.
     */
    public static native void onVideoAdReward(int result, int type, String extra);
}
