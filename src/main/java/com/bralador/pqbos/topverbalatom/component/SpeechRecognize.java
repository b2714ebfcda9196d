/*
 * Wraps the platform SpeechRecognizer. It turns its callbacks into Handler messages, whose what
 * codes are the MSG_ constants and whose obj is the text or the RMS value. speechRecordingStart
 * creates the recognizer lazily and starts a listening session. speechRecordingStop ends input but
 * keeps the result, and pauseStopStreaming cancels and destroys the recognizer, so the next start
 * builds a new one. An error is reported the same way as a final result with empty text.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * Speech recognition with the Android SpeechRecognizer. Events go to the handler: 0 partial text,
 * 12 final text, 16 sound level (Float dB), 17 beginning of speech, 18 end of speech. While TTS
 * is playing (TTS stage) recording is not started.
 */
public class SpeechRecognize implements RecognitionListener {

	public static final int MSG_PARTIAL = 0;
	public static final int MSG_FINAL = 12;
	public static final int MSG_RMS = 16;
	public static final int MSG_BEGIN = 17;
	public static final int MSG_END = 18;

	private LightJDoc		m_objDoc;
	private Handler			m_objHandler;
	private SpeechRecognizer m_objRecognizer;
	private String			m_strLanguageCode = "ko-KR";
	private boolean			m_bVoiceRecoEnable = false;
	/**
	 * Set from outside through setTtsStage; speechRecordingStart always clears it.
	 */
	private boolean			m_bTtsStage = false;

	public SpeechRecognize(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void setEventHandler(Handler handler) { m_objHandler = handler; }
	public void setLanguageCode(String strCode) { m_strLanguageCode = strCode; }
	public void setTtsStage(boolean bTtsStage) { m_bTtsStage = bTtsStage; }

	/** True from speechRecordingStart until pauseStopStreaming. */
	public boolean isVoiceRecoEnable() { return m_bVoiceRecoEnable; }

	/** Starts listening (ends a TTS stage). */
	public void speechRecordingStart() {
		m_bTtsStage = false;
		m_bVoiceRecoEnable = true;
		// One recognizer serves repeated sessions until pauseStopStreaming destroys it. The
		// platform expects these calls on the main thread.
		if (m_objRecognizer == null) {
			m_objRecognizer = SpeechRecognizer.createSpeechRecognizer(m_objDoc.getActivityCtx());
			m_objRecognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, m_strLanguageCode);
		// Partial results make onPartialResults deliver MSG_PARTIAL updates before the MSG_FINAL
		// text.
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		m_objRecognizer.startListening(intent);
	}

	/** Stops listening; the speech heard so far is still recognized. */
	public void speechRecordingStop() {
		if (m_objRecognizer != null)
			m_objRecognizer.stopListening();
	}

	/** Ends recognition and drops the recognizer. */
	public void pauseStopStreaming() {
		m_bVoiceRecoEnable = false;
		if (m_objRecognizer != null) {
			m_objRecognizer.cancel();
			m_objRecognizer.destroy();
			m_objRecognizer = null;
		}
	}

	private void send(int what, Object obj) {
		// Without a handler, events are dropped silently, including final results.
		if (m_objHandler != null)
			m_objHandler.obtainMessage(what, obj).sendToTarget();
	}

	private static String first(Bundle bundle) {
		ArrayList<String> list = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Only the top-ranked candidate is kept. A missing or empty list gives "", so receivers
		// never get null text.
		return list != null && !list.isEmpty() ? list.get(0) : "";
	}

	@Override public void onReadyForSpeech(Bundle params) { }
	@Override public void onBeginningOfSpeech() { send(MSG_BEGIN, null); }
	@Override public void onRmsChanged(float rmsdB) { send(MSG_RMS, Float.valueOf(rmsdB)); }
	@Override public void onBufferReceived(byte[] buffer) { }
	@Override public void onEndOfSpeech() { send(MSG_END, null); }
	@Override public void onResults(Bundle results) { send(MSG_FINAL, first(results)); }
	@Override public void onPartialResults(Bundle partialResults) { send(MSG_PARTIAL, first(partialResults)); }
	@Override public void onEvent(int eventType, Bundle params) { }

	/** No speech or a busy recognizer ends with an empty final result. */
	@Override
	public void onError(int error) {
		// The error code is discarded. Receivers cannot tell a failure from an empty recognition
		// and should treat "" as no result.
		send(MSG_FINAL, "");
	}
}
