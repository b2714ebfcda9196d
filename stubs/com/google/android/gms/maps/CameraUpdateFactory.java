// Stand-in for Google Maps' CameraUpdateFactory (no Google Maps service in this build).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	/**
	 * The update carries no zoom or position here.
	 */
	public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(); }
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(); }
}
