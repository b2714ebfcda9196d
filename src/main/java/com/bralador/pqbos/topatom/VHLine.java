/*
 * Draws a straight horizontal or vertical line atom through a VHLineofAtom view.
 * createControl(Context) widens the line's zero-thickness rectangle by the pen width, records the
 * orientation and stores the view in the field that drawItem, addView, startAnimation and
 * invalidate use, so it must run before them. Clicks and long clicks trigger animations. Script
 * property access maps pairs of short and long ids to shared base handlers and returns 3 for any
 * id it does not handle.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.VHLineofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VHLine extends Look {
	public boolean isHorizontalLine = false;
	private VHLineofAtom m_objView;
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	
	public void createWindowAtom(Context ctx, ViewGroup parentView)
	{
		super.createWindowAtom(ctx, parentView);
	}
	
	protected View createControl(Context context)
	{		
		DecorAttrib objAttr = (DecorAttrib) getAttrib();
		m_objView = new VHLineofAtom(m_objDoc.getActivityCtx(), this);
		m_objView.setLandStyle(objAttr);
		
		int nPenKey = objAttr.getPenKey();
		ObjectPen objLine = objAttr.getPen(nPenKey);
		float imgWidth = objLine.getWidth();
		
		// 선 두께만큼 영역을 넓혀서 선이 잘리지 않도록 함
		Rectangle rc = getRect();
		// A zero height marks a horizontal line, so the rectangle becomes a band twice the pen
		// width, centred on the line. With y = 50 and a pen width of 3, the band starts at y = 47
		// and is 6 tall; fractional widths are truncated by the int casts.
		if(rc.getHeight() == 0)
		{
			setRect(new Rectangle(rc.getX(), (int)(rc.getY() - imgWidth), rc.getWidth(), (int)(imgWidth * 2)));
			isHorizontalLine = true;
		}
		else
		{
			// Any nonzero height is treated as vertical and widened the same way along x.
			setRect(new Rectangle((int)(rc.getX() - imgWidth), rc.getY(), (int)(imgWidth * 2), rc.getHeight()));
			isHorizontalLine = false;
		}
		
		setEventListener(m_objView);
		return m_objView;
	}
	
	/**
	 * Builds a view for one item of a scrolling container, identified by inNum and page, without
	 * changing the rectangle or orientation.
	 */
	protected View createControl(Context context, int inNum, int page)
	{		
		DecorAttrib objAttr = (DecorAttrib) getAttrib();
		VHLineofAtom m_objView = new VHLineofAtom(context, this);
		m_objView.setLandStyle(objAttr);
		m_objView.setScrollPosition(inNum, page);
		
		setEventListener(m_objView);
		return m_objView;
	}

	protected void setEventListener(VHLineofAtom daObj)
	{
		// A click plays animation event 100 and a long click plays event 101.
		daObj.setOnClickListener(new View.OnClickListener() {					
			@Override		
			public void onClick(View v) {
				/* 사용자 터치 이벤트로 애니메이션 동작시키기 */		
				PlayAnimation(100);						
			}		
		});				
		daObj.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				/* 사용자 롱클릭 이벤트로 애니메이션 동작시키기 */
				PlayAnimation(101);
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
		
	public void drawItem(Paint dc, Canvas canvas)
	{
		super.drawItem(dc, canvas);
		
		Rectangle rRect = getRect();
		
		Rect rRc = GraphicLib.getScaleRect(rRect); 	 
		
		boolean isSmartLauncher = LauncherDefine.isSmartLauncher();	
		// In smart-launcher mode the view is only invalidated instead of being drawn onto the
		// given canvas.
		if ( isSmartLauncher )
		{
			invalidate();
		}
		else
		{
			drawItem(dc, canvas, rRc);	
		}
		
	}
	
	public void drawItem(Paint dc, Canvas canvas,Rect rRect)
	{
		DecorAttrib objDAttr = (DecorAttrib) getAttrib();
		
		int nPenKey=objDAttr.getPenKey();
		ObjectPen objPen = objDAttr.getPen(nPenKey);
		
		GraphicLib.setPenStyle(dc, objPen);
		
		RectF rectF = new RectF(rRect);
		// The line runs from the scaled rectangle's top-left corner to its bottom-right corner,
		// using the atom's selected pen.
		canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.bottom, dc);
		
		m_objView.controlInvalidate();
	}	
	
	/**
	 * The short id and the long id of each property reach the same handler, which always receives
	 * the long id. For example, 5 and 302 both call get_RefProperty(302).
	 */
	public int getProperty(int pid, CVariantX[] paramArr, CVariantX rv)
	{
		switch(pid)
		{
			case 5:
			case 302:
				return get_RefProperty(302, paramArr, rv);
			case 6:
			case 303:
				return get_RefProperty(303, paramArr, rv);
			case 7:
			case 304:
				return get_RefProperty(304, paramArr, rv);
			case 8:
			case 251:
				return get_AtomProperty(251, paramArr, rv);
			case 9:
			case 300:
				return get_AtomProperty(300, paramArr, rv);
			case 10:
			case 301:
				return get_AtomProperty(301, paramArr, rv);
			case 12:
			case 286:
				return get_GdiProperty(286, paramArr, rv);
			case 13:
			case 287:
				return get_GdiProperty(287, paramArr, rv);
		}
		
		return 3;
	}
	
	/**
	 * Unlike getProperty, ids 0/426 and 3/429 set line properties here, and 5/302 goes to
	 * set_NULL_EX.
	 */
	public int setProperty(int pid, CVariantX[] paramArr, CVariantX rv) 
	{
		switch(pid)
		{
		case 0:
		case 426:
			return set_LineProperty(426, paramArr, rv);
			
		case 3:
		case 429:
			return set_LineProperty(429, paramArr, rv);
			
		case 5:
		case 302:
			return set_NULL_EX(302, paramArr, rv);
			
		case 6:
		case 303:
			return set_RefProperty(303, paramArr, rv);
			
		case 7:
		case 304:
			return set_RefProperty(304, paramArr, rv);
			
		case 8:
		case 251:
			return set_AtomProperty(251, paramArr, rv);
		
		case 9:
		case 300:
			return set_AtomProperty(300, paramArr, rv);
			
		case 10:
		case 301:
			return set_AtomProperty(301, paramArr, rv);
			
		case 12:
		case 286:
			return set_GdiProperty(286, paramArr, rv);
			
		case 13:
		case 287:
			return set_GdiProperty(287, paramArr, rv);
		}
		
		return 3;
	}
	
	/**
	 * Before dispatching, this swaps in the scroll container's attribute for item nIdx, so the
	 * write lands on that item. It returns 0 when there is no scroll atom or no attribute for the
	 * item, and 3 for an unknown id; only the GDI setters receive nIdx.
	 */
	public int setProperty(int pid, CVariantX[] paramArr, CVariantX rv, int nIdx) throws PQScriptException
	{
		Scrollable objSPad = getScrollAtom();
		if ( objSPad != null )
		{
			Attrib objAttr = objSPad.getLookAtomAttrib(this, nIdx);
			if (objAttr != null)
			{
				setAttrib(objAttr);
				
				switch(pid)
				{
				case 0:
				case 426:
					return set_LineProperty(426, paramArr, rv);
					
				case 3:
				case 429:
					return set_LineProperty(429, paramArr, rv);
					
				case 5:
				case 302:
					return set_NULL_EX(302, paramArr, rv);
					
				case 6:
				case 303:
					return set_RefProperty(303, paramArr, rv);
					
				case 7:
				case 304:
					return set_RefProperty(304, paramArr, rv);
					
				case 8:
				case 251:
					return set_AtomProperty(251, paramArr, rv);
				
				case 9:
				case 300:
					return set_AtomProperty(300, paramArr, rv);
					
				case 10:
				case 301:
					return set_AtomProperty(301, paramArr, rv);
					
				case 12:
				case 286:
					return set_GdiProperty(286, paramArr, rv, nIdx);
					
				case 13:
				case 287:
					return set_GdiProperty(287, paramArr, rv, nIdx);
				}
				
				return 3;
				
			}
		}
		
		return 0;
	}
	
	public int action(int pid, CVariantX[] paramArr, CVariantX ret)
	{
		switch(pid)
		{
			case 11:
			case 306:
				return set_AtomProperty(306, paramArr, ret);
		}
		
		// Ids other than 11/306 fall through to getProperty, so an unknown id also yields 3.
		return getProperty(pid,paramArr,ret);
	}
	
	public void addView(View view)
	{
		m_objView.addView(view);
	}
	
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);
		
		// 텍스트 특수 효과 애니메이션인 경우 View 위로 이미지를 추가하기 위해 조치
		if( m_Animation instanceof TextWaveAnimation )
		{			
			if( m_Animation.isDone() == false )
			{			
				m_objView.removeAllViews();
				m_objView.createImageView(  m_objDoc.getActivityCtx() );	
				
				setEventListener( m_objView );
			}
		}
		
		m_objView.startAnimation( animation );
	}
	
	public void invalidate()
	{
		m_objView.invalidate();
	}	
}
