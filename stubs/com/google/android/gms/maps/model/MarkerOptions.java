// Stand-in for Google Maps' MarkerOptions (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng m_position;
	private String m_strTitle;

	public MarkerOptions position(LatLng latLng) { m_position = latLng; return this; }
	public MarkerOptions title(String title) { m_strTitle = title; return this; }
	/**
	 * The icon is dropped.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) { return this; }
	public LatLng getPosition() { return m_position; }
	public String getTitle() { return m_strTitle; }
}
