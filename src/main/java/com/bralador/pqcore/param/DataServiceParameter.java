/*
 * Carries one data-service request and its outcome in a single serializable object. The caller
 * fills in the event name, the query text or query array, a unique ID, the DB index and module
 * key, plus optional blob, cursor and procedure-parameter details. The result is held in one of
 * five slots (scalar, blob, row, table or cursor), or in the exception flag and message. Every
 * field is plain state, read and written through accessors that apply no checks.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.dbmanager.ProcedureParamInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data Service로 전달되는 Parameter
 */
public class DataServiceParameter implements Serializable {
    /**
     * Fixed at 0 rather than derived from the fields, so serialized forms stay compatible only
     * while both sides keep this same value.
     */
    private static final long serialVersionUID = 0L;

	// 실제 Value 필드 값
	private String m_strRealValue;
	
    /**
     * Defaults to an empty string rather than null, so getUniqueID on a no-argument instance
     * returns "".
     */
    private String      m_strUniqueID           = "";
    /**
     * Every constructor keeps this default; only setServiceName changes it.
     */
    private String      m_strServiceName        = "DataService";
    private String      m_strEventName          = "";

    /**
     * No setter exists, so only the four- and five-argument constructors can change this; the
     * no-argument and three-argument constructors keep 1.
     */
    private int m_nDbIndex = 1;
	
    private String      m_strModuleKey          = "";
    
    /**
     * The single-query constructors leave m_arQuery null, while the array constructor leaves
     * m_strQuery as "", so a reader can tell which form was supplied.
     */
    private String      m_strQuery              = "";
    private String[]    m_arQuery               = null;
    private BlobInfo    m_objBlobInfo    = null;
    private CursorInfo  m_objCursor         = null;
    private boolean     m_bCanTransaction       = false;
    /**
     * These two forms of procedure parameters are held independently; setting one never clears or
     * updates the other.
     */
    private String[][]  m_arProcedureParams     = null;
    private ArrayList<ProcedureParamInfo>  m_alProcedureParamInfo = null;

    //String
    private String      m_strResultScalar       = null;
    //Binary
    private Object      m_objResultBlob        = null;
    //Row
    private Object[]	 m_alResultDataRow         = null;
    //Table
    private JBinDataTable    m_dtResultDataTable     = null;
    //Cursor
    private JCursorDBTable   m_dtResultCursorTable  = null;

    /**
     * Stays false with an empty message until set, and the flag and message are set by separate
     * calls.
     */
    private boolean     m_bOccurException       = false;
    private String      m_strExceptionMessage   = "";
    
    /**
     * False by default, which per the setter's comment means transactions are not split per query.
     */
    private boolean     m_bContinueTransaction  = false;

    /**
     * 기본 생성자
     */
    public DataServiceParameter()
    {
    }

    /**
     * Data Service Parameter 객체 생성
     *
     * @param eventName
     * @param query
     * @param uniqueID
     */
    public DataServiceParameter(String eventName, String query, String uniqueID )
    {
        m_strEventName  = eventName;
        m_strQuery      = query;
        m_strUniqueID   = uniqueID;
    }
    
    /**
     * Data Service Parameter 객체 생성
     *
     * @param eventName
     * @param query
     * @param uniqueID
     * @param dbIndex
     * @param module
     */
    public DataServiceParameter(String eventName, String[] query, String uniqueID, int dbIndex, String module)
    {
        // This constructor does not chain to the others, so m_strQuery keeps "" and the stored
        // array is the caller's own reference, not a copy.
        m_strEventName  = eventName;
        m_arQuery       = query;
        m_strUniqueID   = uniqueID;
        m_nDbIndex      = dbIndex;
        m_strModuleKey  = module;
    }
    
    /**
     * Data Service Parameter 객체 생성
     *
     * @param eventName
     * @param query
     * @param uniqueID
     * @param dbIndex
     */
    public DataServiceParameter(String eventName, String query, String uniqueID, int dbIndex)
    {
        // Chains to the three-argument constructor first, so event, query and ID are set before
        // the default DB index of 1 is overridden; module key stays "".
        this(eventName, query, uniqueID);
        m_nDbIndex = dbIndex;
    }
    
    /**
     * Data Service Parameter 객체 생성
     * @param eventName
     * @param query
     * @param uniqueID
     * @param dbIndex
     * @param module
     */
    public DataServiceParameter(String eventName, String query, String uniqueID, int dbIndex, String module)
    {
        // Example: ("evt", "SELECT 1", "id", 2, "M") sets query "SELECT 1", DB index 2 and module
        // "M", leaving the query array null.
        this(eventName, query, uniqueID, dbIndex);
        m_strModuleKey = module;
    }

    
    public String  getUniqueID()
    {
        return m_strUniqueID;
    }

    public void setUniqueID(String uniqueID)
    {
        m_strUniqueID = uniqueID;
    }

    public String  getServiceName()
    {
        return m_strServiceName;
    }

    public void setServiceName(String name)
    {
        m_strServiceName = name;
    }

    public String  getEventName()
    {
        return m_strEventName;
    }

    public void setEventName(String eventName)
    {
        m_strEventName = eventName;
    }

    public String  getQuery()
    {
        return m_strQuery;
    }

    public void setQuery(String query)
    {
        m_strQuery = query;
    }

    
    /**
     * Returns the stored array itself, which is null unless the array constructor was used.
     */
    public String[]  getQueryArray()
    {
        return m_arQuery;
    }
    
    public BlobInfo getBlobInfo()
    {
        return m_objBlobInfo;
    }

    public void setBlobInfo(BlobInfo blobInfo)
    {
        m_objBlobInfo = blobInfo;
    }

    public String getResultScalar()
    {
        return m_strResultScalar;
    }

    public void setResultScalar(String resultScalar)
    {
        m_strResultScalar = resultScalar;
    }

    public Object getResultBlob()
    {
        return m_objResultBlob;
    }

    public void setResultBlob(Object resultBlob)
    {
        m_objResultBlob = resultBlob;
    }

    public Object[] getResultDataRow()
    {
        return m_alResultDataRow;
    }

    public void setResultDataRow(Object[] resultDataRow)
    {
        m_alResultDataRow = resultDataRow;
    }

    public JBinDataTable getResultDataTable()
    {
        return m_dtResultDataTable;
    }

    public void setResultDataTable(JBinDataTable resultDataTable)
    {
        m_dtResultDataTable = resultDataTable;
    }

    public JCursorDBTable getResultCursorTable()
    {
        return m_dtResultCursorTable;
    }

    public void setResultCursorTable(JCursorDBTable resultCursorTable)
    {
        m_dtResultCursorTable = resultCursorTable;
    }

    public CursorInfo getCursorInfo()
    {
        return m_objCursor;
    }

    /**
     * Writes the same field that getCursorInfo reads, despite the differing names.
     */
    public void setCursor(CursorInfo cursor)
    {
        m_objCursor = cursor;
    }

    public boolean getCanTransaction()
    {
        return m_bCanTransaction;
    }

    public void setCanTransaction(boolean canTransaction)
    {
        m_bCanTransaction = canTransaction;
    }

    public String[][] getProcedureParams(){
        return m_arProcedureParams;
    }

    public void setProcedureParams(String[][] params)
    {
        m_arProcedureParams  = params;
    }

    public ArrayList<ProcedureParamInfo> getProcedureParamInfo(){
        return m_alProcedureParamInfo;
    }

    public void setProcedureParamInfo(ArrayList<ProcedureParamInfo> params)
    {
        m_alProcedureParamInfo  = params;
    }

    public boolean getIsOccurException()
    {
        return m_bOccurException;
    }

    /**
     * Only flips the flag; the text must be stored through setExceptionMessage.
     */
    public void setIsOccurException(boolean ocurrException)
    {
        m_bOccurException = ocurrException;
    }

    public String getExceptionMessage()
    {
        return m_strExceptionMessage;
    }

    public void  setExceptionMessage(String exceptionMessage)
    {
        m_strExceptionMessage = exceptionMessage;
    }

    public void setRealValue(String strRealValue) {
		this.m_strRealValue = strRealValue;
	}

	public String getRealValue() {
		return m_strRealValue;
	}
	
	/**
	 * 프로시저내 트랜젝션을 쿼리마다 분리시킬지 여부 설정
	 * @param continueTransaction false:분리안함. true:분리시킴.
	 */
	public void setContinueTransaction(boolean continueTransaction) {
		this.m_bContinueTransaction = continueTransaction;
	}
	
	/**
	 * 프로시저내 트랜젝션을 쿼리마다 분리시킬지 여부 얻기
	 * @return boolean (false:분리안함. true:분리시킴)
	 */
	public boolean isContiueTransaction() {
		return m_bContinueTransaction;
	}
	
	public int getDbIndex()
	{
		return m_nDbIndex;
	}

	public String getModuleKey(){
		return m_strModuleKey;
	}
	
	/**
	 * The parameter shadows the field name, so the this prefix is required; without it the value
	 * would be assigned back to the parameter and the field would never change.
	 */
	public void setModuleKey(String m_strModuleKey){
		this.m_strModuleKey = m_strModuleKey;
	}
}
