/*
 * A search atom on the screen: it creates a SearchofAtom view, opens a search dialog when tapped,
 * and answers script property requests. Its box is resized to a fixed, language-dependent size
 * anchored at the original top-left corner. That same box is used for layout and hit testing, so
 * taps match what is drawn. getProperty and setProperty map each short id and its larger partner
 * to one shared handler, and action reuses the get table. Reading the condition id turns
 * caller-supplied rows into a query string.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.control.SearchofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Search extends See {
    /**
     * Assigned only in createControl; onDestroyProc and the click listener dereference it, so both
     * depend on createControl having run first.
     */
    protected SearchofAtom m_wndSearch;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context ctx) {
        // The view gets the attrib's style and its click listener before it is returned to the
        // framework.
        m_wndSearch = new SearchofAtom(ctx, m_objDoc.getActionManager(), this.m_objDoc.getFilePath());
        m_wndSearch.setLandStyle(getAttrib());
        setEventListner();
        return m_wndSearch;
    }

    @Override
    public void moveControl(View v, Rectangle rtWnd) {
        super.moveControl(v, rtWnd);
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        m_wndSearch.onDestroyProc();
    }

    protected void setEventListner() {
        m_wndSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog uses the document's activity context, not the ctx passed to
                // createControl.
                m_wndSearch.showSearchDialog(m_objDoc.getActivityCtx());
            }
        });
    }

    /**
     * Only left and top of originRect are kept; the size is replaced. Height is 32 scaled, and
     * width is 127 scaled for Korean or 180 scaled otherwise, with casts truncating. Example:
     * s_fScale 2.0 in English gives a 360 by 64 box at the original corner.
     */
    protected Rect getNormalizeRect(Rect originRect) {
        int width = 0;
        int height = (int) (32.0 * GraphicLib.s_fScale);

        String currentLanguage = MessageDialog.s_objModelContext.getResources().getConfiguration().locale
                .getDisplayLanguage();

        // Both the English name and the native name are checked, because getDisplayLanguage
        // returns the name in the default locale's language.
        if (currentLanguage.equals("Korean") || currentLanguage.equals("한국어")) {
            width = (int) (127.0 * GraphicLib.s_fScale);
        } else {
            width = (int) (180.0 * GraphicLib.s_fScale);
        }

        return new Rect(originRect.left, originRect.top, originRect.left + width, originRect.top + height);
    }

    @Override
    public void setNormalizeRect(Rect rect) {
        // Overwrites the caller's rect in place, so the caller sees the normalized box.
        Rect rtTmp = getNormalizeRect(rect);
        rect.set(rtTmp);
    }

    @Override
    public boolean isHitTestAtomRect(Rect rtAtom, int x, int y) {
        // A touch outside the normalized box misses even when it falls inside a larger original
        // rect.
        Rect rectAtom = getNormalizeRect(rtAtom);

        return super.isHitTestAtomRect(rectAtom, x, y);
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup parent) {
        super.createWindowAtom(ctx, parent);
    }

    @Override
    public void setVisibility(boolean bVisible) {
        // Only show requests with an existing view do anything, and only when the attrib is marked
        // hidden. Hide requests are ignored here and the superclass version is not called.
        if (bVisible == true && m_wndView != null) {
            if (getAttrib().isHidden() == true) {
                setVisibility(m_wndView, bVisible);
            }
        }
    }


    /**
     * Each pair joins a short index with a larger id, and only the larger id reaches the handler.
     * Ids 7, 11 and 12 have no case and return 3.
     */
    public int getProperty(int nId,
                           CVariantX[] pvargParam,
                           CVariantX pvargRet,
                           ArrayList<String[]> pExtra) {
        // unknown ids return 3
        int nRet = 3;
        switch (nId) {
            case 0:
            case 203:
                nRet = get_Value(pvargParam, pvargRet);
                break;
            case 1:
            case 307:
                nRet = get_ItemProperty(307, pvargParam, pvargRet);
                break;
            case 2:
            case 308:
                nRet = get_ItemProperty(308, pvargParam, pvargRet);
                break;
            case 3:
            case 309:
                nRet = get_ItemProperty(309, pvargParam, pvargRet);
                break;
            case 4:
            case 310:
                nRet = get_ItemProperty(310, pvargParam, pvargRet);
                break;
            case 5:
            case 350:
                nRet = get_ItemProperty(350, pvargParam, pvargRet);
                break;
            case 6:
            case 351:
                nRet = get_ItemProperty(351, pvargParam, pvargRet);
                break;
            case 8:
            case 286:
                nRet = get_GdiProperty(286, pvargParam, pvargRet);
                break;
            case 9:
            case 287:
                nRet = get_GdiProperty(287, pvargParam, pvargRet);
                break;
            case 10:
            case 253:
                nRet = get_GdiProperty(253, pvargParam, pvargRet);
                break;
            case 13:
            case 302:
                nRet = get_RefProperty(302, pvargParam, pvargRet);
                break;
            case 14:
            case 303:
                nRet = get_RefProperty(303, pvargParam, pvargRet);
                break;
            case 15:
            case 304:
                nRet = get_RefProperty(304, pvargParam, pvargRet);
                break;
            case 16:
            case 251:
                nRet = get_AtomProperty(251, pvargParam, pvargRet);
                break;
            case 17:
            case 300:
                nRet = get_AtomProperty(300, pvargParam, pvargRet);
                break;
            case 18:
            case 301:
                nRet = get_AtomProperty(301, pvargParam, pvargRet);
                break;
            case 19:
            case 486:
                // Only reads pass pExtra along, so the query string is built only for get
                // requests.
                nRet = raw_Condition(pvargParam, pvargRet, true, pExtra);
                break;
        }

        return nRet;
    }

    /**
     * Unlike getProperty, this handles 12/288 but not 0/203, so setting the value returns 3. The
     * item ids and 302 go to set_NULL_EX with the same id.
     */
    @Override
    public int setProperty(int nId,
                           CVariantX[] pvargParam,
                           CVariantX pvargRet) {
        // unknown ids return 3
        int nRet = 3;
        switch (nId) {
            case 1:
            case 307:
                nRet = set_NULL_EX(307, pvargParam, pvargRet);
                break;
            case 2:
            case 308:
                nRet = set_NULL_EX(308, pvargParam, pvargRet);
                break;
            case 3:
            case 309:
                nRet = set_NULL_EX(309, pvargParam, pvargRet);
                break;
            case 4:
            case 310:
                nRet = set_NULL_EX(310, pvargParam, pvargRet);
                break;
            case 5:
            case 350:
                nRet = set_NULL_EX(350, pvargParam, pvargRet);
                break;
            case 6:
            case 351:
                nRet = set_NULL_EX(351, pvargParam, pvargRet);
                break;
            case 8:
            case 286:
                nRet = set_GdiProperty(286, pvargParam, pvargRet);
                break;
            case 9:
            case 287:
                nRet = set_GdiProperty(287, pvargParam, pvargRet);
                break;
            case 10:
            case 253:
                nRet = set_GdiProperty(253, pvargParam, pvargRet);
                break;
            case 12:
            case 288:
                nRet = set_GdiProperty(288, pvargParam, pvargRet);
                break;
            case 13:
            case 302:
                nRet = set_NULL_EX(302, pvargParam, pvargRet);
                break;
            case 14:
            case 303:
                nRet = set_RefProperty(303, pvargParam, pvargRet);
                break;
            case 15:
            case 304:
                nRet = set_RefProperty(304, pvargParam, pvargRet);
                break;
            case 16:
            case 251:
                nRet = set_AtomProperty(251, pvargParam, pvargRet);
                break;
            case 17:
            case 300:
                nRet = set_AtomProperty(300, pvargParam, pvargRet);
                break;
            case 18:
            case 301:
                nRet = set_AtomProperty(301, pvargParam, pvargRet);
                break;
            case 19:
            case 486:
                // With bGet false, raw_Condition changes nothing and returns 0.
                nRet = raw_Condition(pvargParam, pvargRet, false, null);
                break;
        }

        return nRet;
    }

    @Override
    public int action(int nId,
                      CVariantX[] pvargParam,
                      CVariantX pvargRet) {
        // Actions reuse the get table without extra rows, so action 19/486 returns an empty
        // string.
        return getProperty(nId, pvargParam, pvargRet, null);
    }

    /**
     * Always returns 0; a null pExtra on a read yields an empty string.
     */
    private int raw_Condition(CVariantX[] pvargParam,
                              CVariantX pvarRet,
                              boolean bGet,
                              ArrayList<String[]> pExtra) {
        if (bGet) {
            String strRet = (pExtra != null) ? getSearchQuery(pExtra) : "";
            pvarRet.setValue(strRet);
        }
        return 0;
    }

    /**
     * Each row adds element 0 and element 2, with a space between them only when element 0 is not
     * empty. Element 1 is not used and rows are not separated. Example: rows {"", _, "a=1"} and
     * {"AND", _, "b=2"} give "a=1AND b=2".
     */
    private String getSearchQuery(ArrayList<String[]> pExtra) {
        String queryString = "";

        for (int idx = 0; idx < pExtra.size(); idx++) {
            String[] searchArray = pExtra.get(idx);
            if (StringLib.isEmpty(searchArray[0]))
                queryString += searchArray[0] + searchArray[2];
            else
                queryString += searchArray[0] + " " + searchArray[2];
        }
        return queryString;
    }

    /**
     * Returns 0 without touching retval, so item reads report success and leave the return variant
     * unchanged.
     */
    public int get_ItemProperty(Integer api_id, CVariantX[] argv,
                                CVariantX retval) {
        return 0;
    }

    /**
     * Same as get_ItemProperty: returns 0 and sets nothing.
     */
    public int get_Value(CVariantX[] pvargParam, CVariantX pvarRet) {
        return 0;
    }
}
