/*
 * Checks a first start with no stored player. During the splash, the content is mSplashContainer
 * holding one child, and a real-name tip dialog shows. Ten seconds of looper time later, the
 * content is the game layout and the splash container is empty.
 */
package com.sytenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.sytenia.pass.AuthTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZhuAppActivityTest {

    @Test
    public void startShowsSplashThenGameAndAsksFirstPlayerForRealName() {
        ZhuAppActivity activity = Robolectric.buildActivity(ZhuAppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mSplashContainer, content.getChildAt(0));
        assertEquals(1, activity.mSplashContainer.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(activity.mFrameLayout, content.getChildAt(0));
        // An empty container shows the splash was removed from the tree, not just covered by the
        // game layout.
        assertEquals(0, activity.mSplashContainer.getChildCount());
    }
}
