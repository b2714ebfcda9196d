/*
 * Builds the shared setup for the data tests in a fixed order. The constructor points the
 * application singletons at a fresh activity, writes a project.properties naming the server
 * address, and loads it into m_objEnv. It then rebuilds the project's local database from
 * data_local.sql and installs a new LocalDBService. open compiles a model description and joins
 * its document to a given login state. browse runs one browse search and copies its rows.
 * DataService and the singletons are static, so each new fixture replaces what an earlier test
 * left behind.
 */
package com.bralador.pqbos.service;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.StateManager;
import com.bralador.stub.designer.ModelDesigner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** Set-up shared by the data tests: the app context, the project settings, its local database, the model. */
class DataFixture
{
	/**
	 * Project name used in the properties, in the local database's storage path and in every
	 * login.
	 */
	static final String PROJECT = "DataTest";
	/** The model descriptions (the build runs in the project root). */
	static final File MODELS = new File("src/test/resources/models");

	/**
	 * Activity built with the fixture. Its application context feeds the singletons, and it
	 * supplies string resources to the tests.
	 */
	final Activity m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
	final EnvironmentInfo m_objEnv = new EnvironmentInfo();
	LightJDoc m_objDoc;

	/** Reads project.properties whose server.uri is the given address, and makes the project's local database. */
	DataFixture(String strServer) throws Exception
	{
		// These singletons and the dialog's static context are shared state, so every fixture
		// overwrites them.
		LauncherApplication.getInstance().setApplicationContext(m_objActivity.getApplicationContext());
		ContextApplication.getInstance().setApplicationContext(m_objActivity.getApplicationContext());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MessageDialog.s_objModelContext = m_objActivity;

		File dir = Files.createTempDirectory("project").toFile();
		// Written as ISO-8859-1, the traditional encoding of properties files.
		String strProps = "com.bralador.pqandroid.project.name=" + PROJECT + "\ncom.bralador.pqandroid.project.server.uri=" + strServer + "\n";
		Files.write(new File(dir, "project.properties").toPath(), strProps.getBytes(StandardCharsets.ISO_8859_1));
		new EnvManager().initProjectProperties(dir, m_objEnv);

		File fileDB = new File(FileLib.getStoragePath(PROJECT + "/TOP_COMM"));
		fileDB.getParentFile().mkdirs();
		// Deleting first means each fixture starts from the script's rows only, never from rows an
		// earlier test saved.
		fileDB.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fileDB, null);
		// Statements in the script must end with a semicolon at a line end. The last piece runs as
		// is even without one.
		for (String strSQL : new String(Files.readAllBytes(new File(MODELS, "data_local.sql").toPath()), StandardCharsets.UTF_8).split(";\n"))
			db.execSQL(strSQL);
		// Replaces the admin password column with the encrypted form of the password the tests log
		// in with, which the successful local logins depend on.
		db.execSQL("UPDATE TOP_USR SET S09 = ? WHERE S01 = 'admin'", new Object[] { SecurityLib.encrypt("pass1234", "key008") });
		db.close();

		// The HTTP client takes the server address and settings just loaded, so remote calls reach
		// the address passed to the constructor.
		HttpClientInfo.initEnvironmentInfo(m_objEnv.getServerUrl(), m_objEnv.isEnableReport(), m_objEnv.getServerPort(), m_objEnv.getSSL(), m_objEnv.getTimeOut());
		DataService.setLocalService(new LocalDBService(m_objActivity.getApplicationContext(), PROJECT, false));
	}

	/** Loads the model written by the designer, with its window atoms, and joins it to the login state as a model activity does. */
	LightJDoc open(String strDesc, StateManager objState) throws Exception
	{
		File fileDesc = new File(MODELS, strDesc);
		File fileOut = File.createTempFile("model", ".zip");
		ModelDesigner.main(new String[] { fileDesc.getPath(), fileOut.getPath() });
		try (ZipFile zip = new ZipFile(fileOut)) {
			// Only the Data.QPM entry is read. A description that produced another model name
			// would make getEntry return null.
			InputStream in = zip.getInputStream(zip.getEntry("Data.QPM"));
			m_objDoc = new FileReader().readRawStream(in, m_objEnv);
		}
		// The steps follow a model activity's order: context, metrics and layout come first, then
		// the document's extra information. The inquiry actions are then bound to a SQLModel built
		// from the given login state, the window atoms are created, and the actions are loaded.
		m_objDoc.setContext(m_objActivity.getApplicationContext(), m_objActivity);
		GraphicLib.initMetrics(m_objActivity);
		ModelView view = new ModelView(m_objActivity, m_objEnv);
		view.initLightJDoc(m_objDoc);
		view.setInitLayout(m_objActivity);
		m_objDoc.initExtraInfomation();
		m_objDoc.initInquiryAction(new SQLModel(objState, m_objEnv));
		view.createWindowAtoms(m_objActivity, false);
		m_objDoc.getActionManager().loadInquiryAction("");
		return m_objDoc;
	}

	/** Runs the browse's search (or its next page) as the browse itself asks for it, and gives its rows. */
	String[][] browse(String strVar, boolean bNextPage)
	{
		BrowseActionParam param = new BrowseActionParam();
		// The flag chooses between a fresh search and fetching the next cursor page.
		param.setCursor(bNextPage);
		// Runs on the calling thread, so the browse holds its rows when this returns.
		m_objDoc.getActionManager().executeBrowseActionNoThread(strVar, param);
		Browse browse = (Browse) m_objDoc.getAtomByVarName(strVar);
		// The result holds every row the browse has after the call, including pages appended
		// earlier.
		String[][] rows = new String[browse.getBrowseofAtom().getRowSize()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = browse.getBrowseofAtom().getRowValue(i);
		return rows;
	}
}
