package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The location address atom of models/atoms_loc.txt. */
@RunWith(RobolectricTestRunner.class)
public class LocAddrTest {
	@Test
	public void aLongClickOnAnAddressTheGeocoderCannotFindOpensNothing() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		assertFalse(doc.getAtomByVarName("locHere").getAtomView().performLongClick());
	}

	@Test
	public void aScriptTurningListeningOnForAFixedAddressIsAnswered() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		assertEquals(0, doc.setProperty("locHere", 560, null, new CVariantX(1)));
	}

	@Test
	public void anAddressWithoutCoordinatesGivesNoDistanceNorDirection() throws Exception {
		LightJDoc doc = AtomModel.open("loc").getDocument();
		CVariantX[] arTo = {new CVariantX(1), new CVariantX("37.5,127.0")};
		CVariantX out = new CVariantX();
		doc.action("locNone", 25, arTo, out);
		assertEquals(0, out.toInt());
		doc.action("locNone", 26, arTo, out);
		assertEquals(0, out.toInt());
		assertEquals("The location could not be found. locNone", ShadowToast.getTextOfLatestToast());
	}
}
