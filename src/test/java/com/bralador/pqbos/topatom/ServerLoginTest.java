package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.stub.server.StubServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A server project's login through the login dialog: a wrong password is refused with the server's
 * message; the right one hands the launcher the login state the server answers with, so the form
 * lists the server's rows page by page and its open script reads the logged-in user. When the server
 * fails the global info after the login, no login state is handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
	@Test
	public void theDialogsServerLoginGivesTheFormItsState() throws Exception {
		StubServer server = new StubServer(0);
		try {
			EnvironmentInfo env = AtomModel.serverProject(server.getPort());
			LauncherApplication.getInstance().setStateManager(null);
			Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
			ContextApplication.getInstance().setApplicationContext(launcher.getApplication());	// as MenuFileActivity.onCreate
			MessageDialog.s_objModelContext = launcher;
			new LoginManager(launcher, env).executeLogin();	// as MenuFileActivity.showLoginDialog
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

			login(dialog, "admin", "wrong");
			assertEquals("The user ID or password is wrong.", UserInfo.getLoginResult());
			assertNull(LauncherApplication.getInstance().getStateManager());
			assertTrue(dialog.isShowing());

			login(dialog, "admin", "pass1234");
			assertNotNull(LauncherApplication.getInstance().getStateManager());
			assertFalse(dialog.isShowing());

			MapModelActivity activity = AtomModel.open("books", env);
			BrowseofAtom list = ((Browse) activity.getDocument().getAtomByVarName("brwBook")).getBrowseofAtom();
			waitFor(list, 50);
			assertEquals("B001", list.getRowValue(0)[0]);
			// scrolled near its end, the list asks for the next page
			list.scrollTo(0, list.getChildAt(0).getHeight() - list.getHeight() - 10);
			waitFor(list, 100);
			assertEquals("B100", list.getRowValue(99)[0]);
			assertEquals("admin", activity.getDocument().getAtomByVarName("edtUser").getValue());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aLoginWhoseGlobalInfoFailsGivesNoState() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		failing.start();
		try {
			EnvironmentInfo env = AtomModel.serverProject(failing.getAddress().getPort());
			LauncherApplication.getInstance().setStateManager(null);
			Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
			ContextApplication.getInstance().setApplicationContext(launcher.getApplication());
			MessageDialog.s_objModelContext = launcher;
			new LoginManager(launcher, env).loginSuccesss("");	// as the dialog does once the server took the account
			assertNull(LauncherApplication.getInstance().getStateManager());
		} finally {
			failing.stop(0);
		}
	}

	/** Types the account into the dialog and presses OK; the login runs on a thread and reports to the main looper. */
	static void login(AlertDialog dialog, String strId, String strPassword) throws Exception {
		((EditText) dialog.findViewById(R.id.login_userid)).setText(strId);
		((EditText) dialog.findViewById(R.id.login_password)).setText(strPassword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 250 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitFor(BrowseofAtom list, int nRows) throws Exception {
		for (int i = 0; i < 100 && list.getRowSize() < nRows; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(nRows, list.getRowSize());
	}
}
