// Stand-in for Google Maps' MapFragment: there is no map service in this build, so the map is never ready and the fragment stays empty.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
	public void getMapAsync(OnMapReadyCallback callback) {
	}
}
