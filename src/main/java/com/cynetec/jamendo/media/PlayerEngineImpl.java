package com.cynetec.jamendo.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.android.http.RequestManager;
import com.android.volley.VolleyError;
import com.cynetec.jamendo.api.Playlist;
import com.cynetec.jamendo.api.PlaylistEntry;
import com.cynetec.jamendo.api.Track;
import com.cynetec.jamendo.db.Database;
import com.cynetec.jamendo.db.DatabaseImpl;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.manager.ApiManager;
import com.fenvarex.fm.utils.KLog;

/**
 * Plays the selected entry of the open playlist with a MediaPlayer, created and driven on the main
 * thread, so every listener callback arrives there. The listener is read when each callback fires.
 * The position of the playing chapter is kept as its track's progress and in the local play
 * history every second, and sent to the server (for a logged-in user) on pause, stop, track change
 * and completion.
 */
public class PlayerEngineImpl implements PlayerEngine {

    private static final int TICK_MS = 1000;

    private final Context mContext;
    private final Database mDatabase;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Playlist mPlaylist;
    private volatile PlayerEngineListener mListener;
    /** The player and the entry it holds; both null when nothing is loaded. */
    private MediaPlayer mPlayer;
    private PlaylistEntry mEntry;
    private boolean mPrepared;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                int seconds = mPlayer.getCurrentPosition() / 1000;
                keepProgress(seconds, false);
                PlayerEngineListener listener = mListener;
                if (listener != null) {
                    listener.onTrackProgress(seconds);
                }
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    private final RequestManager.RequestListener mUploadListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(String response, String url, int actionId) {
            KLog.d("InToPlay " + response);
        }

        @Override
        public void onError(VolleyError error, String url, int actionId) {
            KLog.e("InToPlay " + error);
        }
    };

    public PlayerEngineImpl(Context context) {
        mContext = context;
        mDatabase = new DatabaseImpl(context);
    }

    @Override
    public void openPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    @Override
    public Playlist getPlaylist() {
        return mPlaylist;
    }

    @Override
    public void play() {
        Playlist playlist = mPlaylist;
        PlaylistEntry entry = playlist == null ? null : playlist.getSelectedTrack();
        if (entry == null) {
            return;
        }
        if (entry != mEntry) {
            open(entry);
        } else if (mPrepared && !mPlayer.isPlaying()) {
            start();
        }
    }

    @Override
    public void play(Context context) {
        play();
    }

    @Override
    public void pause() {
        if (!isPlaying()) {
            return;
        }
        mPlayer.pause();
        mHandler.removeCallbacks(mTick);
        keepPosition();
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onTrackPause();
        }
    }

    @Override
    public void stop() {
        keepPosition();
        release();
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onTrackStop();
        }
    }

    @Override
    public void next() {
        move(1);
    }

    @Override
    public void prev() {
        move(-1);
    }

    @Override
    public void seekTo(int ms) {
        if (!mPrepared) {
            return;
        }
        int position = Math.max(0, Math.min(ms, mPlayer.getDuration()));
        mPlayer.seekTo(position);
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onTrackProgress(position / 1000);
        }
    }

    @Override
    public void forward(int ms) {
        if (mPrepared) {
            seekTo(mPlayer.getCurrentPosition() + ms);
        }
    }

    @Override
    public void rewind(int ms) {
        if (mPrepared) {
            seekTo(mPlayer.getCurrentPosition() - ms);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void setListener(PlayerEngineListener listener) {
        mListener = listener;
    }

    /**
     * Selects the entry step places away and plays it; nothing happens past either end.
     */
    private boolean move(int step) {
        Playlist playlist = mPlaylist;
        if (playlist == null) {
            return false;
        }
        int index = playlist.getSelectedIndex() + step;
        if (index < 0 || index >= playlist.getAllTracks().length) {
            return false;
        }
        playlist.select(index);
        play();
        return true;
    }

    /**
     * Leaves the current track and prepares the entry's stream; it starts when prepared.
     */
    private void open(PlaylistEntry entry) {
        keepPosition();
        release();
        mEntry = entry;
        mPlayer = new MediaPlayer();
        Callbacks callbacks = new Callbacks(mPlayer);
        mPlayer.setOnPreparedListener(callbacks);
        mPlayer.setOnCompletionListener(callbacks);
        mPlayer.setOnErrorListener(callbacks);
        mPlayer.setOnBufferingUpdateListener(callbacks);
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onGetFromNextWork(false);
        }
        try {
            mPlayer.setDataSource(entry.getTrack().getStream());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            KLog.e("open " + e);
            streamError();
        }
    }

    private void start() {
        mPlayer.start();
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onTrackStart();
        }
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void release() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mEntry = null;
        mPrepared = false;
    }

    private void streamError() {
        release();
        PlayerEngineListener listener = mListener;
        if (listener != null) {
            listener.onGetFromNextWork(true);
            listener.onTrackStreamError();
        }
    }

    /**
     * Keeps the position of the loaded track, if it got as far as prepared.
     */
    private void keepPosition() {
        if (mPrepared) {
            keepProgress(mPlayer.getCurrentPosition() / 1000, true);
        }
    }

    /**
     * Stores the seconds as the loaded track's progress and in the play history; with upload, also
     * on the server when a user is logged in.
     */
    private void keepProgress(int seconds, boolean upload) {
        Track track = mEntry.getTrack();
        track.setProgress(seconds);
        mDatabase.saveChapterPlayHistory(track.getId(), seconds);
        User user = upload ? User.getUserInfo(mContext) : null;
        if (user != null) {
            ApiManager.getInstance().InToPlay(mUploadListener, String.valueOf(user.getSession().getUserId()),
                    String.valueOf(track.getId()), String.valueOf(seconds));
        }
    }

    /**
     * MediaPlayer callbacks; those of a player already let go are dropped.
     */
    private class Callbacks implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
        private final MediaPlayer mp;

        Callbacks(MediaPlayer mp) {
            this.mp = mp;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            if (mp != mPlayer) {
                return;
            }
            mPrepared = true;
            PlaylistEntry entry = mEntry;
            PlayerEngineListener listener = mListener;
            if (listener != null) {
                listener.onGetFromNextWork(true);
            }
            // Resumes the chapter where it was left.
            if (entry.getTrack().getProgress() > 0) {
                seekTo(entry.getTrack().getProgress() * 1000);
            }
            start();
            listener = mListener;
            if (listener != null) {
                listener.onTrackChanged(entry);
            }
        }

        /**
         * A finished chapter starts over next time; playback goes on with the next chapter and
         * stops after the last.
         */
        @Override
        public void onCompletion(MediaPlayer player) {
            if (mp != mPlayer) {
                return;
            }
            keepProgress(0, true);
            release();
            if (!move(1)) {
                PlayerEngineListener listener = mListener;
                if (listener != null) {
                    listener.onTrackStop();
                }
            }
        }

        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            KLog.e("MediaPlayer error " + what + " " + extra);
            if (mp == mPlayer) {
                streamError();
            }
            return true;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            PlayerEngineListener listener = mListener;
            if (mp == mPlayer && listener != null) {
                listener.onTrackBuffering(percent);
            }
        }
    }
}
