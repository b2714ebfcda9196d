/*
 * Describes one service. It holds the service's name, registration number, function path, required
 * request fields, send and receive node trees and cookie lists, all read from an archive. Its
 * environment is resolved lazily from the registration number. The URL, parameter and struct-type
 * methods use that environment, so getExtEnv must be called before them. The receive tree can be
 * searched by a dotted key path.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;

import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Iterator;

public class StructDataObject implements ISerializeX {
	private String m_strName; // 서비스명
	private String m_strRegNum;
	
	private	ArrayList<RequestData> m_RequestDataList; // 서비스 필수 입력 필드
	
	private ArrayList<IStructDataNode> m_SendStructDataList; // 송신 데이터
	private ArrayList<IStructDataNode> m_ReceiveStructDataList; // 수신 데이터
	
	private String m_strServiceFunction; // service function
	private String m_MbizRequestURL; // 요청 주소
	private ArrayList<MapEntry> m_SendCookieList; // 송신 cookie
	private ArrayList<MapEntry> m_ReceiveCookieList; // 수신 cookie

	/**
	 * Null until getExtEnv fills it. The methods that use it have no null check of their own.
	 */
	private ExternalFuncEnv	m_extFuncEnv;
	
	public String getName() {
		return m_strName;
	}
	
	public String getServiceFunction() {
		return m_strServiceFunction;
	}
	
	public ArrayList<RequestData> getRequestDataList() {
		return m_RequestDataList;
	}

	@Override
	public void serialize(CArchiveX pArX) throws PQSerializeException {
		// The archive order is fixed: name, registration number, function, then request fields,
		// send nodes, receive nodes and, from version 2, cookies.
		if (pArX.isStored() == false) {
			int nVersion = pArX.getVersion("_StructDataObject");
			this.m_strName = pArX.toStringX();
			this.m_strRegNum = pArX.toStringX();
			this.m_strServiceFunction = pArX.toStringX();
			
			int nLen = pArX.toInt();
			m_RequestDataList = new ArrayList<RequestData>();
			for (int i = 0; i < nLen; i++) {
				RequestData oRequestData = new RequestData();
				oRequestData.serialize(pArX);
				m_RequestDataList.add(oRequestData);
			}
			
			nLen = pArX.toInt();
			m_SendStructDataList = new ArrayList<IStructDataNode>();
			for (int i = 0; i < nLen; i++) {
				// Each node starts with a type code that selects its concrete class before the
				// node reads its own fields.
				IStructDataNode oStructNode = makeStructDataNode(pArX.toInt());
				oStructNode.serialize(pArX);
				m_SendStructDataList.add(oStructNode);
			}
			
			nLen = pArX.toInt();
			m_ReceiveStructDataList = new ArrayList<IStructDataNode>();
			for (int i = 0; i < nLen; i++) {
				IStructDataNode oStructNode = makeStructDataNode(pArX.toInt());
				oStructNode.serialize(pArX);
				m_ReceiveStructDataList.add(oStructNode);
			}
			
			// cookie
			if (1 < nVersion) {
				// Archives at version 1 or below carry no cookies, so both cookie lists stay null.
				nLen = pArX.toInt();
				m_SendCookieList = new ArrayList<MapEntry>();
				for (int i = 0; i < nLen; i++) {
					MapEntry oMapEntry = new MapEntry();
					oMapEntry.serialize(pArX);
					m_SendCookieList.add(oMapEntry);
				}
				
				nLen = pArX.toInt();
				m_ReceiveCookieList = new ArrayList<MapEntry>();
				for (int i = 0; i < nLen; i++) {
					MapEntry oMapEntry = new MapEntry();
					oMapEntry.serialize(pArX);
					m_ReceiveCookieList.add(oMapEntry);
				}
			}
		}
	}
	
	/**
	 * Codes 0, 1/4/5, 2 and 7 give JSON, XML, text and byte nodes respectively. Any other code
	 * returns null.
	 */
	public IStructDataNode makeStructDataNode(int nType) {
		IStructDataNode ret = null;
		if (nType == 0) {
			ret = new JsonDataNode();
		} else if ((nType == 1) || (nType == 4) || (nType == 5)) {
			ret = new XmlDataNode();
		} else if (nType == 2){
			ret = new TextDataNode();
		} else if (nType == 7) {
			ret = new ByteDataNode();
		}
		
		return ret;
	}
	
	public String getRequestURL() {
		String ret = "";
		ServiceType type = m_extFuncEnv.getServiceType();
		// For this service type the function path is ignored and a fixed endpoint is appended to
		// the base string.
		if(ServiceType.SAP_RFC == type) {
			ret = m_extFuncEnv.getReqeustString() + "/ups/sapservice.do";
		} else {
			// /를 제거
			String serviceFunc = this.m_strServiceFunction;
			// Strips a single leading slash so the join adds exactly one. For example,
			// "/svc/run.do" and "svc/run.do" both become base + "/svc/run.do".
			if(serviceFunc.length() > 0 && serviceFunc.charAt(0) == '/') {
				serviceFunc = serviceFunc.substring(1);
			}
			ret = m_extFuncEnv.getReqeustString() + "/" + serviceFunc;
		}
		return ret;
	}
	
	/**
	 * Same construction as getRequestURL(), but it uses the given function path instead of the
	 * stored one.
	 */
	public String getRequestURL(String svcFunc) {
		String ret = "";
		ServiceType type = m_extFuncEnv.getServiceType();
		if(ServiceType.SAP_RFC == type) {
			ret = m_extFuncEnv.getReqeustString() + "/ups/sapservice.do";
		} else {
			String serviceFunc = svcFunc;
			if(serviceFunc.length() > 0 && serviceFunc.charAt(0) == '/') {
				serviceFunc = serviceFunc.substring(1);
			}
			ret = m_extFuncEnv.getReqeustString() + "/" + serviceFunc;
		}

		return ret;
	}

	public String getMbizRequestURL() {
		return m_MbizRequestURL;
	}

	/**
	 * Not read from the archive; this setter is its only source.
	 */
	public void setMbizRequestURL(String strURL) {
		this.m_MbizRequestURL = strURL;
	}
	
	public String getMbizRequestParam() {
		// With request number 12 and function "abc", this gives "_l=y&_rn=12&_sub=abc&_p=", ending
		// with an empty _p value.
		String ret = "_l=y&_rn=" + m_extFuncEnv.getReqNumber();
		String svcFunc = getServiceFunction();
		ret = ret + "&_sub=" + svcFunc;
		ret += "&_p=";
		return ret;
	}
	
	/**
	 * The first call resolves the environment from the registration number and caches it. Later
	 * calls ignore res.
	 */
	public ExternalFuncEnv getExtEnv(Resources res) {
		if(m_extFuncEnv == null) {
			m_extFuncEnv = ExternalEnvManager.getExternalFunEnv(this.m_strRegNum, res);
		}
		return m_extFuncEnv;
	}
	
	public int getSendStructType() {
		int ret = 0;
		ret = m_extFuncEnv.getSendStructType();
		return ret;
	}
	
	public int getRecvStructType() {
		int ret = 0;
		ret = m_extFuncEnv.getRecvStructType();
		return ret;
	}
	
	/**
	 * Top-level nodes match by their bare key. Otherwise their subtree is searched depth-first,
	 * and the first match wins.
	 */
	public IStructDataNode findReceiveStructDataNode(String varStr) {
		IStructDataNode ret = null;
		
		Iterator<IStructDataNode> list = m_ReceiveStructDataList.iterator();
		while(list.hasNext()) {
			IStructDataNode n = list.next();
			String varNm = n.getKey();
			if(varNm.equals(varStr)) {
				ret = n;
				break;
			}
			else {
				// Passes the top node's key as the path prefix so that its children are compared
				// as "key.child".
				ret = findReceiveStructDataNode(n, varNm, varStr);
			}
			
			if(ret != null) break;
		}
		

		return ret;
	}
	
	/**
	 * Builds each child's path from the parent path. If the parent path is empty, the prefix
	 * "mbizjsondata" is used instead. For example, top key "a" with child "b" matches "a.b", and
	 * an empty top key with child "b" matches "mbizjsondata.b".
	 */
	public IStructDataNode findReceiveStructDataNode(IStructDataNode parent, String var, String varStr) {
		IStructDataNode ret = null;
		CObArray child = parent.getValueList();
		// Leaf nodes return a null child list, which ends that branch of the search.
		if(child == null) return ret;
		Iterator valueList = child.iterator();
		while(valueList.hasNext()) {
			IStructDataNode childNode = (IStructDataNode)valueList.next();
			String childKey = childNode.getKey();
			String compStr = "";
			if(!StringLib.isEmpty(var)) {
				compStr = var + "." + childKey;
			}
			else {
				compStr = "mbizjsondata." + childKey;
			}
			if(compStr.equals(varStr)) {
				ret = childNode;
				break;
			}
			else {
				ret = findReceiveStructDataNode(childNode, compStr, varStr);
				if(ret != null) break;
			}
		}
		
		return ret;
	}
	
	public ArrayList<IStructDataNode> getSendStructDataList() {
		return m_SendStructDataList;
	}
	
	public ArrayList<IStructDataNode> getRecvStructDataList() {
		return m_ReceiveStructDataList;
	}
	
	public ArrayList<MapEntry> getSendCookieList() {
		return m_SendCookieList;
	}

	public ArrayList<MapEntry> getReceiveCookieList() {
		return m_ReceiveCookieList;
	}
}
