/*
 * Integer constants for the chart types, numbered 0 to 10 in a fixed order. Code that stores or
 * compares these values depends on the exact numbers, so a new type belongs at the end.
 */
package com.bralador.pqbos.chart;

/**
 * Chart type codes stored in each chart item (ChartItemAttrib.getChartType); the first ten follow
 * the draw type order of ChartMaker.changeChartDrawType.
 */
public class PrimDefine {
	public static final int BAR_CHART = 0;
	public static final int HORZBAR_CHART = 1;
	public static final int LINE_CHART = 2;
	public static final int AREA_CHART = 3;
	public static final int STAIR_CHART = 4;
	public static final int CUBE_CHART = 5;
	public static final int SCATTER_CHART = 6;
	public static final int BUBBLE_CHART = 7;
	public static final int PIE_CHART = 8;
	public static final int DONUT_CHART = 9;
	public static final int HIGHLOW_CHART = 10;
}
