package com.bralador.pqbos.service;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.MarketServiceParameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class MarketService {
	// 상태 변수들
	private static String s_strAppMarket = "";
	private static String s_strLocaleEN = "";
	private static String s_strMarketUrl = "";			// 마켓 서버 Url
	protected static String m_strMarketSessionID = "";	// 마켓 SessionID 변수
	protected static boolean m_bPortalConnectStatus = false;	// 포탈 서버연결 상태
	protected static boolean m_bMarketConnectStatus = false;	// 마켓 연결 상태
	private static Map<String, List<String>> objMap;				// 마켓 응답 헤더값
	private static boolean s_bUseStore;	// 스토어 교체 플래그 (false면 마켓 호출)
	private static int nPostPort = 0;
	private static int nSSLPort = 0;
	/**
	 * 마켓, 스토어를 초기화한다.
	 * @param strMarketUrl
	 * @param strAppMarket
	 * @param bEng
	 */
	public static void initMarketService(String strMarketUrl, String strAppMarket, boolean bEng) {
		s_strMarketUrl = strMarketUrl;
		s_strAppMarket = strAppMarket;
		setLocaleEN(bEng);
	}
	/**
	 * 마켓, 스토어 플래그 설정
	 * @param useStore
	 */
	public static void setUseStore(boolean useStore) {
		s_bUseStore = useStore;
	}
	/**
	 * 마켓, 스토어 플래그 반환
	 * @return
	 */
	public static boolean getUseStore() {
		return s_bUseStore;
	}
	/**
	 * 로케일 정보 설정
	 * @param bEng
	 */
	public static void setLocaleEN(boolean bEng) {
		if (StringLib.isEmpty(s_strLocaleEN) && !bEng) {
			s_strLocaleEN = "&lo=EN";
		}
	}
  /**
   * 마켓 URL을 설정한다.
   *
   * @param strMarketUrl		마켓 서버의 경로
	 */
	public static void setMarketUrl(String strMarketUrl) {
    s_strMarketUrl = strMarketUrl;
	}
  /**
   * 마켓 세션 ID를 가져온다.
   */
	public static String getMarketSessionID() {
    return m_strMarketSessionID;
  }
  /**
   * 마켓 세션 ID를 설정한다.
   *
   * @param strSessionID		마켓 로그인 성공 시 반환한 세션 ID
   */
	public static void setMarketSessionID(String strSessionID) {
    m_strMarketSessionID = strSessionID;
  }
	/**
	 * 포탈 서버 연결상태 설정
	 * @param bStatus
	 */
	public static void setPortalConnectStatus(boolean bStatus) {
		m_bPortalConnectStatus = bStatus;
	}
	/**
	 * 포탈 서버 연결상태 가져옴
	 */
	public static boolean isPortalConnectStatus() {
		return m_bPortalConnectStatus;
	}

	/**
	 * 마켓 서버 상태 설정
	 * @param bStatus
	 */
	public static void setMarketConnectStatus(boolean bStatus) {
		m_bMarketConnectStatus = bStatus;
	}

	/**
	 * 마켓 서버 상태 리턴
	 * @return MarketConnectStatus
	 */
	public static boolean isMarketConnectStatus() {
		return m_bMarketConnectStatus;
	}
	
	/**
	 * Encrypt키를 가져온다.
	 * @return
	 */
	private static String executeGetKey() 
	{
		String strReturn = "";
		
		String url = "Login.do?ServiceName=getKey";	

		try 
		{	
			strReturn = MarketService.executeHttpPost( s_strMarketUrl + url, "text/html", "");	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return strReturn;

	}
  
	/**
	 * 포털 서버 로그인을 시도한다.
	 * 
	 * @param strID				포탈계정(IAM) 아이디
	 * @param strPassword		포탈계정(IAM) 비밀번호
	 * @param strDomain			(사용하지 않는 인자값)
	 * @param strDepCode		부서코드
	 * @return					로그인 성공 여부(성공 / 실패)
	 */
  public static boolean executePortalLogin(String strID, String strPassword, String strDomain, String strDepCode) {
    String strxml = "";
    String Password = SecurityLib.xorEncrypt(strPassword, TypeX.toInt(executeGetKey()));
   
    try {
       		Password = new String( Base64.encodeBase64(Password.getBytes()), "utf-8").replaceAll("[+]", "-");

      String url = "Login.do?ServiceName=login&pn=samplevendor&clk=samplevendor&"
									+"userId="+ strID +"&password=" + Password +"&depCode="+strDepCode+"&loginType=1";
      strxml = MarketService.executeHttpPost( s_strMarketUrl + url, "text/html", "");    
    } catch (Exception e) {
      e.printStackTrace();
    }

    if ((strxml != null) && strxml.equals( "Y" )) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 마켓/스토어 서버 로그인을 시도한다.
   *
   * @param strID			    포탈 계정(IAM)의 사용자 ID
   * @param strPassword   포탈 계정(IAM)의 비밀번호
   * @return              마켓 로그인 성공 여부(성공 / 실패)
   */
	public static boolean executeMarketLogin(String strID, String strPassword) {
 		String  strSK  = "mbizmarket.do";		// 마켓 서버 확장자

    if( s_bUseStore ) strSK = "mbizstore.do";		// 스토어 서버 확장자
		
		try {
			strPassword = SecurityLib.encrypt( strPassword, "key008" ); // 패스워드 키로 암호화
			strPassword = new String( Base64.encodeBase64(strPassword.getBytes()), "utf-8").replaceAll("[+]", "-");

			String strQuery = LauncherDefine.isSmartLauncher() ?
				String.format( "?sn=li&id=%s&pw=%s&dbname=SMARTM", strID, strPassword ) :
                String.format( "?sn=li&id=%s&pw=%s", strID, strPassword );

			String url = strSK + strQuery;
			MarketService.executeHttpPost( s_strMarketUrl + url, "text/html", "");		   
		
			// 로그인이 성공이면 세션 ID를 구한다.
		    if (objMap != null && objMap.get("JSESSIONID").size() > 0 ) 
		    {
		    	String strTemp = objMap.get("JSESSIONID").get(0); // session id 값을 가져옴 	
		    	
		    	if( !StringLib.isEmpty(strTemp) ) {
			    	// 세션정보 설정
			    	setMarketSessionID(strTemp);
			    	objMap = null;
		    		// 성공 리턴
		    		return true;
		    	}
		    	
		    	objMap = null;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}

    return false;
  }

	/**
	 * 마켓 다운로드 횟수 카운팅을 수행한다.
	 *
	 * @param pcl             상품 분류					(OTS)
	 * @param pid             상품 아이디        (OTS)
	 * @return                해당 다운로드 횟수 카운팅 성공 여부(성공 / 실패)
	 */
	public static boolean executeTradeMarket(String pcl, String pid) {
    String  strReturn = "";
    
		try
		{
			String strQuery = String.format( "mbizmarket.do?sn=td&pcl=%s&pid=%s", pcl, pid );
			 
			strReturn = MarketService.executeHttpPost( s_strMarketUrl + strQuery, "text/html", "");		   
		
		} catch (Exception e) {
			e.printStackTrace();
		}

    if (strReturn != null && strReturn.indexOf("success") == 0)
    	return true;

    return false;
  }

  /**
   *     스토어 앱 업데이트 체크 함수.
   *
   *     param
   *     @ app_id: 업데이트 체크할 app id
   *     @ licName: 라이센스 이름
   *     @ licType: 버전 값(vs)
   *     @ strUpdate: 날짜 값(date)
   *     @ strUrl: 스토어 업데이트 Url
   *
   */
	public static String executeMarketUpdateCheck( String app_id, String licName, String licType, String strUpdate, String strUrl )
	{
		String  strReturn = "";
		
		try
		{
			String strQuery = String.format( "mbizstore.do?sn=update&appid=%s&lic=%s&vs=%s&date=%s", app_id, licName, licType, strUpdate );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");		                      
		} 
		catch (Exception e) 
		{
				e.printStackTrace();
		}
		
  return strReturn;  
  }
  
  /**
   *     스토어 앱 파일 체크
   *
   *     param
   *     @ appid: pid
   *     @ licName: 라이센스 이름
   *     @ strUrl: 스토어 Url 이름
   *     @ strMid: 마켓 ID
   *
   */
  
	public static String executeMarketFileCheck( String appid, String licName, String strUrl, String strMid )
	{
		String  strReturn = "";
		
		try
		{
			String strQuery = String.format( "mbizstore.do?sn=dlcnt&pid=%s&lic=%s&mid=%s&ta=%s", appid, licName, strMid, (appid.contains("TA")) ? "TRUE" : "" );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
						
		} 
		catch (Exception e) 
		{
				e.printStackTrace();
		}
		
  return strReturn;  
  }


  /**
   *     마켓 앱 체크
   *
   *     param
   *     @ appid: app id
   *     @ strUrl: 스토어 Url 이름
   *
   */
  public static String executeMarketCheck( String appid, String strDid, String strUrl, String strMid )
  {
    String  strReturn = "";

    try
    {
      String strQuery = String.format( "mbizstore.do?sn=marketcheck&appid=%s", appid, strDid );
      strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
      strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return strReturn;
  }


	private static DataServiceParameter executePost(DataServiceParameter param)
	{	
			try {
				DataServiceParameter result = MarketService.executeHttpPost( s_strMarketUrl + "DataService.do", "application/octet-stream", param);
										
				if(result == null)
				{
					Log.e("DataService.executePost", "no result");
				}
				else
					param =  result;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return param;
	}
	
	public static JBinDataTable executeOpenX(String P_SYSTEM, String P_TABLE, int P_OPTION, String P_TYPE, boolean flag)
		throws PQRemoteException 
	{
		DataServiceParameter dataServiceParameter = new DataServiceParameter("DataTable", P_SYSTEM, P_TABLE, P_OPTION,P_TYPE);
		dataServiceParameter = executePost(dataServiceParameter);
		JBinDataTable jBinDataTable = dataServiceParameter.getResultDataTable();
		
		if (jBinDataTable == null) {
			if (dataServiceParameter.getIsOccurException()) {
				String strErrMsg = dataServiceParameter.getExceptionMessage();
				Resources res = ContextApplication.getInstance().getResources();
				String strOccurMsg = res.getString(R.string.msg_dataservice_12);

				throw PQRemoteException.create(DataService.class, strErrMsg, strOccurMsg + " . [Open X]");
			}
		} else {
			StringLib.trimEndTwoDimArray(jBinDataTable.rowData );
		}

		return jBinDataTable;
	}

	/**
	 * 마켓에 마켓 리스트를 요청한다.
	 * 
	 * @param strPageNo		페이지 번호
	 * @param strPageSize	목록 개수
	 * @param strGubun			스토어 여부 (APP / TA / REF 중 Default는 APP)
	 * @return                마켓 리스트 테이블
	 * @throws PQRemoteException
	 */
	public static JBinDataTable getMarketList(String strPageNo, String strPageSize, final String strGubun, String strEncode, String strSearchKey ) throws PQRemoteException
  {
		MarketServiceParameter marketServiceParameter = new MarketServiceParameter(strPageNo,strPageSize,strGubun,strEncode,strSearchKey,"","");
		marketServiceParameter = MarketService.executeMarketPost( marketServiceParameter  );
		if (marketServiceParameter == null) {
			return null;
		}

		JBinDataTable jBinDataTable = marketServiceParameter.getResultDataTable();

		if (jBinDataTable != null) {
			StringLib.trimEndTwoDimArray(jBinDataTable.rowData);
		}

		return jBinDataTable;
	}
	
	/**
	 * 마켓 리스트를 요청한다.
	 *
	 * @param paramters         마켓 페이지사이징 정보
	 * @return                  서버 응답 파라미터
	 * @throws PQRemoteException
	 */
	private static MarketServiceParameter executeMarketPost( MarketServiceParameter paramters) throws PQRemoteException 
	{
		String strQuery = "";
		if (s_bUseStore) 
		{
			strQuery = "mbizstore.do?sn=list&ca=모바일모델" + s_strLocaleEN;
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
		} 
    else 
		{
			strQuery = "mbizmarket.do?sn=list&ca=모바일모델" + s_strLocaleEN ;
		}
		try 
		{
			paramters = MarketService.executeHttpPost(s_strMarketUrl + strQuery,"application/octet-stream", paramters);
		} 
    catch (IllegalStateException iee) 
		{
		}

		return paramters;
	}
    
    /**
     * 마켓에 스토어 리스트를 요청한다.
     * at=BK 추가 - ABC스토어 브라우저용 api 명령 테스트.
     *
     * @param strPageNo		페이지 번호
     * @param strPageSize	목록 개수
     * @param strGubun			스토어 여부 (APP / TA / REF 중 Default는 APP)
     * @param strPrice			상품 가격
     * @param strSubCtg		상품 분류(베스트, 도서 등)
     * @param strApp			상품 OS(Android / iOS / Wp)
     * @param bAt 				ABC스토어 브라우저용 api 명령 테스트용
     * @return                스토어 리스트 테이블
     * @throws PQRemoteException
     */
    public static JBinDataTable getStoreList(String strPageNo, String strPageSize, String strGubun,
                                             String strPrice, String strSubCtg, String strApp,
                                             String strEncode, String strSearchKey, boolean bAt) throws PQRemoteException
    {
				
			MarketServiceParameter marketServiceParameter = new MarketServiceParameter(strPageNo,strPageSize,strGubun,strPrice,strSubCtg,strApp, strEncode, strSearchKey);
	        
	        marketServiceParameter = MarketService.executeABCStorePost( marketServiceParameter, bAt );
	        if (marketServiceParameter == null) {
	        	return null;
	        }
	        
			JBinDataTable jBinDataTable = marketServiceParameter.getResultDataTable();

			if (jBinDataTable != null) {
				StringLib.trimEndTwoDimArray(jBinDataTable.rowData);
			}

			return jBinDataTable;
	}
	/**
	 * 스토어 리스트를 요청한다.
	 * 
	 * @param paramters			스토어 페이지사이징 정보
	 * @return                  서버 응답 파라미터
	 * @throws PQRemoteException
	 */
	private static MarketServiceParameter executeABCStorePost( MarketServiceParameter paramters, boolean bAt ) throws PQRemoteException 
	{

		String strQuery = "";

		if (s_bUseStore) 
		{
			strQuery = "mbizstore.do?sn=list&ca=모바일모델" + s_strLocaleEN;

			if(LauncherDefine.isSmartLauncher())
			{
				strQuery = strQuery + "&dbname=SMARTM&os=And";

				if(bAt)
					strQuery = strQuery + "&at=BK";
			}
		} 
		else 
		{
			strQuery = "mbizmarket.do?sn=list&ca=모바일모델" + s_strLocaleEN;
		}

		try 
		{
			paramters = MarketService.executeHttpPost( s_strMarketUrl + strQuery, "application/octet-stream", paramters);
		} 
		catch (Exception e) 
		{
				e.printStackTrace();
		}

		return paramters;
	}
	

	/**
	 * 마켓에 스토어 리스트를 요청한다.
	 * 
	 * @param strPageNo		페이지 번호
	 * @param strPageSize	목록 개수
	 * @param strGubun			스토어 여부 (APP / TA / REF 중 Default는 APP)
	 * @param strPrice			상품 가격
	 * @param strSubCtg		상품 분류(베스트, 도서 등)
	 * @param strApp			상품 OS(Android / iOS / Wp)
	 * @return                스토어 리스트 테이블
	 * @throws PQRemoteException
	 */
	public static JBinDataTable getStoreList(String strPageNo, String strPageSize, String strGubun, String strPrice, String strSubCtg, String strApp, String strEncode, String strSearchKey ) throws PQRemoteException 
	{
		
		MarketServiceParameter marketServiceParameter = new MarketServiceParameter(strPageNo,strPageSize,strGubun,strPrice,strSubCtg,strApp, strEncode, strSearchKey);
		
		marketServiceParameter = MarketService.executeMarketPost( marketServiceParameter );
		if (marketServiceParameter == null) {
			return null;
		}
		
		JBinDataTable jBinDataTable = marketServiceParameter.getResultDataTable();

		if (jBinDataTable != null) 
		{
			StringLib.trimEndTwoDimArray(jBinDataTable.rowData);
		}

		return jBinDataTable;
	}
	
	
	/**
	 * 스토어에 등록을 시도한다.
	 * 
	 * @param strShop                     스토어 분류(self / open)
	 * @param strPid                     iPhone, Android, TA, UI 등
	 * @param strUserid                     포탈 계정(IAM)의 사용자 ID
	 * @param strPassword       포탈 계정(IAM)의 비밀번호
	 * @param strType					활성화단말기(A), 개발자계정(X)
	 * @param strDid					개발자 ID
	 * @param strUrl					스토어 서버 Url
	 * @param strMid					접속한 마켓의 ID
	 * @return               서버 응답 문자열
	 */

	public static String executeStoreRegister(String strShop, String strPid, String strUserid, String strPassword, String strType, String strDid, String strUrl, String strMid ) {
		String strReturn = "";
	
		try 
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s&mid=%s", strShop, strPid, strUserid, strPassword, strType, strDid, strMid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return strReturn ;
	}

  public static String executeStoreRegister(String strShop, String strPid, String strUserid, String strPassword, String strType, String strDid, String strUrl  ) {
    String strReturn = "";
  	
		try 
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s", strShop, strPid, strUserid, strPassword, strType, strDid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
  	
    return strReturn ;
  }

  /**
   * 스토어 유저의 아이디체크
   * @param strShop
   * @param strDid
   * @param strUrl
   * @return
   */
	public static String executeUserIDCheck(String strShop, String strDid, String strUrl  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&ui=%s", strShop, strDid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
	
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}
	
	  /**
	   * 스토어 유저 적용
	   *  @param strUi						- 사용자 ID
	   * 	@param strPw						- 사용자 Pw
	   * 	@param strUn						- 사용자 이름
	   * 	@param strMp						- 사용자 전화번호
	   * 	@param strCo						- 사용자 회사
	   * 	@param strDp						- 사용자 부서
	   * 	@param strAd						- 사용자 주소
	   * 	@param strDs						- 사용자 설명
	   * 	@param strJo						- 사용자 직책
	   * 	@param strIn						- 사용자 정원
	   *	@param strOi	 					- 사용자 회원 페이지 이용 가능 1. 가능  2.불가
	   * @return strReturn
	   */
	public static String executeUserJoin(String strShop, String strUrl,String strUi, String strPw, String strUn, String strMp, String strTc, String strCo, String strDp, String strAd
	          , String strDs, String strJo, String strIn, String strOi,String strDid  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&ui=%s&pw=%s&un=%s&mp=%s&tc=%s&co=%s&dp=%s&ad=%s&ds=%s&jo=%s&in=%s&oi=%s&did=%s",
			    	 strShop, strUi ,strPw ,strUn ,strMp ,strTc ,strCo,strDp ,strAd ,strDs ,strJo,strIn ,strOi ,strDid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}

	/**
	 * 스토어 구매 체크
	 * @param strShop
	 * @param strUrl
	 * @param strUi
	 * @param strPid
	 * @return strReturn
	 */
	public static String executePayCheck(String strShop, String strUrl, String strUi, String strPid  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&ui=%s&pid=%s", strShop, strUi,strPid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
	
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}

	/**
    * 스토어 구매
	 * 결제 완료된 제품인지 확인
    * @param strUrl
    * @param strShop
    * @param strPid
    * @param strUserid
    * @param strUn  
    * @param strMid
    * @return strReturn
    */
	public static String executeFreePay(String strShop, String strUrl, String strPid, String strUserid, String strUn, String strMid  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=marketcheck&st=%s&pid=%s&id=%s&si=%s&mid=%s", strShop, strPid, strUserid, strUn, strMid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
	
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}
	
	/**
    * 스토어 유일 아이디 체크 함수
    * @param strUserid
    * @param strDid
    * @param strUrl
    * @return strReturn
    */
  public static String executeIMEICheck(String strShop, String strUrl, String strUserid, String strDid  ) 
  {
		String strReturn = "";
		
		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=marketcheck&st=%s&appid=%s&did=%s", strShop, strUserid, strDid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	  return strReturn ;
  }

  /**
   * 스토어 아이디와 PW가 일치하는 사용자인지 체크한다.
   * @param strShop
   * @param strUrl
   * @param strUserid
   * @param strPw
   * @param strDid
   * @return strReturn
   */
	public static String executeDeviceRegister(String strShop, String strUrl, String strUserid, String strPw, String strDid  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=marketcheck&st=%s&id=%s&pw=%s&did=%s", strShop, strUserid, setStringEncode(strPw), strDid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;

			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}

	/**
	 * 스토어 등록된 테스트 앱 삭제체크
	 * @param strShop
	 * @param strUrl
	 * @param strPid
	 * @return strReturn
	 */
	public static String executeDeleteTestApp(String strShop, String strUrl, String strPid  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=se&st=%s&pid=%s", strShop, strPid );
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM" : strQuery;
	
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}

	/**
	 * 마이루움 승인된 앱 갯수체크
	 * @param strShop  스토어 명
	 * @param strUrl  스토어 접속 Url
	 * @param strUi  유저 ID
	 * @return strReturn
	 */
	public static String executeMyRoomCount(String strShop, String strUrl, String strUi  ) 
	{
		String strReturn = "";

		try
		{		
			String strQuery = String.format( "mbizstore.do?sn=marketcheck&st=%s&id=%s", strShop, strUi);
			strQuery = LauncherDefine.isSmartLauncher() ? strQuery + "&dbname=SMARTM&os=And" + getURLEncode(String.format("&co=%s", "AND USER_ID='"+strUi.replace("'", "''")+"'")) : strQuery;
	
			strReturn = MarketService.executeHttpPost( strUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}
	
	 /**
	  * 패스워드 키로 암호화
	  * @param strData
	  * @return strData
	  */
	private static String setStringEncode(String strData)
	{
		strData = SecurityLib.encrypt(strData, "key008");
		
		try {
			strData = new String( Base64.encodeBase64(strData.getBytes()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return strData.replaceAll("[+]", "-");
	}

	/**
	 * 받아온 텍스트를 URL 포멧으로 받기위한 스트링 변경함수
	 * @param strData	변경하려는 스트링
	 * @return strData	공백이 %20으로 바뀐 값
	 */
	private static String getURLEncode(String strData)
	{
		strData = strData.replaceAll(" ", "%20");
		return strData;
	}

	/**
	 * 마켓 키로 IniMarket 요청을 보낸다.
	 * @param strKey  마켓 키
	 * @return
	 */
	public static String executeIniMaket(String strKey) 
	{
		String strReturn = "";

		try 
		{		
			String strQuery = String.format( "IniMarket.do?marketKey=%s", strKey);
			strReturn = MarketService.executeHttpPost( s_strMarketUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}
  
	/**
	 * 결제 코드로 결제 결과를 요청한다.
	 * 실패시 ""
	 *  
	 * @param strOID  결재 코드
	 * @return
	 */
	public static String executeRreturn(String strOID) 
	{
		String strReturn = "";
		
		try 
		{		
			String strQuery = String.format( "test?P_OID=%s", strOID);
			strReturn = MarketService.executeHttpPost( s_strMarketUrl + strQuery, "text/html", "");	
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strReturn ;
	}
	
  /**
   *        동기적 http 호출
   * @param strUrl            connection URL
   * @param strContentType    컨텐츠 타입
   * @param param             파라미터
   *
   *  웹 서비스의 실질 호출을 수행하는 함수임.
   */
	public static String executeHttpPost( String strUrl, String strContentType, String param) {

		// 서버 응답 결과값
		String strResult      = "";

		try 
		{
			// URL 접속을 시도한다.
			URL                 url        = new URL(strUrl);
			URLConnection       connection = url.openConnection();
			HttpURLConnection   conn       = (HttpURLConnection)connection;
			
			// 각종 설정값을 입력한다.
			setPropertyUrlConnection(conn, getMarketSessionID(), strContentType );
			
			// 파라메타 값이 있는지 체크한다.
			if(!StringLib.isEmpty( param ) )
			{
				// http request body 주입
				sendRequest(conn, param );		
			}

			// 응답 내용을 구한다.
			InputStream          in = conn.getInputStream();
			objMap = conn.getHeaderFields();
			ByteArrayOutputStream out= new ByteArrayOutputStream();

			// 버퍼를 만든다.
			byte[]               buffer = new byte[16384];
			int                  size;

			// 응답내용이 없을때까지 반복한다.
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			
			// 버퍼를 비운다.
			out.flush();
			// 버퍼를 결과값으로 사용한다.
			strResult = new String( out.toByteArray() );
			// 연결을 종료한다.
			in.close();
			conn.disconnect();
			
		} 
		catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	  return strResult;
	}
	
	/**
	 *         동기적 http 호출
	 *
	 * @param strUrl            connection URL
	 * @param strContentType    ContentType
	 * @param param             Market Call Parameter
	 */
	public static MarketServiceParameter executeHttpPost(String strUrl, String strContentType,
			MarketServiceParameter param) { 

		// 서버 응답 결과값
		MarketServiceParameter returnMarket = null;

		try {
			// URL connection generation
			URL                 url        = new URL( strUrl );
			URLConnection       connection = url.openConnection();
			HttpURLConnection   conn       = (HttpURLConnection)connection;

			// 각종 설정 값을 입력한다.
			setPropertyUrlConnection(conn, getMarketSessionID(), strContentType );


			// http request body 주입
			sendRequest( conn, param );		

			// 서버 응답
			InputStream     in              = conn.getInputStream();
 			// 응답 결과가 MarketServiceParameter이므로 미리 만들어둔 응답 처리기를 사용한다.
			returnMarket = new MarketServiceResponseHandler().handleResponse(in);

			// 연결 종료
			in.close();
			conn.disconnect();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return returnMarket;
	}

	public static DataServiceParameter executeHttpPost(String strUrl, String strContentType, DataServiceParameter param) {
    DataServiceParameter returnDataService = null;

		try {
			// URL connection generation
			URL                 url        = new URL( strUrl );
			URLConnection       connection = url.openConnection();
			HttpURLConnection   conn       = (HttpURLConnection)connection;
			setPropertyUrlConnection(conn, getMarketSessionID(), strContentType );

			sendRequest( conn, param );

			InputStream     in              = conn.getInputStream();
			returnDataService = new DataServiceResponseHandler().handleResponse(in);
			in.close();
			conn.disconnect();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return returnDataService;
	}

	/**
	 * HttpConnection 설정값 입력하는 함수.
	 * @param connection        URLConnection 넘겨줄 것
	 * @param szMarketSessionID 마켓세션 아이디값
	 * @param strContentType    컨텐츠 타입
	 */
	private static void setPropertyUrlConnection(URLConnection connection, String szMarketSessionID, String strContentType) {
		
		// 캐시를 사용할 것이다.
		connection.setUseCaches( true );
		
		// 읽어오기
		connection.setRequestProperty(     "User-Agent",
				                           "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"  );

		// 컨텐츠 타입 설정
		connection.setRequestProperty( "Content-Type", strContentType );
		// 쿠키 정보 설정
		if( !StringLib.isEmpty( szMarketSessionID) ) {
			connection.setRequestProperty( "Cookie", "JSESSIONID=" + szMarketSessionID );
		}
		// 읽기/쓰기
		connection.setConnectTimeout( 100000 );
		connection.setReadTimeout(100000);
		connection.setDoInput( true );
		connection.setDoOutput( true );
	}

	/**
	 * 인자로 받은 URL을 포트번호 변경한 URL을 반환한다.
	 * @param url
	 * @param nPort
	 * @return 실패 시 null
	 */
	public static URL createURLobj( URL url, int nPort ){

		URL returnobj = null;
		try {
			// 포트 변경하여 새로운 URL 오브젝트를 생성한다.
			returnobj = new URL(
					url.getProtocol(),
					url.getHost(),
					nPort,
					url.getFile() );
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnobj;

	}

  /**
   *       요청 객체를 직렬화하여 전송한다.
   */
	private static void sendRequest(HttpURLConnection urlConn, Object userData) {
		ObjectOutputStream os = openOutputStream( urlConn );
		try {
			os.writeObject(userData);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			closeOutputStream( os );
		}
	} 
	
	/**
	 * http 출력 스트림 생성
	 * @param connection OutputStream이 필요한 HttpURLConnection 인자
	 * @return           ObjectOutputStream 생성된 스트림
	 */
	private static ObjectOutputStream openOutputStream( HttpURLConnection connection ){
		ObjectOutputStream os = null;
		try {
			OutputStream out = connection.getOutputStream();
			if( out != null ){
				BufferedOutputStream bos = new BufferedOutputStream( out );
				os = new ObjectOutputStream( bos );
			}
		} catch ( IOException ioe) {
			ioe.printStackTrace();
		}
		return os;
	} 
	
	private static void closeOutputStream( ObjectOutputStream os ){
		try {
			if( os != null )
				os.close();
		} catch ( IOException ioe) {
			ioe.printStackTrace();
		}
	} 
	
	private static class MarketServiceResponseHandler implements ResponseHandler<MarketServiceParameter> {

		@Override
		public MarketServiceParameter handleResponse(HttpResponse httpResponse) {
			
			HttpEntity httpEntity = httpResponse.getEntity();
			ObjectInputStream resultObjectStream = null;
			MarketServiceParameter result = null;

			try {
				InputStream resultInputStream = httpEntity.getContent();
				resultObjectStream = new ServiceObjectInputStream(new BufferedInputStream( resultInputStream ));
				result = (MarketServiceParameter) resultObjectStream.readObject();
			}catch (Exception e) {
				result= null;
			}

			return result;
		}
		
		public MarketServiceParameter handleResponse(InputStream objInputStream) {

			ObjectInputStream resultObjectStream = null;
			MarketServiceParameter result = null;

			try {
				resultObjectStream = new ServiceObjectInputStream(new BufferedInputStream( objInputStream ));
				result = (MarketServiceParameter) resultObjectStream.readObject();
			}catch (Exception e) {
				result= null;
			}

			return result;
		}
	}
}
