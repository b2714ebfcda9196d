/*
 * Implements an input atom's behavior for scripts and navigation. It runs database save and
 * inquiry requests, runs operations for the selected scroll row or for the atom alone, and reads
 * or writes a property by numeric id. It also dispatches click scripts and moves focus to the next
 * atom in document order, skipping hidden, disabled and read-only atoms and wrapping to the next
 * scroll row when needed. Focus moves use the document's atom order together with the enclosing
 * scroll's next-row lookups.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class Touch extends Land {
	/**
	 * Both popup flags are only stored and returned by their accessors; nothing else in this class
	 * reads them.
	 */
	protected boolean	m_bPopUp=false;
	protected boolean	m_bPopupBindScroll = false;

    /**
     * Read by get_FieldProperty id 342, which reports 1134 for 0, 1136 for 1 and 1152 for any
     * other value.
     */
    private int m_nSaveType = 0;

	public Touch(){
	}

	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
	}

	/**
	 * An IO clear on an atom without DB IO, or a non-draw clear on a load-field atom, returns
	 * without refreshing. Every path returns true, so callers cannot tell a skip from a refresh,
	 * and bLoadField is not consulted.
	 */
	public boolean clearContent(boolean bDraw, boolean bLoadField, boolean bIO){
		if(bIO){
			if(isDBIO() == false)
				return true;
		}
		if(!bDraw){
			if(isLoadField())
				return true;
		}
		refresh();
		return true;
	}

	/**
	 * A non-empty string is converted by field type name: "42" with type "int" becomes 42, "float"
	 * or "double" become a double, and other types keep the text. An empty string is stored as is.
	 * A null attribute leaves the return value unchanged.
	 */
	public void	setReturnValue (String strValue, CVariantX vecReturnValue){
		if ( !StringLib.isEmpty(strValue) ){
			InputScndAttrib pAtt = (InputScndAttrib)m_pAttrib;
			if ( pAtt != null ){
				String Type = pAtt.getFieldTypeString();
				if(Type.equals("int")){
					vecReturnValue.setValue(TypeX.toInt(strValue) );
				} else if(Type.equals("float") || Type.equals("double")){
					vecReturnValue.setValue(TypeX.toDouble(strValue) );
				} else{
					vecReturnValue.setValue(strValue );
				}
			}
		}
		else{
			vecReturnValue.setValue(strValue);
		}
	}

	public void setSaveType(int nType){
		m_nSaveType = nType;
	}

	/**
	 * Only field type codes 1, 3 and 4 count as numeric.
	 */
	public boolean isNumericType(){
		int nType = m_pAttrib.getFieldType();
		return (1 == nType || 3 == nType || 4 == nType);
	}

	public void setVisibility(boolean bVisibility) {
		// Showing hides the alternate window; hiding hides it too, so a hidden atom shows neither.
		setVisibility(m_wndView, bVisibility);
		if(m_wndAlter != null){
			if(bVisibility){
				setVisibility(m_wndAlter,!bVisibility);
			}
			else{
				setVisibility(m_wndAlter, bVisibility);
			}
		}
	}

	/**
	 * Returns 9 for null or empty parameters, otherwise 0 with return value 1. Code 1134 in
	 * parameter 1 runs save action 1 and code 1152 runs save action 2; both skip the save-mode
	 * lookup.
	 */
	public int	raw_ExecDB(CVariantX[] pvActualPara, CVariantX vecReturnValue) {
		if(	pvActualPara != null &&
			1	<=	pvActualPara.length ){

			boolean bSaveList = true;
			// The guard only checks length >= 1; index 1 is read only when present (otherwise
			// code 0 is used), and index 2 is read below.
			switch (pvActualPara.length > 1 ? pvActualPara[1].toInt() : 0) {
							case 1134:
							m_objDoc.getActionManager().executeSaveAction(1, false, false);
							bSaveList = false;
								break;
							case 1152:
							m_objDoc.getActionManager().executeSaveAction(2, false, false);
							bSaveList = false;
								break;
							case 1010:
								break;
							default:
								break;
						}
			// Save mode stays 0 unless parameter 0 exceeds 1; then parameter 2 maps 1154 to 1 and
			// 1155 to 2. For example, {2, 1010, 1155} runs the inquiry with mode 2.
			int nSaveMode = 0;
			if (bSaveList && 1<pvActualPara[0].toInt() ) {	//Parameter로 Save Mode 설정
				switch (pvActualPara[2].toInt()) {
					case 1154:
						nSaveMode = 1;
						break;
					case 1155:
						nSaveMode = 2;
						break;
					default:
						break;
				}
			}
			// The inquiry runs on every non-empty call, including after a save action, and uses
			// mode 0 in that case.
			m_objDoc.getActionManager().executeInquiryAction(nSaveMode);
			vecReturnValue.setValue(1);
			return 0;
		}else{
			return 9;
		}
	}

	/**
	 * Inside a scroll the operation targets the selected row; otherwise it runs on this atom
	 * alone.
	 */
	public int raw_ExecOperate(CVariantX[] pvActualPara, CVariantX vecReturnValue) {
		Scrollable pScroll = getScrollAtom();
		if(pScroll != null){
			m_objDoc.executeScrollAtomOperation(this, pScroll.getSelectedRow());
		}else{
			m_objDoc.executeAtomOperation(this);
		}
		return 0;
	}

	public boolean getIsPopup(){return m_bPopUp;}
	public boolean getIsPopupBindScroll(){return m_bPopupBindScroll;}
	public void setIsPopup(boolean bPopup){m_bPopUp = bPopup;}
	public void setIsPopupBindScroll(boolean bPopupBindScroll){m_bPopupBindScroll = bPopupBindScroll;}

	/**
	 * With a row above -1: if the next atom in order is not after this one, focus wraps to the
	 * next row when one follows. On the last row, focus moves to the next focusable atom only if
	 * it lies after this one. With a row of -1, a scrolling target gets its next-row focus atom.
	 */
	protected void moveNextTabAtom(int nRow){

		Atom pAtom;
		Scrollable scroll=null;
		int position=-1;

		position = m_objDoc.getCurrentAtomIndex(this);
		pAtom = m_objDoc.getNextOrderAtom(this);
		if(pAtom!=null){
			scroll = pAtom.getScrollAtom();
			boolean bStart=false;
			if(-1<nRow){
				// A next atom outside the scroll is replaced by the first focus atom of this
				// scroll's next row, and the insert-row check runs after that lookup.
				if(scroll==null){
					pAtom=getScrollAtom().getNextRowFocusAtom(true);
					scroll = pAtom.getScrollAtom();
					getScrollAtom().checkInsertRow();
				}

				if(position>=m_objDoc.getCurrentAtomIndex(pAtom)){
					// Matrix scrolls bound the check by page rows instead of all rows. With 5
					// rows, row 3 has a following row (3 < 4) and row 4 does not.
					if(scroll.getControl().getClass() == MatrixScrollofAtom.class)
						bStart= nRow<((ScrollAttrib) scroll.getAttrib()).getPageRow() -1;
					else
						bStart=nRow<scroll.getAllRow()-1;
					if((bStart)){
						pAtom = getScrollAtom().getNextRowFocusAtom(true);
						pAtom=LastAtomDisable(pAtom);
						getScrollAtom().checkInsertRow();
					}
				}else if(nRow==scroll.getAllRow()-1){
					int nCurPosition=m_objDoc.getCurrentAtomIndex(this);
					pAtom = m_objDoc.getCurrentAtomIndex(PreviousAtomDisable(pAtom)) <= nCurPosition
							? null : PreviousAtomDisable(pAtom);
				}else if(nRow<scroll.getAllRow()-1){
					// Looks one atom further: if it cannot take focus, focus jumps to the next
					// row; otherwise the scroll's control row is checked.
					Atom nextatom = m_objDoc.getNextOrderAtom(pAtom);
					Attrib att = nextatom.getAttrib();

					if (att.isHidden() || att.isDisable() || (att instanceof InputAttrib && ((InputAttrib)att).getIsReadOnly())) {
						pAtom = getScrollAtom().getNextRowFocusAtom(true);
						pAtom=LastAtomDisable(pAtom);
						getScrollAtom().checkInsertRow();
					}else{
						if(getScrollAtom() != null) getScrollAtom().checkColtrolRow();
					}
				}else{
					pAtom=PreviousAtomDisable(pAtom);
				}
			}
			else if(scroll != null){
				pAtom = scroll.getNextRowFocusAtom(false);
			}
			// pAtom can be null after the last-row branch; the instanceof test then fails and
			// focus does not change.
			if(pAtom instanceof Touch){

				pAtom.getAttrib();

				Touch t=(Touch)LastAtomDisable(pAtom);
				if(scroll!=null)
					t.setFocusControl(true);
				else
					t.setFocusControl(false);
			}
		}
	}
	/**
	 * Advances recursively past hidden, disabled or read-only atoms; read-only counts only when
	 * the attribute class is exactly InputAttrib. When the skipped atom's index equals the column
	 * count minus one, the search continues from the scroll's next-row focus atom.
	 */
	protected Atom PreviousAtomDisable(Atom pAtom){
		Attrib pattrib = pAtom.getAttrib();
		int AtomSize=m_objDoc.getAtomColumnSize();
		int position = m_objDoc.getCurrentAtomIndex(pAtom);
		Atom nextAtom =pAtom;
		if (pattrib.isHidden() || pattrib.isDisable() || (pattrib.getClass() == InputAttrib.class && ((InputAttrib)pattrib).getIsReadOnly()) ) {
			nextAtom = m_objDoc.getNextOrderAtom(pAtom);
			AtomSize--;
			if(AtomSize==position){
				Atom pAtom2 = getScrollAtom().getNextRowFocusAtom(true);
				getScrollAtom().checkInsertRow();
				nextAtom=PreviousAtomDisable(pAtom2);
			}else{
				nextAtom=PreviousAtomDisable(nextAtom);
			}
		}
		return nextAtom;
	}
	/**
	 * Only atoms outside a scroll are skipped; an unfocusable atom inside a scroll is returned as
	 * is. The loop body returns, so it runs at most once per call.
	 */
	protected Atom LastAtomDisable(Atom pAtom){
		Attrib pattrib = pAtom.getAttrib();
		Atom nextAtom = pAtom;
		Scrollable scroll=pAtom.getScrollAtom();
		while(scroll==null && (pattrib.isHidden() || pattrib.isDisable() || (pattrib.getClass() == InputAttrib.class && ((InputAttrib)pattrib).getIsReadOnly())) ){
			nextAtom = m_objDoc.getNextOrderAtom(pAtom);
			return LastAtomDisable(nextAtom);
		}

		return nextAtom;
	}

	/**
	 * Any exception from firing the event is printed and swallowed, so callers continue.
	 */
	protected void fireModelViewInvalidate(){	//MODELVIEW_INVALIDATE 이벤트 발생.

		try {
			String[] rawModelEventOption = { "Model View Invalidate", getVarName() };
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE, (Object[])rawModelEventOption));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True hands focus to the enclosing scroll and does nothing outside one. False makes the view
	 * focusable in touch mode first, because Android's requestFocus does not take focus on an
	 * unfocusable view.
	 */
	protected void setFocusControl(boolean move){

		if(move){
			Scrollable scroll = getScrollAtom();
			if(scroll != null)	scroll.setFocusControl(this);
		}else{
			setEnableFocusable();
			m_wndView.requestFocus();
		}
	}

	protected void setEnableFocusable(){
		m_wndView.setFocusableInTouchMode(true);
	}

	//Scroll Atom일 경우 해당 컬럼 위치에 focusable을 설정한다.
	protected void setEnableFocusable(int nColum){
		// Inside a scroll, the column and variable name select the cell; outside a scroll, nColum
		// is ignored.
		Scrollable scroll = getScrollAtom();
		if(getScrollAtom() != null)	scroll.setFocsable(nColum, getVarName());
		else				setEnableFocusable();
	}

	/**
	 * Script event 53's after-action runs only when the action does not return -1. For a row above
	 * -1 inside a scroll, the scroll's click result replaces the script result.
	 */
	public int onClickScript(int row) {
		int success = -1;
		success = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
		if(-1 != success) m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		if(-1 <row){	//-1>보다 jump row가 큰것은 move를 의미.
			Scrollable scroll = getScrollAtom();
			if(scroll != null)	return scroll.scrollClickScript(row, getVarName());
		}
		return success;
	}

	/**
	 * Same flow as onClickScript with event 54; the results are discarded.
	 */
	public void onDoubleClickScript(int row) {
        if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true))
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
        if(-1 < row){
        	Scrollable scroll = getScrollAtom();
			if(scroll != null)	scroll.scrollDoubleClickScript(row, getVarName());
		}
    }

	/**
	 * Ids 307 through 313 return 0xD without setting the return value.
	 */
	public int get_FieldProperty(int vid, CVariantX[] vecActualPara, CVariantX vecReturnValue)
	{
		switch(vid)
		{
		case 342:
			if(0 == m_nSaveType)
				vecReturnValue.setValue(1134);
			else if(1 == m_nSaveType)
				vecReturnValue.setValue(1136);
			else
				vecReturnValue.setValue(1152);
			return 0x0;//Success
		case 307:
		case 308:
		case 309:
		case 310:
		case 311:
		case 312:
		case 313:
			return 0xD;//Success. Direct Apply
		default:
			return 0x3;//Standard Error
		}
	}

	/**
	 * For id 342 the code is read from vecReturnValue: 1134, 1136 and 1152 give insert modes 0, 1
	 * and 2. Other codes still return 0.
	 */
	public int set_FieldProperty(int vid, CVariantX[] vecActualPara, CVariantX vecReturnValue)
	{
		switch(vid)
		{
		case 342:
			switch (vecReturnValue.toInt()) {
			case 1134:
				setInsertMode(0);
				break;
			case 1136:
				setInsertMode(1);
				break;
			case 1152:
				setInsertMode(2);
				break;
			default:
				break;
			}
			return 0x0;//Success
		default:
			return 0x3;//Standard Error
		}
	}

	//OPERATE_EXPRESION에 대한 값 변경처리.
	protected void OperationExpression(ArrayList<? extends Touch> atomList){

		// An atom's operation runs once, and the scan moves to the next atom, as soon as its
		// operate token at position j names the variable of atomList entry j. Positions beyond
		// either list's length are never compared.
		CObArray arrLayer = m_objDoc.getViewList();
		int nViewCnt = arrLayer.getCount();
		for(int i=0; i<nViewCnt; i++){
			LightDMTView lightView = (LightDMTView)arrLayer.get(i);
			MultiList atomSet = lightView.getAtomList();
			int atomCnt = atomSet.getCount();
			for (int z = 0; z < atomCnt; ++z) {
				Atom atom =(Atom) atomSet.get(z);
				if(atom != null){
					Attrib attrib = atom.getAttrib();
					if(attrib.getOperateArray().size() > 0){
						for(int j = 0; j < atomList.size(); j++){
							if(j < attrib.getOperateArray().size()){
								Token token = (Token)attrib.getOperateArray().get(j);
								String parent = token.getTokenString();
								Touch childTouch = atomList.get(j);
								String child = childTouch.getAttrib().getProperVar();
								if(child.equals(parent)){
									m_objDoc.executeAtomOperation(atom);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
};
