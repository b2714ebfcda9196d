/*
 * Drives the form script built from models/script_engine.txt, both through the model screen and by
 * calling the script servers directly. openForm runs before every test: it builds the project,
 * opens MapModelActivity on it and puts Ryu in edtIn, so each test starts from an opened form
 * whose lblOut reads opened. The helpers read atoms back as stored values or as drawn text, set
 * inputs with their recalculation, and click with a one-second idle. The later tests call
 * JsonServer, CFuncServer, CDataTableServer and CSymbol by operation number, and each argument
 * array starts with the count of the arguments after it.
 */
package com.bralador.pqbos.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.stub.designer.ModelDesigner;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form script of models/script_engine.txt, run as the model screen runs it: open, clicks, input changes. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {
	private LightJDoc m_doc;

	@Before
	public void openForm() throws Exception {
		Application app = AtomModel.host();
		LauncherApplication.getInstance().setStateManager(null);	// no login: an earlier test's login must not carry over
		FileLib.isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
		File dir = FileLib.getProjectDir("Script");
		dir.mkdirs();
		File zipFile = new File(dir, "model.zip");
		// ModelDesigner writes the designed model as a zip, whose entries are unpacked flat into
		// the project folder where Script.QPM is then opened.
		ModelDesigner.main(new String[] {"src/test/resources/models/script_engine.txt", zipFile.getPath()});
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		// Files.copy reads the ZipInputStream only to the end of the current entry, so each entry
		// lands in its own file; a file left by an earlier run is overwritten.
		for (ZipEntry e; (e = zip.getNextEntry()) != null; )
			Files.copy(zip, new File(dir, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		zip.close();

		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName("Script");
		env.setLocalTopComm(true);
		Intent intent = new Intent(app, MapModelActivity.class);
		intent.putExtra("_BKMODELNAME", new File(dir, "Script.QPM").getPath());
		intent.putExtra("EnvInfo", env);
		// setup takes the activity through create, start and resume, so the document and its atom
		// views exist before any script event runs.
		m_doc = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get().getDocument();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// the delayed open and click actions
		// Set without recalculation, so btnGo later finds Ryu in the input while lblOut still
		// shows what the open action wrote.
		m_doc.getAtomByVarName("edtIn").setValue("Ryu");
	}

	private String value(String strName) {
		return m_doc.getAtomByVarName(strName).getValue();
	}

	/** What the text atom draws inside its rectangle. */
	private String shown(String strName) {
		return AtomModel.drawn(m_doc.getAtomByVarName(strName));
	}

	/** Sets an input atom's value and runs its recalculation, as leaving the field does. */
	private void enter(String strName, String strValue) {
		m_doc.getAtomByVarName(strName).setValue(strValue);
		// The second step is what makes lblTotal, lblPick and lblTerm follow their inputs in the
		// tests below.
		m_doc.executeAtomOperation(m_doc.getAtomByVarName(strName));
	}

	private void click(String strName) {
		m_doc.getAtomByVarName(strName).getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// the delayed open and click actions
	}

	@Test
	public void formOpenSetsTheLabelAndAClickCopiesTheInputIntoIt() {
		assertEquals("opened", shown("lblOut"));
		// btnGo's handler copies edtIn, set to Ryu in openForm, over the opened text.
		click("btnGo");
		assertEquals("Ryu", shown("lblOut"));
	}

	@Test
	public void builtInStringDateMathAndJsonFunctions() throws Exception {
		click("btnFuncs");
		assertEquals("Hello Ryu!", value("lblStr"));
		assertEquals("60", value("lblDate"));
		assertEquals("2.5", value("lblMath"));
		assertEquals("set", value("lblJson"));
		CVariantX ret = new CVariantX();
		new JsonServer(m_doc, "{}").action(209, null, ret);	// the JSON text of an empty object
		assertEquals("{}", ret.toStringX());
		// With one argument, the key, get_Value puts into ret a JsonServer for the list of two
		// objects, and the count is then asked of that inner server.
		new JsonServer(m_doc, "{\"list\":[{\"a\":1},{\"a\":2}]}").get_Value(new CVariantX[] {new CVariantX(1), new CVariantX("list")}, ret);
		((JsonServer) ret.toExeServer()).getProperty(202, null, ret);	// the count of a list of objects
		assertEquals(2, ret.toInt());
	}

	@Test
	public void whileLoopsIfTakesItsBranchAndAFunctionReturnsItsValue() {
		click("btnFlow");
		// The single btnFlow click writes both results: the loop's output and the function's
		// returned value.
		assertEquals("xxx", value("lblOut"));
		assertEquals("6", value("lblTwice"));
	}

	@Test
	public void calculatedFieldFollowsItsFormulaOnBothBranches() {
		// edtPrice changes without recalculation; only entering edtQty runs the formula, which
		// reads both inputs.
		m_doc.getAtomByVarName("edtPrice").setValue("7");
		enter("edtQty", "3");
		// 7 × 3 gives 21; with a quantity of 12 the other branch applies and gives 79, not 7 × 12
		// = 84.
		assertEquals("21", shown("lblTotal"));
		enter("edtQty", "12");
		assertEquals("79", shown("lblTotal"));
	}

	@Test
	public void calculatedFieldTakesAPlainValueAsItsCondition() {
		// The condition is the plain input value: TRUE picks 1 and FALSE picks 2.
		enter("edtFlag", "TRUE");
		assertEquals("1", shown("lblPick"));
		enter("edtFlag", "FALSE");
		assertEquals("2", shown("lblPick"));
	}

	@Test
	public void aTimeTermFromAnEarlierStartGivesTheDuration() {
		m_doc.getAtomByVarName("edtStart").setValue("120000");
		enter("edtEnd", "133000");
		// The times read as hhmmss: 13:30:00 minus 12:00:00 is one and a half hours, written back
		// as 013000 with its leading zero.
		assertEquals("013000", value("lblTerm"));
	}

	@Test
	public void anUnknownFunctionStopsTheHandlerAndTheNextEventStillRuns() {
		// lblOut keeps opened and lblAfter never reads after, so no line after the unknown
		// function ran.
		click("btnErr");
		assertEquals("opened", value("lblOut"));
		assertNotEquals("after", value("lblAfter"));
		click("btnGo");
		assertEquals("Ryu", value("lblOut"));
	}

	@Test
	public void aHandlerThatFailsIsReportedAsFailedToItsCaller() throws Exception {
		// The handler stops at the unknown function, and action returns 3 to its caller.
		assertEquals(3, m_doc.action("10_53", -1, null, new CVariantX()));	// btnErr's handler, called by name
	}

	@Test
	public void theJsonTextOfAListOrOfAnEmptyTextAndTheCountOfAnEmptyText() throws Exception {
		CVariantX ret = new CVariantX();
		new JsonServer(m_doc, "{\"list\":[{\"a\":1}]}").get_Value(new CVariantX[] {new CVariantX(1), new CVariantX("list")}, ret);
		((JsonServer) ret.toExeServer()).action(209, null, ret);
		assertEquals("[{\"a\":1}]", ret.toStringX());
		// Empty text acts like an empty object: its text is {}, its count is 0, and removing a key
		// returns 0.
		JsonServer empty = new JsonServer(m_doc, "");
		empty.action(209, null, ret);
		assertEquals("{}", ret.toStringX());
		empty.getProperty(202, null, ret);
		assertEquals(0, ret.toInt());
		assertEquals(0, empty.action(217, new CVariantX[] {new CVariantX(1), new CVariantX("a")}, ret));	// remove a key
	}

	@Test
	public void anAlarmPostsANotificationWithItsTitleAndMessage() throws Exception {
		new CFuncServer(m_doc, null).action(803, new CVariantX[] {new CVariantX(2), new CVariantX("Wake"), new CVariantX("Time to go")}, new CVariantX());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read right after the call, so action has already posted it; get(0)
		// takes the first notification posted.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Wake", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Time to go", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aWebRequestSendsEachKeyAndValueOfItsQuery() throws Exception {
		// Port 0 takes a free loopback port, and the handler answers with the raw query it
		// received, so the test sees exactly what went out.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {	// answers with the query it got
			byte[] by = ex.getRequestURI().getRawQuery().getBytes();
			ex.sendResponseHeaders(200, by.length);
			ex.getResponseBody().write(by);
			ex.close();
		});
		server.start();
		try {
			CVariantX ret = new CVariantX();
			new CFuncServer(m_doc, null).action(800, new CVariantX[] {new CVariantX(3), new CVariantX("http://localhost:" + server.getAddress().getPort()),
					new CVariantX("get"), new CVariantX("name=Ryu Kim&city=Seoul")}, ret);
			// The space in Ryu Kim goes out form-encoded as a plus, while the ampersand and equals
			// signs stay as separators.
			assertEquals("name=Ryu+Kim&city=Seoul", ret.toStringX());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anFtpUploadConnectsToAHostWithoutSchemeWhosePathHoldsFtp() throws Exception {
		// A plain socket on a free loopback port listens where the upload should connect; the
		// five-second accept timeout makes reached false instead of blocking if nothing connects.
		try (ServerSocket ftp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			ftp.setSoTimeout(5000);
			CompletableFuture<Boolean> reached = CompletableFuture.supplyAsync(() -> {
				try (Socket s = ftp.accept()) {
					// 421 is the FTP reply that closes the control connection, so the upload ends
					// right after connecting.
					s.getOutputStream().write("421 closing\r\n".getBytes());
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			new CFuncServer(m_doc, null).action(148, new CVariantX[] {new CVariantX(4), new CVariantX("localhost:" + ftp.getLocalPort() + "/ftp"),
					new CVariantX("user"), new CVariantX("pass"), new CVariantX("a.txt")}, new CVariantX());
			assertTrue(reached.get());
		}
	}

	@Test
	public void aRowAddedToAOneBasedTableGivesItsNumberAndReadsByColumnNumber() throws Exception {
		JBinDataTable table = new JBinDataTable();
		table.colCount = 2;
		table.colName = new String[] {"NAME", "CITY"};
		table.colType = new String[] {"varchar", "varchar"};
		table.rowData = new Object[][] {{"Ryu", "Seoul"}};
		table.rowCount = 1;
		CDataTableServer server = new CDataTableServer(m_doc, table, true);
		CStringArray row = new CStringArray();
		row.add("Ken");
		CVariantX ret = new CVariantX();
		// The added row holds only Ken, and the returned 2 is its number after the one existing
		// row.
		server.raw_ArrayFunc(216, new CVariantX[] {new CVariantX(1), new CVariantX(row)}, ret);
		assertEquals(2, ret.toInt());
		// Row 2 comes back as a CDataRowServer; column 1 reads Ken, and column 2, which the short
		// row never filled, reads as empty text.
		server.get_Value(new CVariantX[] {new CVariantX(1), new CVariantX(2)}, ret);
		CDataRowServer added = (CDataRowServer) ret.toExeServer();
		added.get_Value(new CVariantX[] {new CVariantX(1), new CVariantX(1)}, ret);
		assertEquals("Ken", ret.toStringX());
		added.get_Value(new CVariantX[] {new CVariantX(1), new CVariantX(2)}, ret);
		assertEquals("", ret.toStringX());
	}

	@Test
	public void aValueGivesItsThousandsFormAndSplitsAtAPeriod() throws Exception {
		CSymbol symbol = new CSymbol();
		CVariantX ret = new CVariantX();
		symbol.setValue("1234567");
		// The thousands form groups digits in threes from the right: 1234567 becomes 1,234,567.
		symbol.action(-1, 337, null, ret, false);
		assertEquals("1,234,567", ret.toStringX());
		symbol.setValue("2024.01.31");
		// The split gives three parts, and CStringArray counts from 0, so part 1 is the middle
		// one, 01.
		symbol.action(-1, 828, new CVariantX[] {new CVariantX(1), new CVariantX(".")}, ret, false);
		CStringArray parts = new CStringArray();
		ret.toStringArray(parts);
		assertEquals(3, parts.getCount());
		assertEquals("01", parts.get(1).toString());
	}

	@Test
	public void roundingUpRaisesAValueAwayFromZeroOnAnyNonzeroDroppedDigit() throws Exception {
		CSymbol symbol = new CSymbol();
		CVariantX ret = new CVariantX();
		symbol.setValue("1.203");
		// Two arguments follow the count: 1 place and 1087. 1.203 keeps 1.2 and drops 03, which is
		// nonzero, so the result rises to 1.3.
		symbol.action(-1, 206, new CVariantX[] {new CVariantX(2), new CVariantX(1), new CVariantX(1087)}, ret, false);
		assertEquals("1.3", ret.toStringX());
		symbol.setValue("1.95");	// the raised 9 carries
		// 1.95 keeps 1.9; the dropped 5 raises it, and the 9 carries into the units to give 2.0
		// with its one place.
		symbol.action(-1, 206, new CVariantX[] {new CVariantX(2), new CVariantX(1), new CVariantX(1087)}, ret, false);
		assertEquals("2.0", ret.toStringX());
		symbol.setValue("-4.7");	// away from zero, as with places
		// With 0 places, -4.7 goes to -5, away from zero rather than toward it.
		symbol.action(-1, 206, new CVariantX[] {new CVariantX(2), new CVariantX(0), new CVariantX(1087)}, ret, false);
		assertEquals("-5", ret.toStringX());
	}

	@Test
	public void aValueReadInAnotherRadixKeepsItsNumberWhenCopied() throws Exception {
		CSymbol symbol = new CSymbol();
		CVariantX ret = new CVariantX();
		symbol.setValue("ff");
		// ff read in radix 16 is 255, and new CVariantX(ret) checks that a copy of ret keeps that
		// number.
		symbol.action(-1, 207, new CVariantX[] {new CVariantX(1), new CVariantX(16)}, ret, false);
		assertEquals(255, new CVariantX(ret).toInt());
	}
}
