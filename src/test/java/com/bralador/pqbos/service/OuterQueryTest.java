package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A script runs the form's query managers by name (the user-defined SQL action) over the local database. */
@RunWith(RobolectricTestRunner.class)
public class OuterQueryTest
{
	private DataFixture m_fx;

	@Before
	public void open() throws Exception
	{
		m_fx = new DataFixture("127.0.0.1:9");
		DataService.getLocalService().executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000");
		m_fx.open("data_query.txt", DataService.getLocalService().getStateManager());
		m_fx.m_objDoc.initScript();	// as the model screen does once the form is open
	}

	/** The query manager of SQL index nSQLIndex, named strName for the script. */
	private DocQueryMgr query(int nSQLIndex, String strName)
	{
		DocQueryMgr mgr = m_fx.m_objDoc.getDBMaster().getOuterQueryManagerBySQLIndex(nSQLIndex);
		mgr.setText(strName);
		return mgr;
	}

	/** Runs the named query as the script's ExecuteQuery(name, result[, return type]) does, and gives the result argument. */
	private CVariantX run(String strName, Integer nReturn)
	{
		CVariantX[] params = nReturn == null
				? new CVariantX[] {new CVariantX(2), new CVariantX(strName), new CVariantX()}
				: new CVariantX[] {new CVariantX(3), new CVariantX(strName), new CVariantX(), new CVariantX(nReturn.intValue())};
		m_fx.m_objDoc.raw_UserDefineSQL(225, params, new CVariantX());
		return params[2];
	}

	@Test
	public void aSingleRowQueryGivesTheScriptItsFirstRow() throws Exception
	{
		query(0, "qUser");
		CVariantX ret = new CVariantX();
		((CDataRowServer) run("qUser", 1).toExeServer()).get_Value(new CVariantX[] {new CVariantX(1), new CVariantX("S02")}, ret);
		assertEquals("Local admin", ret.toStringX());
	}

	@Test
	public void aSelectWithAUnionFiltersItsOwnGroupsByItsHaving() throws Exception
	{
		DocQueryMgr mgr = query(1, "qPick");
		mgr.setModifyPartSQL(2, false, "S01, S02");
		mgr.setModifyPartSQL(7, false, "S01 = 'admin'");
		mgr.setModifyPartSQL(4, false, "SELECT 'zz', 'Extra'");
		CDataTableServer table = (CDataTableServer) run("qPick", null).toExeServer();
		assertEquals(2, table.getDataTable().rowCount);	// admin's group and the union's row
	}
}
