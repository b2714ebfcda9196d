/*
 * Holds a combo's settings: its style, whether items come from a database or a user-written list,
 * that list text, a data table, per-field display codes, and two flags. The constructor sets
 * defaults, and serialize overwrites them when an archive is loaded. Combo reads these settings
 * through the getters to fill and lay out its control.
 */
package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ComboAttrib extends InputScndAttrib {
	private boolean m_bDefaultValue;

	// Combo style
	private int m_comboStyle;

	private boolean m_bSorted;
	private int m_nKind;
	private String m_strMemory; // Use Definde사용시(m_nKind)
	private int m_nPopupDBIndex;
	// DB 입력 모드(풀다운등)사용시변수
	private String m_strPopDSN;
	private JBinDataTable m_objDataTable;
	
	// Field display checks
	private CStringArray m_saFieldInfo;

	/**
	 * Defaults hold until a load: database kind, sorted, style 1, an empty list text and no
	 * background color.
	 */
	public ComboAttrib() {
		super();
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_comboattrib_1);
		m_comboStyle = 1;
		m_bSorted = true;
		m_nKind = Combo.ComboKind.DB_DATA;
		m_strMemory = "";

		m_saFieldInfo = new CStringArray();
		m_colorBack = null;
	}

	public int getComboStyle() {
		return m_comboStyle;
	}
	
	public int getKind() {
		return m_nKind;
	}

	public String getMemory() {
		return m_strMemory;
	}

	public void setMemory(String strMemory) {
		m_strMemory = strMemory;
	}

	public JBinDataTable getDBMemory() {
		return m_objDataTable;
	}

	public void setDBMemory(JBinDataTable rt) {
		m_objDataTable = rt;
	}

	public boolean isSorted() {
		return m_bSorted;
	}

	public boolean getIsDefaultValue() {
		return m_bDefaultValue;
	}

	public String getDefaultValue() {
		return m_strPopDSN;
	}

	/**
	 * return "Y,Y,N,Y," !!ONLY displayInfo
	 */
	public String getItemDisplayInfo() {
		StringBuffer sb = new StringBuffer();
		// Takes the last character of each field entry and adds a comma after each one, so the
		// entries "a:Y" and "b:N" give "Y,N,".
		for (String i : (java.util.List<String>)m_saFieldInfo) {
			sb.append(i.charAt(i.length() - 1));
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * return the last character of field i's display info as int
	 */
	public int getItemDisplayInfoAt(int i) {
		// An index past the end of the field list returns 0 instead of reading the list.
		if (i < m_saFieldInfo.size()) {
			String strFieldInfo = (String)m_saFieldInfo.get(i);
			return TypeX.toInt(strFieldInfo.substring(strFieldInfo.length() - 1));
		}
		return 0;
	}
	
	public String getItemDisplayType(int i) {
		if (i < m_saFieldInfo.size()) {
			return (String)m_saFieldInfo.get(i);
		}
		return null;
	}	

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Fields are read only when loading, in the order the archive holds them: style, kind,
		// popup index, DSN, list text, field info, then the flag bits.
		if (!ar.isStored()) {
			m_comboStyle = ar.toInt();

			m_nKind = ar.toInt();
			m_nPopupDBIndex = ar.toInt();
			m_strPopDSN = ar.toStringX();
			m_strMemory = ar.toStringX();
			m_saFieldInfo.serialize(ar);
			int nBit = ar.toUInt();
			// Bit 0x01 is the sorted flag and bit 0x04 the default-value flag, so an nBit of 5
			// sets both.
			m_bSorted = (nBit & 0x01) != 0;
			m_bDefaultValue = (nBit & 0x04) != 0;
		}
	}
}
