/*
 * Video player screen. The play button shows a loading dialog and starts a thread that streams a
 * fixed URL through Player into the SurfaceView; when that call returns, a message to UIHandler
 * closes the dialog. The play, pause and resume buttons swap visibility so that only one shows at
 * a time. The seek bar turns its position into milliseconds of the video and seeks there on
 * release.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentador.util.DialogFactory;
import com.rentador.util.Player;

public class MeadiaPlayerActivity extends Activity {
	private SurfaceView surfaceView = null;
	private ImageButton btnPause = null;
	private ImageButton btnPlayUrl = null;
	private ImageButton btnGoOn = null;
	private SeekBar skbProgress = null;

	private Player player;
	
    private TextView tv_title;
	private Dialog mDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meadia_player);
		// Created on the main thread, so UIThread's message is handled there.
		UIhandler = new UIHandler();

		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeadiaPlayerActivity.this.finish();
			}
		});
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeadiaPlayerActivity.this.startActivity(new Intent(
						MeadiaPlayerActivity.this, HelpActivity.class));
			}
		});

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);

		btnPlayUrl = (ImageButton) this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());

		btnPause = (ImageButton) this.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		btnPause.setVisibility(View.INVISIBLE);// 不显示

		btnGoOn = (ImageButton) this.findViewById(R.id.btn_go_on);
		btnGoOn.setOnClickListener(new ClickEvent());
		btnGoOn.setVisibility(View.INVISIBLE);

		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// Player receives the surface and the seek bar. SeekBarChangeEvent reaches the underlying
		// MediaPlayer through player.mediaPlayer.
		player = new Player(surfaceView, skbProgress);
	}
	
	/**
	 * Replaces any open loading dialog with a new one, and hides the play button in that case as
	 * well.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			btnPlayUrl.setVisibility(View.INVISIBLE);
		}
		mDialog = DialogFactory.creatRequestDialog(MeadiaPlayerActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	class ClickEvent implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (arg0 == btnPause) {
				player.pause();
				btnPause.setVisibility(View.INVISIBLE);
				btnGoOn.setVisibility(View.VISIBLE);
			} else if (arg0 == btnPlayUrl) {
				showRequestDialog();
				// A new thread is created for each press because a Thread object can be started
				// only once.
				thread = new UIThread();
				thread.start();
				btnPlayUrl.setVisibility(View.INVISIBLE);
				btnPause.setVisibility(View.VISIBLE);
			} else if (arg0 == btnGoOn) {
				player.play();
				btnGoOn.setVisibility(View.INVISIBLE);
				btnPause.setVisibility(View.VISIBLE);
			}
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Turns bar position into milliseconds. With max 100, progress 25 and a 200000 ms
			// video, this gives 25*200000/100 = 50000 ms. Multiplying first keeps integer division
			// from cutting the result to 0.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);
		}
	}
	
	UIThread thread;

	private class UIThread extends Thread {

		@Override
		public void run() {
			try {
				String url = "http://daily3gp.com/vids/family_guy_penis_car.3gp";
				// playUrl runs on this worker thread so the main thread is not blocked while the
				// stream opens. The message below is sent only after it returns.
				player.playUrl(url);
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}
	private UIHandler UIhandler;

	private class UIHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			// showRequestDialog sets mDialog before the thread starts, so it is not null when the
			// message arrives.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}
}
