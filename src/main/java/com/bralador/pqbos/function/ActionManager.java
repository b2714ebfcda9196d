/*
 * Sends a document's user actions (inquiry, save and delete, browse, tree, popup, schedule,
 * attachment and chart searches) to one action object per kind, creating most of them on first
 * use. initInquiryAction must run first: the inquiry supplies the key groups and ending atoms that
 * checkSaveAction passes to the save action, and without it save paths do nothing.
 * loadInquiryAction runs the searches registered through setDirectSearchVar before loading page 0.
 * After a save or a delete, the document's atoms are cleared and reloaded when getAutoInc(0) is
 * true.
 */
package com.bralador.pqbos.function;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.function.atom.ChartAction;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.function.atom.PopupAction;
import com.bralador.pqbos.function.atom.ScheduleAction;
import com.bralador.pqbos.function.atom.TreeAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ActionManager
{
	private LightJDoc m_objDoc;
	
	private InquiryAction 		m_objInquiryAction;
	private SaveAction 			m_objSaveAction;
	private BrowseAction 		m_objBrowseAction;
	private TreeAction 			m_objTreeAction;
	private PopupAction 		m_objPopupAction;
	private ScheduleAction 		m_objScheduleAction 			= null;
	private DocumentManagerAction m_objDocumentManagerAction 	= null;
	
	/**
	 * Last parameter passed to executeBrowseAction; executeSearchAction reuses it for report and
	 * grid searches, or uses a fresh BrowseActionParam when none was given.
	 */
	private BrowseActionParam objParam							= null;
	
	/**
	 * Names queued by setDirectSearchVar and searched again on every loadInquiryAction; entries
	 * are never removed, and a duplicate name is searched twice.
	 */
	private ArrayList<String> 	m_alDirectSearch;
	
	private ChartAction m_objChartAction							= null;
	
	public ActionManager(LightJDoc a_objDoc)
	{
		this.m_objDoc = a_objDoc;
		
		m_alDirectSearch = new ArrayList<String>();
	}
	
	public void initInquiryAction(SQLModel a_objSqlModel){
		m_objInquiryAction = new InquiryAction(m_objDoc, a_objSqlModel);
	}
	
	/**
	 * Order matters: init resets the inquiry before the direct searches run, and the
	 * reference-variable info applies to this one load only, then is reset to empty.
	 */
	public void loadInquiryAction(String a_strRefVarInfo){
		if(m_objInquiryAction != null){
			m_objInquiryAction.init();
			this.executeDirectSearch();
			
			m_objInquiryAction.setRefVarInfo(a_strRefVarInfo);
			m_objInquiryAction.load(true, 0);
			m_objInquiryAction.setRefVarInfo("");
		}
	}
	
	/**
	 * Returns load's result for the given page, or -1 when no inquiry action exists.
	 */
	public int executeInquiryAction(int a_iPageNo)
	{
		if(m_objInquiryAction != null){
			m_objInquiryAction.setRefVarInfo("");
			return m_objInquiryAction.load(true, a_iPageNo);
		}
		
		return -1;
	}
	
	/**
	 * Throws NullPointerException if initInquiryAction was never called.
	 */
	public String getLastNumber(Atom objBuddyAtom)
	{
		return m_objInquiryAction.getAtomLastNumber(objBuddyAtom);
	}
	
	/**
	 * The save action can only be built once an inquiry action exists; after that, later calls
	 * only fill in key groups that are still missing.
	 */
	private void checkSaveAction(){
		
		if(m_objSaveAction == null){
			
			if(m_objInquiryAction != null){
				m_objSaveAction = new SaveAction(
										m_objDoc
									  , m_objInquiryAction.getDefaultKeyGroups()
									  , m_objInquiryAction.getEndingAtomList());
			}
			
		}else{
			
			if(m_objInquiryAction != null){
				if(m_objSaveAction.m_alDefaultKeyGroup == null){
					m_objSaveAction.setDefaultKeyGroup(m_objInquiryAction.getDefaultKeyGroups());
				}
			}
			
		}
	}
	
	/**
	 * Returns empty while no save action can be built.
	 */
	public String getModelUid(){
		checkSaveAction();
		
		if(m_objSaveAction != null){
			return m_objSaveAction.getModelUID();
		}
		
		return "";
	}
	
	/**
	 * Picks the emptyAtomList mode from the frame's isNotClear flag, so all clears that use this
	 * method behave the same way.
	 */
	public void setEmptyAtomList(){
		if(m_objDoc.getFrameAttrib().isNotClear())
			m_objDoc.emptyAtomList(-1, 256, false);
		else
			m_objDoc.emptyAtomList(-1, 272, false);
	}
	
	// a_iSaveMode: 1 = save, 2 = delete, 3 = save parent query
	public boolean executeSaveAction( int a_iSaveMode
									, boolean a_bDiaSave
									, boolean a_bHandlerMessage )
	{
		// If no inquiry action exists, the save action stays null and every mode returns false.
		checkSaveAction();
		
		boolean m_bResult = false;
		
		if( m_objSaveAction != null ){
			if( 1 == a_iSaveMode ){
				
				// review(true) must pass before anything is written; if it fails, the method
				// returns false.
				if(!m_objDoc.review(true)){
					return false;
				}
				
				// On the handler path, m_bResult stays false and none of the follow-up steps run
				// here; handlerSaveResult holds the same follow-up steps as the direct branch
				// below.
				if( a_bHandlerMessage && !Action.s_DialogShow ){
					this.m_objSaveAction.handlerSave(a_bDiaSave, this );
				}else{
					
					int iResult = this.m_objSaveAction.save();
					
					// 1 = success, 2 = session timeout
					if( 1 == iResult )
					{
						// 사용자 일정 저장
						if(m_objScheduleAction != null)
						{ 
							// Takes the first key atom of the first default key group; at least
							// one of each must exist or get(0) throws.
							Atom objBuddyItem	= m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
							m_objScheduleAction.saveSchedule(objBuddyItem);
						}
						
						// 첨부파일 저장
						if(m_objDocumentManagerAction != null){
							m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());						
						}
						
						// Script action 41 runs only for saves made outside a dialog, before the
						// atoms are cleared; script action 40 runs for every successful save.
						if( !a_bDiaSave ){
							
							String[] path	= {""+iResult};
							m_objDoc.executeScriptAction( -1, 41, path, true);
							
							// Clears the atoms, then either reloads from page 0 when getAutoInc(0)
							// is true or clears them again.
							setEmptyAtomList();
							
							if(m_objInquiryAction.getAutoInc(0)){
								m_objInquiryAction.load(true, 0);
							}else{
								setEmptyAtomList();
							}
						}
						String[] path	= {""+iResult};
						m_objDoc.executeScriptAction( -1, 40, path, true);
						
						m_bResult = true;
						
					}else if(2 == iResult){
						// Result 2 asks the document to prompt for login again; any other result
						// besides 1 simply returns false.
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
					}
					
				}
			}else if( 2 == a_iSaveMode ){
				
				// Schedules are removed only after a successful delete, but the atoms are cleared
				// either way.
				m_bResult = this.m_objSaveAction.delete();
				
				// 사용자 일정 삭제
				if(m_bResult && m_objScheduleAction != null){
					Atom objBuddyItem	= m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
					m_objScheduleAction.deleteSchedule(objBuddyItem);						
				}
				
				if( !a_bDiaSave ){
					setEmptyAtomList();

					if(m_objInquiryAction.getAutoInc(0)){
						m_objInquiryAction.load(true, 0);
					}else{
						setEmptyAtomList();
					}
				}else{
					// Deletes made from a dialog clear the atoms but never reload them.
					setEmptyAtomList();
				}
				
			}else if( 3 == a_iSaveMode ){
				
				// Mode 3 leaves m_bResult false, as does any unknown mode.
				this.m_objSaveAction.saveParentQuery();
				
			}
		}
		
		return m_bResult;
	}
	
	/**
	 * Follow-up for saves made through handlerSave: the same schedule, attachment, clear and
	 * reload steps as the direct branch, without the script actions; needs the inquiry action when
	 * a schedule exists or when a_bDiaSave is false.
	 */
	public void handlerSaveResult( boolean a_bDiaSave )
	{
		if(m_objScheduleAction != null){
			Atom objBuddyItem	= m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
			m_objScheduleAction.saveSchedule(objBuddyItem);
		}
		
		// 첨부파일 저장
		if(m_objDocumentManagerAction != null){
			m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());						
		}
		
		if( !a_bDiaSave ){
			
			if(m_objDoc.getFrameAttrib().isNotClear()){
				m_objDoc.emptyAtomList(-1, 256, false);
			}else{
				m_objDoc.emptyAtomList(-1, 272, false);
			}
			
			if(m_objInquiryAction.getAutoInc(0)){
				m_objInquiryAction.load(true, 0);
			}else{
				setEmptyAtomList();
			}
		}
	}
	
	/**
	 * Returns null rather than empty when no save action exists, and unlike applyParentSaveQuery
	 * it never creates one.
	 */
	public String getParentSaveQuery()
	{
		if(m_objSaveAction != null)
			return m_objSaveAction.getParentSaveQuery();
		else
			return null;
	}
	
	public void applyParentSaveQuery(String a_strQueryStatement)
	{
		checkSaveAction();
		
		if(m_objSaveAction != null)
			m_objSaveAction.applyParentSaveQuery(a_strQueryStatement);
		
		return;
	}

	/**
	 * When the name matches no atom, falls back to the first Browse atom, then to the first chart
	 * atom; the original a_strVarName, not the fallback atom, is what gets passed on.
	 */
	public void executeSearchAction(String a_strVarName)
	{
		Atom objBuddyAtom = m_objDoc.getAtomByVarName(a_strVarName);
		
		if(objBuddyAtom == null){
			objBuddyAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			
			if(objBuddyAtom==null){
				objBuddyAtom = m_objDoc.getFirstChartAtom(ChartAtom.class);
			}
		}	
			
		if(objBuddyAtom != null){
			if(objBuddyAtom.isClassOf(ReportBrowse.class) || objBuddyAtom.isClassOf(DBGridEx.class)){
				// WAIT_ON and WAIT_OFF bracket a search that runs on this thread, so the wait
				// state covers the whole query.
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				
				if(objParam != null){
					executeBrowseActionNoThread(a_strVarName,objParam);
				}else{
					BrowseActionParam objParam = new BrowseActionParam();
					executeBrowseActionNoThread(a_strVarName,objParam);
				}
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
			}else if(objBuddyAtom.isClassOf(Tree.class)){
				Tree objTree = (Tree)objBuddyAtom;
				
			    objTree.clearContent(false, true, false);
				objTree.executeSearch(null,"");
					
			}else if(objBuddyAtom.isClassOf(ChartAtom.class)){
				executeChartAction(a_strVarName);
			}
		}

	}	
	
	public void executeBrowseAction(String a_strTrigger, BrowseActionParam a_objParam)
	{
		if(m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		
		// Stored so that a later executeSearchAction repeats the search with the same parameters.
		objParam							= a_objParam;
		
		// The single BrowseAction is shared by threaded and non-threaded callers, so every entry
		// point sets this flag again before searching.
		this.m_objBrowseAction.setThreadSearch(true);
		
		this.m_objBrowseAction.executeSearch(a_strTrigger, a_objParam);
	}
	
	public void executeBrowseActionNoThread(String a_strTrigger, BrowseActionParam a_objParam)
	{
		if(m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		
		this.m_objBrowseAction.setThreadSearch(false);
		this.m_objBrowseAction.executeSearch(a_strTrigger, a_objParam);
	}
	
	public void executeShowChart(String a_strTrigger)
	{
		if(m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		this.m_objBrowseAction.setThreadSearch(false);
		this.m_objBrowseAction.executeShowChart(a_strTrigger);
	}
	
	public void exectueTreeAction(Tree a_objSourceTree, TreeActionParam a_objParam)
	{
		if(m_objTreeAction == null)
			m_objTreeAction = new TreeAction(m_objDoc);
		
		this.m_objTreeAction.executeSearch(a_objSourceTree, a_objParam);
	}
	
	/**
	 * One ScheduleAction collects every added variable; once it exists, successful saves and
	 * deletes also update schedules.
	 */
	public void addSchedulAction(String a_strParamString)
	{
		if(m_objScheduleAction == null)
			m_objScheduleAction = new ScheduleAction(m_objDoc);
		
		this.m_objScheduleAction.addScheduleVar(a_strParamString);
	}
	
	/**
	 * Only the first Signal atom is kept; later calls change nothing while an action exists.
	 */
	public void addDocumentManagerAction(Signal objSignalAtom){
		
		if(m_objDocumentManagerAction == null){
			m_objDocumentManagerAction = new DocumentManagerAction(objSignalAtom);
		}
	}
	
	public DocumentManagerAction getDocumentManagerAction()
	{
		return m_objDocumentManagerAction;
	}

	public void setDirectSearchVar(String a_strBuddy)
	{
		m_alDirectSearch.add(a_strBuddy);
	}
	
	/**
	 * Same dispatch as executeSearchAction, but with no chart fallback and no wait events, and
	 * always with a fresh BrowseActionParam.
	 */
	private void executeDirectSearch(){
		
		for(int i=0;i<m_alDirectSearch.size();i++){
			String strBuddyName = m_alDirectSearch.get(i);
			
			Atom objBuddyAtom = m_objDoc.getAtomByVarName(strBuddyName);
			
			if(objBuddyAtom == null){
				objBuddyAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			}	
			
			if(objBuddyAtom != null){
				if(objBuddyAtom.isClassOf(ReportBrowse.class) || objBuddyAtom.isClassOf(DBGridEx.class)){
					
					BrowseActionParam objParam = new BrowseActionParam();
					executeBrowseActionNoThread(strBuddyName,objParam);
					
				}else if(objBuddyAtom.isClassOf(Tree.class)){
					
					Tree objTree = (Tree)objBuddyAtom;
					objTree.clearContent(false, true, false);
					objTree.executeSearch(null,"");
					   
				}else if(objBuddyAtom.isClassOf(ChartAtom.class)){
					executeChartAction(strBuddyName);
				}
			}
		}
	}
	
	public JBinDataTable executePopupAction(
			  BindPopup a_objBuddyAtom
			, String a_strCompareText
			, String a_strFilterStr
			, boolean a_bIsMakeFilter
			, boolean a_bIsChanged
			) {
		if (m_objPopupAction == null)
			m_objPopupAction = new PopupAction(m_objDoc);
		// The popup's DB master is set again from the document on every call, before the search
		// runs.
		a_objBuddyAtom.setDBMaster(m_objDoc.getDBMaster());
		// Remote, data-service and local-DB errors are shown as long toasts and the method returns
		// null; a session timeout raises LOGIN_AGAIN instead.
		try {
			return m_objPopupAction.executePopup(a_objBuddyAtom, a_strCompareText, a_strFilterStr,
					a_bIsMakeFilter, a_bIsChanged);
		} catch (PQRemoteException e) {
			String strMessage = m_objDoc.getActivityCtx().getText(
					R.string.msg_action_manager_2).toString();
			Toast.makeText(m_objDoc.getActivityCtx(),
					strMessage + "\n" + e.getReason(), Toast.LENGTH_LONG)
					.show();
		}catch(PQDataServiceException e){
			Toast.makeText(m_objDoc.getActivityCtx(), 
					e.getMessage(), Toast.LENGTH_LONG).show();
		}catch(PQLocalDBException e){
			Toast.makeText(m_objDoc.getActivityCtx(), 
					e.getMessage(), Toast.LENGTH_LONG).show();
		}catch(PQSessionTimeOutException e){
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
		return null;
	}

	public void executeThreadPopup(
			  BindPopup a_objBuddyAtom
			, String a_strCompareText
			, String a_strFilterStr
			, boolean a_bIsMakeFilter
			, boolean a_bIsChanged) {
		if (m_objPopupAction == null)
			m_objPopupAction = new PopupAction(m_objDoc);
		a_objBuddyAtom.setDBMaster(m_objDoc.getDBMaster());
		try {
			m_objPopupAction.threadPopup(a_objBuddyAtom, 
					a_strCompareText, 
					a_strFilterStr,
					a_bIsMakeFilter,
					a_bIsChanged);
		} catch (PQRemoteException e) {}
	}
	
	/**
	 * The chart action is created on first use and reused for every later chart search.
	 */
	public void executeChartAction(String a_strBuddyName)
	{
		if(m_objChartAction == null)
			m_objChartAction = new ChartAction(m_objDoc);
		
		m_objChartAction.executeSearch(a_strBuddyName);
	}
}
