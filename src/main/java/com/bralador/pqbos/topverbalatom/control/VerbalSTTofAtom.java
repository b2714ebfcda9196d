/*
 * Wraps a speech-to-text control as a view: a microphone icon over a decibel meter, where tapping
 * the icon toggles recognition through a SpeechRecognize instance. The recognizer, and any bound
 * VerbalTrans atom, post messages to mEventHandler, which routes streaming text, final text, RMS
 * levels and speech start/end to the handlers below. Streaming text goes into a bound Input atom.
 * Final text also fires script action 1501 and, depending on the output method, runs as a command
 * or goes to translation. setLandStyle must run before any tap, because it stores the attributes
 * and creates the recognizer that both handlers dereference.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalSTTAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.component.DecibelView;
import com.bralador.pqbos.topverbalatom.component.RecognitionProgressView;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;

public class VerbalSTTofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private ImageView m_wndImageView;
    private Input m_inputAtom;
    private VerbalTrans m_transAtom;
    private RecognitionProgressView m_recognitionView;
    private DecibelView m_decibelView;
    private SpeechRecognize m_speechRecognize;
    private Context mContext;
    /**
     * Holds the latest non-empty partial result; a final result resets it to "".
     */
    private String mLastRecognizeText = "";

    private VerbalSTT m_VerbalSTTAtom;
    private VerbalSTTAttrib m_objAttrib;

    /**
     * Uses the looper of the thread that built the view; returning false lets
     * Handler.handleMessage run as well, which does nothing for a plain Handler.
     */
    private Handler mEventHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0: // streaming result
                    responseStreamingData(msg.obj);
                    break;


                case 13:
                    responseFinalData(msg.obj);
                    break;

                case 203: // TTS playback started
                    m_speechRecognize.speechRecordingStop();
                    m_speechRecognize.setTtsStage(true);
                    break;

                case 204: // TTS playback stopped
                    m_speechRecognize.speechRecordingStart();

                    break;

                // Codes 12 and 13 both deliver a final result, but only 12 decides whether to
                // listen again.
                case 12:
                    responseFinalData(msg.obj);

                    // Listening resumes at once only when repeat is on and the document has no TTS
                    // atom. With repeat on and a TTS atom present, recording is neither restarted
                    // nor stopped here, so it resumes through code 204 after playback. With repeat
                    // off, recognition stops and the progress view ends.
                    if (true == m_objAttrib.isRepeatRecognize() && !m_VerbalSTTAtom.getDocument().isTTSAtomExist())
                       m_speechRecognize.speechRecordingStart();
                    else {
                        if (!m_objAttrib.isRepeatRecognize())
                            stopSpeechRecognize();
                        if (m_recognitionView != null)
                            m_recognitionView.setEndOfSpeech();
                    }
                    break;

                case 16: // RMS changed
                    responseDecibelData(msg.obj);
                    break;


                case 17: // beginning of speech
                    if (m_recognitionView != null)
                        m_recognitionView.setBeginningOfSpeech();
                    m_decibelView.setBeginningOfSpeech();
                    break;

                case 18: // end of speech
                    m_decibelView.setEndOfSpeech();
                    break;
            }

            return false;
        }
    });

    /**
     * The decibel view is added before the icon, so the icon is drawn on top of it in the
     * FrameLayout; the listener needs the icon to exist already.
     */
    public VerbalSTTofAtom(Context context, VerbalSTT stt) {
        super(context);
        mContext = context;
        m_VerbalSTTAtom = stt;
        createDecibelView(context);
        createImageView(context);
        setEventListener();
    }

    public void createImageView(Context context) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        m_wndImageView = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.verbal_stt_icon);

        addView(m_wndImageView, lp);
    }

    /**
     * Until this runs m_recognitionView stays null, which is why each use of it is null-checked.
     */
    private void createRecognitionView(Context context) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        m_recognitionView = new RecognitionProgressView(context);
        addView(m_recognitionView, lp);

        int[] colors = new int[]{
                Color.rgb(49, 100, 215),
                Color.rgb(217, 45, 41),
                Color.rgb(238, 170, 16),
                Color.rgb(49, 100, 215),
                Color.rgb(46, 150, 65)
        };
        m_recognitionView.setColors(colors);
        m_recognitionView.setBarMaxHeightsInDp(new int[]{60, 76, 58, 80, 55});
    }

    private void createDecibelView(Context context) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_decibelView = new DecibelView(context);
        addView(m_decibelView, lp);
    }

    /**
     * Supplies m_objAttrib, then creates or reconfigures the recognizer and binds the output
     * atoms; click and message handling depend on all three.
     */
    public void setLandStyle(Attrib attrib) {
        m_objAttrib = (VerbalSTTAttrib) attrib;

        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        InitSpeechRecognize();
    }

    private void setEventListener() {
        m_wndImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_speechRecognize.isVoiceRecoEnable()) {
                    stopSpeechRecognize();
                } else {
                    startSpeechRecognize();
                    if (m_recognitionView != null)
                        m_recognitionView.play();
                }
            }
        });
    }

    /**
     * The recognizer is created once and reused; later calls only refresh its language code.
     */
    private void InitSpeechRecognize() {
        if (null == m_speechRecognize) {
            m_speechRecognize = new SpeechRecognize(m_VerbalSTTAtom.getDocument());
            m_speechRecognize.setEventHandler(mEventHandler);
        }

        m_speechRecognize.setLanguageCode(m_objAttrib.getLanguageCode());


        /** data receive **/
        initReceiveTextBox();
    }

    public void startSpeechRecognize() {
        // Only input method 0 starts recording; any other method makes this a no-op.
        if (m_objAttrib.getInputMethod() == 0) {
            // On Android 6.0 and later the permission is checked at run time; if it is missing it
            // is requested and the call returns, so the user must tap again after granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionLib.CheckPermission(5, mContext)) {
                    PermissionLib.GetPermission(5, mContext);
                    return;
                }
            }

            m_VerbalSTTAtom.getDocument().executeScriptAction(m_VerbalSTTAtom.getScriptIndex(),
                    1500, null, true);

            // m_transAtom is bound only for output method 2; giving it this handler lets
            // translator events reach the same switch.
            if (m_transAtom != null)
                m_transAtom.setEventHandler(mEventHandler);

            if (m_speechRecognize != null)
                m_speechRecognize.speechRecordingStart();
        }
    }

    /**
     * Does nothing before setLandStyle has created the recognizer.
     */
    public void stopSpeechRecognize() {
        if (m_speechRecognize != null) {
            m_speechRecognize.speechRecordingStop();
            if (m_recognitionView != null)
                m_recognitionView.stop();

            m_speechRecognize.pauseStopStreaming();
        }
    }

    /**
     * Each partial result overwrites the Input atom's content, so it shows the latest text. Empty
     * strings and non-String payloads are ignored.
     */
    private void responseStreamingData(Object obj) {
        if (obj instanceof String) {
            String szData = (String) obj;
            if (null == szData || 0 == szData.length())
                return;

            mLastRecognizeText = szData;
            Log.w("Stream", mLastRecognizeText);

            receiveTextBox(mLastRecognizeText);
        }
    }

    /**
     * Script action 1501 first receives the text as its only argument, then the Input atom is
     * updated. The text is then dispatched by output method: 1 runs it as a command on the atom, 2
     * sends it to the bound translator, and any other value stops at the Input atom.
     */
    private void responseFinalData(Object obj) {
        if (obj instanceof String) {
            String str = (String) obj;
            if (null == str || 0 == str.length())
                return;

            String[] args = new String[1];
            args[0] = str;
            m_VerbalSTTAtom.getDocument().executeScriptAction(m_VerbalSTTAtom.getScriptIndex(),
                    1501, args, true);

            Log.w("Stream", str);
            // data
            receiveTextBox(str);

            if (1 == m_objAttrib.getOutputMethod())
                m_VerbalSTTAtom.raw_ExcuteCommand(str);
            else if (2 == m_objAttrib.getOutputMethod()) {
                if (m_transAtom != null)
                    m_transAtom.startTranslate(str, true);
            }

            mLastRecognizeText = "";
        }
    }

    /**
     * Both meters get the level, but only the progress view is invalidated here.
     */
    private void responseDecibelData(Object obj) {
        if (obj instanceof Float) {
            Float rms = (Float) obj;

            if (m_recognitionView != null) {
                m_recognitionView.setRmsChanged(rms);
                m_recognitionView.invalidate();
            }

            m_decibelView.setRmsChanged(rms);
        }
    }

    /**
     * Sets both the value and the shown content so they agree; with no bound Input atom the text
     * goes nowhere here.
     */
    private void receiveTextBox(String szData) {
        if (m_inputAtom != null) {
            m_inputAtom.setValue(szData);
            m_inputAtom.setContentString(szData);
        }
    }

    /**
     * Binds targets by variable name. Output method 0 binds an Input atom named by the output
     * value. Method 2 also binds a VerbalTrans named by the output-trans value. Other methods bind
     * nothing. A name that resolves to another atom type is ignored, and an earlier binding is
     * kept.
     */
    private void initReceiveTextBox() {
        if (m_objAttrib.getOutputMethod() == 0) { // only
            String szText = m_objAttrib.getOutputValue();
            Atom atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(szText);
            if (atom != null) {
                if (atom instanceof Input)
                    m_inputAtom = (Input) atom;
            }
        }
        else if (2 == m_objAttrib.getOutputMethod()) { // Trans
            String szText = m_objAttrib.getOutputValue();
            String szTran = m_objAttrib.getOutputTrans();

            Atom atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(szText);
            if (atom != null) {
                if (atom instanceof Input)
                    m_inputAtom = (Input) atom;
            }

            atom = m_VerbalSTTAtom.getDocument().getAtomByVarName(szTran);
            if (atom != null) {
                if (atom instanceof VerbalTrans)
                    m_transAtom = (VerbalTrans) atom;
            }
        }
    }

    /**
     * nOption is ignored; the recognizer must already exist.
     */
    public void configSpeechRecognize(String szLanguageCode, int nOption) {
        m_speechRecognize.setLanguageCode(szLanguageCode);
    }

    public boolean isSpeechRecognizeRunning() {
        if (m_speechRecognize != null)
            return m_speechRecognize.isVoiceRecoEnable();
        return false;
    }

    /**
     * These interface methods have no behaviour for this control: no scrolling, no stored value
     * and nothing drawn for reports.
     */
    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void setScrollPosition(int nGridCol, int nGridRow) {
    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String strValue) {
    }

    @Override
    public void resetBackgroundResource(Rect rtAtom) {
    }

    @Override
    public void onDrawReport(Paint clsPaint, Canvas clsCanvas, Rect rtRect) {
    }

    /**
     * Fills the rectangle with the brush, then strokes it with the pen so the outline lands over
     * the fill; each step is skipped when its flag is off. Needs m_objAttrib from setLandStyle.
     */
    public void drawItem(Paint clsPaint, Canvas clsCanvas, Rect rtRect) {
        if (null == clsCanvas)
            return;

        VerbalSTTAttrib clsAttrb = m_objAttrib;

        if (clsAttrb.isBrushFill()) {
            GraphicLib.setBrushStyle(clsPaint, clsAttrb.getBrush(clsAttrb.getBrushKey()));
            clsCanvas.drawRect(rtRect, clsPaint);
        }

        if (clsAttrb.isPenFill()) {
            GraphicLib.setPenStyle(clsPaint, clsAttrb.getPen(clsAttrb.getPenKey()));
            clsCanvas.drawRect(rtRect, clsPaint);
        }
    }

    /**
     * Halts streaming before recording, the reverse of stopSpeechRecognize, and leaves the
     * progress view untouched.
     */
    public void onDestroyProc() {
        if (m_speechRecognize != null) {
            m_speechRecognize.pauseStopStreaming();
            m_speechRecognize.speechRecordingStop();
        }
    }

    public SpeechRecognize getSpeechRecognize() { return m_speechRecognize;}
}
