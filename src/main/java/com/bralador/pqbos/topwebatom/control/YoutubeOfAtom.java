/*
 * Builds the address of a web player page, shows that page in a WebView child of this layout, and
 * remembers where playback stopped. setMedia first calls initData, which adds query parameters to
 * the url field: a fixed width of 300, a fixed height of 200, the fixed media key, platform
 * "android", and a startTime when one was saved. setMedia then loads that address. The page's
 * script reaches this object through a YoutubeWebBridge registered under the name "Android" and
 * reports the position with setPlayTime. That position is stored in the "store" SharedPreferences
 * and read back by getPlayTime on the next initData.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;
import com.bralador.pqbos.topwebatom.jsInterface.YoutubeWebBridge;
import com.bralador.pqbos.topwebatom.jsInterface.YoutubeWebBridgeInterface;
import com.bralador.pqcore.library.StringLib;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class YoutubeOfAtom extends FrameAtomLayout implements YoutubeWebBridgeInterface{
    private WebMediaAttrib m_objMediaAttrib;

    //youtube play controller
    String url = "http://203.0.113.10:8080/ups/sys/youtube/youtube_api.jsp?";

    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;
    private boolean m_bShowControlBar = true;

    private Context m_context;

    public WebMedia m_MediaAtom;

    private WebView m_WebView;

    public YoutubeOfAtom(Context context , WebMedia webMedia){
        super(context);
        m_context = context;
        m_MediaAtom = webMedia;
    }

    /**
     * The cast assumes oAttr is a WebMediaAttrib; any other Attrib subtype throws
     * ClassCastException.
     */
    public void setLandStyle(Attrib oAttr){
        m_objMediaAttrib = ((WebMediaAttrib)oAttr);
        m_bAutoPlay = m_objMediaAttrib.getAutoPlay();
        m_bRepeatPlay = m_objMediaAttrib.getRepeatPlay();
        m_bShowControlBar = m_objMediaAttrib.isShowControlBar();
    }

    public void initData(){
        // This literal is also the key that setPlayTime saves under, so the saved position and the
        // position read here refer to the same entry.
        String media = "CpxnBIjvzxM";
        // Returns an empty string when nothing has been saved, and that selects the branch without
        // startTime.
        String startTime =  getPlayTime(media);

        String parameters = "";

        // A saved value of "12.5" produces "...&platform=android&startTime=12.5"; the sizes "300"
        // and "200" are unchanged by URL encoding.
        if (!StringLib.isEmpty(startTime)){
            parameters = String.format("width=%s&height=%s&videoId=%s&platform=%s&startTime=%s",
                    getUEnc(Integer.toString(300)),
                    getUEnc(Integer.toString(200)),
                    getUEnc(media),
                    "android",
                    getUEnc(startTime));

        }else{
            parameters = String.format("width=%s&height=%s&videoId=%s&platform=%s",
                    getUEnc(Integer.toString(300)),
                    getUEnc(Integer.toString(200)),
                    getUEnc(media),
                    "android");

        }

        // The query is added to the url field itself, so setMedia loads the full address, and link
        // handling compares its host and port against it.
        url= url + parameters;
    }

    public String getUEnc(String targetStr){
        // The value is trimmed before encoding, and a null argument throws NullPointerException.
        // URLEncoder turns spaces into '+'. The exception occurs only if UTF-8 is unsupported, and
        // then the trimmed text is returned unencoded.
        String encTarget = targetStr.trim();
        try {
            encTarget = URLEncoder.encode(encTarget, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encTarget;
    }

    public void setMedia(String aPath){
        initData();

        // Each call creates a new WebView and adds it as a child of this layout.
        m_WebView = new WebView(m_context);
        m_WebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // intent: links are handed to another app instead of the web view
                if (url.toLowerCase().startsWith("intent:")) {
                    try {
                        // The intent: URI is parsed into an Intent. Clearing the component and
                        // selector and adding BROWSABLE means only browsable activities can
                        // receive it. Returning false when parsing or launching fails lets the
                        // WebView try the URL itself.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        m_context.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException notFound) {
                        return false;
                    } catch (URISyntaxException ex) {
                        return false;
                    }
                }
                // only the player page host is loaded in the web view; other links go to a browser
                Uri target = Uri.parse(url);
                Uri home = Uri.parse(YoutubeOfAtom.this.url);
                // A link stays in the view only when its host matches the player page's host,
                // ignoring case, and its port matches exactly. Uri.getPort returns -1 when no port
                // is given, so a link with no port does not match a page whose address names one.
                if (target.getHost() != null && target.getHost().equalsIgnoreCase(home.getHost())
                        && target.getPort() == home.getPort()) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, target);
                    browse.addCategory(Intent.CATEGORY_BROWSABLE);
                    m_context.startActivity(browse);
                } catch (ActivityNotFoundException notFound) {
                    Log.d("YoutubeOfAtom", "no activity for link");
                }
                // True is returned even when no activity handles the link, so the WebView never
                // loads outside links itself.
                return true;
            }
        });


        WebSettings webSettings = m_WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // The bridge is registered before loadUrl, so the page's script can use the "Android"
        // object as soon as it loads.
        m_WebView.addJavascriptInterface(new YoutubeWebBridge(this), "Android");

        m_WebView.setEnabled(true);
        m_WebView.loadUrl(url);

        addView(m_WebView);
    }

    /**
     * Returns an empty string when the key was never saved.
     */
    public String getPlayTime(String key){
        SharedPreferences prefs = m_context.getSharedPreferences("store",Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    @Override
    public void setPlayTime(double playTime) {
        Log.d("playtime",Double.toString(playTime));
        savePreferences("CpxnBIjvzxM",Double.toString(playTime));
    }

    private void savePreferences(String key, String value){
        SharedPreferences pref = m_context.getSharedPreferences("store",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes the change synchronously and returns a success flag, which is ignored
        // here.
        editor.commit();
    }
}
