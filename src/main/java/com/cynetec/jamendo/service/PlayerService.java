package com.cynetec.jamendo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynetec.jamendo.media.PlayerEngine;
import com.fenvarex.fm.MoWangApplition;

/**
 * Turns the actions "play", "pause", "stop", "next" and "prev" into commands on the
 * application's player engine; "play" does nothing while no playlist is open.
 */
public class PlayerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerEngine engine = MoWangApplition.getInstance().getPlayerEngineInterface();
        String action = intent.getAction();
        if ("play".equals(action)) {
            engine.play();
        } else if ("pause".equals(action)) {
            engine.pause();
        } else if ("stop".equals(action)) {
            engine.stop();
        } else if ("next".equals(action)) {
            engine.next();
        } else if ("prev".equals(action)) {
            engine.prev();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
