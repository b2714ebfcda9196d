package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one ExternalFuncEnv per ExternalFunctionEnvironment element from the
 * text of its child elements.
 */
public class ExtEnvXmlHandler extends DefaultHandler
{
	private boolean m_bReqNumber;
	private boolean m_bServiceName;
	private boolean m_bAddress;
	private boolean m_bServiceType;
	private boolean m_bTransmitService;
	private boolean m_bRequestType;
	private boolean m_bEncoding;
	private boolean m_bSendStructType;
	private boolean m_bReceiveStruct;
	private boolean m_bContentType;
	private boolean m_bOpenAPI;
	private boolean m_bName;
	private boolean m_bValue;
	private boolean m_bAuthorization;
	private boolean m_bEncodingHtml;
	private ArrayList<ExternalFuncEnv> m_alExtEnv;
	private StringBuilder m_sbText = new StringBuilder();

	private String m_strReqNumber;
	private String m_strServiceName;
	private String m_strAddress;
	private String m_strEncoding;
	private String m_strContentType;
	private String m_strOpenAPI;
	private String m_strName;
	private String m_strValue;
	private String m_strAuthorization;
	private String m_strEncodingHtml;
	private ArrayList<HeaderItem> m_Heders;
	private int m_nServiceType;
	private int m_nRequestType;
	private int m_nSendStruct;
	private int m_nReceiveStruct;
	private int m_nTransmitService;


	public ArrayList<ExternalFuncEnv> getResult()
	{
		return m_alExtEnv;
	}


	/**
	 * Each parse starts with a fresh result list. Field values are reset as each environment
	 * starts, not here.
	 */
	public void startDocument()
	{
		m_alExtEnv = new ArrayList<ExternalFuncEnv>();
	}


	public void endDocument() throws SAXException
	{
	}


	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		m_sbText.setLength(0);
		// Each environment starts with an empty header list and no values, so what its XML omits
		// does not carry over from the environment before it.
		if(localName.equals("ExternalFunctionEnvironment"))
		{
			m_Heders = new ArrayList<HeaderItem>();
			m_strReqNumber = m_strServiceName = m_strAddress = m_strEncoding = null;
			m_nServiceType = m_nTransmitService = m_nRequestType = m_nSendStruct = m_nReceiveStruct = 0;
		}
		// The element name checked is "RegNumber", while the flag and field are spelled ReqNumber.
		else if(localName.equals("RegNumber"))
		{
			m_bReqNumber = true;
		}
		else if(localName.equals("ServiceName"))
		{
			m_bServiceName = true;
		}
		else if(localName.equals("Address"))
		{
			m_bAddress = true;
		}
		else if(localName.equals("SServiceType"))
		{
			m_bServiceType = true;
		}
		else if(localName.equals("STransmitService"))
		{
			m_bTransmitService = true;
		}
		else if(localName.equals("SRequestType"))
		{
			m_bRequestType = true;
		}
		else if(localName.equals("EncodingString"))
		{
			m_bEncoding = true;
		}
		else if(localName.equals("SSendStructType"))
		{
			m_bSendStructType = true;
		}
		else if(localName.equals("SReceiveStructType"))
		{
			m_bReceiveStruct = true;
		}
		else if(localName.equals("ContentType"))
		{
			m_bContentType = true;
		}
		else if(localName.equals("OpenAPI"))
		{
			m_bOpenAPI = true;
		}
		else if(localName.equals("Name"))
		{
			m_bName = true;
		}
		else if(localName.equals("Value"))
		{
			m_bValue = true;
		}
		else if(localName.equals("Headers"))
		{
			// The list is replaced at each Headers element. An environment without one keeps the
			// empty list it started with.
			m_Heders = new ArrayList<HeaderItem>();
		}
		else if(localName.equals("HeaderItem"))
		{
			// An empty or missing Name or Value is read as "", not as the one seen before.
			m_strName = "";
			m_strValue = "";
		}
		else if(localName.equals("Authorization"))
		{
			m_bAuthorization = true;
		}
		else if(localName.equals("EncodingHTML"))
		{
			m_bEncodingHtml = true;
		}
	}


	public void endElement (String uri, String localName, String qName) throws SAXException
	{
		if(localName.equals("ExternalFunctionEnvironment"))
		{
			// Content type, OpenAPI, authorization and HTML encoding are cleared to "" after each
			// environment; the other values are cleared when the next environment starts.
			ExternalFuncEnv info = new ExternalFuncEnv(m_strReqNumber, m_strServiceName, m_strAddress, 
						m_nServiceType, m_nTransmitService, m_nRequestType, m_strEncoding,
						m_nSendStruct, m_nReceiveStruct, m_strContentType, m_strOpenAPI, m_strAuthorization, m_strEncodingHtml);
			m_alExtEnv.add(info);
			// The list is attached by reference, and the next Headers element replaces the field,
			// not this list.
			info.setHeaders(m_Heders);
			m_strContentType = "";
			m_strOpenAPI = "";
			m_strAuthorization = "";
			m_strEncodingHtml = "";
		}
		else if(localName.equals("RegNumber"))
		{
			m_bReqNumber = false;
		}
		else if(localName.equals("ServiceName"))
		{
			m_bServiceName = false;
		}
		else if(localName.equals("Address"))
		{
			m_bAddress = false;
		}
		else if(localName.equals("SServiceType"))
		{
			m_bServiceType = false;
		}
		else if(localName.equals("STransmitService"))
		{
			m_bTransmitService = false;
		}
		else if(localName.equals("SRequestType"))
		{
			m_bRequestType = false;
		}
		else if(localName.equals("EncodingString"))
		{
			m_bEncoding = false;
		}
		else if(localName.equals("SSendStructType"))
		{
			m_bSendStructType = false;
		}
		else if(localName.equals("SReceiveStructType"))
		{
			m_bReceiveStruct = false;
		}
		else if(localName.equals("ContentType"))
		{
			m_bContentType = false;
		}
		else if(localName.equals("OpenAPI"))
		{
			m_bOpenAPI = false;
		}
		else if(localName.equals("Name"))
		{
			m_bName = false;
		}
		else if(localName.equals("Value"))
		{
			m_bValue = false;
		}
		else if(localName.equals("HeaderItem"))
		{
			// Name and Value were cleared when this HeaderItem started.
			HeaderItem headerItem = new HeaderItem(m_strName, m_strValue);
			m_Heders.add(headerItem);
		}
		else if(localName.equals("Authorization"))
		{
			m_bAuthorization = false;
		}
		else if(localName.equals("EncodingHTML"))
		{
			m_bEncodingHtml = false;
		}
	}
	
	/**
	 * SAX may split one text node across several calls. The chunks are collected, so the field
	 * holds the whole text seen so far.
	 */
	public void characters (char ch[], int start, int length)
	{
		m_sbText.append(ch, start, length);
		String strValue = m_sbText.toString();
		// The first raised flag wins, so nested flagged elements take the outer element's field.
		if(m_bReqNumber)
		{
			m_strReqNumber = strValue;
		}
		else if(m_bServiceName)
		{
			m_strServiceName = strValue;
		}
		else if(m_bAddress)
		{
			m_strAddress = strValue;
		}
		else if(m_bServiceType)
		{
			m_nServiceType = TypeX.toInt(strValue);
		}
		else if(m_bTransmitService)
		{
			m_nTransmitService = TypeX.toInt(strValue);
		}
		else if(m_bRequestType)
		{
			m_nRequestType = TypeX.toInt(strValue);
		}
		else if(m_bEncoding)
		{
			m_strEncoding = strValue;
		}
		else if(m_bSendStructType)
		{
			m_nSendStruct = TypeX.toInt(strValue);
		}
		else if(m_bReceiveStruct)
		{
			m_nReceiveStruct = TypeX.toInt(strValue);
		}
		else if(m_bContentType)
		{
			m_strContentType = strValue;
		}
		else if(m_bOpenAPI)
		{
			m_strOpenAPI = strValue;
		}
		else if(m_bName)
		{
			m_strName = strValue;
		}
		else if(m_bValue)
		{
			m_strValue = strValue;
		}
		else if(m_bAuthorization)
		{
			m_strAuthorization = strValue;
		}
		else if(m_bEncodingHtml)
		{
			m_strEncodingHtml = strValue;
		}

	}

}
