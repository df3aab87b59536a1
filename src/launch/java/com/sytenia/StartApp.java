/*
 * Runs the game's activity once under Robolectric, with a local identity-check server running, and
 * prints the screen twice: once while the splash shows and once after it. The server is stopped in
 * a finally block, so it shuts down even if setup throws. print takes the top view under
 * android.R.id.content and names it when it is the splash container or the game layout. It then
 * passes that view to describe, which prints the tree depth first with two more spaces per level,
 * and any dialog still showing is printed the same way.
 */
package com.sytenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenia.activity.ZhuAppActivity;

import identitycheck.IdentityCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric, the Android host here, with the stand-ins of stubs/ running:
 * ZhuAppActivity is built, the splash ends, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        IdentityCheckServer identityCheck = IdentityCheckServer.start();
        try {
            ZhuAppActivity activity = Robolectric.buildActivity(ZhuAppActivity.class).setup().get();
            print("While the splash shows", activity);
            // The main looper runs posted and delayed tasks only when its clock is advanced, so
            // the splash can end only here. Ten seconds is the span the tests also use to get past
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            print("After the splash", activity);
        } finally {
            identityCheck.stop();
        }
    }

    private static void print(String moment, ZhuAppActivity activity) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== " + moment);
        System.out.println("content view: " + (content == activity.mFrameLayout ? "mFrameLayout, the game's layout"
                : content == activity.mSplashContainer ? "mSplashContainer" : "another view"));
        describe(content, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, hence the isShowing
        // check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top: " + dialog.getClass().getSimpleName());
            describe(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), "  ");
        }
    }

    private static void describe(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // EditText must be tested first because it extends TextView. For it the hint is printed,
        // not the typed text.
        if (view instanceof EditText) {
            line += " hint \"" + ((EditText) view).getHint() + "\"";
        } else if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
