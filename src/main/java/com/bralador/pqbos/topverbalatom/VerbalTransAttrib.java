/*
 * Holds the settings of the translation element: source and target languages, tag, sentence and
 * paragraph flags, input and output methods and values, and an output TTS string. The accessors
 * store and return values as given. serialize fills the fields from the archive in a fixed order,
 * but only when the archive is being read. The title, alignment and font overrides return null or
 * 0.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerbalTransAttrib extends LookAttrib
{
    ///////////////////////////////////////////////////////////////////////////////////////////

    protected String m_strSourceLanguage = "ko";
    /**
     * The languages default to source "ko" and target "en", the same defaults
     * raw_ConfigSpeechRecognize uses.
     */
    protected String m_strTargetLanguage = "en";

    protected boolean m_bEnableTag = false;
    protected boolean m_bEnableSentence = false;
    protected boolean m_bEnableParagraph = false;

    protected int m_nInputMethod = 0;
    protected int m_nOutputMethod = 0;

    protected String m_strInputValue = "";
    protected String m_strOutputValue = "";

    /**
     * This is the last field in the archive layout.
     */
    protected String  m_strOutputTts    = "";

    ////////////////////////////////////////////////////////////////////////////////

    public String getSourceLanguage() { return m_strSourceLanguage; }
    /**
     * The setters store values unchecked, including null.
     */
    public void setSourceLanguage(String strLanguage) { m_strSourceLanguage = strLanguage; }

    public String getTargetLanguage() { return m_strTargetLanguage; }
    public void setTargetLanguage(String strLanguage) { m_strTargetLanguage = strLanguage; }

    public boolean getEnableTag() { return m_bEnableTag; }
    public void setEnableTag(boolean bEnable) { m_bEnableTag = bEnable; }

    public boolean getEnableSentence() { return m_bEnableSentence; }
    public void setEnableSentence(boolean bEnable) { m_bEnableSentence = bEnable; }

    public boolean getEnableParagraph() { return m_bEnableParagraph; }
    public void setEnableParagraph(boolean bEnable) { m_bEnableParagraph = bEnable; }

    public int getInputMethod() { return m_nInputMethod; }
    public void setInputMethod(int nMethod) { m_nInputMethod = nMethod; }

    public int getOutputMethod() { return m_nOutputMethod; }
    public void setOutputMethod(int nMethod) { m_nOutputMethod = nMethod; }

    public String getInputValue() { return m_strInputValue; }
    public void setInputValue(String strURI) { m_strInputValue =  strURI; }

    public String getOutputValue() { return m_strOutputValue; }
    public void setOutputValue(String strURI) { m_strOutputValue =  strURI; }

    public String getOutputTts() { return m_strOutputTts; }
    public void setOutputTts(String strURI) { m_strOutputTts =  strURI; }

    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // Reads the version marker before the fields, and the same layout follows it for every
        // version.
        ar.getVersion("__CAttrib");

        // Fields are only read when loading. On store, nothing beyond the superclass data is
        // written for them.
        if(!ar.isStored())
        {
            // The read order must match the archive: two strings, three booleans, two ints, then
            // three strings. Any shift would misassign every later field.
            m_strSourceLanguage = ar.toStringX();
            m_strTargetLanguage = ar.toStringX();
            m_bEnableTag = ar.toBoolean();
            m_bEnableSentence = ar.toBoolean();
            m_bEnableParagraph = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
            m_strOutputTts = ar.toStringX();
        }
    }

    /**
     * The element has no title, alignment or font key, so these overrides return null or 0.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }
}
