package com.bralador.pqbos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Pie;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.ChartAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Bar and pie charts built from a table, as ChartAtom.makeChart builds them (no GL rendering). */
@RunWith(RobolectricTestRunner.class)
public class ChartMakerTest {

	private static ChartMaker maker(int nChartType) {
		JBinDataTable table = new JBinDataTable();
		table.colName = new String[] { "MONTH", "SUM(SALES)" };
		table.colCount = 2;
		table.rowData = new Object[][] { { "Jan", "10" }, { "Feb", "30" }, { "Mar", "20" } };
		table.rowCount = 3;
		ArrayList<ChartItemAttrib> items = new ArrayList<ChartItemAttrib>();
		for (String strField : new String[] { "MONTH", "SALES" }) {
			ChartItemAttrib item = new ChartItemAttrib();
			item.setFieldName(strField);
			item.setChartType(nChartType);
			items.add(item);
		}
		ChartMaker maker = new ChartMaker(new ChartAttrib(), items);
		assertTrue(maker.execute(table));
		maker.setScreenSize(800, 400);
		// palette 0: ColorManager holds six palettes, so a chart type of 6 or more as palette index throws
		maker.initMaking(0);
		return maker;
	}

	private static List<String> values(List<TextLabel> labels) {
		List<String> al = new ArrayList<String>();
		for (TextLabel l : labels)
			al.add(l.getValue());
		return al;
	}

	@Test
	public void barChartHasABarAndLabelsForEachRow() {
		ChartMaker maker = maker(PrimDefine.BAR_CHART);
		assertEquals(1, maker.getChartDrawType());
		List<Float> heights = new ArrayList<Float>();
		for (Primitive p : maker.makeBarPrimitive(false))
			if (p instanceof Cube)
				heights.add(p.getPointPosition()[1]);
		maker.makeFixLabel();
		assertEquals(3, heights.size());
		// Feb (30) is the tallest bar, Jan (10) the lowest
		assertTrue(heights.get(1) > heights.get(2) && heights.get(2) > heights.get(0));
		List<String> labels = values(maker.getTextLabels());
		assertTrue(labels.toString(), labels.contains("Jan") && labels.contains("Feb") && labels.contains("Mar"));
		assertTrue(values(maker.getPointLabels()).toString(), values(maker.getPointLabels()).contains("30"));
	}

	@Test
	public void pieChartSlicesTheTotal() {
		ChartMaker maker = maker(PrimDefine.PIE_CHART);
		assertEquals(0, maker.getChartDrawType());
		int nSlices = 0;
		for (Primitive p : maker.makePrimitiveDirect(false))
			if (p instanceof Pie)
				nSlices++;
		assertEquals(3, nSlices);
		List<String> labels = values(maker.getTextLabels());
		assertTrue(labels.toString(), labels.contains("10") && labels.contains("30") && labels.contains("20"));
	}
}
