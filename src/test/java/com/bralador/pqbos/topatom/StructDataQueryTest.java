/*
 * Runs a small HTTP server on this machine whose endpoints record each request and send back a
 * fixed-shape JSON, XML, text or SOAP answer. Each test writes an ExtFuncEnv.xml into the "Atoms"
 * project that points services at that server's port. It then starts a query, either by tapping a
 * form button or by calling raw_StructDataQuery directly. The assertions check the recorded
 * requests, and sometimes the header that was sent, along with the values the form's atoms
 * received. A fresh server on a free port is started before each test and stopped after it.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A form's structured-data query (form action 802) asks the services the project's ExtFuncEnv.xml names
 * (here an HTTP server of the test's own on this machine) and fills the form's atoms from their answers. */
@RunWith(RobolectricTestRunner.class)
public class StructDataQueryTest {
	/**
	 * Handlers run on the server's own threads while the test reads these fields on its thread.
	 * That is why the list is synchronized and the header field is volatile.
	 */
	private HttpServer m_server;
	private final List<String> m_alRequest = Collections.synchronizedList(new ArrayList<String>());
	private volatile String m_strLookupKey;	// the X-Key header /lookup was sent, if any

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port. open() reads it back to fill in the service
		// addresses.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/greet", ex -> {	// JSON: a greeting for the name and the name's length
			String strQuery = ex.getRequestURI().getRawQuery();
			m_alRequest.add(ex.getRequestMethod() + " /greet?" + strQuery);
			// The name is everything after "name=", so name must be the last query parameter.
			// URLDecoder turns "Ryu+Ken" back into "Ryu Ken".
			String strName = URLDecoder.decode(strQuery.substring(strQuery.indexOf("name=") + 5), "UTF-8");
			// The count is the decoded name's length: "Ryu Ken" has 7 characters, which is the
			// value the first test expects in edtCount.
			answer(ex, "{\"greeting\":\"Hello " + strName + "\",\"stats\":{\"count\":" + strName.length() + "}}");
		});
		m_server.createContext("/lookup", ex -> {	// XML: the city for the name sent
			String strBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			m_alRequest.add(ex.getRequestMethod() + " /lookup " + strBody);
			m_strLookupKey = ex.getRequestHeaders().getFirst("X-Key");
			// 6 is the length of "<name>". The name is the text between the first <name> and
			// </name> of the body.
			String strName = strBody.substring(strBody.indexOf("<name>") + 6, strBody.indexOf("</name>"));
			answer(ex, "<reply><city>Seoul for " + strName + "</city></reply>");
		});
		m_server.createContext("/echo", ex -> {	// JSON: the body sent, as the answer
			String strBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			m_alRequest.add(ex.getRequestMethod() + " /echo " + strBody);
			answer(ex, strBody);
		});
		m_server.createContext("/hello", ex -> {	// text: a greeting
			m_alRequest.add(ex.getRequestMethod() + " /hello?" + ex.getRequestURI().getRawQuery());
			answer(ex, "Hi there");
		});
		m_server.createContext("/soap", ex -> {	// SOAP: the city for the name in the envelope sent
			String strBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			m_alRequest.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + strBody);
			// (?s) lets .* cross the envelope's line breaks. A body with no <name> element comes
			// back whole.
			String strName = strBody.replaceAll("(?s).*<name>(.*)</name>.*", "$1");
			// The name is copied unescaped. "Ryu &amp; Ken" from the request goes back as &amp;,
			// and the client reads it as "Ryu & Ken".
			answer(ex, "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><CityResponse>"
					+ "<CityResult>Seoul for " + strName + "</CityResult></CityResponse></soap:Body></soap:Envelope>");
		});
		m_server.start();
	}

	@After
	public void stopServer() {
		m_server.stop(0);
	}

	/**
	 * The exact byte length is declared before the body is written. Closing the exchange ends the
	 * response.
	 */
	private static void answer(HttpExchange ex, String strBody) throws IOException {
		byte[] ar = strBody.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, ar.length);
		ex.getResponseBody().write(ar);
		ex.close();
	}

	/**
	 * Builds one service entry. RegNumber is nNumber, the name is "S" plus that number, and both
	 * struct types take nStruct. The address keeps the PORT placeholder, which open() replaces.
	 */
	private static String env(int nNumber, int nRequest, int nStruct, String strType) {
		return "<ExternalFunctionEnvironment><RegNumber>" + nNumber + "</RegNumber><ServiceName>S" + nNumber
				+ "</ServiceName>\n<Address>127.0.0.1:PORT/</Address><SServiceType>0</SServiceType>"
				+ "<STransmitService>0</STransmitService><SRequestType>" + nRequest + "</SRequestType>"
				+ "<EncodingString>UTF-8</EncodingString><SSendStructType>" + nStruct + "</SSendStructType>"
				+ "<SReceiveStructType>" + nStruct + "</SReceiveStructType><ContentType>" + strType
				+ "</ContentType><OpenAPI>true</OpenAPI></ExternalFunctionEnvironment>\n";
	}

	/** Opens the service form, with the project's ExtFuncEnv.xml naming the given services of this server. */
	private MapModelActivity open(String strEnvs) throws Exception {
		MapModelActivity activity = AtomModel.open("service");
		String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ExternalFunctionEnvironments>\n"
				+ strEnvs + "</ExternalFunctionEnvironments>\n";
		// Overwrites the project's file on each call. It is written after the form opens, so the
		// query reads the services when it runs.
		Files.write(new File(FileLib.getProjectDir("Atoms"), "ExtFuncEnv.xml").toPath(),
				strXml.replace("PORT", String.valueOf(m_server.getAddress().getPort())).getBytes(StandardCharsets.UTF_8));
		return activity;
	}

	@Test
	public void theJsonAndXmlServicesFillTheFormAndAnUnknownNumberIsRefused() throws Exception {
		MapModelActivity activity = open(env(1, 1, 0, "application/json") + env(2, 0, 1, "text/xml"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ryu Ken");

		AtomModel.tap(doc.getAtomByVarName("btnJson").getAtomView());
		// The space in the typed name goes out form-encoded as "+".
		assertEquals(Arrays.asList("GET /greet?name=Ryu+Ken"), m_alRequest);
		assertEquals("Hello Ryu Ken", doc.getAtomByVarName("edtGreet").getValue());
		assertEquals("7", doc.getAtomByVarName("edtCount").getValue());

		AtomModel.tap(doc.getAtomByVarName("btnXml").getAtomView());
		assertEquals(2, m_alRequest.size());
		assertTrue(m_alRequest.get(1), m_alRequest.get(1).startsWith("POST /lookup <?xml"));
		// The POST body begins with an XML declaration and ends with the query element holding the
		// typed name.
		assertTrue(m_alRequest.get(1), m_alRequest.get(1).endsWith("<query><name>Ryu Ken</name></query>"));
		assertEquals("Seoul for Ryu Ken", doc.getAtomByVarName("edtCity").getValue());

		AtomModel.tap(doc.getAtomByVarName("btnNone").getAtomView());	// number 9 is not in ExtFuncEnv.xml
		assertEquals("-1", doc.getAtomByVarName("edtRet").getValue());
		// Still two requests, so the unknown number was refused without contacting the server.
		assertEquals(2, m_alRequest.size());
	}

	@Test
	public void aServiceWithoutHeadersSendsNoneOfTheServiceBeforeIt() throws Exception {
		// Only service 1 carries an X-Key header. The lookup that follows must not inherit it, so
		// getFirst finds no header and the field stays null.
		MapModelActivity activity = open(env(1, 1, 0, "application/json").replace("</ExternalFunctionEnvironment>",
				"<Headers><HeaderItem><Name>X-Key</Name><Value>greet-key</Value></HeaderItem></Headers></ExternalFunctionEnvironment>")
				+ env(2, 0, 1, "text/xml"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ryu");

		AtomModel.tap(doc.getAtomByVarName("btnXml").getAtomView());
		assertEquals(1, m_alRequest.size());
		assertEquals(null, m_strLookupKey);
		assertEquals("Seoul for Ryu", doc.getAtomByVarName("edtCity").getValue());
	}

	@Test
	public void aHeaderWithAnEmptyValueIsSentEmpty() throws Exception {
		MapModelActivity activity = open(env(1, 1, 0, "application/json").replace("</ExternalFunctionEnvironment>",
				"<Headers><HeaderItem><Name>X-Key</Name><Value>greet-key</Value></HeaderItem></Headers></ExternalFunctionEnvironment>")
				+ env(2, 0, 1, "text/xml").replace("</ExternalFunctionEnvironment>",
				"<Headers><HeaderItem><Name>X-Key</Name><Value></Value></HeaderItem></Headers></ExternalFunctionEnvironment>"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ryu");

		AtomModel.tap(doc.getAtomByVarName("btnXml").getAtomView());
		assertEquals(1, m_alRequest.size());
		// An empty value is still sent, which the server reads as "" rather than null.
		assertEquals("", m_strLookupKey);
	}

	@Test
	public void aJsonPostSendsQuotesAndBackslashesEscaped() throws Exception {
		MapModelActivity activity = open(env(3, 0, 0, "application/json"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ken \"the Fist\" C:\\dojo");

		CVariantX out = new CVariantX();
		doc.raw_StructDataQuery(802, new CVariantX[] { new CVariantX(0), new CVariantX("echo") }, out);	// StructDataQuery("echo")
		assertEquals(1, m_alRequest.size());
		// Unescaped from Java, the wire text is "name":"Ken \"the Fist\" C:\\dojo": each quote and
		// backslash is preceded by a backslash.
		assertTrue(m_alRequest.get(0), m_alRequest.get(0).contains("\"name\":\"Ken \\\"the Fist\\\" C:\\\\dojo\""));
		// The echo answer holds that same JSON, and reading it back restores the original text.
		assertEquals("Ken \"the Fist\" C:\\dojo", doc.getAtomByVarName("edtGreet").getValue());
	}

	@Test
	public void anOpenApiTextGetGoesStraightToTheService() throws Exception {
		MapModelActivity activity = open(env(4, 1, 2, "text/plain"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ryu");

		doc.raw_StructDataQuery(802, new CVariantX[] { new CVariantX(0), new CVariantX("hello") }, new CVariantX());
		// The name is sent as a query parameter, and the plain-text answer goes into edtCity
		// unchanged.
		assertEquals(Arrays.asList("GET /hello?name=Ryu"), m_alRequest);
		assertEquals("Hi there", doc.getAtomByVarName("edtCity").getValue());
	}

	@Test
	public void anOpenApiSoapPostSendsTheEnvelopeToTheService() throws Exception {
		// The address gains "soap?WSDL". The recorded path is "/soap" with no query, as the
		// assertion below shows.
		MapModelActivity activity = open(env(5, 0, 3, "text/xml").replace("PORT/", "PORT/soap?WSDL"));
		LightJDoc doc = activity.getDocument();
		AtomModel.type(activity, "edtName", "Ryu & Ken");

		doc.raw_StructDataQuery(802, new CVariantX[] { new CVariantX(0), new CVariantX("city") }, new CVariantX());
		assertEquals(1, m_alRequest.size());
		assertTrue(m_alRequest.get(0), m_alRequest.get(0).startsWith("POST /soap <?xml"));
		// The City element's namespace is the service address without "?WSDL". The ampersand in
		// the typed name is escaped as &amp; inside the envelope.
		assertTrue(m_alRequest.get(0), m_alRequest.get(0).contains("<soap:Body><City xmlns=\"http://127.0.0.1:"
				+ m_server.getAddress().getPort() + "/soap\"><name>Ryu &amp; Ken</name></City></soap:Body>"));
		assertEquals("Seoul for Ryu & Ken", doc.getAtomByVarName("edtCity").getValue());
	}
}
