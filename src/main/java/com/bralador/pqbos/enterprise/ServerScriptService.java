/*
 * Mirrors EnterpriseService for server-script calls. It stores the service name on the parameter
 * and builds a Request/Model tree whose Service section ServiceHelper fills, then forms an
 * executeServerScriptService URL. Finally it hands a parsed response document to ScriptHelper.
 * Unlike EnterpriseService it has no HTTP client check, no event name and no WebQuery section, and
 * it appends the model name to the URL without URL encoding.
 */
package com.bralador.pqbos.enterprise;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.helper.ScriptHelper;
import com.bralador.pqbos.enterprise.helper.ServiceHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ServerScriptService extends BaseService
{
	protected ServiceHelper m_serviceHelper = new ServiceHelper();
	protected ScriptHelper m_scriptHelper = new ScriptHelper();
	
	public boolean ExecuteService( ServiceParameter serviceParameter, SERVICE_DEFINE eSERVICE_DEFINE, String strServerScriptContent )
	{
		// The name is stored first, so the parameter already holds it when MakeRequest passes the
		// parameter to ServiceHelper.
		serviceParameter.setServiceName( eSERVICE_DEFINE );
		
		String strRequest = this.MakeRequest( serviceParameter, strServerScriptContent );
		
		String strUrl = this.m_strServerAddress + "EnterpriseService.do?pn=" + this.getProjectName() + "&ServiceName=executeServerScriptService" + "&ModelPath=" + serviceParameter.getModelName() + "&ModelUID=1332306319887";
		
		// No request is sent; the result is processed from an empty response
		String strResponse = "";
		this.ResponseResult( serviceParameter, strResponse );
		
		return false;
	}
	
	/**
	 * String overload: the service name is resolved through ServiceHelper.GetServiceName and then
	 * delegated.
	 */
	public boolean ExecuteService( ServiceParameter serviceParameter, String strSERVICE_DEFINE, String strServerScriptContent )
	{
		SERVICE_DEFINE eSERVICE_DEFINE = ServiceHelper.GetServiceName( strSERVICE_DEFINE );
		
		return this.ExecuteService( serviceParameter, eSERVICE_DEFINE, strServerScriptContent );
	}
	
	/**
	 * Only the Service section is filled; the Atom element is created but left empty, and any
	 * exception is swallowed without logging.
	 */
	protected String MakeRequest( ServiceParameter serviceParameter, String strServerScriptContent )
	{
		String strRequest = "";
		
		try
		{
			Document xmlDocument = XmlLib.createXmlDocument();
			Node modelNode = XmlLib.createChild( xmlDocument, "Request" );
			Node requestModel = XmlLib.createChild( modelNode, "Model" );
			Node requestService = XmlLib.createChild( requestModel, "Service" );
			Node requestAtom = XmlLib.createChild( requestModel, "Atom" );
			
			//Parameter Data Request
			this.m_serviceHelper.MakeRequest( serviceParameter, requestService );
		}catch(Exception ex)
		{
		}
		
		return strRequest;
	}
	
	/**
	 * ScriptHelper receives the whole owning Document rather than the node returned by the parser.
	 * Any exception from parsing or from the helper is swallowed silently.
	 */
	protected void ResponseResult( ServiceParameter serviceParameter, String strResponse )
	{
		try
		{
			Document xmlDocument = XmlLib.createXmlDocument();
			// The document just created is replaced here by the owner document of the parsed
			// response.
			xmlDocument = XmlLib.getOwnerDocument( XmlLib.loadXmlDocument( strResponse ) );
			//Parameter Data Response
			
			this.m_scriptHelper.ResponseResult( serviceParameter, xmlDocument );
		}catch(Exception ex)
		{
		}
	}
}
