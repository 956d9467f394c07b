/*
 * Singleton voice-message player. Each play call stops and releases any earlier MediaPlayer first,
 * so at most one clip plays. The listener and data fields belong to the current clip and are
 * cleared on every stop. stopAndNotify and fail copy them before stopping, so they can still
 * report onStopped or onError to that clip's listener. Earpiece or speaker routing is kept in a
 * preference and applied through AudioManager.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sollazo.business.AppContext;

/**
 * 语音消息播放, 同一时间只播放一条
 */
public class MediaUtils {

	public interface MediaListener {
		void onStart(Object data);

		void onReady(Object data);

		void onStopped(Object data);

		void onError(Object data);
	}

	private static final String PREF_EARPIECE = "pref_audio_earpiece_mode";

	private static MediaUtils instance;

	/**
	 * Null when nothing is loaded; set from play until a stop or an error.
	 */
	private MediaPlayer player;
	private MediaListener listener;
	/**
	 * Caller's tag, handed back unchanged in every callback for the current clip.
	 */
	private Object data;

	public static synchronized MediaUtils getInstance() {
		if (instance == null) {
			instance = new MediaUtils();
		}
		return instance;
	}

	private AudioManager audioManager() {
		return (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}

	public void play(String path, MediaListener listener, Object data) {
		// Stops the earlier clip silently: its listener receives no onStopped.
		stopPlaying();
		this.listener = listener;
		this.data = data;
		// listener must not be null. onStart fires before the data source is set, so a setup
		// failure is followed by onError.
		listener.onStart(data);
		player = new MediaPlayer();
		// The route is set before prepareAsync so playback starts on the chosen output.
		setRoute(isEarpieceMode());
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts as soon as asynchronous preparation finishes, and onReady
					// follows the start.
					mp.start();
					MediaUtils.this.listener.onReady(MediaUtils.this.data);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAndNotify();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					fail();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			LogUtils.e("MediaUtils", "play " + path, e);
			// setDataSource failures, such as a missing file, land here and are reported through
			// onError.
			fail();
		}
	}

	private void fail() {
		MediaListener l = listener;
		Object d = data;
		stopPlaying();
		if (l != null) {
			l.onError(d);
		}
	}

	public boolean isPlaying() {
		try {
			// MediaPlayer.isPlaying can throw IllegalStateException in some player states; that is
			// treated as not playing.
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** 停止播放, 不通知 */
	public void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
			// Only when a player existed is the audio mode reset to normal with the speakerphone
			// off.
			AudioManager am = audioManager();
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(false);
		}
		listener = null;
		data = null;
	}

	/** 停止播放并通知 onStopped */
	public void stopAndNotify() {
		MediaListener l = listener;
		Object d = data;
		stopPlaying();
		if (l != null) {
			l.onStopped(d);
		}
	}

	public boolean isEarpieceMode() {
		// The default false means the speaker is used unless earpiece mode was chosen.
		return new SharedPreferencesUtil(AppContext.getInstance()).getBoolean(PREF_EARPIECE, false);
	}

	/** 听筒与扬声器之间切换 */
	public void toggleAudioRoute() {
		boolean earpiece = !isEarpieceMode();
		new SharedPreferencesUtil(AppContext.getInstance()).putBoolean(PREF_EARPIECE, earpiece);
		// With no clip loaded, the new choice is only saved and is applied at the next play.
		if (player != null) {
			setRoute(earpiece);
		}
	}

	/** 播放中贴近耳朵时改用听筒 */
	public void onProximityChanged(SensorEvent event, Sensor sensor) {
		if (isPlaying()) {
			// A reading below the sensor's maximum range counts as near. With maximum range 5, a
			// reading of 0 routes to the earpiece. A reading of 5 returns to the speaker unless
			// earpiece mode is saved.
			setRoute(isEarpieceMode() || event.values[0] < sensor.getMaximumRange());
		}
	}

	private void setRoute(boolean earpiece) {
		AudioManager am = audioManager();
		// Communication mode with the speaker off plays through the earpiece. Normal mode with the
		// speaker on plays aloud.
		am.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(!earpiece);
	}
}
