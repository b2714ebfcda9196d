/*
 * A WebView for HTML with JavaScript, zoom, file access and DOM storage turned on. Its
 * WebViewClient routes each navigation. Image and HTML URLs and non-http schemes stay in the view.
 * An http URL whose extension MimeOpener recognizes is downloaded on a worker thread into a temp
 * file and then opened with ACTION_VIEW. Any other http URL goes to an external browser.
 * Credentials from setEnableBasicAuthorization answer HTTP auth challenges. setHtmlData loads
 * markup and remembers it for getHtmlData.
 */
package com.bralador.pqbos.topwebatom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("SetJavaScriptEnabled")
public class WebDHtmlEditofAtom extends WebView {
	private MimeOpener m_objMimeMan;
	
	private String m_strHtmlData = "";
	private Context mContext;
	private String m_strUserID = "";
	private String m_strPassword = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebDHtmlEditofAtom(final Context context) {
		super(context);

		mContext = context;
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Suffix checks are case-sensitive except for "HTML", so ".PNG" does not match.
				// Any URL not starting with "http" or "HTTP", such as file: or about:, also stays
				// in the view.
				if(url.endsWith("bmp") || url.endsWith("png") || url.endsWith("jpg") || url.endsWith("html")
						|| url.endsWith("htm") || url.endsWith("HTML") || url.endsWith("gif")
						|| !(url.startsWith("http") || url.startsWith("HTTP"))) {
					view.loadUrl(url);
					return false;
				}

				// The extension is the text after the last dot, so ".../doc.pdf" gives "pdf". With
				// no dot, lastIndexOf returns -1, so the whole URL is used.
				String strExt = url.substring(url.lastIndexOf(".")+1);
				final String strMime = getMimeType(strExt);

				// known mime type: download the file and open it with a viewer
				if(!StringLib.isEmpty(strMime)) {
					// The download runs asynchronously. The base method returns false, so the view
					// also navigates to the URL.
					downloadFile(url, strExt, strMime, context.getResources());
					return super.shouldOverrideUrlLoading(view, url);
				}

				if(!url.endsWith("HTML") && !url.endsWith("html") && !url.endsWith("htm")) {
					// Types with no known MIME go to an external browser, and returning true keeps
					// this view on its current page.
					loadUri(url);
					return true;
				}

				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				// With no user id the challenge is cancelled, and the page receives the server's
				// auth failure.
				if(!StringLib.isEmpty(m_strUserID))	// user id
					handler.proceed(m_strUserID, m_strPassword);
				else
					handler.cancel();
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Toast.makeText(context, message, 30000).show();
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSetting.setAllowFileAccess(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDomStorageEnabled(true);
	}

	public void setLandStyle(Attrib attrib) {
		WebDHtmlEditAttrib objAttrib = (WebDHtmlEditAttrib)attrib;
	}
	
	// send user id (ID, PWD) for access restricted page
	public void setEnableBasicAuthorization(String hostname, String userId, String userPwd) {
		m_strUserID = userId;
		m_strPassword = userPwd;
		// Also stores the pair in the WebView's credential store for this host with an empty
		// realm.
		setHttpAuthUsernamePassword(hostname, "", userId, userPwd);
	}

	/**
	 * The MimeOpener is created on first use and then reused; an empty result means the extension
	 * is unknown.
	 */
	private String getMimeType(String str_Ext) {
		if(m_objMimeMan == null)
			m_objMimeMan = new MimeOpener();
	
		return m_objMimeMan.getMimeType(str_Ext);
	}
	
	private void downloadFile(final String url, final String strExt, final String strMime, final Resources res) {
		ProgressLibrary.showProgressBar(mContext);
		
		// The Handler is created on the calling thread, so handleMessage dismisses the progress
		// bar and starts the viewer there instead of on the worker thread.
		final Handler msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				ProgressLibrary.destroyProgressBar(mContext);
				
				// 1 means the file was written. The path is rebuilt the same way as in run,
				// "test." plus the extension in the temp folder, so a later download with the same
				// extension overwrites it.
				if(msg.what == 1) {
					File filePath = new File(FileLib.getTempPath()+"/"+"test."+strExt);
					final Uri uri = Uri.fromFile(filePath);
					final Intent pdfUrlIntent = new Intent(Intent.ACTION_VIEW);
					pdfUrlIntent.setDataAndType(uri, strMime);

					startIntent(pdfUrlIntent);
				} else {
					// 0 means createNewFile failed.
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString(),
							MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString(), 1013, 1071);
				}
			}
		};

		Thread imgThread = new Thread() {
			@Override
			public void run() {
				try {
					URL Url = null;

					try {
						Url = new URL(url);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					HttpURLConnection Conet = (HttpURLConnection) Url.openConnection();
					Conet.setDoInput(true);
					Conet.connect();
					InputStream Is = Conet.getInputStream();
					String filePath = FileLib.getTempPath() + "/" +
									"test."+ strExt;

					File temp = new File(filePath);
					// An existing file is deleted first, because createNewFile returns false when
					// the file already exists.
					if(temp.exists() && temp.isFile()){
						temp.delete();
					}

					if(temp.createNewFile()){
						FileOutputStream outputStream = new FileOutputStream(filePath);
						
						int bt = 0;
						// Copies one byte per read until the stream returns -1.
						while ( (bt = Is.read()) != -1 )
						{
							outputStream.write( bt );
						}
						
						outputStream.close();
						msgHandler.sendEmptyMessage(1);
					}
					else{
						msgHandler.sendEmptyMessage(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException sends no message, so the progress bar is dismissed here and
					// no error dialog appears.
					ProgressLibrary.destroyProgressBar(mContext);
				}
			}
		};
		imgThread.start();
	}
	
	/**
	 * load uri
	 */
	public void loadUri(String uri) {
		Intent objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		objIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// The browser application id extra tells the browser which app package opened the page.
		objIntent.putExtra("com.android.browser.application_id", MessageDialog.s_objModelContext.getPackageName());
		startIntent(objIntent);
	}
	
	/**
	 * start intent
	 * @param objIntent
	 */
	public void startIntent(Intent objIntent) {
		try {
			// Failures such as no activity for the intent are printed and otherwise ignored.
			MessageDialog.s_objModelContext.startActivity(objIntent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get HTML data
	 * @return return DHTML data 
	 */
	public String getHtmlData() {
		return m_strHtmlData;
	}
	
	/**
	 * set DHTML data
	 * @param strData	DHTML data
	 */
	public void setHtmlData(String strData) {
		// Relative links in the markup resolve against about:blank; the empty history URL is the
		// last argument.
		loadDataWithBaseURL("about:blank", strData, "text/html", "UTF-8", "");
		// getHtmlData returns this stored string, not any edits made later inside the page.
		m_strHtmlData = strData;
	}
}
