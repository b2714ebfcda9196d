package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The structure grids of models/atoms_grid.txt (two columns and one row, two rows) changed as a script does. */
@RunWith(RobolectricTestRunner.class)
public class StructureGridTest {
	private static int act(LightJDoc doc, int nAction, int nIndex) throws Exception {
		return doc.action("grdData", nAction, new CVariantX[] {new CVariantX(1), new CVariantX(nIndex)}, new CVariantX());
	}

	/** The count of the positions, then the positions: a number is an index, a text a parameter's name. */
	private static CVariantX[] at(Object... arPos) {
		CVariantX[] arParam = new CVariantX[arPos.length + 1];
		arParam[0] = new CVariantX(arPos.length);
		for (int i = 0; i < arPos.length; i++)
			arParam[i + 1] = arPos[i] instanceof Integer ? new CVariantX((int) (Integer) arPos[i]) : new CVariantX((String) arPos[i]);
		return arParam;
	}

	private static String get(LightJDoc doc, String strGrid, Object... arPos) throws Exception {
		CVariantX out = new CVariantX();
		doc.action(strGrid, 203, at(arPos), out);			// a read with positions goes through action
		return out.toStringX();
	}

	private static void set(LightJDoc doc, String strGrid, CVariantX value, Object... arPos) throws Exception {
		doc.setProperty(strGrid, 203, at(arPos), value);
	}

	@Test
	public void aRowOrColumnPastTheLastIsRefusedAndTheLastOneDeletes() throws Exception {
		LightJDoc doc = AtomModel.open("grid").getDocument();
		assertEquals(7, act(doc, 2, 1));		// delete row 1 of rows 0..0
		assertEquals(7, act(doc, 4, 2));		// delete column 2 of columns 0..1
		assertEquals(9, doc.action("grdData", 1, new CVariantX[] {new CVariantX(0)}, new CVariantX()));	// no index
		assertEquals(501, act(doc, 4, 1));
		CVariantX out = new CVariantX();
		doc.getProperty("grdData", 523, out);
		assertEquals(1, out.toInt());
		assertEquals(380, act(doc, 3, 0));				// a column before the first of the one row
		doc.getProperty("grdData", 439, out);
		assertEquals(1, out.toInt());
		set(doc, "grdData", new CVariantX("n"), 0, 0);
		assertEquals("n", get(doc, "grdData", 0, 0));
		assertEquals(501, act(doc, 4, 0));
		assertEquals(501, act(doc, 4, 0));				// no column left
		doc.getProperty("grdData", 439, out);
		assertEquals(0, out.toInt());
	}

	@Test
	public void aRowOrColumnCountSetOneHigherGivesThatCount() throws Exception {
		LightJDoc doc = AtomModel.open("grid").getDocument();
		CVariantX out = new CVariantX();
		doc.setProperty("grdData", 439, null, new CVariantX(2));	// one row to two
		doc.getProperty("grdData", 439, out);
		assertEquals(2, out.toInt());
		doc.setProperty("grdData", 523, null, new CVariantX(3));	// two columns to three
		doc.getProperty("grdData", 523, out);
		assertEquals(3, out.toInt());
	}

	@Test
	public void aColumnPerParameterGridReadsBackWhatIsWritten() throws Exception {
		LightJDoc doc = AtomModel.open("grid").getDocument();
		set(doc, "grdData", new CVariantX("q"), 0, 1);
		assertEquals("q", get(doc, "grdData", 0, 1));		// the second parameter of the one row
		doc.setProperty("grdData", 439, null, new CVariantX(3));
		set(doc, "grdData", new CVariantX("r"), 2, 0);
		assertEquals("r", get(doc, "grdData", 2, 0));		// a row index past the parameters
		CVariantX table = new CVariantX();
		doc.getProperty("grdData", 203, table);				// the whole grid, a row per row
		JBinDataTable data = ((CDataTableServer) table.toExeServer()).getDataTable();
		assertArrayEquals(new String[] {"", "q"}, data.rowData[0]);
		assertArrayEquals(new String[] {"r", ""}, data.rowData[2]);
		set(doc, "grdData", new CVariantX("z"), 0, 0);
		doc.setProperty("grdData", 203, null, table);			// the table written back
		assertEquals("", get(doc, "grdData", 0, 0));
		assertEquals("r", get(doc, "grdData", 2, 0));
		CStringArray arValue = new CStringArray();
		arValue.add("s");
		arValue.add("t");
		arValue.add("u");
		set(doc, "grdData", new CVariantX(arValue), 1);		// one index: a parameter's rows, as it reads
		assertEquals("u", get(doc, "grdData", 2, 1));
		((StructureGrid) doc.getAtomByVarName("grdData")).setAtGrowCellData(3, "a", "g");	// as a data service does
		assertEquals("g", get(doc, "grdData", 3, 0));
		assertEquals("u", get(doc, "grdData", 2, 1));
		doc.setProperty("grdData", 523, null, new CVariantX(3));	// a column past the parameters
		set(doc, "grdData", new CVariantX("w"), 3, 2);
		assertEquals("w", get(doc, "grdData", 3, 2));
		doc.getProperty("grdData", 203, table);
		assertArrayEquals(new String[] {"g", "", "w"}, ((CDataTableServer) table.toExeServer()).getDataTable().rowData[3]);
	}

	@Test
	public void aRowPerParameterGridReadsBackWhatIsWritten() throws Exception {
		LightJDoc doc = AtomModel.open("grid").getDocument();
		set(doc, "grdRow", new CVariantX("x"), 1, 0);
		assertEquals("x", get(doc, "grdRow", 1));			// the second parameter's row
		((StructureGrid) doc.getAtomByVarName("grdRow")).setAtGrowCellData(0, "b", "y");	// the name picks the row
		assertEquals("y", get(doc, "grdRow", "b"));
		assertEquals("", get(doc, "grdRow", 0));
		doc.setProperty("grdRow", 523, null, new CVariantX(0));	// its one column stays
		assertEquals("y", get(doc, "grdRow", 1));
	}
}
