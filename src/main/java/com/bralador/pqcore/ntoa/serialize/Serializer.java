/*
 * Turns a map of keyed values, or a single self-serializing object, into a byte buffer, and reads
 * such a buffer back into a map or an attach atom. Both directions go through one shared
 * SerializeConverter: serialize points it at a fresh output buffer with stored set to true, and
 * deserialize points it at an input stream with stored false. A buffer starts with the header
 * string "NTOA SERIALIZER" and the version 1. A map follows as repeated type code, key and value,
 * closed by 'Z', while a list carries a count and then a type code per item. SerializeTypes
 * supplies the codes, and the reader has to consume fields in exactly the order the writer emitted
 * them.
 */
package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.atom.AddedAtom;
import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Serializer {
	private SerializeConverter m_converter = new SerializeConverter();

	/* serialize */

	public byte[] serialize(Object p_obj) {
		byte[] temp;

		try {
			CArrayX arrayFactory = new CArrayX(); /* READ or WRITE 변환에 사용할 클래스 배열 */
			// This is the class table the converter uses for runtime classes, with slots 3 and 1
			// filled. deserialize builds the same table.
			arrayFactory.setAtGrow(3, CStringArray.class);
			arrayFactory.setAtGrow(1, CObArray.class);
			m_converter.setRuntimeClassList(arrayFactory);

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			m_converter.setSaveBuffer(os);

			m_converter.setStored(true);
			m_converter.setVersion("ValueType", 1);

			// The header string plus version int, which getVersion checks when reading.
			setVersion(); // 버전

			// Only a HashMap gets the type/key/value framing and the 'Z' terminator. Any other
			// object writes nothing after the header except its own serialize output.
			if (TypeX.isKindOf(p_obj, HashMap.class)) {
				executeSerialize((HashMap<String, Object>) p_obj);
				setEnd();
			} else {
				excuteSerialize(p_obj, false);
			}

			// The converter's version map is written after the body, once all fields are in the
			// buffer.
			m_converter.serializeVersionMap();

			temp = m_converter.getSaveBuffer().toByteArray();
		} catch (PQSerializeException e) {
			// Any serialization failure yields an empty array instead of partial output.
			temp = new byte[0];

		}

		return temp;
	}

	@SuppressWarnings("unchecked")
	private void executeSerialize(HashMap<String, Object> p_worksMap) throws PQSerializeException {

		// Entries follow HashMap iteration order, so the reader relies only on the 'Z' terminator,
		// not on key order.
		Iterator<?> keys = p_worksMap.keySet().iterator();

		/* Map의 Key값으로 데이터 추출 */
		while (keys.hasNext()) {
			String key = (String) keys.next();

			Object value = p_worksMap.get(key);
			// Null values are skipped entirely, so no type or key is written for them.
			if (value == null)
				continue;
			char nType = getType(value);

			setType(nType); // 타입(객체 구분)
			setKey(key); // 키값
			excuteSerialize(value); // 객체
		}
	}

	@SuppressWarnings("unchecked")
	private void excuteSerialize(Object p_Obj) throws PQSerializeException {
		// A null value writes nothing; map entries with a null value are skipped before their type
		// and key are written.
		if (p_Obj == null)
			return;

		if (TypeX.isKindOf(p_Obj, ArrayList.class)) {
			excuteSerialize((ArrayList<Object>) p_Obj);
		} else if (TypeX.isKindOf(p_Obj, String.class)) {
			String szValue = (String) p_Obj;
			m_converter.addValue(szValue);
		} else if (TypeX.isKindOf(p_Obj, Integer.class)) {
			// SerializeTypes types an Integer as 'e', and here it is written as a bare int.
			// excuteDeserialize(Object, char) reads 'e' back with toInt.
			int nValue = (Integer) p_Obj;
			m_converter.addValue(nValue);
		} else {
			excuteSerialize(p_Obj, false);
		}
	}

	private void excuteSerialize(ArrayList<?> p_Obj) throws PQSerializeException {
		if (p_Obj == null)
			return;

		int nSize = p_Obj.size();
		// The count comes before the items, so the reader knows how many type-tagged items follow.
		// A nested list repeats the same count-then-items form.
		setCount(nSize); // 갯수(함수가 반복)

		for (Object obj : p_Obj) {
			if (TypeX.isKindOf(obj, String.class)) {
				String szValue = (String) obj;
				setType('5');
				m_converter.addValue(szValue);
			} else if (TypeX.isKindOf(obj, InputStream.class)) {
				// 'F' is written only inside lists. It has no class mapping, so the reader handles
				// it before any class lookup.
				setType('F');
				m_converter.addValue((InputStream) obj);
			} else if (TypeX.isKindOf(obj, ArrayList.class)) {
				ArrayList<?> list = (ArrayList<?>) obj;
				setType('4');
				excuteSerialize(list);
			} else {
				char nType = getType(obj);
				setType(nType); // 타입(객체)

				// Runtime atoms (codes 'a' to 'e') write only their rectangle and variable name,
				// not their own serialize output.
				if (isRuntimeAtom(nType)) {
					excuteSerialize(obj, true); // 객체
				} else {
					excuteSerialize(obj, false); // 객체
				}
			}
		}
	}

	private void excuteSerialize(Object p_obj, boolean p_bRuntime) throws PQSerializeException {
		if (p_obj == null)
			return;

		if (p_bRuntime) {
			setRuntimeAtom(p_obj);
		} else {
			ISerializeX tmpObject = (ISerializeX) p_obj;
			tmpObject.serialize(m_converter); // 객체
		}
	}

	private void setRuntimeAtom(Object p_obj) {
		AddedAtom runtimeObj = (AddedAtom) p_obj;
		if (runtimeObj != null) {
			// The rectangle goes first, then the variable name, which is the order getRuntimeAtom
			// reads them in.
			setRectangle(runtimeObj.getRect());
			m_converter.addValue(runtimeObj.getVarName());
		}
	}

	private char getType(Object p_obj) {
		char nType;
		SerializeTypes serializeTypes = new SerializeTypes();

		nType = serializeTypes.getNtoaType(p_obj);

		return nType;
	}

	private void setType(char dataType) {
		try {
			m_converter.addValue(dataType);
		} catch (Exception e) {
		}
	}

	private void setKey(String key) {
		try {
			m_converter.addValue(key);
		} catch (Exception e) {
		}
	}

	private void setCount(int size) {
		try {
			m_converter.addValue(size);
		} catch (Exception e) {
		}
	}

	private void setVersion() {
		try {
			m_converter.addValue("NTOA SERIALIZER");
			m_converter.addValue(1);
		} catch (Exception e) {
		}
	}

	private void setEnd() {
		// 'Z' marks the end of a map, and the reader's loop stops on it.
		setType('Z');
	}

	private void setRectangle(int[] p_nRect) {
		m_converter.addValue(p_nRect);
	}

	/* deserialize */

	public Object deserialize(byte[] p_buffer, boolean p_bAttachAtom) {
		Object nReturn = null;

		DataInputStream is = null;
		ByteArrayInputStream bis = null;

		// A null buffer returns null without touching the converter.
		if (p_buffer == null) {
			return null;
		}

		try {
			bis = new ByteArrayInputStream(p_buffer);
			is = new DataInputStream(bis);

			CArrayX arrayFactory = new CArrayX(); /* READ or WRITE 변환에 사용할 클래스 배열 */
			arrayFactory.setAtGrow(3, CStringArray.class);
			arrayFactory.setAtGrow(1, CObArray.class);
			m_converter.setRuntimeClassList(arrayFactory);

			m_converter.setLoadBuffer(is);
			m_converter.setStored(false);

			int nVersion = getVersion(); // 버전 획득

			// When the header is not at the start, the buffer is reread from offset 0 with the
			// version map consumed first, and the header is expected right after it.
			if ( nVersion == 0 ) { // 버전이 없는 경우 버전 맵을 먼저 읽고 다시 획득
				bis = new ByteArrayInputStream(p_buffer);
				is = new DataInputStream(bis);
				
				m_converter.setLoadBuffer(is);
				m_converter.setPosition(0);
				m_converter.setStored(false);

				m_converter.serializeVersionMap();
				
				nVersion = getVersion();
			}
			
			
			// For an unsupported version the map path returns an empty map, and the attach path
			// leaves the result null.
			if (!p_bAttachAtom) {
				nReturn = excuteDeserialize(nVersion);
			} else {

				if (1 == nVersion) {
					// Attach Atom Deserialize
					nReturn = deserializeAttachAtom(nVersion);
				}

			}

		} catch (PQSerializeException e) {
			e.printStackTrace();

		} finally {
			if (bis != null) {
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return nReturn;
	}

	private Object deserializeAttachAtom(int p_nVersion) {
		Object nReturn = null;

		if (1 == p_nVersion) {
			// Attach Atom Deserialize
			try {
				// Code '0' resolves to AttachData, and the new instance fills itself from the
				// buffer through its serialize method while stored is false.
				Object tempObj = getObject('0');

				nReturn = (AttachData) excuteDeserialize(tempObj, false); // 객체
			} catch (PQSerializeException e) {
				e.printStackTrace();
			}
		}

		return nReturn;
	}

	private HashMap<String, Object> excuteDeserialize(int p_nVersion) {
		HashMap<String, Object> nReturn = new HashMap<String, Object>();
		char nType;

		if (1 == p_nVersion) {
			// Version 1.0
			while (true) {
				try {
					// 타입(객체)
					nType = getTypeX();

					// 'Z' ends the map normally. A failed read makes getTypeX return 0, which maps
					// to no class, so getObject gives null and the loop also ends, keeping the
					// entries read so far.
					if (nType == 'Z')
						break;

					Object tempObj = getObject(nType); // 객체

					if (tempObj == null)
						break;

					// Java evaluates getKey() before the value call, which matches the written
					// order of type, key, value.
					nReturn.put(getKey(), excuteDeserialize(tempObj, nType));

				} catch (Exception e) {
					break;

				}
			}
		}

		return nReturn;
	}

	private Object excuteDeserialize(Object p_ReturnObject, char p_nType) throws PQSerializeException {
		Object nReturn = null;

		// Codes '1' to '3' name objects that read their own fields, '4' is a list, '5' a string
		// and 'e' a bare int, as in the writer. Any other code returns the fresh instance without
		// reading anything.
		switch (p_nType) {
			case '1':
			case '2':
			case '3':
				nReturn = excuteDeserialize(p_ReturnObject, false); // 객체
				break;

			case '4':
				nReturn = excuteDeserialize((ArrayList<?>) p_ReturnObject); // 객체
				break;
			case '5':
				nReturn = m_converter.toStringX(); // 생성자를 통한 MS949 decoding
				break;

			case 'e':
				nReturn = m_converter.toInt();
				break;

			default:
				nReturn = p_ReturnObject;
				break;

		}

		return nReturn;
	}

	@SuppressWarnings("unchecked")
	private Object excuteDeserialize(ArrayList<?> p_ReturnObject) throws PQSerializeException {
		char nType;

		Object rtnObject = p_ReturnObject;
		// getCount yields 0 if the count cannot be read, and then the loop does nothing.
		int nSize = getCount();


		for (int i = 0; i < nSize; i++) {
			nType = getTypeX(); // 타입(객체 구분)

			if (nType == '5') {
				((ArrayList<String>) rtnObject).add(m_converter.toStringX()); /* 생성자를 통한 MS949 decoding */
				continue;
			}
			else if (nType == 'F') {
				((ArrayList<InputStream>) rtnObject).add(m_converter.toStream());
				continue;
			}
			else if (nType == '4') {
				// A nested list is read recursively into a new ArrayList and appended as a single
				// item.
				ArrayList<Object> _rtnObject = new ArrayList<Object>();
				
				excuteDeserialize(_rtnObject);
				
				((ArrayList<Object>) rtnObject).add(_rtnObject); /* New ArrayList (Recursive) */
				continue;
			}

			Object tmpObject = getObject(nType); // 객체

			// A code with no class gives no object, so nothing is read for it and no item is
			// added.
			if (tmpObject != null) {
				if (isRuntimeAtom(nType)) {
					excuteDeserialize(tmpObject, true);
				} else {
					excuteDeserialize(tmpObject, false);
				}

				((ArrayList<Object>) rtnObject).add(tmpObject);
			}
		}

		return rtnObject;
	}

	private Object excuteDeserialize(Object p_ReturnObject, boolean p_bRuntime) throws PQSerializeException {
		Object nReturn = p_ReturnObject;

		if (p_ReturnObject != null) {
			if (p_bRuntime) {
				getRuntimeAtom(nReturn);
			} else {
				((ISerializeX) (nReturn)).serialize(m_converter); // 객체
			}
		}

		return nReturn;
	}

	private Object getRuntimeAtom(Object p_ReturnObject) {
		Object nReturn = p_ReturnObject;
		AddedAtom runtimeObj = (AddedAtom) nReturn;

		if (runtimeObj != null) {
			// The rectangle is read first, then the variable name, the order setRuntimeAtom wrote
			// them in. If the rectangle read fails, the rectangle is set to null.
			runtimeObj.setRect(getRectangle());
			try {
				runtimeObj.setVarName(m_converter.toStringX());
			} catch (PQSerializeException e) {
				e.printStackTrace();
			}
		}

		return (Object) runtimeObj;
	}

	private char getTypeX() {
		// This stays 0 on failure, a code that has no class mapping.
		char nType = 0;

		try {
			nType = m_converter.toChar(); // 타입(객체 구분)
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nType;
	}

	private Class getType(char dataType) {
		Class nt;
		SerializeTypes ntoaSerialize = new SerializeTypes();

		try {
			nt = ntoaSerialize.getNtoaType(dataType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

			nt = null;
		}

		return nt;
	}

	private int getCount() {
		int nSize = 0;

		try {
			nSize = m_converter.toInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nSize;
	}

	private Object getObject(char dataType) throws PQSerializeException {
		Object obj = null;

		Class nt = getType(dataType);
		if (nt != null) {
			// A string code yields "" as a placeholder, and the actual text is read afterwards
			// with toStringX.
			if (TypeX.isKindOf((Object) new String(), nt)) {
				obj = "";
			} else {
				try {
					// This needs an accessible no-argument constructor; a failure is rethrown as a
					// PQSerializeException.
					obj = nt.newInstance();
				} catch (InstantiationException e) {
					throw PQSerializeException.create(this, "", e);
				} catch (IllegalAccessException e) {
					throw PQSerializeException.create(this, "", e);
				}
			}
		}

		return obj;
	}

	private String getKey() {
		String szKey = "";

		try {
			szKey = m_converter.toStringX();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return szKey;
	}

	private int getVersion() {
		int nVersion = 0;
		String szVersion = "";

		try {
			szVersion = m_converter.toStringX();

			// Any other leading string, or a failed read, leaves the version at 0, which
			// deserialize takes as the cue to read the version map first.
			if (szVersion.equals("NTOA SERIALIZER")) {
				nVersion = m_converter.toInt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nVersion;
	}

	private int[] getRectangle() {
		int[] nRect = null;

		try {
			nRect = m_converter.toIntArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nRect;
	}

	private boolean isRuntimeAtom(char p_nType) {
		boolean bRun = false;

		// These are the same codes SerializeTypes assigns to runtime atom classes and to Integer.
		if (p_nType == 'a' || p_nType == 'b' || p_nType == 'c' || p_nType == 'd' || p_nType == 'e') {
			bRun = true;
		}

		return bRun;
	}
}
