/*
 * Builds a runnable form for a test: host sets the application state first, the designer turns a
 * text description into a model archive inside project directory "Atoms", the archive is unpacked,
 * the project's database TOP_COMM is rebuilt from a SQL script, and MapModelActivity starts on the
 * archive's first entry. Every open rewrites these files, so each test sees the same data whatever
 * an earlier one changed. tap and type act on views of the opened form and idle the main looper so
 * work the atoms post has run; drawn reads back the texts a view paints.
 */
package com.bralador.pqbos.topatom;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.stub.designer.ModelDesigner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support: writes models/atoms_NAME.txt with the designer into project "Atoms" and opens its first form. */
public final class AtomModel {
	public static MapModelActivity open(String strName) throws Exception {
		return open(strName, null);
	}

	/** The settings of project "Atoms" whose data lives on the data server at the port (its user: admin). */
	static EnvironmentInfo serverProject(int nPort) {
		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName("Atoms");
		env.setServerAddress("http://127.0.0.1:" + nPort);
		env.setUserId("admin");
		env.setUserPwd("pass1234");
		// as MenuFileActivity does before it logs in to a server project
		HttpClientInfo.initEnvironmentInfo(env.getServerUrl(), env.isEnableReport(), env.getServerPort(), env.getSSL(), env.getTimeOut());
		return env;
	}

	/** The launcher as the model screen's host: external storage mounted, its task running, the application contexts set. */
	public static Application host() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();	// the launcher's task
		task.topActivity = new ComponentName(app, MapModelActivity.class);
		// One running task whose top activity is MapModelActivity, so code asking the activity
		// manager for its running tasks finds the model screen in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		LauncherApplication.getInstance().setApplicationContext(app);
		// Both singletons are pointed at the test application; open calls host first, so they are
		// set before the project directory, designer or activity is touched.
		ContextApplication.getInstance().setApplicationContext(app);
		return app;
	}

	/** With env null, the project's local database and no login yet; else the given settings and the launcher's login state. */
	static MapModelActivity open(String strName, EnvironmentInfo objEnv) throws Exception {
		Application app = host();
		if (objEnv == null)
			LauncherApplication.getInstance().setStateManager(null);	// each project logs in for itself
		FileLib.isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
		File dir = FileLib.getProjectDir("Atoms");
		// mkdirs creates the whole path and does nothing when it already exists, so later opens in
		// the same run reuse the directory.
		dir.mkdirs();
		File models = new File("src/test/resources/models");	// the build runs in the project root
		File desc = new File(models, "atoms_" + strName + ".txt");
		File zipFile = new File(dir, "model.zip");
		ModelDesigner.main(new String[] {desc.getPath(), zipFile.getPath()});
		// Holds the first entry's name, which is the model the activity opens; an empty archive
		// leaves it null, and new File(dir, null) below then throws NullPointerException.
		String strFirst = null;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
			if (strFirst == null)
				strFirst = e.getName();
			// Files.copy reads the zip stream only to the end of the current entry, so each turn
			// copies one entry; REPLACE_EXISTING lets a later open overwrite files left by an
			// earlier one.
			Files.copy(zip, new File(dir, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		zip.close();
		// Deleting first makes openOrCreateDatabase start from an empty file, so the script's
		// statements never meet tables or rows left by an earlier open.
		new File(dir, "TOP_COMM").delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "TOP_COMM"), null);
		// Statements are split on a semicolon followed by a newline, so each must end its line
		// with ";" and the file must use "\n" endings; String.split drops trailing empty strings,
		// so a script ending in ";\n" yields no empty statement.
		for (String strSql : new String(Files.readAllBytes(new File(models, "atoms_local.sql").toPath()), "UTF-8").split(";\n"))
			db.execSQL(strSql);
		db.close();

		// Given settings are used unchanged; without them the project runs on its local TOP_COMM
		// rather than a server.
		EnvironmentInfo env = objEnv;
		if (env == null) {
			env = new EnvironmentInfo();
			env.setProjectName("Atoms");
			env.setLocalTopComm(true);
		}
		Intent intent = new Intent(app, MapModelActivity.class);
		// The model is passed as the full path of the unpacked first entry, together with the
		// settings under EnvInfo.
		intent.putExtra("_BKMODELNAME", new File(dir, strFirst).getPath());
		intent.putExtra("EnvInfo", env);
		MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
		// setup runs create, start and resume; idling then runs what the form posted while
		// opening, but work on other threads may still be pending, which is why some tests poll.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A finger's tap on the view (down, up), then the main looper runs past the atoms' tap delays. */
	public static void tap(View view) {
		// Both events land at (5, 5) in the view's own coordinates, so the view must be larger
		// than that; the up follows the down by 50 ms, and the looper clock then advances 500 ms
		// so delayed tap actions have fired.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Types the text into the input's field as a user would: focus it, type, leave it. */
	public static void type(MapModelActivity activity, String strVar, String strText) {
		EditText edit = (EditText) activity.getDocument().getAtomByVarName(strVar).getAtomView();
		// Focusing first and clearing after means atoms that act when the field loses focus see
		// the new text, as after a user's edit.
		edit.requestFocus();
		edit.setText(strText);
		edit.clearFocus();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text the atom's view draws inside the atom's rectangle: the view must stand at that rectangle on
	 * the model view; drawn on a canvas of its size, the texts whose origin lies inside it, joined. */
	public static String drawn(Atom atom) {
		View view = atom.getAtomView();
		Rectangle rc = atom.getRect();
		// A view away from its rectangle returns a description of where it stands instead of text,
		// so the test's text comparison fails and shows the position.
		if (view.getLeft() != rc.getX() || view.getTop() != rc.getY() || view.getWidth() != rc.getWidth() || view.getHeight() != rc.getHeight())
			return "view at " + view.getLeft() + "," + view.getTop() + "," + view.getWidth() + "," + view.getHeight();
		// A bitmap exactly the rectangle's size; the shadow canvas records every drawText call
		// together with its origin.
		Canvas canvas = new Canvas(Bitmap.createBitmap(rc.getWidth(), rc.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent e = drawn.getDrawnTextEvent(i);
			// The origin is a baseline, so y must be above 0 and may equal the height while x runs
			// from 0 to just below the width; in a 100 by 40 rectangle, text at (0, 40) counts and
			// text at (100, 20) does not.
			if (e.x >= 0 && e.x < rc.getWidth() && e.y > 0 && e.y <= rc.getHeight())
				sb.append(e.text);
		}
		return sb.toString();
	}
}
