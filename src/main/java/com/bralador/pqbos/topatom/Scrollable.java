package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ScrollofAtom Atom
 */
public class Scrollable extends Virtual implements ScrollType {
	//////////////////////////////////////////////////////////////////////////////////
	// Property
	//////////////////////////////////////////////////////////////////////////////////
	/// 첨부 컨트롤
	protected ScrollofAtom m_wndScroll;
	/// 시작 display index 
	private int m_nPageStart = 0;
	// UI에 Item Atom각각의 리스트
	protected ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();
	// UI에 Item Atom에 Index 별로 Binding Info 처리(index는 0부터입니다)
	// key : atom varname, value: index
	private HashMap<String, Integer> m_htVarNameToIndex = new HashMap<String, Integer>();
	// m_alBindedAtoms item atom들과 컨트롤의 Index을 연결해준다
	// key : atom varname, value: index
	private HashMap<String, Integer> m_htVarNameToIndexView = new HashMap<String, Integer>();
	// UI에 Item Atom Index 별로 Data처리
	private ArrayList<DataRow> m_alDataRow = new ArrayList<DataRow>();
	// Delete된 Row만 따로 관리하는 리스트
	private ArrayList<DataRow> m_alDeleteRow = new ArrayList<DataRow>();
	// Query로 설정된 Atom varName순서대로(설정된 atom_id순서대로) Scroll의 dwIndex 리스트
	private ArrayList<Integer> m_alQueryBindIndex= null;
	// 데이터 Row 크기
	private int m_nDataRowCount = 0;
	/// Record의 all row count
	protected int m_nMaxRowSize = 0;
	// 데이터 Query 컬럼 크기	
	private int m_nDataColSize = m_polBindedatom.size();
	// 선택된 Row의 데이터 Index
	private int m_nSeletedRow = -1;
	// HitTest한 Row index
	private int m_nHitTestRow = -1;
	// 스크롤 연산이 설정되어있는지 여부
	private boolean m_bHasScrollOperation = false;
	// 반복을 참조를 하는 박스 자료
	protected String m_strRefInputVar = null;
	// Row Matrix Scroll 처리시 RadioGroup을 찾기위해 
	private int m_nRadioGroupCol = -1;
	// cRow Init Scroll
	private boolean m_bIsInitScroll = false;
	/// Scroll Total Count
	private int m_nDataCount = 0;
	
	public int m_nMatrixColumn;
	
	//////////////////////////////////////////////////////////////////////////////////
	// Function
	//////////////////////////////////////////////////////////////////////////////////
	public Scrollable() {
		super();
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Get/Set
	//////////////////////////////////////////////////////////////////////////
	/// return the maximum number of rows
	/**
	 * 최대 Row수 반환
	 * 
	 * @return row count
	 */
	public int getMaxRowSize() { return m_nMaxRowSize; }
	/**
	 * get matrix column
	 */
	public int getMatrixColumn() { return m_nMatrixColumn; }
	/**
	 * get radio group column
	 */
	public int getRadioGroupCol() { return m_nRadioGroupCol; }
	
	/**
	 * 수정할 Item atom들 연결(내부에서호출하니 삭제하지 마세요)
	 */
	public void addBindedAtom(Atom poAtom) {
		if( m_alBindedAtoms.contains(poAtom) ) return;		
		m_alBindedAtoms.add(poAtom);
		// Binding Info 처리(index는 0부터입니다)
		m_htVarNameToIndex.put(poAtom.getVarName(), m_htVarNameToIndex.size());		
	}
	
	/**
	 * Item Atom 리스트 얻기
	 */
	public ArrayList<Atom> getBindedAtoms(){
		return m_alBindedAtoms;
	}

	/**
	 * Relation Fields atom list
	 */
	private CObArray m_poaRelationFieldsAtoms;
	public CObArray getRelationFieldAtomList(){ return m_poaRelationFieldsAtoms; }
	
	/**
	 * get control
	 * 
	 * @return ScrollofAtom control
	 */
	public ScrollofAtom getControl(){ return m_wndScroll; }
	
	/**
	 * Query Line 카운트 얻기
	 */
	public int getQueryRowSize() {
		return m_nDataColSize;
	}
	
	/**
	 * Atom의 고유 번호(인덱스)를 반환
	 * 
	 * @return atom's index
	 */
	@Override
	public int getFieldIndex(){
		Atom poBindedAtom = null;
		// The field index comes from the first bound atom when one exists; otherwise this atom's
		// own index is used.
		if( m_polBindedatom != null && m_polBindedatom.getCount() != 0 ) {
			poBindedAtom = (Atom)m_polBindedatom.get(0);
		}
		
		if( poBindedAtom != null ) {
			return poBindedAtom.getFieldIndex();
		}
		else return m_dwIndex;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Base Function
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Serialize
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		callBindAtomSerialize(ar);
		
		if (!ar.isStored()) {
			dropBindatom();
			
			// Loading reads a count followed by that many order entries, then the page start. The
			// read order must match the stored format.
			int m = ar.toInt();
			
			if (m_aOrder == null)
				m_aOrder = new CObArray();
			for (int i = 0; i < m; i++) {
				int nTime = ar.toInt();
				m_aOrder.add(nTime);
			}
			
			m_nPageStart = ar.toInt();
			
			// Relation fields exist only in archives newer than version 103 of "__CAtom".
			if (103 < ar.getVersion("__CAtom")) {
				m_poaRelationFieldsAtoms = new CObArray();
				m_poaRelationFieldsAtoms.serialize(ar);
				
				for (int i = 0; i < m_poaRelationFieldsAtoms.getCount(); i++) {
					Atom poAtom = (Atom)m_poaRelationFieldsAtoms.get(i);
					
					String strProperVar = poAtom.getAttrib().getProperVar();
					
					// Anything from the first "@" onward is dropped from each relation atom's
					// proper variable name.
					int nPos = strProperVar.indexOf("@");
					if( -1 < nPos ) {
						String strTemp = strProperVar.substring(0, nPos);
						
						poAtom.getAttrib().setProperVar(strTemp);
					}
				}
			}
		}
	}
	
	/**
     * create control
     * 
     * @param context
     *          context
     * @return control
     */
	@Override
    protected View createControl(Context context) {
    	m_wndScroll = new ScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex);
    	m_wndScroll.setLandStyle(getAttrib());
    	
    	m_nMaxRowSize = ((ScrollAttrib)m_pAttrib).getAllRow();
    	
		return m_wndScroll;
	}
    
    //////////////////////////////////////////////////////////////////////////
	// Rectangle
	//////////////////////////////////////////////////////////////////////////
    /**
     * 컨트롤을 이동
     * 
     * @param wnd
     *          move control
     * @param rc
     *          rectangle
     */
	@Override
    public void moveControl(View wnd, Rectangle rc) {
    	// draw Scroll
    	Rectangle rc2 = rc.clone();
    	ScrollAttrib options = (ScrollAttrib) getAttrib();
    	
		// The control spans all page rows, so the atom's single-row height is multiplied by the
		// page row count.
		rc2.setHeight((rc2.getHeight()) * options.getPageRow());
		
		super.moveControl(wnd, rc2);
    }
    
    /**
     * super class의 moveControl로 호출
     * @param wnd
     * @param rc
     */
    public void moveSuperControl(View wnd, Rectangle rc) {
    	super.moveControl(wnd, rc);
    }

	/**
	 * create window atom
	 * 
	 * @param context
	 * @param view
	 */
	@Override
	public void createWindowAtom(Context context, ViewGroup view) {
		super.createWindowAtom(context, view);
		
		ScrollAttrib attrib = (ScrollAttrib)getAttrib();
		
		if( attrib.getClass() == MatrixScrollAttrib.class ) {
			MatrixScrollAttrib matrix = (MatrixScrollAttrib)attrib;
			
			m_wndScroll.setnMatrixColumnCount(matrix.getColumnCount());
			m_wndScroll.setnMatrixRowCount(matrix.getRowCount());
		}		
		
		int nTotalSize = attrib.getPageRow();
		
		// Grid View 처리
		if( attrib.getClass() == MatrixScrollAttrib.class )
		{
			MatrixScrollAttrib matrix = (MatrixScrollAttrib)attrib;
			
			// For a matrix scroll, the item count is the matrix row count times the all-row count,
			// instead of the page row count.
			nTotalSize = matrix.getRowCount() * getAllRow();
		}
		
    	if( attrib.getClass() != MatrixScrollAttrib.class ) {
    		m_wndScroll.setRect(getRect());
    	}
    	
    	// A vanished scroll creates no item views at all.
    	if( !attrib.isVanish() ) {
			for( int i=0; i<nTotalSize; i++ ) {
				m_wndScroll.addScrollViewItem(m_alBindedAtoms, i);
				Log.d("Scollable", "addScrollViewItem count :  " +  i + " to : " + nTotalSize);
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Atom
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Atom이 초기화되고 통보를 받는다.
	 * 
	 * note) initNotify
	 */
	@Override
	public void initAtom()
	{
		m_wndScroll.hideScrollViewItem(m_alBindedAtoms);
	}
	
	/**
	 * Layout Reset
	 * 
	 * @param bLandLayout
	 *          가로 모드
	 */
	@Override
	public void resetLayout(boolean bLandLayout) {
		Rectangle g_rcEmbedRect = m_rc.clone();
		
		ScrollAttrib options = (ScrollAttrib) getAttrib();
		g_rcEmbedRect.setHeight((g_rcEmbedRect.getHeight()) * options.getPageRow());
		
    	Rect rc = GraphicLib.getScaleRect(g_rcEmbedRect);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(rc.width(), rc.height()));
        lp.setMargins(rc.left, rc.top, 0, 0);
        
        m_wndScroll.setLayoutParams(lp);
        
        // The per-row height is derived from the scaled total. For example, a 300-pixel control
        // with 5 page rows gives 60-pixel rows.
        int nRowHeight= rc.height() / options.getPageRow();
        
        m_wndScroll.resetLayout(m_alBindedAtoms, bLandLayout, nRowHeight, 0);
	}
	
	/**
	 * restore layout
	 * @param wnd
	 * 				painting view
	 */
	@Override
	public void restoreLayout(View wnd) {
		super.restoreLayout(wnd);
		
		m_wndScroll.restoreLayout(m_alBindedAtoms, wnd);
	}
	
	/**
	 * x, y의 Item atom을 반환
	 * 
	 * @param x, y
	 *          point
	 * @return Touched clicked atom.
	 */
	public Atom getHitTestAtomRect( int x, int y ) {
		// 사각형
		Rect rcItem = GraphicLib.getScaleRect(m_rc.clone());
		
    	ScrollAttrib options = (ScrollAttrib) getAttrib();
    	
    	Atom hitAtom = null;
    	// Each page row is tested by shifting the item rectangles down by one row height per row.
    	// The break only leaves the inner loop, so a later row that also matches overrides the hit
    	// atom and m_nHitTestRow.
    	for( int row=0; row<options.getPageRow(); row++ ) {
    		for( int atom=0; atom<m_alBindedAtoms.size(); atom++ ) {
    			Atom itemAtom = m_alBindedAtoms.get(atom);
    			if( itemAtom.getAttrib().isHidden() ) continue;
    			
    			Rect rcItemAtom = GraphicLib.getScaleRect(itemAtom.getRect());
    			
    			rcItemAtom.offset(0, rcItem.height() * row );
    			if(rcItemAtom.contains(x, y) ) {
    				m_nHitTestRow = row;
    				
    				hitAtom = itemAtom;
    				break;
    			}
    		}
    	}    	
    	
		return hitAtom;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// Function
	//////////////////////////////////////////////////////////////////////////////////
	/*
	 * 내용을 지움
	 * 
	 * @return true-성공
	 */
	@Override
	public boolean clearContent(boolean bExtractAtom, boolean bVariant, boolean bClearFlocActive) {
		m_alDataRow.clear();
		
		if( bExtractAtom ) {
			m_wndScroll.clearContents(null);
		}
		else {
			// Without extraction, only the columns of inputs marked as load fields are cleared.
			ArrayList<Integer> alClearIndex = new ArrayList<Integer>();
			
			for( int i=0; i<m_alBindedAtoms.size(); i++ ) {
				Atom atom = m_alBindedAtoms.get(i);
				if( atom.isClassOf(Input.class) ) {
					Input input = (Input)atom;
					if( input.isLoadField() ) {
						alClearIndex.add(i);
					}
				}
			}
			
			m_wndScroll.clearContents(alClearIndex);
		}
		
		m_nDataRowCount = 0;
		
		// 초기 Row만 남기고 나머지 Row 삭제
		initScrollLayout();
		
		return true;
	}
	
	/**
	 * 초기 Row 세팅
	 */
	public void initScrollLayout() {
		if( getClass() == MatrixScrollAtom.class ){
			int nDataRow = getDataCount();
			MatrixScrollAttrib matrixAttrib = (MatrixScrollAttrib)getAttrib();
			
			// A matrix scroll keeps at least matrix row count times matrix page row controls. It
			// also keeps more when the stored data count is larger.
			int nPageRow = matrixAttrib.getRowCount() * ((ScrollAttrib)getAttrib()).getMatrixPageRow();
			
			if( nDataRow <= nPageRow )
				nDataRow = nPageRow;
			
			if( getControl().getControlRowCount() > nDataRow ) {
				m_bIsInitScroll = true;
				
				int nCount = getControl().getControlRowCount();
				
				while( true ) {
					if( nCount <= nDataRow ) break;
					
					deleteRow(nCount);
					nCount--;
				}
				
				m_bIsInitScroll = false;
			}
		}
		else {
			int nPageRow = ((ScrollAttrib)getAttrib()).getPageRow();
			if( getControl().getControlRowCount() > nPageRow ) {
				m_bIsInitScroll = true;
				
				int nCount = getControl().getControlRowCount();
				
				while( true ) {
					// Rows are deleted from the top index down while the count is at least the
					// page row count. The deleteRow calls below may re-add a row to stay at the
					// page row count.
					if( nCount < nPageRow ) break;
					
					deleteRow(nCount);
					nCount--;
				}
				
				m_bIsInitScroll = false;
			}
		}
	}
	
	/** ****************************************************************
	 * 
	 *    Report 출력 
	 *
	 ****************************************************************** */
	/**
	 * Scroll Atom Item 출력
	 * 
	 * @param pdc
	 *          Canvas
	 */
	public void drawItemReport(Canvas pdc) {
		m_wndScroll.onDrawReport(pdc, m_alBindedAtoms);
	}
	
	/** ****************************************************************
	 * 
	 *    XML처리 - 수정
	 *
	 ****************************************************************** */
	
	/**
	 * 데이터 로우 갯수
	 * 
	 * @return
	 */
	public int getDataRowCount() {
		return m_nDataRowCount;
	}
	
	/**
	 * Query필드 순서대로 Index설정
	 * 
	 * @param queryFields 
	 * 					쿼리 필드
	 */
	private void setQueryBindIndex(String[] queryFields) {
		m_alQueryBindIndex = new ArrayList<Integer>();
		
		for( int i=0; i<queryFields.length; i++ ) {
			String fieldName = queryFields[i];
			
			int index = -1;
			for( int j=0; j<m_alBindedAtoms.size(); j++ ) {
				Atom atom = m_alBindedAtoms.get(j);
				
				boolean bIsSame = fieldName.equals(atom.getFieldName());
				
				if( !bIsSame ) continue;
				
				// Row Matrix Scroll 처리시 RadioGroup을 찾기위해 
				if( atom instanceof Radio ) {
					m_nRadioGroupCol = i;
				}
				
				index = j;
				break;
			}
			
			m_alQueryBindIndex.add(index);
		}
	}
	
	/**
	 * Variant로 QueryIndex설정
	 * 
	 * @param queryFields
	 * 					쿼리 필드
	 */
	private void setQueryBindIndexVar(String[] queryFields) {
		m_alQueryBindIndex = new ArrayList<Integer>();
		for( int i=0; i<queryFields.length; i++ ) {
			String fieldName = queryFields[i];
			
			int index = -1;
			for( int j=0; j<m_alBindedAtoms.size(); j++ ) {
				Atom atom = m_alBindedAtoms.get(j);
				String varName = atom.getVarName();
				
				boolean bIsSame = fieldName.equals(varName);
				
				if( bIsSame ) {
					index = j;
					break;
				}
			}
			
			m_alQueryBindIndex.add(index);
		}
	}
	
	/**
	 * Query 순서 번호 리턴
	 * 
	 * @return
	 */
	public ArrayList<Integer> getQueryBindIndex() {
		return m_alQueryBindIndex;
	}
	
	/**
	 * xml데이터를 스크린에 출력
	 * 
	 * @param root
	 * 				root
	 * @param queryFields
	 * 				조회항목
	 * @return
	 */
	public void setDataTable(JBinDataTable root, String[] queryFields) {
		if( queryFields == null ) return;
		
		int nDataRow = root.rowCount;
		int nTotalCol = root.colCount;
		
		int nControlRow = m_wndScroll.getControlRowCount();
		
		int nNewControlRow = nDataRow - nControlRow;
		
		ScrollAttrib option = (ScrollAttrib)getAttrib();
		
		// When the data fills or exceeds the all-row limit, one less control row is appended.
		if( option.getAllRow() <= nDataRow )
			nNewControlRow--;
		
		// Control rows are only appended while below the maximum row size.
		if( nControlRow < m_nMaxRowSize ) {
			if( getControl().getClass() == MatrixScrollofAtom.class ) {
				int nMatrixColumn = ((MatrixScrollAttrib)option).getRowCount();
				// Data Row > contRow
				if( nDataRow > nControlRow ) {
					// For a matrix scroll, control rows come in blocks of the matrix row count,
					// rounded up. For example, 7 new rows with a row count of 3 give 7 / 3 = 2,
					// plus 1 for the remainder, which is 3 blocks, or 9 controls.
					nNewControlRow = nNewControlRow / nMatrixColumn;
					
					// 나머지 있으면
					if( (nDataRow % nMatrixColumn) != 0 ) nNewControlRow++;
				}
				
				nNewControlRow = nNewControlRow * nMatrixColumn;
			}
			
			m_wndScroll.appendControlRow(m_alBindedAtoms, nNewControlRow);
		}
		
		// 해당 데이터 크기 만큼 생성한다
		for( int i=0; i<nDataRow; i++ ) {
			DataRow row = new DataRow(i, nTotalCol);
			
			// 유효한 Row 은 LineSeq가 0이상이여야 한다
			int nLineSeq = TypeX.toInt((String)root.rowData[i][0]);
			// Only rows whose first column (the line sequence) parses to a positive value are
			// kept. Other rows are skipped, so data row indexes can differ from table row indexes.
			if(nLineSeq > 0) {
				for( int j=0; j<nTotalCol; j++ ) {
					String value = (String)root.rowData[i][j];
					row.setColOriginValue(j, value);
				}
				
				m_alDataRow.add(row);
			}
		}
		
		// 조회 항목과 row model Map
		if(m_alQueryBindIndex == null)
			setQueryBindIndex(root.colName);
		
		// 보여질 데이터
		for( int i=0; i<m_alDataRow.size(); i++ ) {
			DataRow row = m_alDataRow.get(i);
			
			for( int j=0; j<nTotalCol; j++ ) {
				Integer indexFromArray = m_alQueryBindIndex.get(j);
				
				int index = indexFromArray.intValue();
				
				// A query column with no matching bound atom has index -1 and is skipped.
				if( index < 0 ) continue;
				
				Atom atom = m_alBindedAtoms.get(index);
				View touch = m_wndScroll.getItemControl(i, index);
				
				// View가 없으면 pass
				if( touch == null ) continue;
				
				String strValue = row.getColValue(j); 
				
				if( atom instanceof Input ) {
					Input input = (Input)atom;
					InputAttrib inputAttrib = (InputAttrib)input.getAttrib();
					
					String prefix = inputAttrib.getPrefix();
					
					String regularExpr = "^\"(.*)\"$";
					if( prefix.matches(regularExpr) ) {
						prefix = prefix.replaceAll(regularExpr, "$1");
					} else {
						if( CScriptApp.containsGlobalInfo(prefix) ){
							prefix = CScriptApp.lookupGlobalInfo(prefix);
						}
					}
					
					// The display prefix is stripped from input values. A quoted prefix is taken
					// literally, while an unquoted one is resolved through global info when it is
					// defined there. Values shorter than the prefix are kept as they are.
					if( strValue.length() >= prefix.length() )
						strValue = strValue.substring(prefix.length());

					int fMaxlength = inputAttrib.getFieldLength();
					if(strValue.length() > fMaxlength) {
						strValue = strValue.substring(0, fMaxlength);
					}
				}
				
				m_wndScroll.setControlValue(i, getRealIndexCol(index), index, strValue);
			}
		}
		m_nDataRowCount = m_alDataRow.size();
		m_nDataColSize = nTotalCol;
		// After a load, the first row is selected, or none when no valid rows were kept.
		m_nSeletedRow = (m_nDataRowCount <= 0) ? -1:0;
		
		setSureInputRow();
	}
	
	/**
	 * 현재 ControlRow 체크하고 Row 하나 더 생성시킨다
	 */
	public void checkColtrolRow() {
		int nControlRow = m_wndScroll.getControlRowCount();
		// 컨트롤의 행의 수가 하나 남았을때
		if( m_nSeletedRow == (nControlRow-1) ) {
			// 컨트롤의 행이 최대 행 수보다 적을때
			if( nControlRow < m_nMaxRowSize ) {
				m_wndScroll.appendControlRow(m_alBindedAtoms, 1);
			}
		}
	}
	
	/**
	 * 해당 참조 Input Atom에 sure 값 설정
	 */
	private void setSureInputRow() {
		// 해당 참조 Input Atom에 sure 값 설정
		Atom poAtom = null;
		
		if( !StringLib.isEmpty(m_strRefInputVar) )
			poAtom = m_objDoc.getAtomByVarName(m_strRefInputVar);
		
		if( poAtom != null && poAtom.isClassOf(Input.class)) {
			poAtom.setValue(String.valueOf(getCountSureInputRow(true)));
		}
		m_wndScroll.fullScroll(View.FOCUS_UP);
	}
	
	/**
	 * Memory Popup 실행
	 * 
	 * @param varNames
	 * 				인풋 아톰 name
	 */
	public void executeMemoryPopup(String[] varNames) {
		for( int i=0; i<varNames.length; i++ ) {
			String varName = varNames[i];
			
			Atom poInputAtom = m_objDoc.getAtomByVarName(varName);
			if( poInputAtom == null ) continue;
			
			Atom poBindedAtom = poInputAtom.getAtomPatchOccur();
			if( poBindedAtom == null ) continue;
			
			Class clazz = poBindedAtom.getClass();
			if( BindPopup.class == clazz ) {
				BindPopup bindPopup = (BindPopup)poBindedAtom;
				if( 1 == bindPopup.getPopKind() ) {
					executeScrollPopup(bindPopup, poInputAtom);
				}
			}
		}
	}
	
	/**
	 * scroll atom 팝업 실행
	 * 
	 * @param bindPopup
	 * 				Popup
	 * @param poInputAtom
	 * 				inputAtom
	 */
	private void executeScrollPopup(BindPopup bindPopup, Atom poInputAtom) {
		int[] nBindIndexes = bindPopup.getScrollBindIndex(m_alBindedAtoms);
		int key_index = bindPopup.getScrollKeyIndex(poInputAtom.getVarName());
		
		for( int i=0; i<m_nDataRowCount; i++ ) {
			TouchControl touchCtrl = (TouchControl)m_wndScroll.getItemControl(i, key_index);
			if( touchCtrl == null ) continue;
			
			String strValue = touchCtrl.getValue();
			Object[][] result = bindPopup.executeMemoryPopup(strValue, poInputAtom.getVarName(), false);
			
			// Only the first popup result row is applied. The key column itself is left unchanged.
			if( 1 <= result.length ) {
				Object[] data = result[0];
				
				for( int j=0; j<data.length; j++ ) {
					// 키 컬럼은 제외
					int index = nBindIndexes[j];
					if( index == key_index ) continue;
					
					setValue(i, index, (String)data[j]);
					
					// 해당 Row도 Touch이벤트 처리를 해야한다
					doScrollOperation(i, index);
				}
			}
		}
	}

	/**
	 * 팝업 결과를 해당 Index에록세팅
	 * 
	 * @param vDatas
	 * 				DataColumn
	 * @param nTouchRow
	 *      		BindAtom ROW Index
	 * @param nBindIndexes
	 * 				BindIndex의
	 */
	public void setPopupSelectResult(Object[] vDatas, int nTouchRow, int[] nBindIndexes) {
		for( int i=0; i<vDatas.length; i++ ) {
			// Surplus popup values with no bind index are ignored.
			if(i >= nBindIndexes.length) break;
			
			int nBindIndex = nBindIndexes[i];
			setValue(nTouchRow, nBindIndex, (String)vDatas[i]);
			doScrollOperation(nTouchRow, nBindIndex);
		}
	}
	
	/**
	 * Scroll Atom 연산 실행여부
	 */
	public void setScrollOperation(boolean bHas) {
		m_bHasScrollOperation = bHas;
	}
	
	/**
	 * 스크롤 연산이 설정되어있는지 여부
	 * 
	 * @return
	 */
	public boolean hasScrollOperation() {
		return m_bHasScrollOperation;
	}
	
	/**
	 * 참조할 앳텀(Has Reference)
	 * 
	 * @param touchId 참조할 앳텀
	 */
	public void setRefInputVar(String touchId) {
		m_strRefInputVar = touchId;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Scroll UI
	//////////////////////////////////////////////////////////////////////////
	/**
	 * 컨트롤 추가
	 */
	public void checkScrollViewItem(int nCount) {
		int nRowCount = m_wndScroll.getControlRowCount();
		if(nRowCount <= nCount) {
			for( int i=nRowCount; i<nCount; i++) {
				m_wndScroll.addScrollViewItem(m_alBindedAtoms, m_wndScroll.getControlRowCount());
			}
		}
	}

	/** ****************************************************************
	 * 
	 *    World Queue - 수정
	 *
	 ****************************************************************** */
	
	@Override
	public int getProperty(int prpID, CVariantX[] optionals, CVariantX retval) {
		switch (prpID) {
		case 0:
		case 203:
			return get_ScrollProperty(203, optionals, retval);
		
		case 17:
		case 342:
			return get_ScrollProperty(342, optionals, retval);
		
		case 4:
		case 439:
			return get_ScrollProperty(439, optionals, retval);
		
		case 5:
		case 440:
			return get_ScrollProperty(440, optionals, retval);
		
		case 6:
		case 286:
			return get_GdiProperty(286, optionals, retval);
			
		case 7:
		case 287:
			return get_GdiProperty(287, optionals, retval);
			
		case 8:
		case 441:
			return get_ScrollProperty(441, optionals, retval);
			
		case 9:
		case 302:
			return get_RefProperty(302, optionals, retval);
	
		case 10:
		case 303:
			return get_RefProperty(303, optionals, retval);
			
		case 11:
		case 304:
			return get_RefProperty(304, optionals, retval);
			
		case 13:
		case 300:
			return get_AtomProperty(300, optionals, retval);
			
		case 14:
		case 301:
			return get_AtomProperty(301, optionals, retval);
			
		case 15:
		case 442:
			return get_ScrollProperty(442, optionals, retval);
		
		case 16:
		case 443:
			return get_ScrollProperty(443, optionals, retval);
			
		case 18:
		case 374:
			return get_ScrollProperty(374, optionals, retval);
			
		case 19:
		case 444:
			return get_ScrollProperty(444, optionals, retval);
	
		case 20:
		case 445:
			return get_ScrollProperty(445, optionals, retval);
		
		case 21:
		case 375:
			return get_ScrollProperty(375, optionals, retval);
	
		default:
			return 3;
		}
	}

	@Override
	public int setProperty(int prpID, CVariantX[] optionals, CVariantX retval) {
		
		switch (prpID) {
		case 0:
		case 203:
			return set_ScrollProperty(203, optionals, retval);
		
		case 17:
		case 342:
			return set_ScrollProperty(342, optionals, retval);
		
		case 1:
		case 307:
			return set_NULL_EX(307, optionals, retval);
		
		case 2:
		case 308:
			return set_NULL_EX(308, optionals, retval);
		
		case 3:
		case 309:
			return set_NULL_EX(309, optionals, retval);
		
		case 4:
		case 439:
			return set_ScrollProperty(439, optionals, retval);
		
		case 5:
		case 440:
			return set_ScrollProperty(440, optionals, retval);
		
		case 6:
		case 286:
			return set_GdiProperty(286, optionals, retval);
			
		case 7:
		case 287:
			return set_GdiProperty(287, optionals, retval);
			
		case 8:
		case 441:
			return set_ScrollProperty(441, optionals, retval);
			
		case 9:
		case 302:
			return set_NULL_EX(302, optionals, retval);
		
		case 10:
		case 303:
			return set_RefProperty(303, optionals, retval);
		
		case 11:
		case 304:
			return set_RefProperty(304, optionals, retval);
		
		case 13:
		case 300:
			return set_AtomProperty(300, optionals, retval);
		
		case 14:
		case 301:
			return set_AtomProperty(301, optionals, retval);
			
		case 15:
		case 442:
			return set_NULL_EX(442, optionals, retval);
		
		case 16:
		case 443:
			return set_NULL_EX(443, optionals, retval);
		
		case 18:
		case 374:
			return set_ScrollProperty(374, optionals, retval);
			
		case 19:
		case 444:
			return set_NULL_EX(444, optionals, retval);
		
		case 20:
		case 445:
			return set_NULL_EX(445, optionals, retval);
			
		case 21:
		case 375:
			return set_NULL_EX(375, optionals, retval);
			
		default:
			return 3;
		}
	}

	@Override
	public int action(int actID, CVariantX[] optionals, CVariantX retval) throws PQScriptException {
		switch (actID) {
		case 22:
		case 344:
			return raw_ScrollAction(344, optionals, retval);
		case 23:
		case 345:
			return raw_ScrollAction(345, optionals, retval);
		case 24:
		case 34:
		case 218:
		case 273:
			return raw_ScrollAction(273, optionals, retval);		
		case 25:
		case 343:
			return raw_ScrollAction(343, optionals, retval);
		case 26:
		case 379:
			return raw_ScrollAction(379, optionals, retval);
		case 30:
		case 378:
			return raw_ScrollAction(378, optionals, retval);		
		case 31:
		case 299:
			return raw_ScrollAction(299, optionals, retval);
		case 32:
		case 420:
			return raw_ScrollAction(420, optionals, retval);
		case 33:
		case 760:
			return raw_ScrollAction(760, optionals, retval);
		case 35:
		case 347:
			return raw_ScrollAction(347, optionals, retval);
			
		default:
			break;
		}
		
		// root action
		return getProperty(actID, optionals, retval);
	}

	/**
	 * get property
	 * 
	 * @param fieldId
	 * 				field id
	 * @param optionals
	 * 				optional parameters
	 * @param retval
	 * 				return value
	 */
	public int get_ScrollProperty(Integer fieldId, CVariantX[] optionals, CVariantX retval) {
		ScrollAttrib option = (ScrollAttrib)getAttrib();
		
		// 오류 조건
		if (option == null) {
            return 7;  // 저장된 값이 없습니다.
        }
		
		switch (fieldId) {
		case 439:
			retval.setValue(((ScrollAttrib)m_pAttrib).getAllRow());
			break;
			
		case 440:
			retval.setValue(((ScrollAttrib)m_pAttrib).getPageRow());
			break;
			
		case 203:
			if( optionals != null && 3 <= optionals.length )
			{
				String varName = "";
				int index = -1;
				
				// The two optional arguments can come in either order. If the first is of type 3
				// it is taken as the variable name and the second as the row.
				if( optionals[1].getType() == 3 ) {
					index = optionals[2].toInt();
					varName = optionals[1].toStringX();
				}
				else {
					index = optionals[1].toInt();
					varName = optionals[2].toStringX();
				}
				
				index = getRealIndex(index);
				
				// An unresolved row falls back to the selected row when reading. Writing falls
				// back to row 0 instead.
				if( -1 == index ) index = m_nSeletedRow;
				
				String value = getValue(index, varName);
				
				setReturnValue(varName, value, index, fieldId, retval);
			}
			else {
				retval.setValue(m_wndScroll.getControlRowCount());
			}
			break;
		case 374:
			retval.setValue(getRealReturnIndex(m_nSeletedRow));
			break;
		case 375:
			setReturnValue("", getValue(m_nSeletedRow, ""), m_nSeletedRow, fieldId, retval);
			break;
			
		case 442:
			retval.setValue(getCountSureInputRow(false)); 
			break;
			
		case 443:
			ArrayList<Integer> alSelectedRow = getSureInputRowIndexList();
			
			retval.makeVarArray();
			if( retval.isVarArray() ) {
				int nSize = alSelectedRow.size();
				retval.toArray().setSize(nSize);
				
				for( int i=0; i<nSize; i++ ) {
					int realIndex = getRealReturnIndex(alSelectedRow.get(i));
					retval.toArray().add(realIndex);
				}
			}	
			
    		break;
    		
		case 342:
		case 441:
		case 444:
		case 445:
			return 13;
			
		default:
			return 3;
		}
		
		return 0;
	}

	/**
	 * set property
	 * 
	 * @param fieldId
	 *          field index
	 * @param optionals
	 *          optional parameters
	 * @param newValue
	 *          new value
	 */
	public int set_ScrollProperty(Integer fieldId, CVariantX[] optionals, CVariantX newValue) {
		switch (fieldId) {
		case 439: {
			ScrollAttrib option = (ScrollAttrib)m_pAttrib;
			
			int nPageRow = option.getPageRow();
			int nAllRow = option.getAllRow();
			int newRowCount = newValue.toInt();
			
			// The total row count may not drop below the page row count; such a request returns 10
			// with nothing changed.
			if(newRowCount < nPageRow) return 10;
			
			m_nMaxRowSize = newRowCount;			
			option.setAllRow(m_nMaxRowSize);
			
			if(nAllRow < newRowCount) {
				for( ; nAllRow<newRowCount; nAllRow++) {
					
					// Rows are appended at the current control count whenever nAllRow has run past
					// it, so control indexes stay contiguous.
					if( nAllRow > m_wndScroll.getControlRowCount() ) {
						m_wndScroll.addScrollViewItem( m_alBindedAtoms, m_wndScroll.getControlRowCount() );
					}
					else {
						m_wndScroll.addScrollViewItem( m_alBindedAtoms, nAllRow );
					}
				}
			}
			else if(nAllRow > newRowCount) {
				// This runs from the old all-row count down to and including the new count,
				// removing control rows beyond the new limit. deleteRow(int, int) returns false
				// for indexes that have no control row.
				for(; nAllRow>=newRowCount; nAllRow--) {
					deleteRow(nAllRow, newRowCount);
				}
			}
		}
			break;
			
		case 440:
			((ScrollAttrib)m_pAttrib).setPageRow(newValue.toInt());
			
			resetLayout(true);
			break;
			
		case 375:
		case 444:
		case 445:
			break;
			
		case 203:
			if( optionals == null || 3 > optionals.length )
				return 9;
			
			int index = -1;
			String varName = "";
			
			if( optionals[1].getType() == 3 ) {
				index = optionals[2].toInt();
				varName = optionals[1].toStringX();
			}
			else {
				index = optionals[1].toInt();
				varName = optionals[2].toStringX();
			}
			
			index = getRealIndex(index);
			
			if( -1 == index ) index = 0;
			
			// Control rows are grown so that the target row exists before the value is written.
			checkAndMakeRowViewSize(index+1);
			
			setValue(index, varName, newValue.toStringX());
			
			Atom bindAtom = getBindedAtom(varName);
			
			if( bindAtom != null ) {
				if( bindAtom instanceof Scan ) {
					try {
						((Scan)bindAtom).setProperty(fieldId.intValue(), null, newValue, index);
					}
					catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			}
			
			doScrollOperation(index, varName);
			break;
			
		case 374:
			
			m_nSeletedRow = getRealIndex(newValue.toInt()); //선택 row.
			
			break;
			
		case 342:
		case 441:
		case 442:
		case 443:
			return 13;
		default:
			return 3;
		}
		
		return 0;
	}
	
	/**
	 * 컨트롤에 값을 가져옴(내부 호출)
	 * 
	 * @param varName 
	 * 				atom varName
	 * @param row
	 * 				row
	 * @param propID 
	 * 				property id
	 * @param retval 
	 * 				return value
	 * @param ret
	 * 				unused
	 * @return  error code
	 */
	public int getCellProperty(String varName, int row, int propID, CVariantX retval, int ret) {
		// 특정 값
		int nReturn = 0;
		
		// 특정 값을 가져오는 어트리뷰트
		Atom bindAtom = getBindedAtom(varName);
		
		// 콤보가 아닌 Atom의 값(0/203)은 컨트롤 값으로 반환
		if( (propID == 0 || propID == 203) && !bindAtom.isKindOf(Combo.class) ) {
			// Non-combo atoms answer properties 0 and 203 from the control value. Other properties
			// go to the bound atom for that row, and any exception leaves the result as 3.
			String value = getValue(row, varName);
			setReturnValue(varName, value, row, propID, retval);
		}
		else if(propID == 300
				|| propID == 721
				|| propID == 722
				|| propID == 483) {
			return nReturn;
		}
		else
		{
			if( (ScrollAttrib)getAttrib() == null ) 
				return 7;
			
			nReturn = 3;
			
			Atom record = getBindedAtom(varName);
			
			try {
				nReturn = record.getProperty(propID, null, retval, row);
			} catch( Exception e ) {}
		}

		return nReturn;
	}
	
	/**
	 * getProperty 에서 사용하는 함수.
	 */
	protected void setReturnValue(String varName, String value, int row ,Integer propID, CVariantX retval)
	{
		Atom curAtom = m_objDoc.getAtomByVarName(varName);
		InputScndAttrib attrib = null;
		// Only input atoms carry a field type; a text's value goes back as it is.
		if (null != curAtom && curAtom.getAttrib() instanceof InputScndAttrib) attrib = (InputScndAttrib)curAtom.getAttrib();

		if (null != attrib)	{
			if( attrib.getFieldType() == 1 ) { 
				retval.setValue(TypeX.toInt(value ==  "" ? "0":value));
			}
			else if( attrib.getFieldType() == 3 ||
					attrib.getFieldType() == 4 ) { 
				retval.setValue(TypeX.toDouble(value ==  "" ? "0":value));
			}
			else if( attrib.getFieldType() == 6 ) {
				if( null != curAtom && curAtom instanceof Scan ) {
					try {
						((Scan)curAtom).getProperty(propID.intValue(), null, retval, row);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				retval.setValue(value);
			}
		} else {
			retval.setValue(value);
		}
	}
	
	/**
	 * 컨트롤에 값을 설정(내부 호출)
	 * 
	 * @param varName 
	 * 				atom
	 * @param row
	 * 				row
	 * @param propID
	 * 				property id
	 * @param optionals 
	 * 				설정할 값
	 * @param retval 
	 * 				unused
	 * @return Error Code
	 */
	public int cellPropertyChange(String varName, int row, int propID, CVariantX optionals, CVariantX retval) {
		Atom bindAtom = getBindedAtom(varName);
		
		int nTotalRow = 0;
		int nReturn = 0;
		
		if( (propID == 0 || propID == 203) &&
			!bindAtom.isKindOf(Scan.class) && !bindAtom.isKindOf(Recorder.class)
			&& !bindAtom.isKindOf(Combo.class) ) {
			checkAndMakeRowViewSize(row+1);
			
			Atom curAtom = m_objDoc.getAtomByVarName(varName);
			// The Input is put into setting mode only for the duration of the write.
			if( curAtom != null && curAtom.getClass() == Input.class ) {
				((Input)curAtom).setSetting(true);
			}
			setValue(row, varName, optionals.toStringX());
			if( curAtom != null && curAtom.getClass() == Input.class ) {
				((Input)curAtom).setSetting(false);
			}
			
			doScrollOperation(row, varName);
		}
		else if(propID == 721
				|| propID == 722) {
			return nReturn;
		}
		else {
			if( (ScrollAttrib)getAttrib() == null ) 
				return 7;
		
			// 날짜인경우에는 row에 대해서 콤보처럼 행동한다.
			if( (propID == 0 || propID == 203) && bindAtom.isKindOf(Scan.class) ) {
				checkAndMakeRowViewSize(row+1);
			}
			
			// row가 -1이면 모든 DataRow에 적용
			nTotalRow = m_alDataRow.size();
			// A row of -1 applies the property to every data row.
			if( -1 != row )
				nTotalRow = row+1;
			else row = 0;
			
			for( ; row<nTotalRow; row++) {
				nReturn = setProperty(getBindedAtom(varName), propID, optionals, row);
			}
		}
		
		return nReturn;
	}
	
	/**
	 * 참조된 Atom
	 * 
	 * @param varName
	 * @return
	 */
	public Atom getBindedAtom(String varName) {
		for( int i=0; i<m_alBindedAtoms.size(); i++ ) {
			Atom record = m_alBindedAtoms.get(i);
			
			Class clazz = record.getClass();
			// popup이라면 전체 객체에서 compare
			if( BindPopup.class == clazz ) {
				// Popup bindings are searched through their own bound atoms, so a variable inside
				// a popup resolves to that inner atom.
				for( Atom atom : (Iterable<Atom>)((BindPopup)record).getBindedAtomList() ) {
					if( varName.equals(atom.getVarName()) ) 
						return atom;
				}
			}
			
			if( varName.equals(record.getVarName()) ) return record;
		}
		
		return null;
	}
	
	/**
	 * 컨트롤에 스크롤 액션 실행(내부 호출)
	 * 
	 * @param varName 
	 * 				atom varName
	 * @param row
	 * 				row
	 * @param actId 
	 * 				action id
	 * @param retval
	 * 				return 값
	 * @return result error code
	 */
	public int bindAtomAction(String varName, int row, int actId, CVariantX retval) {
		int nReturn = 0;
		Atom curAtom = null;
		
		switch (actId) {
		case 299:
		case 344:
			View touch = m_wndScroll.getItemControl(row);

			m_wndScroll.requestChildFocus(touch, touch);
			
			break;
			
		case 347:
			curAtom = m_objDoc.getAtomByVarName(varName);
			if( curAtom != null && curAtom.getScrollAtom() != null) {
				try {
					curAtom.action(347, null, retval);
				} catch (PQScriptException e) {
					e.printStackTrace();
				}
			}
			break;

		case 343:
			curAtom = m_objDoc.getAtomByVarName(varName);
			if( curAtom != null && curAtom.getScrollAtom() != null ) {
				m_objDoc.executeScrollAtomOperation(curAtom, row);
			}
			break;
		default:
			return 3;
		}

		return nReturn;
	}
	
	/**
	 * property setting
	 * @param bindAtom 속성 설정할 아톰
	 * @param fieldID 속성 id
	 * @param optionals 
	 * 				설정할 값
	 * @param row
	 * 				row
	 * @return Error Code
	 */
	protected int setProperty(Atom bindAtom, int fieldID, CVariantX optionals, int row) {
		if (-1 == fieldID || null == optionals)
			return 3;
		
		int nRet = 3;

		if (null != bindAtom) {
			try {
				nRet = bindAtom.setProperty(fieldID, null, optionals, row);
			} catch (Exception e) {
			}
		} else {
			try {
				nRet = setProperty(fieldID, null, optionals, row);
			} catch (Exception e) {
			}
		}

		return nRet;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// World Queue Interface
	//////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * @param actionId
	 * @param optionals
	 * @param retval
	 * @return Error Code
	 * @throws PQScriptException 
	 */
	public int raw_ScrollAction(Integer actionId, CVariantX[] optionals, CVariantX retval) throws PQScriptException {
		switch (actionId) {
		case 344:
		case 347:
		case 420:
		case 760:
			return 14;

		case 218:
		case 273:
			clearContent(true, true, false);
			break;

		case 345:
			m_wndScroll.setControlRow(0);
			resetLayout(true);
			break;

		case 379: {
			// When the first optional is positive, the second gives the row; otherwise -1 deletes
			// every data row from the end backwards, so earlier indexes stay valid.
			int nIndex = getRealIndex(optionals != null && optionals[0].toInt() > 0 ? optionals[1].toInt() : -1);
			
			boolean bResult = false;
			if( nIndex == -1 ) {
				for( int i=m_nDataRowCount-1; i > -1; i-- ) {
					bResult = deleteRow(i);
				}
			}
			else {
				bResult = deleteRow(nIndex < 0 ?  m_nSeletedRow : nIndex);
			}
			
			retval.setValue(bResult ? 1 : 0);
			
			break;
		}
		
		case 378: {
			// Inserting needs a selected row and serial-number updating enabled.
			if( m_nSeletedRow < 0 ) return 0;
			if(!((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum()) return 14;
			
			// 본 Row 추가 처리
			retval.setValue(insertRow(m_nSeletedRow));
			break;
		}

		case 299: {
			// 해당 Atom Value가 존재하는지 확인되면
			// retval에 값설정.
			if( optionals != null && optionals.length >= 3 ) {
				int nRow = optionals[1].toInt();
				String varName = optionals[2].toStringX();
				
				String value = getValue(nRow, varName);
				
				retval.setValue( 0 >= value.length() ? false : true );
			}
			else return 9;
			
			break;
		}

		case 343: {
			if( optionals != null && optionals.length >= 3 ) {
				int nCurRow = optionals[1].toInt();
				String varName = optionals[2].toStringX();
				
				Atom curAtom = m_objDoc.getAtomByVarName(varName);
				if( curAtom != null ) {
					m_objDoc.executeScrollAtomOperation(curAtom, nCurRow);
				}
				
				retval.setValue(0);
			}
			else return 9;
			
			break;
		}
		
		default:
			return 3;
		}
		
		return 0;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Get/Set
	//////////////////////////////////////////////////////////////////////////
	/***********************************
	 * HitTest 시 Row Index
	 */
	public int getHitTestRow() { return m_nHitTestRow; }
	public void setHitTestRow(int nHitTestRow) { m_nHitTestRow = nHitTestRow; }
	
	/**
	 * 선택된 Row Index
	 * 
	 * @return Selected Index
	 */
	public int getSelectedRow() { return m_nSeletedRow; }
	public void setSelectedRow(int row) { 
		m_nSeletedRow = row;
		
		View view = m_wndScroll.getItemControl(m_nSeletedRow);
		m_wndScroll.setRowBackground(view);
	}
	
	/**
	 * Get Remove Row(undo 처리를 위해)
	 * 
	 * @return removed row
	 */
	public int getRemoveRow() { return m_wndScroll.getRemovedRow(); }
	
	/**
	 * Scrollable에 있는 Atom의 변수이름으로 선택된 Row의 값을 가져온다
	 * 
	 * @param varName
	 * 				variant name
	 * @return 선택된 값
	 */
	public String getSeletedAtomValue(String varName) {
		return getValue(m_nSeletedRow, varName);
	}
	
	/******************************
	 * 해당 위치 값
	 * @param record : 해당자료
	 * @return
	 */
	public String getTouchValue(Atom record) {
		String strValue = "";
		
		if(-1 != m_nHitTestRow) {
			String strVarName = record.getAttrib().getProperVar();

			strValue = getValue(m_nHitTestRow, strVarName);
		}
		
		return strValue;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////////
	/**
	 * 컨트롤 값 가져
	 * 
	 * @param index
	 * 			해당 인더스
	 * @param varName 
	 * 				해당 아톰 변수 값
	 * @return null이면 실패, 아니면 해당 컨트롤 값
	 */
	public String getValue(int index, String varName) {
		Integer integer = m_htVarNameToIndex.get(varName);
		// A name bound to no atom of the rows (as the empty name of 375) has no control value.
		int myIndex = integer != null ? integer.intValue() : -1;
		if( myIndex >= 0 )
		{
			myIndex = getRealIndexCol(myIndex);
		
			return m_wndScroll.getControlValue(index, myIndex);
		}
		return null;
	}
	
	/**
	 * 컨트롤 반환
	 * 
	 * @param index 
	 * 				해당 인더스
	 * @param varName
	 * 				해당 아톰 변수 값
	 * @return null이면 실패, 아니면 해당 컨트롤
	 */
	public TouchControl getView(int index, String varName) {
		Integer integer = m_htVarNameToIndex.get(varName);
		int myIndex = integer.intValue();
		if( myIndex >= 0 )
		{
			myIndex = getRealIndexCol(myIndex);
			
			return m_wndScroll.getControlView(index, myIndex);
		}
		return null;
	}
	
	/**
	 * 컨트롤 값 설정
	 * 
	 * @param row
	 * 				 Row
	 * @param varName
	 * 				해당 아톰변수명
	 * @param value
	 * 				값
	 */
	public void setValue(int row, String varName, String value) {
		try{
			int nIndex = m_htVarNameToIndex.get(varName).intValue();
			if( nIndex >= 0 )
				setValue(row, nIndex, value);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * value 설정
	 * 
	 * @param row
	 * 				Row
	 * @param index
	 * 				Row Index
	 * @param value
	 * 				값
	 */
	public void setValue(int row, int index, String value) {
		setBindDataChange(row, index, value);
		m_wndScroll.setControlValue(row, getRealIndexCol(index), index, value);
	}
	
	/**
	 * 컨트롤의 스크롤을 실행
	 * 
	 * @param row 
	 * 				row
	 * @param index 
	 * 				index
	 */
	public void doScrollOperation(int row, int index) {
		Atom atom = m_alBindedAtoms.get(index);
		
		m_objDoc.executeScrollAtomOperation(atom, row);
	}
	
	/**
	 * 컨트롤의 스크롤을 실행
	 * 
	 * @param row
	 * 				Row
	 * @param varName 
	 * 				해당 아톰변수명
	 */
	public void doScrollOperation(int row, String varName) {		
		try{
			int index = m_htVarNameToIndex.get(varName).intValue();
			
			Atom atom = m_alBindedAtoms.get(index);
			
			m_objDoc.executeScrollAtomOperation(atom, row);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 해당위치 변경된 값 설정
	 * 
	 * @param nRow
	 * 				넘어온 Row Index 위치가 저장된 Row수 보다 높다면
	 * 				Query사용자이면 저장하고 
	 * 				아니면 바로 DataRow에 추가
	 * @param value
	 * 				설정될 값을 추가
	 * @param nIndex
	 * 				Control Index
	 */
	public void setBindDataChange(int nRow, int nIndex, String value) {
		// When a value is written past the last data row, the rows in between are first created
		// with makeNewRow. For example, with 2 data rows and nRow 5, rows 2, 3 and 4 are made
		// here, and row 5 is made below when the count equals nRow.
		if(m_nDataRowCount < nRow) {
		    int nControlRowCount = m_wndScroll.getControlRowCount();

			// Manual
			if(m_alQueryBindIndex == null) {
				makeQueryBindIndexVar();
			}
			
			for(int i=m_nDataRowCount; i<nRow; i++) {
				makeNewRow(i);
			}
		}
		
		if( nRow < 0 || nIndex < 0 ) return;
		if( m_alQueryBindIndex == null ) makeQueryBindIndexVar();
		
		// After the gap is filled, m_nDataRowCount equals nRow when the target is the next new
		// row. That row must be created before m_alDataRow.get(nRow) runs.
		if(m_nDataRowCount == nRow) makeNewRow(nRow);
		
		DataRow row = m_alDataRow.get(nRow);
		
		// The value is stored under the target's position in the query order, not under the
		// binding index. A binding index with no query column is not recorded in the DataRow,
		// although the control is still updated by setValue.
		int nPosIndex = m_alQueryBindIndex.indexOf(nIndex);

		if( nPosIndex >= 0 && null != row ) {
			row.setDataChange(nPosIndex, value);
		}
	}
	
	/** *********************************
	 * 
	 *    기타 
	 * 
	 *********************************** */
	/**
	 * 칼럼별 Array Index 설정
	 */
	private void makeQueryBindIndexVar() {
		int nSqlIndex = getSQLIndex();
		if (nSqlIndex < 0) {
			m_alQueryBindIndex  = new ArrayList<Integer>();
			
			int nBindedSize = m_alBindedAtoms.size();
			
			for(int i=0;i<nBindedSize;++i)
				m_alQueryBindIndex.add(i);
			
			
			m_nDataColSize = nBindedSize;
		} else {
			DocQueryMgr sQuery = getDBMaster().getAtSQLManager(3, nSqlIndex);
			
			sQuery.MakeFieldQuery();
			
			setQueryBindIndexVar(sQuery.getSelectAtomList());
			
			m_nDataColSize = sQuery.getSelectAtomList().length;
		}
	}
	
	/**
	 * 그리드와 참조 관계거 형성 할 DataRow 생성
	 * 
	 * @param nRow
	 * 				Row Index
	 */
	private void makeNewRow(int nRow) {
		// The new row takes m_nDataRowCount as its number and increments it, so each call grows
		// the data row count by one. Callers loop from the current count up to the target row,
		// which keeps m_alDataRow and m_nDataRowCount in step.
		DataRow row = new DataRow(m_nDataRowCount++, m_nDataColSize);
		
		row.setFlag("I");
		
		int nIndex = 0;
		for(int i=0; i<m_alBindedAtoms.size(); i++) {
			Atom atom = m_alBindedAtoms.get(i);

			if (atom.isClassOf(DateAtom.class)) {

				nIndex = m_alQueryBindIndex.indexOf(i);
				if (nIndex >= 0) {
					row.setDataChange(nIndex, m_wndScroll.getControlValue(nRow, getRealIndexCol(i)));
				}

			} else if( atom.isClassOf(Input.class) ) {
				Input input = (Input)atom;

				input.refresh();
				String strContext = input.getValue();
				
				if( StringLib.isEmpty(strContext) ){
					InputScndAttrib inputAttrib = (InputScndAttrib)input.getAttrib();
					if( inputAttrib.getIsAutoLoad() ) {
						m_objDoc.executeAtomOperation(atom);
					}
					strContext = input.getValue();
				}
				
				nIndex = m_alQueryBindIndex.indexOf(i);
				
				if( -1 < nIndex ) {
					m_wndScroll.setControlValue(nRow, getRealIndexCol(i), i, strContext);
					
					row.setDataChange(nIndex, strContext);
				}
			}
		}
		
		m_alDataRow.add(row);
	}
	
	/**
	 * 조건에 만족하는 데이터 추출
	 * 
	 * @param flag
	 * 				검색할 FLAG
	 * @return 검색한 DataRow
	 */
	public ArrayList<DataRow> getDataRowByFlag(String flag) {
		ArrayList<DataRow> alRow = new ArrayList<DataRow>();
		
		for( int i=0; i<m_alDataRow.size(); i++ ) {
			DataRow row = m_alDataRow.get(i);
			if( row.getFlag().equals(flag) ) alRow.add(row);
		}
		
		return alRow;
	}
	
	/**
	 * 다음 Row에서 focus를 받을 Input atom을 반환
	 * 
	 * @param bSup true이면 선택 Row를 다음 Row로 이동
	 * @return
	 */
	public Atom getNextRowFocusAtom(boolean bSup) {
		for( Atom atom : m_alBindedAtoms ) {
			if( !atom.isClassOf(Input.class) ) continue;
			if( !((InputAttrib)atom.getAttrib()).getIsReadOnly() || atom.isFocusable() ) {
				if( bSup ) {
					if( MatrixScrollAtom.class == getClass() ) {
						// For a matrix scroll, the selection may advance up to the maximum row
						// size times the all-row count, minus one.
						if( m_nSeletedRow < (m_nMaxRowSize * ((ScrollAttrib)getAttrib()).getAllRow()-1 ) )
							m_nSeletedRow++;
					}
					else if( m_nSeletedRow < (m_nMaxRowSize-1 ) ) {
						m_nSeletedRow++;
					}
				}
				return atom;
			}
		}
		
		return null;
	}

	/**
	 * 해당 Line이 적절한지 유무 및 Line을 추가
	 */
	public boolean checkInsertRow() {
		// Matrix Scroll 또한 Row를 추가하도록 지원
		if( getClass() == MatrixScrollAtom.class ) {
			ScrollAttrib attrib = (ScrollAttrib)getAttrib();
			
			Log.d("SilverTak", "SelectedRow : " + m_nSeletedRow + " ControlRowCount : " + m_wndScroll.getControlRowCount() + " pageRow : " + attrib.getPageRow());
			// The matrix path inserts only when the selected row is at or beyond the control count
			// and both stay under the page row count.
			if(	m_nSeletedRow < m_wndScroll.getControlRowCount() || 
				m_nSeletedRow >= attrib.getPageRow() ||
				m_wndScroll.getControlRowCount() >= attrib.getPageRow() ) return false;
			
			int nInsertRow = m_nSeletedRow;
			
			m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);
			
			if( m_nDataRowCount == nInsertRow || m_nDataRowCount < nInsertRow ) return false;
			
			if(m_alQueryBindIndex == null) makeQueryBindIndexVar();
			
			insertDataRow(nInsertRow);
			
			return true;
		}
		else if(	m_nSeletedRow < m_wndScroll.getControlRowCount()-1  || 
					m_nSeletedRow >= m_nMaxRowSize ||
					m_wndScroll.getControlRowCount() >= m_nMaxRowSize ) return false;
		
		int nInsertRow = m_nSeletedRow;
		
		m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);

		if( m_nDataRowCount == nInsertRow || m_nDataRowCount < nInsertRow ) return false;
		
		if(m_alQueryBindIndex == null) makeQueryBindIndexVar();
		
		insertDataRow(nInsertRow);
		
		return true;
	}
	
	/** *********************************
	 * 
	 *     Control Foucs 
	 * 
	 ************************************ */
	/**
	 * Set focus to the control.
	 * 
	 * @param atom the item atom.
	 */
	protected void setFocusControl(Atom atom) {
		if ( m_nSeletedRow < 0 ) m_nSeletedRow = 0;

		int nBindIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();

		View poTouchCtrl = m_wndScroll.getItemControl(m_nSeletedRow, nBindIndex);
		
		if (null != poTouchCtrl) {
			poTouchCtrl.setFocusableInTouchMode(true);
			poTouchCtrl.requestFocus();
		}
	}
	
	/**
	 * get focus view
	 * 
	 * @param atom
	 * 				atom
	 * @return view
	 */
	public View getFocusControl(Atom atom) {			
		int nIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		
		return (-1 != m_nSeletedRow) ? m_wndScroll.getItemControl(m_nSeletedRow, nIndex) : null;
	}

	/** *********************************
	 *
	 *     Control bind view
	 *
	 ************************************ */
	/**
	 * get view
	 * 
	 * @param atom item atom
	 * @param nRow selected row
	 * @return view
	 */
	public View getAtomView(Atom atom, int nRow) {
		Integer integer = m_htVarNameToIndex.get(atom.getVarName());
		int myIndex = integer.intValue();

		myIndex = getRealIndexCol(myIndex);

		return m_wndScroll.getItemControl(nRow, myIndex);
	}
	
	/**
	 * 
	 * @param atom
	 * @return view
	 */
	public View getAlterView(Atom atom) {
		int nIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		
		return (-1 != m_nSeletedRow) ? m_wndScroll.getAlterView(m_nSeletedRow, nIndex) : null;
	}
	
	/**
	 * view
	 * 
	 * @param atom
	 * 				atom
	 * @param row
	 * 				row
	 * @return view
	 */
	public View getAlterView(Atom atom, int row) {
		int nIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		
		return m_wndScroll.getAlterView(row, nIndex);
	}
	
	/**
	 * get look atom
	 * 
	 * @param atom
	 * 				atom
	 * @param row
	 * 				row
	 * @return view 속성
	 */	
	public Attrib getLookAtomAttrib(Atom atom, int row) {
		int nIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		
		return m_wndScroll.getLookAtomAttrib(row, nIndex);
	}
	
	/**
	 * get attrib
	 * 
	 * @return 컨드옵션
	 */	
	public Attrib getAtomAttrib(Atom atom, int row) {
		int nIndex = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		
		return m_wndScroll.getAttrib(row, nIndex);
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// Function
	//////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Focusable 설정(Has Input Focusable Setting ScrollOfAtom)
	 * 
	 * row, varName에 있는 컨트롤을 초기화함
	 * 
	 * @param row 
	 * 				row
	 * @param varName 
	 * 				varName
	 */
	protected void setFocsable(int row, String varName) {
		int nBindIndex = m_htVarNameToIndex.get(varName).intValue();
		
		if( nBindIndex >= 0 ) {
			View poTouchCtrl = m_wndScroll.getItemControl(row, nBindIndex);
			
			if( poTouchCtrl != null && poTouchCtrl.getClass() == EditofAtom.class ) {
				((EditofAtom)poTouchCtrl).setEnableFocusable();
			}
		}
	}
	
	/**
	 * 유효한 Row수
	 * 
	 * @return sure row count(Data count)
	 */
	public int getCountSureInputRow(boolean bSup) {
		int nTotalRow = 0;

		for( int i=0; i<m_nDataRowCount; i++) {
			if( checkSureInputRow(i, bSup) ) {
				nTotalRow++;
			}
		}
		
		return nTotalRow;
	}
	
	/**
	 * 유효한 Row수
	 * 
	 * @return ArrayList<Integer>()
	 */
	private ArrayList<Integer> getSureInputRowIndexList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		for( int i=0; i<m_nDataRowCount; i++) {
			if( checkSureInputRow(i, false) ) {
				list.add(i);
			}
		}
		
		return list;
	}
	
	/**
	 * 해당 Line이 유효한 Row 유무 확인
	 * 
	 * @return true/false
	 */
	private boolean checkSureInputRow(int row, boolean bExpandAll) {
		int nTotalRow = 0;
		int nCountEmpty = 0;
		
		DataRow poDataRow = null;
		if( row < m_alDataRow.size() )
			poDataRow = m_alDataRow.get(row);
		
		if( poDataRow == null || poDataRow.getFlag().equals("D") ) return false;
		
		for( int i=0; i<m_alBindedAtoms.size(); i++ ) {
			Atom atom = m_alBindedAtoms.get(i);
			
			if( atom.isClassOf(Input.class) ) {
				nTotalRow++;
				
				String value = getValue(row, atom.getVarName());
				InputAttrib attrib = (InputAttrib)atom.getAttrib();
				
				// A row is invalid as soon as a required-in-scroll input is empty, or, when
				// bExpandAll is set, any required input is empty. A row whose inputs are all empty
				// is also invalid.
				if(attrib.getIsSureInputScroll() && StringLib.isEmpty(value) ) {
					return false;
				}
				
				if( bExpandAll && attrib.getIsSureInput() && StringLib.isEmpty(value) ) {
					return false;
				}
				
				if( StringLib.isEmpty(value) ) nCountEmpty++;
			}
		}
		
		// Atom Input Count와 공백 데이터와 같다면 유효한 Row가 아니다
		if( nTotalRow != nCountEmpty )
			return true;
		
		return false;
	}
	
	/**
	 * 해당 Line이 유효한 Row 유무 확인
	 * 
	 * @return true/false
	 */
	public boolean checkSureInput() {
		String varName = getVarName();
		
		if(((ScrollAttrib)getAttrib()).getIsSureInputScroll() == true) {
			int nCount = getCountSureInputRow(true);
			
			String errorMsg = m_wndScroll.getContext().getText(R.string.msg_scrollable_1).toString();
			
			if (nCount == 0) {
				String myMessage = "" + varName + " " + errorMsg;
				
				/* 언어설정 korean이 아닌 경우는 앞에서 변수명*/
				String language = m_wndScroll.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
				// For a Korean display language the variable name goes before the message; for any
				// other language it goes after.
				if(!(language.equals("Korean") ||  language.equals("한국어"))) {
					myMessage = errorMsg + " " +  varName;
				}
				
				MessageDialog.showMessageDialog("", myMessage,
						1012, 1071);
			}
		}
		
		// This always returns true, even when the error dialog is shown.
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// p-Query
	//////////////////////////////////////////////////////////////////////////////////
	/**
	 * Row Limit 초과에 데이터가 넘어온다면 Row 생성 처리
	 * 
	 * @param nRow
	 * 				선택된 Row Index
	 */
	public void checkAndMakeRowViewSize(int nRow) {
		int nTotal = nRow - m_wndScroll.getControlRowCount();
		
		if( 0 < nTotal ) {
			if( getClass() == MatrixScrollAtom.class ) {
				ScrollAttrib attrib = (ScrollAttrib)getAttrib();
				int nCol = ((MatrixScrollAttrib)attrib).getRowCount();
				int nHeightCount = (nTotal / nCol);
				
				// Growth is rounded up to whole matrix blocks. For example, nRow 8 with 5 controls
				// and a column count of 3 gives 3 / 3 = 1 block, plus 1 for the remainder of 8 /
				// 3, which is 6 controls.
				if( (nRow%nCol) != 0 ) nHeightCount += 1;
				
				nTotal = nHeightCount * nCol;
			}

			m_wndScroll.appendControlRow(m_alBindedAtoms, nTotal);
		}
	}

	/**
	 * Focus를 두고 있는 Atom를 Focus가 해제 될때 Control를 삭제 한다.
	 * 
	 * @param atom
	 */
	public void removeDualView(Atom atom)
	{
		int index = m_htVarNameToIndex.get(atom.getVarName()).intValue();
		m_wndScroll.removeDualView(m_nSeletedRow, index);
	}
	
	/**
	 * Focus를 두고 있는 Atom를 다시 삽입 처리
	 * 
	 * @param atom
	 * @param touch
	 */
	public void insertDualView(Atom atom, View touch)
	{
		int index = m_htVarNameToIndex.get(atom.getVarName()).intValue();

		int nRow = m_wndScroll.getRemovedRow();
		
		if( -1 != nRow ) {
			m_wndScroll.insertDualView(touch, nRow, index);
		}
	}
	
	public void resetRemovedRow() {
		m_wndScroll.resetRemovedRow();
	}
	
	/**
	 * 선택한 Row에 추가/삭제되는지 Flag 설정 된다
	 * 
	 * @param bInsert
	 * 				Flag
	 * @param nRow
	 * 				선택된 Row
	 */
	public void contextMenuProc(boolean bInsert, int nRow) {
		// Context menu edits apply only to existing data rows. Current indexes are renumbered from
		// the edited row onward afterwards.
		if( nRow >= m_nDataRowCount ) return;
		
		DataRow row = m_alDataRow.get(nRow);
		if( row != null ) {
			if( bInsert ) 
				insertRow(nRow);
			else deleteRow(nRow);
			
			// Row 재배열
			reArrangeDataRow(nRow);
			m_wndScroll.reArrangeControlRow(nRow);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// Function
	//////////////////////////////////////////////////////////////////////////////////
	/**
	 * Row 추가 처리
	 * 
	 * @param nAtomRow
	 * @return 
	 */
	private boolean insertRow(int nAtomRow) {
		if( m_wndScroll.getControlRowCount() < m_nMaxRowSize ) {
			int nInsertRow = nAtomRow;
			// The selection moves down when a row is inserted at or above it.
			if( nInsertRow <= m_nSeletedRow ) m_nSeletedRow += 1;
			
			m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);
			
			if( m_nDataRowCount == nInsertRow || m_nDataRowCount < nInsertRow ) return false; 
			
			if(m_alQueryBindIndex == null) makeQueryBindIndexVar();
			
			insertDataRow(nInsertRow);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Insert Row DataRow 관리
	 * 
	 * @param row
	 */
	private void insertDataRow(int row) {			
		// Row 힌개 추가로 인한 DataRow ROW 설정 및 ROW 변경
		
		int nPlusRow = row + 1;
		
		// 새로운 row 추가
		DataRow poNewRow = new DataRow(nPlusRow, m_nDataColSize);
		poNewRow.setFlag("U");
		
		String strTemp = TypeX.toString(nPlusRow);
		
		poNewRow.setColOriginValue(0, strTemp);
		poNewRow.setCurIndex(row);
		
		// 가져올 순서에 따른 새로운 DataRow 생성
		for( int i=1; i<m_nDataColSize; i++ ) {
			strTemp = "";
			poNewRow.setColOriginValue(i, strTemp);
		}

		// 기존 DataRow에 추가
		m_alDataRow.add(row, poNewRow);

		// Control에 설정값을 DataRow들의 설정된 값을 재설정
		// Current +1부터 끝가지
		for( int i=nPlusRow; i<m_alDataRow.size(); i++ ) {
			DataRow pre_row = m_alDataRow.get(i);
			DataRow after_row = m_alDataRow.get(i-1);
			after_row.setFlag("U");
			after_row.setCurIndex(i-1);
			
			for( int j=0; j<m_nDataColSize; j++ ) {
				String strValue = pre_row.getColOrigin(j);
				
				String strPreValue = after_row.getColOrigin(j); 
				
				after_row.setColOriginValue(j, strValue);
				
				// 해당 자료는 갱신필요로 한다(시리얼번호 제외)
				if( j != 0 ) {
					after_row.setDataChange(j, strPreValue);
				}
			}
		}
		
		// The final row after shifting is the one with no old counterpart. It is flagged "I" and
		// numbered by list size: with 4 rows it gets serial "4" and current index 3.
		DataRow poLastRow = m_alDataRow.get(m_alDataRow.size()-1);
		poLastRow.setFlag("I");
		strTemp = TypeX.toString(m_alDataRow.size());
		poLastRow.setColOriginValue(0, strTemp);
		poLastRow.setCurIndex(m_alDataRow.size()-1);
		
		m_nDataRowCount++;
	}
	
	/**
	 * Row 삭제 처리
	 * 
	 * @return true/false
	 */
	private boolean deleteRow(int nAtomRow) {
		// This check allows nAtomRow equal to the control row count, one past the last index.
		// initScrollLayout relies on that, because it starts deleting at the count itself.
		if( nAtomRow <= m_wndScroll.getControlRowCount()) {
			int nRemoveRow = nAtomRow;
			
			if( nRemoveRow < m_nSeletedRow ) m_nSeletedRow -= 1;
			
			// 해당 Row 삭제
			m_wndScroll.deleteRow(nRemoveRow);
			
			deleteDataRow(nRemoveRow);
			
			// 삭제되어 Row가 page row보다 적어지면 Row 하나 추가함.(insertRow)
			int nControlRow = m_wndScroll.getControlRowCount();
			// A non-matrix scroll never shows fewer rows than the page row count. A blank control
			// row is appended after a delete that drops below it.
			if( nControlRow < ((ScrollAttrib)m_pAttrib).getPageRow() )
				if( getClass() != MatrixScrollAtom.class )
					m_wndScroll.insertRow(m_alBindedAtoms, nControlRow);
			
			return true;
		}
		return false;
	}
	
	/** *********************************
	 * 
	 * 등록된 Row 삭제 처리
	 * 
	 * @param nAtomRow
	 *            removed row
	 * @param nMaxRowSize
	 *            new row count
	 * @return true/false
	 *************************************/
	private boolean deleteRow(int nAtomRow, int nMaxRowSize) {
		if( nAtomRow < m_wndScroll.getControlRowCount() ) {
			int nRemoveRow = nAtomRow;
			if( nRemoveRow < m_nSeletedRow ) m_nSeletedRow -= 1;

			// 해당 Row 삭제
			m_wndScroll.deleteRow(nRemoveRow);

			// When the data rows already fit under the new maximum, only the control row is
			// removed and the data rows are kept.
			if( m_nDataRowCount < nMaxRowSize ) 
				return true;
			else {
				deleteDataRow(nRemoveRow);

				// 삭제되어 Row가 page row보다 적어지면 Row 하나 추가함.(insertRow)
				int nControlRow = m_wndScroll.getControlRowCount();
				if( nControlRow < ((ScrollAttrib)m_pAttrib).getPageRow() ) {
					m_wndScroll.insertRow(m_alBindedAtoms, nControlRow);
				}

				return true;
			}
		} else
			return false;
	}
	 
	/** *********************************
	 * Row 삭제하고 DataRow 처리
	 * 
	 * @param row
	 *            removed row
	 ***********************************/
	private void deleteDataRow(int row) {
		if(m_alDataRow.size() > 0) {
			// Row 삭제로 인한 DataRow ROW 설정 및 ROW 변경
			if(((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum()) {
				// With serial numbers being updated, each later row pulls the next row's current
				// values into its originals and is flagged "U". The last row is flagged "D" and
				// moved to the delete list, so the serial numbers stay contiguous.
				for(int i=row; i<m_alDataRow.size(); i++ ) {
					DataRow poRow = m_alDataRow.get(i);
					String strFlag = poRow.getFlag();
					if( strFlag.equals("I") && ( row == i || i + 1 < m_alDataRow.size() ) ) {
						// 해당 Row insert된 Data일때는 그냥 삭제
						if( row == i ) {
							m_alDataRow.remove(i);
							break;
						}
						continue;
					}
					poRow.setFlag("U");					
					int nIndex = i + 1;
					if( nIndex < m_alDataRow.size() ) {
						DataRow poAfterRow = m_alDataRow.get(nIndex);
						for( int j=1; j<poAfterRow.getColSize(); j++ ) {
							String strValue = poAfterRow.getColValue(j);
							
							poRow.setColOriginValue(j, strValue);
						}
					}
					// 마지막 Row가 삭제 처리됨.
					else {
						poRow.setFlag("D");
						if( !strFlag.equals("I") ) m_alDeleteRow.add(poRow);
						m_alDataRow.remove(i);
					}
				}
			}
			else {
				DataRow poRow = m_alDataRow.get(row);
				String strFlag = poRow.getFlag();
				
				poRow.setFlag("D");
				if( !strFlag.equals("I") ) m_alDeleteRow.add(poRow);
				m_alDataRow.remove(row);
			}
		}
		
		// During initScrollLayout, surplus control rows are trimmed without changing the data row
		// count. Only user-driven deletes decrement it.
		if(!m_bIsInitScroll)
			m_nDataRowCount--;
	}
	
	public ArrayList<DataRow> getAllDeleteRow() {
		return m_alDeleteRow;
	}
	
	public ArrayList<DataRow> getAllDataRow() {
		return m_alDataRow;
	}
	
	/**
	 * DataRow column 재배열
	 * 
	 * @param row
	 *            시작 Row
	 */
	private void reArrangeDataRow(int row) {
		for(int i=row; i<m_alDataRow.size(); i++) {
			DataRow poRow = m_alDataRow.get(i);
			poRow.setCurIndex(i);
		}
	}
	
	/**
	 * 해당 라인 클릭한 Event script 호출 처리
	 */
	public int scrollClickScript(int row, String actionName) {
		// Script row numbers are one-based.
		String[] strParm = { String.valueOf(6), String.valueOf(row+1), actionName };
		
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 53, strParm, true);
		
		if( -1 != nRet )
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, strParm);
		
		return nRet;
	}
	
	/**
	 * 해당 라인 Double 클릭한 Event script 호출 처리
	 */
	public int scrollDoubleClickScript(int row, String actionName) {
		String[] strParm = { String.valueOf(row+1), actionName };
	
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 54, strParm, true);
		
		if( -1 != nRet )
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, strParm);
		
		return nRet;
	}
	
	/**
	 * 새로운 라인 추가됬을때 script 호출 처리
	 */
	public int scrollAddScript(int row) {
		
		String[] strParm = new String[3];
		strParm[0] = String.valueOf(6);
		strParm[1] = String.valueOf(row+1);
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 61, strParm, true);
		
		if( -1 != nRet )
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 61, strParm);
		
		return nRet;
	}
	
	/**
	 * TouchCtrl position Row 값 Index로 변환
	 * 
	 * @param control
	 * 				Find atom control
	 * @return Row index
	 */
	public int getItemControlRowIndex(View control) {
		return m_wndScroll.getItemControlRowIndex(control);
	}
	
	/**
	 * Get all row.
	 * 
	 * @return
	 */
	public int getAllRow() {
		return ((ScrollAttrib)m_pAttrib).getAllRow();
	}
	
	/*!
	 * @breif	엑셀 처리
	 */
	@Override
	public boolean SetExcelValue(CObArray aExcelValue, int nReadStartRow) {
	
		ScrollAttrib scroll = ((ScrollAttrib)getAttrib());
		
		if( aExcelValue == null ||
			aExcelValue.size() == 0 ||
			scroll == null ) return false;
		
		try {
			if( m_alBindedAtoms == null ||
				m_alBindedAtoms.size() == 0 ) return false;
			
			int nAllRow = scroll.getAllRow();
			
			int nTotalAtomSize = m_alBindedAtoms.size(); 
			int nTotalExcelRowSize = aExcelValue.getSize(); 
			for( int i=0; i<nTotalExcelRowSize; i++ ) {
				// Spreadsheet rows beyond the all-row count and cells beyond the bound atom count
				// are ignored. Exceptions still report success.
				if( i >= nAllRow ) break;
	
				CStringArray aCell = (CStringArray)aExcelValue.getAt(i);				
				if( aCell == null || aCell.getSize() == 0 ) continue;
				
				for( int j=0; j<aCell.getSize(); j++ ) {
					if( j >= nTotalAtomSize ) break;
					
					checkAndMakeRowViewSize(i+1);
					
					String value = (String)aCell.getAt(j);
					setValue(i + nReadStartRow, j, value);
				}
			}
			
			return true;
		} catch(Exception e) {
			return true;
		}
	}
	
	/*!
	 * @breif	엑셀을 위해 Square Row 갯수 설정하는 부분 (newRow가 현재 저장된 Row 수 보다 더 크다면 설정)
	 * @param	newRow			: 설정할 Row값
	 */
	public void setMaxDataCount(int newRow) {
		if( newRow > getDataCount() )
			setDataCount(newRow);
	}
	
	/*!
	 * @breif	엑셀을 위해 Square Row 갯수 설정한다.
	 */
	public void setDataCount(int nRow) {
		m_nDataCount = nRow;
	}
	
	/*!
	 * @breif	엑셀을 위해 Square Row 갯수 반환한다.
	 * @return	저장된 Row 수 반환
	 */
	public int getDataCount() {
		return m_nDataCount;
	}

	@Override
	public boolean getScrollTypeRect(Rect rtTarget, int x, int y) {
		ScrollAttrib attrib = (ScrollAttrib)getAttrib();
		
		// The bottom edge is extended by the page row count times the target's height.
		int nBottom = rtTarget.bottom + rtTarget.height() * attrib.getPageRow();
		rtTarget.set(rtTarget.left, rtTarget.top, rtTarget.right, nBottom);
		
		return rtTarget.contains(x, y);
	}
	
	/**
	* 참조된 Index를 얻는다
	*/
	private int getRealIndexCol(int col){
		return col + 0;
	}
	
	public boolean isBindAtomAction(int actionId) {
		switch(actionId) {
		case 299:
		case 343:
		case 344:
		case 347:
			return true;
			
		default:
			return false;
		}
	}
}
