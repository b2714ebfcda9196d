// Stand-in for Google Maps' PolylineOptions (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class PolylineOptions {
	/**
	 * Keeps no point, color or width.
	 */
	public PolylineOptions add(LatLng point) { return this; }
	public PolylineOptions color(int color) { return this; }
	public PolylineOptions width(float width) { return this; }
}
