// Stand-in for the Kakao Pay payment service (not reachable here): every payment fails, and the answer goes back to the caller as Kakao Pay's result would.
package com.bralador.stub.kakaopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers a payment request (extra KAKAOPAY_VAR, the paying atom) at once with RESULT_OK and the
 * extras the caller reads: PAYMENT_RESULT_FLAG 1 (failed, 0 would be approved), PAYMENT_INFO the
 * error message, KAKAOPAY_VAR handed back.
 */
public class KakaoPayActivity extends Activity {

	/** Result flag of a payment that was not made. */
	public static final int RESULT_FLAG_FAILED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("PAYMENT_RESULT_FLAG", RESULT_FLAG_FAILED);
		data.putExtra("PAYMENT_INFO", "Kakao Pay service is not available");
		data.putExtra("KAKAOPAY_VAR", getIntent().getStringExtra("KAKAOPAY_VAR"));
		setResult(RESULT_OK, data);
		finish();
	}
}
