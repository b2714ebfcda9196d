/*
 * Builds a search-filter dialog with two lists and opens a SearchRowDialog to edit one row. One
 * list shows the search rows of a SearchAttrib, and the other shows the condition text those rows
 * currently produce. Edits come back through a SelectEventListener whose event types refresh the
 * lists, move to the next row, close the row dialog or finish the search. On confirmation each row
 * becomes a parenthesized condition, and these go with their browse variables and " AND " joiners
 * to ActionManager.executeBrowseAction. Row values can be saved to and reloaded from a properties
 * file beside the model path. showDialog must run first, because it sets m_objAttrib and inflates
 * m_entryView, which every other method reads.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.SearchAttrib.SEARCH_ROW;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class SearchFilterDialog {

	private Context m_objContext;
	private View m_entryView;
	private Dialog m_objSearchFilterDialog;
	/**
	 * The row dialog opened most recently by showSearchRowDialog; the listener handlers dismiss
	 * it, so they rely on a row dialog having been shown.
	 */
	private Dialog m_objSearchRowDialog;
	private Context m_objActivity;
	private ActionManager m_objManager;
	private SearchAttrib m_objAttrib;
	private String m_strModelPath;
	/**
	 * The row being edited, whose position in the reordered row array tells getNextSearchRow where
	 * to continue.
	 */
	private SearchAttrib.SEARCH_ROW m_objSearchRow;
	private SelectEventListener selectEventListener;
	
	/**
	 * Only the listener is created here, so it already exists when the first row dialog is opened;
	 * views are built later by showDialog.
	 */
	public SearchFilterDialog(Context objContext, Context objActivity, ActionManager objManager, String strModelPath) {
		m_objContext = objContext;
		m_objActivity = objActivity;
		m_objManager = objManager;
		m_strModelPath = strModelPath;
		setEventListener();
	}

	protected void initSearchFilterDialog(Context objContext) {
		LayoutInflater inflater = LayoutInflater.from(objContext);
		// Inflated without a parent because the view is handed to the dialog builder in
		// createSearchFilterDialog.
		m_entryView = inflater.inflate(R.layout.searchfilter_dialog_entry, null);
		TextView objTextView = (TextView) m_entryView.findViewById(R.id.TextView02);
		objTextView.setText(m_objActivity.getText(R.string.lay_searchfilter_1).toString());
		setToolButton();
	}
	
	protected void setToolButton() {
		// 초기화
		ImageButton buUp = (ImageButton) m_entryView.findViewById(R.id.ImageTool01);
		buUp.setImageResource(R.drawable.mbiz_pop_title_icon_open);

		ImageButton buDown = (ImageButton) m_entryView.findViewById(R
				.id.ImageTool02);
		buDown.setImageResource(R.drawable.mbiz_img_manager_icon_save);
		ImageButton buDelete = (ImageButton) m_entryView.findViewById(R
				.id.ImageTool03);
		buDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete);

		GraphicLib.setBackgroundDrawable(buUp, R.drawable.mbiz_button_green_press,
				R.drawable.mbiz_button_green);
		GraphicLib.setBackgroundDrawable(buDown,
				R.drawable.mbiz_button_blue_press, R.drawable.mbiz_button_blue);
		GraphicLib.setBackgroundDrawable(buDelete,
				R.drawable.mbiz_button_orange_press, R.drawable.mbiz_button_orange);
		
		// Loading and clearing change row values, so both refresh the two lists afterwards; saving
		// leaves the rows unchanged and needs no refresh.
		buUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadSearchRowTemplate();
				refreshSearchDialog();
			}
		});
		buDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSearchRowTemplate();
			}
		});
		buDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSearchRow();
				refreshSearchDialog();
			}
		});

	}

	/**
	 * Takes at most as many rows as the row attribute array counts, in two passes. The first pass
	 * keeps rows that have a non-empty unit value; the second appends the remaining rows. Example:
	 * rows A (empty), B (filled), C (empty) come back as B, A, C. Rows past that limit are left
	 * out.
	 */
	protected CObArray getSearchRowArray() {
		CObArray oaResult = new CObArray();
		CObArray oaSearchRow = m_objAttrib.getRowArray();
		int nRowCount = m_objAttrib.getRowAttribArray().getCount();
		int nRowTotal = oaSearchRow.size();
		for (int i = 0; i < nRowCount && i < nRowTotal; i++) {
			SEARCH_ROW objRow = (SEARCH_ROW) oaSearchRow.getAt(i);
			if (isValidSearchRow(objRow)) {
				oaResult.add(objRow);
			}
		}
		// 무조건 남은 로우를 추가해주자!!
		for (int i = 0; i < nRowCount && i < nRowTotal; i++) {
			SEARCH_ROW objRow = (SEARCH_ROW) oaSearchRow.getAt(i);
			// Skips rows already added in the first pass, so no row appears twice.
			if (-1 == oaResult.indexOf(objRow))
				oaResult.add(objRow);
		}
		return oaResult;
	}

	/**
	 * Returns the first atom whose column label equals the row label, or null when none matches;
	 * getWhereQuery skips such rows.
	 */
	protected BrowseAtom getBrowseAtom(SEARCH_ROW objSearchRow) {
		BrowseAtom objBrowseAtom = null;
		CObArray objArray = m_objAttrib.getBrowseAtoms();
		for (int i = 0; i < objArray.getSize(); i++) {
			BrowseAtom objAtom = (BrowseAtom)objArray.getAt(i);
			if (objAtom.getColumLabel().equals(objSearchRow.strLabel)) {
				objBrowseAtom = objAtom;
				break;
			}
		}
		return objBrowseAtom;
	}

	/**
	 * Resets the rows within the same limit used by getSearchRowArray: every unit gets an empty
	 * value and a zero flag and expand code.
	 */
	protected void clearSearchRow() {
		CObArray objAttribArray = m_objAttrib.getRowArray();
		int nRowCount = m_objAttrib.getRowAttribArray().getCount();
		int nRowTotal = objAttribArray.size();

		for (int i = 0; i < nRowCount && i < nRowTotal; i++) {
			SEARCH_ROW objSearchRow = (SearchAttrib.SEARCH_ROW)objAttribArray.getAt(i);
			for (int j = 0; j < objSearchRow.alUnits.size(); j++) {
				SEARCH_UNIT objUnit = (SEARCH_UNIT)objSearchRow.alUnits.get(j);
				objUnit.nExpandValue = 0;
				objUnit.nFlagValue = 0;
				objUnit.strValue = "";
			}
			// Trims each row to its first unit by repeatedly removing index 1, which drops any
			// second BETWEEN value; a row with no units is left as it is.
			while (1 < objSearchRow.alUnits.size()) {
				objSearchRow.alUnits.remove(1);
			}
		}
	}

	protected ListView getListViewBrowse() {
		return (ListView) m_entryView.findViewById(R.id.ListViewBrowse);
	}

	protected ListView getListViewItems() {
		return (ListView) m_entryView.findViewById(R.id.ListViewItems);
	}
	
	protected TextView getLabelTextView() {
		return (TextView) m_entryView.findViewById(R.id.TextView01);
	}
	
	/**
	 * Uses the reordered array, so "next" follows the order shown in the list, and a row that has
	 * just been filled may move forward. Example with three rows: index 0 or 1 steps to the
	 * following row, while index 2 fails the test and wraps to index 0. A row that is not found
	 * gives index -1 and also lands on index 0.
	 */
	protected SEARCH_ROW getNextSearchRow() {
		CObArray oaSearchRow = getSearchRowArray();
		int nRowCount = m_objAttrib.getRowAttribArray().getCount();
		int nRowTotal = oaSearchRow.size();
		int nSearchRowIndex = oaSearchRow.indexOf(m_objSearchRow);
		SEARCH_ROW objNextSearchRow = null;
		if (nSearchRowIndex < nRowCount -1 &&
			nSearchRowIndex < nRowTotal-1) {
			objNextSearchRow = (SEARCH_ROW)oaSearchRow.getAt(nSearchRowIndex+1);
		}
		else {
			objNextSearchRow = (SEARCH_ROW)oaSearchRow.getAt(0);
		}
		return objNextSearchRow;
	}
	
	protected void setEventListener() {
		selectEventListener = new SelectEventListener() {
			@Override
			public void selectEventOccured(SelectEvent evt) {
				// Events without a source are ignored, as are types other than 4 to 7.
				if (null != evt.getSource()) {
					switch (evt.getEventType()) {
					case 4:
						showNextSearchRow();
						break;
					case 5:
						completeSearchQuery();
						break;
					case 6:
						refreshSearchDialog();
						break;
					case 7:
						closeSearchRowDialog();
						break;
					}
				}
			}
		};		

	}
	
	protected void showNextSearchRow() {
		// Refreshes first so the lists show the edits made in the row dialog that is closing. The
		// current row dialog is dismissed before the next one opens, so only one is on screen.
		refreshSearchDialog();
		SEARCH_ROW objNextSearchRow = getNextSearchRow();
		if (null != objNextSearchRow) {
			m_objSearchRowDialog.dismiss();
			BrowseAtom objBrowseAtom = getBrowseAtom(objNextSearchRow);
			showSearchRowDialog(objNextSearchRow, objBrowseAtom);
		}
	}
	
	/**
	 * Closes both dialogs and then runs the same search as the OK button.
	 */
	protected void completeSearchQuery() {
		refreshSearchDialog();
		m_objSearchRowDialog.dismiss();
		m_objSearchFilterDialog.dismiss();
		seachCondtionProc();
	}
	
	protected void refreshSearchDialog() {
		setSearchItemsArrayAdapterEx();
		setSearchRowArrayAdapterEx();
	}
	
	protected void closeSearchRowDialog() {
		refreshSearchDialog();
		m_objSearchRowDialog.dismiss();
	}
	
	private void setSearchItemsArrayAdapterEx() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Passing true puts the row label in place of table.field, so the user sees readable
		// names.
		ArrayList<String[]> listWhereQuery = getWhereQuery(true);
		for (int index=0; index<listWhereQuery.size(); index++) {
			String[] strWhereQuery = listWhereQuery.get(index);
			if(3 == strWhereQuery.length) {
				String strItem = strWhereQuery[2];
				// Keywords are padded with spaces so only whole words change case. The change is
				// for display only, because the search itself uses getWhereQuery(false). Example:
				// "(Amount BETWEEN 1 AND 5)" is shown as "(Amount Between 1 And 5)".
				strItem = strItem.replaceAll(" BETWEEN ", " Between ");
				strItem = strItem.replaceAll(" AND ", " And ");
				strItem = strItem.replaceAll(" OR ", " Or ");
				strItem = strItem.replaceAll(" NOT ", " Not ");
				strItem = strItem.replaceAll(" LIKE ", " Like ");
				HashMap<String, Object> map = new HashMap<String, Object>();
				int nIcon = R.drawable.mbiz_bullet_7px_gray;
				map.put("icon", nIcon);
				map.put("name", strItem);
				list.add(map);
			}
		}
		resetListViewItems();
		SimpleAdapterEx adapter = new SimpleAdapterEx(m_objContext, list, R.layout.search_row_item, 
				new String[] { "icon", "name" }, new int[] { android.R.id.icon, android.R.id.text1 });
		getListViewItems().setAdapter(adapter);
		getListViewItems().setDividerHeight(0);
		if (list.size() > 0) {
			getListViewItems().setBackgroundResource(R.drawable.box_1px_gray);
		} else {
			getListViewItems().setBackgroundDrawable(null); // 아이템이 없으면 배경이 없어야함
		}
		getListViewItems().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewGroup objItemX = (ViewGroup) view;
				// Takes the item's second child as its text and shows the full condition in a
				// toast, because long entries may not fit the row.
				TextView objTextView = (TextView)objItemX.getChildAt(1);
				showSearchRowToolTip(objTextView);
			}
		});
	}

	private void resetListViewItems() {
		getListViewItems().clearDisappearingChildren();
	}
	
	/**
	 * True when at least one unit has a non-empty value; a row with no units is false.
	 */
	private boolean isValidSearchRow(SEARCH_ROW objRow) {
		boolean bRet = false;
		for(int i = 0; i<objRow.alUnits.size(); i++) {	
			String strItem = ((SEARCH_UNIT) objRow.alUnits.get(i)).strValue;
			if  (!StringLib.isEmpty(strItem))
				bRet |= true;
		}		
		return bRet;
	}
	
	private void setSearchRowArrayAdapterEx() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		final CObArray oaSearchRow = getSearchRowArray();
		// Rows with an empty label are not shown, so list positions can differ from array
		// positions; this list maps each click position back to its row.
		final ArrayList<SEARCH_ROW> listShownRow = new ArrayList<SEARCH_ROW>();
		for (int i = 0; i < oaSearchRow.getSize(); i++) {
			SEARCH_ROW objRowAttrib = (SEARCH_ROW)oaSearchRow.getAt(i);
			if(!StringLib.isEmpty(objRowAttrib.strLabel)) { 
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Filled rows get the check icon, and the others get the gray bullet.
				if (isValidSearchRow(objRowAttrib)) {
					int nIcon = R.drawable.mbiz_check_icon_on;
					map.put("icon", nIcon);
				}
				else {
					int nIcon = R.drawable.mbiz_bullet_7px_gray;
					map.put("icon", nIcon);
				}
				map.put("name", objRowAttrib.strLabel);
				list.add(map);
				listShownRow.add(objRowAttrib);
			}
		}
		// GraphicLib.isGalTab() chooses between the two item layouts.
		int nSelectItem = GraphicLib.isGalTab()?
			R.layout.alert_dialog_item_125 : 
			R.layout.alert_dialog_item;
		SimpleAdapterEx adapter = new SimpleAdapterEx(m_objContext, list, nSelectItem,
				new String[] { "icon", "name" }, new int[] { android.R.id.icon, android.R.id.text1 });
		getListViewBrowse().setAdapter(adapter);
		getListViewBrowse().setDividerHeight(0);
		getListViewBrowse().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SEARCH_ROW objSearchRow = listShownRow.get(position);
				BrowseAtom objBrowseAtom = getBrowseAtom(objSearchRow);
				showSearchRowDialog(objSearchRow, objBrowseAtom);
			}
		});
	}

	protected void createSearchFilterDialog(Context objContext) {
	    AlertDialogEx.Builder builder = new AlertDialogEx.Builder(objContext);
	    builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
	    builder.setView(m_entryView);
	    builder.setTitle(m_objContext.getText(R.string.msg_search_filter_dialog_1).toString());
	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				seachCondtionProc();
			}
		});
	    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// cancel clicked.
			}
		});
	    // show() is called before the lookups below because the caption layout is found in the
	    // shown dialog's views.
	    m_objSearchFilterDialog = builder.show();
	    
	    LinearLayout linearLayoutTool = (LinearLayout) m_entryView.findViewById(R.id.LinearLayoutTool);
	    LinearLayout linearLayoutCaption = (LinearLayout) m_objSearchFilterDialog.findViewById(R.id.LinearLayoutCaption);
		LinearLayout linearLayoutToolX = (LinearLayout) linearLayoutTool.getParent();
	    
	    // The tool bar must be detached from its parent before it is added to the caption, since
	    // an Android view can have only one parent.
	    linearLayoutToolX.removeView(linearLayoutTool);
	    linearLayoutCaption.addView(linearLayoutTool);
	}

	private void showSearchRowToolTip(TextView objTextView) {
		String  strToolTip = objTextView.getText().toString();
		Toast.makeText(m_objActivity, strToolTip,  Toast.LENGTH_SHORT).show();
	}
	
	private void showSearchRowDialog(SEARCH_ROW objSearchRow, BrowseAtom objBrowseAtom) {
		// Recorded as the current row so getNextSearchRow can advance from it. The dialog
		// reference is read after showDialog so the listener handlers can dismiss it.
		m_objSearchRow = objSearchRow;
		SearchRowDialog dialog = new SearchRowDialog(m_objContext, m_objActivity, m_objManager, m_objSearchRow, objBrowseAtom);
		dialog.setSelectEventListener(selectEventListener);
		dialog.showDialog(m_objActivity);
		m_objSearchRowDialog = dialog.getSearchRowDialog();
	}
	
	public void showDialog(Context objContext, SearchAttrib objAttrib) {
		// The order matters: the attribute is set first, the entry view is inflated before the
		// lists fill, and the dialog is built last around the filled view.
		m_objAttrib = objAttrib;
		initSearchFilterDialog(objContext);
		setSearchItemsArrayAdapterEx();
		setSearchRowArrayAdapterEx();
		createSearchFilterDialog(objContext);
	}
	
	private void seachCondtionProc() {
		// Passing false keeps table.field names, which the browse action needs.
		ArrayList<String[]> listWhereQuery = getWhereQuery(false);
		BrowseActionParam param = new BrowseActionParam();
		param.setConditionWhere(listWhereQuery);
		m_objManager.executeBrowseAction(m_objAttrib.getRefProperVar(), param);	
	}

	/**
	 * Each entry is {joiner, browse variable, condition}. A pushed " AND " becomes the joiner of
	 * the next row that yields a condition, and the first such row gets "". Example: rows 0 and 2
	 * filled, row 1 empty, three rows: row 0 gets "" and pushes " AND ", row 1 adds nothing, row 2
	 * pops " AND " and pushes nothing because it is last.
	 */
	private ArrayList<String[]> getWhereQuery(boolean bMakeQueryItem) {
		ArrayList<String[]> listWhereQuery = new ArrayList<String[]>();
		CObArray oaSearchRow = getSearchRowArray();
		CObArray oaAttrib = m_objAttrib.getRowAttribArray();
		Stack<String> stack = new Stack<String>();
		int nRowCount = m_objAttrib.getRowAttribArray().getCount();
		for (int j = 0; j < nRowCount; j++) {
			if (j < oaSearchRow.size()) {
				SEARCH_ROW objRow = (SEARCH_ROW) oaSearchRow.get(j);
				String[] strArrayItem = new String[3];
				// The attribute is found by the row's position in the raw row array, not in the
				// reordered one, so each row keeps its own attribute.
				Attrib objAttrib = (Attrib) oaAttrib.get(m_objAttrib.getRowArray().indexOf(objRow));
				BrowseAtom objBrowseAtom = getBrowseAtom(objRow);
				if (null != objBrowseAtom) {
					String strSearchInfo = searchLabelMakeQuery(j, objBrowseAtom);
					// The label string has the form "name;var". Example: "T.F;V" splits into "T.F"
					// and "V". An empty result splits to a single empty label, and that row is
					// skipped below.
					String[] strSearchInfoArray = strSearchInfo.split(";");
					String strQueryLabel = strSearchInfoArray[0];
					if (bMakeQueryItem)
						strQueryLabel = objRow.strLabel; // 라벨을 교체한다.
					
					String strQueryBrowseVar = "";
					if (1 < strSearchInfoArray.length)
						strQueryBrowseVar = strSearchInfoArray[1];
					if (strQueryLabel.length() > 0) {
						String strSelectItem = searchRowMakeQuery(strQueryLabel, objRow, objAttrib, objBrowseAtom,j);
						if (!StringLib.isEmpty(strSelectItem)) {
							String strItemOperator = null;
							if (0 < stack.size())
								strItemOperator = stack.pop();
							if (null == strItemOperator)
								strItemOperator = "";
							strArrayItem[0] = strItemOperator;
							strArrayItem[1] = strQueryBrowseVar;
							strArrayItem[2] = strSelectItem;
							if (j<nRowCount-1) 
								stack.push(" AND ");
							listWhereQuery.add(strArrayItem);
						}
					}
				}
			}
		}
		return listWhereQuery;
	}

	/**
	 * A field that contains "#A[" is rebuilt from its parts and the table is ignored. Example:
	 * field "X#A[Y].Z" gives "X" + "Y" + "." + "Z", that is "XY.Z;var". Otherwise
	 * "table.field;var" is returned, but only when both table and field are non-empty, and "" in
	 * every other case.
	 */
	private String searchLabelMakeQuery(int nRow, BrowseAtom objBrowseAtom) {
		String strResultString = "";

		String strTable = objBrowseAtom.getTable();
		String strField = objBrowseAtom.getField();
		String strBrowseVar = objBrowseAtom.getBrowseVar();
		int nIndex = strField.indexOf("#A[");
		if (-1 != nIndex) {
			String strField1 = strField.substring(0, nIndex);
			String strField2 = strField.substring(nIndex);
			String strLabel1 = strField2.substring(3,
					strField2.indexOf("]"));
			String strLabel2 = strField2.substring(strField2.indexOf(".") + 1);
			strResultString = strField1 + strLabel1 + "." + strLabel2 + ";"
					+ strBrowseVar;
		} else {
			if (strTable.length() > 0 && strField.length() > 0) {
				strResultString = strTable + "." + strField + ";"
						+ strBrowseVar;
			}
		}
		return strResultString;
	}

	/**
	 * Joins one fragment per unit that has a value: field, comparison operator, value and then the
	 * unit's connector. Values equal to " GROUP BY " or " ORDER BY " are skipped. A unit with
	 * expand code BETWEEN consumes the next unit as its upper bound.
	 */
	private String searchRowMakeQuery(String strField, SEARCH_ROW objRow,
			Attrib objRowAttrib, BrowseAtom objBrowseAtom, int nRowAttribCount) {
		String strRet = "";
        String strType = m_objAttrib.getSearchType(objRowAttrib);
        String strDbType = objBrowseAtom.getType();
        int nLen = objBrowseAtom.getFieldLength();
        String strPrevExpQuery = "";
		for (int i = 0; i < objRow.alUnits.size(); i++) {
			SEARCH_UNIT objUnit = (SEARCH_UNIT) objRow.alUnits.get(i);
			if (objUnit.strValue == null)
				objUnit.strValue = "";
			String strValue = objUnit.strValue;
			if ("Date" == strType && StringLib.isEmpty(strValue))
				return null;
			if (strValue != null
					&& !strValue.equals(" GROUP BY ")
					&& !strValue.equals(" ORDER BY ") 
					&& strValue.length() > 0) {
				// Char columns are quoted, and embedded quotes are doubled so the literal stays
				// closed.
				if (strDbType.equals("char")) {
					// 만일 ' 가 포함되어 있다면 그것을 2개로 바꾸어 준다.
					strValue = strValue.replace("'", "''");
					strValue = "'" + strValue + "'";
				}
				
				String strFlgQuery = getFlagQuery(objUnit.nFlagValue);
				String strExpQuery = getExpandQuery(objUnit.nExpandValue);

				String strTotal = "";  
				if (strExpQuery.equals(" BETWEEN ")) {
					if (i + 1 < objRow.alUnits.size()) {
						SEARCH_UNIT objUnit2 = (SEARCH_UNIT) objRow.alUnits.get(i + 1);
						if (null != objUnit2) {
							if (objUnit2.strValue == null)
								objUnit2.strValue = "";
							String strValue2 = objUnit2.strValue;
							if ("Date" == strType && StringLib.isEmpty(strValue2))
								return null;
							if (strValue2.length() > 0) {
								if (strDbType.equals("char")) {
									strValue2 = strValue2.replace("'", "''");
									strValue2 = "'" + strValue2 + "'";
								}
								// The connector of the pair comes from the second unit, because it
								// is what follows the whole BETWEEN group. Example: "T.A BETWEEN 1
								// AND 5 OR ".
								strPrevExpQuery = getExpandQuery(objUnit2.nExpandValue);
								strTotal = strField + strExpQuery + strValue + " AND "
										+ strValue2 + strPrevExpQuery;
							} else {
								// With an empty upper bound the unit falls back to a plain
								// comparison with no connector.
								strPrevExpQuery = "";
								strTotal = strField + strFlgQuery + strValue;
							}
						}
					}
					// Keeps the connector that was actually appended, so the trim at the end knows
					// whether one trails. With no following unit nothing is appended for this
					// unit.
					strExpQuery = strPrevExpQuery;
				} else {
					// For Between 시에 제외 시킴
					if (strFlgQuery.equals(" LIKE ")) {
						// Only quoted values whose length differs from the field length get
						// wildcards, turning 'ab' into '%ab%'.
						if (-1 != strValue.indexOf("'")) {
							if (nLen != strValue.length()) {
								strValue = insertCharForLike(strValue);
							}
						}
					}
					strTotal = strField + strFlgQuery + strValue + strExpQuery;
					
					// A unit that was the upper bound of the previous BETWEEN is already in that
					// fragment, so it adds nothing itself.
					if (0 < i) {
						SEARCH_UNIT objUnit2 = (SEARCH_UNIT) objRow.alUnits.get(i-1);
						if(null != objUnit2 
								&& 0 < i 
								&& getExpandQuery(objUnit2.nExpandValue).equals(" BETWEEN ")) {
							strTotal = "";  
						}
					}
				}
				
				strPrevExpQuery = strExpQuery;
				strRet += strTotal;
			}
		}
		if (strRet.length() > 0) {
			// A trailing connector is removed by dropping its final space and cutting at the last
			// remaining space. Example: "T.A = 1 AND " becomes "T.A = 1 AND" and then "T.A = 1".
			if (strPrevExpQuery.length() > 0) {
				strRet = strRet.substring(0, strRet.length()-1);
				int nLast = strRet.lastIndexOf(" ");
				strRet = strRet.substring(0, nLast);
			}
			// Parentheses keep an OR inside one row grouped once rows are joined with AND.
			// Example: "(T.A > 1 OR T.A < 5)".
			strRet = "(" + strRet + ")";
		}
		return strRet;
	}

	private String insertCharForLike(String strValue) {
		// '%t%' 의 형태로 만들어준다.
		String strRet = insertChar(strValue, strValue.length() - 1, '%');
		strRet = insertChar(strRet, 1, '%');
		return strRet;
	}
	
	/**
	 * Puts c before the character at nIndex. Example: "abc", 1 gives "a%bc". An index outside the
	 * string leaves it unchanged.
	 */
	private String insertChar(String strValue, int nIndex, char c) {
		String strRet = "";
		for (int i = 0; i < strValue.length(); i++) {
			char prev = strValue.charAt(i);
			if (nIndex == i) {
				strRet = strRet + c;
			}
			strRet = strRet + prev;
		}
		return strRet;
	}
	
	/**
	 * Covers every row of the raw array in raw order. The format is the count, then for each row
	 * "$" + "true" or "false" + "," + nAttrib + ",", then "value;flag;expand|" for each unit of a
	 * filled row. Example: "2$false,0,$true,2,abc;7;0|".
	 */
	private String getSaveTemplateString() {
		String strValue = "";
		CObArray oaSearchRow = m_objAttrib.getRowArray();
		int nRowCount = oaSearchRow.size();
		strValue += nRowCount;
		for (int i = 0; i < nRowCount; i++) {
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaSearchRow.get(i);
			strValue += "$";
			if (!isValidSearchRow(objSearchRow)) {
				strValue += "false" + ",";
				strValue += objSearchRow.nAttrib + ",";
				continue;
			} else {
				strValue += "true" + ",";
				strValue += objSearchRow.nAttrib + ",";
			}
			for (int j = 0; j < objSearchRow.alUnits.size(); j++) {
				SEARCH_UNIT objUnit = (SEARCH_UNIT) objSearchRow.alUnits.get(j);
				strValue += objUnit.strValue + ";" + objUnit.nFlagValue + ";" + objUnit.nExpandValue;
				strValue += "|";
			}
		}
		return strValue;
	}

	private void setSaveTemplateString(String strValue) {
		String strTemp = "";
		CObArray oaSearchRow = m_objAttrib.getRowArray();
		int nRowCount = oaSearchRow.size();
		strTemp = strValue;
		// Regex character classes are used because "$" and "|" are special in String.split.
		// Element 0 holds the count and is not read. The loop follows the current row count, so
		// the stored text needs at least that many row entries.
		String[] strArrayItem = strTemp.split("[$]");
		int nIndex = 1;
		for (int i = 0; i < nRowCount; i++) {
			SEARCH_ROW objSearchRow = (SEARCH_ROW) oaSearchRow.get(i);
			String[] strArraySearchRow = strArrayItem[nIndex++].split(",");
			// A row saved as empty only gets bShow cleared, and its units are left untouched.
			if (strArraySearchRow[0].equals("false")) {
				objSearchRow.bShow = false;
				continue;
			} else {
				objSearchRow.bShow = true;
				objSearchRow.nAttrib = TypeX.toInt(strArraySearchRow[1]);
			}
			// Example: "abc;7;0|" splits into the single entry "abc;7;0" because String.split
			// drops trailing empty strings. Units missing from the row are created, and units
			// beyond the stored ones are kept.
			String[] strArrayUnit = strArraySearchRow[2].split("[|]");
			for (int j = 0; j < strArrayUnit.length; j++) {
				if (objSearchRow.alUnits.size() <= j) {
					SEARCH_UNIT objUnit = new SEARCH_UNIT();
					objSearchRow.alUnits.add(objUnit);
				}
				SEARCH_UNIT objUnit = (SEARCH_UNIT) objSearchRow.alUnits.get(j);
				String[] strArrayUnit2 = strArrayUnit[j].split(";");
				objUnit.strValue = strArrayUnit2[0];
				objUnit.nFlagValue = TypeX.toInt(strArrayUnit2[1]);
				objUnit.nExpandValue = TypeX.toInt(strArrayUnit2[2]);
			}
		}
	}

	/**
	 * The file is created when missing, and the method returns silently if that fails. The toast
	 * is shown only after a successful store; property and I/O errors are only printed.
	 */
	private void saveSearchRowTemplate() {  
		String strValue = getSaveTemplateString();
		String strSearchTempletePath = m_strModelPath + ".properties" ;
		File f = new File(strSearchTempletePath);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				// 에러 핸들링을 해야겠지
				return;
			}
		}
		try {
			PropertyLib propertyLib = new PropertyLib(f);
			propertyLib.updateEnc("SEARCH_FILTER", strValue, "iso-8859-1");
			propertyLib.store(f);
			Toast.makeText(m_objActivity, m_objContext.getText(R.string.msg_search_filter_dialog_2).toString(), Toast.LENGTH_SHORT).show();
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file shows a message. A read error or an empty SEARCH_FILTER value leaves the rows
	 * unchanged.
	 */
	protected void loadSearchRowTemplate() {
		String strSearchTempletePath = m_strModelPath + ".properties" ;
		File f = new File(strSearchTempletePath);
		if (!f.exists()) {
			Toast.makeText(m_objActivity,
					m_objContext.getText(R.string.msg_search_filter_dialog_3).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		String strPropertyValue = "";
		try {		
			PropertyLib propertyLib = new PropertyLib(f);
			strPropertyValue = propertyLib.getString("SEARCH_FILTER");
		} catch (PropertyLibException e) {
			e.printStackTrace();
		}
		if (StringLib.isEmpty(strPropertyValue))
			return;
		setSaveTemplateString(strPropertyValue);
	}

	/**
	 * Connector codes: 1 BETWEEN, 2 AND, 3 OR; any other code, including 0 from clearSearchRow,
	 * adds nothing.
	 */
	private String getExpandQuery(int nExpandValue) {
		String strExpQuery = "";
		if (1 == nExpandValue)
			strExpQuery = " BETWEEN ";
		else if (2 == nExpandValue)
			strExpQuery = " AND ";
		else if (3 == nExpandValue)
			strExpQuery = " OR ";
		return strExpQuery;
	}

	/**
	 * Codes 2 to 7 select >, >=, <, <=, <> and LIKE. Code 1, 0 and unknown codes all compare with
	 * " = ".
	 */
	private String getFlagQuery(int nFlagValue) {
		String strFlgQuery = " = ";
		if (1 == nFlagValue)
			strFlgQuery = " = ";
		else if (2 == nFlagValue)
			strFlgQuery = " > ";
		else if (3 == nFlagValue)
			strFlgQuery = " >= ";
		else if (4 == nFlagValue)
			strFlgQuery = " < ";
		else if (5 == nFlagValue)
			strFlgQuery = " <= ";
		else if (6 == nFlagValue)
			strFlgQuery = " <> ";
		else if (7 == nFlagValue)
			strFlgQuery = " LIKE ";
		return strFlgQuery;
	}
}
