package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.stub.server.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A designed form's Save inserts the typed book, a second Save of the same key is refused and rolled
 * back with the save's message to the form's error handler, a Save after the key's lookup updates the
 * book and Delete removes it: on the project's local database after a local login, and on the data
 * server after a server login, also one after a local login with a department the server lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFormTest {
	@Test
	public void saveAndDeleteWriteTheLocalDatabase() throws Exception {
		saveUpdateAndDelete(AtomModel.open("book"), true);
	}

	@Test
	public void saveAndDeleteWriteTheServer() throws Exception {
		StubServer server = new StubServer(0);
		try {
			LauncherApplication.getInstance().setStateManager(null);	// the form's activity logs in to the server
			saveUpdateAndDelete(AtomModel.open("book", AtomModel.serverProject(server.getPort())), false);
		} finally {
			server.stop();
		}
	}

	@Test
	public void saveWritesTheServerAfterALocalLoginWithADepartmentTheServerLacks() throws Exception {
		StubServer server = new StubServer(0);
		try {
			AtomModel.open("book");	// project "Atoms" with its local database
			Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
			MessageDialog.s_objModelContext = launcher;
			EnvironmentInfo local = new EnvironmentInfo();
			local.setProjectName("Atoms");
			local.setLocalTopComm(true);
			new LoginManager(launcher, local).executeLogin();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();	// the departments
			AlertDialog deps = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ((ViewGroup) deps.findViewById(android.R.id.custom)).getChildAt(0)).setText("D20");
			deps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ServerLoginTest.login(dialog, "admin", "pass1234");

			EnvironmentInfo env = AtomModel.serverProject(server.getPort());
			new LoginManager(launcher, env).executeLogin();
			ServerLoginTest.login((AlertDialog) ShadowDialog.getLatestDialog(), "admin", "pass1234");
			MapModelActivity activity = AtomModel.open("book", env);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));	// the form's open action
			AtomModel.type(activity, "edtCode", "Z01");
			AtomModel.type(activity, "edtTitle", "Dune");
			press(activity.getDocument(), "btnSave");
			assertEquals("Dune", title(false));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aKeyThatLoadsItsLastNumberShowsItWithoutItsPrefixOnce() throws Exception {
		LightJDoc doc = AtomModel.open("book").getDocument();
		Atom code = doc.getAtomByVarName("edtCode");
		// the key loads the table's last number; its codes start with the prefix "KR"
		((InputAttrib) code.getAttrib()).m_strDefault = "KR";
		((InputAttrib) code.getAttrib()).m_bAutoLoad = true;
		doc.getActionManager().loadInquiryAction("");	// as the form opens, with no book yet
		assertEquals("", code.getDisplayValue());
		DataService.executeSQL("INSERT INTO BOOK (CODE, TITLE) VALUES ('KR0005', 'Dune')", "20", 0, "TOP_COMM", true);
		doc.getActionManager().loadInquiryAction("");
		assertEquals("0005", code.getDisplayValue());
	}

	private static void saveUpdateAndDelete(MapModelActivity activity, boolean bLocal) throws Exception {
		LightJDoc doc = activity.getDocument();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));	// the form's open action, run shortly after it shows
		AtomModel.type(activity, "edtCode", "Z01");
		AtomModel.type(activity, "edtTitle", "Dune");
		press(doc, "btnSave");
		assertEquals("Dune", title(bLocal));

		AtomModel.type(activity, "edtCode", "Z01");				// the same key again, not looked up: a second insert
		AtomModel.type(activity, "edtTitle", "Dune Messiah");
		press(doc, "btnSave");
		assertEquals("Server unavailable", doc.getAtomByVarName("edtMsg").getValue());
		assertEquals("Dune", title(bLocal));

		AtomModel.type(activity, "edtCode", "Z01");
		((TextView) doc.getAtomByVarName("edtCode").getAtomView()).onEditorAction(EditorInfo.IME_ACTION_NEXT);	// looks the book up
		assertEquals("Dune", doc.getAtomByVarName("edtTitle").getValue());
		AtomModel.type(activity, "edtTitle", "Dune Messiah");
		press(doc, "btnSave");
		assertEquals("Dune Messiah", title(bLocal));

		AtomModel.type(activity, "edtCode", "Z01");
		press(doc, "btnDel");
		assertNull(title(bLocal));
	}

	/** Taps the button and answers OK to its question. */
	private static void press(LightJDoc doc, String strButton) {
		AtomModel.tap(doc.getAtomByVarName(strButton).getAtomView());
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(boolean bLocal) throws Exception {
		Object[] row = DataService.executeOpenRowX("SELECT TITLE FROM BOOK WHERE CODE = 'Z01'", bLocal ? "20" : "7", 0, "TOP_COMM", bLocal);
		return row == null ? null : (String) row[0];
	}
}
