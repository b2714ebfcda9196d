/*
 * Opens a fresh "loc" form in each test and drives its location atoms the way a script, a long
 * click or the platform location service would. Reads and writes go through LightJDoc, either by
 * variable name or by script index. The last test grants both location permissions and switches
 * the GPS provider off before the form opens. That makes the control take its fix from the network
 * provider, and the test checks that its update listener is gone once the activity is destroyed.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The location address atom of models/atoms_loc.txt. */
@RunWith(RobolectricTestRunner.class)
public class LocAddrTest {
	@Test
	public void aLongClickOnAnAddressTheGeocoderCannotFindOpensNothing() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		// performLongClick returns false when no handler consumed the click, so the address the
		// geocoder cannot find opens nothing.
		assertFalse(doc.getAtomByVarName("locHere").getAtomView().performLongClick());
	}

	@Test
	public void aScriptTurningListeningOnForAFixedAddressIsAnswered() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		// Turning listening on is only checked to return 0.
		assertEquals(0, doc.setProperty("locHere", 560, null, new CVariantX(1)));
	}

	@Test
	public void aScriptReadsAndSetsTheCoordinatesOfACurrentLocationControlBeforeItsFirstFix() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		CVariantX out = new CVariantX();
		// Read by script index 3 rather than by name; before any fix the value is empty.
		doc.getProperty(3, 824, out);	// by script index, as the script engine reads it
		assertEquals("", out.toStringX());
		doc.setProperty(3, 824, null, new CVariantX(37.5));
		// After 37.5 goes to 824 and 127.0 to 825, the atom's value is latitude, longitude and a
		// third field still 0.0.
		doc.setProperty(3, 825, null, new CVariantX(127.0));
		assertEquals("37.5,127.0,0.0", doc.getAtomByVarName("locGps").getValue());
	}

	@Test
	public void anAddressWithoutCoordinatesGivesNoDistanceNorDirection() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		// A count of 1 leads the parameter array, then the one destination as a
		// "latitude,longitude" text.
		CVariantX[] arTo = {new CVariantX(1), new CVariantX("37.5,127.0")};
		CVariantX out = new CVariantX();
		doc.action("locNone", 25, arTo, out);
		assertEquals(0, out.toInt());
		doc.action("locNone", 26, arTo, out);
		assertEquals(0, out.toInt());
		// Only the latest toast is checked, and it names the atom with no coordinates.
		assertEquals("The location could not be found. locNone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCurrentLocationControlWithGpsOffListensOnTheNetworkUntilItsFormIsDestroyed() throws Exception {
		Application app = AtomModel.host();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MapModelActivity activity = AtomModel.open("loc");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		lm.simulateLocation(fix);
		// The simulated fix reaches the listener only once the main looper runs, so it must be
		// idled before the value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("37.5,127.0,0.0", activity.getDocument().getAtomByVarName("locGps").getValue());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		// An empty listener list proves destroying the activity unregistered the network listener.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());
	}
}
