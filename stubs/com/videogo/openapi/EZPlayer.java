/*
 * Stand-in for the camera SDK's player, which cannot be had. It plays a camera of the camera
 * cloud (com.videogo.EZCloud) live, or one recording from its card, and posts to the app's
 * Handler the messages the SDK would: live 102 play success, 103 play failure, 107 / 108 record
 * started / failed, 113 / 114 / 115 talk started / failed / stopped; playback 205 success, 206
 * failure, 201 finished, 212 / 213 record started / failed; a record-started message carries
 * the recording's name. A picture is a plain frame in the camera's colour; a record hands a
 * stream of plain frames to the app's callback until stopped.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.EZCloud;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {

	/** How often a recording hands over a frame. */
	static final long FRAME_MS = 200;

	private final EZCloud.Camera camera;
	private Handler handler;
	private SurfaceHolder surfaceHolder;
	private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
	private boolean playing;
	private boolean sound;
	private boolean talking;
	private StreamConvertCB.OutputDataCB recordCb;
	private int frames;
	/** The recording played back, or null while playing live. */
	private EZDeviceRecordFile file;
	/** Milliseconds into the recording, as of resumedAt. */
	private long position;
	/** Uptime when playback last ran on, or -1 while paused. */
	private long resumedAt = -1;
	private boolean released;

	private final Runnable frameTask = new Runnable() {
		public void run() {
			if (recordCb != null) {
				byte[] frame = ("XWFRAME " + camera.serial + " " + frames++ + " "
						+ videoLevel + "\n").getBytes();
				recordCb.onOutputData(frame, frame.length, 2, null);
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	private final Runnable finishTask = new Runnable() {
		public void run() {
			stopLocalRecord();
			playing = false;
			send(201);
		}
	};

	EZPlayer(EZCloud.Camera camera) {
		this.camera = camera;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	public EZConstants.EZVideoLevel getVideoLevel() {
		return videoLevel;
	}

	public boolean setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
		EZOpenSDK.onlineCamera(camera);
		videoLevel = level;
		return true;
	}

	private boolean cameraPlays() {
		try {
			EZOpenSDK.onlineCamera(camera);
			return true;
		} catch (BaseException e) {
			return false;
		}
	}

	private void send(int what) {
		send(what, null);
	}

	private void send(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	void release() {
		stopRealPlay();
		stopPlayback();
		handler = null;
		released = true;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean startRealPlay() {
		file = null;
		playing = cameraPlays();
		send(playing ? 102 : 103);
		return playing;
	}

	public boolean stopRealPlay() {
		stopLocalRecord();
		talking = false;
		playing = false;
		return true;
	}

	public boolean openSound() {
		sound = true;
		return true;
	}

	public boolean closeSound() {
		sound = false;
		return true;
	}

	public boolean isSoundOpen() {
		return sound;
	}

	public Bitmap capturePicture() {
		return playing ? camera.snapshot() : null;
	}

	/** The time the picture shows: now when live, else the moment of the recording. */
	public Calendar getOSDTime() {
		if (!playing) {
			return null;
		}
		Calendar osd = Calendar.getInstance();
		if (file != null) {
			osd.setTimeInMillis(file.getStartTime().getTimeInMillis() + elapsed());
		}
		return osd;
	}

	public boolean startLocalRecord(StreamConvertCB.OutputDataCB cb) {
		boolean live = file == null;
		if (!playing || cb == null) {
			send(live ? 108 : 213);
			return false;
		}
		recordCb = cb;
		send(live ? 107 : 212, camera.serial + "-" + System.currentTimeMillis() + ".mp4");
		handler.removeCallbacks(frameTask);
		handler.postDelayed(frameTask, FRAME_MS);
		return true;
	}

	public boolean stopLocalRecord() {
		if (recordCb != null) {
			frameTask.run();
			recordCb = null;
			handler.removeCallbacks(frameTask);
		}
		return true;
	}

	public boolean startVoiceTalk() {
		talking = playing && file == null;
		send(talking ? 113 : 114);
		return talking;
	}

	public boolean stopVoiceTalk() {
		if (talking) {
			talking = false;
			send(115);
		}
		return true;
	}

	public boolean startPlayback(EZDeviceRecordFile recordFile) {
		file = recordFile;
		position = 0;
		playing = cameraPlays() && recorded(recordFile);
		if (!playing) {
			send(206);
			return false;
		}
		resume();
		send(205);
		return true;
	}

	public boolean stopPlayback() {
		stopLocalRecord();
		if (handler != null) {
			handler.removeCallbacks(finishTask);
		}
		playing = false;
		return true;
	}

	public boolean pausePlayback() {
		if (playing && resumedAt >= 0) {
			position = elapsed();
			resumedAt = -1;
			handler.removeCallbacks(finishTask);
		}
		return true;
	}

	public boolean resumePlayback() {
		if (playing && resumedAt < 0) {
			resume();
		}
		return true;
	}

	/** Goes to a moment within the recording. */
	public boolean seekPlayback(Calendar time) {
		if (!playing || file == null) {
			return false;
		}
		long offset = time.getTimeInMillis() - file.getStartTime().getTimeInMillis();
		position = Math.max(0, Math.min(offset, length()));
		if (resumedAt >= 0) {
			resume();
		}
		return true;
	}

	/** Whether the camera's card holds any of the given span. */
	private boolean recorded(EZDeviceRecordFile span) {
		for (EZDeviceRecordFile r : camera.records) {
			if (r.getStartTime().before(span.getStopTime()) && span.getStartTime().before(r.getStopTime())) {
				return true;
			}
		}
		return false;
	}

	private void resume() {
		resumedAt = SystemClock.uptimeMillis();
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, length() - position);
	}

	private long length() {
		return file.getStopTime().getTimeInMillis() - file.getStartTime().getTimeInMillis();
	}

	private long elapsed() {
		if (file == null) {
			return 0;
		}
		long run = resumedAt < 0 ? 0 : SystemClock.uptimeMillis() - resumedAt;
		return Math.min(length(), position + run);
	}
}
