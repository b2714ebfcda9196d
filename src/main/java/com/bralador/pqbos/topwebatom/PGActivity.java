/*
 * Hosts the Inicis mobile payment page in a WebView and hands the payment result back to the
 * activity that started it. onCreate configures the WebView, reads the URL, POST body and variable
 * name from the extras, then POSTs to the payment page. shouldOverrideUrlLoading watches each
 * navigation. A URL that carries the "InipayMobile/mbiz" marker is decoded and returned through
 * returnResult, which finishes with RESULT_OK. Other non-http schemes are launched as external app
 * intents, and JavaScript alert and confirm calls are shown as native UI.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.R;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * 이니시스 모바일 결제 브릿지 화면 클래스
 */
public class PGActivity extends Activity {
	WebView m_WebView;
	String m_strUrl;
	String m_strPostData;
	/**
	 * Echoed back unchanged as PG_VAR so the caller can tell which variable the result belongs to.
	 */
	String m_strProperVar;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_pay_activity);
		m_WebView = (WebView) findViewById(R.id.webView);
		// The clients and settings must be in place before postUrl, or the first page and its
		// redirects would load without the interception below.
		initWebView();
		getBundleInfo();
		
        // The POST body is sent as bytes in the platform default charset. Its values are already
        // URL-encoded by PGAttrib and PGAtom.
        m_WebView.postUrl(m_strUrl, m_strPostData.getBytes());
	}
	
	private void getBundleInfo() {
		Bundle bundle = getIntent().getExtras();
		
        if (bundle != null) {
        	m_strUrl = bundle.getString("URL");
        	m_strPostData = bundle.getString("POSTDATA");
        	m_strProperVar = bundle.getString("PGVAR");
        }
	}
	
	private void initWebView() {
		// 웹뷰 클라이언트 설정
		m_WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String strUrl) { // 결제 결과 URL이면 결과를 돌려줌
				String[] sUrlSplit = null;
				try {
					if(strUrl.contains("InipayMobile/mbiz"))
						sUrlSplit = strUrl.split("InipayMobile/");
				}catch (Exception e) {
					e.printStackTrace();
				}				
				
				if(sUrlSplit != null) {
					if(sUrlSplit[1].startsWith("mbiz")) {
						String sUrlResult = null;
						try {
							sUrlResult = URLDecoder.decode(sUrlSplit[1], "UTF-8"); // URL 디코딩
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						returnResult(sUrlResult);
						// The activity is already finishing through returnResult, so loading is
						// not blocked here.
						return false;
					} else {
						// Marker URLs whose tail does not start with "mbiz" are swallowed and not
						// loaded.
						return true;
					}
				} else {
					// Non-http schemes are card or bank app links. intent: URIs are parsed as full
					// intents, and anything unparsable becomes a plain VIEW intent.
					if (!strUrl.startsWith("http")) {
						Uri uri = Uri.parse(strUrl); // Intent의 형태로 변환
						Intent intent; // url값의 Scheme를 따라 intent 실행
						try {
							intent = Intent.parseUri(strUrl, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException e) {
							intent = new Intent(Intent.ACTION_VIEW, uri);
						}
						// The category is set and the component and selector are cleared, so only
						// browsable handlers chosen by the system can receive the link.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						try {
							startActivity(intent);
						} catch (Exception e) {
							// When no app handles an ispmobile link, the page is blanked and the
							// URL is logged. Other launch failures are simply ignored.
							if(strUrl.startsWith("ispmobile://")){ // ISP가 설치되어있지 않다면
								view.loadData("<html><body></body></html>","text/html", "euc-kr");
								Log.i("PayWeb", "ispMobile Url : " + strUrl);
								return false;
							}
						}
						return true;
					} else { // Url에 http가 붙어 있으면
						// http(s) links are loaded into this same WebView rather than an outside
						// browser.
						view.loadUrl(strUrl);
						return false;
					}
				}
			}
		});
		
		final PGActivity activity = this;
		m_WebView.setWebChromeClient(new WebChromeClient() {

			@Override
			// JavaScript의 alert창
			public boolean onJsAlert(WebView view, String url, String message,
			      final JsResult result) {

				Toast.makeText(activity, message, 30000).show();
				// The toast shows the text. The default handler then completes the alert's
				// JsResult.
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			// JavaScript의 confirm창
			public boolean onJsConfirm(WebView view, String url, String message,
			      final JsResult result) {
				new AlertDialog.Builder(view.getContext())
				      .setTitle("Confirm")
				      .setMessage(message)
				      .setPositiveButton(android.R.string.ok,
				            new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog,
					                  int which) {
						            result.confirm();
					            }
				            })
				      .setNegativeButton(android.R.string.cancel,
				            new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog,
					                  int which) {
						            result.cancel();
					            }
				            }).create().show();

				// Returning true makes this dialog own the JsResult. Each button must call confirm
				// or cancel, or the page's script stays blocked.
				return true;
			}

			@Override
			// JavaScript의 Prompt창
			public boolean onJsPrompt(WebView view, String url, String message,
			      String defaultValue, JsPromptResult result) {
				// False leaves prompt handling to the WebView default.
				return false;
			}
		});

		WebSettings webSet = m_WebView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setLoadsImagesAutomatically(true);

		webSet.setSupportZoom(true);
		webSet.setPluginState(WebSettings.PluginState.ON);
		webSet.setBuiltInZoomControls(true);
		webSet.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSet.setAllowFileAccess (false);
		webSet.setLoadsImagesAutomatically(true);

		webSet.setDomStorageEnabled(true); // HTML5 Storage 설정
		webSet.setLoadWithOverviewMode(true);
		webSet.setUseWideViewPort(true);
		// JavaScript and DOM storage are on because the payment page depends on them; file access
		// and password saving are off.
		webSet.setSavePassword(false);
	}
	
	/**
	 * Packs the variable name and the decoded result into the result intent and closes. The caller
	 * receives both in onActivityResult under the request code it used (PGAtom uses 40).
	 */
	private void returnResult(String sReturnData) {
		Bundle bundle = new Bundle();
        Intent intent = new Intent();
        
        bundle.putString("PG_VAR", m_strProperVar);
        bundle.putString("PG_RESULT", sReturnData);
		
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        
        finish();
	}

}
