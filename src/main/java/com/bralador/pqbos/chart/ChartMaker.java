/*
 * Turns a query result table into chart shapes and text labels. The item list holds the category
 * item at position 0 and one item per series after it. execute builds either a category dataset
 * or, for bubble charts, an XYZ dataset; the category dataset is read row by row, with one entry
 * per series. setScreenSize fixes the plot rectangle in view units. initMaking must run before any
 * make method, because it loads the series colors and creates the three lists those methods append
 * to. Each make method adds axis lines, y labels and data shapes, and gives bars, lines, spheres
 * and similar shapes a point index into the point labels; makeFixLabel and makeLegend add titles
 * and legend entries to the same lists.
 */
package com.bralador.pqbos.chart;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.Defaultset;
import com.bralador.pqbos.chart.data.MathHelper;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.chart.gl.AreaPoly;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Donut;
import com.bralador.pqbos.chart.gl.HorzCube;
import com.bralador.pqbos.chart.gl.Line;
import com.bralador.pqbos.chart.gl.Pie;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.RectPrim;
import com.bralador.pqbos.chart.gl.Sphere;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.Collections;

public class ChartMaker {

    /**
     * Shapes built by the make methods. initMaking creates this list empty and each make method
     * returns it, so calls made after one initMaking keep appending to the same list.
     */
    protected ArrayList<Primitive> m_alPrimitive;
    /**
     * Axis, title, category and legend text, read by callers through getTextLabels.
     */
    protected ArrayList<TextLabel> m_alTextLabels;
    /**
     * Per-point labels. A shape's point index is a position in this list, handed out by
     * createPointValueLabel.
     */
    protected ArrayList<TextLabel> m_alPointLabels;
    protected int m_nCurChartType = 0;

    /**
     * Half width and half height of the visible area in view units, set by setScreenSize; the
     * height is always 10.
     */
    protected float m_fWidthRatio;
    protected float m_fHeightRatio;
    /**
     * Series colors for the current chart type, held as parallel red, green and blue arrays loaded
     * by initColorMan. Several methods index them by series position modulo 10.
     */
    protected int[] m_arR;
    protected int[] m_arG;
    protected int[] m_arB;

    /**
     * Length of the red array; makeXYZPrimitive cycles bubble colors over it.
     */
    protected int m_nColorSize;

    /**
     * Lower left corner of the plot rectangle, where both axis lines start.
     */
    protected float m_fXBase;
    protected float m_fYBase;

    /**
     * Plot width and height in view units; data values are scaled into these.
     */
    protected float m_fWidthArea;
    protected float m_fHeightArea;

    /**
     * Chart-wide settings: fonts, colors, legend placement, titles and the y-axis label format.
     */
    private ChartAttrib m_objAttr;
    /**
     * Item 0 is not a series; each item from position 1 describes one series. The type of item 1
     * picks the layout, though drawLineType reads each series' own type.
     */
    private ArrayList<ChartItemAttrib> m_alChartItem;
    /**
     * Set by execute for every chart type except bubble. While it is null, the make methods other
     * than makeXYZPrimitive return the list unchanged.
     */
    private CategoryDataSet m_objDataSet;
    /**
     * Set by execute for bubble charts only.
     */
    protected XYZDataSet m_objXYZDataSet;

    /**
     * Flipped on each call to createChartXLabel, so that every other x label drops by one unit.
     */
    private boolean m_bStaggered = false;

    //=====================================================================
    public ChartMaker(ChartAttrib _attr, ArrayList<ChartItemAttrib> _alItem) {

        // Both arguments are kept by reference, so changeChartDrawType and setChartDrawType write
        // into the caller's items.
        m_objAttr = _attr;
        m_alChartItem = _alItem;
    }
    //=====================================================================

    public void setScreenSize(int _w, int _h) {

        // The height is fixed at 10 units, the half height the renderer's view shows at the
        // chart's depth, and the width scales by the aspect ratio. On 1600x800 the width ratio is
        // 20 and the height ratio is 10; on 800x1600 they are 5 and 10. A zero height divides by
        // zero here.
        float fXYRatio = (float) _w / (float) _h;

        if (1f <= fXYRatio)
        {
            m_fHeightRatio = 10f;
            m_fWidthRatio = 10f * fXYRatio;
        }
        else
        {
            m_fHeightRatio = 10f;
            m_fWidthRatio = 10f * fXYRatio;
        }

        // The plot leaves 4 units below it and 6 to its left for labels; on 1600x800 the base is
        // (-14, -6).
        m_fYBase = -m_fHeightRatio + 4.0f;
        m_fXBase = -m_fWidthRatio + 6.0f;

        // 9 units of width and 8 of height go to margins, so on 1600x800 the plot is 31 by 12 and
        // ends at x 17, y 6.
        m_fWidthArea = m_fWidthRatio * 2f - 9f;
        m_fHeightArea = m_fHeightRatio * 2f - 8f;

    }
    //=====================================================================

    public int getChartDrawType()
    {
        // Picks a draw mode from the first series' type and the item count. It gives 2 for
        // horizontal bar, and 1 for bar when a second bar series follows or when there is a single
        // series. It gives 3 for bubble with exactly two series, 4 for scatter, 5 for high-low
        // with exactly two series, 6 for high-low otherwise, and 0 for everything else. At least
        // two items are needed.
        int nChartType = m_alChartItem.get(1).getChartType();
        if (nChartType == PrimDefine.HORZBAR_CHART)
            return 2;

        int nSize = m_alChartItem.size();
        // Scatter is only reachable in this branch, so a scatter chart with a single series gives
        // 0.
        if (nSize > 2)
        {
            int nSecondType = m_alChartItem.get(2).getChartType();
            if (nChartType == PrimDefine.BAR_CHART && nSecondType == PrimDefine.BAR_CHART) 
                return 1;
            
            if (nChartType == PrimDefine.BUBBLE_CHART && 3 == nSize) 
                return 3;

            if (nChartType == PrimDefine.SCATTER_CHART && 2 < nSize)
                return 4;
          
            if (nChartType == PrimDefine.HIGHLOW_CHART && 3 == nSize)
                return 5;
                
            if (nChartType == PrimDefine.HIGHLOW_CHART && 3 != nSize)
                return 6;
        }
        else
        {
            if (nChartType == PrimDefine.BAR_CHART) return 1;
        }

        return 0;
    }

    //======================================================================
    public boolean execute(JBinDataTable _dt) {

        int nChartFunction;

        // Fewer than two items means there is no series; nothing is built and false is returned.
        if (1 < m_alChartItem.size())
            nChartFunction = m_alChartItem.get(1).getChartFunction();
        else
            return false;

        Defaultset objDefSet = new Defaultset();
        // Gives the positions of the table columns that feed each item, matched by name.
        ArrayList<Integer> alChartItemIndex = makeChartItemIndex(_dt.colName, m_alChartItem);

        // Bubble charts fill only the XYZ dataset; m_objDataSet is not set on this path.
        if (m_alChartItem.get(1).getChartType() == PrimDefine.BUBBLE_CHART)
                m_objXYZDataSet = objDefSet.getXYZDataset(_dt, m_alChartItem, nChartFunction, alChartItemIndex);
        else
        {
            m_objDataSet = objDefSet.getChartDataset(_dt, m_alChartItem, nChartFunction, alChartItemIndex, 
                                                     m_objAttr.isNullToZero());
            // Multi mode 2 rescales each row to percentages of its sum before anything is drawn.
            if (2 == m_objAttr.getMulti())
                makeMultiRangeDataSet();
        }

        // The result is true whenever there is at least one series, whatever the datasets hold.
        return true;
    }
    //======================================================================
 
    private ArrayList<Integer> makeChartItemIndex(String[] _arColumnNames, ArrayList<ChartItemAttrib> _alChartItem) {
        // One column index per item, in item order, starting with the category item.
        ArrayList<Integer> alIndex = new ArrayList<Integer>();

        int nIndexBegin;
        int nIndexEnd;
        String[] arColumn = new String[_arColumnNames.length];

        // Works on a copy of the names, each reduced to the text inside its first parentheses, so
        // SUM(AMT) becomes AMT. A name that starts with '(' or has no ')' after it is kept whole.
        for (int i = 0; i < arColumn.length; i++) 
        {
            arColumn[i] = _arColumnNames[i];
            nIndexBegin = arColumn[i].indexOf("(");
            if (0 < nIndexBegin) 
            {
                nIndexEnd = arColumn[i].indexOf(")", nIndexBegin);
                if (nIndexBegin < nIndexEnd) 
                    arColumn[i] = arColumn[i].substring(nIndexBegin + 1, nIndexEnd);
            }
        }

        int nSize = _alChartItem.size();
        for (int i = 0; i < nSize; i++) 
        {
            ChartItemAttrib objCtem = _alChartItem.get(i);
            String strSrcColumn = objCtem.getFieldName();
                    
            // The lookup name is the field name, else the title, else the item name.
            if (StringLib.isEmpty(strSrcColumn)) 
            {
                strSrcColumn = objCtem.getItemTitle(); //alias
                if (StringLib.isEmpty(strSrcColumn)) 
                    strSrcColumn = objCtem.getItemName();
            }

            boolean bFind = false;
            // The match is exact and case-sensitive, and the first matching column wins.
            for (int j = 0; j < arColumn.length; j++) 
            {
                if (arColumn[j].equals(strSrcColumn)) 
                {
                    alIndex.add(j);
                    bFind = true;
                    break;
                }
            }

            // Second try, by title. If that also fails, the item adds no entry, so the returned
            // list can be shorter than the item list and later entries move to lower positions.
            if (!bFind) 
            {
                strSrcColumn = objCtem.getItemTitle();
                if (!StringLib.isEmpty(strSrcColumn)) 
                {
                    for (int j = 0; j < arColumn.length; j++) 
                    {
                        if (arColumn[j].equals(strSrcColumn)) 
                        {
                            alIndex.add(j);
                            break;
                        }
                    }
                }
            }
        }

        return alIndex;
    }
    //======================================================================

    public int getChartType() {

        // The type of the first series stands for the whole chart.
        return m_alChartItem.get(1).getChartType();
    }

    //======================================================================
    public void initMaking(int _nChartType) {

        // Must run before any make, legend or label method, because they index the color arrays
        // and append to these lists. Each call here discards the earlier shapes and labels.
        initColorMan(_nChartType);

        m_alPrimitive = new ArrayList<Primitive>();
        m_alTextLabels = new ArrayList<TextLabel>();
        m_alPointLabels = new ArrayList<TextLabel>();
    }
    //======================================================================

    private void initColorMan(int _nChartType) {

        // Colors come from the shared ChartAtom.s_objColorMan for the given chart type; the
        // returned arrays are stored directly.
        m_arR = ChartAtom.s_objColorMan.getRedArray(_nChartType);
        m_arG = ChartAtom.s_objColorMan.getGreenArray(_nChartType);
        m_arB = ChartAtom.s_objColorMan.getBlueArray(_nChartType);
        // The red array's length sets the cycle used by makeXYZPrimitive. The green and blue
        // arrays are read at the same positions, so they need at least this length.
        m_nColorSize = m_arR.length;

    }
    //======================================================================

    public ArrayList<TextLabel> getTextLabels() {
        return m_alTextLabels;
    }

    public ArrayList<TextLabel> getPointLabels() {
        return m_alPointLabels;
    }
    //======================================================================

    public void changeChartDrawType(int _drawType)
    {
        // Maps a picker position from 0 to 9 to a chart type. Any other value leaves 0, which is
        // then written as it is.
        int chartType = 0;
        switch (_drawType)
        {
                case 0:
                    chartType = PrimDefine.BAR_CHART;
                    break;
                case 1:
                    chartType = PrimDefine.HORZBAR_CHART;
                    break;
                case 2:
                    chartType = PrimDefine.LINE_CHART;
                    break;
                case 3:
                    chartType = PrimDefine.AREA_CHART;
                    break;
                case 4:
                    chartType = PrimDefine.STAIR_CHART;
                    break;
                case 5:
                    chartType = PrimDefine.CUBE_CHART;
                    break;
                case 6:
                    chartType = PrimDefine.SCATTER_CHART;
                    break;
                case 7:
                    chartType = PrimDefine.BUBBLE_CHART;
                    break;
                case 8:
                    chartType = PrimDefine.PIE_CHART;
                    break;
                case 9:
                    chartType = PrimDefine.DONUT_CHART;
                    break;
                
        }
        // Every series item gets the new type; item 0 keeps its own.
        for (int i = 1; i < m_alChartItem.size(); i++)
            m_alChartItem.get(i).setChartType(chartType);
    }

    public void setChartDrawType(int _drawType)
    {
        // Same loop as changeChartDrawType, but the chart type constant is passed straight
        // through.
        for (int i = 1; i < m_alChartItem.size(); i++)
            m_alChartItem.get(i).setChartType(_drawType);
    }
    //======================================================================

    public int getChartRangeType()
    {
        // Tells whether the first two series share one y scale. It gives 0 when there are fewer
        // than two series, or when both have the same range and low type 0. It gives 2 when both
        // use low type 2 with the same fixed low, and 1 in every other case. Only the first two
        // series are compared.
        if (2 < m_alChartItem.size())
        {
            if (m_alChartItem.get(1).getYRangeLow() != m_alChartItem.get(2).getYRangeLow())
                return 1;
            else if (m_alChartItem.get(1).getYRangeHigh() != m_alChartItem.get(2).getYRangeHigh())
                return 1;
            else
            {
                int nLowType1 = m_alChartItem.get(1).getYLowType();
                int nLowType2 = m_alChartItem.get(2).getYLowType();
                if (nLowType1 == 0 && nLowType2 == 0) 
                    return 0;
                else if (1 != nLowType1 && 1 != nLowType2) 
                {
                    if (2 == nLowType1 && 2 == nLowType2
                            && m_alChartItem.get(1).getYLowValue() == m_alChartItem.get(2).getYLowValue()) 
                        return 2;
                    else 
                        return 1;
                }
                else
                    return 1;
            }
        }
        else
            return 0;
    }
    //======================================================================

    public ArrayList<Primitive> makePrimitiveDirect(boolean _bImpose3D) {

        // Without a category dataset the current list is returned unchanged.
        if (null == m_objDataSet) return m_alPrimitive;

        // Range type 0 means one shared scale, so only one min, max and span are computed.
        int nRangeType = getChartRangeType();

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        int[] arLow = new int[nSeriesCount];
        int[] arHigh = new int[nSeriesCount];

	// Number of scales: 1 when shared, otherwise one per series.
	int nRSize = 0;
        if (nRangeType == 0) 
            nRSize = 1;
        else 
            nRSize = nSeriesCount;

        double[] arMax = new double[nRSize];
        double[] arMin = new double[nRSize];
        double[] arDiff = new double[nRSize];
        double[] arYFactor = new double[nRSize];
        double[] arVLow = new double[nRSize];

        // Every series has its own range low, also where the range is shared.
        for (int i = 0; i < nSeriesCount; i++)
            arLow[i] = m_alChartItem.get(i + 1).getYRangeLow();

        for (int i = 0; i < nRSize; i++) {
            arHigh[i] = m_alChartItem.get(i + 1).getYRangeHigh();
            // Share of the plot height the series uses: range 0 to 100 gives 1.0, and range 50 to
            // 100 gives 0.5.
            arYFactor[i] = (arHigh[i] - arLow[i]) * 0.01;

            // The start values lie beyond ordinary data, so the first value replaces both.
            double dMin = 9999999999.0;
            double dMax = -999999999.0;

            // With one shared scale the step is 1 and every value of every series is scanned.
            // Otherwise j walks one series column: series i reads i, i+n, i+2n.
            for (int j = i; j < nDataSize; j += nRSize) {
                Double valueHolder = m_objDataSet.getData(j);
                double dValue = valueHolder;
                if (dValue < dMin) {
                    dMin = dValue;
                }

                if (dMax < dValue) {
                    dMax = dValue;
                }
            }

            arMax[i] = dMax;
            arMin[i] = dMin;

            // Span and low depend on the low type. For type 0, values 2, 8 and -4 give min -4, max
            // 8, span 12 and low -4, so 8 maps to the top and 2 to half height; with no negatives
            // the span is the max and the low is 0. Type 1 spans from min to max, and type 2 from
            // the item's fixed low to max.
            int nLowType = m_alChartItem.get(i + 1).getYLowType();
            if (nLowType < 1) 
            {
                arDiff[i] = dMax;
                if (dMin < 0) 
                    arDiff[i] = dMax - dMin;
            } 
            else if (1 == nLowType) //low = 최소값
            {
                arDiff[i] = dMax - dMin;
            } 
            else if (2 == nLowType) 
            {
                dMin = m_alChartItem.get(i + 1).getYLowValue();
                arDiff[i] = dMax - dMin;
            }
		
            // This low is subtracted from each value before scaling; see getRealCalcLowValue.
            arVLow[i] = getRealCalcLowValue(i + 1, dMin);
        }

        int nChartType = m_alChartItem.get(1).getChartType();

        // Pie and donut draw no axes; they use only the data and the series count.
        if (PrimDefine.PIE_CHART == nChartType || PrimDefine.DONUT_CHART == nChartType) 
            drawPieChart(_bImpose3D, nDataSize, nSeriesCount, arDiff, nChartType);
        else  
        {
            //x, y 축 선.
            addXYGridLine(_bImpose3D);
            // One scale gives a single column of y labels; several scales give a label set per
            // series range.
            if (1 == nRSize) 
                getMinMaxLabel(arMin[0], arMax[0], arDiff[0], m_fXBase - 3f, arVLow[0]);
            else 
                getMinMaxLabelEx(arMin, arMax, arDiff, m_fXBase - 3f, arLow, arHigh, arYFactor, arVLow);

            drawLineType(_bImpose3D, nDataSize, nSeriesCount, arDiff, arYFactor, arLow, arVLow);
        }

        return m_alPrimitive;
    }
    //======================================================================

    //======================================================================
    public ArrayList<Primitive> makePrimitiveDirect2(boolean _bImpose3D) {

        // Without a category dataset the current list is returned unchanged.
        if (null == m_objDataSet) return m_alPrimitive;

        getChartRangeType();

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        int[] arLow = new int[nSeriesCount];
        int[] arHigh = new int[nSeriesCount];
        // Every per-series array has one entry per series, so drawLineType never needs its
        // last-entry fallback here.
        double[] arMax = new double[nSeriesCount];
        double[] arMin = new double[nSeriesCount];
        double[] arDiff = new double[nSeriesCount];
        double[] arYFactor = new double[nSeriesCount];
        double[] arVLow = new double[nSeriesCount];

        // Every series gets its own range entry. A single series
        // reads arMin[0] and arDiff[0] below.
        for (int i = 0; i < nSeriesCount; i += 1) 
        {
            arLow[i] = m_alChartItem.get(i + 1).getYRangeLow();
            arHigh[i] = m_alChartItem.get(i + 1).getYRangeHigh();
            arYFactor[i] = (arHigh[i] - arLow[i]) * 0.01;

            double dMin = 9999999999.0;
            double dMax = -999999999.0;

            // This walk starts at the series index and steps by the series count.
            for (int j = i; j < nDataSize; j += nSeriesCount) 
            {
                Double valueHolder = m_objDataSet.getData(j);
                double dValue = valueHolder;
                if (dValue < dMin) 
                    dMin = dValue;

                if (dMax < dValue) 
                    dMax = dValue;
            }

            arMax[i] = dMax;
            arMin[i] = dMin;

            // Same span rules as makePrimitiveDirect: type 0 spans from zero or from a negative
            // min, type 1 from the min, and type 2 from the item's fixed low.
            int nLowType = m_alChartItem.get(i + 1).getYLowType();
            if (nLowType < 1) {
                arDiff[i] = dMax;
                if (dMin < 0) 
                    arDiff[i] = dMax - dMin;
            } 
            else if (1 == nLowType) 
                arDiff[i] = dMax - dMin;
            else if (2 == nLowType) 
            {
                dMin = m_alChartItem.get(i + 1).getYLowValue();
                arDiff[i] = dMax - dMin;
            }

            arVLow[i] = getRealCalcLowValue(i + 1, dMin);
        }

        int nChartType = m_alChartItem.get(1).getChartType();

        if (PrimDefine.PIE_CHART == nChartType || PrimDefine.DONUT_CHART == nChartType) 
            drawPieChart(_bImpose3D, nDataSize, nSeriesCount, arDiff, nChartType);
        else
        {
            //x, y 축 선.
            addXYGridLine(_bImpose3D);
            // With more than one series, getMinMaxLabelEx reads entries 0 and 1 of each array.
            if (1 == nSeriesCount) 
                getMinMaxLabel(arMin[0], arMax[0], arDiff[0], m_fXBase - 3f, arVLow[0]);
            else 
                getMinMaxLabelEx(arMin, arMax, arDiff, m_fXBase - 3f, arLow, arHigh, arYFactor, arVLow);

            drawLineType(_bImpose3D, nDataSize, nSeriesCount, arDiff, arYFactor, arLow, arVLow);
        }

        return m_alPrimitive;
    }
    //======================================================================
    private double getRealCalcLowValue(int _nIndex, double _dMin)
    {
        // Returns the value that maps to the bottom of the plot. For type 0, a min of 5 gives 0
        // and a min of -3 stays -3. Type 1 keeps the min, type 2 ignores it and reads the item's
        // fixed low, and any other type gives 0.
        int nLowType = m_alChartItem.get(_nIndex).getYLowType();
        if (nLowType < 1) 
        {
            // only a negative minimum is used as the low value
            if (!(_dMin < 0)) 
                _dMin = 0;
        } 
        else if (1 == nLowType)  
        {
            // the minimum itself is the low value
        } 
        else if (2 == nLowType)
                _dMin = m_alChartItem.get(_nIndex).getYLowValue();
        else 
                _dMin = 0;

        return _dMin;
    }

    //=================================================================

    private void drawLineType (boolean _bImpose3D, int _nDataSize, int _nSeriesCount, 
                               double[] _arDiff, double[] _arYFactor, int[] _arLow, double[] _arVLow)
    {
        // Line thickness for 2D marks; 3D marks use fDepth instead.
        final float fLineWidth = 0.08f;
        final float fDepth = 0.3f;

        // The first series starts just right of the y axis.
        float fXPos = m_fXBase + 0.2f;

        float fWidthFactor;

        // Series are spread in depth: three series sit at z 0.6, 0 and -0.6, because fZPos drops
        // by 0.6 after each one.
        float fZPos = 1 < _nSeriesCount ? (_nSeriesCount - 1) * 0.3f : 0f;

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        String strLastCategory = "";
        for (int i = 0; i < _nSeriesCount; i++) 
        {
            // Step per category is the plot width over the number of rows. Width 31, two series
            // and 20 values give 10 rows and a step of 3.1.
            fWidthFactor = m_fWidthArea * _nSeriesCount / _nDataSize;
            // Colors cycle through the first ten palette entries.
            int nIndex = i % 10;

            // A range that starts above 0 lifts the series; a low of 50 moves it up half the plot
            // height.
            float fZeroPos = 0f;
            if (0 < _arLow[i]) 
                fZeroPos = (float) (m_fHeightArea * _arLow[i] * 0.01);

            // When only one shared scale was computed, the arrays hold a single entry and every
            // later series falls back to it.
            double dDiff;
            if (i < _arDiff.length) 
                dDiff = _arDiff[i];
            else 
                dDiff = _arDiff[_arDiff.length - 1];

            double dLow;
            if (i < _arVLow.length) 
                dLow = _arVLow[i];
            else 
                dLow = _arVLow[_arVLow.length - 1];

            double dFactor;
            if (i < _arYFactor.length) 
                dFactor = _arYFactor[i];
            else 
                dFactor = _arYFactor[_arYFactor.length - 1];

            ArrayList<ChartItemAttrib> alItem = m_alChartItem;
            int nChartType = alItem.get(i + 1).getChartType();

            CategoryDataSet setDataset = m_objDataSet;
            // Line types stop one row early, while bar and cube use every value; this bound
            // decides where the last stair step ends.
            int nDataSize2 = setDataset.getSize() - _nSeriesCount;

            if (PrimDefine.BAR_CHART == nChartType || PrimDefine.CUBE_CHART == nChartType) 
                nDataSize2 = setDataset.getSize();

            // label indices of the first and the last line segment
            int nTextIndex = -1;
            int nTextIndexE = -1;

            Primitive objPrim = null;

            // Walks series i's values, one per row.
            for (int j = i; j < setDataset.getSize(); j += _nSeriesCount) 
            {
                if (PrimDefine.LINE_CHART == nChartType || PrimDefine.AREA_CHART == nChartType
                                                        || PrimDefine.STAIR_CHART == nChartType) 
                {
                    // A missing value is skipped without moving x, so gaps close up instead of
                    // leaving space.
                    if (false == setDataset.getIsData(j)) 
                        continue;

                    CategoryDataSet set = setDataset;
                    int nNextJIndex = j + _nSeriesCount;
                    boolean bNext = true;
                    fWidthFactor = m_fWidthArea * _nSeriesCount / _nDataSize;
                    // If the next row has no value, the segment gets zero width and ends where it
                    // starts, and x does not advance.
                    if (!set.getIsData(nNextJIndex)) 
                    {
                        bNext = false;
                        fWidthFactor = 0f;
                    }

                    // The value is measured from the low and scaled by the series' height share
                    // and span. Value 50, low 0, span 100, share 1.0 and height 12 give a point 6
                    // above the base.
                    double dDiff2 = setDataset.getData(j) - dLow;
                    float dStart = (float) (m_fHeightArea * dFactor * (dDiff2 / dDiff)) + m_fYBase;

                    double dDiff3;
                    if (bNext) 
                        dDiff3 = setDataset.getData(nNextJIndex) - dLow;
                    else 
                        dDiff3 = dDiff2;

                    float dEnd = (float) (m_fHeightArea * dFactor * (dDiff3 / dDiff)) + m_fYBase;

                    String strCategory = setDataset.getCategory(j);

                    float fMarkSize;

                    if (!_bImpose3D) 
                        fMarkSize = fLineWidth;
                    else 
                        fMarkSize = fDepth;

                    int nPointIndex;

                    if (PrimDefine.LINE_CHART == nChartType) 
                    {
                        // The range lift is added to the heights here for line and stair; area
                        // applies it through its position instead.
                        if (0 != _arLow[i]) 
                            dStart = dStart + fZeroPos;

                        if (0 != _arLow[i]) 
                            dEnd = dEnd + fZeroPos;

                        //value label
                        nPointIndex = createPointValueLabel(fXPos, dStart + 1f, getStringLabel(dDiff2),
                                fRedFont, fGreenFont, fBlueFont);

                        //category label
                        createPointValueLabel(fXPos, dStart + 2.5f, strCategory, 
                            fRedFont, fGreenFont, fBlueFont);

                        // The first point's label index goes to nTextIndex and every later one
                        // overwrites nTextIndexE. A series with a single point leaves nTextIndexE
                        // at -1.
                        if (nTextIndex == -1) 
                            nTextIndex = nPointIndex;
                        else 
                            nTextIndexE = nPointIndex;

                        if (_bImpose3D) 
                        {
                            // In 3D, each segment is a rect that starts at this point and rises
                            // dEnd - dStart over one step.
                            objPrim = new RectPrim(fMarkSize, dEnd - dStart, fWidthFactor, 
                                                    m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
                            objPrim.setPos(fXPos, dStart, fZPos);
                            objPrim.setPointIndex(nPointIndex);
                            m_alPrimitive.add(objPrim);
                        } 
                        else 
                        {	
                            // In 2D, each segment is a line from this point to the next point's
                            // height, one step to the right.
                            objPrim = new Line(fXPos, dStart, 0f, fXPos + fWidthFactor, dEnd, 
                                                0f, 2f, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex]);

                            ((Line) objPrim).setPointIndex(nPointIndex);
                            m_alPrimitive.add(objPrim);
                        }
                    } 
                    else if (PrimDefine.AREA_CHART == nChartType) 
                    {
                        nPointIndex = createPointValueLabel(fXPos, dStart + 1f, getStringLabel(dDiff2),
                                fRedFont, fGreenFont, fBlueFont);

                        //category label
                        createPointValueLabel(fXPos, dStart + 2.5f, strCategory, 
                            fRedFont, fGreenFont, fBlueFont);

                        // Area gets both edge heights measured from the base, and is placed at the
                        // base plus the range lift at this series' depth.
                        objPrim = new AreaPoly(fMarkSize, fWidthFactor, dStart - m_fYBase, dEnd - m_fYBase,
                                m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
                                objPrim.setPos(fXPos, m_fYBase + fZeroPos, fZPos);

                        ((AreaPoly) objPrim).setPointIndex(nPointIndex);
                        m_alPrimitive.add(objPrim);
                    } 
                    else if (PrimDefine.STAIR_CHART == nChartType) 
                    {
                        if (0 != _arLow[i]) 
                        {
                            dStart += fZeroPos;
                        }

                        if (0 != _arLow[i]) 
                        {
                            dEnd += fZeroPos;
                        }
														
                        // Stair labels sit at the middle of the step.
                        float fCateX = fXPos + fWidthFactor / 2f;
                        nPointIndex = createPointValueLabel(fCateX, dStart + 1f, getStringLabel(dDiff2),
                            fRedFont, fGreenFont, fBlueFont);

                        //category label
                        createPointValueLabel(fCateX, dStart + 2.5f, strCategory, 
                                fRedFont, fGreenFont, fBlueFont);

                        // Each step draws a flat run at this value and a riser at the step's right
                        // edge up or down to the next value; 3D uses rects and 2D uses lines.
                        if (_bImpose3D) 
                        {
                            // line 1
                            objPrim = new RectPrim(fMarkSize, 0f, fWidthFactor, 
                                m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 0xff);
                            objPrim.setPos(fXPos, dStart, 0f);
                            objPrim.setPointIndex(nPointIndex);
                            m_alPrimitive.add(objPrim);

                            // line 2
                            objPrim = new RectPrim(fMarkSize, dEnd - dStart, 0f, 
                                m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 0xff);
                            objPrim.setPos(fXPos + fWidthFactor, dStart, 0f);
                            m_alPrimitive.add(objPrim);

                            // Near the end, an extra flat run at the next value, one step further
                            // on, closes the stair. With 20 values over two series the threshold
                            // is 16, so series 0's points 16 and 18 both add it.
                            if ((nDataSize2 - _nSeriesCount) <= j) 
                            {
                                    //last line
                                    objPrim = new RectPrim(fMarkSize, 0f, fWidthFactor, 
                                        m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 0xff);
                                    objPrim.setPos(fXPos + fWidthFactor, dEnd, 0f);
                                    objPrim.setPointIndex(nPointIndex);
                                    m_alPrimitive.add(objPrim);
                            }
                        } 
                        else 
                        {	
                            // line 1
                            objPrim = new Line(fXPos, dStart, 0f, fXPos + fWidthFactor, dStart,
                                                0f, 2f, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex]);
                            objPrim.setPointIndex(nPointIndex);
                            m_alPrimitive.add(objPrim);

                            // line 2
                            objPrim = new Line(fXPos + fWidthFactor, dStart, 0f, 
                                                fXPos + fWidthFactor, dEnd, 
                                                0f, 2f, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex]);

                            m_alPrimitive.add(objPrim);

                            if ((nDataSize2 - _nSeriesCount) <= j) 
                            {
                                // last line
                                objPrim = new Line(fXPos + fWidthFactor, dEnd, 0f, 
                                                    fXPos + fWidthFactor * 2f, dEnd,
                                                    0f, 2f, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex]);
                                objPrim.setPointIndex(nPointIndex);
                                m_alPrimitive.add(objPrim);
                            }
                        }
                    }

                    // Category axis labels come from the first series only, and only when the
                    // category changes; stair labels are centred on the step.
                    if (i == 0 && !strCategory.equals(strLastCategory)) 
                    {
                        if (PrimDefine.STAIR_CHART == nChartType) 
                        {
                            TextLabel objLabel = new TextLabel(fXPos + fWidthFactor / 2f, m_fYBase - 1f, 0f, strCategory,
                                fRedFont, fGreenFont, fBlueFont);

                            
                            m_alTextLabels.add(objLabel);
                        } 
                        else 
                        {
                            TextLabel objLabel = new TextLabel(fXPos - 0.1f, m_fYBase - 1f, 0f, strCategory,
                                fRedFont, fGreenFont, fBlueFont);

                            m_alTextLabels.add(objLabel);
                        }
                    }

                    // Advance one step and remember the category for the next comparison.
                    fXPos += fWidthFactor;
                    strLastCategory = strCategory;
                }
                else if (PrimDefine.BAR_CHART == nChartType || PrimDefine.CUBE_CHART == nChartType) 
                {
                    // Bar and cube series use the same x walk as lines, and their height uses the
                    // same scaling without the plot base.
                    double dValue = setDataset.getData(j);
                    float fHeight = (float) (m_fHeightArea * dFactor * ((dValue - dLow) / dDiff));

                    double dWidth = fWidthFactor;
                    // The bar is 35% of the step wide. Its depth is 0.4 when 80% of the step is
                    // under 0.5, else 0.5, so a step of 3.1 gives width 1.085 and depth 0.5.
                    float fBarWidth = (float) (dWidth * 0.35);
                    float fBarDepth = (float) (dWidth * 0.8) < 0.5 ? 0.4f : 0.5f;

                    String strCategory = setDataset.getCategory(j);

                    // The bar starts one bar width right of the step start, and its labels sit
                    // above its top.
                    float fBarX = fXPos + fBarWidth;

                    //value label
                    int nPointIndex = createPointValueLabel(fBarX, m_fYBase + fHeight + 1f, getStringLabel(dValue),
                            fRedFont, fGreenFont, fBlueFont);

                    //category label
                    createPointValueLabel(fBarX, m_fYBase + fHeight + 2.5f, strCategory, 
                            fRedFont, fGreenFont, fBlueFont);

                    float fYStart = m_fYBase;
                    if (0 != _arLow[i]) 
                        fYStart += fZeroPos;

                    // Cube charts draw a fixed 0.4 by 0.8 block at the value height instead of a
                    // full bar; fBarWidth is then set to 0.4 so the category label lines up with
                    // it.
                    if (PrimDefine.CUBE_CHART == nChartType) 
                    {
                        float fCubeZ = _bImpose3D ? 0.4f : 0.005f;
                        Cube objCube = new Cube(0.4f, 0.8f, fCubeZ, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
                        m_alPrimitive.add(objCube);

                        objCube.setPos(fXPos + 0.4f, fYStart + fHeight - 0.4f, 0f);
                        objCube.setPointIndex(nPointIndex);
                        fBarWidth = 0.4f;
                    } 
                    else 
                    {
                        float fBarZ = !_bImpose3D ? 0.005f : fBarDepth;
                        Cube objCube = new Cube(fBarWidth, fHeight, fBarZ, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
                        m_alPrimitive.add(objCube);

                        objCube.setPos(fBarX, fYStart, 0f);
                        objCube.setPointIndex(nPointIndex);
                    }

                    if (i == 0 && !strCategory.equals(strLastCategory)) 
                    {
                        TextLabel objLabel = new TextLabel(fBarWidth + fXPos - 0.1f, m_fYBase - 1f, 0f, strCategory,
                                fRedFont, fGreenFont, fBlueFont);

                        m_alTextLabels.add(objLabel);
                    }

                    fXPos += fWidthFactor;
                    strLastCategory = strCategory;
                }
            }

            if (m_alPrimitive.get(i).getClass() == Cube.class)
            {
                Cube objCube = (Cube) m_alPrimitive.get(i);
                if (null != objCube) 
                {
                    objCube.setLegendStart(nTextIndex);
                    objCube.setLegendEnd(nTextIndexE);
                }
            }

            // In 2D, each line and stair series adds a flat, zero-height rect at the origin in the
            // series color, tied to point label 0.
            if ((PrimDefine.LINE_CHART == nChartType || PrimDefine.STAIR_CHART == nChartType) && !_bImpose3D) 
            {
                Primitive objLine = new RectPrim(0, 0, fWidthFactor, 
                                                 m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);

                objLine.setPos(0, 0, 0);
                ((RectPrim) objLine).setPointIndex(0);
                m_alPrimitive.add(objLine);
            }

            // Later series restart at m_fXBase - 0.15 and move 0.6 further back in depth.
            fXPos = m_fXBase - 0.15f;
            fZPos -= 0.6f;
        }
    }

    //=====================================================================
 
    protected void createChartXLabel(float _fX, float _fY, float _fR, 
                                     String _strW, float _fG, float _fB,
                                     float _fA)
    {
        TextLabel objTLabel;

        // With staggered labels, every second call drops its label by one unit. The toggle lives
        // in a field, so it carries over to later calls on the same maker.
        if (m_objAttr.isXaxisLabelStaggered()) 
        {
            if (m_bStaggered) _fY -= 1f;
            m_bStaggered = !m_bStaggered;
        }

        objTLabel = new TextLabel(_fX, _fY, _fR, _strW, _fG, _fB, _fA);
        m_alTextLabels.add(objTLabel);
    }

    //=====================================================================
    private void drawPieChart(boolean _bImpose3D, int _nDataSize, int _nSeriesCount, 
                              double[] _arDiff, int _nChartType)
    {
        // Legend placement: 0 is a top row from the left, 2 a column left of the view, and 3 a
        // column at the top right; any other value keeps the bottom-left row set just above.
        int nLegendPos = m_objAttr.getLegendPosition();

        float sInitX = -m_fWidthRatio + 0.6f;
        float sInitY = -m_fHeightRatio + 0.5f;

        // Width per legend character is 0.5, or 0.3 when the half width is over 16, or 0.6 when it
        // is under 10.
        float ftxt = 0.5f;

        if (m_fWidthRatio > 16)
            ftxt = 0.3f;
        if (m_fWidthRatio < 10)
            ftxt = 0.6f;

        if (nLegendPos == 0) 
        {
            sInitX = -m_fWidthRatio + 0.6f;
            sInitY = m_fHeightRatio - 0.5f;
        } 
        else if (nLegendPos == 2) 
        {
            sInitX = -m_fWidthRatio - 4.0f;
            sInitY = 3f;
        } 
        else if (nLegendPos == 3) 
        {
            sInitX = m_fWidthRatio - 5f;
            sInitY = m_fHeightRatio - 1f;
        }

        // Each series' total counts positive values only; zero and negative values get no slice.
        double[] arTotal = new double[_nSeriesCount];

        for (int i = 0; i < _nSeriesCount; i++) 
            arTotal[i] = 0.0;

        // Value i belongs to series i modulo the series count.
        for (int i = 0; i < _nDataSize; i++) 
        {
            int nIndex = i % _nSeriesCount;
            double dData = m_objDataSet.getData(i);
            if (0.0 < dData) 
                arTotal[nIndex] = arTotal[nIndex] + dData;
        }

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        // The color index runs across all slices of all series, so later pies continue the color
        // sequence.
        int nCIndex = 0;
        for (int i = 0; i < _nSeriesCount; i++) 
        {
            // Pies are spread evenly: with half width 20 and two series the centres are at x -10
            // and 10, and a single series sits at 0.
            float fSX = m_fWidthRatio / _nSeriesCount + m_fWidthRatio * 2f / _nSeriesCount * i - m_fWidthRatio;
            float fSY = 0f;

            // The radius is 5.5 for one or two pies and 4 for more; value labels sit 7 or 5.5 from
            // the centre.
            float fDivSize = 5.5f;
            if (_nSeriesCount < 3) 
                fDivSize = 5.5f;
            else 
                fDivSize = 4f;

            double dTotal = 0.0;

            float fLegendSize = 5.5f;
            if (_nSeriesCount < 3) fLegendSize = 7f;

            for (int j = i; j < m_objDataSet.getSize(); j += _nSeriesCount) 
            {
                // The start angle is in whole degrees of the running total, so values 30 and 70
                // give slices from 0 to 108 and from 108 to 360.
                double dAngle1 = Math.round(dTotal / arTotal[i] * 360.0);
                double dData = m_objDataSet.getData(j);

                // The legend lists categories taken from the first series only, each with a small
                // colored block before its name.
                if (i == 0 && m_objAttr.isLegend()) 
                {
                    //set cube
                    if (nLegendPos == 0 && m_fWidthRatio < sInitX + 2f) 
                    {
                        sInitX = -m_fWidthRatio + 0.6f;
                        sInitY = m_fHeightRatio - 1.6f;
                    }

                    String strCategory = m_objDataSet.getCategory(j);

                    Cube objCube = new Cube(0.4f, 1f, 0.05f, m_arR[nCIndex], m_arG[nCIndex], m_arB[nCIndex], 255);

                    objCube.setPos(sInitX, sInitY - 0.5f, 0f);
                    m_alPrimitive.add(objCube);

                    // Text width is the character count, less half a unit for each character
                    // StringLib.isKorean rejects, times the per-character width. 'Sales' gives 2.5
                    // times 0.5, so the name starts 2.05 right of its block.
                    float fSize = strCategory.length();
                    int nSize = TypeX.toInt(fSize);

                    for (int k = 0; k < nSize; k++) 
                    {
                        if (!StringLib.isKorean(strCategory.charAt(k))) // 한글이 아니면..
                            fSize -= .5f;
                    }

                    float fSize2 = fSize * ftxt;
                    float fSize3 = 0.8f + fSize2;
                    float fEnd = sInitX + fSize3;

                    TextLabel objLabel = new TextLabel(fEnd, sInitY, 0f, strCategory, 
                                                       fRedFont, fGreenFont, fBlueFont);
                                              

                    m_alTextLabels.add(objLabel);

                    // Row layouts move right past the name; column layouts move down 1.5 and back
                    // to the block's x.
                    if (nLegendPos < 2) 
                        sInitX = fEnd + (fSize2 + 0.7f);
                    else 
                    {
                        sInitY -= 1.5f;
                        sInitX = fEnd - fSize3;
                    }
                }

                // A value of zero or less still uses up a color, which keeps slice colors in step
                // with the legend blocks; the index wraps from 10 to 1.
                if (dData <= 0) 
                {
                    nCIndex++;
                    if (10 <= nCIndex) nCIndex = nCIndex % 10 + 1;

                } 
                else 
                {
                    dTotal += dData;
                    double dAngle2 = Math.round(dTotal / arTotal[i] * 360.0);

                    float fInter;
                    // 2D pies are almost flat; 3D pies are 0.5 thick.
                    if (!_bImpose3D) 
                        fInter = 0.005f;
                    else 
                        fInter = 0.5f;

                    Primitive objPie;
                    if (PrimDefine.PIE_CHART == _nChartType) 
                    {
                        objPie = new Pie(fDivSize, fInter, (int) dAngle1, (int) dAngle2,
                                             m_arR[nCIndex], m_arG[nCIndex], m_arB[nCIndex], 255);
                    } 
                    else 
                    {
                        // The donut's hole is half its radius.
                        objPie = new Donut(fDivSize, fDivSize / 2f, fInter, (int) dAngle1, (int) dAngle2, 
                                            m_arR[nCIndex], m_arG[nCIndex], m_arB[nCIndex], 255);
                    }

                    objPie.setPos(fSX, fSY, 0f);
                    m_alPrimitive.add(objPie);

                    double dAngle8 = dAngle2 - dAngle1;

                    // Slices under one degree get no value label.
                    if (1 <= dAngle8) 
                    {
                        String strCategory = m_objDataSet.getCategory(j); 

                        // The label goes at the slice's middle angle, converted to radians.
                        double dAngle3 = (dAngle1 + dAngle2) / 2.0 * Math.PI / 180.0;
                        double dAngle4 = fLegendSize;

                        float fSX2 = (float) (dAngle4 * Math.cos(dAngle3));
                            
                        float fSY2 = 0.0f;
 
                        // At exactly 180 degrees the y offset is set to 0 instead of being taken
                        // from sin.
                        if (dAngle3 != Math.PI) 
                            fSY2 = (float) (dAngle4 * Math.sin(dAngle3));

                        TextLabel objText = new TextLabel(fSX2 + fSX, fSY2, 0f, getStringLabel(dData), 
                                         fRedFont, fGreenFont, fBlueFont);
                                   

                        m_alTextLabels.add(objText);
                    }

                    nCIndex++;

                    if (10 <= nCIndex) nCIndex = nCIndex % 10 + 1;
                }
            }
        }
    }

    //=====================================================================
    protected void addXYGridLine(boolean _bImpose3D) {

        // Both axes use m_colorXAxis. 3D draws each axis as a 0.5 deep rect with alpha 200, and 2D
        // draws lines of width 1; both run from the plot base along the full plot width and
        // height.
        int nR = m_objAttr.m_colorXAxis.getRed();
        int nG = m_objAttr.m_colorXAxis.getGreen();
        int nB = m_objAttr.m_colorXAxis.getBlue();

        if (_bImpose3D) {
            RectPrim objRect = new RectPrim(0.5f, 0f, m_fWidthArea, 
                                            nR, nG, nB, 200);
                  
            objRect.setPos(m_fXBase, m_fYBase, 0f);
            m_alPrimitive.add(objRect);

            RectPrim objRect2 = new RectPrim(0.5f, m_fHeightArea, 0f, 
                                             nR, nG, nB, 200);
    
            objRect2.setPos(m_fXBase, m_fYBase, 0f);
            m_alPrimitive.add(objRect2);

        } else {
            Line objLine1 = new Line(m_fXBase, m_fYBase, 0f, 
                                     m_fXBase + m_fWidthArea, m_fYBase, 0f, 1f, nR, nG, nB);

            m_alPrimitive.add(objLine1);

            Line objLine2 = new Line(m_fXBase, m_fYBase, 0f, 
                                     m_fXBase, m_fYBase + m_fHeightArea, 0f, 1f, nR, nG, nB);

            m_alPrimitive.add(objLine2);
        }
    }

    //=====================================================================
    public void makeFixLabel() {
        TextLabel objLabel;
        float sX, sY;

        // set title
        m_objAttr.getTitlePosition();
        String strTitle = m_objAttr.getChartTitle();
        // When the factor is shown and positive, the title gets the localized text followed by the
        // factor in brackets.
        if (m_objAttr.m_bShowDivideFactor) {
            if (m_objAttr.m_nYaxisDivideFactor > 0) 
                strTitle += "  " + MessageDialog.s_objModelContext.getText(R.string.msg_chartmaker_1).toString() + "(" + m_objAttr.m_nYaxisDivideFactor + ")" ;
        }
     
        // A null or empty title adds no label.
        if (null != strTitle) 
        
            if (0 < strTitle.length()) 
            {
                float fRedTitle = m_objAttr.m_colorFontTitle.getfRed();
                float fGreenTitle = m_objAttr.m_colorFontTitle.getfGreen();
                float fBlueTitle = m_objAttr.m_colorFontTitle.getfBlue();

                // The title sits 1.4 below the top edge, at text size 22.
                float fS = m_fHeightRatio - 1.4f;
                objLabel = new TextLabel(-0.5f, fS, 0, strTitle, 
                                         fRedTitle, fGreenTitle, fBlueTitle);
		
                objLabel.setTextSize(22);
                m_alTextLabels.add(objLabel);
            }

        // 차트종류 확인
        int nChartType = m_alChartItem.get(1).getChartType();

        // Pie and donut charts have no axes, so their axis titles are skipped.
        if (PrimDefine.PIE_CHART == nChartType || PrimDefine.DONUT_CHART == nChartType) 
            return;

        // set X-axis title
        String strTitleX = m_objAttr.getXAxisTitle();
        if (null != strTitleX && 0 < strTitleX.length()) 
        {
            float fRedFontXT = m_objAttr.m_colorFontXAxisTitle.getfRed();
            float fGreenFontXT = m_objAttr.m_colorFontXAxisTitle.getfGreen();
            float fBlueFontXT = m_objAttr.m_colorFontXAxisTitle.getfBlue();

            // The x title goes right of centre near the bottom, and drops one more unit when x
            // labels are staggered so it clears the lower row.
            sX = m_fWidthRatio / 2f + 3f;
            sY = -m_fHeightRatio + 1.4f;

            if (m_objAttr.isXaxisLabelStaggered()) sY -= 1f;

            objLabel = new TextLabel(sX, sY, 0, strTitleX, 
                                     fRedFontXT, fGreenFontXT, fBlueFontXT);

            m_alTextLabels.add(objLabel);
        }

        // set Y-axis title
        String strTitleY = m_objAttr.getYAxisTitle();
        if (null != strTitleY && 0 < strTitleY.length()) 
        {
            float fRedFontYT = m_objAttr.m_colorFontYAxisTitle.getfRed();
            float fGreenFontYT = m_objAttr.m_colorFontYAxisTitle.getfGreen();
            float fBlueFontYT = m_objAttr.m_colorFontYAxisTitle.getfBlue();
    
            // The y title goes near the top left.
            sX = -m_fWidthRatio + 3f;
            sY = m_fHeightRatio - 2.5f;

            objLabel = new TextLabel(sX, sY, 0f, strTitleY, 
                                     fRedFontYT, fGreenFontYT, fBlueFontYT);

            m_alTextLabels.add(objLabel);
        }
    }
    //=====================================================================
 

    public void makeLegend() {

        float fXR =   m_objAttr.m_colorFontLegend.getfRed();
        float fXG =  m_objAttr.m_colorFontLegend.getfGreen();
        float fXB = m_objAttr.m_colorFontLegend.getfBlue();

        // Logs the legend font color on every call.
        Log.i("makeLegend", "fXR: " +  TypeX.toString(fXR) + ", fXG: " +  TypeX.toString(fXG) + ", fXB: " + TypeX.toString(fXB));

        if (m_objAttr.isLegend()) 
        {
            int nLegendPos = m_objAttr.getLegendPosition();
            // One entry per series, named after the series column. Pie charts return early because
            // drawPieChart lists categories instead, while donut charts get series entries here.
            int nSeriesCount = m_alChartItem.size() - 1;

            // 차트종류 확인
            int nChartType = m_alChartItem.get(1).getChartType();

            //파이일경우. legend가 Category 니깐
            if (PrimDefine.PIE_CHART == nChartType) 
                return;

            // Same placement rules as the pie legend, except that position 3 starts one unit
            // further right.
            float sInitX = -m_fWidthRatio + 0.6f;
            float sInitY = -m_fHeightRatio + 0.5f;

            float ftxt = 0.5f;

            if (m_fWidthRatio > 16) ftxt = 0.3f;

            if (m_fWidthRatio < 10) ftxt = 0.6f;

            if (nLegendPos == 0) 
            {
                sInitX = -m_fWidthRatio + 0.6f;
                sInitY = m_fHeightRatio - 0.5f;
            } 
            else if (nLegendPos == 2) 
            {
                sInitX = -m_fWidthRatio - 4.0f;
                sInitY = 3f;
            } 
            else if (nLegendPos == 3) 
            {
                sInitX = m_fWidthRatio - 4.0f;
                sInitY = m_fHeightRatio - 1f;
            }

            // set legend
            float fSize, fSize2, fSize3, fEnd;

            // Bubble charts have no category dataset, so they get no legend.
            if (m_objDataSet == null) return;

            int nCIndex = 0;

            for (int i = 0; i < nSeriesCount; i++) 
            {
                TextLabel objLabel;
                String strColumnName = m_objDataSet.getColumn(i);

                if (PrimDefine.PIE_CHART == nChartType) 
                {
                    strColumnName = m_objDataSet.getCategory(i);
                    if (i > 0 && strColumnName.equals(m_objDataSet.getCategory(i - 1))) continue;
                }

                if (nLegendPos == 0 && m_fWidthRatio < sInitX + 2f) 
                {
                    sInitX = -m_fWidthRatio + 0.6f;
                    sInitY = m_fHeightRatio - 1.6f;
                }

                // Colors cycle from 0 to 9 here, unlike the pie's wrap to 1.
                nCIndex = nCIndex % 10;
                // Each entry adds two blank point labels, which keeps the value and category label
                // pairs intact; the block's point index points at the first of them.
                int nPointIndex = createPointValueLabel(sInitX, sInitY - 1.0f, " ", 
                                                        fXR, fXG, fXB);

                createPointValueLabel(sInitX, sInitY - 2.5f, " ", 
                        fXR, fXG, fXB);

                Cube objCube = new Cube(0.4f, 1f, 0.05f, m_arR[nCIndex], m_arG[nCIndex], m_arB[nCIndex], 255);

                objCube.setPos(sInitX, sInitY - 0.5f, 0f);
                objCube.setPointIndex(nPointIndex);
                m_alPrimitive.add(objCube);

                // The name width follows the same rule as in the pie legend.
                fSize = strColumnName.length();
                int nSize = TypeX.toInt(fSize);

                for (int j = 0; j < nSize; j++) 
                    if (!StringLib.isKorean(strColumnName.charAt(j)))
                        fSize -= .5f;

                fSize2 = fSize * ftxt;
                fSize3 = 0.8f + fSize2;
                fEnd = sInitX + fSize3;

                objLabel = new TextLabel(fEnd, sInitY, 0f, strColumnName, 
                                         fXR, fXG, fXB);

                m_alTextLabels.add(objLabel);

                if (nLegendPos < 2) 
                    sInitX = fEnd + (fSize2 + 0.7f);
                else {
                    sInitX = fEnd - fSize3;
                    sInitY -= 1.5f;
                }

                nCIndex++;
            }
        }
    }
    //======================================================================

    protected void getMinMaxLabelEx(double[] _arMin, double[] _arMax, double[] _arDiff, float _fXPos,
                                    int[] _arLow, int[] _arHigh, double[] _arYFactor, double[] _arVLow) {

        // Reads entries 0 and 1 of every array, so at least two scales are needed.
        float fRedFont = m_objAttr.m_colorFontYAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontYAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontYAxis.getfBlue();

        int nR = m_objAttr.m_YaxisGridLineColor.getRed();
        int nG = m_objAttr.m_YaxisGridLineColor.getGreen();
        int nB = m_objAttr.m_YaxisGridLineColor.getBlue();

        double dMax, dMin;
        double dmin1;
        double dfactor1;
        double dValue1;

        // smaller of the two low values
        if (_arVLow[0] <= _arVLow[1]) 
            dmin1 = _arVLow[0];
        else 
            dmin1 = _arVLow[1];

        boolean bZero = false;

        // When both series have the same range, one set of eight labels is drawn. The labels start
        // at the lower of the two lows, or at dMin when that low is 0, and are placed with series
        // 0's span.
        if (_arLow[0] == _arLow[1] && _arHigh[0] == _arHigh[1]) 
        {
            //max min
            dMin = _arMin[0] < _arMin[1] ? _arMin[1] : _arMin[0];
            dMax = _arMax[0] < _arMax[1] ? _arMax[1] : _arMax[0];

            if (0 == dmin1) 
                dmin1 = 0;

            ArrayList<Double> alVal = MathHelper.getLabels(0 != dmin1 ? dmin1 : dMin, dMax, 8, true);
            TextLabel objLabel;
            Line objLine;

            for (int i = 0; i < alVal.size(); i++) 
            {
                //value
                double dValue = alVal.get(i).doubleValue();
                // Label height is (value - low) / span of series 0 times the plot height.
                float fStart = (float) ((dValue - dmin1) / _arDiff[0] * m_fHeightArea) + m_fYBase;

                //TextLabel Msg
                objLabel = new TextLabel(_fXPos, fStart, 0f, getStringLabel(dValue), 
                                         fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);

                objLine = new Line(m_fXBase, fStart, 0f, 
                                   m_fXBase + m_fWidthArea, fStart, 0f, 1f, nR, nG, nB);

                m_alPrimitive.add(objLine);
            }
        } 
        else if (_arLow[0] < _arLow[1]) 
        {
            // Stacked ranges, such as series 1 at 0 to 50 and series 2 at 50 to 100, give each
            // series five labels inside its own band.
            if (_arHigh[0] <= _arLow[1]) {
                //left side
                if (0 != _arVLow[0]) 
                {
                    dfactor1 = _arVLow[0];
                    bZero = false;
                } 
                else 
                {
                    bZero = true;
                    dfactor1 = 0f;
                }

                //labels
                ArrayList<Double> alVal = MathHelper.getLabels(_arMin[0], _arMax[0], 5, bZero);

                TextLabel objLabel;
                Line objLine;

                for (int i = 0; i < alVal.size(); i++) 
                {
                    //value
                    double dValue = alVal.get(i).doubleValue();

                    dValue1 = dValue - dfactor1;

                    // Band height is the series' share of the plot; with share 0.5 and height 12,
                    // a label at the series max lands 6 above the base.
                    double dDiff2 = m_fHeightArea * _arYFactor[0];
                    float fStart = (float) (dValue1 / _arDiff[0] * dDiff2) + m_fYBase;

                    //TextLabel Msg
                    objLabel = new TextLabel(_fXPos, fStart, 0f, getStringLabel(dValue),
                                             fRedFont, fGreenFont, fBlueFont);

                    m_alTextLabels.add(objLabel);

                    objLine = new Line(m_fXBase, fStart, 0f,
                                       m_fXBase + m_fWidthArea, fStart, 0f, 1f, nR, nG, nB);

                    m_alPrimitive.add(objLine);
                }

                //right side
                if (0 != _arVLow[1]) 
                {
                    dfactor1 = _arVLow[1];
                    bZero = false;
                } 
                else 
                {
                    dfactor1 = 0f;
                    bZero = true;
                }

                //labels
                ArrayList<Double> alVal2 = MathHelper.getLabels(_arMin[1], _arMax[1], 5, bZero);

                float fZeroPos1 = 0f;
                // The second band starts at its range low, so 50 percent of height 12 puts it 6
                // above the base.
                if (0 < _arLow[1]) 
                    fZeroPos1 = (float) (m_fHeightArea * _arLow[1] * 0.01);

                for (int i = 0; i < alVal2.size(); i++) 
                {
                    //value
                    double dValue = alVal2.get(i).doubleValue();

                    dValue1 = dValue - dfactor1;

                    double dDiff2 = m_fHeightArea * _arYFactor[1];
                    float fStart = (float) (dValue1 / _arDiff[1] * dDiff2) + m_fYBase + fZeroPos1;

                    //TextLabel Msg
                    objLabel = new TextLabel(_fXPos, fStart, 0f,
                                             getStringLabel(dValue), fRedFont, fGreenFont, fBlueFont);

                    m_alTextLabels.add(objLabel);

                    objLine = new Line(m_fXBase, fStart, 0f,
                                       m_fXBase + m_fWidthArea, fStart, 0f, 1f, nR, nG, nB);

                    m_alPrimitive.add(objLine);
                }
            } 
            else 
            {
                MathHelper.getLabels(_arMin[1], _arMax[1], 8, true);
            }
        }
    }

    //=====================================================================

    protected void getMinMaxLabel(double _dMin, double _dMax, double _dDiff, float _fXPos, double _dERLow) {

        float fRedFont = m_objAttr.m_colorFontYAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontYAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontYAxis.getfBlue();

        int nR = m_objAttr.m_YaxisGridLineColor.getRed();
        int nG = m_objAttr.m_YaxisGridLineColor.getGreen();
        int nB = m_objAttr.m_YaxisGridLineColor.getBlue();

        //labels
        boolean bZero = false;
        // A low of 0 asks getLabels to include zero; otherwise labels are placed relative to the
        // low.
        if (0 != _dERLow)
        {
            bZero = false;
        } 
        else 
        {
            bZero = true;
            _dERLow = 0;
        }

        // Small maxima get fewer ticks: a max of 4 asks for 5 labels, and a max of 7 or more asks
        // for 8.
        int nValue = (int) _dMax;
        int nHBarCount = 8;
        if (nValue < 7) nHBarCount = nValue + 1;

        ArrayList<Double> alVal = MathHelper.getLabels(_dMin, _dMax, nHBarCount, bZero);

        TextLabel objLabel;
        Line objLine;

        if (!alVal.contains(0f)) 
        {
            // A '0' is placed on the base when the data stay above zero and the axis starts at
            // zero.
            if (0 < _dMin && 0 == _dERLow)
            {
                objLabel = new TextLabel(_fXPos, m_fYBase, 0f, "0", 
                                         fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }
        }

        float fPos;

        for (int i = 0; i < alVal.size(); i++) 
        {
            //value
            double dValue = alVal.get(i).doubleValue();

            // A tick with the same whole part as the max is skipped unless it equals the max. For
            // max 47.3, a tick at 47 is dropped and the max label added below stands in its place.
            if (nValue != (int) dValue || dValue == _dMax)
            {
                // Position is (value - low) / span times the plot height, plus the base; value 50,
                // low 0, span 100, height 12 and base -6 give 0.
                double dDiff2 = (dValue - _dERLow) / _dDiff;
                fPos = (float) (dDiff2 * m_fHeightArea) + m_fYBase;

                //TextLabel Msg
                objLabel = new TextLabel(_fXPos, fPos, 0f, getStringLabel(dValue),
                                         fRedFont, fGreenFont, fBlueFont);
				
                m_alTextLabels.add(objLabel);

                objLine = new Line(m_fXBase, fPos, 0f, 
                                   m_fXBase + m_fWidthArea, fPos, 0f, 1f, nR, nG, nB);

                m_alPrimitive.add(objLine);
            }
        }

        // The max always gets a label, but it gets no grid line when it is not one of the ticks.
        if (!alVal.contains(_dMax)) 
        {
            double dDiff2 = (_dMax - _dERLow) / _dDiff;
            fPos = (float) (dDiff2 * m_fHeightArea) + m_fYBase;

            //TextLabel Msg
            objLabel = new TextLabel(_fXPos, fPos, 0f, getStringLabel(_dMax),
                                     fRedFont, fGreenFont, fBlueFont);

            m_alTextLabels.add(objLabel);
        }
    }

    //======================================================================

    private String getStringLabel(double _d) {

        double dValue1 = _d;

        // A positive divide factor scales values down first, so 25000 with factor 1000 gives 25.
        if (0.0 < m_objAttr.m_nYaxisDivideFactor) 
            dValue1 = (dValue1 / (double) m_objAttr.m_nYaxisDivideFactor);

        int nYAxisDecimal = m_objAttr.m_nYAxisDecimal;

        // Whole and fractional parts are split at the first '.' in the text TypeX.toString
        // returns.
        String strValue1 = TypeX.toString(dValue1);
        int nIndex1 = strValue1.indexOf('.');

        String strRetMsg;

        if (-1 < nIndex1) 
        {
            String strRealValue2 = strValue1.substring(nIndex1 + 1);
            strValue1 = strValue1.substring(0, nIndex1);

            // Scale style 2 passes only the whole part through StringLib.insertComma.
            if (2 == m_objAttr.m_nYaxisScaleStyle) 
                strValue1 = StringLib.insertComma(strValue1);

            // 소숫점이하 표시 자릿수
            if (0 < nYAxisDecimal && nYAxisDecimal <= strRealValue2.length()) 
                strRealValue2 = strRealValue2.substring(0, nYAxisDecimal);

            // The fraction is cut to the set number of digits when it has at least that many, and
            // kept whole when it is shorter; 0 digits drops it. Text 1234.5678 with 2 digits gives
            // 1234.56.
            if (nYAxisDecimal == 0) 
                strRetMsg = strValue1;
            else 
                strRetMsg = strValue1 + "." + strRealValue2;
        } 
        else 
        {
            if (2 == m_objAttr.m_nYaxisScaleStyle) 
                strValue1 = StringLib.insertComma(strValue1);

            strRetMsg = strValue1;
        }

        // Style 1 puts a backslash in front, and style 3 appends '%', so 1234.56 becomes 1234.56%.
        if (1 == m_objAttr.m_nYaxisScaleStyle)
            strRetMsg = "\\" + strRetMsg;
        
        else if (3 == m_objAttr.m_nYaxisScaleStyle) 
            strRetMsg = strRetMsg + "%";

        return strRetMsg;
    }

    //=====================================================================

    protected int createPointValueLabel(float _fX, float _fY, 
                                        double _dValue, float _fR, float _fG, float _fB) {

        // The numeric form formats the value the same way as the axis labels.
        String strR = getStringLabel(_dValue);
        return createPointValueLabel(_fX, _fY, strR, _fR, _fG, _fB);
    }

    protected int createPointValueLabel(float _fX, float _fY, String _strR, 
                                        float _fR, float _fG, float _fB) {
        TextLabel objLabel;

        // Returns the new label's position in m_alPointLabels, which callers store as the shape's
        // point index. The label added right after it, usually the category, sits at that position
        // plus one.
        objLabel = new TextLabel(_fX, _fY, 0f, _strR, _fR, _fG, _fB);
        m_alPointLabels.add(objLabel);

        return m_alPointLabels.size() - 1;
    }

    //======================================================================

    public ArrayList<Primitive> makeBarPrimitive(boolean _bImpose3D) {

        // Without a category dataset the current list is returned unchanged.
        if (null == m_objDataSet) return m_alPrimitive;

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        double dMax, dMin;
        dMin = 9999999999.0;
        dMax = -999999999.0;

        // One scale covers every value of every series.
        for (int i = 0; i < nDataSize; i++) 
        {
            double dValue = m_objDataSet.getData(i);
            if (dValue < dMin) dMin = dValue;

            if (dMax < dValue) dMax = dValue;
        }

        // Negative values get their own band below a zero line. Min -20 and max 60 give span 80,
        // so with plot height 12 the positive part is 9 high and the negative part 3.
        double dPlus = 0f;
        if (dMin < 0f) dPlus = -dMin;

        double dDiff = dMax;
        if (dMin < 0f) dDiff = dMax - dMin;

        // heights of the positive and the negative part
        double dStart, dEnd;
        dStart = (dMax / dDiff) * m_fHeightArea;
        dEnd = m_fHeightArea * (dPlus / dDiff);

        Cube objCube = null;

        //x, y 축 선
        addXYGridLine(_bImpose3D);

        CategoryDataSet setDataset = m_objDataSet;
        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        float fXPos = m_fXBase - 3f;
        float fZPos = 0f;

        // Each bar is one width wide, bars within a row start 2 widths apart, and each row starts
        // 3 widths after the previous bar. Six values in two series give 3 rows and 16 widths, so
        // with plot width 31 each bar is about 1.94.
        float fDiv = nDataSize * 2 + nDataSize / nSeriesCount + 1;
        float fWidth = m_fWidthArea / fDiv;
        float fWidth3 = fWidth * 3f;

        // Starting one width left means the first row's 3-width step puts the first bar 2 widths
        // into the plot.
        float fBase = m_fXBase - fWidth;

        getMinMaxLabel(dMin, dMax, dDiff, fXPos, getRealCalcLowValue(1, dMin));

        // Depth is 0.25 for bars narrower than 0.5 and 0.5 otherwise; 2D bars are almost flat.
        float fZSize = fWidth;

        if (fZSize < 0.5) fZSize = 0.25f;
        else fZSize = 0.5f;

        if (!_bImpose3D) fZSize = 0.005f;

        float fBGapY2;
        float fBStart = 0f;
        float fBEnd = 0f;

        // With negatives present, the zero line sits fBEnd above the base.
        if (dMin < 0f) 
        {
            fBEnd = (float) dEnd;
        }

        String strCategory;
        String strLastCategory = "";

        for (int i = 0; i < nDataSize; i++) 
        {
            // The series position picks the color and the gap before the bar.
            int nIndex = i % nSeriesCount;

            if (0 < nIndex) 
                fBase += fWidth * 2f;
            else 
                fBase += fWidth3;

            strCategory = setDataset.getCategory(i);

            double dValue = setDataset.getData(i);

            float fDivValue = fBase;
            // In the example above, -10 gives 10/20 × 3 = 1.5 hanging down from the zero line at
            // 3, and 30 gives 30/60 × 9 = 4.5 rising from it.
            if (dValue < 0.0) 
                fBStart = (float) (-dValue / dPlus * dEnd);
            else 
                fBStart = (float) (dValue / dMax * dStart);

            objCube = new Cube(fWidth, fBStart, fZSize, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
            m_alPrimitive.add(objCube);

            if (dValue < 0.0) 
                objCube.setPos(fBase, m_fYBase + (fBEnd - fBStart), fZPos);
            else 
                objCube.setPos(fBase, m_fYBase + fBEnd, fZPos);

            // value label
            if (dValue < 0.0) fBGapY2 = m_fYBase + fBEnd - fBStart;
            else fBGapY2 = m_fYBase + fBEnd + fBStart;

            // The value label goes one unit past the bar's free end, and the category label 1.5
            // above that.
            int nPointIndex = createPointValueLabel(fBase, fBGapY2 + 1f, dValue, 
                                                    fRedFont, fGreenFont, fBlueFont);

            createPointValueLabel(fBase, fBGapY2 + 2.5f, strCategory, 
                    fRedFont, fGreenFont, fBlueFont);

            objCube.setPointIndex(nPointIndex);

            // category label
            if (!strCategory.equals(strLastCategory) && nIndex == 0) 
            {
                // The category axis label is added once per row, from the row's first bar.
                fDivValue -= 0.1f;

                TextLabel objLabel = new TextLabel(fDivValue, m_fYBase - 1f, 0f, strCategory, 
                        fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }

            strLastCategory = strCategory;
        }

        return m_alPrimitive;
    }

    //======================================================================

    public ArrayList<Primitive> makeXYZHighlow(final boolean _bImpose3D) {

        if (null == m_objDataSet) return m_alPrimitive;

        int nSeriesCount = m_alChartItem.size() - 4;              // 그룹의 갯수로 사용(Category, Open, High.Low,Close)
        int nDataSize = m_objDataSet.getSize();

        double dMax, dMin;
        dMax = -999999999.0;
        dMin = 9999999999.0;

        // One scale covers every value of every record, as in makeBarPrimitive.
        for (int i = 0; i < nDataSize; i++) 
        {
            double d = m_objDataSet.getData(i);
            if (d < dMin) dMin = d;

            if (dMax < d) dMax = d;
        }

        // Number of four-value records.
        int nCardinality = nDataSize / 4;

        double dPlus = 0f;
        if (dMin < 0f) dPlus = -dMin;

        double dDiff = dMax;
        if (dMin < 0f) dDiff = dMax - dMin;

        // heights of the positive and the negative part
        double dStart, dEnd;
        dStart = (dMax / dDiff) * m_fHeightArea;
        dEnd = (dPlus / dDiff) * m_fHeightArea;

        Cube objCube = null;

        //x, y 축 선
        addXYGridLine(_bImpose3D);

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        float fXPos = m_fXBase - 3.0f;
        float fZPos = 0f;

        // Bar slots are laid out as in makeBarPrimitive, counted in records.
        float fDiv = nCardinality * 2 + nCardinality / nSeriesCount + 1;
        float fWidth = m_fWidthArea / fDiv;      // 막대의 폭
        float fWidth3 = fWidth * 3.0f;             // 막대 폭의 간격

        float fBase = m_fXBase - fWidth;   			// 막대그래프가 그려질 기준 위치

        getMinMaxLabel(dMin, dMax, dDiff, fXPos, getRealCalcLowValue(1, dMin));

        float fZSize = fWidth;

        if (fZSize < 0.5) fZSize = 0.25f;
        else fZSize = 0.5f;

        if (!_bImpose3D) fZSize = 0.005f;

        float fBGapY2;
        float fBStart = 0f;
        float fBEnd = 0f;

        if (dMin < 0f) 
        {
            fBEnd = (float) dEnd;
        }

        String strCategory;
        String strLastCategory = "";

        // each record takes four values
        for (int i = 0; i < nDataSize; i += 4) 
        {
            int nIndex = i % nSeriesCount;

            if (0 < nIndex) 
                fBase += fWidth * 2f;
            else 
                fBase += fWidth3;

            // 현재 분류에 대한 이름을 구한다.
            strCategory = m_objDataSet.getCategory(i);

            // Only the first two values of each record are drawn, as a box from the first value to
            // the second, scaled like a bar. With max 100, height 12 and no negatives, 40 and 70
            // give a box 3.6 high starting 4.8 above the base.
            double dOpen = m_objDataSet.getData(i);

            double dClose = m_objDataSet.getData(i + 1);

            float fDivValue = fBase;
            
            if (dOpen < 0.0) 
                fBStart = (float) (-dOpen / dPlus * dEnd);
            else 
                fBStart = (float) (dClose / dMax * dStart) -
                          (float) (dOpen / dMax * dStart);
            

            objCube = new Cube(fWidth, fBStart, fZSize, m_arR[nIndex], m_arG[nIndex], m_arB[nIndex], 255);
            m_alPrimitive.add(objCube);

            if (dOpen < 0.0) 
                objCube.setPos(fBase, m_fYBase + (fBEnd - fBStart), fZPos);
            else 
                objCube.setPos(fBase, m_fYBase + (float) (dOpen / dMax * dStart), fZPos);

            // value label
            if (dOpen < 0.0) 
                fBGapY2 = m_fYBase + (float) (dOpen / dMax * dStart) - fBStart;
            else 
                fBGapY2 = m_fYBase + (float) (dOpen / dMax * dStart / 2.0) + fBStart;
            

            // The first value's label gets the point index, and the second value's label follows
            // it in the list.
            int nPointIndex = createPointValueLabel(fBase, fBGapY2 + 1f, dOpen, 
                                                    fRedFont, fGreenFont, fBlueFont);

            createPointValueLabel(fBase, fBGapY2 + 2.5f, dClose, 
                    fRedFont, fGreenFont, fBlueFont);

            objCube.setPointIndex(nPointIndex);

            // category label
            if (!strCategory.equals(strLastCategory) && nIndex == 0) 
            {
                fDivValue -= 0.1f;

                TextLabel objLabel = new TextLabel(fDivValue, m_fYBase - 1f, 0f, strCategory,
                    fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }

            strLastCategory = strCategory;
        }

        return m_alPrimitive;
    }

    //======================================================================
    
 

    public void makeMultiRangeDataSet() 
    {
        // Rescales each row in place to percent of its own sum, so values 1 and 3 become 25 and
        // 75. A row that sums to zero gives NaN or infinite values, as double division does.
        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        for (int i = 0; i < nDataSize; i += nSeriesCount) 
        {
            double dValueAll = 0;
            for (int j = 0; j < nSeriesCount; j++)
                dValueAll += m_objDataSet.getData(i + j);

            for (int j = 0; j < nSeriesCount; j++) 
            {
                double dValue = (m_objDataSet.getData(i + j) / dValueAll) * 100;
                m_objDataSet.setData(i + j, dValue);
            }
        }
    }

    //======================================================================

    public ArrayList<Primitive> makeMultiBarPrimitive(final boolean _bImpose3D) {

        if (null == m_objDataSet) return m_alPrimitive;

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();
        // Number of rows, one stacked bar each.
        int nCardinality = nDataSize / nSeriesCount;

        double dMax, dMin;
        dMax = -999999999.0;
        dMin = 9999999999.0;

        double dDiff, dLastValue, dCurrent;
        dDiff = 0f;
        dLastValue = 0f;

        // Min and max are taken over running sums within each row, so the scale fits the stack
        // tops; a row of 2 and 3 reaches 5.
        for (int i = 0; i < nDataSize; i++) 
        {
            dCurrent = m_objDataSet.getData(i);
            if (i % nSeriesCount > 0) 
                dLastValue = dCurrent + dLastValue;
            else 
                dLastValue = dCurrent;

            if (dLastValue < dMin) dMin = dLastValue;
            if (dMax < dLastValue) dMax = dLastValue;
        }

        dDiff = dMax;
        if (dMin < 0f) dDiff = dMax - dMin;

        float fSideSum = 0f;

        //x, y 축 선
        addXYGridLine(_bImpose3D);

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        float fXPos = m_fXBase - 3f;

        // Each row gets three widths of the plot and a bar one width wide; three rows over width
        // 31 make bars about 3.44 wide.
        float fWidth = m_fWidthArea / nCardinality / 3f;
        float fWidth3 = fWidth * 3f;

        // Starting two widths left means the first bar begins one width into the plot.
        float fBase = m_fXBase - fWidth - fWidth;

        getMinMaxLabel(dMin, dMax, dDiff, fXPos, getRealCalcLowValue(1, dMin));

        float fZSize = fWidth;

        if (fZSize < 0.5) 
            fZSize = 0.25f;
        else 
            fZSize = 0.5f;
        
        if (!_bImpose3D) fZSize = 0.005f;

        String strCategory;
        String strLastCategory = "";

        for (int i = 0; i < nDataSize; i++) 
        {
            int nIndex = i % nSeriesCount;
            // A new row moves right three widths and restarts the stack at the base.
            if (0 >= nIndex) 
            {
                fBase += fWidth3;
                fSideSum = 0f;
            }

            strCategory = m_objDataSet.getCategory(i);
            double dValue = m_objDataSet.getData(i);

            // Each segment's height is its share of the span, and fSideSum stacks it on the
            // segments below.
            float fHeight = (float) ((dValue / dDiff) * m_fHeightArea);

            Cube objCube = new Cube(fWidth, fHeight, fZSize, m_arR[nIndex], m_arG[nIndex],
                                    m_arB[nIndex], 255);
            m_alPrimitive.add(objCube);

            objCube.setPos(fBase, m_fYBase + fSideSum, 0f);

            float fY = m_fYBase + fHeight + fSideSum + 1f;
            int nPointIndex = createPointValueLabel(fBase, fY, dValue, 
                                                    fRedFont, fGreenFont, fBlueFont);

            createPointValueLabel(fBase, fY + 1.5f, strCategory,
                    fRedFont, fGreenFont, fBlueFont);

            objCube.setPointIndex(nPointIndex);

            // category label
            if (!strCategory.equals(strLastCategory) && nIndex == 0) 
            {
                fXPos = fBase - 0.1f;
                TextLabel objLabel = new TextLabel(fXPos, m_fYBase - 1f, 0f, strCategory, 
                                                    fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }

            strLastCategory = strCategory;
            fSideSum += fHeight;
        }

        return m_alPrimitive;
    }

    //=====================================================================

    public ArrayList<Primitive> makeXYZPrimitive(final boolean _bImpose3D) {

        if (null == m_objXYZDataSet) return m_alPrimitive;

        int nDataSize = m_objXYZDataSet.getSize();
        double dDiff;
        double dMaxY, dMinY;
        double dMaxZ;

        dMaxY = -999999999.0;
        dMinY = 9999999999.0;

        dMaxZ = -999999999.0;

        // The Y range sets the axis; the largest Z sets bubble size.
        for (int i = 0; i < nDataSize; i++) 
        {
            //Get Y
            double d = m_objXYZDataSet.getY(i);
            if (d < dMinY) dMinY = d;                            
            if (dMaxY < d) dMaxY = d;

            //Get Z
            d = m_objXYZDataSet.getZ(i);
            if (dMaxZ < d) dMaxZ = d;
        }

        dDiff = dMaxY;
        if (dMinY < 0f) dDiff = dMaxY - dMinY;

        //x, y 축 선
        addXYGridLine(_bImpose3D);

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        // One slot per point, with the first point one slot right of the axis.
        float fSize = m_fWidthArea / nDataSize;
        float fX = m_fXBase + fSize;

        float fLabelStartX = m_fXBase - 1.5f;

        // Y labels are placed from a low of 0.
        getMinMaxLabel(dMinY, dMaxY, dDiff, fLabelStartX, 0);

        String strCategory;
        String strLastCategory = "";

        float fXSize = fSize * 0.7f;
        Sphere objSphere;

        for (int i = 0; i < nDataSize; i++) 
        {
            //get Z
            double dValue = m_objXYZDataSet.getZ(i);

            // sphere size from Z
            float fRadius = (float) (dValue / dMaxZ * fXSize);

            // The radius is Z as a share of the largest Z, times 70% of a slot, so slot 3.1 and
            // half the largest Z give about 1.09. Colors cycle over the full palette length.
            objSphere = new Sphere(fRadius, 20f, m_arR[i % m_nColorSize], m_arG[i % m_nColorSize],
                                   m_arB[i % m_nColorSize], 255);
                                
            double dY = m_objXYZDataSet.getY(i);
            // Y is scaled by the plot height, like the axis labels.
            float fY1 = (float) ((dY / dDiff) * m_fHeightArea);
            objSphere.setPos(fX, m_fYBase + fY1, 0f);
            m_alPrimitive.add(objSphere);

            //카테고리 세팅
            strCategory = m_objXYZDataSet.getCategory(i);
            // A category label is added when the category changes; null categories add none.
            if (strCategory != null && (!strCategory.equals(strLastCategory))) 
            {
                TextLabel objLabel = new TextLabel(fX - 0.1f, m_fYBase - 1f, 0f, strCategory, 
                                                    fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }

            //Z 라벨설정
            int nPointIndex = createPointValueLabel(fX, 1f + (m_fYBase + fY1), dValue, 
                                                     fRedFont, fGreenFont, fBlueFont);

            //Y 라벨설정
            createPointValueLabel(fX, fY1 + m_fYBase + 2.5f, dY, 
                        fRedFont, fGreenFont, fBlueFont);

            // The point index links the sphere to its Z label, and its Y label follows in the
            // list.
            objSphere.setPointIndex(nPointIndex);
            fX += fSize;
            strLastCategory = strCategory;
        }

        return m_alPrimitive;

    }

    //=====================================================================

    public ArrayList<Primitive> makeScatterPrimitive(final boolean _bImpose3D) {

        if (null == m_objDataSet) return m_alPrimitive;

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        double dDiffX, dDiffY, dValue;
        double dMaxX, dMinX;
        double dMaxY, dMinY;

        //set range
        dMaxX = -999999999.0;
        dMinX = 9999999999.0;
        dMaxY = -999999999.0;
        dMinY = 9999999999.0;

        // The first value of each row is X and the rest are Y values, which all share one Y scale.
        for (int i = 0; i < nDataSize; i++) 
        {
            //Get X, Y
            double d = m_objDataSet.getData(i);
            if (i % nSeriesCount == 0) 
            {
                if (d < dMinX) dMinX = d;                            
                if (dMaxX < d) dMaxX = d;
            } 
            else 
            {
                if (d < dMinY) dMinY = d;
                if (dMaxY < d) dMaxY = d;
            }
        }

        dDiffY = dMaxY;
        if (dMinY < 0f) dDiffY = dMaxY - dMinY;

        dDiffX = dMaxX;
        if (dMinX < 0f) dDiffX = dMaxX - dMinX;

        //x, y 축 선
        addXYGridLine(_bImpose3D);
 
        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        getMinMaxLabel(dMinY, dMaxY, dDiffY, m_fXBase - 1.5f, 0);

        int nPointIndex;
        double dValueY;
		
        ArrayList<Double> alX = new ArrayList<Double>();
        // X position is the value over the X span times the plot width, from the axis; X 5 with
        // span 10 and width 31 lands 15.5 right of it.
        for (int i = 0; i < m_objDataSet.getSize(); i += nSeriesCount) 
        {
            dValue = m_objDataSet.getData(i);
            float fX = (float) ((dValue / dDiffX) * m_fWidthArea) + m_fXBase;

            for (int j = 1; j < nSeriesCount; j++) 
            {
                dValueY = m_objDataSet.getData(i + j);
                float fY = m_fYBase + (float) (m_fHeightArea * (dValueY / dDiffY));
                Primitive objPrime = null;

                // Y columns 1 and 2 are drawn as spheres and cubes, colored by column; further
                // columns get no shape and no labels.
                if (1 == j) 
                {
                    objPrime = new Sphere(0.5f, 20, m_arR[j], m_arG[j], m_arB[j], 255);
                } 
                else if (2 == j) 
                {
                    objPrime = new Cube(0.3f, 0.6f, 0.3f, 
                                        m_arR[j], m_arG[j], m_arB[j], 255);

                }

                if (null != objPrime) 
                {
                    nPointIndex = createPointValueLabel(fX, fY + 1f, dValueY, 
                                                        fRedFont, fGreenFont, fBlueFont);

                    createPointValueLabel(fX, fY + 2.5f, dValue,
                                        fRedFont, fGreenFont, fBlueFont);

                    objPrime.setPos(fX, fY, 0f);
                    m_alPrimitive.add(objPrime);
                    objPrime.setPointIndex(nPointIndex);
                }
            }

            // Distinct X values are collected for the axis labels.
            if (false == alX.contains(dValue)) alX.add(dValue);
        }

        // Sorting makes the axis labels run left to right, and equal texts next to each other are
        // written once.
        Collections.sort(alX);

        String strCategory, strLastCategory;
        TextLabel objLabel;

        strLastCategory = "";

        for (int i = 0; i < alX.size(); i++) 
        {
            dValueY = alX.get(i);
            float fX = (float) ((dValueY / dDiffX) * m_fWidthArea) + m_fXBase;
            strCategory = TypeX.toString(dValueY);

            if (!strCategory.equals(strLastCategory)) 
            {
                objLabel = new TextLabel(fX - 0.1f, m_fYBase - 1f, 0f, strCategory,
                                         fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
                strLastCategory = strCategory;
            }
        }

        return m_alPrimitive;
    }

//=====================================================================

    public ArrayList<Primitive> makeHorzBarPrimitive(final boolean _bImpose3D) 
    {
        if (null == m_objDataSet) return m_alPrimitive;

        int nSeriesCount = m_alChartItem.size() - 1;
        int nDataSize = m_objDataSet.getSize();

        double dMax, dMin, dDiff, dPlus;

        dMax = -999999999.0;
        dMin = 9999999999.0;

        for (int i = 0; i < nDataSize; i++) 
        {
            double d = m_objDataSet.getData(i);
            if (d < dMin) dMin = d;                            
            if (dMax < d) dMax = d;
        }

        dDiff = dMax;
        dPlus = 0f;
        if (dMin < 0f) 
        {
            dDiff = dMax - dMin;
            dPlus = -dMin;
        }

        double dStart, dEnd;
        double dData = dMax / dDiff;
        dStart = m_fWidthArea * dData;

        dData = (dPlus / dDiff);
        dEnd = m_fWidthArea * dData;
 
        HorzCube objRect = null;
 
        //x, y 축 선
        addXYGridLine(_bImpose3D);

        float fRedFont = m_objAttr.m_colorFontXAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontXAxis.getfGreen();
 
        float fBlueFont = m_objAttr.m_colorFontXAxis.getfBlue();

        float fSX = m_fXBase - 3f;
        float fSY = m_fYBase - 1f;
        float fZPos = 0f;

        // Slots are laid out as in makeBarPrimitive, running upward along the plot height.
        float fDiv = nDataSize * 2 + nDataSize / nSeriesCount + 1;
        float fHeight = m_fHeightArea / fDiv;
        float fHeight3 = fHeight * 3f;

        float fBase = m_fYBase - fHeight;
        // Value labels go along the bottom, one unit below the plot.
        getHorzMinMaxLabel(dMin, dMax, dDiff, fSY);

        float fZSize = fHeight;

        if (fZSize < 0.5) 
            fZSize = 0.25f;
        else 
            fZSize = 0.5f;
        
        if (!_bImpose3D) fZSize = 0.005f;

        float fBStart = 0f;
        float fBEnd = 0f;

        if (dMin < 0f) 
        {
            fBEnd = (float) dEnd;
        }

        String strCategory;
        String strLastCategory = "";

        for (int i = 0; i < nDataSize; i++) 
        {
            int nIndex = i % nSeriesCount;
            dData = m_objDataSet.getData(i);
            if (0 < nIndex) 
                fBase += fHeight * 2f;
            else 
                fBase += fHeight3;

            if (dData < 0.0) 
                fBStart = (float) (-dData / dPlus * dEnd);
            else 
                fBStart = (float) (dData / dMax * dStart);
 
            // HorzCube gets length, thickness and depth; negative bars end at the zero line.
            objRect = new HorzCube(fBStart, fHeight, fZSize, m_arR[nIndex], m_arG[nIndex], 
                                    m_arB[nIndex], 255);
                                                       
            m_alPrimitive.add(objRect);

            if (dData < 0.0) 
                objRect.setPos(m_fXBase + fBEnd - fBStart, fBase, fZPos);
            else 
                objRect.setPos(m_fXBase + fBEnd, fBase, fZPos);
 
            // category label
            strCategory = m_objDataSet.getCategory(i);
            // The category label goes left of the axis, at the height of each row's first bar.
            if (!strCategory.equals(strLastCategory) && nIndex == 0) 
            {
                TextLabel objLabel = new TextLabel(fSX, fBase, 0f, strCategory, 
                                                   fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }

            strLastCategory = strCategory;
        }
  
        return m_alPrimitive;
    }

//======================================================================

    protected void getHorzMinMaxLabel(double _dMin, double _dMax, double _dDiff, float _fYPos) 
    {
        float fRedFont = m_objAttr.m_colorFontYAxis.getfRed();
        float fGreenFont = m_objAttr.m_colorFontYAxis.getfGreen();
        float fBlueFont = m_objAttr.m_colorFontYAxis.getfBlue();

        // Asks getLabels for eight labels including zero.
        boolean bZero = true;
        ArrayList<Double> alVal = MathHelper.getLabels(_dMin, _dMax, 8, bZero);

        float fStart;
        // Magnitude of a negative minimum, or 0 otherwise.
        double dPlus = _dMin < 0 ? -_dMin : 0;

        if (!alVal.contains(0f)) 
        {
            if (0 < _dMin) 
            {
                TextLabel objLabel = new TextLabel(_fYPos, m_fXBase, 0f, "0", 
                                                   fRedFont, fGreenFont, fBlueFont);

                m_alTextLabels.add(objLabel);
            }
        }

        TextLabel objLabel;
        Line objLine;

        for (int i = 0; i < alVal.size(); i++) 
        {
            //value
            double dValue = alVal.get(i).doubleValue();

            // The label positions are shifted by the negative part, so they match the zero
            // line of the bars.
            fStart = (float) ((dValue + dPlus) / _dDiff * m_fWidthArea) + m_fXBase;

            //TextLabel Msg
            objLabel = new TextLabel(fStart, _fYPos, 0f, TypeX.toString(dValue), 
                                     fRedFont, fGreenFont, fBlueFont);

            m_alTextLabels.add(objLabel);

            // Each label gets a gray vertical grid line across the plot height. The labels use
            // TypeX.toString directly, so the divide factor and scale style are not applied.
            objLine = new Line(fStart, m_fYBase, 0f, fStart, m_fYBase + m_fHeightArea, 0f, 
                               1f, 100, 100, 100);
                                
            m_alPrimitive.add(objLine);
        }

        // The max gets a label without a grid line when getLabels did not return it.
        if (!alVal.contains(_dMax)) 
        {
            fStart = (float) ((_dMax + dPlus) / _dDiff * m_fWidthArea) + m_fXBase;

            //TextLabel Msg
            objLabel = new TextLabel(fStart, _fYPos, 0f, TypeX.toString(_dMax), 
                                     fRedFont, fGreenFont, fBlueFont);
            
            m_alTextLabels.add(objLabel);
        }
    }

//======================================================================

 	
    public int getDataSetSize() 
    {
        int nSize = 0;

        // Any exception, including one from a missing dataset, gives 0.
        try 
        {
            nSize = m_objDataSet.getSize();
        } 
        catch (Exception e) 
        {}

        return nSize;
    }

    //====================================================================
};
