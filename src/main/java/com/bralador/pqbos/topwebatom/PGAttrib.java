/*
 * Holds the settings of a payment button, loaded from the form archive, and turns them into the
 * URL-encoded POST body for the payment page. Fixed values such as the DB and table names are
 * encoded as they are. Buyer and order fields store variable names; getAllData resolves these
 * through the document's atoms and encodes their current values. serialize reads extra field
 * blocks only when the archive version is new enough.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 토탈 모바일 PG
 * PG 속성 보관 클래스
 */
public class PGAttrib extends LabelAttrib {
	private boolean m_bButtonBorder;

	private String 	m_strSection = "";
	/**
	 * The order, buyer and product fields hold variable names that are looked up as atoms, not
	 * literal values.
	 */
	private String 	m_strNum = "";          // 주문번호
	private String 	m_strMoney = ""; // 가격
	private String 	m_strName = ""; // 구매자명
	private String 	m_strProName = ""; //상품명
	private String 	m_strType = ""; // 결제 타입
	private String 	m_strEmail = ""; // E-Mail
	private String 	m_strHP = ""; // 핸드폰번호
	private String 	m_strLogoImg = ""; // 로고 이미지
	private String 	m_strProImg = ""; // 결제할 상품이미지
	/**
	 * -1 when unset, and still sent as P_TAXFREE=-1.
	 */
	private int 	m_nTax = -1; // 비과세(P_TAXFREE)

	private String m_strWidth = "";    //버튼 가로크기
	private String m_strHeight = "";   //버튼 세로크기

	private String 	m_strHppMethod = "";
	private String 	m_strSID = "";
	private String 	m_strSignKey = "";
	
	// 결제방식(0 : 모바일, 1 : PC)
	private int 	m_nPGPaymentType = 0;
	
	private String 	m_strPGPayment = ""; //결재 구분자(0 : 신용카드, B : 계좌이체, M : 휴대폰)
	
	/**
	 * 액션서버로 보낼 정보
	 */
	private String m_strDBName = "";   //DB명
	private String m_strTableName = "";//테이블명
	private String m_strPGInformation = "";//PG테이블 키값
	private String m_strOrderInformation = "";//주문테이블 키값
	private int m_nDBIndex = -1; //인덱스
	
	/**
	 * Set by getAllData; getAtomUEnc reads it, so getAllData must run first.
	 */
	private LightJDoc m_objDoc;

	/**
	 * Replaced with an empty list on load and then serialized in both directions after all other
	 * fields.
	 */
	protected CStringArray m_saAtomList = new CStringArray();

	public PGAttrib() {
		super();
	}

	public String getSection() {
		return m_strSection;
	}

	/**
	 * 결제 요청 파라미터 문자열을 만든다.
	 */
	public String getAllData(LightJDoc objDoc) {//objDoc을 매개변수로 받음.
		this.m_objDoc = objDoc;

		String strData = "";

		// The first four values are literal and encoded by getUEnc. The next nine are resolved
		// through atoms by getAtomUEnc. An empty name or a missing atom gives an empty value, so
		// every key is always present.
		strData = String.format("P_DBNAME=%s&P_TABLENAME=%s&P_ORDERINFORMATION=%s&P_PGINFORMATION=%s&P_OID=%s&P_PRICE=%s&P_UNAME=%s&P_GOODS=%s&P_PAYMETHOD=%s&P_EMAIL=%s&P_MOBILE=%s&P_LOGOIMAGE=%s&P_GOODIMAGE=%s&P_TAXFREE=%s",
				getUEnc(m_strDBName), getUEnc(m_strTableName), getUEnc(m_strOrderInformation), getUEnc(m_strPGInformation)
				,getAtomUEnc(m_strNum), getAtomUEnc(m_strMoney), getAtomUEnc(m_strName)
				,getAtomUEnc(m_strProName), getAtomUEnc(m_strType), getAtomUEnc(m_strEmail)
				,getAtomUEnc(m_strHP), getAtomUEnc(m_strLogoImg), getAtomUEnc(m_strProImg)
				, getUEnc(TypeX.toString(m_nTax))
				);

		return strData;
	}
	
	public String getUEnc(String sValue) {
		// Empty input returns "" rather than an encoded empty string. Unlike PGAtom.getUEnc,
		// nothing is trimmed.
		if(StringLib.isEmpty(sValue))
			return "";

		try {
			sValue = URLEncoder.encode(sValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sValue;
	}

	/**
	 * sVariant는 보통 Map 이름 이므로 Map의 데이터를 가져오자
	 */
	public String getAtomUEnc(String sVariant) {
		if(StringLib.isEmpty(sVariant))
			return "";

		// A missing atom yields "" and does not fail the payment.
		Atom objAtom = m_objDoc.getAtomByVarName(sVariant);

		if(objAtom != null) {
			String strValue = objAtom.getValue();
			try {
				strValue = URLEncoder.encode(strValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return strValue;
		}
		return "";
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Fields are only read here; storing writes just the base data and the atom list. The
		// reads must stay in exactly this order.
		if(!ar.isStored()) {
			m_saAtomList = new CStringArray();

			int nVersion = ar.getVersion("__PGAtom");

			m_strSection	= ar.toStringX();
			m_strNum        = ar.toStringX();
			m_strMoney      = ar.toStringX();
			m_strName       = ar.toStringX();
			m_strProName    = ar.toStringX();
			m_strType       = ar.toStringX();
			m_strEmail      = ar.toStringX();
			m_strHP         = ar.toStringX();
			m_strHppMethod  = ar.toStringX();
			m_strProImg     = ar.toStringX();
			m_nTax          = ar.toInt();
			m_strWidth      = ar.toStringX();
			m_strHeight     = ar.toStringX();

			// The version gates are cumulative. Example: version 101 reads the DB block but not
			// the SID block; version 103 reads all three blocks.
			if(100 < nVersion) {			
				m_strDBName        		= ar.toStringX();
				m_strTableName     		= ar.toStringX();
				m_strPGInformation 		= ar.toStringX();
				m_strOrderInformation	= ar.toStringX();
				m_nDBIndex 				= ar.toInt();
			}

			if(101 < nVersion) {			
				m_strSID = ar.toStringX();
				m_strSignKey = ar.toStringX(); //strSignKey 실제로는 사용하지 않음
				m_nPGPaymentType = ar.toInt();
			}

			if(102 < nVersion) {	
				m_strPGPayment = ar.toStringX(); //결재구분자
			}
		}

		m_saAtomList.serialize(ar);
	}
}
