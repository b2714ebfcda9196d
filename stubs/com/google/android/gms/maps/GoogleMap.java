// Stand-in for Google Maps' GoogleMap (no Google Maps service in this build; MapFragment never hands one out).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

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

	private int m_nMarkers = 0;

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { }
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { }
	public void setMapType(int type) { }
	public void moveCamera(CameraUpdate update) { }
	public Marker addMarker(MarkerOptions options) { return new Marker("m" + (m_nMarkers++)); }
	public void addPolyline(PolylineOptions options) { }
	public void clear() { }
	public void snapshot(SnapshotReadyCallback callback) { }
}
