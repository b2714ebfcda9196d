/*
 * Grid-table atom built on Land. createControl makes a GridTableofAtom with this atom's attribute
 * as its style, plus a click listener that runs script action 53. createWindowAtom then has that
 * control build its table layout, so the control must already exist when it runs. Property and
 * action calls go straight to Land.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.GridTableofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class GridTable extends Land {

	private GridTableofAtom m_wndGridTable;	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);	
	}

	@Override
	protected View createControl(Context ctx)
	{
		GridTableAttrib pAttrib=(GridTableAttrib) m_pAttrib;
		
		m_wndGridTable = new GridTableofAtom(ctx, this);
		m_wndGridTable.setLandStyle(getAttrib());
		setEventListener();

		return m_wndGridTable;
	}
	@Override
	public void createWindowAtom(Context ctx, ViewGroup parent){
		super.createWindowAtom(ctx, parent);
		// m_wndGridTable is assigned only in createControl; if that has not run by this point,
		// this call fails on null.
		m_wndGridTable.createTableLayout(ctx);
	}
	private void setEventListener()	{
		m_wndGridTable.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// As in ExternDocumentViewer, the after-action step is skipped when
				// executeScriptAction returns -1.
				int nResult=m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
				if(-1!=nResult) m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
			}
		});
	}

	@Override
	public int getProperty(int nMode, CVariantX[] param, CVariantX ref) throws PQScriptException {
		return super.getProperty(nMode, param, ref);
	}
	@Override
	public int setProperty(int nMode, CVariantX[] param, CVariantX ref) throws PQScriptException {
		return super.setProperty(nMode, param, ref);
	}

	@Override
	public int action(int nMode, CVariantX[] param, CVariantX ref) throws PQScriptException {
		return super.action(nMode, param, ref);
	}


}
