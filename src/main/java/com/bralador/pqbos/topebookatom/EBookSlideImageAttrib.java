/*
 * Adds slide-view layout settings read from the archive after the parent's data: slide count,
 * button type, position, alignment and size, title height and vertical alignment, and, from class
 * version 104, slide alignment, auto play and play cycle. Getters expose most of them; auto play
 * and play cycle are stored but have no getter here.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookSlideImageAttrib extends EBookImageAttrib {


    /**
     * All settings default to 0 or false and keep those values when nothing is loaded.
     */
    private int     m_nSlideCount   = 0;
    private int     m_nButtonType   = 0;
    private int     m_nButtonPosition = 0;
    private int     m_nButtonAlign  = 0;
    private int     m_nButtonWidth  = 0;
    private int     m_nButtonHeight = 0;
    private int     m_nTitleHeight  = 0;
    private int     m_nSlideAlign   = 0;
    private int     m_nTitleVertAlign   = 0;
    private boolean m_bSlideAutoPlay = false;
    private double  m_dSlidePlayCycle;

    public EBookSlideImageAttrib()
    {
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // The "__CAttrib" version is fetched but its value is not used; only the class version
        // decides the optional block.
        ar.getVersion( "__CAttrib" );
        int nClassVer   = ar.getVersion( "__CEBookAttrib" );

        if( !ar.isStored())
        {
            // These eight ints and the boolean after them are read in a fixed order that must
            // match the stream.
            m_nSlideCount       = ar.toInt();
            m_nButtonType       = ar.toInt();
            m_nButtonPosition   = ar.toInt();
            m_nButtonAlign      = ar.toInt();
            m_nButtonWidth      = ar.toInt();
            m_nButtonHeight     = ar.toInt();
            m_nTitleHeight      = ar.toInt();
            m_nTitleVertAlign   = ar.toInt();
            // title RTF flag is read but not used
            ar.toBoolean();
            // Below version 104, slide align stays 0, auto play stays false and the play cycle
            // stays 0.0.
            if(104<=nClassVer)
            {
                m_nSlideAlign = ar.toInt();
                m_bSlideAutoPlay = ar.toBoolean();
                m_dSlidePlayCycle = ar.toDouble();
            }
        }


    }


    public int getSlideCount() {
        return m_nSlideCount;
    }

    public int getButtonType() {
        return m_nButtonType;
    }

    public int getButtonPosition() {
        return m_nButtonPosition;
    }

    public int getButtonAlign() {
        return m_nButtonAlign;
    }

    public int getButtonWidth() {
        return m_nButtonWidth;
    }

    public int getButtonHeight() {
        return m_nButtonHeight;
    }

    public int getTitleHeight() {
        return m_nTitleHeight;
    }

    public int getTitleVertAlig(){
        return m_nTitleVertAlign;
    }

    /**
     * The key must be present in the inherited m_ImageInfoDic; a missing key makes get return null
     * and this call throw NullPointerException.
     */
    public int getImageAngle(int nImageGDIKey) {
        return m_ImageInfoDic.get(nImageGDIKey).getImageAngle();
    }

    public int getSlideAlign(){
        return m_nSlideAlign;
    }
}
