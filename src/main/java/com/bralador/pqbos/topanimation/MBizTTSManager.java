/*
 * Drives the TextToSpeech engine from getTextToSpeech for one text at a time. Each play sets the
 * locale, attaches the progress listener and speaks with QUEUE_FLUSH, so anything still queued is
 * dropped. The end of speech, or an error, is handled on the main thread: the speaking flag is
 * cleared, the handler gets MSG_SPEECH_DONE and the atom listener is called. A locale set by
 * setTtsLanguage or playTextToSpeech stays for later plays.
 */
package com.bralador.pqbos.topanimation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.Locale;

/**
 * Text-to-speech manager. The animation cores use the queued speech of MBizTTSManager_old; atoms
 * and the document speak one text at a time through playTranslatorTextToSpeech/playTextToSpeech
 * and hear back through a handler (203 speech started, 204 speech done) and
 * OnAtomExcuteListenr.
 */
public class MBizTTSManager extends MBizTTSManager_old {

	/**
	 * Only the constructors taking a Handler set one; with none, no start or done messages are
	 * sent.
	 */
	public static final int MSG_SPEECH_START = 203;
	public static final int MSG_SPEECH_DONE = 204;

	public interface OnAtomExcuteListenr {
		void onAtomExcute();
	}

	private Handler m_objHandler;
	private OnAtomExcuteListenr m_objListener;
	/**
	 * Used for the start-up retries and to bring completion onto the main thread, whatever thread
	 * the engine calls back on.
	 */
	private Handler m_objMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only through setSpeaking, and cleared by stopSpeech and by the end of an utterance. The
	 * play methods never set it.
	 */
	private boolean m_bSpeaking = false;
	/**
	 * When set, this locale wins over m_strTargetLanguage on every play.
	 */
	private Locale m_objTtsLocale;
	private String m_strTargetLanguage;
	private String m_strInitText, m_strInitLanguage, m_strInitGender;

	public MBizTTSManager(Context objContext, double rate, int locale) {
		super(objContext, rate, locale);
	}

	public MBizTTSManager(Context objContext, double rate, int locale, String optName) {
		super(objContext, rate, locale, optName);
	}

	public MBizTTSManager(Context objContext, Handler objHandler) {
		super(objContext, 1.0, 0, null);
		m_objHandler = objHandler;
	}

	public MBizTTSManager(Context objContext, Handler objHandler, LightJDoc objDoc) {
		this(objContext, objHandler);
	}

	/** Script speech of the document: the text given by setInitScriptTextData is spoken once the engine is ready. */
	public MBizTTSManager(LightJDoc objDoc) {
		this(objDoc.getActivityCtx(), (Handler) null);
		// Posted instead of run at once, so it runs on a later turn of the main looper, after the
		// setInit* calls. An empty text ends it without speaking.
		m_objMainHandler.post(new Runnable() {
			// Attempts so far: at most 30 tries, 200 ms apart, after which the text is dropped.
			int nTry = 0;
			@Override
			public void run() {
				if (StringLib.isEmpty(m_strInitText))
					return;
				// the engine binds asynchronously; speak() fails until it is ready
				if (playTextToSpeech(m_strInitText, m_strInitLanguage) != TextToSpeech.SUCCESS && ++nTry < 30)
					m_objMainHandler.postDelayed(this, 200);
			}
		});
	}

	public void setInitScriptTextData(String strText) { m_strInitText = strText; }
	public void setInitScriptLanguage(String strLanguage) { m_strInitLanguage = strLanguage; }

	/** "m"/"male"/"남" gives a lower voice, anything else the normal one; used for the first text. */
	public void setInitScriptGender(String strGender) {
		m_strInitGender = strGender;
		if (!StringLib.isEmpty(m_strInitGender)) {
			// Lower-casing with Locale.ROOT matches "Male" the same way on any device locale.
			// "male" gives 0.8 and "female" 1.0, and an empty value leaves the pitch unchanged.
			String s = m_strInitGender.trim().toLowerCase(Locale.ROOT);
			setPitch(s.startsWith("m") || s.startsWith("남") ? 0.8f : 1.0f);
		}
	}

	public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) { m_objListener = listener; }

	/** Language the texts are written in (e.g. "en-US"); used for the voice when no TTS language is set. */
	public void setTargetLanguage(String strCode) { m_strTargetLanguage = strCode; }

	/** Voice language, e.g. "ko-KR", "en_US" or "ja". */
	public void setTtsLanguage(String strCode) {
		if (StringLib.isEmpty(strCode))
			return;
		// Kept even when there is no engine yet, so the next play applies it.
		m_objTtsLocale = toLocale(strCode);
		if (getTextToSpeech() != null)
			getTextToSpeech().setLanguage(m_objTtsLocale);
	}

	private static Locale toLocale(String strCode) {
		// Underscores become hyphens, so "en_US" parses as the tag "en-US".
		return Locale.forLanguageTag(strCode.trim().replace('_', '-'));
	}

	public void setSpeechRate(float fRate) {
		if (getTextToSpeech() != null)
			getTextToSpeech().setSpeechRate(fRate);
	}

	public void setSpeaking(boolean bSpeaking) { m_bSpeaking = bSpeaking; }
	public boolean isSpeaking() { return m_bSpeaking; }

	/** Speaks strText at once; returns TextToSpeech.SUCCESS (0) when the engine took it. */
	public int playTranslatorTextToSpeech(String strText) {
		TextToSpeech tts = getTextToSpeech();
		// Nothing is spoken then, and no start or done callback follows.
		if (tts == null || StringLib.isEmpty(strText))
			return TextToSpeech.ERROR;
		if (m_objTtsLocale != null)
			tts.setLanguage(m_objTtsLocale);
		else if (!StringLib.isEmpty(m_strTargetLanguage))
			tts.setLanguage(toLocale(m_strTargetLanguage));
		tts.setOnUtteranceProgressListener(m_objProgress);
		Bundle params = new Bundle();
		// Every utterance shares one id, so the listener cannot tell them apart.
		return tts.speak(strText, TextToSpeech.QUEUE_FLUSH, params, "mbiz_tts");
	}

	/** Speaks strText in strLanguage (a language code), or in the current language when it is empty. */
	public int playTextToSpeech(String strText, String strLanguage) {
		// The locale is kept for later plays that pass no language.
		if (!StringLib.isEmpty(strLanguage))
			m_objTtsLocale = toLocale(strLanguage);
		return playTranslatorTextToSpeech(strText);
	}

	/** Writes the spoken text as a wave file strName in folder strPath. */
	public void saveAudioFile(String strText, String strPath, String strName) {
		TextToSpeech tts = getTextToSpeech();
		if (tts == null)
			return;
		File dir = new File(strPath);
		// Creates the folder and any missing parents.
		dir.mkdirs();
		if (m_objTtsLocale != null)
			tts.setLanguage(m_objTtsLocale);
		// Once a play has attached the progress listener, this synthesis also reports start and
		// done through it.
		tts.synthesizeToFile(strText, new Bundle(), new File(dir, strName), "mbiz_tts_file");
	}

	@Override
	public void stopSpeech() {
		// Cleared first, so isSpeaking is false even when there is no engine to stop.
		m_bSpeaking = false;
		if (getTextToSpeech() != null)
			super.stopSpeech();
	}

	/** Stops speaking and frees the engine when the app closes. */
	public void stopAppDestroy() {
		// Speech is stopped before the engine is shut down.
		stopSpeech();
		ttsEngineShutdown();
	}

	private final UtteranceProgressListener m_objProgress = new UtteranceProgressListener() {
		@Override
		public void onStart(String utteranceId) {
			// Sent from the engine's callback thread; sendEmptyMessage hands it to the handler's
			// own looper.
			if (m_objHandler != null)
				m_objHandler.sendEmptyMessage(MSG_SPEECH_START);
		}

		@Override
		public void onDone(String utteranceId) {
			m_objMainHandler.post(new Runnable() {
				@Override
				public void run() {
					m_bSpeaking = false;
					if (m_objHandler != null)
						m_objHandler.sendEmptyMessage(MSG_SPEECH_DONE);
					if (m_objListener != null)
						m_objListener.onAtomExcute();
				}
			});
		}

		@Override
		public void onError(String utteranceId) {
			// An error is reported like a finish, so the handler and listener still hear that the
			// utterance ended.
			onDone(utteranceId);
		}
	};
}
