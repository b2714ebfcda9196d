// Stand-in for Google Maps' MapFragment: an empty view that hands out a stand-in GoogleMap at once (no map service, nothing drawn).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap m_map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Calls back within this call, while Google Maps calls back later.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(m_map);
	}

	public GoogleMap getMap() { return m_map; }
}
