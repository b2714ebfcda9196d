/*
 * Draws a table atom by delegating to the TableCore held in its attributes, and treats the atom's
 * value as the table title. serialize loads the attributes, points them back at this atom, and
 * touches the table core. Drawing happens only when the atom is not hidden and not inside a scroll
 * atom. Script property calls are answered with 3 and nothing else.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topwebatom.office.TableCore;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 토탈 모바일 테이블
 * Total의 Table 속성
 * Atom에서 가져옴(Look)
 */
public class TableOffice extends Look {
	protected TableOfficeAttrib m_objTableOfficeAttr;

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The attribute's back reference is set only after the base class has loaded the
		// attributes.
		m_pAttrib.setTargetAtom(this);
		
		setTableCore();
	}
	
	private void setTableCore() {
		TableOfficeAttrib pAttr = 
			(TableOfficeAttrib)getAttrib();
		if (pAttr != null) {
			pAttr.getTableCore();
		}
	}
	
	public void drawItem(Paint dc, Canvas c) {
		super.drawItem(dc, c);	
		
		// The base drawing still runs for a hidden atom; only the table is skipped.
		if (m_pAttrib.isHidden())
			return;
		// The table is drawn here only when getScrollAtom returns null.
		if (null == getScrollAtom())  
			drawItem(dc, c, GraphicLib.getScaleRect(getRect()));
	}
	
	public  void drawItem(Paint dc, Canvas c, Rect rect){
	  TableOfficeAttrib pAttr = (TableOfficeAttrib)getAttrib();
	  if(pAttr != null) {
	    TableCore pTableCore = pAttr.m_pTableCore;
	    // 기준점을 영역의 오른쪽 아래로 옮겨 테이블 기준 오프셋으로 사용
	    Point bPBR = new Point(m_rc.getX() , m_rc.getY());
	    // Example: m_rc at (10,20) with size 100x50 gives a base offset of (110,70).
	    bPBR.offset(m_rc.getWidth(), m_rc.getHeight());
	    pTableCore.setBaseOffset(bPBR.getX(), bPBR.getY());

		
	    // The brush is looked up by the attribute's brush key for each draw.
	    pTableCore.DrawItem(dc, c, pAttr.getBrush(pAttr.getBrushKey()));
	  }
	};
	
	public boolean PostDraw(GraphicLib g) {
		return true;	
	}
	
	public void setValue(String strValue) {    
		super.setValue(strValue);   
		
		((SquareAttrib) m_pAttrib).setTitle(strValue);   

		Rect rect = GraphicLib.getScaleRect(getRect());
		m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));     
	}
	
	public int Action(int nAction, CVariantX[] var, CVariantX varRet) {
		// Every action goes to GetProperty, which like SetProperty always returns 3.
		return GetProperty(nAction,var,varRet );
	}
	
	public int SetProperty(int nAction, CVariantX[] var, CVariantX varRet){
		return 3;
	}
	
	public int GetProperty(int nAction, CVariantX[] var, CVariantX varRet) {
		return 3;
	}
}
