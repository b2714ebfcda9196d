/*
 * Runs me2day authorization in two steps. The auth page URL is fetched on a background thread, and
 * the page is then shown on the UI thread. After the user accepts, OK requests the full auth token
 * on another thread; the user types nothing.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.R;

/**
 * Fetches the me2day authorization page and shows it; after the user has accepted, OK fetches
 * the full auth token.
 */
public class AuthMe2dayDialog {
	private Me2dayService m_objService;

	public AuthMe2dayDialog(Me2dayService service) {
		m_objService = service;
	}

	public void showDialog() {
		// The document's context must be an Activity: the cast fails otherwise, and runOnUiThread
		// needs one.
		final Activity activity = (Activity)m_objService.getDocument().getActivityCtx();
		new Thread() {
			public void run() {
				final String strURL = m_objService.getMe2dayAuth().getRequestAuthTokenURL();
				// The WebView and dialog must be built on the UI thread, so the fetched URL is
				// posted back to it.
				activity.runOnUiThread(new Runnable() {
					public void run() { showAuthPage(activity, strURL); }
				});
			}
		}.start();
	}

	private void showAuthPage(Activity activity, String strURL) {
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(strURL);

		new AlertDialog.Builder(activity)
			.setView(webView)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new Thread() {
						public void run() { m_objService.getMe2dayAuth().getRequestFullAuthToken(); }
					}.start();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
}
