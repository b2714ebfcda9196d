/*
 * Runs the Facebook login inside a dialog's web view and watches its page loads. The FacebookAuth
 * built for that login lives in a static field, so all instances share one login's state and each
 * new call replaces it.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.FacebookAuth;

/**
 * Facebook Graph service. getOAuthClient shows the login page; the code on the redirect to the
 * login success page is exchanged for the access token.
 */
public class FacebookService extends JsonService
{
	private static FacebookAuth m_facebookAuth = null;

	public FacebookService(LightJDoc objDoc)
	{
		super(objDoc);
	}

	public String getOAuthClient(String strAppID, String strSecretCode)
	{
		m_facebookAuth = new FacebookAuth();
		m_facebookAuth.setAppID(strAppID);
		m_facebookAuth.setSecretCode(strSecretCode);

		Context context = getDocument().getActivityCtx();
		WebView webView = new WebView(context);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(webView).create();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other page loads normally in the web view.
				if (!url.contains("login_success.html"))
					return false;
				String strCode = Uri.parse(url).getQueryParameter("code");
				// A redirect without a code, such as a declined login, only closes the dialog.
				if (strCode != null) {
					m_facebookAuth.setAccessCode(strCode);
					// The token request is network I/O, so it runs off the UI thread, and the
					// token is stored once it returns.
					new Thread() {
						public void run() {
							m_facebookAuth.setAccessToken(m_facebookAuth.getRequestAccessToken(m_facebookAuth.getAccessTokenURL()));
						}
					}.start();
				}
				dialog.dismiss();
				return true;
			}
		});
		webView.loadUrl(m_facebookAuth.getAuthorizationURL());
		dialog.show();

		// Returns "" straight away; the token arrives later through the background thread.
		return "";
	}
}
