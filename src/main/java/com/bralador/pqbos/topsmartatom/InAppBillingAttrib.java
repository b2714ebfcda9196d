/*
 * Holds the in-app billing settings of an atom as loaded from the document archive: the product
 * ids, the continuity flag and the license key, plus after-event, template, result and spare
 * values. serialize only reads, and when the archive is storing nothing beyond the base class is
 * written. The fields must be read in exactly this order after the LabelAttrib fields, because the
 * archive is read in sequence.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class InAppBillingAttrib extends LabelAttrib {
    /**
     * Comma-separated product ids, which InAppBillingAtom.makeProductList splits.
     */
    protected String m_strProductId;
    protected boolean m_bIsContinuity;
    protected String m_strLicenseKey;

    protected int m_nAfterEvent;
    protected boolean m_bIsBasicTemplate;

    protected String m_strResultAtomVar;
    protected String m_strSuccessForm;
    protected String m_strSuccessMessage;

    protected int m_nTempVar1;
    protected int m_nTempVar2;
    protected String m_strTempVar3;
    protected String m_strTempVar4;


    private LightJDoc m_objDoc;

    public String getProductId() {
        return m_strProductId;
    }

    public boolean isContinuity() {
        return m_bIsContinuity;
    }

    public String getLicenseKey() {
        return m_strLicenseKey;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if ( false == ar.isStored() ) {	// Load
            m_strProductId = ar.toStringX();
            m_bIsContinuity = ar.toBoolean();
            m_strLicenseKey = ar.toStringX();

            m_nAfterEvent = ar.toInt();
            m_bIsBasicTemplate = ar.toBoolean();

            m_strResultAtomVar = ar.toStringX();
            m_strSuccessForm = ar.toStringX();
            m_strSuccessMessage = ar.toStringX();

            m_nTempVar1 = ar.toInt();
            m_nTempVar2 = ar.toInt();
            m_strTempVar3 = ar.toStringX();
            m_strTempVar4 = ar.toStringX();
        }
    }
}
