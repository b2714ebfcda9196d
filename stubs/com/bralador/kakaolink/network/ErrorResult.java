// Stand-in for the Kakao link SDK's ErrorResult: the failure the stand-in service reports.
package com.bralador.kakaolink.network;

public class ErrorResult {
	private final int m_nErrorCode;
	private final String m_strMessage;

	public ErrorResult(int errorCode, String message) {
		m_nErrorCode = errorCode;
		m_strMessage = message;
	}

	public int getErrorCode() {
		return m_nErrorCode;
	}

	@Override
	public String toString() {
		return "ErrorResult{errorCode=" + m_nErrorCode + ", message=" + m_strMessage + "}";
	}
}
