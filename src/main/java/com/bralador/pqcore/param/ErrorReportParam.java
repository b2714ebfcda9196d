package com.bralador.pqcore.param;

import java.io.Serializable;

/**
 * <pre>
 * Error Report 파라메터 클래스
 * </pre>
 */
public class ErrorReportParam implements Serializable {
    /**
     * Fixed at 0, so serialized forms from other layouts of this class are not rejected by a
     * version check.
     */
    private static final long serialVersionUID = 0L;

	/**
	 * All fields stay null under the no-argument constructor, and only the six-argument
	 * constructor sets client type.
	 */
	private String m_strCode;						// Error Code 발생코드
	private String m_strTime;						// Error Time 발생시간
    private String m_strModelPath;     				// PQM Model Path 사용자가 사용중인 PQM의 모델명과 모델 Path
    private String m_strDeviceType;     			// Device Type 디바이스 타입
    private String m_strDeviceIMSI;    				// Device IMSI 번호 
    private String m_strVersion;        			// Version 데이터 버전 및 서버접속 버전
    private String m_strClientType;     			// Client Type 클라이언트 타입
    private String m_strPhoneNumber;    			// Phone Number 전화번호
    private String m_strTraces;		    			// Error Trace
    private String m_strInfo;           			// Error Information 에러 내용설명
	
    /**
    * 생성자
    */
   public ErrorReportParam()
   {}

    
   /**
    * Error Report 파라메터 클래스 생성
	* @param strTime 발생시간
	* @param strModelPath 사용자가 사용 중인 PQM의 모델명
	* @param strDeviceType 사용자 디바이스 타입
	* @param strVersion 데이터 및 서버 버전
	* @param strDeviceIMSI 사용자 IMSI 고유 번호
	* @param strPhoneNumber 사용자 전화번호
	*/
    public ErrorReportParam(String strTime, String strModelPath, String strDeviceType, String strVersion, String strDeviceIMSI, String strPhoneNumber) {
    	// Code, traces and info are not set here; they stay null until setErrorInfo is called.
    	m_strTime = strTime;
    	m_strModelPath = strModelPath;
    	m_strDeviceType = strDeviceType;
    	m_strVersion = strVersion;
    	m_strDeviceIMSI = strDeviceIMSI;
    	// The client type is always the literal "a" under this constructor and has no setter.
    	m_strClientType = "a";
    	m_strPhoneNumber = strPhoneNumber;
    }
    
    /**
     * Error 정보 설정
     * @param strCode 발생코드
     * @param strTraces 에러 Trace
     * @param strInfo 발생정보
     */
    public void setErrorInfo(String strCode, String strTraces, String strInfo)
   	{
    	m_strCode = strCode;
    	m_strTraces = strTraces;
    	m_strInfo = strInfo;
   	}
   
    /**
     * 발생시간 얻기 
     */
	public String getTime(){
		return m_strTime;
	}
	
	/**
	 * 사용중인 PQM의 모델명 
     */
	public String getPath(){
		return m_strModelPath;
	}
	
	/**
	 * 디바이스 타입 
     */
	public String getDeviceType(){
		return m_strDeviceType;
	}
	
	/**
	 * 디바이스 IMSI 고유 번호
     */
	public String getDeviceIMSI(){
		return m_strDeviceIMSI;
	}
	
	/**
	 * DATA 및 SERVER 버전
     */
	public String getVersion(){
		return m_strVersion;
	}
	
	/**
	 * 발생코드
     */
	public String getCode(){
		return m_strCode;
	}
	
	/**
	 * 에러 Trace
     */
	public String getTrace(){
		return m_strTraces;
	}
		
	/**
	 * 에러 발생정보
     */	
	public String getInfo(){
		return m_strInfo;
	}
	
	/**
	 * 클라이언트 타입
     */
	public String getClientType(){
		return m_strClientType;
	}
	
	/**
	 * 사용자 전화번호
     */	
	public String getPhoneNumber(){
		return m_strPhoneNumber;
	}
}
