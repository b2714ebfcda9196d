/*
 * Displays rich text on an e-book page and, on a tap, a script action or a course-study step,
 * plays its voice together with an optional word-masking animation. The voice is either a recorded
 * audio file or text-to-speech, chosen by the attribute's voice media type. createControl builds
 * the text view, prepares the TTS manager without speaking, and writes the embedded wave stream to
 * a temp file for MediaPlayer. Every trigger ends in playTextAnimation, which toggles between
 * starting and stopping voice and masking. Completion callbacks stop the masking, advance course
 * study and fire script events, and onAtomExcute records a one-shot result that actionAtomExcute
 * returns and clears.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.custom.TextMaskingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EBookText extends EBookTouch implements MBizTTSManager.OnAtomExcuteListenr {

    private Context mContext;
    private EBookTextAttrib m_objAttr;
    protected EBookTextofAtom m_wndEdit;

    private MBizTTSManager m_TTSManager;

    /**
     * Counter advanced only by setTest; it starts at 1 and is never reset.
     */
    private int m_nStart = 1;
    private String m_strTTS;

    private String m_strFontPath = null;
    private float m_fScale = 0.0f;
    private Rectangle m_RTFRect = null;

    private Handler m_sttHandler;

    protected Atom m_pRefAtom = null;
    protected Atom m_pCourseAtom = null;

    private AudioManager mAudioManager;

    /********
     * Masking
     ********/
    private TextMaskingAnimation objMaskingAnimation;
    /**
     * Set only through setIsMaskingAnimation; stopMaskingAnimation and isPlayingMasking act only
     * while it is true.
     */
    private boolean isPlayingMaskingAnimation = false;
    private boolean isPlayingTTSVoice = false;

    /**
     * 0 selects recorded audio with masking, 1 selects TTS with masking; playTextAnimation does
     * nothing for any other value.
     */
    private int m_nVoiceMediaType;

    private String m_sMediaFilePath;
    private MediaPlayer m_objPlayer;

    private LightJDoc mLightJDoc;

    /**
     * One-shot result written by onAtomExcute and cleared by actionAtomExcute the first time it
     * reads it as true.
     */
    private boolean m_bExcuteResult = false;

    /**
     * When true, initTTS speaks the text right after building the manager; callers that only need
     * a fresh manager set it false around the call.
     */
    private boolean m_bSpeakOnInit = true;

    private Atom thisAtom = this;	//stopMediaVoice함수에 parameter로 넘겨줄 Atom

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize( ar );

        // The rectangle is read only when loading from an archive whose "__CAtom" version is 105
        // or higher; storing writes nothing extra here.
        int CEBookTextVer = ar.getVersion("__CAtom");

        if( true != ar.isStored() && 105 <= CEBookTextVer  )
        {
            m_RTFRect = ar.toRectangle();
        }
    }

    public EBookText(){
    }//EBookText

    @Override
    public void createWindowAtom(Context ctx, ViewGroup pParentWnd)
    {
        super.createWindowAtom(ctx, pParentWnd);

    }

    @Override
    protected View createControl(Context ctx){
        mContext = ctx;
        m_objAttr = (EBookTextAttrib)this.getAttrib();
        m_strFontPath = StringLib.getFontPath( m_objDoc.getFilePath());
        // Scale depends on device class: on a FHD device with s_fScaleY 2.0 it becomes 0.85, or
        // 0.98 when the display mode is 1; tablets get 0.75 of s_fScaleY and other devices 0.27 of
        // it.
        m_fScale = GraphicLib.s_fScaleY;

        float s_fScaleY = GraphicLib.s_fScaleY;
        if(GraphicLib.isGalFHD()) {
            m_fScale = ( GraphicLib.s_fScaleY) - 1.15f;
            if(m_objDoc.getEnvironmentInfo().getDispalyMode() == 1){
                m_fScale = ( GraphicLib.s_fScaleY) - 1.02f;
            }
        }
        else if(GraphicLib.isGalTab()){
            m_fScale *= 0.75f;
        }
        else {
            m_fScale *= 0.27f;
        }

        m_wndEdit = new EBookTextofAtom(ctx, this);
        m_wndEdit.showRTF();
        m_wndEdit.setLandStyle(m_objAttr);
        // The displayed text is kept in m_strValue as the TTS fallback and for containsTTSWord.
        m_strValue = m_wndEdit.getText();

        m_nVoiceMediaType =  m_objAttr.getEBookVoiceInfo().getVoiceMediaType();

        // initTTS only prepares the TTS manager here: the text is spoken on a tap or when an
        // animation runs it, not as soon as the control is built.
        m_bSpeakOnInit = false;
        initTTS(); 		//tts
        m_bSpeakOnInit = true;
        // Must run after m_objAttr is set, because it reads the voice info and fills
        // m_sMediaFilePath for the audio path.
        mediaStreamToTempFile();	//audio, masking

        setEventListener(m_wndEdit);

        return m_wndEdit;
    }

    protected void setEventListener(final EBookTextofAtom wndEdit) {
        wndEdit.getView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap passes 100 to PlayAnimation and then runs the voice/masking toggle.
                PlayAnimation(100);
                clickProc(wndEdit);
            }
        });

        wndEdit.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PlayAnimation(101);
                // Returning false leaves the long press unconsumed, so Android can still deliver
                // the click afterwards.
                return false;
            }

        });
    }

    @Override
    public boolean executeCourseStudyAtom(Atom pCourseAtom)
    {
        super.executeCourseStudyAtom(pCourseAtom);

        m_pCourseAtom = pCourseAtom;

        playTextAnimation();

        // Always reports false to the caller after starting the toggle; completion is signalled
        // later through OnTextofAtom_OnCourseStudyEnded.
        return false;
    }

    private void OnTextofAtom_OnCourseStudyEnded()
    {
        // Only an Action course atom advances. When it has no next step, it is hidden before
        // NextCourseStudy and shown again afterwards.
        if( null != m_pCourseAtom && m_pCourseAtom.getClass() == Action.class )
        {
            boolean isExist = EBookCourseStudyManager.Instance().IsExistNextCourseStudy(m_pCourseAtom);
            if (!isExist)
                EBookCourseStudyManager.Instance().HideCourseStudy(m_pCourseAtom);

            EBookCourseStudyManager.Instance().NextCourseStudy(m_pCourseAtom);

            if (!isExist)
                EBookCourseStudyManager.Instance().ShowCourseStudy(m_pCourseAtom);
        }
    }

    protected void clickProc(View child) {
        playTextAnimation();
    }

    public void playTextAnimation(){
        if (m_nVoiceMediaType == 0) {
            executeMaskingAndAudio();
        }else if (1 == m_nVoiceMediaType) {
            executeMaskingAndTTS();
        }
    }

    private void executeMaskingAndAudio() {
        // Nothing to do if there is neither an audio path nor any masking word.
        if (!containsAudioFile() && !containsMaskingWord()) return;

        // If neither audio nor masking is playing, voice and masking of other atoms are stopped
        // first. The first play then builds the player, and later plays go through
        // replayVoiceMediaPlay.
        if (!isPlayingAudio() && !isPlayingMasking()) {
            m_objDoc.stopMediaVoice(thisAtom);
            m_objDoc.stopMasking();

            if (containsAudioFile()) {
                if (m_objPlayer == null) {
                    initAudioPlay(m_sMediaFilePath);
                    executeVoiceMediaPlay();
                } else {
                    replayVoiceMediaPlay();
                }
            }

            if (containsMaskingWord())
                executeTextMaskingAnimation();
        }
        else {
            // Second trigger while playing: stop both and drop the player, so the next start
            // builds a new one. onAtomExcute then sets the one-shot result, because type 0 is
            // always complete.
            stopAudioPlay();
            stopMaskingAnimation();
            m_objPlayer = null; //재생이 끝나면 플레이어가 사라짐.
            onAtomExcute();
        }
    }

    /**
     * This is the TTS counterpart of the toggle. Stopping frees the old TTS engine and calls
     * initTTS, which replaces the manager without speaking again.
     */
    public void executeMaskingAndTTS() {
        // Nothing to do if there is neither text to speak nor any masking word.
        if (!containsTTSWord() && !containsMaskingWord()) return;

        if (!isPlayingTTS() && !isPlayingMasking()){
            m_objDoc.stopTTSVoice();
            m_objDoc.stopMasking();

            if (containsTTSWord())
                executeVoiceTTS();

            if (containsMaskingWord()) {
                executeTextMaskingAnimation();
            }
        }
        else {
            // Stopping shuts the engine down, so a new manager is needed before the next start.
            m_TTSManager.stopSpeech();
            stopMaskingAnimation();
            m_TTSManager.ttsEngineShutdown();
            m_bSpeakOnInit = false;
            initTTS();
            m_bSpeakOnInit = true;
        }
    }

    private void executeVoiceTTS() {

        // The attribute's voice text wins; the displayed text is spoken only when the voice text
        // is empty.
        if (StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceText()))
            m_strTTS = m_strValue;
        else
            m_strTTS = m_objAttr.getEBookVoiceInfo().getVoiceText();

        if (!StringLib.isEmpty(m_strTTS)) {
            // The speaking flags are set only when the manager returns 0, so a failed request
            // leaves isPlayingTTS false.
            if( 0 == m_TTSManager.playTranslatorTextToSpeech(m_strTTS)) {
                setIsTTSVoice(true);
                m_TTSManager.setSpeaking(true);
            }
        }
    }

    public void initTTS(){
        mLightJDoc = getDocument();
        // Speech start fires script action 1504; speech end stops the masking, advances course
        // study and fires 1505. Every message is then forwarded to m_sttHandler when one is set.
        Handler sttHandler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
            {
                switch (msg.what) {

                    case MBizTTSManager.MSG_SPEECH_START:
                        getDocument().executeScriptAction(getScriptIndex(), 1504, null, true);
                        break;

                    case MBizTTSManager.MSG_SPEECH_DONE:
                        stopMaskingAnimation();
                        OnTextofAtom_OnCourseStudyEnded();

                        getDocument().executeScriptAction(getScriptIndex(), 1505, null, true);
                        break;
                }

                if (m_sttHandler != null) {
                    m_sttHandler.sendMessage(MessageLib.getMesage(msg.what));
                }

                return false;
            }
            }
        });

        m_TTSManager = new MBizTTSManager(mContext, sttHandler, mLightJDoc);
        // The language code comes from the voice type (index type/2 in EBookTextAttrib), so target
        // and TTS language are always the same.
        m_TTSManager.setTargetLanguage( m_objAttr.getLanguageCode() );
        m_TTSManager.setTtsLanguage(m_objAttr.getLanguageCode());
        m_TTSManager.setPitch(0.8f); // 음높이
        m_TTSManager.setSpeechRate(0.8f); // 속도
        m_TTSManager.setOnAtomExcuteListener(this);

        mAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(mLightJDoc.getActivityCtx().AUDIO_SERVICE);

        if (m_bSpeakOnInit)
            executeVoiceTTS(); 		//재생

    }

    private boolean containsAudioFile(){
        return !StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceMediaFilePath());
    }

    private boolean containsMaskingWord() {
        return m_objAttr.getEBookMaskingInfo().getListMaskingWord().size() > 0;
    }

    private boolean containsTTSWord() {
        // Any displayed text is enough, even when the voice text is empty.
        if (!StringLib.isEmpty(m_strValue)) return true;
        if(! StringLib.isEmpty(m_objAttr.getEBookVoiceInfo().getVoiceText())) return true;
        return false;
    }

    private boolean isPlayingTTS() {
        // Needs m_TTSManager, which exists only after initTTS has run in createControl.
        return m_TTSManager.isSpeaking();
    }

    private boolean isPlayingAudio() {
        if (m_objPlayer == null) return false;
        else if (!m_objPlayer.isPlaying()) return false;
        return true;
    }

    private boolean isPlayingMasking() {
        // Counts as playing only when the animation object exists and the flag set through
        // setIsMaskingAnimation is true.
        if (objMaskingAnimation == null) return false;

        else if (!isMaskingAnimation()) return false;
        return true;
    }

    protected void executeTextMaskingAnimation(){

        // Casts the atom view to EBookTextofAtom and its view to RichTextAtomView; the text view
        // must be prepared before each run.
        RichTextAtomView wndRTF = ((RichTextAtomView)  ((EBookTextofAtom) this.getAtomView()).getView()  );
        wndRTF.prepareTextMaskingAnimation();

        // Created lazily and reused until stopMaskingAnimation sets it to null.
        if (objMaskingAnimation == null)
            objMaskingAnimation = new TextMaskingAnimation(mContext, this, 10000, 0L);

        // Skips the start while the animation's flag is already set, so repeated calls don't start
        // it twice.
        if(!objMaskingAnimation.getFlag()) {
            startMaskingAnimation();
        }
    }

    public void startMaskingAnimation() {
        if(objMaskingAnimation != null){
            objMaskingAnimation.setFlag(true);
            objMaskingAnimation.start();
        }
    }

    public void stopMaskingAnimation() {
        // Acts only while masking plays. Clearing the object makes the next run create a new one;
        // in TTS mode completion is re-evaluated through onAtomExcute.
        if(objMaskingAnimation != null && isMaskingAnimation()){
            objMaskingAnimation.resetMaskingAnimation();
            objMaskingAnimation.setFlag(false);
            objMaskingAnimation = null;
            if(m_nVoiceMediaType == 1) //TTS 방식일 때만 사용한다.
                onAtomExcute();
        }
    }

    public void stopTTSVoice() {
        if (isPlayingTTSVoice) {
            setIsTTSVoice(false);
            m_TTSManager.stopSpeech();
        }
    }

    protected void executeVoiceMediaPlay() {
        // The start is posted 100 ms later on the calling thread's looper.
        if (m_sMediaFilePath != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    executeAudioPlay();
                }
            }, 100);
        }
    }

    private void replayVoiceMediaPlay(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This runs after the 100 ms delay. If the toggle dropped the player meanwhile,
                // the replay is skipped.
                if (m_objPlayer == null) return;
                // The replay rebuilds the player from the temp file instead of seeking to the
                // start.
                m_objDoc.stopMediaVoice(thisAtom);
                m_objPlayer.stop();
                m_objPlayer = null;

                initAudioPlay(m_sMediaFilePath);
                m_objPlayer.start();
            }
        }, 100);
    }

    protected boolean mediaStreamToTempFile() {

        String strFilePath = m_objAttr.getEBookVoiceInfo().getVoiceMediaFilePath();
        DataInputStream wave = m_objAttr.getEBookVoiceInfo().getWaveMemoryStream();
        // Paths carrying an "@PATH:" or "@path:" marker, or containing no "/", are converted
        // through StringLib first.
        if( ( -1 < strFilePath.indexOf( "@PATH:" ) ) || ( -1 < strFilePath.indexOf( "@path:" ) ) || !strFilePath.contains("/") ) {
            strFilePath = StringLib.getPathString( StringLib.removePQPath(strFilePath) );
        }
        // Only the last path segment is kept: "voice/a.wav" becomes "a.wav" in the temp dir, so
        // sources with the same file name share one temp file.
        String strFileName = strFilePath.substring( strFilePath.lastIndexOf("/") + 1);

        File file = new File(FileLib.getTempDir(), strFileName);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // I/O errors are only printed. The path is still stored and the method returns true in
            // every case.
            FileLib.writeFile(file, wave);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_sMediaFilePath = file.getPath();

        return true;
    }

    protected void initAudioPlay(String filePath) {
        // Any earlier player is released before a new one is created, so only one exists per atom.
        if (m_objPlayer != null) {
            m_objPlayer.release();
            m_objPlayer = null;
        }

        m_objPlayer = new MediaPlayer();

        try {
            m_objPlayer.setDataSource(filePath);
            // prepare runs synchronously; failures are printed and the player is kept as is.
            m_objPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }

        m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                stopAudioPlay();

                // The masking stop, the course-study step and script action 1520 happen only when
                // a masking animation exists; onAtomExcute runs on every completion.
                if(objMaskingAnimation != null)	{
                    objMaskingAnimation.interrupt();
                    stopMaskingAnimation();

                    OnTextofAtom_OnCourseStudyEnded();

                    getDocument().executeScriptAction(getScriptIndex(), 1520, null, true);
                }
                onAtomExcute();
            }
        });

    }

    protected void executeAudioPlay(){
        if (m_objPlayer != null) {
            m_objPlayer.start();
        }
    }

    public void stopAudioPlay(){
        if (m_objPlayer != null) {
            m_objPlayer.stop();
        }
    }

    protected void pauseAudioPlay(){
        if (m_objPlayer != null) {
            m_objPlayer.pause();
        }
    }

    protected void restartAudioPlay() {
        stopAudioPlay();
        // Restart means stop, prepare again through prepareAfterStop, then start.
        prepareAfterStop(m_objPlayer);
        executeAudioPlay();
    }

    public void releaseAudio() {
        if (m_objPlayer != null)
            m_objPlayer.release();
    }

    public void setFontScale(){
        m_wndEdit.setLandStyle( null );
    }

    public void setIsMaskingAnimation(boolean isPlaying) {
        isPlayingMaskingAnimation = isPlaying;
    }

    public void setIsTTSVoice(boolean isPlaying) {
        isPlayingTTSVoice = isPlaying;
    }

    public boolean isMaskingAnimation() {
        return isPlayingMaskingAnimation;
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);

        // For a TextWaveAnimation that isn't done, the view content is replaced by an image view
        // and the listeners are wired again on it. A finished one is only marked as playing.
        // Either way, the animation is then started on m_wndEdit.
        if(m_Animation instanceof TextWaveAnimation){
            if (!m_Animation.isDone()) {
                m_wndEdit.removeAllViews();
                m_wndEdit.createImageView(m_objDoc.getActivityCtx());
                setEventListener(m_wndEdit);
            }else{
                m_Animation.setPlayingAnimation(true);
            }
        }

        m_wndEdit.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Refreshes the cached text after an animation, so TTS and containsTTSWord see the current
        // text.
        m_strValue = m_wndEdit.getText().toString();
    }

    @Override
    public String getTextForVoice() {
        return m_wndEdit.getText().toString();
    }

    @Override
    public void onDestroyProc(){
        super.onDestroyProc();
        // Deletes the files under this atom's temp path when it is destroyed.
        deleteTempFiles(this.getTempPath());
    }

    /**
     * Ignores nTemp. Every 200 ms it raises m_nStart until it passes the text length: with a
     * 3-character text and m_nStart at 1, it goes 2, 3, 4 and stops. Because m_nStart is never
     * reset, a later call does one tick and stops.
     */
    public void setTest(final int nTemp){
        if (StringLib.isEmpty(m_strValue)) return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_nStart++;
                if (m_nStart<= m_strValue.length())
                    setTest(m_nStart);
            }
        }, 200);
    }

    public Rectangle getRTFRect() {
        return m_RTFRect;
    }

    public void setRTFRect(Rectangle m_RTFRect) {
        this.m_RTFRect = m_RTFRect;
    }

    public String getFontPath() {
        return m_strFontPath;
    }

    public void setFontPath(String m_strFontPath) {
        this.m_strFontPath = m_strFontPath;
    }

    public float getScale() {
        return m_fScale;
    }

    public void setScale(float m_fScale) {
        this.m_fScale =  m_fScale;
    }

    @Override
    public void addView(View view){
        m_wndEdit.addView(view);
    }

    public EBookTextofAtom getTextAtom(){
        return m_wndEdit;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        m_wndEdit.invalidate();
    }

    public int getVoiceMediaType() {
        return m_nVoiceMediaType;
    }

    @Override
    public int action(int nActionID, CVariantX[] pParams, CVariantX varRet) throws PQScriptException {

        // Actions 1 and 231 run the toggle, 2 and 184 are accepted without effect, and any other
        // id returns 3.
        switch( nActionID )
        {
            case 1:
            case 231:
                playTextAnimation();
                return 0;
            case 2:
            case 184:
                return 0;
        }

        return 3;
    }

    @Override
    public int getProperty(int nPropID, CVariantX[] pParams, CVariantX varRet)  {

        // Property ids 0 and 286 both read GDI property 286; other ids return 3.
        switch (nPropID)
        {
            case 0:
            case 286:
                return get_GdiProperty(286, pParams, varRet);
        }

        return 3;
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] pParams, CVariantX varVal) {

        switch (nPropID)
        {
            case 0:
            case 286:
                // Ids 0 and 286 both write GDI property 286; other ids return 3.
                return  set_GdiProperty(286, pParams, varVal);
        }

        return 3;
    }

    public MBizTTSManager getTTSManager(){
        return m_TTSManager;
    }

    @Override
    public boolean actionAtomExcute(boolean bClick) {

        // The click can set the flag in the same call: stopping type 0 audio calls onAtomExcute,
        // so that call returns true.
        if (bClick)
            clickProc(m_wndView);

        if (m_bExcuteResult) {
            m_bExcuteResult = false;
            return true;
        }
        return false;
    }

    @Override
    public void onAtomExcute() {

        // Type 0 is always complete. Type 1 is complete with no masking object, or when masking
        // has stopped and TTS isn't speaking. Anything else clears the result.
        if (m_nVoiceMediaType == 0) {
            m_bExcuteResult = true;
        }
        else if (m_nVoiceMediaType == 1  && objMaskingAnimation == null) {
            m_bExcuteResult = true;
        }
        else if (m_nVoiceMediaType == 1  && objMaskingAnimation != null && !isPlayingMasking() && !m_TTSManager.isSpeaking()) {
            m_bExcuteResult = true;
        }
        else  m_bExcuteResult = false;
    }

    public void executeAtom() {
        clickProc(m_wndView);
    }

    public void executionTTS(String musicPath) {
    }

    public boolean getIsPlayingMedia()
    {
        if( null != m_objPlayer )
        {
            return m_objPlayer.isPlaying();
        }
        else
        {
            return false;
        }
    }

    public boolean getIsPlayingTTS()
    {
        // Like isPlayingTTS, this needs initTTS to have run first.
        return m_TTSManager.isSpeaking();
    }
}//EBookText
