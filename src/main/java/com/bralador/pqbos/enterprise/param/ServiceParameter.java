/*
 * Holds the context of one service call: service, service-event and query-event identifiers, model
 * and event names, a module key, an info message, and references to a database master, an order, a
 * script server, a filter map and a document. Each field has a plain getter and setter with no
 * validation. Enum fields start at NONE or NORMAL, strings at "" and object references at null, so
 * callers must set the references before reading them. Setters keep the passed references as given
 * rather than copying them, so later changes to a shared Hashtable or object show through the
 * getter.
 */
package com.bralador.pqbos.enterprise.param;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.Hashtable;

public class ServiceParameter{

	private SERVICE_DEFINE m_eService = SERVICE_DEFINE.NONE;	
	
	private SERVICE_EVENT_DEFINE m_eServiceEvent = SERVICE_EVENT_DEFINE.NORMAL;
	
	private QUERY_EVENT m_eEventName = QUERY_EVENT.NONE;
	
	private String m_strModelName = "";
	
	private String m_strModelUID = "";	
	
	private String m_strEventVarName = "";	
	
	
	private String m_strModuleKey = "";	
	
	private String m_strInfoMessage = "";
	
	private DBMaster m_pDBMaster = null;	
	 
	private OrderAtom m_pOrderAtom = null;
	
	private CScriptServer m_pScriptServer = null;
	
	/**
	 * Raw Hashtable whose key and value types are not fixed here; getFilterAtoms returns this same
	 * map, or null until it is set.
	 */
	private Hashtable m_mapFilterAtom = null;
	
	private LightJDoc m_objDoc = null;
	
	public void setServiceName(SERVICE_DEFINE eService){
		m_eService = eService;
	}
	
	public SERVICE_DEFINE getServiceName(){
		return m_eService;
	}
	
	
	public void setServiceEventName(SERVICE_EVENT_DEFINE eServiceEvent){
		m_eServiceEvent = eServiceEvent;
	}
	
	public SERVICE_EVENT_DEFINE getServiceEventName(){
		return m_eServiceEvent;
	}	
		
	
	public void setEventName(QUERY_EVENT eEventName){
		m_eEventName = eEventName;
	}
	
	public QUERY_EVENT getEventName(){
		return m_eEventName;
	}
	
	/**
	 * Removes every occurrence of the FileLib.getDeployPath() string, then, if a '/' appears after
	 * position 0, drops everything before the first '/'. For example, "app/models/x" becomes
	 * "/models/x"; a result that starts with '/' or holds no '/' is returned whole.
	 */
	public String getModelName(){
        String returnData = m_strModelName.replace(FileLib.getDeployPath(), "");

        if(returnData.indexOf("/")>0)			
            return returnData.substring(returnData.indexOf("/"));
        else
            return returnData;
	}
	
	/**
	 * Stores the raw name; trimming happens only in getModelName, so the stored value may still
	 * contain the deploy path.
	 */
	public void setModelName(String strModelName){
		m_strModelName = strModelName;
	
	}
	
	public String getModelUID(){
		return m_strModelUID;
	}
	
	public void setModelUID(String strModelID){
		m_strModelUID =strModelID;	
	}
	
	public String getEventVarName(){
		return m_strEventVarName;
	}
	
	public void setEventVarName(String strEventVarName){
		m_strEventVarName = strEventVarName;	
	}
	
	public DBMaster getDBMaster(){
		return m_pDBMaster;
	}
	
	public void setDBMaster(DBMaster pDBMaster){
		m_pDBMaster = pDBMaster;
	}
	
	public OrderAtom getOrderAtom(){
		return m_pOrderAtom;	
	}
	
	public void setOrderAtom( OrderAtom pOrderAtom){
		m_pOrderAtom = pOrderAtom;	
		
	}
	
	public CScriptServer getScriptServer(){
		return m_pScriptServer;	
	}
	
	public void setScriptServer(CScriptServer pScriptServer){		
		m_pScriptServer = pScriptServer;	
	}
	
	public Hashtable getFilterAtoms(){
		return m_mapFilterAtom;
	}
	
	public void setFilterAtoms(Hashtable mapFilterAtom){
		m_mapFilterAtom = mapFilterAtom;
	}	
	
	
	public String getInfoMessage(){		
		return m_strInfoMessage;	
	}
	
	public void setInfoMessage(String strInfoMessage){
		m_strInfoMessage = strInfoMessage;		
	}
	
	public String getModuleKey(){		
		return m_strModuleKey;	
	}
	
	public void setModuleKey(String strModuleKey){
		m_strModuleKey = strModuleKey;		
	}	
	
	public LightJDoc getLightJDoc(){
		return m_objDoc;
	}
	
	public void setLightJDoc(LightJDoc pDoc){
		m_objDoc = pDoc;
	}
}
