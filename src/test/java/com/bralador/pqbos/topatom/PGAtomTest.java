/*
 * Runs the payment atom btnPay against a StubServer on a free port, with the form's server address
 * set to that server after it opens. The first test checks the URL and post data the atom hands to
 * PGActivity, posts them itself as the page's browser would, follows the redirect back into the
 * page's WebViewClient and passes the page's result back to the form. The second builds PGActivity
 * alone and checks that an intent link on the page starts the card app instead of loading.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.stub.server.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A PG payment atom asks the store for its market key's payment settings and opens the payment page;
 * the store stand-in's page ends the payment unpaid and sends the page back to the app's return address.
 */
@RunWith(RobolectricTestRunner.class)
public class PGAtomTest {
	@Test
	public void theTapOpensThePaymentPageWhichEndsUnpaid() throws Exception {
		// Port 0 lets the server pick a free port, read back through getPort; the finally block
		// stops it even when an assertion fails.
		StubServer server = new StubServer(0);
		try {
			String strServer = "http://127.0.0.1:" + server.getPort();
			MapModelActivity activity = AtomModel.open("smart");
			AtomModel.type(activity, "edtOrder", "A-1001");
			AtomModel.type(activity, "edtPrice", "1000");
			// Set on the opened document's settings, so the atom builds its payment address from
			// this server when tapped.
			activity.getDocument().getEnvironmentInfo().setServerAddress(strServer);	// the data server setting
			activity.getDocument().getAtomByVarName("btnPay").getAtomView().performClick();

			Intent pay = shadowOf(activity).getNextStartedActivity();
			assertEquals(PGActivity.class.getName(), pay.getComponent().getClassName());
			String strUrl = pay.getStringExtra("URL");
			String strPost = pay.getStringExtra("POSTDATA");
			// The fields are joined by "&" in POSTDATA; matching with the separators around them
			// keeps one field from matching inside another.
			assertTrue(strUrl, strUrl.startsWith(strServer + "/ups/sys/Inicis/InipayMobile/mx_startweb.jsp?"));
			assertTrue(strPost, strPost.contains("&P_OID=A-1001&P_PRICE=1000&"));
			assertTrue(strPost, strPost.contains("&P_TAXFREE=-1&"));	// the designed tax value
			assertTrue(strPost, strPost.endsWith("&P_MID=MID0001&P_ADMINMID=ADMIN0001&P_HPPMETHOD=1"));

			// The page's WebView loads nothing here, so the test posts the same data to the server
			// itself.
			PGActivity page = Robolectric.buildActivity(PGActivity.class, pay).setup().get();
			// the page's browser posts the payment and follows the answer's redirect
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// Redirects are not followed so the 302 and its Location header stay readable;
			// Location may be relative, hence resolving it against the request URL.
			conn.setInstanceFollowRedirects(false);
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(strPost.getBytes("UTF-8"));
			}
			assertEquals(302, conn.getResponseCode());
			String strBack = new URL(new URL(strUrl), conn.getHeaderField("Location")).toString();
			WebView web = page.findViewById(R.id.webView);
			// Offering the return address to the page's WebViewClient is the browser's step after
			// the redirect; the client then finishes the page with its result.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, strBack);

			assertTrue(page.isFinishing());
			Intent result = shadowOf(page).getResultIntent();
			assertEquals("btnPay", result.getStringExtra("PG_VAR"));
			assertEquals("mbiz://pay-return.example?P_STATUS=01&P_RMESG1=Payment is not available on this server.&P_OID=A-1001",
					result.getStringExtra("PG_RESULT"));
			// back on the form, an unpaid payment opens no next form
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
			// Passing the page's result back to the form, as the page's caller, must start
			// nothing.
			shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, result);
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void anIntentLinkOfThePaymentPageOpensTheCardApp() {
		Intent pay = new Intent().putExtra("URL", "http://127.0.0.1/pay").putExtra("POSTDATA", "P_OID=A-1001").putExtra("PGVAR", "btnPay");
		// The page is built straight from an intent, with no form or server behind it.
		PGActivity page = Robolectric.buildActivity(PGActivity.class, pay).setup().get();
		WebView web = page.findViewById(R.id.webView);
		// true means the client handled the link itself rather than loading it; the link is read
		// in the intent URI form, so its scheme part replaces "intent" in the data and its package
		// part becomes the target package.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"intent://pay?order=A-1001#Intent;scheme=cardapp;package=com.example.card;end"));

		Intent card = shadowOf(page).getNextStartedActivity();
		assertEquals("com.example.card", card.getPackage());
		assertEquals("cardapp://pay?order=A-1001", card.getDataString());
	}
}
