package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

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

		assertEquals(TextToSpeech.ERROR, tts.playTextToSpeech("", "ko-KR"));
		tts.setSpeaking(true);
		assertEquals(TextToSpeech.SUCCESS, tts.playTextToSpeech("Hello there", "en-US"));
		assertEquals("Hello there", shadow.getLastSpokenText());
		assertEquals(Locale.US, shadow.getCurrentLanguage());

		// the shadow engine reports start and done of the utterance itself
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, events.size());
		assertEquals(MBizTTSManager.MSG_SPEECH_START, (int) events.get(0));
		assertEquals(MBizTTSManager.MSG_SPEECH_DONE, (int) events.get(1));
		assertTrue(atomDone[0]);
		assertFalse(tts.isSpeaking());
	}
}
