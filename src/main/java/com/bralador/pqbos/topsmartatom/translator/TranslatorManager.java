/*
 * Runs a repeating speech-recognition loop on the platform SpeechRecognizer and turns what it
 * hears into script events, optional cloud translations, and spoken or Bluetooth output.
 * Recognizer callbacks and the decibel, limit and no-speech timers feed messages into mHandler.
 * The handler updates the level indicator atoms and the recognized-text atom, and on a final
 * result fires a script event and, when isAutoTranslate is set, passes the text to
 * translationResquset. A translation result is written to the translated-text atom and then either
 * spoken through MBizTTSManager, whose done message fires the event, or forwarded as a Bluetooth
 * SPP write event. The music stream volume is shared state: startRecognition mutes it, and
 * mStreamVolume keeps the last nonzero level, which stop, pause and TTS playback put back.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TranslatorManager
{
  // /////////////////////////////////////////////////
  // TTs Member
  // /////////////////////////////////////////////////

  private MBizTTSManager mTtsManager;
  // /////////////////////////////////////////////////
  // Blue ToothManager Member
  // /////////////////////////////////////////////////

  private BlueToothManager mBlueToothManager;

  // /////////////////////////////////////////////////
  // Audio Member
  // /////////////////////////////////////////////////  
  private AudioManager mAudioManager;
  /**
   * Proper-variable names that getIndicatorAtom compares with each atom's attribute to find the
   * two decibel indicators and the two text inputs; the values must match the document's names
   * exactly.
   */
  private static final String DECIBEL_TOP = "decibel_top";
  private static final String DECIBEL_BOTTOM = "decibel_bottom";
  private static final String INPUTATOM_STT = "송신_이전";
  private static final String INPUTATOM_TRANS = "수신_이전";
  /**
   * Language codes sent to the recognizer and the translation request; configDataSettings replaces
   * them, and translationResquset maps "zh" and "hk" to regional forms only for translation.
   */
  private String mTranslationSource = "ko";
  private String mTranslationTarget = "en";
  /**
   * Milliseconds without a new partial result before timerLimitProc finalizes the pending text;
   * configDataSettings sets it.
   */
  private int mLimitTime = 1000;
  private boolean isReviewCheak = true;
  private boolean isAutoTranslate = false;
  private DecorImageofAtom mHighAtom;
  private DecorImageofAtom mLowAtom;
  private EditofAtom mSTTAtom;
  private EditofAtom mTransAtom;
  /**
   * Latest recognized text, partial or final; the finalizing paths consume it and reset it to
   * empty, and timerLimitProc acts only when it is non-empty.
   */
  private String mLastRecognizeText = "";
  /**
   * Epoch milliseconds recorded by handler message 14; when positive, sendSttFoomEnd reports the
   * elapsed time from it and then clears it to zero.
   */
  private Long mStartStreamingTime = 0L;
  private Vector<Integer> mHighColorVector;
  private Vector<Integer> mLowColorVector;
  /**
   * Translated text and source length kept while TTS plays, so the MSG_SPEECH_DONE branch can fire
   * the translation event once speech ends.
   */
  private String mTranslationText = "";
  private int mTranslationSize;
  /**
   * m_bEnableStreaming gates the constructor's audio setup and the public start, stop, pause,
   * resume and TTS-stage methods behind a false check. mBoolVoiceRecoAuto means the loop restarts
   * itself after TTS or on resume. mBoolVoiceRecoEnable decides whether a final recognizer result
   * is forwarded as message 12.
   */
  private boolean m_bEnableStreaming = false;
  private boolean mBoolVoiceRecoAuto = false;
  private boolean mBoolVoiceRecoEnable = true;
  /**
   * Last nonzero music-stream volume, put back whenever listening stops or TTS starts; the
   * constructor falls back to 8 if the stream reads 0.
   */
  private int mStreamVolume = 8;
  private boolean isStreaming;
  private boolean isSynchronized;
  private boolean isSppConnected;
  /**
   * Limit timer from startLimitTimer; at most one exists, because every start is preceded by
   * cancelLimitTimer, which nulls it.
   */
  private Timer m_objTimer = null;
  /**
   * Created in a field initializer, so it runs before the constructor body and binds to the looper
   * of the thread that constructs the manager. Recognizer callbacks and timerLimitProc post here,
   * and the TTS and Bluetooth managers receive it in the constructor.
   */
  private Handler mHandler = new Handler(new Handler.Callback()

  {
    public boolean handleMessage(Message msg)
    {
      boolean bReturn = false;
      switch (msg.what)
      {
        // partial recognition result
        case 0:
        {
          responseStreamingData(msg.obj);
        }
          break;
        // decibel level rise / down
        case 10:
        // Message 10 drives the high indicator with levels 0 to 5 and message 11 drives the low
        // one with levels 0 to 1; eventDecibelColor picks them, so 7 dB arrives as 10 with level
        // 4.
        case 11:
        {
          if (msg.obj instanceof Integer)
          {
            changeDecidelLevel(msg.what, (int) msg.obj);
          }
        }
          break;
        // final recognition result
        case 12:
        {
          // Sent by onResults only while mBoolVoiceRecoEnable is true.
          responseFinalData(msg.obj);
        }
          break;
        // recognition stopped by the limit timer
        case 13:
        {
          // Carries no payload, so the stored mLastRecognizeText is used as the final text.
          responseFinalData();
        }
          break;
        case 14:
        {
          if (msg.obj instanceof Long)
          {
            // Only records a start time for sendSttFoomEnd; payloads that are not a Long are
            // ignored.
            mStartStreamingTime = (Long) msg.obj;
          }
        }
          break;
        // TTS play start
        case MBizTTSManager.MSG_SPEECH_START:
        {
          setTtsStage(true);
        }
          break;
        // TTS play end
        case MBizTTSManager.MSG_SPEECH_DONE:
        {
          setTtsStage(false);
          // Fires the translation event only now that speech has finished, using the text and
          // length saved in translationResult.
          lightDocEndInputEvent(EV_STT_TRANS, mTranslationText, mTranslationSize + "");
        }
          break;

        default:
          break;
      }
      return bReturn;
    }
  });

  /**
   * Needs lightJdoc to supply an activity context. The TTS and Bluetooth managers share mHandler.
   * With m_bEnableStreaming false, the audio manager, volume observer and recognizer are set up
   * before the indicator atoms are looked up.
   */
  public TranslatorManager(LightJDoc lightJdoc)
  {
    mLightJDoc = lightJdoc;
    mTtsManager = new MBizTTSManager(mLightJDoc.getActivityCtx(), mHandler);
    mBlueToothManager = new BlueToothManager(mLightJDoc.getActivityCtx(), mHandler);
    if (false == m_bEnableStreaming)
    {
      mAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(Context.AUDIO_SERVICE);
      mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      // A stream at 0 would leave nothing to restore later, so 8 is used as the fallback level.
      if (0 == mStreamVolume)
      {
        mStreamVolume = 8;
      }
      
      AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener changeListener = new AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener()
      {
        @Override
        public void onAudioStreamVolumeChanged(int streamType, int streamVolume)
        {
          if (AudioManager.STREAM_MUSIC == streamType)
          {
            // Zero is ignored so that the mute applied by startRecognition never overwrites the
            // level to restore.
            if (0 != streamVolume)
            {
              mStreamVolume = streamVolume;
            }
          }
        }
      };

      m_volumeObserver = new AudioStreamVolumeObserver(mLightJDoc.getActivityCtx());
      m_volumeObserver.start(AudioManager.STREAM_MUSIC, changeListener);
      
      
      initSpeechRecognizer();
    }
    getIndicatorAtom();
  }

  /**
   * Scans the document's atoms for the two decibel indicator images and the two input edits, keyed
   * by attribute proper var. An atom with a matching name but the wrong type is skipped, and a
   * later duplicate replaces an earlier one. The colour tables are rebuilt on every call.
   */
  private void getIndicatorAtom()
  {

    // The scan is skipped if either indicator is already set.
    if (mHighAtom == null && mLowAtom == null)
    {
      List<Atom> atoms = mLightJDoc.getAtomByOrder();
      for (Atom atom : atoms)
      {
        if (atom != null)
        {
          if (atom.getAttrib().getProperVar().equals(DECIBEL_TOP))
          {

            if (atom instanceof DecorImage)
            {
              mHighAtom = ((DecorImage) atom).getDecorImageofAtom();
            }
          }
          else if (atom.getAttrib().getProperVar().equals(DECIBEL_BOTTOM))
          {

            if (atom instanceof DecorImage)
            {
              mLowAtom = ((DecorImage) atom).getDecorImageofAtom();
            }
          }
          else if (atom.getAttrib().getProperVar().equals(INPUTATOM_STT))
          {

            if (atom instanceof Input)
            {
              mSTTAtom = ((Input) atom).getEditAtom();
            }
          }
          else if (atom.getAttrib().getProperVar().equals(INPUTATOM_TRANS))
          {

            if (atom instanceof Input)
            {
              mTransAtom = ((Input) atom).getEditAtom();
            }
          }
        }
      }
    }

    initColorMap();

  }

  /**
   * Turns auto mode on, so recognition restarts itself after TTS and on resumeStartStreaming, then
   * starts listening.
   */
  public void speechRecordingStart()
  {
    if (false == m_bEnableStreaming)
    {
      mBoolVoiceRecoAuto = true;
      mBoolVoiceRecoEnable = true;

      startRecognition();
    }
  }

  /**
   * Puts back the music volume muted by startRecognition before clearing both flags and stopping
   * the recognizer.
   */
  public void speechRecordingStop()
  {
    if (false == m_bEnableStreaming)
    {
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
      mBoolVoiceRecoAuto = false;
      mBoolVoiceRecoEnable = false;

      stopRecognition();
    }

  }

  /**
   * Restarts listening only if auto mode is on. The current volume is saved first unless it reads
   * 0, as it does while muted.
   */
  public void resumeStartStreaming()
  {
    if (false == m_bEnableStreaming)
    {
      if (true == mBoolVoiceRecoAuto)
      {
        int nVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (0 != nVolume)
        {
          mStreamVolume = nVolume;
        }
        
        mBoolVoiceRecoEnable = true;
        startRecognition();
      }
    }

  }

  /**
   * Unlike speechRecordingStop, this keeps mBoolVoiceRecoAuto, so resumeStartStreaming can pick up
   * again.
   */
  public void pauseStopStreaming()
  {

    if (false == m_bEnableStreaming)
    {
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
      mBoolVoiceRecoEnable = false;

      stopRecognition();
    }
  }

  /**
   * Treats the pending partial text as final, with the same steps as the no-argument
   * responseFinalData; nothing happens when no text is pending.
   */
  public void startRecordDataRead()
  {
    if (mLastRecognizeText != null && mLastRecognizeText.length() != 0)
    {
      setTranslaTorStage(true);
      sendSttFoomEnd(mLastRecognizeText);
      if (isAutoTranslate)
      {
        translationResquset(mLastRecognizeText);
      }
      mLastRecognizeText = "";
    }
  }

  /**
   * The cloud translation runs in the background and its result is shown when it returns, so the
   * calling (looper) thread is not held meanwhile.
   */
  public void translationResquset(final String szData)
  {
    Log.w("Stream", "번역 메소드 시작.");
    // Empty result used when there is no input or no source language; in that case
    // translationResult runs at once with it.
    String szTranslationText = "";
    if (!StringLib.isEmpty(szData))
    {
      TranslationData textData = new TranslationData();
      textData.setText(szData);

      String source = mTranslationSource;
      String target = mTranslationTarget;

      // The request uses region-qualified Chinese codes: "zh" becomes "zh-CN" and "hk" becomes
      // "zh-TW", while other codes pass through, so "en" stays "en".
      if (source.equals("zh"))
      {
        source = "zh-CN";
      }
      else if (source.equals("hk"))
      {
        source = "zh-TW";
      }

      if (target.equals("zh"))
      {
        target = "zh-CN";
      }
      else if (target.equals("hk"))
      {
        target = "zh-TW";
      }

      textData.setSource(source);
      textData.setTarget(target);

      // Tests the unmapped source field; an empty source skips the request.
      if (!mTranslationSource.equals(""))
      {

        new TranslationCloudFree()
        {
          @Override
          protected void onPostExecute(String szResult)
          {
            // The original input is passed along so translationResult can report its length.
            translationResult(szData, szResult);
          }
        }.execute(textData);
        // Returns so the fallback call below does not also run; the result arrives later through
        // onPostExecute.
        return;
      }
    }
    translationResult(szData, szTranslationText);
  }

  /**
   * Shows and delivers a translation result. The marker string "TranslationText_Error" skips
   * everything except speechMicOn.
   */
  private void translationResult(String szData, String szTranslationText)
  {
    if (!szTranslationText.equals("TranslationText_Error"))

    {
      if (null != mTransAtom)
      {
        mTransAtom.setText(szTranslationText);
      }

      // Without a Bluetooth SPP link the text is spoken; with one it is written out over SPP
      // instead and the event fires at once.
      if (false == isSppConnected())
      {
        if (null != mTtsManager)
        {
          // Raising the TTS stage first stops final results being forwarded and restores the music
          // volume before playback.
          setTtsStage(true);
          // A return of 0 means playback started, so the event waits for MSG_SPEECH_DONE and the
          // text and length are kept. Any other value undoes the stage, which restarts listening
          // in auto mode, and fires the event now.
          if (0 == mTtsManager.playTranslatorTextToSpeech(szTranslationText))
          {
            mTranslationText = szTranslationText;
            mTranslationSize = szData.length();
          }
          else
          {
            setTtsStage(false);
            lightDocEndInputEvent(EV_STT_TRANS, szTranslationText, szData.length() + "");
          }
        }
      }
      else
      {
        lightDocEndInputEvent(EV_STT_TRANS, szTranslationText, szData.length() + "");
        // The SPP write goes through the document's event listener, with the text wrapped as a
        // one-element CVariantX array.
        mLightJDoc.getEventListener().LightDocEventOccured(
            new LightDocEvent(this, LightDocEventType.BLUETOOTH_SPP_DATA_WRITE, getVarianData(szTranslationText)));
      }
      speechMicOn();
    }

    else
    {
      speechMicOn();
    }

  }

  /**
   * Copies language, TTS and limit settings from the server data; only the exact review value "1"
   * sets isReviewCheak. The TTS manager receives the target language as both its target and its
   * speech language.
   */
  public void configDataSettings(TranslatorServer data)
  {
    mTranslationSource = data.getSource();
    mTranslationTarget = data.getTarget();
    mTtsNegative = data.getTtsNegative();
    mTtsSpeed = data.getTtsSpeed();
    mVolumeLevel = data.getVolumeLevel();
    isReviewCheak = data.getReivewCheak().equals("1");
    mLimitTime = data.getLimitTime();

    if (null != mTtsManager)
    {
      mTtsManager.setTargetLanguage(mTranslationTarget);
      mTtsManager.setTtsLanguage(mTranslationTarget);
    }
  }

  private final static String EV_STT_TRANS = "번역정보";

  private final static String EV_STT_INFO = "음성정보";

  /**
   * Runs script action 96 on the document with the tag and data, and returns what
   * executeScriptAction returns.
   */
  public int lightDocEndInputEvent(String szTagID, String szData)
  {
    String[] aData = new String[2];
    aData[0] = szTagID;
    aData[1] = szData;

    return mLightJDoc.executeScriptAction(-1, 96, aData, false);
  }

  /**
   * Same action with a third element, which callers fill with the source-text length or the
   * elapsed-time string.
   */
  public int lightDocEndInputEvent(String szTagID, String szData, String length)
  {
    String[] aData = new String[3];
    aData[0] = szTagID;
    aData[1] = szData;
    aData[2] = length;

    return mLightJDoc.executeScriptAction(-1, 96, aData, false);
  }

  @SuppressWarnings({ "static-access" })
  private void responseStreamingData(Object obj)
  {
    // Shows a partial result in the recognized-text atom and keeps it as the pending text; empty
    // or non-string payloads change nothing.
    if (obj instanceof String)
    {
      String szData = (String) obj;
      if (null != szData && 0 != szData.length())
      {
        if (null != mSTTAtom)
        {
          mSTTAtom.setText(szData);
        }
        mLastRecognizeText = szData;
      }
    }
  }

  /**
   * Finalizes the pending text after the limit timer has stopped recognition. It reports the text,
   * translates it when isAutoTranslate is set, and clears it so it is not reported twice.
   */
  @SuppressWarnings("static-access")
  private void responseFinalData()
  {

    if (mLastRecognizeText != null && mLastRecognizeText.length() != 0)
    {
      setTranslaTorStage(true);
      Log.w("Stream", "STT 화면 출력");
      sendSttFoomEnd(mLastRecognizeText);
      if (isAutoTranslate)
      {
        translationResquset(mLastRecognizeText);
      }
      mLastRecognizeText = "";
    }
  }

  /**
   * Finalizes a result delivered by the recognizer; the pending partial text is cleared too,
   * because this payload supersedes it.
   */
  private void responseFinalData(Object obj)
  {
    if (obj instanceof String)
    {
      String szData = (String) obj;
      if (null != szData && 0 != szData.length())
      {
        setTranslaTorStage(true);
        sendSttFoomEnd(szData);
        if (isAutoTranslate)
        {
          translationResquset(szData);
        }

        mLastRecognizeText = "";
      }
    }
  }

  /**
   * Colours one indicator by level and resets the other to its first colour. Levels are clamped to
   * the table: for type 10, level 9 becomes 5 and -3 becomes 0. Any other type uses the two-entry
   * low table, so level 4 there becomes 1.
   */
  private void changeDecidelLevel(int type, int level)
  {

    if (type == 10)
    {
      if (level >= mHighColorVector.size())
      {
        level = mHighColorVector.size() - 1;
      }
      else
      {
        if (level <= 0)
        {
          level = 0;
        }
      }

      if (mHighAtom != null)
      {
        mHighAtom.setIndecitorBackgroundColor(mHighColorVector.get(level));
      }

      if (mLowAtom != null)
      {
        mLowAtom.setIndecitorBackgroundColor(mLowColorVector.get(0));
      }
    }
    else
    {
      if (level >= mLowColorVector.size())
      {
        level = mLowColorVector.size() - 1;
      }
      else
      {
        if (level <= 0)
        {
          level = 0;
        }
      }

      if (mLowAtom != null)
      {
        mLowAtom.setIndecitorBackgroundColor(mLowColorVector.get(level));
      }
      if (mHighAtom != null)
      {
        mHighAtom.setIndecitorBackgroundColor(mHighColorVector.get(0));
      }
    }
  }

  /**
   * Six colours for the high indicator, one per level 0 to 5, and two for the low one;
   * changeDecidelLevel indexes these directly.
   */
  private void initColorMap()
  {

    mHighColorVector = new Vector<Integer>();
    // setSize fills the vector with nulls so the set calls below can use fixed indexes.
    mHighColorVector.setSize(6);

    mHighColorVector.set(0, getColor(175, 238, 238));
    mHighColorVector.set(1, getColor(255, 160, 122));
    mHighColorVector.set(2, getColor(240, 128, 128));
    mHighColorVector.set(3, getColor(255, 69, 0));
    mHighColorVector.set(4, getColor(255, 30, 30));
    mHighColorVector.set(5, getColor(178, 34, 34));

    mLowColorVector = new Vector<Integer>();
    mLowColorVector.setSize(2);

    mLowColorVector.set(0, getColor(0, 191, 255));
    mLowColorVector.set(1, getColor(135, 206, 235));
  }

  private int getColor(int red, int green, int blue)
  {

    return Color.rgb(red, green, blue);
  }

  private boolean isSppConnected()
  {
    return isSppConnected;
  }

  public void setSppConnected(boolean isSppConnected)
  {
    this.isSppConnected = isSppConnected;
  }

  /**
   * Wraps the text as the single argument of the SPP write event.
   */
  private CVariantX[] getVarianData(String text)
  {
    CVariantX[] aData = new CVariantX[1];
    aData[0] = new CVariantX(text);
    return aData;
  }

  private void speechMicOn()
  {
  }

  /**
   * With true, it blocks forwarding of final results and sets the music stream back to the saved
   * level; the current level is saved first only if it is nonzero, so 0 while muted keeps the old
   * value, such as 8. With false, it allows forwarding again and restarts listening in auto mode.
   */
  public void setTtsStage(boolean check)
  {
    if (false == m_bEnableStreaming)
    {
      mBoolVoiceRecoEnable = !check;
      if (check)
      {
        int nVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (0 != nVolume)
        {
          mStreamVolume = nVolume;
        }
        
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
      }
      else
      {
        if (mBoolVoiceRecoAuto)
        {
          startRecognition();
        }
      }
    }
  }

  public void setTranslaTorStage(boolean check)
  {
  }

  /**
   * Releases only the TTS manager; destroyRecognition releases the recognizer separately.
   */
  public void stopAppDestroy()
  {
    if (null != mTtsManager)
    {
      mTtsManager.stopAppDestroy();
    }
  }

  /**
   * Sends the recognized-text event, adding the time since mStartStreamingTime when one was
   * recorded. The elapsed milliseconds are formatted as a date with pattern ss.SSS, so 2345 ms
   * gives "02.345". Minutes are dropped, so 61500 ms gives "01.500".
   */
  private void sendSttFoomEnd(String szData)
  {
    if (mStartStreamingTime > 0)
    {
      Date resultTime = new Date(System.currentTimeMillis() - mStartStreamingTime);
      SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("ss.SSS");
      String szTimer = simpleDateFormatTime.format(resultTime);
      lightDocEndInputEvent(EV_STT_INFO, szData, szTimer);
      // Cleared so that the next result without a new start time uses the two-element event.
      mStartStreamingTime = 0L;
    }
    else
    {
      lightDocEndInputEvent(EV_STT_INFO, szData);
    }
  }

  private LightJDoc mLightJDoc;

  /**
   * Creates the recognizer from the document context; it must exist before startRecognition or
   * stopRecognition is called.
   */
  public void initSpeechRecognizer()
  {
    mRecognizer = SpeechRecognizer.createSpeechRecognizer(mLightJDoc.getContext());
  }

  public void startRecognition()
  {
    // Mutes the music stream for the whole listening phase; the stop, pause and TTS paths put
    // mStreamVolume back.
    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

    try
    {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mLightJDoc.getActivityCtx().getPackageName());
      // Recognition uses the source code as stored, without the zh/hk mapping used for
      // translation.
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mTranslationSource);
      // Partial results drive the live text and the limit timer.
      intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

      mRecognizer.setRecognitionListener(mClsRecoListener);
      mRecognizer.startListening(intent);

    }
    catch (Exception ex)
    {

      // A failure to start is only logged; nothing retries here.
      Log.e("startRecognition", ex.getMessage());

    }

  }

  /**
   * Cancels the no-speech countdown if it is running, then stops and cancels the current listening
   * session.
   */
  public void stopRecognition()
  {
    if (mIsCountDownOn)
    {
      mIsCountDownOn = false;
      noSpeechCountDown.cancel();
    }
    mRecognizer.stopListening();
    mRecognizer.cancel();
  }

  public void destroyRecognition()
  {
    mRecognizer.destroy();
  }

  /**
   * The countdown lasts 5000 ms and its tick interval equals that length, so onFinish does the
   * only work.
   */
  private static final int MILLISINFUTURE = 5 * 1000;
  private static final int COUNT_DOWN_INTERVAL = 5000;
  private SpeechRecognizer mRecognizer;
  private AudioStreamVolumeObserver m_volumeObserver;
  /**
   * Tracks whether noSpeechCountDown is running, so cancel is called only on a started countdown.
   */
  private volatile boolean mIsCountDownOn;
  /**
   * Recognizer callbacks: RMS levels become indicator messages, final and partial results are sent
   * to mHandler, and errors and the countdown decide when listening restarts.
   */
  private RecognitionListener mClsRecoListener = new RecognitionListener()
  {

    @Override
    public void onRmsChanged(float rmsdB)
    {
      // The cast truncates toward zero, so -1.9 dB counts as -1 and lands in level 0 of the high
      // indicator.
      eventDecibelColor((int) (rmsdB));

    }

    @Override
    public void onResults(Bundle results)
    {

      ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

      // Only the top hypothesis is used.
      if (result.size() > 0)
      {
        mLastRecognizeText = result.get(0);

        Log.d("RecognitionListener", "Results = " + mLastRecognizeText);

        // A final result ends the wait for further partials, so the limit timer must not fire on
        // this text.
        cancelLimitTimer(0);

        // Dropped while TTS plays or after the limit timer has already finalized the text.
        if (mBoolVoiceRecoEnable)
        {
          mHandler.sendMessage(MessageLib.getMesage(12, mLastRecognizeText));
        }
      }
    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
      Log.d("RecognitionListener", "ReadyForSpeech");
      // If no speech begins within 5000 ms of being ready, the countdown's onFinish runs.
      mIsCountDownOn = true;
      noSpeechCountDown.start();
    }

    @Override
    public void onBeginningOfSpeech()
    {
      // 말을 시작하면 카운트 다운을 cancel합니다.
      Log.d("RecognitionListener", "BeginningOfSpeech");
      if (mIsCountDownOn)
      {
        mIsCountDownOn = false;
        noSpeechCountDown.cancel();
      }
      
      showToastBeginningOfSpeech();
    }

    // Shows the toast 200 ms later through a new Handler on the calling thread's looper; the local
    // name hides the outer mHandler.
    private void showToastBeginningOfSpeech()
    {
      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          Toast.makeText(mLightJDoc.getActivityCtx(), "지금 말하세요", Toast.LENGTH_SHORT).show();
        }
      }, 200);
    }

    @Override
    public void onEndOfSpeech()
    {
      Log.d("RecognitionListener", "EndOfSpeech");

    }

    @Override
    public void onError(int errorCode)
    {
      Log.d("RecognitionListener", "Error : " + errorCode);
      // RECOGNIZER_BUSY and NO_MATCH destroy the recognizer and call startRecognition again.
      // NETWORK destroys it and shows the settings warning. SPEECH_TIMEOUT only stops the
      // countdown. CLIENT and other codes are just logged.
      if (errorCode == SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
      {
        destroyRecognition();
        startRecognition();
      }
      else
      {
        if (errorCode == SpeechRecognizer.ERROR_CLIENT)
        {

        }
        else if (errorCode == SpeechRecognizer.ERROR_NETWORK)
        {
          destroyRecognition();
          showSpeechRecognizeWarnning();
        }
        else if (errorCode == SpeechRecognizer.ERROR_NO_MATCH)
        {
          destroyRecognition();
          startRecognition();
        }
        else if (errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
        {
          if (mIsCountDownOn)
          {
            mIsCountDownOn = false;
            noSpeechCountDown.cancel();
          }
        }
      }
    }

    @Override
    public void onBufferReceived(byte[] buffer)
    {
      Log.d("RecognitionListener", "BufferReceived");

    }

    @Override
    public void onPartialResults(Bundle partialResults)
    {

      ArrayList<String> result = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

      if (result.size() > 0)
      {
        mLastRecognizeText = result.get(0);

        Log.d("RecognitionListener", "PartialResults = " + mLastRecognizeText);

        mHandler.sendMessage(MessageLib.getMesage(0, mLastRecognizeText));

      }

      // Each partial result cancels and restarts the limit timer, so with mLimitTime 1000 the text
      // is finalized 1000 ms after the last partial; this also happens when the result list is
      // empty.
      cancelLimitTimer(0);
      startLimitTimer(0, mLimitTime);
    }

    @Override
    public void onEvent(int eventType, Bundle params)
    {

    }
  };

  /**
   * Armed in onReadyForSpeech; when 5000 ms pass with no speech, it destroys the recognizer and
   * calls startRecognition.
   */
  protected CountDownTimer noSpeechCountDown = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL)
  {
    public void onFinish()
    {
      mIsCountDownOn = false;
      Log.d("Testing: Call Start", "onFinish()");
      destroyRecognition();
      startRecognition();
    }

    public void onTick(long millisUntilFinished)
    {
    }
  };

  /**
   * TTS and volume settings stored by configDataSettings.
   */
  private int mVolumeLevel;

  private String mTtsNegative;

  private String mTtsSpeed;

  // decibel 변경
  private void eventDecibelColor(int decibel)
  {

    // Maps the RMS value in 2 dB bands. Above 8 is high level 5, and each lower band is one level
    // less, down to high level 0 for -1 and 0. Then -3 and -2 give low level 1, and anything lower
    // gives low level 0. For example, 5 becomes (10, 3) and -7 becomes (11, 0).
    if (8 < decibel)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 5));
    }
    else if (6 < decibel && decibel <= 8)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 4));
    }
    else if (4 < decibel && decibel <= 6)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 3));
    }
    else if (2 < decibel && decibel <= 4)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 2));
    }
    else if (0 < decibel && decibel <= 2)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 1));
    }
    else if (-2 < decibel && decibel <= 0)
    {
      mHandler.sendMessage(MessageLib.getMesage(10, 0));
    }
    else if (-4 < decibel && decibel <= -2)
    {
      mHandler.sendMessage(MessageLib.getMesage(11, 1));
    }
    else
    {
      mHandler.sendMessage(MessageLib.getMesage(11, 0));
    }
  }

  /**
   * Schedules a repeating task every lTime ms on a new Timer thread. The task posts to a Handler
   * bound to the calling thread, so timerLimitProc runs there. timerLimitProc cancels the timer on
   * its first run, so it acts only once.
   */
  private void startLimitTimer(int nEvendId, long lTime)
  {
    final int nEvendId_ = nEvendId;
    Handler objHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        if (msg.what == 0)
        {
          timerLimitProc(nEvendId_);
        }
      }
    };

    m_objTimer = new Timer();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        objHandler.sendEmptyMessage(0);
      }
    };
    m_objTimer.schedule(task, lTime, lTime);
  }

  /**
   * Stops and drops the timer so a stale task cannot finalize text; does nothing if no timer is
   * set.
   */
  private void cancelLimitTimer(int nEvendId)
  {
    // 타이머가 설정되어 있으면 해제한다.
    if (null != m_objTimer)
    {
      m_objTimer.cancel();
      m_objTimer.purge();
      m_objTimer = null;
    }
  }

  /**
   * On expiry with pending text, it stops listening, blocks forwarding of any later final result,
   * and posts message 13 so the handler finalizes the pending text. With no pending text it only
   * cancels the timer.
   */
  private void timerLimitProc(int eventId)
  {
    cancelLimitTimer(0);

    if (false == StringLib.isEmpty(mLastRecognizeText))
    {
      stopRecognition();

      mBoolVoiceRecoEnable = false;

      mHandler.sendMessage(MessageLib.getMesage(13));

      Log.d("RecognitionListener", "AutoLimit");
    }
  }

  /**
   * Chooses the dialog message from the installed recognition services. The longer settings
   * message is shown if any service description contains a fixed name after its first character,
   * or if more than one service is installed; otherwise the short message is shown.
   */
  private void showSpeechRecognizeWarnning()
  {

    int pacakgeName = -1;

    List<ResolveInfo> list;

    PackageManager pm = mLightJDoc.getActivityCtx().getPackageManager();
    list = pm.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);

    if (list != null)
    {
      for (ResolveInfo info : list)
      {
        if (0 < info.toString().indexOf("vlingo"))
        {
          pacakgeName = 1;
          break;
        }
      }
    }

    String szMsg = "네트워크 오류가 발생 하였습니다.";

    if (1 == pacakgeName || (list != null && 1 < list.size()))
    {
      szMsg = "환경설정 (내 디바이스 / 언어 및 입력 / 음성인식기) 에서 만일 삼성(Vlingo 제공) 이면,\n기본 Google 인식으로 변경하시고 사용해 보시기 바랍니다.";
    }

    showAlertDialog(mLightJDoc.getActivityCtx(), "환경설정", szMsg);

  }

  /**
   * Builds an AlertDialogEx with the settings icon, title and message; the OK listener has an
   * empty body.
   */
  private void showAlertDialog(Context context, String title, String msg)
  {
    final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
    builder.setIcon(R.drawable.mbiz_pop_title_icon_config);

    builder.setTitle(title);
    builder.setMessage(msg);

    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface dialog, int which)
      {

      }
    });

    builder.show();
  }

}
