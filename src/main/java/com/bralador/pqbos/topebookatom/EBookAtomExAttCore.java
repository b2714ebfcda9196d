/*
 * Extends the look attributes with explain, link and emphasis information and with
 * condition-operation data, loading each according to the archive version. Alignment, line
 * alignment and font key report 0, and the title reports null.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookExplainInfo;
import com.bralador.pqbos.topebookatom.components.EBookLinkinfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAtomExAttCore extends LookAttrib {
    // region Override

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

    @Override
    public String getTitle() {
        return null;
    }

    // endregion

    //세부정보, 링크, 강조정보
    protected EBookExplainInfo m_ExplainInfo = new EBookExplainInfo();
    protected EBookLinkinfo m_LinkInfo = new EBookLinkinfo();
    protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();

    // region Persist

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // The "__CAttrib" version is read and discarded before the "__CEBookAttrib" version, which
        // keeps the archive's version order.
        ar.getVersion("__CAttrib");
        int ver = ar.getVersion("__CEBookAttrib");

        if (!ar.isStored()) {
            // From version 104 on, the three info blocks are read in explain, link, emphasis order
            // to match the archive layout. Version 107 and later also read the condition string
            // and its data, so version 105 reads only the info blocks.
            if (104 <= ver) {
                m_ExplainInfo.serialize(ar);
                m_LinkInfo.serialize(ar);
                m_EmphasisInfo.serialize(ar);
            }
            if (106 < ver) {
                m_sConditionOperate = ar.toStringX();
                m_poaConditionOperate.serialize(ar);
            }
        }
    }

    // endregion

    // region 세부정보등

    public EBookEmphasisInfo getEmphasisInfo() {
        return m_EmphasisInfo;
    }

    // endregion

}
