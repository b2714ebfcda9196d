/*
 * Attributes for RoundSquare atoms. serialize only delegates to SquareAttrib and adds no stored
 * fields of its own.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/*
 사각형 원자 속성 클래스
 */
public class RoundSquareAttrib extends SquareAttrib {

    // == Implementation == //
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }
}
