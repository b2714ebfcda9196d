/*
 * Holds fixed colour palettes as parallel lists of red, green and blue component arrays, filled
 * once by the constructor and then read by index. Entry n of the red, green and blue lists
 * together forms palette n, and position i across those three arrays gives one colour. Two
 * separate families exist: six primary palettes of ten colours and eight chart palettes of six
 * colours, each read through its own getters.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class ColorManager {
  /**
   * Primary palette components; each list must grow in step with its green and blue partners so
   * that one index picks the same palette in all three.
   */
  protected ArrayList<int[]> m_alPrimRed   = new ArrayList<int[]>();
  protected ArrayList<int[]> m_alPrimGreen = new ArrayList<int[]>();
  protected ArrayList<int[]> m_alPrimBlue  = new ArrayList<int[]>();
  
  /**
   * Chart palette components, kept parallel in the same way as the primary lists.
   */
  protected ArrayList<int[]> m_alChartRed   = new ArrayList<int[]>();
  protected ArrayList<int[]> m_alChartGreen = new ArrayList<int[]>();
  protected ArrayList<int[]> m_alChartBlue  = new ArrayList<int[]>();
  
  /**
   * Both families are complete once construction returns; no method here adds to the lists
   * afterwards.
   */
  public ColorManager(){
    initPrimColor();
    initChartColor();    
  }
  
  private void initPrimColor(){
    // Each group of three adds appends one palette to all three lists at once, and every array in
    // a group has ten values, so index i picks matching components.
    m_alPrimRed.add(new int[]{ 153, 204, 204, 204, 102,  51, 255, 255, 233, 0   });
    m_alPrimGreen.add(new int[]{ 204, 153,  51,  51,  51, 102, 153, 204, 255, 255 });
    m_alPrimBlue.add(new int[]{  51,  51,  51, 204, 204, 204,  0,    0,   0,  190 });

    m_alPrimRed.add(  new int[]{ 255, 255, 204, 102, 51, 51, 153, 204, 204, 204});
    m_alPrimGreen.add(new int[]{ 153, 204, 204, 204, 204, 153, 204, 153, 51, 51});
    m_alPrimBlue.add( new int[]{ 0, 0, 51, 51, 204, 204, 51, 51, 51, 204});

    m_alPrimRed.add(  new int[]{ 0, 178, 204, 153, 255, 0, 233, 182, 130, 51});
    m_alPrimGreen.add(new int[]{ 128, 204, 51, 204, 186,153, 255, 255, 204, 204 });
    m_alPrimBlue.add( new int[]{ 128, 51, 51, 255, 0, 255, 0, 0, 51, 51});
    //Grey
    m_alPrimRed.add(  new int[]{233, 211, 205, 183, 156, 140, 123, 100, 88, 46});
    m_alPrimGreen.add(new int[]{233, 211, 205, 183, 156, 140, 123, 100, 88, 46});
    m_alPrimBlue.add( new int[]{233, 211, 205, 183, 156, 140, 123, 100, 88, 46});

    m_alPrimRed.add(  new int[]{ 0, 204, 204, 63, 255, 0, 233, 182, 130, 51});
    m_alPrimGreen.add(new int[]{ 128, 130, 51, 158, 20, 255, 255, 255, 204, 204 });
    m_alPrimBlue.add( new int[]{ 44, 51, 150, 255, 0, 190, 0, 0, 51, 51});

    m_alPrimRed.add(  new int[]{233, 182, 130, 51, 51, 51, 0, 204, 204, 63});
    m_alPrimGreen.add(new int[]{255, 255, 204, 204, 130, 79, 128, 130, 51, 158});
    m_alPrimBlue.add( new int[]{0, 0, 51, 51, 74, 204, 44, 51, 150, 255});
  } 
  
  private void initChartColor(){
    // Chart arrays hold six values each; several groups use identical red, green and blue arrays,
    // so every colour in them is a shade of grey.
    m_alChartRed.add(new int[]{255, 51, 102, 102, 102, 204});
    m_alChartGreen.add(new int[]{255, 51, 102, 102, 102, 204});
    m_alChartBlue.add(new int[]{255, 0, 102, 102, 102, 204});

    m_alChartRed.add(new int[]{225, 51, 102, 102, 102, 255});
    m_alChartGreen.add(new int[]{225, 51, 102, 102, 102,  255});
    m_alChartBlue.add(new int[]{225, 51, 102, 102, 102,  255});

    m_alChartRed.add(new int[]{0, 255, 207, 207, 255,  70});
    m_alChartGreen.add(new int[]{0, 255, 207, 207, 255,  70});
    m_alChartBlue.add(new int[]{0, 255, 207, 207, 255,  70});

    m_alChartRed.add(new int[]{255,  51, 102, 102, 51,  215});
    m_alChartGreen.add(new int[]{255,  102, 153, 102, 51,  242});
    m_alChartBlue.add(new int[]{255,  51, 51, 102, 51,  187});

    m_alChartRed.add(new int[]{255,  255, 255, 102, 51,  255});
    m_alChartGreen.add(new int[]{255,  51, 102, 102, 51,  204});
    m_alChartBlue.add(new int[]{255,  0, 0, 102, 51,  153});

    m_alChartRed.add(new int[]{255,  7, 51, 102, 51,  176});
    m_alChartGreen.add(new int[]{255,  124, 153, 102, 51,  227});
    m_alChartBlue.add(new int[]{255,  191, 204, 102, 51,  227});

    m_alChartRed.add(new int[]{131,  255, 255, 255, 255,  158});
    m_alChartGreen.add(new int[]{131,  255, 255, 255, 255,  158});
    m_alChartBlue.add(new int[]{131,  255, 255, 255, 255,  158});

    m_alChartRed.add(new int[]{174,  25, 255, 255, 102,  205});
    m_alChartGreen.add(new int[]{174,  25, 255, 255, 102,  205});
    m_alChartBlue.add(new int[]{174,  25, 255, 255, 102,  205});
  }  
  
  /**
   * Returns the stored array itself, not a copy, so changes made by a caller show in later calls;
   * n must be 0 to 5 or ArrayList.get throws IndexOutOfBoundsException.
   */
  public int[] getRedArray(int n){
    return m_alPrimRed.get(n);
  }
  public int[] getGreenArray(int n){
    return m_alPrimGreen.get(n);
  }
  public int[] getBlueArray(int n){
    return m_alPrimBlue.get(n);
  }
  
  /**
   * Same contract as the primary getters, but over the chart lists, where n runs from 0 to 7.
   */
  public int[] getChartRedArray(int n){
    return m_alChartRed.get(n);
  }
  public int[] getChartGreenArray(int n){
    return m_alChartGreen.get(n);
  }
  public int[] getChartBlueArray(int n){
    return m_alChartBlue.get(n);
  }
}
