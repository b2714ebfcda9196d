/*
 * Builds a map view in a plain activity, runs the pending fragment transactions and the main
 * looper so the map fragment is attached, then drives the map through the view's marker calls and
 * through the atom's path property. Results are read from the map of the nested fragment: the
 * outer fragment is found by the tag "GoogleMap", and the inner map fragment by R.id.mapView in
 * that fragment's child fragment manager. Each test builds its own document and atom with a new
 * EnvironmentInfo.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A map atom's markers land on the (stand-in) map once its fragment is up; clearing removes them.
 * A path set on the atom becomes one line through its points.
 */
@RunWith(RobolectricTestRunner.class)
public class GMapV2ViewofAtomTest {

	@Test
	public void markersArePlacedOnTheMap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(activity, activity);
		MapViewAtom atom = new MapViewAtom();
		atom.setDocument(doc);
		GMapV2ViewofAtom view = new GMapV2ViewofAtom(activity, atom);
		activity.setContentView(view);
		// Fragment commits are applied later, so executing them and idling the looper is needed
		// before the fragment can be looked up.
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		// Latitude and longitude come first; the fourth argument is the title asserted below.
		view.setMarkers(37.5665, 126.978, "", "City Hall", "Info.QPM", "id=1");
		view.setMarkers(35.1796, 129.0756, "", "Busan", "Info.QPM", "id=2");
		GoogleMapFragment fragment = (GoogleMapFragment) activity.getFragmentManager().findFragmentByTag("GoogleMap");
		GoogleMap map = ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Markers keep the order of the calls: index 0 is the first one set.
		assertEquals(2, map.getMarkers().size());
		Marker first = map.getMarkers().get(0);
		assertEquals("City Hall", first.getTitle());
		assertEquals(37.5665, first.getPosition().latitude, 1e-9);
		assertEquals("Busan", map.getMarkers().get(1).getTitle());

		// One call removes both markers, leaving the same map empty.
		view.clearMarkers();
		assertEquals(0, map.getMarkers().size());
	}

	@Test
	public void aPathWestOfGreenwichAndSouthOfTheEquatorKeepsAllItsPoints() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(activity, activity);
		MapViewAtom atom = new MapViewAtom();
		atom.setDocument(doc);
		atom.setAttrib(new MapViewAttrib());
		// Here the atom makes its own control, so a path set on the atom reaches this map.
		activity.setContentView(atom.createAtomControl(activity, 0, 0));
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		// New York to Buenos Aires, as a script's route points
		CVarArrayX arPath = new CVarArrayX();
		// Both points lie west of Greenwich and the second is south of the equator, so negative
		// latitudes and longitudes must survive.
		arPath.add(new PathServer(doc, 40.7128, -74.0060));
		arPath.add(new PathServer(doc, -34.6037, -58.3816));
		// Property 826 takes the whole array as one value, and the map then holds a single
		// polyline through its points.
		atom.setProperty(826, null, new CVariantX(arPath));

		GoogleMapFragment fragment = (GoogleMapFragment) activity.getFragmentManager().findFragmentByTag("GoogleMap");
		GoogleMap map = ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapView)).getMap();
		assertEquals(1, map.getPolylines().size());
		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertEquals(2, points.size());
		// The first point's longitude and the second's latitude are both negative, and both are
		// checked exactly.
		assertEquals(-74.0060, points.get(0).longitude, 1e-9);
		assertEquals(-34.6037, points.get(1).latitude, 1e-9);
	}
}
