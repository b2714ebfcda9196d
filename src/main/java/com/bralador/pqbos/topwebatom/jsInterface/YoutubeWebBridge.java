/*
 * Exposes a single method to the player page's JavaScript and forwards each call to the receiver
 * given at construction.
 */
package com.bralador.pqbos.topwebatom.jsInterface;

import android.webkit.JavascriptInterface;

/**
 * Object the YouTube player page calls as "Android"; passes the calls on to its receiver.
 */
public class YoutubeWebBridge {

	private YoutubeWebBridgeInterface m_objReceiver;

	public YoutubeWebBridge(YoutubeWebBridgeInterface objReceiver) {
		m_objReceiver = objReceiver;
	}

	/**
	 * Only methods with this annotation can be called from page JavaScript. Calls arrive on a
	 * WebView background thread, not the main thread.
	 */
	@JavascriptInterface
	public void setPlayTime(double playTime) {
		m_objReceiver.setPlayTime(playTime);
	}
}
