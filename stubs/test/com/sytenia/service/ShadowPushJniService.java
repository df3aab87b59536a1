/*
 * Stand-in for the game's native code, which is not part of this project: a Robolectric shadow of
 * PushJniService that receives each reward-video result, prints it and keeps it.
 */
package com.sytenia.service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(PushJniService.class)
public class ShadowPushJniService {
    /** Each result as "result,type,extra on thread". */
    public static final BlockingQueue<String> rewards = new LinkedBlockingQueue<>();

    @Implementation
    protected static void onVideoAdReward(int result, int type, String extra) {
        String reward = result + "," + type + "," + extra + " on " + Thread.currentThread().getName();
        System.out.println("game: onVideoAdReward " + reward);
        rewards.add(reward);
    }
}
