/*
 * Shows the outcome of a KakaoPay payment that another screen hands over through intent extras.
 * onCreate reads a result flag and a payload string, then picks the approval layout or the failure
 * layout. The approval view parses the payload as JSON and fills the order fields. The failure
 * view shows the payload as an error message. Both layouts share one OK button listener that
 * closes the activity.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqcore.library.StringLib;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoPayResultActivity extends Activity {
	/**
	 * Starts at -1 so that a missing bundle or a missing flag falls through to the failure layout.
	 */
	private int paymentResFlag = -1;
	private String paymentInfo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			paymentResFlag = bundle.getInt("PAYMENT_RESULT_FLAG", -1);
			// On success this holds a JSON object; on failure it holds the error text shown by
			// initFailView.
			paymentInfo = bundle.getString("PAYMENT_INFO");
		}
		
		// Only a flag of exactly 0 counts as success; -1 or any other value shows the failure
		// screen.
		if(paymentResFlag == 0) { // 결제 성공
			setContentView(R.layout.kakaopay_approval_layout);
			initApprovalView();
		} else {
			setContentView(R.layout.kakaopay_fail_layout);
			initFailView();
		}
	}
	
	public void initApprovalView() {
		TextView orderIdTV = (TextView)findViewById(R.id.kakaopay_orderid_tv);
		TextView userIdTV = (TextView)findViewById(R.id.kakaopay_userid_tv);
		TextView itemNameTV = (TextView)findViewById(R.id.kakaopay_itemname_tv);
		TextView quantityTV = (TextView)findViewById(R.id.kakaopay_quantity_tv);
		TextView totalAmountTV = (TextView)findViewById(R.id.kakaopay_totalamuont_tv);
		
		// Each text view is filled only when its key is present. A payload that fails to parse
		// leaves every field as the layout defines it, and the OK button is still wired
		// afterwards.
		try {
			JSONObject jsonObject = new JSONObject(paymentInfo);
			
			if(jsonObject.has("partner_order_id"))
				orderIdTV.setText((String)jsonObject.get("partner_order_id"));
			
			if(jsonObject.has("partner_user_id"))
				userIdTV.setText((String)jsonObject.get("partner_user_id"));
			
			if(jsonObject.has("item_name"))
				itemNameTV.setText((String)jsonObject.get("item_name"));
			
			if(jsonObject.has("quantity"))
				quantityTV.setText((String)jsonObject.get("quantity"));
			
			if(jsonObject.has("total"))
				totalAmountTV.setText((String)jsonObject.get("total"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Button okBtn = (Button)findViewById(R.id.kakaopay_ok_btn);
		okBtn.setOnClickListener(mClickListener);
	}
	
	public void initFailView() {
		
		TextView failMsg = (TextView)findViewById(R.id.kakaopay_failmsg_tv);
		
		// An empty payload leaves the layout's default failure text untouched.
		if(!StringLib.isEmpty(paymentInfo)) {
			failMsg.setText("※ 오류 메시지 : "+paymentInfo);
		}
		
		Button okBtn = (Button)findViewById(R.id.kakaopay_ok_btn);
		okBtn.setOnClickListener(mClickListener);
	}
	
	/**
	 * Shared by both layouts, so the OK button always ends the activity whatever the result.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
}
