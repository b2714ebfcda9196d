/*
 * Runs MenuFileActivity against a local StubServer and checks the library, login, store, settings,
 * menu-file and exit flows. setUp writes the server's address into pqandroid.properties and clears
 * the activity's static init flag, so each start deploys the bundled FightSimulator project again.
 * start builds the activity on a navigation fragment and idles. The helpers then click views found
 * by id, by text or by type, and read dialogs through ShadowDialog.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.stub.server.StubServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher home as the navigation bar opens it (MenuFileActivity with a start fragment; the exit
 * question from the launcher's own start, behind its licence check), with the
 * settings pointing the data, store and licence servers at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

	/**
	 * Started for each test on a port that is read back rather than fixed; every configured
	 * address uses that port.
	 */
	private StubServer m_server;
	private MenuFileActivity m_activity;
	/**
	 * Kept so that a test can recreate the activity; m_activity is the instance from the latest
	 * start.
	 */
	private ActivityController<MenuFileActivity> m_home;

	@Before
	public void setUp() throws Exception {
		m_server = new StubServer(0);
		String strUrl = "http://127.0.0.1:" + m_server.getPort();
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		File dir = FileLib.getDeployDir();
		dir.mkdirs();
		// The market, server and license URIs all point at the same server, and only the licence
		// URI carries a service path.
		write(new File(dir, "pqandroid.properties"), "com.bralador.pqandroid.market.uri=" + strUrl
				+ "\ncom.bralador.pqandroid.server.uri=" + strUrl
				+ "\ncom.bralador.pqandroid.license.uri=" + strUrl + "/PlatformLicense/LicenseService.do\n");
		// a new process: the activity deploys the bundled project again
		Field init = MenuFileActivity.class.getDeclaredField("s_bInit");
		init.setAccessible(true);
		init.set(null, false);
	}

	@After
	public void tearDown() throws Exception {
		m_server.stop();
	}

	/**
	 * Builds and sets up MenuFileActivity on the given navigation fragment, then idles so that the
	 * startup work settles.
	 */
	private void start(int nFragment) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuFileActivity.class);
		intent.putExtra(NavigationManager.BUNDLE_KEY_START_FRAGMENT, nFragment);
		m_home = Robolectric.buildActivity(MenuFileActivity.class, intent).setup();
		m_activity = m_home.get();
		idle();
	}

	private static void idle() throws InterruptedException {
		// 15 rounds, each a 40 ms real sleep plus 1 s of looper time: about 0.6 s of real time and
		// 15 s of virtual time, which gives background threads a chance to post.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static void write(File file, String strText) throws Exception {
		Files.write(file.toPath(), strText.getBytes("ISO-8859-1"));
	}

	private static String dialogMessage() {
		// Reads the standard message view of the latest dialog; this throws when no dialog has
		// been shown yet.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void openLibraryItem() throws Exception {
		// Clicks the first library row, which holds the only project deployed.
		ListView list = m_activity.findViewById(R.id.lv_library);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
	}

	/**
	 * On the library fragment, all four navigation tabs show, the library tab is selected and
	 * lists the one project, and the licence refusal appears as a dialog.
	 */
	@Test
	public void homeShowsTabsAndTheRefusedLicence() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		for (int nTab : new int[] { R.id.rl_btn_navibar_lib, R.id.rl_btn_navibar_app_store, R.id.rl_btn_navibar_mebership_store, R.id.rl_btn_navibar_config }) {
			assertEquals(View.VISIBLE, m_activity.findViewById(nTab).getVisibility());
		}
		assertTrue(m_activity.findViewById(R.id.rl_btn_navibar_lib).isSelected());
		ListView list = m_activity.findViewById(R.id.lv_library);
		// One row, holding the bundled FightSimulator project deployed on start.
		assertEquals(1, list.getCount());
		assertEquals("FightSimulator", ((TextView) list.getChildAt(0)).getText().toString());
		// the platform licence was asked of the stand-in, which refuses it
		assertEquals(m_activity.getString(R.string.license_msg_register_failed), dialogMessage());
	}

	@Test
	public void aTapOnThePermissionScreenOnceThePermissionsAreHeldOpensTheHome() {
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		// granted in the system settings while the screen stays open
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.permissionBtn).performClick();
		assertEquals(MenuFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * FirebaseApp must be initialised before getInstance; the first start stores the token where
	 * PhoneManager reads it back.
	 */
	@Test
	public void thePushTokenIsKeptWhereItIsReadAndRegisteredOnce() throws Exception {
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());	// as StartActivity does
		start(NavigationManager.VIEW_STATE_LIBRARY);	// the push service's token arrives 3 s after the start
		String strToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals(strToken, new PhoneManager().getPushId(m_activity.getResources()));
		File push = new File(FileLib.getDeployDir(), "pushid.txt");
		// Sets a recognisable timestamp; if lastModified is unchanged after the second start, the
		// file was not written again.
		push.setLastModified(1000);
		start(NavigationManager.VIEW_STATE_LIBRARY);
		assertEquals(1000, push.lastModified());	// not written (registered) again
	}

	/**
	 * With server login enabled, a wrong password shows the reason and opens nothing, and the
	 * right one starts MapModelActivity on the project's .QPM.
	 */
	@Test
	public void loginWithRightAndWrongPassword() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		useServerLogin();
		login("wrong");
		// loginFailed: the reason is shown and nothing is opened
		assertEquals("The user ID or password is wrong.", dialogMessage());
		assertNull(shadowOf(m_activity).getNextStartedActivity());
		login("pass1234");
		// loginSucceses opens the project's model
		Intent next = shadowOf(m_activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MapModelActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("_BKMODELNAME").endsWith("FightSimulator.QPM"));
	}

	/**
	 * Turns off local communication and auto-login and points the project at the StubServer's
	 * port; a replace whose text is absent leaves the file as it was.
	 */
	private void useServerLogin() throws Exception {
		File props = new File(FileLib.getProjectDir("FightSimulator"), "project.properties");
		String strProps = new String(Files.readAllBytes(props.toPath()), "ISO-8859-1")
				.replace("local.topcomm=true", "local.topcomm=false").replace("autologin=true", "autologin=false")
				.replace("127.0.0.1:8080", "127.0.0.1:" + m_server.getPort());
		write(props, strProps);
	}

	private void login(String strPassword) throws Exception {
		openLibraryItem();
		// The login dialog is whatever dialog showed last after the tap, so any other kind of
		// dialog fails the cast.
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_userid)).setText("admin");
		((EditText) login.findViewById(R.id.login_password)).setText(strPassword);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Opening the store tab selects it and lists the paid sample product exactly once.
	 */
	@Test
	public void storeListsProductsOfTheStandIn() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openStore();
		ListView list = m_activity.findViewById(R.id.lv_app_list);
		assertTrue(m_activity.findViewById(R.id.rl_btn_navibar_app_store).isSelected());
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		list.findViewsWithText(found, "Paid sample app", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	/**
	 * After a product's detail page is opened, recreating the activity must bring back the library
	 * list rather than the detail page.
	 */
	@Test
	public void aRotationOnAProductsDetailMakesTheHomeAgain() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openStore();
		ListView list = m_activity.findViewById(R.id.lv_app_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertNotNull(m_activity.findViewById(R.id.btn_app_download));
		m_home.recreate();	// as a rotation does: the shown fragment is made again from its class
		idle();
		assertNotNull(m_home.get().findViewById(R.id.lv_library));
	}

	/**
	 * Item 2 of the settings menu holds the data server address; saving it writes the address,
	 * which EnvManager reads back from the deploy directory.
	 */
	@Test
	public void dbServerSettingIsSavedAndReadBack() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		m_activity.findViewById(R.id.rl_btn_navibar_config).performClick();
		idle();
		ListView menu = findList(m_activity.findViewById(R.id.ll_main_contents_fragment));
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle();
		View page = m_activity.findViewById(R.id.ll_main_contents_fragment);
		EditText edit = findOf(page, EditText.class);
		edit.setText("http://10.1.2.3:9090");
		findButton(page, m_activity.getString(R.string.config_save)).performClick();

		EnvironmentInfo env = new EnvironmentInfo();
		new EnvManager().initCommonProperties(FileLib.getDeployDir(), env);
		assertEquals("http://10.1.2.3:9090", env.getServerAddress());
	}

	/**
	 * The scan result carries the address and the licence separated by a bar, and the fragment
	 * fills one field with each.
	 */
	@Test
	public void storeServerQrScanFillsAddressAndLicence() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openConfigPage(3);
		findButton(m_activity.findViewById(R.id.ll_main_contents_fragment), m_activity.getString(R.string.config_qr_scan)).performClick();
		Intent scan = shadowOf(m_activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// receiveResult passes the scan result back as if the scanner had returned OK.
		shadowOf(m_activity).receiveResult(scan, android.app.Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://10.1.2.3:9090|LIC-0001"));

		StoreServerFragment store = (StoreServerFragment) m_activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment);
		assertEquals("http://10.1.2.3:9090", store.getUrlEdit().getText().toString());
		assertEquals("LIC-0001", store.getLicenseEdit().getText().toString());
	}

	/**
	 * A second StubServer under /market becomes the store address, and the first server is
	 * stopped, so a listing can only come from the new address.
	 */
	@Test
	public void storeServerSettingIsShownAgainAndAskedByTheStore() throws Exception {
		StubServer other = new StubServer(0);
		try {
			String strUrl = "http://127.0.0.1:" + other.getPort() + "/market";
			start(NavigationManager.VIEW_STATE_LIBRARY);
			EditText edit = openConfigPage(3);
			edit.setText(strUrl);
			findButton(m_activity.findViewById(R.id.ll_main_contents_fragment), m_activity.getString(R.string.config_save)).performClick();
			m_server.stop(); // the old address answers no more

			start(NavigationManager.VIEW_STATE_LIBRARY);
			// A fresh start shows the saved address again on the store settings page.
			assertEquals(strUrl, openConfigPage(3).getText().toString());
			openStore();
			// Each list item reads the name, two spaces, then the version.
			assertTrue(listed().contains("Paid sample app  1.0"));
		} finally {
			other.stop();
		}
	}

	/**
	 * Apps are listed newest first; the book button switches to e-books, and order selection 1
	 * reverses them.
	 */
	@Test
	public void storeOrderAndKindChangeTheList() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openStore();
		// apps, newest first
		assertEquals(java.util.Arrays.asList("Paid sample app  1.0", "Sample app  1.0"), listed());
		m_activity.findViewById(R.id.btn_book).performClick();
		idle();
		assertEquals(java.util.Arrays.asList("Travel e-book  1.0", "A sample e-book  1.0"), listed());
		((android.widget.Spinner) m_activity.findViewById(R.id.spinner_order)).setSelection(1);
		idle();
		assertEquals(java.util.Arrays.asList("A sample e-book  1.0", "Travel e-book  1.0"), listed());
	}

	/**
	 * My room asks for a login. A wrong password shows the store's refusal, and once that is
	 * dismissed, a correct one lists only the user's store product.
	 */
	@Test
	public void myRoomListsTheProductsOfTheUsersStore() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openStore();
		storeLogin("wrong");
		assertEquals(m_activity.getString(R.string.msg_showlogindialog_3), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertNotNull(m_activity.findViewById(R.id.btn_store_my_room)); // back on the store home
		storeLogin("pass1234");
		assertEquals(java.util.Arrays.asList("Store sample app  1.0"), listed());
	}

	private void openStore() throws Exception {
		m_activity.findViewById(R.id.rl_btn_navibar_app_store).performClick();
		idle();
	}

	private void storeLogin(String strPassword) throws Exception {
		m_activity.findViewById(R.id.btn_store_my_room).performClick();
		idle();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fields are found by position: the first EditText is taken as the ID, and the second
		// child of its parent as the password.
		EditText id = findOf(login.getWindow().getDecorView(), EditText.class);
		id.setText("admin");
		((EditText) ((android.view.ViewGroup) id.getParent()).getChildAt(1)).setText(strPassword);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private java.util.List<String> listed() {
		ListView list = m_activity.findViewById(R.id.lv_app_list);
		java.util.List<String> out = new java.util.ArrayList<String>();
		// Reads the adapter's items rather than the child views, so rows that are not laid out are
		// included.
		for (int i = 0; i < list.getCount(); i++) out.add(list.getItemAtPosition(i).toString());
		return out;
	}

	/**
	 * Opens the settings tab, picks menu item nItem and returns the first EditText on that page;
	 * item 3 is the store server page.
	 */
	private EditText openConfigPage(int nItem) throws Exception {
		m_activity.findViewById(R.id.rl_btn_navibar_config).performClick();
		idle();
		ListView menu = findList(m_activity.findViewById(R.id.ll_main_contents_fragment));
		menu.performItemClick(menu.getChildAt(nItem), nItem, nItem);
		idle();
		return findOf(m_activity.findViewById(R.id.ll_main_contents_fragment), EditText.class);
	}

	/**
	 * Replaces the project's model with a menu file holding one entry whose form exists and one
	 * whose form does not, then checks the menu screen.
	 */
	@Test
	public void menuFileListsItsEntriesAndOpensThePickedModel() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		// the project runs a menu file instead of its model: one entry with a model, one without
		File project = FileLib.getProjectDir("FightSimulator");
		new File(project, "FightSimulator.QPM").delete();
		CArchiveX ar = new CArchiveX();
		// The menu file's archive layout: the title, the entry count, then a label and a file name
		// for each entry, then the version map.
		ar.setStored(true);
		ar.addValue("Main menu");
		ar.addValue(2);
		ar.addValue("Child form");
		ar.addValue("Child.QPM");
		ar.addValue("Lost form");
		ar.addValue("Lost.QPM");
		ar.serializeVersionMap();
		Files.write(new File(project, "FightSimulator.QMU").toPath(), ar.getSaveBuffer().toByteArray());
		start(NavigationManager.VIEW_STATE_LIBRARY); // the library reads the project's files on start
		useServerLogin();
		login("pass1234");

		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(MenuManagerActivity.class.getName(), intent.getComponent().getClassName());
		MenuManagerActivity menu = Robolectric.buildActivity(MenuManagerActivity.class, intent).setup().get();
		ListView list = findList(menu.getWindow().getDecorView());
		assertEquals(2, list.getCount());
		assertEquals("Child form", ((TextView) list.getChildAt(0)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A missing form only shows a toast with its file name followed by the message text, and
		// starts nothing.
		assertEquals("Lost.QPM" + menu.getText(R.string.msg_menufileactivity_8), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent model = shadowOf(menu).getNextStartedActivity();
		assertEquals(MapModelActivity.class.getName(), model.getComponent().getClassName());
		// The picked entry's file resolves inside the project directory.
		assertEquals(new File(project, "Child.QPM").getPath(), model.getStringExtra("_BKMODELNAME"));
	}

	/**
	 * A start marked as the launcher's own stops at the licence refusal with no library. loadModel
	 * then builds the home, and back asks before leaving: the negative button keeps the activity
	 * open, and the positive one finishes it.
	 */
	@Test
	public void backOnTheHomeAsksBeforeExit() throws Exception {
		// the launcher's own start stops at the refused platform licence
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuFileActivity.class);
		intent.putExtra("_BKSTARTINGACTIVITY", "SmartLauncher");
		intent.putExtra("BKAPKEXECUTORVERSION", 1);
		m_activity = Robolectric.buildActivity(MenuFileActivity.class, intent).setup().get();
		idle();
		assertEquals(m_activity.getString(R.string.license_msg_register_failed), dialogMessage());
		// There is no library list yet, because the home is not built while the licence refusal
		// shows.
		assertNull(m_activity.findViewById(R.id.lv_library));
		// behind the check: the home as a granted licence sets it up
		m_activity.loadModel();
		idle();
		assertEquals(1, ((ListView) m_activity.findViewById(R.id.lv_library)).getCount());

		m_activity.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(m_activity.getString(R.string.launcher_finish_title), shadowOf(ask).getTitle().toString());
		assertEquals(m_activity.getString(R.string.launcher_finish_text), dialogMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button dismisses the question and leaves the activity running.
		assertFalse(m_activity.isFinishing());
		m_activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(m_activity.isFinishing());
	}

	/**
	 * A priced product's download opens StorePayActivity on the pay URL. Leaving it with back
	 * reports no payment, saves no APK and starts nothing further.
	 */
	@Test
	public void pricedProductStaysUnpaidAndIsNotDownloaded() throws Exception {
		start(NavigationManager.VIEW_STATE_LIBRARY);
		openStore();
		ListView list = m_activity.findViewById(R.id.lv_app_list);
		int nPaid = 0;
		while (!list.getItemAtPosition(nPaid).toString().startsWith("Paid sample app")) nPaid++;
		list.performItemClick(list.getChildAt(nPaid), nPaid, nPaid);
		idle();
		m_activity.findViewById(R.id.btn_app_download).performClick();
		idle();

		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(StorePayActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("URL").endsWith("mbizstore.do?sn=pay&appid=P002"));
		StorePayActivity page = Robolectric.buildActivity(StorePayActivity.class, intent).setup().get();
		page.onBackPressed();
		// The default of true makes a missing extra fail the check as well.
		assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("STORE_PAYMENT", true));
		assertFalse(new File(FileLib.getDeployDir(), "com.example.paidapp.apk").exists());
		assertNull(shadowOf(m_activity).getNextStartedActivity());
	}

	private static ListView findList(View view) {
		return findOf(view, ListView.class);
	}

	/**
	 * Searches depth-first, checking the view itself and then its children in order, and returns
	 * the first match or null.
	 */
	private static <T extends View> T findOf(View view, Class<T> cls) {
		if (cls.isInstance(view)) return cls.cast(view);
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = findOf(((android.view.ViewGroup) view).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View findButton(View view, String strText) {
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		view.findViewsWithText(out, strText, View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text matches strText; when none is found, get(0) throws.
		return out.get(0);
	}
}
