package com.bralador.pqbos.topwebatom;

import android.content.Intent;

import com.bralador.pqbos.topatom.Label;

/**
 * Kakao Pay atom: a label that receives the result of a payment (flag 0 approved, else failed,
 * with the payment details as JSON) and shows it in KakaoPayResultActivity.
 */
public class KakaoPayAtom extends Label {

	public String m_strVarinfo = "";
	private int m_nResultFlag = -1;

	public void setstrVarinfo(String strPaymentInfo, int nResultFlag) {
		m_strVarinfo = strPaymentInfo != null ? strPaymentInfo : "";
		m_nResultFlag = nResultFlag;

		Intent intent = new Intent(m_objDoc.getActivityCtx(), KakaoPayResultActivity.class);
		intent.putExtra("PAYMENT_RESULT_FLAG", m_nResultFlag);
		intent.putExtra("PAYMENT_INFO", m_strVarinfo);
		m_objDoc.getActivityCtx().startActivity(intent);
	}
}
