/*
 * Loads a stored record into a document's fields and grids, and works out the next key numbers
 * when a new record is being entered. init scans every view and collects its key-bearing atoms
 * into DefaultKeyGroup entries sorted by order. It also builds one MAX() query per auto-load
 * field. load then runs prepareDBIO, which reads or generates key values through getLastNumber,
 * loadLastNumb and formatLoadField, followed by loadRecord, loadEnding and a script action. State
 * is shared through the inherited group list, m_alMaxQuery, m_queryHelper and m_nRemainSearchData,
 * so init must run before load, getAutoInc or changeTitle.
 */
package com.bralador.pqbos.function;

import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.MaxQuery;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class InquiryAction extends DefaultAction {

	/**
	 * Filled only in load when the enterprise service is on; in that mode loadLastNumb,
	 * touchLoadRecord and loadScrollData read results from it instead of running SQL.
	 */
	protected QueryHelper  m_queryHelper;

	/**
	 * One MaxQuery per auto-load field across all views, built by init and searched by variable
	 * name in findMaxQuery.
	 */
	private ArrayList<MaxQuery> m_alMaxQuery;
	/**
	 * Pending data handed to a ConnectionModel the next time prepareDBIO enters new-entry state;
	 * it is cleared there so it is sent at most once.
	 */
	private String m_strRefVarInfo = "";

	private int m_nGroupSize;

	/**
	 * Set to 1 at the start of prepareDBIO; getLastNumber sets -1 after a max lookup, or 0 when an
	 * auto-increase field had no displayed value, and 0 is what selects new-entry handling.
	 */
	private int m_nRemainSearchData;

	public InquiryAction(LightJDoc doc, SQLModel model)
	{
		super(doc, model);
	}

	/**
	 * Key groups and max queries are built here from the current views, so views added later are
	 * not seen until init runs again; combo lists are searched only when the document declares
	 * combo variables.
	 */
	public void init()
	{
		m_alDefaultKeyGroup = getDefaultKeyInfoManager();
		m_alMaxQuery = initMaxQuery();

		m_objSQLModel.setModulekeys(m_objDoc.getModuleKeyInfo());

		if(m_objDoc.getComboVarList().size() > 0){
			ComboAction cmAction = new ComboAction(m_objDoc, m_objDoc.getComboVarList());
			cmAction.executeSearch();
		}
	}

	public ArrayList<DefaultKeyGroup> getDefaultKeyGroups() {
		return this.m_alDefaultKeyGroup;
	}
	/**
	 * Works view by view. Grids and their related fields, plus atoms with scroll bind type 1, go
	 * to a touch-lookup list; other atoms with a DB index go to a default-key list. Each list is
	 * grouped separately, with the view index selecting the tab ID.
	 */
	private ArrayList<DefaultKeyGroup> getDefaultKeyInfoManager()
	{
		final int NOGROUP = 0;
		ArrayList<DefaultKeyGroup> alTabDefaultKey = new ArrayList<DefaultKeyGroup>();

		Atom atom;
		LightDMTView view;
		CObArray viewList;

		viewList = m_objDoc.getViewList();
		for(int index = 0; index < viewList.getCount(); index++)
		{
			view = (LightDMTView)viewList.get(index);
			ArrayList<Atom> loadFieldAtomList = view.getLoadFieldAtomList();
			ArrayList<Atom> alDefaultKeyAtom = new ArrayList<Atom>();
			ArrayList<Atom> alTouchLookupAtom = new ArrayList<Atom>();

			for(int i2 = 0; i2 < loadFieldAtomList.size(); i2++){
				atom = loadFieldAtomList.get(i2);

				// The exact class is compared, so subclasses of Scrollable or MatrixScrollAtom
				// skip this branch and are treated like plain atoms below.
				if(Scrollable.class == atom.getClass()){
					Scrollable stScroll = (Scrollable) atom;
					CObArray content = stScroll.getRelationFieldAtomList();
					Atom originalAtom = atom;
					// The grid itself joins only when it has both an SQL index and a DB index, but
					// its related fields need only a DB index on the document atom with the same
					// variable name.
					if(-1 < originalAtom.getSQLIndex() && -1 < originalAtom.getDBIndex()){
						alTouchLookupAtom.add(originalAtom);
					}
					for (int i3 = 0; i3 < content.getCount(); i3++){
						Atom sheetAtom = (Atom)content.get(i3);
						String strVarName = sheetAtom.getVarName();
						Atom ctrDestAtom = m_objDoc.getAtomByVarName(strVarName);
						if(ctrDestAtom != null && -1 < ctrDestAtom.getDBIndex()){
							alTouchLookupAtom.add(ctrDestAtom);
						}
					}
					continue;
				}

				if(MatrixScrollAtom.class == atom.getClass()){
					MatrixScrollAtom stScroll = (MatrixScrollAtom) atom;
					CObArray content = stScroll.getRelationFieldAtomList();
					Atom originalAtom = atom;
					if(-1 < originalAtom.getSQLIndex() && -1 < originalAtom.getDBIndex()){
						alTouchLookupAtom.add(originalAtom);
					}
					for (int i3 = 0; i3 < content.getCount(); i3++){
						Atom sheetAtom = (Atom)content.get(i3);
						String strVarName = sheetAtom.getVarName();
						Atom ctrDestAtom = m_objDoc.getAtomByVarName(strVarName);
						if(ctrDestAtom != null && -1 < ctrDestAtom.getDBIndex()){
							alTouchLookupAtom.add(ctrDestAtom);
						}
					}
					continue;
				}

				if(-1 >= atom.getDBIndex())
				{
					continue;
				}

				// scroll bind type 1: touch lookup atom
				if(1 != atom.getScrollBindType()){
					alDefaultKeyAtom.add(atom);
				}else{
					alTouchLookupAtom.add(atom);
				}

			}

			// For the same view, default-key groups are added before touch-lookup groups, and this
			// order survives the sort below for equal orders because Collections.sort is stable.
			ArrayList<DefaultKeyGroup> defaultKeyGroups = makeDefaultKeyGroup(alDefaultKeyAtom, NOGROUP + index);
			ArrayList<DefaultKeyGroup> pathDefaultKeyGroups = makeDefaultKeyGroup(alTouchLookupAtom, NOGROUP + index);

			if(defaultKeyGroups != null)
				alTabDefaultKey.addAll(defaultKeyGroups);
			if(pathDefaultKeyGroups != null)
				alTabDefaultKey.addAll(pathDefaultKeyGroups);
		}

		Collections.sort(alTabDefaultKey, new KeyGroupComparator());

		return alTabDefaultKey;
	}

	/**
	 * Sorts groups by ascending getOrder(); loadRecord and getLastNumber walk them in this order.
	 */
	protected class KeyGroupComparator implements Comparator<DefaultKeyGroup> {
		public int compare(DefaultKeyGroup s1, DefaultKeyGroup s2) {
			return s1.getOrder() - s2.getOrder();
		}
	}

	/**
	 * First-fit grouping: each atom joins the first existing group that has a member isSameGroup
	 * accepts, otherwise it starts a new group. For example, atoms on tables T1, T2 and t1 with no
	 * scroll name give [T1, t1] and [T2]. Table, scroll name and order come from the first atom of
	 * each group, and the SQL index starts at -1. Empty or null input returns null, which the
	 * caller checks.
	 */
	private ArrayList<DefaultKeyGroup> makeDefaultKeyGroup(ArrayList<Atom> alAtom, int nCount)
	{
		ArrayList<ArrayList<Atom>> alGroupAtom = new ArrayList<ArrayList<Atom>>();
		ArrayList<DefaultKeyGroup> alDefaultKeyGroup = new ArrayList<DefaultKeyGroup>();
		if(alAtom == null || alAtom.size() == 0)
			return null;

		for(int i = 0; i < alAtom.size(); i++)
		{
			Atom atom = alAtom.get(i);

			boolean bFind = false;
			for(ArrayList<Atom> alTemp : alGroupAtom)
			{
				for(Atom atom1 : alTemp)
				{
					if(isSameGroup(atom, atom1))
					{
						alTemp.add(atom);
						bFind = true;
						break;
					}
				}
				if(bFind)
					break;
			}

			if(!bFind)
			{
				ArrayList<Atom> alTemp = new ArrayList<Atom>();
				alTemp.add(atom);
				alGroupAtom.add(alTemp);
			}
		}

		int nGroupSize = alGroupAtom.size();

		for(ArrayList<Atom> alAtomGroup : alGroupAtom)
		{
			DefaultKeyGroup defaultKeyGroup = new DefaultKeyGroup();
			Atom atom = alAtomGroup.get(0);
			String strTable = atom.getAttrib().getTableName();
			String strScroll = atom.getScrollName();
			String strTabID = getTabID(nCount);
			int nOrder = atom.getOrder();
			defaultKeyGroup.setTabID(strTabID);
			defaultKeyGroup.setTableName(strTable);
			defaultKeyGroup.setScrollName(strScroll);
			defaultKeyGroup.setDefaultKeyAtom(alAtomGroup);
			defaultKeyGroup.setSQLIndex(-1);
			defaultKeyGroup.setOrder(nOrder);
			alDefaultKeyGroup.add(defaultKeyGroup);
		}
		return alDefaultKeyGroup;
	}

	/**
	 * Maps a view index to a tab ID: 0 gives an empty string, 1 gives "TabID0", 3 gives "TabID2".
	 */
	private String getTabID(int nIndex)
	{
		if(nIndex > 0)
			return  "TabID" + (nIndex-1);
		else
			return "";
	}

	/**
	 * Table names are compared upper-cased. When both scroll names are empty, only the tables
	 * decide. Otherwise the scroll names must match exactly, and tables that still differ are
	 * compared again with everything from "_OWNER_" onward removed.
	 */
	private boolean isSameGroup(Atom atom1, Atom atom2)
	{
		String strTableName1 = atom1.getAttrib().getTableName().toUpperCase();
		String strTableName2 = atom2.getAttrib().getTableName().toUpperCase();
		String strScrollName1 = atom1.getScrollName();
		String strScrollName2 = atom2.getScrollName();

		if(StringLib.isEmpty(strScrollName1) && StringLib.isEmpty(strScrollName2))
		{
			if(strTableName1.equals(strTableName2))
				return true;
			else
				return false;
		}

		if(strScrollName1.equals(strScrollName2))
		{
			if(strTableName1.equals(strTableName2))
				return true;
			else
			{
				// The search starts at index 1 and nIndex must be positive, so a name that begins
				// with the marker is never cut down to an empty string; for example,
				// "ORDERS_OWNER_X" and "orders" both become "ORDERS" and match.
				int nIndex = strTableName1.indexOf("_OWNER_", 1);
				if(nIndex > 0)
					strTableName1 = strTableName1.substring(0,nIndex);

				nIndex = strTableName2.indexOf("_OWNER_", 1 );
				if(nIndex > 0)
					strTableName2 = strTableName2.substring(0,nIndex);

				if(strTableName1.equals(strTableName2))
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}

	/**
	 * 각 primary 최대값 불러오기 위한 정보 추출해내기
	 */
	private ArrayList<MaxQuery> initMaxQuery()
	{
		// Null views are skipped, and views with no auto-load fields add nothing, so the result
		// may be empty but is never null.
		LightDMTView view;
		CObArray viewList;
		ArrayList<MaxQuery> alMaxQuery = new ArrayList<MaxQuery>();
		ArrayList<MaxQuery> maxQuery = null;

		viewList = m_objDoc.getViewList();
		int nView = viewList.getCount();
		for(int index = 0; index < nView; index++)
		{
			view = (LightDMTView)viewList.get(index);

			if(view != null)
			{
				ArrayList<Atom> loadFieldAtomList = view.getLoadFieldAtomList();

				maxQuery = getMaxQuery(loadFieldAtomList);
				if (maxQuery == null || maxQuery.size() == 0)
					continue;

				alMaxQuery.addAll(maxQuery);
			}
		}
		return alMaxQuery;
	}

	public void setRefVarInfo(String strRefVarInfo)
	{
		this.m_strRefVarInfo = strRefVarInfo;
	}

	/**
	 * loadFlag is what gets reported to the script and what loadRecord receives, so extra flags 4
	 * and 5 are reported as 0 when no record is loaded. prepareDBIO always gets the raw extraFlag.
	 * The result is -1 unless a record was actually loaded, in which case it is loadRecord's
	 * first-group result.
	 */
	public int load(boolean isLoadRecord, int extraFlag) {
		int nIndex;
		int loadFlag = extraFlag;
		if(!isLoadRecord && (4 == extraFlag || 5 == extraFlag)){
			loadFlag = 0;
		}

		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		// The service has to run first so that m_queryHelper already holds its results when
		// prepareDBIO and loadRecord read from it.
		if(EnterpriseEnvironment.getUseService()) {
			ServiceParameter param = (ServiceParameter)m_objDoc.MakeServiceParameter();
			EnterpriseService service = (EnterpriseService)m_objDoc.GetEnterpriseService();
			service.ExecuteService(param, isLoadRecord, extraFlag);
			m_queryHelper = service.getQueryHelper();
		}

		// A false result covers both a missing last number and new-entry state; in either case no
		// record is queried, but ending atoms are still loaded when a record load was asked for.
		if(!prepareDBIO(extraFlag)){
			if(isLoadRecord){ loadEnding(); }
			nIndex = -1;
		}else{
			if(isLoadRecord){
				extraFlag = loadFlag;
			}
			nIndex = isLoadRecord ? loadRecord(extraFlag) : -1;
			if(isLoadRecord){
				loadEnding();
			}
		}

		String[] argument = new String[4];
		argument[0] = String.valueOf(3);
		argument[1] = String.valueOf(loadFlag);
		argument[2] = String.valueOf(nIndex);
		argument[3] = String.valueOf(0);

		// Script action 42 runs after every load, with the four arguments built above.
		m_objDoc.executeScriptAction(-1, 42, argument, true);
		return nIndex;
	}

	/**
	 * The save button is found by the variable name equal to the localized save label. Every group
	 * overwrites the button text, so only the last group's save type shows: types [1, 0] give the
	 * save label, while [0, 1] give the modify label. Returns false when the action, its attrib or
	 * its button is missing.
	 */
	public boolean changeTitle() {
		m_nGroupSize = m_alDefaultKeyGroup.size();

		String strSave = ContextApplication.getInstance().getResources().getString(R.string.lay_save);
		String strVarName = new String(strSave);
		Action saveAction = (Action)m_objDoc.getAtomByVarName(strVarName);
		if(saveAction == null || !(saveAction instanceof Action))
			return false;

		ActionAttrib actionAttrib = (ActionAttrib)saveAction.getAttrib();
		ButtonofAtom saveButton = saveAction.getWndButton();
		if(actionAttrib == null || saveButton == null) {
			return false;
		}

		String strModify= ContextApplication.getInstance().getResources().getString(R.string.lay_modify);
		for(int index=0; index<m_nGroupSize; index++)
		{
			DefaultKeyGroup defaultKeyGroup = m_alDefaultKeyGroup.get(index);
			int saveType = defaultKeyGroup.getSaveType();
			String strViewName = strSave;
			if(saveType == 0)
				strViewName = strSave;
			else
				strViewName = strModify;

			saveButton.setText(strViewName);
		}
		return true;
	}

	/**
	 * Resets the save button to the plain save label, and does nothing when the document has no
	 * atom with that name.
	 */
	public void setTitleInit()
	{
		Action saveAction = null;

		String strSave = ContextApplication.getInstance().getResources().getString(R.string.lay_save);
		saveAction = (Action)m_objDoc.getAtomByVarName(strSave);
		if(saveAction != null)
		{
			ButtonofAtom saveButton = saveAction.getWndButton();
			saveButton.setText(strSave);
		}
	}

	/**
	 * isSetValue true stops formatLoadField from writing values and stops loadLastNumb from
	 * querying. m_nRemainSearchData is not reset here, so when no auto-load branch runs, the
	 * result reflects the value left by the previous call.
	 */
	public boolean getAutoInc(int bindFlag) {
		getLastNumber(true, bindFlag);
		return m_nRemainSearchData == 0;
	}

	/**
	 * loadLastNumb runs first and may set the atom's value. A separate MAX query is then built
	 * with no bind atoms, so its only condition is the mask, and its raw scalar is returned. If
	 * that query fails, the message is shown and loadLastNumb's result is returned instead.
	 */
	public String getAtomLastNumber(Atom inputAtom) {
		String lastNumber = loadLastNumb(inputAtom, true, false, false, 0);
		MaxQuery maxInfo = getLastNumber(inputAtom, new ArrayList<Atom>());
		String maxQuery =  maxInfo == null ? "" : maxInfo.getMaxQuery();
		if (StringLib.isEmpty(maxQuery)) {
			return "";
		}
		maxQuery = m_objSQLModel.convertQuery(maxQuery, inputAtom.getDBIndex());
		maxQuery = SqlQueryLib.replaceAtomVarName(maxQuery, m_objDoc, false);
		try {
			int nDBIndex = inputAtom.getDBIndex();
			lastNumber = DataService.executeOpenScalarX(maxQuery, "11", nDBIndex, m_objSQLModel.getModuleKey(nDBIndex), m_objSQLModel.isLocalDB(nDBIndex));
		} catch (PQRemoteException e) {
			String strMessage = e.getMessage();
			Toast.makeText(m_objContext,strMessage,Toast.LENGTH_SHORT).show();
		}catch (PQDataServiceException e) {
			String strMessage = e.getMessage();
			Toast.makeText(m_objContext,strMessage,Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			String strMessage = e.getMessage();
			Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
		return lastNumber;
	}

	/**
	 * Returns false when no key value comes back at all, or in new-entry state, after the document
	 * has been prepared for input. Otherwise it returns true, which lets load go on to loadRecord.
	 */
	private boolean prepareDBIO(int bindFlag)
	{
		m_nRemainSearchData = 1;
		String lastNumb = getLastNumber(false, bindFlag);
		if(StringLib.isEmpty(lastNumb)) {
			return false;
		}

		if(m_nRemainSearchData == 0)
		{
			// A bind flag of -1 keeps the current field contents; the key atoms still get their
			// atom operations run below.
			if(-1 != bindFlag)
				m_objDoc.emptyAtomList(-1, 4113, true);

			for(DefaultKeyGroup defaultKeyGroup:m_alDefaultKeyGroup) {
				ArrayList<Atom> alDefaultKeyAtom = defaultKeyGroup.getDefaultKeyAtom();

				for(int index = 0; index < alDefaultKeyAtom.size(); index++) {
					Atom atom = alDefaultKeyAtom.get(index);

					if(StringLib.isEmpty(atom.getVarName()) == true)
						continue;

					if(atom instanceof Input || atom instanceof DateAtom || atom instanceof Combo)  {
						m_objDoc.executeAtomOperation(atom);
					}
				}
				// Save type 0 marks every group as a new record; changeTitle later turns this into
				// the save label.
				defaultKeyGroup.setSaveType(0);

				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT);
			}

			if(!StringLib.isEmpty(m_strRefVarInfo)) {
				ConnectionModel connModel = new ConnectionModel();
				connModel.setSendDataInfo(m_strRefVarInfo, m_objDoc);
				m_strRefVarInfo = "";
			}

			return false;
		}
		else{
			// For bind flags other than 0, 1 and 2, the document is cleared before the record
			// loads. When any key atom is a BindPopup, clearing is skipped and true is returned
			// right away.
			if(-1 != m_nRemainSearchData)
			{
				if(1 != bindFlag && 2 != bindFlag && 0 != bindFlag) {
					boolean isCustBind = false;
					for(DefaultKeyGroup defaultKeyGroup : m_alDefaultKeyGroup){
						ArrayList<Atom> alAtom = defaultKeyGroup.getDefaultKeyAtom();
						for(int index = 0; index < alAtom.size(); index++)  {
							Atom atom = alAtom.get(index);
							if(atom instanceof BindPopup){
								isCustBind = true;
							}
						}
					}
					if(isCustBind) return  true;

					if(m_objDoc.getFrameAttrib().isNotClear()){
						m_objDoc.emptyAtomList(-1, 4097, false) ;
					}else {
						m_objDoc.emptyAtomList(-1, 4113, true);
					}
				}
			}
		}
		return true;
	}



	/**
	 * Walks the groups in sorted order and uses only InputScndAttrib atoms outside any grid. Each
	 * atom supplies either its formatted displayed value or a looked-up next number. Values are
	 * joined, and the walk stops after the first group that yields a non-empty string.
	 */
	private String getLastNumber(boolean isSetValue, int bindFlag) {
		String strlastNumb = "";
		if(m_alDefaultKeyGroup == null) return strlastNumb;

		for(DefaultKeyGroup defaultKeyGroup:m_alDefaultKeyGroup) {
			ArrayList<Atom> alDefaultKeyAtom = defaultKeyGroup.getDefaultKeyAtom();
			for(int index = 0; index < alDefaultKeyAtom.size(); index++) {
				Atom atom = alDefaultKeyAtom.get(index);
				if(atom.getAttrib().isKindOf(InputScndAttrib.class)){
					if(atom.getScrollAtom() != null){
						continue;
					}
					String value = atom.getDisplayValue();
					if(value == null){
						value = "";
					}
					boolean isAutoInc = false;
					InputScndAttrib stAttrib = (InputScndAttrib)atom.getAttrib();
					if(value.length() > 0){
						// With lookup off, formatLoadField returns false only when auto-increase
						// applies and the value is non-numeric or zero; only then can the
						// max-query branch below replace a typed value.
						isAutoInc = formatLoadField(atom, stAttrib, value, false, isSetValue, bindFlag);
					}
					if(isAutoInc){
						value = atom.getValue();
					}else if(!isAutoInc && stAttrib.getIsAutoLoad()){
						boolean isFirst = stAttrib.getAutoIncrease();
						m_nRemainSearchData = -1;
						if(value.length() ==0 && isFirst){
							m_nRemainSearchData = 0;
						}
						// Bind flag 1 forces first-number handling, so an empty max result becomes
						// "0" and then 1 inside loadLastNumb.
						if(1 == bindFlag){
							isFirst = true;
						}
						value = loadLastNumb(atom,true, isFirst, isSetValue, bindFlag);
					}
					// A value already contained in the result is skipped: "12" followed by "2"
					// leaves "12".
					if(!strlastNumb.contains(value))
					{
						strlastNumb = strlastNumb + value;
					}
				}
			}
			if(!StringLib.isEmpty(strlastNumb)){
				break;
			}
		}
		return strlastNumb;
	}


	/**
	 * Produces a key value and returns whether one was produced. A numeric value is parsed,
	 * incremented when lookup and auto-increase apply, or decremented when lookup meets bind flag
	 * 2 without auto-increase. For example, "41" with auto-increase, lookup and a char field of
	 * length 5 becomes "00042". When the result is 0, nothing is set and false is returned.
	 */
	private boolean formatLoadField(Atom atom, InputScndAttrib stAttrib, String value, boolean bLookup, boolean bSetValue, int nBindFlag)
	{
		int nAutoInc = 0;
		if(value.length() > 0 && StringLib.isNumber(value)){
			nAutoInc = TypeX.toInt(value);
		}
		boolean isAutoInc = stAttrib.getAutoIncrease();
		// Bind flag 1 treats every field as auto-increase, so lookups always move to the next
		// number.
		if(1 == nBindFlag){
			isAutoInc = true;
		}
		if(bLookup && isAutoInc){
			nAutoInc = nAutoInc + 1;
		}

		if(bLookup && 2 == nBindFlag && !isAutoInc){
			nAutoInc = nAutoInc - 1;
			isAutoInc = true;
		}


		int nLength = stAttrib.getFieldLength();
		if(isAutoInc){
			// A non-numeric value also ends up here, because nAutoInc stays 0.
			if(nAutoInc == 0){
				return false; // case of null
			}
			value = "" + nAutoInc;
			if(stAttrib.isCharField()){
				int nAutoIncLength = value.length();
				if(nAutoIncLength < nLength){
					String strAuto = "";
					for(int index = 0; index < (nLength - nAutoIncLength); index++){
						strAuto = strAuto + "0";
					}
					value = strAuto + value;
				}
			}
		}

		if(!bSetValue){
		  atom.setValue(value);
			// Only for looked-up Input fields without auto-increase: the prefix, or its global
			// script value when one is registered, is removed from the front before the value is
			// stored again.
			if(atom instanceof Input && bLookup && !stAttrib.getAutoIncrease()){
    			String strPrefix = StringLib.getPrefix(((InputAttrib)atom.getAttrib()).getPrefix());
    	        if(CScriptApp.containsGlobalInfo(strPrefix)) {
    	        	strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
    	        }
    			value = value.startsWith(strPrefix) ? value.substring(strPrefix.length()) : value;
    			atom.setValue(value);
			}
		}
		return true;
	}

	/**
	 * Gets the highest stored key and turns it into the field's next value. An empty result
	 * becomes "0" when bFirst is set, else "". A result for an Input has its prefix length cut off
	 * the front. formatLoadField then runs in lookup mode, and the atom's value is returned. For
	 * example, "A0007" with prefix "A", a char length of 4 and auto-increase becomes "0008".
	 */
	private String loadLastNumb(Atom inputAtom, boolean bClearKeyValue, boolean bFirst, boolean bRefreshAtom, int nBindFlag)
	{
		if(inputAtom == null) return "";
		String maxQuery = getMaxQuery(inputAtom);
		String lastNumb = "";
		// In service mode the helper's result is used even when bRefreshAtom is set, while the SQL
		// path runs only when bRefreshAtom is false.
		if(EnterpriseEnvironment.getUseService()) {
			lastNumb = m_queryHelper.getResult();
		} else if(StringLib.isEmpty(maxQuery) == false && !bRefreshAtom) {
			try {
				int nDBIndex = inputAtom.getDBIndex();
				lastNumb = DataService.executeOpenScalarX(maxQuery, "11", nDBIndex, m_objSQLModel.getModuleKey(nDBIndex), m_objSQLModel.isLocalDB(nDBIndex));
			} catch (PQRemoteException e) {
				String strMessage = e.getMessage();
				Toast.makeText(m_objContext,strMessage,Toast.LENGTH_SHORT).show();
			}catch (PQDataServiceException e) {
				String strMessage = e.getMessage();
				Toast.makeText(m_objContext,strMessage,Toast.LENGTH_SHORT).show();
			} catch (PQLocalDBException e) {
				String strMessage = e.getMessage();
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
			} catch (PQSessionTimeOutException e) {
				m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.LOGIN_AGAIN));
			}
		}
		if(StringLib.isEmpty(lastNumb)) {
			if(bFirst){
				lastNumb = "0";
			}else {
				lastNumb = "";
			}
		} else if(inputAtom instanceof Input) {
			String prefix = ((InputAttrib)inputAtom.getAttrib()).getPrefix();
			prefix = StringLib.getPrefix(prefix);
			if(CScriptApp.containsGlobalInfo(prefix)) {
				prefix = CScriptApp.lookupGlobalInfo(prefix);
			}
			lastNumb = lastNumb.substring(prefix.length());
		}
		if(!bRefreshAtom) {
			inputAtom.setValue(lastNumb);
		}
		formatLoadField(inputAtom, (InputScndAttrib)inputAtom.getAttrib(), lastNumb, true, bRefreshAtom, nBindFlag);
		return inputAtom.getValue();

	}

	/**
	 * The stored query is converted for the atom's database, and its [var] placeholders are filled
	 * from current document values at call time, so key fields entered before the call become part
	 * of the condition.
	 */
	private String getMaxQuery(Atom inputAtom){
		MaxQuery maxInfo =  findMaxQuery(inputAtom.getVarName());
		if(maxInfo == null) return "";
		String maxQuery = maxInfo.getMaxQuery();

		if(StringLib.isEmpty(maxQuery)) return "";

		maxQuery = m_objSQLModel.convertQuery(maxQuery, inputAtom.getDBIndex());
		maxQuery = SqlQueryLib.replaceAtomVarName(maxQuery, m_objDoc, false);
		return maxQuery;
	}

	/**
	 * Linear search that returns the first query whose variable name matches exactly, or null.
	 */
	private MaxQuery findMaxQuery(String varName){
		if(m_alMaxQuery == null) return null;
		int count = m_alMaxQuery.size();
		for(int index=0; index<count; index++) {
			MaxQuery maxQuery = m_alMaxQuery.get(index);
			if(maxQuery.getVarName().equals(varName)){
				return maxQuery;
			}
		}
		return null;
	}

	/**
	 * bindAtoms collects the earlier eligible atoms in list order, so each auto-load field's query
	 * is conditioned on the key fields that come before it. The atom is added only after its own
	 * query is built, so it is never a condition on itself.
	 */
	public ArrayList<MaxQuery> getMaxQuery(ArrayList<Atom> atomList)
	{
		ArrayList<Atom> bindAtoms = new ArrayList<Atom>();
		ArrayList<MaxQuery> alLastNumbInfo = new ArrayList<MaxQuery>();

		Atom atom;
		int MAXTMP = atomList.size();
		for(int index = 0; index < MAXTMP; index++) {
			atom = atomList.get(index);
			if(atom.getScrollAtom() != null){
				continue;
			}
			Attrib attrib = atom.getAttrib();
			if(attrib != null && attrib.isKindOf(InputScndAttrib.class)){
				if(((InputScndAttrib)attrib).getIsAutoLoad()){
					MaxQuery maxQuery = getLastNumber(atom, bindAtoms);
					if(maxQuery != null){
						alLastNumbInfo.add(maxQuery);
					}
				 }
				bindAtoms.add(atom);
			}
		}
		return alLastNumbInfo;
	}

	/**
	 * Builds a SELECT Max(...) for the atom from its DB info entries 22, 7 and 26. Returns null
	 * when entry 22 or 7 is empty.
	 */
	private MaxQuery getLastNumber(Atom inputAtom, ArrayList<Atom> bindAtoms)
	{
		if(inputAtom == null) return null;
		String strLastNumber = inputAtom.getDBInfo(22, false);
		String strTableName = inputAtom.getDBInfo(7, false);

		if(strLastNumber.length() == 0 ||  strTableName.length() == 0) return null;

		ArrayList<Atom> alAtom = new ArrayList<Atom>();
		// Only earlier atoms whose entry 7 equals this atom's entry 7 become conditions.
		for(Atom atom : bindAtoms){
			String strName = atom.getDBInfo(7, false);
			if(strName.equals(strTableName)){
				alAtom.add(atom);
			}
		}

		String strTable = "_OWNER_(" + inputAtom.getDBIndex() + ")" + strTableName;
		String strCondition = "";
		String strMask = inputAtom.getDBInfo(26, false);
		// A mask wrapped in double quotes has the quotes removed: "AB" with quotes gives the
		// condition " COL LIKE 'AB%%' ".
		if(!StringLib.isEmpty(strMask)) {
			String texcept = "^\"(.*)\"$";
			if(strMask.matches(texcept)){
				strMask = strMask.replaceAll(texcept, "$1");
			}
			strCondition = " " + strLastNumber + " LIKE '" + strMask + "%%' ";
		}

		String strTemp = "";
		for(Atom atom : alAtom){
			if(atom == null) continue;
			strTemp = atom.getDBInfo(22,false);
			if(StringLib.isEmpty(strTemp)) continue;
			String strFieldType = atom.getAttrib().getFieldTypeString();
			// Numeric field types compare against the bare [var] placeholder, and all other types
			// against a quoted one; every condition is joined with AND.
			if(strFieldType.equals("int") || strFieldType.equals("float") || strFieldType.equals("double")) {
				strTemp = strTemp + " = [" + atom.getAttrib().getProperVar() + "]";
			} else {
				strTemp = strTemp + " = '[" + atom.getAttrib().getProperVar() + "]'";
			}
			if(strCondition.length() > 0){
				strCondition = strCondition + " AND ";
			}
			strCondition = strCondition + strTemp;
		}

		// e.g. SELECT Max(LOT_NO) AS LOT_NO FROM _OWNER_(0)RDO_RECP_MST WHERE LOT_NO LIKE '[LOT_NO]%%'
		String maxQueryStatement = "";
		Attrib attrib = inputAtom.getAttrib();
		if(attrib != null) {
			maxQueryStatement = "SELECT Max(" + strLastNumber + ") AS " + attrib.getProperVar() + " FROM " + strTable + " ";
		}

		if(strCondition.length() > 0){
			maxQueryStatement = maxQueryStatement + " WHERE " + strCondition;
		}

		alAtom.add(inputAtom);
		return new MaxQuery(maxQueryStatement,inputAtom.getVarName());
	}

	/**
	 * The first pass loads each group's first SQL-indexed, non-grid key atom through
	 * touchLoadRecord. The second pass loads each grid not already loaded. Only the first group's
	 * touch result becomes the return value, and it stays -100 when the flag is 6. Bind flags 1
	 * and 2 return 0 at once when a touch lookup finds nothing.
	 */
	private int loadRecord(final int extraFlag)
	{
		HashMap<String, Integer> hmTable = new HashMap<String, Integer>();

		int nReturn;
		int nFlag;
		nFlag = -100;
		int bindFlag = extraFlag;
		// Flags 1, 2 and 6 keep the current field values; every other flag clears the document
		// before loading.
		if(1 != extraFlag && 2 != extraFlag && 6 != extraFlag){
			m_objDoc.emptyAtomList(-1, 4097, true);
		}

		int nGroupSize = m_alDefaultKeyGroup.size();
		for(int i1 =0; i1 < nGroupSize ; i1++)
		{
			DefaultKeyGroup stDefaultKeyGroup = m_alDefaultKeyGroup.get(i1);
			ArrayList<Atom> alDefaultKeyAtom = stDefaultKeyGroup.getDefaultKeyAtom();

			// A group without an SQL-indexed atom keeps this 1, so it still counts as an existing
			// record.
			nReturn = 1;
			for(int i2=0; i2 < alDefaultKeyAtom.size(); i2++)
			{
				Atom defaultKeyAtom = alDefaultKeyAtom.get(i2);
				if(defaultKeyAtom instanceof Scrollable) continue;
				String strTableName = defaultKeyAtom.getVarName();
				int nSQLIndex = defaultKeyAtom.getSQLIndex();
				if(-1 != nSQLIndex){
					nReturn = touchLoadRecord(defaultKeyAtom, bindFlag, i1);
					hmTable.put(strTableName,1);
					InputScndAttrib inputScndAttrib = (InputScndAttrib)defaultKeyAtom.getAttrib();
					if(6 != bindFlag && (1 == bindFlag || 2 == bindFlag) && 0 == nReturn){
						return 0;
					}
					// Under bind flag 2, a key that does not auto-increase counts as found, so its
					// group is saved as a modification.
					if(2 == bindFlag && !inputScndAttrib.getAutoIncrease()){
						nReturn = 1;
					}
					int nSaveType = nReturn > 0 ? 1 : 0;
					stDefaultKeyGroup.setSaveType(nSaveType);

					if(defaultKeyAtom instanceof Touch)
					{
						((Touch)defaultKeyAtom).setSaveType(nSaveType);
					}
					break;
				}
			}

			// After the first group, flags 1 and 2 switch to bind flag -1 and the others switch to
			// 0; flag 6 keeps its bind flag for every group.
			if(6 != extraFlag){
				if(-100 == nFlag) {
					nFlag = nReturn;
				}
				if(1 != extraFlag && 2 != extraFlag){
					bindFlag = 0;
				}else{
					bindFlag = -1;
				}
			}
		}

		// hmTable is keyed by variable name, so a grid already loaded as a touch key, or reached
		// through several key atoms, is loaded only once.
		for(DefaultKeyGroup stDefaultKeyGroup:m_alDefaultKeyGroup) {
			ArrayList<Atom> alDefaultKeyAtom = stDefaultKeyGroup.getDefaultKeyAtom();

			for(int i2 =0; i2 < alDefaultKeyAtom.size() ; i2++)
			{
				Atom defaultKeyAtom = alDefaultKeyAtom.get(i2);
				Atom scrollAtom = defaultKeyAtom.getScrollAtom();
				if(scrollAtom != null) {
					// A key atom inside a grid triggers that grid's load only if the atom is a
					// load field or the grid does DB I/O.
					if(!defaultKeyAtom.isLoadField() && !scrollAtom.isDBIO()){
						continue;
					}
				} else if(scrollAtom == null && 6 != extraFlag && defaultKeyAtom.isClassOf(Scrollable.class)) {
					// a grid without a touch lookup is not part of a default key, so load it as its own scroll
					scrollAtom = defaultKeyAtom;
				}
				if(scrollAtom != null) {
					int nSQLIndex = scrollAtom.getSQLIndex();
					String strTableName = scrollAtom.getVarName();
					if(-1 != nSQLIndex && hmTable.get(strTableName) == null)
					{
						if(6 != extraFlag){
							if(1 == extraFlag || 2 == extraFlag){
								bindFlag = -1;
							}else{
								bindFlag = 0;
							}
						}
						loadScrollData((Scrollable)scrollAtom, bindFlag);

						hmTable.put(strTableName, 1);

					}
				}
			}
		}

		return nFlag;
	}

	/**
	 * Returns -1 without a DBMaster; 0 when the query manager, field index list or result row is
	 * missing, or when the query fails; otherwise handleTouchLoadResult's count. A bind flag of -1
	 * is treated as 0 when building the query.
	 */
	private int touchLoadRecord(Atom refAtom, int bindFlag, int index)
	{
		int nSQLIndex = refAtom.getSQLIndex();
		DBMaster dbMaster = refAtom.getDBMaster();
		if(dbMaster == null) {
			return -1;
		}

		if(-1 == bindFlag){
			bindFlag = 0;
		}

		DocQueryMgr docQuery = dbMaster.getAtSQLManager(3, nSQLIndex);
		if(docQuery == null) return 0;

		CObArray objIndex = docQuery.getFieldIndexList();
		if(objIndex == null || objIndex.size() <= 0) {
			return 0;
		}
		int nDBIndex = refAtom.getDBIndex();
		Object[] dataRow = null;
		if(m_objSQLModel.getStateManager(nDBIndex) != null){
			docQuery.setDBKind(m_objSQLModel.getStateManager(nDBIndex).getDataSourceInfo(nDBIndex).getDBKind());
		}
		String strQuery = docQuery.toQuery(dbMaster, bindFlag, false,false);
		int nReturnCount = 0;
		try {
			// In service mode the row comes from the helper by SQL index; otherwise the query is
			// converted, made DBMS-specific and has its variables filled before it runs as a
			// single-row query.
			if(EnterpriseEnvironment.getUseService()) {
				dataRow = m_queryHelper.GetDataRow(nSQLIndex);
			} else {
				if(StringLib.isEmpty(strQuery) == false) {
					String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);

					strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex );
					strQuery = SqlQueryLib.getDBMSQuery( strQuery, m_objSQLModel, nDBIndex );

					strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);

					dataRow = DataService.executeOpenRowX(strQuery, "12", nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
				}
			}
			nReturnCount = handleTouchLoadResult(dataRow, docQuery);
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
		if(nReturnCount <= 0 && docQuery.getSelectAtomList()== null){
			if(index > 0 && refAtom.getScrollAtom() == null) {
				handleEmptyResult(docQuery);
			}
		}else{
			m_objDoc.executeInquiryOperation(docQuery.getSelectAtomList());
		}
		return nReturnCount;
	}

	/**
	 * Columns are matched to select-list atoms by position, and the column count must equal the
	 * list length or nothing is set. Values are trimmed at the end, and a null becomes "". Returns
	 * 1 even when no selected name resolves to an atom.
	 */
	private int handleTouchLoadResult(Object[] dataRow, DocQueryMgr docQuery)
	{
		Atom atom;
		String strValue;
		String[] arSelect = docQuery.getSelectAtomList();

		if(arSelect == null) return 0;
		if(dataRow == null) return 0;

		int colCount = dataRow.length;
		if(colCount != arSelect.length) return 0;

		String strAtom;
		for(int i1 = 0; i1 < colCount; i1++)
		{
			strAtom = arSelect[i1];
			atom = m_objDoc.getAtomByVarName(strAtom);
			if(atom != null)
			{
				if(dataRow[i1] == null) {
					strValue = "";
				} else {
					strValue = StringLib.trimEnd((String)dataRow[i1]);
				}

				if(StringLib.isEmpty(strValue) && atom.isClassOf(Input.class)){
					InputAttrib attrib = (InputAttrib)atom.getAttrib();
					String strTemp = attrib.getDefaultValue().toUpperCase();
					if(strTemp.equals("PS_CODE") || strTemp.equals("USER_NAME") || strTemp.equals("PS_NAME")) {
						strValue = "";
					}else 	if(strTemp.equals("PS_CODE") || strTemp.equals("USER_NAME") || strTemp.equals("PS_NAME")) {
						strValue = "";
					}else 	if(strTemp.equals("PS_CLASS")){
						strValue = "";
					}else{
						strValue = "";
					}
				}
				atom.setValue(strValue);

				// Once its value is set, an Input whose parent is a BindPopup refreshes that
				// popup's memory, and a Combo reloads its data.
				if(atom.isClassOf(Input.class)){
					Atom parentAtom = atom.getAtomPatchOccur();
					if(parentAtom != null && parentAtom.isClassOf(BindPopup.class)){
						BindPopup bindPopup= (BindPopup)parentAtom;
						bindPopup.executeTouchMemoryPopup(atom);
					}
				}else if(atom.isClassOf(Combo.class)) {
					Combo combo = (Combo)atom;
					combo.refreshComboData();
				}
			}
		}

		return 1;
	}

	/**
	 * Blanks every selected atom that the document can resolve by name.
	 */
	private void handleEmptyResult(DocQueryMgr docQuery){
		Atom atom;

		String[] arSelect = docQuery.getSelectAtomList();

		int count = arSelect.length;
		for(int i1 = 0; i1 < count; i1++)
		{
			String strAtom = arSelect[i1];
			atom = m_objDoc.getAtomByVarName(strAtom);
			if(atom != null) { atom.setValue("");}
		}
	}

	/**
	 * The ending list is built on first use. Scan atoms are handled only when their field type is
	 * "image". A Scan inside a grid is loaded once for each row counted by
	 * getCountSureInputRow(true). Atoms other than Scan, Recorder and SmartAttach are handled only
	 * when their field type is "text".
	 */
	private void loadEnding()
	{
		Atom atom;

		if(!m_bInitEndingAtom) {
			initEndingAtomList();
		}

		if(m_alEndingAtomList.size() > 0)
		{
			for(int i1 = 0; i1 < m_alEndingAtomList.size(); i1++)
			{
				atom = m_alEndingAtomList.get(i1);
				if(atom.isKindOf(Scan.class) || atom.isKindOf(Recorder.class) || atom.isKindOf(SmartAttach.class))
				{
					if(atom.isKindOf(Scan.class))
					{
						String strType = atom.getAttrib().getFieldTypeString();
						if(!strType.equals("image"))
						{
							continue;
						}
					}

					if(atom.getScrollAtom() != null )
					{
						if(atom.isKindOf(Scan.class))
						{
							int nMax = atom.getScrollAtom().getCountSureInputRow(true);
							for(int i2 = 0; i2 <nMax; i2++)
							{
								loadSaveEndingImage(atom ,false, i2);
							}
						}
						else
						{
							loadSaveEndingImage(atom ,false);
						}
					}
					else
					{
						loadSaveEndingImage(atom ,false);
					}
				}

				else
				{
					String strType = atom.getAttrib().getFieldTypeString();
					if(strType.equals("text"))
					{
						loadSaveEndingImage(atom, false);
					}
				}
			}
		}
	}

	public ArrayList<Atom> getEndingAtomList()	{
		return m_alEndingAtomList;
	}
	

	/**
	 * The grid is emptied before querying, so any failure leaves it empty and returns -1. The
	 * query is always built with bind flag 0, and the DB index falls back to the attrib's when the
	 * grid has none. On success the data table is set, then memory popups, scroll operations and
	 * inquiry operations run in that order, and 1 is returned.
	 */
	private int loadScrollData( Scrollable atomScroll , int bindFlag)
	{
		DBMaster dbMaster = atomScroll.getDBMaster();
		if( dbMaster == null ) {
			return -1;
		}
		atomScroll.clearContent(false, true, false);
		int nSQLIndex = atomScroll.getSQLIndex();
		DocQueryMgr docQuery = dbMaster.getAtSQLManager( 3, nSQLIndex );
		String strQuery = docQuery.toQuery( dbMaster, 0, false, false);

		JBinDataTable dataTable = null;

		int nDBIndex = atomScroll.getDBIndex();
		if(nDBIndex < 0) {
			nDBIndex = atomScroll.getAttrib().getDBIndex();
		}

		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		try {
			if(EnterpriseEnvironment.getUseService()) {
				// In service mode, a missing table for this SQL index leaves dataTable null, so
				// the method returns -1 without an error message.
				if(m_queryHelper.GetDataTable(nSQLIndex) != null) {
					dataTable = m_queryHelper.GetDataTable(nSQLIndex).TABLE;
				}
			}else {
				strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex );
				strQuery = SqlQueryLib.getDBMSQuery( strQuery, m_objSQLModel, nDBIndex );
				strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);

				if(StringLib.isEmpty(strQuery)) {
					Log.e("InquiryAction","작업을 수행할 질의문이 없습니다."+nSQLIndex);
					return -1;
				}
				dataTable = DataService.executeOpenX(strQuery, "11", nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
			}
			if(dataTable != null){
				atomScroll.setDataTable(dataTable, docQuery.getSelectAtomList());
				atomScroll.executeMemoryPopup(docQuery.getSelectAtomList());
				if(atomScroll.hasScrollOperation()) {
					m_objDoc.executeScrollOperation(atomScroll);
				}
				m_objDoc.executeInquiryOperation(docQuery.getSelectAtomList());
				return 1;
			}
		} catch (PQRemoteException e) {
			Toast.makeText(m_objContext,e.getMessage(),Toast.LENGTH_SHORT).show();
		}catch (PQDataServiceException e) {
			Toast.makeText(m_objContext,e.getMessage(),Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			Toast.makeText(m_objDoc.getActivityCtx(),e.getMessage(),Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.LOGIN_AGAIN));
		}

		return -1;
	}
}
