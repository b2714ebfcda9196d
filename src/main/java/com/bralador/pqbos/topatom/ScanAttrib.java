package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/*
 바코드 입력 원자 속성 클래스
 */
public class ScanAttrib extends InputScndAttrib {

    // == data member == //

    // only read
    private boolean m_bReadOnly;

    // Default Input Type property
    private int m_nDefaultInputType;


    // == Creation & Destruction == //

    /**
     * 생성자
     */
    public ScanAttrib(){
        // default input type
        m_nDefaultInputType = 1;

        // ReadOnly
        m_bReadOnly = false;
    }


    // == Implementation == //

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (!ar.isStored()) {
            // These four image fields and the input type are read in this fixed order.
            m_imageAlign = ar.toInt();
            m_nRotateType = ar.toInt();
            m_nFlipType = ar.toInt();
            m_imageRotate = ar.toInt();
            m_nDefaultInputType = ar.toInt();
        }
    }

    /**
     * set ReadOnly
     * @param bReadOnly - setting status
     */
    public void setReadOnly(boolean bReadOnly) {
        m_bReadOnly = bReadOnly;
    }

    /**
     * get ReadOnly
     * @return read only status
     */
    public boolean getReadOnly() {
        return m_bReadOnly;
    }

    /**
     * Get Default Input Type
     * @return default input type
     */
    public int getDefaultInputType() {
        return m_nDefaultInputType;
    }

    /**
     * assign copy the properties
     * @param pAttrib - ScanAttrib object
     * @return result of the base class copy
     */
    @Override
    public boolean assignCopy(Attrib pAttrib) {

        // The argument must be a ScanAttrib; any other type makes the cast throw.
        ScanAttrib pScanAttrib = (ScanAttrib) pAttrib;
        m_bReadOnly = pScanAttrib.getReadOnly();
        m_nDefaultInputType = pScanAttrib.getDefaultInputType();
        // This class's own fields are copied first, and the base class result is returned.
        return super.assignCopy(pAttrib);
    }
}
