/*
 * Holds the settings of one external function environment, such as request number, address,
 * service and transport kind, encodings and headers. The integer constructor maps numeric codes to
 * ServiceType and TransmitService; the enum constructor takes them as given. getReqeustString
 * builds a URL prefix from the transport scheme and address for web-service and SAP types. Headers
 * are not a constructor argument and are attached afterwards through setHeaders.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.TransmitService;

import java.util.ArrayList;

public class ExternalFuncEnv
{
	private String m_strRegNumber;
	private String m_strServiceName;
	private String m_strAddress;
	private String m_strEncoding;
	/**
	 * These "" defaults are overwritten by both constructors with whatever is passed, which may be
	 * null.
	 */
	private String m_strContentType = ""; // Content-Type header value
	private String m_strOpenAPI = ""; // API key
	private String m_strAuthorization = ""; // Authorization header value
	private String m_strEncodingHtml= ""; // HTML encoding
	/**
	 * Empty until setHeaders replaces it.
	 */
	private ArrayList<HeaderItem> m_Headers = new ArrayList<HeaderItem>();
	private ServiceType m_ServiceType;
	private TransmitService m_TransmitService;
	private int m_RequestType;
	private int m_SendStructType;
	private int m_ReceiveStructType;

																																	
	public String getEncoding()
	{
		return m_strEncoding;
	}
	
	
	public ExternalFuncEnv(String reqNumber, String serviceName, String address, int serviceType, int transmitServer, 
						int requestType, String strEncoding, int sendStruct, int recvStruct, String contentType, 
						String openAPI, String authorization, String encodingHtml)
	{
		m_strRegNumber = reqNumber;
		m_strServiceName = serviceName;
		m_strAddress = address;
		m_strEncoding = strEncoding;
		m_SendStructType = sendStruct;
		m_ReceiveStructType = recvStruct;
		m_RequestType = requestType;
		m_strContentType = contentType;
		m_strOpenAPI = openAPI;
		m_strAuthorization = authorization;
		m_strEncodingHtml = encodingHtml;
		// Codes outside the listed cases fall to WebService_REST, e.g. 8 or -1 give
		// WebService_REST, and 10 gives TransactionStock.
		switch(serviceType)
		{
			case 1:
				m_ServiceType = ServiceType.WebService_SOAP;
				break;
			case 2:
				m_ServiceType = ServiceType.SAP_RFC;
				break;
			case 3:
				m_ServiceType = ServiceType.JavaAPI;
				break;
			case 4:
				m_ServiceType = ServiceType.NetApi;
				break;
			case 5:
				m_ServiceType = ServiceType.ExchangeServer;
				break;
			case 6:
				m_ServiceType = ServiceType.SPoSA;
				break;
			case 7:
				m_ServiceType = ServiceType.SEMP;
				break;
			case 10:
				m_ServiceType = ServiceType.TransactionStock;
				break;
			case 11:
				m_ServiceType = ServiceType.RealStock;
				break;
			case 0:
			default:
				m_ServiceType = ServiceType.WebService_REST;
		}
		
		// Unknown transport codes fall back to HTTP, e.g. 5 gives HTTP, and 2 gives Socket.
		switch(transmitServer)
		{
			case 1:
				m_TransmitService = TransmitService.HTTPS;
				break;
			case 2:
				m_TransmitService = TransmitService.Socket;
				break;
			case 3:
				m_TransmitService = TransmitService.IIOP;
				break;
			case 0:
			default:
				m_TransmitService = TransmitService.HTTP;
		}
	}
	
	/**
	 * Takes the enums directly, so no code mapping or fallback applies.
	 */
	public ExternalFuncEnv(String reqNumber, String serviceName, String address, ServiceType serviceType, TransmitService transmitServer, 
			int requestType, String strEncoding, int sendStruct, int recvStruct, String contentType, 
			String openAPI,String authorization, String encodingHtml)
	{
		m_strRegNumber = reqNumber;
		m_strServiceName = serviceName;
		m_strAddress = address;
		m_ServiceType = serviceType;
		m_TransmitService = transmitServer;
		m_RequestType = requestType;
		m_strEncoding = strEncoding;
		m_SendStructType = sendStruct;
		m_ReceiveStructType = recvStruct;
		m_strContentType = contentType;
		m_strOpenAPI = openAPI;
		m_strAuthorization = authorization;
		m_strEncodingHtml = encodingHtml;
	}

	
	public String getReqNumber()
	{
		return m_strRegNumber;
	}
	

	public String getReqeustString()
	{
		String strRequest = "";
		switch(m_ServiceType)
		{
			case WebService_SOAP:
			case WebService_REST:
			case SAP_RFC:
			{
				strRequest = getServiceString() +"://";
				String strAddress = m_strAddress;
				// Only one trailing slash is removed: "host//" becomes "host/".
				if(strAddress.endsWith("/") == true)
					strAddress = strAddress.substring(0, strAddress.length() - 1);
				strRequest += strAddress;
			}
			// The block above has no break and falls through to here, reaching the shared break.
			case SEMP:
			case SPoSA:
			case JavaAPI:
			case TransactionStock:
			case RealStock:
			case ExchangeServer:
			case NetApi:
				break;
		}
		
		return strRequest;
	}
	

	public ServiceType getServiceType()
	{
		return m_ServiceType;
	}
	
	
	/**
	 * Only HTTPS gives "https"; HTTP, Socket and IIOP all give "http", the initial value.
	 */
	private String getServiceString()
	{
		String strService = "http";
		
		switch(m_TransmitService)
		{
			case HTTP:
				strService = "http";
				break;
			case HTTPS:
				strService = "https";
				break;
		}
		
		return strService;
	}
	
	
	public String getServiceAddress()
	{
		return m_strAddress;
	}

	
	public int getRecvStructType()
	{
		return m_ReceiveStructType;
	}

	
	public int getSendStructType()
	{
		return m_SendStructType;
	}

	
	public int getRequestType()
	{
		return m_RequestType;
	}
	
	
	public String getContentType()
	{
		return m_strContentType;
	}

	// API key
	public String getOpenAPI()
	{
		return m_strOpenAPI;
	}

	public String getAuthorization()
	{
		return m_strAuthorization;
	}
	
	// HTML encoding
	public String getEncodingHtml()
	{		
		return m_strEncodingHtml;
	}

	public ArrayList<HeaderItem> getHeaders()
	{		
		return m_Headers;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show here.
	 */
	public void setHeaders(ArrayList<HeaderItem> header)
	{		
		m_Headers = header;
	}
}
