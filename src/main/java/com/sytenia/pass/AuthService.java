/*
 * Keeps a single local player record in an SQLite file and counts minutes of play per calendar
 * day. It shows AntiDialog warnings when an under-18 player is outside 8:00–22:00 or any player
 * reaches the daily cap. init must be called first: it stores the activity and directory, loads
 * the record or starts the verification flow through AuthTipDialog, then schedules checkAnti every
 * five minutes. The play state lives in static fields shared by init, checkAnti, saveUser and
 * updateUser, and checkAnti adds elapsed minutes and writes them back through updateUser. idmatch
 * sends the name and ID to a remote identity-check service using a token from getAuth, and saves
 * the user on a match.
 */
package com.sytenia.pass;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.sytenia.activity.ZhuAppActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AuthService {
    static ZhuAppActivity mContext;
    static File mDir;
    static Handler mHandler;
    /**
     * Only id, age and during have declared types; dt is stored as a yyyy-MM-dd string.
     */
    static String createSql = "create table user(id integer primary key autoincrement, name, id_card_number, dt, age integer, during integer)";
    static String selectSql = "select id, name, id_card_number, dt, age, during from user";
    static String insertSql = "insert into user(name, id_card_number, age, dt, during) values(?,?,?,?,?)";
    static String updateSql = "update user set dt=?,during=? where id=?";
    /**
     * Date of the counted day as yyyy-MM-dd; it stays null until a record is loaded or saved, and
     * checkAnti does nothing while it is null.
     */
    static String dt = null;
    /**
     * Row updated by updateUser; it starts at 1 and is replaced only when init reads a row.
     */
    static int id = 1;
    static int age = 0;
    /**
     * Minutes played on day dt, also shown by AntiDialog code 0.
     */
    public static int during = 0;
    /**
     * Minute timestamp (epoch milliseconds divided by 60000) of the last count; checkAnti adds the
     * gap since then to during.
     */
    static long times = 0;
    // Base address of the identity-check service, set by the system property sytenia.auth.host.
    static String authBase = System.getProperty("sytenia.auth.host", "https://aip.baidubce.com");

    public static void init(ZhuAppActivity context, File dir) {
        mContext = context;
        mDir = dir;
        SQLiteDatabase DB = null;
        Cursor cursor = null;
        Date today = new Date();
        // Counting starts at launch, so time while the app was closed is never added.
        times = today.getTime() / 1000 / 60;
        try {
            DB = SQLiteDatabase.openOrCreateDatabase(mDir + "/info.db", null);
            // If the table does not exist the select throws, so the table is created and queried
            // again, which gives an empty cursor on a fresh file.
            try {
                cursor = DB.rawQuery(selectSql, null);
            } catch (Exception e) {
                DB.execSQL(createSql);
                cursor = DB.rawQuery(selectSql, null);
            }
            // No record means no verified player, so the tip dialog starts verification; the same
            // dialog is shown if opening or reading the database throws.
            if (cursor == null || cursor.getCount() <= 0) {
                AuthTipDialog authTipDialog = new AuthTipDialog.Builder(mContext).create();
                authTipDialog.show();
            } else {
                // Only the first row is used because of the break; name and ID are read but not
                // kept.
                while (cursor.moveToNext()) {
                    cursor.getString(cursor.getColumnIndex("name"));
                    cursor.getString(cursor.getColumnIndex("id_card_number"));
                    dt = cursor.getString(cursor.getColumnIndex("dt"));
                    id = cursor.getInt(cursor.getColumnIndex("id"));
                    age = cursor.getInt(cursor.getColumnIndex("age"));
                    during = cursor.getInt(cursor.getColumnIndex("during"));
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    String dateTime = df.format(today);
                    // On the same day the stored count continues; on a new day it is reset to 0
                    // first. Either way checkAnti adds the minutes since times (about 0 at
                    // launch), saves them, and may show a dialog.
                    if (dateTime.compareTo(dt) == 0) {
                        checkAnti();
                    } else {
                        dt = dateTime;
                        during = 0;
                        // checkAnti stores the reset record.
                        checkAnti();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AuthTipDialog authTipDialog = new AuthTipDialog.Builder(mContext).create();
            authTipDialog.show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (DB != null) {
                DB.close();
            }
        }
        // Runs even when no record exists; checkAnti returns early until saveUser sets dt.
        scheduleAnti();

    }

    public static void scheduleAnti() {
        // Created on the calling thread, so init must run on a thread with a Looper, normally the
        // main thread, where checkAnti then shows its dialogs.
        mHandler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                checkAnti();
                // Re-posting itself keeps a period of 5*60*1000 = 300000 ms.
                mHandler.postDelayed(this, 5*60*1000);
            }
        };
        mHandler.postDelayed(r, 5*60*1000);
    }

    public static void saveUser(String id_card_number, String name) {
        SQLiteDatabase DB = null;
        try {
            DB = SQLiteDatabase.openOrCreateDatabase(mDir + "/info.db", null);
            // Age is the current year minus the four digits at indexes 6–9 of the ID, ignoring
            // month and day: a birth year 17 below the current year gives 17, which counts as a
            // minor.
            age = Calendar.getInstance().get(Calendar.YEAR) - new Integer(id_card_number.substring(6, 10));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            dt = df.format(new Date());
            // A non-numeric year throws before anything is inserted, and the exception is caught
            // below, so dt is left unchanged and counting does not start.
            DB.execSQL(insertSql, new String[]{name, id_card_number, "" + age, dt, "0"});
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (DB != null) {
                DB.close();
            }
        }
    }

    public static void checkAnti() {
        /**
         *  年龄18岁以下， 90分钟
         *  年龄18岁以上， 24小时
         */
        if (dt == null) return;
        // Daily cap in minutes: 1440, a full day, for adults and 90 for players under 18, who also
        // get an informational dialog at each check below the cap.
        int duringMax = 1440;
        boolean showTip = false;
        if (age < 18) {
            duringMax = 90;
            showTip = true;
        }
        Date today = new Date();
        // Local hour 0–23, used for the minors' allowed window.
        int h = today.getHours();
        // Whole minutes since the last count, truncated: checks 300000 ms apart add 5.
        long d = (today.getTime() / 1000 / 60) - times;
        // A new day since the last check restarts the count at 0, as init does at launch.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd").format(today);
        if (dateTime.compareTo(dt) != 0) {
            dt = dateTime;
            during = 0;
        }
        // The compound assignment narrows the long gap to int.
        during += d;
        times = today.getTime() / 1000 / 60;
        // Saved before any dialog is chosen, so the stored count is current even if the app then
        // exits from the dialog.
        updateUser();
        // At the cap, AntiDialog receives the cap itself, which is above 1 and so selects the
        // over-limit message and exit: a minor at 90 minutes gets code 90.
        if (during >= duringMax) {
            AntiDialog antiDialog = new AntiDialog.Builder(mContext).create(duringMax);
            antiDialog.show();
        } else {
            // A cap of 90 marks a minor; an hour from 22 through 7 gives code 1, which also exits.
            if (duringMax == 90 && (h < 8 || h >= 22)) {
                AntiDialog antiDialog = new AntiDialog.Builder(mContext).create(1);
                antiDialog.show();
            } else {
                // Minors inside the hours and below the cap see the minutes-so-far dialog; adults
                // see nothing.
                if (showTip) {
                    AntiDialog antiDialog = new AntiDialog.Builder(mContext).create(0);
                    antiDialog.show();
                }
            }
        }
    }

    public static void updateUser() {
        SQLiteDatabase DB = null;
        try {
            DB = SQLiteDatabase.openOrCreateDatabase(mDir + "/info.db", null);
            // Values are bound as strings in the order dt, during, id to match the three
            // placeholders.
            DB.execSQL(updateSql, new String[]{dt, ""+during, ""+id});
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (DB != null) {
                DB.close();
            }
        }
    }


    public static String getAuth() {
        // 官网获取的 API Key 更新为你注册的
        String clientId = "YOUR_API_KEY";
        // 官网获取的 Secret Key 更新为你注册的
        String clientSecret = "YOUR_SECRET_KEY";
        // Returns the access token, or null when the token request fails.
        return getAuth(clientId, clientSecret);
    }

    /**
     * 获取API访问token
     * @param ak - 百度云官网获取的 API Key
     * @param sk - 百度云官网获取的 Securet Key
     * @return access_token
     */
    public static String getAuth(String ak, String sk) {
        // 获取token地址
        String authHost = authBase + "/oauth/2.0/token?";
        // Client-credentials query built by plain concatenation of the key values.
        String getAccessTokenUrl = authHost
                // 1. grant_type为固定参数
                + "grant_type=client_credentials"
                // 2. 官网获取的 API Key
                + "&client_id=" + ak
                // 3. 官网获取的 Secret Key
                + "&client_secret=" + sk;
        try {
            URL realUrl = new URL(getAccessTokenUrl);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // 获取所有响应头字段
            connection.getHeaderFields();
            // 定义 BufferedReader输入流来读取URL的响应
            InputStream inputStream;
            // A non-200 reply is still read, from the error stream; if it has no access_token,
            // getString throws and null is returned.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String result = "";
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();
            connection.disconnect();
            JSONObject jsonObject = new JSONObject(result);
            String access_token = jsonObject.getString("access_token");
            return access_token;
        } catch (Exception e) {
            System.err.printf("获取token失败！");
            e.printStackTrace(System.err);
        }
        return null;
    }

    public static boolean idmatch(String id_card_number, String name) {
        String access = getAuth();
        // 请求url
        String url = authBase + "/rest/2.0/face/v3/person/idmatch";
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("id_card_number",id_card_number);
            jsonParams.put("name",name);
            String json = jsonParams.toString();
            url = url + "?access_token=" + access;

            URL realUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            OutputStream os =connection.getOutputStream();
            os.write(json.getBytes("UTF-8"));
            os.flush();
            os.close();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer("");
                String lines;
                while ((lines = reader.readLine()) != null) {
                    // Each line is URL-decoded before the lines are joined and parsed.
                    lines = URLDecoder.decode(lines, "UTF-8");
                    sb.append(lines);
                }
                reader.close();
                JSONObject resultObject = new JSONObject(sb.toString());
                connection.disconnect();
                // error_code 0 means the name and ID match; a reply without error_code throws and
                // ends in false.
                int error_code = resultObject.getInt("error_code");
                if (error_code == 0) {
                    // Storing the record here sets dt, which lets checkAnti start counting.
                    saveUser(id_card_number,name);
                    return true;
                } else {
                    return false;
                }
            } else {
                connection.getErrorStream();
                connection.disconnect();
                return false;
            }
        } catch (Exception e) {
            System.err.printf("获取idmatch失败！");
            e.printStackTrace(System.err);
            return false;
        }
    }

    public static void exitApp() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        // Every task of the app is finished and removed before the process is killed, so nothing
        // after this call runs.
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
