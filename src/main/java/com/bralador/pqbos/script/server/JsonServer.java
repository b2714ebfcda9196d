/*
 * Wraps a parsed JSON object or array so scripts can use it through numeric action and property
 * IDs. Scripts can read by slash path or 1-based index, add, remove or reset entries, count them,
 * and render top-level scalar entries as JSON text. A read that lands on a nested object, or on an
 * array whose first element is an object or array, returns a new JsonServer over that same nested
 * value, so adds and removes made through it change this tree too. m_bIsArray, fixed by the
 * constructor, picks whether m_Array or m_Object backs the server, and an empty JSON string leaves
 * both null. applyServerToAtom copies each leaf value into the document's atoms under dotted
 * names.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServer extends CExeServer {

	private JSONObject m_Object;
	private JSONArray m_Array;
	private boolean m_bIsArray = false;

	public JsonServer(CScriptDoc objDoc, JSONObject Object)
	{
		super(objDoc);
		m_Object = Object;
	}	

	/**
	 * An empty string, as StringLib.isEmpty judges it, parses nothing and leaves both m_Object and
	 * m_Array null; malformed text throws JSONException from the parser.
	 */
	public JsonServer(CScriptDoc objDoc, String objJson) throws JSONException
	{
		super(objDoc);

		if (!StringLib.isEmpty(objJson))
		{
			m_Object = new JSONObject(objJson);
		}
	}

	public JsonServer(CScriptDoc objDoc, JSONArray Array)
	{
		super(objDoc);
		m_Array = Array;
		m_bIsArray = true;
	}

	public void applyServerToAtom() {
		// Array-backed servers are skipped. A JSONException midway is printed and ends the walk,
		// and atoms already set keep their new values.
		if (!m_bIsArray && m_Object != null) {
			try {
				applyObjectToAtom(m_Object, "", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks every key depth-first and joins names with dots, so
	 * {"user":{"name":"a"},"tags":["x","y"]} visits user.name, tags.0 and tags.1. With toAtom true
	 * each scalar leaf is written to the atom of that name; with false the leaf is replaced in
	 * place by getFromAtom's result.
	 */
	private void applyObjectToAtom(JSONObject objJsonObject, String vn, boolean toAtom) throws JSONException {

		JSONArray objJsonNames = objJsonObject.names();
		// An empty object has no names at all: names() gives null, and there is nothing to apply.
		if (objJsonNames == null)
			return;
		for(int i=0;i<objJsonNames.length();i++){
			Object objKey = objJsonNames.get(i);
			if (objKey instanceof String) {
				String strKey = (String)objKey;
				Object objValue = objJsonObject.get(strKey);
				if (objValue == null)
					continue;

				String strVn = vn.length() > 0 ? vn+"."+strKey : strKey;

				if (objValue instanceof JSONObject) {
					applyObjectToAtom((JSONObject)objValue, strVn, toAtom);
				} else if (objValue instanceof JSONArray) {
					applyArrayToAtom((JSONArray)objValue, strVn, toAtom);
				} else {
					if (toAtom) {
						setToAtom(strVn, objValue);
					} else {
						objJsonObject.put(strKey, getFromAtom(strVn));
					}
				}
			}
		}
	}

	private void applyArrayToAtom(JSONArray objJsonArray, String vn, boolean toAtom) throws JSONException {

		for(int i=0;i<objJsonArray.length();i++) {
			Object objValue = objJsonArray.get(i);
			if (objValue == null) {
				continue;
			}

			// Array positions become 0-based name segments, so the second element under list is
			// named list.1.
			String strVn = vn.length() > 0 ? vn+"."+i : TypeX.toString(i);

			if (objValue instanceof JSONObject) {
				applyObjectToAtom((JSONObject)objValue, strVn, toAtom);
			} else if (objValue instanceof JSONArray) {
				applyArrayToAtom((JSONArray)objValue, strVn, toAtom);
			} else {
				if (toAtom) {
					setToAtom(strVn, objValue);
				} else {
					objJsonArray.put(i, getFromAtom(strVn));
				}
			}
		}
	}

	private void setToAtom(String vn, Object value) {
		Atom objAtom = ((LightJDoc)m_objDoc).getAtomByVarName(vn);
		if (objAtom == null) return;

		objAtom.setValue(TypeX.toString(value));
	}

	public String getFromAtom(String vn) {
		Atom objAtom = ((LightJDoc)m_objDoc).getAtomByVarName(vn);
		if (objAtom == null) return null;

		return objAtom.getValue();
	}

	@Override
	public int action(int nActionID, CVariantX[] Args, CVariantX Return) throws PQScriptException {

		// IDs 2, 3 and 4 are aliases for the array functions 216, 217 and 218, and 11 is an alias
		// for 209; any other ID is read as a property.
		switch(nActionID) {

		case 2: // add
			return raw_ArrayFunc(216, Args, Return);

		case 3: // remove
			return raw_ArrayFunc(217, Args, Return);

		case 4: // reset
			return raw_ArrayFunc(218, Args, Return);

		case 216:
			return raw_ArrayFunc(216, Args, Return);

		case 217:
			return raw_ArrayFunc(217, Args, Return);

		case 218:
			return raw_ArrayFunc(218, Args, Return);

		case 11:
		case 209:
			return raw_Action(209, Args, Return);

		default:
			return getProperty(nActionID, Args, Return);
		}
	}

	@Override
	public int getProperty(int nPropertyID, CVariantX[] Args, CVariantX Return) throws PQScriptException {
		switch (nPropertyID)
		{
		case 0:
		case 203:
			return get_Value(Args, Return);	

		case 1:
		case 202:
			// An array-backed server counts its elements; an empty-string server holds neither and
			// counts 0.
			Return.setValue(m_bIsArray ? m_Array.length() : m_Object == null ? 0 : m_Object.length());
			return 0;

		default:
			return 3;
		}
	}

	@Override
	public int setProperty(int nPropertyID, CVariantX[] Args, CVariantX Return) throws PQScriptException {

		switch (nPropertyID)
		{
		case 0:
		case 203:
			return set_Value(Args, Return);	

		default:
			return 3;
		}
	}

	// 슬래시로 구분된 경로를 따라 JSON 객체 내부의 값을 찾는다.
	private Object parseObject(JSONObject objJsonObject, String strKey) throws JSONException
	{
		// Only the first path segment is split off, and a slash at position 0 is not a separator,
		// so /a is looked up as one key. An empty segment returns the current container, so a/
		// yields the object under a. A scalar ends the walk even if segments remain, so n/x with
		// n=5 gives 5.
		String strRemain = "";
		int nSeperatorPos = strKey.indexOf("/");
		if (nSeperatorPos > 0) {
			strRemain = strKey.substring(nSeperatorPos + 1);
			strKey = strKey.substring(0, nSeperatorPos);	
		}

		if (strKey.length() > 0)
		{	
			Object objValue = objJsonObject.get(strKey);
			if(objValue != null) {	
				if(objValue instanceof JSONObject) {
					return parseObject((JSONObject)objValue, strRemain);
				} 
				else if(objValue instanceof JSONArray) {
					return parseArray((JSONArray)objValue, strRemain);
				} else {
					return objValue;
				}
			}
		}
		return objJsonObject;
	}

	// 슬래시로 구분된 경로를 따라 JSON 배열 내부의 값을 찾는다. 경로 요소는 배열 인덱스이다.
	private Object parseArray(JSONArray objJsonArray, String strKey) throws JSONException
	{
		String strRemain = "";
		int nSeperatorPos = strKey.indexOf("/");
		if (nSeperatorPos > 0) {
			strRemain = strKey.substring(nSeperatorPos + 1);
			strKey = strKey.substring(0, nSeperatorPos);	
		}

		if (strKey.length() > 0)
		{
			// Each segment goes through TypeX.toInt and is used as a 0-based index, unlike
			// get_Value's 1-based integer key, so items/0/name reads the first element's name.
			Object objValue = objJsonArray.get(TypeX.toInt(strKey));
			if(objValue != null) {
				if(objValue instanceof JSONObject) {
					return parseObject((JSONObject)objValue, strRemain);					
				} else if(objValue instanceof JSONArray) {
					return parseArray((JSONArray)objValue, strRemain);
				} else {				
					return objValue;
				} 
			}
		}
		return objJsonArray;
	}

	@Override
	public int get_Value(CVariantX[] Args, CVariantX Return) {

		if (Args == null || 1 > Args.length) {
			return 9;
		}

		// Return starts as an empty string, so an unsupported key type, an integer key on an
		// object root, or a caught lookup error all leave "".
		Return.setValue("");

		if (m_Object == null && m_Array == null) {
			Return.setValue(-1);
			return 0;
		}

		Object objValue = null;
		if (Args[1].getType() == 3) {
			// 문자열 키: 경로로 해석
			String strKey = Args[1].toStringX();

			try {
				if (m_bIsArray)
					objValue = parseArray(m_Array, strKey);
				else
					objValue = parseObject(m_Object, strKey);			
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}		
		} else if (Args[1].getType() == 1) {
			// 정수 키: 1부터 시작하는 배열 인덱스
			int nKey = Args[1].toInt() - 1;

			if (m_bIsArray) {
				try {
					// A key past the end leaves objValue null. A key of 0 gives index -1, which
					// JSONArray.get rejects by throwing, so Return stays empty.
					if(nKey < m_Array.length()) {
						objValue = m_Array.get(nKey);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return 0;
				}
			}
		}

		if (objValue != null) {
			if (objValue instanceof JSONObject) {
				JsonServer objJsonServer = new JsonServer(m_objDoc, (JSONObject)objValue);
				Return.setValue(objJsonServer);
			} else if (objValue instanceof JSONArray) {

				Object obj = null;
				try {
					// The first element decides for the whole array. An empty array throws here
					// and returns with Return still empty, nested values give an array-backed
					// JsonServer, and scalars are copied into a CStringArray.
					obj = ((JSONArray)objValue).get(0);
				} catch (JSONException e1) {
					return 0;
				}
				if ((obj instanceof JSONObject) || (obj instanceof JSONArray)) {
					Return.setValue(new JsonServer(m_objDoc, (JSONArray)objValue));
				} else {

					CStringArray objArray = new CStringArray();

					JSONArray jsonArray = ((JSONArray)objValue);
					for (int i = 0; i < jsonArray.length(); i++) {

						try {

							objArray.add(jsonArray.get(i));
						} catch (JSONException e) {
						}					
					}

					Return.setValue(objArray);
				}				
			} else {
				Return.setValue(objValue.toString());
			}			
		}
		return 0;
	}

	@Override
	public int set_Value(CVariantX[] Args, CVariantX Return)  {
		if (Args == null || 1 > Args.length) {
			return 9;
		}
		// Both values are read as strings but nothing is stored, so an assignment leaves the JSON
		// unchanged and still returns 0.
		Args[1].toStringX();
		Return.toStringX();

		return 0;
	}

	@Override
	public int raw_ArrayFunc(int nActionID, CVariantX[] Args, CVariantX Return) 
	{
		switch (nActionID)
		{		
		case 216: // add value
			if (Args == null || 2 > Args.length) {
				return 9;
			}
			// Args[1] is the key and Args[2] the value. The value's type code picks the stored
			// Java type: 3 string, 1 int, 2 double; any other type adds nothing.
			String k = Args[1].toStringX();
			try {
				// An add on a server built from an empty string creates its object, so later reads
				// and counts see the entry.
				if ( ! m_bIsArray && m_Object == null) {
					m_Object = new JSONObject();
				}

				if(Args[2].getType() == 3) {
					String v =Args[2].toStringX();
					// Arrays ignore the key and append at index length(), so a two-element array
					// gets the value at index 2.
					if (m_bIsArray)
						m_Array.put(m_Array.length(), v);
					else
						m_Object.put(k, v);					
				} else if(Args[2].getType() == 1) {
					int v = Args[2].toInt();
					if (m_bIsArray)
						m_Array.put(m_Array.length(), v);
					else
						m_Object.put(k, v);	
				} else if(Args[2].getType() == 2) {
					double v = Args[2].toDouble();
					if (m_bIsArray)
						m_Array.put(m_Array.length(), v);
					else
						m_Object.put(k, v);				
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 0;

		case 217: // remove key
			if (Args == null || 1 > Args.length) {
				return 9;
			}
			k = Args[1].toStringX();

			// This works on m_Object alone, so an array-backed server, or one whose m_Object is
			// null, has no key to remove.
			if (m_Object != null) {
				m_Object.remove(k);
			}
			return 0;	

		case 218: // reset object
			// Reset swaps in a new object, so a JsonServer returned earlier for a nested object
			// keeps its old data; array-backed or object-less servers stay as they are.
			if (m_Object != null) {
				m_Object = new JSONObject();
			}			
			return 0;

		default:
			return 3;
		}
	}

	// 하위 객체와 배열을 제외한 단순 값들만으로 JSON 문자열을 만든다.
	public int raw_Action(int nActionID, CVariantX[] Args, CVariantX Return) {
		switch (nActionID) {
		case 209:
			if (Args != null && 1 < Args.length) {
				Args[1].toStringX();
			}
			// An array-backed server gives the JSON text of its array.
			if (m_bIsArray) {
				Return.setValue(m_Array.toString());
				return 0;
			}
			// An empty-string server holds no object and, as an empty object, gives "{}".
			JSONArray objJsonNames = m_Object == null ? null : m_Object.names();
			String strDescription = "";
			// names() is null for an empty object, which gives "{}".
			for(int i=0;objJsonNames != null && i<objJsonNames.length();i++){
				try {
					Object objKey = objJsonNames.get(i);
					if (objKey instanceof String) {
						String strKey = (String)objKey;
						Object objValue = m_Object.get(strKey);

						if (objValue instanceof JSONObject || objValue instanceof JSONArray)
						{
							continue;
						}

						// Keys and string values get double quotes and other scalars use toString,
						// so {"a":1,"b":"x","c":{}} renders as {"a":1,"b":"x"}, in names() order;
						// both arguments are already strings, so MessageFormat adds no number
						// formatting.
						String strPair = MessageFormat.format("{0}:{1}", "\""+objKey.toString()+"\"", (objValue instanceof String)?"\""+objValue.toString()+"\"":objValue.toString());
						if(strDescription.length() > 0) {
							strPair = strDescription + "," + strPair;
						}
						strDescription = strPair;
					}
				} catch (JSONException e) {
				}
			}

			String strJson = "{" + strDescription + "}";
			Return.setValue(strJson);

			return 0;
		default:
			return 3;
		}
	}

	@Override
	public boolean isValidServer() {
		return true;
	}

}
