/*
 * Loads the speech atom's settings from the archive after the base attributes. Only loading is
 * handled: when storing, nothing past the base class is written here. The title, alignment and
 * font overrides return fixed values, because this atom shows no text of its own.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Stored settings of the speech recognition atom: language, whether recognition restarts after
 * each result, input (0 microphone) and output (0 text box, 1 command, 2 translation) and their
 * targets.
 */
public class VerbalSTTAttrib extends LookAttrib
{
    /**
     * These defaults apply until an archive is loaded; they are not reset when a load fails
     * partway.
     */
    protected String m_strLanguageCode = "ko-KR";
    protected boolean m_bRepeatRecognize = false;
    protected int m_nInputMethod = 0;
    protected int m_nOutputMethod = 0;
    protected String m_strOutputValue = "";
    protected String m_strOutputTrans = "";

    public String getLanguageCode() { return m_strLanguageCode; }
    public boolean isRepeatRecognize() { return m_bRepeatRecognize; }
    public int getInputMethod() { return m_nInputMethod; }
    public int getOutputMethod() { return m_nOutputMethod; }
    public String getOutputValue() { return m_strOutputValue; }
    public String getOutputTrans() { return m_strOutputTrans; }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        ar.getVersion("__CAttrib");
        // The six values are read in fixed archive order. Changing that order or inserting a field
        // breaks reading of existing documents.
        if(!ar.isStored())
        {
            m_strLanguageCode = ar.toStringX();
            m_bRepeatRecognize = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strOutputValue = ar.toStringX();
            m_strOutputTrans = ar.toStringX();
        }
    }

    @Override
    public String getTitle() {
        // Null title: the base label text is not used by this atom.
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
