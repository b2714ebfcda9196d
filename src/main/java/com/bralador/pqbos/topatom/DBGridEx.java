/*
 * Binds a browse atom to a scrollable grid view and keeps the grid, the atom's column definitions
 * and script access in step. Touch events from the grid arrive through a listener and
 * gridEventHandlerOccured, which sends them on to paging, row and column popups, sorting and
 * status-bar navigation. Search results enter through setSearchData, which appends coloured data
 * rows and interleaved summary rows. Scripts reach the grid through getProperty, setProperty and
 * action, which map paired dispatch ids onto get_Value, set_Value, raw_RowAction and the colour
 * and property helpers. m_nRowIndex is the shared current row for clicks, the status bar and the
 * selected-row property, and m_wndGrid must exist before any method that uses it runs.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.HashMap;

public class DBGridEx extends Browse {
	/**
	 * Five SQL indices read from the archive by serialize; they stay zero for archives whose
	 * "__CAtom" version is 101 or lower, and getSQLIndex only accepts indexes 0 to 4.
	 */
	private int[] m_nSQLindices = new int[5];
	
	protected DBGridExofAtom m_wndGrid;				// 그리드
	/**
	 * Zero-based current row; the status bar and script property 374 both show it plus one, so row
	 * 0 appears as 1.
	 */
	protected int m_nRowIndex=0;				// SearchProc call후 row 위치 조정 필드
	
	protected GridEventListener m_eventGridListener;
	/**
	 * Link text from the first extra argument of the latest row long-click; selectMenu reads it
	 * when the third popup item is chosen.
	 */
	protected String m_strLink = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Newer archives append five ints after the base data; older archives do not, so reading
		// them unconditionally would consume bytes belonging to later fields.
		if(101 < ar.getVersion("__CAtom")) {
			for(int i = 0; i != 5; ++i) {
				m_nSQLindices[i] = ar.toInt();
			}
		}
	}
	
	@Override
	protected View createControl(Context context) {
		// The grid must exist before init() and setGridEventListener run, since both can reach
		// m_wndGrid.
		m_wndGrid = new DBGridExofAtom(context);
		m_wndGrid.setLandStyle(this.getAttrib());
		m_wndGrid.setActivity(this.m_objDoc.getActivityCtx());
		init();
		setGridEventListener();
		m_wndGrid.setFocusableInTouchMode( true );
		return m_wndGrid;
	}
	
	@Override
	public void moveControl(View wnd, Rectangle rect) {
		super.moveControl(wnd, rect);
	}
	
	@Override
	public void resetLayout(boolean isDesign) {
		super.resetLayout(isDesign);
		DBGridExAttrib attr = (DBGridExAttrib)getAttrib();
		m_wndGrid.resetLayout(attr);
	}


	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		DBGridExAttrib attr = (DBGridExAttrib)getAttrib();
		// Builds a new listener object and hands it to the grid on the next line; this replaces
		// the listener stored by createControl.
		setGridEventListener();
		m_wndGrid.setGridEventListener(m_eventGridListener);
		m_wndGrid.createFixedGridCell(attr);
	}
	
	@Override
	public void initAtom() {
		// 그리드 상태바 설정이 true일때만 생성하도록..
		if ( ((DBGridExAttrib)getAttrib()).getShowStatusBar() == true ) {
			m_wndGrid.createGridStatus(m_wndGrid.getContext());
		}
	}
	
	/**
	 * 그리드 이벤트 전달에 대한 리스너를 설정합니다.
	 * @return void
	 */
	protected void setGridEventListener() {
		this.m_eventGridListener = new GridEventListener() {
			@Override
			public void gridEventOccured(GridEvent evt) {
				gridEventHandlerOccured(evt);
			}
		};
	}
	
	/**
	 * 그리드에서 전달받은 이벤트를 처리하는 핸들러 입니다.
	 * @param evt
	 * @return void
	 */
	protected void gridEventHandlerOccured(GridEvent evt) {
		// The meaning of getIndex depends on the event type: a row for clicks and scroll events, a
		// column for header long-clicks, a button for the status bar. Unlisted types are ignored.
		switch(evt.getType()) {
			case 6:	// 스크롤바 바닥
				onScrollBottom(evt.getIndex());
				break;
			case 2:	// 값 선택
			    onRowClick(evt.getIndex());
				break;
			case 3:	// 값 롱클릭
				onRowLongClick(evt.getIndex(), evt.getArgs());
				break;
			case 5:	// 컬럼 롱클릭
				onColumnLongClick(evt.getIndex());
				break;
			case 4:	// 상태바
				StatusBarBottom(evt.getIndex());
				break;
			default:
				break;
		}
	}

	/**
     * 커서기능에서 리스트 아래로 스크롤로 새로운 요청 처리합니다.
     * @param nRemainPos
     * @return void
     */
    private void onScrollBottom(int nRemainPos) {
        // ActionManager > BrowseActionManager > executeCursorAction() 참조.
        if ( m_bCursorRemain == false )
            return;
		
		// Clearing the flag before sending the request means further bottom-scroll events return
		// early until the flag is set true again, so one scroll does not fire duplicate page
		// requests.
		BrowseActionParam objBrowseActionParam = new BrowseActionParam();
		// 커서검색인지 판별.
		objBrowseActionParam.setCursor(true);
		
		// CURSOR_REMAIN을 false로 바꿔주고 다시 요청한다.
		m_bCursorRemain = false;
		
		// Browse의 oncursor()함수 호출-> 요청성공 ->setsearchdata호출
		m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), objBrowseActionParam);
    }
	/**
	 * 그리드 row선택시 이벤트 핸들러
	 */
	private void onRowClick(int nCurRow) {
		// Example: clicking row 4 of 20 stores 4 and, with the status bar on, shows 5 of 20.
		int rowSize = m_wndGrid.getRowSize() ;
		m_nRowIndex = nCurRow;
		if ( ((DBGridExAttrib)getAttrib()).getShowStatusBar() == true ) {			// 그리드 상태바 설정 체크
			m_wndGrid.setStatusBarValue(m_nRowIndex+1, rowSize);
		}
	}
	
	/**
	 * 상태바 클릭시
	 * @param btnIndex
	 * @return void
	 */
	private void StatusBarBottom(int btnIndex) {
		// Buttons 7 and 8 add or delete at the row after the current one, matching the +1 offset
		// used by selectMenu.
		int nSelectAfterRow = m_nRowIndex+1;
		int rowSize = m_wndGrid.getRowSize();

		switch(btnIndex) {
			case 0:	// first
			{
				m_wndGrid.setScolllPosition(0);
				m_wndGrid.setStatusBarValue(1, rowSize);
				m_nRowIndex = 0;
			}	break;
			case 1: // pre page
				// Page moves pass false as the last argument and leave the status bar text alone;
				// single steps pass true and refresh the text afterwards.
				m_nRowIndex = m_wndGrid.goRoWScroll(false, rowSize, m_nRowIndex, false);
				break;
			case 2: // pre
			{
				m_nRowIndex = m_wndGrid.goRoWScroll(false, rowSize, m_nRowIndex, true);
				m_wndGrid.setStatusBarValue(m_nRowIndex+1, rowSize);
			}	break;
			case 4: // next
			{
				m_nRowIndex = m_wndGrid.goRoWScroll(true, rowSize, m_nRowIndex, true);
				m_wndGrid.setStatusBarValue(m_nRowIndex+1, rowSize);
			}	break;
			case 5: // next page
				m_nRowIndex = m_wndGrid.goRoWScroll(true, rowSize, m_nRowIndex, false);
				break;
			case 6: // last
			{
				// With an empty grid this sets the row index to -1 and shows 0 of 0.
				m_wndGrid.setScolllPosition(rowSize);
				m_wndGrid.setStatusBarValue(rowSize, rowSize);
				m_nRowIndex= rowSize-1;
			}	break;
			case 7://추가
				afterAddRow(nSelectAfterRow);
				break;
			case 8://삭제
				m_wndGrid.deleteRow(nSelectAfterRow);
				break;
			default :
				break;
		}
	}
	
	/** 
	 *  그리드 컬럼선택시 이벤트 핸들러 (컬럼 heading click 구현)
	 */
	public void onColumnClick(int nColIndex) {
		// A column with no browse atom is ignored. The sort state is toggled before getOrderBy is
		// read, so the request uses the new direction: a first click goes from 0 to 1 (ascending),
		// a second from 1 to -1 (descending).
		BrowseAtom aAtom = getBrowseAtom(nColIndex);
		if (aAtom != null) {
			BrowseActionParam objBrowseActionParam = new BrowseActionParam();
			objBrowseActionParam.setOrderBy(aAtom.getField());
			setToggleOrderByStatus(nColIndex);
			objBrowseActionParam.setAscending(1 == aAtom.getOrderBy());
			// Browse의 oncursor()함수 호출-> 요청성공 ->setsearchdata호출
			m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), objBrowseActionParam);
		}
	}
	
	/** 
	 * 컬럼클릭시 해당 컬럼 열에 대한 정렬될 상태값을 토글합니다. 
	 * 모든 컬럼을 클릭할 때, 클릭한 컬럼에만 정렬상태를 토글하고, 나머지 컬럼은 정렬안됨을 표시해야합니다.
	 */
	private void setToggleOrderByStatus(int nColIndex) 
	{
	    // Browse atom i and header cell i are treated as the same column, so header cells must
	    // line up with the atom list. Only the clicked column keeps a direction; every other
	    // column is reset to 0, the unsorted state.
	    CObArray arBAtoms = ((DBGridExAttrib)m_pAttrib).getBrowseAtoms();
		GridFixedCell fixedCell = null;
	    for(int i=0; i<arBAtoms.getCount(); i++) 
		{
	        BrowseAtom atom = (BrowseAtom)arBAtoms.getAt(i);
	        fixedCell = m_wndGrid.getFixedHeaderCell(i);
	        if (nColIndex == i) 
			{
	            int nOrderBy = atom.getOrderBy();
	            switch (nOrderBy) 
				{
	                case -1:
	                // An orderBy value outside -1, 0 and 1 is written back unchanged.
	                case 0: nOrderBy = 1;  break;	// 오름차순
	                case 1: nOrderBy = -1; break;	// 내림차순
					default:break;
	            }
	            atom.setOrderBy(nOrderBy);
				fixedCell.setOrderBy(nOrderBy);
	        }
	        else 
			{
	            atom.setOrderBy(0);
				fixedCell.setOrderBy(0);
	        }
			fixedCell.invalidate();
	    }        	
	}
	
	private void onColumnLongClick(final int nColIndex) 
	{
		// A one-item popup whose only entry runs the same sort request as clicking the column
		// heading.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder( MessageDialog.s_objModelContext);    	
		String[] singleItems = new String[] {MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_5).toString()};

		builder.setTitle(MessageDialog.s_objModelContext.getText(R.string.msg_browsereportpopup_1).toString());
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setItems(singleItems, new DialogInterface.OnClickListener() {
	    	@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onColumnClick(nColIndex);
	        }
	    });
	    builder.show();
	}
	
	private void onRowLongClick(final int nRowIndex, final String[] arPhoneNumber) 
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(MessageDialog.s_objModelContext);
			
		String sBCResPopupTitle     = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_1).toString();    // 추가삭제
		String sBCResPopupTitleLink = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_2).toString();    // 추가/삭제/링크
		String sBCResPopupPlus      = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_3).toString();    // 추가
		String sBCResPopupDelete    = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_4).toString();    // 삭제
		String sBCResPopupLink      = MessageDialog.s_objModelContext.getText(R.string.msg_dbgridex_5).toString();    // 링크실행

		String[] singleItems = null;
		// With no link data the menu has only add and delete. Otherwise link is a third item. The
		// item positions 0, 1 and 2 match the cases in selectMenu.
		if ( arPhoneNumber == null ) {
			singleItems = new String[] {sBCResPopupPlus,     // 추가
									    sBCResPopupDelete};  // 삭제
			builder.setTitle(sBCResPopupTitle);
		}
		else {
			m_strLink = arPhoneNumber[0];
			singleItems = new String[] {sBCResPopupPlus,     // 추가
									    sBCResPopupDelete,   // 삭제
									    sBCResPopupLink};    // 링크실행
			builder.setTitle(sBCResPopupTitleLink);
		}
		
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
	    builder.setItems(singleItems, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	    	  selectMenu(which, nRowIndex);
	        }
	   });
	    builder.show();
	 }
	
	/**
	 * 전체 컬럼 수를 반환합니다.
	 * @return
	 */
	private int nAllColumnCount() {
		return m_objBrowseAttr.getBrowseAtoms().getCount();
	}
	
	public void afterAddRow(int nCurRow) {
		// Inserts a black row of empty strings, one per browse atom, at position nCurRow.
		// setSearchData instead passes -1 and 0 to append.
		Color clr = new Color(0,0,0);
		int rgb = clr.getRGB();
		ArrayList<String> arRow = new ArrayList<String>();
		int nAllColumnCommaCnt = nAllColumnCount();
		for(int i=0 ; i < nAllColumnCommaCnt ; i++ ) {
			arRow.add("");
		}
		m_wndGrid.addRow(arRow, rgb, nCurRow, 1);
	}

	/**
	 * 그리드 row롱클릭시 팝업이벤트 핸들러
	 */
	public void selectMenu(int nMenuNum, int nRowIndex) {
		// 추가/삭제 인덱스는 영역바깥 영역에 추가해야되므로 +1,default /삭제 행단위삭제
		int nCurrentRow = nRowIndex+1; // default
		switch(nMenuNum)
		{
			case 0://추가
			{
				afterAddRow(nCurrentRow);
			}	break;
			case 1://삭제
				m_wndGrid.deleteRow(nCurrentRow);
				break;
			case 2://링크실행
			{
				if ( m_strLink.startsWith("http://") || m_strLink.startsWith("www.")      ||
					 m_strLink.startsWith("HTTP://") || m_strLink.startsWith("WWW.")      ||
					 m_strLink.endsWith(".com")      || m_strLink.endsWith(".net")        ||
		  		     m_strLink.endsWith(".kr")       || m_strLink.endsWith(".org")      ) {
					m_wndGrid.setOpenWeb(m_strLink);
				}
				else {
					m_wndGrid.setOpenPhone(m_strLink);
				}
			}	break;
			default :
				break;
		}
	}

	@Override
	public void drawItem(Paint paint, Canvas canvas) {
		super.drawItem(paint, canvas);
		
		//테두리 그리기
		if (((DBGridExAttrib)getAttrib()).getBorderStyle() != 0) {
			Rect rect = GraphicLib.getScaleRect(getRect());
			paint.setColor(new Color(102,102,102).getRGB());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			canvas.drawRect(rect, paint);
		}
	}
	
	@Override
	public int getSQLIndex(int index) {
		return m_nSQLindices[index];
	}

	@Override
	public int getDBIndex() {
		return m_pAttrib.getDBIndex();
	}
	
	/**
	 * 데이터 테이블 정보를 기반으로 Grid 채우기
	 * @param dataTable
	 * @param bAddTable 이전에 추가된 Grid 데이터를 유지할 것인지..
	 * @param queryNames 쿼리명 
	 */
	@Override
	public void setSearchData(JCursorDBTable dataTable, boolean bAddTable, String[] queryNames) {
		// Clearing happens before the null check, so a call without data and with bAddTable false
		// still empties the grid.
		if (bAddTable == false) {
			m_wndGrid.removeAllRow();
		}
		
		if (dataTable == null || dataTable.TABLE.rowData == null) 
			return;
				
		Object[][]	rowTable = dataTable.TABLE.rowData;
		int AllRowCommaCnt = dataTable.TABLE.rowCount;
		
		// 초기에 데이터가 들어올 때 바인딩 쿼리명과. 커서로 들어온 쿼리명을 매핑
		if (m_arQueryBindIndex == null) {
			initQueryBindIndex(dataTable.TABLE.colName, queryNames);
		}
		Color clrInfo = new Color(0,180,0);
		for (int row=0; row < AllRowCommaCnt; row++) {
			Color clr = new Color(0,0,0);
			int rgb = clr.getRGB();
			
			// 폰트 조건 처리
			BROWSECOND_INFO oConFontInfo = getConditionFontInfo(rowTable[row]);
			if (oConFontInfo != null) {
				rgb = oConFontInfo.objColor.getRGB();
			}
			
			ArrayList<String> arRow = getArrayListRow(rowTable[row]);
			// arRow를 추가하기전에 Summary 데이터가 있는지 먼저 확인한다. - 그룹카운트 계산을 위해
			if(m_SumInfoManager != null ) {
				ArrayList<ArrayList<String>> arSumDatas = m_SumInfoManager.getSumData(arRow);
				for(int i = 0; i != arSumDatas.size(); ++i) {
					m_wndGrid.addRow(arSumDatas.get(i), clrInfo.getRGB(), -1, 0);	// append로 넣어야 한다.
				}
			}
			
			m_wndGrid.addRow(arRow, rgb,-1, 0);
		}
		
		// Summary를 그리드에 추가해야함
		if (m_SumInfoManager == null || dataTable.CURSOR_REMAIN) {
			return;
		}
		
		ArrayList<ArrayList<String>> arLastSumDatas = m_SumInfoManager.getLastSumData();
		for(int i = 0; i != arLastSumDatas.size(); ++i) {
			m_wndGrid.addRow(arLastSumDatas.get(i), clrInfo.getRGB(), -1, 0);
		}
	}
	
	@Override
	public boolean checkChartCanMake() {
		// Table 구조를 알 수 있는 경우
		if (m_objDataTable != null && m_arQueryBindIndex != null)
			return true;
		
		int rowSize = m_wndGrid.getRowSize();
		if (rowSize > 0) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public JBinDataTable makeChartDataTable() {
		// Without a cached table, one is built from the grid rows below the fixed rows and cached.
		// Example: 11 grid rows with 1 fixed row gives 10 data rows taken from grid rows 1 to 10.
		// Later calls reuse the cache but still run the label conversion again.
		if (m_objDataTable == null) {
			int rowSize = m_wndGrid.getRowSize();
			if (rowSize > 0) {
				JBinDataTable dataTable = this.makeDataTable(false);
				int fixedRow = m_wndGrid.getFixedRow();
				
				if(fixedRow == 0) {
					dataTable.rowCount = rowSize;
				} else {
					dataTable.rowCount = rowSize - fixedRow; // Fixed Row
				}
				
				dataTable.rowData = new String[dataTable.rowCount][];
				for (int i = fixedRow; i < rowSize; i++)
				{
					dataTable.rowData[i - fixedRow] = m_wndGrid.getRowValue(i);
				}
				m_objDataTable = dataTable;
				
				// Field값을 DisplayName으로 변경
				convertFieldToLabel(m_objDataTable);				
			}
		}
		else {
			// Field값을 DisplayName으로 변경
			convertFieldToLabel(m_objDataTable);
		}
		
		return m_objDataTable;
	}
	
	@Override
	public int getProperty(int dispId, CVariantX[] args, CVariantX ret) throws PQScriptException {
		// Each property has two dispatch ids that give the same result; any id not listed returns
		// 3.
		switch(dispId) {
		case 0:
		case 203: 
			return get_Value(args, ret);

		case 27:
		case 374: // 선택 행 위치
			return get_DBGirdExProperty(374, args, ret);
			
		case 38:
		case 523: // 컬럼 수
			return get_DBGirdExProperty(523, args, ret);
			
		}
		return 3;
	}
	
	@Override
	public int setProperty(int dispId, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch(dispId) {
		case 0:
		case 203: 
			return set_Value(args, ret);
			
		case 18:
		case 113: // 그리드 색상
			return set_DBGirdExProperty(113, args, ret);
		}
		return 3;
	}
	
	@Override
	public int action(int dispId, CVariantX[] args, CVariantX ret) throws PQScriptException {
		// Ids not handled here fall back to getProperty, so an unknown id still ends with 3.
		switch(dispId) {
		case 31:
		case 380: // 컬럼 추가
			return raw_RowAction(380, args, ret);
		case 29:
		case 378: // ROW 추가
			return raw_RowAction(378, args, ret);
		case 30:
		case 379: // ROW 삭제
			return raw_RowAction(379, args, ret);
		case 32:
		case 501: // 컬럼 삭제
			return raw_RowAction(501, args, ret);
		}
		return getProperty(dispId, args, ret);
	}
	
	public int get_DBGirdExProperty(Integer dispId, CVariantX[] args, CVariantX ret) {
		// ret is preset to 0 so that the default path, which returns 3, leaves a defined value.
		ret.setValue(0);
		switch(dispId) {
		case 523:
			ret.setValue(nAllColumnCount());
			break;
		case 374:
			ret.setValue(m_nRowIndex+1);
			break;
		default:
			return 3;
		}
		
		return 0;
	}
	
	public int set_DBGirdExProperty(Integer dispId, CVariantX[] args, CVariantX ret) {
		if(args == null)
			return 9;
		
		// args[1] is the colour sub-id, and the colour comes from ret. An integer value of 0 is
		// treated as a colour string and parsed, so integer 0 also goes through string parsing.
		int nSubId = args[1].toInt();
		DBGridExAttrib attrib = (DBGridExAttrib)getAttrib();
		int value = ret.toInt();
		Color clr = new Color(value);
		if (0 == value) { //String일경우
			String colorString = ret.toStringX();
			clr = new Color(colorString, true);
			value = clr.getRGB();
		}
		
		switch(dispId) {
		case 113: 
			
			// Unknown sub-ids change nothing but still invalidate the grid and return 0. Sub-id
			// 1204 paints the view directly; the other ids store the colour in the attribute.
			switch(nSubId)
			{
			// Cell 배경색	
			case 1232: 
				attrib.setCellBackColor(clr);
				break;
			// Row & Col 색	
			case 1204: 
				m_wndGrid.setBackgroundColor(value);
				break;
			// 그리드 라인색	
			case 1207: 
				attrib.setGridLineColor(clr);
				break;
			// 고정셀 배경색	
			case 1233: 
				attrib.setFixedBackColor(clr);
				break;
			}
			break;
		default:
			return 3;
		}
		
		// 배경색 변화를 줬으므로 invalidate()처리 한번 해줌
		m_wndGrid.invalidate();          
		return 0;
	}
	
	@Override
	public int get_Value(CVariantX[] args, CVariantX ret) throws PQScriptException {
		ret.setValue("");
		// args[0] holds the argument count. The accepted forms are one int (a row); two ints (row,
		// column); a string and an int (column name, then row); or an int and a string (row, then
		// column name). Any other form leaves both indices at -1 and returns the whole table.
		int dwIndex = 0;
		if (args != null)
			dwIndex = args[0].toInt();

		int nRow = -1;
		int nCol = -1;
		if (dwIndex == 1 && args[1].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			nRow = nFirstIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 1 /*int*/ &&
				args[2].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			int nSecondIndex = getRealIndex(args[2].toInt());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 3 /*String*/ &&
				args[2].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[2].toInt());
			int nSecondIndex = getColumnIDFromName(args[1].toStringX());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 1 /*int*/ &&
				args[2].getType() == 3 /*String*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			int nSecondIndex = getColumnIDFromName(args[2].toStringX());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		
		if (-1 == nRow && -1 == nCol) {
			// The whole grid is copied row by row into a new table sized to the current row count,
			// then wrapped as a table object for the script.
			JBinDataTable table = this.makeDataTable(false);
    		int rowSize = m_wndGrid.getRowSize();

    		// row num 을 rowsize 만큼만!!!
    		table.rowCount = rowSize;
    		table.rowData = new String[rowSize][];
    		for(int i=0; i<rowSize; i++) {
    			table.rowData[i] = m_wndGrid.getRowData(i);
    		}
			CDataTableServer tableObj = new CDataTableServer(getDocument(), table, rowSize, getDocument().isEBLSource());
			ret.setValue(tableObj); 
		}
		else if (-1 < nRow && -1 == nCol) {
			JBinDataTable table = this.makeDataTable(false);
    		int rowSize = m_wndGrid.getRowSize();

    		// row num 을 rowsize 만큼만!!!
    		table.rowCount = rowSize;
    		table.rowData = new String[rowSize][];
    		for(int i=0; i<rowSize; i++) {
    			table.rowData[i] = m_wndGrid.getRowData(i);
    		}
    		
			CDataRowServer dataRow = new CDataRowServer(getDocument(), table, nRow, getDocument().isEBLSource());
			
			CObArray arBAtom = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
	    	// Maps each atom's browse variable to its field, so the returned row can be read by
	    	// variable name.
	    	HashMap<String, String> mapName = new HashMap<String, String>();
	    	for(int i=0; i<arBAtom.getCount(); i++) {
	    		BrowseAtom atom = (BrowseAtom)arBAtom.get(i);	
	    		mapName.put(atom.getBrowseVar(), atom.getField());
	    	}
	    	
			// 로우의 이름 정보를 넣어준다.
			dataRow.setNameInfo(mapName);
			ret.setValue(dataRow);
		}
		else if (-1 < nRow && -1 < nCol) {
			CVariantX var = getCellVaraint(nRow, nCol); 
			if(var != null) {
				ret.setValue(var);
			}
		}
		
		return 0;
	}
	
	@Override
	public CVariantX getCellVaraint(int row, int col) {
		// Rows at or beyond the grid size give null, so get_Value leaves ret empty. Otherwise the
		// text is converted according to the column's atom type.
		if(m_wndGrid == null || m_wndGrid.getRowSize() <= row) {
			return null;
		}
		
		String value = m_wndGrid.getValue(row, col);
	
		CVariantX cVar = null;
		BrowseAtom atom = getBrowseAtom(col);
		String type = atom.getType();
		if ("int".equals(type)) {
			int nValue = TypeX.toInt(value);
			cVar = new CVariantX(nValue);
		}
		else if ("float".equals(type) || "double".equals(type)) {
			double dValue = TypeX.toDouble(value);
			cVar = new CVariantX(dValue);
		}
		else if("string".equals(type)) {	
			// A string column with a display expression returns the formatted text rather than the
			// raw cell.
			String strValue = atom.getDisplay();
			if(strValue != null && strValue.length() > 0)
			{
				value = ExpressionFormatter.userDisplay(strValue, value);
			}	
			cVar = new CVariantX(value);
		} else {
			cVar = new CVariantX(value);
		}
		return cVar;
	}

	@Override
	public int set_Value(CVariantX[] args, CVariantX ret) {
		// Arguments are parsed exactly as in get_Value, and the resulting row and column choose
		// which part of the grid ret overwrites.
		int dwIndex = 0;
		if (args != null)
			dwIndex = args[0].toInt();
		
		int nRow = -1;
		int nCol = -1;
		if (dwIndex == 1 && args[1].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			nRow = nFirstIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 1 /*int*/ &&
				args[2].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			int nSecondIndex = getRealIndex(args[2].toInt());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 3 /*String*/ &&
				args[2].getType() == 1 /*int*/) {
			int nFirstIndex = getRealIndex(args[2].toInt());
			int nSecondIndex = getColumnIDFromName(args[1].toStringX());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		else if (dwIndex == 2 && args[1].getType() == 1 /*int*/ &&
				args[2].getType() == 3 /*String*/) {
			int nFirstIndex = getRealIndex(args[1].toInt());
			int nSecondIndex = getColumnIDFromName(args[2].toStringX());
			nRow = nFirstIndex;
			nCol = nSecondIndex;
		}
		
		if (-1 == nRow && -1 == nCol) {
			// 타입과 데이터를 세팅한다.
			clearContent(true,true, false);
    		m_wndGrid.removeAllRow();
    		
    		CObArrayX data = new CObArrayX();
    		if(ret.isVarArray()) {
    			ret.toObArrayX(data);
    		}
    		else if(ret.isExeServer()) {
    			if(ret.toExeServer().getClass() == CDataTableServer.class) {
    				CDataTableServer server = (CDataTableServer)ret.toExeServer();
	    			server.dettach(data, true);
    			}
    			else if(ret.toExeServer().getClass() == CArrayServer.class) {
    				CArrayServer server = (CArrayServer)ret.toExeServer();
    				if(server != null && server.isValidServer()){
        				server.dettach(data, true);
    				}
    			}
    		}

    		// The row count is read after the rows were removed. Data rows below that count
    		// overwrite existing rows, the rest are appended, and null entries are skipped without
    		// shifting later rows.
    		int nRowCount = m_wndGrid.getRowCount();
    		for(int i=0, size=data.getCount(); i<size; ++i) {
    			CStringArray setData = (CStringArray)data.getAt(i);
    			if (null == setData) continue;
    			
    			if (i < nRowCount)
    				m_wndGrid.setRowData(i, setData);
    			else
    				m_wndGrid.addRowData(i, setData);	// 기존 행이 없으면 addRowData()로 추가
    		}
		}
		else if (-1 < nRow && -1 == nCol) {
			CStringArray data = new CStringArray();
			ret.toStringArray(data);
			m_wndGrid.setRowData(nRow, data);
		}
		else if (-1 == nRow && -1 < nCol) {
			CStringArray data = new CStringArray();
			ret.toStringArray(data);
			m_wndGrid.setColumnData(nCol, data);
		}
		else if (-1 < nRow && -1 < nCol) {
			String value = ret.toStringX();
			m_wndGrid.setValue(nRow, nCol, value);
		}
		return 0;
	}
	
	@Override
	public int raw_RowAction(Integer dispId, CVariantX[] args, CVariantX ret) {
		// ret is preset to 0, and 9 is returned for missing arguments.
		ret.setValue(0);
		switch(dispId) {
			case 378: // ROW 추가
			{
				if(args == null || 1 > args.length) {
					return 9;
				}
				// The index is treated as one-based here, because afterAddRow receives nRow-1.
				// Example: with 5 rows, 0 or less appends at position 6, meaning afterAddRow(5),
				// while 7 is rejected with 9.
				int nRow = getRealIndex(args[1].toInt());
				int arg0 = m_wndGrid.getRowSize()+1;
				if( nRow < 1 ) {
					nRow = arg0;
				}
				if(nRow > arg0) {
					return 9;
				}
				ret.setValue(1);
				afterAddRow(nRow-1);
				break;
			}
			case 379: // ROW 삭제
			{
				if(args == null || 1 > args.length) {
					return 9;
				}
				// When args[1] is -1 and more than one argument is given, the row comes from
				// args[2].
				int argCount = args[0].toInt();
				int nIndex = args[1].toInt();
				if(-1 == nIndex && 1 < argCount) {
					nIndex = args[2].toInt();
				}
				
				int nRow = getRealIndex(nIndex);
				ret.setValue(m_wndGrid.deleteRow(nRow) ? 1 : 0);
				m_wndGrid.invalidate();
				break;
			}
			case 380: // 컬럼 추가
			{
				// Column data is read from args[2], so this branch needs at least a count, an
				// index and the data.
				if(args == null || 2 > args.length) {
					return 9;
				}
				int nCol = getRealIndex(args[1].toInt());
				CStringArray data = new CStringArray();
				args[2].toStringArray(data);
				ret.setValue(m_wndGrid.addColData(nCol, data) ? 1 : 0);
				break;
			}
			case 501: // 컬럼 삭제
			{
				if(args == null || 1 > args.length) {
					return 9;
				}
				int argCount = args[0].toInt();
				// The column comes from args[2] only when args[1] is -1 and more than one argument
				// is given; otherwise -1 is passed through getRealIndex.
				int nCol = -1;
				if(-1 == args[1].toInt() && 1 < argCount) {
					nCol = args[2].toInt();
				}
				nCol = getRealIndex(nCol);
				ret.setValue(m_wndGrid.deleteColumn(nCol) ? 1 : 0);
				break;
			}
			default: 
				return 3;
		}
			return 0;
	}
	
	@Override
	public boolean SetExcelValue(CObArray CObData, int nImportFlag) {
		try {
			// Always 0 here, so pasting starts at the first data row of CObData.
			int nAddStartRow = 0;          // 엑셀 붙여넣기 할 그리드 시작 ROW
			
			DBGridExAttrib attr = (DBGridExAttrib)getAttrib();
			// 파라미터 체크
			if(CObData == null || CObData.size() == 0 || attr == null) {
				return false;
			}
			
			int nRealGridColumnCnt = m_wndGrid.getColumnCount();
			
			int iData = CObData.getSize();
			int nFixedRowNum = attr.getFixedRow();
			
			// Each non-null source row first inserts an empty grid row, then fills at most the
			// grid's column count of cells. Cell writes are shifted by the fixed row count: with
			// one fixed row, data row 0 is inserted by afterAddRow(0) and its cells are written to
			// grid row 1.
			for( int i = 0 ;i < iData + nAddStartRow ; i++ ) 
			{
				CStringArray oRowData = (CStringArray)CObData.getAt(i+nAddStartRow);
				if (null == oRowData )
					continue;
				
				int iStringArraySize = oRowData.getSize();
				afterAddRow(i);
				for(int j=0 ; j < iStringArraySize &&j < nRealGridColumnCnt; j++) 
				{
					String strColData = "";
					strColData = (String)oRowData.getAt(j);
	
					m_wndGrid.setValue(i + nFixedRowNum, j, strColData);
				}
			}
		}
		catch(Exception e) {
			// Any exception during the paste, such as a non-string element, ends it with false and
			// leaves the rows already added in place.
			return false;
		}
		return true;
	}
}
