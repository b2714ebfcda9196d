/*
 * Checks MBizTTSManager against Robolectric's TextToSpeech shadow. The shadow only records the
 * init listener, so each test fires it with SUCCESS by hand, as a real engine would once it is
 * ready. The first test watches progress through a main-looper Handler that records each message's
 * what code and through the atom-execute listener. The second test builds the manager with
 * different constructor arguments and a SoundTTSAnimationCore to show a stop followed by new text.
 */
package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Text-to-speech: the text reaches the engine in the chosen voice and the end of speech comes back. */
@RunWith(RobolectricTestRunner.class)
public class MBizTTSManagerTest {

	@Test
	public void spokenTextReportsStartAndDone() {
		final List<Integer> events = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> events.add(msg.what));
		MBizTTSManager tts = new MBizTTSManager(RuntimeEnvironment.getApplication(), handler);
		final boolean[] atomDone = new boolean[1];
		tts.setOnAtomExcuteListener(() -> atomDone[0] = true);
		ShadowTextToSpeech shadow = shadowOf(tts.getTextToSpeech());
		shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);

		// Empty text is refused with ERROR.
		assertEquals(TextToSpeech.ERROR, tts.playTextToSpeech("", "ko-KR"));
		// The speaking flag is raised before speaking, and the end of speech must clear it again.
		tts.setSpeaking(true);
		assertEquals(TextToSpeech.SUCCESS, tts.playTextToSpeech("Hello there", "en-US"));
		assertEquals("Hello there", shadow.getLastSpokenText());
		// The tag en-US becomes Locale.US on the engine.
		assertEquals(Locale.US, shadow.getCurrentLanguage());

		// the shadow engine reports start and done of the utterance itself
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two messages arrive on the handler, start before done, and the done step also
		// calls the atom listener.
		assertEquals(2, events.size());
		assertEquals(MBizTTSManager.MSG_SPEECH_START, (int) events.get(0));
		assertEquals(MBizTTSManager.MSG_SPEECH_DONE, (int) events.get(1));
		assertTrue(atomDone[0]);
		assertFalse(tts.isSpeaking());
	}

	/** A stop ends the narration (current engines report it through onStop, not onDone); the next text is spoken at once. */
	@Test
	public void aTextAfterAStopIsSpokenAtOnce() {
		MBizTTSManager tts = new MBizTTSManager(RuntimeEnvironment.getApplication(), 1.0, 0);
		ShadowTextToSpeech shadow = shadowOf(tts.getTextToSpeech());
		shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		SoundTTSAnimationCore core = new SoundTTSAnimationCore();

		// The same core carries both texts. After the stop, the second text must reach the engine
		// without waiting.
		tts.startSpeech2("First page", core);
		tts.stopSpeech();
		tts.startSpeech2("Second page", core);
		assertEquals("Second page", shadow.getLastSpokenText());
	}
}
