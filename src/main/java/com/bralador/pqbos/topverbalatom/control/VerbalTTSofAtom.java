/*
 * Wraps a text-to-speech control as a clickable icon backed by an MBizTTSManager. A click takes
 * text from a bound Input atom or a file, by input method, then speaks it, saves it as audio, or
 * both, by output method. The manager reports start and completion to mHandler, which fires script
 * actions 1504 and 1505 and forwards each message code to a handler set through setEventHandler.
 * setLandStyle must run before a click, since startVoice, executionTTS and drawItem read the
 * attributes it stores.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTTSAttrib;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VerbalTTSofAtom extends FrameLayout implements TouchControl, ShapeControl {
    private ImageView m_wndImageView;
    private Input m_sourceAtom;
    private Handler m_sttHandler;
    private LightJDoc mLightJDoc;

    private VerbalTTS m_verbalTTSAtom;
    private VerbalTTSAttrib m_objAttrib;
    private MBizTTSManager m_TTSManager;
    private AudioManager mAudioManager;

    /**
     * Every message, not just start and done, is passed to m_sttHandler as a new message built
     * from msg.what alone, so its payload is not forwarded.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MBizTTSManager.MSG_SPEECH_START: // speech started
                    m_verbalTTSAtom.getDocument().executeScriptAction(m_verbalTTSAtom.getScriptIndex(),
                            1504, null, true);
                    break;

                case MBizTTSManager.MSG_SPEECH_DONE: // speech completed
                    m_verbalTTSAtom.getDocument().executeScriptAction(m_verbalTTSAtom.getScriptIndex(),
                            1505, null, true);
                    break;
            }

            if (m_sttHandler != null)
                m_sttHandler.sendMessage(MessageLib.getMesage(msg.what));

            return false;
        }
    });

    /**
     * The manager is built here with mHandler before any attributes exist; setLandStyle later sets
     * its language. The document is cached for the click handler.
     */
    public VerbalTTSofAtom(Context context, VerbalTTS tts) {
        super(context);
        m_verbalTTSAtom = tts;

        createImageView(context);
        setEventListener();

        initTtsSound(context);
        mLightJDoc = m_verbalTTSAtom.getDocument();
    }

    public void createImageView(Context context) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        m_wndImageView = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.verbal_tts_icon);

        addView(m_wndImageView, lp);
    }

    public void setLandStyle(Attrib attrib) {
        m_objAttrib = (VerbalTTSAttrib) attrib;

        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        initSourceTextBox();
        configTtsSoundAction(m_objAttrib.getLanguageCode(), 0);
    }

    private void setEventListener() {
        m_wndImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before each playback, the music stream is set to fixed index 8 with flags 0, so
                // no volume UI is shown. The source atom is then looked up again in case it was
                // not found earlier.
                mAudioManager = (AudioManager)mLightJDoc.getActivityCtx().getSystemService(
                        mLightJDoc.getActivityCtx().AUDIO_SERVICE);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                initSourceTextBox();
                // Under input method 0, startVoice reads the same source text again, so this
                // argument carries that same text and its fallback adds nothing here.
                startVoice(getSourceText());
            }
        });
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

    public void drawItem(Paint clsPaint, Canvas clsCanvas, Rect rtRect) {
        if (null == clsCanvas)
            return;

        VerbalTTSAttrib clsAttrb = m_objAttrib;

        if (clsAttrb.isBrushFill()) {
            GraphicLib.setBrushStyle(clsPaint, clsAttrb.getBrush(clsAttrb.getBrushKey()));
            clsCanvas.drawRect(rtRect, clsPaint);
        }

        if (clsAttrb.isPenFill()) {
            GraphicLib.setPenStyle(clsPaint, clsAttrb.getPen(clsAttrb.getPenKey()));
            clsCanvas.drawRect(rtRect, clsPaint);
        }
    }

    public void onDestroyProc() {
    }

    /**
     * Receives every message that mHandler forwards; null turns forwarding off.
     */
    public void setEventHandler(Handler handler) {
        m_sttHandler = handler;
    }

    private void initTtsSound(Context context) {
        m_TTSManager = new MBizTTSManager(context, mHandler);
    }

    /**
     * Assigns only when the name resolves to an Input atom; otherwise a previous binding stays.
     */
    public void initSourceTextBox() {
        String szText = m_objAttrib.getInputValue();
        if (false == StringLib.isEmpty(szText)) {
            Atom atom = m_verbalTTSAtom.getDocument().getAtomByVarName(szText);
            if (atom != null) {
                if (atom instanceof Input)
                    m_sourceAtom = (Input) atom;
            }
        }
    }

    public String getSourceText() {
        String szText = "";
        if (m_sourceAtom != null)
            szText = m_sourceAtom.getValue();
        return szText;
    }

    /**
     * Input method 0 takes the bound atom's text, falling back to szData when empty. Method 1
     * reads the file named by the input value and joins lines with no separator, so lines "ab" and
     * "cd" become "abcd". Any other method, or an IOException before reading finishes, passes ""
     * on.
     */
    public void startVoice(String szData) {
        String szText = "";

        if (m_objAttrib.getInputMethod() == 0) {
            szText = getSourceText();
            if (StringLib.isEmpty(szText)) {
                szText = szData;
            }
        }
        else if (1 == m_objAttrib.getInputMethod()) {
            String szPath = getFilePath(m_objAttrib.getInputValue());
            File file = new File(szPath);

            StringBuilder strBuilder = new StringBuilder();
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), getCharsetName(szPath)));
                String str = "";
                while ((str = reader.readLine()) != null) {
                    strBuilder.append(str);
                }
                szText = strBuilder.toString();

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        executionTTS(szText);
    }

    public void stopVoice() {
        if (m_TTSManager != null)
            m_TTSManager.stopSpeech();
    }

    /**
     * Output method 0 plays the text, 1 saves it as audio, and 2 saves then plays. Playback is
     * skipped for empty text, but saving is attempted anyway.
     */
    public void executionTTS(String szText) {
        if (m_objAttrib.getOutputMethod() == 0) {
            if (!StringLib.isEmpty(szText)) {
                m_TTSManager.playTranslatorTextToSpeech(szText);
            }
        } else if (1 == m_objAttrib.getOutputMethod())
            m_TTSManager.saveAudioFile(szText, getFilePath(m_objAttrib.getOutputValue()), getFileName(m_objAttrib.getOutputValue()));
        else if (2 == m_objAttrib.getOutputMethod()) {
            m_TTSManager.saveAudioFile(szText, getFilePath(m_objAttrib.getOutputValue()), getFileName(m_objAttrib.getOutputValue()));

            if (!StringLib.isEmpty(szText)) {
                m_TTSManager.playTranslatorTextToSpeech(szText);
            }
        }
    }

    /**
     * Strips the name with the StringLib helpers, then prefixes the project directory when the
     * atom has a project name, otherwise the deploy directory, joined by "/". An empty string is
     * left as is, giving the base directory plus "/".
     */
    private String getFilePath(String szFileName) {
        String szPath = szFileName;

        if (!StringLib.isEmpty(szPath)) {
            szPath = StringLib.removePQPath(szPath);
            szPath = StringLib.getPathString(szPath);
        }

        String szProjectName = m_verbalTTSAtom.getProjectName();
        if (!StringLib.isEmpty(szProjectName))
            szPath = FileLib.getProjectPath(szProjectName) + "/" + szPath;
        else
            szPath = FileLib.getDeployPath() + "/" + szPath;
        return szPath;
    }

    /**
     * Keeps the segment after the last "/", and a segment with no dot becomes "". If the helpers
     * yield "media/out.wav" the result is "out.wav", while "media/out" gives "".
     */
    private String getFileName(String szFileName) {
        String szName = szFileName;

        if (!StringLib.isEmpty(szName)) {
            szName = StringLib.removePQPath(szName);
            szName = StringLib.getPathString(szName);
        }

        String[] arrFiles = szName.split("/");
        szName = arrFiles[arrFiles.length - 1];

        if (!szName.contains("."))
            szName = "";

        return szName;
    }

    /**
     * Reads up to four leading bytes and checks byte-order marks: EF BB BF gives UTF-8, FE FF
     * gives UTF-16BE, FF FE gives UTF-16LE. A file with no recognised mark is read as EUC-KR.
     * Bytes a short file does not fill stay zero.
     */
    public String getCharsetName(String strFilePath) throws IOException {

        FileInputStream file = new FileInputStream(strFilePath);
        byte[] buf = new byte[4];

        try {
            file.read(buf, 0, buf.length);
        } finally {
            file.close();
        }

        if ((buf[0] & 0xFF) == 0xEF && (buf[1] & 0xFF) == 0xBB && (buf[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        } else if ((buf[0] & 0xFF) == 0xFE && (buf[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        } else if ((buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        } else if ((buf[0] & 0xFF) == 0x00 &&
                (buf[1] & 0xFF) == 0x00 &&
                (buf[0] & 0xFF) == 0xFE &&
                (buf[1] & 0xFF) == 0xFF) {
            return "UTF-32BE";
        } else if ((buf[0] & 0xFF) == 0xFF &&
                (buf[1] & 0xFF) == 0xFE &&
                (buf[0] & 0xFF) == 0x00 &&
                (buf[1] & 0xFF) == 0x00) {
            return "UTF-32LE";
        }

        return "EUC-KR";
    }


    /**
     * Sets the target and playback language to the same code; nOption is ignored, and nothing
     * happens without a manager.
     */
    public void configTtsSoundAction(String szLanguageCode, int nOption) {
        if (m_TTSManager != null) {
            m_TTSManager.setTargetLanguage(szLanguageCode);
            m_TTSManager.setTtsLanguage(szLanguageCode);
        }
    }

    public MBizTTSManager getTTSManager() { return m_TTSManager; }

    /**
     * Null until the icon has been clicked once.
     */
    public AudioManager getAudioManager() { return mAudioManager; }
}
