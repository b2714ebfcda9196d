// Stand-in for Google Maps' PolylineOptions (no Google Maps service in this build).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> m_alPoints = new ArrayList<LatLng>();
	public PolylineOptions add(LatLng point) { m_alPoints.add(point); return this; }
	public List<LatLng> getPoints() { return m_alPoints; }
	public PolylineOptions color(int color) { return this; }
	public PolylineOptions width(float width) { return this; }
}
