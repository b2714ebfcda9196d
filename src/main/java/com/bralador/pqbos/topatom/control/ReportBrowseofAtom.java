/*
 * A browse control that, after the base BrowseofAtom styling, also takes its fixed column count
 * from a ReportBrowseAttrib.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;

public class ReportBrowseofAtom extends BrowseofAtom {

	public ReportBrowseofAtom(Context context) {
		super(context);
	}

	@Override
	public void setLandStyle(Attrib objAtribAtom) {
		super.setLandStyle(objAtribAtom);
		ReportBrowseAttrib objRpAttr = (ReportBrowseAttrib) objAtribAtom;
		m_nFixedColumn = objRpAttr.getFixedColumn();
	}

}
