/*
 * Absolute paths from the root element Response, each passed as a string through toString; the
 * final field keeps them fixed at run time.
 */
package com.bralador.pqandroid.license.platformlicense.define;

/** XPath of the parts of a licence server response; toString gives the path. */
public enum XMLLicenseDefine {
	Status("/Response/Status"),
	Message("/Response/Message"),
	DataTable("/Response/DataTable");

	private final String m_strPath;

	XMLLicenseDefine(String strPath) {
		m_strPath = strPath;
	}

	@Override
	public String toString() {
		return m_strPath;
	}
}
