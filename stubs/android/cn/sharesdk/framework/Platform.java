// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: one platform's sign-in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** The action code of showUser. */
    private static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;

    private PlatformActionListener listener;

    Platform(PlatformDb db) {
        this.db = db;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread: complete with the given identity, else cancel. */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (db == null) {
                listener.onCancel(this, ACTION_USER_INFOR);
            } else {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }
}
