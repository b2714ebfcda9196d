/*
 * Hosts a script-driven web page in a WebView and decides where each navigation goes. Dial, mail,
 * SMS, map and other non-web schemes go to outside apps through intents. Web links to document
 * types known to MimeOpener are downloaded to a temp file and opened in a viewer. Ordinary pages
 * load in place. Finished pages, payment callback URLs and page JavaScript calls through the
 * "android" bridge all become executeScriptAction calls on the owning LightJDoc. setHtmlPath is
 * the entry point for loading content, and credentials from setEnableBasicAuthorization answer
 * HTTP auth challenges.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.MhtParser;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebIFrameAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class WebIFrameofAtom extends WebView
{
	private Context m_objContext;
	private LightJDoc m_objDoc;
	private MimeOpener m_objMimeMan;
	/**
	 * Script index used by the JavaScript bridge and by payment callbacks; it stays -1 until the
	 * constructor sets it.
	 */
	private int m_nScrIndex = -1;
	public static final Handler handler = null;
	/**
	 * Static, so every instance shares it; the download result handler resets it to false whatever
	 * the outcome.
	 */
	static public boolean  s_bDownloading = false;

	/**
	 * With an empty user ID, any HTTP auth challenge is cancelled instead of answered.
	 */
	private String m_strUserID  = "";
	private String m_strPassword  = "";
	
	/**
	 * Owning atom; page-finished events use its getScriptIndex(), not m_nScrIndex.
	 */
	private WebIFrame objAtom; 

	// WebIFrame 
	public WebIFrameofAtom(LightJDoc doc, Context context, int nScriptIndex, String strUrl, WebIFrame wIFrame)
	{
		super(context);
		m_objContext = context;
		m_objDoc = doc;
		m_nScrIndex = nScriptIndex;
		objAtom = wIFrame;
		
		setEventListner();
		
		// Returning true tells the WebView that the URL has been handled here, so it does not
		// navigate by itself.
		setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i("shouldOverrideUrlLoading : ", url);
				// ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets
				// startActivity work from a context that is not an Activity.
				if (url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}

				else if (url.startsWith("mbiz://mbiz@"))
				{
					 final String strPaymentResult = URLDecoder.decode(url).replaceAll("mbiz://mbiz@", "");	
					 ((Activity)WebIFrameofAtom.this.m_objContext).runOnUiThread(new Runnable()
				     {
						
						@Override
						public void run()
						{
							String [] aParam = { strPaymentResult }; 
							// Passes the payment result to the script as its only parameter, using
							// the same action number as AndroidBridge.callAndroid, so both paths
							// reach the same script handler.
							m_objDoc.executeScriptAction(m_nScrIndex,
									49, aParam, true);
						}
				     });
					return true;
				}
				else if (url.startsWith("mailto:"))
				{
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}
				else if (url.startsWith("sms:"))
				{
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}
				else if (url.startsWith("geo:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_objContext.startActivity(intent);
					return true;
				}
				else if (!(url.endsWith("bmp") || url.endsWith("png") || url.endsWith("jpg") 
						|| url.endsWith("html") || url.endsWith("htm") || url.endsWith("HTML") || url.endsWith("gif"))
						&& (url.startsWith("http") ||  url.startsWith("HTTP")))
				{
					String strExt = url.substring(url.lastIndexOf(".") + 1);
					String strMime = getMimeType(strExt);

					if (!StringLib.isEmpty(strMime))
					{
						downloadFile(url, strExt, strMime);
						// The download runs in the background; the base client's result then
						// decides whether the WebView also navigates to the URL.
						return super.shouldOverrideUrlLoading(view, url);
					}
					else if (url.contains("vnd.youtube"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startIntent(intent, "youtube");
						return true;
					}

					view.loadUrl(url);
					return false;
				}
				else if (!url.startsWith("http"))
				{
					// other schemes are handed to an external app
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
					try
					{
						m_objContext.startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						// With no app for the scheme, a toast is shown and true is returned so the
						// WebView does not try to load it.
						String Msg = m_objContext.getString(R.string.msg_mapmodelactivity_1);

						Toast a = Toast.makeText(m_objContext, Msg, Toast.LENGTH_SHORT);
						a.show();
						e.printStackTrace();
						return true;
					}

					// After an app has launched for either of these payment schemes, ENGINE_EXIT
					// is fired on the document.
					if (url.startsWith("ispmobile") || url.startsWith("kftc-bankpay"))
					{
						Log.i("ispmobile ?? : ", url);
						m_objDoc.fireModelEvent(new ModelEvent(m_objDoc, ModelEventType.ENGINE_EXIT));
					}
					return true;
				}

				// Reached by http URLs that end in a page or image extension; they load in this
				// same view.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				String [] aParam = { url }; 
				// Every finished page sends its URL to the owning atom's script as the only
				// parameter.
				m_objDoc.executeScriptAction(objAtom.getScriptIndex(),
						79, aParam, true);
			}
            
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
            {
               // Stored credentials are offered for any host and realm that asks.
               if(!StringLib.isEmpty(m_strUserID) == true)
               {
            	  handler.proceed(m_strUserID, m_strPassword);   
               }
               else
               {
            	  handler.cancel();
               }
            }
		});

		// The JavaScript alert, confirm and prompt callbacks all keep the base WebChromeClient
		// behaviour.
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
			{
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
			{
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});

		WebSettings objSettings = getSettings();
		// JavaScript must be on for the "android" bridge and for setJscript's javascript: URLs.
		objSettings.setJavaScriptEnabled(true);
		objSettings.setLoadsImagesAutomatically(true);
		objSettings.setSupportZoom(true);
		objSettings.setPluginState(WebSettings.PluginState.ON);

		objSettings.setBuiltInZoomControls(true);
		objSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		objSettings.setAllowFileAccess(true);
		objSettings.setLoadsImagesAutomatically(true);
		
		objSettings.setDomStorageEnabled(true);		
		objSettings.setLoadWithOverviewMode(true);
		objSettings.setUseWideViewPort(true);		
		// Exposes AndroidBridge to page scripts as window.android, so a page can call
		// android.callAndroid("text").
		addJavascriptInterface(new AndroidBridge(), "android");

		objSettings.setSavePassword(false);		
	}

	/**
	 * Keeps the credentials for onReceivedHttpAuthRequest and also stores them in the WebView's
	 * HTTP auth store for strHost with an empty realm.
	 */
	public void setEnableBasicAuthorization(String strHost, String strUserID, String strPassword)
    {
    	 m_strUserID = strUserID;
         m_strPassword = strPassword;
    	 
    	 setHttpAuthUsernamePassword(strHost,  "" ,strUserID, strPassword);
    }
	
	private void setEventListner()
	{
		// On the first touch-down the view requests focus if it lacks it. Returning false lets the
		// WebView still process the touch normally.
		this.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (v.hasFocus() == false) v.requestFocus();
				}
				return false;
			}
		});
	}
	
	/**
	 * setLandStyle 함수 선언 (어트리뷰트) Attrib 오브젝트를 설정한다.
	 * 
	 * @param objAttributes
	 *            어트리뷰트
	 */
	public void setLandStyle(Attrib objAttributes)
	{
		WebIFrameAttrib attrib = (WebIFrameAttrib) objAttributes;
	}
	
	/**
	 * The MimeOpener is created on first use and reused. Callers treat an empty result as "not a
	 * downloadable type".
	 */
	private String getMimeType(String strExt)
	{
		if (m_objMimeMan == null) m_objMimeMan = new MimeOpener();
		return m_objMimeMan.getMimeType(strExt);
	}
	
	/**
	 * Shows a progress bar, then fetches strURL on a worker thread into the temp directory as
	 * "test.<ext>". This overwrites any earlier download with the same extension. The worker
	 * reports a code to a Handler bound to the calling thread's looper: 1 opens the file with
	 * strMime, 2 reports an I/O error, and any other code reports that the file could not be
	 * created.
	 */
	private void downloadFile(String strURL, final String strExt, final String strMime)
	{
		ProgressLibrary.showProgressBar(m_objContext);

		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// The progress bar is removed and the flag is cleared for every code, before the
				// outcome is checked.
				ProgressLibrary.destroyProgressBar(m_objContext);
				s_bDownloading = false;
				if (1 == msg.what)
				{
					// Must rebuild exactly the path the worker wrote to, from the same temp
					// directory and extension.
					File file = new File(FileLib.getTempPath() + "/test." + strExt);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), strMime);
					startIntent(intent, strExt);
				}
				else if (2 == msg.what)
				{
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString(), MessageDialog.s_objModelContext.getString(R.string.msg_webiframeofatom_3), 
							1013,
							1071);
				}
				else
				{
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString(),
							MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString(), 1013,
							1071);
				}
			}
		};

		new Thread()
		{
			public void run()
			{
				try
				{
					URL url = null;
					try
					{
						url = new URL(strURL);
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();

					String strFilePath = FileLib.getTempPath() + "/test." + strExt;
					File file = new File(strFilePath);

					// createNewFile returns false if the file already exists, so an earlier copy
					// is deleted first.
					if (file.exists() && file.isFile())
					{
						file.delete();
					}
					if (file.createNewFile())
					{
						FileOutputStream fos = new FileOutputStream(strFilePath);
						int read;
						byte[] buff = new byte[16 * 1024];
						// Copies in 16 KB chunks until read returns -1 at the end of the stream.
						while ((read = is.read(buff)) > 0)
						{
							fos.write(buff, 0, read);
						}
						fos.flush();
						fos.close();

						// Success is posted only after the stream is flushed and closed, so the
						// viewer opens a complete file.
						handler.sendEmptyMessage(1);
					}
					else
					{
						handler.sendEmptyMessage(0);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					LogWriterLib.writeQueryLog("WebIFrameofAtom", e.getMessage());

					// Any IOException, whether from connecting, reading or writing the file, is
					// reported as code 2.
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	private class AndroidBridge
	{
		@JavascriptInterface
		public void callAndroid(final String arg) // must be final
		{
			((Activity)WebIFrameofAtom.this.m_objContext).runOnUiThread(new Runnable()
		     {
				@Override
				public void run()
				{
					String [] aParam = { arg }; 
					m_objDoc.executeScriptAction(m_nScrIndex,
							49, aParam, true);
				}
		     });
		}
	}
	
	/**
	 * Starts the activity through MessageDialog.s_objModelContext rather than m_objContext. If
	 * that fails, for example when no app handles the type, a toast prefixed with strMime is
	 * shown; callers pass a label such as the file extension.
	 */
	public void startIntent(Intent intent, String strMime)
	{
		try
		{
			MessageDialog.s_objModelContext.startActivity(intent);
		}
		catch (Exception e)
		{
			String Msg = m_objContext.getString(R.string.msg_mapmodelactivity_3);

			Toast a = Toast.makeText(MessageDialog.s_objModelContext, strMime + Msg, Toast.LENGTH_SHORT);
			a.show();
		}
	}
	
	/**
	 * javascript 가 수행되도록 한다.
	 * 
	 * @param str
	 *            script 구문
	 */
	public void setJscript(String str)
	{
		// The script runs in the current page, so setJscript("f(1)") loads "javascript:f(1)".
		loadUrl("javascript:" + str);
	}
	
	/**
	 * Loads one of three forms: "?url?body" sends a POST, a path containing ".mht" is extracted
	 * first, and http, https or file URLs are routed by extension. Any other path is ignored.
	 */
	public void setHtmlPath(String strPath)
	{
		Log.i("setHtmlPath : ", strPath);
		if( strPath.startsWith("?") )
		{
		    String strParam = strPath.substring(1, strPath.length());
            
            String arrParts[] = strParam.split("[?]");
            
            LogWriterLib.writeQueryLog("ISP_Pay WebVeiwUri : ",  arrParts[0]);
            LogWriterLib.writeQueryLog("ISP_Pay WebVeiwPost : ",  arrParts[1]);

            byte[] post = EncodingUtils.getBytes( arrParts[1], "euc-kr");  

            postUrl(arrParts[0], post);
            
            LogWriterLib.flush();
            LogWriterLib.close();
		}
		else 
		{
		    
		    if( strPath.indexOf(".mht") > 0 )
		    {
	            clearCache(true);
		        
	            strPath = strPath.replaceAll("file://", "");
	            MhtParser objMhtParser = new MhtParser(m_objContext.getResources());
	            objMhtParser.parsingMhtFile(strPath);
	            strPath = "file://" + objMhtParser.getHtmlPath();
		    }
		    
		    if( strPath.startsWith("http://") || strPath.startsWith("https://") || strPath.startsWith("file://") )
			{
			    if (strPath.endsWith("bmp") || strPath.endsWith("png") || strPath.endsWith("jpg") 
		            || strPath.endsWith("html") || strPath.endsWith("htm") || strPath.endsWith("HTML") 
		            || strPath.endsWith("gif") )
			    {
			        loadUrl(strPath);
			    }
	            else
	            {
	                // Same extension rule as shouldOverrideUrlLoading: the text after the last dot
	                // picks the MIME type.
	                String strExt = strPath.substring(strPath.lastIndexOf(".") + 1);
	                String strMime = getMimeType(strExt);

	                if (!StringLib.isEmpty(strMime))
	                {
	                    String strHttp = "file://";
	                    if( strPath.startsWith("http://") )
	                    {
	                        strHttp = "http://";
	                    }
	                    else if( strPath.startsWith("https://") )
	                    {
	                        strHttp = "https://";
	                    }

	                    String arrParts[] = strPath.split("/");
	                    try
	                    {
	                        for(int i=3; i<arrParts.length; i++)
	                        {
	                            arrParts[i] = URLEncoder.encode(arrParts[i], "utf-8");
	                        }
	                    }
	                    catch (UnsupportedEncodingException e) {}
	                    for(int i=2; i<arrParts.length; i++)
	                    {
	                        if( i == 2)
	                        {
	                            strHttp += arrParts[i];
	                        }
	                        else
	                        {
	                            strHttp += "/" + arrParts[i];
	                        }
	                    }

	                    strHttp = strHttp.replaceAll("%28", "(");
	                    strHttp = strHttp.replaceAll("%29", ")");
	                    strHttp = strHttp.replaceAll("\\+", "%20");

	                    downloadFile(strHttp, strExt, strMime);
	                }
	                else if(strPath.contains("m.youtube") ||  strPath.contains("www.youtube")  || strPath.contains("ustream") )
			        {
			            // For the listed video hosts, the listed Android version tokens in the
			            // user agent are replaced with "Android 2.1". The changed agent stays on
			            // this WebView for every later load.
			            String useragent = getSettings().getUserAgentString();
	   
	                    useragent = useragent.replace("Android 2.2", "Android 2.1");
	                    useragent = useragent.replace("Android 2.3", "Android 2.1");
	                    useragent = useragent.replace("Android 3.0", "Android 2.1");
	                    useragent = useragent.replace("Android 3.1", "Android 2.1");
	                    useragent = useragent.replace("Android 3.2", "Android 2.1");
	                    useragent = useragent.replace("Android 4.0", "Android 2.1");
	                    useragent = useragent.replace("Android 4.1", "Android 2.1");

	                    getSettings().setUserAgentString(useragent);
	                    loadUrl(strPath);
	                }
	                else
	                {
	                    // .apk files go to the system DownloadManager instead of loading in the
	                    // view.
	                    if (strPath.endsWith(".apk"))
	                        webViewUrlDownload(this,strPath);
	                    else
	                        loadUrl(strPath);
	                }
	            }
			}
		}
	}
	
    public void webViewUrlDownload(WebView web, String url)
    {
        // Case-insensitive check; any URL not ending in ".apk" is ignored. The file is saved in
        // the public Downloads directory under the URL's last path segment.
        if ( url.toLowerCase(Locale.getDefault()).endsWith(".apk") )
        {
            // 파일이름 처리하기
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            Uri source = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request (source);
            request.setDescription(fileName + m_objContext.getString(R.string.msg_mapmodelactivity_4));

            request.setTitle(fileName);

            // Media scanning and the completion notification are set only above this API level.
            if( Build.VERSION.SDK_INT > 11 )
            {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // Creates the public Downloads directory if needed so the download manager has
            // somewhere to write.
            File root = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS);
            root.mkdirs();

            DownloadManager dm = (DownloadManager) m_objContext.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        }
    }

   /**
    * WebView의 줌 컨트롤 보여주기/감추기 
    *<p>
    * WebView의 줌 컨트롤 보여주기/감추기 
    *</p>
    * @param show : true 줌 컨트롤을 보여준다. false 줌 컨트롤을 감춘다. 
    */
   public void setDisplayZoomControls(boolean show)
   {

	   // From API 11 the WebSettings call is used. Earlier levels fetch the zoom controller
	   // through reflection, then set its visibility and its controls view's visibility; a
	   // reflection failure is only logged.
	   if (Build.VERSION.SDK_INT >= 11)
	   {
		   this.getSettings().setDisplayZoomControls(show);
	   }
	   else
	   {
		   try
		   {
			   Method method = this.getClass().getMethod("getZoomButtonsController");

			   if (null != method)
			   {
				   ZoomButtonsController ret = (ZoomButtonsController)method.invoke(this);

				   if (ret != null)
				   {
					   ret.setVisible(show);

					   if (show)
					   {
						   ret.getZoomControls().setVisibility(View.VISIBLE);
					   }
					   else
					   {
						   ret.getZoomControls().setVisibility(View.GONE);
					   }
				   }
			   }
		   }  
		   catch(Exception e) 
		   {
			   android.util.Log.d("WebCiew", e.getMessage());
		   }
	   }
   }   
}
