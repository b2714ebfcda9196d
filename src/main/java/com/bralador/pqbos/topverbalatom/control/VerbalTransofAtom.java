/*
 * Translates text and presents the result. startTranslate copies the current language pair into a
 * TranslationData and runs TranslationCloudFree. Its onPostExecute calls showTranslation, which
 * updates the text view, copies the text into the output Input atom, raises script event 1503 and
 * optionally speaks it. The TTS manager reports through mHandler, whose message codes are
 * forwarded to m_sttHandler. The language pair comes from the attributes at setLandStyle and can
 * be replaced later by configTranslationCloud.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.VerbalTransAttrib;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;

/**
 * Control of the translation atom: translates a text from the source to the target language,
 * shows it, puts it into the output Input atom and, when asked, speaks it. TTS start/end (203/204)
 * are passed on to the event handler so a recognizer can pause meanwhile. Script events: 1503 with
 * the translated text.
 */
public class VerbalTransofAtom extends FrameLayout implements TouchControl, ShapeControl {

    private VerbalTrans m_verbalTransAtom;
    private VerbalTransAttrib m_objAttrib;
    private TextView m_wndText;
    private Handler m_sttHandler;
    private MBizTTSManager m_TTSManager;
    private String m_strSource = "";
    private String m_strTarget = "";

    /**
     * Only msg.what is forwarded; obj and the arguments of the TTS message are not passed on. The
     * Handler uses the looper of the thread that builds this view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_sttHandler != null)
                m_sttHandler.sendMessage(MessageLib.getMesage(msg.what));
            return false;
        }
    });

    public VerbalTransofAtom(Context context, VerbalTrans trans) {
        super(context);
        m_verbalTransAtom = trans;
        m_wndText = new TextView(context);
        m_wndText.setGravity(Gravity.CENTER);
        addView(m_wndText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLandStyle(Attrib attrib) {
        // The cast requires a VerbalTransAttrib; any other Attrib throws ClassCastException.
        m_objAttrib = (VerbalTransAttrib) attrib;
        m_strSource = m_objAttrib.getSourceLanguage();
        m_strTarget = m_objAttrib.getTargetLanguage();
    }

    public void setEventHandler(Handler handler) {
        m_sttHandler = handler;
    }

    public void configTranslationCloud(String strSource, String strTarget) {
        // This overrides the pair loaded in setLandStyle. A later setLandStyle call would set it
        // back to the attribute values.
        m_strSource = strSource;
        m_strTarget = strTarget;
    }

    /** Translates strText in the background; bSound speaks the result. */
    public void startTranslate(String strText, final boolean bSound) {
        // Null or empty text starts no request, so no result, script event or speech follows.
        if (StringLib.isEmpty(strText))
            return;
        // Languages are copied now. A configTranslationCloud call made while the request runs does
        // not change it.
        TranslationData data = new TranslationData();
        data.setText(strText);
        data.setSource(m_strSource);
        data.setTarget(m_strTarget);
        new TranslationCloudFree() {
            @Override
            protected void onPostExecute(String strResult) {
                // On the error marker, nothing changes: the previous text stays and no script
                // event or speech happens.
                if (!"TranslationText_Error".equals(strResult))
                    showTranslation(strResult, bSound);
            }
        }.execute(data);
    }

    private void showTranslation(String strText, boolean bSound) {
        m_wndText.setText(strText);
        // A missing variable name, or a named atom that is not an Input (including null), skips
        // the copy. The text view and the script event still get the text.
        if (m_objAttrib != null && !StringLib.isEmpty(m_objAttrib.getOutputValue())) {
            Atom atom = m_verbalTransAtom.getDocument().getAtomByVarName(m_objAttrib.getOutputValue());
            if (atom instanceof Input)
                atom.setValue(strText);
        }
        // The script sees the translation after the view and the output atom already hold it, so a
        // script that reads them gets the new text.
        m_verbalTransAtom.getDocument().executeScriptAction(m_verbalTransAtom.getScriptIndex(), 1503,
                new String[] { strText }, true);
        if (bSound) {
            // Created once and reused; mHandler receives its start and end messages.
            if (m_TTSManager == null)
                m_TTSManager = new MBizTTSManager(getContext(), mHandler);
            // The language is set on each call, so a changed target pair applies to the next
            // playback.
            m_TTSManager.setTtsLanguage(m_strTarget);
            m_TTSManager.playTranslatorTextToSpeech(strText);
        }
    }

    public void onDestroyProc() {
        if (m_TTSManager != null) {
            // After this, the next spoken translation creates a new manager.
            m_TTSManager.stopAppDestroy();
            m_TTSManager = null;
        }
    }

    @Override
    public void setValue(String strValue) {
        m_wndText.setText(strValue);
    }

    @Override
    public String getValue() {
        return m_wndText.getText().toString();
    }

    @Override
    public void setScrollPosition(int nRow, int nCol) {
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void hideSoftInputWindow() {
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }

    @Override
    public void resetBackgroundResource(Rect rect) {
    }
}
