// Stand-in for Google Maps' GoogleMap (no Google Maps service in this build): draws nothing, holds the markers and lines added to it.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final List<Marker> m_alMarkers = new ArrayList<Marker>();

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { }
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { }
	public void setMapType(int type) { }
	public void moveCamera(CameraUpdate update) { }
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + m_alMarkers.size(), options.getPosition(), options.getTitle());
		m_alMarkers.add(marker);
		return marker;
	}
	/** The markers on the map, for tests. */
	public List<Marker> getMarkers() { return m_alMarkers; }
	private final List<PolylineOptions> m_alPolylines = new ArrayList<PolylineOptions>();
	public void addPolyline(PolylineOptions options) { m_alPolylines.add(options); }
	/** The lines on the map, for tests. */
	public List<PolylineOptions> getPolylines() { return m_alPolylines; }
	public void clear() { m_alMarkers.clear(); m_alPolylines.clear(); }
	public void snapshot(SnapshotReadyCallback callback) { }
}
