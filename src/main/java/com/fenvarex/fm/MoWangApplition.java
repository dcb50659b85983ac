/*
 * Builds the app-wide objects once in onCreate and hands them out through getInstance: the
 * Universal Image Loader setup, ImageLoaderTools, the RequestManager, the player engine, the
 * download manager, the media-button receiver and a lazily made Volley image loader. The sleep
 * timer lives here too. startTime posts killRunnable on a main-thread handler, startTimeTag only
 * records an episode code in TagTime, and KillApp, run by the timer or called directly, clears
 * both and closes the screens.
 */
package com.fenvarex.fm;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.http.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cynetec.jamendo.media.PlayerEngine;
import com.cynetec.jamendo.media.PlayerEngineImpl;
import com.cynetec.jamendo.media.PlayerEngineListener;
import com.cynetec.jamendo.service.MediaButtonReceiver;
import com.cynetec.jamendo.service.PlayerService;
import com.cynetec.jamendo.util.download.DownloadManager;
import com.cynetec.jamendo.util.download.DownloadManagerImpl;
import com.fenvarex.fm.manager.ActivityManager;
import com.fenvarex.fm.utils.ImageLoaderTools;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: owns the image loaders, the player engine, the download manager and the sleep
 * timer.
 */
public class MoWangApplition extends Application {

    public static final String TAG = "MoWangApplition";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MoWangApplition instance;
    /**
     * Static so the static getImageLoader can cache it; it is built on the first call.
     */
    private static ImageLoader imageLoader;

    private ImageLoaderTools imageLoaderTools;
    private PlayerEngine playerEngine;
    private DownloadManager downloadManager;
    private Handler timerHandler;

    /**
     * Sleep timer: 0 none, 1 = 30 min, 2 = 60 min, 10/20/30 = stop after 1/2/3 episodes (counted by
     * PlayerActivity).
     */
    public int TagTime = 0;
    public int loadId;

    private final Runnable killRunnable = new Runnable() {
        @Override
        public void run() {
            KillApp();
        }
    };

    public static MoWangApplition getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getImageLoader and PlayerService reach the app through getInstance.
        instance = this;
        imageLoader = null;
        timerHandler = new Handler(Looper.getMainLooper());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
        imageLoaderTools = new ImageLoaderTools();
        RequestManager.getInstance().init(this);
        playerEngine = new PlayerEngineImpl(this);
        // Its constructor reads the stored downloads right here on the main thread.
        downloadManager = new DownloadManagerImpl(this);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonReceiver.class));
    }

    public ImageLoaderTools getImageLoaderTools() {
        return imageLoaderTools;
    }

    /**
     * Volley image loader with a small memory cache; its queue is made on first use.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(instance), new ImageLoader.ImageCache() {
                // LruCache's default size counts entries, so at most 20 bitmaps are kept and the
                // least recently used one drops out.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public PlayerEngine getPlayerEngineInterface() {
        return playerEngine;
    }

    public void setPlayerEngineListener(PlayerEngineListener listener) {
        playerEngine.setListener(listener);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public String getStreamEncoding() {
        return "mp31";
    }

    /**
     * Stops playing and closes the app's screens after the given minutes; tag goes to TagTime.
     */
    public void startTime(int minutes, int tag) {
        // Removing first keeps a single pending timer, so choosing 60 after 30 replaces the
        // earlier timer.
        timerHandler.removeCallbacks(killRunnable);
        TagTime = tag;
        // The long factor makes the product a long: 30 minutes gives 1800000 ms.
        timerHandler.postDelayed(killRunnable, minutes * 60 * 1000L);
    }

    /**
     * Episode timer: cancels a minute timer and sets TagTime; PlayerActivity counts the episodes.
     */
    public void startTimeTag(int tag) {
        timerHandler.removeCallbacks(killRunnable);
        TagTime = tag;
    }

    /**
     * Applies a stored timer setting, which uses the TagTime codes.
     */
    public void setTimer(int value) {
        if (value == 1) {
            startTime(30, 1);
        } else if (value == 2) {
            startTime(60, 2);
        } else if (value == 10 || value == 20 || value == 30) {
            // Any other value, 0 included, changes nothing and leaves a running timer in place.
            startTimeTag(value);
        }
    }

    /**
     * Stops playing and finishes every activity. The process keeps running.
     */
    public void KillApp() {
        // Clearing the callback and TagTime lets a direct call also cancel a pending minute timer
        // or an episode count.
        timerHandler.removeCallbacks(killRunnable);
        TagTime = 0;
        playerEngine.stop();
        // Stopping the service and popping the stack follow the engine stop; popAllActivity works
        // on the stack that BaseActivity fills.
        stopService(new Intent(this, PlayerService.class));
        ActivityManager.getActivityManager().popAllActivity();
    }
}
