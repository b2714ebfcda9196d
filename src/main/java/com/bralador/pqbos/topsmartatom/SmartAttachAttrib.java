/*
 * Adds a save-directory setting to the secondary input attributes. It starts empty and is read
 * from the archive only when loading an archive whose version exceeds 100.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartAttachAttrib extends InputScndAttrib {

    protected String m_strSaveDirectory;

    public SmartAttachAttrib() {
        m_strSaveDirectory = "";
    }

    public void setSaveDirectory(String m_strSaveDirectory) {
        this.m_strSaveDirectory = m_strSaveDirectory;
    }

    public String getSaveDirectory() {
        return m_strSaveDirectory;
    }

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (!ar.isStored()) {
            int nVersion = ar.getVersion("__CSmartAttachAttrib");
            // Archives at version 100 or below have no such field, so the directory stays empty.
            if (100 < nVersion)
                m_strSaveDirectory = ar.toStringX();
        }
    }
}
