/*
 * Holds a menu's appearance and data read from an archive: four MenuBrush entries with colors,
 * border, font and image file names, one background bitmap per brush, the menu file path, a
 * parameter array, and version-dependent bounds-status and image-info arrays. serialize reads
 * these in a fixed order with the brushes first, and WebMenu uses getMenuPath to locate its XML
 * file. finalize recycles the bitmaps.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.data.MenuBrush;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebMenuAttrib extends WebAttrib
{
	/**
	 * Four slots filled by serializeBrush; slot i of m_arBackImage is the background for brush i.
	 */
	private MenuBrush[] m_arMenuBrush = new MenuBrush[4];
	private String m_strMenuPath = null;
	private CObArray m_oaMenuParameter = new CObArray();

	protected CObArray m_oaBoundsStatus = new CObArray();
	protected CObArray m_oaMenuImageInfo = new CObArray();
	protected Bitmap[] m_arBackImage = new Bitmap[4];


	public MenuBrush[] getMenuBrushArray()
	{
		return m_arMenuBrush;
	}


	public String getMenuPath()
	{
		return m_strMenuPath;
	}


	public CObArray getMenuParameterArray()
	{
		return m_oaMenuParameter;
	}


	public CObArray getMenuImageInfoArray()
	{
		return m_oaMenuImageInfo;
	}


	public Bitmap[] getBackImageArray()
	{
		return m_arBackImage;
	}


	/**
	 * Joins each entry as var + "$" + status + ";", e.g. two entries (A, 1) and (B, 0) give
	 * "A$1;B$0;", and an empty array gives "". Every element must be a BoundsStatus.
	 */
	public String getBoundsStatus()
	{
		StringBuffer strBuffer = new StringBuffer();

		for( BoundsStatus bs : (Iterable<BoundsStatus>)m_oaBoundsStatus )
		{
			strBuffer.append( bs.getProperVar() + "$" + bs.getBoundStatus() + ";" );
		}

		return strBuffer.toString();
	}


	public void serialize( final CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );

		serializeBrush( ar );

		// The version is read after the brushes and before the menu path, so this order must match
		// the archive layout.
		int nVersion = ar.getVersion( "__WebMenu" );

		m_strMenuPath = ar.toStringX();
		m_oaMenuParameter.serialize( ar );

		// Archives below version 100 carry no bounds status, and only 101 and above carry image
		// info; at version 100 the bounds are read and m_oaMenuImageInfo is left as constructed.
		if( 100 <= nVersion )
		{
			m_oaBoundsStatus.serialize( ar );
		}

		if( 101 <= nVersion )
		{
			m_oaMenuImageInfo.serialize( ar );
		}

	}


	/**
	 * For each of four brushes reads back color, border color, border style, border width, font,
	 * font color, three file names and then three images, in exactly this order.
	 */
	protected void serializeBrush( CArchiveX ar ) throws PQSerializeException
	{
		for( int ii = 0; ii < 4; ii++ )
		{
			m_arMenuBrush[ii] = new MenuBrush();
			int nColor = ar.toInt();
			m_arMenuBrush[ii].setBackColor( new Color( nColor ) );
			nColor = ar.toInt();
			m_arMenuBrush[ii].setBorderColor( new Color( nColor ) );
			m_arMenuBrush[ii].setBorderStyle( ar.toInt() );
			m_arMenuBrush[ii].setBorderWidth( ar.toInt() );
			m_arMenuBrush[ii].setFontSelect( ar.toFont() );
			nColor = ar.toInt();
			m_arMenuBrush[ii].setFontColor( new Color( nColor ) );
			String strMenuBarFileName = ar.toStringX();
			m_arMenuBrush[ii].setMenuBarFile( strMenuBarFileName );
			String strMenuHeadFileName = ar.toStringX();
			m_arMenuBrush[ii].setMenuHeadFile( strMenuHeadFileName );
			String strMenuArrowFileName = ar.toStringX();
			m_arMenuBrush[ii].setMenuArrowFile( strMenuArrowFileName );

			// background image; the two images after it are read and discarded
			try
			{
				// On failure the error is reported, the slot keeps its previous value and reading
				// continues, so the two discards below keep the archive aligned.
				m_arBackImage[ii] = ar.toImage();
			}
			catch( PQErrorReportException e )
			{
				ReportManager.reportException( "7101", ContextApplication.getInstance().getResources().getString( R.string.msg_menudesign_1 ), "", e );
			}
			ar.toImageDiscard();
			ar.toImageDiscard();
		}
	}


	/**
	 * Calls recycle to free each bitmap's pixel memory and nulls every slot.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		//메뉴의 images 리소스를 해제한다.
		if( m_arBackImage != null )
		{
			for( int ii = 0; ii < 4; ++ii )
			{
				if( m_arBackImage[ii] != null )
				{
					m_arBackImage[ii].recycle();
				}
				m_arBackImage[ii] = null;
			}
		}
	}
}
