package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A media atom's player plays a video on its surface. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayControlTest {

	@Test
	public void aNewSurfaceKeepsThePlayingVideo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.s_objModelContext = activity;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// as on a device: prepare() on a prepared player throws
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		MediaPlayControl control = new MediaPlayControl(activity, true, false, false, false);

		control.loadMediaFile("/sdcard/clip.mp4");
		control.surfaceCreated(null);	// the video is shown, prepared and started
		MediaPlayer player = control.getPlayer();
		control.surfaceCreated(null);	// back from the background
		assertSame(player, control.getPlayer());
		assertTrue(player.isPlaying());
	}
}
