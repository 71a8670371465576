package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.rentador.util.Player;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTest {

	@Test
	public void playPauseGoOnAndSeek() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://daily3gp.com/vids/family_guy_penis_car.3gp"),
				new ShadowMediaPlayer.MediaInfo(100000, 0));
		MeadiaPlayerActivity screen = launch(MeadiaPlayerActivity.class);
		Field f = MeadiaPlayerActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		MediaPlayer mp = ((Player) f.get(screen)).mediaPlayer;

		click(screen, R.id.btnPlayUrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPause).getVisibility());
		await(() -> mp.isPlaying());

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
		assertEquals(50000, mp.getCurrentPosition(), 1000);
	}
}
