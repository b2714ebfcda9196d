/*
 * Base atom for label-like controls that pairs a main view (m_wndView) with an optional alternate
 * view (m_wndAlter). Exactly one of the two is shown at a time. It handles focus, layout and font,
 * and the label, window and action property IDs, returning 0 when an ID is handled and 3
 * otherwise. It also runs a linked search. prepareSerialSearch gathers every atom in every
 * document view whose reference variable carries the marker string. serialSearch then moves search
 * data from the atom named by this attrib's property variable into the Browse named in its
 * reference variable.
 */
package com.bralador.pqbos.topatom;

import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class Land extends Visual
{
	protected AlterView m_wndAlter;
	private	boolean		m_bCreateFont;
	/**
	 * Filled by prepareSerialSearch and read by serialSearch; it is cleared on each preparation,
	 * so it only holds the most recent scan.
	 */
	protected ArrayList<Atom> m_oaEqualRefVarAtom;

	public Land()
	{
		super();

		m_wndAlter = null;
		m_bCreateFont = false;
		m_oaEqualRefVarAtom = new ArrayList<>();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	@Override
	public View getAlterView()
	{
		return m_wndAlter;
	}
	@Override
	public void setFocusAtom()
	{
		// Without its own alternate view, the atom falls back to the scroll atom's alternate view
		// for the selected row.
		if (m_wndAlter != null)
			m_wndAlter.setFocusControl();
		else
		{
			Scrollable scrollAtom = getScrollAtom();
			if (scrollAtom != null)
			{
				View alterView = scrollAtom.getAlterView(this, scrollAtom.getSelectedRow());
				if (alterView != null)
					((AlterView) alterView).setFocusControl();
			}
		}
	}

	@Override
	public void setVisibility(boolean bVisible)
	{
		// The alternate view is always given the opposite visibility, so hiding the label shows
		// its alternate view and the reverse.
		setVisibility(m_wndView, bVisible);
		if (m_wndAlter != null)
			setVisibility(m_wndAlter, !bVisible);
	}

	@Override
	public void resetLayout(boolean bVisible)
	{
		super.resetLayout(bVisible);

		if (m_wndAlter != null)
		{
			setVisibility(m_wndAlter, !bVisible);
			moveControl(m_wndAlter, m_rc);
		}

		if (m_wndView != null)
			setVisibility(m_wndView, bVisible);

		// Fonts are applied again after every layout pass.
		resetFontStyle();
	}

	protected void resetFontStyle()
	{
		if (m_wndView != null)
		{
			if (m_wndView instanceof TextView)
			{
				Attrib pAtrbList = getAttrib();
				int nFontKey = pAtrbList.getFontKey();

				// A negative font key means no font, and then both views keep their current style.
				if (-1 < nFontKey)
				{
					ObjectFont pFont = pAtrbList.getFont(nFontKey);
					GraphicLib.setFontStyle(((TextView) m_wndView), pFont, pAtrbList.isDisable());
					if (m_wndAlter != null)
						GraphicLib.setFontStyle(m_wndAlter, pFont);
				}
			}
		}
	}

	public int get_LabelProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vDest)
	{
		switch (lPropertyID)
		{
		case 265:
		{
			// Assumes the attribute object is a LabelAttrib; any other type throws
			// ClassCastException.
			LabelAttrib pAttrib = (LabelAttrib) m_pAttrib;
			String strImgPath = pAttrib.getImagePath();
			vDest.setValue(strImgPath);
		}
			return 0;
		case 203:
		case 279:
			vDest.setValue(getValue());
			return 0;
		default:
			break;
		}

		return 3;
	}
	public int set_LabelProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vSrc)
	{
		switch (lPropertyID)
		{
		case 265:
		{
			LabelAttrib pAttrib = (LabelAttrib) m_pAttrib;
			String strImgPath = vSrc.toStringX();
			pAttrib.setImagePath(strImgPath);
		}
			return 0;
		case 203:
		case 279:
			setValue(vSrc.toStringX());
			return 0;
		default:
			break;
		}

		return 3;
	}

	public int set_LabelProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vSrc, int lRow)
	{
		switch (lPropertyID)
		{
		// Returns 0 (handled) without changing anything for a single row.
		case 265:
			// the image path is not applied per row
			return 0;
		case 203:
		case 279:
			setValue(vSrc.toStringX());
			return 0;
		default:
			break;
		}

		return 3;
	}
	
	public int set_WindowProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vSrc)
	{
		switch(lPropertyID)
		{
		case 263:
		{
			int nBack = vSrc.toInt();
			Color clColor = new Color(nBack);
			// A zero integer may mean the value holds a colour string. The string form is used
			// only when it contains the text of the msg_signatureactivity_3 resource; otherwise
			// the colour from 0 is kept.
			if(nBack == 0)
			{
				String szColors = vSrc.toStringX();
				if (-1 < szColors.indexOf(getActivityContext().getString(R.string.msg_signatureactivity_3)))
					clColor = new Color(szColors, true);
			}
			LandAttrib pAttrib = (LandAttrib) getAttrib();
			pAttrib.setBackColor(clColor);
			break;
		}
		default:
			return 3;
		}

		return 0;
	}
	
	public int set_WindowProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vSrc, int lRow)
	{
		Scrollable pScroll = getScrollAtom();
		switch(lPropertyID)
		{
		
		case 263:
		{
			int nBack = vSrc.toInt();
			Color clColor = new Color(nBack);
			// Unlike the non-row version, a zero value here always goes through the string form,
			// with no resource check.
			if(nBack == 0)
				clColor = new Color(vSrc.toStringX(), true);
			// The colour is applied to the row's alternate and main views; the stored attribute is
			// not changed.
			if ( pScroll != null)
			{
				View alterAtom = pScroll.getAlterView(this, lRow);
				if(alterAtom != null)
				{
					((AlterView)alterAtom).setFilterColor(clColor.getRGB());
					((AlterView)alterAtom).setBackgroundColor(clColor.getRGB());
				}
				View atomView = pScroll.getAtomView(this, lRow);
				if(atomView != null)
				{
					atomView.setBackgroundColor(clColor.getRGB());
				}
			}
			break;
		}

		case 113:
		{
			// The row's attribute comes from the scroll atom, and its font key selects the font
			// whose face, style and size are reused.
			LandAttrib pAtrbList = (LandAttrib) pScroll.getLookAtomAttrib(this, lRow);

			ObjectFont curFont;
			// The new font gets a key equal to the current font-map size, the next free position.
			// If the map holds 4 fonts, the recoloured font is stored and selected under key 4.
			int iActivedFamilys = m_pAttrib.getGDIManager().getGDIFontMap().size();
			int nFontID = pAtrbList.getFontKey();
			ObjectFont pFont = m_pAttrib.getFont(nFontID);
			if (pFont != null)
			{
				Font font  = pFont.getFont();
				String strFaceName = font.getName();
				int nSize = font.getSize();
				int nWeight = font.getStyle();

				Color cColor = null;
				int nColor = 0;
				if (lPropertyID == 113)
				{
					nColor = vSrc.toInt();
					cColor = new Color(nColor);
				}

				curFont = new ObjectFont();
				curFont.setFont(new Font(strFaceName, nWeight, nSize));
				curFont.setColor(cColor);

				// The key is changed only when the attribute is an InputAttrib; otherwise only the
				// row views get the new text colour.
				if (m_pAttrib instanceof InputAttrib)
				{
					pAtrbList.setFontKey(iActivedFamilys);
					((InputAttrib)m_pAttrib).setFontKey(iActivedFamilys);
					((InputAttrib)m_pAttrib).setFont(iActivedFamilys, curFont);
				}

				if (pScroll != null)
				{
					View pAlterWnd = pScroll.getAlterView(this, lRow);
					if (pAlterWnd != null)
						((AlterView)pAlterWnd).setTextColor(nColor);
					
					View pWnd = pScroll.getAtomView(this, lRow);
					if (pWnd != null)
						((TextView)pWnd).setTextColor(nColor);
				}
			}
			break;
		}
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * 344 enables the atom and 345 refreshes it, and each puts the boolean result into vDest.
	 */
	public int raw_LandAction(int lActionID, CVariantX[] lpValue, CVariantX vDest)
	{
		switch(lActionID)
		{
		case 344:
			vDest.setValue(enable(true, true));
			return 0;
		case 345:
			vDest.setValue(refresh());
			return 0;
		default:
			return 3;
		}
	}
	public void prepareSerialSearch()
	{
		// Clearing first keeps atoms from an earlier scan from being counted twice.
		m_oaEqualRefVarAtom.clear();

		CObArray pViewList = m_objDoc.getViewList();
		for (int i = 0, iViewCount = pViewList.getCount(); i < iViewCount; i++)
		{
			LightDMTView pView = (LightDMTView)pViewList.get(i);
			MultiList pAtomList = pView.getAtomList();
			for (int j = 0, Count = pAtomList.getCount(); j < Count; j++)
			{
				Atom pLand = (Atom)pAtomList.get(j);
				if( pLand != null)
				{
					// Atoms with no reference property variable are skipped; the others are kept
					// only if the parsed value holds the marker after position 0.
					String vInputProperyID = pLand.getAttrib().getRefProperVar();
					if( StringLib.isEmpty(vInputProperyID))
						continue;
					vInputProperyID = StringLib.kissSerialParsing(vInputProperyID);
					vInputProperyID = StringLib.kissSerialRollBackParsing(vInputProperyID);
					if(vInputProperyID.indexOf("@연결검색") > 0)
						m_oaEqualRefVarAtom.add(pLand);
				}
			}
		}
	}
	public void serialSearch(int pKey)
	{
		// Rebuilds the matching-atom list before every search, so results follow the current
		// views.
		prepareSerialSearch();

		String strData = "";
		LandAttrib pAtrbList = (LandAttrib)getAttrib(false);
		String Empty = pAtrbList.getRefProperVar();
		// Returns at once when there is no reference property variable or it lacks the marker.
		if(Empty.length() == 0 )
			return ;
		Empty = StringLib.kissSerialParsing(Empty);
		Empty = StringLib.kissSerialRollBackParsing(Empty);
		if(Empty.indexOf("@연결검색") <= -1 )
			return ;
		// The text before the first '.' of the parsed reference is the variable name of the target
		// Browse.
		strData = Empty.substring(0,Empty.indexOf("."));

		CObArray pData = new CObArray();
		Atom Atom = getDocument().getAtomByVarName(pAtrbList.getProperVar());

		// A Browse source gives its data for pKey directly; Combo, Radio and Check sources instead
		// have the target Browse collect data for each matching atom's reference variable. In both
		// cases the target is updated only when some data was collected.
		if(Atom instanceof Browse)
		{
			((Browse)Atom).getConnectSearchData(pData,pKey,null,null);
			Atom pRefAtom = getDocument().getAtomByVarName(strData);
			if(pRefAtom instanceof Browse)
			{
				Browse pRefBrowse = (Browse)pRefAtom;
				if (0 < pData.getSize())
					pRefBrowse.setConnectSearchData(pData);
			}
		}
		if(Atom instanceof Combo || Atom instanceof Radio || Atom instanceof Check)
		{
			Atom pRefAtom = getDocument().getAtomByVarName(strData);
			if(pRefAtom instanceof Browse)
			{
				Browse pRefBrowse = (Browse)pRefAtom;
				for (Atom pEqualAtom : m_oaEqualRefVarAtom)
				{
					String vProperyID = pEqualAtom.getRefVarName();
					vProperyID = StringLib.kissSerialParsing(vProperyID);
					vProperyID = StringLib.kissSerialRollBackParsing(vProperyID);

					pRefBrowse.getConnectSearchData(pData,-1,vProperyID, pEqualAtom);
				}
				if (0 < pData.getSize())
					pRefBrowse.setConnectSearchData(pData);
			}
		}
	}
	public boolean enable(boolean bMode, boolean bRepeat)
	{
		// Derived Class에서 처리된다.
		return false;
	}

	public boolean refresh()
	{
		// Derived Class에서 처리된다.
		return false;
	}
}
