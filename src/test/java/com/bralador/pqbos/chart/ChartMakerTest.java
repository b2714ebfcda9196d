/*
 * Builds bar, pie and line charts from a fixed three-row table of months against summed sales,
 * without any GL rendering. A ChartofAtom subclass overrides setPrimitives to capture the
 * primitives, the text labels and the point labels that ChartAtom.makeChart hands it. Each build
 * lays the window out, adds a series item and a MONTH item to the atom's chart attribute, and then
 * makes the chart. Tests inspect the captured cubes, pies and label positions.
 */
package com.bralador.pqbos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Pie;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqcore.library.lightGdi.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Bar and pie charts built from a table through ChartAtom.makeChart (no GL rendering). */
@RunWith(RobolectricTestRunner.class)
public class ChartMakerTest {

	/**
	 * Last primitive list passed to setPrimitives; each call replaces it rather than merging.
	 */
	private ArrayList<Primitive> m_alPrim;
	/**
	 * Values of the text labels and the point labels; they accumulate across setPrimitives calls.
	 */
	private List<String> m_alText = new ArrayList<String>(), m_alPoint = new ArrayList<String>();
	/**
	 * The label objects themselves, kept so that tests can read their positions.
	 */
	private List<TextLabel> m_alLabel = new ArrayList<TextLabel>(), m_alPointLabel = new ArrayList<TextLabel>();

	/** A full screen chart of MONTH (x axis) against SUM(SALES), items as the chart attribute holds them. */
	private void makeChart(int nChartType) {
		// Fields are semicolon separated and the last one is the chart type; the window is
		// landscape, 800 by 400.
		makeChart("T;SALES;0;SALES;SALES;1;0;" + nChartType + ";", nChartType, 800, 400);
	}

	private void makeChart(String strSeries, int nChartType, int nWidth, int nHeight) {
		JBinDataTable table = new JBinDataTable();
		table.colName = new String[] { "MONTH", "SUM(SALES)" };
		table.colCount = 2;
		// Sales are held as strings; Jan 10, Feb 30 and Mar 20 give three distinct heights, so
		// their order can be checked.
		table.rowData = new Object[][] { { "Jan", "10" }, { "Feb", "30" }, { "Mar", "20" } };
		table.rowCount = 3;
		ChartofAtom wnd = new ChartofAtom(RuntimeEnvironment.getApplication(), null) {
			@Override
			public void setPrimitives(ArrayList<Primitive> prims, ArrayList<TextLabel> texts, ArrayList<TextLabel> points,
					boolean b, Color c, int nType, boolean bFull, int nBack) {
				m_alPrim = prims;
				for (TextLabel l : texts)
					m_alText.add(l.getValue());
				m_alLabel.addAll(texts);
				for (TextLabel l : points)
					m_alPoint.add(l.getValue());
				m_alPointLabel.addAll(points);
			}
		};
		// Layout comes before makeChart, so the window already reports the requested width and
		// height.
		wnd.layout(0, 0, nWidth, nHeight);
		ChartAtom atom = new ChartAtom(true, wnd);
		ChartAttrib attr = (ChartAttrib) atom.getAttrib();
		attr.getChartItems().add(strSeries);
		// The series item is added before the MONTH item, and both carry the same chart type.
		attr.getChartItems().add("T;MONTH;0;MONTH;MONTH;0;0;" + nChartType + ";");
		atom.makeChart(table, null);
	}

	@Test
	public void barChartHasABarAndLabelsForEachRow() {
		makeChart(PrimDefine.BAR_CHART);
		List<Float> heights = new ArrayList<Float>();
		for (Primitive p : m_alPrim)
			if (p instanceof Cube)
				heights.add(p.getPointPosition()[1]);
		assertEquals(4, heights.size());	// three bars, then the series' legend cube
		// Feb (30) is the tallest bar, Jan (10) the lowest
		assertTrue(heights.get(1) > heights.get(2) && heights.get(2) > heights.get(0));
		assertTrue(m_alText.toString(), m_alText.contains("Jan") && m_alText.contains("Feb") && m_alText.contains("Mar"));
		assertTrue(m_alPoint.toString(), m_alPoint.contains("30"));
	}

	@Test
	public void pieChartSlicesTheTotal() {
		// chart type 8 is not taken as a colour set index (ColorManager holds six)
		makeChart(PrimDefine.PIE_CHART);
		int nSlices = 0;
		for (Primitive p : m_alPrim)
			if (p instanceof Pie)
				nSlices++;
		assertEquals(3, nSlices);
		// For a pie the text labels include the row values rather than only the month names.
		assertTrue(m_alText.toString(), m_alText.contains("10") && m_alText.contains("30") && m_alText.contains("20"));
	}

	@Test
	public void aPortraitChartStaysInTheViewTheRendererShows() {
		// 400 x 800: the renderer's view shows x within +-5 and y within +-10 at the chart's depth
		makeChart("T;SALES;0;SALES;SALES;1;0;" + PrimDefine.BAR_CHART + ";", PrimDefine.BAR_CHART, 400, 800);
		assertTrue(m_alText.toString(), m_alText.contains("Feb"));
		// Every text label and every cube position must fall inside that box.
		for (TextLabel l : m_alLabel)
			assertTrue(l.getValue() + " at " + l.getX() + ", " + l.getY(), -5f <= l.getX() && l.getX() <= 5f && -10f <= l.getY() && l.getY() <= 10f);
		for (Primitive p : m_alPrim)
			if (p instanceof Cube)
				assertTrue(p.getPointPosition()[0] + ", " + p.getPointPosition()[1], Math.abs(p.getPointPosition()[0]) <= 5f && Math.abs(p.getPointPosition()[1]) <= 10f);
	}

	@Test
	public void aSeriesWhoseTrailingRangeFieldsAreEmptyIsDrawnOverItsRange() {
		// range low 20; the empty range high, low type and low value are dropped by the split
		makeChart("T;SALES;0;SALES;SALES;1;0;" + PrimDefine.LINE_CHART + ";;DB;C;10;20;;;", PrimDefine.LINE_CHART, 800, 400);
		float fJan = 0, fFeb = 0;
		// Point label values 10 and 30 identify Jan and Feb; if a value repeated, the last
		// matching label would win.
		for (TextLabel l : m_alPointLabel) {
			if (l.getValue().equals("10")) fJan = l.getY();
			if (l.getValue().equals("30")) fFeb = l.getY();
		}
		assertTrue(m_alPoint.toString(), fFeb > fJan);	// Feb (30) above Jan (10)
	}
}
