/*
 * Checks the web iframe atom's WebView under Robolectric in four ways: loading a file URL, sending
 * a script line as a javascript: URL, cancelling an HTTP auth request when no user is known, and
 * the android bridge reaching the form's script. The first three tests build the view on a bare
 * activity and document. The last opens the model "kinds" through AtomModel and finds its atoms by
 * variable name.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** A web atom's view loads a local page, a script line goes to the page as javascript, and the page's
 * android.callAndroid reaches the form's handler. */
@RunWith(RobolectricTestRunner.class)
public class WebIFrameofAtomTest {

	private static WebIFrameofAtom webView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(activity, activity);
		return new WebIFrameofAtom(doc, activity, 1, "web1", new WebIFrame());
	}

	@Test
	public void loadsLocalPage() {
		WebIFrameofAtom view = webView();

		view.setHtmlPath("file:///sdcard/proj/help.html");
		assertEquals("file:///sdcard/proj/help.html", shadowOf(view).getLastLoadedUrl());

		view.setJscript("show(1)");
		// setJscript is expected to load the line prefixed with javascript:, which the shadow
		// records as the last loaded URL.
		assertEquals("javascript:show(1)", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void anAuthRequestWithNoUserIsCancelled() {
		WebIFrameofAtom view = webView();
		boolean[] cancelled = { false };

		// Calls the installed WebViewClient directly, with an anonymous handler whose cancel
		// records that it was called.
		shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
			@Override
			public void cancel() { cancelled[0] = true; }
		}, "intra.example", "staff");
		assertTrue(cancelled[0]);	// else the page waits for an answer that never comes
	}

	@Test
	public void thePageCallsTheFormsHandler() throws Exception {
		MapModelActivity activity = AtomModel.open("kinds");
		WebView view = (WebView) activity.getDocument().getAtomByVarName("webPage").getAtomView();
		// The object the view registered under the name android, which is the name page script
		// uses to reach it.
		Object bridge = shadowOf(view).getJavascriptInterface("android");
		Method call = bridge.getClass().getMethod("callAndroid", String.class);
		// Without this annotation the method cannot be called from page script on API 17 and
		// later.
		assertTrue(call.isAnnotationPresent(JavascriptInterface.class));

		// setAccessible lets reflection make the call even if the bridge's class is not public.
		call.setAccessible(true);
		call.invoke(bridge, "round-start");
		// The model's handler for "round-start" is expected to set edtHeard to "called".
		assertEquals("called", activity.getDocument().getAtomByVarName("edtHeard").getValue());
	}
}
