/*
 * A web area atom that uses Land for serialization and property setting. It answers every property
 * read with 3. Its scroll hit test is a plain point-in-rectangle check.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Rect;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 토탈 모바일 WEB
 *
 */
public class WebAtom extends Land implements ScrollType{
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
	}

	@Override
	public int setProperty(int nAction, CVariantX[] var, CVariantX varRet) throws PQScriptException{
		return super.setProperty(nAction, var, varRet);
	}

	@Override
	public int getProperty(int nAction, CVariantX[] var, CVariantX varRet)	{
		// Never calls the base class, so no property read reaches Land.
		return 3;
	}

	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y) {
		// Uses Rect.contains, so the left and top edges count as inside and the right and bottom
		// edges do not.
		return rect.contains(x, y);
	}
}
