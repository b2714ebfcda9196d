/*
 * Shows a tab-view atom on screen and routes script access to its tab pages. createControl makes
 * the TabViewofAtom control, and createWindowAtom and resetLayout then build or re-lay its tabs
 * from the TabViewAttrib and the atom rectangle scaled by GraphicLib, so m_objTabView must exist
 * before either runs. Tab numbers seen by callers are the control's indexes plus m_nTabStartIndex,
 * set through setTabStartCount. getProperty, setProperty and action map short and long script
 * indexes onto handler methods. Page edits rebuild the control and reselect the tab that was
 * current.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class TabView extends Land implements ScrollType {
    /**
     * Null until createControl runs; the tab methods below forward to it.
     */
    private TabViewofAtom m_objTabView;
    /**
     * Offset between caller tab numbers and control indexes: getTabLayout and setCurrentTab
     * subtract it, getCurrentTabId adds it. With a start of 1, caller tab 3 is control index 2.
     */
    private int m_nTabStartIndex = 0;
    private int m_nScrollX = 0;
    private boolean m_bScrollOn = false;
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }
    @Override
    protected View createControl(Context context)
    {
        m_objTabView = new TabViewofAtom(context, this);
        m_objTabView.setLandStyle(getAttrib());
        return m_objTabView;
    }

    @Override
    public void createWindowAtom(Context contest, ViewGroup parent)
    {
        super.createWindowAtom(contest, parent);
        Rectangle rect = getRect();
        Rect controlRect = GraphicLib.getScaleRect(rect);
        TabViewAttrib tabAttrib = (TabViewAttrib) m_pAttrib;
        // Builds the tabs, then selects control index 0, which callers see as tab
        // m_nTabStartIndex.
        m_objTabView.createTabViewControl(contest, tabAttrib, controlRect);
        m_objTabView.setCurrentTab(0);
    }
    @Override
    public void onDestroyProc()
    {
        super.onDestroyProc();
        m_objTabView.onDestroyProc();
    }

    @Override
    public void resetLayout(boolean bNeedLayout)
    {
        super.resetLayout(bNeedLayout);
        TabViewAttrib tabAttrib = (TabViewAttrib)getAttrib();
        Rectangle rect = getRect();
        Rect controlRect = GraphicLib.getScaleRect(rect);
        // Re-lays the existing tabs against the current rectangle instead of rebuilding them as
        // createWindowAtom does.
        m_objTabView.resetLayout(tabAttrib, controlRect);
    }

    public RelativeLayout getTabLayout(int nTabID)
    {
        return m_objTabView.getTabLayout(nTabID - m_nTabStartIndex);
    }

    public int getCurrentTabId()
    {
        return m_objTabView.getCurrentTabId() + m_nTabStartIndex;
    }

    public void setCurrentTab(int nTabID)
    {
        m_objTabView.setCurrentTab(nTabID - m_nTabStartIndex);
    }

    /**
     * Moves by nSlidingUp tabs and assumes caller tab numbers run from 1 to getTabPageCount; with
     * 4 pages, +1 from tab 4 goes to tab 1 and -1 from tab 1 goes to tab 4.
     */
    public void setSlidingTab(int nSlidingUp)
    {
        TabViewAttrib tabAttrib = (TabViewAttrib)getAttrib();
        // Page style 0 means sliding is off, so swipes are ignored.
        if(tabAttrib.getPageStyle() == 0) return;
        // Wrap around at both ends of the tab list
        if(nSlidingUp > 0 && getCurrentTabId() == getTabPageCount())
            setCurrentTab(1);
        else if(nSlidingUp < 0 && getCurrentTabId() == 1)
            setCurrentTab(getTabPageCount());
        else
            setCurrentTab(getCurrentTabId() + nSlidingUp);
    }

    public void tabChangeScript(int oldtab, int newTab)
    {
        // Script arguments are old tab, new tab, "1" when moving to a higher tab and "0"
        // otherwise, then a fixed "1"; going from 2 to 5 gives {"2","5","1","1"}.
        String[] args = { String.valueOf(oldtab), String.valueOf(newTab),
                (oldtab < newTab) ? "1" : "0", "1" };
        // newTab goes straight to the control, so it is a control index; the switch happens before
        // the script runs and stays even when the script action returns -1.
        m_objTabView.setCurrentTab(newTab);
        // Run the tab change script event, then its after-action unless it was cancelled
        if(-1 !=m_objDoc.executeScriptAction(m_nScrIndex, 67, args, true))
        {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 67, args);
        }
    }

    /**
     * Reads the count fixed when the attribute was loaded.
     */
    public int getTabPageCount()
    {
        TabViewAttrib tabAttrib = (TabViewAttrib) m_pAttrib;
        return tabAttrib.getTabPageCount();
    }

    /**
     * Changing this after tabs are shown shifts how later tab numbers map, without moving the
     * control's selection.
     */
    public void setTabStartCount(int nStartCount)
    {
        m_nTabStartIndex = nStartCount;
    }

    public Rectangle getTabDrawRect()
    {
        // Cloned so the offset does not move the atom's own rectangle.
        Rectangle rect = getRect().clone();
        rect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return rect;
    }
    /**
     * Returns the page area in scaled pixels, with the tab strip cut from one side and the result
     * shifted by the control's tab origin. For a rect 200 pixels high, tab height 25 and scale 2,
     * alignment 1 cuts 50 from the top, leaving 150.
     */
    public Rect getTabRect()
    {
        Rectangle rect = getRect();
        Rect controlRect = GraphicLib.getScaleRect(rect);
        TabViewAttrib tabAttrib = (TabViewAttrib) m_pAttrib;
        // The strip thickness uses the tab height, not getTabWidth, for all four alignments.
        int nTabWidth = (int) (tabAttrib.getTabHeight() * GraphicLib.s_fScale);
        int nTabAlignment = tabAttrib.getTabAlignment();
        // Remove the tab strip from the side given by the alignment
        switch(nTabAlignment)
        {
            // 0 trims the bottom, 1 the top, 2 the right, 3 the left; any other alignment leaves
            // the rect whole.
            case 0:
                controlRect.set(controlRect.left, controlRect.top, controlRect.right, controlRect.bottom - nTabWidth);
                break;
            case 1:
                controlRect.set(controlRect.left, controlRect.top + nTabWidth, controlRect.right, controlRect.bottom);
                break;
            case 2:
                controlRect.set(controlRect.left, controlRect.top, controlRect.right - nTabWidth, controlRect.bottom);
                break;
            case 3:
                controlRect.set(controlRect.left + nTabWidth, controlRect.top, controlRect.right, controlRect.bottom);
                break;
        }
        controlRect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return(controlRect);
    }

    /**
     * Each property has a short index and a long id, and both reach the same handler with the long
     * id. 0/447 reads a page name, 1/448 page field info, 12/450 the current tab; unknown indexes
     * return 3.
     */
    @Override
    public int getProperty(int index, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        switch (index)
        {
            case 0:
            case 447:
                return get_TabPageProperty(447, pscrParams, pscrResult);
            case 1:
            case 448:
                return get_TabPageProperty(448, pscrParams, pscrResult);
            case 12:
            case 450:
                return get_TabViewProperty(450, pscrParams, pscrResult);
            case 14:
            case 302:
                return get_RefProperty(302, pscrParams, pscrResult);
            case 15:
            case 303:
                return get_RefProperty(303, pscrParams, pscrResult);
            case 16:
            case 304:
                return get_RefProperty(304, pscrParams, pscrResult);
            case 17:
            case 251:
                return get_AtomProperty(251, pscrParams, pscrResult);
            case 18:
            case 300:
                return get_AtomProperty(300, pscrParams, pscrResult);
            case 19:
            case 301:
                return get_AtomProperty(301, pscrParams, pscrResult);
            default:
                return 3;
        }
    }

    /**
     * Takes the same pairs as getProperty plus 6/455 for a page back color and 24/286 for a
     * drawing property, but not 14/302, which is readable only.
     */
    @Override
    public int setProperty(int index, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        switch (index)
        {
            case 0:
            case 447:
                return set_TabPageProperty(447, pscrParams, pscrResult);
            case 1:
            case 448:
                return set_TabPageProperty(448, pscrParams, pscrResult);
            case 6:
            case 455:
                return set_TabPageProperty(455, pscrParams, pscrResult);
            case 12:
            case 450:
                return set_TabViewProperty(450, pscrParams, pscrResult);
            case 15:
            case 303:
                return set_RefProperty(303, pscrParams, pscrResult);
            case 16:
            case 304:
                return set_RefProperty(304, pscrParams, pscrResult);
            case 17:
            case 251:
                return set_AtomProperty(251, pscrParams, pscrResult);
            case 18:
            case 300:
                return set_AtomProperty(300, pscrParams, pscrResult);
            case 19:
            case 301:
                return set_AtomProperty(301, pscrParams, pscrResult);
            case 24:
            case 286:
                return set_GdiProperty(286, pscrParams, pscrResult);
            default:
                return 3;
        }
    }

    /**
     * Unknown action indexes fall through to getProperty, so a property read can also be invoked
     * as an action.
     */
    @Override
    public int action(int index, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        switch (index)
        {
            case 20:
            case 23:
            case 218:
            case 273:
                 return raw_TabViewAction(pscrParams, pscrResult);
            case 21:
            case 306:
                 return raw_MoveAtom(pscrParams, pscrResult);
            case 22:
            case 345:
                 return raw_LandAction(345, pscrParams, pscrResult);
            default:
                return getProperty(index, pscrParams, pscrResult);
        }
    }

    /**
     * pscrParams[1] holds the page number, which getRealIndex turns into an index into the
     * attribute's page item array. Fewer than two params returns 9; a property other than 447 or
     * 448 returns 13, but only after the page lookup.
     */
    public int get_TabPageProperty(Integer property, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        if( (null == pscrParams) || (2 > pscrParams.length) )
            return 9;
        int nPage = pscrParams[1].toInt();
        int nRealIndex = getRealIndex(nPage);
        TabViewAttrib tabattrib = (TabViewAttrib)m_pAttrib;
        CObArray oaTabPage = tabattrib.getTabPageItemArray();
        TabPageItem tab = (TabPageItem)oaTabPage.get(nRealIndex);
        switch (property)
        {
            case 447:
                pscrResult.setValue(tab.getTabName());
                return 0;
            case 448:
                pscrResult.setValue(tab.getFieldInfo());
                return 0;
            default:
                return 13;
        }
    }
    /**
     * The new value comes in pscrResult, not pscrParams; pscrParams[1] only picks the page.
     */
    public int set_TabPageProperty(Integer property, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        if ((null == pscrParams) || (2 > pscrParams.length))
            return 9;
        // Saved before the edit so the same control index is reselected after the rebuild.
        int nTabPageID = m_objTabView.getCurrentTabId();
        int nPage = pscrParams[1].toInt();
        int nRealIndex = getRealIndex(nPage);
        TabViewAttrib tabAttrib = (TabViewAttrib)m_pAttrib;
        CObArray oaTabPage = tabAttrib.getTabPageItemArray();
        TabPageItem tab = (TabPageItem)oaTabPage.get(nRealIndex);
        switch (property)
        {
            case 447:
                tab.setTabName(pscrResult.toStringX());
                break;
            case 455:
            {
                int color = pscrResult.toInt();
                Color ref = new Color(color);
                // A zero value may carry the color in its string form
                if (color == 0) {
                    String strColor = pscrResult.toStringX();
                    ref = new Color(strColor, true);
                    color = ref.getRGB();
                }
                tab.setBackColor(ref);
                break;
            }
            case 448:
                tab.setFieldInfo(pscrResult.toStringX());
                // Field info is stored and 13 is returned, skipping the rebuild below.
                return 13;
            default:
                return 13;
        }
        // Rebuild the tab control and restore the previously selected tab
        Rect controlRect = GraphicLib.getScaleRect(getRect());
        // Rebuilding from the attribute makes a changed name or back color show on the tab.
        m_objTabView.createTabViewControl(m_objTabView.getContext(), (TabViewAttrib) m_pAttrib, controlRect);
        m_objTabView.setCurrentTabId(-1);
        m_objTabView.setCurrentTab(nTabPageID);
        return 0;
    }

    /**
     * Only 450, the current caller tab number, can be read; 449 and 451 to 454 return 13 and other
     * ids 3.
     */
    public int get_TabViewProperty(Integer property, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        switch (property)
        {
            case 450:
                pscrResult.setValue(getCurrentTabId());
                return 0;
            case 449:
            case 451:
            case 452:
            case 453:
            case 454:
                return 13;
            default:
                return 3;
        }
    }
    /**
     * 450 switches tab through tabChangeScript, so the tab change script event runs; asking for
     * tab 3 selects control index getRealIndex(3).
     */
    public int set_TabViewProperty(Integer property, CVariantX[] pscrParams, CVariantX pscrResult)
    {
        switch (property)
        {
            case 450:
            {
                int oldtab = m_objTabView.getCurrentTabId();
                int nTabID = getRealIndex(pscrResult.toInt());
                tabChangeScript(oldtab, nTabID);
                break;
            }
            case 449:
            case 451:
            case 452:
            case 453:
            case 454:
                return 13;
            default:
                return 3;
        }
        return 0;
    }

    @Override
    public boolean getScrollTypeRect(Rect rect, int x, int y)
    {
        // True only when (x, y) lies in rect; Rect.contains leaves out the right and bottom edges
        // and returns false for an empty rect.
        if(rect.contains(x, y)) return true;
        else return false;
    }

    public int raw_TabViewAction(CVariantX[] pscrParams, CVariantX pscrResult)
    {
        return 0;
    }
}
