/*
 * Sends a fixed-width request over a TCP socket and unpacks a fixed-width reply into document
 * variables. executeService parses host and port from the service address and connects. It then
 * calls SetRequestParameters, GetSendParameterByte, InitRequestData and SendToServer in that
 * order, and finally hands the reply bytes to BindingResponseByteService. Each send field is
 * right-padded with spaces to its DataLength, and each receive field consumes DataLength bytes
 * from a running offset in list order. Names starting with '#' are resolved and bound through the
 * lookup and binding methods inherited from StructDataService.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketService extends StructDataService  {
	/**
	 * Static, so one socket is shared by every instance; each executeService call replaces it with
	 * a new connection.
	 */
	protected static Socket m_Socket;
	/**
	 * Charset name from the service environment, set on every executeService call and used to
	 * decode each received field.
	 */
	protected String m_Encoding ; 
	public SocketService(LightJDoc doc)
	{
		super(doc);
	}

	public Object executeService(StructDataObject structDataObject)
	{
		byte[] byteResponse = null ;
		
		////////////////////////////////////
		// Step 1. Get Socket information //
		//------------------------------//
		String strAddress = structDataObject.getExtEnv(m_resR).getServiceAddress();
		String[] strPortArray = strAddress.split(":") ;
		String strTarget = strAddress ; 
		int nPort = 80 ;  
		if (2 == strPortArray.length) {
			strTarget = strPortArray[0] ; 
			nPort = TypeX.toInt(strPortArray[1]) ; 
		} 
		m_Encoding = structDataObject.getExtEnv(m_resR).getEncoding() ;
	
		
		try {
			// 2Step. Make Socket Object 
			m_Socket = new Socket() ; 
			// The connect times out after 1000 ms; a failure lands in the catch below and leaves
			// byteResponse null.
			m_Socket.connect(new InetSocketAddress(strTarget, nPort), 1000) ;
			
			m_Socket.getLocalAddress().getAddress() ;
						
			// 3Step. Set Parameter
			SetRequestParameters(structDataObject) ;
			
			
			// 4Step. Init Parameter
			String strInitData = GetSendParameterByte(structDataObject) ;
			InitRequestData(strInitData) ; 
			
			//5Step . Request and Recive 
			// Socket Data Service 
			byteResponse = SendToServer() ;
			
		} catch (Exception eEx) {
			
		}
		TimeCheckLib.checkTime("Transaction 데이터받음");
		//6Step. Binding Bank 
		BindingResponseByteService(structDataObject, byteResponse)  ;
		TimeCheckLib.checkTime("Transaction 데이터바인딩후");
		return byteResponse ;
	}
	
	/**
	 * Empty here; it receives the packed request string built by GetSendParameterByte.
	 */
	protected void InitRequestData(String strInitData) {
	}
	

	/**
	 * Concatenates every send node in list order with no separators, so the receiver splits fields
	 * purely by position. An array node (value type 3) emits all its children once per row, with
	 * nIndex running from 0 up to the count from getRequestArrayCount, so a count of -1 or 0
	 * writes nothing for that node. For two rows of children 3 and 5 long, the node contributes 16
	 * characters.
	 */
	protected String GetSendParameterByte(StructDataObject structDataObject) {
		
		StringBuilder sbTransSendData = new StringBuilder() ; 
		
		
		for (IStructDataNode SendStructData : structDataObject.getSendStructDataList()) {
			// value type 3: array node
			if(SendStructData.getValueType() == 3) {
				
				
				int nCountArray = getRequestArrayCount(SendStructData) ; 
				
				for(int nIndex = 0; nIndex < nCountArray; nIndex++) {
					CObArray valueList = SendStructData.getValueList();
					if(null == valueList) continue ; 
					
					for(int i = 0 ; i  < valueList.size() ; i++) {
						IStructDataNode obj = (IStructDataNode) valueList.get(i) ; 
						// Each child is padded to its own DataLength, as GetSendParameterValue
						// has already done.
						sbTransSendData.append(StringLib.padRight(GetSendParameterValue(obj, nIndex), obj.DataLength(), ' '));

					}
				}
				
				
				
			} else {
				
				sbTransSendData.append(StringLib.padRight(GetSendParameterValue(SendStructData, -1), SendStructData.DataLength(), ' '));
			}
			
		}
		
		return sbTransSendData.toString() ;
	}

	
	/**
	 * A '#name' value reads the atom, script or global value, or one row's cell when nRow is not
	 * -1. A value containing the msg_socketservice_1 resource string has its first five characters
	 * dropped and the rest looked up as a global key, giving "" when absent. Any other value is
	 * sent literally, and the result is right-padded to DataLength.
	 */
	protected String GetSendParameterValue(IStructDataNode SendStructData, int nRow) {
		
		
		//1Step. Key
		String strKey = SendStructData.getKey() ;
		
		//2Step. Value 
		String strValue = SendStructData.getVariable() ;
		
		
		//3Step. Atom Value 
		if (!StringLib.isEmpty(strValue) && strValue.charAt(0) == '#') {
			
			String strAtomKey = strValue.substring(1) ;
			if(-1 == nRow) {
				strValue = getRequestParameterValue(strAtomKey, strValue);
			} else {
				strValue = getRequestParameterValue(strAtomKey, strValue, nRow);
			}
			
		}
		//4Step. Global Value
		else if (!StringLib.isEmpty(strValue) && strValue.contains(m_resR.getString(R.string.msg_socketservice_1))) {
			
			strValue = strValue.substring(5) ;
			if( CScriptApp.containsGlobalInfo(strValue) ) {
				strValue = CScriptApp.lookupGlobalInfo(strValue) ; 
			}  else {
				strValue = "";
			}
		}
		
		return StringLib.padRight(strValue, SendStructData.DataLength(), ' ');
	}
	
	
	/**
	 * A value starting with '#' or naming a known global is replaced by its looked-up value;
	 * otherwise the trimmed raw value is returned.
	 */
	protected String GetRequestDataValue(RequestData RequsetData) {
		
		String strKey = RequsetData.getName().trim();
		String strValue = RequsetData.getValue().trim();
		if (!StringLib.isEmpty(strValue)) {
			if (strValue.charAt(0) == '#') {
				String strAtomKey = strValue.substring(1);
				strValue = getRequestParameterValue(strAtomKey, strValue);

			} else if (strValue.contains(m_resR.getString(R.string.msg_socketservice_1))) {
				// Unlike GetSendParameterValue, an unknown global key leaves the trimmed raw value
				// in place instead of an empty string.
				String strGlobalKey = strValue.substring(5);
				if (CScriptApp.containsGlobalInfo(strGlobalKey)) {
					strValue = CScriptApp.lookupGlobalInfo(strGlobalKey);
				}
			}
		}
		return strValue;
	}
	
	/**
	 * Returns null here, so with this body executeService binds nothing and returns null.
	 */
	protected byte[] SendToServer() {
		return null ; 
	}

	protected void SetRequestParameters(StructDataObject structDataObject) {
	}
	

	/**
	 * Returns the same array it was given, or null.
	 */
	public Object BindingResponseByteService(StructDataObject structDataObject, byte[] byteResponse) {
		
		if(null != byteResponse) {
			BindingByteObject(structDataObject, byteResponse) ; 
		}
	  
		return byteResponse ; 
	}

	/// Socket Biniding Byte 
	protected void BindingByteObject(StructDataObject structDataObject, byte[] byteResponse) {
		
		// nRecvData is the read offset into byteResponse and is shared across all receive nodes. A
		// field is read only if it fits entirely; a field that does not fit is skipped without
		// moving the offset. Only variables starting with '#' are bound, but every fitting field
		// advances the offset, so other entries act as filler. With a 10-byte reply and fields of
		// 4 and 6 bytes, they read bytes 0-3 and 4-9, and a further 1-byte field is skipped.
		int nRecvData = 0 ;
		
		// 1.Recv Data Loop 
		for (IStructDataNode RecvStructData : structDataObject.getRecvStructDataList()) {
			
			
			// value type 3: array node, repeated until the response runs out
			if(RecvStructData.getValueType() == 3) {
				boolean bOverRecvdata = false ;
				int nCountArray = 0 ;
				
				// Each pass reads one row of children, bound at row nCountArray. The loop ends
				// after the first pass in which some child does not fit, and the remaining
				// children of that pass are still tried at the current offset.
				do {
					CObArray valueList = RecvStructData.getValueList();
					if(null != valueList && 0 < valueList.size()) {
						for(int i = 0 ; i  < valueList.size() ; i++) {
							IStructDataNode obj = (IStructDataNode) valueList.get(i) ;
							String strKey =obj.getKey();
							String strValue = obj.getVariable(); 
							
							 if(nRecvData + obj.DataLength() <= byteResponse.length) {
								if (!StringLib.isEmpty(strValue) && strValue.charAt(0) == '#') {
								
									String strByteData = "" ; 
									try {
										// Decodes exactly DataLength bytes with m_Encoding; on an
										// unknown charset the empty string is bound instead.
										strByteData = new String(byteResponse, nRecvData, obj.DataLength(), m_Encoding);
									} catch (UnsupportedEncodingException eUnsupportEx) {
										eUnsupportEx.printStackTrace();
									} 
									CVariantX cvar = new CVariantX(strByteData);
									setValueOfVariable(strValue.substring(1), cvar, nCountArray) ; 

								} 
								nRecvData += obj.DataLength() ;
								
							 } else {
								bOverRecvdata = true ; 
							 }
						}
					} else {
						// no child nodes: nothing can be consumed
						bOverRecvdata = true ;
					}
					nCountArray++ ;
				} while(!bOverRecvdata) ; 
			} else {
				String strKey = RecvStructData.getKey() ; 
				String strValue = RecvStructData.getVariable(); 
				
				if(nRecvData + RecvStructData.DataLength() <= byteResponse.length) {
					if (!StringLib.isEmpty(strValue) && strValue.charAt(0) == '#') {
						String strByteData = "" ; 
						try {
							strByteData = new String(byteResponse, nRecvData, RecvStructData.DataLength(), m_Encoding);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
						CVariantX cvar = new CVariantX(strByteData);
						// Scalar fields always bind to row 0.
						setValueOfVariable(strValue.substring(1), cvar, 0) ;
					}
					nRecvData += RecvStructData.DataLength() ; 
				} 
			}
		}
	}
}
