/*
 * Wraps a MediaPlayer that draws on the given SurfaceView once its surface exists, and plays a URL
 * on demand. From construction until the surface is destroyed, a main-thread Handler re-runs
 * updateProgress every second, moving the SeekBar to the playback position scaled to the bar's
 * maximum.
 */
package com.rentador.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * 视频播放：画面显示在SurfaceView上，播放时SeekBar跟随进度。
 */
public class Player implements SurfaceHolder.Callback {
	private static final long PROGRESS_PERIOD = 1000;

	public MediaPlayer mediaPlayer;
	private final SeekBar skbProgress;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable updateProgress = new Runnable() {
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// The long cast keeps position times max from overflowing int: at 3,000,000 ms
					// and a max of 1000 the product is 3e9, and with a duration of 6,000,000 ms
					// the bar gets 500.
					skbProgress.setProgress((int) ((long) mediaPlayer.getCurrentPosition() * skbProgress.getMax() / duration));
				}
			}
			// Reposts itself even while paused, so updates resume when playback restarts.
			handler.postDelayed(this, PROGRESS_PERIOD);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		surfaceView.getHolder().addCallback(this);
		handler.postDelayed(updateProgress, PROGRESS_PERIOD);
	}

	public void play() {
		mediaPlayer.start();
	}

	/** 设置地址，准备好后开始播放 */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// prepare blocks the calling thread until the source is ready, so a network URL stalls
			// the caller.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Until this sets the display, video frames have no surface to be drawn on.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** 画面关闭时暂停播放，进度也不再更新 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(updateProgress);
	}
}
