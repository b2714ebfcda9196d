/*
 * Turns rows of a JBinDataTable into chart datasets. getChartDataset walks each row's selected
 * columns, taking the first as the category name and adding the rest as series values, either raw
 * or, for chart types 1 to 5, from a ChartFunction built over the same table. getXYZDataset
 * instead packs the first three selected columns into a category list plus a three-row numeric
 * array.
 */
package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class Defaultset {
  /**
   * Rebuilt on each getChartDataset call, so it reflects only the table passed in most recently.
   */
  protected ChartFunction m_objChartFunction;

  public CategoryDataSet getChartDataset(JBinDataTable joTable, ArrayList<ChartItemAttrib> oalItemAttrib, int chartType, ArrayList<Integer> alUsedAttribPosition, boolean ignoreNullValue){
    CategoryDataSet objResult;
    objResult = new CategoryDataSet();
    m_objChartFunction = new ChartFunction(joTable, oalItemAttrib, alUsedAttribPosition);

    for(int nRow=0; nRow < joTable.rowCount; nRow++){
      if( joTable.rowData[nRow] == null ) continue;
      String strCategoryName = "";
      // Only a placeholder until the first selected column supplies the real category name.
      boolean bCategoryAdded = objResult.isContainCategory(strCategoryName);
      for(int nAttribIndex=0; nAttribIndex < alUsedAttribPosition.size(); nAttribIndex++){
        ChartItemAttrib objAttrib = null;
        Object objData = null;
        int nColPos = alUsedAttribPosition.get(nAttribIndex);
        String strColumnName = joTable.colName[nColPos];
        // oalItemAttrib is read by the same index as alUsedAttribPosition, so the two lists must
        // line up; a null entry skips that column, and if it is the first one the row keeps the
        // empty category name.
        objAttrib = oalItemAttrib.get(nAttribIndex);
        if( objAttrib == null ) continue;
        objData      = joTable.rowData[nRow][nColPos];
        String strValue = TypeX.toString(objData);
        if( nAttribIndex == 0 ) {
          strCategoryName = strValue;
          bCategoryAdded = objResult.isContainCategory(strCategoryName);
          continue;
        }
        // computed chart types add each category only once
        if( (chartType > 0) && bCategoryAdded ) continue;

        // Chart types outside 0 to 5 add nothing.
        switch(chartType) {
          case 0:
            if(StringLib.isEmpty(strValue) && !ignoreNullValue){
              objResult.addNull(strColumnName, strCategoryName);
            } else {
              objResult.addValue(TypeX.toDouble(strValue), strColumnName, strCategoryName);
            }
            break;
          case 1:
            objResult.addValue(m_objChartFunction.getFunctionResult(strCategoryName, nAttribIndex), strColumnName, strCategoryName);
            break;
          case 2:
            objResult.addValue(m_objChartFunction.getFunctionResult(strCategoryName, nAttribIndex), strColumnName, strCategoryName);
            break;
          case 3:
            objResult.addValue(m_objChartFunction.getFunctionResult(strCategoryName, nAttribIndex), strColumnName, strCategoryName);
            break;
          case 4:
            objResult.addValue(m_objChartFunction.getFunctionResult(strCategoryName, nAttribIndex), strColumnName, strCategoryName);
            break;
          case 5:
            objResult.addValue(m_objChartFunction.getFunctionResult(strCategoryName, nAttribIndex), strColumnName, strCategoryName);
            break;
        }
      }
    }
    return objResult;
  }

  public XYZDataSet getXYZDataset(JBinDataTable joTable, ArrayList<ChartItemAttrib> oalItemAttrib, int chartType, ArrayList<Integer> alUsedAttribPosition){
    XYZDataSet objResult;
    objResult = new XYZDataSet();
    // Row 0 holds x, row 1 y and row 2 z, one column per table row; null table rows stay zero here
    // and add no category.
    double[][] aobDataSet = new double[3][joTable.rowCount];

    for(int nRow=0; nRow < joTable.rowCount; nRow++){
      if( joTable.rowData[nRow] == null ) continue;
      for(int nAttribIndex=0; nAttribIndex < alUsedAttribPosition.size(); nAttribIndex++){
        int nColPos = alUsedAttribPosition.get(nAttribIndex);
        // Each used cell must be a non-null String, or the cast or trim throws.
        String strValue = ((String) joTable.rowData[nRow][nColPos]).trim();
        if( nAttribIndex == 0 ) {
          objResult.addCategory(strValue);
        }else if(1 == nAttribIndex){
          aobDataSet[0][nRow] = nRow;
          aobDataSet[1][nRow] = TypeX.toDouble(strValue);
        }else if(2 == nAttribIndex){
          // z is divided by 50, so a cell of "100" becomes 2.0.
          aobDataSet[2][nRow] = TypeX.toDouble(strValue)/50;
        }
      }
    }

    objResult.addSeries(aobDataSet);
    return objResult;
  }
}
