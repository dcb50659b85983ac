package com.fenvarex.fm;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.manager.ApiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import server.FmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app under Robolectric: the replacement server with the JVM's proxy pointed at it,
 * media players that know each file's length from its WAV header, and a main looper that runs while the
 * network threads answer.
 */
public final class AppHost {

    private static FmServer server;

    /** Starts the server once per JVM and points the app's hosts at it; call before the app starts. */
    public static FmServer start() {
        if (server == null) {
            server = FmServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        return server;
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                byte[] header = new byte[44];
                new DataInputStream(in).readFully(header);
                int byteRate = le(header, 28), dataSize = le(header, 40);
                return new ShadowMediaPlayer.MediaInfo((int) (dataSize * 1000L / byteRate), 0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** Runs the main looper until the condition holds, while worker threads answer; fails after 15 s. */
    public static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets pending network answers arrive for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts the activity shows, one a line, in screen order. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Sends one request through ApiManager and returns the reply body, or "error ..." when it fails. */
    public static String call(Consumer<RequestManager.RequestListener> request) {
        String[] reply = new String[1];
        request.accept(new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String response, String url, int actionId) {
                reply[0] = response;
            }

            @Override
            public void onError(VolleyError error, String url, int actionId) {
                reply[0] = "error " + error;
            }
        });
        return waitFor(() -> reply[0]);
    }

    /** Gets an SMS code and registers a man with it; returns the raw reply, which the app saves as the user. */
    public static String register(String phone, String pwd, String nick) {
        call(l -> ApiManager.getInstance().sendSms(l, phone));
        return call(l -> ApiManager.getInstance().register(l, phone, pwd, "1", nick, start().smsCode(phone)));
    }

    /** Registers a new user on the server, saves the reply as the app does after a login, and returns the user id. */
    public static int logIn(String phone) {
        User.saveUserInfo(RuntimeEnvironment.getApplication(), register(phone, "secret1", "tester"));
        return User.getUserInfo(RuntimeEnvironment.getApplication()).getSession().getUserId();
    }

    /** Drags the view upwards as a finger does (down, move, up) and lets it come to rest. */
    public static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 500, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
