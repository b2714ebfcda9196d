/*
 * Covers two paths. In the first, a SpeechRecognize on a bare document starts recording, and the
 * platform recognizer's callbacks are fired through Robolectric's shadow; each must reach the
 * handler given to setEventHandler, with what holding the kind and obj the text, and stopping must
 * disable recognition and destroy the recognizer. In the second, the "anim" model is opened and
 * AsyncTask work goes to a recording executor, so the test can see the translation request was
 * handed off and still pending when the call returned.
 */
package com.bralador.pqbos.topverbalatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.library.MessageLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Speech-to-text: the recognizer's partial and final texts reach the atom's handler; an error ends with an empty text.
 * A recognized text sent for translation leaves the screen's thread free while the translation is asked for. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizeTest {

	private static Bundle texts(String... astr) {
		Bundle b = new Bundle();
		// RESULTS_RECOGNITION is the key under which the recognizer's result bundles carry their
		// texts.
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(astr)));
		return b;
	}

	@Test
	public void recognizedTextReachesHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(activity, activity);
		final List<Object[]> events = new ArrayList<Object[]>();
		SpeechRecognize stt = new SpeechRecognize(doc);
		// The handler runs on the main looper, so events are only seen after the looper is idled.
		stt.setEventHandler(new Handler(Looper.getMainLooper(), msg -> events.add(new Object[] { msg.what, msg.obj })));
		stt.setLanguageCode("en-US");
		stt.speechRecordingStart();
		assertTrue(stt.isVoiceRecoEnable());
		// Idling first lets work posted by speechRecordingStart run before the latest recognizer
		// and its intent are fetched.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		assertEquals("en-US", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		recognizer.triggerOnPartialResults(texts("hel"));
		// Of the two final candidates only the first, "hello world", is expected at the handler.
		recognizer.triggerOnResults(texts("hello world", "hollow world"));
		// ERROR_NO_MATCH must arrive as a third event whose text is empty.
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, events.size());
		assertEquals(SpeechRecognize.MSG_PARTIAL, events.get(0)[0]);
		assertEquals("hel", events.get(0)[1]);
		assertEquals(SpeechRecognize.MSG_FINAL, events.get(1)[0]);
		assertEquals("hello world", events.get(1)[1]);
		assertEquals("", events.get(2)[1]);

		stt.pauseStopStreaming();
		assertFalse(stt.isVoiceRecoEnable());
		assertTrue(recognizer.isDestroyed());
	}

	/** The translation script (message 5) returns at once, its cloud request still waiting in the background. */
	@Test
	public void aTranslationRequestDoesNotHoldTheScreensThread() throws Exception {
		LightJDoc doc = AtomModel.open("anim").getDocument();
		List<Future<?>> alRequest = new ArrayList<Future<?>>();
		// Each AsyncTask is handed here instead of run: it is kept as a Future, and a cancel
		// scheduled after 5 seconds keeps it from outliving the test.
		ShadowPausedAsyncTask.overrideExecutor(r -> {	// no answer comes (there is no network here): given up after 5 s
			alRequest.add((Future<?>) r);
			Executors.newSingleThreadScheduledExecutor().schedule(() -> ((Future<?>) r).cancel(true), 5, TimeUnit.SECONDS);
		});
		doc.translatorListenerEvent(MessageLib.getMesage(5, "hello"));
		assertEquals(1, alRequest.size());
		// Not done after translatorListenerEvent has returned shows the call did not wait for the
		// request.
		assertFalse(alRequest.get(0).isDone());
		// Cancelled now so it does not wait for the scheduled cancel.
		alRequest.get(0).cancel(true);
	}
}
