/*
 * A payment button atom. A tap runs click script 53; unless that returns -1, it opens the payment
 * activity for a result and runs the after-click script. The result comes back through
 * setstrVarinfo, which stores it and opens KakaoPayResultActivity to show it.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.stub.kakaopay.KakaoPayActivity;

/**
 * Kakao Pay atom: a label that receives the result of a payment (flag 0 approved, else failed,
 * with the payment details as JSON) and shows it in KakaoPayResultActivity.
 */
public class KakaoPayAtom extends Label {

	public String m_strVarinfo = "";
	/**
	 * -1 until setstrVarinfo delivers a result.
	 */
	private int m_nResultFlag = -1;

	/** The pay button: the label's title; a tap starts the payment. */
	@Override
	protected View createControl(Context context) {
		TextView wndPay = new TextView(context);
		wndPay.setGravity(Gravity.CENTER);
		wndPay.setText(((LabelAttrib) getAttrib()).getTitle());
		wndPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAction();
			}
		});
		return wndPay;
	}

	/** Runs the click script (53), then the payment and the script after it, as PGAtom does. */
	public void onClickAction() {
		// A -1 result from the click script cancels the payment and the after-script. Otherwise
		// the after-script runs right after the payment activity is launched, not after it
		// returns.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53))) {
			paymentKakaoPay();
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		}
	}

	/** Starts the Kakao Pay payment; its answer returns to MapModelActivity as request 1003. */
	public void paymentKakaoPay() {
		Intent intent = new Intent(m_objDoc.getActivityCtx(), KakaoPayActivity.class);
		// The variable name goes with the request so the returning result can be matched to this
		// atom.
		intent.putExtra("KAKAOPAY_VAR", getVarName());
		((Activity) m_objDoc.getActivityCtx()).startActivityForResult(intent, 1003);
	}

	public void setstrVarinfo(String strPaymentInfo, int nResultFlag) {
		// Null details become "" so the result screen always receives a string.
		m_strVarinfo = strPaymentInfo != null ? strPaymentInfo : "";
		m_nResultFlag = nResultFlag;

		Intent intent = new Intent(m_objDoc.getActivityCtx(), KakaoPayResultActivity.class);
		intent.putExtra("PAYMENT_RESULT_FLAG", m_nResultFlag);
		intent.putExtra("PAYMENT_INFO", m_strVarinfo);
		// Started without a request code, so this screen returns no result to the atom.
		m_objDoc.getActivityCtx().startActivity(intent);
	}
}
