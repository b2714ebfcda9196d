package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqcore.state.StateManager;
import com.bralador.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A browse of the designer's model lists rows from the project's local SQLite database and from the data server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
	private StubServer m_objServer;

	@After
	public void tearDown() throws Exception
	{
		if (m_objServer != null)
			m_objServer.stop();
	}

	@Test
	public void browseListsLocalRowsAfterLocalLogin() throws Exception
	{
		DataFixture fx = new DataFixture("127.0.0.1:9");
		LocalDBService local = DataService.getLocalService();
		assertTrue(local.executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000"));
		fx.open("data_browse.txt", local.getStateManager());
		// Connection 0 of the model must resolve to the local database, or the row count below
		// would be testing the server path.
		assertTrue(fx.m_objDoc.getSQLModel().isLocalDB(0));

		String[][] rows = fx.browse("brwUser", false);
		assertEquals(50, rows.length);	// the first cursor page
		assertArrayEquals(new String[] { "admin", "Local admin" }, rows[0]);
	}

	@Test
	public void browseListsServerRowsAfterRemoteLogin() throws Exception
	{
		m_objServer = new StubServer(0);
		// The stub was started on port 0 and picked a free port, which is read back into the
		// project settings.
		DataFixture fx = new DataFixture("127.0.0.1:" + m_objServer.getPort());
		LoginService login = new LoginService(com.bralador.pqandroid.environment.HttpClientInfo.getHttpClient(), fx.m_objEnv.getProjectCode(),
				fx.m_objEnv.getServerUrl(), fx.m_objEnv.getServerPort(), fx.m_objEnv.getSSL(), fx.m_objEnv.isSSL());
		assertTrue(login.executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000", ""));
		fx.open("data_browse.txt", new StateManager());

		// With a plain StateManager instead of the local service's, the browse goes to the server
		// that the login reached.
		String[][] rows = fx.browse("brwUser", false);
		assertEquals(1, rows.length);
		assertArrayEquals(new String[] { "admin", "Administrator" }, rows[0]);
	}
}
