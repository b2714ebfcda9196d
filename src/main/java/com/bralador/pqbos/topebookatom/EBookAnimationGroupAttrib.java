/*
 * Attribute set for an animation group. It adds no stored data of its own, serializes only the
 * parent's fields, and reports alignment, line alignment and font key as 0 with no title.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAnimationGroupAttrib extends LookAttrib {

    // region Persist

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

    }

    // endregion

    // region Overrides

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
}
