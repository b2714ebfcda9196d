/*
 * Extends the secondary input attributes with a recording quality that defaults to 0 and is read
 * as one int after the parent's fields when an archive is loaded.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RecorderAttrib extends InputScndAttrib {
	protected int			m_nRecordQuality;
    
    public RecorderAttrib() {
        this.m_nRecordQuality = 0;
    }

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if(!ar.isStored()) {
        	m_nRecordQuality = ar.toInt();
        }
    }
    
    public int getRecordQuality() {
    	return m_nRecordQuality;
    }
}
