/*
 * Abstract base for document elements ("atoms"). It loads an element's rectangle, attribute
 * object, indices and processing table from an archive, then places an Android view for it inside
 * a RelativeLayout using scaled margins. Scripts read and write properties through the get_/set_
 * methods, keyed by numeric dispatch ids; these return 0 on success, 3 for an id they don't
 * handle, and other small codes when the attrib or arguments are missing. After a geometry or
 * visibility change, the atom either lays out its view again or fires an INVALIDATE_RECT model
 * event on its document, so setDocument must have been called first. Atoms placed in a scrollable
 * container reach their per-row views through getScrollAtom, which follows the patch-occur link.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathPoint;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topanimation.animation.CustomPathAniamtionRotate;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;

public abstract class Atom extends CObjectX
{
    /**
     * Set in this class only by the base createControl(Context), and returned by getContext; it
     * stays null until that runs.
     */
    protected Context mContext;
    /**
     * Owning document. It is assigned by setDocument and dropped by onDestroyProc; every
     * model-event path goes through it.
     */
    protected LightJDoc m_objDoc = null;
	/**
	 * Layout rectangle. Before it is used as view margins or an invalidate area, it is passed
	 * through GraphicLib.getScaleRect; get_AtomProperty instead multiplies its width and height by
	 * the GraphicLib scale factors.
	 */
	protected Rectangle m_rc;
	/**
	 * Holds the hidden and disabled flags, property variable names, operate text and tokens, font
	 * key and GDI manager. Most getters here dereference it without a null check.
	 */
	protected Attrib m_pAttrib;
	protected String m_strValue;
	protected int m_nOrder;
	/**
	 * Read from the archive as an unsigned 16-bit value and narrowed to short. setInformation
	 * fills it only while it is still 0.
	 */
	protected short m_nScrIndex;

	protected int m_dwIndex;
	/**
	 * Raw stored value; getSQLIndex strips the 10000 offset from it.
	 */
	protected int m_iSQLIndex;
	/**
	 * List of CMapX tables. It starts as an empty array and is replaced on load only when the
	 * archive version is above 102.
	 */
	private CObArray m_oaProcessing = new CObArray(2);
	private boolean m_bRelatedOperation;
	protected Information m_pInfomation;
	protected int m_nVersion;
	protected DBMaster m_objDBMaster;
	protected String m_strProjectName;
    /**
     * Containing atom. getScrollAtom follows this link, skipping over at most one BindPopup.
     */
    private Atom m_pAtomtoPatchOccur;
    private int m_nAtomBaseLeft;
    private int m_nAtomBaseTop;

    protected int m_nRotateAngle = 0;
    /**
     * Animation scale. setAniScaleX multiplies into it while initAniScaleX assigns it, and
     * serialize resets it to 1.
     */
    protected float m_fScaleX = 1.0f;
    protected float m_fScaleY = 1.0f;
    protected float m_exScaleX = 1.0f;
    protected float m_exScaleY = 1.0f;
    /**
     * Running product: setM_AccumulateScaleX multiplies into this value instead of replacing it.
     */
    protected float m_AccumulateScaleX = 1.0f;
    protected float m_AccumulateScaleY = 1.0f;
    protected float m_firstX = 1.0f;
    protected float m_firstY = 1.0f;
    /**
     * Points are appended by setM_firstCoordinate and read back by position.
     */
    protected ArrayList<Point> m_firstCoordinate = new ArrayList<Point>();
    protected String m_exAnimation = "0";
    
    protected int m_aniIndex = 0;

    public boolean m_bIsBitmapLoad = false;
    
    protected int m_dwScrollIndex;
    protected int m_nScrollBindType = 0;
	protected View m_wndView = null;
    protected boolean m_bIsAfterMoveAni = false;
	/**
	 * Rotation checkpoints that setAniWithViewPosition consults, but only while m_bCustomRotate is
	 * true.
	 */
	protected ArrayList<CustomPathAniamtionRotate> m_arDgree  = new ArrayList<CustomPathAniamtionRotate>();
    protected boolean m_bCustomRotate = false;
    
    protected boolean m_bIsPerception = false;
    protected boolean m_bIsHaveAnimation = false;
    protected boolean m_bIsOriginalHidden = false;
    protected float m_nPerception;
    
    protected SmartBookAnimation m_Animation = null;
    protected boolean m_doAnimation = false;

    /**
     * initClippingMaskRect resets it to null.
     */
    protected Rect m_ClippingMaskRect = null;
    
    protected int m_nAnimationIndex = 0;

    protected boolean m_bIsDisappearance = false;
    /**
     * True only while resetCustomLayout's moveControl call is running.
     */
    protected boolean m_bIsCustomLayout = false;
    
    public boolean m_bPopupAutoClose = false;


    /**
     * Only the load direction is handled here; when storing, only the superclass writes. The reads
     * must follow the archive layout exactly: a 64-bit rectangle, the attrib object, five ints, an
     * unsigned 16-bit value, and then the processing array when the version is above 102. Rotation
     * and scale are reset at the end, so any animation state held before loading does not carry
     * over.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
            // The version stored under the "__CAtom" key decides whether a processing table
            // follows.
            int nVersion = ar.getVersion("__CAtom");
			// The whole rectangle is packed into one 64-bit value.
			m_rc = new Rectangle(ar.toInt64());
			try
			{
				m_pAttrib = (Attrib)ar.readObject();
			}
			catch(ClassCastException e)
			{
			}
			// Links the attrib back to this atom.
			m_pAttrib.setTargetAtom(this);
			m_nOrder = ar.toInt();
			m_dwIndex = ar.toInt();
			m_dwScrollIndex = ar.toInt();
			m_iSQLIndex = ar.toInt();
			m_nVersion = ar.toInt();
			m_nScrIndex = (short)ar.toUInt16();
			// Archives of version 102 or lower carry no processing table, so the field keeps
			// whatever array it already holds.
			if (102 < nVersion)
				m_oaProcessing = (CObArray)ar.readObject();

            m_nRotateAngle = 0;
            m_fScaleX = 1.0f;
            m_fScaleY = 1.0f;
		}
	}

    public Atom getAtomPatchOccur()
    {
        return m_pAtomtoPatchOccur;
    }

    public Attrib getAttrib()
	{
		return getAttrib(false);
	}

	/**
	 * Returns the attrib only when bForce is false; passing true yields null in this class.
	 */
	public Attrib getAttrib(boolean bForce)
	{
		if (!bForce)
			return m_pAttrib;
		return null;
	}

	public void setAttrib(Attrib pAttrib)
	{
		m_pAttrib = pAttrib;
	}

	/**
	 * Maps this atom's field index through the DBMaster. Returns 0 when no DBMaster is set.
	 */
	public int getDBIndex()
	{
		return (m_objDBMaster != null) ?
			m_objDBMaster.getDBIndex(getFieldIndex()) : 0;
	}

	/**
	 * Returns an empty string, not null, when there is no DBMaster or the field index is
	 * Integer.MAX_VALUE, so isDBIO can test the length directly on that path.
	 */
	public String getDBInfo(int nInfo, boolean bSecure)
	{
		return ((m_objDBMaster != null) && (Integer.MAX_VALUE != getFieldIndex())) ?
			m_objDBMaster.getDBInfo(nInfo, getFieldIndex(), bSecure) : "";
	}

	public int getFieldIndex()
	{
		return m_dwIndex;
	}

	public GDIMgr getGDIManager()
	{
		return m_pAttrib.getGDIManager();
	}

	public boolean getIsRelatedOperation()
	{
		return m_bRelatedOperation;
	}

	public int getOrder()
	{
		return m_nOrder;
	}

	public View getAtomView()
	{
		return m_wndView;
	}

	/**
	 * Inside a scroll container, a row must be selected before the per-row focus view can be
	 * found, so -1 is replaced by row 0. Outside a container, the atom's own view is returned.
	 */
	public View getAtomDualView()
	{
		View vwTemp = null;

		Scrollable scAtom = getScrollAtom();
		if (scAtom != null)
            {
			if (-1 == scAtom.getSelectedRow())
				scAtom.setSelectedRow(0);
			vwTemp = scAtom.getFocusControl(this);
            }
		else
			vwTemp = getAtomView();

		return vwTemp;
	}

	/**
	 * Same row selection as getAtomDualView, but asks the container for this atom's alter view.
	 */
	public View getAtomAlterView()
	{
		View vwTemp = null;

		Scrollable scAtom = getScrollAtom();
		if (scAtom != null)
		{
			if (-1 == scAtom.getSelectedRow())
				scAtom.setSelectedRow(0);
			vwTemp = scAtom.getAlterView(this);
		}
		else
			vwTemp = getAlterView();

		return vwTemp;
	}

	/**
	 * Focusable only when the attrib is neither hidden nor disabled.
	 */
	public boolean isFocusable()
	{
		return ((!m_pAttrib.isHidden()) && (!m_pAttrib.isDisable()));
	}

	public CObArray getProcessing()
	{
		return m_oaProcessing;
	}

    public void setProcessing(CObArray pProcesiing)
    {
        m_oaProcessing = pProcesiing;
    }


	/**
	 * nProcess picks a CMapX from the processing table and nManagerEvent is the key within it.
	 * Returns null when the table is null or empty, or when the chosen map is null.
	 */
	public CObArray getProcessManagerEvent(int nProcess, int nManagerEvent)
	{
		if (m_oaProcessing != null && 0 < m_oaProcessing.size())
        {
			CMapX pMap = (CMapX)m_oaProcessing.get(nProcess);
			if (null != pMap)
				return (CObArray)pMap.get(nManagerEvent);
        }
		return null;
	}

	/**
	 * Always looks in entry 0 of the processing table, using nProcess as the key in that map.
	 */
	protected boolean isBeforeProcessExist(int nProcess)
	{
		if (m_oaProcessing != null &&  0 < m_oaProcessing.size())
        {
			CMapX pProcess = (CMapX)m_oaProcessing.get(0);
			if (null != pProcess && null != pProcess.get(nProcess))
				return true;
        }
		return false;
	}

	public int getScrollBindType()
	{
		return m_nScrollBindType;
	}

	public void setScrollBindType(int nScrollBindType)
	{
		m_nScrollBindType = nScrollBindType;
	}

	/**
	 * Returns an empty string when the atom is not inside a scroll container.
	 */
	public String getScrollName()
	{
		String strScrName = "";
		Scrollable scAtom = getScrollAtom();
		if (null != scAtom)
			strScrName = scAtom.getVarName();
		return strScrName;
	}

	/**
	 * Ids 302 to 305 copy the property variable, reference variable, model name and operate text
	 * from the attrib into varValue. varArg is not read.
	 */
	public int get_RefProperty(int dspid, CVariantX[] varArg, CVariantX varValue)
	{
		switch (dspid)
		{
		case 302:
			String strProVartemp = m_pAttrib.getProperVar();
			varValue.setValue(strProVartemp);
			break;
		case 303:
			String strRefProVartemp = m_pAttrib.getRefProperVar();
			varValue.setValue(strRefProVartemp);
			break;
		case 304:
			String strRefModalNameTemp = m_pAttrib.getModelName();
			varValue.setValue(strRefModalNameTemp);
			break;
		case 305:
			String strAtomOperate = m_pAttrib.getOperate();
			varValue.setValue(strAtomOperate);
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Id 302 is accepted and returns 0 but changes nothing; 303 and 304 write straight to the
	 * attrib.
	 */
	public int set_RefProperty(int nID, CVariantX[] varArg, CVariantX varValue)
	{
		switch (nID)
		{
		case 302:
			break;
		case 303:
			{
				String strRefProVartemp = varValue.toStringX();
				m_pAttrib.setRefProperVar(strRefProVartemp);
			}
			break;
		case 304:
			{
				String strRefModalNameTemp = varValue.toStringX();
				m_pAttrib.setModelName(strRefModalNameTemp);
			}
			break;
		case 305:
			{
				String strAtomOperate = varValue.toStringX();
				String strAtomOperTemp =m_pAttrib.getOperate();
				// The operate text is recompiled only when it actually changes, which keeps the
				// token list in step with the text. Setting "a+b" over "a+b" does no work, and a
				// null value leaves both unchanged.
				if (strAtomOperate != null  && ! strAtomOperTemp.equals(strAtomOperate)  )
				{
					m_pAttrib.setOperate(strAtomOperate);
					PQOPCompiler compielr = new PQOPCompiler();
					ArrayList<Token> listTokens = compielr.doCompile(strAtomOperate);
					m_pAttrib.setOperateTokenList(listTokens);
				}
			}
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Ids 300 and 301 return width and height multiplied by the GraphicLib scale factors; for
	 * example, width 100 with s_fScale 1.5 gives 150. Id 251 needs at least two arguments, and
	 * varArg[1] picks which rect edge is reported. An unknown mode leaves varValue untouched but
	 * still returns 0.
	 */
	public int get_AtomProperty(int dspid, CVariantX[] varArg, CVariantX varValue)
	{
		Attrib atomAttribute = getAttrib();
		if (null == atomAttribute)
		{
			return 7; // 7 널포인터
		}

		Rectangle rcAtom = getRect();

		switch (dspid)
		{
		case 300:
			varValue.setValue(rcAtom.getWidth() * GraphicLib.s_fScale );
			break;
		case 301:
			varValue.setValue(rcAtom.getHeight() * GraphicLib.s_fScaleY );
			break;
		case 251:
			if (null == varArg || 2 > varArg.length)
			{
				return 9;
			}
			int nMode = TypeX.toInt( varArg[1].getValue());
			switch (nMode)
			{
			case 1089:
				varValue.setValue(rcAtom.getX());
				break;
			case 1090:
				varValue.setValue(rcAtom.getRight());
				break;
			case 1095:
				varValue.setValue(rcAtom.getY());
				break;
			case 1096:
				varValue.setValue(rcAtom.getBottom());
				break;
			}
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Builds a new rectangle from the current one and applies it only if it differs. Under 251,
	 * modes 1089 and 1095 move X or Y, while 1090 and 1096 resize so the right or bottom edge
	 * lands on the value: x=10 and width 50 with value 80 under 1090 gives width 70. Ids 300 and
	 * 301 take the value unscaled, and 306 offsets the position by varArg[1] and varArg[2].
	 */
	public int set_AtomProperty(int dspid, CVariantX[] varArg, CVariantX varValue)
	{
		Attrib atomAttribute = getAttrib();
		if (null == atomAttribute)
		{
			return 7;	// 7 : 널포인터.
		}

		// The offsets default to 0, so id 306 with fewer than three arguments yields an equal rect
		// and returns early.
		int nPosX = 0, nPosY = 0;
		if (null != varArg && 2 < varArg.length)
		{
			nPosX = varArg[1].toInt();
			nPosY = varArg[2].toInt();
		}

		Rectangle rcAtomBefore = getRect();
		// Both locals start as the same object returned by getRect; a case only changes the
		// outcome by building a new Rectangle.
		Rectangle rcApply = getRect();

		int nSizeValue = varValue.toInt();

		switch (dspid)
		{
		case 251:
			if (null == varArg || 2 > varArg.length)
			{
				return 9;
			}

			int nAlignment = TypeX.toInt(varArg[1].getValue());

			switch (nAlignment)
			{
			case 1089:
				rcApply = new Rectangle(nSizeValue, rcAtomBefore.getY(), rcAtomBefore.getWidth(), rcAtomBefore.getHeight());
				break;
			case 1090:
				rcApply = new Rectangle(rcAtomBefore.getX(), rcAtomBefore.getY(), nSizeValue - rcAtomBefore.getX(), rcAtomBefore.getHeight());
				break;
			case 1095:
				rcApply = new Rectangle(rcAtomBefore.getX(), nSizeValue, rcAtomBefore.getWidth(), rcAtomBefore.getHeight());
				break;
			case 1096:
				rcApply = new Rectangle(rcAtomBefore.getX(), rcAtomBefore.getY(), rcAtomBefore.getWidth(), nSizeValue - rcAtomBefore.getY());
				break;
			}
			break;
		case 300:
			rcApply = new Rectangle(rcAtomBefore.getX(), rcAtomBefore.getY(), nSizeValue, rcAtomBefore.getHeight());
			break;
		case 301:
			rcApply = new Rectangle(rcAtomBefore.getX(), rcAtomBefore.getY(), rcAtomBefore.getWidth(), nSizeValue);
			break;
		case 306:
			rcApply = new Rectangle(rcAtomBefore.getX() + nPosX, rcAtomBefore.getY() + nPosY, rcAtomBefore.getWidth(), rcAtomBefore.getHeight());
			break;
		default:
			return 3;
		}

		// An unmatched 251 mode, or an identical result, returns here without a redraw.
		if (rcApply.equals(rcAtomBefore))
			return 0;

		setRect(rcApply);

		// An atom with a view lays itself out again, passing its current visibility as the animate
		// flag. A viewless atom instead asks the document to repaint its scaled rect.
		if (null != getAtomView())
		{
			View vwAtom = getAtomView();
			vwAtom.invalidate();
			resetLayout(vwAtom.getVisibility() == View.VISIBLE);
		}
		else
		{
			Rect rect = GraphicLib.getScaleRect(getRect());
			ModelEvent mndl = new ModelEvent(rect,  ModelEventType.INVALIDATE_RECT );
			m_objDoc.fireModelEvent(mndl);
		}

		return 0;
	}

	/**
	 * Id 286 reports hidden and id 253 reports disabled, each as 1 or 0. Ids 287 and 288 return 13
	 * without setting varValue.
	 */
	public int get_GdiProperty(int dsiCode, CVariantX[] varArg, CVariantX varValue)
	{
		switch (dsiCode)
		{
		case 286:
			varValue.setValue(m_pAttrib.isHidden() ? 1 : 0);
			break;
		case 287:
		case 288:
			return 13;
		case 253:
			varValue.setValue(m_pAttrib.isDisable() ? 1 : 0);
			break;
		default:
			return 3;
		}

		return 0;
	}

	public int set_GdiProperty(int dspid, CVariantX[] varArg, CVariantX varValue)
	{
		if (null == varValue)
			return 3;

		switch (dspid)
		{
		case 286:
			{
				Log.e("11","set_GdiProperty set_GdiProperty");
				boolean bHiddenTemp = varValue.toBoolean();
				int nHiddenTemp = varValue.toInt();

				boolean Visible = !bHiddenTemp;
				// A value of -1 toggles the current state. For example, if the atom is not hidden,
				// -1 gives Visible false and the attrib becomes hidden. Any other value is read as
				// a boolean hidden flag.
				if(nHiddenTemp == -1)
				{
					if(!m_pAttrib.isHidden() )
						Visible = false;
					else
						Visible = true;
				}


				m_pAttrib.setHidden(!Visible);
				// For a viewless atom, setVisibility already fires an invalidate, so the block
				// below fires a second one for the same rect.
				setVisibility(Visible);

				if( getRect() != null && m_objDoc != null )
				{
					Rect rect = GraphicLib.getScaleRect(getRect());
					ModelEvent mndl = new ModelEvent(rect,  ModelEventType.INVALIDATE_RECT );
					m_objDoc.fireModelEvent(mndl);
				}
			}
			break;
		case 287:
			return 13;
		case 253:
			{
				boolean bDisabledTemp = varValue.toBoolean();
				m_pAttrib.setDisable(bDisabledTemp);
				setEnabled(!bDisabledTemp );
			}
			break;
		case 288:
			if (null == varArg || 2 > varArg.length)
			{
				return 9;
			}

			// Id 288 only applies when varArg[1] is 1133; other selectors return 3.
			if (varArg[1].toInt() != 1133)
				return 3;

			{
				int nColor = varValue.toInt();

				Color color = new Color(nColor);

				// When the integer form is 0, the colour is parsed from the value's string form
				// instead.
				if (nColor == 0)
				{
					String strColor = varValue.toStringX();
					color = new Color(strColor, true);
				}

				Attrib atomAttrib = getAttrib();

				ObjectFont fontCurrent = atomAttrib.getFont(atomAttrib.getFontKey());

				// The new font keeps the current font face with the new colour. It is registered
				// through the GDI manager under kind 2, and the returned key replaces the attrib's
				// font key.
				ObjectFont fontApply = new ObjectFont(fontCurrent.getFont(), color);
				atomAttrib.setFontKey(atomAttrib.getGDIManager().getGDIKey(2, fontApply));

				View vwAtom = getAtomView();

				if (null != vwAtom)
					vwAtom.invalidate();
			}
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Per-row variant. It acts only when the atom is inside a scroll container and nEventChannel
	 * is 0 or more; otherwise it returns 0 having done nothing. For id 286, -1 toggles based on
	 * the row view's visibility, 0 shows, 1 hides, and other values are read as a boolean. Id 288
	 * only checks its arguments.
	 */
	public int set_GdiProperty(int dspid, CVariantX[] varArg, CVariantX varValue, int nEventChannel)
	{
		if (null == varValue )
			{
				return 3;
			}

		Scrollable scAtom = getScrollAtom();
		if (null != scAtom && 0 <= nEventChannel)
		{
			// Row views are created up to channel + 1 rows, so the views for this channel exist
			// before they are fetched.
			scAtom.checkAndMakeRowViewSize(nEventChannel + 1);

			View vwAlter = scAtom.getAlterView(this, nEventChannel);
			View vwAtom = scAtom.getAtomView(this, nEventChannel);

			switch (dspid)
			{
			case 286:
				{
					boolean bHidden = varValue.toBoolean();
					int nHidden = varValue.toInt();

					boolean bVisilble = !bHidden;
					switch (nHidden)
					{
					case -1:
						bVisilble = (vwAtom.getVisibility() == View.VISIBLE) ? false : true;
						break;
					case 0:
						bVisilble = true;
						break;
					case 1:
						bVisilble = false;
						break;
					}

					// The hidden flag is written to both the look attrib and the atom attrib of
					// the row, so the two stay consistent.
					Attrib pAlterAttrib = scAtom.getLookAtomAttrib(this, nEventChannel);
					if (null != pAlterAttrib)
						pAlterAttrib.setHidden(!bVisilble);
					Attrib pAtomAttrib = scAtom.getAtomAttrib(this, nEventChannel);
					if (null != pAtomAttrib)
						pAtomAttrib.setHidden(!bVisilble);

					// A visible Input shows either its atom view or its alter view, never both.
					// Rows taller than s_nEditableHeight get the atom view, shorter rows get the
					// alter view. Every other class shows or hides both views together.
					if (true == bVisilble && isClassOf(Input.class))
					{
						if (GraphicLib.s_nEditableHeight < getRect().getHeight())
						{
							setVisibility(vwAtom, bVisilble);
							setVisibility(vwAlter, !bVisilble);
						}
						else
						{
							setVisibility(vwAtom, !bVisilble);
							setVisibility(vwAlter, bVisilble);
						}
					}
					else
					{
						setVisibility(vwAtom, bVisilble);
						setVisibility(vwAlter, bVisilble);
					}

					if( getRect() != null )
					{
						Rect rect = GraphicLib.getScaleRect(getRect());
						ModelEvent mndl = new ModelEvent(rect,  ModelEventType.INVALIDATE_RECT );
						m_objDoc.fireModelEvent(mndl);
					}
				}
				break;
			case 287:
				return 13;
			case 253:
				{
					boolean bDisabledTemp = varValue.toBoolean();
					m_pAttrib.setDisable(bDisabledTemp);
					setEnabled(!bDisabledTemp, nEventChannel);
				}
				break;
			case 288:
				if (null == varArg || 1 > varArg.length)
				{
					return 9;
				}
				break;
			default:
				return 3;
			}

		}

		return 0;
	}

	/**
	 * Needs at least three arguments: varArg[1] and varArg[2] are the X and Y offsets. getRect
	 * returns the stored rectangle, so offset changes it in place and setRect simply stores the
	 * same object again.
	 */
	public int raw_MoveAtom( CVariantX[] varArg , CVariantX varValue )
	{
		if (null == varArg || 3 > varArg.length)
		{
			return 9;
		}

		int nXOffset = varArg[1].toInt();
		int nYOffset = varArg[2].toInt();

		Rectangle rcOriginalAtom = getRect();
		rcOriginalAtom.offset(nXOffset, nYOffset);
		setRect(rcOriginalAtom);

		Rect rectofView = GraphicLib.getScaleRect(getRect());

		View vwAtom = getAtomView();

		if (null != vwAtom)
		{
			// A ReportBrowse lays out again in full; other atoms with a view are just
			// repositioned.
			if (isClassOf(ReportBrowse.class)) 
			{
				resetLayout(true);
			}
			else
				moveControl(vwAtom, getRect());
		}
		// Invalidate설정.
		ModelEvent mndl = new ModelEvent(rectofView,  ModelEventType.INVALIDATE_RECT );
		m_objDoc.fireModelEvent(mndl);

		return 0;
	}

	/**
	 * For EBL-source documents, positive channels shift down by one: 3 becomes 2, while 0 and
	 * negative values stay as they are. Other documents pass the channel through unchanged.
	 */
	public int getRealIndex(int nChannel)
	{
		return m_objDoc.isEBLSource() && nChannel > 0 ? nChannel - 1 : nChannel;
	}

	/**
	 * For EBL-source documents, non-negative channels shift up by one: 2 becomes 3 and 0 becomes
	 * 1, while -1 stays -1.
	 */
	public int getRealReturnIndex(int nChannel)
	{
		return m_objDoc.isEBLSource() && nChannel >= 0 ? nChannel + 1 : nChannel;
	}

	public Rectangle getRect()
	{
		return m_rc;
	}

	public String getRefVarName()
	{
		return m_pAttrib.getRefProperVar();
	}

	public int getScriptIndex()
	{
		return m_nScrIndex;
	}

	/**
	 * Uses exact class comparison, so only a Scrollable or MatrixScrollAtom itself counts as its
	 * own container. Otherwise the patch atom is used, with one extra hop past a BindPopup, and
	 * the result is cast to Scrollable. It is null when there is no patch atom.
	 */
	public Scrollable getScrollAtom()
	{
		Scrollable pScAtom = null;

		if (Scrollable.class == getClass() || MatrixScrollAtom.class == getClass())
			pScAtom = (Scrollable)this;
		else
		{
			Atom AtomPatch = getAtomPatchOccur();

			if (AtomPatch != null && BindPopup.class == AtomPatch.getClass())
				AtomPatch = AtomPatch.getAtomPatchOccur();

			pScAtom = (Scrollable)AtomPatch;
		}

		return pScAtom;
	}

	/**
	 * A raw -1, or any raw value below 10000, gives -1. For example, 10003 gives 3.
	 */
	public int getSQLIndex()
	{
		int nIndex = -1;

		if (-1 != m_iSQLIndex)
		{
			// stored indices carry an offset of 10000
			nIndex = m_iSQLIndex - 10000;
			if (0 > nIndex)
				nIndex = -1;
		}

		return nIndex;
	}

	public int getSQLIndexRaw()
	{
		return m_iSQLIndex;
	}

	public String getValue()
	{
		return m_strValue;
	}

	public void setValue(String strText)
	{
		m_strValue = strText;
	}

	public String getVarName()
	{
		return m_pAttrib.getProperVar();
	}

	/**
	 * True only when the field index is not Integer.MAX_VALUE and both getDBInfo values 22 and 1
	 * are non-empty.
	 */
	public boolean isDBIO()
	{
		int nFieldIndex = m_dwIndex;

		String strFieldName = getDBInfo(22, false);
		String strTableName = getDBInfo(1, false);

		return Integer.MAX_VALUE != nFieldIndex && 0 != strFieldName.length() && 0 != strTableName.length();
	}

	public String getFieldName()
	{
		return getDBInfo(22, false);
	}

	public boolean isLoadField()
	{
		return m_pAttrib.isLoadField();
	}

	public void setAtomPatchOccur(Atom pPatchAtom)
	{
		m_pAtomtoPatchOccur = pPatchAtom;
	}

	public void setDBMaster(DBMaster pDBMaster)
	{
		m_objDBMaster = pDBMaster;
	}
	public DBMaster getDBMaster()
	{
	
		return  m_objDBMaster;
	}
	public LightJDoc getDocument()
	{
		return m_objDoc;
	}

	/**
	 * pDocument must be non-null, because the project name is read from its environment info
	 * straight away.
	 */
	public void setDocument(LightJDoc pDocument)
	{
		m_objDoc = pDocument;
		m_strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
	}

	public String getProjectName()
	{
		return m_strProjectName;
	}

	public void setGDIManager(GDIMgr pGDIManager)
	{

		if( m_pAttrib!= null )
			m_pAttrib.setGDIManager(pGDIManager);
	}

	/**
	 * Reference counting: the old information is released before the new one is retained. The
	 * script index is taken from it only while m_nScrIndex is still 0, so a non-zero index loaded
	 * by serialize is kept.
	 */
	public void setInformation(Information pInform)
	{
		if (null != m_pInfomation)
			m_pInfomation.releaseRef();

		m_pInfomation = pInform;

		if (null != m_pInfomation)
			m_pInfomation.addRef();


		if ((null != m_pInfomation) && 0 == m_nScrIndex)
			m_nScrIndex = (short) m_pInfomation.getScriptIndex();
	}

	public void setIsRelatedOperation(boolean bRelatedOperation)
	{
		m_bRelatedOperation = bRelatedOperation;
	}

	public void setRect(Rectangle rc)
	{
		m_rc = rc;
	}

	/**
	 * The base version creates no view. It only records the context, and a null return sends
	 * createWindowAtom down its viewless branch.
	 */
	protected View createControl(Context pContext)
	{
        mContext = pContext;
		return null;
	}

	/**
	 * In the base class the channel and dialog index are not used; this forwards to
	 * createControl(Context).
	 */
	protected View createControl(Context pContext, int nEventChannel, int nScrDlgIdx)
	{
		return createControl(pContext);
	}

	public View createAtomControl(Context pContext, int nEventChannel, int nScrDlgIdx)
	{
		return createControl(pContext, nEventChannel, nScrDlgIdx);
	}

	public View createAlterView(Rectangle rectAlterControl, Context pContext)
	{
		return null;
	}

	public View createAlterView(Rectangle rectAlterControl, Context pContext, int nIndex)
	{
		return null;
	}


	/**
	 * Scales the rect and positions the view with left and top margins plus a fixed width and
	 * height inside a RelativeLayout. The right and bottom margins are zero, so the size comes
	 * only from the width and height.
	 */
	public void moveControl(View pWnd, Rectangle rectMove)
	{
		Rect rcNormailze = GraphicLib.getScaleRect(rectMove);
        setNormalizeRect(rcNormailze);
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(new RelativeLayout.MarginLayoutParams(rcNormailze.width(),rcNormailze.height()));

        int bottomMargin=0;
        int rightMargin=0;
        lp.setMargins(rcNormailze.left,rcNormailze.top,rightMargin,bottomMargin);
        pWnd.setLayoutParams(lp);
        pWnd.invalidate();
    }

    /**
     * Same layout as moveControl, but it converts with GraphicLib.getRect instead of getScaleRect
     * and does not invalidate the view.
     */
    public void onDragMoveControl(View pWnd, Rectangle rectMove)
    {
        Rect rcNormailze = GraphicLib.getRect(rectMove);
        setNormalizeRect(rcNormailze);
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(new RelativeLayout.MarginLayoutParams(rcNormailze.width(),rcNormailze.height()));
        int bottomMargin=0;
        int rightMargin=0;
        lp.setMargins(rcNormailze.left,rcNormailze.top,rightMargin,bottomMargin);
        pWnd.setLayoutParams(lp);
    }

	public void moveControl(Rectangle rectMove)
	{
    }

	/**
	 * Positions a view inside a scroll container: the scaled rect is shifted by minus
	 * s_ptBaseOffset, so the margins are relative to the container's origin. getScrollAtom must
	 * not be null here.
	 */
	public void moveScrollControl(View pWnd, Rectangle rectMove)
    {
		if (getScrollAtom().getClass() == MatrixScrollAtom.class)
		{
			MatrixScrollAtom matrixScr = (MatrixScrollAtom) getScrollAtom();
			Rectangle matrixScr_rect = matrixScr.getRect();

			matrixScr_rect.getRight();
			int scLeft = matrixScr_rect.getWidth() / matrixScr.m_nMatrixColumn;
			int nMatrixColumn = matrixScr.m_nMatrixColumn;
			rectMove.getRight();
			matrixScr_rect.getX();

			float s_fScale = GraphicLib.s_fScale;
			Rect rcTemp = GraphicLib.getScaleRect(rectMove);
			rcTemp.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);
			RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(new RelativeLayout.MarginLayoutParams(rcTemp.width(),rcTemp.height()));
			int bottomMargin=0;
			int rightMargin=0;
			lp.setMargins(rcTemp.left,rcTemp.top,rightMargin,bottomMargin);
			pWnd.setLayoutParams(lp);
		}
		else
		{
			Rect rcTemp = GraphicLib.getScaleRect(rectMove);
	    	rcTemp.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);
	        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(new RelativeLayout.MarginLayoutParams(rcTemp.width(),rcTemp.height()));
	        int bottomMargin=0;
	        int rightMargin=0;
	        lp.setMargins(rcTemp.left,rcTemp.top,rightMargin,bottomMargin);
	        pWnd.setLayoutParams(lp);

		}
    }

	public void setNormalizeRect(Rect rcNormailze)
	{
		float s_fScale = GraphicLib.s_fScale;
		float s_fScaleEditable = GraphicLib.s_fScaleEditable;
	}

	/**
	 * Applies m_rc to the main view again; without a view it does nothing.
	 */
	public void resetLayout(boolean bAnimate)
    {
		if (null != m_wndView)
			moveControl(m_wndView, m_rc);
	}

	public void resetCustomLayout(boolean bAnimate)
	{
	
		if (null != m_wndView)
		{
			// moveControl and any code it reaches see m_bIsCustomLayout as true only while this
			// call runs.
			m_bIsCustomLayout = true;
			moveControl(m_wndView, m_rc);
			m_bIsCustomLayout = false;
		}
	}

	/**
	 * Hides the view with GONE when smart input is on or the scaled height is below
	 * s_nEditableHeight; for example, editable height 40 with scaled height 30 hides it. Otherwise
	 * the view is laid out again.
	 */
	public void restoreLayout(View pWnd)
	{
		boolean bMakeFrame = GraphicLib.s_nEditableHeight <= GraphicLib.getScaleRect(getRect()).height();
		if (m_objDoc.getFrameAttrib().isUseSmartInput())
			bMakeFrame = false;
		if (!bMakeFrame)
		{
			pWnd.setVisibility(View.GONE);
		}
		else
		{
			resetLayout(true);
		}
	}

	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}


	/**
	 * Makes the view visible and touch-focusable, then sets it to full width and wrap-content
	 * height.
	 */
	public void setDualViewLayout(View pWnd)
	{
        pWnd.setFocusableInTouchMode(true);
		pWnd.setVisibility(View.VISIBLE);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(pWnd);
	}

	/**
	 * The view is added to the group before alpha and position are set. Attrib opacity is a
	 * percentage, so 75 becomes alpha 0.75. An Input receives its rect before it is positioned,
	 * and a viewless atom goes to the moveControl(Rectangle) hook, which is empty in this class.
	 */
	public void createWindowAtom(Context pContext, ViewGroup pGroup)
	{
		m_wndView = createControl(pContext);
		if (null != m_wndView)
		{
			pGroup.addView(m_wndView);
			m_wndView.setAlpha(m_pAttrib.getOpacity() / 100f);
			Rectangle rcSubject = getRect();
			if (getClass() == Input.class)
				((Input)this).setobjRect(rcSubject);

			moveControl(m_wndView, rcSubject);
		}
		else
		{
			Rectangle rcSubject = getRect();
			if (getClass() == Input.class)
				((Input)this).setobjRect(rcSubject);

			moveControl(rcSubject);
		}
	}

	/**
	 * When an alter view exists, it is shown instead of the main view if the rect height is below
	 * s_nEditableHeight or smart input is on. A hidden attrib then hides the alter view
	 * regardless. The m_wndView toggled here is the one made by createWindowAtom; setVisibility
	 * ignores a null view.
	 */
	public void createWindowAlterAtom(Context pContext, ViewGroup pGroup)
	{
		Rectangle rcAtom = getRect();

        View vwAlter = createAlterView(rcAtom, pContext);

		boolean bAtomVisible = true; 

		if (null != vwAlter)
        {
			bAtomVisible = GraphicLib.s_nEditableHeight <= getRect().getHeight();

			if (m_objDoc.getFrameAttrib().isUseSmartInput())
				bAtomVisible = false;

            setVisibility(vwAlter, !bAtomVisible);
			setVisibility(m_wndView, bAtomVisible);
            pGroup.addView(vwAlter);
            moveControl(vwAlter, rcAtom);

			if (getAttrib().isHidden())
				setVisibility(vwAlter, false);
        }
	}

	/** Adds a view (e.g. an animation's) on top of the atom; atoms with their own view override it. */
	public void addView(View view)
	{
		// The view is attached only when the main view is a ViewGroup; otherwise nothing happens.
		if (m_wndView instanceof ViewGroup)
			((ViewGroup)m_wndView).addView(view);
	}

	/** Clears the atom's content; atoms that hold content override it. */
	public boolean clearContent(boolean bRedraw, boolean bDelete, boolean bApplyFormat)
	{
		return false;
	}

	/**
	 * With a view, only the view's visibility changes and the attrib is left alone. Without a
	 * view, the hidden flag is written and the document repaints the scaled rect; exceptions from
	 * firing the event, including a null document, are printed rather than thrown.
	 */
	public void setVisibility(boolean bVisible)
	{

		if (null != m_wndView)
			setVisibility(m_wndView, bVisible);
		else 
			//wndView가 없는 아톰의 경우 처리 
		{

			if(getRect() != null)
			{
				m_pAttrib.setHidden(! bVisible);
				Rect rect = null;

				rect = GraphicLib.getScaleRect(getRect());

				ModelEvent mndl=null;
				try
				{
					mndl = new ModelEvent(rect,  ModelEventType.INVALIDATE_RECT );
					m_objDoc.fireModelEvent(mndl);
				}
				catch( NullPointerException e)
				{
					e.printStackTrace();
				}
				catch( Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles visibility based on the current state of the main view, and only when pRefAtom is
	 * non-null. The main view must exist, and the method always returns true.
	 */
	public boolean executeCourseStudyAtom(Atom pRefAtom )
	{
		if( pRefAtom != null)
		{
			if( getAtomView().getVisibility() == View.VISIBLE )
			{
				setVisibility(false);
			}
			else
			{
				setVisibility(true);
			}
		}
		return true;
	}

	public boolean CourseStudyNext(Atom pRefAtom)
	{
		// Uses the int overload, so only the main view's visibility changes and no invalidate is
		// fired.
		setVisibility(View.VISIBLE);
		setEnabled(true);
		return true;
	}

	/**
	 * nAnimation is passed as an Android visibility constant to the referenced atom. A VISIBLE
	 * value plays the emphasis animation through the document; any other value calls
	 * StopEmphasisAnimation, which is empty in this class.
	 */
	public boolean CourseStudyVisible(Atom pRefAtom, int nAnimation )
	{
		pRefAtom.setVisibility(nAnimation);
		if( nAnimation == View.VISIBLE)
			PlayEmphasisAnimation( pRefAtom , nAnimation );
		else
			StopEmphasisAnimation();

		return true;
	}

	public void StopEmphasisAnimation()
	{		    
	}


	public void PlayEmphasisAnimation()
	{
		m_objDoc.executeEmphasisAnimation();
	}

	public void PlayEmphasisAnimation(Atom pAtom , int nAnimation)
	{
		m_objDoc.playEmphasisAniimation( pAtom , nAnimation);
	}

	public void setVisibility(View pView, boolean bVisible)
	{
		// GONE rather than INVISIBLE, so a hidden view takes no layout space.
		if (null != pView)
			pView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setVisibility(int bVisible)
	{
		if( m_wndView != null )
		{
			m_wndView.setVisibility(bVisible);
		}

	}

	/**
	 * Classes are compared exactly, so subclasses of EditofAtom or ButtonofAtom fall through to
	 * the plain branch. A read-only edit only has its enabled state changed, while an editable one
	 * also changes clickability and focusability. A button also updates its own enable state and
	 * text colour.
	 */
	public void setEnabled(boolean bEnable)
	{
		if (null != m_wndView)
        {
			if (m_wndView.getClass() == EditofAtom.class)
			{
				if (((InputAttrib)getAttrib()).getIsReadOnly())
				{
					m_wndView.setEnabled(bEnable);
				}
                else
                {
                    m_wndView.setEnabled(bEnable);
                    m_wndView.setClickable(bEnable);
                    m_wndView.setFocusable(bEnable);
                    m_wndView.setFocusableInTouchMode(bEnable);
                }
            }
			else if (m_wndView.getClass() == ButtonofAtom.class)
			{
				m_wndView.setEnabled(bEnable);
				((ButtonofAtom)m_wndView).setButtonAtomEnbale(bEnable);
				((ButtonofAtom)m_wndView).setButtonTextColor(bEnable);
            }
            else
            {
				m_wndView.setEnabled(bEnable);
            }
        }
    }

	public void setEnabled(boolean bEnabled, int nEventChannel)
	{
		// Negative channels are ignored. Unlike setEnabled(boolean), an edit view here always has
		// all four flags changed, whatever its read-only setting.
		if (0 > nEventChannel)
			return;

		Scrollable pScroll = getScrollAtom();
		if (null != pScroll)
        {
			View vwAtom = pScroll.getAtomView(this, nEventChannel);

			if (null != vwAtom)
            {
				if (vwAtom.getClass() == EditofAtom.class)
				{
                    vwAtom.setEnabled(bEnabled);
                    vwAtom.setClickable(bEnabled);
                    vwAtom.setFocusable(bEnabled);
                    vwAtom.setFocusableInTouchMode(bEnabled);
                }
                else if (vwAtom.getClass() == ButtonofAtom.class)
				{
                    vwAtom.setEnabled(bEnabled);
                    ((ButtonofAtom)vwAtom).setButtonAtomEnbale(bEnabled);
                    ((ButtonofAtom)vwAtom).setButtonTextColor(bEnabled);
                }
                else
                {
                    vwAtom.setEnabled(bEnabled);
                }
            }
        }
    }

	public boolean isClassOf(Class IsClass)
	{
		// Exact class match, not instanceof; a subclass of IsClass gives false.
		return (getClass() == IsClass);
	}

	public boolean isHitTestAtomRect(Rect pRect, int x, int y)
	{
		// Hidden atoms never take a hit, wherever the point lies.
		if (m_pAttrib.isHidden())
			return false;
		return pRect.contains(x, y);
	}

	/**
	 * Drops the document, DBMaster and patch links. Afterwards, calls that use m_objDoc throw a
	 * NullPointerException and getScrollAtom finds no container.
	 */
	public void onDestroyProc()
	{
		m_objDoc = null;
		m_objDBMaster = null;
		m_pAtomtoPatchOccur = null;
	}


	/**
	 * Returns -1 when the attrib has no GDI manager; otherwise the manager's key for the pen under
	 * nKind.
	 */
	public int getKeyFromGDIObj(ObjectPen ObjPen , int nKind)
	{
		GDIMgr pGDIMgr = getGDIManager();
		if (null == pGDIMgr)
			return -1;
		return pGDIMgr.getKey(nKind, ObjPen);
	}

	public int getKeyFromGDIObj(ObjectBrush ObjBrush, int nKind)
	{
		GDIMgr pGDIMgr = getGDIManager();
		if (null == pGDIMgr)
			return -1;

		return pGDIMgr.getKey(nKind, ObjBrush);
	}

	public int getKeyFromGDIObj(ObjectFont	ObjFont , int nKind)
	{
		GDIMgr pGDIMgr = getGDIManager();
		if (null == pGDIMgr)
			return -1;
		return pGDIMgr.getKey(nKind, ObjFont);
	}

	public boolean getExcelData(CObArray pData, int nChannel, int nRow)
	{
		return getExcelData(pData, nChannel, nRow, false);
	}

	public boolean getExcelData(CObArray pData, int nChannel, int nRow,
			boolean bArray)
	{
		return false;
	}

	public String GetNumField()
	{
		return GetNumField( false );
	}

	public String GetNumField(boolean bJust)
	{
		return "";
	}

	public String GetDateField()
	{
		return GetDateField( false );
	}

	public String GetDateField(boolean bJust)
	{
		return "";
	}

    public boolean SetExcelValue(CObArray pArray, int nRowIndex)
    {
        return false;
    }

    public View getAlterView()
	{
		return null;
	}


    public String getDisplayValue()
    {
        return null;
    };

    public String getTextForVoice()
    {
        return "";
    };


    public int getSQLIndex(int nChannel)
    {
        return -1;
    };

    public void initAtom()
    {        
    };

    public void drawItem(Paint pPaint, Canvas pCanvas)
    {
    };

    public void PlayAnimation(int nEventCode)
    {
        if( m_objDoc != null )
            m_objDoc.PlayAnimation(this, nEventCode);
    };

    public void setFocusAtom()
    {
    }

    /**
     * Base hooks return -1, which is distinct from the 3 that the dispatch methods return for
     * unknown ids.
     */
    public int setProperty(int nDspID, CVariantX[] paramData, CVariantX value, int nChannel) throws PQScriptException
    {
        return -1;
    }

    public int setProperty(int nDspID, CVariantX[] paramData, CVariantX value) throws PQScriptException
    {
        return -1;
    }

    public int action(int nDspID, CVariantX[] paramData, CVariantX value) throws PQScriptException
    {
        return -1;
    }

    public int getProperty(int nDspID, CVariantX[] paramData, CVariantX value, int nChannel) throws PQScriptException
    {
        return -1;
    }

    public int getProperty(int nDspID, CVariantX[] paramData, CVariantX value) throws PQScriptException
    {
        return -1;
    }

    /**
     * Returns 3, the same code used for an unhandled id.
     */
    public int set_NULL_EX(int nDspID, CVariantX[] paramData, CVariantX value)
    {
        return 3;
    }

	public boolean actionAtomExcute(boolean bAction)
	{
		return false;
	}

	public void setRotateAngle(int angle)
	{
		m_nRotateAngle = angle;
	}

	public int getRotateAngle()
	{
		return m_nRotateAngle;
	}

	/**
	 * Multiplies instead of assigning: starting at 1.0, two calls with 0.5 leave 0.25.
	 * initAniScaleX resets it.
	 */
	public void setAniScaleX(float _x)
	{
		m_fScaleX *= _x;
	}

	public void initAniScaleX(float _x)
    {
        m_fScaleX = _x;
    }

    public float getAniScaleX()
	{
		return m_fScaleX;
	}

	public void setAniScaleY(float _y)
	{
		m_fScaleY *= _y;
	}

    public void initAniScaleY(float _y)
    {
        m_fScaleY = _y;
    }

    public float getAniScaleY()
	{
		return m_fScaleY;
	}

	public float getM_AccumulateScaleX() {
		return m_AccumulateScaleX;
	}

	/**
	 * Multiplies into the running product, so calls made with 2 and then 3 give 6 from a starting
	 * value of 1.
	 */
	public void setM_AccumulateScaleX(float m_AccumulateScaleX)
    {
        this.m_AccumulateScaleX *=m_AccumulateScaleX;
    }

    public float getM_AccumulateScaleY() {
		return m_AccumulateScaleY;
	}

	public void setM_AccumulateScaleY(float m_AccumulateScaleY) {
		this.m_AccumulateScaleY *=m_AccumulateScaleY ;
	}

	public float getM_firstX()
	{
		return  m_firstX;
	}

	public void setM_firstX(float firstX)
	{
		m_firstX = firstX;
	}

	public float getM_firstY()
	{
		return  m_firstY;
	}

	public void setM_firstY(float firstY)
	{
		m_firstY = firstY;
	}

	public String getM_exAnimation()
	{
		return m_exAnimation;
	}

	public void setM_exAnimation(String anim)
	{
		m_exAnimation = anim;
	}

	/**
	 * index must be less than the number of points added; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public Point getM_firstCoordinate(int index)
	{
        return m_firstCoordinate.get(index);
	}

	public void setM_firstCoordinate(Point point)
	{
		m_firstCoordinate.add(point);
	}

	public int getM_aniIndex()
	{
		return m_aniIndex;
	}

	public void setM_aniIndex(int aniIndex )
    {
        m_aniIndex = aniIndex;
    }

    public float getM_exScaleX()
    {
        return m_exScaleX;
    }

    public void setM_exScaleX(float exScaleX)
    {
        this.m_exScaleX = exScaleX;
    }

    public float getM_exScaleY()
    {
        return m_exScaleY;
    }

    public void setM_exScaleY(float exScaleY)
    {
        this.m_exScaleY = exScaleY;
    }

	public String getTempPath()
	{

		return  FileLib.getTempPath();
	}
    /**
     * Recurses depth-first and deletes only files, so directories themselves are kept. The result
     * reflects only strDelPath's own deletion, which means a directory path returns false even
     * when all its files were removed.
     */
    public boolean deleteTempFiles(String strDelPath){

        boolean deleteResult=false;
        File dir=new File(strDelPath);
        if(dir.isDirectory()){
            String[] children = dir.list();
            if(children!=null){
                for (int i = 0; i < children.length; i++) {
                    deleteTempFiles(strDelPath +"/"+ children[i]);
                }
            }
        }
        try {
            if(dir.exists() && dir.canRead() && !dir.isDirectory()){

                deleteResult = dir.delete();
            }

        } catch (Exception e) {
            Log.e("deleteFiles", e.getMessage());
        }
        return deleteResult;
    }

	public Context getActivityContext()
	{
		return  m_objDoc.getActivityCtx();
	}

	public void setAnimation(Animation animation)
	{
	}

	public void startAnimation(Animation animation)
	{
		// Only a SmartBookAnimation is stored, but the animating flag is set for any animation.
		if (animation instanceof SmartBookAnimation)
		{
			m_Animation = (SmartBookAnimation)animation;
		}
		m_doAnimation = true;
	}

	/**
	 * Cancels the stored animation and clears the flag, but m_Animation itself is kept.
	 */
	public void clearAnimation()
	{
		if (m_Animation != null)
		{
			m_Animation.cancel();
		}
		m_doAnimation = false;
	}

	public void setAnimation(SmartBookAnimation animation)
	{
		m_Animation = animation;
	}

	public SmartBookAnimation getAnimation()
	{
		return m_Animation;
	}

	public boolean doAnimation()
	{
		return m_doAnimation;
	}

	public void setDoAnimation(boolean isAni)
	{
		m_doAnimation = isAni;
	}

	public void initClippingMaskRect()
	{
		m_ClippingMaskRect = null;
	}

	public Rect getClippingMaskRect()
	{
		return m_ClippingMaskRect;
	}

	public void setClippingMaskRect(Rect clippingMaskRect)
	{
		m_ClippingMaskRect = clippingMaskRect;
	}

	public int getAnimationIndex()
	{
		return m_nAnimationIndex;
	}

	public void setAnimationIndex(int animationIndex)
	{
		this.m_nAnimationIndex = animationIndex;
	}

	public void setAtomBaseLeft(int left)
	{
		m_nAtomBaseLeft = left;
	}

	public void setAtomBaseTop(int top)
	{
		m_nAtomBaseTop = top;
	}

	public int getAtomBaseLeft()
	{
		return m_nAtomBaseLeft;
	}

	public int getAtomBaseTop()
	{
		return m_nAtomBaseTop;
	}

	public boolean isDisappearance() {
		return m_bIsDisappearance;
	}

	public void setDisappearance(boolean DisAppearance) {
		this.m_bIsDisappearance = DisAppearance;
	}

	/**
	 * Does not redraw; it only maps the disappearance flag to setVisibility(boolean).
	 */
	public void invalidate()
	{
		if (m_bIsDisappearance)
		{
			setVisibility(false);
		}
		else
		{
			setVisibility(true);
		}
	}

	public void setHaveAnimation(boolean bIsHaveAnimation)
	{
		m_bIsHaveAnimation = bIsHaveAnimation;
	}

	public boolean isHaveAnimation()
	{
		return m_bIsHaveAnimation;
	}

	public boolean isPerception()
    {
	    return m_bIsPerception;
    }

    public void setPerception(boolean bIsPerception)
    {
        this.m_bIsPerception = bIsPerception;
    }


    public float getPerception()
    {
        return m_nPerception;
    }

    public void setPerception(float nPerception)
    {
        this.m_nPerception = nPerception;
    }

    public boolean isCustomRotate()
    {
        return m_bCustomRotate;
    }

    public void setCustomRotate(boolean bCustomRotate)
    {
        this.m_bCustomRotate = bCustomRotate;
    }

    public void setarDgree(ArrayList<CustomPathAniamtionRotate> arDgree)
    {
        this.m_arDgree = arDgree;
	}

    public boolean isOriginalHidden() {
        return m_bIsOriginalHidden;
    }

    public void setOriginalHidden(boolean bIsOriginalHidden) {
        this.m_bIsOriginalHidden = bIsOriginalHidden;
    }

    public boolean isAfterMoveAni()
    {
        return m_bIsAfterMoveAni;
    }

    public void setAfterMoveAni(boolean bIsAfterMoveAni)
    {
        this.m_bIsAfterMoveAni = bIsAfterMoveAni;
    }

    /**
     * With custom rotation on, each checkpoint whose X is within 5 of point.mX sets the view's
     * rotation, and a later match overwrites an earlier one. For example, with checkpoints at
     * x=100 (30) and x=103 (45), point x 102 ends at 45. The translation is then applied, and a
     * main view is required.
     */
    public void setAniWithViewPosition(PathPoint point)
	{
		if(m_bCustomRotate)
		{
			for( int i=0 ; i<m_arDgree.size() ; i++)
			{
				if(point.mX <= (m_arDgree.get(i).getX()+5) && point.mX >= (m_arDgree.get(i).getX()-5))
				{
                    m_wndView.setRotation(m_arDgree.get(i).getDgree());
                }
            }
        }
        m_wndView.setTranslationX(point.mX);
		m_wndView.setTranslationY(point.mY);

	}

    protected void setInsertMode(int newRecord)
    {
		// Uses the document's DBMaster rather than m_objDBMaster, passing this atom's field index.
		m_objDoc.getDBMaster().setIndexMode(newRecord, getFieldIndex());
	
	}

    public void setIsBitmapLoad(boolean isBitmapLoad)
	{
		m_bIsBitmapLoad = isBitmapLoad;
	}

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * Returns true only on API 23 or later when CheckPermission fails, after the request has been
	 * made. Returns false below API 23 or when CheckPermission passes.
	 */
	public boolean GetPermission(int requestCode, Context context){

		if( Build.VERSION.SDK_INT >= 23)
		{
			if(!  PermissionLib.CheckPermission( requestCode, context))
			{
				PermissionLib.GetPermission(requestCode, context);
				return true;
			}
		}
		return false;

	}

	public boolean isPopupAutoClose()
	{
		return m_bPopupAutoClose;
	}

	public void setPopupAutoClose(boolean value)
	{
		m_bPopupAutoClose = value;
	}
}
