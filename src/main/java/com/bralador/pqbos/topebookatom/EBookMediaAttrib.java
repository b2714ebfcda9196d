/*
 * Holds the settings of a media atom (file path, player kind, control-bar visibility, auto play
 * and repeat play) plus its explain, link and emphasis info, and fills them from an archive on
 * load. serialize lets the parent read its part first, then reads this class's fields in a fixed
 * order, each read only when a stored version number has reached its threshold. The title, font
 * key and alignment overrides return null or 0. Several getters come in pairs that return the same
 * field.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookExplainInfo;
import com.bralador.pqbos.topebookatom.components.EBookLinkinfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookMediaAttrib extends LookAttrib {
    private String m_strFilePath = "";
    private int m_nPlayerKind = 0;
    protected boolean m_bShowControlBar = true;
    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;

    /**
     * Created up front so serialize can read into them directly; they are read only when the class
     * version is 104 or higher and otherwise keep their defaults.
     */
    protected EBookExplainInfo m_ExplainInfo = new EBookExplainInfo();
    protected EBookLinkinfo m_LinkInfo = new EBookLinkinfo();
    protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    public String getM_strFilePath() {
        return m_strFilePath;
    }

    public void setM_strFilePath(String m_strFilePath) {
        this.m_strFilePath = m_strFilePath;
    }

    public int getM_nPlayerKind() {
        return m_nPlayerKind;
    }

    public void setM_nPlayerKind(int m_nPlayerKind) {
        this.m_nPlayerKind = m_nPlayerKind;
    }

    public boolean isM_bShowControlBar() {
        return m_bShowControlBar;
    }

    public void setM_bShowControlBar(boolean m_bShowControlBar) {
        this.m_bShowControlBar = m_bShowControlBar;
    }

    public boolean isM_bAutoPlay() {
        return m_bAutoPlay;
    }

    public void setM_bAutoPlay(boolean m_bAutoPlay) {
        this.m_bAutoPlay = m_bAutoPlay;
    }

    public boolean isM_bRepeatPlay() {
        return m_bRepeatPlay;
    }

    public void setM_bRepeatPlay(boolean m_bRepeatPlay) {
        this.m_bRepeatPlay = m_bRepeatPlay;
    }



    /**
     * Returns the same field as isM_bAutoPlay; getRepeatPlay likewise mirrors isM_bRepeatPlay.
     */
    public boolean getAutoPlay() {
        return m_bAutoPlay;
    }

    public boolean getRepeatPlay() {
        return m_bRepeatPlay;
    }


    public String getFilePath() {
        return m_strFilePath;
    }

    public void setFilePath(String strFilePath) {
        m_strFilePath = strFilePath;
    }

    public int getPlayerKind() {
        return m_nPlayerKind;
    }

    public boolean isShowControlBar() {
        return m_bShowControlBar;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The parent consumes its data first so the stream is positioned at this class's fields;
        // reading them before it would misread every value.
        super.serialize(ar);

        // Only loading is handled; when the archive is being stored this class writes nothing of
        // its own.
        if( !ar.isStored() )
        {
            // The "__Flash" version gates the player fields and "__CEBookAttrib" gates the info
            // blocks; data below a threshold leaves the field at its initial value (player kind 0,
            // control bar, auto and repeat play true).
            int nBaseVer    = ar.getVersion("__Flash");
            int nClassVer   = ar.getVersion("__CEBookAttrib");

            m_strFilePath   = ar.toStringX();

            if( 100 <=  nBaseVer )
                m_nPlayerKind = ar.toInt();
            if( 101 <=  nBaseVer )
                m_bShowControlBar = ar.toBoolean();
            if( 102 <=  nBaseVer )
            {
                // bit 0: auto play, bit 1: repeat play
                int nMode  = ar.toUInt();
                // Example: nMode 2 gives auto play false and repeat play true, while nMode 3 turns
                // both on.
                m_bAutoPlay     = ( 0 != ( nMode & 0x01 ) );
                m_bRepeatPlay   = ( 0 != ( nMode & 0x02 ) );
            }
            if( 104 <=  nClassVer )
            {
                // Explain, link and emphasis are read in this order, which must match the order in
                // the stream.
                m_ExplainInfo.serialize(ar);
                m_LinkInfo.serialize(ar);
                m_EmphasisInfo.serialize(ar);
            }
        }
    }
}
