/*
 * Puts a text-to-speech control on screen as a Look element and turns numeric script commands into
 * speech actions. createControl builds the VerbalTTSofAtom view and binds tap and long tap to
 * animations 100 and 101. createWindowAtom then registers this object as listener on the control's
 * TTS manager and keeps the document. action, setProperty and getProperty dispatch key codes to
 * the control, and any code they do not handle returns 3. Playback is toggled in actionAtomExcute
 * using two flags, and onAtomExcute sets one of them so that the next actionAtomExcute call
 * reports completion.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalTTS extends Look implements MBizTTSManager.OnAtomExcuteListenr
{
    //////////////////////////// 멤버 //////////////////////////////////

    /* control */
    protected VerbalTTSofAtom m_wndAtom = null;

    /**
     * Stored in createWindowAtom, and later read by actionAtomExcute to get the activity context
     * for the audio service.
     */
    private LightJDoc mLightDoc;
    /**
     * Set by onAtomExcute, then returned as true and cleared by the next actionAtomExcute call.
     */
    private boolean m_bExcuteResult = false;
    /**
     * Set when actionAtomExcute starts speaking. Only the completion branch of actionAtomExcute
     * clears it, and stopVoice does not.
     */
    private boolean m_bIsSpeaking = false;

    /////////////////////////// 기본 메소드 //////////////////////////////////

    /* 시리얼화 메소드 */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup parent)
    {
        super.createWindowAtom(ctx, parent);

        // m_wndAtom is used here without a null check, so createControl must already have run when
        // the super call returns, or this line throws.
        MBizTTSManager ttsManager = m_wndAtom.getTTSManager();
        ttsManager.setOnAtomExcuteListener(this);

        mLightDoc = this.getDocument();
    }

    /////////////////////// Create Control 메소드 ////////////////////

    @Override
    protected View createControl(Context ctx)
    {
        // The control is built with the document's activity context, not the ctx argument.
        m_wndAtom = new VerbalTTSofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());

        setEventListener(m_wndAtom);

        return m_wndAtom;
    }

    /// Create Event Listener Method 작성
    protected void setEventListener(VerbalTTSofAtom wndAtom)
    {
        // tap
        wndAtom.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayAnimation(100);
            }
        } );

        // long tap
        wndAtom.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PlayAnimation(101);
                // Returning false leaves the long press unconsumed, so Android may also fire the
                // click on release, which plays animation 100 after 101.
                return false;
            } } );
    }

    /////////////////////// Destroy Control 메소드 ///////////////////

    /* Destroy시  처리 메소드 */
    @Override
    public void onDestroyProc()
    {
        m_wndAtom.onDestroyProc();
        super.onDestroyProc();
    }

    public void onResumeProc()
    {
        m_wndAtom.onDestroyProc();
    }

    ///////////////////////////implementation ///////////////////////////////////

    public void startVoice(String strVoiceValue)
    {
        m_wndAtom.startVoice(strVoiceValue);
    }


    public void setEventHandler(Handler m_EventHandler) {
        m_wndAtom.setEventHandler(m_EventHandler);
    }


    //////////////////////// Property 관련 메소드 /////////////

    @Override
    public int getProperty(int nKeyCode, CVariantX[] var_arr, CVariantX result)
    {
        switch (nKeyCode)
        {
            // 286 is the only readable property here, and it is delegated to the base GDI handler.
            case 286:
            {
                return get_GdiProperty(286, var_arr, result);
            }
        }
        // undefined method
        return 3;
    }

    @Override
    public int setProperty(int nKeyCode, CVariantX[] var_arr, CVariantX result)
    {
        switch (nKeyCode)
        {
            // Key 0 falls through and is handled as item property 203.
            case 0:
            case 203: return set_ItemProperty(203, var_arr, result);
            case 286: return set_GdiProperty(286, var_arr, result);
        }
        // undefined method
        return 3;
    }

    public int set_ItemProperty(int nCmdType, CVariantX[] var_arr, CVariantX result)
    {
        return set_ItemProperty(m_wndAtom, nCmdType, var_arr, result);
    }

    public int set_ItemProperty(VerbalTTSofAtom wndAtom, int nCmdType, CVariantX[] var_arr, CVariantX result)
    {
        // Every path returns 0, including the case where there is no control.
        switch (nCmdType)
        {
            case 203:
            {
                if(wndAtom == null ) return 0;

                result.getType();
            }
        }

        return 0;
    }

    /* Gesture 실행 메소드 */
    @Override
    public int action(int nKeyCode, CVariantX[] var_arr, CVariantX result)
    {
        // Command codes 2, 3 and 4 map to the same actions as event codes 2022, 2023 and 2024. Any
        // other code is passed to getProperty, so it yields either the result for 286 or 3.
        switch (nKeyCode)
        {
            case 4:    return raw_ConfigTtsSoundAction(var_arr, result);
            case 2:    m_wndAtom.startVoice("");                     break;
            case 3:    m_wndAtom.stopVoice();                        break;

            // Event
            case 2024: return raw_ConfigTtsSoundAction(var_arr, result);
            case 2022: m_wndAtom.startVoice("");                     break;
            case 2023: m_wndAtom.stopVoice();                        break;

            default: return getProperty(nKeyCode, var_arr, result);
        }
        return 0;
    }

    /**
     * Needs at least two arguments and returns 9 otherwise. Index 0 is not read, index 1 is the
     * language code, and the optional index 2 is a voice name compared with the localized female
     * and male strings. A name that matches neither keeps type 0. For example, {x, "en-US"}
     * configures language en-US with voice type 0.
     */
    public int raw_ConfigTtsSoundAction(CVariantX[] var_arr, CVariantX result)
    {
        // param check
        if(var_arr == null || 2 > var_arr.length)
            return 9;

        String  strLanguageCode =   "ko";
        int     nVoiceType      =   0;
        String  strVoiceType    =   "";

        if( 1 < var_arr.length)
            strLanguageCode = var_arr[1].toStringX();

        if( 2 < var_arr.length)
        {
            strVoiceType = var_arr[2].toStringX();
            if(strVoiceType.equals(mContext.getText(R.string.verval_tts_female)))
                nVoiceType = 0;
            else if(strVoiceType.equals(mContext.getText(R.string.verval_tts_male)))
                nVoiceType = 1;
        }

        m_wndAtom.configTtsSoundAction(strLanguageCode, nVoiceType);

        return 0;
    }

    /**
     * When bResult is true, a first call starts speaking the control's source text and a later
     * call stops it. Whatever bResult is, the call returns true only if onAtomExcute fired since
     * the last call, and in that case both flags are reset. Trace: call(true) starts speech and
     * returns false, then onAtomExcute runs, then call(false) returns true with both flags
     * cleared.
     */
    @Override
    public boolean actionAtomExcute(boolean bResult) {

        if(bResult == true) {
            if(m_bIsSpeaking == true)
                m_wndAtom.stopVoice();
            else {
                m_bIsSpeaking = true;

                Context context = mLightDoc.getActivityCtx();
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Sets the music stream to absolute index 8 with no flags, so no volume UI is
                // shown. The index is not scaled to the device's maximum volume.
                am.setStreamVolume( AudioManager.STREAM_MUSIC, 8, 0 );

                startVoice(m_wndAtom.getSourceText());
            }
        }

        if(m_bExcuteResult == true) {
            m_bExcuteResult = false;
            m_bIsSpeaking = false;
            return true;
        }

        return false;
    }

    @Override
    public void onAtomExcute() {
        // Only records completion, and the next actionAtomExcute call reports it.
        m_bExcuteResult = true;
    }
}
