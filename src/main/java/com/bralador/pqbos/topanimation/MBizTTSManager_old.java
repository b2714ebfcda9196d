/*
 * Speaks strings through the Android TextToSpeech engine, one utterance at a time, and ends an
 * animation core when the speech it belongs to finishes. A call that arrives while an utterance is
 * in progress is queued as text in m_TTS_Q, and for one overload also as a core in m_TTSCore_Q.
 * The utterance listener's onDone then feeds the next text to startSpeechQueue. When nothing is
 * left, it either ends the queued core through a broadcast receiver or clears m_bSpeaking and
 * posts AnimationEnd for the current core to the main looper. Each utterance's language comes from
 * its text and the locale code, and setSpeechLocale also records it in RECSETTING.TTS_LANGUAGE.
 * ttsEngineShutdown unregisters the receiver and shuts the engines down.
 */
package com.bralador.pqbos.topanimation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MBizTTSManager_old {

	private Context m_objContext = null;
	/**
	 * Main engine: every speak, setting and progress callback in this class goes through it.
	 */
	private TextToSpeech m_objTextToSpeech = null;
	/**
	 * Holds the engine created last in the first constructor's loop, so that shutdown can reach
	 * it.
	 */
	private TextToSpeech m_objTTS = null;


	/**
	 * Extra parameters passed to every speak call; they are filled only by setOnTTSSetting, after
	 * a successful engine init.
	 */
	private HashMap<String,String> parameters = new HashMap<>();

	private String m_TTS_VOLUME = "1";
	private double m_TTS_RATE = 1;
	/**
	 * Locale code: setLocale maps ko to 1, en to 0, ja to 3 and zh to 4; localsetting treats 1 as
	 * Korean and 2 as English; LocaleCheck treats 0 and 2 as English.
	 */
	private int m_TTS_Locale = 0;
	/**
	 * Set when an utterance starts; cleared by onDone's empty-queue branch, by stopSpeech, or when
	 * a caller repeats its current core.
	 */
	private boolean m_bSpeaking = false;
	private String m_TTS_StrValue = "";

	/**
	 * Both queues are created lazily on the first call made while busy; m_TTSCore_Q is filled only
	 * by startSpeech2 with a SoundTTSAnimationCore.
	 */
	public Queue<String> m_TTS_Q;
	public Queue<SoundTTSAnimationCore> m_TTSCore_Q;

	private SoundTTSAnimationCore m_objTTSSoundCore;
	private SoundAnimationCore m_objSoundAnimationCore;
	private BroadcastReceiver m_objQueueReceiver = null;
	/**
	 * One engine per installed engine package name, filled by the first constructor and read by
	 * GetTTSEngineByName.
	 */
	private HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
	private HashMap<String, MBizTTSManager_old> m_TTsManagerMap = new HashMap<String, MBizTTSManager_old>();

	/**
	 * Settings and the progress listener are applied only in onInit, after the engine reports
	 * SUCCESS; if the field is still unset when that callback runs, a second engine is built for
	 * the same fixed package.
	 */
	public MBizTTSManager_old(Context objContext, double rate, int locale)
	{
		m_objContext = objContext;
		m_TTS_RATE = rate;
		m_TTS_Locale = locale;

		if (isEnableTTS() == true)
		{
			m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						if (m_objTextToSpeech == null)
							m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
								@Override
								public void onInit(int status) {
								}
							}, "com.google.android.tts");
						setOnTTSSetting();
						setOnTTSCallBack();
					}
				}
			}, "com.google.android.tts");

			// Builds one extra engine for each installed engine package, set to Korean and stored
			// by package name.
			List<TextToSpeech.EngineInfo> list = m_objTextToSpeech.getEngines();
			for(int i=0; i<list.size(); i++)
			{
				TextToSpeech.EngineInfo engineInfo = list.get(i);
				m_objTTS = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
					@Override
					public void onInit(int status) {

					}
				}, engineInfo.name);
				m_objTTS.setEngineByPackageName(engineInfo.name);
				m_objTTS.setLanguage(Locale.KOREAN);
				m_TTsMap.put(engineInfo.name, m_objTTS);
			}

		}
	}

	/**
	 * Same start-up as above, but the engine package is the caller's optName and no per-engine map
	 * is built.
	 */
	public MBizTTSManager_old(Context objContext, double rate, int locale, final String optName)
	{
		m_objContext = objContext;
		m_TTS_RATE = rate;
		m_TTS_Locale = locale;

		if (isEnableTTS() == true)
		{
			m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						if (m_objTextToSpeech == null)
							m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new OnInitListener() {
								@Override
								public void onInit(int status) {
								}
							}, optName);
						setOnTTSSetting();
						setOnTTSCallBack();
					}
				}
			}, optName);


		}
	}

	/**
	 * Volume is stored as the string "1" because the parameter map of this speak overload holds
	 * strings.
	 */
	private void setOnTTSSetting()
	{
		m_objTextToSpeech.setLanguage(Locale.KOREA);
		m_objTextToSpeech.setPitch(1.0f);

		parameters.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, m_TTS_VOLUME);
		parameters.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sampleutterance");
	}

	/**
	 * The listener is attached only on API 15 or later, the same level isEnableTTS checks.
	 */
	private void setOnTTSCallBack()
	{
		if (Integer.parseInt(Build.VERSION.SDK) >= 15) {
			m_objTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {

				}

				@Override
				public void onDone(String utteranceId) {
					// Remaining queued text is spoken next, so queued calls play back in arrival
					// order.
					if(m_TTS_Q != null && !m_TTS_Q.isEmpty())
					{
						startSpeechQueue(m_TTS_Q.poll());
						// The poll just taken was the last text, so the core is ended by the
						// queue-completed broadcast rather than by this callback.
						if(m_TTS_Q.isEmpty())
						{
							IntentFilter filter = new IntentFilter();
							filter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
							BroadcastReceiver receiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {
									// Only the head core gets AnimationEnd, and any others are
									// dropped.
									if(intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED) && m_TTSCore_Q != null && m_TTSCore_Q.size() > 0 && m_TTS_Q.size() == 0)
									{
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												m_TTSCore_Q.poll().AnimationEnd();
												m_TTSCore_Q.clear();
											}
										}, 0);
									}
								}
							};
							// A new receiver is registered every time the text queue empties; the
							// previous one is unregistered first, and the last one at shutdown.
							unregisterQueueReceiver();
							m_objQueueReceiver = receiver;
							m_objContext.registerReceiver(receiver, filter);
						}
						else if(m_TTSCore_Q != null)
						{
							// One core is dropped per text spoken, so the cores keep pace with the
							// texts. Example: texts t1 to t3 with cores A, B and C. The first
							// onDone polls t1 and drops A, and the second polls t2 and drops B.
							// The third polls t3, empties the queue and registers the receiver,
							// which later ends C.
							m_TTSCore_Q.poll();
						}
					}
					else
					{
						// With no queued text left, the speaking state is reset and the current
						// cores are ended.
						m_TTS_StrValue = "";
						m_bSpeaking = false;

						if (m_objTTSSoundCore != null){
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									// A core marked destroyed by stopSpeech is not ended, and its
									// flag is reset so the core can be used again.
									if(m_objTTSSoundCore.isDestroy() == false)
										m_objTTSSoundCore.AnimationEnd();
									m_objTTSSoundCore.setIsDestroy(false);
								}
							},0);
						}

						if (m_objSoundAnimationCore != null){
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									if(m_objSoundAnimationCore.isDestroy() == false)
										m_objSoundAnimationCore.AnimationEnd();
									m_objSoundAnimationCore.setIsDestroy(false);
								}
							},0);
						}
					}
				}

				@Override
				public void onError(String utteranceId) {
					// An error is treated as completion, so the queue keeps moving.
					onDone(utteranceId);
				}
			});
		}
	}

	public TextToSpeech getTextToSpeech() {
		return this.m_objTextToSpeech;
	}

	/**
	 * The match is a substring test on the language code, and any language not listed falls back
	 * to code 0.
	 */
	public void setLocale(Locale locale) {
		m_objTextToSpeech.setLanguage(locale);

		if (locale.getLanguage().contains("ko")) {
			m_TTS_Locale = 1;
		} else if (locale.getLanguage().contains("en")) {
			m_TTS_Locale = 0;
		}else if (locale.getLanguage().contains("ja")) {
			m_TTS_Locale = 3;
		}else if (locale.getLanguage().contains("zh")) {
			m_TTS_Locale = 4;
		} else {
			m_TTS_Locale = 0;
		}

	}

	/**
	 * Only ko and en are told apart, and any other value gets Korean; m_TTS_Locale is not changed.
	 */
	public void setLocaale(String locale) {

		if(m_objTextToSpeech == null)
			return;

		int result = 0;
			if (locale.contains("ko")) {
				 result = m_objTextToSpeech.setLanguage(Locale.KOREA);
			} else if (locale.contains("en")) {
				 result = m_objTextToSpeech.setLanguage(Locale.US);
			} else {
				result = m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
				// An unsupported language or one without data falls back to Korean.
				if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
					m_objTextToSpeech.setLanguage(Locale.KOREA);

	}

	/**
	 * Korean in the first ten characters wins. Otherwise locale code 0 or 2 gives English, 3
	 * Japanese and 4 Chinese, and any other code leaves the language as it is. A text whose first
	 * Korean character is the twelfth is not treated as Korean.
	 */
	public void LocaleCheck(String arg_StrValue)
	{
		if(StringLib.isEmpty(arg_StrValue))
			return;
		boolean bContainKor = false;
		int cnt = 0;
		int len = arg_StrValue.length();

		// only the first 10 characters are checked for Korean text
		if(len>10)
			len = 10;
		while(cnt<len)
		{
			if(StringLib.isKorean(arg_StrValue.charAt(cnt)))
			{
				bContainKor = true;
				break;
			}
			cnt++;
		}

		if(bContainKor)
		{
			setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
		}
		else if (m_TTS_Locale == 0 || m_TTS_Locale == 2)
		{
			setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
		}else if(m_TTS_Locale == 3){
			setSpeechLocale(Locale.JAPAN, m_TTS_RATE);
		}else if(m_TTS_Locale == 4){
			setSpeechLocale(Locale.CHINA, m_TTS_RATE);
		}

	}


	/**
	 * When the engine is missing or busy, the text and its core are queued together and nothing is
	 * spoken now.
	 */
	public void startSpeech2(String arg_StrValue, SoundTTSAnimationCore arg_objTTSSoundCore) {
		if (isEnableTTS() == true)
		{
			if (m_objTextToSpeech == null || m_bSpeaking)
			{
				if(m_TTS_Q == null && m_TTSCore_Q == null)
				{
					m_TTS_Q = new LinkedList<>();
					m_TTSCore_Q = new LinkedList<>();

				}
				m_TTS_Q.offer(arg_StrValue);
				m_TTSCore_Q.offer(arg_objTTSSoundCore);
				return;
			}
			m_bSpeaking = true;
			LocaleCheck(arg_StrValue);

			m_TTS_StrValue = arg_StrValue;
			m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
			m_objTTSSoundCore = arg_objTTSSoundCore;
		}
	}

	/**
	 * When busy, this overload queues only the text and leaves m_TTSCore_Q unchanged.
	 */
	public void startSpeech2(String arg_StrValue, AnimationBaseCore arg_objTTSSoundCore) {
		if (isEnableTTS() == true)
		{
			if (m_objTextToSpeech == null || m_bSpeaking)
			{
				if(m_TTS_Q == null && m_TTSCore_Q == null)
				{
					m_TTS_Q = new LinkedList<>();
					m_TTSCore_Q = new LinkedList<>();

				}
				m_TTS_Q.offer(arg_StrValue);
				return;
			}
			m_bSpeaking = true;
			LocaleCheck(arg_StrValue);

			m_TTS_StrValue = arg_StrValue;
			// A core that is not a SoundTTSAnimationCore is not kept, so onDone ends nothing for
			// it.
			m_objTTSSoundCore = (arg_objTTSSoundCore instanceof SoundTTSAnimationCore) ? (SoundTTSAnimationCore)arg_objTTSSoundCore : null;
			m_objSoundAnimationCore = null;
			m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
		}
	}


	public void startSpeech(String arg_StrValue, AnimationBaseCore arg_objTTSSoundCore) {
		if (isEnableTTS() == true)
		{
			Log.e("////////startSpeech", m_objTextToSpeech + "  " + m_objTextToSpeech.isSpeaking() + "  " + m_bSpeaking);

			if (m_objTextToSpeech == null || m_bSpeaking)
			{
				if(m_TTS_Q == null)
				{
					m_TTS_Q = new LinkedList<>();
				}
				m_TTS_Q.offer(arg_StrValue);
				return;
			}

			// onDone ends the core kept here, so a core of another kind must not leave an earlier one
			m_objTTSSoundCore = (arg_objTTSSoundCore instanceof SoundTTSAnimationCore) ? (SoundTTSAnimationCore)arg_objTTSSoundCore : null;
			m_objSoundAnimationCore = null;
			m_TTS_StrValue = arg_StrValue;

			int res = m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
			if(res == TextToSpeech.ERROR)
			{
				Intent intent = new Intent();
				intent.setAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
			}
		}
	}

	/**
	 * Calling again with the current core while busy stops speech and drops the pending text, so
	 * the same core acts as a stop switch.
	 */
	public void startSpeech(String arg_StrValue, SoundTTSAnimationCore arg_objTTSSoundCore) {
		if (isEnableTTS() == true)
		{
			Log.e("////////startSpeech", m_objTextToSpeech + "  " + m_objTextToSpeech.isSpeaking() + "  " + m_bSpeaking);

			if (m_objTextToSpeech == null || m_bSpeaking)
			{
				if (m_objTTSSoundCore != null && m_objTTSSoundCore == arg_objTTSSoundCore){
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if(m_TTS_Q != null)
						m_TTS_Q = null;
					return;
				}

				// While busy, the first core to arrive becomes current if none is set, and its
				// text is queued.
				if(m_objTTSSoundCore == null)
					m_objTTSSoundCore = arg_objTTSSoundCore;

				if(m_TTS_Q == null)
				{
					m_TTS_Q = new LinkedList<>();
				}
				m_TTS_Q.offer(arg_StrValue);
				return;
			}
			m_bSpeaking = true;
			m_objTTSSoundCore = arg_objTTSSoundCore;
			m_TTS_StrValue = arg_StrValue;

			m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
		}
	}

	/**
	 * Besides m_bSpeaking, this overload also asks the engine whether it is speaking before
	 * treating it as busy.
	 */
	public void startSpeech(String arg_StrValue, SoundAnimationCore arg_objSoundAnimationCore) {
		if (isEnableTTS() == true)
		{
			if (m_objTextToSpeech == null || (m_objTextToSpeech.isSpeaking() == true) || m_bSpeaking)
			{
				if (m_objSoundAnimationCore != null && m_objSoundAnimationCore == arg_objSoundAnimationCore){
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if(m_TTS_Q != null)
						m_TTS_Q = null;
					return;
				}
				if(m_objSoundAnimationCore == null)
					m_objSoundAnimationCore = arg_objSoundAnimationCore;
				if(m_TTS_Q == null)
				{
					m_TTS_Q = new LinkedList<>();
				}
				m_TTS_Q.offer(arg_StrValue);
				return;
			}
			// Only locale code 0 picks the voice from the first character (Korean or a digit gives
			// Korean); an empty string gets English.
			if(m_TTS_Locale == 0) {
				m_bSpeaking = true;

				m_objSoundAnimationCore = arg_objSoundAnimationCore;
				m_objTTSSoundCore = null;
				if (!arg_StrValue.isEmpty() && (StringLib.isKorean(arg_StrValue.charAt(0)) || StringLib.isNumber(arg_StrValue.substring(0, 1)))) {
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				} else {
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				}
			}
			m_TTS_StrValue = arg_StrValue;

			m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
		}
	}


	/**
	 * Reached from onDone for queued text. Under code 0, a first character that is Korean gives
	 * Korean, a digit defers to LocaleCheck, and anything else gives English. Other codes keep the
	 * current language, and the current cores are left unchanged.
	 */
	public void startSpeechQueue(String arg_StrValue) {
		if (isEnableTTS() == true)
		{
			if(m_TTS_Locale == 0) {
				m_bSpeaking = true;
				if (!arg_StrValue.isEmpty() && StringLib.isKorean(arg_StrValue.charAt(0))) {
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				} else if (!arg_StrValue.isEmpty() && StringLib.isNumber(arg_StrValue.substring(0, 1))) {
					LocaleCheck(arg_StrValue);
				} else {
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				}
			}
			m_TTS_StrValue = arg_StrValue;
			m_objTextToSpeech.speak(arg_StrValue, TextToSpeech.QUEUE_FLUSH, parameters);
		}
	}

	/**
	 * Reads the TTS_SET flag from the MbizInfo preferences, which is false when it was never
	 * stored.
	 */
	public boolean getTTS()
	{
		SharedPreferences sharedPreferences = m_objContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("TTS_SET", false);
	}
	/**
	 * The core queue is cleared only when a text queue exists; the current cores are marked
	 * destroyed so the end branch skips their AnimationEnd.
	 */
	public void stopSpeech() {
		if(m_TTS_Q != null)
		{
			m_TTS_Q.clear();
			if(m_TTSCore_Q != null)
				m_TTSCore_Q.clear();
		}
		if(m_objTTSSoundCore != null)
			m_objTTSSoundCore.setIsDestroy(true);
		if(m_objSoundAnimationCore != null)
			m_objSoundAnimationCore.setIsDestroy(true);
		// Where stopping the engine still fires onDone, the now-empty queue leads to the end
		// branch, which skips AnimationEnd for destroyed cores; current platforms report a stop
		// through onStop instead, so m_bSpeaking is cleared here.
		m_objTextToSpeech.stop();
		m_bSpeaking = false;
	}

	/**
	 * Both branches record the locale in the shared RECSETTING.TTS_LANGUAGE and apply it, so later
	 * reads of that field see the last language chosen here.
	 */
	public void setSpeechLocale(Locale locale, double rate) {
		if (!RECSETTING.TTS_LANGUAGE.equals(locale)) {
			RECSETTING.TTS_LANGUAGE = locale;
			m_objTextToSpeech.setLanguage(locale);
		}else{
			RECSETTING.TTS_LANGUAGE = locale;
			m_objTextToSpeech.setLanguage(locale);
		}
	}

	/**
	 * Performs the same steps as setSpeechLocale.
	 */
	public void setSpeechLocale2(Locale locale, double rate) {
		if (!RECSETTING.TTS_LANGUAGE.equals(locale)) {
			RECSETTING.TTS_LANGUAGE = locale;
			m_objTextToSpeech.setLanguage(locale);
		}else{
			RECSETTING.TTS_LANGUAGE = locale;
			m_objTextToSpeech.setLanguage(locale);
		}
	}

	/**
	 * The rate takes effect on the engine at once and is stored for the rate argument of later
	 * locale changes.
	 */
	public void setting(double rate) {
		if (isEnableTTS() == true)
		{
			m_TTS_RATE = rate;
			m_objTextToSpeech.setSpeechRate((float)m_TTS_RATE);
		}
	}

	/**
	 * Code 0 reapplies the last recorded language. Codes 1 and 2 force Korean or English. Any
	 * other code is only stored, for LocaleCheck to use later (3 and 4).
	 */
	public void localsetting(int arg_locale) {
		if (isEnableTTS() == false)
			return;

		m_TTS_Locale = arg_locale;

		switch(m_TTS_Locale)
		{
			case 0:
				m_objTextToSpeech.setLanguage(RECSETTING.TTS_LANGUAGE);
				break;
			case 1:
				setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				break;
			case 2:
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				break;
			default:
				break;
		}
	}

	/**
	 * Build.VERSION.SDK is a string, so it is parsed before the API level comparison.
	 */
	public boolean isEnableTTS() {
		if (Integer.parseInt(Build.VERSION.SDK) < 15) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Every locale known to the runtime is tested, but only those the engine reports as
	 * LANG_COUNTRY_AVAILABLE and whose key is one of the five listed are kept.
	 */
	public List<Locale> getTTSLanguageList(String optName)
	{
		TextToSpeech textToSpeech = GetTTSEngineByName(optName);
		Locale[] allAvailableLocale = Locale.getAvailableLocales();
		List<Locale> supportedLocales = new ArrayList<>();
		for (Locale localeObj : allAvailableLocale) {
			try {
				int langAva = textToSpeech.isLanguageAvailable(localeObj);
				// The key is language_country plus the display variant, e.g. "ko_KR" or "en_US";
				// Chinese locales with a variant also get "_" and the raw variant appended.
				String lang = localeObj.getLanguage() + "_" + localeObj.getCountry() + localeObj.getDisplayVariant();

				if(lang.contains("zh_") && !localeObj.getVariant().isEmpty()) {
					textToSpeech.isLanguageAvailable(localeObj);
					lang +=  "_" + localeObj.getVariant();
					Log.e("asdfasdfasdfasf", "asdfasdfasdf");
				}
				if(langAva == TextToSpeech.LANG_COUNTRY_AVAILABLE && (lang.equals("ko_KR") || lang.equals("en_US") || lang.equals("ja_JP") || lang.equals("zh_CN") || lang.equals("zh_HANS_CN")))
					supportedLocales.add(localeObj);
			}
			catch (Exception ex) {
				Log.e("isLanguageAvailable error", ex.toString());
			}
		}
		return supportedLocales;
	}

	/**
	 * Falls back to the main engine when the name is not in the map, which includes every name on
	 * an instance built with the engine-name constructor.
	 */
	public TextToSpeech GetTTSEngineByName(String optName)
	{
		TextToSpeech textToSpeech = null;
		if(true == m_TTsMap.containsKey(optName))
			textToSpeech = m_TTsMap.get(optName);
		else
			textToSpeech = m_objTextToSpeech;
		return textToSpeech;
	}

	public void setPitch(float fPitch)
	{
		if(null != m_objTextToSpeech)
			m_objTextToSpeech.setPitch(fPitch);
	}

	/**
	 * Returns the map field itself, so changes by the caller affect lookups here.
	 */
	public   HashMap<String, TextToSpeech>   get_ttsMap()
	{
		return m_TTsMap;
	}

	/**
	 * Replaces the map reference used by GetTTSEngineByName.
	 */
	public void set_ttsMap(    HashMap<String, TextToSpeech>   map)
	{
		m_TTsMap = map;
	}

	/**
	 * Returns the manager map field itself.
	 */
	public   HashMap<String, MBizTTSManager_old>   get_ttsMap2()
	{
		return m_TTsManagerMap;
	}

	public void set_ttsMap2(    HashMap<String, MBizTTSManager_old>   map)
	{
		m_TTsManagerMap = map;
	}
	/**
	 * The field is cleared after unregistering, so a second call does nothing.
	 */
	private void unregisterQueueReceiver()
	{
		if(null != m_objQueueReceiver)
		{
			m_objContext.unregisterReceiver(m_objQueueReceiver);
			m_objQueueReceiver = null;
		}
	}

	/**
	 * The receiver is unregistered before the engines shut down; each engine is shut down only if
	 * it was created.
	 */
	public void ttsEngineShutdown()
	{
		unregisterQueueReceiver();
		if(null != m_objTextToSpeech)
			m_objTextToSpeech.shutdown();
		if(null != m_objTTS)
			m_objTTS.shutdown();
	}

}
