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
 * Shows Twitter's authorization page; the PIN the user types is exchanged for the access token.
 */
public class AuthTwitterDialog {
	private TwitterService m_objService;

	public AuthTwitterDialog(TwitterService service) {
		m_objService = service;
	}

	public void showDialog() {
		Context context = m_objService.getDocument().getActivityCtx();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(m_objService.getOAuthConsumer()._openAuthorizationPage());
		final EditText editPin = new EditText(context);
		editPin.setHint(R.string.oauth_pin_hint);
		layout.addView(editPin);
		layout.addView(webView);

		new AlertDialog.Builder(context)
			.setView(layout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String strPin = editPin.getText().toString().trim();
					new Thread() {
						public void run() { m_objService.getOAuthConsumer().getAccessToken(strPin); }
					}.start();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
}
