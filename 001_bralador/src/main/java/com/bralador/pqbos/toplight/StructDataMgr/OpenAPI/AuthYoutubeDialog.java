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
 * Shows Google's consent page; the code the user copies is exchanged for the access token.
 */
public class AuthYoutubeDialog {
	private YoutubeService m_objService;

	public AuthYoutubeDialog(YoutubeService service) {
		m_objService = service;
	}

	public void showDialog() {
		Context context = m_objService.getDocument().getActivityCtx();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(m_objService.getYoutubeAuth().getAuthorizationURL());
		final EditText editCode = new EditText(context);
		editCode.setHint(R.string.oauth_pin_hint);
		layout.addView(editCode);
		layout.addView(webView);

		new AlertDialog.Builder(context)
			.setView(layout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String strCode = editCode.getText().toString().trim();
					new Thread() {
						public void run() { m_objService.getYoutubeAuth().getRequestAccessToken(strCode); }
					}.start();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}
}
