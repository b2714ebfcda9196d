/*
 * Gives CMapStringToString a setAt method that passes each key and value straight to the inherited
 * put.
 */
package com.bralador.pqcore.topapp.cmapx;

/**
 * CMapStringToString with the setAt form.
 */
public class CMapStringToStringX extends CMapStringToString {
	private static final long serialVersionUID = 1L;

	public void setAt(String p_strKey, String p_strValue) {
		put(p_strKey, p_strValue);
	}
}
