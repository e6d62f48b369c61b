package com.valtavia.wxl.lejianapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;



import com.valtavia.wxl.lejianapp.base.Config;
import com.valtavia.wxl.lejianapp.base.Share;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;

import com.wt.weiutils.utils.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.server.ShopServer;

/** Runs the app in Robolectric against the server stand-in, started once for the whole run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    public static final ShopServer SERVER = start();

    static ShopServer start() {
        try {
            ShopServer s = ShopServer.start(0);
            System.setProperty("lejian.host", "http://127.0.0.1:" + s.port());
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Apps.onCreate sets Glide's tag id, which Glide refuses once a request was made: a device runs it once per process, Robolectric once per test. */
    @After
    public void glideTagFree() throws Exception {
        java.lang.reflect.Field f = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    /** Runs the main looper until the condition holds (replies arrive from HttpUtil's threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests come back and be handled: runs the main looper until HttpUtil's pool has been idle a while. */
    public static void settle() {
        try {
            ThreadPoolExecutor pool = pool();
            long end = System.currentTimeMillis() + 10000;
            for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
                Thread.sleep(25);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** HttpUtil's threads, which send the app's requests. */
    private static ThreadPoolExecutor pool() throws Exception {
        java.lang.reflect.Field f = HttpUtil.class.getDeclaredField("pool");
        f.setAccessible(true);
        return (ThreadPoolExecutor) f.get(HttpUtil.getInstance());
    }

    /** Opens the screen and taps those views while HttpUtil's threads are all kept busy, so its requests are answered only afterwards. */
    public static <T extends Activity> T tapBeforeReplies(Class<T> cls, Intent intent, int... ids) throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        ThreadPoolExecutor pool = pool();
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) pool.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        try {
            T a = Robolectric.buildActivity(cls, intent).setup().get();
            for (int id : ids) a.findViewById(id).performClick();
            return a;
        } finally {
            hold.countDown();
        }
    }

    /** Runs the step with a default locale that writes a comma for the decimal point. */
    public static void inCommaLocale(Runnable step) {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            step.run();
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Calls the server as the app does (for setting up and checking what it holds). */
    public static JSONObject call(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.Companion.getIP() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new user and logs the app in as that user, as the login screens do; returns the phone. */
    public static String newUser() {
        String phone = "137" + String.format("%08d", ++users + (System.nanoTime() % 100000) * 1000);
        call("/account/yzm", "{\"mobile\":\"" + phone + "\",\"type\":\"1\"}");
        call("/account/register", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\",\"yzm\":\""
                + SERVER.smsCode(phone) + "\",\"subsidy\":\"\"}");
        loginAs(phone);
        return phone;
    }

    /** Logs the app in as that user (password 123456). */
    public static void loginAs(String phone) {
        try {
            JSONObject data = call("/account/login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\"}")
                    .getJSONObject("data");
            Context c = RuntimeEnvironment.getApplication();
            Share.Companion.saveToken(c, data.getString("token"));
            Share.Companion.saveUid(c, data.getInt("uid"));
            Share.Companion.saveAccount(c, phone);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int users;

    /** Registers a new user, logs the app in as that user and has the seller identity verified, as selling needs. */
    public static void newSeller() {
        newUser();
        call("/sales/sub_identity", "{" + tokenMember() + ",\"names\":\"王五\",\"identity_num\":\"110101199003031234\","
                + "\"account_payee\":\"wangwu@alipay.com\",\"account_name\":\"王五\",\"seller_agreement\":1}");
    }

    /** The logged-in user's token as a JSON member, for calls to the server. */
    public static String tokenMember() {
        return "\"token\":\"" + Share.Companion.getToken(RuntimeEnvironment.getApplication()) + "\"";
    }

    /** The view of row i of the list, scrolled into sight. */
    public static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        settle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The intent that opens the main screen at that tab, with the empty extras the splash puts. */
    public static Intent main(int position) {
        return new Intent().putExtra("position", position).putExtra("rsid", "").putExtra("texture_id", "")
                .putExtra("size", "").putExtra("record_id", "");
    }

    /** The gallery's answer: image files of those names (copies of the placeholder art) in the app's cache. */
    public static Intent photos(String... names) {
        try {
            ClipData clip = null;
            for (String name : names) {
                File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
                Files.copy(Paths.get("stubs/standin/server/art.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
                if (clip == null) clip = new ClipData("photos", new String[]{"image/png"}, item);
                else clip.addItem(item);
            }
            Intent picked = new Intent();
            picked.setClipData(clip);
            return picked;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first view of that type under v (with that text, unless text is null). */
    public static <T extends View> T find(View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (t != null) return t;
        }
        return null;
    }

    /** Opens the option picker behind the view, turns it to that choice and confirms. */
    public static void pick(Activity a, int id, String choice) {
        tap(a, id);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker p = find(root, NumberPicker.class, null);
        p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(choice));
        tap(find(root, Button.class, null));
    }

    /** The next screen the activity started. */
    public static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Drags a thumb of a stepped bar from one mark to another. */
    public static void drag(View bar, int points, int from, int to) {
        float r = 10 * bar.getResources().getDisplayMetrics().density, step = (bar.getWidth() - 2 * r) / (points - 1);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + from * step, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + to * step, 5, 0));
        settle();
    }

    /** A finger drawn down (or up) the view from one height to another and lifted. */
    public static void pull(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Taps the view and lets its requests come back. */
    public static void tap(View v) {
        v.performClick();
        settle();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c.get();
    }

    /** The texts that the screen shows, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
