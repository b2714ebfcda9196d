/*
 * Hosts an OpenGL chart view for a chart atom inside a vertical linear layout. setPrimitives
 * replaces any child with a new ChartGLView built from the supplied primitives, labels and
 * styling, and later calls such as pause/resume, zoom, touch type and visibility act on that view.
 * Pause/resume and visibility ignore the call while no GL view exists, but setZoomInOut and
 * setTouchType require setPrimitives to have run first.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.chart.ChartGLView;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topview.LinearAtomLayout;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class ChartofAtom extends LinearAtomLayout {
	private ChartAtom m_ChartAtom = null;
	private ChartGLView m_objGLView;
	private Context m_objActivity;

	/**
     * 생성자
     *
     * @param context 차트 뷰를 만드기 위한 
     */
    public ChartofAtom(Context context, Activity ownerActivity) {
    	super(context);
    	
    	setOrientation(LinearLayout.VERTICAL);
    	m_objActivity =ownerActivity;
    }
    
    /**
     * Unlike the other constructor, this one binds the chart atom passed to onDraw; with the first
     * constructor that atom stays null.
     */
    public ChartofAtom(Context context, Activity ownerActivity, ChartAtom objAtWom) {
    	super(context);

    	m_ChartAtom = objAtWom;
    	setOrientation(LinearLayout.VERTICAL);
    	m_objActivity =ownerActivity;
    }    

	public void setLandStyle(Attrib objAttr) {
		
	}
    
    @Override
   	protected void onDraw(Canvas canvas) {   		
   		// Delegates to the base class's atom-aware draw with the bound chart atom.
   		super.onDraw(canvas, m_ChartAtom);   		
   	}  
    
    public Context getChartContext() {
    	return m_objActivity;
    }
    
	/**
	 * Forwards activity pause and resume to the GL view so its rendering follows the screen's
	 * lifecycle.
	 */
	public void onPauseProc() {
		if (this.m_objGLView !=null) {
			this.m_objGLView.onPause();
		}
	}
	
	public void onResumeProc() {
		if (this.m_objGLView !=null) {
			this.m_objGLView.onResume();
		}
	}
    
	public void setPrimitives(ArrayList<Primitive> primitives, ArrayList<TextLabel> textLabels, ArrayList<TextLabel> axisLabels, boolean scaleable, Color objBackColor ,int nChartType, boolean bFullChart, int nBackground){
		// Clears any previous chart so that only one GL view is ever a child.
		removeAllViews();
    	
		m_objGLView =new ChartGLView(getContext(), primitives, textLabels, axisLabels, scaleable, objBackColor, nChartType, bFullChart, nBackground);
		addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
	
	public void setZoomInOut(boolean zoomInOut) {
		m_objGLView.setZoomInOut(zoomInOut);
	}
	
	/**
	 * Hiding removes the view but keeps the reference; showing re-adds it only when the layout has
	 * no children, so repeated true calls do not add it twice.
	 */
	public void setVisibility(boolean visibility){		
		if(m_objGLView !=null) {
			if(!visibility) {
				removeView(m_objGLView);
			}else {
				if(getChildCount() == 0)
					addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	public void setTouchType(int targetRow){
		m_objGLView.setTouchType(targetRow);
	}
}
