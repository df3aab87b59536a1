/*
 * Tests AdService through ZhuAppActivity: the splash fallback without a network, the banner's
 * placement and its hide, show and destroy codes, and reward video results. startPastSplash builds
 * the activity and advances the main looper ten seconds, so the game layout is the content. Reward
 * results are read from ShadowPushJniService.rewards, where the tests expect one
 * "result,type,extra on thread" entry per report. nextReward waits up to five seconds for an entry
 * and gives null if none arrives.
 */
package com.sytenia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sytenia.activity.ZhuAppActivity;
import com.sytenia.service.ShadowPushJniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    private static ZhuAppActivity startPastSplash() {
        ZhuAppActivity activity = Robolectric.buildActivity(ZhuAppActivity.class).setup().get();
        idleFor(10);
        return activity;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String nextReward() throws InterruptedException {
        return ShadowPushJniService.rewards.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void splashLoadErrorGoesStraightToGameLayout() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash load fails at once. The game layout is expected to be
        // the content right after setup, without any looper idling.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ZhuAppActivity activity = Robolectric.buildActivity(ZhuAppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mFrameLayout, content.getChildAt(0));
        assertEquals(0, activity.mSplashContainer.getChildCount());
    }

    @Test
    public void bannerIsPlacedHiddenShownOnTopAndDestroyed() {
        ZhuAppActivity activity = startPastSplash();
        FrameLayout game = activity.mFrameLayout;
        // Banner positions are given in a space 1080 wide and scaled to the screen. showAd(-300,
        // 1) places a 900-wide banner at y 300 and x 90, which is (1080 - 900) / 2, so on a 1080
        // px screen the scale is 1 and the banner sits at (90, 300).
        float scale = activity.getResources().getDisplayMetrics().widthPixels / 1080f;

        AdService.getInstance().showAd(-300, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The game layout already has one child, so the banner becomes the second.
        assertEquals(2, game.getChildCount());
        View banner = game.getChildAt(1);
        assertEquals(90 * scale, banner.getX(), 0.01);
        assertEquals(300 * scale, banner.getY(), 0.01);
        assertEquals(Math.round(900 * scale), banner.getLayoutParams().width);

        // -1 takes the banner out of the layout.
        AdService.getInstance().showAd(-1, 1);
        assertEquals(-1, game.indexOfChild(banner));
        game.addView(new View(activity));
        // -2 adds it back as the last child, above the view just added.
        AdService.getInstance().showAd(-2, 1);
        assertSame(banner, game.getChildAt(game.getChildCount() - 1));

        // -3 removes it as well.
        AdService.getInstance().showAd(-3, 1);
        assertEquals(-1, game.indexOfChild(banner));
        AdService.getInstance().showAd(-300, 1);
        // Here -3 comes before the new banner's load has run on the looper, and after the idle the
        // layout again holds two children.
        AdService.getInstance().showAd(-3, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.getChildCount());
    }

    @Test
    public void rewardVideoResultsReachGameOnGlThread() throws InterruptedException {
        startPastSplash();
        ShadowPushJniService.rewards.clear();

        AdService.getInstance().loadAd(2);
        shadowOf(Looper.getMainLooper()).idle();
        // loadAd(2) fetches a reward video, showAd(0, 2) plays it, and twenty seconds of looper
        // time let it finish. The expected entry is result 1, type 4 and extra 1, reported on the
        // GL thread.
        AdService.getInstance().showAd(0, 2);
        idleFor(20);
        assertEquals("1,4,1 on GLThread", nextReward());

        // none is ready now: the game gets 0 at once and one is loaded for the next time
        AdService.getInstance().showAd(0, 2);
        assertEquals("0,4,1 on GLThread", nextReward());
        // Runs the reload queued by the failed show, so the third show has a video ready.
        shadowOf(Looper.getMainLooper()).idle();
        AdService.getInstance().showAd(0, 2);
        idleFor(20);
        assertEquals("1,4,1 on GLThread", nextReward());
        // Each show reports exactly once, so nothing is left in the queue.
        assertNull(ShadowPushJniService.rewards.poll());
    }

    @Test
    public void skippedRewardVideoIsNotRewardedOnClose() throws Exception {
        startPastSplash();
        ShadowPushJniService.rewards.clear();
        AdService.getInstance().loadAd(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad and its interaction listener are private, so they are read by reflection to play
        // the SDK's callbacks by hand.
        Field ad = AdService.class.getDeclaredField("mttRewardVideoAd");
        ad.setAccessible(true);
        Field listener = TTRewardVideoAd.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        TTRewardVideoAd.RewardAdInteractionListener video =
                (TTRewardVideoAd.RewardAdInteractionListener) listener.get(ad.get(AdService.getInstance()));
        AdService.getInstance().showAd(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // the user skips the video, then closes the ad, as the ad SDK reports it
        video.onSkippedVideo();
        video.onAdClose();
        assertEquals("0,4,1 on GLThread", nextReward());
        // Waiting a full second shows that the skip and the close together give only one report.
        assertNull(ShadowPushJniService.rewards.poll(1, TimeUnit.SECONDS));
    }
}
