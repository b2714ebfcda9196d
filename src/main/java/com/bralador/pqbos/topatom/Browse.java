package com.bralador.pqbos.topatom;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqbos.topatom.control.search.BrowseVisibleDialog;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class Browse extends See {
	/**
	 * List view that shows the rows and holds header, selection, check and cell state; most
	 * methods here call it without a null check, so it has to be assigned before any event, search
	 * or script call reaches this atom.
	 */
	protected BrowseofAtom m_wndBrowse;
	/**
	 * Index of this atom's query among the document's SQL managers, passed as getAtSQLManager(4,
	 * m_nSQLIndex) for where, group by, order by and query text; it is only read from archives
	 * whose "__CAtom" version is above 101 and stays -1 otherwise.
	 */
	protected int m_nSQLIndex = -1;
	/**
	 * Variable name of the atom that receives the row counter text; when it is empty or
	 * unresolved, printRowClickResult falls back to atoms named BROWSECNT and then BrowseCnt.
	 */
	protected String m_strRefSqureVar = null;

	/**
	 * Copied from CURSOR_REMAIN on every non-null result; while it is true, onScrollBottom and
	 * getExcelData ask for the next page.
	 */
	protected boolean m_bCursorRemain = false; //show flag next page

	protected ArrayList<String> m_alNumericColumns = null;
	/**
	 * Holds one entry per browse column, in browse column order, with the index of the matching
	 * query result column or -1; getArrayListRow, replaceOperandByValue and executeConnectionModel
	 * read it, and raw_Action 273 resets it to null.
	 */
	protected int[]						m_arQueryBindIndex = null; // maping column number (em->query)
	protected boolean 					m_bSearchStart = true; // search start flag
	/**
	 * Set from CURSOR_RECORD on each result and overwritten with the view's data row count after
	 * raw_Search 372; it is the denominator of the "[ n/ total]" counter.
	 */
	protected int 						m_nAllCursorRow = 0; // 전체 행
	/**
	 * Index into m_objDataTable of the row last clicked; with sum rows it is remapped by
	 * setSumInfoCursorRow and set to -1 for a sum row, which keeps executeConnectionModel from
	 * running.
	 */
	protected int						m_nCursorRow = -1; // 현재 선택된 행
	/**
	 * Replaced on a fresh search, grown by appending on each cursor page, and replaced again by
	 * makeChartDataTable; setSumInfoCursorRow matches clicked rows against it.
	 */
	protected JBinDataTable				m_objDataTable = null; // return result result output Data table

	protected boolean					m_bKeepDataTable = false;
	protected boolean 					m_bAutoWrapStatus = false; // autowrap state
	
	public boolean m_bisClicked = false;

	protected BrowseAttrib m_objBrowseAttr;
	protected BrowseEventListener m_eventBrowseListener;
	protected ReportEventListener m_eventReportListener;

	/**
	 * m_alConditionTokens and m_alConditionInfos are parallel: initCondition adds to both only
	 * when a condition splits into a multiple of three tokens, so index i of one belongs to index
	 * i of the other.
	 */
	protected ArrayList<ArrayList<String>> m_alConditionTokens; //browse condition Token
	protected ArrayList<BROWSECOND_INFO> m_alConditionInfos; //browse condition Info
	/**
	 * Filled by checkColumnSum with "field$function" strings, created on first use and returned as
	 * is by getColumnSumInfo; repeated calls add repeated entries.
	 */
	protected ArrayList<String> m_alColumnSumInfo; //Postion(Index) about sum information

	/**
	 * Created by initSumInfo only when sum info text exists and at least one column is
	 * sum-checked; setSearchData and the row click handlers take their sum-row paths only when it
	 * is non-null.
	 */
	protected SumInfoManager m_SumInfoManager; // summary information
	/**
	 * Built by initBrowseVarMap; lookups through getColumnIDFromNameMap are exact and
	 * case-sensitive, unlike getFieldIndex.
	 */
	protected HashMap<String, Integer> m_mapBrowseVarMap = new HashMap<>(); //variable Name, column ID
	/**
	 * Rows staged by setAtGrowCellDataEx without touching the view; refreshRecord adds them to the
	 * view at their list positions and empties the list.
	 */
	protected ArrayList<CStringArray> m_oaRecord = new ArrayList<CStringArray>();

	/**
	 * Never assigned in this class, so setSumInfoCursorRow computes a step of 0 and replaces it
	 * with 1.
	 */
	private int nSumInfoNumber = 0;
	/**
	 * Set true by set_ItemProperty 355 when a where clause is written; setSearchData clears it
	 * when it forces the next result onto an emptied list, unless the attribute loads all rows at
	 * once.
	 */
	private boolean m_bChangedCondition = false;
	
	public Browse(){
		super();
	}
	
	/**
	 * Base fields are read first so the archive position matches. The SQL index is only present in
	 * archives whose "__CAtom" version is above 101. m_objBrowseAttr is set here as the typed
	 * alias of m_pAttrib that the rest of the class reads, so this must run before init or any
	 * search.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		String strSchemaName = "__CAtom";
		if(101 < ar.getVersion(strSchemaName)){
			m_nSQLIndex = ar.toInt();
		}
		m_objBrowseAttr = (BrowseAttrib)m_pAttrib;
	}

	protected void init() {
		// initSumInfo reads m_objBrowseAttr, so init has to follow serialize; each step walks the
		// browse atoms as serialize left them, with initProperty applying saved column visibility
		// to them.
		initCondition();
		initSumInfo();
		initProperty();
    	initBrowseVarMap();
   	}

	/**
	 * Touch handling is left entirely to the list view, whose result tells the caller whether the
	 * event was used.
	 */
	public boolean consumeTouchEvent(MotionEvent event) {
		return m_wndBrowse.onTouchEvent(event);
	}

	protected void initCondition() {
		// With no conditions both condition lists stay null, and every getConditionFontInfo call
		// returns null, so rows keep the attribute colors.
		CStringArray arCondition = ((BrowseAttrib)m_pAttrib).getCondition();
		if(arCondition == null || arCondition.size() < 1) return;
		
		m_alConditionTokens = new ArrayList<ArrayList<String>>();
		m_alConditionInfos = new ArrayList<BROWSECOND_INFO>();
		for(int i = 0; i != arCondition.size(); i++) {
			BROWSECOND_INFO objInfo = (BROWSECOND_INFO)arCondition.get(i);
			// A condition that does not split into complete operand-operator-operand groups is
			// dropped together with its BROWSECOND_INFO.
			if(makeConditionToken(objInfo.strCond)) {
				m_alConditionInfos.add(objInfo);
			}
		}
		return;
	}

	protected void initProperty() {
		String strPropertyFilePath = m_objDoc.getFilePath() + ".properties";
		File asPropertyFile = new File(strPropertyFilePath);
		if(!asPropertyFile.exists()) return;

		String strProperty = "";
		try {
			PropertyLib propertyLib = new PropertyLib(asPropertyFile);
			strProperty = propertyLib.getString(getVarName());
		} catch (PropertyLibException e1) {
			e1.printStackTrace();
		}
		if(!StringLib.isEmpty(strProperty)){
			setColumnVisibleString(strProperty);
		}
	}

// method--------------------------------------------------------------------

	@Override
	public int getSQLIndex() {
		return m_nSQLIndex;
	}
	
	public BrowseofAtom getBrowseofAtom(){
		return m_wndBrowse;
	}

	public BrowseAtom getBrowseAtom(int nColIndex){
		// Returns null for indices outside the configured columns, including -1 from failed name
		// lookups.
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		if(nColIndex >= 0 && nColIndex < arBrowseAtoms.size()){
			return (BrowseAtom)arBrowseAtoms.get(nColIndex);
		}
		return null;
	}
	/**
	 * Save column function information as "field$function"
	 */
	public void checkColumnSum(String strFuncInfo, String strColumnVar) {
		// Every column whose browse variable equals strColumnVar adds one entry; for field AMT and
		// function SUM the entry is "AMT$SUM".
		if(null == m_alColumnSumInfo) m_alColumnSumInfo = new ArrayList<>();
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			if (pBrowseAtom.getBrowseVar().equals(strColumnVar)) {
				String strField = pBrowseAtom.getField();
				strField += "$" + strFuncInfo;
				m_alColumnSumInfo.add(strField);
			}
		}
	}

	public ArrayList<String> getColumnSumInfo() {
		return m_alColumnSumInfo;
	}

	public void setAutoWrapStatus(boolean bAutoWrapStatus){
		m_bAutoWrapStatus = bAutoWrapStatus;
	}

	protected ArrayList<String> getArrayListRow(Object[] arRow) {
		// Produces display values in browse column order by following m_arQueryBindIndex, so it
		// needs initQueryBindIndex to have run; with bind {2, -1, 0} and result row {"a", "b",
		// "c"} it returns ["c", "", "a"].
		ArrayList<String> alRow = new ArrayList<String>();
		for (int i = 0; i < m_arQueryBindIndex.length; i++) {
			int nIndex = m_arQueryBindIndex[i];
			if (-1 < nIndex && nIndex < arRow.length) {
				alRow.add(TypeX.toString(arRow[nIndex]));
			} else {
				alRow.add(""); 
			}
		}
		return alRow;
	}
	
	/**
	 * Renders one query result page into the list and keeps its rows in m_objDataTable; bCursor
	 * true means the page continues the current list, false means a new search that clears the
	 * list and applies the first row to the connected atoms.
	 */
	public void setSearchData(JCursorDBTable cursorTable, boolean bCursor, String[] tableCols) {
		String strNegative = m_objDoc.getActivityCtx().getText(R.string.msg_browse_1).toString();
		// A null result returns before the list, the stored table or the cursor flag change; only
		// a fresh search logs it.
		if(cursorTable == null || cursorTable.TABLE == null || cursorTable.TABLE.rowData == null){
			if(bCursor == false){
				LogWriterLib.writeQueryLog("BrowseSearch : ", "Result = null or TABLE.rowData = null");
			}
			return;
		}
		m_bCursorRemain = cursorTable.CURSOR_REMAIN;

		// a changed condition restarts the list unless everything is loaded at once
		if(bCursor == true){
			// When the where clause changed since the last search and the attribute does not load
			// all rows at once, a cursor page is treated as a fresh search and the flag is
			// cleared; otherwise bCursor keeps the caller's value.
			if(m_bChangedCondition != true || ((BrowseAttrib)getAttrib()).getIsAllLoad() != false){
			}else{
				bCursor = false;
				m_bChangedCondition = false;
			}
		}
		// A fresh search clears the list, and clears the changed-condition flag under the same
		// rule as above.
		if(!bCursor){
			m_wndBrowse.clearListViewItem();
			if(m_bChangedCondition != true || ((BrowseAttrib)getAttrib()).getIsAllLoad() != false){
			}else{
				m_bChangedCondition = false;
			}
		}

		Object[][] rowData = cursorTable.TABLE.rowData;
		int nRowSize = cursorTable.TABLE.rowCount;
		// Must come before initQueryBindIndex, which compares these names with browse variables,
		// so a name like "BR1.NAME" can match the variable NAME.
		checkSelectAtomValue(tableCols);
		initQueryBindIndex(cursorTable.TABLE.colName, tableCols);

		ImageCheckButton.setBackDrwableReInit(true);

		BROWSECOND_INFO objInfo = null;
		ArrayList<String> arRow = null; //data display
		ArrayList<ArrayList<String>> arAllRowInfo = null; //sumInfo alldata;
		int foreColor = 0;
		int backColor = 0;
		int oldAlphaColor = 0;
		int totalBackColor = 0;
		boolean bOddRow = true;

		ReportBrowseAttrib objRepAttr = (ReportBrowseAttrib)m_objBrowseAttr;
		// Sum rows are drawn with this fixed foreground and the attribute back color.
		Color objTotalFontColor = new Color(0, 180, 0);
		totalBackColor = objTotalFontColor.getRGB();
		int sumBackColor = m_objBrowseAttr.getBackColor().getRGB();
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < nRowSize; i++) {
			//init
			foreColor = m_objBrowseAttr.getForeColor().getRGB();
			backColor = m_objBrowseAttr.getBackColor().getRGB();
			// Conditions are evaluated on the raw query row; replaceOperandByValue reaches its
			// columns through m_arQueryBindIndex.
			objInfo = getConditionFontInfo(rowData[i]);
			if(objInfo != null) {
				foreColor = objInfo.objColor.getRGB();
				backColor = objInfo.objCellColor.getRGB();
				oldAlphaColor = objInfo.objCellColor.getAlpha();
			}
			// With separators on, stripes alternate starting from the first row of each page,
			// because bOddRow is local to this call; odd rows get a fixed opaque color that
			// replaces any condition cell color.
			if(objRepAttr.isShowSeparater()) {
				if(true == bOddRow) {
					backColor = android.graphics.Color.argb(0xFF, 0xE7, 0xF4, 0xFF);
				} else {
					// On the other rows a matched condition keeps its cell color, except when the
					// last recorded condition cell alpha is 0, where the attribute back color is
					// used.
					if(objInfo != null && oldAlphaColor == 0) {
						backColor = m_objBrowseAttr.getBackColor().getRGB();
					}
				}
				bOddRow = !bOddRow;
			}
			arRow = getArrayListRow(rowData[i]);

			// Comparisons use the previous raw row, not the blanked one, so for values X, X, X in
			// a same-data-hide column the second and third show empty; the first row of a later
			// cursor page is not compared with the last row of the previous page.
			if(i != 0) { //no first Time
				// hide values repeated from the previous row
				ArrayList<String> arPreRow = getArrayListRow(rowData[i-1]);
				for(int iIndex=0; iIndex < arPreRow.size(); iIndex++) {
					BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(iIndex);
					if(pBrowseAtom.isSameDataHide()) {
						if(arPreRow.get(iIndex).equals(arRow.get(iIndex))) {
							arRow.set(iIndex, "");
						}
					}
				}
			}

			// With sums, the group rows reported for this row are added before it, and after the
			// page's last row the trailing sum rows follow.
			if(m_SumInfoManager != null) {
				// sum info add
				arAllRowInfo = m_SumInfoManager.getSumData(arRow);
				for(int j=0; j!=arAllRowInfo.size(); j++) {
				    m_wndBrowse.addListViewItem(arAllRowInfo.get(j), totalBackColor, sumBackColor);
				}
				m_wndBrowse.addListViewItem(arRow, foreColor, backColor);
				
				if(i == nRowSize -1) { //last summary rows
					arAllRowInfo = m_SumInfoManager.getLastSumData();
					for(int str=0; str!=arAllRowInfo.size(); str++) {
						m_wndBrowse.addListViewItem(arAllRowInfo.get(str), totalBackColor, sumBackColor);
					}
				}
			} else {
				m_wndBrowse.addListViewItem(arRow, foreColor, backColor);
			}
		}

		//last time sum Info add
		if(m_SumInfoManager != null && cursorTable.CURSOR_REMAIN == false) {
			arAllRowInfo = m_SumInfoManager.getLastSumData();
			for(int j=0; j!=arAllRowInfo.size(); j++) {
			    m_wndBrowse.addListViewItem(arAllRowInfo.get(j), totalBackColor, sumBackColor);
			}
		}
		// keep the result table, appending to the previous one on cursor loads
		if(bCursor == false){
			m_objDataTable = cursorTable.TABLE;
		}else{
			// The merged table takes its column names and types from the browse atoms and copies
			// old rows and then page rows as String; for 50 stored rows and a 20-row page, rows 50
			// to 69 come from page rows 0 to 19. The casts need String cells in both tables.
			JBinDataTable objNewTable = makeDataTable(false);
			objNewTable.rowCount = m_objDataTable.rowCount + cursorTable.TABLE.rowCount;
			objNewTable.rowData = new String[m_objDataTable.rowCount + cursorTable.TABLE.rowCount][];
			for(int s = 0; s < m_objDataTable.rowCount + cursorTable.TABLE.rowCount; s++){
				if(s < m_objDataTable.rowCount){
					String[] arRowData = new String[m_objDataTable.colCount];
					for(int g = 0; g < m_objDataTable.colCount; g++){
						arRowData[g] = (String) m_objDataTable.rowData[s][g];
					}	
					objNewTable.rowData[s] = arRowData;
				}else{
					int ndx = s - m_objDataTable.rowCount;
					if(ndx >= 0){
						String[] arRowData = new String[cursorTable.TABLE.colCount];
						for(int g = 0; g < cursorTable.TABLE.colCount; g++){
							arRowData[g] = (String) cursorTable.TABLE.rowData[ndx][g];
						}
						objNewTable.rowData[s] = arRowData;
					}
				}
			}	
			m_objDataTable = objNewTable;
		}

		// 전체행 수 저장 
		m_nAllCursorRow = cursorTable.CURSOR_RECORD;

		// show row position
		printRowClickResult(0);

		// m_objDataTable is non-null here on both branches, so an empty result is only logged.
		if(m_objDataTable.rowCount == 0){
			LogWriterLib.writeQueryLog("BrowseSearch : ", strNegative);
		}

		// on a fresh search apply the first row to the connected atoms
		if(!bCursor && m_objDataTable != null && m_objDataTable.colCount > 0 && m_objDataTable.rowCount > 0){
			// Row 0 is copied in query column order for executeConnectionModel, which maps it
			// through m_arQueryBindIndex; m_nCursorRow becomes 0 to match.
			String[] tableRow = new String[m_objDataTable.colCount];
			for(int i = 0; i < m_objDataTable.colCount; i++){
				tableRow[i] = (String) m_objDataTable.rowData[0][i];
			}
			m_wndBrowse.setInItFastItem();
			m_nCursorRow = 0;
			executeConnectionModel(tableRow);
		}
	}

	public boolean checkChartCanMake(){
		// A bound query result is enough; otherwise the list must hold rows, such as rows written
		// by set_Value.
		if(m_objDataTable != null && m_arQueryBindIndex != null){
			return true;
		}
		return m_wndBrowse.getRowSize() > 0;
	}
	
	/**
	 * clone DatTable
	 */
	public JBinDataTable makeChartDataTable(){
		// The table is rebuilt from the view's current values rather than the query result,
		// becomes the new m_objDataTable and then gets its column names turned into labels; later
		// cursor appends and sum-row mapping use this table.
		int nRowSize = m_wndBrowse.getRowSize();
		JBinDataTable objNewTable = makeDataTable(false);
		objNewTable.rowCount = nRowSize;
		objNewTable.rowData = new String[nRowSize][];
		for(int i=0; i<nRowSize; i++) {
			objNewTable.rowData[i] = m_wndBrowse.getRowValue(i);
		}
		m_objDataTable = objNewTable;
		convertFieldToLabel(m_objDataTable);
		return m_objDataTable;
	}

	protected void convertFieldToLabel(JBinDataTable objTable){
		// Each column name is checked against the browse atoms in order. An exact field, label or
		// browse variable match sets a non-empty label and stops, while a name that only contains
		// the field sets the label and keeps looking. Matching uses the original name, so
		// "SUM_AMT" with field AMT and label Amount becomes "Amount" unless a later atom matches
		// exactly.
		BrowseAtom pBrowseAtom;
		CObArray arBrowseAtoms = m_objBrowseAttr.getBrowseAtoms();
		int nColCount = arBrowseAtoms.size();
		String colName;

		for(int i = 0; i < objTable.colName.length; i++){
			colName = objTable.colName[i];
			for(int j = 0; j < nColCount; j++){
				pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(j);
				String fieldName = pBrowseAtom.getField();
				String columnLabel = pBrowseAtom.getColumLabel();
				String browseVar = pBrowseAtom.getBrowseVar();
				if(fieldName.equals(colName)){
					if(StringLib.isEmpty(columnLabel) == false) objTable.colName[i] = columnLabel;
					break;
				} else if(columnLabel.equals(colName)) {
					if(StringLib.isEmpty(columnLabel) == false) objTable.colName[i] = columnLabel;
					break;
				} else if(browseVar.equals(colName)) {
					if(StringLib.isEmpty(columnLabel) == false) objTable.colName[i] = columnLabel;
					break;
				} else if(colName.indexOf(fieldName) > -1) {
					objTable.colName[i] = columnLabel;
				}
			}
		}
	}
	
	public void setKeepDataTable(boolean bKeep){
		m_bKeepDataTable = bKeep;
	}
	
	private void checkSelectAtomValue(String[] tableCols) {
		// Changes the caller's array in place: "<varName>.X" becomes "X", and names without the
		// prefix are left alone.
		String compText = this.getVarName() + ".";
    	for(int i = 0; i < tableCols.length; i++){
    		String colText = tableCols[i];
    		if(colText.startsWith(compText)){
    			tableCols[i] = colText.substring(compText.length());
    		}
    	}
	}
	
	/**
	 * maps each browse column to its index in the query result
	 *
	 * columnName column Name order
	 * tableColName column Name order
	 */
	protected void initQueryBindIndex(String[] columnName, String[] tableColName) {
		// For each browse column the first result column wins that equals its field or label
		// ignoring case, or whose tableColName entry equals its browse variable exactly; with no
		// match the entry is -1. Field CUST_NO against result columns {NAME, cust_no} gives 1. If
		// columnName is empty the inner loop never runs and entries stay 0. tableColName must be
		// at least as long as columnName.
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		m_arQueryBindIndex = new int[arBrowseAtoms.size()];
		for (int i = 0; i < arBrowseAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			for (int j = 0; j < columnName.length; j++) {
				String strColumnName = columnName[j];
				if (pBrowseAtom.getField().equalsIgnoreCase(strColumnName)) {
					m_arQueryBindIndex[i] = j;
					break;
				}else if(pBrowseAtom.getColumLabel().equalsIgnoreCase(strColumnName)){
					m_arQueryBindIndex[i] = j;
					break;
				}else if(tableColName[j].equals(pBrowseAtom.getBrowseVar())){
					m_arQueryBindIndex[i] = j;
					break;
				} else {
					m_arQueryBindIndex[i] = -1;
				}
			}
		}
		// The view receives the same array, so its cell access follows this mapping.
		if(m_wndBrowse != null) {
			m_wndBrowse.setQueryBindIndex(m_arQueryBindIndex);
		}
	}
	
	
	protected void setBrowseEventListener() {
		// Events are forwarded to a protected method so a subclass can change the handling by
		// overriding browseEventHandlerOccured.
		m_eventBrowseListener = new BrowseEventListener() {
			@Override
			public void browseEventOccured(BrowseEvent event) {
				browseEventHandlerOccured(event);
			}
		};
	}
	
	protected void browseEventHandlerOccured(BrowseEvent event){
		// Type codes 1, 5 and 6 carry a column index, 2, 3 and 7 a row index with its values, and
		// 4 a scroll to the bottom; other codes are ignored.
		switch(event.getType()) {
		case 1:
			onColumnClick(event.getIndex());
			break;
		case 5:
			onColumnLongClick(event.getIndex());
			break;
		case 6:
			onColumnDoubleClick(event.getIndex());
			break;
		case 2:
			onRowClick(event.getIndex(), event.getArgs());
			break;
		case 3:
			onRowLongClick(event.getIndex(), event.getArgs());
			break;
		case 7:
			onRowDoubleClick(event.getIndex(), event.getArgs());
			break;
		case 4:
			onScrollBottom(event.getIndex());
		}
	}
	
	
	protected void setReportEventListener() {
		m_eventReportListener = new ReportEventListener() {
			@Override
			public void reportEventOccured(ReportEvent event) {
				reportEventHandlerOccured(event);
			}
		};
	}
	
	protected void reportEventHandlerOccured(ReportEvent event) {
		// Codes from the column popup: 3 sorts the popup's column, 2 opens the visibility dialog,
		// 1 saves visibility and 0 toggles auto wrap.
		switch(event.getType()) {
		case 3:
			onColumnSort(event.getIndex());
			break;
		case 2:
			onColumnVisible();
			break;
		case 1:
			saveColumnVisible();
			break;
		case 0:
			setToggleAutoWrap();
			break;
		}
	}

	private void setToggleOrderByStatus(int nSelectedIndex) {
		// Only the selected column cycles its order flag, 1 to -1 and 0 or -1 to 1, with other
		// values kept; every other column is reset to 0, and atom and header are updated together.
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		
		for(int i = 0; i < m_wndBrowse.getColumnCount(); i++){
			ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(i);
			BrowseAtom browseAtom = (BrowseAtom)arBrowseAtoms.getAt(i);
			if(nSelectedIndex == i){
				int nOrderBy = browseAtom.getOrderBy();
				switch(nOrderBy){
				case 1:
					nOrderBy = -1;
					break;
				case 0:
				case -1:
					nOrderBy = 1;
					break;
				}
				browseAtom.setOrderBy(nOrderBy);
				columnItemView.setOrderBy(nOrderBy);
			}else{
				browseAtom.setOrderBy(0);
				columnItemView.setOrderBy(0);
			}
			columnItemView.invalidate();
		}
	}
	
	/**
	 * return the previous selected index
	 */
	private int setToggleColumnSelected(int nSelectedIndex) {
		// The clicked column's selection flips and every other column is deselected; the index of
		// a previously selected other column, the last one in order, is returned, or -1.
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		int ret = -1;
		
		for(int i = 0; i < arBrowseAtoms.getCount(); i++){
			ColumnItemView wndColumnItemView = m_wndBrowse.getColumnItemView(i);
			if(nSelectedIndex == i){
				wndColumnItemView.setSelected(!wndColumnItemView.getSelected());
			}else{
				if(wndColumnItemView.getSelected()){
					ret = i;
				}
				wndColumnItemView.setSelected(false);
			}
		}
		return ret;
	}
	
	private void onColumnClick(int nColIndex) {
		// Repaints the highlight for every data row: the previously selected column is cleared,
		// the clicked column gets its new state, and the fixed-column copy is painted the same way
		// when fixed columns exist.
		int nPreviousIndex = setToggleColumnSelected(nColIndex);
		boolean isSelected = m_wndBrowse.getColumnItemView(nColIndex).getSelected();

		int nDataRowCount = m_wndBrowse.getDataRowCount();
		
		for(int i = 0; i < nDataRowCount; i++){
			if(-1 != nPreviousIndex)
				m_wndBrowse.setCellBackColor(i, nPreviousIndex, false);
			
			if(nPreviousIndex != nColIndex)
				m_wndBrowse.setCellBackColor(i, nColIndex, isSelected);
			
			if(m_wndBrowse.getFixedColumn() > 0){
				if(-1 != nPreviousIndex)
					m_wndBrowse.setFixedCellBackColor(i, nPreviousIndex, false);
				
				if(nPreviousIndex != nColIndex)
					m_wndBrowse.setFixedCellBackColor(i, nColIndex, isSelected);
			}
		}
	}

	private void onColumnDoubleClick(int nColIndex) {
		onColumnSort(nColIndex);
	}
	
	private void onColumnSort(int nColIndex) {
		// Sorts the values currently in the view by plain string comparison, so "10" comes before
		// "9". A header flag of 1 sorts ascending and anything else descending, after which
		// setToggleOrderByStatus flips it: from 0 the first sort is descending and sets 1, the
		// second is ascending and sets -1, and the third is descending again.
		BrowseAtom browseAtom = getBrowseAtom(nColIndex);
		if(browseAtom == null) return;
		
		int rowSize = m_wndBrowse.getDataRowCount();
		Object[][] data = new Object[rowSize][];
		for(int i = 0; i < rowSize; i++){
			data[i] = m_wndBrowse.getRowValue(i);
		}
		if(m_wndBrowse.getColumnItemView(nColIndex).getOrderBy() == 1){
			sortAsc(nColIndex, data);
		}else{
			sortDesc(nColIndex, data);
		}
		
		setToggleOrderByStatus(nColIndex);
		
		// The list is rebuilt with the attribute colors only, so condition colors and stripes are
		// not reapplied; script action 80 of this atom runs after the refill.
		clearContent(true, true, false);
		m_wndBrowse.clearListViewItem();
		
		int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
		int nBackColor = m_objBrowseAttr.getBackColor().getRGB();

		// refill the list in sorted order and run the post order-by script action
		for(int i = 0; i < rowSize; i++){
			ArrayList<String> arRow = new ArrayList<String>();
			for(int j = 0; j < data[i].length; j++){
				arRow.add(TypeX.toString(data[i][j]));
			}
			m_wndBrowse.addListViewItem(arRow, nForeColor, nBackColor);
		}
		m_objDoc.executeScriptAction(getScriptIndex(), 80, null, true);
	}
	
	private void sortDesc(int nColIndex, Object[][] data) {
		// Descending order compares the second cell with the first; cells are compared through
		// toString, so a null cell throws.
		Arrays.sort(data, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] arg0, Object[] arg1) {
				String s1 = arg0[nColIndex].toString();
				String s2 = arg1[nColIndex].toString();
				return s2.compareTo(s1);
			}
		});
	}

	private void sortAsc(int nColIndex, Object[][] data) {
		Arrays.sort(data, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] arg0, Object[] arg1) {
				String s1 = arg0[nColIndex].toString();
				String s2 = arg1[nColIndex].toString();
				return s1.compareTo(s2);
			}
		});
	}
	
	private void saveColumnVisible() {
		// The properties file is created when missing; if creation fails nothing is saved and no
		// message is shown. On success the flags are stored under this atom's variable name and a
		// toast confirms it.
		String strPropertyFilePath = m_objDoc.getFilePath() + ".properties";
		File asPropertyFile = new File(strPropertyFilePath);
		if(!asPropertyFile.exists()) {
			try {
				asPropertyFile.createNewFile();
			} catch (IOException e1) {
				return;
			}
		}

		try {
			PropertyLib propertyLib = new PropertyLib(asPropertyFile);
			propertyLib.update(getVarName(), getColumnVisibleString());
			propertyLib.store(asPropertyFile);
			Toast.makeText(m_objDoc.getActivityCtx(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(), Toast.LENGTH_SHORT).show();
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private String getColumnVisibleString() {
		// Three columns with flags 0, 1 and 0 give "0$1$0$", the format setColumnVisibleString
		// reads back.
		StringBuffer sb = new StringBuffer();
		CObArray arBrowseData = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for(int i = 0; i < arBrowseData.getCount(); i++){
			BrowseAtom browseAtom = (BrowseAtom)arBrowseData.get(i);
			sb.append("" + browseAtom.getDisplayOrHide() + "$");
		}
		return sb.toString();
	}
	
	private void setColumnVisibleString(String strProperty) {
		// "[$]" splits on a literal dollar sign, and split drops the trailing empty string, so
		// "0$1$0$" gives three flags for three columns; the saved string needs an entry for every
		// configured column.
		String[] arPropery = strProperty.split("[$]");
		CObArray arBrowseData = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for(int i = 0; i < arBrowseData.getCount(); i++){
			BrowseAtom browseAtom = (BrowseAtom)arBrowseData.get(i);
			browseAtom.setDisplayOrHide(TypeX.toInt(arPropery[i]));
		}
	}

	private void onColumnVisible() {
		// The dialog edits the browse attributes; only when its click listener fires does
		// setColumnVisible bring the view in line.
		BrowseVisibleDialog visibleDlg = new BrowseVisibleDialog(m_wndBrowse.getContext());
		visibleDlg.showDialog(m_objDoc.getActivityCtx(), m_objBrowseAttr);
		visibleDlg.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setColumnVisible();
			}
		});
	}

	private void setColumnVisible() {
		// Per column: a non-zero flag on an atom reporting visible becomes 0 and the column is
		// shown; a zero flag on an atom reporting not visible becomes 1 and the column is hidden;
		// other combinations are left as they are.
		CObArray arBrowseData = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for(int i = 0; i < arBrowseData.getCount(); i++){
			BrowseAtom browseAtom = (BrowseAtom)arBrowseData.get(i);
			if(browseAtom.getDisplayOrHide() != 0) {
				if(browseAtom.isVisible()){
					browseAtom.setDisplayOrHide(0);
					setColumnVisible(i, true);
				}
			}else{
				if(!browseAtom.isVisible()){
					browseAtom.setDisplayOrHide(1);
					setColumnVisible(i, false);
				}
			}
		}
	}

	private void setColumnVisible(int nIndex, boolean show){
		// GONE takes the header and each data cell out of layout, so a hidden column uses no
		// width.
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(nIndex);
		if(columnItemView != null){
			if(show){
				columnItemView.setVisibility(View.VISIBLE);
			}else{
				columnItemView.setVisibility(View.GONE);
			}
		}
		int rowCount = m_wndBrowse.getDataRowCount();
		for(int i = 0; i < rowCount; i++){
			TextView rowItemView = m_wndBrowse.getListViewSubItem(i, nIndex);
			if(rowItemView != null){
				if(show){
					rowItemView.setVisibility(View.VISIBLE);
				}else{
					rowItemView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setColumnText(int index, String value){
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(index);
		if(columnItemView != null){
			columnItemView.setText(value);
		}
	}

	public String getColumnText(int index){
		ColumnItemView columnItemView = m_wndBrowse.getColumnItemView(index);
		if(columnItemView != null){
			return columnItemView.getText().toString();
		}
		// A column index with no header view gives an empty string.
		return "";
	}
	
	private void onColumnLongClick(int nColIndex) {
		// Column indices beyond the configured columns open no popup; the popup reports back
		// through m_eventReportListener with this column index.
		if (nColIndex < ((BrowseAttrib)m_pAttrib).getBrowseAtoms().size()) {
			BrowseReportPopup popup = new BrowseReportPopup(m_objDoc.getActivityCtx());
			popup.setReportEventListener(m_eventReportListener);
			popup.setColumnIndex(nColIndex);
			popup.showMenuPopup();
		}
	}
    
	public void onRowClick(int rowIndex, String[] rowValue) {
		// Row click order: map the cursor row, run script action 52 and its after-action unless it
		// returns -1, push the values to connected atoms, show the 1-based counter, run action 53
		// the same way, then serialSearch. With sums active, a click on a sum row leaves
		// m_nCursorRow at -1 and skips the connected atoms.
		if(m_SumInfoManager == null) {
			m_nCursorRow = rowIndex;
		} else if(m_SumInfoManager != null ) {
	    	setSumInfoCursorRow(rowIndex, rowValue);
		}

		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true)) {
		    m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
		}
		if (rowValue != null && m_nCursorRow != -1 ){
			executeConnectionModel(rowValue);
		}
		printRowClickResult(rowIndex + 1);
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
		    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		}
		serialSearch(rowIndex);
	}

	protected void executeConnectionModel(String[] pTableRow) {
		// Two passes over the row. The first looks for a load-field column whose target atom,
		// found by variable name and then by field name, is a load field with DB I/O; if one
		// exists, the document's atom list is emptied before any value is written.
		CObArray browseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		Atom dbAtom = null;
		for(int i = 0; i < pTableRow.length; i++){
			BrowseAtom browseAtom = (BrowseAtom)browseAtoms.getAt(i);
			if(browseAtom == null) continue;
			if(!browseAtom.isLoadField()) continue;
			String varNameOrField = browseAtom.getBrowseVar();
			Atom var = m_objDoc.getAtomByVarName(varNameOrField);
			if(var == null) var = m_objDoc.getAtomByFieldName(varNameOrField);
			if(var != null && var.isLoadField() && var.isDBIO()){
				dbAtom = var;
			}
		}
		if(dbAtom != null){
			m_objDoc.emptyAtomList(0, 4113, true);
		}
		// The second pass writes each load-field column into its target and runs that atom's next
		// operation; the value is pTableRow[m_arQueryBindIndex[i]], so with bind {2, 0} column 0
		// receives pTableRow[2], and an unbound column receives "".
		for(int i = 0; i < pTableRow.length; i++){
			BrowseAtom browseAtom = (BrowseAtom)browseAtoms.getAt(i);
			if(browseAtom == null) continue;
			if(!browseAtom.isLoadField()) continue;
			String varNameOrField = browseAtom.getBrowseVar();
			Atom var = m_objDoc.getAtomByVarName(varNameOrField);
			if(var == null) var = m_objDoc.getAtomByFieldName(varNameOrField);
			if(var != null){
				String strValue = pTableRow[i];
				int colIndex = i;
				if(m_arQueryBindIndex != null && i < m_arQueryBindIndex.length){
					colIndex = m_arQueryBindIndex[i];
				}
				var.setValue(-1 < colIndex ? pTableRow[colIndex] : "");
				m_objDoc.executeNextOperation(var.getVarName(), -1);
				if(var.isLoadField()){
					dbAtom = var;
				}
			}
		}
		// The inquiry action runs when the first pass found a DB I/O target or any written target
		// is a load field.
		if(dbAtom != null){
			m_objDoc.getActionManager().executeInquiryAction(0);
		}
	}
	
	public void setRefSquareVar(String strRefSqureVar) {
		m_strRefSqureVar = strRefSqureVar;
	}

	private void printRowClickResult(int indexValue) {
		Atom modelDest = null;
		// Only Square or Input atoms show the counter; index 3 with a total of 120 gives "[  3/
		// 120]", and 0 is written after each search.
		if(!StringLib.isEmpty(m_strRefSqureVar)){
			modelDest = m_objDoc.getAtomByVarName(m_strRefSqureVar);
		}
		if(modelDest == null){
			modelDest = m_objDoc.getAtomByVarName("BROWSECNT");
		}
		if(modelDest == null){
			modelDest = m_objDoc.getAtomByVarName("BrowseCnt");
		}
		if(modelDest != null && (modelDest.isClassOf(Square.class) || modelDest.isClassOf(Input.class))){
			String strText = "[  " + indexValue + "/  " + m_nAllCursorRow + "]";
			modelDest.setValue(strText);
		}
	}

	private void onRowLongClick(int rowIndex, String[] rowValue) {
		// Same row mapping and connected-atom update as a click; the 1-based row number is the
		// only argument of script action 50, and then the child form of this atom's model opens.
		if(rowIndex != m_nCursorRow){
			m_nCursorRow = rowIndex;
		}
		if(m_SumInfoManager == null)  {
			m_nCursorRow = rowIndex;
		} else if(m_SumInfoManager != null ) {
	    	setSumInfoCursorRow(rowIndex, rowValue);
		}
		if (rowValue != null && m_nCursorRow != -1 ){
			executeConnectionModel(rowValue);
		}
		int nPrintoutCursor = rowIndex + 1;
    	String[] strArgs = new String[1];
    	strArgs[0] = String.valueOf(nPrintoutCursor);

    	printRowClickResult(nPrintoutCursor);
    	
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, strArgs, true)) {
		    m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, strArgs);
		}
		openConnectionModel();
	}

	private void onRowDoubleClick(int rowIndex, String[] rowValue){
		// Works like a long click without the child form, and runs script action 54 with no
		// arguments.
		if(rowIndex != m_nCursorRow){
			m_nCursorRow = rowIndex;
		}
		if(m_SumInfoManager == null) {
			m_nCursorRow = rowIndex;
		} else if(m_SumInfoManager != null) {
	    	setSumInfoCursorRow(rowIndex, rowValue);
		}
		if (rowValue != null && m_nCursorRow != -1 ){
			executeConnectionModel(rowValue);
		}
		int nPrintoutCursor = rowIndex + 1;
		printRowClickResult(nPrintoutCursor);
		
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true)) {
		    m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
		}
	}

	//load next cursor
	private void onScrollBottom(int nThreshold){
		// The flag is cleared before asking, so further scroll events do nothing until the next
		// page's result sets it again.
		if(m_bCursorRemain) {
			BrowseActionParam actionParam = new BrowseActionParam();
			actionParam.setCursor(true);
			m_bCursorRemain = false;
			m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), actionParam);
		}
	}
	
	public void openConnectionModel() {
		// The child form gets this atom's model name and the two property variables joined as
		// "properVar,refProperVar".
		String strRefVar = m_pAttrib.getProperVar() + "," + m_pAttrib.getRefProperVar();
		m_objDoc.openChildForm(m_pAttrib.getModelName(), strRefVar);
	}

	private void setToggleAutoWrap() {
		// Flips the stored state first and then lays the rows out as multi-line or single-line to
		// match it.
		setAutoWrapStatus(!m_bAutoWrapStatus);
        if(m_bAutoWrapStatus) {
        	m_wndBrowse.setMultiLineAutoWrap(this);
        } else {
        	m_wndBrowse.setSingleLineAutoWrap(this);
        }
	}

	protected boolean makeConditionToken(String strCondition) {
		// Only complete token groups are kept, e.g. "AMT>=100" gives ["AMT", ">=", "100"];
		// getConditionFontInfo reads just the first three tokens of each list.
		ArrayList<String> alToken = tokenizeCondition(strCondition);
		if(alToken.size() % 3 != 0) return false;
		m_alConditionTokens.add(alToken);
		return true;
	}
	
	protected ArrayList<String> tokenizeCondition(String strCondition) {
		// Runs of = > < ! become one operator token and everything between them an operand,
		// trimmed: "QTY != 0" gives ["QTY", "!=", "0"] and "A<>B" gives ["A", "<>", "B"]. A
		// trailing operator is never flushed, so "A>" yields ["A"] and makeConditionToken rejects
		// it.
		ArrayList<String> alToken = new ArrayList<String>();
		String strTrim = strCondition.trim();
		StringBuffer sbValue = new StringBuffer();
		StringBuffer sbOp = new StringBuffer();
		char tok;
		for(int i = 0; i != strTrim.length(); i++) {
			tok = strTrim.charAt(i);
			switch(tok) {
			case '=':
			case '>':
			case '<':
			case '!':
				//write operand
				if(sbValue.length() > 0) {
					alToken.add(sbValue.toString().trim());
					sbValue.setLength(0);
				}
				//append operator
				sbOp.append(tok);
				break;
			default:
				//write operator
				if(sbOp.length() > 0) {
					alToken.add(sbOp.toString().trim());
					sbOp.setLength(0);
				}
				//append operand
				sbValue.append(tok);
			}
		}
		if(sbValue.length() > 0) {
			alToken.add(sbValue.toString().trim());
		}
		return alToken;
	}
	
	protected BROWSECOND_INFO getConditionFontInfo(Object[] rowValue) {
		// Conditions are tried in order and the first that holds supplies the colors. If either
		// operand names a numeric column label, both sides lose their commas and compare as
		// numbers: with Amount numeric and a row value "1,200", "Amount > 1000" compares 1200 with
		// 1000 and matches.
		if(m_alConditionInfos == null || m_alConditionInfos.size() <= 0) return null;

    	ArrayList<String> alTokens = new ArrayList<String>();
    	for(int i = 0; i != m_alConditionTokens.size(); i++) {
    		alTokens = m_alConditionTokens.get(i);
    		String strValue1 = alTokens.get(0);
    		String strOp = alTokens.get(1);
    		String strValue2 = alTokens.get(2);
    		String strNewValue1;
    		String strNewValue2;
			boolean bField = false;
    		if(isNumeric(strValue1) || isNumeric(strValue2)) {
    			strNewValue1 = replaceOperandByValue(strValue1, rowValue);
    			strNewValue1 = strNewValue1.replace(",", "");
    			strNewValue2 = replaceOperandByValue(strValue2, rowValue);
    			strNewValue2 = strNewValue2.replace(",", "");
    			bField = true;
    		} else {
    			strNewValue1 = replaceOperandByValue(strValue1, rowValue);
    			strNewValue2 = replaceOperandByValue(strValue2, rowValue);
    		}
    		if(compareCondition(strNewValue1, strOp, strNewValue2, bField)) return m_alConditionInfos.get(i);
    	}
		return null;
	}
	
	protected BROWSECOND_INFO getConditionFontInfo(Object[] rows, String browseVar) {
		// Variant for a single edited cell: a non-numeric condition whose left operand is not the
		// same column as browseVar makes the whole check return null at once, without trying later
		// conditions; numeric conditions are evaluated whatever the column.
		if(m_alConditionInfos == null || m_alConditionInfos.size() <= 0) return null;

    	ArrayList<String> arToken = new ArrayList<String>();
    	for(int i = 0; i != m_alConditionTokens.size(); i++) {
    		arToken = m_alConditionTokens.get(i);
    		String firstToken = arToken.get(0);
    		String reloperator = arToken.get(1);
    		String secondToken = arToken.get(2);
    		String strNewValue1;
    		String strNewValue2;
			boolean isField = false;
    		if(isNumeric(firstToken) || isNumeric(secondToken)) {
    			isField = true;
    			strNewValue1 = replaceOperandByValue(firstToken, rows);
    			strNewValue1 = strNewValue1.replace(",", "");
    			strNewValue2 = replaceOperandByValue(secondToken, rows);
    			strNewValue2 = strNewValue2.replace(",", "");
    		} else {
    			isField = false;
    			boolean flag = getFieldIndex(browseVar) == getFieldIndex(firstToken);
    			if(!flag) return null;
    			strNewValue1 = replaceOperandByValue(firstToken, rows);
    			strNewValue2 = replaceOperandByValue(secondToken, rows);
    		}
    		if(compareCondition(strNewValue1, reloperator, strNewValue2, isField)) return m_alConditionInfos.get(i);
    	}
		return null;
	}

	/**
	 * whether the column label belongs to a numeric column
	 */
	protected boolean isNumeric(String columnLabel) {
		// Matches labels exactly while getFieldIndex ignores case, so a condition that writes a
		// label in another case is compared as text.
		if (m_alNumericColumns == null) {
			initNumericColumn();
		}
		return m_alNumericColumns.contains(columnLabel);
	}


	protected void initNumericColumn() {
		// Only the exact type strings int, float and double count, and the column label, not the
		// field, is recorded.
		m_alNumericColumns = new ArrayList<String>();
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			String strType = pBrowseAtom.getType();
			if (strType.equals("int") || strType.equals("float") 
					|| strType.equals("double")) {
				m_alNumericColumns.add(pBrowseAtom.getColumLabel());
			}
		}
	}
	
	protected boolean compareCondition(String strValue,String strOp,String strCompValue,boolean bApply) {
    	// Single quotes are removed from the comparison value only, so 'ABC' written in a
    	// condition matches ABC.
    	strCompValue = strCompValue.replace("'", "");
    	boolean bFlag = true;
    	// Numeric comparison needs bApply and two non-empty values; a parse failure is swallowed
    	// and leaves any value not yet parsed at 0.0.
    	if(bApply && StringLib.isEmpty(strValue) == false && StringLib.isEmpty(strCompValue) == false){
    		double d1 = 0.0;
    		double d2 = 0.0;
    		try{
    			d1 = TypeX.toDouble(strValue);
    			d2 = TypeX.toDouble(strCompValue);
    		}catch(Exception e){
    		}
        	if(strOp.equals("<") && (d1 < d2 )){
        		return bFlag;
        	}else if((strOp.equals("<=") || strOp.equals("=<")) && (d1 <= d2)){
        		return bFlag;
        	}else if(strOp.equals(">") && (d1 > d2 )){
        		return bFlag;
        	}else if((strOp.equals(">=") || strOp.equals("=>")) && (d1 >= d2 )){
        		return bFlag;
        	}else if((strOp.equals("!=") || strOp.equals("<>")) && (d1 != d2)){
        		return bFlag;
        	}else if(strOp.equals("=") && (d1 == d2)){
        		return bFlag;
        	}
    	} else {
        	// Text comparison reads from the comparison value's side: "<" holds when strCompValue
        	// sorts after strValue, so "A" < "B" is true.
        	if(strOp.equals("<") && (strCompValue.compareTo(strValue) > 0)){
        		return bFlag;
        	}else if((strOp.equals("<=") || strOp.equals("=<")) && (strCompValue.compareTo(strValue) >= 0)){
        		return bFlag;
        	}else if(strOp.equals(">") && (strCompValue.compareTo(strValue) < 0)){
        		return bFlag;
        	}else if((strOp.equals(">=") || strOp.equals("=>")) && (strCompValue.compareTo(strValue) <= 0)){
        		return bFlag;
        	}else if((strOp.equals("!=") || strOp.equals("<>")) && (strCompValue.compareTo(strValue) != 0)){
        		return bFlag;
        	}else if(strOp.equals("=") && (strCompValue.compareTo(strValue) == 0)){
        		return bFlag;
        	}
    	}
    	return false;
	}

	protected String replaceOperandByValue(String strOperand, Object[] rowValue) {
		// An operand that names a column by label or variable becomes that row's value, taken
		// through m_arQueryBindIndex when set and formatted by the column's display expression;
		// any other operand, such as a literal 1000, comes back unchanged.
		String strValue = "";
		int nIndex = getFieldIndex(strOperand);
		if(-1 < nIndex) {
			int nColIndex = nIndex;
			if(m_arQueryBindIndex != null){
				nColIndex = m_arQueryBindIndex[nIndex];
			}
			if(-1 < nColIndex) {
				strValue = TypeX.toString(rowValue[nColIndex]);
			}
			if (strValue == null) strValue = "";
			strValue = strValue.trim();
			BrowseAtom atom = getBrowseAtom(nIndex);
			
			String display = atom.getDisplay();
			if(display != null && display.length() > 0){
				strOperand = ExpressionFormatter.userDisplay(display, strValue);
			}else{
				strOperand = strValue;
			}
			
		}
		return strOperand;
	}
	
	protected int getFieldIndex(String strField){
		// Returns the first column whose label or browse variable equals strField ignoring case,
		// checking the label first for each column, or -1 when none does.
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			if (pBrowseAtom.getColumLabel().equalsIgnoreCase(strField)) {
				return i;
			}else if(pBrowseAtom.getBrowseVar().equalsIgnoreCase(strField)){
				return i;
			}
		}
		
		return -1;
	}
	
	
	public String getValue(int nRow,String strDes){
		// Finds the column by browse variable. With a display expression the formatting is
		// reversed, otherwise commas are removed, so "1,234" becomes "1234"; a value whose only
		// comma is its first character stays as it is. Unknown names give "".
		String colValue = "";
		int nCol = getColumnIDFromName(strDes);
		if(-1 != nCol){
			colValue = m_wndBrowse.getValue(nRow, nCol);
			BrowseAtom atom = getBrowseAtom(nCol);
			String display = atom.getDisplay();
			if(display != null && display.length() > 0){
				colValue = ExpressionFormatter.reverseUserDisplay(display, colValue);
			} else {
				int nIndex = colValue.indexOf(",");
				if(nIndex > 0){
					colValue = colValue.replace(",", "");
				}
			}
		}
		return colValue;
	}

	public String getSelectValue(String strDes){
		// Same conversion as getValue, applied to the view's selected row.
		String colValue = "";
		int nRow = m_wndBrowse.getSelectRowIndex();
		int nCol = getColumnIDFromName(strDes);
		if(-1 != nCol){
			colValue = m_wndBrowse.getValue(nRow, nCol);
			BrowseAtom atom = getBrowseAtom(nCol);
			String display = atom.getDisplay();
			if(display != null && display.length() > 0){
				colValue = ExpressionFormatter.reverseUserDisplay(display, colValue);
			} else {
				int nIndex = colValue.indexOf(",");
				if(nIndex > 0){
					colValue = colValue.replace(",", "");
				}
			}
		}
		return colValue;
	}

	protected void initSumInfo() {
		// All column fields in order, plus the sum-checked subset, go to SumInfoManager together
		// with the sum info split on ";"; a manager that already exists is kept.
		String strSumInfo = m_objBrowseAttr.getSumInfo();
		if(strSumInfo == null || strSumInfo.length() == 0) return;

		ArrayList<String> alFields = new ArrayList<String>();
		ArrayList<String> alSumFields = new ArrayList<String>();
		CObArray arBrowseAtoms = m_objBrowseAttr.getBrowseAtoms();
		for(int i = 0; i < arBrowseAtoms.getCount(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			if(pBrowseAtom.isSumCheck()) {
				alSumFields.add(pBrowseAtom.getField());
			}
			alFields.add(pBrowseAtom.getField());
		}
		if(alSumFields.size() > 0 && m_SumInfoManager == null) {
			String[] arSumInfo = strSumInfo.split(";");
			m_SumInfoManager = new SumInfoManager(arSumInfo, alFields, alSumFields);
		}
	}

	public void clearSumInfo() {
		if(m_SumInfoManager != null) {
			m_SumInfoManager.clearSumInfo();
		}
	}

	public boolean checkConditionInfos() {
		return m_alConditionInfos != null && m_alConditionInfos.size() > 0;
	}

	public boolean setAtGrowCellData(int at, String strVar, String newValue){
		// Writes one cell by browse variable. A row below the row count is updated in place; a row
		// at or beyond it is added as a new row, blank except for this value. Condition colors are
		// judged on a row holding only the new value in its column. Returns false only when the
		// variable is unknown.
		int nRowDataCount = m_wndBrowse.getRowSize();
		int nCol = getColumnIDFromName(strVar);
		newValue = newValue.trim();
		ReportBrowseAttrib objRepAttr = (ReportBrowseAttrib)m_objBrowseAttr;
		if(-1 != nCol) {
			if (at < nRowDataCount) { // setCellValue
				BROWSECOND_INFO objInfo = null;
				int foreColor = 0;
				int backColor = 0;
				int checkConditionColor = 0;
				// checkColor starts at a fixed literal. With separators on, odd rows use the
				// attribute back color and even rows the literal; otherwise the condition's cell
				// color is used.
				int checkColor = 16776960;
				//set Condition
				if (checkConditionInfos()) {
					Object[] arRow = new Object[m_wndBrowse.getColumnCount()];
					for (int i = 0; i < m_wndBrowse.getColumnCount(); i++) {
						arRow[i] = "";
					}
					arRow[nCol] = newValue;
					objInfo = getConditionFontInfo(arRow, strVar);
					foreColor = m_objBrowseAttr.getForeColor().getRGB();
					backColor = m_objBrowseAttr.getBackColor().getRGB();
					if (objInfo != null) {
						foreColor = objInfo.objColor.getRGB();
						checkConditionColor = objInfo.objCellColor.getRGB();
						if (objRepAttr.isShowSeparater()) {
							if (at % 2 != 0) {
								checkColor = m_objBrowseAttr.getBackColor().getRGB();
							} else {
								checkColor = 16776960;
							}
						} else {
							checkColor = checkConditionColor;
						}
						if(at < m_wndBrowse.getDataRowCount() && nCol < m_wndBrowse.getColumnCount()) {
							// Every cell of the row gets the condition foreground, while only the
							// edited column receives the background color.
							for (int i = 0; i < m_wndBrowse.getColumnCount(); i++) {
								TextView cell = m_wndBrowse.getListViewSubItem(at, i);
								if (cell != null) {
									cell.setTextColor(foreColor);
									m_wndBrowse.setConditionColor(at, nCol, checkColor);
								}
							}
						}
					}
				}
				m_wndBrowse.setCellValue(at, nCol, newValue);
			} else {
				CStringArray arRow = new CStringArray();
				int nSize = m_objBrowseAttr.getBrowseAtoms().size();
				for (int i = 0; i < nSize; i++) {
					arRow.add("");
				}
				arRow.setAt(nCol, newValue);
				int foreColor = m_objBrowseAttr.getForeColor().getRGB();
				int backColor = m_objBrowseAttr.getBackColor().getRGB();
				if (checkConditionInfos()) {
					Object[] objRow = new Object[m_wndBrowse.getColumnCount()];
					for (int i = 0; i < m_wndBrowse.getColumnCount(); i++) {
						objRow[i] = "";
					}
					objRow[nCol] = newValue;
					BROWSECOND_INFO objInfo = null;
					objInfo = getConditionFontInfo(objRow, strVar);
					if (objInfo != null) {
						foreColor = objInfo.objColor.getRGB();
						backColor = objInfo.objCellColor.getRGB();
						if(objRepAttr.isShowSeparater()) {
							if(at % 2 != 0) {
								backColor = m_objBrowseAttr.getBackColor().getRGB();
							}
						}
					}
				}
				
				// With separators on, even new rows get the fixed literal back color, which
				// overrides a condition color.
				if(objRepAttr.isShowSeparater()) {
					if(at %2 == 0) {
						backColor = 16776960;
					}
				}
				m_wndBrowse.addRowData(at, arRow, foreColor, backColor);
			}
			return true;
		}
		return false;
	}

	public boolean setAtGrowCellDataEx(int nRow, String strVar, String newValue) {
		// Stages the value in m_oaRecord instead of the view; a row index beyond the staged rows
		// appends one row at the end, so nRow 5 with two staged rows becomes row 2. nRow -1 stores
		// nothing, and true is returned in every case.
		int nCol = getColumnIDFromNameMap(strVar);
		newValue = newValue.trim();
		if (-1 != nRow){
			if (nRow < m_oaRecord.size()) {
				CStringArray arRow = m_oaRecord.get(nRow);
				arRow.setAt(nCol, newValue);
			} else {
				CStringArray arRow = new CStringArray();
				CObArray arBrowseAtoms = m_objBrowseAttr.getBrowseAtoms();
				int nSize = arBrowseAtoms.size();
				for (int i = 0; i < nSize; i++) {
					arRow.add("");
				}
				arRow.setAt(nCol, newValue);
				m_oaRecord.add(arRow);
			}
		}
		return true;
	}

	public void refreshRecord() {
		// Adds each staged row at its list index with the attribute colors, then empties the
		// stage, so a second call adds nothing.
		int foreColor = m_objBrowseAttr.getForeColor().getRGB();
		int backColor = m_objBrowseAttr.getBackColor().getRGB();
		for(int i = 0; i < m_oaRecord.size(); i++) {
			CStringArray arRow = m_oaRecord.get(i);
			m_wndBrowse.addRowData(i, arRow, foreColor, backColor);
		}
		m_oaRecord.clear();
	}
	
	
	/**
	 * Each property has a short id and a long id, and both reach the same handler with the long
	 * id; unknown ids return 3.
	 */
	@Override
	public int getProperty(int iProperty, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch(iProperty){
		case 0:
		case 203:		return get_Value(args, ret);
		case 2:
		case 369: 		return get_BrowseProperty(369, args, ret);
		case 3:
		case 370:		return get_BrowseProperty(370, args, ret);
		case 8:
		case 350:		return get_ItemProperty(350, args, ret);
		case 15:
		case 355:		return get_ItemProperty(355, args, ret);
		case 16:
		case 356:		return get_ItemProperty(356, args, ret);
		case 17:
		case 357:		return get_ItemProperty(357, args, ret);
		case 18:
		case 358:		return get_QueryProperty(358, args, ret);
		case 19:
		case 359:		return get_QueryProperty(359, args, ret);
		case 30:
		case 286:		return get_GdiProperty(286, args, ret);
		case 31:
		case 287:		return get_GdiProperty(287, args, ret);
		case 32:
		case 253:		return get_GdiProperty(253, args, ret);
		case 34:
		case 288:		return get_GdiProperty(288, args, ret);
		case 35:
		case 302:		return get_RefProperty(302, args, ret);
		case 36:
		case 303:		return get_RefProperty(303, args, ret);
		case 37:
		case 304: 		return get_RefProperty(304, args, ret);
		case 38:
		case 251:		return get_AtomProperty(251, args, ret);
		case 39:
		case 300:		return get_AtomProperty(300, args, ret);
		case 40:
		case 301:		return get_AtomProperty(301, args, ret);
		case 45:
		case 374:		return raw_SelectAction(374, args, ret);
		case 46:
		case 375:		return raw_SelectAction(375, args, ret);
		case 58:
		case 202: 		return get_BrowseProperty(202, args, ret);
		}
		return 3;
	}
	
	/**
	 * Mirrors getProperty for writes and adds selection mode, check boxes, back color and cell
	 * back color; ids 35/302 and 58/202 go to set_NULL_EX.
	 */
	@Override
	public int setProperty(int iProperty, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch(iProperty){
		case 0:
		case 203:		return set_Value(args, ret);
		case 2:
		case 369:		return set_BrowseProperty(369, args, ret);
		case 3:
		case 370:		return set_BrowseProperty(370, args, ret);
		case 8:
		case 350:		return set_ItemProperty(350, args, ret);
		case 15:
		case 355:		return set_ItemProperty(355, args, ret);
		case 16:
		case 356:		return set_ItemProperty(356, args, ret);
		case 17:
		case 357:		return set_ItemProperty(357, args, ret);
		case 18:
		case 358:		return set_QueryProperty(358, args, ret);
		case 19:
		case 359:		return set_QueryProperty(359, args, ret);
		case 20:
		case 360:		return set_BrowseProperty(360, args, ret);
		case 21:
		case 361:		return set_BrowseProperty(361, args, ret);
		case 30:
		case 286:		return set_GdiProperty(286, args, ret);
		case 31:
		case 287:		return set_GdiProperty(287, args, ret);
		case 32:
		case 253:		return set_GdiProperty(253, args, ret);
		case 33:
		case 263:		return set_BrowseProperty(263, args, ret);
		case 34:
		case 288:		return set_CellProperty(288, args, ret);
		case 35:
		case 302:		return set_NULL_EX(302, args, ret);
		case 36:
		case 303:		return set_RefProperty(303, args, ret);
		case 37:
		case 304:		return set_RefProperty(304, args, ret);
		case 38:
		case 251:		return set_AtomProperty(251, args, ret);
		case 39:
		case 300:		return set_AtomProperty(300, args, ret);
		case 40:
		case 301:		return set_AtomProperty(301, args, ret);
		case 58:
		case 202:		return set_NULL_EX(202, args, ret);
		case 67:
		case 113:		return set_CellProperty(113, args, ret);
		}
		return 3;
	}
	
	/**
	 * Action ids are dispatched the same way; 52, 64, 218 and 273 all clear the list, and any id
	 * not listed falls through to getProperty, so property ids can also be read as actions.
	 */
	@Override
	public int action(int iAction, CVariantX[] args, CVariantX ret) throws PQScriptException {
		switch(iAction){
		case 42:
		case 371:		return raw_Search(371, args, ret);
		case 43:
		case 372:		return raw_Search(372, args, ret);
		case 44:
		case 373:		return raw_SelectAction(373, args, ret);
		case 45:
		case 374:		return raw_SelectAction(374, args, ret);
		case 46:
		case 375:		return raw_SelectAction(375, args, ret);
		case 47:
		case 376:		return raw_SelectAction(376, args, ret);
		case 48:
		case 377:		return raw_SelectAction(377, args, ret);
		case 49:
		case 378:		return raw_RowAction(378, args, ret);
		case 50:
		case 379:		return raw_RowAction(379, args, ret);
		case 51:
		case 380:		return raw_RowAction(380, args, ret);
		case 52:
		case 64:
		case 218:
		case 273:		return raw_Action(273, args, ret);
		case 53:
		case 381:		return raw_Action(381, args, ret);
		case 60:
		case 520:		return raw_Action(520, args, ret);
		case 55:
		case 306:		return raw_MoveAtom(args, ret);
		case 56:
		case 344:		return raw_LandAction(344, args, ret);
		case 57:
		case 345:		return raw_LandAction(345, args, ret);
		}
		return getProperty(iAction, args, ret);
	}

	protected int getColumnIDFromName(String strName){
		return getColumnIDFromNameMap(strName);
	}
	
	/**
	 * 빠른 변수명 검색을 위하여
	 */
	protected void initBrowseVarMap() {
		m_mapBrowseVarMap.clear();
		CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
		for (int i = 0; i < arBrowseAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			String strColumnName = pBrowseAtom.getBrowseVar();
			// Duplicate browse variables keep the last column's index, because a later put
			// overwrites the earlier one.
			m_mapBrowseVarMap.put(strColumnName, new Integer(i));
		}
	}

	/**
	 * Returns -1 for names not in the map; matching is exact and case-sensitive.
	 */
	protected int getColumnIDFromNameMap(String strColumnName) {
		if(m_mapBrowseVarMap.containsKey(strColumnName)){
			Integer integer = m_mapBrowseVarMap.get(strColumnName);
			return integer.intValue();
		}
		return -1;
	}

	/**
	 * args[0] holds the argument count; argument type 1 is read as an index and type 3 as a name,
	 * and indices pass through getRealIndex. No row and no column returns the whole list as a
	 * table server; a row alone returns a row server with a variable-to-field name map; a column
	 * alone returns its values as a string array; both return the typed cell. Count 2 with
	 * ("NAME", 2) reads column NAME of row getRealIndex(2).
	 */
	public int get_Value(CVariantX[] args, CVariantX ret) throws PQScriptException{
		ret.setValue("");
		int proIndex = 0;
		if(null != args)
			proIndex  = args[0].toInt();
		int row = -1;
		int col = -1;
		if(proIndex == 1 && 1 == args[1].getType()){
			row = getRealIndex(args[1].toInt());
		}
		else if(proIndex == 2){
			if(args[1].getType() == 1 && args[2].getType() == 1){
				 row = getRealIndex(args[1].toInt());
				 col = getRealIndex(args[2].toInt());
			}
			else if(args[1].getType() == 3 && args[2].getType() == 1){
				row = getRealIndex(args[2].toInt());
				col = getColumnIDFromName(args[1].toStringX());
			}
			else if(args[1].getType() == 1 && args[2].getType() == 3){
				row = getRealIndex(args[1].toInt());
				col = getColumnIDFromName(args[2].toStringX());
			}
			else if(args[1].getType() == 3 && args[2].getType() == 3){
				row = getRealIndex(TypeX.toInt(args[2].toStringX()));
				col = getColumnIDFromName(args[1].toStringX());
			}
		}
		
		// A name that is not found leaves col at -1, so a row plus an unknown name returns the
		// whole row.
		if(-1 == row && -1 == col){
			JBinDataTable objNewTable = makeDataTable(false);
			int nRowSize = m_wndBrowse.getRowSize();
			objNewTable.rowCount = nRowSize;
			objNewTable.rowData = new String[nRowSize][];
			for(int i=0; i<nRowSize; i++) {
				objNewTable.rowData[i] = m_wndBrowse.getRowValue(i);
			}
			CDataTableServer dataTable = new CDataTableServer(getDocument(), objNewTable, nRowSize, getDocument().isEBLSource());
			ret.setValue(dataTable);
		}else if(-1 < row && -1 == col){
			JBinDataTable objNewTable = makeDataTable(false);
			int nRowSize = m_wndBrowse.getRowSize();
			objNewTable.rowCount = nRowSize;
			objNewTable.rowData = new String[nRowSize][];
			for(int i=0; i<nRowSize; i++) {
				objNewTable.rowData[i] = m_wndBrowse.getRowValue(i);
			}
			CDataRowServer dataRow = new CDataRowServer(getDocument(), objNewTable, row, getDocument().isEBLSource());

			CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms();
			HashMap<String, String> colNameMap = new HashMap<String, String>();
			for(int i = 0; i < arBrowseAtoms.getCount(); i++) {
				BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
				colNameMap.put(pBrowseAtom.getBrowseVar()
						, pBrowseAtom.getField());
			}
			dataRow.setNameInfo(colNameMap);
			ret.setValue(dataRow);
		}else if(-1 == row && -1 < col){
			CStringArray arColums = new CStringArray();
			int nRowSize = m_wndBrowse.getRowSize();
			for (int i=0;i<nRowSize;i++){
				String strCellText = m_wndBrowse.getValue(i, col);
				arColums.add(strCellText);
			}
			ret.setValue(arColums);
		}else if(-1 < row && -1 < col){
			CVariantX objVariant = getCellVaraint(row, col);
			if(objVariant != null)
				ret.setValue(objVariant);
		}
		return 0;
	}
	
	protected JBinDataTable makeDataTable(boolean bInitData){
		// Column names come from the field or, when it is empty, the label; a display starting
		// with "$USER:" makes the type string, and float becomes double. With bInitData true,
		// names and types stay null. Every column needs a non-null display string.
		JBinDataTable objTable = new JBinDataTable();
		CObArray arBrowseAtoms = m_objBrowseAttr.getBrowseAtoms();
		int nColumnCount = arBrowseAtoms.size();
		objTable.colCount = nColumnCount;
		objTable.colType = new String[nColumnCount];
		objTable.colName = new String[nColumnCount];
		objTable.tableName = m_objBrowseAttr.getTableName();
		for(int i = 0; i < nColumnCount; i++){
			BrowseAtom pBrowseAtom = (BrowseAtom)arBrowseAtoms.get(i);
			if(!bInitData){
				String strField = pBrowseAtom.getField();
				if(StringLib.isEmpty(strField)){
					strField = pBrowseAtom.getColumLabel();
				}
				objTable.colName[i] = strField;
				String strType = pBrowseAtom.getType();
				
				if(pBrowseAtom.getDisplay().indexOf("$USER:") == 0){
					strType = "string";
				}else if(strType.equals("float")){
					strType = "double";
				}
				objTable.colType[i] = strType;
			}
		}
		return objTable;
	}

	protected JBinDataTable makeDataTable(int nColIndex, CStringArray delColumn){
		// Builds the one-column table for raw_SelectAction 376; each delColumn value becomes a
		// one-cell row, and an invalid column index leaves name, type and rows unset.
		JBinDataTable objTable = new JBinDataTable();
		objTable.colCount = 1;
		objTable.colType = new String[1];
		objTable.colName = new String[1];
		objTable.tableName = m_objBrowseAttr.getTableName();
		BrowseAtom pBrowseAtom = getBrowseAtom(nColIndex);
		if(pBrowseAtom != null){
			String strField = pBrowseAtom.getField();
			if(StringLib.isEmpty(strField)){
				strField = pBrowseAtom.getColumLabel();
			}
			objTable.colName[0] = strField;
			String strType = pBrowseAtom.getType();
				
			if(pBrowseAtom.getDisplay().indexOf("$USER:") == 0){
				strType = "string";
			}else if(strType.equals("float")){
				strType = "double";
			}
			objTable.colType[0] = strType;
			if(delColumn != null) {
				objTable.rowCount = delColumn.size();
				objTable.rowData = new String[objTable.rowCount][];
				for(int i = 0; i < delColumn.size(); i++) {
					String[] cldata = new String[1];
					cldata[0] = (String)delColumn.get(i);
					objTable.rowData[i] = cldata;
				}
			}
		}
		return objTable;
	}

	public CVariantX getCellVaraint(int row, int col) {
		// int cells reverse the display format and drop commas, double and float cells only drop
		// commas, string cells apply the display format forward, and other types stay text; rows
		// at or beyond the row size return null, and get_Value then leaves ret as "".
		if(m_wndBrowse != null && m_wndBrowse.getRowSize() > row){
			String colValue = m_wndBrowse.getValue(row, col);
			BrowseAtom atom = getBrowseAtom(col);
			String colType = atom.getType();
			CVariantX ret;
			if("int".equals(colType)) {
				int iValue = TypeX.toInt(StringLib.removeComma(
						ExpressionFormatter.reverseUserDisplay(atom.getDisplay(), colValue)));
				ret = new CVariantX(iValue);
			} else if ("double".equals(colType) || "float".equals(colType)) {
				double iValue = TypeX.toDouble(StringLib.removeComma(colValue));
				ret = new CVariantX(iValue);
			} else if ("string".equals(colType)) {
				String display = atom.getDisplay();
				if(display != null && display.length() > 0){
					colValue = ExpressionFormatter.userDisplay(display, colValue);
				}
				ret = new CVariantX(colValue);
			} else {
				ret = new CVariantX(colValue);
			}
			return ret;
		}
		return null;
	}

	@Override
	public int raw_LandAction(int iAction, CVariantX[] args, CVariantX ret) {
		return super.raw_LandAction(iAction, args, ret);
	}
	
	public int set_Value(CVariantX[] args, CVariantX ret){
		// Decodes row and column the same way as get_Value, except that a name-name pair is not
		// handled and leaves both indices at -1, which replaces the whole list.
		int proIndex = 0;
		if(null != args)
			proIndex  = args[0].toInt();
		int nSetRow = -1;
		int nSetCol = -1;
		
		if(proIndex == 1 && 1 == args[1].getType()){
			nSetRow = getRealIndex(args[1].toInt());
		}else if(proIndex == 2){
			if(args[1].getType() == 1 && args[2].getType() == 1){
				nSetRow = getRealIndex(args[1].toInt());
				nSetCol = getRealIndex(args[2].toInt());
			}else if(args[1].getType() == 3 && args[2].getType() == 1){
				nSetRow = getRealIndex(args[2].toInt());
				nSetCol = getColumnIDFromName(args[1].toStringX());
			}else if(args[1].getType() == 1 && args[2].getType() == 3){
				nSetRow = getRealIndex(args[1].toInt());
				nSetCol = getColumnIDFromName(args[2].toStringX());
			}
		}

		// A column write on an empty list becomes a whole-list replacement.
		if (-1 < nSetCol && m_wndBrowse.getRowSize() == 0) {
		    nSetCol = -1;
		}
		
		if(-1 == nSetRow && -1 == nSetCol){
			clearContent(true, true, false);
			m_wndBrowse.clearListViewItem();
			// The whole-list source is ret itself: a variant array, or a server object whose class
			// is exactly CDataTableServer or CArrayServer; anything else clears the list and
			// writes no rows. Afterwards the chart for this atom is redrawn.
			CObArrayX arAllRowData = new CObArrayX();
			if(ret.isVarArray()){
				ret.toObArrayX(arAllRowData);
			}else if(ret.isExeServer()){
				if(ret.toExeServer().getClass() == CDataTableServer.class){
					CDataTableServer dataTable = (CDataTableServer)ret.toExeServer();
					dataTable.dettach(arAllRowData, true);
				}else if(ret.toExeServer().getClass() == CArrayServer.class){
					CArrayServer dataCol = (CArrayServer)ret.toExeServer();
					if(dataCol != null && dataCol.isValidServer()){
						dataCol.dettach(arAllRowData, true);
					}
				}
			}
			int allRowSize = arAllRowData.getCount();
			for(int i=0;i<allRowSize;i++){
				CStringArray arRowData = (CStringArray)arAllRowData.getAt(i);
				if(arRowData != null){
					m_wndBrowse.setRowData(i, arRowData);
				}
			}
			m_bSearchStart = false;
			m_objDoc.getActionManager().executeShowChart(this.getVarName());
		}else if(-1 < nSetRow && -1 == nSetCol){
			CStringArray arRowData = new CStringArray();
			ret.toStringArray(arRowData);
			m_wndBrowse.setRowData(nSetRow, arRowData);
		}else if(-1 == nSetRow && -1 < nSetCol){
			// The column array needs at least as many entries as the list has rows.
			CStringArray arColData = new CStringArray();
			ret.toStringArray(arColData);
			int nRowSize = m_wndBrowse.getRowSize();
			for (int i=0; i< nRowSize; i++){
				String strCellText = (String)arColData.get(i);
				m_wndBrowse.setCellValue( i, nSetCol, strCellText);
			}
		}else if(-1 < nSetRow && -1 < nSetCol){
			String strCellText = ret.toStringX();
			// A single-cell write colors its row from the conditions, judged on a row holding only
			// the new value.
			if (checkConditionInfos()) {
				Object[] arRowData = new Object[m_wndBrowse.getColumnCount()];
				for (int i = 0; i < m_wndBrowse.getColumnCount(); i++) {
					arRowData[i] = "";
				}
				arRowData[nSetCol] = strCellText;
				BROWSECOND_INFO objInfo = getConditionFontInfo(arRowData);
				int foreColor = m_objBrowseAttr.getForeColor().getRGB();
				int backColor = m_objBrowseAttr.getBackColor().getRGB();
				int checkConditionColor = 0;
				if (objInfo != null) {
					foreColor = objInfo.objColor.getRGB();
					checkConditionColor = objInfo.objCellColor.getRGB();
					if(nSetRow < m_wndBrowse.getDataRowCount() && nSetCol < m_wndBrowse.getColumnCount()) {
						for (int i = 0; i < m_wndBrowse.getColumnCount(); i++) {
							TextView cell = m_wndBrowse.getListViewSubItem(nSetRow, i);
							if (cell != null) {
								cell.setTextColor(foreColor);
								m_wndBrowse.setConditionColor(nSetRow, nSetCol, checkConditionColor);
							}
						}
					}
				}
			}
			m_wndBrowse.setCellValue(nSetRow, nSetCol, strCellText);
		}
		return 0;
	}
	
	public int get_BrowseProperty(Integer iProperty, CVariantX[] args, CVariantX ret) {
		// 202 gives the row count. For 369 (checked) and 370 (selected), a row index that
		// getRealIndex maps to 0 or more returns 1 or 0, with a toast and 0 when the row is past
		// the end; a negative index returns an array of all checked or selected row indices.
		ret.setValue(0);
		switch(iProperty) {
        case 202:
        {
        	ret.setValue(m_wndBrowse.getRowSize());
        	break;
        }
		case 369:
        case 370:
        {
        	if(args == null || 1 > args.length) return 9;
        	int nRowIndex = getRealIndex(args[1].toInt());
            if(-1 < nRowIndex ) {
                boolean isSelected = false;
                int rowSize = m_wndBrowse.getRowSize();
                if(rowSize <= nRowIndex){
                	String strMG = m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString();
                	Toast.makeText(m_objDoc.getActivityCtx(), strMG, Toast.LENGTH_SHORT).show();
                } else if(369 == iProperty){
                	isSelected = m_wndBrowse.getTabelRow(nRowIndex).isChecked();
                } else {
                	isSelected = m_wndBrowse.isSelectedRow(nRowIndex);
                }

        		if(isSelected){
        			ret.setValue(1);
        		}else{
                    ret.setValue(0);
                }
                break;
            }

            ArrayList<Integer> alRowIndex;
            if(369 == iProperty) {
                alRowIndex = m_wndBrowse.getAllCheckedRow();
            } else {
            	alRowIndex = m_wndBrowse.getSelectRowArray();
            }

            ret.makeVarArray();
            if(ret.isVarArray()){
            	CVarArrayX tableColor = new CVarArrayX();
            	tableColor.addAll(alRowIndex);
            	ret.setValue(tableColor);
            }
            break;
        }
        }
		return 0;
	}

	public int set_BrowseProperty(Integer iProperty, CVariantX[] args, CVariantX ret) {
		// 369 checks or unchecks one row, or every row for -1; 370 selects or unselects the same
		// way, and selecting a single row also runs onRowClick with the focus row's values so
		// connected atoms and scripts follow. A row past the end only shows a toast.
		switch(iProperty){
		case 369:
		case 370:{
			if(args == null || 1 > args.length) return 9;
			int nRowIndex = getRealIndex(args[1].toInt());
			boolean bSelected = ret.toBoolean();
			int rowSize = m_wndBrowse.getRowSize();
			if(rowSize <= nRowIndex){
				String strMG = m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString();
        		Toast.makeText(m_objDoc.getActivityCtx(), strMG, Toast.LENGTH_SHORT).show();
			}else{
				if(369 == iProperty){
					if(nRowIndex == -1){
						for(int i = 0; i < rowSize; i++){
							m_wndBrowse.checkRow(i, bSelected);
						}
					}else{
						m_wndBrowse.checkRow(nRowIndex, bSelected);
					}
				}else{
					if(nRowIndex == -1){
						for(int i = 0; i < rowSize; i++){
							if (bSelected){
								m_wndBrowse.selectAllRow(i);
							}
							else{
								m_wndBrowse.unselectRow(i);
							}
						}
					}else{
						if (bSelected){
							m_wndBrowse.selectRow(nRowIndex);
							String[] rawRowValue = m_wndBrowse.getFocusItemText();
							if (rawRowValue != null)
								onRowClick(nRowIndex, rawRowValue);
						}
						else
							m_wndBrowse.unselectRow(nRowIndex);
					}
					
				}
			}
			break;
		}						
		case 360:{
			boolean bMultiSelection = ret.toBoolean();
			m_wndBrowse.setMultiSelect(bMultiSelection);
			break;
		}
		case 361:{
			boolean bCheckBoxDataRow = ret.toBoolean();
			m_objBrowseAttr.setIsCheckBoxes(bCheckBoxDataRow);
			m_wndBrowse.setCheckBoxDataRow(bCheckBoxDataRow);
			m_wndBrowse.invalidate();
			break;
		}
		case 263:{
			// A color value of 0 is read as a color string instead; the new back color is stored,
			// applied to the root view and the list, and the search runs again through raw_Search
			// 372 so the rows are redrawn.
			int nRGBColor = ret.toInt();
			Color beforeColor = new Color(nRGBColor);
			boolean bExist = true;
			if(nRGBColor == 0){
				String strValue = ret.toStringX();
				beforeColor = new Color(strValue, bExist);
				nRGBColor = beforeColor.getRGB();
			}
			m_objBrowseAttr.setBackColor(beforeColor);
			m_wndBrowse.getRootView().setBackgroundColor(nRGBColor);
			m_wndBrowse.setBackgroundColor(nRGBColor);
			raw_Search(372, args, ret);
			break;}
		}
		return 0;
	}
	
	public int get_ItemProperty(Integer iProperty, CVariantX[] args, CVariantX ret){
		// 355 to 357 return this query's where, raw group by and raw order by; 350 returns a
		// column header text chosen by index or browse variable.
		ret.setValue("");
		if(iProperty >= 355 && iProperty <= 357){
			DocQueryMgr objManager = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			
			switch(iProperty){
			case 355: 	ret.setValue(objManager.getWhere());break;
			case 356: 	ret.setValue(objManager.getRawGroupBy());break;
			case 357: 	ret.setValue(objManager.getRawOrderBy());break;
			}
		}
		
		if(iProperty == 350){
			if(args == null) return 9;
			if(1 > args.length) return 9;
			int col = -1;
			if(args[1].getType() == 1){
				col = getRealIndex(args[1].toInt());
			}else if(args[1].getType() == 3){
				col = getColumnIDFromName(args[1].toStringX());
			}
			if(-1 != col){
				String strCellText = getColumnText(col);
				ret.setValue(strCellText);
			}
		}
		return 0;
	}
	
	public int set_ItemProperty(Integer iProperty, CVariantX[] args, CVariantX ret){
		if(iProperty >= 355 && iProperty <= 357){
			DocQueryMgr objManager = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			
			switch(iProperty){
			case 355:{
				// The where clause is normalised by SqlQueryLib and marks the condition changed,
				// so the next cursor result restarts the list; group by and order by get the table
				// alias adjusted.
				String strWhere = ret.toStringX();
				strWhere = SqlQueryLib.modifyDefaultCond(strWhere);
				objManager.setWhere(strWhere);
				m_bChangedCondition = true;
				break;
			}
			case 356: 	objManager.setRawGroupBy(SqlQueryLib.modifyTableAlias(ret.toStringX(), m_pAttrib.getTableName()));	break;
			case 357: 	objManager.setOrderBy(SqlQueryLib.modifyTableAlias(ret.toStringX(), m_pAttrib.getTableName()));	break;
			}
		}
		
		if(iProperty == 350){
			if(args == null) return 9;
			if(1 > args.length) return 9;
			int col = -1;
			if(args[1].getType() == 1){
				col = getRealIndex(args[1].toInt());
			}else if(args[1].getType() == 3){
				col = getColumnIDFromName(args[1].toStringX());
			}
			if(-1 != col){
				String strCellText = ret.toStringX();
				setColumnText(col, strCellText);
			}
		}
		return 0;
	}
	
	public int get_QueryProperty(Integer iProperty, CVariantX[] args, CVariantX ret){
		DocQueryMgr queryMgr = null;
		switch(iProperty){
		// 358 is refused with 13, and 359 returns the full query text.
		case 358: return 13;
		case 359:
			queryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			ret.setValue(queryMgr.toQuery());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	public int set_QueryProperty(Integer iProperty, CVariantX[] args, CVariantX ret){
		DocQueryMgr queryMgr = null;
		switch(iProperty){
		// 358 is refused with 13; 359 replaces SQL part 8 with the given text.
		case 358: return 13;
		case 359:
			queryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
			queryMgr.setModifyPartSQL(8, false, ret.toStringX());
			break;
		default:
			return 3;
		}
		return 0;
	}

	public int raw_Search(Integer iAction, CVariantX[] args, CVariantX ret) {
		try{
			switch(iAction){
			// 371 only clears the list. 372 runs a fresh browse action and the chart, resets the
			// counter to the loaded row count, selects row 0, pushes it to connected atoms and
			// fires WAIT_OFF; any exception is printed and 0 is still returned.
			case 371: {
				m_bSearchStart = true;
				m_wndBrowse.clearListViewItem();
				break;
			}
			case 372:
				BrowseActionParam actionParam = new BrowseActionParam();
				actionParam.setCursor(false);
				m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), actionParam);
				m_objDoc.getActionManager().executeShowChart(this.getVarName());
				m_nAllCursorRow = m_wndBrowse.getDataRowCount();
				printRowClickResult(0);
				m_wndBrowse.selectRow(0);
				if(m_wndBrowse.getFocusItemText() != null){
					executeConnectionModel(m_wndBrowse.getFocusItemText());
				}
				m_bSearchStart = true;
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				break;
			default: 
				return 3;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
        } catch(Exception ex) {
			ex.printStackTrace();
		}
			
		return 0;
	}
	
	public int raw_SelectAction(int iAction, CVariantX[] args, CVariantX ret) throws PQScriptException {
		ret.setValue(0);
		int paramCount = 0;
		if(null != args) {
			paramCount  = args[0].toInt();
		}
		switch(iAction){
		// 373 counts rows, 374 returns row indices, 375 returns row values, 376 returns one column
		// as a column server with dataType 1161 passed to getColumnData as a flag, and 377 is
		// refused with 14.
		case 373:{
			executeSelectRowCount(args, ret);
			break;
		}
		case 374:{
			executeSelectedRow(args, ret);
			break;
		}
		case 375:{
			executeSelectedValue(args, ret);
			break;
		}
		case 376:{
			if(args == null) return 9;
			if(1 > args.length) return 9;
			int col = -1;
			// A type 3 argument is a browse variable name; any other type is an index passed
			// through getRealIndex.
			if(3 == args[1].getType()){
				col = getColumnIDFromName(args[1].toStringX());
			}else{
				col = args[1].toInt();
			}
			if(3 != args[1].getType())
				col = getRealIndex(col);
			
			int dataType = 1160;
			if(1 < paramCount){
				dataType = args[2].toInt();
			}
			
			JBinDataTable columnDataTable = makeDataTable(col, m_wndBrowse.getColumnData(col, dataType == 1161));
			CDataColServer dataCol = new CDataColServer(m_objDoc, true);
			dataCol.attach(columnDataTable, false);
			ret.setValue(dataCol);
			break;
		}
		case 377:{
			return 14;
		}
		default :
			return 3;   
		}
		
		return 0;
	}
	
	public int raw_RowAction(Integer iAction, CVariantX[] args, CVariantX ret) {
		switch(iAction){
		// 1. Row Insert
		case 378:
		{
			// Two arguments append the values at the end; three give a script row index first. The
			// row is colored by the conditions evaluated on its own values, and ret is 1 when the
			// view reports a redraw.
			if(args == null) return 9;
			if(2 > args.length) return 9;
			boolean redrawRow = false;
			int insertRow = m_wndBrowse.getRowSize();
			CStringArray arRow = new CStringArray();
			if(2 == args.length)
				args[1].toStringArray(arRow);
			else{
				insertRow = getRealIndex(args[1].toInt());
				args[2].toStringArray(arRow);
			}
			
			int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
			int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
					
			BROWSECOND_INFO objInfo = null;
			if (checkConditionInfos()) {
				Object[] arRowData = new Object[arRow.size()];
				for (int i = 0; i < arRow.size(); i++) {
					arRowData[i] = TypeX.toString(arRow.get(i));
				}
				objInfo = getConditionFontInfo(arRowData);
			
				if (objInfo != null) {
					nForeColor = objInfo.objColor.getRGB();
					nBackColor = objInfo.objCellColor.getRGB();
				}
			} 
			redrawRow = m_wndBrowse.addRowData(insertRow, arRow, nForeColor, nBackColor);
			ret.setValue((!redrawRow ? 0 : 1));
			
			break;
		}
		// 2. Row Delete
		case 379:
		{
			if(args == null) return 9;
			if(1 > args.length) return 9;

			
			// args[0] is the argument count and args[1] a row or a type constant: 1161 deletes all
			// checked rows, 1160 the focus row, and anything else a row taken from args[2] or,
			// with count 1 and constant 0, from ret.
			int deleteType = args[0].toInt();
			int constType = args[1].toInt();
			
			int deleteRow = getRealIndex((0 == constType && 1 == deleteType) ? ret.toInt() : -1);
			if(-1 == deleteRow && 1161 == constType){
				ArrayList<Integer> alCheckedRow = m_wndBrowse.getAllCheckedRow();
				// Checked rows are deleted from the last to the first, so the indices still to be
				// deleted stay valid as rows are removed.
				for(int i = alCheckedRow.size() - 1; 0 <= i; i--){
					deleteRow = alCheckedRow.get(i).intValue();
					m_wndBrowse.deleteRowData(deleteRow);
				}
			}else if(-1 == deleteRow && 1160 == constType){
				deleteRow = m_wndBrowse.getSelectRowIndex();
				m_wndBrowse.deleteRowData(deleteRow);
			}else{
				int idx = -1;
				if(args.length == 3){
					idx = getRealIndex(args[2].toInt());
				}else{
					idx = deleteRow;
				}
				m_wndBrowse.deleteRowData(idx);
			}
			
			break;
		}
		case 380:	
		{
			if(args == null) return 9;
			if( 3 > args.length) return 9;
			// Pads the list with blank rows up to the size of the data in args[2], so 3 rows and 5
			// values add 2 rows; with more than two arguments it then writes the values into the
			// column named by args[1].
			int nOldRowSize = m_wndBrowse.getRowSize();
			
			CStringArray arResultData = new CStringArray();
			args[2].toStringArray(arResultData);
			int nResultDataSize = arResultData.size();
			
			// blank rows are added until the row count reaches the data size
			CStringArray newResultData = new CStringArray();
			int columnCount = m_wndBrowse.getColumnCount();
			for (int j=0; j< columnCount; j++){
				newResultData.add("");
			}
			boolean bRet = false;
			int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
			int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
			for(int i = nOldRowSize; i < nResultDataSize; i++){
				// Each blank row is added at the same index; since they are all blank, their order
				// does not matter.
				bRet = m_wndBrowse.addRowData(nOldRowSize, newResultData, nForeColor, nBackColor);
			}
			
			int nRowSize = m_wndBrowse.getRowSize();
			if(2 != args.length ){
				int col = getRealIndex(args[1].toInt()) ;
				args[2].toStringArray(newResultData);
				
				// A column index above the column count returns 3 after any padding has already
				// happened.
				if ( columnCount < col ) return 3;
				
				for (int i=0; i< nRowSize; i++){
					if ( newResultData.size()  > i ){
						String strCellText = newResultData.getAt(i).toString();
						m_wndBrowse.setCellValue( i, col, strCellText );
					}
				}
			}		 
			ret.setValue((!bRet ? 0 : 1));
			m_bSearchStart = false;
			
			break;
		}
		default :
			return 3;
		}
		return 0;
	}
	
	public int raw_Action(Integer iAction, CVariantX[] args, CVariantX ret) {
		ret.setValue(0);
		switch(iAction){
			// 273 also drops the bind map, so later condition checks index rows directly until the
			// next result rebuilds it.
			case 273:{
				m_wndBrowse.clearListViewItem();
				m_arQueryBindIndex = null;
				break;
			}
			case 381:{
				executeItemIndex(args, ret);
				break;
			}
			case 520:{
				executeRowSelect(args);
				break;
			}
			default:
				return 3;
		}
		
		return 0;
	}
	
	public int executeRowSelect(CVariantX[] args) {
		// Selects every row whose cell in the given column equals the word exactly; several
		// matches each get selectRow.
		if(args == null) return 9;
		if( 3 > args.length) return 9;
		int rowSize = m_wndBrowse.getRowSize();
		int selectCol = getRealIndex(args[1].toInt());
		String findWord = args[2].toStringX();
		for(int i = 0; i < rowSize; i++){
			String strCell = m_wndBrowse.getRowValue(i)[selectCol];
			if(strCell.equals(findWord)){
				m_wndBrowse.selectRow(i);
			}
		}
		return 0;
	}

	
	public int set_CellProperty(Integer iProperty, CVariantX[] args, CVariantX ret) {
		// 113 sets a cell's back color, reading a color string when the int value is 0; 288 with
		// args[3] 1133 sets a cell's text color, and other args[3] values go to set_GdiProperty.
		// Cells outside the data rows or columns are ignored.
		if(args == null) return 9;
		if(3 > args.length) return 9;
		
		int nRow = getRealIndex(args[1].toInt());
		int nColumn = getRealIndex(args[2].toInt());
		switch(iProperty){
		case 113:{
			int nRGBColor = ret.toInt();
			if (nRGBColor == 0) {
				String strValue = ret.toStringX();
				Color objnewColor = new Color(strValue, true);
				nRGBColor = objnewColor.getRGB();
			}
			if(nRow < m_wndBrowse.getDataRowCount() && nColumn < m_wndBrowse.getColumnCount()) {
				TextView cell = m_wndBrowse.getListViewSubItem(nRow, nColumn);
				if (cell != null) {
					cell.setBackgroundColor(nRGBColor);
				}
			}
			break;
		}
		case 288:{
			int nRGBColor = ret.toInt();
			switch(args[3].toInt()){
			case 1133:{
				if(nRow < m_wndBrowse.getDataRowCount() && nColumn < m_wndBrowse.getColumnCount()) {
					TextView cell = m_wndBrowse.getListViewSubItem(nRow, nColumn);
					if (cell != null) {
						cell.setTextColor( nRGBColor );
					}
				}
				break;
			}
			default:
				return set_GdiProperty(288, args, ret);
			}
			break;
		}
		}
		return 0;

	}

	
	public int executeItemIndex(CVariantX[] args, CVariantX ret) {
		// Searches by exact browse variable and returns the position converted by
		// getRealReturnIndex, so the script receives its own index convention; a missing variable
		// passes -1 to that conversion.
		if(args == null || 1 > args.length) return 9;
		String strVar = args[1].toStringX();
		
		CObArray arBrowsAtoms = m_objBrowseAttr.getBrowseAtoms();
		int nIndex = -1;
		for (int i = 0; i < arBrowsAtoms.size(); i++) {
			BrowseAtom pBrowseAtom = (BrowseAtom) arBrowsAtoms.get(i);
			if (strVar.equals(pBrowseAtom.getBrowseVar())) {
				nIndex = i;
				break;
			}
		}
		
		int indexRealReturn = getRealReturnIndex(nIndex);
		ret.setValue(indexRealReturn);
		return 0;
	}

	// Row Selected
	private int executeSelectedRow(CVariantX[] args, CVariantX ret) {
		int paramCount = 0;
		if(null != args)
			paramCount  = args[0].toInt();
		// dataType 1160, the default, returns the focus row index; 1161 returns the checked and
		// 1162 the selected row indices as an array, each converted by getRealReturnIndex.
		int dataType = 1160;
		if(0 < paramCount)
			dataType  = args[1].toInt();
		int tagetRow = getRealIndex(1 < paramCount ? args[2].toInt() : 0);
		
		// get Selected rows
		if( 1160 == dataType ){ // get focus row
			int preProcessRow = m_wndBrowse.getSelectRowIndex();
			int realRowIndex = getRealReturnIndex(preProcessRow);
			
			ret.setValue(realRowIndex);
		}
		else if( 1161 == dataType || 1162 == dataType ){
			if( 1161 == dataType ){// get checked row
				ArrayList<Integer> arRowArray = m_wndBrowse.getAllCheckedRow();
				ret.makeVarArray();
				int rowSize = arRowArray.size();
				for(int i=0; i != rowSize; i++){
					int rowIndex = arRowArray.get(i);
					int realRowIndex = getRealReturnIndex(rowIndex);
					ret.toArray().setAtGrow(i, realRowIndex);
				}
			}else{// get selected row
				int [] arRows = m_wndBrowse.getSelectRows();
				ret.makeVarArray();
				int rowSize = arRows.length;
				for(int i=0; i != rowSize; i++){
					int rowIndex = arRows[i];
					int realRowIndex = getRealReturnIndex(rowIndex);
					ret.toArray().setAtGrow(i, realRowIndex);
				}
			}
		}
		return 0;
	}
	
	private int executeSelectRowCount(CVariantX[] args, CVariantX ret) {
		int paramCount = 0;
		if(null != args)
			paramCount  = args[0].toInt();
		// 1160 counts selected rows; any other type counts checked rows.
		int dataType = 1160;
		if(0 < paramCount)
			dataType  = args[1].toInt();
		
		if( 1160 == dataType){
			int [] arRows = m_wndBrowse.getSelectRows();
			ret.setValue(arRows.length);		
		}else{
			ArrayList<Integer> arRows = m_wndBrowse.getAllCheckedRow();
			ret.setValue(arRows.size());		
		}
		
		return 0;
	}

	// Value Selected
	private int executeSelectedValue(CVariantX[] args, CVariantX ret) {
		int paramCount = 0;
		if(null != args)
			paramCount  = args[0].toInt();
		int dataType = 1160;
		if(0 < paramCount)
			dataType  = args[1].toInt();
		
		int field = getRealIndex(2 < paramCount ? args[3].toInt() : -1);
		
		
		// 1160 wraps the focus row in a one-row table with the browse column names and types; 1161
		// and 1162 wrap the checked or selected rows in a table that has only rows and a row count
		// set.
		if( 1160 == dataType ){
		
			int tagetRow = m_wndBrowse.getSelectRowIndex();
			String []arCellValue = m_wndBrowse.getRowValue(tagetRow);
			JBinDataTable objNewTable = makeDataTable(false);
			objNewTable.rowData = new String[][] { arCellValue };
			objNewTable.rowCount = 1;
			objNewTable.colCount = objNewTable.colName.length;
			
			CDataRowServer dataRow = new CDataRowServer(getDocument(), objNewTable, 0, getDocument().isEBLSource());
			ret.setValue(dataRow);
		}
		else if( 1161 == dataType || 1162 == dataType ){
			int [] arRows = m_wndBrowse.getSelectRows();
			if( 1161 == dataType ){
				ArrayList<Integer> alChecked = m_wndBrowse.getAllCheckedRow();
				arRows = new int[alChecked.size()];
				for(int i=0; i < arRows.length; i++){
					arRows[i] = alChecked.get(i);
				}
			}
			int realRowCount = arRows.length;
			JBinDataTable objNewTable = new JBinDataTable();
			
			objNewTable.rowData = new Object[arRows.length][];
			objNewTable.rowCount = realRowCount;
			
			for(int i=0; i < arRows.length; i++){
				String []arCellValue = m_wndBrowse.getRowValue(arRows[i]);
				objNewTable.rowData[i] = arCellValue;
			}
			
			CDataTableServer dataTable = new CDataTableServer(getDocument(), objNewTable, realRowCount, getDocument().isEBLSource());
			ret.setValue(dataTable);
		}
		
		return 0;
	}

	public String getCheckedRowValue(){
		// Each checked row's values are unformatted by their column display, joined with "|" and
		// ended with "$", so two rows give "a|1$b|2$"; with no checked rows the result is "".
		String strSelectedRows = "";
		ArrayList<Integer> alRows = m_wndBrowse.getAllCheckedRow();
		for(int i = 0; i < alRows.size(); i++){
			int nRow = alRows.get(i);
			String[] result = m_wndBrowse.getRowValue(nRow);
			for(int j=0; j < result.length; j++){
				BrowseAtom atom = getBrowseAtom(j);
				String display = atom.getDisplay();
				result[j] = ExpressionFormatter.reverseUserDisplay(display, result[j]);
			}
			strSelectedRows += StringLib.joinArray("|", result) + "$";
		}
		return strSelectedRows;
	}

	/**
	 * The server cursor is released before the base class tears the atom down.
	 */
	@Override
	public void onDestroyProc() {
		closeCursor();
		super.onDestroyProc();
	}

	protected void closeCursor() {
		// Only a cursor registered under this atom's property variable with a model UID longer
		// than two characters is posted to the server, using the document's connection settings.
		String var = m_pAttrib.getProperVar();
		if(m_objDoc != null){
			CursorHandler handler = m_objDoc.getCursorHandler();
			if(handler.isContainsKey(var)){
				String key = handler.getCursorInfo(var).getModelUID();
				if(key != null && 2 < key.length()){
					PortalService portal = new PortalService(DataService.getHttpClient(),
							m_objDoc.getEnvironmentInfo().getProjectCode(),
							m_objDoc.getEnvironmentInfo().getServerUrl(),
							m_objDoc.getEnvironmentInfo().getServerPort(),
							m_objDoc.getEnvironmentInfo().getSSL(),
							m_objDoc.getEnvironmentInfo().isSSL());
					portal.executePost(key);
				}
			}
		}
	}

	public void setThreadWaitOff(){
		// A worker thread waits about 500 ms and then sends message -1. The Handler, created with
		// no Looper argument, runs handleMessage on the thread that called this method, which
		// therefore needs a Looper. It fires WAIT_OFF unless the document is gone.
		final Handler hadler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.what) {
					case -1:
						if(m_objDoc == null) break;
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
						break;
				}
			}
		};
		new Thread(){
			@Override
			public void run(){
				int nMsgWhat = timer();
				hadler.sendEmptyMessage(nMsgWhat);
			}
		}.start();
	}

	public int timer() {
		// Returns -1, the message code that the handler in setThreadWaitOff acts on; an interrupt
		// only shortens the wait.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getAllCursorRow(){
		return m_nAllCursorRow;
	}

	@Override
	public boolean getExcelData(CObArray arExcelFieldName, int nRow, int nColumn){
		return getExcelData(arExcelFieldName, nRow, nColumn, false);
	}
	
	@Override
	public boolean getExcelData(CObArray arExcelFieldName, int nRow, int nColumn, boolean isSimSeg) {
		if(arExcelFieldName == null) return false;
		if(m_wndBrowse == null) return false;
		if(m_objBrowseAttr == null) return false;

		m_wndBrowse.getExcelFieldName(arExcelFieldName, isSimSeg, this);
		boolean bCursor = m_bCursorRemain;
		// The loop ends only when a fetch leaves m_bCursorRemain false, which setSearchData sets
		// from each page.
		while(bCursor == true){ // load all remaining cursor pages
			BrowseActionParam actionParam = new BrowseActionParam();
			actionParam.setCursor(true);
			m_objDoc.getActionManager().executeBrowseActionNoThread(this.getVarName(), actionParam);
			bCursor = m_bCursorRemain;
		}
		m_wndBrowse.getExcelData(arExcelFieldName, nRow, nColumn, isSimSeg);
		return false;
	}
	
	// maps a clicked list row, which may include sum rows, back to its data table row
	private void setSumInfoCursorRow(int rowIndex, String[] rowValue) {
    	// A clicked row that contains the label part, before "@", of any sum info entry counts as
    	// a sum row and sets m_nCursorRow to -1. Otherwise the search starts at the list index and
    	// steps back by nScrCount until a stored row equals the clicked values after view
    	// formatting; list index 5 tries rows 4, 3 and so on, stopping at 0.
    	boolean initFlag = false;
    	// a sum row was clicked
    	for(int i=0; i<rowValue.length; i++) {
    		String strValue = rowValue[i];
    		String[] arValue = m_objBrowseAttr.getSumInfo().split(";");
        	for(int k=0; k<arValue.length; k++) {
        		if(strValue.contains(arValue[k].split("@")[0])) {
        			initFlag = true;
        			m_nCursorRow = -1;
        		}
        	}
    	}
    	if(!initFlag) {
			m_nCursorRow = rowIndex;
    		if(m_nCursorRow != 0) {
    			int nScrCount = nSumInfoNumber/(m_objDataTable.rowData.length-1);
    			if(nScrCount == 0) {
    				nScrCount = 1;
    			}
	    		while(m_nCursorRow != 0) {
	    			m_nCursorRow -=nScrCount;
	    			// List positions beyond the stored rows are skipped without comparing.
	    			if(m_nCursorRow < m_objDataTable.rowData.length) {
	    				boolean bMatched = false;
	        			for(int j=0; j<m_objDataTable.colCount; j++) {
	        				String strRowValue = (String)m_objDataTable.rowData[m_nCursorRow][j];
	        				
	        				BrowseAtom atom = null;
	        				m_objBrowseAttr.getBrowseAtoms();
	        				if(j < m_objBrowseAttr.getBrowseAtoms().size()){
	        					atom = (BrowseAtom)m_objBrowseAttr.getBrowseAtoms().getAt(j);
	        				}
	        				if(atom != null){
	        					strRowValue = m_wndBrowse.getProcessValue(strRowValue, atom);
	        				}
	        				
	        				// The first differing column ends this candidate; reaching the last
	        				// column means every column matched.
	        				if(!rowValue[j].equals(strRowValue)) {
	        					break;
	        				}
	        				if(j == m_objDataTable.colCount-1) { // every column matched
	        					bMatched = true;
	        					break;
	        				}
	        			}
	        			if(bMatched) {
	        				return;
	        			}
	    			}
	    		}
    		}
		}
	}

	public boolean isChangedCondition(){
		return m_bChangedCondition;
	}

	public void setChangedCondition(boolean bChanged){
		m_bChangedCondition = bChanged;
	}

	public SumInfoManager getSumInfoManager(){
		return m_SumInfoManager;
	}
	
	protected void getConnectSearchData(CObArray arConstraintInfo, int nTotalItemCount, String strKey, Atom ModelOper) {
		// Hands loading to the view, passing this atom so the view can call back with the loaded
		// items.
		m_wndBrowse.getLoadItemList(arConstraintInfo, nTotalItemCount, this, strKey, ModelOper);
	}
	
	public void setConnectSearchData(CObArray arConstraintInfo) {
		// Each constraint's first string becomes a where entry joined by " AND " except the last,
		// so two constraints give {c1, "", " AND "} and {c2, "", ""}; the where list is cleared on
		// the parameter after the action.
		BrowseActionParam actionParam = new BrowseActionParam();
		ArrayList<String[]> alWhere = new ArrayList<String[]>();
		for(int i=0; i<arConstraintInfo.getSize(); i++) {
			CStringArray arSelectValue = (CStringArray)arConstraintInfo.getAt(i);
			String[] strValue = {(String)arSelectValue.get(0), "", ""};
			if(i < arConstraintInfo.getSize() - 1) {
				strValue[2] = " AND ";
			}
			alWhere.add(strValue);
		}
		actionParam.setConditionWhere(alWhere);
		m_objDoc.getActionManager().executeBrowseAction(this.getVarName(), actionParam);
		actionParam.setConditionWhere(null);
	}
	
	public String setDateTypeFormat(String strType, String strField, String strSelectedRowValue) {
		// char, varchar, datetime and an empty type quote the value and double its single quotes;
		// other types insert it bare. ("varchar", "NAME", "it's") gives "NAME = 'it''s'", and
		// ("int", "QTY", "5") gives "QTY = 5".
		String strFormat = "%s = %s";
		if(StringLib.isEmpty(strType)) {
			strType = "char";
		}
		if(strType.equals("char") || strType.equals("varchar") || strType.equals("datetime")) {
			strFormat = "%s = '%s'";
			if(strSelectedRowValue != null) {
				strSelectedRowValue = strSelectedRowValue.replace("'", "''");
			}
		}
		return String.format(strFormat, strField, strSelectedRowValue);
	}
}
