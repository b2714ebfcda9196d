/*
 * Template for code-based authorization dialogs. Subclasses supply the context, the authorization
 * page and the token exchange. showDialog places a code field above a web view that shows that
 * page. OK trims the typed code and passes it to getAccessToken on a new thread; cancel does
 * nothing.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;

/**
 * Shows a service's authorization page under a field for the code (or PIN) it hands the user;
 * OK exchanges that code for the access token on a thread of its own.
 */
abstract class AuthCodeDialog {
	/**
	 * Whether the page's JavaScript may run; each subclass fixes it through the constructor.
	 */
	private final boolean m_bJavaScript;

	AuthCodeDialog(boolean bJavaScript) {
		m_bJavaScript = bJavaScript;
	}

	protected abstract Context getContext();

	protected abstract String getAuthorizationURL();

	protected abstract void getAccessToken(String strCode);

	/**
	 * Builds views and a dialog, so it has to be called on the UI thread.
	 */
	public void showDialog() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(m_bJavaScript);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getAuthorizationURL());
		final EditText editCode = new EditText(context);
		editCode.setHint(R.string.oauth_pin_hint);
		layout.addView(editCode);
		layout.addView(webView);

		new AlertDialog.Builder(context)
			.setView(layout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String strCode = editCode.getText().toString().trim();
					// The exchange does network I/O, which Android does not allow on the UI thread
					// where this click arrives.
					new Thread() {
						public void run() { getAccessToken(strCode); }
					}.start();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
}
