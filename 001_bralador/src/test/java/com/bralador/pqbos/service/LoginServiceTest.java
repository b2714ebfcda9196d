package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote login through the password key of Login.do: accepted with the right password, refused with a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest
{
	@Test
	public void remoteLoginChecksThePassword() throws Exception
	{
		StubServer server = new StubServer(0);
		try {
			DataFixture fx = new DataFixture("127.0.0.1:" + server.getPort());
			LoginService login = new LoginService(HttpClientInfo.getHttpClient(), fx.m_objEnv.getProjectCode(), fx.m_objEnv.getServerUrl(),
					fx.m_objEnv.getServerPort(), fx.m_objEnv.getSSL(), fx.m_objEnv.isSSL());

			assertTrue(login.executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000", ""));
			assertFalse(login.executeLogin("admin", "wrong", DataFixture.PROJECT, "10000", ""));
			assertEquals("The user ID or password is wrong.", UserInfo.getLoginResult());
		} finally {
			server.stop();
		}
	}
}
