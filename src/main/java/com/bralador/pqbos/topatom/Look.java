/*
 * Look is an atom that shows a formatted title inside a rectangle and lets script-style property
 * calls change its title, background brush and pen. get_RectProperty and set_RectProperty handle
 * the title and background colour, and set_LineProperty handles pen colour, pen fill and pen
 * width. Each GDI setter copies the current brush or pen with one field changed, obtains a key for
 * it from getKeyFromGDIObj, stores that key in the attribute and fires a model-view invalidate.
 * The property setters then fire an INVALIDATE_RECT event for the scaled bounds. m_pAttrib is cast
 * to SquareAttrib, LookAttrib or DecorAttrib depending on the method, so the attached attribute
 * must be compatible with each cast that is reached.
 */
package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/******************************************************
* class : Look
*
*******************************************************
*/
public class Look extends Atom
{
	/**
	 * Filled from the archive only when loading; it stays an empty string for atoms that were
	 * never loaded.
	 */
	private String m_strIncludedTabOrder = "";

	// Operation

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The extra string is read only on load and only after super.serialize, so the archive
		// must hold it right after the base atom's fields.
		if ( !ar.isStored() )
		{
			m_strIncludedTabOrder = ar.toStringX();
		}
	}
	public int get_RectProperty(Integer pAtom, CVariantX []pParam, CVariantX pResult)
	{
		switch (pAtom)
		{
		// Atoms 203 and 279 share the title, the group below returns 13 without touching pResult,
		// and any other atom returns 3; 0 is reached only after a case that writes pResult.
		case 203:
		case 279:
			pResult.setValue(((SquareAttrib)m_pAttrib).getTitle());
			break;
		case 263:
			// Yields a hex colour string, or "" when brush fill is off or no brush exists for the
			// stored key.
			pResult.setValue(getBackgroundColor());
			break;
		case 316:
		case 323:
		case 337:
		case 338:
		case 431:
		case 432:
		case 433:
			return 13;
		default:
			return 3;
		}
		return 0;
	}
	public int set_RectProperty(Integer pAtom, CVariantX []pParam, CVariantX pResult)
	{
		switch (pAtom)
		{
		case 203:
		case 279:
			setTitle(pResult.toStringX(), 279);
			break;
		case 263:
			{
				// The numeric form is tried first; only when it converts to 0 is the value
				// reparsed as a colour string through Color(String, true), so a genuine numeric 0
				// also takes the string path.
				int nColor = pResult.toInt();
				if ( nColor==0 )
				{
					String saColor = pResult.toStringX();
					Color clrTmp = new Color(saColor, true);
					nColor = clrTmp.getRGB();
				}
				setBackgroundColor(nColor, pAtom);
			}
			break;
		case 316:
		case 323:
		case 337:
		case 338:
		case 431:
		case 432:
		case 433:
			return 13;
		default:
			return 3;
		}

		// Only the handled cases reach this point; exceptions from firing the event are printed,
		// so the call still returns 0.
		Rect rectBound = GraphicLib.getScaleRect(getRect());
		try
		{
			m_objDoc.fireModelEvent(new ModelEvent(rectBound, ModelEventType.INVALIDATE_RECT));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}
	public int set_LineProperty(Integer pAtom, CVariantX []pParam, CVariantX pResult)
	{
		switch (pAtom)
		{
		case 426:
			{
				int nColor = pResult.toInt();
				if ( nColor==0 )
				{
					String saColor = pResult.toStringX();
					Color clrTmp = new Color(saColor, true);
					nColor = clrTmp.getRGB();
				}
				setPenColor(nColor, pAtom);
			}
			break;
		case 427:
			((DecorAttrib)m_pAttrib).setPenFill(pResult.toBoolean());
			setPenColor(getPenColor(), 426);
			break;
		case 429:
			setPenWidth(pResult.toInt(), pAtom);
			break;
		default:
			return 3;
		}

		Rect rectBound = GraphicLib.getScaleRect(getRect());
		// This path has no try/catch, so an exception from the document propagates to the caller.
		m_objDoc.fireModelEvent(new ModelEvent(rectBound, ModelEventType.INVALIDATE_RECT));

		return 0;
	}

	private void setTitle(String strTitle, int atom)
	{
		// setValue first writes the formatted display title; the next line then replaces it with
		// the raw string, so the title ends up unformatted.
		setValue(strTitle);
		((SquareAttrib)m_pAttrib).setTitle(strTitle);
	}
	private String getBackgroundColor()
	{
		String strHexaColor = "";

		LookAttrib pAtm = (LookAttrib)m_pAttrib;
		if ( pAtm.isBrushFill() )
		{
			ObjectBrush pObj = pAtm.getBrush(pAtm.getBrushKey());
			if ( pObj!=null )
			{
				strHexaColor = pObj.getColorHexaString();
			}
		}
		return strHexaColor;
	}
	private int getPenColor()
	{
		LookAttrib pAtm = (LookAttrib)m_pAttrib;
		ObjectPen pObj = pAtm.getPen(pAtm.getPenKey());
		return ( pObj != null ) ? pObj.getPenColorRGB() : 0;
	}
	/**
	 * The GDI manager is set from the document before any brush lookup. The colour changes only
	 * when brush fill is on and a brush exists; the new brush keeps the old hatch style.
	 */
	private void setBackgroundColor(int  nColor, int atom)
	{
		LookAttrib pAtm = (LookAttrib)m_pAttrib;

		pAtm.setGDIManager(getDocument().getGDIManager());

		Color Clr = new Color(nColor);
		if ( pAtm.isBrushFill() )
		{
			ObjectBrush pObj = pAtm.getBrush(pAtm.getBrushKey());
			if ( pObj!=null )
			{
				pObj = new ObjectBrush(Clr, pObj.getHatchStyle());
				int nKey = getKeyFromGDIObj(pObj, 0);
				// A negative key leaves the attribute unchanged and fires no invalidate; slot 1 is
				// the brush slot handled in LookAttrib.setGDIKey.
				if ( 0 <= nKey )
				{
					pAtm.setGDIKey(1, nKey);
					fireModelViewInvalidate();
				}
			}
		}
	}
	protected void fireModelViewInvalidate()
	{
		try
		{
			// The event carries this atom, a fixed label and the variable name; any exception is
			// printed and swallowed.
			String[] saParam = {"Model View Invalidate", getVarName()};
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE, saParam));
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void setPenColor(int nColor, int atom)
	{
		DecorAttrib pAtm = (DecorAttrib)m_pAttrib;

		pAtm.setGDIManager(getDocument().getGDIManager());

		Color clrTmp = new Color(nColor);
		if ( pAtm.isPenFill() )
		{
			ObjectPen pObj = pAtm.getPen(pAtm.getPenKey());
			if ( pObj!=null )
			{
				pObj = new ObjectPen(clrTmp, pObj.getWidth(), pObj.getDashStyle());
				int nKey = getKeyFromGDIObj(pObj, 0);
				if ( 0 <= nKey )
				{
					// Slot 0 is not handled by LookAttrib.setGDIKey, so it is stored by
					// DecorAttrib.setGDIKey as the pen key.
					pAtm.setGDIKey(0, nKey);
					fireModelViewInvalidate();
				}
			}
		}
	}
	private void setPenWidth(int nSize, int atom)
	{
		DecorAttrib pAtm = (DecorAttrib)m_pAttrib;

		pAtm.setGDIManager(getDocument().getGDIManager());

		if ( pAtm.isPenFill() )
		{
			ObjectPen	pObj = pAtm.getPen(pAtm.getPenKey());
			if ( pObj!=null )
			{
				// Only the width changes; colour and dash style are copied from the existing pen,
				// and nothing happens when pen fill is off.
				pObj = new ObjectPen(pObj.getColor(), nSize, pObj.getDashStyle());
				int nKey = getKeyFromGDIObj(pObj, 0);
				if ( 0 <= nKey )
				{
					pAtm.setGDIKey(0, nKey);
					fireModelViewInvalidate();
				}
			}
		}
	}

	// Implementation

	public void setValue(String strValue)
	{
		super.setValue(strValue);

		try
		{
			// Only SquareAttrib attributes get a display title and a redraw; for other attributes
			// only the base value is stored.
			if ( m_pAttrib.isKindOf(SquareAttrib.class) )
			{
				String strTmp;
				strTmp = getDisplayValue(strValue);
				((SquareAttrib)m_pAttrib).setTitle(strTmp);
				Rect rectBound = GraphicLib.getScaleRect(getRect());
				m_objDoc.fireModelEvent(new ModelEvent(rectBound, ModelEventType.INVALIDATE_RECT));
			}
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void drawItem(Paint pDC, Canvas canvas, Rect rectItem)
	{
	}
	
	public String getDisplayValue(String strValue) {
		SquareAttrib pAttrib = ((SquareAttrib)m_pAttrib); 
        
		// With the not-zero option on, a value that converts to 0.0 becomes empty. Any value that
		// converts to 0.0 also skips the truncation and comma steps below, so "0.00" stays
		// unchanged when the option is off.
		if ( pAttrib.getIsNotZero() && 0.0==TypeX.toDouble(strValue) )
		{
			strValue = "";
		}
		if ( 0.0!=TypeX.toDouble(strValue) )
		{
			int nPeriod = pAttrib.getPeriod();
			// Digits are truncated, not rounded. With period 2, "1234.5678" has its dot at index
			// 4, and 4+2+1=7 < 9, so the result is "1234.56". "1.5" is left alone because 4 is not
			// less than 3.
			if ( 0<nPeriod )
			{
				String strTmp2 = ".";
				int nIndexOf = strValue.indexOf( strTmp2 );
				if ( -1<nIndexOf )
					if ( (nIndexOf+nPeriod+1)<strValue.length() )
						strValue = strValue.substring(0, nIndexOf+nPeriod+1);
			}
			else if ( 0==nPeriod )
			{
				String strTmp2 = ".";
				int nIndexOf = strValue.indexOf( strTmp2 );
				if ( -1<nIndexOf )
					strValue = strValue.substring(0, nIndexOf);
			}
			if ( pAttrib.getIsInsertComma() )
			{
				strValue = StringLib.insertComma(strValue);
			}
        }
		return strValue;
	}
}
