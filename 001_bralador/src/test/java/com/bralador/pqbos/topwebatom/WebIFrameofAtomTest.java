package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web atom's view loads a local page, and a script line goes to the page as javascript. */
@RunWith(RobolectricTestRunner.class)
public class WebIFrameofAtomTest {

	@Test
	public void loadsLocalPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(activity, activity);
		WebIFrameofAtom view = new WebIFrameofAtom(doc, activity, 1, "web1", new WebIFrame());

		view.setHtmlPath("file:///sdcard/proj/help.html");
		assertEquals("file:///sdcard/proj/help.html", shadowOf(view).getLastLoadedUrl());

		view.setJscript("show(1)");
		assertEquals("javascript:show(1)", shadowOf(view).getLastLoadedUrl());
	}
}
