/*
 * Holds a MessageAtom's settings as read from the archive: the message type that picks the sender,
 * and six strings that MessageAtom treats as atom variable names or, where it falls back, as
 * literal text.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class MessageAtomAttrib extends LabelAttrib {
	private int		m_nMessageType;

    private String	m_strReceiver;
    private String	m_strCC;
    private String	m_strBCC;
    private String	m_strSubject;
    private String	m_strContent;
    private String	m_strAttach;
    
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Fields are read only on load, after the Label fields, in the fixed archive order type,
        // receiver, CC, BCC, subject, content, attach; storing writes none of them here.
        if(!ar.isStored()) {
        	m_nMessageType = ar.toInt();
        	m_strReceiver = ar.toStringX();
        	m_strCC = ar.toStringX();
        	m_strBCC = ar.toStringX();
        	m_strSubject = ar.toStringX();
        	m_strContent = ar.toStringX();
        	m_strAttach = ar.toStringX();
        }
    }
    
    public int getMessageType() {
    	return m_nMessageType;
    }
    
    public String getReceiver() {
    	return m_strReceiver;
    }
    
    public String getSubject() {
    	return m_strSubject;
    }
    
    public String getContent() {
    	return m_strContent;
    }
    
    public String getAttach() {
    	return m_strAttach;
    }
    
    public String getCC() {
    	return m_strCC;
    }
    
    public String getBCC() {
    	return m_strBCC;
    }
}
