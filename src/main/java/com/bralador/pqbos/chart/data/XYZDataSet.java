/*
 * Holds one series for an XYZ chart: a three-row array whose row 1 length sets the size, plus a
 * separate category list; reads past the end return 0 or null rather than throwing.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class XYZDataSet {
  private double[][]        m_alData = null;
  private ArrayList<String> m_alCategory = new ArrayList<String>();
  private int m_nSize = 0;

  public XYZDataSet(){
  }

  /**
   * Keeps the caller's array itself; before this call the size is 0, so getY and getZ return 0.
   */
  public void addSeries(double[][] adX){
    m_alData = adX;
    m_nSize = m_alData[1].length;
  }

  public void addCategory(String x){
    m_alCategory.add(x);
  }

  public int getSize(){
    return m_nSize;
  }

  public double getY(int n){
    if( n < m_nSize )
      return m_alData[1][n];
    else
      return 0;
  }

  public double getZ(int n){
    if( n < m_nSize )
      return m_alData[2][n];
    else
      return 0;
  }


  public String getCategory(int n){
    if( n < m_alCategory.size() )
      return m_alCategory.get(n);
    else
      return null;
  }
}
