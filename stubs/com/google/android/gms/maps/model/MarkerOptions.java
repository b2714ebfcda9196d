// Stand-in for Google Maps' MarkerOptions (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public MarkerOptions position(LatLng latLng) { return this; }
	public MarkerOptions title(String title) { return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { return this; }
}
