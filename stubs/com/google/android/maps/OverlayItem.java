// Stand-in for the old Google Maps add-on's OverlayItem (no Google Maps service in this build).
package com.google.android.maps;

public class OverlayItem {
	private final String m_strTitle;
	private final String m_strSnippet;

	/**
	 * Takes no GeoPoint, unlike the add-on's constructor.
	 */
	public OverlayItem(String title, String snippet) {
		m_strTitle = title;
		m_strSnippet = snippet;
	}

	public String getTitle() { return m_strTitle; }
	public String getSnippet() { return m_strSnippet; }
}
