/*
 * Draws a chart atom from a data table: executeChartAction or makeChart chooses the chart items,
 * builds primitives with ChartMaker and passes them to the ChartofAtom view. The table that was
 * drawn last is kept so it can be served again through makeChartDataTable. An inline chart opens
 * ChartGLActivity on double tap with its variable name, and a full-screen chart closes its
 * activity on double tap instead. Pause and resume are passed on to the view.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.chart.ChartMaker;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Chart atom: turns a data table (from its own query or from a browse) into chart primitives
 * drawn by its chart view. A full-screen chart is opened by double tap.
 */
public class ChartAtom extends Browse
{
	/**
	 * Static, so every chart atom in the process shares the same colour manager.
	 */
	public static ColorManager s_objColorMan = new ColorManager();

	private ChartofAtom		m_wndChart;
	private Activity		m_objActivity;
	private boolean			m_bFullChart;
	private boolean			m_bToolBar;
	/**
	 * Chart items chosen by an action. When this is null, makeChart uses the items from the chart
	 * attributes.
	 */
	private ArrayList<ChartItemAttrib> m_alItem;
	private JBinDataTable	m_objChartTable;	// the rows drawn last

	public ChartAtom() {
	}

	/** A chart shown on its own full screen view, outside a model document. */
	public ChartAtom(boolean bFullChart, ChartofAtom wndChart)
	{
		// Nothing is deserialized into the new ChartAttrib, so its settings stay at the field
		// defaults until executeChartAction takes another chart's attributes.
		m_bFullChart = bFullChart;
		m_wndChart = wndChart;
		m_pAttrib = new ChartAttrib();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context)
	{
		// The view is created with the document's activity context, so m_objDoc must be set before
		// the control is created.
		m_wndChart = new ChartofAtom(context, (Activity)m_objDoc.getActivityCtx(), this);
		m_wndChart.setLandStyle(getAttrib());
		return m_wndChart;
	}

	/** Whether taps on the chart act (open the full screen chart, or close it). */
	public void makeToolBar(boolean bShow)
	{
		// An inline chart always gets true here, whatever bShow is. Only a full-screen chart
		// follows bShow, for example false when bShow is false.
		m_bToolBar = bShow || !m_bFullChart;
	}

	/** Draws the given browse's data, with the chart items of attRef when given. */
	public void executeChartAction(Browse browse, Activity activity, ChartofAtom wndChart, ActionAttrib attRef)
	{
		m_objActivity = activity;
		m_wndChart = wndChart;
		// A plain Browse supplies rows only, while another ChartAtom also supplies its chart
		// settings.
		if (browse instanceof ChartAtom)	// a chart shown again on a full screen: its own settings
			m_pAttrib = browse.getAttrib();
		// When attRef is null, m_alItem is cleared, so makeChart falls back to the attribute's own
		// chart items.
		m_alItem = (attRef != null) ? new ChartItemAttribList(attRef.getChartItems()).getItemAttribList() : null;
		// When the source is a ChartAtom, this returns the rows that chart drew last.
		JBinDataTable table = browse.makeChartDataTable();
		if (table != null)
			makeChart(table, null);
	}

	/** The rows this chart drew last. */
	@Override
	public JBinDataTable makeChartDataTable()
	{
		return m_objChartTable;
	}

	public void makeChart(JBinDataTable table, String[] astrSelect)
	{
		// The table is stored before any early return, so makeChartDataTable returns these rows
		// even when nothing is drawn.
		m_objChartTable = table;
		ChartAttrib attr = (ChartAttrib)getAttrib();
		ArrayList<ChartItemAttrib> alItem = m_alItem;
		if (alItem == null)
			alItem = new ChartItemAttribList(attr.getChartItems()).getItemAttribList();
		// At least two chart items are needed. With one item, or with no view yet, the method
		// returns without drawing.
		if (m_wndChart == null || alItem.size() < 2)
			return;

		ChartMaker maker = new ChartMaker(attr, alItem);
		if (!maker.execute(table))
			return;

		// A full-screen chart fills its view. An inline chart uses the atom's design rectangle
		// scaled to the screen.
		Rect rc = m_bFullChart ? new Rect(0, 0, m_wndChart.getWidth(), m_wndChart.getHeight())
				: GraphicLib.getScaleRect(getRect());
		// The minimum of 1 keeps a size of 0, for example before the view has been laid out, from
		// reaching the maker.
		maker.setScreenSize(Math.max(1, rc.width()), Math.max(1, rc.height()));
		int nChartType = maker.getChartType();
		maker.initMaking(0);	// colour set 0 of ColorManager's six: the attribute names none

		ArrayList<Primitive> alPrim;
		switch (maker.getChartDrawType()) {
			case 1:
				// Draw type 1 gives grouped multi-bars when getMulti() is 2 and plain bars for any
				// other value. Types 5 and 6 share the high-low builder, and unknown types use the
				// direct builder.
				alPrim = (2 == attr.getMulti()) ? maker.makeMultiBarPrimitive(false) : maker.makeBarPrimitive(false);
				break;
			case 2:
				alPrim = maker.makeHorzBarPrimitive(false);
				break;
			case 3:
				alPrim = maker.makeXYZPrimitive(false);
				break;
			case 4:
				alPrim = maker.makeScatterPrimitive(false);
				break;
			case 5:
			case 6:
				alPrim = maker.makeXYZHighlow(false);
				break;
			default:
				alPrim = maker.makePrimitiveDirect(false);
				break;
		}
		// Fixed labels and the legend are made after the primitives, so they are built from the
		// maker's state after the switch.
		maker.makeFixLabel();
		maker.makeLegend();

		// m_bFullChart is passed twice, once in the fourth argument and again in the seventh.
		m_wndChart.setPrimitives(alPrim, maker.getTextLabels(), maker.getPointLabels(), m_bFullChart,
				attr.getBackColor(), nChartType, m_bFullChart, 0);
	}

	public void onClickProc()
	{
		PlayAnimation(100);
	}

	/** Opens the chart on a full screen, or closes the full screen chart. */
	public void onDobleTapProc()
	{
		// A double tap does nothing until makeToolBar has set the flag.
		if (!m_bToolBar)
			return;
		if (m_bFullChart) {
			// A full-screen chart closes only when executeChartAction has stored its activity.
			if (m_objActivity != null)
				m_objActivity.finish();
			return;
		}
		Context context = m_objDoc.getActivityCtx();
		Intent intent = new Intent(context, ChartGLActivity.class);
		intent.putExtra("BROWSE_VAR", getVarName());	// this chart, with its settings and rows
		intent.putExtra("ACTION_VAR", "");				// no action: the chart's own items
		context.startActivity(intent);
	}

	public void onPauseProc()
	{
		if (m_wndChart != null)
			m_wndChart.onPauseProc();
	}

	public void onResumeProc()
	{
		if (m_wndChart != null)
			m_wndChart.onResumeProc();
	}
}
