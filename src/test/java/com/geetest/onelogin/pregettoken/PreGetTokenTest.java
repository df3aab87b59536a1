/*
 * Tests the phone-number pre-fetch under Robolectric. preGet sets the device's line number, starts
 * PreGetToken with a 3000 ms timeout and runs the main looper, then expects exactly one result.
 * listener builds a PreGetTokenListener directly, so raw carrier replies can be fed in by hand.
 * assertFailedWith checks the status-500 shape with the reply passed through as metadata.
 */
package com.geetest.onelogin.pregettoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.session.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreGetTokenTest {
    final List<JSONObject> results = new ArrayList<>();
    Application app;

    @Before
    public void grantPhoneState() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private JSONObject preGet(String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        PreGetToken.start(app, 3000, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private PreGetTokenListener listener(int timeout) {
        return new PreGetTokenListener(new PreGetContext(new Session(results::add, timeout), "[test] "),
                System.currentTimeMillis());
    }

    private static void assertFailedWith(String reply, JSONObject result) throws Exception {
        assertEquals(500, result.getInt("status"));
        assertEquals(ErrorCodes.PRE_GET_TOKEN_FAILED, result.getString("errorCode"));
        // Compares JSON text, so the test relies on the metadata keeping its keys in the reply's
        // order. A reply that is not JSON is checked through its errorDesc wrapper.
        assertEquals(reply, result.getJSONObject("metadata").toString());
    }

    @Test
    public void preGetGivesMaskedNumberAndAccessCode() throws Exception {
        JSONObject result = preGet("13812345678");
        assertEquals(200, result.getInt("status"));
        // 13812345678 comes back as 138****5678: the first three and last four digits are kept and
        // the middle four are masked.
        assertEquals("138****5678", result.getString("number"));
        assertFalse(result.getString("accessCode").isEmpty());
    }

    @Test
    public void failedPreGetCarriesCarrierReply() throws Exception {
        JSONObject result = preGet(null);
        assertFailedWith("{\"resultCode\":1,\"resultMsg\":\"no phone number\"}", result);

        // resultCode 0 with a mobile made only of spaces still counts as a failure, the same as
        // having no number.
        String blank = "{\"resultCode\":0,\"resultData\":{\"accessCode\":\"a1\",\"mobile\":\"  \"}}";
        listener(3000).onResult(blank);
        assertFailedWith(blank, results.remove(0));

        // A reply that is not JSON reaches the caller wrapped as an errorDesc object.
        listener(3000).onResult("busy, try later");
        assertFailedWith("{\"errorDesc\":\"busy, try later\"}", results.remove(0));
    }

    @Test
    public void replyAfterTimeoutReachesNobody() {
        PreGetTokenListener late = listener(1000);
        // The session's deadline is 1000 ms after creation on SystemClock, which Robolectric
        // advances here. After 2 s isTimeout holds, so even a good reply adds nothing to results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        late.onResult("{\"resultCode\":0,\"resultData\":{\"accessCode\":\"a1\",\"mobile\":\"138****5678\"}}");
        assertTrue(results.isEmpty());
    }
}
