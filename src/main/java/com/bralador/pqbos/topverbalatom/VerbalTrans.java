/*
 * Puts a translation control on screen as a Look element and turns script commands into translate
 * and language-configuration calls. createControl builds the VerbalTransofAtom view and binds tap
 * and long tap to animations 100 and 101. Lifecycle, handler and startTranslate calls check that
 * the control exists first, while action and raw_ConfigSpeechRecognize use it directly. Codes that
 * action does not handle go to getProperty, which answers only 286 and returns 3 for anything
 * else.
 */
package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topverbalatom.control.VerbalTransofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class VerbalTrans extends Look
{
    //////////////////////////// 멤버 //////////////////////////////////

    /* control */
    protected VerbalTransofAtom m_wndAtom = null;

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
    }

    /////////////////////// Create Control 메소드 ////////////////////

    @Override
    protected View createControl(Context ctx)
    {
        // The control is built with the document's activity context rather than the ctx argument.
        m_wndAtom = new VerbalTransofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());

        setEventListener(m_wndAtom);

        return m_wndAtom;
    }

    /// Create Event Listener Method 작성
    protected void setEventListener(VerbalTransofAtom wndAtom)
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
                // Returning false leaves the long press unconsumed, so a click and animation 100
                // may also follow on release.
                return false;
            } } );
    }

    /////////////////////// Destroy Control 메소드 ///////////////////

    /* Destroy시  처리 메소드 */
    @Override
    public void onDestroyProc()
    {
        // The null guard lets destroy run even when createControl never did.
        if(m_wndAtom != null) {
            m_wndAtom.onDestroyProc();
        }

        super.onDestroyProc();
    }

    public void onResumeProc()
    {
        if(m_wndAtom != null) {
            m_wndAtom.onDestroyProc();
        }
    }

    ///////////////////////////implementation ///////////////////////////////////

    public void setEventHandler(Handler m_EventHandler) {
        if(m_wndAtom != null) {
            m_wndAtom.setEventHandler(m_EventHandler);
        }
    }

    /**
     * Does nothing when no control has been created yet.
     */
    public void startTranslate(String strParam, boolean bSound) {
        if(m_wndAtom != null) {
            m_wndAtom.startTranslate(strParam, bSound);
        }
    }

    //////////////////////// Property 관련 메소드 /////////////

    @Override
    public int getProperty(int nKeyCode, CVariantX[] var_arr, CVariantX result)
    {
        switch (nKeyCode)
        {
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
            case 0:
            // Key 0 falls through and is handled as item property 203.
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

    public int set_ItemProperty(VerbalTransofAtom wndAtom, int nCmdType, CVariantX[] var_arr, CVariantX result)
    {
        switch (nCmdType)
        {
            case 203:
            {
                if(wndAtom == null ) return 0;

                result.getType();
            }
        }

        // Every path returns 0, including the case where there is no control.
        return 0;
    }

    /* Gesture 실행 메소드 */
    @Override
    public int action(int nKeyCode, CVariantX[] var_arr, CVariantX result)
    {
        switch (nKeyCode)
        {
            // Codes 2024 and 3 both configure languages. Codes 2 and 2021 both start translating
            // empty text with sound enabled.
            case 2024 : return raw_ConfigSpeechRecognize(var_arr, result);
            case 2    :
            case 2021 : m_wndAtom.startTranslate("", true); break;
            case 3    : return raw_ConfigSpeechRecognize(var_arr, result);

            // Any code not listed is treated as a property read.
            default: return getProperty(nKeyCode, var_arr, result);
        }
        return 0;
    }

    /**
     * Needs at least two arguments and returns 9 otherwise. Index 1 is the source language and the
     * optional index 2 is the target, which otherwise stays "en". For example, {x, "ja"} sets
     * source ja and target en.
     */
    public int raw_ConfigSpeechRecognize(CVariantX[] var_arr, CVariantX result)
    {
        // param check
        if(var_arr == null || 2 > var_arr.length)
            return 9;

        String    strLangCodeSource =   "ko";
        String    strLangCodeTarget =   "en";

        if( 1 < var_arr.length)
            strLangCodeSource = var_arr[1].toStringX();

        if( 2 < var_arr.length)
            strLangCodeTarget = var_arr[2].toStringX();

        // The pair is passed unchanged, with no check that the codes are valid.
        m_wndAtom.configTranslationCloud(strLangCodeSource, strLangCodeTarget);

        return 0;
    }
}
