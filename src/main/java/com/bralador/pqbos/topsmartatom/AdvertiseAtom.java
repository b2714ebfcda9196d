/*
 * Shows an advertising control as an Android view inside the atom's layout. The frame is drawn
 * with the attribute's brush and pen. createControl builds the view. drawItem computes the scaled
 * rectangle, and in move mode it repositions the view through moveControl. moveControl turns a
 * rectangle into RelativeLayout margins. Script property calls arrive through action, getProperty
 * and setProperty. Setting the rectangle property raises bIsMoved, which changes how moveControl
 * places the view vertically.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.AdvertiseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class AdvertiseAtom extends Look {
	protected AdvertiseofAtom m_wndAdView;
	protected boolean bIsMoved	= false;
	
	/**
	 * After the base class has read its data, the attribute is pointed back at this atom.
	 */
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		m_pAttrib.setTargetAtom(this);
		
	}
	
	/**
	 * m_wndAdView is assigned only here. Later code that uses it, such as showing an interstitial,
	 * needs this to have run first.
	 */
	@Override
	protected View createControl(Context context) {
		m_wndAdView = new AdvertiseofAtom(context);
		m_wndAdView.initAdvertise(context, (AdvertiseAttrib) getAttrib());
		m_wndAdView.setLandStyle(getAttrib());
		return m_wndAdView;
	}
		
	/**
	 * The view is positioned by left/top margins and sized by the scaled rectangle.
	 */
	@Override
	public void moveControl(View pView, Rectangle pRect) { 
		AdvertiseAttrib objAttrib	= (AdvertiseAttrib) getAttrib();
		Rect pRCdest	= new Rect(pRect.getX(), pRect.getMarginTop(), pRect.getWidth(), pRect.getBottom());
		Rect rc			= GraphicLib.getScaleRect(pRect);
		
		if(bIsMoved){
			int setting_y;
			int setting_y2;
			
			// If the scaled height added below the bottom runs past the screen, the view is pinned
			// to the screen's bottom edge. Example: bottom 900, top margin 800, scaleY 2, device
			// height 1000 gives 900+200=1100>1000. Bottom then becomes 1000 and top becomes 800,
			// and after the +10 offset they are 1010 and 810.
			if((int) (pRect.getBottom() + (pRect.getBottom() - pRect.getMarginTop()) * GraphicLib.s_fScaleY) > GraphicLib.s_nDeviceHeight) {
				setting_y	= GraphicLib.s_nDeviceHeight;
				setting_y2	= (int)(setting_y - (pRect.getBottom() - pRect.getMarginTop()) * GraphicLib.s_fScaleY);
			} else {
				rc.bottom	= 0;
				setting_y2	= (int)(0 - (pRect.getBottom() - pRect.getMarginTop()) * GraphicLib.s_fScaleY);
				setting_y	= 0;
			}
			
			// In the other branch setting_y is 0, so this block is skipped. There only rc.bottom
			// changes, to 0.
			if(setting_y != 0 && setting_y2 != 0) {
				getRect();
				setting_y += 10;
				setting_y2 += 10;
				rc.bottom = setting_y;
				rc.top = setting_y2;
			}
		}
		
		setNormalizeRect(rc);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(rc.width(), rc.height()));
		// Right and bottom margins stay 0, so the placement is decided by the left/top margins and
		// the width and height alone.
		params.setMargins(rc.left, rc.top, 0, 0);
		pView.setLayoutParams(params);
	}
	
	/**
	 * Hidden atoms, and atoms inside a scroll atom, get only the base drawing. Otherwise the
	 * scaled rectangle is drawn by the Rect overload.
	 */
	@Override
	public void drawItem(Paint pDC, Canvas canvas) {
		super.drawItem(pDC, canvas);
		if(m_pAttrib.isHidden() || getScrollAtom() != null)
			return;
		
		getRect();
		Rect	pRect = GraphicLib.getScaleRect(getRect());
		
		drawItem(pDC, canvas, pRect);
			
	}

	/**
	 * width replaces the right edge when the attribute is in move mode.
	 */
	public void drawItem(Paint pDC, Canvas canvas, int width){
		super.drawItem(pDC, canvas);
		
		if(m_pAttrib.isHidden() || getScrollAtom() != null)
			return;
		
		Rect dRect	= null;
		Rectangle rcRect			= getRect();
		Rect	  rc			    = GraphicLib.getScaleRect(getRect());
		 
		// When the scaled rectangle ends below the screen, it is rebuilt from the unscaled one.
		// The right edge is scaled by s_fScale, and the height by s_fScaleY from the unchanged
		// top.
		if(rc.bottom > GraphicLib.s_nDeviceHeight){
			rc = GraphicLib.getRect(rcRect);
			rc.right = (int)(rc.right * GraphicLib.s_fScale);
			rc.bottom = (int)(rc.top + rc.height() * GraphicLib.s_fScaleY);
		}
		
		// In move mode, left and top come from the unscaled rectangle, and only the height is
		// scaled. The view is then moved to this same rectangle.
		if(((AdvertiseAttrib) getAttrib()).isMoveAtom()){
			
			rc.left = rcRect.getX();
			rc.right = width;
				
			rc.top = rcRect.getY();
			rc.bottom = (int) (rcRect.getHeight() * GraphicLib.s_fScaleY) + rcRect.getY();
			drawItem(pDC, canvas, rc);
			 
			Log.d("AppTrace", "rc.height() : " + rc.height() + " rc.top : " + rc.top + " rc.bottom : " + rc.bottom);
			Log.d("AppTrace", "thisRect.getHeight() : " + rcRect.getHeight() + " thisRect.getY" + rcRect.getY());
			
			dRect = rc;
		}else{		
			drawItem(pDC, canvas, rc);
		}
		
		if(dRect != null){
			Rectangle pRect = new Rectangle(dRect.left, dRect.top, dRect.width(), dRect.height());
			moveControl(m_wndAdView, pRect);
		}
		
		drawItem(pDC, canvas, rc);
	}	
	/**
	 * Only banner type 0 is painted. The fill is drawn before the outline, so the pen stroke lies
	 * on top of the brush.
	 */
	@Override
	public void drawItem(Paint pDC, Canvas canvas, Rect pRect){
		AdvertiseAttrib objAttrib = (AdvertiseAttrib) getAttrib();
		// only banner type is drawn
		if ( objAttrib.getBannerType() != 0)	{
			return;
		}
		if(objAttrib.isBrushFill()) {
			GraphicLib.setBrushStyle(pDC, objAttrib.getBrush(objAttrib.getBrushKey()));
			canvas.drawRect(pRect, pDC);
		}	
		if(objAttrib.isPenFill()) {
			GraphicLib.setPenStyle(pDC, objAttrib.getPen(objAttrib.getPenKey()));
			canvas.drawRect(pRect, pDC);
		}	
	}
	
	@Override
	public int action(int nNumber, CVariantX[] pvaParam, CVariantX pvRet) {	
		return getProperty(nNumber, pvaParam, pvRet);
	}
	/**
	 * The short codes 4, 2 and 1 map to the same handlers as 301, 251 and 286. Any other code
	 * returns 3.
	 */
	@Override
	public int getProperty(int nType, CVariantX[] pValue,  CVariantX pProperty) {
		switch (nType) {
		case 4:
		case 301:
			return get_AtomProperty(301, pValue, pProperty);
		case 2:
		case 251:
			return get_RectProperty(251, pValue, pProperty);
		case 1:
		case 286:
			return get_GdiProperty(286, pValue, pProperty);
		}
		return 3;
	}
	
	@Override
	public int setProperty(int nType, CVariantX[] pValue, CVariantX pProperty) {
		switch (nType) {
		case 2:
		case 251:
			// Changing the rectangle through script switches moveControl to its vertical
			// repositioning.
			bIsMoved = true;
			return set_AtomProperty(251, pValue, pProperty);
		case 1:
		case 286: 
			set_GdiProperty(286, pValue, pProperty);
			// interstitial type
			if(1 == ((AdvertiseAttrib) getAttrib()).getBannerType()){
				// Banner type 1 shows the interstitial after every GDI property set.
				m_wndAdView.showInterstitialView();
			}
			return 0;
		default:
			return 3;
		}
	}
}
