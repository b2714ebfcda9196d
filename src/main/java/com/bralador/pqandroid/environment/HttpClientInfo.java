/*
 * Builds one shared Apache HttpClient with the given timeout and ports and passes it, with the
 * DataService endpoint URL, to DataService.initDataService. getHttpClient returns null until
 * initEnvironmentInfo has run.
 */
package com.bralador.pqandroid.environment;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.HttpSSLClient;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientInfo {
	private static DefaultHttpClient s_objHttpClient = null;

	public static DefaultHttpClient getHttpClient() {
		return s_objHttpClient;
	}

	public static boolean initEnvironmentInfo(String strServerAddress, boolean isSSL, 
			int sslPort, int httpPort, int nTimeout) {

		s_objHttpClient = createHttpClient(nTimeout, sslPort, httpPort);

		return DataService.initDataService(
				s_objHttpClient, 
				strServerAddress + "DataService.do?",
				sslPort, 
				httpPort, 
				isSSL);
	}

	/**
	 * The timeout applies to both connecting and socket reads. The scheme registry comes from an
	 * HttpSSLClient built for the two ports, and the ThreadSafeClientConnManager over it lets the
	 * returned client serve several threads.
	 */
	private static DefaultHttpClient createHttpClient(int nTimeout, int sslPort, int httpPort) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, nTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, nTimeout);

		HttpSSLClient sslClient = new HttpSSLClient(sslPort, httpPort);

		ClientConnectionManager ccm = sslClient.createClientConnectionManager();
		ThreadSafeClientConnManager tscm = new ThreadSafeClientConnManager(
				httpParams, ccm.getSchemeRegistry());

		return new HttpSSLClient(tscm, httpParams);
	}
}
