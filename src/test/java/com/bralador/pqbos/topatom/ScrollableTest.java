package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scroll area of models/atoms_scroll.txt read and set as a script does: a row's atom as name[row], the area's own properties. */
@RunWith(RobolectricTestRunner.class)
public class ScrollableTest {
	private static String get(LightJDoc doc, String strName, int nProp) throws Exception {
		CVariantX out = new CVariantX();
		doc.getProperty(strName, nProp, out);
		return out.toStringX();
	}

	@Test
	public void aDateOrComboHiddenInOneRowReadsHiddenThereOnly() throws Exception {
		LightJDoc doc = AtomModel.open("scroll").getDocument();
		doc.setProperty("dtDay[1]", 286, null, new CVariantX(1));
		assertEquals("1", get(doc, "dtDay[1]", 286));
		assertEquals("0", get(doc, "dtDay[0]", 286));
		doc.setProperty("cboSize[1]", 286, null, new CVariantX(1));
		assertEquals("1", get(doc, "cboSize[1]", 286));
	}

	@Test
	public void aRowsTextAndTheSelectedRowValueReadWithoutFailing() throws Exception {
		LightJDoc doc = AtomModel.open("scroll").getDocument();
		assertEquals("", get(doc, "lblNo[1]", 203));		// a text holds no value of its own in a row
		doc.setProperty("scrList", 374, null, new CVariantX(1));
		assertEquals("", get(doc, "scrList", 375));		// no row atom goes by the empty name it reads
	}
}
