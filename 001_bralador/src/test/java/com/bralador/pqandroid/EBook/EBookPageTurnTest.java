package com.bralador.pqandroid.EBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.stub.designer.ModelDesigner;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** An e-book opened as MenuFileActivity opens a .QEB; a swipe to the left turns to the next page, which shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class EBookPageTurnTest {

	@Test
	public void aSwipeToTheLeftOpensTheNextPageWithItsAtoms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MapModelActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		LauncherApplication.getInstance().setApplicationContext(app);
		ContextApplication.getInstance().setApplicationContext(app);
		FileLib.isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
		File dir = FileLib.getProjectDir("Book");
		dir.mkdirs();
		File qeb = new File(dir, "Book.QEB");
		ModelDesigner.main(new String[] { "001_bralador/src/test/resources/models/ebook_book.txt", qeb.getPath() });

		// MenuFileActivity.openExecuteFile and openEbookActivity for a .QEB
		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName("Book");
		env.setLocalTopComm(true);
		env.setEbook(true);
		env.setDispalyMode(1);
		DMTFrame frame = new DMTFrame(env);
		frame.onLoadQEBPageList(qeb.getPath(), "Book");
		frame.OnLoadEBookModel(qeb.getPath());
		Intent intent = new Intent(app, MapModelActivity.class);
		intent.putExtra("EnvInfo", env);
		intent.putExtra("_BKMODELNAME", qeb.getPath());
		MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, EbookInfo.s_nAllPage);
		assertTrue(activity.getDocument().getAtomByVarName("txtOne") instanceof EBookText);

		// a short swipe turns nothing; one past the middle of the page does
		swipe(activity, 350, 300);
		assertNull(shadowOf(activity).getNextStartedActivity());
		swipe(activity, 350, 50);
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(new File(dir, "Book/page0002.QEBP").getPath(), next.getStringExtra("_BKMODELNAME"));
		assertEquals(2, EbookInfo.s_nPage);

		MapModelActivity page = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EBookText text = (EBookText) page.getDocument().getAtomByVarName("txtTwo");
		assertEquals("The end", text.getValue().trim());
		// the page's picture shows: the bytes of end.png (8 x 6) drawn in the image atom's view
		EBookImage image = (EBookImage) page.getDocument().getAtomByVarName("imgTwo");
		Bitmap picture = ((BitmapDrawable) ((EBookImageofAtom) image.getAtomView()).getGifImageView().getDrawable()).getBitmap();
		assertEquals(8, picture.getWidth());
		assertEquals(6, picture.getHeight());
	}

	private static void swipe(MapModelActivity activity, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
