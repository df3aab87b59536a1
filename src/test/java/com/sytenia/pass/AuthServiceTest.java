/*
 * Tests real-name verification and the play limits for minors through ZhuAppActivity, with one
 * local identity-check server shared by all tests. The player record lives in info.db in the app's
 * files directory. store replaces its user table with a single row built from AuthService's own
 * SQL, and each test then starts the activity and reads which dialog shows. System.exit is turned
 * into an exception by a temporary security manager, and the verification thread is awaited by
 * polling. The default time zone is moved to set the local hour and restored after each test.
 */
package com.sytenia.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenia.activity.ZhuAppActivity;
import com.sytenia.cartycoon.R;

import identitycheck.IdentityCheckServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    // well formed under GB 11643, born 1990 and 2010
    static final String ADULT_ID = "110101199003074514";
    static final String MINOR_ID = "440304201002151238";
    static IdentityCheckServer server;
    /**
     * Read when the test instance is created, before a test changes the zone, so restoreZone can
     * put it back.
     */
    final TimeZone zone = TimeZone.getDefault();

    /**
     * Thrown in place of exiting, so the test thread survives System.exit and can check that an
     * exit happened.
     */
    static class ExitTrapped extends SecurityException {
    }

    @BeforeClass
    public static void startIdentityCheck() throws Exception {
        server = IdentityCheckServer.start();
    }

    @AfterClass
    public static void stopIdentityCheck() {
        server.stop();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default zone so that the local hour is the given one; the app reads the real clock. */
    private static void atLocalHour(int hour) {
        // Gives the UTC offset that makes the local hour equal hour, kept in -12..11. At 15:00
        // UTC, hour 12 gives floorMod(12 - 15 + 12, 24) - 12 = -3, so the zone is GMT-03:00.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d writes the sign and two digits, such as -03 or +05.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static String day(int daysFromToday) {
        // The date is formatted in the default zone at the time of the call, and the tests call
        // atLocalHour before it.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
    }

    private static SQLiteDatabase infoDb() {
        return SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getFilesDir() + "/info.db", null);
    }

    private static void store(String idNumber, String dt, int age, int during) {
        SQLiteDatabase db = infoDb();
        // Dropping the table first leaves exactly one row, whatever an earlier test stored.
        db.execSQL("drop table if exists user");
        db.execSQL(AuthService.createSql);
        db.execSQL(AuthService.insertSql, new Object[]{"张三", idNumber, age, dt, during});
        db.close();
    }

    private static ZhuAppActivity start() {
        return Robolectric.buildActivity(ZhuAppActivity.class).setup().get();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(int buttonId) {
        shownDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertEndsApp(int buttonId) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager and later restoring the
        // old one are not refused. Only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }
        });
        try {
            // The click is not followed by idling, so the exit is expected during performClick
            // itself.
            assertThrows(ExitTrapped.class, () -> shownDialog().findViewById(buttonId).performClick());
        } finally {
            System.setSecurityManager(old);
        }
    }

    /** Waits for the verification thread to end in the given state. */
    private static void awaitVerification(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds in all. Each round also runs the main
        // looper, so whatever the thread posted gets applied.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstPlayerIsVerifiedAndStored() throws Exception {
        start();
        assertTrue(shownDialog() instanceof AuthTipDialog);
        click(R.id.dialog_auth_tip_button_positive);
        Dialog form = shownDialog();
        assertTrue(form instanceof AuthDialog);
        EditText name = form.findViewById(R.id.dialog_auth_username);
        EditText idNumber = form.findViewById(R.id.dialog_auth_userid);
        Button submit = form.findViewById(R.id.dialog_auth_button_positive);

        // An empty name is refused first, then a 17-digit number, one short of 18. Each refusal
        // shows a toast and leaves the form open.
        idNumber.setText(ADULT_ID);
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        idNumber.setText("11010119900307451");
        submit.performClick();
        assertEquals("请输入正确格式的身份证号", ShadowToast.getTextOfLatestToast());

        // a wrong check character: the identity check refuses it, and the form may be sent again
        idNumber.setText("110101199003074515");
        submit.performClick();
        // The submit button stays disabled while the identity check runs, and its re-enabling
        // marks the end of a refused attempt.
        assertFalse(submit.isEnabled());
        awaitVerification(submit::isEnabled);
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        idNumber.setText(ADULT_ID);
        submit.performClick();
        awaitVerification(() -> !form.isShowing());
        SQLiteDatabase db = infoDb();
        Cursor cursor = db.rawQuery("select name, id_card_number, age, dt, during from user", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("张三", cursor.getString(0));
        assertEquals(ADULT_ID, cursor.getString(1));
        // The test expects the current year minus 1990, the birth year in ADULT_ID.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, cursor.getInt(2));
        assertEquals(day(0), cursor.getString(3));
        assertEquals(0, cursor.getInt(4));
        assertFalse(cursor.moveToNext());
        cursor.close();
        db.close();
    }

    @Test
    public void refusingVerificationEndsApp() {
        start();
        // Refusing either the tip dialog or, after accepting it, the form itself ends the app.
        assertEndsApp(R.id.dialog_auth_tip_button_negative);
        start();
        click(R.id.dialog_auth_tip_button_positive);
        assertEndsApp(R.id.dialog_auth_button_negative);
    }

    @Test
    public void recordOfTodayKeepsItsMinutes() {
        store(ADULT_ID, day(0), 36, 50);
        start();
        // A stored player is not asked again, and the minutes saved for today are loaded into
        // AuthService.during.
        assertNull(shownDialog());
        assertEquals(50, AuthService.during);
    }

    @Test
    public void recordOfAnotherDayRestartsAtZero() {
        // A row from another day is reset: the date becomes today and the minutes 0, both in
        // memory and in the database.
        store(ADULT_ID, day(-1), 36, 50);
        start();
        assertNull(shownDialog());
        assertEquals(0, AuthService.during);
        SQLiteDatabase db = infoDb();
        Cursor cursor = db.rawQuery("select dt, during from user", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(day(0), cursor.getString(0));
        assertEquals(0, cursor.getInt(1));
        cursor.close();
        db.close();
    }

    private static String antiMessage() {
        assertTrue(shownDialog() instanceof AntiDialog);
        return ((TextView) shownDialog().findViewById(R.id.dialog_anti_message)).getText().toString();
    }

    @Test
    public void minorAtDailyLimitOrOutsideHoursMustLeave() {
        // At noon a minor with 90 minutes played is over the one-hour limit, so the notice's
        // button ends the app.
        atLocalHour(12);
        store(MINOR_ID, day(0), 16, 90);
        start();
        assertTrue(antiMessage().contains("超过1个小时"));
        assertEndsApp(R.id.dialog_anti_button_negative);

        // At 23:00 even 10 minutes played is refused, because the hour is outside 8:00 to 22:00.
        atLocalHour(23);
        store(MINOR_ID, day(0), 16, 10);
        start();
        assertTrue(antiMessage().contains("8:00 - 22:00"));
        assertEndsApp(R.id.dialog_anti_button_negative);
    }

    @Test
    public void minorBelowLimitIsToldMinutesEveryFiveMinutes() {
        atLocalHour(12);
        // 30 minutes keeps the minor under the limit. The notice names the minutes, and its button
        // only closes it.
        store(MINOR_ID, day(0), 16, 30);
        start();
        assertTrue(antiMessage().contains("30分钟"));
        Dialog notice = shownDialog();
        click(R.id.dialog_anti_button_negative);
        assertFalse(notice.isShowing());
        // Closing also clears the static AntiDialog.mDialog.
        assertNull(AntiDialog.mDialog);

        // Five minutes later on the looper's clock the notice shows again, still naming 30
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(antiMessage().contains("30分钟"));
        click(R.id.dialog_anti_button_negative);
    }
}
