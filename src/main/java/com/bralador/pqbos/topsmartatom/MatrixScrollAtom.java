/*
 * Lays out a scroll control as a grid of bound atoms. The control is built with the attribute's
 * column and row counts, and the atom's rectangle is widened by the column count. Whenever the
 * control is moved or laid out again, its height is multiplied by the matrix page row count.
 * resetLayout scales that enlarged rectangle to screen pixels, sets it as the control's margins
 * and size, then hands the control the pixel height and width of one cell.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

/**
* Matrix Scrollable Alignable Atom Object implementation<br>
*/
public class MatrixScrollAtom extends Scrollable {
	
	
	/**
	* directs the archive to store or load the atom.<br>
	*
	* @param ar the given CArchiveX
	* @exception PQSerializeException if file I/O error occurs
	*/
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/**
	* Creates a new ScrollAtom<br>
	*/
	protected View createControl(Context pContext) {
		ScrollAttrib att = (ScrollAttrib) m_pAttrib;

		MatrixScrollAttrib lpAttrib = (MatrixScrollAttrib) m_pAttrib;
		m_wndScroll = new MatrixScrollofAtom(pContext, m_alBindedAtoms, m_objDoc, m_nScrIndex,lpAttrib.getColumnCount(), lpAttrib.getRowCount());
		m_wndScroll.setLandStyle(this.getAttrib());

		m_nMaxRowSize 		= getAllRow();
		m_nMatrixColumn 	= lpAttrib.getColumnCount();

		Rectangle rc1 = getRect();
		// The width becomes one cell's width times the column count and the height stays the same,
		// e.g. a 100-wide rectangle with 3 columns becomes 300 wide.
		Rectangle rc = new Rectangle(rc1.getX(), rc1.getY() , rc1.getWidth() * m_nMatrixColumn, rc1.getHeight());
		
		setRect(rc);	
		m_wndScroll.setRect(rc);
		
		return m_wndScroll;
	}
	
	public void moveControl(View wndControl, Rectangle rcOrg) {
		Rectangle rc = rcOrg.clone();
		
		ScrollAttrib att = (ScrollAttrib) getAttrib();
		MatrixScrollAttrib lpAttrib = (MatrixScrollAttrib) getAttrib();
		// Only the height grows here: e.g. a height of 50 with 4 page rows becomes 200, while the
		// width passes through unchanged.
		rc.setHeight(rc.getHeight() * att.getMatrixPageRow());

		super.moveSuperControl(wndControl, rc);

	}
	public void resetLayout(boolean bLandstyle) {
		Rectangle rc = m_rc.clone();
		MatrixScrollAttrib lpAttrib1 = (MatrixScrollAttrib) getAttrib();
		Rectangle rc1 = m_rc.clone();
		int nHeight = rc1.getHeight() * ((ScrollAttrib) m_pAttrib).getMatrixPageRow();
		int nWidth = rc1.getWidth();
		rc1.setHeight(nHeight);
		rc1.setWidth(nWidth);
	
				
		  Rect rectPaint;
          Rectangle rectangle = rc1;
          rectPaint = GraphicLib.getScaleRect(rectangle);
          
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
                  new ViewGroup.MarginLayoutParams(rectPaint.width(), rectPaint.height())); 
          params.setMargins(rectPaint.left, rectPaint.top, 0, 0);
          m_wndScroll.setLayoutParams(params);
          // Splits the scaled pixel size back into a single cell: height by page rows, width by
          // column count. Integer division drops any remainder, and a count of zero throws
          // ArithmeticException.
          int nHeight1 = rectPaint.height()/ ((ScrollAttrib) m_pAttrib).getMatrixPageRow();
          int nWidth1 = rectPaint.width()/ lpAttrib1.getColumnCount();
          m_wndScroll.resetLayout(m_alBindedAtoms, bLandstyle, nHeight1, nWidth1 );
           
	}

}
