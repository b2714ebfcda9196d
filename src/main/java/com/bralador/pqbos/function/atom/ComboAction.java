/*
 * Loads option lists for the combo atoms whose variable names are given to the constructor. For
 * each name, executeSearch finds the atom and skips it if it is missing, is not a Combo or has no
 * SQL manager. It then builds the query with getQuery, runs it through DataService on the
 * manager's DB index and installs the returned table. A plain combo takes the table directly. A
 * combo inside a scroll gets the table on every row view of a page, and the table is also kept as
 * the attribute's DB memory. An error on one combo shows a toast or fires LOGIN_AGAIN, and the
 * loop moves on to the next name.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ComboAction extends SearchAction { 

	/**
	 * Variable names to load, processed in list order; executeSearch calls size() on it, so it
	 * must not be null.
	 */
	private ArrayList<String> m_alComblVarList = null;

	public ComboAction(LightJDoc objDoc, ArrayList<String> alComblVarList) {
		super(objDoc);
		m_alComblVarList = alComblVarList;
	}

	public void executeSearch() {
		int nSize = m_alComblVarList.size();
		for (int nIdx = 0; nIdx < nSize; nIdx++) {
			Atom objTemp = m_objDoc.getAtomByVarName(m_alComblVarList.get(nIdx));
			if (objTemp == null || !objTemp.isClassOf(Combo.class)) {
				continue;
			}

			Combo objCombo = (Combo) objTemp;
			// Each combo carries its own SQL index, so each combo can read from a different query
			// and DB index.
			DocQueryMgr objSqlMgr = objCombo.getDBMaster().getAtSQLManager(4,objCombo.getSQLIndex());
			if (objSqlMgr == null) {
				continue;
			}
			String strQuery = getQuery(objCombo, objSqlMgr);
			if ("" == strQuery) {
				continue;
			}
			int nDbIdx = objSqlMgr.getDBIndex();
			String strModuleKey = m_objSQLModel.getModuleKey(nDbIdx);
			
			// Stays null when the query throws, so the option-list step below skips this combo and
			// the loop continues with the rest.
			JBinDataTable objOriginal = null;
			try {
				objOriginal = DataService.executeOpenX(strQuery, "24",nDbIdx, strModuleKey, m_objSQLModel.isLocalDB(nDbIdx));
			} catch (PQRemoteException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(),Toast.LENGTH_SHORT).show();
			} catch (PQDataServiceException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(),Toast.LENGTH_SHORT).show();
			} catch (PQLocalDBException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(),Toast.LENGTH_SHORT).show();
			} catch (PQSessionTimeOutException e) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
			}

			if (objOriginal != null) {
				if (objCombo.getScrollAtom() == null) { // normal.
					objCombo.setOptionList(objOriginal);
				} else { // scroll.
					setScrollOptionList(objCombo, objOriginal);
				}
			}
		}
	}

	private void setScrollOptionList(Combo objCombo, JBinDataTable objOriginal) {
		try {
			// Every failure in this method, including a null scroll attribute or a failed cast to
			// ComboofAtom, is caught and printed. Row views set before the failure keep the new
			// options; later rows do not.
			Scrollable objScroll = objCombo.getScrollAtom();
			ScrollAttrib objScAtt = (ScrollAttrib) objScroll.getAttrib();
			int nPageRow = objScAtt.getPageRow();

			// Only the first nPageRow row views are updated; each row view is looked up by the
			// combo's proper variable name. After the loop the same table is stored in the
			// ComboAttrib's DB memory.
			for (int nRow = 0; nRow < nPageRow; nRow++) {
				ComboofAtom objCombop = (ComboofAtom) objScroll.getView(nRow, objCombo.getAttrib().getProperVar());
				objCombop.setOptionList(objOriginal, objCombop);
			}
			((ComboAttrib) objCombo.getAttrib()).setDBMemory(objOriginal);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// builds the combo query and applies the DB-specific conversions
	private String getQuery(Combo objCombo, DocQueryMgr objSqlMgr) {
		// The query comes from the combo's DB master, and convertQuery adapts it to the DB index.
		// replaceQuery then receives whether that database is local.
		String strQuery = objSqlMgr.toQuery(objCombo.getDBMaster(), 3, false, false);
		int nDbIdx = objSqlMgr.getDBIndex();
		strQuery = m_objSQLModel.convertQuery(strQuery, nDbIdx);
		return replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDbIdx), nDbIdx);
	}

}
