/*
 * A page element that draws a shape with formatted text, possibly a speech balloon, and voices it
 * either as a recorded audio clip or as text-to-speech. createControl builds the figure view,
 * widens the bounds to fit a balloon tail, prepares the TTS manager and writes the embedded audio
 * to a temp file. A tap or an animation later calls actionAtomExcute, which dispatches on the
 * voice media type. Completion from the MediaPlayer or the TTS manager comes back through
 * onAtomExcute, which sets a flag that the next actionAtomExcute reports once. Many methods use
 * m_wndImage, which stays null until createControl runs.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.control.EBookFigureOfAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 설명 : 도형
 */
public class EBookFigure extends EBookTouch implements MBizTTSManager.OnAtomExcuteListenr {

    /**
     * The view that renders the figure and its RTF text. It is created in createControl, so
     * invalidate, addView and the animation methods need that call to have happened first.
     */
    protected EBookFigureOfAtom m_wndImage = null;
    /**
     * Extra space on each side needed to fit a balloon tail that lies outside the figure box. It
     * is set to zeros in createControl before initRectangleOfAtom fills it in.
     */
    protected Rect m_PaddingRect = null;
    /**
     * Text rectangle read from archives whose __CAtom version is 105 or later; it stays null for
     * older archives.
     */
    protected Rectangle m_RTFRect = null;

    @Override
    public void createWindowAtom(Context context, ViewGroup group) {
        EBookFigureAttrib attrib = (EBookFigureAttrib) getAttrib();
        if (attrib.getFigureModelBase() instanceof SpeechBalloonFigureModel) {
            ((SpeechBalloonFigureModel) attrib.getFigureModelBase()).getTailPoint();
        }
        super.createWindowAtom(context, group);
    }

    /**
     * Grows the atom's rect so a tail point outside the figure still fits, and records the growth
     * in m_PaddingRect; the tail is relative to the figure. Example: a box at x=100 with width 200
     * and tail x=-30 gives left padding 30 and a left edge of 70; tail x=250 gives right padding
     * 50 and a right edge of 350. Each axis is handled on its own, and a tail inside the box
     * leaves that axis alone. m_PaddingRect must be non-null.
     */
    protected void initRectangleOfAtom(Point pointTail) {

        Rectangle rectangle = getRect();
        Rect rect = new Rect(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());

        if (pointTail.x < 0) {
            m_PaddingRect.left = -pointTail.x;
            rect.left = rectangle.getX() - m_PaddingRect.left;
            rect.right = rectangle.getRight();
        } else if (pointTail.x > rectangle.getWidth()) {;
            m_PaddingRect.right =  pointTail.x - rectangle.getWidth();
            rect.left = rectangle.getX();
            rect.right = rectangle.getRight() + m_PaddingRect.right;
        }

        if (pointTail.y < 0) {
            m_PaddingRect.top = -pointTail.y;
            rect.top = rectangle.getY() - m_PaddingRect.top;
            rect.bottom = rectangle.getBottom();
        } else if (pointTail.y > rectangle.getHeight()) {
            m_PaddingRect.bottom =  pointTail.y - rectangle.getHeight();
            rect.top = rectangle.getY();
            rect.bottom = rectangle.getBottom() + m_PaddingRect.bottom;
        }

        // 말풍선의 사이즈
        Rectangle balloonRect = new Rectangle(rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
        // The padded box replaces the atom's rect, so later getRect calls see the enlarged size.
        setRect(balloonRect);
    }

    /**
     * Derives the text scale from the global graphics scale by device class. FHD subtracts 1.02 in
     * display mode 1 and 1.15 otherwise, a tablet multiplies by 0.75 in both modes, and anything
     * else multiplies by 0.27. A global scale of 2.0 gives 0.98 or 0.85, then 1.5, then 0.54.
     */
    protected float getRtfScale(){

        float nScale = GraphicLib.s_fScale;

        if(GraphicLib.isGalFHD())
        {
            if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
                nScale = GraphicLib.s_fScale - 1.02f;
            else
                nScale = GraphicLib.s_fScale - 1.15f;
        }
        else
        {
            if(GraphicLib.isGalTab()) {
                if (m_objDoc.getEnvironmentInfo().getDispalyMode() == 1)
                    nScale =  GraphicLib.s_fScale * 0.75f;
                else
                    nScale =  GraphicLib.s_fScale * 0.75f;
            }
            else
            {
                nScale = GraphicLib.s_fScale * 0.27f;
            }
        }

        return  nScale;
    }

    @Override
    protected View createControl(Context context) {

        String strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());
        // The padding must exist before initRectangleOfAtom writes into it, and it stays all zero
        // for figures that are not balloons.
        m_PaddingRect = new Rect(0, 0, 0, 0);
        // Only balloon models have a tail point; getTailPoint casts the model and would throw for
        // any other shape.
        if(isSpeechBalloonFigureModel()) {
            initRectangleOfAtom(getTailPoint()); // 초기 사이즈 적용
        }
        m_wndImage = new EBookFigureOfAtom(m_objDoc.getActivityCtx(), this);
        m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());
        m_wndImage.showRTF();
        setFigureAngle(((EBookFigureAttrib) getAttrib()).getRotateAngle());
        m_nVoiceMediaType = ((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getVoiceMediaType();                /* 0 : 음성, 1 : TTS*/
        // initTTS only prepares the TTS manager here: the voice is spoken on a tap or when an
        // animation runs the figure, not as soon as the control is built.
        m_bSpeakOnInit = false;
        initTTS();
        // Restored so that any later initTTS call not guarded this way starts speaking right away.
        m_bSpeakOnInit = true;
        // Runs for every figure whatever its media type, and records the temp path that the
        // MediaPlayer later reads.
        mediaStreamToTempFile();
        // The cached text decides containsTTSWord and is the fallback speech text.
        m_strValue = m_wndImage.getText();
        return m_wndImage;
    }

    /**
     * When loading, after the base class has read its data, reads one extra rectangle if the
     * __CAtom version is 105 or higher. When storing, nothing beyond the base class is written.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        int nVersion = 0;
        nVersion = ar.getVersion("__CAtom");

        if (ar.isStored() != true) {
            if (105 <= nVersion)
                m_RTFRect = ar.toRectangle();
        }
    }

    /**
     * A null model also gives false, because instanceof on null is false.
     */
    protected boolean isSpeechBalloonFigureModel()
    {
        if(((EBookFigureAttrib) getAttrib()).getFigureModelBase() instanceof SpeechBalloonFigureModel)
            return true;

        return false;
    }

    /**
     * Precondition: the model must be a SpeechBalloonFigureModel, or the cast throws
     * ClassCastException.
     */
    protected Point getTailPoint() {

        SpeechBalloonFigureModel speechBalloonModel = (SpeechBalloonFigureModel) ((EBookFigureAttrib) getAttrib()).getFigureModelBase();
        return speechBalloonModel.getTailPoint();
    }

    /**
     * For a text-wave animation that has already finished, it only marks it as playing again. For
     * an unfinished one, it rebuilds the text view's contents and re-attaches the selection
     * listener before the view animates. Any other animation goes straight to the view after the
     * base call.
     */
    @Override
    public void startAnimation(Animation stAnimation) {
        super.startAnimation(stAnimation);

        if (m_Animation instanceof TextWaveAnimation) {
            if(m_Animation.isDone()) m_Animation.setPlayingAnimation(true);
            else {
                String strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());
                // Clears the children so that setLandStyle lays out the text from scratch.
                m_wndImage.removeAllViews();
                m_wndImage.setLandStyle(getAttrib(), strFontPath, getRtfScale());
                m_wndImage.setEventListener(m_wndImage.getRTFView());               // Text Selection.
            }
        }
        m_wndImage.startAnimation(stAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Re-reads the shown text after the animation, keeping the speech fallback and
        // containsTTSWord in step with the view.
        m_strValue = m_wndImage.getText().toString();
    }

    /**
     * Adds nAngle to the current rotation, stores the sum, and shows it with a rotation whose
     * start and end are equal, pivoting on the view's center. Example: a current angle of 30 and
     * nAngle 45 store and display 75.
     */
    public void setFigureAngle(final int nAngle) {
        int nTotalAngle = nAngle;
        int nNewAngle = getRotateAngle();

        if (nNewAngle != 0)
            nTotalAngle = nTotalAngle + nNewAngle;

        setRotateAngle(nTotalAngle);
        Animation rotateAnimation = new RotateAnimation((float)nTotalAngle,
                (float) nTotalAngle,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // The rotation lasts 10 ms, and fill-after keeps the view turned once it ends.
        rotateAnimation.setDuration(10);
        rotateAnimation.setFillAfter(true);
        // The previous rotation is cleared first, so only the new total angle applies.
        m_wndImage.clearAnimation();
        m_wndImage.startAnimation(rotateAnimation);
    }

    //생성 파일 삭제
    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        deleteTempFiles(getTempPath());
    }

    public Rect getPaddingRect() {
        return m_PaddingRect;
    }

    /**
     * initRectangleOfAtom writes into whatever Rect object is set here.
     */
    public void setPaddingRect(Rect rectPaddingRect) {
        this.m_PaddingRect = rectPaddingRect;
    }

    public Rectangle getRTFRect() {
        return m_RTFRect;
    }

    public void setRTFRect(Rectangle rectRTFRect) {
        this.m_RTFRect = rectRTFRect;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        m_wndImage.invalidate();
    }

    /**
     * Child views go into the figure view rather than into the atom.
     */
    @Override
    public void addView(View view) {
        m_wndImage.addView(view);
    }

    public EBookFigureOfAtom getFigureAtom() {return m_wndImage;}

    @Override
    public String getTextForVoice() {
        return m_wndImage.getText();
    }

    /**
     * Only key 286 is answered, through the GDI property getter; every other key returns 3.
     */
    @Override
    public int getProperty(int nKey, CVariantX[] pvarValue, CVariantX avarParam) {
        if (nKey == 286)
            return get_GdiProperty(286, pvarValue, avarParam);
        return 3;
    }

    /**
     * Keys 0 and 286 both write GDI property 286; any other key returns 3.
     */
    @Override
    public int setProperty(int nKey, CVariantX[] pvarValue, CVariantX avarParam) {
        if (nKey == 0 || nKey == 286 )
            return set_GdiProperty(286, pvarValue, avarParam);
        return 3;
    }

    /**
     * Player for the recorded voice; it is null when none is prepared or after stopAudioPlay.
     */
    private MediaPlayer m_objPlayer;
    /**
     * Set by onAtomExcute when playback or speech finishes; actionAtomExcute reports it once and
     * then clears it.
     */
    private boolean m_bExcuteResult;
    private String m_sMediaFilePath;
    private int m_nVoiceMediaType; /* 0 : 음성, 1 : TTS */

    /**
     * 설명 : 오디오와 TTS 실행
     */
    public void playAudioTTS() {

        // Any other media type value does nothing.
        if (m_nVoiceMediaType == 0)
            executeVoiceMediaPlay();
        else if (m_nVoiceMediaType == 1)
            executeTTS();
    }

    /**
     * 설명 : 음성 미디어 실행
     */
    public void executeVoiceMediaPlay() {

        // Works as a toggle. While a clip is playing, a call stops it, drops the player and
        // reports completion at once. Otherwise it first stops the document's other voice media,
        // then either builds a player and plays after a delay, or replays an existing idle player
        // from the start.
        if (isPlayingAudio()) {
            stopAudioPlay();
            m_objPlayer = null;
            onAtomExcute();
        } else {
            m_objDoc.stopMediaVoice(this);
            if(m_objPlayer == null) {
                initAudioPlay(m_sMediaFilePath);
                executeMediaPlay();
            }
            else
                restartAudioPlay();
        }
    }

    /**
     * Posts executeAudioPlay 100 ms later on a Handler bound to the calling thread's looper;
     * without a media path nothing is posted.
     */
    public void executeMediaPlay() {
        if(m_sMediaFilePath != null) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeAudioPlay();
                }
            }, 100); // 0.1초 딜레이
        }
    }

    /**
     * 설명 : 음성 임시 파일 생성
     */
    protected boolean mediaStreamToTempFile() {
        String strFileName = ((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getVoiceMediaFilePath();
        DataInputStream objStream = ((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getWaveMemoryStream();

        // Paths that carry the @PATH: or @path: marker, or that have no slash, are resolved
        // through StringLib first.
        if (-1 < strFileName.indexOf("@PATH:") || -1 < strFileName.indexOf("@path:") || !strFileName.contains("/")) {
            strFileName = StringLib.getPathString(StringLib.removePQPath(strFileName));
        }

        // Keeps the name after the last slash, so "voice/a.wav" becomes "a.wav". With no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        int nIndex = strFileName.lastIndexOf("/");
        String strTempFile = strFileName.substring(nIndex + 1);

        File file = new File(FileLib.getTempDir(), strTempFile);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Exceptions are only printed; the path is still recorded and true is returned even if
            // the write failed.
            FileLib.writeFile(file, objStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        m_sMediaFilePath = file.getPath();
        return true;
    }


    /**
     * 설명 : 오디오 플레이어 초기화
     */
    protected void initAudioPlay(final String strFilePath) {
        // Any previous player is released before being replaced. prepare() runs synchronously; if
        // it throws, the new player stays set but unprepared.
        if (m_objPlayer != null)
            m_objPlayer.release();
        m_objPlayer = new MediaPlayer();
        try {
            m_objPlayer.setDataSource(strFilePath);
            m_objPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 설명 : 오디오 실행
     */
    protected void executeAudioPlay() {
        if (m_objPlayer != null) {
            // The completion listener is set on every start, so onAtomExcute fires when the clip
            // ends.
            m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onAtomExcute();
                }
            });
            m_objPlayer.start();
        }
    }

    /**
     * @return 플레이중인 미디어파일이 있을 경우 true
     *         플레이중인 미디어파일이 없으면 false
     */
    private boolean isPlayingAudio() {

        if (m_objPlayer == null)
            return false;
        if (m_objPlayer.isPlaying() == false)
            return false;
        return true;
    }

    /**
     * 설명 : 오디오 정지
     */
    protected void stopAudioPlay() {
        // Stops playback and drops the reference, so the next play builds a new player.
        if (m_objPlayer != null) {
            m_objPlayer.stop();
            m_objPlayer = null;
        }
    }

    /**
     * 설명 : 오디오 일시정지
     */
    protected void pauseAudioPlay() {
        if (m_objPlayer != null)
            m_objPlayer.pause();
    }

    /**
     * Rebuilds the player and plays at once, without the 100 ms delay that executeMediaPlay uses.
     */
    protected void restartAudioPlay() {
        stopAudioPlay();
        initAudioPlay(m_sMediaFilePath);
        executeAudioPlay();
    }

    public void releaseAudio() {
        if (m_objPlayer != null)
            m_objPlayer.release();
    }

    private String m_strTTS;

    /**
     * 설명 : TTS 단어 개수가 0일 경우 return
     */
    public void executeTTS() {

        if (containsTTSWord() == false)
            return;

        // Calling this while speaking stops the speech, frees the old TTS engine and rebuilds the
        // TTS manager without speaking again. Calling it while idle stops the document's other TTS
        // before speaking.
        if (isPlayingTTS()) {
            m_TTSManager.stopSpeech();
            stopTTSVoice();
            m_TTSManager.ttsEngineShutdown();
            m_bSpeakOnInit = false;
            initTTS();
            m_bSpeakOnInit = true;
        } else {
            m_objDoc.stopTTSVoice();
            if (containsTTSWord())
                executeVoiceTTS();
        }
    }

    /**
     * Voice TTS 실행
     */
    private void executeVoiceTTS() {
        // The attribute's voice text is preferred; when it is empty, the displayed text is spoken
        // instead.
        if (StringLib.isEmpty(((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getVoiceText()))
            m_strTTS = m_strValue;
        else
            m_strTTS = ((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getVoiceText();

        if (StringLib.isEmpty(m_strTTS) == false) {
            // Only a result of 0 counts as started, and then both this atom's flag and the
            // manager's speaking flag are set.
            if (m_TTSManager.playTranslatorTextToSpeech(m_strTTS) == 0) {
                setIsTTSVoice(true);
                m_TTSManager.setSpeaking(true);
            }
        }
    }

    private LightJDoc mLightJDoc;
    private MBizTTSManager m_TTSManager;
    /**
     * When true, initTTS starts speaking at its end; the callers that only rebuild the manager
     * clear it around the call.
     */
    private boolean m_bSpeakOnInit = true;

    /**
     * 설명 : TTS 초기화
     */
    public void initTTS() {

        mLightJDoc = getDocument();
        // Each call builds a new handler and manager and replaces the previous reference;
        // Handler(Callback) binds to the calling thread's looper.
        Handler m_MainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // TTS 관리자의 메시지를 스크립트 이벤트로 전달
                switch (message.what) {
                    // Speech start maps to script action 1504 and speech done to 1505. Returning false
                    // lets the handler's default handling run as well.
                    case MBizTTSManager.MSG_SPEECH_START:
                        getDocument().executeScriptAction(getScriptIndex(), 1504, null, true);
                        break;
                    case MBizTTSManager.MSG_SPEECH_DONE:
                        getDocument().executeScriptAction(getScriptIndex(), 1505, null, true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        m_TTSManager = new MBizTTSManager(mContext, m_MainHandler, mLightJDoc);
        // The attribute's language code serves both as the target language and as the TTS
        // language, with pitch and rate fixed at 0.8.
        m_TTSManager.setTargetLanguage(((EBookFigureAttrib) m_pAttrib).getLanguageCode());
        m_TTSManager.setTtsLanguage(((EBookFigureAttrib) m_pAttrib).getLanguageCode());
        m_TTSManager.setPitch(0.8f);
        m_TTSManager.setSpeechRate(0.8f);
        // Registers this atom so the manager can report completion through onAtomExcute.
        m_TTSManager.setOnAtomExcuteListener(this);
        AudioManager objAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager = objAudioManager;
        if (m_bSpeakOnInit)
            executeVoiceTTS();
    }

    /**
     * 설명 : TTS 플레이 단어 체크
     */
    private boolean containsTTSWord() {

        // True when either the cached display text or the attribute's voice text is non-empty.
        if (!StringLib.isEmpty(m_strValue))
            return true;

        if (!StringLib.isEmpty(((EBookFigureAttrib) m_pAttrib).getVoiceInfo().getVoiceText()))
            return true;

        return false;
    }

    /**
     * @return 플레이중인 TTS가 있을 경우 true
     * 플레이중인 TTS가 없으면 false
     */
    private boolean isPlayingTTS() {
        // Requires initTTS to have run, since m_TTSManager is null before that.
        return m_TTSManager.isSpeaking();
    }

    /**
     * This atom's own record of speaking, kept apart from the manager's isSpeaking; stopTTSVoice
     * acts only when it is set.
     */
    private boolean isPlayingTTSVoice;
    private AudioManager mAudioManager;

    public void stopTTSVoice() {
        if (isPlayingTTSVoice) {
            setIsTTSVoice(false);
            m_TTSManager.stopSpeech();
        }
    }

    public void setIsTTSVoice(boolean bPlayingTTS) {
        isPlayingTTSVoice = bPlayingTTS;
    }

    /**
     * With showAction true, it starts or toggles the voice. It then returns whether a completion
     * has been recorded since the last call and clears the flag, so each completion is reported
     * only once.
     */
    @Override
    public boolean actionAtomExcute(boolean showAction) {

        boolean bAudioOrTTS = showAction;

        if (bAudioOrTTS)
            playAudioTTS();

        if (m_bExcuteResult) {
            m_bExcuteResult = false;
            return true;
        }
        return false;
    }

    /**
     * For audio, a completion always counts. For TTS, it counts only once the manager has stopped
     * speaking, and this atom's speaking flag is cleared at the same time.
     */
    @Override
    public void onAtomExcute() {
        if (m_nVoiceMediaType == 0)
            m_bExcuteResult = true;
        else if (m_nVoiceMediaType == 1 && !m_TTSManager.isSpeaking()) {
            isPlayingTTSVoice = false;
            m_bExcuteResult = true;
        }
    }
}
