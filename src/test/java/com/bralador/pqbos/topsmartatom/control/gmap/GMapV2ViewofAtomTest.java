/*
 * Builds a map atom's view outside any designed form: a LightJDoc on an empty EnvironmentInfo, a
 * MapViewAtom bound to it, and a GMapV2ViewofAtom set as a plain activity's content. Once the
 * fragment transactions run, markers added through the view are read back from the GoogleMap
 * inside the view's GoogleMapFragment. That fragment is found by tag "GoogleMap", its inner
 * MapFragment by R.id.mapView.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A map atom's markers land on the (stand-in) map once its fragment is up; clearing removes them. */
@RunWith(RobolectricTestRunner.class)
public class GMapV2ViewofAtomTest {

	@Test
	public void markersArePlacedOnTheMap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		// The same activity is passed for both of setContext's arguments.
		doc.setContext(activity, activity);
		MapViewAtom atom = new MapViewAtom();
		atom.setDocument(doc);
		GMapV2ViewofAtom view = new GMapV2ViewofAtom(activity, atom);
		activity.setContentView(view);
		// Commits the fragment transactions the view starts, so findFragmentByTag below finds the
		// fragment; idling then runs anything those transactions posted.
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		view.setMarkers(37.5665, 126.978, "", "City Hall", "Info.QPM", "id=1");
		view.setMarkers(35.1796, 129.0756, "", "Busan", "Info.QPM", "id=2");
		GoogleMapFragment fragment = (GoogleMapFragment) activity.getFragmentManager().findFragmentByTag("GoogleMap");
		GoogleMap map = ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Markers keep the order they were set in: index 0 is the first call's marker, index 1 the
		// second's.
		assertEquals(2, map.getMarkers().size());
		Marker first = map.getMarkers().get(0);
		assertEquals("City Hall", first.getTitle());
		// Compared within 1e-9, since latitudes are doubles.
		assertEquals(37.5665, first.getPosition().latitude, 1e-9);
		assertEquals("Busan", map.getMarkers().get(1).getTitle());

		view.clearMarkers();
		// clearMarkers must empty the map's list.
		assertEquals(0, map.getMarkers().size());
	}
}
