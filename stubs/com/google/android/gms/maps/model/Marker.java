// Stand-in for Google Maps' Marker (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class Marker {
	private final String m_strId;

	public Marker(String id) {
		m_strId = id;
	}

	public String getId() {
		return m_strId;
	}
}
