/*
 * Turns touches on one button into either a chapter skip or a repeated seek. ACTION_DOWN schedules
 * mSeek on the main-thread handler; if the finger lifts before HOLD_MS, the pending run is removed
 * and an ACTION_UP counts as a tap, which calls next or prev. Once mSeek runs, it sets mSeeking,
 * tells the activity that seeking began, steps the engine and reschedules itself. Release removes
 * it and ends the seek on the activity.
 */
package com.cynetec.jamendo.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cynetec.jamendo.media.PlayerEngine;
import com.fenvarex.fm.main.activity.PlayerActivity;

/**
 * Touch listener of the next/previous buttons. A tap moves to the next or previous chapter
 * (per the mode); a press held longer than HOLD_MS seeks forward or back by STEP_MS every
 * REPEAT_MS until released.
 */
public class OnSeekToListenerImp implements View.OnTouchListener {

    private static final int HOLD_MS = 500;
    private static final int REPEAT_MS = 250;
    private static final int STEP_MS = 5000;

    private final PlayerActivity mActivity;
    private final PlayerEngine mEngine;
    private final SeekToMode mMode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the first mSeek run until release; it tells onTouch whether the gesture was a hold
     * or a tap.
     */
    private boolean mSeeking;

    private final Runnable mSeek = new Runnable() {
        @Override
        public void run() {
            if (!mSeeking) {
                mSeeking = true;
                mActivity.onStartSeekToProcess();
            }
            if (mMode == SeekToMode.EForward) {
                mEngine.forward(STEP_MS);
            } else {
                mEngine.rewind(STEP_MS);
            }
            // Reposting keeps the steps going: a hold of 1.5 s runs at about 500, 750, 1000, 1250
            // and 1500 ms, seeking up to 25 s.
            mHandler.postDelayed(this, REPEAT_MS);
        }
    };

    public OnSeekToListenerImp(PlayerActivity activity, PlayerEngine engine, SeekToMode mode) {
        mActivity = activity;
        mEngine = engine;
        mMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.postDelayed(mSeek, HOLD_MS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mSeek);
                if (mSeeking) {
                    mSeeking = false;
                    mActivity.onFinishSeekToProcess();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mMode == SeekToMode.EForward) {
                        mEngine.next();
                    } else {
                        mEngine.prev();
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps ACTION_UP and ACTION_CANCEL coming to this listener.
        return true;
    }
}
