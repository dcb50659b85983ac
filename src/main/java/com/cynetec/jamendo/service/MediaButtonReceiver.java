/*
 * Passes hardware media-button broadcasts to the app's shared player engine, acting on each key
 * only when it is released so that one press triggers one action. Next, previous and stop act only
 * while playback is running. Play/pause and the headset hook switch between pausing and playing.
 */
package com.cynetec.jamendo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.fenvarex.fm.MoWangApplition;
import com.cynetec.jamendo.media.PlayerEngine;

public class MediaButtonReceiver extends BroadcastReceiver {
	private static String TAG = "MediaButtonReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fetched from the application singleton on every broadcast, so the playing check below
		// sees the engine's current state.
		PlayerEngine playerEngine = MoWangApplition.getInstance().getPlayerEngineInterface();
		
		String intentAction = intent.getAction();
		// Read before the action is checked, but only used inside the media-button branch.
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);// getParcelableExtra：获得Parcelable数据对象
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			int keyCode = event.getKeyCode();
			int keyAction = event.getAction();

			// 下一首
			if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode&& keyAction == KeyEvent.ACTION_UP) {
				if (playerEngine != null && playerEngine.isPlaying()) {
					playerEngine.next();
				}
			}
			
			// Example: a release while playing pauses; a release while paused starts playback.
			if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode && keyAction == KeyEvent.ACTION_UP) {
				if (playerEngine != null && playerEngine.isPlaying()) {
					playerEngine.pause();
				} else {
					playerEngine.play();
				}
			}
			
			// Same toggle as play/pause.
			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode && keyAction == KeyEvent.ACTION_UP) {
				if (playerEngine != null && playerEngine.isPlaying()) {
					playerEngine.pause();
				} else {
					playerEngine.play();
				}
			}
			
			if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode&& keyAction == KeyEvent.ACTION_UP) {
				if (playerEngine != null && playerEngine.isPlaying()) {
					playerEngine.prev();
				}
			}
			if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode && keyAction == KeyEvent.ACTION_UP) {
				if(playerEngine != null && playerEngine.isPlaying()) {
					playerEngine.stop();
				}
			} 
		} else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// 耳机拔出，暂不处理
		}
		
	}

}
