/*
 * Connects a script-driven atom to DateofAtom date controls. createControl builds either the
 * atom's main control, kept in m_wndDate, or a separate control for one row of a scrolling
 * container; setEventListener then wires clicks and touches. Scripts reach the atom through
 * getProperty, setProperty and action, which map pairs of ids to shared handlers. The overloads
 * that take an atomIndex work on the control of a given row, looked up through the scroll atom.
 * Values are passed through StringLib.removeDateFormat before a control receives them. The methods
 * that use m_wndDate need createControl(context) to have run first.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class DateAtom extends  Touch
{
	/**
	 * Only the one-argument createControl sets this, and setValue, getValue, refresh, invalidate
	 * and drawing all dereference it.
	 */
	protected DateofAtom m_wndDate;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected android.view.View createControl(android.content.Context context)
	{
		m_wndDate = new DateofAtom(context, this);
		m_wndDate.setOwnerAtom(this);
		m_wndDate.setLandStyle(getAttrib());
		setEventListener(m_wndDate);
		return m_wndDate;
	}
	
	@Override
	protected android.view.View createControl(android.content.Context context, int rowPos, int colPos)
	{
		// A row control is returned without being stored; only its scroll position ties it to its
		// row.
		DateofAtom wndDate;
		wndDate = new DateofAtom(context, this);
		wndDate.setOwnerAtom(this);
		wndDate.setLandStyle(getAttrib());
		wndDate.setScrollPosition(rowPos, colPos);
		setEventListener(wndDate);
		return wndDate;
	}
	
	@Override
	public void createWindowAtom(android.content.Context pContext, android.view.ViewGroup rltView)
	{
		super.createWindowAtom(pContext, rltView);
	}
	
	@Override 
	public void setDualViewLayout(android.view.View view)
	{
		super.setDualViewLayout(view);
		// The view must be a DateofAtom or the cast throws.
		DateofAtom wndDate = (DateofAtom)view;

		// Dual layout enlarges the text to 20 dip and gives the control the platform edit-text
		// background.
		wndDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    	wndDate.setBackground(wndDate.getResources().getDrawable(android.R.drawable.edit_text));

	}
	
	@Override
	public void restoreLayout(android.view.View view)
	{
		view.setVisibility(android.view.View.VISIBLE);
		// Undoes the dual layout on the passed view, then gives focus to the main control even
		// when that view was a row control.
		resetLayout(true);
		DateofAtom wndDate = (DateofAtom)view;
		wndDate.resetBackgroundResource();
		wndDate.setOwnerActivity(null);
		
		m_wndDate.setFocusControl();
	}

	protected void setEventListener(DateofAtom wndDate)
	{
		wndDate.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v)
			{
				// The row comes from the clicked control's scroll position, so row controls run
				// the click script for their own row. After that the animation plays and the
				// control handles the click itself.
				int nScrRow = ((TouchControl)v).getScrollRowPos();
				onClickScript(nScrRow);
				PlayAnimation(100);
				((DateofAtom)v).onClickProc(m_objDoc.getActivityCtx());
			}
		});

		wndDate.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, android.view.MotionEvent event)
			{
				// The control's own touch handling decides whether the event is consumed.
				return ((DateofAtom)v).onTouchProc(event);
			}
		});
	}
	
	@Override
	public android.view.View getAlterView()
	{
		return m_wndDate;
	}
	
	@Override
	public void setFocusAtom()
	{
		m_wndDate.setFocusControl();
	}
	
	@Override
	public boolean refresh()
	{
		// Clears the control by resetting its null check and then setting an empty value.
		m_wndDate.initNullCheck();
		setValue("");
		return true;
	}
	
	@Override
	public void setValue(String strValue)
	{
		// Date formatting is removed before storing, so the control always receives the bare
		// value.
		String strNewValue = StringLib.removeDateFormat(strValue);
		m_wndDate.setValue(strNewValue);
	}
	
	public void setValue(DateofAtom wndDate, String strValue)
	{
		String strDate = StringLib.removeDateFormat(strValue);
		wndDate.setValue(strDate);
	}
	
	@Override	
	public String getValue()
	{
		return m_wndDate.getValue();
	}
	
	@Override
	public String getDisplayValue()
	{
		return m_wndDate.getValue();
	}
	
	public void doValueChange(int nRow, int nIndex)
	{
		// Inside a scroll container the change goes to the container with its row and index, and
		// otherwise it goes to the document. In both cases script action 98 then runs with the
		// current value.
		Scrollable pScroll = getScrollAtom();
		if (getScrollAtom() != null)
			pScroll.doScrollOperation(nRow, nIndex);
		else
			m_objDoc.executeAtomOperation(this);

		m_objDoc.executeScriptAction(m_nScrIndex, 98, new String[] {getValue()}, true);
	}
	
	public void nextFocusMove()
	{
		// The after-action step runs only when the action does not return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[] {String.valueOf(m_nOrder), "" }, true))
			{
				m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[] {String.valueOf(m_nOrder), "" });
			}		
	}
	
	//public func
	@Override
	public int getProperty(int nPropID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		// each property has a short id and a full id that share one handler
		switch(nPropID)
		{
		case 29:
		case 251:
			return get_AtomProperty(251, pVarIn, pVarOut);
			
		case 30:
		case 300:
			return get_AtomProperty(300, pVarIn, pVarOut);

		case 31:
		case 301:
			return get_AtomProperty(301, pVarIn, pVarOut);

		case 20:
		case 286:
			return get_GdiProperty(286, pVarIn, pVarOut);

		case 21:
		case 287:
			return get_GdiProperty(287, pVarIn, pVarOut);
			
		case 22:
		case 253:
			return get_GdiProperty(253, pVarIn, pVarOut);
			
		case 25:
		case 302:
			return get_RefProperty(302, pVarIn, pVarOut);

		case 26:
		case 303:
			return get_RefProperty(303, pVarIn, pVarOut);
			
		case 27:
		case 304:
			return get_RefProperty(304, pVarIn, pVarOut);

		case 28:
		case 305:
			return get_RefProperty(305, pVarIn, pVarOut);

		case 8:
		case 342:
			return get_FieldProperty(342, pVarIn, pVarOut);

		case 0:
		case 203:
			return get_DateProperty(203, pVarIn, pVarOut);
	
		case 38:
		case 347:
			return raw_DateAction(347, pVarIn, pVarOut);
		}

		// Unknown ids return 3, while the handlers in this class return 0 on success.
		return 3;
	}
	@Override
	public int setProperty(int nPropID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		// Unlike getProperty, this has no case for 25/302, 8/342 or 38/347, so those ids return 3
		// here.
		switch(nPropID)
		{
		case 30:
		case 300:
			return set_AtomProperty(300, pVarIn, pVarOut);

		case 31:
		case 301:
			return set_AtomProperty(301, pVarIn, pVarOut);

		case 29:
		case 251:
			return set_AtomProperty(251, pVarIn, pVarOut);

		case 20:
		case 286:
			return set_GdiProperty(286, pVarIn, pVarOut);

		case 21:
		case 287:
			return set_GdiProperty(287, pVarIn, pVarOut);
		
		case 22:
		case 253:
			return set_GdiProperty(253, pVarIn, pVarOut);

		case 26:
		case 303:
			return set_RefProperty(303, pVarIn, pVarOut);
			
		case 27:
		case 304:
			return set_RefProperty(304, pVarIn, pVarOut);

		case 28:
		case 305:
			return set_RefProperty(305, pVarIn, pVarOut);
			
		case 0:
		case 203:
			return set_DateProperty(203, pVarIn, pVarOut);
			
		case 18:
		case 393:
			return set_DateProperty(393, pVarIn, pVarOut);
			
		case 24:
		case 288:
			return set_DateProperty(288, pVarIn, pVarOut);
		}
		
		return 3;
	}

	@Override
	public int setProperty(int rowPos, CVariantX[] pVarIn, CVariantX pVarOut, int atomIndex) throws PQScriptException
	{
		
		Scrollable pScroll = getScrollAtom();
		if (pScroll != null) {
			// Before dispatching, the row's attribute is installed through setAttrib. With no
			// scroll atom or no attribute the result is 3. Here ids 36 and 38 map to 286 and 253,
			// unlike the single-control mapping.
			Attrib pattrib = pScroll.getLookAtomAttrib(this, atomIndex);
			DateofAtom pAtom = (DateofAtom) pScroll.getAtomView(this, atomIndex);
	
			if (pattrib != null) {
				setAttrib(pattrib);
	
				switch (rowPos) {
				case 0:
				case 203:
					return set_DateProperty(pAtom,
							203, pVarIn, pVarOut);
	
				case 18:
				case 393:
					return set_DateProperty(pAtom,
							393, pVarIn, pVarOut);
	
				case 36:
				case 286:
					return set_GdiProperty(286,
							pVarIn, pVarOut, atomIndex);
	
				case 38:
				case 253:
					return set_GdiProperty(253,
							pVarIn, pVarOut, atomIndex);
				}
			}
		}
		return 3;		
	}

 	@Override
	public int getProperty(int rowPos, CVariantX[] pVarIn, CVariantX pVarOut, int atomIndex) throws PQScriptException
	{
 		Scrollable pScroll = getScrollAtom();
		if (pScroll != null) 
		{
			DateofAtom pAtom = (DateofAtom) pScroll.getAtomView(this, atomIndex);
			switch (rowPos)
			{
			case 0:
			case 203:	
				return get_DateProperty(pAtom, 203, pVarIn, pVarOut);

			case 23:
			case 286:
				return get_DateProperty(pAtom, 286, pVarIn,	pVarOut);
			}
			return 3;
		}

		// With no scroll atom this returns 0 without writing pVarOut; unknown ids inside a scroll
		// atom return 3.
		return 0;
	}
	
	@Override	
	public int action(int nActID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		switch (nActID)
		{
		case 306:
		case 32:
			return raw_MoveAtom(pVarIn, pVarOut);
			
		case 34:
		case 344:
			return raw_LandAction(344, pVarIn, pVarOut);

		case 33:
		case 343:
			return raw_ExecOperate(pVarIn, pVarOut);

		case 36:
			return raw_LandAction(345, pVarIn, pVarOut);
	
		case 345:
			return raw_LandAction(345, pVarIn, pVarOut);

		case 35:
		case 346:
			return raw_ExecDB(pVarIn, pVarOut);
		}

		// Action ids without a case fall through to getProperty, so id 38 reaches raw_DateAction
		// that way.
		return getProperty(nActID, pVarIn, pVarOut);
	}

	public int raw_DateAction(Integer nDataID, CVariantX[] pVarIn, CVariantX pVarOut)
    {
 		// Only id 347 is accepted; it runs the main control's click handling as if it had been
 		// tapped.
 		if (347 != nDataID)
			return 3;
		
 		m_wndDate.onClickProc(m_objDoc.getActivityCtx());
		return 0;
    }
 	
 	public int get_DateProperty(DateofAtom wndDate, Integer nDataID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		switch(nDataID)
		{
		case 203 : 
			pVarOut.setValue(wndDate.getValue());
			break;
		case 286 :
			// A scroll row's hidden state (1 hidden), as set_GdiProperty leaves that row's control.
			pVarOut.setValue(wndDate.getVisibility() == View.VISIBLE ? 0 : 1);
			break;
		default:
			return 3;
		}
		return 0;
	}

 	public int set_DateProperty(Integer nDataID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		// Applies to the main control; the row-level setProperty passes its own control instead.
		return set_DateProperty(m_wndDate, nDataID, pVarIn, pVarOut);
	}
 	
	public int get_DateProperty(int nDataID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		return get_DateProperty(m_wndDate, nDataID, pVarIn, pVarOut);
	}
 	
	public int set_DateProperty(DateofAtom wndDate, Integer nDataID, CVariantX[] pVarIn, CVariantX pVarOut)
	{
		switch(nDataID)
		{
		case 203 :  
			// The new value is read from pVarOut, not pVarIn, and has its formatting removed by
			// setValue.
			setValue(wndDate, pVarOut.toStringX());
			break;
	    case 393:
	    	((DateAttrib)m_pAttrib).setUseDefaultDate(pVarOut.toBoolean());
	    	wndDate.setUseDefaultDate(pVarOut.toBoolean());
	    	wndDate.initNullCheck();
	    	break;

		case 288: {
				// With fewer than two inputs nothing changes and 0 is returned; a second input
				// other than 1133 returns 9.
				if (pVarIn != null && 1 < pVarIn.length) {
					if (pVarIn[1].toInt() != 1133)
						return 9;
					wndDate.setValueColor(getValue(), pVarOut.toInt());
				}
				break;
			}
			
		default:
			return 3;
		}
		return 0;
	}

	public void drawItemReport(Paint paint, Canvas canvas) 
	{
		super.drawItem(paint, canvas);
		if(!m_pAttrib.isHidden() && getScrollAtom() == null)
		{
			Rect rect = GraphicLib.getScaleRect(getRect());
			DateAttrib pAtt = (DateAttrib)getAttrib();
			
			GraphicLib.setFontStyle(paint, pAtt.getFont(pAtt.getFontKey()));

			int align = pAtt.getAlign();
			GraphicLib.drawTextRect(paint, canvas, m_wndDate.getText().toString(), rect, align, 1);
		}
	}

	@Override
	public void invalidate()
	{
		// Redraws only the main control; row controls are not touched.
		m_wndDate.invalidate();
	}

	@Override
	public void startAnimation(Animation animation)
	{
 		super.startAnimation(animation);
 		// The animation runs on both the atom and its main control.
 		m_wndDate.startAnimation(animation);
	}
}
