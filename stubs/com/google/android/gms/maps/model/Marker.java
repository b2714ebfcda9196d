// Stand-in for Google Maps' Marker (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class Marker {
	private final String m_strId;
	private final LatLng m_position;
	private final String m_strTitle;

	public Marker(String id, LatLng position, String title) {
		m_strId = id;
		m_position = position;
		m_strTitle = title;
	}

	public String getId() { return m_strId; }
	public LatLng getPosition() { return m_position; }
	public String getTitle() { return m_strTitle; }
}
