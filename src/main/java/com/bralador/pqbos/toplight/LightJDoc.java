/*
 * Loads a form document from a binary archive and then serves as the runtime hub for that form.
 * The constructor allocates the managers and view list through onNewDocument. serialize then reads
 * the archive in a fixed order: GDI table, DB master, knowledge bank, lock check, DB keys, frame
 * attributes, views, process tables, animation, sound, form document, CWS path, style sheets and
 * struct data. initExtraInfomation makes one pass over every atom of every view, sorting atoms
 * into role lists and wiring scroll, popup, radio, check and tab relations; its order lookups read
 * the list that putAtomToMap fills, so putAtomToMap must run for each atom first. Script calls
 * arrive by script index or by variable name through getProperty, setProperty and action, and go
 * either to an atom or to document-level handlers such as raw_Action and raw_UserDefineSQL.
 * Timers, media, Bluetooth, translator and TTS helpers use the contexts given to setContext, and
 * onDestroyProc tears the form down.
 */
package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventListener;
import com.bralador.pqbos.operate.PQOperation;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.script.ServerUseDataContainer;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.EmphasisAnimationManager;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topanimation.TopAnimationWindow;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.search.BrowseFilterDialog;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.StructDataMgr.EgovService;
import com.bralador.pqbos.toplight.StructDataMgr.EwsService;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.RfcService;
import com.bralador.pqbos.toplight.StructDataMgr.SempService;
import com.bralador.pqbos.toplight.StructDataMgr.SoapService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.RealStockService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.TransactionStockService;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalFuncEnv;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataManager;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqbos.toplight.processmanager.PMInfo;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.translator.TranslatorManager;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebSlideMenu;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.define.StdCore;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.cmapx.CObMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LightJDoc extends CScriptDoc {
	/**
	 * Built by eventLightDocListener in the constructor, so it exists from construction on; it
	 * maps Bluetooth and TTS events to translatorListenerEvent codes and to the SPP read/write
	 * methods.
	 */
	private LightDocEventListener mLightDocEventListener;
	private BlueToothManager mBlueToothManager;
	private TranslatorManager mTranslatorManager;
	private MBizTTSManager mMBizTTSManager;
	/**
	 * Set only by setContext, so it is null until then; it supplies string resources, script
	 * initialization and resources for struct data, and serialize reads it when the archive
	 * version is below 101.
	 */
	private	Context					m_objApplCtx;
	/**
	 * Used for dialogs, window flags and runOnUiThread, so timer ticks and the translator's
	 * keep-screen-on flag expect it to be an Activity.
	 */
	private	Context					m_objActiCtx;   // 현재 ACTIVITY CONTEXT
	private GMapEventListener 		m_mapEventListener;
	private ModelEventListener 		m_modelEventListener;
	
	protected	DBMaster				m_objDBMaster;	
	private		CObArray				m_pViewList;
	private		OrderAtom				m_pOrderAtom;
	private		DualAtom				m_pDualAtom;
	
	private		FrameAttrib				m_pFrameAttrib;
	private		ActionManager			m_objActionManager;
	private		KnowledgeBank			m_pKnowledgeBank;
	private		int						m_nDocVersion;
	private		PQOperation				m_objOperation;
	private		Atom					m_objFocusAtom;
	private		ViewAttrib				m_objViewAttr;
	private		CursorHandler			m_objCursorHandler;
	/**
	 * Document-level process-manager table, one map per process index, each map from event ID to
	 * an event array; replaced from the archive when the version is above 102 and converted by
	 * convertProcessing below 109.
	 */
	private		CObArray				m_oaProcessing    = new CObArray( 2 );
	private		CMapStringToStringX		m_htPMVariable 	= new CMapStringToStringX();
	private 	String					m_strCWSFormPath = "";
	private		CStringArray			m_saStyleSheet = new CStringArray();
	private		boolean					m_bAtomHitTest 	= false;
	/**
	 * Filled only by putAtomToMap; a later atom with the same script index overwrites the earlier
	 * one.
	 */
	private		HashMap<Integer, Atom>	m_hmAtomsToScirptIndex= new HashMap<Integer, Atom>();
	/**
	 * Keyed by the atom's variable name as given, while getAtomByVarName trims its key, so names
	 * stored with surrounding spaces are not found.
	 */
	private		HashMap<String, Atom>	m_hmAtomsToName 	= new HashMap<String, Atom>();
	private		GDIMgr					m_pGDITable;
	/**
	 * Indexed by each atom's order value; positions with no atom hold null, so every reader here
	 * skips null entries.
	 */
	private		ArrayList<Atom>			m_alAtomByOrder = new ArrayList<Atom>();
	/**
	 * Variable names of Combo atoms whose ComboAttrib kind is 0, gathered by initExtraInfomation.
	 */
	private		ArrayList<String>		m_alComboVarName = new ArrayList<String>();
	/**
	 * Holds ChartAtom, WebSlideMenu and WebMedia atoms; onPauseProc, onResumeProc,
	 * getChartAtomList and getFirstChartAtom walk this list.
	 */
	private		ArrayList<Atom>			m_alProcAtom = new ArrayList<Atom>();
	private		ArrayList<Atom>			m_alButtonAtom = new ArrayList<Atom>();
	private		ArrayList<Atom>			m_alSearchAtom = new ArrayList<Atom>();
	private		ArrayList<Browse>		m_alBrowseAtom = new ArrayList<Browse>();
	private		ArrayList<Atom>			m_alColumnSum = new ArrayList<Atom>();
	/**
	 * Tab atoms in view order; initTabAtomCount relies on this order to map views 1..n onto tab
	 * pages.
	 */
	private		ArrayList<TabView>		m_alTabView = new ArrayList<TabView>();
	private		FormDocument			m_pFormDocument;
	private		String					m_strActivityEventInfo = "";
	private	boolean					m_bModalAtivity = false;
	private boolean                  			m_bT_AD = false;
	
	private		StructDataManager		m_pStructDataMgr;
	
	/**
	 * One Timer per script event ID; startTimer ignores an ID already present, and onDestroyProc
	 * cancels and clears every entry.
	 */
	private		HashMap<Integer, Timer>	m_mapTimer   = new HashMap<Integer, Timer>();
	private EnvironmentInfo			m_objEnvironmentInfo;
	
	protected	EnterpriseService		m_enterpriseService = null;
	private 	TopAnimationManager			m_AnimationManager = null;
	private		EmphasisAnimationManager	m_EmphasisAnimationManager = null;
	private		TopAnimationWindow			m_AnimationWindow;
	/**
	 * When set, serialize stops right after the first view is read, so later views, process
	 * tables, animation and the trailing sections are never loaded.
	 */
	private boolean                         m_bIsFlipView = false;
	private boolean							m_bIsFormDestroyed = false;
	
	/**
	 * Takes the environment before onNewDocument so managers built there can read it through
	 * getEnvironmentInfo.
	 */
	public LightJDoc( EnvironmentInfo clsEnvInfo ) {
		super(clsEnvInfo);
		
		m_objEnvironmentInfo = clsEnvInfo;
		// Must run before serialize, which dereferences the GDI manager, DB master, knowledge
		// bank, frame attributes and struct data manager created here.
		onNewDocument();
		
		eventLightDocListener();
	}
	
	public void setIsFlipView(boolean isFlipView){
		m_bIsFlipView = isFlipView;		
	}
	public void setAnimationManager(TopAnimationManager animationManager){
		m_AnimationManager = animationManager;
	}
	/**
	 * Lazily creates the manager with this document; serialize also forces creation for archives
	 * newer than version 109.
	 */
	public TopAnimationManager getAnimationManager(){
		if( m_AnimationManager == null )
			m_AnimationManager = new TopAnimationManager(this);
		return m_AnimationManager;
	}
	
	public void setEmphasisAnimationManager(EmphasisAnimationManager animationManager){
		m_EmphasisAnimationManager = animationManager;
	}
	
	
	public EmphasisAnimationManager getEmphasisAnimationManager(){
		if( m_EmphasisAnimationManager == null )
			m_EmphasisAnimationManager = new EmphasisAnimationManager();
		return m_EmphasisAnimationManager;
	}
	
	/**
	 * Plays detail event 10, but only on a manager that already exists; unlike the emphasis
	 * methods this does not create one.
	 */
	public void executeAnimation(){
		if( m_AnimationManager != null ){
			m_AnimationManager.PlayAnimationDetailEvent(10);
		}
	}
	public void executeAnimation(int type){
		if( m_AnimationManager != null ){
			m_AnimationManager.PlayAnimationDetailEvent(type);
		}
	}
	/**
	 * getEmphasisAnimationManager creates the manager when needed and never returns null, so the
	 * check always passes and the first call builds the manager.
	 */
	public void executeEmphasisAnimation(){
		if( getEmphasisAnimationManager() != null ){
			m_EmphasisAnimationManager.PlayAnimationDetailEvent(10);
		}
	}
	
	public void playEmphasisAniimation( Atom atom , int type){
		if( getEmphasisAnimationManager() != null ){
			m_EmphasisAnimationManager.PlayAnimation(atom , type);
		}
	}
	
	/**
	 * Does not create a manager, so stopping before any emphasis animation was started does
	 * nothing.
	 */
	public void stopEmphasisAnimation(Atom atom){
		if( m_EmphasisAnimationManager != null ){
			m_EmphasisAnimationManager.StopAnimation(atom);
		}
	}
	
	
	public void InitAnimationAtomVisibility(){
		if( getEmphasisAnimationManager() != null ){
			m_EmphasisAnimationManager.InitAnimationAtomVisibility();
		}
	}
	
	
	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}
	/**
	 * Allocates fresh state for an empty document; document version starts at 0 and doc kind at 0
	 * until the archive supplies real values.
	 */
	private boolean onNewDocument() {
		m_pViewList		= new CObArray();

		m_pOrderAtom	= new OrderAtom();
		m_pDualAtom		= new DualAtom();
		m_objDBMaster	= new DBMaster();
		
		m_pGDITable		= new GDIMgr();
		
		// The reference is taken before initialization; onDestroyProc later frees the bitmaps this
		// table holds through releaseBitmap.
		m_pGDITable.addRef();
		m_pGDITable.initGDIManager();
		
		m_pFrameAttrib = new FrameAttrib();
		m_pKnowledgeBank = new KnowledgeBank();
		
		m_nDocVersion = 0;
		
		m_pStructDataMgr = new StructDataManager();
		
		this.setDocKind ( 0 );

		m_pFormDocument = new FormDocument ();
		m_objCursorHandler = new CursorHandler ();

		// Built last because both take this document and may read members set above.
		m_objOperation = new PQOperation (this);
		m_objActionManager = new ActionManager (this);
		
		return true;
	}
	
	public void setFrameAttrib ( FrameAttrib pAttr ) {
		m_pFrameAttrib = pAttr;
	}
	
	/**
	 * 1.LightDoc의 직렬화
	 * 2.ModelView의 직렬화
	 */
	@Override
	public void serialize( CArchiveX ar ) throws PQSerializeException {
		// The base class reads its own part first, so the archive position is past it when
		// beginSerialize starts.
		super.serialize( ar );
		prepareSerialize();
		if ( !beginSerialize(ar) )
			return;
		
		// Repeats the flip-view stop for the storing path, where beginSerialize returns true
		// without checking the flag.
		if( m_bIsFlipView ) return;
			
		// The sections after this each read only when loading and only above their version
		// threshold, and each swallows its own exception so a failure in one does not stop the
		// next.
		endSerialize( ar );
		
		serializeScript( ar );
		ntoaSerialize( ar );
		documentDataSerialize( ar );
		cwsServerSerialize( ar );
		styleSheetSerialize( ar );
		structDataMgrSerialize( ar );
		
	}
 
	/**
	 * Does all of its work only when the archive is being read; when storing it writes nothing and
	 * returns true. It returns false only for a flip view, which tells serialize to stop.
	 */
	private boolean beginSerialize( CArchiveX ar ) throws PQSerializeException {
		if ( !ar.isStored() )	{
			// The version read under this tag gates every later section. For example, version 108
			// reads DB keys (above 100), the process table (above 102) and server data (above
			// 105), runs convertProcessing (below 109), and skips animation and sound.
			m_nDocVersion = ar.getVersion("__LJDoc");
			setDwVersion ( ar.toInt() );
			
			if ( m_nDocVersion < 101 ) {
				String strMSG = m_objApplCtx.getText(R.string.msg_lightjdoc_1).toString();
			}
			
			// Passing nulls makes serializeGDI use this document's own GDI manager.
			serializeGDI(ar, null, null);
			m_objDBMaster.serialize( ar );
			// The master is told its owner only after it has been read.
			m_objDBMaster.setDocument(this);
			m_pKnowledgeBank.serialize( ar );
			
			// 잠금 체크
			if(!m_objEnvironmentInfo.isDemoVersion() &&  m_objEnvironmentInfo.getClosedoor() && !StringLib.isEmpty(m_pKnowledgeBank.getLockPass()))
			{
				// The stored value is compared with a hex string computed the same way from the
				// current environment.
				String tSrcStringEnc = m_pKnowledgeBank.getLockPass();
				
				String tQpmName = m_objEnvironmentInfo.getstrQPMname();
				
				try {
					// The QPM name is Base64-encoded and read back as UTF-8 text; if that encoding
					// were unsupported, the plain name would be used instead.
					tQpmName = new String( Base64.encodeBase64(tQpmName.getBytes()), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String tStrVal = ""; 
				
				boolean tVal; 
				
				// The key differs by launcher: the security pass under the smart launcher,
				// otherwise the user password. The same QPM name with a different key gives a
				// different hex string, so the check fails.
				if(LauncherDefine.isSmartLauncher())
				{
					tStrVal = SecurityLib.convertStringToHex(SecurityLib.encrypt(tQpmName,  m_objEnvironmentInfo.getSecurityPass()));
					tVal = tStrVal.equals(tSrcStringEnc);
				}
				else {
					tStrVal = SecurityLib.convertStringToHex(SecurityLib.encrypt(tQpmName,  m_objEnvironmentInfo.getUserPwd()));
					tVal = tStrVal.equals(tSrcStringEnc);
				}
				
				//  로그인 하지 않은 상태(비밀번호와 인증키가 동일하지 않은경우) 모델을 열어 볼 수 없습니다.
				if(!tVal)
				{
					// The throw and catch exist only to produce an exception object that becomes
					// the cause of the PQSerializeException. That exception aborts the whole load
					// after the failure text is stored on the environment.
					try {
						throw new Exception();
					} catch (Exception e) {

						String tAlertMessage = m_objActiCtx.getString(R.string.msg_modelactivity_3);
						m_objEnvironmentInfo.setFailMessage(tAlertMessage);
						throw PQSerializeException.create ( this, tAlertMessage, e );
					}
				}
			}

			
			// DB index keys exist only after version 100.
			if ( this.m_nDocVersion > 100 ) 
			{
				m_saDBIndexToKey.serialize( ar );
				// 무조건 대문자
				for(int i=0;i<m_saDBIndexToKey.size();i++)
				{
					String val = (String)m_saDBIndexToKey.getAt(i);
					m_saDBIndexToKey.setAt(i, val.toUpperCase());
				}
				// For cloud users, the key at index 1 is overwritten with the department info
				// after upper-casing, so that entry keeps the department's own case.
				if(UserInfo.getisCloud()){
					m_saDBIndexToKey.setAt(1, UserInfo.getStrDepInfo());
				}
			}
			
			// E-book documents carry no frame attributes in the archive; the frame keeps what
			// onNewDocument or setFrameAttrib gave it.
			if(!m_objEnvironmentInfo.isEbook()){
				m_pFrameAttrib.serialize( ar );	
			}
			
			// FirstView
			LightDMTView pView = createView();
			pView.serialize( ar ); 

			// View Attrib 저장
			m_objViewAttr = pView.getViewAttrib(); 
			if(m_objEnvironmentInfo.isEbook()){
				// E-book views take their form size from the frame attributes rather than the
				// archive.
				m_objViewAttr.setFormSize(m_pFrameAttrib.getFormWidth(), m_pFrameAttrib.getFormHeight());
			}
						
			if(m_bIsFlipView) return false;
			
			// Count of further views that follow, zero or more; initTabAtomCount later assigns
			// them to tab pages.
			int n = ar.toInt();
			for( int i=0; i<n; i++ ) {
				// View Count : (0 or more)
				pView = createView();
				pView.serialize( ar );
			}
			
			if (102 < this.m_nDocVersion)
				m_oaProcessing = (CObArray)ar.readObject();
			
			// The container is read only so the archive moves past it; the object is not kept.
			if (105 < this.m_nDocVersion) {
				 ServerUseDataContainer pObj = new ServerUseDataContainer();
				 pObj.serialize( ar );
			}

			// Archives older than version 109 store PMInfo entries, which convertProcessing
			// replaces with ProcessEventInformation.
			if( this.m_nDocVersion < 109 )
				convertProcessing();
			
			if (109 < this.m_nDocVersion) {
				//애니메이션 정보 읽기 
				m_AnimationManager = getAnimationManager(); 
				// Width and height are swapped for non-horizontal frames, so a 480x800 first view
				// is passed as 480, 800 when horizontal and as 800, 480 otherwise.
				if( m_pFrameAttrib.isHorizontalView() ){
					m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormWidth(), getFirstView().getViewAttrib().getFormHeight());
				}else{
					m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormHeight(), getFirstView().getViewAttrib().getFormWidth());
				}
				
				// The order list is lent to the manager only while it reads, so animations can
				// resolve their target atoms, and is cleared right after.
				m_AnimationManager.setLoadAtomList( m_alAtomByOrder );
				m_AnimationManager.serialize(ar);
				m_AnimationManager.setLoadAtomList( null );
			}
			// 애니메이션 사운드 리소스 읽기
			if (110 < this.m_nDocVersion && !m_objEnvironmentInfo.isEbook()) {
				serializeSoundResource(ar);
			}
			return true;
		}
		
		return true;
	}
	
	/**
	 * Uses the document's GDI manager when none is given. It reports false without reading when no
	 * table is given and there is no order atom, or when no manager is available.
	 */
	private boolean serializeGDI( CArchiveX ar, CObList pGDITable, GDIMgrBase pGDIMgr ) throws PQSerializeException {
		if ( pGDIMgr == null )
			pGDIMgr = m_pGDITable;
		
		if ( ( pGDITable == null && m_pOrderAtom == null ) || pGDIMgr == null) 
			return false;
		
		pGDIMgr.serializeGDI ( ar );
		return true;
	}
	/**
	 * For each entry it reads an index, a file name and a data stream, then writes the data under
	 * the project's media folder as the index followed by the file name part. For example, index 3
	 * with "a.mp3" becomes media/3a.mp3, assuming FileLib.getFileName returns the bare name.
	 */
	private void serializeSoundResource(CArchiveX ar) throws PQSerializeException{
		int nSoundIndex;
		
		int nSoundResourceVersion = ar.getVersion("_SoundResource");
				
		int nCount = ar.toInt();
		for(int i = 0; i < nCount; i++)
		{
			nSoundIndex = ar.toInt();
			String strSoundFileName = ar.toStringX();
			
			try {
				DataInputStream inStream = ar.toDataInputStream();
				String strSoundPath = FileLib.getProjectRootPath() + getEnvironmentInfo().getProjectName() + "/media";
				File objSoundPath = new File(strSoundPath);
				// The media folder is created on first use.
				if(!objSoundPath.exists())
					FileLib.makeDirectory(strSoundPath);
				
				strSoundPath += "/" + String.valueOf(nSoundIndex) +  FileLib.getFileName(strSoundFileName);
				File objSoundFile = new File(strSoundPath);

				try {
					// Any earlier copy is deleted before writing, so reloading a form replaces its
					// sound files. Write errors are only printed and the loop goes on to the next
					// entry.
					FileLib.deleteFile(objSoundFile);
					FileLib.writeFile( objSoundFile, inStream );					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			} catch (PQErrorReportException e) {
				e.printStackTrace();
			}
		}
		//미디어 파일 읽고 초기화 해야함
		if(nCount > 0)
		{
			for(AnimationBaseCore animation : m_AnimationManager.getAnimationList())
			{
				m_AnimationManager.soundFileInit(animation.getAnimationAttrib());
			}
		}
	}
	
	@Override
	public void setDwVersion(int nVer) {
		this.m_dwVersion = nVer;
	}

	/**
	 * Each new view is appended, so list positions follow archive order: 0 is the main view and 1
	 * onward are tab pages.
	 */
	private LightDMTView createView() {
		LightDMTView pView = new LightDMTView();
		pView.createView ( this );
		m_pViewList.add( pView );
		return pView;
	}
	
	private boolean prepareSerialize() { return true; }

	/**
	 * When loading, the frame's field name is read before the web-page check and set back
	 * afterwards, so the check leaves the field name as it was.
	 */
	private boolean endSerialize( CArchiveX ar ) {
		if ( !ar.isStored() ) {
			if ( m_pFrameAttrib != null ) {
				String strPreFieldName = m_pFrameAttrib.getFieldName();
				if ( m_pFrameAttrib.isSaveWebPage() ) {
					
				}
				m_pFrameAttrib.setFieldName  ( strPreFieldName );
				
			}
			
			return true;
		}
		
		return true;
	}
	/**
	 * The form document is read for any archive with a nonzero version; exceptions are printed and
	 * swallowed so the later sections still run.
	 */
	public boolean ntoaSerialize( CArchiveX ar ) {
		try {
			// 신버전이면서
			if ( !ar.isStored() && this.m_nDocVersion > 0 ) {
				m_pFormDocument.serialize( ar );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * The CWS form path exists only after version 101.
	 */
	private void cwsServerSerialize( CArchiveX ar ) throws PQSerializeException {
		try {
			if ( !ar.isStored() && m_nDocVersion > 101 ) {
				m_strCWSFormPath = ar.toStringX();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Style sheets exist only after version 106.
	 */
	private void styleSheetSerialize( CArchiveX ar ) throws PQSerializeException {
		try {
			if ( !ar.isStored() && m_nDocVersion > 106 ) {
				m_saStyleSheet.serialize( ar );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Struct data definitions exist only after version 107; raw_StructDataQuery looks up functions
	 * in what is read here.
	 */
	private void structDataMgrSerialize( CArchiveX ar ) throws PQSerializeException {
		try {
			if ( !ar.isStored() && m_nDocVersion > 107 ) {
				m_pStructDataMgr.serialize( ar );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The destroyed flag is set first, so isFormDestroyed already reports true while the teardown
	 * below runs.
	 */
	public void onDestroyProc() {
		m_bIsFormDestroyed = true;
		
		if(m_AnimationManager != null){
			m_AnimationManager.onDestroyProc();
		}
		// Media and voice stop before each atom's onDestroyProc, so playback ends before its atom
		// releases its resources.
		stopAllMediaVoiceDestroy();

		int nViewCount = m_pViewList.getCount();
		int j = 0;
		for ( int i = 0 ;i < nViewCount; i++ ) {
			LightDMTView pView = (LightDMTView)m_pViewList.get( i );

			MultiList pAtomList = pView.getAtomList();
			final int nAtomCount = pAtomList.getCount();
			for ( j = 0; j < nAtomCount; j ++ ) {
				Atom pAtom = (Atom)pAtomList.get( j );
				
				pAtom.onDestroyProc();	
				// The exact-class test means only EBookSingleImage itself, and no subclass, gets
				// its GIF released here.
				if(pAtom.getClass() == EBookSingleImage.class){
					((EBookSingleImage)pAtom).onDestroyGIF();
				}
			}
		}
		m_pGDITable.releaseBitmap();	// 사용된 비트맵 해제한다.

		// Cancels every timer from startTimer so no tick reaches the script after the form is
		// gone.
		for(Timer timerThread : m_mapTimer.values() ) {
			timerThread.cancel();
			
		}
		
		m_mapTimer.clear();
		// Drops the parent link that createForm set on child documents.
		m_objParentDoc = null;
	}
	
	public CMapStringToStringX getPMVariable() { return m_htPMVariable; }
	public DBMaster getDBMaster() 				{ return m_objDBMaster; }
	/**
	 * Assumes at least one view; serialize always creates view 0 when loading.
	 */
	public LightDMTView getFirstView()			{ return (LightDMTView)m_pViewList.getAt( 0 ); }
	public CObArray getViewList()				{ return m_pViewList; }
	public FrameAttrib getFrameAttrib() 		{ return m_pFrameAttrib; }
	public GDIMgr getGDIManager()				{ return m_pGDITable; }
	public OrderAtom getOrderAtom()				{ return m_pOrderAtom; }
	public DualAtom getDualAtom()				{ return m_pDualAtom; }
	
	public Atom getFocusAtom()					{ return m_objFocusAtom; }
	public void setFocusAtom( Atom pFocusAtom )	{ m_objFocusAtom = pFocusAtom; }		
	public boolean isAtomHitTest() {
		return m_bAtomHitTest;
	}
	
	public void setAtomHitTest( boolean bHit ) 	{ 	m_bAtomHitTest = bHit; }
	
	public void setEventListeners ( ModelEventListener oModelEventListener, GMapEventListener oMapEventListener ) {
		m_modelEventListener = oModelEventListener;
		m_mapEventListener = oMapEventListener;

	}
	public void fireModelEvent ( ModelEvent e ) {
		if ( m_modelEventListener != null ) {
			m_modelEventListener.modelEventOccured ( e );
		}
	}
	public void fireMapEvent ( GMapEvent e ) {
		if ( m_mapEventListener != null ) {
			m_mapEventListener.mapEventOccured ( e );
		}
	}
	/**
	 * Registers an atom in all three indexes. When its order is beyond the list, nulls pad the gap
	 * first: with size 2 and order 5, three nulls are added to reach size 5, then the atom is
	 * inserted at 5, giving size 6. An order inside the list replaces that slot, and a negative
	 * order skips the order index.
	 */
	public void putAtomToMap( Atom atom) {
		m_hmAtomsToScirptIndex.put( new Integer ( atom.getScriptIndex() ), atom);
		m_hmAtomsToName.put ( atom.getVarName(), atom );
		
		int nIndex = atom.getOrder();
		if ( -1 < nIndex ) {
			int nArraySize = m_alAtomByOrder.size();
			if ( nArraySize <= nIndex ) {
				int addCount = nIndex - nArraySize;
				for ( int nx = 0; nx < addCount; nx++ )
					m_alAtomByOrder.add( null );
				
				m_alAtomByOrder.add( nIndex, atom );
			}
			else			
				m_alAtomByOrder.set( nIndex, atom );
		}
	}
	
	/**
	 * Single pass over every atom of every view; group and tab setup and sorting run only after
	 * all atoms are seen, because they need the complete lists.
	 */
	public void initExtraInfomation() {
		ArrayList<Atom> alOptionRadio	= new ArrayList<Atom>();
		ArrayList<Atom> alOptionCheck = new ArrayList<Atom>();

		int nViewCount = m_pViewList.getCount();
		for ( int i = 0; i < nViewCount; i++ ) {
			LightDMTView pView = (LightDMTView)m_pViewList.get( i );
			ArrayList<Atom> alLoadField = pView.getLoadFieldAtomList();
			MultiList pAtomList = pView.getAtomList();
			for ( Atom pAtom : (Iterable<Atom>)pAtomList ) {
				Class myClass = pAtom.getClass();
								
				String strVarName = pAtom.getVarName();
					
				Attrib pAttrib = pAtom.getAttrib();
				
				// Load-field atoms are collected per view into that view's own list.
				if ( pAttrib.isLoadField() )
					alLoadField.add( pAtom );
					
				//*************************** 연동권한 ****************************
				if ( pAtom instanceof Scrollable ) {
					
					Scrollable pScrollAtom = (Scrollable)pAtom;
					
					String strRefVar = pScrollAtom.getAttrib().getProperVar();

					// 제어권한 설정
					CObArray pOrderArray = pScrollAtom.getOrderArray();

					for ( int j = 0; j < pOrderArray.getSize(); j++ ) {
						int nOrder = ((Integer)pOrderArray.get( j )).intValue();
						
						Atom pFieldAtom = getAtomByOrder( nOrder );
						if ( pFieldAtom != null ) {
							pFieldAtom.setScrollBindType( 1 );
							pFieldAtom.setAtomPatchOccur( pScrollAtom );
							//Scroll역할을 하는 Atom이 동작 권한을 가지고 있는지에 대한 처리 
							if( pFieldAtom.getAttrib().getOperateArray().size() > 0 )
								pScrollAtom.setScrollOperation( true );
							// A bound popup is initialized first so its own bound atoms exist;
							// they are then added to the scroll area instead of the popup itself.
							if ( pFieldAtom.getClass() == BindPopup.class ) {								
								BindPopup pPopAtom = (BindPopup)pFieldAtom;
								initBindPopupInformation(pPopAtom);
								MultiList alAtom = pPopAtom.getBindedAtomList();
								
								for ( int nAtomIndex = 0; nAtomIndex < alAtom.size(); nAtomIndex++ )
									pScrollAtom.addBindedAtom( (Atom)alAtom.get(nAtomIndex) );
							}
							else if( pFieldAtom.getClass() == Radio.class )
							{
								// For a radio in a group of more than one, only the group's first
								// radio is bound, so the group is added once and not once per
								// button.
								ArrayList<Radio> alGroupList = ((Radio)pFieldAtom).getGroupList();
								
								if(alGroupList != null && alGroupList.size() > 1 )
									pScrollAtom.addBindedAtom( alGroupList.get(0) );
								else
									pScrollAtom.addBindedAtom( pFieldAtom );
							}
							else
								pScrollAtom.addBindedAtom( pFieldAtom );
						}
					}

					// Scroll Area 에 연결된 모든 컨트롤 자신을 기준으로 속성변경.
					CObArray oaRefField = pScrollAtom.getRelationFieldAtomList();
					if( oaRefField != null ){
						for( Atom refObj : (Iterable<Atom>)oaRefField ){
							refObj.setScrollBindType( 1 );
							refObj.setAtomPatchOccur( pScrollAtom );
						}	
					}	
				}
				
				// Atom Class 별로 일정 작업
				if ( myClass == BindPopup.class )
				{
					BindPopup popup = (BindPopup)pAtom;
					initBindPopupInformation(popup);
				}
				else if ( myClass == Combo.class ) {
					// Only kind-0 combos join the order-atom navigation and the combo name list.
					if ( ((ComboAttrib)pAtom.getAttrib()).getKind() == 0 ) {
						m_alComboVarName.add ( strVarName );
						m_pOrderAtom.add ( pAtom );
					}
				}
				else if ( myClass == Radio.class ) {
					alOptionRadio.add ( pAtom );
				} else if ( myClass == Check.class ) {
					alOptionCheck.add( pAtom );
				} else if ( myClass == Input.class || myClass == DateAtom.class ) {
					m_pOrderAtom.add( pAtom );
					if ( myClass == Input.class ) {
						setInputToScrollRef( pAttrib.getRefProperVar(), pAtom.getVarName() );
						setSquareToBrowseRef( pAttrib.getRefProperVar(), pAtom.getVarName() );
					}
				} else if ( ReportBrowse.class == myClass || DBGridEx.class == myClass ) {
					m_alBrowseAtom.add ( (Browse)pAtom );
				} else if ( myClass == ChartAtom.class || myClass == WebSlideMenu.class || myClass == WebMedia.class) {
					m_alProcAtom.add ( pAtom );
				}else if ( myClass == Action.class ) {
					m_alButtonAtom.add( pAtom );
				} else if ( myClass == Search.class ) {
					m_alSearchAtom.add ( pAtom );
				} else if ( myClass == Square.class ) {
					setSquareToBrowseRef( pAttrib.getRefProperVar(), pAtom.getVarName() );
				} else if ( myClass == Schedule.class ) {
					m_objActionManager.addSchedulAction ( strVarName );
				} else if ( myClass == Signal.class ) {
					m_objActionManager.addDocumentManagerAction ( (Signal)pAtom );
				} else if ( myClass == TabView.class ) {
					m_alTabView.add ( (TabView)pAtom );
				}
				
				// ColumnSum을 위해
				if ( myClass == Input.class || myClass == Square.class )
					m_alColumnSum.add ( pAtom );
				
				// Only enabled, visible value atoms join the dual list. An Input joins only when
				// it is not read-only; other types join only when smart input is off.
				if ( ( myClass == Input.class || myClass == DateAtom.class || myClass == Check.class || 
					   myClass == Radio.class || myClass == Combo.class ) && !pAttrib.isDisable() && !pAttrib.isHidden() ) {
					if ( myClass == Input.class )	{
						if ( !( (InputAttrib)pAttrib ).getIsReadOnly() ) {
							m_pDualAtom.add( pAtom );
						}
					} else {
						// Smart Input 사용시 Dual에 추가되지 않음.
						if ( !isUseSmartInput() )
							m_pDualAtom.add( pAtom );
					}
				}

				CObArray pOptionAry = pAttrib.getOperateArray();

				// Operations are mapped only when the atom has both an operate array and a
				// non-empty operate string.
				if ( pOptionAry.size() > 0 && pAttrib.getOperate().length() > 0 ) {
					m_objOperation.makeOperateMap ( pOptionAry, pAtom );
				}
				
				// A browse marked for direct execution, or a chart whose own attribute says so,
				// has its variable registered for direct search.
				if ( pAtom instanceof Browse ) {
					boolean bDirectExec = false;
					if ( ((BrowseAttrib)pAttrib).getIsDirectExec() )
						bDirectExec = true;
					else if ( pAtom.getClass() == ChartAtom.class ) {
						bDirectExec = ((ChartAttrib)pAttrib).isDirectExec();
					}
					
					if ( bDirectExec )
						m_objActionManager.setDirectSearchVar( strVarName );
				}
			}
		}
		
		// Radios and checks are grouped only after the pass, so groups span all views and can be
		// ordered by the atoms' order values.
		setRadioGroup( alOptionRadio );
		setCheckGroup( alOptionCheck );
		initTabAtomCount();
		initBrowseColumnSum();
		m_pOrderAtom.sort();
		m_pDualAtom.sort();
	}

	/**
	 * For every Input or Square that names a reference variable, every browse checks whether one
	 * of its columns should sum into that field.
	 */
	private void initBrowseColumnSum() {		
		for ( Atom pInput : m_alColumnSum ) {
			String strRefVar = pInput.getRefVarName();
			if ( !StringLib.isEmpty( strRefVar ) ) {
				for ( Browse pBrowse : m_alBrowseAtom )
					pBrowse.checkColumnSum( pInput.getVarName(), strRefVar );
			}
		}
	}
	
	// BINDPOPUP 의 팝업 입력 객체의 BINDPOPUP 연동 권한 설정
	private void initBindPopupInformation( BindPopup pPopAtom  ) {

		// 오브젝트에 이미 바인딩된 Atom을 다시 넣으면 중복이 된다
		if( pPopAtom.getBindedAtomList().size() > 0 )
			return;
		
		CObArray pOrderArray = pPopAtom.getOrderArray();
		int nOrderCount = pOrderArray.getSize();
		for ( int i = 0; i < nOrderCount; i++ ) {
			int nOrder = ((Integer)pOrderArray.get( i )).intValue();

			Atom pFieldAtom = getAtomByOrder( nOrder );
			if ( pFieldAtom != null && pFieldAtom instanceof Touch) {
				Touch pResentatomAtom = (Touch)pFieldAtom;
				pResentatomAtom.setIsPopup( true );
				pResentatomAtom.setAtomPatchOccur( pPopAtom );
				//  ScrollBind가 true 라면 BindPopup에 바인드되는 객체 역시 ScrollBind
				if ( 1 == pPopAtom.getScrollBindType() ) {
					pResentatomAtom.setIsPopupBindScroll( true );
					pResentatomAtom.setScrollBindType( 1 );
				}
				pPopAtom.getBindedAtomList().add( pResentatomAtom );
			} 
		}
	}

	/**
	 * In-place exchange sort by ascending order value, O(n²). For orders [3,1,2]: i=0 swaps 3 and
	 * 1 to give [1,3,2]; i=1 swaps 3 and 2 to give [1,2,3].
	 */
	private void sortOrderAtom( ArrayList<Atom> alCheck ) {
		int nSize = alCheck.size();
		for ( int i = 0; i < nSize - 1; i++ ) {
			for ( int j = i+1; j < alCheck.size(); j++ ) {
				Atom a1 = alCheck.get( i );
				Atom a2 = alCheck.get( j );
				int nOrder1 = a1.getOrder();
				int nOrder2 = a2.getOrder();
							
				if ( nOrder1 > nOrder2 ) {
					alCheck.set( i, a2 );
					alCheck.set( j, a1 );
				}
			}
		}
	}

	/**
	 * Walks radios in order: a radio flagged as group start opens a new list named Group1, Group2
	 * and so on, and later unflagged radios join the latest list. For r1 plain, r2 start, r3
	 * plain, r4 start, the lists are Group1 [r2,r3] and Group2 [r4], and r1 is ungrouped.
	 */
	private void setRadioGroup( ArrayList<Atom> alOptionRadio ) {
		int nLength = alOptionRadio.size();

		sortOrderAtom( alOptionRadio );

		ArrayList<Radio> alGroup = null;
		int nGroupCount = 0;
		ArrayList<Radio> alNonGroup = null;
		Radio pRadio = null;
		
		// A radio never flagged as a group start before the first group starts has no group.
		for ( int i = 0; i < nLength; i++ ) {
			pRadio = (Radio)alOptionRadio.get( i );
			
			RadioAttrib pAttrib = (RadioAttrib)pRadio.getAttrib();
			
			if ( pAttrib.getIsGroup() ) {
				alGroup = new ArrayList<Radio>();
				alGroup.add( pRadio );
				nGroupCount++;
				pRadio.setGroupName( "Group" + nGroupCount );
				pRadio.setGroupList( alGroup );
			} else if ( alGroup != null ) {
				alGroup.add( pRadio );
				pRadio.setGroupName( "Group" + nGroupCount );
				pRadio.setGroupList( alGroup );
			} else {
				//독립적인 OptionAtom 들을 담는다. 
				if( alNonGroup == null ){
					alNonGroup = new ArrayList<Radio>();
				}
				alNonGroup.add( pRadio );
			}
		}
		//하나안의 느슨하게 관계된 OptionAtom들을 추가해준다.
		if( alNonGroup != null ) pRadio.addGroupList( alNonGroup );
	}

	/**
	 * Checks sharing a table name share one list object, so a change to a group is seen by all its
	 * members; a null table name also forms its own group.
	 */
	private void setCheckGroup( ArrayList<Atom> alOptionCheck ) {
		int nLength = alOptionCheck.size();
		HashMap<String, ArrayList<Check>> hmGroup = new HashMap<String, ArrayList<Check>>();
		
		sortOrderAtom( alOptionCheck );
		
		for ( int i = 0; i < nLength; i++ ) {
			Check pCheck = (Check)alOptionCheck.get( i );
			String strTableName = ((CheckAttrib)pCheck.getAttrib()).getTableName();

			if ( hmGroup.containsKey( strTableName ) ) {
				ArrayList<Check> alGroup = hmGroup.get( strTableName );
				alGroup.add ( pCheck );
				pCheck.setGroupList ( alGroup );
			} else {
				ArrayList<Check> alGroup = new ArrayList<Check>();
				alGroup.add ( pCheck );
				hmGroup.put( strTableName, alGroup );
				pCheck.setGroupList ( alGroup );
			}
		}
	}

	/**
	 * View 0 is the main form, so tab pages start at view 1. With tabs of 2 and 3 pages, the first
	 * tab starts at 1 with views 1 and 2, the second starts at 3 with views 3 to 5, and any view
	 * from index 6 on is removed.
	 */
	private void initTabAtomCount() {
		int nCount = 1;
		for ( TabView pTab : m_alTabView ) {
			pTab.setTabStartCount( nCount );
			int nTabCount = pTab.getTabPageCount();

			for ( int i=0; i<nTabCount; i++ ) {
				LightDMTView pTabView = (LightDMTView)m_pViewList.get( nCount );
				pTabView.setTabAtom( pTab );
				nCount++;
			}
		}

		if ( nCount < m_pViewList.getCount() ) {
			for ( ; nCount < m_pViewList.getCount(); ) {
				m_pViewList.removeAt( nCount );
			}
		}
	}

	/**
	 * Links a Square or Input to the browse named by the reference variable, if that atom is a
	 * Browse.
	 */
	private void setSquareToBrowseRef( String strBrowseVar, String strSquare ) {
		if ( !StringLib.isEmpty ( strBrowseVar ) ) {
			Atom pAtom = getAtomByVarName ( strBrowseVar );
			if ( pAtom != null && pAtom.isKindOf( Browse.class ) ) {
				((Browse)pAtom).setRefSquareVar ( strSquare );
			}
		}
	}

	private void setInputToScrollRef( String strScroll, String strInput ) {
		if ( !StringLib.isEmpty ( strScroll ) ) {
			Atom pAtom = getAtomByVarName ( strScroll );
			if ( pAtom != null && pAtom.isKindOf( Scrollable.class ) ) {
				((Scrollable)pAtom).setRefInputVar( strInput );
			}
		}
	}
	
	/**
	 * An order outside the list is caught, printed and answered with null, as is a gap slot;
	 * callers treat null as "no atom".
	 */
	public Atom getAtomByOrder( int nOrder ) {
		Atom pAtom = null;
		try {
			pAtom = m_alAtomByOrder.get( nOrder );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pAtom;
	}

	public int getAtomByOrderCount() {
		return m_alAtomByOrder.size();
	}

	/**
	 * The key is trimmed before lookup and must not be null.
	 */
	public Atom getAtomByVarName( String strKey ) {
		strKey = strKey.trim();
		return m_hmAtomsToName.get( strKey );
	}

	
	public ArrayList<Atom> getAtomByOrder() {
		return m_alAtomByOrder;
	}
	
	/**
	 * FieldName으로 Atom을 찾는다.
	 * @param strFieldName : 찾을 객체의 FieldName
	 */
	public Atom getAtomByFieldName( String strFieldName ) {
		Atom atom;
		for ( int i = 0; i < m_pOrderAtom.size(); i++ ) {
			atom = m_pOrderAtom.get( i );
			Attrib pAttrib = atom.getAttrib();
			if ( pAttrib instanceof InputScndAttrib ) {
				InputScndAttrib pSAttrib = (InputScndAttrib)pAttrib;
				if ( strFieldName.compareTo( pSAttrib.getFieldName() ) == 0 )
					return atom;
			}
		}

		return null;
	}
	
	public boolean isTTSAtomExist () {
		for( int i = 0 ; i < m_alAtomByOrder.size() ; i++ ) {
			if(m_alAtomByOrder.get( i ) != null && m_alAtomByOrder.get( i ) instanceof VerbalTTS)
				return true;
		}
		
		return false;
	}
	
	/**
	 * FieldName에 값 넣음
	 */
	public void getAtomByFieldName( String fieldName, String value ) {
		Atom atom;
		for ( int i = 0; i < m_pOrderAtom.size(); i++ ) {
			atom = m_pOrderAtom.get( i );
			Attrib pAttrib = atom.getAttrib();
			if ( pAttrib instanceof InputScndAttrib ) {
				InputScndAttrib pSAttrib = (InputScndAttrib)pAttrib;
				if ( fieldName.compareTo( pSAttrib.getFieldName() ) == 0 )
					atom.setValue(value);
			}
		}
	}

	/**
	 * Copies the DB index keys into a new array, in index order.
	 */
	public String[] getModuleKeyInfo() {
		String  strInfo[];
		int nCount = m_saDBIndexToKey.getCount();
		strInfo = new String[ nCount ];
		for ( int i=0; i<nCount; i++ ) {
			strInfo[i] = (String)m_saDBIndexToKey.get( i );	
		}		
		
		return strInfo;
	}	
	
	private Atom findAtomByScriptIndex(int nIndex ) {
		return m_hmAtomsToScirptIndex.get( new Integer ( nIndex ) );
	}

	public Atom getNextOrderAtom ( Atom pAtom ) {
		return m_pOrderAtom.getNext ( pAtom );
	}

	public Atom getPrevOrderAtom ( Atom pAtom ) {
		return m_pOrderAtom.getPrev( pAtom );
	}

	public int getCurrentAtomIndex ( Atom pAtom ) {
		return m_pOrderAtom.getCurrentAtomIndex( pAtom );
	}

	public int getAtomColumnSize () {
		return m_pOrderAtom.getSize();
	}
	
	/**
	 * 구버전의 PMInfo를 ProcessEventInformation으로 변환한다.
	 */
	private void convertProcessing() {
		Iterator<Integer> itr = m_hmAtomsToScirptIndex.keySet().iterator();
		int index;
		while( itr.hasNext() ) {
			index = itr.next();
			Atom atom = m_hmAtomsToScirptIndex.get( index );
			if ( atom != null && atom.getProcessing() != null )
				atom.setProcessing( getConvertedProcessing( atom.getProcessing() ) );
		}
		
		m_oaProcessing = getConvertedProcessing( m_oaProcessing );
	}
	
	/**
	 * The nested layout is an array of maps, each map from event key to an array of PMInfo. Each
	 * PMInfo is replaced in place by a ProcessEventInformation built from it; null maps, arrays
	 * and entries are skipped, and a null table passes through.
	 */
	private CObArray getConvertedProcessing( CObArray oaProcess ) {
		for ( int i = 0; oaProcess != null && i < oaProcess.size(); i++ ) {
			CObMapX pObMap = (CObMapX)oaProcess.get( i );
			if ( pObMap == null )
				continue;
			
			Iterator<Integer> itr = pObMap.keySet().iterator();
			int nKey = -1;
			while( itr.hasNext() ) {
				nKey = itr.next();
				CObArray oaPMInfo = (CObArray)pObMap.lookup( nKey );
				if ( oaPMInfo == null )
					continue;
				
				for ( int k = 0; k < oaPMInfo.size(); k++ ) {
					PMInfo pInfo = (PMInfo)oaPMInfo.get( k );
					if ( pInfo == null )
						continue;
					
					oaPMInfo.set( k, new ProcessEventInformation( pInfo ) );
				}
			}
		}
		
		return oaProcess;
	}

	
	/**
	 * An atom with this script index answers from its own table. Otherwise the document table is
	 * used: the map at the process index gives the event array for the event ID, and null is
	 * returned when nothing matches.
	 */
	public CObArray getProcessManagerEvent( int nFromScriptIndex, int nProcessEventID, int nProcessIndexToFire ) {
		Atom pAtom = findAtomByScriptIndex( nFromScriptIndex );
		if ( pAtom != null )
			return pAtom.getProcessManagerEvent( nProcessIndexToFire, nProcessEventID ); 
		else if ( m_oaProcessing == null || m_oaProcessing.size() <= 0 )
			return null;
		else {
			CMapX pObMap = (CMapX)m_oaProcessing.get( nProcessIndexToFire );
			if ( pObMap != null )
				return (CObArray)pObMap.get( new Integer( nProcessEventID ) );
		}
		
		return null;
	}
	
	/**
	 * Resolves a script variable name through the DB master's map to a symbol index, then to the
	 * form executor's symbol. It returns null when the name is unknown, the index is negative or
	 * no executor exists.
	 */
	private CSymbol getScriptVarSymbol ( String strVarName ) {
		Object o = m_objDBMaster.getScriptVarMap().get ( strVarName );
		if ( o != null ) {
			int nSymbolIndex = TypeX.toInt ( o );
			if ( -1 < nSymbolIndex ) {
				CFormExe pFormExe = m_objScriptServer.getFormExe();
				if ( pFormExe != null ) {
					return pFormExe.getSymbol ( nSymbolIndex );
				}
			}
		}

		return null;
	}

	public String getScriptVarValue ( String strVarName ) {
		CSymbol pSymbol = getScriptVarSymbol( strVarName );
		if ( pSymbol != null ) {
			return pSymbol.toStringX();
		} else
			return null;
	}
	
	public void setScriptVarValue ( String strVarName, String strValue ) {
		CSymbol pSymbol = getScriptVarSymbol( strVarName );
		if ( pSymbol != null ) {
			pSymbol.setValue( strValue );
		}
	}

	public ArrayList<String> getComboVarList() {
		return m_alComboVarName;
	}
	
	public void setContext(Context ctx,Context actctx)
	{
		m_objApplCtx = ctx;	
		m_objActiCtx = actctx;
	}
	
	/**
	 * Requires setContext first. A script exception is ignored, leaving the script action unset,
	 * which executeScriptAction tolerates by returning 0.
	 */
	public void initScript()
	{
		try {
			m_objScriptServer.initScript(m_objApplCtx);
			m_objScriptAction = new ScriptAction(this);
		} catch (PQScriptException e) {}
	}
	
	public Context getContext() { return m_objApplCtx; }
	public Context getActivityCtx() { return m_objActiCtx; }

	@Override
	public int getProperty( int idObject,int wPropID,CVariantX pObjPropertyVal ) throws PQScriptException 
	{
		// 3 is the result for a missing property ID or output variant.
		if( wPropID == -1 || pObjPropertyVal == null ) 
			return 3;
		int nRet = 0;
		
		if ( wPropID == -1 ) {
			return 0;
		}
		
		if( idObject != -1 )	{
			// An unknown script index returns 0, as setProperty and action do.
			Atom pAtom = findAtomByScriptIndex( idObject );
			if ( pAtom == null )
				return 0;
			
			Class tTempClass = pAtom.getClass();
			
			if( Search.class != tTempClass )
			{
				nRet = pAtom.getProperty( wPropID, null, pObjPropertyVal );
			}

			if ( 13 == nRet ) {
				String strMSG = m_objApplCtx.getText ( R.string.msg_lightjdoc_6 ). toString()+ " Atom : " + pAtom.getClass().toString() +
					", " + "wPropID : " + wPropID + ", type : GETTER";
				String strExtraMessage = new StdCore().S_IDS_NO_IMPL_FUNC;
				throw PQScriptException.create( this, strExtraMessage, strMSG);
			}
		} else {
			// Object ID -1 addresses the document itself, handled by the integer switch further
			// down.
			nRet = getProperty( wPropID, null, pObjPropertyVal );
		}

		return nRet;
	}

	/**
	 * After the argument check it returns 0 on every path that does not throw, whatever the atom
	 * returned; only 13 is acted on, by throwing.
	 */
	@Override
	public int setProperty( int idObject, int wPropID, CVariantX[] pParams, CVariantX pVar ) throws PQScriptException
	{
		if( wPropID == -1 || pVar == null )
			return 3;
		int nRet = 0;
		
		if ( wPropID == -1 ) {
			return 0;
		}
		
		if( idObject != -1 ) {
			Atom pAtom = findAtomByScriptIndex( idObject );
			
			if ( pAtom != null ) {
				nRet = pAtom.setProperty( wPropID, pParams, pVar );
			} else
				return 0;
			
			if ( 13 == nRet ) {
				String strMSG = m_objApplCtx.getText ( R.string.msg_lightjdoc_6 ). toString()+ " Atom : " + pAtom.getClass().toString() +
					", " + "wPropID : " + wPropID + ", type : SETTER";
				String strExtraMessage = new StdCore().S_IDS_NO_IMPL_FUNC;
				throw PQScriptException.create( this, strExtraMessage, strMSG);
			}
			
		} else {
			nRet = setProperty( wPropID, pParams, pVar );
		}
		
		return 0;
	}
	
	/**
	 * Same routing as setProperty, with 14 marking an unimplemented action.
	 */
	@Override
	public int action( int idObject, int wActionID, CVariantX[] pParams, CVariantX pObjPropertyVal ) throws PQScriptException
	{
		if( wActionID == -1 || pObjPropertyVal == null )
			return 3;
		int nRet = 0;
		
		if( idObject != -1 ) {
			Atom pAtom = findAtomByScriptIndex( idObject );
			if ( pAtom != null ) {
				nRet = pAtom.action( wActionID, pParams, pObjPropertyVal );
			} else
				return 0;
			
			if ( 14 == nRet ) {
				String strMSG = m_objApplCtx.getText ( R.string.msg_lightjdoc_7 ). toString()+ " Atom : " + pAtom.getClass().toString() +
					", " + "wPropID : " + wActionID;
				String strExtraMessage = new StdCore().S_IDS_NO_IMPL_FUNC;
				throw PQScriptException.create( this, strExtraMessage, strMSG);
			}
			
			
		} else {
			nRet = action( wActionID, pParams, pObjPropertyVal );
		}
		
		return 0;
	}
	
	/**
	 * EBL sources use 1-based indexes: 3 becomes 2, while 0 and negatives pass unchanged.
	 */
	protected int getRealIndex(int aIndex)
	{
		if(  isEBLSource() && aIndex > 0)
			return aIndex-1;
		else
			return aIndex;
	}

	/**
	 * Parses up to two bracket suffixes. For "grid[2][4]" on a non-EBL source, the first pass
	 * takes row 2 and leaves "grid[4]", and the second takes column 4 and leaves "grid". A bracket
	 * at position 0 is not parsed.
	 */
	@Override
	public int getProperty(String strScriptVar, int wPropID, CVariantX pObjPropertyVal) throws PQScriptException 
	{
		if ( strScriptVar.length() == 0 || wPropID == -1 || pObjPropertyVal == null ) {
			return 3;
		}

		// 배열 형태의 ScriptVar를 Parsing---------------------------------------

		int nRet = 0;
		Atom pTAtom = null;
		String str = "";
		if ( wPropID == -1 )
		{
			pTAtom = findAtomByScriptIndex( CScriptApp.getIDFromName( strScriptVar ) );
			nRet = pTAtom.action( wPropID, null, pObjPropertyVal );
		}
		else
		{
			String strMsg = "LightJDoc-getProperty|" + strScriptVar + "_" + wPropID;
			if ( StringLib.isEmpty( strScriptVar ) || wPropID == -1 ) {
				String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
				throw PQScriptException.create( this, strExtraMessage, strMsg);
			}

			int nRow		= -1;
			int nColumn		= -1;
			int nSpot		= strScriptVar.indexOf("[");
			int nSpotEnd	= strScriptVar.indexOf("]");
			if ( nSpot > 0 && nSpot < nSpotEnd )
			{
				// A row that does not parse becomes -1, which later means no row.
				nRow = TypeX.toInt( strScriptVar.substring(nSpot + 1, nSpotEnd), -1 );
				nRow = getRealIndex(nRow);
				str = strScriptVar.substring(0, nSpot );
				str += strScriptVar.substring( nSpotEnd + 1 );
				strScriptVar = str;
			}

			nSpot = strScriptVar.indexOf("[");
			nSpotEnd = strScriptVar.indexOf("]");
			if ( nSpot > 0 && nSpot < nSpotEnd )
			{
				nColumn = getRealIndex(TypeX.toInt( strScriptVar.substring(nSpot + 1, nSpotEnd)));
				str = strScriptVar.substring( 0, nSpot );
				strScriptVar = str;
			}

			
			pTAtom = getAtomByVarName( strScriptVar );
			if ( pTAtom == null ){
				str = "[" + strScriptVar + "] " + m_objApplCtx.getText( R.string.msg_lightjdoc_2 ). toString();
				String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
				throw PQScriptException.create( this, strExtraMessage, strMsg + str );
			}
			// With a row, the request goes to the atom's scroll area as a cell property, or as a
			// bound-atom action when the area claims this ID. Without a row, the atom's action is
			// run with the property ID.
			if ( -1 < nRow ) {
				Scrollable pScroll = pTAtom.getScrollAtom();

				if( pScroll == null ) {
					String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
					throw PQScriptException.create( this, strExtraMessage, "");
				}
				if ( !pScroll.isBindAtomAction( wPropID ) )
					pScroll.getCellProperty( strScriptVar, nRow, wPropID, pObjPropertyVal, nColumn );
				else
					pScroll.bindAtomAction( strScriptVar, nRow, wPropID, pObjPropertyVal );
			} else {
				nRet = pTAtom.action( wPropID, null, pObjPropertyVal );
			}
		}	

		return nRet;
	}

	/**
	 * Uses the same bracket parsing, but the row starts at -2, so a row that resolves to -1 still
	 * counts as a cell access. A column is parsed only after a row bracket.
	 */
	@Override
	public int setProperty( String strScriptVar, int wPropID, CVariantX[] pParam, CVariantX pVar) throws PQScriptException 
	{
		if ( strScriptVar.length() == 0 || wPropID == -1 || pVar == null ) {
			return 3;
		}

		// 배열 형태의 ScriptVar를 Parsing---------------------------------------
		int nRet = 0;

		String str = "";
		Atom pTAtom = null;
		if ( wPropID == -1 )
		{
			pTAtom = findAtomByScriptIndex( CScriptApp.getIDFromName( strScriptVar ) );
			nRet = pTAtom.setProperty( wPropID, pParam, pVar );
		}
		else
		{
			String strMsg = "LightJDoc setProperty|" + strScriptVar + "_" + wPropID;
			if ( StringLib.isEmpty( strScriptVar ) ) {
				String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
				throw PQScriptException.create( this, strExtraMessage, strMsg);
			} else if ( wPropID == -1 ) {
				String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
				throw PQScriptException.create( this,strExtraMessage, strMsg );
			}

			int nRow		= -2;
			int nSpot		= strScriptVar.indexOf("[");
			int nSpotEnd	= strScriptVar.indexOf("]");
			
			CVariantX nColumnPos = null;
			if ( nSpot > 0 && nSpot < nSpotEnd )
			{
				nRow = getRealIndex(TypeX.toInt( strScriptVar.substring(nSpot + 1, nSpotEnd)));
				str = strScriptVar.substring(0, nSpot );
				str += strScriptVar.substring( nSpotEnd + 1 );
				strScriptVar = str;
				
				nSpot		= strScriptVar.indexOf("[");
				nSpotEnd	= strScriptVar.indexOf("]");
				if ( nSpot > 0 && nSpot < nSpotEnd )
				{
					nColumnPos = new CVariantX(getRealIndex(TypeX.toInt( strScriptVar.substring(nSpot + 1, nSpotEnd))));
					str = strScriptVar.substring( 0, nSpot );
					strScriptVar = str;
				}				
			}
			else if	(pParam != null && wPropID == 0 )
			{
				nSpot  = pParam[0].toInt();
				
				if(nSpot == 1)
					nRow   = getRealIndex(pParam[1].toInt() );         				
			}


			pTAtom = getAtomByVarName( strScriptVar );
			if ( pTAtom == null ) {
				str = "[" + strScriptVar + "] " + m_objApplCtx.getText(R.string.msg_lightjdoc_2). toString();
				Log.e("script", str);
				String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
				throw PQScriptException.create( this, strExtraMessage, strMsg + str);
			}
			
			if ( -2 < nRow ) {
				Scrollable pScroll = pTAtom.getScrollAtom();
				if( pScroll == null ) {
					String strExtraMessage = new PQExceptionMessage().s_PQScript_FailExecuteScript;
					throw PQScriptException.create( this, strExtraMessage, strMsg);
				}
				// The column is passed as a variant, or null when none was given.
				pScroll.cellPropertyChange( strScriptVar, nRow, wPropID, pVar, nColumnPos);
			} else{
				nRet = pTAtom.setProperty( wPropID, pParam, pVar );
			}
		}	

		return nRet;
	}
	
	/**
	 * Looks the name up directly first; a known atom with action -1 is treated as action 0.
	 */
	@Override
	public int action( String strScriptVar, int wActionID, CVariantX[] pParam, CVariantX pOut ) throws PQScriptException
	{
		if ( StringLib.isEmpty( strScriptVar ) || pOut == null ) {
			return 3;
		}

		int nRet = 0;
		String strVarName = strScriptVar;
		// 배열 형태의 ScriptVar를 Parsing
		Atom atom = getAtomByVarName( strScriptVar );
		if ( -1 == wActionID && atom != null ) wActionID = 0;

		// For action -1 with no atom, the name is looked up as a script ID, then as a message
		// handler under "@" plus the name; if neither applies the result is 3.
		if ( -1 == wActionID ) {
			int nID = CScriptApp.getIDFromName( strScriptVar );
			if ( -1 != nID )
				nRet = action( nID, pParam, pOut );
			else if ( !callMsgHandler( "@" + strScriptVar, pParam, pOut ) )
				nRet = 3;
		} else {

			String strMsg = "LightJDoc action|" + strScriptVar + "_" + wActionID;
			
			int nRow	= -1;
			// For a known atom, the row comes only from parameters, when the action is 0 and the
			// first parameter is 1. Otherwise a single "name[row]" suffix is parsed and the atom
			// is looked up without it.
			if ( atom != null ) {
				if( pParam != null && wActionID == 0 && pParam[0].toInt() == 1 )
					nRow   = pParam[1].toInt();
			} else {
				int nSpot	= strScriptVar.indexOf("[");
				int nSpotEnd = strScriptVar.indexOf("]");
				if ( nSpot > 0 && nSpot < nSpotEnd )
				{
					nRow		= TypeX.toInt( strScriptVar.substring( nSpot + 1, nSpotEnd ) );
					strVarName	= strScriptVar.substring( 0, nSpot ) + strScriptVar.substring( nSpotEnd +1 );
					atom		= getAtomByVarName( strVarName );

					if ( -1 == wActionID && atom != null )  wActionID = 0;
				}
			}

			if ( atom == null ) {
				throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg + new PQExceptionReason().s_PQScript_FailGetScriptEntry);
			}

			// Both row sources are converted by getRealIndex here, then read through the scroll
			// area like getProperty does.
			if ( -1 < nRow ) {
				nRow = getRealIndex(nRow);
				Scrollable pScroll = atom.getScrollAtom();
				if( pScroll == null ) {
					throw PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strMsg + new PQExceptionReason().s_PQScript_FailGetScriptEntry);
				}
				
				if ( !pScroll.isBindAtomAction( wActionID ) ) {
					pScroll.getCellProperty( strVarName, nRow, wActionID, pOut, -1 );
				} else {
					pScroll.bindAtomAction( strVarName, nRow, wActionID, pOut );
				}
				
			} else {
				nRet = atom.action( wActionID, pParams(pParam), pOut );
			}
			
		}

		return nRet;
	}

	private CVariantX[] pParams( CVariantX[] pParam ) {
		return pParam;
	}
	
	/**
	 * Each pair maps an older and a newer action ID to one canonical ID, so 23 and 273 both reach
	 * the clear-screen branch of raw_Action.
	 */
	public int action(int nActionID, CVariantX[] pParams, CVariantX pOut) throws PQScriptException
	{
		if ( nActionID == 23	|| nActionID == 273 )	nActionID	= 273; // _Action
		else if ( nActionID == 58 || nActionID == 346 )	nActionID	= 346; // _Action
		else if ( nActionID == 11 || nActionID == 225 )	nActionID	= 225; // _UserDefineSQL
		else if ( nActionID == 21 || nActionID == 271 )	nActionID	= 271; // _Action
		else if ( nActionID == 16 || nActionID == 233 )	nActionID	= 233; // _Action
		else if ( nActionID == 17 || nActionID == 267 )	nActionID	= 267; // _Action
		else if ( nActionID == 69 || nActionID == 802 )	nActionID	= 802;
		else if ( nActionID == 25 || nActionID == 274 )	nActionID	= 274; // _ModifyQuery
		else if ( nActionID == 26 || nActionID == 275 )	nActionID	= 275; // _GetQuery
		else if ( nActionID == 70 || nActionID == 830 ) nActionID	= 830; // _FormInfomation
		else if ( nActionID == 72 || nActionID == 185 )	nActionID	= 185; // _Action
		else if ( nActionID == 54 || nActionID == 763 )	nActionID	= 763; // _ExecuteQuery
		else if ( nActionID == 36 || nActionID == 705 ) nActionID   = 705; // _ChangeDBIndex
		else if ( nActionID == 74 || nActionID == 565 ) nActionID  = 565; // _StopAnimation
		
		switch ( nActionID )
		{
		case 225 :
		case 274 :
		case 275 :
		case 763 :
			return raw_UserDefineSQL( nActionID, pParams, pOut );
		case 185 :
		case 233 :
		case 267 :
		case 271 :
		case 273 :
		case 346 :
			return raw_Action( nActionID, pParams, pOut );
		case 705 :
			return raw_ChangeDBIndex( nActionID, pParams, pOut );
		// Struct data queries are wrapped in wait-on and wait-off events so the UI shows a wait
		// state while the service runs.
		case 802 :
			{
				fireModelEvent( new ModelEvent( this, ModelEventType.WAIT_ON ) );
				int nRet = raw_StructDataQuery( nActionID, pParams, pOut );
				fireModelEvent( new ModelEvent( this, ModelEventType.WAIT_OFF ) );
				return nRet;
			}
		case 830 :
			return raw_GetFormInfomation( nActionID, pParams, pOut );
		case 565 :
			return raw_StopAnimation( nActionID, pParams, pOut );
		default :
			// IDs not listed fall through to the property switch, which answers 3 for anything
			// except 6, 204, 29 and 257.
			return getProperty( nActionID, pParams, pOut );
		}
	}

	public int getProperty( int nPropID, CVariantX[] pParams, CVariantX pOut ) throws PQScriptException
	{
		// Property 6 or 204 is delegated to get_Property, and 29 or 257 to get_FormProperty, each
		// under its newer ID.
		switch ( nPropID ) {
		case 6 :
		case 204 :
			return get_Property( 204, pParams, pOut );
		case 29 :
		case 257 :
			return get_FormProperty( 257, pParams, pOut );
		default :
			return 3;
		}
	}

	public int setProperty( int nPropID, CVariantX[] pParams, CVariantX pVar ) throws PQScriptException
	{
		// Each pair is folded to its newer ID; 549 has no case in set_FormProperty, so it yields 3
		// from there.
		switch ( nPropID ) {
		case 2 :
		case 71 :
			return set_FormProperty( 71, pParams, pVar );
		case 3 :
		case 254 :
			return set_FormProperty( 254, pParams, pVar );
		case 13 :
		case 263 :
			return set_FormProperty( 263, pParams, pVar );
		case 14 :
		case 549 :
			return set_FormProperty( 549, pParams, pVar );
		default :
			return 3;
		}
	}
	
	/**
	 * 204 always yields the constant 1000, and 257 yields the frame name.
	 */
	public int get_FormProperty( Integer nAttrID, CVariantX[] pParams, CVariantX pOut )	{		
		switch ( nAttrID ) {
		case 204 :
			pOut.setValue ( 1000 );
			break;
		case 257 :
			pOut.setValue ( 	m_pFrameAttrib.getName()	);
			break;
		default :									return 3;
		}
		return 0;
	}
	
	public int set_FormProperty( Integer nAttrID, CVariantX[] pParams, CVariantX pVar ) {
		LightDMTView pView = getFirstView();
		switch ( nAttrID )	{
		case 71 : 	
			EngineWaitDialog.setOnCursor(pVar.toInt()); 
			
			break;
		case 254 :
		// 254 and 257 set whether the model's transaction may proceed, keyed by the action
		// manager's model UID; any remote, data-service or session failure returns 7.
		case 257 : {
				boolean bFlag = pVar.toBoolean();
				try {
					DataService.executeSetCanTransaction( m_objActionManager.getModelUid(), bFlag );
				} catch (PQRemoteException e) {
					e.printStackTrace();
					return 7;
				} catch (PQDataServiceException e) {
					e.printStackTrace();
					return 7;
				} catch (PQSessionTimeOutException e) {
					e.printStackTrace();
					return 7;
				}
			}
			break;
		case 263 :
			// A nonzero integer is used as the color directly; when the integer form is 0, the
			// string form is parsed instead. The view is then recolored and an invalidate event is
			// fired.
			int nFormColor = pVar.toInt();
			Color pColor = new Color( nFormColor );
			if ( nFormColor == 0 ) {
				String str = pVar.toStringX();
				pColor = new Color ( str, true );
			} 

			pView.setViewColor ( pColor );
			fireModelEvent ( new ModelEvent ( this, ModelEventType.MODELVIEW_INVALIDATE ) );
			break;
		default :
			return 3;
		}
		return 0;
	}
	
	/**
	 * Ends every animation whose name list contains the name in the second parameter and marks it
	 * stopped. This needs the animation manager to exist; fewer than two parameters returns 9.
	 */
	private int raw_StopAnimation(int nActionID,CVariantX[] pParams,CVariantX pOut)
	{
		// 애니메이션 종료
		if(pParams.length < 2) return 9;
		
		String tAnimationName = pParams[1].toStringX();
		
		for (AnimationBaseCore tAnimationBaseCore : m_AnimationManager.getAnimationList()) {
			String[] tAnimationNames = tAnimationBaseCore.getAnimationAttrib().getAnimationString();
			for (String tCompareName : tAnimationNames) {
				if(tAnimationName.equals(tCompareName))
				{
					tAnimationBaseCore.AnimationEnd();
					tAnimationBaseCore.getAnimationAttrib().setStopAnimation(true);
				}
			}
		}
		return 0;
	}
	
	/**
	 * Input 객체들의 값을 XML 문자열로 반환
	 */
	private int raw_GetFormInfomation(int nActionID , CVariantX[] pParams , CVariantX pOut)
	{
		try {
			Element tRootElement = new Element("message");
			String tVarName = "";
			Element tApplyElement;
			for (Atom atom : m_pOrderAtom) {
				if(atom instanceof Input)
				{
					tVarName = atom.getAttrib().getProperVar();
					tApplyElement = new Element(tVarName);
					
					if(!StringLib.isEmpty(atom.getValue()))
						tApplyElement.setText(atom.getValue());
					
					// Inputs with empty values still appear as empty elements.
					tRootElement.addContent(tApplyElement);
				}
			}

			
			/** document을 생성하고 document의 루트 엘리먼트 설정 */
			Document tDocument = new Document(tRootElement);			
			XMLOutputter outputter = new XMLOutputter();
			
			/** 출력형식을 설정 */
			Format mFormat = Format.getPrettyFormat();
			outputter.setFormat(mFormat);
			
			outputter = new XMLOutputter(Format
					.getPrettyFormat().setEncoding("UTF-8"));

			String xmlStr = outputter.outputString(tDocument);
			
			pOut.setValue(xmlStr);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	// 사용자 정의 조회 함수
	public int raw_UserDefineSQL( int nAction, CVariantX[] pParams, CVariantX pOut )
	{
		if(pParams == null || 1 > pParams.length)
		{
			return 9;
		}

		// The output starts as -1, which is what remains when the query manager is not found.
		pOut.setValue( -1 );

		String	strParam	= pParams[1].toStringX();
		strParam = strParam.trim();
		// The query manager is found by the trimmed name in the second parameter.
		DocQueryMgr tDocQueryMgr = m_objDBMaster.getOuterQueryMangerByName( strParam );

		if( StringLib.isEmpty( strParam ) || tDocQueryMgr == null )
			return 0;

		switch ( nAction  )
		{
			case 	274 :
				// Modifying needs at least four parameters; the output becomes 1 on success and 0
				// otherwise.
				if( 4 > pParams.length ) return 9;

				pOut.setValue( modifyOuterQuery( tDocQueryMgr, pParams, pOut ) ? 1 : 0 );
				break;
			case	508 :
				pOut.setValue( tDocQueryMgr.initModifyQuery() ? 1 : 0 );
				break;
			case	225 :
			case	763 :
				executeQuery( tDocQueryMgr, pParams, pOut );
				break;
			// Builds the full SQL text from the query manager and converts it for the manager's DB
			// index before returning it as a string.
			case	275 :
				{
					String strSQLQuery = tDocQueryMgr.toQuery( m_objDBMaster, -1, false, false );
					strSQLQuery = m_objSQLModel.convertQuery( strSQLQuery, tDocQueryMgr.getDBIndex() );
					pOut.setValue( strSQLQuery );
				}
				break;
			default :
				return 3;
		}
		
		return 0;
	}
	
	/**
	 * A string argument (variant type 3) is looked up as a key in the DB key list; any other type
	 * is used as the index itself. The index is then set on the DB master and on every
	 * InputScndAttrib in every view.
	 */
	public int raw_ChangeDBIndex( int nActionID, CVariantX[] p, CVariantX pOut )
	{	
		if(p == null || 1 > p.length ) 
			return 9;
		
		int nDBIndex = -1;
		// DB 인덱스를 키 문자열로도 변경할 수 있게
		if(p[1].getType() == 3){
			String tKey = p[1].toStringX();
			nDBIndex = m_saDBIndexToKey.indexOf(tKey);
		}
		else
			nDBIndex = p[1].toInt();
		
		m_objDBMaster.setChangeDBIndex( nDBIndex );
		
		LightDMTView pView = null;
		
		for(int i = 0; i < m_pViewList.size(); i++ ){
			pView = (LightDMTView)m_pViewList.get( i );
			for(Atom obj : (Iterable<Atom>)pView.getAtomList()){
				Attrib pAttrib = obj.getAttrib();
				if ( pAttrib instanceof InputScndAttrib ) {
					((InputScndAttrib)pAttrib).setDBIndex(nDBIndex);
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * The first parameter is the count. With more than one, parameter 2 becomes an output: it is
	 * cleared to "" when there is a third parameter equal to 0, otherwise made an array. The query
	 * then runs with a callback afterwards. With count 3 and a third value of 0, parameter 2 ends
	 * up as an empty output string.
	 */
	private void	executeQuery( DocQueryMgr docQueryMgr, CVariantX[] params, CVariantX qResult )
	{
		int			paramCount		= params[0].toInt();
		boolean		isAfterCallBack		= false;
	
		if( 1 < paramCount )
		{
			if( 2 < paramCount &&  params[3].toInt() == 0 ) 
				params[2].setValue("");
			else
				params[2].makeVarArray();

			params[2].setOutputParam(true);
			
			isAfterCallBack = true;
		}
		
		m_objScriptAction.runOuterQuery( docQueryMgr, params, qResult, isAfterCallBack);
	}

	/**
	 * 인자로 받은 부분 SQL 또는 필드 목록으로 외부 조회를 수정한다.
	 */
	private boolean modifyOuterQuery( DocQueryMgr docQueryMgr, CVariantX[] params, CVariantX qResult )
	{
		int			paramCount;
		int			sqlType				= 0;
		boolean		bRealTime			= false;

		paramCount = params[0].toInt();
		
		// SQL types are offset by 1103, so a value of 1109 gives type 6.
		if( 1 < paramCount )	sqlType			= params[2].toInt()-1103;
		
		if( 2 < paramCount )	bRealTime		= TypeX.toBoolean(params[3].toInt() );
		
		String strParam	= "";
		if( 3 < paramCount )
			strParam	= params[4].toStringX();
		if( StringLib.isEmpty( strParam ) )
			return false;
		
		// "#변수명" 목록을 필드 인덱스 목록으로 변환
		if( docQueryMgr.getSqlMode() == 0 && 6 == sqlType )
		{
			CObArray oaFieldIndex = new CObArray();
			CStringArray saVarName = new CStringArray();
			StringLib.kissSplitString( saVarName, UIChangeConvert( strParam ), "," );
			for ( int i = 0; i < saVarName.size(); i++ ) {
				String strVar = (String)saVarName.getAt( i );
				strVar = strVar.trim();
				if ( 2 > strVar.length() )
					return false;
				if ( strVar.charAt( 0 ) != '#' )
					return false;
				Atom pAtom = getAtomByVarName( strVar.substring( 1 ) );
				if ( pAtom == null )
					return false;
				oaFieldIndex.add( Integer.valueOf( pAtom.getFieldIndex() ) );
			}
			docQueryMgr.setModifyFieldIndexAry( oaFieldIndex, bRealTime );
		}
		else
		{
			// Any other mode or type passes the text on as a partial SQL clause.
			docQueryMgr.setModifyPartSQL( sqlType, bRealTime, strParam );
		}
		
		return true;
	}

	// 외부 기능(구조화 데이터 서비스) 실행
	public int raw_StructDataQuery( int nActionID, CVariantX[] pParams, CVariantX pOut )
	{
		if ( pParams == null || 1 > pParams.length )
			return 9;

		pParams[0].toInt();
		pOut.setValue( -1 );

		// Function names are matched trimmed and upper-cased; an empty or unknown name, or one
		// without an environment, leaves -1 in the output and returns 0.
		String strFuncName = pParams[1].toStringX().trim().toUpperCase();
		if ( StringLib.isEmpty( strFuncName ) )
			return 0;

		Log.i( "LightJDoc 외부기능 : ", strFuncName );
		StructDataObject pStructObj = m_pStructDataMgr.findStructDataObject( strFuncName );
		if ( pStructObj == null )
			return 0;

		// The request URL is the struct data server URL with "ws.do" appended.
		pStructObj.setMbizRequestURL( m_objEnvironmentInfo.getStructDataServerUrl() + "ws.do" );
		ExternalFuncEnv pExtEnv = pStructObj.getExtEnv( m_objApplCtx.getResources() );
		if ( pExtEnv == null )
			return 0;

		ServiceType eServiceType = pExtEnv.getServiceType();
		Object oResult = null;
		StructDataService pService;
		// A first choice is made by service type, but the checks below replace it in most cases:
		// they keep it only when the authorization does not match and neither struct type is 5,
		// and the receive type is outside 0 to 4 and is not 9.
		if ( eServiceType == ServiceType.ExchangeServer )
			pService = new EwsService( this );
		else if ( eServiceType == ServiceType.SPoSA )
			pService = null;
		else if ( eServiceType == ServiceType.SEMP )
			pService = new SempService( this );
		else if ( eServiceType == ServiceType.TransactionStock )
			pService = new TransactionStockService( this );
		else if ( eServiceType == ServiceType.RealStock )
			pService = new RealStockService( this );
		else
			pService = null;

		String strAuthorization = pStructObj.getExtEnv( m_objApplCtx.getResources() ).getAuthorization();
		// A matching authorization name, compared without case, selects the OpenAPI service
		// regardless of the struct types.
		if ( strAuthorization != null && strAuthorization.compareToIgnoreCase( "Twitter" ) == 0 ) {
			pService = new TwitterService( this );
		} else {
			int nRecvStructType = pStructObj.getExtEnv( m_objApplCtx.getResources() ).getRecvStructType();
			int nSendStructType = pStructObj.getExtEnv( m_objApplCtx.getResources() ).getSendStructType();
			// A send or receive type of 5 selects the file service. Otherwise receive type 9
			// selects the Egov service, and 0 to 4 select JSON, XML, text, SOAP and RFC.
			if ( nRecvStructType != 5 && nSendStructType != 5 ) {
				Log.i( "raw_StructDataQuery____________", TypeX.toString( nRecvStructType ) );
				if ( nRecvStructType == 9 ) {
					pService = new EgovService( this );
				} else {
					switch ( nRecvStructType ) {
					case 0 :
						pService = new JsonService( this );
						break;
					case 1 :
						pService = new XmlService( this );
						break;
					case 2 :
						pService = new TextService( this );
						break;
					case 3 :
						pService = new SoapService( this );
						break;
					case 4 :
						pService = new RfcService( this );
						break;
					default :
						break;
					}
				}
			} else {
				pService = new FileService( this );
			}
		}

		if ( pService != null ) {
			// Button backgrounds are flagged for re-initialization before any service runs.
			ImageCheckButton.setBackDrwableReInit( true );
			oResult = pService.executeService( pStructObj );
		}

		// The result is passed to the setValue overload matching its runtime type, so JSON and
		// image server results keep their types in the variant.
		if ( oResult != null ) {
			if ( oResult instanceof JsonServer )
				pOut.setValue( (JsonServer)oResult );
			else if ( oResult instanceof CImageServer )
				pOut.setValue( (CImageServer)oResult );
			else if ( oResult instanceof String )
				pOut.setValue( (String)oResult );
			else
				pOut.setValue( oResult );
		}

		// OpenAPI functions fire an extra wait-off event in addition to the one fired by action.
		if ( pExtEnv.getOpenAPI() != null )
			fireModelEvent( new ModelEvent( this, ModelEventType.WAIT_OFF ) );

		return 0;
	}

	// "?변수@필드?" 형태를 "#변수.필드" 형태로 변환
	public String UIChangeConvert( String strQuery )
	{
		int nStart = strQuery.indexOf( "?" );
		int nEnd = strQuery.indexOf( "?", nStart + 1 );
		String strResult = strQuery;
		for ( ; -1 < nStart && -1 < nEnd; nStart = strQuery.indexOf( "?", nEnd ), nEnd = strQuery.indexOf( "?", nStart + 1 ) ) {
			nEnd++;
			String strVar = strQuery.substring( nStart, nEnd ).trim();
			// replace changes every occurrence of the matched text in the result, so a repeated
			// pair is rewritten in one step.
			strResult = strResult.replace( strVar, "#" + strVar.replace( "?", "" ).replace( "@", "." ) );
		}
		return strResult;
	}

	/**
	 * Returns five slots indexed by link type minus one, so link types 1 to 5 map to slots 0 to 4.
	 * A later Input with the same type overwrites an earlier one, and unused slots stay null.
	 */
	public Input[] getInfoInputAtoms() {
		Input[] arrInput = new Input[5];
		int nViewCount = m_pViewList.getCount();
		for ( int i = 0; i < nViewCount; i++ ) {
			LightDMTView pView = (LightDMTView)m_pViewList.get( i );
			for ( Atom pAtom : (Iterable<Atom>)pView.getAtomList() ) {
				if ( pAtom.isClassOf( Input.class ) ) {
					int nLinkType = ((InputAttrib)pAtom.getAttrib()).getLinkeType();
					if ( nLinkType > 0 ) {
						nLinkType--;
						arrInput[nLinkType] = (Input)pAtom;
					}
				}
			}
		}
		return arrInput;
	}
	
	/**
	 * 스크립트 엔진에서 실행하는 스크립트 함수들을 여기에 정의
	 */
	public int raw_Action(int nActionID, CVariantX[] pParams, CVariantX pOut)
	{
		switch( nActionID ) {
		case 185 : {		// 페이지 이동
			pOut.setValue( 0 );
			// "Page3" becomes "3" after lower-casing and removing "page", and that text is sent
			// with the move-page event.
			String str = pParams[1].toStringX().toLowerCase().replaceAll( "page", "" );
			fireModelEvent( new ModelEvent( this, ModelEventType.MOVE_PAGE, new String[] { "Move Page", str } ) );
			break;
		}
		case 233 :			// 모델 닫기
			fireModelEvent( new ModelEvent( this, ModelEventType.FORM_CLOSE ) );
			break;
		case 267 :			// 타이머 생성/해제
			if ( pParams == null || 2 > pParams.length )
				return 9;

			// 1101 starts a timer for the event ID in the third parameter, with an interval from
			// the fourth parameter when present or 1000 ms otherwise; any other value cancels that
			// event's timer.
			if ( 1101 == pParams[1].toInt() ) {
				int nInterval = 1000;
				if ( 2 < pParams[0].toInt() ) nInterval = pParams[3].toInt();
				startTimer( pParams[2].toInt(), nInterval );
			} else {
				cancelTimer( pParams[2].toInt() );
			}

			break;
		case 271 :			// 화면 배율 변경
			if ( pParams == null || 2 > pParams.length )
				return 9;

			fireModelEvent( new ModelEvent( this, ModelEventType.CHANGESCALE, new String[] { pParams[1].getValue().toString(), pParams[2].getValue().toString() } ) );
			break;
		case 273 : {		// 화면 값 지우기
			// Missing parameters default to no tab, keep values, allow non-browse atoms and force
			// all.
			int nParamCount = pParams != null ? pParams[0].toInt() : 0;
			int nTabNo = nParamCount > 0 ? pParams[1].toInt() : -1;
			boolean bMaintainValue = 1 < nParamCount ? pParams[2].toBoolean() : true;
			boolean bAllowNonBrowse = 2 < nParamCount ? pParams[3].toBoolean() : true;
			boolean bForceAll = true;
			if ( 3 < nParamCount )
				bForceAll = pParams[4].toBoolean();
			if ( 4 < nParamCount )
				pParams[5].toBoolean();

			// The flags are packed as 0x1000 (maintain value), 0x100 (allow non-browse) and 0x10
			// (force all); the defaults give 0x1110, which emptyAtomList unpacks.
			int nClearOption = bMaintainValue ? 0x1000 : 0;
			if ( bAllowNonBrowse )
				nClearOption |= 0x100;
			if ( bForceAll )
				nClearOption |= 0x10;

			// Tab numbers are 1-based: tab 2 clears only the first view whose tab number is 1, and
			// a tab with no matching view clears nothing.
			if ( -1 != nTabNo ) {
				int nTabIndex = nTabNo - 1;
				for ( int i = 0; i < m_pViewList.getSize(); i++ ) {
					LightDMTView pView = (LightDMTView)m_pViewList.getAt( i );
					if ( pView != null && nTabIndex == pView.getTabNo() ) {
						emptyAtomList( i, nClearOption, false );
						return 0;
					}
				}
				return 0;
			}

			for ( int i = 0; i < m_pViewList.getSize(); i++ ) {
				if ( (LightDMTView)m_pViewList.getAt( i ) != null )
					emptyAtomList( i, nClearOption, false );
			}
			break;
		}
		case 346 :
			pOut.setValue( 0 );
			m_objActionManager.executeInquiryAction( 0 );
			break;
		default :
			return 3;
		}
		return 0;
	}

	/**
	 * Only one timer per event ID; a second start for the same ID is ignored. Timer.schedule with
	 * a period runs with fixed delay, the first tick coming after one interval.
	 */
	private void startTimer ( final int nEvendId, long wInterval ) {
		if ( m_mapTimer.containsKey( nEvendId ) )
			return;

		Timer timerThread = new Timer();
		timerThread.schedule( new FormTimerTask( nEvendId ), wInterval, wInterval );
		m_mapTimer.put( nEvendId, timerThread );
	}
	
	/**
	 * The purge after cancel frees the cancelled task from the timer's queue before the entry is
	 * dropped.
	 */
	private void cancelTimer ( final int nEvendId ) {
		if ( !m_mapTimer.containsKey( nEvendId ) )
			return;

		Timer timerThread = m_mapTimer.get( nEvendId );
		if ( timerThread != null )  {
			timerThread.cancel();
			timerThread.purge();
		}

		m_mapTimer.remove(nEvendId);
	}
	
	/**
	 * Runs on the Timer's own background thread, so its work is handed to the UI thread before
	 * touching the script or views.
	 */
	class FormTimerTask extends TimerTask {
		private int m_nEventID;
		
		public FormTimerTask ( int nEventID ) {
			m_nEventID = nEventID;
		}
		
		@Override
		public void run() {
			timerProcThread( m_nEventID );
		}
	}
	
	/**
	 * The tick is dropped when no activity context is set; a context that is not an Activity fails
	 * the cast, which is caught and logged.
	 */
	private void timerProcThread( final int nEvendId ) {
		try {
			if ( m_objActiCtx != null ) {
		        ((Activity)m_objActiCtx).runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	timerProc( nEvendId );
		            }
		        });
		    }
		} catch( Exception e ) {
			Log.e( "Timer", e.getMessage() );
		}
	}
	
	/**
	 * Stores the event ID in the process-manager variable named by a resource string, then runs
	 * script action 39 at index 0 with arguments "1" and the ID.
	 */
	private void timerProc( int nEvendId )
	{
		String[] pArgs	= new String[2];
		pArgs[0] = "1";
		pArgs[1] =  String.valueOf( nEvendId );
		
		m_objScriptAction.setVariableToPMVariable( m_objApplCtx.getText( R.string.msg_lightjdoc_3).toString(), String.valueOf(nEvendId) );
		
		m_objScriptAction.execute( 0, 39, pArgs, true );
	}
	
	
	/**
	 * An index of -1 clears every view, and any other index clears only that view. Force-all also
	 * forces maintain-value, and when not forcing, atoms without a field name are skipped.
	 */
	public void emptyAtomList( int nIndex, int nClearOption, boolean bToUseNotClearInfo ) {
		boolean bIsMaintainValue	= TypeX.toBoolean( nClearOption & 0x1000 );			
		boolean bAllowNonBrowse		= TypeX.toBoolean( nClearOption & 0x100 );
		boolean bForceAll			= TypeX.toBoolean( nClearOption & 0x10 );

		// not Clear Field 사용시 값을 유지하는 모든 Field들은 값을 초기화하지 않는다.
		boolean bToClearNotClear = false;
		// The frame's not-clear option applies only when the caller asks for it; every call in
		// this document passes false.
		if ( bToUseNotClearInfo )
			bToClearNotClear = m_pFrameAttrib.isNotClear();
		
		if ( bForceAll )
			bIsMaintainValue = true;

		for ( int i=0; i<m_pViewList.size(); i++ ) {	
			if ( i != nIndex && -1 != nIndex )		continue;

			LightDMTView pView = (LightDMTView)m_pViewList.get( i );

			for ( Atom atom : (Iterable<Atom>)pView.getAtomList() ) {
				// FieldName이 없는 객체는 bForceAll일 때만 지운다.
				boolean bEmptyNecessary = true;
				if ( !bForceAll ) {
					if ( StringLib.isEmpty( atom.getFieldName() ) )
						bEmptyNecessary = false;
				}

				if ( !bEmptyNecessary )
					continue;

				if( atom.isClassOf( Combo.class ) )
				{
					// Combo는 초기화 되지 않게 한다.
					Combo curCombo = (Combo)atom;
					// Combo and multimedia atoms are flagged while clearContent runs and unflagged
					// afterwards, so the flag is never left set after the clear.
					curCombo.setInitValue( true );
					atom.clearContent( bAllowNonBrowse, bIsMaintainValue, bToClearNotClear );
					// 모든 값들을 다 초기화한후 초기화를 막았던 Combo도 초기화를 해준다.
					curCombo.setInitValue( false );
				}
				else if( atom.isClassOf( MultiMediaAtom.class) )
				{
					// 컴포넌트는 초기화하면서 동영상, 사운드 객체는 유지한다.
					MultiMediaAtom curMedia = (MultiMediaAtom)atom;
					curMedia.setInitValue( true );
					atom.clearContent( bAllowNonBrowse, bIsMaintainValue, bToClearNotClear );
					curMedia.setInitValue( false );
				}
				else
				{
					atom.clearContent( bAllowNonBrowse, bIsMaintainValue, bToClearNotClear );

				}
			}
		}
	}

	/**
	 * Checks that required inputs are filled. Popups, scroll-bound atoms and atoms inside a scroll
	 * area are skipped, a Scrollable checks its own cells, and the first empty required Input or
	 * Scan shows a dialog and returns false.
	 */
	public boolean review( boolean bIsMessage ) {
		CObArray pViewList = getViewList();
		for ( int i = 0; i < pViewList.getCount(); i++ ) {
			LightDMTView pView = (LightDMTView)pViewList.get( i );

			MultiList pAtomList = pView.getAtomList();
			final int nAtomCount = pAtomList.getCount();
			for ( int j = 0; j < nAtomCount; j ++ ) {
				Atom pAtom = (Atom)pAtomList.get( j );
				// Empty Field처리를 해야 한다.
				Class myClass = pAtom.getClass();

				if ( BindPopup.class == myClass && true == bIsMessage ) {
					PopAttrib pAttrib = (PopAttrib)pAtom.getAttrib();
					if ( 1 == pAttrib.getKind() && ((BindPopup)pAtom).checkForeignKey() )
						pAttrib.getIsCheckForeignKey();

					continue;
				}

				myClass = pAtom.getClass();
				if ( Scrollable.class == myClass ) {
					if ( !((Scrollable)pAtom).checkSureInput() )
						return false;
					else
						continue;
				}

				// ScrollBind 된 객체는 체크하지 않는다.
				if ( pAtom.getScrollBindType() != 0 )
					continue;

				Attrib pAttrib = pAtom.getAttrib();
				myClass = pAttrib.getClass();
				// The test is on the exact attribute class, so only atoms whose attribute is
				// exactly InputAttrib or ScanAttrib are checked.
				if ( InputAttrib.class != myClass && ScanAttrib.class != pAttrib.getClass() )
					continue;

				if ( !((InputScndAttrib)pAttrib).getIsSureInput() )
					continue;

				// ScrollBind 된 인풋일경우 체크를 하지 않는다.
				if ( pAtom.getScrollAtom() != null )
					continue;

				String strVarName = pAtom.getVarName();
				// An input is checked without its prefix, as its own InputCheck does.
				String strValue = pAtom.getDisplayValue();
				String strJUnSure  = m_objApplCtx.getText(R.string.msg_input_3). toString();
				String strCancel = m_objApplCtx.getText(R.string.msg_lightjdoc_4).toString();
				String strLanguage = m_objApplCtx.getResources().getConfiguration().locale.getDisplayLanguage();
				
				// ScanAtom에 대한 ImageData가 있는지 검색
				if ( pAttrib.getClass() == ScanAttrib.class ) {
					Scan pScan = (Scan)pAtom;
					// A Scan counts as filled when it has image data; its variable name then
					// stands in as a non-empty value.
					strValue = ( pScan.getImageValue() != null ) ? strVarName : "";
				}

				if ( StringLib.isEmpty( strValue ) ) {
					String strMSG = strVarName + " " + strJUnSure;
	
					// Korean places the variable name before the message, and other languages
					// place it after.
					if( strLanguage.equals( "Korean" ) || strLanguage.equals( "한국어" ) )
						strMSG = strVarName + " " + strJUnSure;
					else
						strMSG = strJUnSure + " " + strVarName;
					
					MessageDialog.showMessageDialog( strCancel, strMSG, 1012, 1071 );
					return false;
				}
			}
		}

		return true;
	}

	public void openChildForm ( String strModule, String strTarget) {
		openChildForm(strModule, strTarget, "");
	}
	
	public void openChildForm ( String strModule, String strTarget, String strEvent) {
		if ( StringLib.isEmpty( strModule ) )
			return;
		// The module path has the PQ prefix removed and is normalized before the open event is
		// fired; an empty module does nothing.
		String arrMessage[] = {"Model open", StringLib.getPathString(StringLib.removePQPath(strModule)), strTarget, strEvent};
		fireModelEvent ( new ModelEvent ( this, ModelEventType.MODEL_OPEN, arrMessage ) );
	}

	public InputStream getInputStream(String path){
		ByteArrayInputStream inputStream = null;
		byte[] data;
		
		if( m_objSQLModel != null ) {
			String strModuleKey = m_objSQLModel.getModuleKey( 0 );
			// 작은따옴표를 이스케이프하여 SQL 문자열 밖으로 벗어나지 않게 한다.
			String strSafePath = path == null ? null : path.replace( "'", "''" );
			// Reads the blob column of the row whose key matches the path with LIKE, using the
			// first module key of the SQL model.
			String strSql = "SELECT [F12] FROM [TOP_COMM].[dbo].[TOP_DMT] where [F01] like '"+strSafePath+"'";
			String tableSub = "22";
			try {
				byte[] bytes = (byte[]) DataService.executeOpenBlob( strSql, tableSub, 0, strModuleKey, false );

				if( bytes != null ) {
					data = bytes;
					
					inputStream = new ByteArrayInputStream(data);
				}
			} catch (PQDataServiceException e) {
				// Any data-service, remote, local DB or session failure returns null, as does a
				// missing SQL model or an empty result.
				return null;
			} catch (PQRemoteException e) {
				return null;
			} catch (PQLocalDBException e) {
				return null;
			} catch (PQSessionTimeOutException e) {
				return null;
			}
		}

		return inputStream;
	}
		
	public ActionManager getActionManager (){
		return m_objActionManager;
	}
	
	/**
	 * Must run before raw_UserDefineSQL case 275 and getInputStream, which both read the SQL model
	 * set here.
	 */
	public void initInquiryAction( SQLModel sqlModel ) {
		m_objSQLModel = sqlModel;
		m_objActionManager.initInquiryAction( m_objSQLModel );
	}
	
	public int executeScriptAction( int scriptIndex, int nActionID, String[] args, boolean isJustExec ){
		if(m_objScriptAction != null)
			return m_objScriptAction.execute(scriptIndex, nActionID, args, isJustExec);
		else 
			return 0;
	}
	
	/**
	 * Always returns -1, whether or not a script action exists.
	 */
	public int executeScriptAfterAction( int scriptIndex, int nActionID, String[] args )
	{
		if(m_objScriptAction != null)
			m_objScriptAction.executeProcessManagerAfterAction( scriptIndex, nActionID, args );
		
		return -1;
	}
	
	public CursorHandler getCursorHandler() {
		return m_objCursorHandler;
	}
	
	public JBinDataTable executePopupAction( BindPopup bindPopup, String type, String key, boolean removePostion, boolean removeQualyPart , boolean bThread) {
		// The threaded form returns null at once, and its result arrives through the action
		// manager instead.
		if( bThread )
		{
			m_objActionManager.executeThreadPopup( bindPopup, type, key, removePostion, removeQualyPart );
			return null;
		}
		else
			return m_objActionManager.executePopupAction( bindPopup, type, key, removePostion, removeQualyPart );
	}
	
	public void executeScrollOperation( Scrollable pScroll ) {
		m_objOperation.executeScrollInquiryOperation( pScroll );
	}
	
	public void executeInquiryOperation ( String[] arrProperVar ) {
		String strProperVar = "";
		Atom pAtom = null;
		for ( int i = 0; i < arrProperVar.length; i++ ) {
			strProperVar = arrProperVar[i];
			pAtom = getAtomByVarName( strProperVar );
			if ( pAtom != null ) {
				m_objOperation.executeOperation( pAtom, -1, true );
			}
		}
	}
	public void executeAtomOperation ( Atom pAtom ) {
		m_objOperation.executeOperation( pAtom, -1, true );
	}
	
	/**
	 * Runs the operation for the single cell first, then for the whole atom.
	 */
	public void executeScrollAtomOperation ( Atom pAtom, int nCellIndex ) {
		m_objOperation.executeOperation( pAtom, nCellIndex, true );
		m_objOperation.executeOperation( pAtom, -1, true );
	}
	
	public void executeNextOperation( String strToCheck, int nKind ) {
		m_objOperation.executeNextOperation( strToCheck, nKind );
	}
	
	
	public void showBrowseFilterDialog( String strProperVar ) {
		Atom pAtom = getAtomByVarName( strProperVar );
		// Falls back to the first browse when the name is unknown, and opens the dialog with the
		// view's own context.
		if ( pAtom == null ) pAtom = getFirstBrowseAtom( Browse.class );
		if ( pAtom != null ) {
			BrowseAttrib pAttrib = (BrowseAttrib)pAtom.getAttrib();
			if ( pAttrib.isKindOf ( BrowseAttrib.class ) ) {
				View view = pAtom.getAtomView();
				
				new BrowseFilterDialog( view.getContext(), m_objActionManager ).
					showDialog( m_objApplCtx, m_objActiCtx, pAttrib );	
			}
		}
	}
	
	public void executeDirectLinkAction ( String strFieldOrVar ) {
		Atom pAtom = getAtomByVarName( strFieldOrVar );
		if ( pAtom != null ) {
			String arrMessage[] = {"Link Action", strFieldOrVar};
			fireModelEvent( new ModelEvent( this, ModelEventType.LINK_ACTION, arrMessage ) );
		}
	}
	
	public void excuteQRCodeAction( String strFieldOrVar )
	{
		Atom pAtom = getAtomByVarName( strFieldOrVar );
		if ( pAtom != null ) {
			String arrMessage[] = {"QRCode Action", strFieldOrVar};
			fireModelEvent( new ModelEvent( this, ModelEventType.QRCODE_ACTION, arrMessage ) );
		}
	}
	
	public void excuteScanAction( String strFieldOrVar )
	{
		Atom pAtom = getAtomByVarName( strFieldOrVar );
		if ( pAtom != null ) {
			if( pAtom.isClassOf( Scan.class ) )
			((Scan)pAtom).openActionImageView();
		} else {
			String strMsg =  m_objApplCtx.getText(R.string.msg_lightjdoc_5). toString();
			MessageDialog.showMessageDialog(  "script", strMsg, 1012, 1071 );
		}
	}
		
	/**
	 * 데스크탑과 달리 안드로이드는 HOME 버튼등으로 Activity가 Background로 넘어 갔을시 별도의 처리가 필요하다.
	 */
	public void onPauseProc() {
		for ( int i=0; i<m_alProcAtom.size(); i++ ) {
			Atom pProcAtom = m_alProcAtom.get( i );
			if( pProcAtom.isClassOf( ChartAtom.class ) ) {
				((ChartAtom)pProcAtom).onPauseProc();
			}else if( pProcAtom.isClassOf( DecorImage.class ) ) {
				((DecorImage)pProcAtom).onDestroyProc();
			}else if( pProcAtom.isClassOf(WebMedia.class ) ) {
				// WebMedia는 별도 처리 없음
			}else if( pProcAtom.isClassOf(EBookVoice.class ) ) {
				((EBookVoice)pProcAtom).onResumeProc();
			}
			else if( pProcAtom.isClassOf( VerbalSTT.class)){
				((VerbalSTT)pProcAtom).onDestroyProc();
			}
		}
	}

	/**
	 * Background에서 Activity가 다시 돌아왔을 때의 처리.
	 */
	public void onResumeProc() {
		for ( int i=0; i<m_alProcAtom.size(); i++ ) {
			Atom pProcAtom = m_alProcAtom.get( i );
			if( pProcAtom.isClassOf( ChartAtom.class ) ) {
				((ChartAtom)pProcAtom).onResumeProc();
			}else if( pProcAtom.isClassOf( WebSlideMenu.class ) ) {
				((WebSlideMenu)pProcAtom).onResumeProc();
			}else if( pProcAtom.isClassOf( WebMedia.class ) ) {
				((WebMedia)pProcAtom).onResumeProc();
			}else if( pProcAtom.isClassOf(EBookVoice.class ) ) {
				((EBookVoice)pProcAtom).onResumeProc();
			}
		}
	}
	
	public ArrayList<ChartAtom> getChartAtomList() {
		ArrayList<ChartAtom> alChart = new ArrayList<ChartAtom>();
		for ( int i=0; i<m_alProcAtom.size(); i++ ) {
			Atom pProcAtom = m_alProcAtom.get( i );
			if( pProcAtom.isClassOf( ChartAtom.class ) )
				alChart.add( (ChartAtom)pProcAtom );
		}
		
		return alChart;
	}
	
	public ViewAttrib getViewAttrib() {
		return m_objViewAttr;
	}
	
	/**
	 * Paths shorter than three characters return null. The child is found by normalized model name
	 * first and then by the raw path; it is linked to this document and an open event is fired
	 * with target "TEMP".
	 */
	public CScriptDoc createForm(String formPath, String resultArrayString) {
		formPath = formPath.trim();
		if ( formPath == null || formPath.length() < 3 )
			return null;

		String strModelPath = StringLib.getModelName( formPath );
		strModelPath = StringLib.getPathString( strModelPath );
		strModelPath = StringLib.removePQPath( strModelPath );
		CScriptDoc pChildDoc = null;
		pChildDoc = ScriptRepository.get( strModelPath );

		if ( pChildDoc == null ) 
			pChildDoc = ScriptRepository.get( formPath );

		if(pChildDoc != null )
			pChildDoc.setParentDoc( this );
	
		openChildForm(strModelPath, "TEMP", resultArrayString);
		
		return pChildDoc;
	}
	
	public void setActivityEventInfo( String strEventInfo ) {
		m_strActivityEventInfo = strEventInfo;
	}
	
	public String getActivityEventInfo() {
		return m_strActivityEventInfo;
	}
	
	public Search findSearchAtom () {
		return m_alSearchAtom.size() > 0? (Search)m_alSearchAtom.get( 0 ) : null;
	}
	
	/**
	 * Returns the first button whose action type equals the given ID, or null.
	 */
	public Action findButtonAtom (int objectID) {
		for ( Atom pAtom : m_alButtonAtom ) {
			if ( ((ActionAttrib)pAtom.getAttrib()).getActionType() == objectID ) {
				return (Action)pAtom;
			}
		}		
		return null;
	}
	
	public ArrayList<Atom> getActionAtomList () {
		return m_alButtonAtom;
	}
	
	public ArrayList<Browse> getBrowseAtomList () {
		return m_alBrowseAtom;
	}
	
	public Atom getFirstBrowseAtom(Class myclass) {
		for ( Atom pAtom : m_alBrowseAtom ) {
			if ( pAtom.isKindOf( myclass ) ) {
				return pAtom;
			}
		}
		return null;
	}
	
	public Atom getFirstChartAtom ( Class myclass ) {
		for ( Atom pAtom : m_alProcAtom ) {
			if ( pAtom.isKindOf( myclass ) ) {
				return pAtom;
			}
		}
		return null;
	}

	public boolean isUseSmartInput() {
		return m_pFrameAttrib.isUseSmartInput();
	}
	// atom을 가진 Tab View를 찾아서 현재 탭 실행하기 
	public void setFocusTabView ( Atom atom ) {
		int nCount = m_pViewList.getCount();

		for ( int i=1; i<nCount; i++ ) {
			LightDMTView pView = (LightDMTView)m_pViewList.get ( i );
			for ( Object pObject : pView.getAtomList() ) {
				if ( pObject == atom ) {
					pView.getTabAtom().setCurrentTab( i );
					break;
				}
			}
		}
	}

	/**
	 * Tab pages are numbered from 0 across all tabs in order. With tabs of 2 and 3 pages, index 3
	 * gives 3-0 not < 2, then 3-2=1 < 3, so the second tab is returned.
	 */
	public TabView getTabViewAtom ( int nTabIndex ) {
		int nTmpCount = 0;
		for ( TabView pTab : m_alTabView ) {
			int nPageCount = pTab.getTabPageCount();
			if ( nTabIndex - nTmpCount < nPageCount )
				return pTab;
			nTmpCount += nPageCount;
		}
		return null;
	}

	public ArrayList<TabView> getTabViewList() {
		return m_alTabView;
	}
	
	public void setViewAllClear(){
		int nCount = m_pViewList.getSize();
		LightDMTView pDMTView = null;
		for ( int i=0; i<nCount; i++ ) {
			pDMTView = (LightDMTView)m_pViewList.getAt( i );
			if ( pDMTView == null ) continue;

			// All three flags are set, so every atom of every view is cleared, including atoms
			// without a field name.
			emptyAtomList( i, 0x1000 | 0x100 | 0x10, false );
		}
	}
	
	public void setModalAtivity( boolean bModal ) {
		m_bModalAtivity = bModal;
	}

	public boolean isModalAtivity() {
		return m_bModalAtivity;
	}
	public void setT_AD(boolean bModal) { m_bT_AD = bModal; }
	
	public boolean getT_AD() { return m_bT_AD; }
	
	/**
	 * @param pBaseAtom  Animation 실행의 대상이 되는 객체
	 * @param nType  Animation에서 해당 내용중에 어떤 점에서 실행을 요청하는가?
	 */
	public void PlayAnimation(Atom pBaseAtom , int nType){
		if(m_AnimationManager != null){
			m_AnimationManager.PlayAnimation(pBaseAtom , nType);
		}
	}

	@Override
	public Object MakeServiceParameter() {
		ServiceParameter serviceData = new ServiceParameter();
		serviceData.setDBMaster(m_objDBMaster);
		serviceData.setOrderAtom(m_pOrderAtom);
		serviceData.setScriptServer(getScriptServer());
		serviceData.setModelName(getFilePath());
		serviceData.setLightJDoc(this);
		return serviceData;
	}

	@Override
	public Object GetEnterpriseService() {
		if(m_enterpriseService == null)
			m_enterpriseService = new EnterpriseService();

		return m_enterpriseService;
	}
	
	public void ebookFormClose() {
		// The close event goes to the parent's listener with this document as the source, and
		// nothing happens when there is no parent.
		LightJDoc lightJDoc = (LightJDoc)getParentDoc();
		if(lightJDoc != null ) lightJDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
	}

	public void onAnimationDestroyProc(){
		if(m_AnimationManager != null){
			m_AnimationManager.onDestroyProc();
		}
	}
	
	/**
	 * Creates the translator on first use, then acts on the message code: 0 to 2 control
	 * recording, 4 and 5 need a TranslatorServer or String object, 203 and 204 track TTS, and 3001
	 * and 3002 track the SPP link. Unknown codes are ignored.
	 */
	public void translatorListenerEvent(Message msg)
	{
		if(mTranslatorManager == null)
			mTranslatorManager = new TranslatorManager(this);
		switch (msg.what) {
		case 0:	// 녹음 시작
			
			((Activity)m_objActiCtx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mTranslatorManager.speechRecordingStart();
			
			break;
		case 1:	// 녹음 중지
			
			mTranslatorManager.speechRecordingStop();
			
			break;
			
		case 2:	// 녹음 데이터 읽기
			
			mTranslatorManager.startRecordDataRead();
			
			break;
			
		case 3:

			sendRecordServiceEvent(202);
			
			break;

		case 4:	// 설정 데이터
			
			if(msg.obj instanceof TranslatorServer)
				mTranslatorManager.configDataSettings((TranslatorServer) msg.obj);
			break;
			
		case 5:	// 번역 요청

			if(msg.obj instanceof String)
				mTranslatorManager.translationResquset((String) msg.obj);
			
			break;
		
			case 203:	// TTS 재생
	            
				mTranslatorManager.setTtsStage(true);
				
	            break;
	            
	        case 204:	// TTS 완료
	        
        	// TTS completion clears both the translation stage and the TTS stage.
        	mTranslatorManager.setTranslaTorStage(false);
			mTranslatorManager.setTtsStage(false);
	            
	            break;

			case 3001:	// 블루투스 SPP 연결
			
				mTranslatorManager.setSppConnected(true);
			
				break;
			case 3002:	// 블루투스 SPP 연결 해제
			
				mTranslatorManager.setSppConnected(false);
			
				break;	
		}
	}
	
	/**
	 * The first call only creates the manager and passes the text, language and gender through its
	 * init setters. Later calls play through playTextToSpeech, which takes no gender, and any
	 * exception is logged.
	 */
	public void speckTextToSpeech( String nTextData, String nLanguage, String nGender ) {
		try{
			if(mMBizTTSManager == null){
				mMBizTTSManager = new MBizTTSManager(this);
				mMBizTTSManager.setInitScriptTextData(nTextData);
				mMBizTTSManager.setInitScriptLanguage(nLanguage);
				mMBizTTSManager.setInitScriptGender(nGender);
			}else{
				mMBizTTSManager.playTextToSpeech(nTextData, nLanguage);
			}
		}catch(Exception e){
			Log.e( "TTS", e.getMessage());
		}
	}
	
	public void initTextToSpeech() {
		if(mMBizTTSManager == null) {
			mMBizTTSManager = new MBizTTSManager(this);
		}
		
	}
	
	private void sendRecordServiceEvent(int eventType)
	{
	}
	
	/**
	 * Reuses one manager and cancels any pending connect thread, so a new server or client start
	 * does not compete with an old attempt.
	 */
	private void initBlueToothManager()
	{
		if(mBlueToothManager == null)
			mBlueToothManager = new BlueToothManager(this);
		if(mBlueToothManager.mConnectThread != null)
			mBlueToothManager.mConnectThread.cancel();
	}

	public void sppServerAccept()
	{
		initBlueToothManager();
		mBlueToothManager.startSppServer();
	}
	
	public void sppClientConnect(String name)
	{
		initBlueToothManager();
		// BlueTooth 디바이스 주소를 스크립트로 받는다
		BluetoothAdapter localAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice tempDevice = null;
		try
		{
			// getRemoteDevice expects a hardware address string and throws for an invalid one;
			// that, or a missing adapter, is caught and logged, and no connection is made.
			tempDevice = localAdapter.getRemoteDevice( name);
		}
		catch( Exception ex )
		{
			Log.d(this.getClass().getSimpleName() , "bluetooth device Exception : " + ex);
		}
		if(tempDevice != null) {
			Log.d( "11", "tempDevice : " + tempDevice.getName() + " : " + tempDevice.getAddress() );
			mBlueToothManager.connectSppClient(tempDevice);
		}
	}
	
	/**
	 * Needs a manager already created by sppServerAccept or sppClientConnect.
	 */
	public void sppDataWrite(String writeData)
	{
		mBlueToothManager = this.mBlueToothManager;
		mBlueToothManager.writeSppData(writeData);
	}
	
	public void sppDataRead(String readData) 		{
		// Incoming SPP data goes to script action 96 at index -1, with a label and the data as
		// arguments.
		executeScriptAction( -1, 96, new String[]{"블루투스", readData}, false);
	}
	
	public void eventLightDocListener()
	{
		mLightDocEventListener = new LightDocEventListener() {
			
			@Override
			public void LightDocEventOccured(LightDocEvent oEvent) {
				Log.d( "11", "event.getLightDocEventType() : " + oEvent.getLightDocEventType() );
				// Connect and disconnect become translator codes 3001 and 3002, TTS done and play
				// become 204 and 203, and data read and write go to the SPP methods.
				switch (oEvent.getLightDocEventType()) {
				case BLUETOOTH_SPP_CONNECTED:					
					
					translatorListenerEvent(MessageLib.getMesage(3001));
										
					break;
				case BLUETOOTH_SPP_DISCONNECTED:
											
					translatorListenerEvent(MessageLib.getMesage(3002));
										
					break;
				case BLUETOOTH_SPP_DATA_READ:
					
					sppDataRead(oEvent.getDataArgs(0).toStringX());
					break;
				
				case BLUETOOTH_SPP_DATA_WRITE:
					
					sppDataWrite(oEvent.getDataArgs(0).toStringX());
					
					break;
					
				case TEXTTOSPEECH_DOEN_EVENT:
					
					translatorListenerEvent(MessageLib.getMesage(204));
					
					break;
					
				case TEXTTOSPEECH_PLAY_EVENT:

					translatorListenerEvent(MessageLib.getMesage(203));

					break;
					
				default:
					break;
				}
			}
		};	
	}
	
	public LightDocEventListener getEventListener()
	{
		return mLightDocEventListener;
	}
	
	public void stopTtsAppDestroy() {
		if(mMBizTTSManager != null)
			mMBizTTSManager.stopAppDestroy();
		
		if(mTranslatorManager != null)
			mTranslatorManager.stopAppDestroy();
	}

	/**
	 * Releases and stops all e-book text and image audio and stops web media, walking the order
	 * list and skipping gaps.
	 */
	public void stopAllMediaVoiceDestroy() {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom == null )
				continue;

			if ( pAtom instanceof EBookText ) {
				EBookText pText = (EBookText)pAtom;
				pText.releaseAudio();
				pText.stopMaskingAnimation();
				pText.stopTTSVoice();
				pText.stopAudioPlay();
			} else if ( pAtom instanceof EBookImage ) {
				EBookImage pImage = (EBookImage)pAtom;
				pImage.stopAudioPlay();
				pImage.releaseAudio();
			} else if ( pAtom instanceof WebMedia ) {
				((WebMedia)pAtom).stopMedia();
			}
		}
	}

	// 지정한 atom을 제외한 재생 중인 미디어/음성을 멈춘다.
	public void stopMediaVoice( Atom atom ) {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom == null || pAtom == atom )
				continue;

			if ( pAtom instanceof EBookText ) {
				EBookText pText = (EBookText)pAtom;
				if ( pText.getVoiceMediaType() == 0 && pText.getIsPlayingMedia() ) {
					pText.stopMaskingAnimation();
					pText.stopAudioPlay();
				} else if ( pText.getVoiceMediaType() == 1 && pText.getIsPlayingTTS() ) {
					pText.stopMaskingAnimation();
					pText.stopTTSVoice();
				}
			} else if ( pAtom instanceof EBookImage ) {
				EBookImage pImage = (EBookImage)pAtom;
				if ( pImage.getIsPlaying() )
					pImage.stopAudioPlay();
			} else if ( pAtom instanceof WebMedia ) {
				WebMedia pMedia = (WebMedia)pAtom;
				if ( pMedia.getIsPlaying() ) {
					pMedia.stopMedia();
					((WebMediaofAtom)pMedia.getAtomView()).getMediaControl().mediaPrepare();
				}
			}
		}
	}

	public void stopMasking() {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom != null && pAtom instanceof EBookText ) {
				EBookText pText = (EBookText)pAtom;
				pText.stopMaskingAnimation();
				// Clearing the TTS flag after stopping the mask marks the text as no longer
				// speaking.
				pText.setIsTTSVoice( false );
			}
		}
	}

	public void stopTTSVoice() {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom != null && pAtom instanceof EBookText ) {
				((EBookText)pAtom).stopTTSVoice();
			}
		}
	}

	/**
	 * Only acts when a translator exists: resuming restarts streaming, and pausing stops it.
	 */
	public void isActivityChange( boolean bResume ) {
		if ( mTranslatorManager != null ) {
			if ( bResume )
				mTranslatorManager.resumeStartStreaming();
			else
				mTranslatorManager.pauseStopStreaming();
		}
	}

	public boolean isFormDestroyed() {
		return m_bIsFormDestroyed;
	}

	public void stopSTTFunction() {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom != null && pAtom instanceof VerbalSTT ) {
				((VerbalSTTofAtom)pAtom.getAtomView()).stopSpeechRecognize();
			}
		}
	}

	/**
	 * Restarts recognition only in views that report it as running.
	 */
	public void restartSTTFunction() {
		for ( int i = 0; i < m_alAtomByOrder.size(); i++ ) {
			Atom pAtom = m_alAtomByOrder.get( i );
			if ( pAtom != null && pAtom instanceof VerbalSTT ) {
				VerbalSTTofAtom pSTTView = (VerbalSTTofAtom)pAtom.getAtomView();
				if ( pSTTView.isSpeechRecognizeRunning() )
					pSTTView.startSpeechRecognize();
			}
		}
	}

	public LightDocEventListener getLightDocEventListener() {
		return mLightDocEventListener;
	}

	private void documentDataSerialize( CArchiveX ar ) throws PQSerializeException {
	}

	public void PlayEmphasis( Atom pAtom, int nType ) {
	}
}
