/*
 * A WebView that shows either a URL or an HTML fragment. setLandStyle passes the attrib's body to
 * setHtmlTag. Strings with an http, https or file scheme are loaded directly. Anything else is
 * wrapped in a UTF-8 HTML page, written to a temp file named for this instance, and loaded from
 * that file. getHtmlTag returns the last string given.
 */
package com.bralador.pqbos.topwebatom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebHtmlTagAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

/** implementation class of WebHtmlTagofAtom
 * @remarks
 */
public class WebHtmlTagofAtom extends WebView {
	private String m_strHtmlTag;
	
	/**
	 * generate instance for WebHtmlTagofAtom
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public WebHtmlTagofAtom(final Context context) {
		super(context);
		
		// The default clients keep link navigation inside this view.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		
		WebSettings oWebSetting = getSettings();
		oWebSetting.setJavaScriptEnabled(true);
		oWebSetting.setLoadsImagesAutomatically(true);
		oWebSetting.setSupportZoom(true);
		oWebSetting.setPluginState(WebSettings.PluginState.ON);
		oWebSetting.setBuiltInZoomControls(true);
		oWebSetting.getDefaultTextEncodingName();
		oWebSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		oWebSetting.setAllowFileAccess(true);
		oWebSetting.setLoadsImagesAutomatically(true);
	}

	/**
	 * set web HTML tag attribute for land style
	 * @param attrib: web HTML tag attrib
	 */
	public void setLandStyle(Attrib attrib) {
		WebHtmlTagAttrib oHtmlTagAttrib = (WebHtmlTagAttrib)attrib;
		String strUri = oHtmlTagAttrib.getHtmlBody();
		
		// An empty body leaves the current content unchanged.
		if(!StringLib.isEmpty(strUri))
			setHtmlTag(strUri);
	}
	
	/**
	 * get HTML tag string 
	 * @return return HTML tag
	 */
	public String getHtmlTag() {
		return m_strHtmlTag;
	}
	
	/**
	 * set HTML tag string 
	 * @param htmlTag	HTML tag string
	 */
	public void setHtmlTag(String htmlTag) {
		m_strHtmlTag = htmlTag;
		
		// if 'HtmlTag' string is url, call 'loadUrl' method
		if(htmlTag.startsWith("http://") || htmlTag.startsWith("https://") || htmlTag.startsWith("file://"))
			loadUrl(htmlTag);
		else { // if 'HtmlTag' string is html string, call 'fileSave' method
			StringWriter sw = new StringWriter();
			sw.append("<html>");
			sw.append("<head>");
			// The meta tag tells the WebView to decode the saved bytes as UTF-8.
			sw.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">");
			sw.append("</head>");
			sw.append("<body>");
			sw.append(htmlTag);
			sw.append("</body>");
			sw.append("</html>");

			fileSave(sw.toString());
		}
	}

	/**
	 * Save the html file.
	 * @param strHtml	html tag string
	 */
	public void fileSave(String strHtml) {
		String dirPath = FileLib.getTempPath()+"/";
		Log.i("WebHtmlTagofAtom : ", dirPath);
		// The identity hash keeps each view in its own file, for example
		// "WebHtmlTagofAtom12345.html". Repeated calls on the same view overwrite that file.
		String strFileName = "WebHtmlTagofAtom" + System.identityHashCode(this) + ".html";
		File projDir   = new File(dirPath + strFileName);
		FileOutputStream mFileOutput;

		try {
			mFileOutput = new FileOutputStream(projDir);
			mFileOutput.write(strHtml.getBytes());
			mFileOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Loads the same directory and file name that the write above used.
		loadUrl("file:///"+dirPath+strFileName);
	}
}
