package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action's group rights: the user's group code passes only as one of the listed codes, or where ALL is listed. */
@RunWith(RobolectricTestRunner.class)
public class ActionGroupRightsTest {
	@Test
	public void onlyAListedGroupCodePasses() throws Exception {
		Action button = (Action) AtomModel.open("pick").getDocument().getAtomByVarName("btnClose");
		assertTrue(button.checkGroupLevel("02", "01,02"));
		assertTrue(button.checkGroupLevel("03", "01,ALL"));
		assertFalse(button.checkGroupLevel("01", "010,02"));
		assertFalse(button.checkGroupLevel("03", "HALL,02"));
	}
}
