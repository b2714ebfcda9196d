/*
 * Opens the "form" form and checks that chkAgree starts as "N" and that one click on its view
 * turns its value to "Y".
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	@Test
	public void aTapTogglesTheBoxAndItsValueReadsBack() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		Atom check = activity.getDocument().getAtomByVarName("chkAgree");
		assertEquals("N", check.getValue());
		check.getAtomView().performClick();
		assertEquals("Y", check.getValue());
	}
}
