/*
 * Plays a video on MeadiaPlayerActivity against Robolectric's ShadowMediaPlayer. The URL is
 * registered with a duration of 100000 ms, and a create listener captures the MediaPlayer the
 * screen makes. The test drives play, pause, go on and a seek through the bar's listener, idling
 * the main looper to move the progress. It then fires surfaceDestroyed to check that both playback
 * and the scheduled progress updates stop.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTest {

	@Test
	public void playPauseGoOnSeekAndStopWithTheScreen() {
		// The data source must match the screen's URL, or the shadow player has no media info for
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://daily3gp.com/vids/family_guy_penis_car.3gp"),
				new ShadowMediaPlayer.MediaInfo(100000, 0));
		MediaPlayer[] created = new MediaPlayer[1];
		// The listener is set before the launch, since the screen creates its player during it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
		MeadiaPlayerActivity screen = launch(MeadiaPlayerActivity.class);
		MediaPlayer mp = created[0];

		click(screen, R.id.btnPlayUrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPause).getVisibility());
		await(() -> mp.isPlaying());

		// Idling the main looper for 50 seconds runs the scheduled progress updates, so the bar
		// moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.skbProgress);
		assertTrue(bar.getProgress() > 0);

		click(screen, R.id.btnPause);
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_go_on).getVisibility());
		click(screen, R.id.btn_go_on);
		assertTrue(mp.isPlaying());

		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() / 2, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		// Half of the bar's max maps to half of the 100000 ms duration, so the position must be
		// 50000 ms within 1000.
		assertEquals(50000, mp.getCurrentPosition(), 1000);

		// leaving the screen destroys its surface: the video stops and so does the progress
		SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView1);
		// Calls every registered callback, as when the surface goes away.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface.getHolder());
		}
		assertFalse(mp.isPlaying());
		int progress = bar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(progress, bar.getProgress());
		// Ten more idle seconds leave the bar unchanged, and no task is left scheduled on the main
		// looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
