package com.cynetec.jamendo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynetec.jamendo.media.PlayerEngine;
import com.fenvarex.fm.MoWangApplition;

/**
 * Turns the action "play" into a command on the application's player engine; it does nothing
 * while no playlist is open.
 */
public class PlayerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerEngine engine = MoWangApplition.getInstance().getPlayerEngineInterface();
        String action = intent.getAction();
        if ("play".equals(action)) {
            engine.play();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
