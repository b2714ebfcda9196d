/*
 * Platform licence settings held in enum constants; setValue changes a constant for the whole
 * process, so every later toString returns the new value.
 */
package com.bralador.pqandroid.license.platformlicense.define;

/** Fixed values of the platform licence; toString gives the value. */
public enum LicenseDefine {
	ServerURL("https://license-server.example/PlatformLicense/LicenseService.do"),
	DateFormat("yyyyMMdd");

	private String m_strValue;

	LicenseDefine(String strValue) {
		m_strValue = strValue;
	}

	/** Set from the settings (pqandroid.properties license.uri) in place of the built-in server. */
	public void setValue(String strValue) {
		m_strValue = strValue;
	}

	@Override
	public String toString() {
		return m_strValue;
	}
}
