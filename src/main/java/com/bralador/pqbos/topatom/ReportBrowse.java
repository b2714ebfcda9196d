/*
 * Hosts a report-style grid atom whose scrolling body is a ReportBrowseofAtom control, with a
 * separate column header window placed above it. createControl builds the control and sets up
 * auto-wrap. createWindowAtom later adds the header, index scroll bar and listeners, so it relies
 * on m_wndBrowse already existing. moveControl and isHitTestAtomRect each push the body area down
 * by the header height, which becomes zero when the header is hidden. resetLayout and drawItem
 * shrink or frame the atom rectangle by one pixel when a border style is set.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

/*
 보고서형 그리드 원자 클래스
 */
public class ReportBrowse extends Browse implements ScrollType {

    // == Creation & Destruction == //

    /**
     * 생성자
     */
    public ReportBrowse() {
    }


    // == Implementation == //

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException{
        super.serialize(ar);
    }
    @Override
    protected View createControl(Context context) {

        // create control
        m_wndBrowse = new ReportBrowseofAtom(context);

        // set attribute
        m_wndBrowse.setLandStyle(getAttrib());

        // set LightJDoc
        m_wndBrowse.setLightJDoc(m_objDoc, m_nScrIndex);

        // init
        init();

        // This must run after m_wndBrowse is assigned, because setAutoWrapHeaderControl reads the
        // control and passes the attribute and the scaled rectangle to it.
        setAutoWrapHeaderControl();
        // return
        return m_wndBrowse;
    }
    @Override
    public void moveControl(View parentView, Rectangle rcRect) {

        // make draw position
        Rectangle rectMoveControl = rcRect.clone();
        // The header height is in scaled pixels, so dividing by s_fScale brings it back into the
        // unscaled units of rcRect. For example, a 40 px row, 2 header rows and a scale of 2.0
        // give 40.
        int headerheight = (int)(m_wndBrowse.getHeaderColumnHeight() * m_wndBrowse.getHeaderRowCount() / GraphicLib.s_fScale);
        // A hidden header takes no room, so the body fills the whole atom rectangle.
        if(m_objBrowseAttr.getIsHeaderHidden()){
            headerheight = 0;
        }
        // Offsetting moves top and bottom down together, so reducing the height afterwards keeps
        // the bottom edge where it was.
        rectMoveControl.offset(0, headerheight);
        rectMoveControl.setHeight(rectMoveControl.getHeight() - headerheight);
        // Narrowing by one and shifting right by one keeps the right edge in place and leaves the
        // left border column uncovered.
        rectMoveControl.setWidth(rectMoveControl.getWidth() - 1);
        rectMoveControl.offset(1, 0);

        // move control
        super.moveControl(parentView, rectMoveControl);
    }
    @Override
    public void resetLayout(boolean binitListener) {

        // reset layout
        super.resetLayout(binitListener);

        // set attribute
        ReportBrowseAttrib pAttrib = (ReportBrowseAttrib)getAttrib();

        // get draw position
        Rect rectLayout = GraphicLib.getScaleRect(getRect());
        // Any non-zero border style reserves one pixel on every side. For example, a 200 × 100
        // rectangle becomes 198 × 98.
        if(pAttrib.getBorderStyle() != 0){
            rectLayout.inset(1, 1);
        }

        // reset layout
        m_wndBrowse.resetLayout(pAttrib, rectLayout);

        // autwrap
        if(pAttrib.isAutoWrap()){
            // In auto-wrap mode the header is stretched to the full layout width, and the table
            // gets a minimum width one pixel narrower.
            m_wndBrowse.getColumnHeader().setColumnHeaderWidth(rectLayout.width());
            m_wndBrowse.getTableLayout().setMinimumWidth(rectLayout.width() - 1);
        }
    }
    @Override
    public boolean isHitTestAtomRect(Rect rcTestRect, int nScale, int nBandScale) {
        // Unlike moveControl, this height is not divided by s_fScale.
        int nHeaderHeight = m_wndBrowse.getHeaderColumnHeight() * m_wndBrowse.getHeaderRowCount();
        if(m_objBrowseAttr.getIsHeaderHidden()){
            nHeaderHeight = 0;
        }
        // The caller's rectangle is modified in place. With top 0, bottom 300 and a header of 40,
        // the offset gives 40 and 340, and the subtraction restores the bottom, giving 40 to 300.
        rcTestRect.offset(0, nHeaderHeight);
        rcTestRect.bottom -= nHeaderHeight;

        // The base hit test therefore sees only the body below the header.
        return super.isHitTestAtomRect(rcTestRect, nScale, nBandScale);
    }
    @Override
    public void createWindowAtom(Context context, ViewGroup view) {

        // create table window atom
        super.createWindowAtom(context, view);

        // get draw position
        Rect rectLayout = GraphicLib.getScaleRect(getRect());

        // set attribute
        ReportBrowseAttrib pAttrib = (ReportBrowseAttrib)getAttrib();

        // get draw position
        if (pAttrib.getBorderStyle() != 0) {
            // This gives the same one-pixel inset as resetLayout, so the header and scroll bar
            // line up with the bordered body.
            rectLayout.inset(1, 1);
        }

        // vertical line
        if(pAttrib.isVerticalLine()){
            // The flag is only ever switched on here. A false attribute leaves the control's
            // current setting unchanged.
            m_wndBrowse.setVerticalLine(true);
        }

        // create index scroll bar
        if (pAttrib.isIndexScrollBar()) {
            // The index scroll bar is created before the column header, from the same inset
            // rectangle.
            m_wndBrowse.createIndexScrollBar(context, view, rectLayout);
        }

        // create header window atom
        m_wndBrowse.createColumnHeader(context, view, rectLayout, (BrowseAttrib)getAttrib());

        // autwrap
        if (pAttrib.isAutoWrap()) {
            // The header can be null here, so it is checked before resizing. resetLayout does not
            // make this check.
            ColumnHeader pHeaderColumnHeader = m_wndBrowse.getColumnHeader();
            if (pHeaderColumnHeader != null) {
                pHeaderColumnHeader.setColumnHeaderWidth(rectLayout.width());
            }
            m_wndBrowse.getTableLayout().setMinimumWidth(rectLayout.width() - 1);
        }

        // is header hidden
        if(m_objBrowseAttr.getIsHeaderHidden()){

            // column header window
            ColumnHeader pHeaderColumnHeader = m_wndBrowse.getColumnHeader();
            if (pHeaderColumnHeader != null) {
                // The header window is still created when hidden and is only made invisible.
                // setVisibility below keeps it that way.
                setVisibility(pHeaderColumnHeader, false);
            }
        }

        // set event listener
        setBrowseEventListener();
        // Both listener setups run before m_eventBrowseListener is handed to the control, so the
        // control receives the listener in its prepared state.
        setReportEventListener();
        m_wndBrowse.setBrowseEventListener(m_eventBrowseListener);
    }
    /**
     * Shared by createControl. It passes the scaled atom rectangle, without a border inset,
     * together with the auto-wrap flag, and records that flag through setAutoWrapStatus.
     */
    protected void setAutoWrapHeaderControl(){

        ReportBrowseAttrib pAttrib = (ReportBrowseAttrib)getAttrib();
        Rect rectLayout = GraphicLib.getScaleRect(getRect());

        m_wndBrowse.setAutoWrapHeaderControl(pAttrib, rectLayout, pAttrib.isAutoWrap());
        setAutoWrapStatus(pAttrib.isAutoWrap());
    }
    @Override
    public void drawItem(Paint gdi, Canvas dc) {
        // The frame is drawn after the base content so that it appears on top.
        super.drawItem(gdi, dc);

        // set attribute
        ReportBrowseAttrib pAttrib = (ReportBrowseAttrib) getAttrib();

        // draw frame
        if (pAttrib.getBorderStyle() != 0) {

            Rect rcRect = GraphicLib.getScaleRect(getRect());
            // Growing right and bottom by one makes the stroked rectangle cover the last pixel
            // column and row of the atom.
            rcRect.right += 1;
            rcRect.bottom += 1;

            if(m_objBrowseAttr.getIsHeaderHidden()){
                // With no header, the top edge is raised one pixel so the frame clears the body's
                // top row.
                rcRect.set(rcRect.left, rcRect.top - 1, rcRect.right, rcRect.bottom);
            }

            gdi.setColor(Color.GRAY);
            gdi.setStyle(Paint.Style.STROKE);
            gdi.setStrokeWidth(1);
            dc.drawRect(rcRect, gdi);
        }
    }
    @Override
    public void setVisibility(boolean bVisivle) {
        if(m_wndBrowse != null){
            // The body follows the requested visibility. The header does too, unless its attribute
            // marks it hidden, in which case it is left untouched in both directions.
            setVisibility(m_wndBrowse, bVisivle);

            // column header window
            ColumnHeader pHeaderColumnHeader = m_wndBrowse.getColumnHeader();
            if (pHeaderColumnHeader != null) {
                if(!m_objBrowseAttr.getIsHeaderHidden()){
                    setVisibility(pHeaderColumnHeader,bVisivle);
                }
            }
        }
    }
    @Override
    public boolean getScrollTypeRect(Rect rcRect, int nScale, int nBandScale) {
        // The two scale arguments are tested as the x and y of a point inside rcRect.
        return rcRect.contains(nScale, nBandScale);
    }
}
