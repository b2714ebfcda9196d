/*
 * Sends enterprise service calls over HTTP and routes the reply through three helpers. An
 * ExecuteService overload resolves the service and event names, stores them on the
 * ServiceParameter, and builds an XML Request tree whose Service, Atom and optional WebQuery
 * sections are filled from that parameter by ServiceHelper, AtomHelper and QueryHelper. The POST
 * goes through the shared client from DataService to an EnterpriseService.do URL built from the
 * server address, project name and encoded model name. An OPENBLOB event hands the raw response
 * stream to QueryHelper; every other event parses the reply text as XML, which ServiceHelper and
 * then QueryHelper read back into the parameter.
 */
package com.bralador.pqbos.enterprise;

import android.util.Log;

import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.helper.ServiceHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.library.StringLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class EnterpriseService extends BaseService
{
	/**
	 * One helper per request section; each instance owns its own helpers, and setQueryHelper swaps
	 * the one used both for the WebQuery section and for reading responses and blobs.
	 */
	protected ServiceHelper m_serviceHelper = new ServiceHelper();
	protected AtomHelper m_atomHelper = new AtomHelper();
	protected QueryHelper m_queryHelper = new QueryHelper();
	
	public void setQueryHelper( QueryHelper queryHelper )
	{
		this.m_queryHelper = queryHelper;
	}
	
	public QueryHelper getQueryHelper()
	{
		return this.m_queryHelper;
	}
	
	/**
	 * Derives both enum names from the model flag and service property through ServiceHelper; for
	 * a non-model call the event is forced to TRANSACTIONEX before delegating, overwriting any
	 * event the caller set.
	 */
	public boolean ExecuteService( ServiceParameter serviceParameter, boolean bModel, int nServiceProperty )
	{
		SERVICE_DEFINE eSERVICE_DEFINE = ServiceHelper.GetServiceName( bModel, nServiceProperty );
		SERVICE_EVENT_DEFINE eSERVICE_EVENT_DEFINE = ServiceHelper.GetServiceEventName( bModel, nServiceProperty );
		
		if( !bModel )
		{
			serviceParameter.setEventName( QUERY_EVENT.TRANSACTIONEX );
		}
		
		return this.ExecuteService( serviceParameter, eSERVICE_DEFINE, eSERVICE_EVENT_DEFINE );
	}
	
	public boolean ExecuteService( ServiceParameter serviceParameter, SERVICE_DEFINE eSERVICE_DEFINE, SERVICE_EVENT_DEFINE eSERVICE_EVENT_DEFINE )
	{
		// Bails out before touching the parameter, so with no shared client the service and event
		// names are left unchanged.
		if( DataService.getHttpClient() == null )
		{
			return false;
		}
		
		// Both names must be stored before MakeRequest, because it reads them back from the
		// parameter to decide whether a WebQuery section is added.
		serviceParameter.setServiceName( eSERVICE_DEFINE );
		serviceParameter.setServiceEventName(eSERVICE_EVENT_DEFINE );
		
		String strRequest = this.MakeRequest( serviceParameter );
		
		String strModelName = "";
		try
		{
			// URL-encoding turns a space into "+", so "Sales Model" becomes "Sales+Model"; this
			// survives the space stripping done later by the POST helpers. Java always supports
			// UTF-8, so the catch is not expected to run; if it did, the model path would stay
			// empty.
			strModelName = URLEncoder.encode(serviceParameter.getModelName(), "UTF-8");
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		// The server address is concatenated directly, so it must already end with a path
		// separator; the project name is not encoded, so any space in it is removed by the POST
		// helpers.
		String strUrl = this.m_strServerAddress + "EnterpriseService.do?pn=" + this.getProjectName()
				   + "&ServiceName=executeService" + "&ModelPath=" + strModelName
				   + "&ModelUID=1332306319887";
		
		// Only OPENBLOB takes the stream path; the stream is passed on unread, and no status code
		// is checked on this path.
		if( serviceParameter.getEventName() == QUERY_EVENT.OPENBLOB )
		{
			// A null cookie is passed, so no Cookie header is added to this request.
			InputStream inputStream = executeHttpPostActionStream(strUrl, strRequest, null);
			this.ResponseResultBlob( inputStream );
		}
		else
		{
			String strResponse = this.executeHttpPostActionString(strUrl, strRequest, null);
			this.ResponseResult( serviceParameter, strResponse );
		}
		
		return false;
	}
	
	/**
	 * String overload: both names are looked up through ServiceHelper, and the event name set on
	 * the parameter is left as the caller set it.
	 */
	public boolean ExecuteService( ServiceParameter serviceParameter, String strSERVICE_DEFINE, String strSERVICE_EVENT_DEFINE )
	{				
		SERVICE_DEFINE eSERVICE_DEFINE = ServiceHelper.GetServiceName( strSERVICE_DEFINE );
		SERVICE_EVENT_DEFINE eSERVICE_EVENT_DEFINE = ServiceHelper.GetServiceEventName( strSERVICE_EVENT_DEFINE );
		
		return this.ExecuteService( serviceParameter, eSERVICE_DEFINE, eSERVICE_EVENT_DEFINE );
	}
	
	/**
	 * Builds Request/Model with Service and Atom children; ServiceHelper fills the Service section
	 * and AtomHelper fills the Atom section from the parameter.
	 */
	protected String MakeRequest( ServiceParameter serviceParameter )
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
			this.m_atomHelper.MakeRequest( serviceParameter, requestAtom );
			// For example, a MODEL service never gets a WebQuery section, and neither does any
			// service whose event is PREV or NEXT; a non-MODEL service with any other event gets
			// one, filled by QueryHelper.
			if( serviceParameter.getServiceName() != SERVICE_DEFINE.MODEL &&
				serviceParameter.getServiceEventName() != SERVICE_EVENT_DEFINE.PREV &&
				serviceParameter.getServiceEventName() != SERVICE_EVENT_DEFINE.NEXT)
			{
				Node requestWebQuery = XmlLib.createChild( requestModel, "WebQuery" );
				this.m_queryHelper.MakeRequest( serviceParameter, requestWebQuery );
			}
		}catch(Exception ex)
		{
			// Any helper exception ends the build at that point and is only logged under the
			// EnterpriseService tag; the caller continues and still sends the request.
			Log.e("EnterpriseService", "MakeRequest : " );
		}
		
		return strRequest;
	}
	
	/**
	 * The reply is read in a fixed order, ServiceHelper first and then QueryHelper, both from the
	 * same parsed node. Any exception from parsing or from either helper is logged and swallowed,
	 * so ExecuteService sees no failure.
	 */
	protected void ResponseResult( ServiceParameter serviceParameter, String strResponse )
	{
		try
		{
			Document xmlDocument = XmlLib.createXmlDocument();
			Node modelNode = XmlLib.loadXmlDocument( strResponse );
			//Parameter Data Response
			
			this.m_serviceHelper.ResponseResult( serviceParameter, modelNode );						
			this.m_queryHelper.ResponseResult(serviceParameter, modelNode);
		}catch(Exception ex)
		{
			Log.e("EnterpriseService", "ResponseResult : " );
		}
	}
	
	protected void ResponseResultBlob( InputStream inputStream )
	{
		try
		{
			// The stream helper returns null on any error or when the entity is not streaming, so
			// this guard skips QueryHelper in those cases.
			if( inputStream != null )
			{
				this.m_queryHelper.ResponseResultMemoryStream( inputStream );
			}
		}catch(Exception ex)
		{
			Log.e("EnterpriseService", "ResponseResult : " );
		}
	}
		
	/**
	 * A fresh map is attached to the parameter before it is filled, so any earlier filter map is
	 * replaced even when atom is null. The atom's variable name is used as both key and value.
	 */
	public void SetFilterAtomMap( ServiceParameter serviceParameter, Atom atom, DocQueryMgr docQueryMgr )
	{
		Hashtable<String, String> filterAtomMap = new Hashtable<String, String>();
		serviceParameter.setFilterAtoms(filterAtomMap);
		
		if( atom != null )
		{
			String strVarName = atom.getVarName();
			filterAtomMap.put( strVarName, strVarName );
		}
		
		// docQueryMgr is dereferenced unconditionally, so it must not be null.
		if( !StringLib.isEmpty( docQueryMgr.getWhere() ) )
		{
		}
		
	}
	
	/**
	 * Posts the request body to the given URL and returns the streamed response content, or null.
	 */
	private InputStream executeHttpPostActionStream( String aURL, String aParams, String aCookie )
	{
		InputStream inputStream = null;
		
		// Every space is removed before parsing, because java.net.URI rejects spaces; for example
		// "a b.do" becomes "ab.do".
		if( aURL != null )
			aURL = aURL.replaceAll(" ", "");
		
		URI lstrURL = null;
		try {
			lstrURL = new URI(aURL);
			HttpPost lobjHttpPost = new HttpPost(lstrURL);
				
			// The body and its text/xml header are added only for a non-empty request; getBytes
			// uses the platform default charset.
			if (!StringLib.isEmpty(aParams)) {
				lobjHttpPost.setHeader("Content-Type", "text/xml");
                HttpEntity entity = new ByteArrayEntity(aParams.getBytes());             
                lobjHttpPost.setEntity(entity);
			}
				
			// A Cookie header is sent only for a non-empty cookie string.
			if( aCookie != null && aCookie.length() > 0 )
			{
				lobjHttpPost.setHeader("Cookie", aCookie);
			}

			HttpResponse lobjResponse = DataService.getHttpClient().execute(lobjHttpPost);
			if( lobjResponse == null )
			{
				return null;
			}
			HttpEntity entity = lobjResponse.getEntity();
			
			// Unlike the string variant, no status check is made, so an error page body is also
			// returned as long as the entity is streaming.
			if( entity != null && entity.isStreaming() )
				return entity.getContent();
		} catch (ClientProtocolException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		} catch (IllegalStateException e) {
				e.printStackTrace();
		} catch (URISyntaxException e) {
				e.printStackTrace();
		}			
		
		return inputStream;
	}
	
	/**
	 * Posts the request body to the given URL and returns the response text, or "" on failure.
	 */
	protected String executeHttpPostActionString(String aURL, String aParams, String aCookie)
	{		
		// Spaces are stripped for the same reason as in the stream variant, because URI parsing
		// rejects them.
		if( aURL != null )
			aURL = aURL.replaceAll(" ", "");
		
		URI lstrURL = null;
		try {
			lstrURL = new URI(aURL);
			HttpPost lobjHttpPost = new HttpPost(lstrURL);
				
			if (StringLib.isEmpty(aParams) == false) {
				lobjHttpPost.setHeader("Content-Type", "text/xml");
				HttpEntity entity = new ByteArrayEntity(aParams.getBytes());             
                lobjHttpPost.setEntity(entity);
			}
				
			if( aCookie != null && aCookie.length() > 0 )
			{
				lobjHttpPost.setHeader("Cookie", aCookie);
			}
				
			HttpResponse lobjResponse = DataService.getHttpClient().execute(lobjHttpPost);
			
			String lstrRes = "";
			
			// Any status other than 200 yields an empty string and the body is never read, so
			// ResponseResult receives the same value as for a transport failure.
			if( lobjResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK )
				return "";
			
			HttpEntity entity = lobjResponse.getEntity();
			if (entity != null)
			{
				// The body is decoded as UTF-8; when there is no entity the result stays empty.
				lstrRes = EntityUtils.toString(entity, "utf-8");
			}

			return lstrRes;
		
		} catch (ClientProtocolException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		} catch (URISyntaxException e) {
				e.printStackTrace();
		}			
		
		return "";
	}
}
