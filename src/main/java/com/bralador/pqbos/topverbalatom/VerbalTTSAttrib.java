/*
 * Holds the settings of the text-to-speech element: language code, voice type, pitch, rate,
 * volume, a tag flag, and input and output methods with their values. The accessors store and
 * return values as given. serialize fills the fields from the archive in a fixed order, but only
 * when the archive is being read. The title, alignment and font overrides return null or 0.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerbalTTSAttrib extends LookAttrib
{
    ///////////////////////////////////////////////////////////////////////////////////////////

    protected String m_strLanguageCode = "ko-KR";
    protected int m_nVoiceType = 0;
    protected int m_nVoicePitch = 0;
    protected int m_nVoiceRate = 0;
    /**
     * Volume defaults to 100, while pitch, rate and voice type default to 0.
     */
    protected int m_nSoundVolume = 100;
    protected boolean m_bEnableTag = false;

    protected int m_nInputMethod = 0;
    protected int m_nOutputMethod = 0;
    protected String m_strInputValue = "";
    protected String m_strOutputValue = "";

    ////////////////////////////////////////////////////////////////////////////////

    public String getLanguageCode() { return m_strLanguageCode; }
    /**
     * None of the setters check their input, so null or out-of-range values are stored unchanged.
     */
    public void setLanguageCode(String strCode) { m_strLanguageCode = strCode; }

    public int getVoiceType() { return m_nVoiceType; }
    public void setVoiceType(int nType) { m_nVoiceType = nType; }

    public int getVoicePitch() { return m_nVoicePitch; }
    public void setVoicePitch(int nPitch) { m_nVoicePitch = nPitch; }

    public int getVoiceRate() { return m_nVoiceRate; }
    public void setVoiceRate(int nRate) { m_nVoiceRate = nRate; }

    public int getSoundVolume() { return m_nSoundVolume; }
    public void setSoundVolume(int nVolume) { m_nSoundVolume = nVolume; }

    public boolean getEnableTag() { return m_bEnableTag; }
    public void setEnableTag(boolean bEncoding) { m_bEnableTag = bEncoding; }

    public int getInputMethod() { return m_nInputMethod; }
    public void setInputMethod(int nMethod) { m_nInputMethod = nMethod; }

    public int getOutputMethod() { return m_nOutputMethod; }
    public void setOutputMethod(int nMethod) { m_nOutputMethod = nMethod; }

    public String getInputValue() { return m_strInputValue; }
    public void setInputValue(String strURI) { m_strInputValue =  strURI; }

    public String getOutputValue() { return m_strOutputValue; }
    public void setOutputValue(String strURI) { m_strOutputValue =  strURI; }

    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // Reads the version marker before the fields, and the same field layout follows it for
        // every version.
        ar.getVersion("__CAttrib");

        // Fields are only read when loading. On store, nothing beyond the superclass data is
        // written for them.
        if(!ar.isStored())
        {
            // The read order must match the archive exactly: a string, four ints, a boolean, two
            // ints, then two strings. Reordering these lines would misassign every later field.
            m_strLanguageCode = ar.toStringX();
            m_nVoiceType = ar.toInt();
            m_nVoicePitch = ar.toInt();
            m_nVoiceRate = ar.toInt();
            m_nSoundVolume = ar.toInt();
            m_bEnableTag = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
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
