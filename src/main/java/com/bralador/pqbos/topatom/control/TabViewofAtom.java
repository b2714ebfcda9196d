package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Tab의 각 화면을 그리는 View File
 * 
 *
 */
public class TabViewofAtom extends RelativeLayout 
{
	private CObArray				m_oaTabPageItems;
	private RelativeLayout[]		m_alViewLayout;
    private TextView[] 				m_alViewSelect;
	private TabView					m_objTabView;	
	/**
	 * Stays -1 until setCurrentTab succeeds; while it is -1, no tab layout is visible, because all
	 * are created as GONE.
	 */
	private int 					m_nCurrentTab			= -1;	// -1일 경우 보여주지 않기
	private int						m_nLabelColor;

	/** Tab의 왼쪽 시작 위치 */
	private int						m_nTabLeftMost			= 0;	
	/** Tab의 위쪽 시작 위치 */
	private int						m_nTabTopMost			= 0;	
	/** Tab의 방향 */
	private int						m_nTabAlignment			= 0;
	/** Tab의 Style Value */
	private int 					m_nPageStyle 			= 0;		// Basic Tab.
	/** Tab의 Slide Style Value */
	@SuppressWarnings("unused")
	private int 					m_nSlidingStyle 		= 0;	
	
	/**
	 * 생성자
	 * 
	 * @param context Context
	 * @param objTabView TabView
	 * 
	 * */	
	public TabViewofAtom(Context context, TabView objTabView)
	{
		super(context);
		m_objTabView = objTabView;
	}

	public void onDestroyProc() {
		// Style 2 is skipped here to match setTabBackgroundImage, which assigns a drawable only
		// for styles 0 and 1; this loop calls getBackground() on each label and does not check for
		// null.
		if( m_nPageStyle != 2 ) {
		for (int i = 0; i < m_alViewSelect.length; i++)
            {
				m_alViewSelect[i].getBackground().setCallback(null);
            }
		}
	}
	
	public void setLandStyle(Attrib objAttrib)
	{
		TabViewAttrib objTabViewAttrib = (TabViewAttrib) objAttrib;
		m_oaTabPageItems = objTabViewAttrib.getTabPageItemArray();
		m_nLabelColor = Color.argb(0xff, 0xee, 0xee, 0xee);
		m_nTabAlignment = objTabViewAttrib.getTabAlignment();
		m_nPageStyle = objTabViewAttrib.getPageStyle();
	}
		
	/**
	 * Tab Control 생성(Tab Control에 대한 Layout 생성)
	 * 
	 * @param context Context
	 * @param objTabAttrib 현재 TabView 생성에 대한 TabViewAttrib 객체
	 * @param rcTab 실제 화면에 그려질 Tab Rect
	 * 
	 * */		
	public void createTabViewControl(Context context, TabViewAttrib objTabAttrib, Rect rcTab)
	{
		// setLandStyle must already have run, because m_oaTabPageItems is read here. Each index i
		// ties layout i, label i and the label's tag i together, which the click handler relies
		// on.
		m_alViewSelect	= new TextView[m_oaTabPageItems.getCount()];
		m_alViewLayout  = new RelativeLayout[m_oaTabPageItems.getCount()];
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++)
		{
			RelativeLayout rl = new RelativeLayout(context);
			rl.setVisibility(View.GONE);        // 탭별 RelativeLayout 숨김.
			TextView tv = new TextView(context);
			tv.setTag(Integer.valueOf(i));
			TabPageItem objTabPageItem = (TabPageItem)m_oaTabPageItems.get(i);
			setStyleTabPageItem(objTabPageItem, tv, i);
			m_alViewLayout[i] = rl;
			m_alViewSelect[i] = tv;

			m_alViewLayout[i].setBackgroundColor(((LandAttrib)m_objTabView.getAttrib()).getBackColor().getRGB());
			
			addView(rl);
			addView(tv);
		}
		// Only the basic style (0) gets click listeners; other styles change tabs only through
		// setCurrentTab.
		if( m_nPageStyle == 0 )
			setEventListner();

		resizeTabPageItem(objTabAttrib, rcTab);
	}

	/**
	 * TabPageItem Style Setting<br>
	 * 
	 * @param objPageItem TabPageItem 객체
	 * @param objTextView 해당 TabPageItem에 대한 TextView
	 * @param nNumber TabPageItem 순번
	 * 
	 * */
	protected void setStyleTabPageItem(TabPageItem objPageItem, TextView objTextView, int nNumber)
	{
		// Style 1 labels get no text, text color, font size or alignment; they show only the
		// circle drawable.
		if( m_nPageStyle != 1 ) {
			if( m_nPageStyle == 0 ) {
				objTextView.setText(objPageItem.getTabName());
				objTextView.setBackgroundColor(m_nLabelColor);
			} else {
				objTextView.setText(TypeX.toString(nNumber+1));
			}
			objTextView.setTextColor(objPageItem.getForeColor().getRGB());
		}
		// The last argument, false, gives the unselected look; setCurrentTab switches the label to
		// the selected look later.
		setTabBackgroundImage(objTextView, m_nLabelColor, false);
		if( m_nPageStyle != 1 ) {
			GraphicLib.setFontSize(objTextView, objPageItem.getSelectFont().getSize());		
			GraphicLib.setTextAlign(objTextView, 2);
		}
	}

	/**
	 * TabPageItem Layout & Size Setting<br>
	 * 
	 * @param objTabAttrib 현재 TabView에 대한 TabViewAttrib 객체
	 * @param rcAtom 화면에 그려질 Tab Rect
	 * 
	 * */	
	protected void resizeTabPageItem(TabViewAttrib objTabAttrib, Rect rcAtom)
	{
		int nWidth = (int) (objTabAttrib.getTabWidth() * GraphicLib.s_fScale);
		int nHeight = (int) (objTabAttrib.getTabHeight() * GraphicLib.s_fScale);
		int nStart = (int) (objTabAttrib.getTabStart() * GraphicLib.s_fScale);	
		
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++)
		{
			// 탭 화면(Layout)의 시작 위치
			int nLayoutTop = 0, nLayoutLeft = 0;
			// 탭 버튼(TextView)의 위치와 크기
		    int nViewTop = 0, nViewLeft = 0;
		    // These keep the atom-level tab width and height; the tab page item itself is not read
		    // for sizing.
		    int nTabSize_W = nWidth, nTabSize_H = nHeight;
			// The minus one keeps the page inside the atom's right and bottom edges; the tab
			// strip's thickness, nHeight, is then taken from one side.
			int nSizeW = rcAtom.width() - 1;
			int nSizeH = rcAtom.height() - 1;
			switch (objTabAttrib.getTabAlignment())
			{
				// For top and bottom tabs, labels run left to right, e.g. with width 80 and start
				// 10, tab 2 begins at x = 170. For left and right tabs, the same formula gives y,
				// and width and height are swapped.
				case 0:		// 위쪽 Tab
					// TopMost and LeftMost are positive when the strip comes before the page and
					// negative when it comes after; the value is the strip thickness.
					m_nTabTopMost = nHeight;
					nSizeH = nSizeH - nHeight;
					nLayoutTop = nHeight;
					nViewTop = 1;
					nViewLeft = (i * nWidth) + nStart;
					break;
				case 1:		// 아래쪽 Tab
					nSizeH = nSizeH - nHeight;
					m_nTabTopMost = -nHeight;
					nViewLeft = (i * nWidth) + nStart;
					nViewTop = nSizeH - 1;
					break;
				case 2:		// 왼쪽 Tab
					m_nTabLeftMost = nHeight;
					nSizeW = nSizeW - nHeight;
					nLayoutLeft = nHeight;
					nTabSize_W = nHeight;
					nTabSize_H = nWidth;
					nViewLeft = 1;
					nViewTop = (i * nWidth) + nStart;
					break;
				case 3:		// 오른쪽 Tab
					nSizeW = nSizeW - nHeight;
					m_nTabLeftMost = -nHeight;
					nTabSize_W = nHeight;
					nTabSize_H = nWidth;
					nViewLeft = nSizeW - 1;
					nViewTop = (i * nWidth) + nStart;
					break;
			}
			RelativeLayout rv = m_alViewLayout[i];
			LayoutParams lp = new LayoutParams(new MarginLayoutParams(nSizeW, nSizeH));
			lp.setMargins(nLayoutLeft, nLayoutTop, 0, 0);
			
			rv.setLayoutParams(lp);
						
			// Tab Icon Size Setting
			if( m_nPageStyle != 0 ) {
				int nTabSize;
				if( nTabSize_W > nTabSize_H )
					nTabSize = nTabSize_H;
				else
					nTabSize = nTabSize_W;
				nTabSize_H = nTabSize_W = nTabSize;
			}
			TextView tv = m_alViewSelect[i];
			lp = new LayoutParams(new MarginLayoutParams(nTabSize_W, nTabSize_H ));
			lp.setMargins(nViewLeft, nViewTop, 0, 0);
			tv.setLayoutParams(lp);
		}
	}

	/**
	 * TabViewofAtom에서 필요할때마다 각 Tab의 화면을 가져온다.
	 * @param nTabID 0 ~ (Tab개수 - 1) 사이의 TabID
	 * 
	 * */	
	public RelativeLayout getTabLayout(int nTabID)
	{
		// Negative ids are not checked, and an index of the array length or more returns null.
		if (nTabID < m_alViewLayout.length) {
    		return m_alViewLayout[nTabID];
		}
		return null;
	}

	@SuppressWarnings("deprecation") 
	private void setTabBackgroundImage(TextView objTab, int nColor, boolean bSelect)
	{
		if( m_nPageStyle == 0 ) {
			switch (m_nTabAlignment)
			{
				case 0:		
					GraphicLib.setBackgroundDrawable(objTab, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);
					break;
				case 1:
					GraphicLib.setBackgroundDrawable(objTab, R.drawable.tab_basic_press, R.drawable.tab_basic);
					break;
				case 2:					
					GraphicLib.setBackgroundDrawable(objTab, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);
					break;
				case 3:
					GraphicLib.setBackgroundDrawable(objTab, R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
					break;
			}
			// The drawable is tinted by MULTIPLY, so the label color is blended with the image
			// instead of replacing it.
			objTab.getBackground().setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
			objTab.setPadding(0, 0, 0, 2);
		} else if( m_nPageStyle == 1 ) {
			int nResourceId = bSelect ? R.drawable.tab_circle_01 : R.drawable.tab_circle_02;
			objTab.setBackgroundDrawable(getResources().getDrawable(nResourceId));
		}
	}
	
	/**
	 * Tab을 바꾸어 준다. 즉, PageItemID를 바꾸어 준다.<br>
	 * 
	 * @param nPageItemID Tab Id
	 */
	public void setCurrentTab(int nPageItemID)
	{
		// Ids that are out of range or equal to the current tab are ignored, so calling it again
		// for the same tab does not hide and re-show anything.
		if ((nPageItemID >= 0) && m_nCurrentTab != nPageItemID && nPageItemID < m_oaTabPageItems.size())
		{
			// 이전 Tab 감춤
			if( m_nCurrentTab >= 0 ) {
				m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE); 		
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false);
			}
			
			// 현재 필요한 것 보여줌
			com.bralador.pqcore.library.lightGdi.Color objColor; 
			objColor = ((TabPageItem) m_oaTabPageItems.get(nPageItemID)).getBackColor();
			m_alViewLayout[nPageItemID].setVisibility(View.VISIBLE);				
			setTabBackgroundImage(m_alViewSelect[nPageItemID], objColor.getRGB(), true);
		
			
			m_nCurrentTab = nPageItemID;
			invalidate();
		}
	}

	public int getCurrentTabId() {
		return m_nCurrentTab;
	}

	/**
	 * Sets the index only; layouts and label looks are not changed, so what is shown can differ
	 * from this value.
	 */
	public void setCurrentTabId(int nPageItemID) {
		m_nCurrentTab = nPageItemID;
	}
	
	/** Tab이 클릭 되었을 경우 이벤트 리스너 등록 */
    protected void setEventListner()
    {
    	for (int i = 0; i < m_alViewSelect.length; i++)
    	{
    		m_alViewSelect[i].setOnClickListener(new OnClickListener()
 	        {
 				@Override
                public void onClick(View v)
 				{
 					int nPreTabPageItemID = m_nCurrentTab;
 					int nTagTabPageItemID = ((Integer) v.getTag()).intValue();
 					
 					// Clicking the tab already selected does nothing; the script handler decides
 					// whether the tab change actually happens.
 					if (nPreTabPageItemID != nTagTabPageItemID)
 					{
 						m_objTabView.tabChangeScript(nPreTabPageItemID, nTagTabPageItemID);
 					}
 				}
 	        });
    	}
    }
    
    /** 이미 생성되었던 Tab View Control의 Layout 등을 다시 설정.*/
	public void resetLayout(TabViewAttrib objTabAttrib, Rect rtTab)
	{
		resizeTabPageItem(objTabAttrib, rtTab);		
		for (int i = 0; i < m_alViewSelect.length; i++)
		{
			int nFontSize = ((TabPageItem) m_oaTabPageItems.get(i)).getSelectFont().getSize();
			GraphicLib.setFontSize(m_alViewSelect[i], nFontSize);
		}
	}

	/**
	 * Atom이 보여질 위치의 Left 좌표를 돌려준다.
	 */
	public int getTabLeftMost() {
		return m_nTabLeftMost;
	}

	/**
	 * Atom이 보여질 위치의 Top 좌표를 돌려준다.
	 */
	public int getTabTopMost() {
		return m_nTabTopMost;
	}
}
