/*
 * Attribute set for the oval atom; it adds nothing to SquareAttrib and serializes the same way.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class OvalAttrib extends SquareAttrib
{
    public void serialize(CArchiveX ar) throws PQSerializeException{
        super.serialize(ar);
    }
}
