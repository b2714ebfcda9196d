/*
 * Shows tabular browse data as a scrollable grid, with a column header that can span several rows,
 * an optional block of frozen left-hand columns, per-row check buttons and an optional index
 * scroll bar. Setup runs in a set order: setLandStyle caches fonts and paddings from the
 * attributes, then createColumnHeader builds the header and wires horizontal scroll sync between
 * header and body, and only then may setBrowseEventListener and row adding run. Each added row is
 * formatted cell by cell through getProcessValue and mirrored into the frozen-column scroller for
 * the first m_nFixedColumn cells. Taps, double taps, long presses and near-bottom scrolling are
 * reported to the BrowseEventListener as BrowseEvent objects, and values read back are unformatted
 * again through checkReturnValue.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.control.fastscroll.IndexScrollBar;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class BrowseListView extends MultiListViewEx
{
	/**
	 * Attributes kept by setLandStyle so that setCheckBoxDataRow can later re-run
	 * resetLayoutColumn with the same column definitions.
	 */
	protected BrowseAttrib m_BroeseAttrib;
	protected ColumnHeader m_columnHeader;
	protected ScrollEventListener m_eventScroll;
	protected ObjectFont m_objItemFont;
	protected ObjectFont m_objHeaderFont;
	/**
	 * Column definitions as BrowseAtom objects, indexed by data column, used by getBrowseAtom and
	 * checkReturnValue to format and unformat cell text.
	 */
	protected CObArray m_oaBrowseAtom;
	protected int m_nHeaderRowCount;
	protected IndexScrollBar m_indexScrollBar;
	/**
	 * State of the header "check all" button, flipped by ChangeHeaderCheckButtonState and copied
	 * to every row's check button.
	 */
	private boolean m_bHeaderCheckButtonisCheck;
	protected int m_nItemPadding;
	protected int m_nHeaderPadding;
	protected int[] m_arQueryBindIndex;
	protected BrowseEventListener m_eventBrowse;
	protected Bitmap m_objBitmapAsc;
	protected Bitmap m_objBitmapDesc;
	protected boolean m_bMultiSelect;
	/**
	 * Zero-based row indexes selected in multi-select mode, or null in single-select mode;
	 * setMultiSelect creates or drops it.
	 */
	protected ArrayList<Integer> m_alSelectRow;
	/**
	 * Every row added through addListViewItem, in insertion order, so that click enabling, header
	 * check toggling and check visibility can reach each row; cleared with the list.
	 */
	private ArrayList<MultiTableRow> arTableRow;
	private LightJDoc m_objDoc;
	/**
	 * Screen index passed along to the document when a row check button runs its script action.
	 */
	private short m_nScrIndex;
	public boolean m_bisClicked;

	/**
	 * Only bitmaps and the scroll listener object are prepared here; the header does not exist
	 * yet, so methods that touch m_columnHeader need createColumnHeader first.
	 */
	public BrowseListView( Context context )
	{
		super( context );

		m_bHeaderCheckButtonisCheck = false;
		m_nHeaderRowCount = 1;
		m_arQueryBindIndex = null;
		m_objBitmapAsc = null;
		m_objBitmapDesc = null;
		m_bMultiSelect = false;
		arTableRow = new ArrayList<MultiTableRow>();
		arTableRow.clear();
		m_objDoc = null;
		this.m_bisClicked = false;

		initOrderByImage();
		setEventListner();
	}

	public void setLightJDoc( LightJDoc objDoc, short nScrIndex )
	{
		m_objDoc = objDoc;
		m_nScrIndex = nScrIndex;
	}

	public void setClickOff()
	{
		for ( MultiTableRow multitablerow : arTableRow )
		{
			multitablerow.setClickable( false );
			multitablerow.setLongClickable( false );
		}
	}

	public void setClickOn()
	{
		for ( MultiTableRow multitablerow : arTableRow )
		{
			multitablerow.setClickable( true );
			multitablerow.setLongClickable( true );
		}
	}

	public void setLandStyle( Attrib objAttrib )
	{
		// The cast requires a BrowseAttrib. Fonts are stored before the paddings are computed
		// because getHeaderPadding measures the header font; m_nHeaderPadding is read by
		// getHeaderColumnHeight inside it while still holding its previous value, 0 on the first
		// call.
		BrowseAttrib objBrowAttrib = (BrowseAttrib) objAttrib;
		m_BroeseAttrib = objBrowAttrib;
		m_oaBrowseAtom = objBrowAttrib.getBrowseAtoms();
		m_objItemFont = objBrowAttrib.getFont( objBrowAttrib.getFontKey() );
		m_objHeaderFont = new ObjectFont( objBrowAttrib.getHeaderFont(),
				objBrowAttrib.getHeaderFontColor() );
		m_bShowCheck = objBrowAttrib.getIsCheckBoxes();
		m_nItemPadding = getItemPadding( objBrowAttrib );
		m_nHeaderPadding = getHeaderPadding( objBrowAttrib );
		setBackgroundColor( objBrowAttrib.getBackColor().getRGB() );
	}

	protected void setEventListner()
	{
		// One listener serves both scrollers: event type 1 copies the header's horizontal offset
		// to the body, and type 2 copies the body's offset to the header, so the two stay aligned
		// whichever one the user drags.
		m_eventScroll = new ScrollEventListener()
		{
			public void scrollEventOccured( ScrollEvent arg0 )
			{
				int nScrollX = 0;
				switch ( arg0.getEventType() )
				{
					case 1:
						nScrollX = m_columnHeader.getScrollX();
						m_horzScroll.scrollTo( nScrollX, 0 );
						break;

					case 2:
						nScrollX = m_horzScroll.getScrollX();
						m_columnHeader.scrollTo( nScrollX, 0 );
						break;
				}
			}
		};
	}

	/**
	 * Needs m_columnHeader and m_horzScroll to exist, so it is called from createColumnHeader
	 * after the header is built.
	 */
	protected void setScrollEventListner()
	{
		m_columnHeader.setScrollEventListener( m_eventScroll );
		m_horzScroll.setScrollEventListener( m_eventScroll );
	}

	public void setBrowseEventListener( BrowseEventListener browseEventListener )
	{
		m_eventBrowse = browseEventListener;
		// Also hands the listener to the header, which dereferences m_columnHeader; call only
		// after createColumnHeader.
		m_columnHeader.setBrowseEventListener( m_eventBrowse );
	}

	protected void initOrderByImage()
	{
		m_objBitmapAsc = BitmapFactory.decodeResource( getResources(), R.drawable.column_sort_asc );
		m_objBitmapDesc = BitmapFactory.decodeResource( getResources(),
				R.drawable.column_sort_desc );
	}

	public int getHeaderRowCount()
	{
		return m_nHeaderRowCount;
	}

	public void setHeaderRowCount( int nHeaderRowCount )
	{
		m_nHeaderRowCount = nHeaderRowCount;
	}

	/**
	 * Header row height is the header font height plus 10 scaled pixels plus the top and bottom
	 * padding, floored at 32. Example: font height 20, scale 1.5, padding 5 gives 20 + 15 + 10 =
	 * 45.
	 */
	public int getHeaderColumnHeight()
	{
		int nSize = (int) ( GraphicLib.getMeasureHeight( m_objHeaderFont ) +  ( 10 * GraphicLib.s_fScale ) );
		nSize += m_nHeaderPadding * 2;
		if ( 32 > nSize )
		{
			nSize = 32;
		}

		return nSize;
	}

	public int getTextItemHeight()
	{
		// Body text height is the item font height plus 10 scaled pixels, with no padding; it also
		// sizes check buttons.
		return (int) ( GraphicLib.getMeasureHeight( m_objItemFont ) + ( 10 * GraphicLib.s_fScale ) );
	}
	
	public int getHeaderPadding()
	{
		return this.m_nHeaderPadding;
	}

	public int getColumnCount()
	{
		return m_columnHeader.getColumnCount();
	}

	public void createIndexScrollBar( Context context, ViewGroup layControl, Rect rcBrowse )
	{
		// The bar is a 30-pixel strip on the right edge of the browse area, starting below all
		// header rows. Example: right 400, top 100, height 600, header 45 × 2 rows gives left 370,
		// top 190, height 510.
		m_indexScrollBar = new IndexScrollBar( getContext() );
		m_indexScrollBar.setListView( this );
		m_indexScrollBar.createIndexInfoBar( context, layControl, rcBrowse );

		int nHeaderHeight = getHeaderColumnHeight() * getHeaderRowCount();

		int nLeft = rcBrowse.right - 30;
		int nTop = rcBrowse.top + nHeaderHeight;
		int nHeight = rcBrowse.height() - nHeaderHeight;

		int nWidth = 30;
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( nWidth, nHeight );
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( marginParams );

		params.setMargins( nLeft, nTop, 0, 0 );
		layControl.addView( m_indexScrollBar, params );
	}

	public void createColumnHeader( Context context, ViewGroup layContent, Rect rcBrowse,
			BrowseAttrib objAttrib )
	{
		// Header is created with the check-column flag taken from setLandStyle, so setLandStyle
		// must run first.
		m_columnHeader = new ColumnHeader( getContext(), m_bShowCheck );
		LayoutUtils.Layout.WidthWrap_HeightFill.applyViewGroupParams( m_columnHeader );
		BrowseAttrib objBrowAttrib = objAttrib;
		m_columnHeader.setBackgroundColor( objBrowAttrib.getHeaderBackColor().getRGB() );

		int nWidth = rcBrowse.width(); // width
		int nHeight = getHeaderColumnHeight(); // height
		int nMinimumHeight = nHeight;

		// The scaled minimum height is applied unless this is a report browse with auto wrap, in
		// which case the plain header height stays the minimum. Example on a device matching none
		// of the named checks with scale 1.5: 45 × 1.5 × 1.1 = 74.25, truncated to 74.
		if ( !( objAttrib instanceof ReportBrowseAttrib ) || !( (ReportBrowseAttrib) objAttrib ).isAutoWrap() )
		{
			if ( GraphicLib.isGalLte() || GraphicLib.isGalFHD() )
			{
				nMinimumHeight = (int) ( nHeight * GraphicLib.s_fScale * 0.67 );
			}
			
			else if ( GraphicLib.isGalNote() )
			{
				nMinimumHeight = (int) ( nHeight * GraphicLib.s_fScale * 0.6 );
			}
			else if ( 1.0f < GraphicLib.s_fScale )
			{
				nMinimumHeight = (int) ( nHeight * GraphicLib.s_fScale * 1.1 );
			}
			else
			{
				nMinimumHeight = (int) ( nHeight * GraphicLib.s_fScale * 0.9 );
			}
		}

		// The view height covers all header rows, while nMinimumHeight passed below stays per
		// column item.
		nHeight = nHeight * getHeaderRowCount();

		int left = rcBrowse.left;
		int top = rcBrowse.top;

		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( nWidth, nHeight );
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( marginParams );
		param.setMargins( left, top, 0, 0 );
		layContent.addView( m_columnHeader, param );

		createColumnItem( objAttrib, nMinimumHeight );

		setScrollEventListner();

		// The frozen header is added after the scrolling header at the same left and top, so it
		// sits over the first columns and stays put while the rest scroll; its width follows the
		// frozen body width.
		if( m_nFixedColumn > 0 )
		{
			nWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			marginParams = new ViewGroup.MarginLayoutParams( nWidth, nHeight );
			param = new RelativeLayout.LayoutParams( marginParams );
			param.setMargins( left, top, 0, 0 );
			LinearLayout fixheader = m_columnHeader.getFixedHeader();
			fixheader.setBackgroundColor( objBrowAttrib.getHeaderBackColor().getRGB() );
			layContent.addView( fixheader, param );
			setFixedColumnWidth( objAttrib );
		}
	}

	/**
	 * Every atom gets a header cell in the scrolling header; the first m_nFixedColumn atoms also
	 * get a twin cell in the frozen header, styled the same way, so both headers line up with
	 * their body columns.
	 */
	public void createColumnItem( BrowseAttrib objAttrib, int nMinimumHeight )
	{
		CObArray oaBrowseAtom = objAttrib.getBrowseAtoms();

		for ( int nIndex = 0; nIndex < oaBrowseAtom.getCount(); nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaBrowseAtom.getAt( nIndex );
			ColumnItemView itemView;
			itemView = m_columnHeader.addColumnItem( atom.getColumLabel(), atom.getHeaderRowIndex(),
					nIndex );
			updateColumnItem( objAttrib, nMinimumHeight, atom, itemView );

			if ( nIndex < m_nFixedColumn )
			{
				itemView = m_columnHeader.addFixedColumnItem( atom.getColumLabel(),
						atom.getHeaderRowIndex(), nIndex );
				updateColumnItem( objAttrib, nMinimumHeight, atom, itemView );
			}
		}
	}

	protected void updateColumnItem( BrowseAttrib objAttrib, int nMinimumHeight, BrowseAtom atom,
			ColumnItemView itemView )
	{
		itemView.setBitmapOrderBy( m_objBitmapAsc, m_objBitmapDesc );
		itemView.setPadding( 5, m_nHeaderPadding, 5, m_nHeaderPadding );
		itemView.setMinimumHeight( nMinimumHeight );

		// The cell at header column index 0 carries the check button when checkboxes are shown, so
		// its width includes the button width.
		if ( ( atom.getHeaderColIndex() == 0 ) && ( true == m_bShowCheck ) )
		{
			setCheckColumnWidth( atom, itemView );
		}
		else
		{
			setColumnWidth( atom, itemView );
		}

		GraphicLib.setViewAlign( itemView, 1 );
		GraphicLib.setFontStyle( itemView, m_objHeaderFont );
		
		if ( objAttrib instanceof ReportBrowseAttrib )
		{
			ReportBrowseAttrib objBAttr = (ReportBrowseAttrib) objAttrib;
			itemView.setTextColor( objBAttr.getHeaderFontColor().getRGB() );
		}
	}

	/**
	 * Sums the scaled widths of the frozen columns that are displayed; hidden atoms (non-zero
	 * getDisplayOrHide) and missing atoms add nothing. Example: two shown columns of real length
	 * 80 and 60 at scale 1.5 give 120 + 90 = 210.
	 */
	protected int getFixedColumnWidth( BrowseAttrib objAttrib )
	{
		int nSum = 0;
		CObArray oaBrowseAtom = objAttrib.getBrowseAtoms();
		for ( int nIndex = 0; nIndex < m_nFixedColumn; nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaBrowseAtom.getAt( nIndex );
			if ( null == atom || 0 != atom.getDisplayOrHide() )
			{
				continue;
			}
			
			int nIndexWidth = (int) ( atom.getRealLen() * GraphicLib.s_fScale );
			nSum += nIndexWidth;
		}
		return nSum;
	}
	
	protected void setFixedColumnWidth( BrowseAttrib objAttrib )
	{
		int width = getFixedColumnWidth( objAttrib );
		ViewGroup.LayoutParams layoutParams = m_fixedScroll.getLayoutParams();
		layoutParams.width = width;
		m_fixedScroll.setLayoutParams( layoutParams );
	}

	/**
	 * Item padding is half of the text height scaled by the attribute's item height percentage,
	 * then multiplied by the screen scale. Example: text height 30, 100 percent, scale 1.5 gives
	 * 30, then 15, then 22.
	 */
	protected int getItemPadding( BrowseAttrib objAttrib )
	{
		int nItemHeight = getTextItemHeight();
		nItemHeight = (int) ( nItemHeight * objAttrib.getItemHeight() / 100.0f );
		nItemHeight = ( nItemHeight / 2 );
		nItemHeight = (int) ( nItemHeight * GraphicLib.s_fScale );
		
		return nItemHeight;
	}

	/**
	 * Non-report attributes always get 5; report attributes derive it from the header height and
	 * their row height percentage, halved. Example: header height 45 at 100 percent gives 22.
	 */
	protected int getHeaderPadding( BrowseAttrib objAttrib )
	{
		int nItemHeight = 5;
		if ( objAttrib instanceof ReportBrowseAttrib )
		{
			ReportBrowseAttrib objReAttrib = (ReportBrowseAttrib) objAttrib;
			nItemHeight = getHeaderColumnHeight();
			nItemHeight = (int) ( nItemHeight * objReAttrib.getRowHeight() / 100.0f );
			nItemHeight = ( nItemHeight / 2 );
		}
		
		return nItemHeight;
	}

	protected void setCheckColumnWidth( BrowseAtom atom, TextView textView )
	{
		int nIndexWidth = (int) ( atom.getRealLen() * GraphicLib.s_fScale );
		// Hidden or parent columns collapse to zero width and are removed from layout; shown ones
		// get the scaled real length plus the check button width.
		if ( ( 0 != atom.getDisplayOrHide() ) || ( atom.isParent() ) )
		{
			textView.setWidth( 0 );
			textView.setVisibility( View.GONE );
		}
		else
		{
			if ( m_bShowCheck )
			{
				nIndexWidth += getCheckButtonWidth();
			}
			
			textView.setWidth( nIndexWidth );
		}
	}

	protected void setColumnWidth( BrowseAtom atom, TextView textView )
	{
		int nIndexWidth = (int) ( atom.getRealLen() * GraphicLib.s_fScale );
		// Unlike the check column, a hidden column keeps its computed width but is made GONE, so
		// it takes no space while still holding its size if shown again.
		if ( ( 0 != atom.getDisplayOrHide() ) || ( atom.isParent() ) )
		{
			textView.setWidth( nIndexWidth );
			textView.setVisibility( View.GONE );
		}
		else
		{
			textView.setWidth( nIndexWidth );
		}
	}

	protected TextView createTextView( Context context )
	{
		TextView textView;
		// With vertical lines enabled the cell uses BrowseTextView; otherwise a plain TextView.
		// Both are single line and cut with an ellipsis at the end.
		if( m_bVerticalLine )
		{
			textView = new BrowseTextView( context );
		}
		else
		{
			textView = new TextView( context );
		}
		textView.setTextColor( Color.BLACK );
		textView.setTextSize( 20 );

		// Cells get half the item padding above and below. Example: item padding 22 gives 11 on
		// each side.
		int nPadding = m_nItemPadding / 2;
		
		textView.setPadding( 5, nPadding, 5, nPadding );
		textView.setMaxLines( 1 );
		textView.setEllipsize( TextUtils.TruncateAt.END );
		return textView;
	}

	/**
	 * Set Layout After Controler Measure.
	 * 
	 * @param objAttrib
	 * @param rcBrowse
	 */
	public void resetLayout( BrowseAttrib objAttrib, Rect rcBrowse )
	{
		// Scrolling parts are laid out first, then the frozen parts, which reuse the same widths;
		// check buttons and the index bar are only reset when the attributes enable them.
		resetLayoutColumnHeader( objAttrib, rcBrowse );
		resetLayoutColumn( objAttrib );
		resetLayoutSubItem( objAttrib );

		resetLayoutFixedColumnHeader( objAttrib, rcBrowse );
		resetLayoutFixedColumn( objAttrib );
		resetLayoutFixedSubItem( objAttrib );

		if ( true == objAttrib.getIsCheckBoxes() )
		{
			resetLayoutCheckButton();
		}

		if ( true == objAttrib.isIndexScrollBar() )
		{
			resetLayoutIndexBar( rcBrowse );
		}
	}

	public ViewGroup.LayoutParams getColumnLayoutParams()
	{
		if ( null != m_columnHeader )
		{
			return m_columnHeader.getLayoutParams();
		}

		return null;
	}

	public ColumnHeader getColumnHeader()
	{
		return m_columnHeader;
	}

	public ColumnItemView getColumnItemView( int nColumn )
	{
		return m_columnHeader.getColumnItem( nColumn );
	}

	protected void resetLayoutIndexBar( Rect rcBrowse )
	{
		if ( null != m_indexScrollBar )
		{
			// Recomputes the same 30-pixel right-edge strip as createIndexScrollBar for the new
			// browse rectangle.
			int nHeaderHeight = getHeaderColumnHeight() * getHeaderRowCount();

			int left = rcBrowse.right - 30;
			int top = rcBrowse.top + nHeaderHeight;
			int height = rcBrowse.height() - nHeaderHeight;

			int nWidth = 30;
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( nWidth, height );
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( marginParams );

			params.setMargins( left, top, 0, 0 );
			m_indexScrollBar.setLayoutParams( params );
		}
	}

	protected void resetLayoutColumnHeader( BrowseAttrib objAttrib, Rect rcBrowse )
	{
		if ( null != m_columnHeader )
		{
			int nWidth = rcBrowse.width();
			int nHeight = getHeaderColumnHeight() * getHeaderRowCount();
			int left = rcBrowse.left;
			int top = rcBrowse.top;
			
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( nWidth, nHeight );
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( marginParams );
			
			param.setMargins( left, top, 0, 0 );
			m_columnHeader.setLayoutParams( param );
		}
	}

	protected void resetLayoutFixedColumnHeader( BrowseAttrib objAttrib, Rect rcBrowse )
	{
		// Requires m_columnHeader; the frozen header width is the summed width of the shown frozen
		// columns.
		int nWidth = getFixedColumnWidth( objAttrib );
		int nHeight = getHeaderColumnHeight() * getHeaderRowCount();
		int left = rcBrowse.left;
		int top = rcBrowse.top;

		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams( nWidth, nHeight );
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( marginParams );
		
		param.setMargins( left, top, 0, 0 );
		m_columnHeader.getFixedHeader().setLayoutParams( param );
	}

	/**
	 * Header Column Width 및 MiniHeight
	 * 
	 * @param objAttrib
	 */
	protected void resetLayoutColumn( BrowseAttrib objAttrib )
	{
		int nHeight = getHeaderColumnHeight();
		CObArray oaAtom = objAttrib.getBrowseAtoms();
		for ( int nIndex = 0; nIndex < oaAtom.getCount(); nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaAtom.getAt( nIndex );

			ColumnItemView itemView = m_columnHeader.getColumnItem( nIndex );
			if ( itemView != null )
			{
				// Here the check column is chosen by position 0 rather than by header column index
				// as in updateColumnItem.
				if ( ( nIndex == 0 ) && ( true == m_bShowCheck ) )
				{
					setCheckColumnWidth( atom, itemView );
				}
				else
				{
					setColumnWidth( atom, itemView );
				}

				GraphicLib.setFontSize( itemView, m_objHeaderFont.getFont().getSize() );

				itemView.setMinimumHeight( nHeight );
			}
		}
	}

	protected void resetLayoutFixedColumn( BrowseAttrib objAttrib )
	{
		int nHeight = getHeaderColumnHeight();
		CObArray oaAtom = objAttrib.getBrowseAtoms();
		for ( int nIndex = 0; nIndex < oaAtom.getCount(); nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaAtom.getAt( nIndex );

			ColumnItemView itemView = m_columnHeader.getFixedColumnItem( nIndex );
			if ( itemView != null )
			{
				if ( ( nIndex == 0 ) && ( true == m_bShowCheck ) )
				{
					setCheckColumnWidth( atom, itemView );
				}
				else
				{
					setColumnWidth( atom, itemView );
				}

				GraphicLib.setFontSize( itemView, m_objHeaderFont.getFont().getSize() );

				itemView.setMinimumHeight( nHeight );
			}
		}
	}

	protected void resetLayoutSubItem( BrowseAttrib objAttrib )
	{
		CObArray oaAtom = objAttrib.getBrowseAtoms();
		for ( int nIndex = 0; nIndex < oaAtom.getCount(); nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaAtom.getAt( nIndex );

			// Walks every data row for every column, so cost grows with rows × columns; rows
			// lacking a cell for that column are skipped.
			int nRowCount = getDataRowCount();
			for ( int i = 0; i < nRowCount; i++ )
			{
				TextView tv = getListViewSubItem( i, nIndex );
				if ( null != tv )
				{
					setColumnWidth( atom, tv );
					GraphicLib.setFontSize( tv, m_objItemFont.getFont().getSize() );
				}
			}
		}
	}

	public void resetLayoutCheckButton()
	{
		int nTextHeight = getTextItemHeight();

		// Check buttons are redrawn as squares whose side is the body text height.
		Rect rcBtn = new Rect( 0, 0, nTextHeight, nTextHeight );

		int nRowCount = getDataRowCount();
		for ( int i = 0; i < nRowCount; i++ )
		{
			ImageCheckButton objButton = getListViewCheckButton( i );
			if ( null != objButton )
			{
				ImageCheckButton.setBackDrwableReInit( true );
				objButton.resetBackgroundResource( rcBtn );
			}
		}
	}

	protected void resetLayoutFixedSubItem( BrowseAttrib objAttrib )
	{
		CObArray oaAtom = objAttrib.getBrowseAtoms();
		// Only the first m_nFixedColumn atoms have cells in the frozen scroller, so only those are
		// resized there.
		for ( int nIndex = 0; nIndex < m_nFixedColumn; nIndex++ )
		{
			BrowseAtom atom = (BrowseAtom) oaAtom.getAt( nIndex );
			if ( null == atom )
			{
				continue;
			}
			
			int nRowCount = getDataRowCount();
			for ( int i = 0; i < nRowCount; i++ )
			{
				TextView tv = m_fixedScroll.getListViewSubItem( i, nIndex );
				if ( null != tv )
				{
					setColumnWidth( atom, tv );
					GraphicLib.setFontSize( tv, m_objItemFont.getFont().getSize() );
				}
			}
		}
	}

	/**
	 * Returns the width reported by a freshly built check button.
	 */
	protected int getCheckButtonWidth()
	{
		int nHeight = getTextItemHeight();
		ImageCheckButton objBtn = new ImageCheckButton( getContext() );
		new Rect( 0, 0, nHeight, nHeight );
		return objBtn.getImageCheckButtonWidth();
	}

	protected BrowseAtom getBrowseAtom( int index )
	{
		// Indexes at or past the column count yield null, which callers treat as a column with no
		// definition.
		if ( index < m_oaBrowseAtom.size() )
		{
			return (BrowseAtom) m_oaBrowseAtom.getAt( index );
		}
		return null;
	}

	public int getRowSize()
	{
		// The list holds a divider view beside each row view, so halving the child count gives the
		// row count. Example: 10 children means 5 rows.
		return ( m_listView.getChildCount() / 2 );
	}

	public void setQueryBindIndex( int[] arQueryBindIndex )
	{
		m_arQueryBindIndex = arQueryBindIndex;
	}

	public void clearListViewItem()
	{
		super.clearListViewItem();
		// Also forgets the row list and the index bar's entries, so later header check clicks and
		// index lookups see no stale rows.
		arTableRow.clear();
		if ( null != m_indexScrollBar )
		{
			m_indexScrollBar.clearIndexerData();
		}
	}

	public int getRowHeight()
	{
		int nTotalHeight = m_listView.getHeight();
		int nDivider = getDataRowCount();
		if ( nDivider > 0 )
		{
			// Subtracts one pixel per row before dividing. Example: list height 505 with 5 rows
			// gives (505 − 5) / 5 = 100; with no rows the result is 0.
			return ( nTotalHeight - nDivider ) / nDivider;
		}
		return 0;
	}

	public void addListViewItem( ArrayList<String> arText, int nTextColor, int nBackColor )
	{
		// Appending uses the current row count as the new row's index.
		int nIndex = getRowSize();
		addListViewItem( nIndex, arText, nTextColor, nBackColor );
	}

	public void addListViewItem( final int nIndex, ArrayList<String> arText, int nTextColor,
			int nBackColor )
	{
		// On the listed devices the global check image height is set from a fresh button before
		// any row is built.
		if ( GraphicLib.isLgG3() || GraphicLib.isGalFHD()
				|| ( Build.VERSION.RELEASE.startsWith( "4." ) && GraphicLib.isGalLte() ) )
		{
			int nCheckHeight = getCheckButtonWidth();
			GraphicLib.setImageCheckHeight( nCheckHeight );
		}

		MultiTableRow objRow = createTableRow( getContext() );
		MultiTableRow objFixedRow = null;

		if ( null != objRow )
		{
			objRow.setSeparateBackColor( nBackColor );
			// With frozen columns a parallel row is built in the frozen scroller with the same
			// back color, and the browse listener is passed on so taps there are reported too.
			if ( m_nFixedColumn > 0 )
			{
				objFixedRow = m_fixedScroll.createTableRow( getContext() );
				objFixedRow.setSeparateBackColor( nBackColor );
				
				m_fixedScroll.setBrowseEventListener( m_eventBrowse, this );
			}
			
			if ( m_bShowCheck )
			{
				int nCheckWidth = getTextItemHeight();
				new Rect( 0, 0, nCheckWidth, nCheckWidth );
				ImageCheckButton objCheck = objRow.getCheckButton();
				ImageCheckButton.setBackDrwableReInit( false );

				if ( m_bShowCheck )
				{
					ImageCheckButton objHeaderCheck = m_columnHeader.getCheckButton();
					ImageCheckButton.setBackDrwableReInit( false );
					
					// The header check listener is replaced on every row add; each time it toggles
					// the shared header state and applies it to every row in arTableRow at click
					// time.
					objHeaderCheck.setOnClickListener( new View.OnClickListener()
					{
						public void onClick( View v )
						{
							ChangeHeaderCheckButtonState();
							
							for ( int i = 0; i < arTableRow.size(); i++ )
							{
								MultiTableRow objRow = arTableRow.get( i );
								ImageCheckButton objCheckBtn = objRow.getCheckButton();
								objCheckBtn.setChecked( m_bHeaderCheckButtonisCheck );
							}
						}
					} );
				}

				// nIndex is captured when the row is added, so the script receives that index plus
				// one as a 1-based row number, and "true" or "false" for the new check state.
				// m_objDoc must have been set through setLightJDoc.
				objCheck.setOnClickListener( new View.OnClickListener()
				{
					public void onClick( View v )
					{
						String sRow = TypeX.toString( nIndex + 1 );
						String sSelect = ( (ImageCheckButton) v ).isChecked() == true ? "true"
								: "false";
						m_objDoc.executeScriptAction( m_nScrIndex, 91,
								new String[] { sRow, sSelect }, true );
					}
				} );

				if ( !m_bShowCheck )
				{
					objCheck.setVisibility( View.GONE );
				}
			}

			String sText;
			BrowseAtom atom;
			TextView textView;
			int nHeaderRowIndex;
			// Cells past the column count have no atom and are skipped; each shown cell is
			// formatted by getProcessValue and placed in the header row given by its atom.
			for ( int i = 0; i < arText.size(); i++ )
			{
				sText = TypeX.toString( arText.get( i ) );

				atom = getBrowseAtom( i );
				if ( null != atom )
				{
					sText = getProcessValue( sText, atom );

					nHeaderRowIndex = atom.getHeaderRowIndex();
					textView = addListViewSubItem( objRow, sText, nHeaderRowIndex );
					
					// Multi Header의 Item에만 하단 패딩값 추가.
					if ( nHeaderRowIndex > 0 )
					{
						textView.setPadding( 5, 0, 5, m_nItemPadding );
					}

					setColumnWidth( atom, textView );
					GraphicLib.setViewAlign( textView, atom.getAlignType() );
					GraphicLib.setFontStyle( textView, m_objItemFont );
					textView.setTextColor( nTextColor );

					// The first m_nFixedColumn cells are copied into the frozen row with the same
					// formatted text and color.
					if ( i < m_nFixedColumn )
					{
						addListFixedViewItem( objFixedRow, atom, sText, nTextColor );
					}
				}
			}
			
			addTableRow( nIndex, objRow );
			
			if ( m_nFixedColumn > 0 )
			{
				m_fixedScroll.addTableRow( nIndex, objFixedRow );
			}
			
			// The index bar is keyed on the raw, unformatted text of the first cell, or "" when
			// the row has no cells.
			if ( null != m_indexScrollBar )
			{
				String sIndexText = "";
				if ( arText.size() > 0 )
				{
					sIndexText = arText.get( 0 );
				}
				m_indexScrollBar.setIndexerData( sIndexText, nIndex );
			}
		}
		arTableRow.add( objRow );
	}

	protected void addListFixedViewItem( MultiTableRow objRow, BrowseAtom atom, String sText,
			int nTextColor )
	{
		// Frozen cells are built the same way as body cells so widths and fonts match their
		// scrolling twins.
		TextView textView = createTextView( getContext() );

		setColumnWidth( atom, textView );
		GraphicLib.setViewAlign( textView, atom.getAlignType() );
		GraphicLib.setFontStyle( textView, m_objItemFont );
		textView.setText( sText );
		textView.setTextColor( nTextColor );
		m_fixedScroll.addListViewItem( objRow, textView );
	}

	public String getProcessValue( String sText, BrowseAtom atom )
	{
		// The display pattern is applied first; numeric types then get number formatting, and
		// other types get date formatting unless the text is exactly "-".
		String sDisplay = atom.getDisplay();
		sText = ExpressionFormatter.userDisplay( sDisplay, sText );

		String sAtomType = atom.getType();
		if ( sAtomType.equalsIgnoreCase( "int" ) || sAtomType.equalsIgnoreCase( "float" )
				|| sAtomType.equalsIgnoreCase( "double" ) )
		{
			// Text in "e+" notation is turned into a double and back, so the comma step sees a
			// plain number.
			if ( !StringLib.isEmpty( sText ) && sText.contains( "e+" ) )
			{
				double dfNumber = TypeX.toDouble( sText );
				sText = TypeX.toString( dfNumber );
			}

			int nFlag = atom.getPeriod();
			// Without a display pattern, commas are inserted, and for int columns everything from
			// the first "." on is dropped. Example: "1234.5" loses its ".5" part. With a pattern,
			// the atom's period setting drives periodAndComma instead.
			if ( StringLib.isEmpty( sDisplay ) )
			{
				sText = StringLib.insertComma( sText );
				if ( sAtomType.equalsIgnoreCase( "int" ) )
				{
					if ( sText.contains( "." ) )
					{
						sText = sText.substring( 0, sText.indexOf( "." ) );
					}
				}
			}
			else
				sText = ExpressionFormatter.periodAndComma( nFlag, true, sText );
		}
		else if ( !sText.equals( "-" ) )
		{
			// For datetime columns carrying the "$DATE:" marker, all hyphens are removed before
			// dateType formats the text.
			if ( sAtomType.equalsIgnoreCase( "datetime" )
					&& -1 < sText.indexOf( "$DATE:" ) )
			{
				sText = sText.replaceAll( "-", "" );
			}

			sText = ExpressionFormatter.dateType( sDisplay, sText );
		}

		return sText;
	}

	public String[] getFocusItemText()
	{
		if ( null != m_focusRow )
		{
			// Text of the row that currently has focus, with number commas and string display
			// patterns removed.
			String[] arText = m_focusRow.getChildItemText();
			return checkReturnValue( arText );
		}
		return null;
	}

	public void setClicked( boolean bisClicked )
	{
		this.m_bisClicked = bisClicked;
	}

	protected void addRowEventListener( final MultiTableRow row )
	{
		row.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// A plain tap marks the view clicked, selects the row (toggle in multi-select,
				// single highlight otherwise) and schedules the tap event; if no text or listener
				// is available the clicked flag is reset at once.
				if ( TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus( ) )
				{
					m_bisClicked = true;
					if ( ( m_bMultiSelect ) && ( m_alSelectRow != null ) )
					{
						setMultiSelectRow( (MultiTableRow) arg0 );
					}
					else
					{
						setRowBackground( arg0 );
					}
					
					final int nSelectRowIndex = getSelectRowIndex();
					String[] arText = getFocusItemText();
					
					if ( null != arText && m_eventBrowse != null )
					{
						setThreadonClickScript( arg0, nSelectRowIndex, arText );
					}
					else
					{
						m_bisClicked = false;
					}
					
					// The frozen scroller is given the same selection so both halves of the row
					// look selected.
					if ( -1 != nSelectRowIndex )
					{
						m_fixedScroll.setSelectRow( nSelectRowIndex );
					}
				}
				else if ( TOUCH_STATUS.TOUCH_DOUBLETAP == TouchStatus.getTouchStatus() )
				{
					final int nSelectRowIndex = getSelectRowIndex();
					String[] arText = getFocusItemText();
					
					if ( null != arText && m_eventBrowse != null )
					{
						m_eventBrowse.browseEventOccured( new BrowseEvent( arg0,
								7, nSelectRowIndex, arText ) );
					}
				}
			}
		} );

		row.setOnLongClickListener( new View.OnLongClickListener()
		{
			public boolean onLongClick( View v )
			{
				// Long press selects like a tap but reports event type 3 at once; it returns true
				// only when that event was delivered, so the press is otherwise left for other
				// handlers.
				if ( TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus( ) )
				{
					if ( ( m_bMultiSelect ) && ( m_alSelectRow != null ) )
					{
						setMultiSelectRow( (MultiTableRow) v );
					}
					else
					{
						setRowBackground( v );
					}
					
					int nSelectRowIndex = getSelectRowIndex();
					if ( -1 != nSelectRowIndex )
					{
						m_fixedScroll.setSelectRow( nSelectRowIndex );
					}
					String[] arText = getFocusItemText();
					if ( null != arText )
					{
						if( m_eventBrowse != null )
						{
							m_eventBrowse.browseEventOccured( new BrowseEvent( v, 3, nSelectRowIndex, arText ) );
							return true;
						}
					}
				}
				
				return false;
			}
		} );
	}
	
	public void setThreadonClickScript( final View v, final int nSelectRowIndex_, final String[] arText_ )
	{
		// The Handler is bound to the calling thread's Looper, so handleMessage and the browse
		// event run back on that thread, normally the UI thread.
		final Handler handler = new Handler()
		{
			public void handleMessage( Message msg )
			{
				super.handleMessage( msg );
				
				// The tap event, type 2, is sent only if the touch status is still waiting after
				// the delay, so a second tap that turns it into a double tap within that time
				// cancels the single-tap report.
				if( -1 == msg.what )
				{
					if ( TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus( ) )
					{
						m_eventBrowse.browseEventOccured( new BrowseEvent( v,
								2, nSelectRowIndex_, arText_ ) );
					}
				}
			}
		};

		// The delay runs on a separate thread so the UI thread is not blocked while waiting.
		new Thread()
		{
			public void run()
			{
					int nTime = timer();
					handler.sendEmptyMessage( nTime );
			}
		}.start();
	}

	/**
	 * Sleeps 200 ms and returns -1, the message code the handler above looks for; an interrupt
	 * ends the sleep early but still returns -1.
	 */
	public int timer()
	{
		try
		{
			Thread.sleep( 200 );
		}
		catch ( InterruptedException e )
		{
			e.printStackTrace();
		}
		
		return -1;
	}

	protected void setMultiSelectRow( MultiTableRow row )
	{
		// Each row view sits at an odd or even child position next to its divider, so halving the
		// child position gives the row index. Example: child 7 is row 3.
		int nIndex = m_listView.indexOfChild( row ) / 2; // divider + table
															// row
		int nIndexOfArray = m_alSelectRow.indexOf( nIndex );
		// A row already in the list is unselected and its entry removed by position; otherwise it
		// is added and becomes the focus row, so repeated taps toggle.
		if ( -1 < nIndexOfArray )
		{
			GraphicLib.setBackgroundDrawable( row, R.drawable.mbiz_select_bg_press,
					R.drawable.mbiz_select_bg );
			row.resetBackgroundColor();
			m_alSelectRow.remove( nIndexOfArray );
		}
		else
		{
			row.setBackgroundResource( R.drawable.mbiz_select_bg_press );
			m_alSelectRow.add( nIndex );
			m_focusRow = row;
		}
	}

	/**
	 * Copies the selected indexes in selection order; meant for multi-select mode, where
	 * m_alSelectRow exists.
	 */
	public int[] getSelectRows()
	{
		int nCount = m_alSelectRow.size();

		int[] arSelectRow = new int[nCount];

		for ( int i = 0; i < nCount; i++ )
		{
			arSelectRow[i] = m_alSelectRow.get( i );
		}

		return arSelectRow;
	}

	public ArrayList<Integer> getSelectRowArray()
	{
		return m_alSelectRow;
	}

	public boolean isSelectedRow( int rowIndex )
	{
		// Multi-select mode checks the list; single-select mode compares against the one selected
		// row index.
		if ( null != m_alSelectRow )
		{
			return ( m_alSelectRow.contains( rowIndex ) );
		}
		else
		{
			return getSelectRowIndex() == rowIndex;
		}
	}

	protected void onScrollChanged( int l, int t, int oldl, int oldt )
	{
		super.onScrollChanged( l, t, oldl, oldt );

		// Fires event type 4 with the scroll offset when fewer than 30 pixels of the list remain
		// below the visible area, except when exactly at the bottom. Example: list 1000, view 600,
		// offset 380 leaves 20 and fires; offset 400 leaves 0 and does not.
		int nRemainHeight = ( m_listView.getHeight() - getHeight() - t );
		if ( ( nRemainHeight < 30 ) && ( null != m_eventBrowse ) && 0 != nRemainHeight )
		{
			m_eventBrowse
					.browseEventOccured( new BrowseEvent( this, 4, t, null ) );
		}

		if ( null != m_indexScrollBar )
		{
			m_indexScrollBar.onScrollChanged();
		}
	}

	public boolean onTouchEvent( MotionEvent ev )
	{
		if ( ev.getAction() == MotionEvent.ACTION_UP )
		{
			// Finger-up is forwarded to the index bar before normal handling, so it can react to
			// the end of a touch on the list.
			if ( null != m_indexScrollBar )
			{
				m_indexScrollBar.parentTouchEvent( ev );
			}
		}

		return super.onTouchEvent( ev );
	}

	public MultiTableRow getTabelRow( int nIndex )
	{
		return getMultiTableRow( nIndex );
	}

	/**
	 * 리스트뷰에서 해당 Row의 Text(String[])를 return 한다.
	 * 
	 * @param nRow
	 * @return
	 */
	public String[] getRowValue( int nRow )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			String[] arText = row.getChildItemText();

			return checkReturnValue( arText );
		}

		return null;
	}

	/**
	 * 숫자 Column의 값을 Comma가 지워진 값으로 return
	 * 
	 * @param arText
	 * @return
	 */
	private String[] checkReturnValue( String[] arText )
	{
		// Converts in place, only for positions that have both a text and a column definition;
		// type names must match exactly, lowercase.
		int nCount = m_oaBrowseAtom.size();
		for ( int i = 0; i < arText.length && i < nCount; i++ )
		{
			arText[i] = checkReturnValue( arText[i], i );
		}
		return arText;
	}

	private String checkReturnValue( String sValue, int nIdx )
	{
		BrowseAtom atom = (BrowseAtom) m_oaBrowseAtom.get( nIdx );
		String sType = atom.getType();

		if ( "int".equals( sType ) || "float".equals( sType )
				|| "double".equals( sType ) )
		{
			// Numeric cells lose the commas added by getProcessValue; string cells with a display
			// pattern are reversed through reverseUserDisplay; other types come back as shown.
			sValue = StringLib.removeComma( sValue );
		}
		else if ( "string".equals( sType ) )
		{
			String sDisplay = atom.getDisplay();
			if ( sDisplay != null && sDisplay.length() > 0 )
			{
				sValue = ExpressionFormatter.reverseUserDisplay( sDisplay, sValue );
			}
		}

		return sValue;
	}

	/**
	 * 리스트뷰의 해당 Cell의 String 값을 return
	 * 
	 * @param nRow
	 * @param nCol
	 * @return
	 */
	public String getValue( int nRow, int nCol )
	{
		// Returns the displayed text as is, without undoing formatting, and "" for a missing row
		// or column.
		MultiTableRow row = getMultiTableRow( nRow );
		if ( null != row )
		{
			String[] arText = row.getChildItemText();
			if ( nCol < arText.length )
			{
				return arText[nCol];
			}
		}
		return "";
	}

	/**
	 * 리스트뷰의 해당 Row를 Select한다. 해당 Row의 배경색을 바꾼다.
	 * 
	 * @param nRow
	 */
	public void selectRow( int nRow )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			setRowBackground( row );
		}
	}

	/**
	 * 리스트뷰의 해당 Row를 UnSelect한다. 해당 Row의 배경색을 다시 되돌린다.
	 * 
	 * @param nRow
	 */
	public void unselectRow( int nRow )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			setUnRowBackground( row );
		}
	}

	/**
	 * 리스트뷰의 해당 Row를 Select한다. 해당 Row의 배경색을 바꾼다.
	 * 
	 * @param nRow
	 */
	public void selectAllRow( int nRow )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			setAllRowBackground( row );
		}
	}

	/**
	 * 리스트뷰의 특정 Cell의 text값을 변경한다.
	 * 
	 * @param nRow
	 * @param nCol
	 * @param sText
	 */
	public void setCellValue( int nRow, int nCol, String sText )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			// The column's atom formats the text and locates the cell by header row and column;
			// only the scrolling row is written here.
			BrowseAtom atom = getBrowseAtom( nCol );
			sText = getProcessValue( sText, atom );
			row.setChildItemText( atom.getHeaderRowIndex(), atom.getHeaderColIndex(), sText );
		}
	}

	/**
	 * 리스트뷰의 해당 Row를 조건에 부합되어 Row 배경색을 변경한다.
	 * 
	 * @param nRow
	 * @param nCondition
	 * @param nColor
	 */
	public void setConditionColor( int nRow, int nCondition, int nColor )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			row.setSeparateBackColor( nColor );
		}
	}

	/**
	 * 리스트뷰의 특정 Cell의 배경색을 변경한다.
	 * 
	 * @param nRow
	 * @param nCol
	 * @param bColor
	 */
	public void setCellBackColor( int nRow, int nCol, boolean bColor )
	{
		MultiTableRow row = getMultiTableRow( nRow );

		if ( null != row )
		{
			BrowseAtom atom = getBrowseAtom( nCol );
			row.setChildItemBackColor( atom.getHeaderRowIndex(), atom.getHeaderColIndex(), bColor );
		}
	}

	public void setMultiSelect( boolean bMulti )
	{		
		m_bMultiSelect = bMulti;
		
		// Switching modes replaces the selection list, so earlier multi-selections are dropped.
		if ( m_bMultiSelect )
		{
			m_alSelectRow = new ArrayList<Integer>();
		}
		else
		{
			m_alSelectRow = null;
		}
	}

	public void setFixedCellBackColor( int nRow, int nCol, boolean bColor)
	{
		// Same as setCellBackColor but on the frozen scroller's copy of the row.
		MultiTableRow row = m_fixedScroll.getMultiTableRow( nRow );
		
		if ( null != row )
		{
			BrowseAtom atom = getBrowseAtom( nCol );
			row.setChildItemBackColor( atom.getHeaderRowIndex(), atom.getHeaderColIndex(), bColor );
		}
	}

	public void setRowData( int nIndex, CStringArray csa )
	{
		// An existing row is rewritten cell by cell, with frozen cells updated too; a missing
		// index is appended through addRowData with fixed text and back colors.
		MultiTableRow objRow = getMultiTableRow( nIndex );
		if ( null != objRow )
		{
			String sText;
			for ( int i = 0; i < csa.size(); i++ )
			{
				// Values beyond the defined columns are skipped.
				BrowseAtom atom = getBrowseAtom( i );
				if ( null == atom )
				{
					continue;
				}
				sText = getProcessValue( (String) csa.get( i ), atom );
				objRow.setChildItemText( atom.getHeaderRowIndex(), atom.getHeaderColIndex(), sText );
				if ( i < m_nFixedColumn )
				{
					MultiTableRow objFixedRow = m_fixedScroll.getMultiTableRow( nIndex );
					if ( null != objFixedRow )
					{
						objFixedRow.setChildItemText( atom.getHeaderRowIndex(), atom.getHeaderColIndex(), sText );
					}
				}
			}
		}
		else
		{
			addRowData( nIndex, csa, -16777216, -1 );
		}
	}

	public boolean addRowData( int nIndex, CStringArray csa, int nTextColor, int nBackColor )
	{
		addListViewItem( nIndex, csa, nTextColor, nBackColor );

		return true;
	}

	public ArrayList<Integer> getAllCheckedRow()
	{
		// Collects zero-based indexes of rows whose check is set, scanning every row.
		ArrayList<Integer> ar = new ArrayList<Integer>();

		int nRowCount = getRowSize();

		for ( int i = 0; i < nRowCount; i++ )
		{
			boolean bChecked = getTabelRow( i ).isChecked();
			if ( bChecked )
			{
				ar.add( i );
			}
		}

		return ar;
	}

	public void checkRow( int nRow, boolean bCheck )
	{
		MultiTableRow row = getTabelRow( nRow );

		if ( null != row )
		{
			row.setCheck( bCheck );
		}
	}

	public CStringArray getColumnData( int nCol, boolean bCheckType )
	{
		CStringArray csa = new CStringArray();

		int nRowCount = getRowSize( );

		for ( int i = 0; i < nRowCount; i++ )
		{
			MultiTableRow row = getMultiTableRow( i );

			if ( null != row )
			{
				TextView txt = row.getSubItemView( nCol );
				if ( null != txt )
				{
					// With bCheckType the column is gathered from checked rows; otherwise from
					// selected rows. Values are unformatted through checkReturnValue.
					if ( bCheckType )
					{
						boolean bChecked = row.isChecked();
						if ( bChecked )
						{
							String sValue = txt.getText( ).toString( );
							sValue = checkReturnValue( sValue, nCol );
							csa.add( sValue );
						}
					}
					else
					{
						if ( isSelectedRow(  i ) )
						{
							String sValue = txt.getText( ).toString( );
							sValue = checkReturnValue( sValue, nCol );
							csa.add( sValue );
						}
					}
				}
			}
		}

		return csa;
	}
	
	/**
	 * FastItem시 1번째에 자동으로 Focus 잡아줌
	 */
	public void setInItFastItem()
	{
		// Selects row 0 in both the scrolling and frozen parts.
		this.selectRow( 0 );
		m_fixedScroll.setSelectRow( 0 );
	}

	public void setCheckBoxDataRow( boolean b )
	{
		m_bShowCheck = b;

		// Shows or hides every row's check button, then resizes the header columns so the first
		// one gains or loses the check button width.
		for ( MultiTableRow multitablerow : arTableRow )
		{
			ImageCheckButton objCheck = multitablerow.getCheckButton( );
			
			if ( m_bShowCheck )
			{
				objCheck.setVisibility( View.VISIBLE );
			}
			else
			{
				objCheck.setVisibility( View.GONE );
			}
		}
		
		resetLayoutColumn( m_BroeseAttrib );
	}

	public void ChangeHeaderCheckButtonState()
	{
		// Flips the header check state that the header button's listener then copies to each row.
		if( m_bHeaderCheckButtonisCheck )
		{
			m_bHeaderCheckButtonisCheck = false;
		}
		else if( !m_bHeaderCheckButtonisCheck )
		{
			m_bHeaderCheckButtonisCheck = true;
		}
	}
}
