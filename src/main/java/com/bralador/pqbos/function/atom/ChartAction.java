/*
 * Finds a chart atom in the document and fills it from a database query. The public
 * executeSearch(String) looks the chart up by variable name, or falls back to the document's first
 * chart. It continues only when SearchAction's SQL model is set and the chart's data type is 0.
 * The private executeSearch() then builds the query, pre-processes it, runs it through DataService
 * and passes the table and select-atom list to the chart. Data errors appear as short toasts,
 * while a session timeout fires a LOGIN_AGAIN model event.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ChartAction extends SearchAction {
	/**
	 * Set by executeSearch(String) before the private overload runs; the private overload and
	 * handleResult read both and expect them to be non-null.
	 */
	ChartAtom m_objChart = null;
	ChartAttrib m_objAttr = null;
	public ChartAction(LightJDoc objDoc) {
		super(objDoc);
	}
	public void executeSearch(String strTagName) {
		Atom objTemp = m_objDoc.getAtomByVarName(strTagName);
		if (objTemp == null) {
			// Fallback for a missing or unknown variable name: the first chart in the document is
			// used, and with no charts nothing runs.
			ArrayList<ChartAtom> alCharts = m_objDoc.getChartAtomList();
			if (alCharts.size() > 0) {
				objTemp = alCharts.get(0);
			} else {
				objTemp = null;
			}
		}
		// isClassOf guards the cast below, so an atom with that name that is not a chart is
		// ignored instead of failing.
		if (objTemp != null && m_objSQLModel != null && objTemp.isClassOf(ChartAtom.class)) {
			m_objChart = (ChartAtom)objTemp;
			m_objAttr = (ChartAttrib)m_objChart.getAttrib();
			
			// only chart data type 0 runs the chart's own query
			if (m_objAttr.getChartDataType() == 0) {
				executeSearch();
			}
		}
	}
	
	private void executeSearch() {
		int nSqlIdx = m_objChart.getSQLIndex();
		DocQueryMgr objSqlMgr = m_objChart.getDBMaster().getAtSQLManager(4, nSqlIdx);
		int nDbIdx = objSqlMgr.getDBIndex();
		String strQuery = "";
		// SQL mode 5 takes the user-defined text as written; every other mode has the query
		// generated from the chart's DB master.
		if (objSqlMgr.getSqlMode() == 5) {
			strQuery = objSqlMgr.getUserDefineSQL();
		} else {
			strQuery = objSqlMgr.toQuery(m_objChart.getDBMaster(), 0, false, false, false);
		}
		
		// Pre-processing runs after both branches, so user-defined SQL gets the same DB-index
		// handling as generated SQL.
		strQuery = getPreProcessedQuery(strQuery, nDbIdx);
		
		String strModuleKey = m_objSQLModel.getModuleKey(nDbIdx);
		boolean isLocal = m_objSQLModel.isLocalDB(nDbIdx);
		
		try {
			JBinDataTable objTable = DataService.executeOpenX(strQuery, "44", nDbIdx, strModuleKey, isLocal);
			
			// A null table leaves the chart as it was.
			if (objTable != null) {
				handleResult(objTable, objSqlMgr.getSelectAtomList());
			}
			
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));

		}
	}
	
	private void handleResult(JBinDataTable objTable, String[] astrSelectAtomList) {
		m_objChart.makeChart(objTable, astrSelectAtomList);
	}
}
