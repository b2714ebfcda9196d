package com.bralador.pqandroid.store;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Payment page of the store (extra "URL") in a web view. Bank and card app links are handed to
 * those apps. The result extra STORE_PAYMENT is true only when the page reached the payment
 * server's success address ("result=success"); the app licence is asked for again afterwards.
 */
public class StorePayActivity extends StoreBaseActivity {

	private boolean m_bPaymentDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.contains("result=success")) {
						m_bPaymentDone = true;
					}
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void onBackPressed() {
		Intent result = new Intent();
		result.putExtra("STORE_PAYMENT", m_bPaymentDone);
		setResult(RESULT_OK, result);
		finish();
	}
}
