/*
 * Each test starts from host(), which makes an activity, gives it to MessageDialog as its context
 * and makes every shadow player report a 60000 ms medium. Players are driven through
 * MediaPlayControl directly or through a WebMediaofAtom that owns one, in the order a device makes
 * the calls: load the file, create the surface, then play or pause. Where set, EMULATE makes a
 * call in the wrong player state fail as on a device instead of passing unnoticed.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;

/** A media atom's player loads its file or stream and plays a video on its surface. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayControlTest {

	private static Activity host() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.s_objModelContext = activity;
		// MediaInfo takes the duration in ms and the preparation delay, here 0 so prepare finishes
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return activity;
	}

	@Test
	public void aNewSurfaceKeepsThePlayingVideo() {
		Activity activity = host();
		// as on a device: prepare() on a prepared player throws
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		MediaPlayControl control = new MediaPlayControl(activity, true, false, false, false);

		control.loadMediaFile("/sdcard/clip.mp4");
		control.surfaceCreated(null);	// the video is shown, prepared and started
		MediaPlayer player = control.getPlayer();
		// A second surfaceCreated must not prepare the player again, which EMULATE would turn into
		// a failure.
		control.surfaceCreated(null);	// back from the background
		// The same player instance must still be in use, and it must still be playing.
		assertSame(player, control.getPlayer());
		assertTrue(player.isPlaying());
	}

	@Test
	public void anHttpsStreamIsLoaded() {
		Activity activity = host();
		WebMediaofAtom view = new WebMediaofAtom(activity, new WebMedia());
		view.createMediaPlayer(activity);

		view.setMediaFile("https://media.example/clip.mp4");
		// The shadow player must have been given the https URL exactly as written.
		assertEquals(DataSource.toDataSource("https://media.example/clip.mp4"), shadowOf(view.getMediaControl().getPlayer()).getDataSource());
	}

	@Test
	public void aMissingFileStartsNothingAndReportsNoEnd() {
		Activity activity = host();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Setting this path as a data source throws FileNotFoundException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new FileNotFoundException());
		WebMediaofAtom view = new WebMediaofAtom(activity, new WebMedia());
		view.setLandStyle(new WebMediaAttrib());
		view.createMediaPlayer(activity);
		view.setMediaFile("/sdcard/gone.mp4");	// as the atom's window is made
		boolean[] ended = {false};
		// The listener fires when the media ends; since nothing starts, it must stay false.
		view.getMediaControl().setOnAtomExcuteListener(() -> ended[0] = true);

		view.setCreatePlay();	// as the atom is shown
		// Idling runs anything setCreatePlay posted before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ended[0]);
	}

	@Test
	public void aMultimediaVideoPausesAndPlaysToItsEnd() {
		Activity activity = host();
		// as a multimedia atom makes it: an end handler, no atom listener
		MediaPlayControl control = new MediaPlayControl(activity, false, false, true, false);
		control.setEventHandler(new Handler(Looper.getMainLooper()));
		control.loadMediaFile("/sdcard/clip.mp4");
		control.surfaceCreated(null);

		control.mediaPlay();
		control.mediaPause();	// as hiding the atom does
		control.mediaPlay();
		// Idling 61 s, past the 60 s length, lets the video reach its end; the pause and replay
		// before must not keep it from finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(control.getIsPlaying());
	}
}
