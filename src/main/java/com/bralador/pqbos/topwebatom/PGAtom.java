/*
 * Turns a label atom into a payment button that starts an Inicis mobile payment. A click runs the
 * atom's click script (index 53). If that script does not return -1, paymentPG runs and the
 * after-click script is scheduled 100 ms later, followed by a WAIT_OFF event. paymentPG fetches
 * merchant settings from the market service, builds the POST body from PGAttrib and a start URL,
 * and launches PGActivity for a result. setstrVarinfo takes the returned "mbiz" string and opens
 * the child form named in it. Script actions 2 and 814 start the payment directly, without the
 * click scripts.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topwebatom.control.PGofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 토탈 모바일 PG
 * 토탈에서는 라벨이지만 자체 그리기는 사용하지 않는다.
 * 여기서는 뷰 기능과, 팝업 연결 등의 기능만 구현 된다. 
 */
public class PGAtom extends Label {
	public String m_strVarinfo;

	/**
	 * Only the one-argument createControl stores its view here; moveControl resizes this stored
	 * view.
	 */
	protected PGofAtom m_wndPG;

	private Context m_objContext;

	public static boolean s_DialogShow = false;
	public static EngineWaitDialog s_actionDialog = null;


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/**
	 * 연결되는 뷰 생성
	 * @param context Context
	 * @return PGofAtom
	 */
	@Override
	protected View createControl(Context context) {
		m_wndPG = new PGofAtom(context);
		m_wndPG.setLandStyle(getAttrib());

		setEventListner(m_wndPG);

		return m_wndPG;
	}

	@Override
	protected View createControl(Context context, int align, int lineAlign) {
		// Builds a fresh view with the same style and click handling, but does not keep it in
		// m_wndPG.
		PGofAtom wndPG = new PGofAtom(context);
		wndPG.setLandStyle(getAttrib());

		setEventListner(wndPG);

		return wndPG;
	}

	/**
	 * 뷰의 영역 조정 이벤트
	 * 
	 * @param view     연결된 뷰
	 * @param toRT     이동후의 영역
	 */
	@Override
	public void moveControl(View view, Rectangle toRT) {
		super.moveControl(view, toRT);

		// m_rc is scaled to screen pixels so that the background fits the moved area.
		Rect rect = GraphicLib.getScaleRect(m_rc);

		m_wndPG.resetBackgroundResource(rect);
	}

	/**
	 * 뷰의 이벤트 설정
	 * @param pgBrowserControl
	 */
	protected void setEventListner(PGofAtom pgBrowserControl) {
		pgBrowserControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickProc(v);
			}
		});
	}

	/**
	 * 클릭 처리
	 * @param v  클릭 뷰
	 */
	private void clickProc(View v) {
		// 포커스가 있는 경우 포커스 아웃되게
		lostFocusAtom();

		onClickAction(v);
	}

	/**
	 * 클릭 스크립트를 실행한 뒤 결제를 진행하고 이후실행 스크립트를 예약한다.
	 * @param v   뷰
	 */
	public void onClickAction(View v) {
		// 53 : 클릭 스크립트 인덱스
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53))) {
			paymentPG();
			executeScriptAfterAction();
		}
	}


	/**
	 * PG 연동
	 */
	public void paymentPG() {
		PGAttrib pgAttrib = (PGAttrib)getAttrib();	
		String sProperVar = pgAttrib.getProperVar();

		String sWebServerAdress = m_objDoc.getEnvironmentInfo().getServerAddress();
		String strSection=pgAttrib.getSection();

		// The market service is pointed at the "/ups/" path of the document's server before the
		// section is queried.
		MarketService.initMarketService(sWebServerAdress + "/ups/","",true);
		String strMarket = MarketService.executeIniMaket(strSection);

		if(!StringLib.isEmpty(strMarket) ) {			
			String s=strMarket;
			String[] strResult =s.split("\n");

			if(5 < strResult.length) {			
				String sReKeyPassParam = pgAttrib.getAllData(m_objDoc);
				String sGetData = "";
				sGetData += String.format("P_MID=%s&P_ADMINMID=%s&P_HPPMETHOD=%s", getUEnc(strResult[0]), getUEnc(strResult[1]), getUEnc(strResult[2].trim()));
				// The final POST body is the attribute data, then "&", then P_MID, P_ADMINMID and
				// P_HPPMETHOD.
				sReKeyPassParam += "&" + sGetData;

				// The third query part is the return address whose "mbiz" prefix PGActivity
				// detects. The two model parts come back inside the result and are parsed by
				// setstrVarinfo.
				String sURL = sWebServerAdress + String.format(
						"/ups/sys/Inicis/InipayMobile/mx_startweb.jsp?%s&%s&%s&", 
						getUEnc(getQPM(strResult[3])),
						getUEnc(getQPM(strResult[4])),
						getUEnc("mbiz://pay-return.example")
						);

				Intent openPopupIntent = new Intent(m_objDoc.getActivityCtx(), PGActivity.class); 
				openPopupIntent.putExtra("URL", sURL);
				openPopupIntent.putExtra("POSTDATA", sReKeyPassParam);	
				openPopupIntent.putExtra("PGVAR", sProperVar);	

				// The host activity must route request code 40 back to this atom to complete the
				// payment.
				int requestCode = 40;
				((Activity)m_objDoc.getActivityCtx()).startActivityForResult(openPopupIntent, requestCode);


			}			
		}
	}

	/**
	 * Example: for project "P" and value "Form1" this returns "browse?project=P@model=Form1".
	 * getUEnc then encodes it as a single query part.
	 */
	public String getQPM(String sParamValue) {
		return String.format(
				"browse?project=%s@model=%s",
				m_objDoc.getEnvironmentInfo().getProjectName(),
				sParamValue
				);
	}

	public String getUEnc(String sValue) {
		// The value is trimmed before encoding. If the encoding fails, the trimmed value is
		// returned unencoded.
		String sResult = sValue.trim();		
		try {
			sResult = URLEncoder.encode(sResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		return sResult;
	}

	/**
	 * 클릭시 이후 스크립트를 실행하기 위한 대기스레드
	 */
	protected void executeScriptAfterAction() {
		// The Handler binds to the calling thread's looper, so the runnable later runs on that
		// same thread once the click handling has returned.
		final Handler handler = new Handler();

		Runnable runable = new Runnable() {
			@Override
			public void run() {
				if(null != m_objDoc) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}

				if(m_objDoc != null) {
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				}
			}
		};

		handler.postDelayed(runable, 100);
	}


	/**
	 * 현재 포커스를 해제하고 소프트 키보드를 내린다.
	 */
	private void lostFocusAtom() {
		if(m_objDoc == null) 
			return;		

		Context  objCtx = m_objDoc.getActivityCtx();
		if(objCtx == null)
			return;

		if(objCtx instanceof Activity ) {	    		
			View objView = ((Activity)objCtx).getCurrentFocus();
			if(objView != null) {
				int nSDK = Integer.parseInt(Build.VERSION.SDK);
				objView.clearFocus();

				if(objView instanceof TouchControl ) {
					((TouchControl)objView).hideSoftInputWindow();
				}
			}
		}    	
	}

	/**
	 * 결제 결과 콜백을 받아 자식 폼을 연다.
	 */
	public void setstrVarinfo(String strPaymentInfo) {
		Log.d("PG_strVarinfo", strPaymentInfo);

		String strModelName = null;
		String strEncodeParameter = null;

		if(strPaymentInfo.startsWith("mbiz") && !StringLib.isEmpty(strPaymentInfo) && strPaymentInfo.contains("model=")) {
			strPaymentInfo = URLDecoder.decode(strPaymentInfo);

			int nIndex = strPaymentInfo.indexOf("@model"); 
			String cChild = "?C=";

			// A marker found at index 0, or not found at all, opens nothing.
			if(0 < nIndex) {
				// "@model=" 의 길이
				int nLenght = 7;
				strModelName = strPaymentInfo.substring(nIndex + nLenght, strPaymentInfo.indexOf(cChild));
				strEncodeParameter = strPaymentInfo.substring(strPaymentInfo.indexOf(cChild) + 3);

				Log.d("PG_strVarinfo", strModelName);
				Log.d("PG_strVarinfo", strEncodeParameter);
				m_objDoc.openChildForm(strModelName, strEncodeParameter,"");
			}
		}   		
	}

	@Override
	public int action(int nAction, CVariantX[] var, CVariantX varRet) {
		// Actions 2 and 814 both start the payment. Any other action returns 7.
		switch (nAction) {
		case 2:
		case 814:
			// 823 : PG 결제 액션
			return raw_PG(823, var, varRet);			
		}

		return 7;
	}
	
	/**
	 * PG 결제를 실행한다.
	 */
	private int raw_PG(int nAction, CVariantX[] var, CVariantX varRet) {
		// Runs the payment alone, without the click scripts or the after-click scheduling, and
		// always reports 0.
		paymentPG();
		return 0;
	}


}
