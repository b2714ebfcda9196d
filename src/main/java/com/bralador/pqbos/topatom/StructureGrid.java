/*
 * Backs a grid control whose cells are strings held in m_arValueArrayList, seeded from the
 * attribute's parameter list and read or changed by script through action, getProperty and
 * setProperty. createControl first resolves each parameter's default and writes it back onto the
 * parameter, then copies these resolved defaults into the value lists. A default resolves to one
 * of four things: a localized label mapped to a field name, a global info value, today's date in a
 * given pattern, or an unquoted literal. The parameter mode fixes the layout: in mode 1 one list
 * holds one value per parameter, so parameters are rows of a single column; in mode 2 each
 * parameter owns a list and an entry's position in it is the row. Single-cell reads pass through
 * getCellVaraint, which formats the stored text with its parameter's resolved default when that is
 * non-empty. Row insert, delete and resize apply the same change to every mode-2 list.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.StructureGridofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StructureGrid extends Land {
	/**
	 * Set by createControl and returned as the control; nothing else in this class reads it.
	 */
	private StructureGridofAtom m_wndStructureGrid;
	/**
	 * Cell storage as a list of string lists: mode 1 keeps a single inner list with one entry per
	 * parameter, mode 2 one inner list per parameter indexed by row. Mode-1 code reads index 0
	 * directly, so that list must exist before any mode-1 access.
	 */
	private ArrayList<ArrayList<String>> m_arValueArrayList = new ArrayList<>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	@Override
	protected View createControl(Context context) {
		m_wndStructureGrid = new StructureGridofAtom(context);

		// The order matters: initStructureGrid writes each resolved default back onto its
		// parameter, and initStructureGridValue then copies those values, so swapping the calls
		// would seed the cells with unresolved labels.
		initStructureGrid();
		initStructureGridValue();

		return m_wndStructureGrid;
	}
	@Override
	public void moveControl(View wnd, Rectangle rc) {
		super.moveControl(wnd, rc);
	}
	private void initStructureGrid() {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		StructureGridItem paramItem;
		String defaultValue;

		CObArray paramList = pStructureGridAttrib.getParameterList();

		for (int i=0; i<paramList.size(); i++) {
			paramItem = (StructureGridItem) paramList.get(i);
			// A known label first becomes its field name, e.g. the PushID label gives PUSH_ID;
			// unknown text comes back unchanged and goes on to the checks below.
			defaultValue = getDefaultValue(paramItem.getDefaultValue());

			// A field name with global info takes that value, otherwise setDefaultValue keeps only
			// a date pattern or a quoted literal. Either way the parameter's own default is
			// overwritten, and getDefaultValue(int, int) later returns it as the display format.
			if (CScriptApp.containsGlobalInfo(defaultValue)) {
				defaultValue = CScriptApp.lookupGlobalInfo(defaultValue);
				paramItem.setDefaultValue(defaultValue);
			} else {
				defaultValue = setDefaultValue(defaultValue);
				paramItem.setDefaultValue(defaultValue);
			}
		}
	}

	private void initStructureGridValue() {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		StructureGridItem paramItem;
		ArrayList<StructureGridItem> paramList = pStructureGridAttrib.getParameterList();
		ArrayList<String> arColList;

		// A mode other than 1 or 2 adds no list, so getRowCount and getColumnCount both give 0.
		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				// Mode 1: parameters with defaults a and b give [[a, b]], one column of two rows.
				arColList = new ArrayList<String>();
				for (int i=0; i<paramList.size(); i++) {
					paramItem = paramList.get(i);
					arColList.add(paramItem.getDefaultValue());
				}

				m_arValueArrayList.add(arColList);
				break;

			case 2:
				// Mode 2: the same parameters give [[a], [b]], two columns of one row each.
				for (int i=0; i<paramList.size(); i++) {
					paramItem = paramList.get(i);
					arColList = new ArrayList<String>();
					arColList.add(paramItem.getDefaultValue());
					m_arValueArrayList.add(arColList);
				}
				break;
		}
	}

	/**
	 * Returns "" for empty input and for any text that is neither a display type starting with YY
	 * nor a text holding a double quote, so a listed type such as a device item also yields "".
	 */
	private String setDefaultValue(String defaultValue) {
		String data = "";

		if (!StringLib.isEmpty(defaultValue)) {
			if (true == checkDispType(defaultValue)) {
				if (defaultValue.startsWith("YY")) {
					// Y and D are lowered for Android's DateFormat, so YYYY-MM-DD becomes
					// yyyy-MM-dd and is filled with the current date.
					data = DateFormat.format(defaultValue.replaceAll("Y", "y").replaceAll("D", "d"), new Date()).toString();
				}
			} else {
				// Every double quote is stripped, so a value written in quotes keeps only its
				// inner text; text without a quote leaves data at "".
				if (true == defaultValue.contains("\"")) {
					data = defaultValue.replaceAll("\"", "");
				}
			}
		}

		return data;
	}

	/**
	 * Reports whether dispType equals one of the listed display types. Slots 0-8 and 17-23 are
	 * replaced by resource strings before the search, so they match the app's localized labels,
	 * while the eight date patterns and the last five entries match literally.
	 */
	private boolean checkDispType(String dispType) {
		boolean retVal = false;

		String[] typeArray = { "사용자기호",
				"사용자명성명",
				"부문코드",
				"부문명",
				"부서코드",
				"부서명",
				"처리과코드",
				"0채우기",
				"직위",
				"YYMMDD",
				"YY-MM-DD",
				"YY/MM/DD",
				"YY.MM.DD",
				"YYYYMMDD",
				"YYYY-MM-DD",
				"YYYY/MM/DD",
				"YYYY.MM.DD",
				"직무등급",
				"전화번호",
				"이메일주소",
				"현재위치",
				"WI-FI주소",
				"IMEI번호",
				"IMSI번호",
				"PushID",
				"AppID",
				"Device Type",
				"OS Version",
				"UUID"
				};
		Resources res;
		res = ContextApplication.getInstance().getResources();
		typeArray[0] = res.getString(R.string.msg_editofatom_1);
		typeArray[1] = res.getString(R.string.msg_editofatom_2);
		typeArray[2] = res.getString(R.string.msg_editofatom_3);
		typeArray[3] = res.getString(R.string.msg_editofatom_4);
		typeArray[4] = res.getString(R.string.msg_editofatom_5);
		typeArray[5] = res.getString(R.string.msg_editofatom_6);
		typeArray[6] = res.getString(R.string.msg_editofatom_7);
		typeArray[7] = res.getString(R.string.msg_editofatom_8);
		typeArray[8] = res.getString(R.string.msg_editofatom_9);
		typeArray[17] = res.getString(R.string.msg_editofatom_10);
		typeArray[18] = res.getString(R.string.msg_editofatom_11);
		typeArray[19] = res.getString(R.string.msg_inputattrib_2);
		typeArray[20] = res.getString(R.string.msg_editofatom_13);
		typeArray[21] = res.getString(R.string.msg_editofatom_14);
		typeArray[22] = res.getString(R.string.msg_editofatom_15);
		typeArray[23] = res.getString(R.string.msg_editofatom_16);

		// Any index other than -1 counts as a match.
		if (-1 != ArrayLib.search(typeArray, dispType)) {
			retVal = true;
		}

		return retVal;
	}
	/**
	 * Translates a display label into a field name through two parallel arrays: the label's index
	 * in defaultValueArray picks the name at the same index of fieldNameArray, so the arrays must
	 * keep the same length and order. Entries 0-15 are replaced by resource strings first, while
	 * 16-20 match literally, so Device Type gives DEVICE_TYPE. Text matching no label is returned
	 * unchanged.
	 */
	public String getDefaultValue(String defaultValue) {
		String fieldName = "";

		String[] defaultValueArray = { "사용자기호",
				"사용자성명",
				"부문코드",
				"부문명",
				"부서코드",
				"부서명",
				"결재코드",
				"처리과코드",
				"직위",
				"직무등급",
				"전화번호",
				"이메일주소",
				"현재위치",
				"WI-FI주소",
				"IMEI번호",
				"IMSI번호",
				"PushID",
				"AppID",
				"Device Type",
				"OS Version",
				"UUID"
				};

		Resources res;
		res = ContextApplication.getInstance().getResources();
		defaultValueArray[0] = res.getString(R.string.msg_editofatom_1);
		defaultValueArray[1] = res.getString(R.string.msg_control_1);
		defaultValueArray[2] = res.getString(R.string.msg_editofatom_3);
		defaultValueArray[3] = res.getString(R.string.msg_editofatom_4);
		defaultValueArray[4] = res.getString(R.string.msg_editofatom_5);
		defaultValueArray[5] = res.getString(R.string.msg_editofatom_6);
		defaultValueArray[6] = res.getString(R.string.msg_inputattrib_3);
		defaultValueArray[7] = res.getString(R.string.msg_editofatom_7);
		defaultValueArray[8] = res.getString(R.string.msg_editofatom_9);
		defaultValueArray[9] = res.getString(R.string.msg_editofatom_10);
		defaultValueArray[10] = res.getString(R.string.msg_editofatom_11);
		defaultValueArray[11] = res.getString(R.string.msg_inputattrib_2);
		defaultValueArray[12] = res.getString(R.string.msg_editofatom_13);
		defaultValueArray[13] = res.getString(R.string.msg_editofatom_14);
		defaultValueArray[14] = res.getString(R.string.msg_editofatom_15);
		defaultValueArray[15] = res.getString(R.string.msg_editofatom_16);

		String[] fieldNameArray = {	"USER_ID",
				"USER_NAME",
				"DP_SCODE",
				"DP_SNAME",
				"PS_CODE",
				"PS_NAME",
				"SANCT_CODE",
				"PD_CODE",
				"PS_CLASS",
				"JOB_LEVEL",
				"TELCODE",
				"EMAIL",
				"GPSADDR",
				"WIFIADDR",
				"IMEI",
				"IMSI",
				"PUSH_ID",
				"APP_ID",
				"DEVICE_TYPE",
				"OS_VERSION",
				"UUID"
				};

		int nIndex = ArrayLib.search(defaultValueArray, defaultValue);

		if (-1 < nIndex) {
			fieldName = fieldNameArray[nIndex];
		} else {
			fieldName = defaultValue;
		}

		return fieldName;
	}
	/**
	 * Returns the resolved parameter default used as the display format of a cell. The parameter
	 * is selected by rowIndex in mode 1 and by colIndex in mode 2. Any other mode, or a row or
	 * column added past the parameters, gives "".
	 */
	public String getDefaultValue(int rowIndex, int colIndex) {
		String data = "";
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		StructureGridItem paramItem;
		int nParamCount = pStructureGridAttrib.getParameterList().size();

		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				if (rowIndex < nParamCount) {
					paramItem = (StructureGridItem) pStructureGridAttrib.getParameterList().get(rowIndex);
					data = paramItem.getDefaultValue();
				}
				break;

			case 2:
				if (colIndex < nParamCount) {
					paramItem = (StructureGridItem) pStructureGridAttrib.getParameterList().get(colIndex);
					data = paramItem.getDefaultValue();
				}
				break;
		}

		return data;
	}
	/**
	 * Returns "" when an index is out of range, since the exception is caught. In mode 1 colIndex
	 * is ignored; in mode 2 rowIndex picks the parameter's list and colIndex the entry in it,
	 * whereas setArrayItem takes the entry first and the list second.
	 */
	public String getArrayItem(int rowIndex, int colIndex) {
		String data = "";
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		try {
			switch (pStructureGridAttrib.getParameterMode()) {
				case 1:
					data = m_arValueArrayList.get(0).get(rowIndex);
					break;

				case 2:
					data = m_arValueArrayList.get(rowIndex).get(colIndex);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
	/**
	 * An index of -1 appends instead of replacing. In mode 1 rowIndex selects the parameter's entry,
	 * in mode 2 colIndex selects its list. Index errors are printed and ignored, so the storage
	 * stays as it was.
	 */
	public void setArrayItem(int rowIndex, int colIndex, String strText) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		try {
			switch (pStructureGridAttrib.getParameterMode()) {
				case 1:
					if (-1 == rowIndex) {
						m_arValueArrayList.get(0).add(strText);
					} else {
						m_arValueArrayList.get(0).set(rowIndex, strText);
					}
					break;

				case 2:
					if (-1 == rowIndex) {
						m_arValueArrayList.get(colIndex).add(strText);
					} else {
						 m_arValueArrayList.get(colIndex).set(rowIndex, strText);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces a whole entry. In mode 1 only arColList's first item is kept, stored at entry
	 * colIndex; in mode 2 arColList itself becomes list colIndex, or is appended for -1, so later
	 * changes to the passed list show in the grid. An empty arColList in mode 1 fails and is
	 * printed and ignored.
	 */
	public void setArrayItem(int colIndex, ArrayList<String> arColList) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		try {
			switch (pStructureGridAttrib.getParameterMode()) {
				case 1:
					m_arValueArrayList.get(0).set(colIndex, arColList.get(0));
					break;

				case 2:
					if (-1 == colIndex) {
						m_arValueArrayList.add(arColList);
					} else {
						m_arValueArrayList.set(colIndex, arColList);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the entries in the first inner list, 0 when a mode-2 grid has no list left. In mode 2
	 * this assumes every list has the same length.
	 */
	private int getRowCount()
	{
		return m_arValueArrayList.isEmpty() ? 0 : m_arValueArrayList.get(0).size();
	}

	/**
	 * Mode 1 always reports one column whatever the parameter count; mode 2 counts the lists.
	 */
	private int getColumnCount() {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				return 1;

			case 2:
				return m_arValueArrayList.size();

			default :
				return 0;
		}
	}

	/**
	 * The argument is used as a zero-based list position: up to the row count it inserts there,
	 * anything larger appends. With 3 rows, 1 inserts before the old second entry and 4 appends. A
	 * new mode-1 entry has no parameter behind it, so it gets no display format.
	 */
	private void insertRow(int oneBasedRow) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				if (oneBasedRow <= getRowCount()) {
					m_arValueArrayList.get(0).add(oneBasedRow, "");
				} else {
					m_arValueArrayList.get(0).add("");
				}
				break;

			case 2:
				if (oneBasedRow <= getRowCount()) {
					// Each list gets a blank at the same position, so a row index stays aligned
					// across parameters.
					for (ArrayList<String> arColList : m_arValueArrayList) {
						arColList.add(oneBasedRow, "");
					}
				} else {
					for (ArrayList<String> arColList : m_arValueArrayList) {
						arColList.add("");
					}
				}
				break;
		}
	}

	/**
	 * Removes that zero-based position from the single list in mode 1 or from each list in mode 2.
	 * An index at or past the row count throws, so raw_Action checks it first.
	 */
	private void deleteRow(int oneBasedRow) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;

		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				m_arValueArrayList.get(0).remove(oneBasedRow);
				break;
			case 2:
				for (ArrayList<String> arColList : m_arValueArrayList) {
					arColList.remove(oneBasedRow);
				}
				break;
		}
	}

	/**
	 * The blank list is sized by the row count taken before insertion, so the new column matches
	 * the others; with no lists at all it is empty. The mode is not checked here, so raw_Action
	 * refuses mode 1 before calling.
	 */
	private void insertColumn(int oneBasedColumn) {
		ArrayList<String> arColList = new ArrayList<String>();
		for (int j=0; j<getRowCount(); j++) {
			arColList.add("");
		}

		if (oneBasedColumn <= getColumnCount()) {
			m_arValueArrayList.add(oneBasedColumn, arColList);
		} else {
			m_arValueArrayList.add(arColList);
		}
	}

	/**
	 * Removing the last list drops getRowCount to 0, since it reads the first list.
	 */
	private void deleteColumn(int oneBasedColumn) {
		m_arValueArrayList.remove(oneBasedColumn);
	}

	/**
	 * When shrinking, indices from rowCount-1 down to the target are removed, leaving target
	 * entries. When growing, indices rowCount up to the target are added: from 2 entries with a
	 * target of 4, two blanks are added, giving 4.
	 */
	private void setRowCount(int oneBasedRowCount) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		int mode = pStructureGridAttrib.getParameterMode();

		int rowCount = getRowCount();
		if (oneBasedRowCount < rowCount) {
			// Removing from the end downward keeps each index i valid while the lists shrink.
			for (int i=rowCount-1; i>=oneBasedRowCount; i--) {
				switch (mode) {
					case 1:
						m_arValueArrayList.get(0).remove(i);
						break;
					case 2:
						for (ArrayList<String> arColList : m_arValueArrayList) {
							arColList.remove(i);
						}
						break;
				}
			}
		} else if (oneBasedRowCount > rowCount) {
			for (int i=rowCount; i<oneBasedRowCount; i++) {
				switch (mode) {
					case 1:
						m_arValueArrayList.get(0).add("");
						break;
					case 2:
						for (ArrayList<String> arColList : m_arValueArrayList) {
							arColList.add("");
						}
						break;
				}
			}
		}
	}

	/**
	 * Mode 2 removes trailing lists or appends blank lists, each sized by getRowCount at that
	 * moment. The mode-1 branch is not reached from set_GridProperty, which rejects mode 1 first.
	 */
	private void setColumnCount(int oneBasedColumnCount) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		int mode = pStructureGridAttrib.getParameterMode();

		int columnCount = getColumnCount();
		if (oneBasedColumnCount < columnCount) {
			for (int i=columnCount-1; i>=oneBasedColumnCount; i--) {
				switch (mode) {
					case 1:
						m_arValueArrayList.get(0).remove(i);
						break;
					case 2:
						m_arValueArrayList.remove(i);
						break;
				}
			}
		} else if (oneBasedColumnCount > columnCount) {
			for (int i=columnCount; i<oneBasedColumnCount; i++) {
				switch (mode) {
					case 1:
						m_arValueArrayList.get(0).add("");
						break;
					case 2:
						ArrayList<String> arColList = new ArrayList<String>();
						for (int j=0; j<getRowCount(); j++) {
							arColList.add("");
						}

						m_arValueArrayList.add(arColList);
						break;
				}
			}
		}
	}

	/**
	 * The four edit ids go to raw_Action and every other id is passed to getProperty, so action
	 * can also read the data, the row count or the column count.
	 */
	@Override
	public int action(int iID, CVariantX[] lpParam, CVariantX lpReturn) throws PQScriptException {
		// 단축 액션 번호를 행/열 삽입·삭제 액션 번호로 바꾼다.
		switch (iID) {
			case 2:
				iID = 379;
				break;

			case 4:
				iID = 501;
				break;

			case 1:
				iID = 378;
				break;

			case 3:
				iID = 380;
				break;

			default :
				break;
		}

		// For example iID 2 becomes 379 and deletes a row, while iID 5 is not remapped and returns
		// the row count through getProperty.
		switch (iID) {
			case 378:
				return raw_Action(iID, lpParam, lpReturn);
			case 379:
				return raw_Action(iID, lpParam, lpReturn);
			case 380:
				return raw_Action(iID, lpParam, lpReturn);
			case 501:
				return raw_Action(iID, lpParam, lpReturn);
		}
		return getProperty(iID, lpParam, lpReturn);
	}

	/**
	 * Returns 9 for a bad parameter, 7 for a missing attribute or an index out of range, and 3 for
	 * an unknown id. On success it returns iID. The index is read from lpParam[1], so lpParam[0]
	 * is not the index and an array of the count alone is a bad parameter.
	 */
	private int raw_Action(int iID, CVariantX[] lpParam, CVariantX lpReturn) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();

		if (pStructureGridAttrib == null)
			return 7;

		switch (iID) {
			case 378: // 행 삽입
				if (lpParam == null || 2 > lpParam.length) { // 매개변수 오류
					return 9;
				}

				int insert_row;
				insert_row = lpParam[1].toInt(); //맨윗줄 부터 0
				// The bounds checks below apply to the converted index, not the raw script value.
				insert_row = getRealIndex(insert_row);
				// Up to row count + 1 is accepted, and both the count and count + 1 append in
				// insertRow: with 2 rows, 2 and 3 both add a third row, while 4 returns 7.
				if (insert_row > getRowCount()+1) {
					return 7;
				}
				insertRow(insert_row);
				break;

			case 379: // 행 삭제
				if (lpParam == null || 2 > lpParam.length) { // 매개변수 오류
					return 9;
				}

				int delete_row;
				delete_row = lpParam[1].toInt(); //맨윗줄 부터 0
				delete_row = getRealIndex(delete_row);
				// Deletion needs an existing row, so the limit is strict: with 2 rows only 0 and 1
				// pass.
				if (delete_row >= getRowCount()) {
					return 7;
				}
				deleteRow(delete_row);
				break;

			case 380: // 열 삽입
				if (lpParam == null || 2 > lpParam.length) { // 매개변수 오류
					return 9;
				}

				// Mode 1 has a single fixed column, so column edits are refused as bad parameters.
				if (1 == pStructureGridAttrib.getParameterMode()) {
					return 9;
				}

				int insert_col;
				insert_col = lpParam[1].toInt(); //맨윗줄 부터 0
				insert_col = getRealIndex(insert_col);
				// A column may be inserted at the count itself, which appends; anything beyond
				// gives 7.
				if (insert_col > getColumnCount()) {
					return 7;
				}

				insertColumn(insert_col);
				break;

			case 501: // 열 삭제
				if (lpParam == null || 2 > lpParam.length) { // 매개변수 오류
					return 9;
				}

				if (1 == pStructureGridAttrib.getParameterMode()) {
					return 9;
				}

				int delete_col;
				delete_col = lpParam[1].toInt(); //맨윗줄 부터 0
				delete_col = getRealIndex(delete_col);
				if (delete_col >= getColumnCount()) {
					return 7;
				}

				deleteColumn(delete_col);
				break;

			default :
				return 3;
		}

		// Callers see the long id, 378, 379, 380 or 501, even when a short id was passed to
		// action.
		return iID;
	}

	@Override
	public int getProperty(int iID, CVariantX[] lpParam, CVariantX lpReturn) throws PQScriptException {
		// Ids 0 and 203 read the data, 5 and 439 the row count, 6 and 523 the column count;
		// anything else returns 3.
		switch (iID) {
			case 0:
			case 203: //Data
				return get_Value(lpParam, lpReturn);
			case 5:
			case 439: // 표 행
				return get_GridProperty(439, lpParam, lpReturn);
			case 6:
			case 523: // 표 열
				return get_GridProperty(523, lpParam, lpReturn);
		}
		return 3;
	}

	/**
	 * Fills lpReturn, which starts as "" and stays so when a position is out of range; the result
	 * is always 0. lpParam[0] holds the argument count and the arguments follow it. A type 1
	 * argument is read as an index and a type 3 one as a parameter name; with two names the second
	 * is parsed as the row index. No arguments, more than two, or a single unknown name give the
	 * whole grid.
	 */
	public int get_Value(CVariantX[] lpParam, CVariantX lpReturn) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();
		lpReturn.setValue("");
		int row = -1, col = -1;

		int nParamCount = 0;
		if (lpParam != null) {
			nParamCount = lpParam[0].toInt();
		}

		// A single argument lands in row even when it is a name, so in either mode it selects a
		// parameter: its value in mode 1, its list of values in mode 2.
		if (nParamCount == 1 && lpParam[1].getType() == 1) {
			row = getRealIndex(lpParam[1].toInt());
			col = -1;
		} else if (nParamCount == 1 && lpParam[1].getType() == 3) {
			row = getColumnIDFromName((lpParam[1].toStringX()));
			col = -1;
		} else if (nParamCount == 2) {


			if (lpParam[1].getType() == 1 && lpParam[2].getType() == 1) {
				row = getRealIndex(lpParam[1].toInt());
				col = getRealIndex(lpParam[2].toInt());
			} else if (lpParam[1].getType() == 3 && lpParam[2].getType() == 1) {
				row = getRealIndex(lpParam[2].toInt());
				col = getColumnIDFromName(lpParam[1].toStringX());
			} else if (lpParam[1].getType() == 1 && lpParam[2].getType() == 3) {
				row = getRealIndex(lpParam[1].toInt());
				col = getColumnIDFromName(lpParam[2].toStringX());
			} else if (lpParam[1].getType() == 3 && lpParam[2].getType() == 3) {
				row = getRealIndex(TypeX.toInt(lpParam[2].toStringX()));
				col = getColumnIDFromName(lpParam[1].toStringX());
			}
		}
		
		// The whole grid comes back as a table whose column i is named after parameter i, blank
		// past the list, and typed string, with one row per stored row. Values here are the stored
		// strings, without the display formatting that single cells get.
		if (-1 == row && -1 == col) { // Data
			JBinDataTable pBinDataTable = new JBinDataTable();
			int i;
			int nCount = getColumnCount();
			
			pBinDataTable.colCount = nCount;
			pBinDataTable.colType = new String[nCount];
			pBinDataTable.colName = new String[nCount];
			
			for (i=0; i<nCount; i++) {
				pBinDataTable.colName[i] = getColumnName(i);
				pBinDataTable.colType[i] = "string";
			}
						
			nCount = getRowCount();
			pBinDataTable.rowCount = nCount;
			pBinDataTable.rowData = new String[nCount][];
			
			for (i=0; i<nCount; i++) {
				pBinDataTable.rowData[i] = getRowValue(i);				
			}

			lpReturn.setValue(new CDataTableServer(getDocument(), pBinDataTable, nCount, getDocument().isEBLSource()));
		} else if (0 <=row && -1 == col) { // Row Data
			switch (pStructureGridAttrib.getParameterMode()) {
				case 1:
					// Mode 1 returns that parameter's value formatted as a cell; an index past the
					// rows gives null, leaving "".
					CVariantX cellValue = getCellVaraint(row, col);
					if (null != cellValue)
					{
						lpReturn.setValue(cellValue);
					}
					break;
					
				case 2:
					// Mode 2 wraps parameter row's list as a one-column table and also gives row
					// to the CDataRowServer; a row past the lists yields "" entries, since
					// getArrayItem catches the errors.
					JBinDataTable pBinDataTable = new JBinDataTable();
					int i;
					
					int nCount = 1;
					pBinDataTable.colCount = nCount;
					pBinDataTable.colType = new String[nCount];
					pBinDataTable.colName = new String[nCount];
					
					for (i=0; i<nCount; i++) {
						pBinDataTable.colName[i] = getColumnName(row);
						pBinDataTable.colType[i] = "string";
					}
								
					nCount = getRowCount();
					pBinDataTable.rowCount = nCount;
					pBinDataTable.rowData = new String[nCount][1];
				
					for (i=0; i<nCount; i++) {
						pBinDataTable.rowData[i][0] = getArrayItem(row, i);
					}
				
					CDataRowServer dr = new CDataRowServer(getDocument(), pBinDataTable, row, getDocument().isEBLSource());
					
					// The name info keys each stored value by its position converted with
					// TypeX.toString.
					HashMap<String, String> debugName = new HashMap<String, String>(); 
					for (int x = 0; x < nCount; x++) {	
						String arrayItem = getArrayItem(row, x);
						debugName.put(TypeX.toString(x), arrayItem);
					}
					
					dr.setNameInfo(debugName);
					lpReturn.setValue(dr);
					break;
			}
		} else if (0 <= row && 0 <= col) { // Cell Data
			// Mode 2 storage is a list per parameter, so the swap makes row the parameter and col
			// the row position: (row 3, col 1) reads entry 3 of list 1. set_Value's cell write
			// reaches that same list and entry through setArrayItem.
			if (true == (pStructureGridAttrib.getParameterMode() == 2))
			{
				// 행열 데이터를 교환한다.
				int nTempData = row;
				row = col;
				col = nTempData;
			}

			// In mode 1 col plays no part in the read, so with a name and an index only the index
			// picks the parameter.
			CVariantX cellValue = getCellVaraint(row, col);
			if (null != cellValue)
			{
				lpReturn.setValue(cellValue);
			}
		}
		
		return 0;
	}

	/**
	 * Returns null when the row position is past the stored rows; otherwise the stored text is
	 * formatted by ExpressionFormatter.userDisplay with the parameter's resolved default as
	 * pattern, or returned as is when that default is empty. In mode 2 with (row 1, col 3), 3 is
	 * checked against the row count, the value comes from list 1 entry 3 and the pattern from
	 * parameter 1.
	 */
	private CVariantX getCellVaraint(int row, int col) {
		String strTarget = "";
		String strValue = "";
		// get_Value swaps the indices in mode 2, so there row holds the parameter and col the row.
		boolean bSwapped = 2 == ((StructureGridAttrib) m_pAttrib).getParameterMode();

		if (getRowCount() <= (bSwapped ? col : row)) {
			return null;
		}

		strTarget = getArrayItem(row, col);;
		strValue = bSwapped ? getDefaultValue(col, row) : getDefaultValue(row, col);

		if (null != strValue && 0 < strValue.length())
		{
			strValue = ExpressionFormatter.userDisplay(strValue, strTarget);
		}
		else
		{
			strValue = strTarget;
		}

		return new CVariantX(strValue);
	}

	/**
	 * Compares strName with each parameter name using case-sensitive equals and returns the first
	 * matching index, or -1. A null strName throws NullPointerException once any parameter exists.
	 */
	private int getColumnIDFromName(String strName) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();
		CObArray paramList = pStructureGridAttrib.getParameterList();

		for (int i=0; i<paramList.size(); i++) {
			StructureGridItem item = (StructureGridItem) paramList.get(i);
			
			if (strName.equals(item.getParameterName())) {
				return i;
			}
		}

		return -1;
	}

	private String getColumnName(int col) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();
		String strParamText = "";

		// A column added past the parameters has no name.
		if (col < pStructureGridAttrib.getParameterList().size()) {
			StructureGridItem item = (StructureGridItem) pStructureGridAttrib.getParameterList().get(col);
			strParamText = item.getParameterName();
		}

		return strParamText;
	}
	
	/**
	 * Collects one stored row: a single value in mode 1, one value per list in list order in mode
	 * 2. Unknown modes return null, and an index past any list throws, as nothing here catches it.
	 */
	public String[] getRowValue(int row) {
		String data[] = null;
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) m_pAttrib;
		
		switch (pStructureGridAttrib.getParameterMode()) {
			case 1:
				data = new String[1];
				data[0] = m_arValueArrayList.get(0).get(row);
				break;
				
			case 2:
				data = new String[m_arValueArrayList.size()];
				for (int i=0; i<data.length; i++) {
					data[i] = m_arValueArrayList.get(i).get(row);
				}
				break;
			}
			
		return data;
	}
	
	/**
	 * With a null attribute it returns 0 and leaves lpReturn untouched.
	 */
	private int get_GridProperty(int iID, CVariantX[] lpParam, CVariantX lpReturn) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();
		if (pStructureGridAttrib == null) {
			return 0;
		}

		switch (iID) {
			case 439: // 표 행
				lpReturn.setValue(getRowCount());
				break;
			case 523: // 표 열
				lpReturn.setValue(getColumnCount());
				break;
			default :
				return 3;
		}
		
		return 0;
	}
	
	@Override
	public int setProperty(int iID, CVariantX[] lpParam, CVariantX lpParamRef) throws PQScriptException {
		// Uses the same id pairs as getProperty, so writes to 5 or 439 resize rows and writes to 6
		// or 523 resize columns.
		switch (iID) {
			case 0:
			case 203: // Data
				return set_Value(lpParam, lpParamRef);
			case 5: // 표 행
			case 439:
				return set_GridProperty(439, lpParam, lpParamRef);
			case 6: // 표 열
			case 523:
				return set_GridProperty(523, lpParam, lpParamRef);
		}
		return 3;
	}

	/**
	 * The value to set arrives in the third argument, here named lpReturn. A null value, or a column
	 * count for mode 1, gives 9.
	 */
	private int set_GridProperty(int iID, CVariantX[] lpParam, CVariantX lpReturn) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();
		if (pStructureGridAttrib == null) {
			// A null attribute returns 0, the same value as a successful write.
			return 0;
		}

		switch (iID) {
			case 439: // 표 행
				if (lpReturn == null) { // 매개변수 오류
					return 9;
				}
				
				// a count, not an index: it is not shifted for EBL scripts
				int setRowCount_val = lpReturn.toInt();
				// setRowCount adds or removes only at the end, in every list in mode 2.
				setRowCount(setRowCount_val);
				break;
				
			case 523: // 표 열
				if (lpReturn == null) { // 매개변수 오류
					return 9;
				}

				// Mode 1 has a fixed single column, as for column insert and delete.
				if (1 == pStructureGridAttrib.getParameterMode()) {
					return 9;
				}
				
				int setColCount_val = lpReturn.toInt();
				setColumnCount(setColCount_val);
				break;
			default :
				return 3;
		}

		return 0;		
	}

	/**
	 * Uses the same argument layout as get_Value. With no position, each list of the array or table
	 * is a row, as get_Value gives them: a parameter's value in mode 1, a row of every parameter in
	 * mode 2. A name-only argument is not handled here, so it falls through to the whole-grid case.
	 */
	public int set_Value(CVariantX[] lpParam, CVariantX lpReturn) {
		StructureGridAttrib pStructureGridAttrib = (StructureGridAttrib) this.getAttrib();

		int nParamCount = 0;
		int row = -1, col = -1;
		if (lpParam != null) {
			nParamCount = lpParam[0].toInt();
		}

		if (nParamCount == 1 && lpParam[1].getType() == 1) {
			row = getRealIndex(lpParam[1].toInt());
			col = -1;
		} else if (nParamCount == 2) {
			if (lpParam[1].getType() == 1 && lpParam[2].getType() == 1) {
				row = getRealIndex(lpParam[1].toInt());
				col = getRealIndex(lpParam[2].toInt());
			} else if (lpParam[1].getType() == 3 && lpParam[2].getType() == 1) {
				row = getRealIndex(lpParam[2].toInt());
				col = getColumnIDFromName(lpParam[1].toStringX());
			} else if (lpParam[1].getType() == 1 && lpParam[2].getType() == 3) {
				row = getRealIndex(lpParam[1].toInt());
				col = getColumnIDFromName(lpParam[2].toStringX());
			}
		}
		// RowCount() 가 0 일때는 Column의 값을 -1로 바꿔준다.
		if (-1 < col && getRowCount() == 0) {
			// With no rows, a cell address becomes a row write at that index and a column write
			// becomes a whole-grid write.
			col = -1;
		}
		
		if (-1 == row && -1 == col) { // Data
			CObArrayX value = new CObArrayX();
			// The value may be an array variant, a CDataTableServer or a CArrayServer, matched by
			// exact class so a subclass is not taken; any other value leaves the list empty and
			// nothing is written.
			if (lpReturn.isVarArray()) {
				lpReturn.toObArrayX(value);
			} else if (lpReturn.isExeServer()) {
				if (lpReturn.toExeServer().getClass() == CDataTableServer.class) {
					CDataTableServer basepcGrdValue = (CDataTableServer)lpReturn.toExeServer();
					basepcGrdValue.dettach(value, true);

				} else if(lpReturn.toExeServer().getClass() == CArrayServer.class) {
					CArrayServer arServer = (CArrayServer)lpReturn.toExeServer();
					if(arServer != null && arServer.isValidServer()){
						arServer.dettach(value, true);
					}
				}
			}
			int nSize = value.getCount();
			// In mode 2 the grid takes a row per list, and each list holds that row of every parameter.
			if (2 == pStructureGridAttrib.getParameterMode() && 0 < nSize) {
				setRowCount(nSize);
			}
			
			for (int i=0; i<nSize; i++) {
				CStringArray strAr = (CStringArray)value.getAt(i);
				if (strAr != null) {
					switch (pStructureGridAttrib.getParameterMode()) {
						case 1:
							// Mode 1 keeps only the first item of list i as parameter i's value.
							setArrayItem(i, strAr);
							break;
						case 2:
							for (int j=0; j<strAr.size(); j++) {
								// Item j of list i goes to parameter j at row i: [[a, b], [c, d]]
								// leaves parameter 0 with [a, c] and parameter 1 with [b, d].
								// Items past the parameter lists fail inside setArrayItem and are
								// dropped.
								setArrayItem(i, j, (String)strAr.get(j));
							}
							break;
					}
				}
			}
		} else if (0 <=row && -1 == col) { // Row Data
					
			CStringArray value = new CStringArray();
			lpReturn.toStringArray(value);
			
			switch (pStructureGridAttrib.getParameterMode()) {
				case 1:
					// Mode 1 stores the array's first item as the indexed parameter's value.
					setArrayItem(row, value);
					break;
				case 2:
					// In mode 2 the index picks a parameter, as in get_Value, and item i goes to
					// its row i.
					for (int i=0; i<value.size(); i++) {
						setArrayItem(i, row, value.get(i).toString());
					}
					break;
			}
		} else if (-1 == row && 0<= col) { // Column Data
			CStringArray value = new CStringArray();
			lpReturn.toStringArray(value);
			
			// One item is written per current row, so value must hold at least getRowCount items;
			// in mode 1 col is ignored and the items go to the parameters in order.
			int nSize = getRowCount();
			
			for (int i=0; i<nSize; i++) {
				setArrayItem(i, col, (String)value.get(i));
			}
		} else if (0 <= row && 0 <= col) { // Cell Data
			// In mode 2 this writes list col at entry row, the cell get_Value reads after its
			// swap; mode 1 ignores col.
			setArrayItem(row, col, lpReturn.toStringX());
		}
		
		return 0;
	}

	/**
	 * Returns false when the column name is unknown. A row at or past the current count first grows
	 * the grid with blank rows up to it. The value is trimmed, and a null value throws.
	 */
	public boolean setAtGrowCellData(int row, String columnName, String value) {
		boolean ret_value = false;
		int rows = getRowCount();
		int col = getColumnIDFromName(columnName);
		
		value = value.trim();
		if (col >= 0) {
			// In mode 1 the parameters are the rows, so the name picks the row.
			if (1 == ((StructureGridAttrib) m_pAttrib).getParameterMode()) {
				row = col;
			}
			// Mode 2 example: with 2 rows, row 4 calls setRowCount(5), adding three blank rows to
			// every list, then writes entry 4 of list col.
			if (row < rows) {
				setArrayItem(row, col, value);
			} else {
				setRowCount(row + 1);
				setArrayItem(row, col, value);
			}
			
			ret_value = true;
		}
		
		return ret_value;
	}
	
}
