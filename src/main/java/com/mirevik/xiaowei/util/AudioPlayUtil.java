/*
 * Singleton that loads two short sounds into a SoundPool once and plays them by type. getInstance
 * creates it lazily under a lock, and playAudioFile uses CAPTURE_SOUND or RECORD_SOUND as an index
 * into the loaded sound IDs.
 */
package com.mirevik.xiaowei.util;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mirevik.xiaowei.R;

/**
 * 截图和录像的提示音
 */
public class AudioPlayUtil {
	public static final int CAPTURE_SOUND = 0;
	public static final int RECORD_SOUND = 1;

	private static AudioPlayUtil instance;

	/**
	 * At most two streams play at once.
	 */
	private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	private final int[] soundIds = new int[2];

	private AudioPlayUtil(Application application) {
		// SoundPool.load is asynchronous, so a play call made right after creation may be silent
		// until loading finishes.
		soundIds[CAPTURE_SOUND] = soundPool.load(application, R.raw.paizhao, 1);
		soundIds[RECORD_SOUND] = soundPool.load(application, R.raw.record, 1);
	}

	public static synchronized AudioPlayUtil getInstance(Application application) {
		if (instance == null) {
			instance = new AudioPlayUtil(application);
		}
		return instance;
	}

	public void playAudioFile(int type) {
		// Plays at full volume on both channels with priority 0, no loop and normal rate. A type
		// other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		soundPool.play(soundIds[type], 1, 1, 0, 0, 1);
	}
}
