// Stand-in for zxing's old android-integration IntentResult: the scanned text and its barcode format.
package com.google.zxing.client.android.integration;

public final class IntentResult {

	private final String m_strContents;
	private final String m_strFormatName;

	IntentResult(String strContents, String strFormatName) {
		m_strContents = strContents;
		m_strFormatName = strFormatName;
	}

	public String getContents() {
		return m_strContents;
	}

	public String getFormatName() {
		return m_strFormatName;
	}
}
