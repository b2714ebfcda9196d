/*
 * Drives the model runtime under Robolectric. setUp deploys the bundled project and looks up its
 * environment, and each test then builds MapModelActivity through open with the model path and
 * environment as extras. The tests inspect the loaded document, what the model view draws, or how
 * the activity ends. The first test compiles a form description into a zip and extracts it; the
 * others open the deployed FightSimulator form, a form that is absent, or a file of plain text.
 * Drawing is checked through the shadow canvas's text history, so no pixels are compared.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.menu.MbizHashInfo;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.stub.designer.ModelDesigner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The model runtime as the launcher reaches it: the bundled project deployed on first start, then
 * MapModelActivity started with the extras that MenuFileActivity.openModelFile gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModelActivityTest {

	/**
	 * Directory of the deployed FightSimulator project; tests write extra models into it, and the
	 * missing-form test expects it to be gone afterwards.
	 */
	private File m_projectDir;
	/**
	 * Environment handed to every opened activity under the EnvInfo extra.
	 */
	private EnvironmentInfo m_env;

	@Before
	public void setUp() {
		Application app = AtomModel.host();
		// as MenuFileActivity.onCreate does on the first start (Launcher_Version 80)
		LauncherApplication.getInstance().setStateManager(null);	// each project logs in for itself
		// Static context assigned once per test, before any activity is started.
		MessageDialog.s_objModelContext = app;
		FileLib.isFilePathProjectAdd(80);
		FileLib.checkExecutionDirectory();
		// Deployment runs before the project directory and the environment are looked up, so both
		// refer to the freshly deployed FightSimulator project.
		new ProjectDeployManager(app).checkProjectDirectory();
		m_projectDir = FileLib.getProjectDir("FightSimulator");
		m_env = new MbizHashInfo().getApp("FightSimulator");
	}

	/**
	 * Runs the activity through Robolectric's setup (create, start, resume, visible) and then
	 * idles the main looper. Posted work such as toasts, finishing or a restart has therefore
	 * happened before the test inspects the activity. The same path serves as both the toolbar
	 * extra and the model name extra.
	 */
	private MapModelActivity open(File model) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapModelActivity.class);
		intent.putExtra("_BKMODELTOOLBAR", model.getPath());
		intent.putExtra("_BKMODELNAME", model.getPath());
		intent.putExtra("EnvInfo", m_env);
		MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theDesignersFormShowsEachAtomWithItsAttributes() throws Exception {
		File desc = new File("src/test/resources/models/start_form.txt");
		// Compiles the text description into a zip inside the project directory; its first entry
		// must be Start.QPM, which is then copied out beside the archive.
		File archive = new File(m_projectDir, "start.zip");
		ModelDesigner.main(new String[] { desc.getPath(), archive.getPath() });
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive.toPath()))) {
			ZipEntry entry = zip.getNextEntry();
			assertEquals("Start.QPM", entry.getName());
			Files.copy(zip, new File(m_projectDir, entry.getName()).toPath());
		}

		MapModelActivity activity = open(new File(m_projectDir, "Start.QPM"));

		assertFalse(activity.isFinishing());
		// Each row holds the variable name, the rectangle as x,y,width,height, and the expected
		// drawn text; null skips the text check for the input.
		String[][] expected = { { "lblTitle", "10,10,300,30", "Fighter" }, { "edtName", "10,50,300,30", null },
				{ "lblInfo", "20,100,200,40", "Ready to fight" } };
		// The atom order list may hold null slots, so only its non-null entries are counted
		// against the three expected atoms.
		assertEquals(expected.length, activity.getDocument().getAtomByOrder().size() - Collections.frequency(activity.getDocument().getAtomByOrder(), null));
		for (String[] e : expected) {
			Atom atom = activity.getDocument().getAtomByVarName(e[0]);
			assertEquals(e[1], atom.getRect().getX() + "," + atom.getRect().getY() + "," + atom.getRect().getWidth() + "," + atom.getRect().getHeight());
			if (e[2] != null)	// a text draws its title inside its rectangle
				assertEquals(e[2], AtomModel.drawn(atom));
		}
		// the input is a window of its own on the model view, at its rectangle
		Input input = (Input) activity.getDocument().getAtomByVarName("edtName");
		// The input's control is parented by the model view itself, and its left, top and width
		// match the rectangle 10,50,300.
		assertSame(activity.getModelView(), input.getControl().getParent());
		assertEquals(10, input.getControl().getLeft());
		assertEquals(50, input.getControl().getTop());
		assertEquals(300, input.getControl().getWidth());
	}

	/** The texts the model view draws, as the screen draws it, onto a bitmap canvas of its size. */
	private static String drawn(MapModelActivity activity) {
		// The bitmap takes the model view's laid-out size, so the view must already have a nonzero
		// width and height; createBitmap rejects zero sizes.
		Canvas canvas = new Canvas(Bitmap.createBitmap(activity.getModelView().getWidth(), activity.getModelView().getHeight(), Bitmap.Config.ARGB_8888));
		activity.getModelView().draw(canvas);
		StringBuilder sb = new StringBuilder();
		// Each drawn text is appended with a trailing bar, so texts a, b, c give "a|b|c|" and a
		// view that draws no text gives an empty string.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			sb.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
		return sb.toString();
	}

	@Test
	public void theBundledProjectOpensItsForm() throws Exception {
		// The status stays on for the opening and the list checks, and the loop below sets it
		// explicitly for each of its two drawings.
		LauncherDefine.initLauncherStatus(true);	// as MenuFileActivity does for Launcher_Version 80
		MapModelActivity activity = open(new File(m_projectDir, "FightSimulator.QPM"));

		assertFalse(activity.isFinishing());
		assertEquals("Fighter", AtomModel.drawn(activity.getDocument().getAtomByVarName("lblName")));
		// Only the start of the text history is checked, so whatever is drawn after those two
		// texts may vary.
		assertTrue(drawn(activity).startsWith("Fighter|Set label|"));	// the model view draws the form
		for (String strName : new String[] { "edtName", "btnSet", "edtLevel", "lblPower", "btnChild" })
			assertTrue(strName, activity.getDocument().getAtomByVarName(strName) != null);
		// the list is filled from the project's local database, after the local login the activity runs
		BrowseofAtom list = ((Browse) activity.getDocument().getAtomByVarName("brwList")).getBrowseofAtom();
		// Polls up to 50 times, each time sleeping 20 ms of real time for the background thread
		// and advancing the looper 200 ms so its posted results land; after about a second of real
		// time the row count is checked whatever the state.
		for (int i = 0; i < 50 && list.getRowSize() == 0; i++) {	// the open action fills it on a thread
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(3, list.getRowSize());
		assertEquals("Chun-Li", list.getRowValue(0)[0]);
		// every form the tests' descriptions write draws, with and without launcher 80, and its texts show
		for (String strDesc : new File("src/test/resources/models").list((d, n) -> n.matches("atoms_.*\\.txt"))) {
			// Strips the six-character prefix atoms_ and the four-character .txt suffix, so
			// atoms_label.txt gives label.
			String strName = strDesc.substring(6, strDesc.length() - 4);
			LauncherDefine.initLauncherStatus(false);
			String strTexts = drawn(AtomModel.open(strName));
			LauncherDefine.initLauncherStatus(true);
			// Each form is drawn once with the status off and once with it on; the two text
			// histories must match and must hold more than separators.
			assertEquals(strDesc, strTexts, drawn(AtomModel.open(strName)));
			assertFalse(strDesc, strTexts.replace("|", "").isEmpty());
		}
		LauncherDefine.initLauncherStatus(false);
	}

	@Test
	public void theBundledFormDrawsWhatItsFormulaAndItsScriptGiveAndInputsReadBackWhatIsTyped() {
		MapModelActivity activity = open(new File(m_projectDir, "FightSimulator.QPM"));
		LightJDoc doc = activity.getDocument();
		EditText name = (EditText) doc.getAtomByVarName("edtName").getAtomView();
		EditText level = (EditText) doc.getAtomByVarName("edtLevel").getAtomView();

		name.requestFocus();
		name.setText("Ken");
		level.requestFocus();
		level.setText("3");
		name.requestFocus();								// leaving an input runs the formulas on it
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ken", doc.getAtomByVarName("edtName").getValue());
		assertEquals("3", doc.getAtomByVarName("edtLevel").getValue());
		assertEquals("30", AtomModel.drawn(doc.getAtomByVarName("lblPower")));	// edtLevel * 10
		assertEquals("Fighter", AtomModel.drawn(doc.getAtomByVarName("lblName")));

		AtomModel.tap(doc.getAtomByVarName("btnSet").getAtomView());		// lblName.text := edtName.text
		assertEquals("Ken", AtomModel.drawn(doc.getAtomByVarName("lblName")));
	}

	@Test
	public void aMissingFormDeletesTheProjectAndRestartsTheApp() {
		// Confirms the deployed form is present, so the deletion checked below comes from opening
		// the missing one.
		assertTrue(new File(m_projectDir, "FightSimulator.QPM").isFile());

		MapModelActivity activity = open(new File(m_projectDir, "Missing.QPM"));

		assertFalse(m_projectDir.exists());
		// The restart intent names a StartActivity inside another package, built from that package
		// name plus the class name.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		String pkg = "com.bralador.modelexecutor80.FightSimulator_1385354829";
		assertEquals(new ComponentName(pkg, pkg + ".StartActivity"), restart.getComponent());
		// Only the latest toast is compared, so a toast shown after the restart message would fail
		// this check.
		assertEquals("런처를 재실행합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDamagedFormIsReportedAndTheActivityFinishes() throws Exception {
		File model = new File(m_projectDir, "Damaged.QPM");
		try (FileOutputStream out = new FileOutputStream(model)) {
			// Plain text bytes give a file that exists under a model name but cannot be read as a
			// model.
			out.write("not a model".getBytes("UTF-8"));
		}

		MapModelActivity activity = open(model);

		// Unlike the missing-form case, the damaged form is reported with a string resource and
		// the project directory is kept.
		assertEquals(activity.getString(R.string.msg_modelactivity_1), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(m_projectDir.exists());
	}
}
