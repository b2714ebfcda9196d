/*
 * Holds a multi-image attribute's grid size, answer data, and title and content heights and
 * alignments, and fills them from a CArchiveX when loading. serialize lets the base class read
 * first, then reads this class's fields in a fixed sequence. Two boolean flags then decide whether
 * SerializeTitleDocument and SerializeContentDocument run. Each of these creates a fresh
 * FormDocument and, from "__CAttrib" version 137, keeps the path returned by
 * FormattedTextSerializeHelper.SerializeLoadRTF. When the archive is storing, only the base class
 * serializes; no field of this class is written.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookMultiImageAttrib extends EBookImageAttrib {

    /**
     * One field backs both getBitmapImage/setBitmapImage and getCurstomBitmap/setCurstomBitmap, so
     * a set through either pair changes what both getters return.
     */
    private Bitmap	m_objCurstomBitmap;
    /**
     * This path is not read from the archive; it stays null until setImagePath is called.
     */
    private String	m_strImagePath;
    /**
     * The counts, indexes, heights and alignments start at 0 and keep that value unless a load or
     * a setter changes them.
     */
    private int		m_nMultiModeRowCount = 0;
    private int		m_nMultiModeColumnCount = 0;
    private int		m_nMultiType = 0;
    private int     m_nRightAnswerIndex = 0;
    private String  m_strRightAnswerComment;
    private String  m_strWrongAnswerComment;
    private int		m_nTitleHeight = 0;
    private int		m_nContentHeight = 0;
    private int		m_nMainTitleVertAlign = 0;
    private int		m_nMainContentVertAlign = 0;

    /**
     * Both documents stay null unless their flag is true during a load, and each such load
     * replaces the document with a new empty one.
     */
    private FormDocument m_MainTitleDocument;
    private FormDocument m_MainContentDocument;

    /**
     * Both paths start as empty strings, so getStrRTFpath and getStrRTFpath02 return non-null
     * values even when no RTF data was read.
     */
    private String  strRTFpath ="";
    private String  strRTFpath02 = "";

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // After the base attribute, the fields below are read in fixed order; each RTF document
        // follows only when its flag is true.
        super.serialize(ar);

        // isStored() false means the archive is being read; a storing archive skips all of this
        // class's fields.
        if( !ar.isStored() )
        {
            // The archive is read sequentially, so moving or dropping any read here would shift
            // every later value onto the wrong field.
            m_nMultiModeRowCount		= ar.toInt();
            m_nMultiModeColumnCount		= ar.toInt();
            m_nMultiType				= ar.toInt();

            m_nRightAnswerIndex			= ar.toInt();
            m_strRightAnswerComment		= ar.toStringX();
            m_strWrongAnswerComment		= ar.toStringX();

            m_nTitleHeight				= ar.toInt();
            m_nContentHeight			= ar.toInt();

            m_nMainTitleVertAlign      	= ar.toInt();
            m_nMainContentVertAlign     = ar.toInt();

            // Both flags are read before any RTF data, so the title flag cannot act as a guard
            // around the content flag's read.
            boolean bUseTitleRTFData    = ar.toBoolean();
            boolean bUseContentRTFData	= ar.toBoolean();

            // The title document must be read before the content document to match the archive
            // order.
            if( true == bUseTitleRTFData)
            {
                SerializeTitleDocument( ar );
            }

            if( true == bUseContentRTFData )
            {
                SerializeContentDocument( ar );
            }
        }
    }

    /**
     * Each call returns a separate instance, so one load never shares a document between title and
     * content.
     */
    private FormDocument MakeNewDocument()
    {
        return new FormDocument();
    }

    /**
     * A new empty FormDocument replaces any previous one even when the version is below 137 and no
     * RTF data is read.
     */
    private void SerializeTitleDocument(CArchiveX ar) throws PQSerializeException
    {

        // The version is looked up under the "__CAttrib" key, the same key
        // SerializeContentDocument uses.
        int nVer = ar.getVersion("__CAttrib");
        if( !ar.isStored() )
        {
            m_MainTitleDocument = MakeNewDocument();
            // Archives with an "__CAttrib" version below 137 carry no RTF data here, and the path
            // stays empty.
            if( 137 <= nVer )
            {
                // The returned path is stored in strRTFpath, and getStrRTFpath exposes it.
                strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar,getProperVar());
                if(!StringLib.isEmpty(strRTFpath)){
                    Log.e("aaa","aaa");
                }

            }
        }
    }

    /**
     * Follows the same version rule as SerializeTitleDocument, but fills m_MainContentDocument and
     * strRTFpath02.
     */
    private void SerializeContentDocument(CArchiveX ar) throws PQSerializeException
    {
        int nVer = ar.getVersion("__CAttrib");
        if( !ar.isStored() )
        {
            m_MainContentDocument = MakeNewDocument();
            if( 137 <= nVer )
            {

                // The result goes into strRTFpath02 and is exposed by getStrRTFpath02.
                strRTFpath02 = FormattedTextSerializeHelper.SerializeLoadRTF(ar, getProperVar());
                // This checks the title path, not strRTFpath02, so the log depends on the title
                // document.
                if(!StringLib.isEmpty(strRTFpath)){
                    Log.e("aaa","aaa");
                }

            }
        }
    }

    public Bitmap getBitmapImage() {
        return m_objCurstomBitmap;
    }

    public void setBitmapImage(Bitmap _Bitmap) {
        m_objCurstomBitmap = _Bitmap;
    }

    public String getImagePath() {
        // Never returns null; an unset path comes back as an empty string.
        return m_strImagePath != null ? m_strImagePath : "";
    }


    /**
     * Passing null here is allowed, because getImagePath maps it to an empty string.
     */
    public void setImagePath(String _ImagePath) {
        m_strImagePath = _ImagePath;
    }


    public Bitmap getCurstomBitmap() {
        return m_objCurstomBitmap;
    }
    public void setCurstomBitmap(Bitmap m_objCurstomBitmap) {
        this.m_objCurstomBitmap = m_objCurstomBitmap;
    }



    public int getMultiModeRowCount() {
        return m_nMultiModeRowCount;
    }

    public void setMultiModeRowCount(int m_nMultiModeRowCount) {
        this.m_nMultiModeRowCount = m_nMultiModeRowCount;
    }

    public int getMultiModeColumnCount() {
        return m_nMultiModeColumnCount;
    }

    public void setMultiModeColumnCount(int m_nMultiModeColumnCount) {
        this.m_nMultiModeColumnCount = m_nMultiModeColumnCount;
    }

    public int getMultiType() {
        return m_nMultiType;
    }

    public void setMultiType(int m_nMultiType) {
        this.m_nMultiType = m_nMultiType;
    }

    public int getRightAnswerIndex() {
        return m_nRightAnswerIndex;
    }

    public void setRightAnswerIndex(int m_nRightAnswerIndex) {
        this.m_nRightAnswerIndex = m_nRightAnswerIndex;
    }

    public String getRightAnswerComment() {
        return m_strRightAnswerComment;
    }

    public void setRightAnswerComment(String m_strRightAnswerComment) {
        this.m_strRightAnswerComment = m_strRightAnswerComment;
    }

    public String getWrongAnswerComment() {
        return m_strWrongAnswerComment;
    }

    public void setWrongAnswerComment(String m_strWrongAnswerComment) {
        this.m_strWrongAnswerComment = m_strWrongAnswerComment;
    }

    public int getTitleHeight() {
        return m_nTitleHeight;
    }

    public void setTitleHeight(int m_nTitleHeight) {
        this.m_nTitleHeight = m_nTitleHeight;
    }

    public int getContentHeight() {
        return m_nContentHeight;
    }

    public void setContentHeight(int m_nContentHeight) {
        this.m_nContentHeight = m_nContentHeight;
    }

    public int getMainTitleVertAlign() {
        return m_nMainTitleVertAlign;
    }

    public void setMainTitleVertAlign(int m_nMainTitleVertAlign) {
        this.m_nMainTitleVertAlign = m_nMainTitleVertAlign;
    }

    public int getMainContentVertAlign() {
        return m_nMainContentVertAlign;
    }

    public void setMainContentVertAlign(int m_nMainContentVertAlign) {
        this.m_nMainContentVertAlign = m_nMainContentVertAlign;
    }

    public String getStrRTFpath() {
        return strRTFpath;
    }

    public String getStrRTFpath02() {
        return strRTFpath02;
    }

    /**
     * Reads the angle from the entry stored under nImageGDIKey in m_ImageInfoDic, which is
     * inherited from the base class.
     */
    public int getImageAngle(int nImageGDIKey) {
        // Throws NullPointerException when the key has no entry in the dictionary.
        return m_ImageInfoDic.get(nImageGDIKey).getImageAngle();
    }
}
