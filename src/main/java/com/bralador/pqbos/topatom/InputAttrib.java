/*
 * Holds the input-field attributes of an edit control and turns typed numbers into text with a
 * fixed count of decimal places. serialize fills the fields from a CArchiveX in a fixed order,
 * unpacks twenty boolean options from one bit mask and resolves the display type. It then calls
 * initAttr, which strips quotes from the default value and derives m_nPrime from m_strPrime.
 * reCalcProcessPeriod reads m_nPrime, m_nProcessPeriod, the numeric flags and the inherited
 * m_nFieldLength, so loading or assignCopy has to set them first. getDefaultValue and
 * getDefalutValueIndex map the display-type label to a fixed code or to its table index.
 */
package com.bralador.pqbos.topatom;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * Uses m_strTitle, m_colorFore, m_colorBack and m_nFieldLength from InputScndAttrib; only the load
 * direction of the archive is handled at this level.
 */
public class InputAttrib extends InputScndAttrib
{

	protected int		m_horzAlign;					// 문자 정렬 방향
	protected String		m_backsFormat;
	protected int		m_backhorzAlign;
	
	protected boolean		m_bMultiline;				// 콘트롤의 Multiline 속성
	protected boolean		m_bWordWrap;				// 콘트롤의 WORDWRAP 속성
	protected boolean		m_bAcceptsReturn;			// Enter key를 inputEdit에 포함할 것인지 결정
	protected boolean		m_bHorzScroll;				// 콘트롤의 가로 스크롤를 추가할 것인지
	protected boolean		m_bVertScroll;				// 콘트롤의 세로 스크롤를 추가할 것인지
	protected boolean		m_bUpperCase;				// 대문자로 입력
	protected boolean		m_bLowerCase;				// 소문자로 입력
	protected boolean		m_bAutoSize;				// 한 줄 이상이면 크기를 자동으로 변경할 것인지
	protected boolean		m_bReadOnly;				// edit가 입력할 수 있는 것인지
	protected boolean		m_bPassword;				// password입력 control인지
	protected boolean		m_bImeMode;					// 한글 입력이 가능한지
	protected boolean		m_bInsertComma;				// 콤마 추가 속성
	protected boolean		m_bInsertLine;				// 서식속성
	/**
	 * When set, reCalcProcessPeriod returns an empty input unchanged instead of formatting it.
	 */
	protected boolean		m_bNotZero;					// 0값 입력 금지속성
	protected boolean		m_bAcceptsTab;				// 자동 탭 속성
	/**
	 * Unless set, reCalcProcessPeriod returns its input untouched.
	 */
	protected boolean		m_bInputNum;				// 화면표시용숫자값
	protected double		m_nMinNum;					// 최소값
	protected double		m_nMaxNum;					// 최대값
	/**
	 * Holds either a localized label, such as one resolved by dispTypeSerializeInfo, or literal
	 * text such as a date pattern; getDefaultValue maps only the labels to codes.
	 */
	protected String		m_strDispType;				// 화면표시 유형
	protected boolean		m_bMaskSave;				// 마스크 속성 값 저장 
	/**
	 * Not part of the archived bit mask and not copied by assignCopy, so it keeps the
	 * constructor's true unless setIsMaskSave2 changes it.
	 */
	protected boolean		m_bMaskSave2;				// 마스크 속성 값 저장
	/**
	 * Raw decimal-place text from the archive; initAttr converts it into m_nPrime, which is what
	 * the formatting code reads.
	 */
	protected String		m_strPrime;					// 소수점 처리 자리수
	protected int 		m_nProcessPeriod;			// 0 반올림, 1 버림, 2 올림
	/**
	 * Loaded from the archive; initAttr removes one pair of surrounding double quotes, and
	 * getPrefix returns it without mapping.
	 */
	protected String		m_strDefault;				// 입력 시 기본값
	protected String		m_strFillChar;				// 채움값
	protected String		m_strHelp;					// 현재 필드 입력 시 도움값
	protected int 		m_nMaxLen;					// 현재 필드에서 입력 가능한 최대 길이
	protected Color		m_crLLineColor;				// 좌측라인색
	protected Color		m_crRLineColor;				// 우측라인색
	protected int 		m_nLLinePattern;			// 좌측라인패턴
	protected int 		m_nLLineThick;				// 좌측라인두께
	protected int 		m_nRLinePattern;			// 우측라인패턴
	protected int 		m_nRLineThick;				// 우측라인두께
	/**
	 * Created once in the constructor and filled in place by serialize; after assignCopy two
	 * attributes hold the same instance.
	 */
	protected  CStringArray 		m_saMenuList;				// 텍스트,에디트 콤보박스의 때 사용
	/**
	 * Archived as bit 131072; like m_bNotZero it makes reCalcProcessPeriod return an empty input
	 * unchanged.
	 */
	protected boolean		m_bNotDefault;
	protected boolean		m_bPlaceHolder;
	protected boolean		m_bEnglishKey;				// 한글 영문 상관없이 입력기 영문시에만 입력되게 설정
	protected String		m_sFormat;					// 폼 연결용
	/**
	 * Derived from m_strPrime by initAttr or copied by assignCopy; reCalcProcessPeriod caps
	 * decimal places with it and pads to it.
	 */
	protected int 		m_nPrime;					// 소수점 처리 자리수
	/**
	 * Set only through setOwnerAtom; neither archived nor copied by assignCopy.
	 */
	protected Atom			m_pOwnerAtom;				// 이 속성을 가지고 있는 콘트롤
	/**
	 * Read from the archive only when the "__CAttrib" version exceeds 126; otherwise it keeps its
	 * earlier value, 0 after construction.
	 */
	protected int 		m_nLinkType;

	/**
	 * Fills defaults for a fresh attribute: title from a string resource, null colors, autosize
	 * and m_bMaskSave2 on, line thickness 1 and m_strPrime "0"; m_bNotDefault, m_bPlaceHolder and
	 * m_bEnglishKey keep Java's false.
	 */
	public InputAttrib()
	{

		m_strTitle = ContextApplication.getInstance().getResources().getString( R.string.msg_inputattrib_1 );
		m_colorFore = null;
		m_colorBack = null;

		m_horzAlign = 0;
		m_bMultiline = false;
		m_bWordWrap = false;
		m_bAcceptsReturn = false;
		m_bHorzScroll = false;	// 수평 스크롤바 사용
		m_bVertScroll = false;	// 수직 스크롤바 사용
		m_bUpperCase = false;
		m_bLowerCase = false;
		m_bAutoSize = true;
		m_bReadOnly = false;
		m_bPassword = false;
		m_bImeMode = false;
		m_bInsertComma = false;
		m_bInsertLine = false;	// 서식속성
		m_bNotZero = false;	// 0값 입력 금지
		m_bAcceptsTab = false;		// 자동넘김 속성
		m_bInputNum = false;		// 입력 숫자값
		m_nMinNum = 0;			// 최소값
		m_nMaxNum = 0;			// 최대값
		m_strDispType = "";
		m_bMaskSave = false;		// 마스크 속성 값 저장 
		m_bMaskSave2 = true;		// 마스크 속성 값 저장
		m_strPrime = "0";		// 소수점 처리 자리수
		m_nProcessPeriod = 0;
		m_strDefault = "";
		m_strFillChar = "";
		m_strHelp = "";
		m_nMaxLen = 0;
		m_crLLineColor = null;
		m_crRLineColor = null;
		m_nLLinePattern = 0;
		m_nLLineThick = 1;
		m_nRLinePattern = 0;
		m_nRLineThick = 1;
		m_saMenuList = new CStringArray();
		m_sFormat = "{0}";
		m_nPrime = 0; // 소수점 처리 자리수
		m_pOwnerAtom = null;
		m_nLinkType = 0;
	}

	/**
	 * Resolves an archived "$DEFAULT:nn" token into a display-type label. Only input exactly 11
	 * characters long that contains "$DEFAULT:" is looked at; anything else comes back unchanged.
	 * For example "$DEFAULT:05" splits into "$DEFAULT" and "05", parses to 5 and returns
	 * sInfos[5], while "$DEFAULT:5" is 10 characters and is returned as is.
	 */
	private String dispTypeSerializeInfo(String sInfo)
	{
		String []sInfos = new String[] {"사용자기호",
										"사용자성명",
										"부문코드",
										"부문명",
										"부서코드",
										"부서명",
										"처리과코드",
										"0채우기",
										"직위",
										"YYMMDD",
										"YY-MM-DD",
										"YY/MM/DD",
										"YY.MM.DD",
										"YYYYMMDD",
										"YYYY-MM-DD",
										"YYYY/MM/DD",
										"YYYY.MM.DD",
										"직무등급",
										"전화번호",
										"이메일주소",
										"현재위치",
										"WI-FI주소",
										"IMEI번호",
										"IMSI번호",
										"PushID",
										"AppID",
										"Device Type",
										"OS Version",
										"UUID"};
		{
			// Indices 0 to 8 and 17 to 23 are replaced by localized resources; 9 to 16, the date
			// patterns, and 24 to 28 keep their literal text.
			Resources res = ContextApplication.getInstance().getResources();
			sInfos[0] = res.getString( R.string.msg_editofatom_1 );				//= "사용자기호";
			sInfos[1] = res.getString( R.string.msg_control_1 );					//= "사용자성명";
			sInfos[2] = res.getString( R.string.msg_editofatom_3 );				//= "부문코드";
			sInfos[3] = res.getString( R.string.msg_editofatom_4 );				//= "부문명";
			sInfos[4] = res.getString( R.string.msg_editofatom_5 );				//= "부서코드";
			sInfos[5] = res.getString( R.string.msg_editofatom_6 );				//= "부서명";
			sInfos[6] = res.getString( R.string.msg_editofatom_7 );			//= "처리과코드";
			sInfos[7] = res.getString( R.string.msg_editofatom_8 );			//= "0채우기";
			sInfos[8] = res.getString( R.string.msg_editofatom_9 );					//= "직위";
			
			sInfos[17] = res.getString( R.string.msg_editofatom_10 );				//= "직무등급";
			sInfos[18] = res.getString( R.string.msg_editofatom_11 );				//= "전화번호";
			sInfos[19] = res.getString( R.string.msg_inputattrib_2 );				//= "이메일주소";
			sInfos[20] = res.getString( R.string.msg_editofatom_13 );				//= "현재위치";
			sInfos[21] = res.getString( R.string.msg_editofatom_14 );				//= "WI-FI주소";
			sInfos[22] = res.getString( R.string.msg_editofatom_15 );				//= "IMEI번호";
			sInfos[23] = res.getString( R.string.msg_editofatom_16 );				//= "IMSI번호";
		}

		if( 11 == sInfo.length() )
		{
			if( 0 <= sInfo.indexOf( "$DEFAULT:" ) )
			{
				String [] strings = sInfo.split(":");
				int nIndex = 0;
				try
				{
					nIndex = Integer.parseInt( strings[1] );
				}
				catch (NumberFormatException ex)
				{
					// A suffix that is not a number leaves the token unchanged.
					return sInfo;
				}

				// The table has 29 entries, so values above 28 keep the token.
				if( 28 < nIndex )
				{
					return sInfo;
				}
				return sInfos[nIndex];
			}
			else
			{
				return sInfo;
			}
		}
		else
		{
			return sInfo;
		}
	}
	
	
	/**
	 * Returns m_strDefault as stored, after any quote stripping by initAttr, without turning a
	 * label into a code.
	 */
	public  String		getPrefix()
	{
		return m_strDefault;
	}

	/**
	 * Maps m_strDispType to a code by position: strs and vals are parallel, so a value equal to
	 * strs[4] yields "PS_CODE". A value not in strs, such as a date pattern or a literal string,
	 * is returned unchanged. This table orders labels differently from dispTypeSerializeInfo, but
	 * matching is by text, and shared labels come from the same resource ids in both.
	 */
	public  String		getDefaultValue()
	{
		String[] strs = {"사용자기호",
						"사용자성명",
						"부문코드",
						"부문명",
						"부서코드",
						"부서명",
						"결재코드",
						"처리과코드",
						"직위",
						"직무등급",
						"전화번호",
						"이메일주소",
						"현재위치",
						"WI-FI주소",
						"IMEI번호",
						"IMSI번호",
						"PushID",
						"AppID",
						"Device Type",
						"OS Version",
						"UUID",
						"BLUETOOTH",
						"국가코드",
						"언어코드"};

		{
			// Only entries 0 to 15 are localized; 16 to 23 are matched by their literal text.
			Resources res = ContextApplication.getInstance().getResources();
			strs[0] = res.getString( R.string.msg_editofatom_1 );				//= "사용자기호";
			strs[1] = res.getString( R.string.msg_control_1 );					//= "사용자성명";
			strs[2] = res.getString( R.string.msg_editofatom_3 );				//= "부문코드";
			strs[3] = res.getString( R.string.msg_editofatom_4 );				//= "부문명";
			strs[4] = res.getString( R.string.msg_editofatom_5 );				//= "부서코드";
			strs[5] = res.getString( R.string.msg_editofatom_6 );				//= "부서명";
			strs[6] = res.getString( R.string.msg_inputattrib_3 );			//= "결재코드";
			strs[7] = res.getString( R.string.msg_editofatom_7 );			//= "처리과코드";
			strs[8] = res.getString( R.string.msg_editofatom_9 );					//= "직위";
			strs[9] = res.getString( R.string.msg_editofatom_10 );				//= "직무등급";
			strs[10] = res.getString( R.string.msg_editofatom_11 );				//= "전화번호";
			strs[11] = res.getString( R.string.msg_inputattrib_2 );				//= "이메일주소";
			strs[12] = res.getString( R.string.msg_editofatom_13 );				//= "현재위치";
			strs[13] = res.getString( R.string.msg_editofatom_14 );				//= "WI-FI주소";
			strs[14] = res.getString( R.string.msg_editofatom_15 );				//= "IMEI번호";
			strs[15] = res.getString( R.string.msg_editofatom_16 );				//= "IMSI번호";
		}

		
		String[] vals = {"USER_ID",
						"USER_NAME",
						"DP_SCODE",
						"DP_SNAME",
						"PS_CODE",
						"PS_NAME",
						"SANCT_CODE",
						"PD_CODE",
						"PS_CLASS",
						"JOB_LEVEL",
						"TELCODE",
						"EMAIL",
						"GPSADDR",
						"WIFIADDR",
						"IMEI",
						"IMSI",
						"PUSH_ID",
						"APP_ID",
						"DEVICE_TYPE",
						"OS_VERSION",
						"UUID",
						"BLUETOOTH",
						"COUNTRY_CODE",
						"LANGUAGE_CODE"};

		// A negative index means no entry matched.
		int nIdx = ArrayLib.search( strs,  m_strDispType );
		if( -1 < nIdx )
		{
			return vals[nIdx];
		}
		return m_strDispType;
	}
	
	
	/**
	 * Same lookup as getDefaultValue, but returns the matched position, which indexes the same
	 * code order as vals there, or -1 when nothing matches. The two label tables must stay in the
	 * same order for an index to mean the same code.
	 */
	public  int	 getDefalutValueIndex()
	{
		String[] strs = {	"사용자기호",
							"사용자성명",
							"부문코드",
							"부문명",
							"부서코드",
							"부서명",
							"결재코드",
							"처리과코드",
							"직위",
							"직무등급",
							"전화번호",
							"이메일주소",
							"현재위치",
							"WI-FI주소",
							"IMEI번호",
							"IMSI번호",
							"PushID",
							"AppID",
							"Device Type",
							"OS Version",
							"UUID",
							"BLUETOOTH",
							"국가코드",
							"언어코드"};

		{
			Resources res = ContextApplication.getInstance().getResources();
			strs[0] = res.getString( R.string.msg_editofatom_1 );				//= "사용자기호";
			strs[1] = res.getString( R.string.msg_control_1 );					//= "사용자성명";
			strs[2] = res.getString( R.string.msg_editofatom_3 );				//= "부문코드";
			strs[3] = res.getString( R.string.msg_editofatom_4 );				//= "부문명";
			strs[4] = res.getString( R.string.msg_editofatom_5 );				//= "부서코드";
			strs[5] = res.getString( R.string.msg_editofatom_6 );				//= "부서명";
			strs[6] = res.getString( R.string.msg_inputattrib_3 );			//= "결재코드";
			strs[7] = res.getString( R.string.msg_editofatom_7 );			//= "처리과코드";
			strs[8] = res.getString( R.string.msg_editofatom_9 );					//= "직위";
			strs[9] = res.getString( R.string.msg_editofatom_10 );				//= "직무등급";
			strs[10] = res.getString( R.string.msg_editofatom_11 );				//= "전화번호";
			strs[11] = res.getString( R.string.msg_inputattrib_2 );				//= "이메일주소";
			strs[12] = res.getString( R.string.msg_editofatom_13 );				//= "현재위치";
			strs[13] = res.getString( R.string.msg_editofatom_14 );				//= "WI-FI주소";
			strs[14] = res.getString( R.string.msg_editofatom_15 );				//= "IMEI번호";
			strs[15] = res.getString( R.string.msg_editofatom_16 );				//= "IMSI번호";
		}
		
		String[] vals = {"USER_ID",
						"USER_NAME",
						"DP_SCODE",
						"DP_SNAME",
						"PS_CODE",
						"PS_NAME",
						"SANCT_CODE",
						"PD_CODE",
						"PS_CLASS",
						"JOB_LEVEL",
						"TELCODE",
						"EMAIL",
						"GPSADDR",
						"WIFIADDR",
						"IMEI",
						"IMSI",
						"PUSH_ID",
						"APP_ID",
						"DEVICE_TYPE",
						"OS_VERSION",
						"UUID",
						"BLUETOOTH",
						"COUNTRY_CODE",
						"LANGUAGE_CODE"};

		int nIdx = ArrayLib.search( strs,  m_strDispType );
		if( -1 < nIdx )
		{
			return nIdx;
		}
		return -1;
	}

	public void		setStrDispType( String sDispType )
	{
		m_strDispType = sDispType;
	}

	
	public  String		getStrDispType()
	{
		return m_strDispType;
	}
	
	

	public String getFillChar()
	{
		return m_strFillChar;
	}

	public void setHelp( String sHelp )
	{
		m_strHelp = sHelp;
	}
	
	public String getHelp()
	{
		return m_strHelp;
	}

	public int getHorzAlign()
	{
		return m_horzAlign;
	}

	public void setHorzAlign(int nAlign)
	{
		m_horzAlign = nAlign;
	}

	public boolean getIsAcceptReturn()
	{
		return m_bAcceptsReturn;
	}
	
	public boolean getIsHorzScroll()
	{
		return m_bHorzScroll;
	}

	public boolean getIsImeMode()
	{
		return m_bImeMode;
	}

	public boolean getIsInputNum()
	{
		return m_bInputNum;
	}

	public boolean getIsInsertComma()
	{
		return m_bInsertComma;
	}

	public void setIsInsertComma( boolean bComma )
	{
		m_bInsertComma = bComma;
	}

	public boolean getIsLowerCase()
	{
		return m_bLowerCase;
	}

	public boolean getIsMaskSave()
	{
		return m_bMaskSave;
	}

	public void setIsMaskSave( boolean bSave )
	{
		m_bMaskSave = bSave;
	}

	public boolean getIsMaskSave2()
	{
		return m_bMaskSave2;
	}

	public void setIsMaskSave2( boolean bSave2 )
	{
		m_bMaskSave2 = bSave2;
	}

	public boolean getIsMultiline()
	{
		return m_bMultiline;
	}

	public void setIsMultiline( boolean bMultiline )
	{
		m_bMultiline = bMultiline;
	}

	public boolean getIsNotDefault()
	{
		return m_bNotDefault;
	}

	public boolean getIsNotZero()
	{
		return m_bNotZero;
	}
	
	public boolean getIsPassword()
	{
		return m_bPassword;
	}

	
	public boolean getIsAutoResize()
	{
		return m_bAutoSize;
	}

	public void setAutoResize( boolean bSize )
	{
		m_bAutoSize = bSize;
	}

	public boolean getIsReadOnly()
	{
		return m_bReadOnly;
	}

	public void setIsReadOnly( boolean bSize )
	{
		m_bReadOnly = bSize;
	}

	public boolean getIsUpperCase()
	{
		return m_bUpperCase;
	}

	public boolean getIsVertScroll()
	{
		return m_bVertScroll;
	}

	public void setMaxNum( double nMaxNum )
	{
		m_nMaxNum = nMaxNum;
	}

	public void setMinNum( double nMinNum )
	{
		m_nMinNum = nMinNum;
	}
	
	public double getMaxNum()
	{
		return m_nMaxNum;
	}

	public double getMinNum()
	{
		return m_nMinNum;
	}
	
	public Atom getOwnerAtom()
	{
		return m_pOwnerAtom;
	}

	public String getPrime()
	{
		return m_strPrime;
	}
	
	public int getProcessPeriod()
	{
		return m_nProcessPeriod;
	}

	/**
	 * Returns the live array, not a copy; assignCopy stores this same reference.
	 */
	public CStringArray getSaMenuList()
	{
		return m_saMenuList;
	}

	public boolean getWordWrap()
	{
		return m_bWordWrap;
	}

	public boolean isAutoTab()
	{
		return m_bAcceptsTab;
	}

	public void setAutoTab( boolean bSize )
	{
		m_bAcceptsTab = bSize;
	}
	
	public int getLinkeType()
	{
		return m_nLinkType;
	}
	
	public boolean getIsPlaceHolder()
	{
		return m_bPlaceHolder;
	}

	public boolean getIsEnglishKey()
	{
		return m_bEnglishKey ;
	}
	
	


	/**
	 * Formats a numeric input string to m_nPrime decimal places, applying m_nProcessPeriod when
	 * more decimals were typed than fit. Negative values are worked on as their magnitude and the
	 * sign is put back at the end. Input in non-numeric mode, input containing "-0" such as
	 * "-0.5", and empty input while m_bNotZero or m_bNotDefault is set are returned untouched.
	 */
	public String reCalcProcessPeriod(String strData)
	{
		String strRetValue = strData;

		//값이 0이면서 0값을 입력할 수 없게 되어있거나 숫자 입력이 아닌 경우.,, 그냥 리턴을 한다.
		if( ( (0 == strData.length() ) && (m_bNotZero || m_bNotDefault) ) || 0 <= strData.indexOf("-0") || !m_bInputNum )
		{
			return strData;
		}

		// 입력값의 마이너스 상태를 저장한다.
		boolean b_minus = false;
		String strTemp = strData;
		double nTemp = 0;

		try
		{
			// A parse failure is printed and the method goes on with 0 as the value.
			if( 0 < strData.length() )
				nTemp = TypeX.toDouble( strTemp );					// 데이터가 스트링 형으로 넘어오는것으로 판단,,
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			nTemp = 0;
		}

		if( 0 >= strTemp.length() ) nTemp = 0;
		// BigDecimal with stripTrailingZeros and toPlainString gives the magnitude without
		// exponent notation, so -123.456 becomes "123.456" and negatives never reach the E branch
		// below.
		if( 0 > nTemp )
		{
			b_minus = true;
			strTemp = BigDecimal.valueOf( nTemp * ( -1 ) ).stripTrailingZeros().toPlainString();
			strRetValue = strTemp;
		}

		int		    nTotLen = 0;				// 총길이
		int 		nPointLen = 0;				// 포인트까지의 길이

		// nTotLen ends up as the count of decimals that fit: field length, plus one for a dot,
		// minus nPointLen (characters up to and including the dot), clamped to 0..m_nPrime.
		// Example: length 10, "123.4567", m_nPrime 2 gives 11 − 4 = 7, capped to 2.
		nTotLen = m_nFieldLength;
		
		if( 0 <= strTemp.indexOf('.') )		//총길이의 한계값을 +1
		{// .이 있으면,,,, 
			nTotLen = nTotLen + 1;
		}

		if( 0 < strTemp.length() )
		{
			nPointLen = strTemp.length() + 1;
		}
		else
		{
			// Empty input is counted as one integer digit plus a dot.
			nPointLen = 2;
		}
		
		// 현재 자리 수에서 .을 뺀다..
		// .이 있으면 .이 있기 때문에 길이를 하나 추가해 준다.
		if( 0  <= strTemp.indexOf('.') ) nPointLen = strTemp.indexOf('.') + 1;
		
		nTotLen = nTotLen - nPointLen;		// 소수점을 처리 가능한 자리수
		if( 0 > nTotLen )
			nTotLen = 0;

		if( nTotLen >= m_nPrime )			// Prime 속성의 값보다가 크다면 Prime 속성값 만큼만 나오도록 세팅,,
			nTotLen = m_nPrime;
		
		boolean bUpdn = false;				// 자리수 처리(반올림/버림/올림)가 필요한지
		String strDegital = "";				// 소수점 이하 포맷 패턴
		String strPoint = "";				// 소수점 부분이 있으면 들어 있다.

		if( 0 <= strTemp.indexOf('.') )		// 숫자를 갖고 있는 문자에 . 이 있을때
		{
			if( -1 == strTemp.indexOf('E') )	// e 값이 들어 있지 않을 때
			{
				strPoint = strTemp.substring( strTemp.indexOf('.') + 1 );
				// Too many typed decimals sets bUpdn; otherwise the signed value is formatted with
				// up to nTotLen optional digits, e.g. "12.5" with nTotLen 2 through "#.##" gives
				// "12.5", padded later to "12.50".
				if( (nTotLen < strPoint.length()) )		// 소수점 이하 자리수가 처리 가능한 자리수보다 많을 때
				{
					bUpdn = true;
				}
				else
				{
					for( int i = 0 ; i < nTotLen; i++ )
					{
						strDegital += "#";
					}
					strRetValue = (new DecimalFormat("#"+(StringLib.isEmpty(strDegital)?"":"."+strDegital) )).format(nTemp);
					bUpdn = false;
				}
			}
			else	// 값이 지수표현 일때,, E값이 존재하면
			{
				// Decimal places are recomputed from the mantissa's fraction digits and the
				// exponent, ignoring m_nPrime: "1.5E-7" has one fraction digit and exponent -7, so
				// nTotLen = 1 − (−7) = 8 and the value is formatted with eight optional decimals.
				int    nPoint  = strTemp.indexOf(".");			//데이터의 .이 있는 위치를 구한다,.
				int    nEcnt   = strTemp.indexOf("E");
				if( (nPoint+1) + nEcnt   < strTemp.length() )
				{// E 이후의 값이 존재해 
					String strNum_Exp = "";
					int   nNum_Exp  = 0;
					int   nNum_Dec  = 0;
					strNum_Exp = strTemp.substring(nPoint+1,nEcnt);		// . 이후부터 E값 까지를 잘라 낸다.,,
					strNum_Exp = strNum_Exp.length() + "";				// 소수점이하 자리수 .
					nNum_Exp = TypeX.toInt(strNum_Exp);

					strNum_Exp = strTemp.substring(nEcnt+1, strTemp.length());		//E값 다음의 지수값을 구한다.
					if( 0 <= strNum_Exp.indexOf("-"))
					{
						nNum_Dec = TypeX.toInt(strNum_Exp);
						nTotLen = nNum_Exp - nNum_Dec;
					}
					else
					{
						nNum_Dec = TypeX.toInt(strNum_Exp);
						nTotLen = nNum_Exp + nNum_Dec;
					}

					for( int i = 0 ; i < nTotLen; i++ )
					{
						strDegital += "#";
					}

					strRetValue = (new DecimalFormat("#"+(StringLib.isEmpty(strDegital)?"":"."+strDegital) )).format(nTemp);
				}
				bUpdn = false;
			}
		}
		else
		{
			// With no dot the value is rebuilt from nTemp, keeping its sign, and given exactly
			// m_nPrime zeros, e.g. "42" with m_nPrime 2 becomes "42.00"; with m_nPrime 0 any
			// fraction TypeX.toString adds is cut off.
			strRetValue = TypeX.toString( nTemp );

			if( 0 < m_nPrime )
			{
				if( 0 <= strRetValue.indexOf(".") )
				{
					strRetValue = strRetValue.substring( 0, strRetValue.indexOf(".") );
				}
				strRetValue = strRetValue + "." ;
				for( int i = 0 ; i < m_nPrime ; i++ )
				{
					strRetValue = strRetValue + "0";
				}
			}
			else if( 0 == m_nPrime && 0 <= strRetValue.indexOf(".") )		// .을 포함하고 있는 경우
			{
				if( 0 <= strRetValue.indexOf(".") )
				{
					strRetValue = strRetValue.substring( 0, strRetValue.indexOf(".") );
				}
			}
			bUpdn = false;
		}
		
		// Padding for the paths that needed no rounding: a missing dot gets a dot plus m_nPrime
		// zeros, otherwise zeros are added until m_nPrime decimals show. With no dot and m_nPrime
		// 0, nStringCnt equals the length, so nothing is added.
		if( false == bUpdn )
		{
			if( (0 > strRetValue.indexOf(".")) && 0 < m_nPrime)
			{
				strRetValue = strRetValue + ".";
				for( int i = 0 ; i < m_nPrime ; i++)
				{
					strRetValue = strRetValue + "0";
				}
			}
			else
			{
				int nStringCnt = 0;

				nStringCnt = strRetValue.length() - strRetValue.indexOf(".");
				nStringCnt = nStringCnt - 1;

				for( int i = nStringCnt ; i < m_nPrime ; i++ )
				{
					strRetValue += "0";
				}
			}

			return strRetValue;	
		}

		String strScore = "";

		// strScore keeps the integer part, the dot and the first nTotLen decimals of the
		// magnitude, and strCalc below is the next digit; "123.4567" with nTotLen 2 gives "123.45"
		// and digit 6.
		strScore = strTemp.substring(0, nPointLen + nTotLen );

		double nScoreVal = 0d;

		if( 0 < strScore.length() )
		{
			nScoreVal = TypeX.toDouble(strScore);
		}
		
		int nRound = 0;
		String strCalc = "";

		if( -1 < nTotLen )		// 처리 가능한 자리수 바로 다음 자리의 숫자
		{
			strCalc = strPoint.substring(nTotLen, nTotLen + 1);
		}

		if( 0 < strCalc.length() )
		{
			nRound = TypeX.toInt( strCalc );
		}

		// Mode 0 adds one unit in the last kept place when the next digit is 5 or more, mode 2
		// when it is above 0, mode 1 never; so 123.45 with next digit 6 becomes 123.46 under 0 and
		// 2 and stays 123.45 under 1. Digits after that next one are not examined.
		if( 0 == m_nProcessPeriod || 2 == m_nProcessPeriod )		// 반올림 또는 올림인 경우..
		{
			if ( ((0 == m_nProcessPeriod ) && ( 5 <= nRound )) || (( 2 == m_nProcessPeriod ) && ( 0 <  nRound )) )
			{
				nScoreVal += 1/Math.pow( 10 , nTotLen );
			}
		}
		strDegital ="";
		for( int i = 0 ; i < nTotLen; i++ )
		{
			strDegital += "#";
		}


		// The sign is restored after the magnitude is adjusted, so -123.456 with two places
		// becomes -123.46. This result is returned as DecimalFormat prints it, without the zero
		// padding applied on the other paths.
		if( b_minus )
			strRetValue = (new DecimalFormat("#"+(StringLib.isEmpty(strDegital)?"":"."+strDegital) )).format( nScoreVal * (-1));
		else
			strRetValue = (new DecimalFormat("#"+(StringLib.isEmpty(strDegital)?"":"."+strDegital) )).format( nScoreVal);

		
		return strRetValue;
	}

	/**
	 * Calls the superclass first, then on load reads fields in the exact order the archive holds
	 * them; moving any read shifts every value after it. When storing, nothing beyond the
	 * superclass is written at this level.
	 */
	@Override
	public void serialize(CArchiveX x) throws PQSerializeException
	{
		super.serialize(x);

		if (!x.isStored())
		{
			int nVersion = x.getVersion("__CAttrib");
			m_horzAlign = x.toInt();
			m_nMinNum = x.toDouble();
			m_nMaxNum = x.toDouble();
			m_strDispType = x.toStringX();
			
			// One archived display-type label is swapped for another resource label before any
			// "$DEFAULT" token is resolved.
			if( m_strDispType.equals( ContextApplication.getInstance().getResources().getString( R.string.msg_inputattrib_4 ) ) )
				m_strDispType = ContextApplication.getInstance().getResources().getString( R.string.msg_editofatom_8 );
			
			m_strDispType = dispTypeSerializeInfo( m_strDispType );
			m_strPrime = x.toStringX();
			m_nProcessPeriod = x.toInt();
			m_strDefault = x.toStringX();
			m_strFillChar = x.toStringX();
			m_strHelp = x.toStringX();
			// Fills the list created by the constructor in place.
			m_saMenuList.serialize( x );
			m_crLLineColor = new Color( x.toInt() );
			m_crRLineColor = new Color( x.toInt() );
			m_nLLinePattern = x.toInt();
			m_nLLineThick = x.toInt();
			m_nRLinePattern = x.toInt();
			m_nRLineThick = x.toInt();
			// Twenty options come from one unsigned int, bit value 1 through 524288; e.g. 129 sets
			// only m_bMultiline and m_bAutoSize. m_bMaskSave2 is not in the mask.
			int nVal = x.toUInt();
			m_bMultiline = (0 != (nVal & 1));
			m_bWordWrap = (0 != (nVal & 2));
			m_bAcceptsReturn = (0 != (nVal & 4));
			m_bHorzScroll = (0 != (nVal & 8));
			m_bVertScroll = (0 != (nVal & 16));
			m_bUpperCase = (0 != (nVal & 32));
			m_bLowerCase = (0 != (nVal & 64));
			m_bAutoSize = (0 != (nVal & 128));
			m_bReadOnly = (0 != (nVal & 256));
			m_bPassword = (0 != (nVal & 512));
			m_bImeMode = (0 != (nVal & 1024));
			m_bInsertComma = (0 != (nVal & 2048));
			m_bInsertLine = (0 != (nVal & 4096));
			m_bNotZero = (0 != (nVal & 8192));
			m_bMaskSave = (0 != (nVal & 16384));
			m_bAcceptsTab = (0 != (nVal & 32768));
			m_bInputNum = (0 != (nVal & 65536));
			m_bNotDefault = (0 != (nVal & 131072));
			m_bPlaceHolder = (0!= (nVal & 262144));
			m_bEnglishKey = (0!= (nVal & 524288));

			// Only archives newer than version 126 carry m_nLinkType; older ones leave the field
			// as it was.
			if (126 < nVersion) {
				m_nLinkType = x.toInt();
			}

			// Must follow the reads of m_strPrime and m_strDefault, since it derives m_nPrime and
			// unquotes the default from them.
			initAttr();
			
		}
	}

	/**
	 * Copies the input attributes from pSource, which must be an InputAttrib or the cast throws
	 * ClassCastException, then returns the superclass copy's result. m_saMenuList is shared by
	 * reference, and m_nPrime is taken as is rather than re-derived. Line colors, patterns,
	 * thicknesses, m_bInsertLine, m_bMaskSave2 and the owner atom are not copied.
	 */
	@Override
	public boolean assignCopy( Attrib pSource)
	{
		InputAttrib  pInputAttrib = (InputAttrib)pSource ;

		m_horzAlign		= pInputAttrib.getHorzAlign();
		m_nMinNum		= pInputAttrib.getMinNum();
		m_nMaxNum		= pInputAttrib.getMaxNum();
		m_strDispType	= pInputAttrib.getStrDispType();
		m_strPrime		= pInputAttrib.getPrime();
		m_nProcessPeriod	= pInputAttrib.getProcessPeriod();
		// Copies the source's raw m_strDefault through getPrefix, not the resolved code from
		// getDefaultValue.
		m_strDefault	= pInputAttrib.getPrefix();
		m_strFillChar	= pInputAttrib.getFillChar();
		m_strHelp	= pInputAttrib.getHelp();
		m_saMenuList	= pInputAttrib.getSaMenuList();
		m_bMultiline = pInputAttrib.getIsMultiline();
		m_bWordWrap = pInputAttrib.getWordWrap();
		m_bAcceptsReturn = pInputAttrib.getIsAcceptReturn() ;
		m_bHorzScroll = pInputAttrib.getIsHorzScroll() ;
		m_bVertScroll = pInputAttrib.getIsVertScroll() ;
		m_bUpperCase = pInputAttrib.getIsUpperCase() ;
		m_bLowerCase = pInputAttrib.getIsLowerCase() ;
		m_bAutoSize = pInputAttrib.getIsAutoResize() ;
		m_bReadOnly = pInputAttrib.getIsReadOnly() ;
		m_bPassword = pInputAttrib.getIsPassword() ;
		m_bImeMode = pInputAttrib.getIsImeMode() ;
		m_bInsertComma = pInputAttrib.getIsInsertComma() ;
		m_bNotZero = pInputAttrib.getIsNotZero() ;
		m_bMaskSave = pInputAttrib.getIsMaskSave() ;
		m_bAcceptsTab = pInputAttrib.isAutoTab() ;
		m_bInputNum = pInputAttrib.getIsInputNum() ;
		m_bNotDefault = pInputAttrib.getIsNotDefault() ;
		m_bPlaceHolder = pInputAttrib.getIsPlaceHolder() ;
		m_nLinkType		= pInputAttrib.getLinkeType();
		// Copying m_nPrime directly means initAttr need not run after assignCopy.
		m_nPrime		= pInputAttrib.getPrimeNum();
		m_bEnglishKey = pInputAttrib.getIsEnglishKey();

		return super.assignCopy(pSource);
	}
	
	public void setPrimeNum( int nPrime )
	{
		m_nPrime = nPrime;
	}
	
	public int getPrimeNum()
	{
		return m_nPrime;
	}
	
	public void setOwnerAtom( Atom pAtom )
	{
		m_pOwnerAtom = pAtom;
	}

	
	/**
	 * Normalizes loaded text: a default wrapped in double quotes, such as "\"abc\"", loses the
	 * outer pair and becomes "abc"; then m_nPrime is parsed from m_strPrime.
	 */
	public void initAttr()
	{
		if ( m_strDefault.indexOf("\"")  == 0
         		&& ( m_strDefault.length() -1 ) == m_strDefault.lastIndexOf("\"")  )
         {
         	m_strDefault = m_strDefault.substring(1, m_strDefault.length());
         	m_strDefault = m_strDefault.substring(0, m_strDefault.length()-1);
         }

		// m_nPrime changes only when the converted prime text starts with a digit, or becomes 0
		// when m_strPrime is blank; other text or a thrown exception leaves its earlier value.
		try
		{
			String strTemp = StringLib.convertValueString( m_strPrime );
			if ( strTemp.length() > 0 )
			{
				if ( Character.isDigit( strTemp.charAt(0) ) )			// 맨 첫번째 글자가 숫자인가 ???
				{
					m_nPrime = TypeX.toInt( strTemp );
				}
			}
			else
			{
				if ( 0 == m_strPrime.trim().length() )
				{
					m_nPrime = 0;
				}
			}
		}
		catch (Exception e)
		{

		}
	}
}
