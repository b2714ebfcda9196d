/*
 * Holds the outcome of one query exchange and converts query events to and from protocol names.
 * MakeRequest stamps the event name, database index and module key on the request node. The
 * ResponseResult* methods then parse the reply into shared state: scalar or transaction text goes
 * into the result string, tab-separated rows and tables go into string-keyed maps, and cursor
 * pages go into the cursor table plus its status array. Callers read this state back through the
 * getters and GetData* lookups, and ClearData resets the result and both maps before reuse.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.helper.atom.DataTableHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QueryHelper
{
    protected String m_strResult = "";
    protected BufferedOutputStream m_memoryStream;
    protected JCursorDBTable m_cursorTable;
    
    /**
     * Rows and tables are keyed by string ID; int IDs pass through TypeX.toString, so the int and
     * String overloads share keys. Hashtable rejects null keys and values, so storing a null row
     * or table throws NullPointerException.
     */
    protected Hashtable <String, Object[]> m_mapDataRow = 								new Hashtable <String, Object []> ();
	protected Hashtable <String, JCursorDBTable> m_mapDataTable = 						new Hashtable <String, JCursorDBTable> ();
	
	protected boolean m_bCursorRemain = false;
    /**
     * Layout is {row count, cursorRemain flag, record count}, starting at {0, false, 0};
     * ResponseResultCursorTable overwrites the elements of whichever array is held, including one
     * passed to setCursorStatus.
     */
    protected Object[] m_cursorStatus = {0, false, 0};

	public void setResult(String strResult){this.m_strResult = strResult;}
    public String getResult(){return this.m_strResult;}
    public void setMemoryStream(BufferedOutputStream outputMemoryStream){this.m_memoryStream = outputMemoryStream;}
    public BufferedOutputStream getMemoryStream(){return this.m_memoryStream;}
    public void setCursorTable(JCursorDBTable cursorTable){this.m_cursorTable = cursorTable;}
    public JCursorDBTable getCursorTable(){return this.m_cursorTable;}
    public void setCursorRemain(boolean bCursorRemain){this.m_bCursorRemain = bCursorRemain;}
    public boolean getCursorRemain(){return this.m_bCursorRemain;}
    public void setCursorStatus(Object[] objCursorStatus){this.m_cursorStatus = objCursorStatus;}
    public Object[] getCursorStatus(){return this.m_cursorStatus;}
    
    /**
     * Returns null when no row was stored under this ID.
     */
    public Object[] GetDataRow(int nID)
	{
		Object[] objResult = null;

		if (this.m_mapDataRow.containsKey(TypeX.toString(nID)))
		{
			objResult = this.m_mapDataRow.get(TypeX.toString(nID));
		}

		return objResult;
	}

	public JCursorDBTable GetDataTable(int nID)
	{
		JCursorDBTable dataResult = null;

		if (this.m_mapDataTable.containsKey(TypeX.toString(nID)))
		{
			dataResult = this.m_mapDataTable.get(TypeX.toString(nID));
		}

		return dataResult;
	}

	public void SetDataRow(int nID, Object[] dataRow)
	{
		this.SetDataRow(TypeX.toString(nID), dataRow);
	}

	public void SetDataTable(int nID, JCursorDBTable dataTable)
	{
		this.SetDataTable(TypeX.toString(nID), dataTable);
	}

	public void SetDataRow(String strID, Object[] dataRow)
	{
		this.m_mapDataRow.put(strID, dataRow);
	}

	public void SetDataTable(String strID, JCursorDBTable dataTable)
	{
		this.m_mapDataTable.put(strID, dataTable);
	}

	/**
	 * Leaves the cursor table, cursor flag, cursor status and memory stream untouched, so cursor
	 * state survives a clear.
	 */
	public void ClearData()
	{
		this.m_strResult = "";
		this.m_mapDataRow.clear();
		this.m_mapDataTable.clear();
	}
    
    /**
     * An event with no name mapping writes an empty EventName; DBIndex is always 1 and ModuleKey
     * is fixed.
     */
    public void MakeRequest(ServiceParameter param, Node parent)
    {
        String strEventName = GetQueryEventName(param.getEventName());
		XmlLib.setAttribute(parent, "EventName", strEventName);
		XmlLib.setAttribute(parent, "DBIndex", 1);
		XmlLib.setAttribute(parent, "ModuleKey", "TOP_BOOK");
    }
    
	public void ResponseResult(ServiceParameter param, Node objResultNode)
	{

	}

	public void ResponseResultEx(ServiceParameter param, Document objResultDoc)
	{

	}
	
	public void ResponseResultScalar(Node objQuery)
	{
		this.m_strResult = XmlLib.getTextValue(objQuery);
	}

	public void ResponseResultDataRow(Node objDataRow)
	{
		ArrayList<Object> resultList = new ArrayList<Object>();
		
		for(int i = 0; i < objDataRow.getChildNodes().getLength(); i++)
		{
			String resultStr = XmlLib.getTextValue(objDataRow.getChildNodes().item(i));
			resultList.add(resultStr);
		}
	}

	/**
	 * Text is split on tabs into a String array; Java's split keeps inner empty fields but drops
	 * trailing ones, so "A\t\tB\t" becomes {"A", "", "B"}. Any row already stored under the ID is
	 * replaced.
	 */
	public void ResponseResultDataRow(String strDataID, Node objDataRow)
	{
		ArrayList<Object> dataList = new ArrayList<Object>();

		String[] arrStr = XmlLib.getTextValue(objDataRow).split("\t");

		for(int i = 0; i < arrStr.length; i++)
		{
			dataList.add(arrStr[i]);
		}
		this.SetDataRow(strDataID, dataList.toArray());
	}

	public void ResponseResultDataTable(String strDataID, Node objDataTable)
	{
		JCursorDBTable dataTable = DataTableHelper.GetDataTableEx(objDataTable);

		this.SetDataTable(strDataID, dataTable);
	}

	/**
	 * Only an attribute value of exactly "1" sets cursorRemain; any other value clears it. For
	 * rowCount 20, cursorRemain 1 and recordcount 150 the status becomes {20, true, 150}, and the
	 * node is also parsed into the cursor table, replacing the previous page.
	 */
	public void ResponseResultCursorTable(Node objCursorTable)
	{
		String strRecordCount = XmlLib.getAttribute(objCursorTable, "recordcount");
		String strRowCount = XmlLib.getAttribute(objCursorTable, "rowCount");

		if (XmlLib.getAttribute(objCursorTable, "cursorRemain").compareTo("1") == 0)
		{
			this.m_bCursorRemain = true;
		}
		else
		{
			this.m_bCursorRemain = false;
		}

		this.m_cursorStatus[0] = TypeX.toInt(strRowCount);
		this.m_cursorStatus[1] = this.m_bCursorRemain;
		this.m_cursorStatus[2] = TypeX.toInt(strRecordCount);
		

		this.m_cursorTable = DataTableHelper.GetDataTableEx(objCursorTable);
	}

	public void ResponseResultTransaction(Node objTransaction)
	{
		this.m_strResult = XmlLib.getTextValue(objTransaction);
	}

	/**
	 * Copies the reply stream into a file at a fixed relative path and keeps a buffered output
	 * stream over that file in m_memoryStream.
	 */
	public void ResponseResultMemoryStream(InputStream inputMemoryStream)
	{
		try
		{
			FileOutputStream temp = new FileOutputStream("mnt/sdcard/mbizengin/.temp/memoryStream");

			this.m_memoryStream = new BufferedOutputStream(temp);

			byte buf[] = new byte[1024];
			int len;

			// Copies in 1 KB chunks until read returns 0 or -1. Any exception ends the copy
			// and leaves no memory stream set.
			while((len = inputMemoryStream.read(buf, 0, buf.length)) > 0) 
			{
				this.m_memoryStream.write(buf, 0, len);
			}
		}
		catch(Exception e)
		{
			this.m_memoryStream = null;
		}
	}
	
	/**
	 * Maps a query event to the protocol name that MakeRequest writes; NONE and any unlisted event
	 * give an empty string.
	 */
	public String GetQueryEventName(QUERY_EVENT nEventName)
	{
		String strEventName = "";

		if (nEventName == QUERY_EVENT.SCALAR)
		{
			strEventName = "Scalar";
		}
		else if (nEventName == QUERY_EVENT.DATAROW)
		{
			strEventName = "DataRow";
		}
		else if (nEventName == QUERY_EVENT.DATATABLE)
		{
			strEventName = "DataTable";
		}
		else if (nEventName == QUERY_EVENT.OPENCURSOR)
		{
			strEventName = "OpenCursor";
		}
		else if (nEventName == QUERY_EVENT.NEXTCURSOR)
		{
			strEventName = "NextCursor";
		}
		else if (nEventName == QUERY_EVENT.TRANSACTIONEX)
		{
			strEventName = "TransactionEx";
		}
		else if (nEventName == QUERY_EVENT.TRANSACTION)
		{
			strEventName = "Transaction";
		}
		else if (nEventName == QUERY_EVENT.PROCEDURE)
		{
			strEventName = "Procedure";
		}

		return strEventName;
	}
	
	/**
	 * Inverse of the instance overload, matching names case-sensitively; an unknown name gives
	 * NONE, and a null name throws NullPointerException from equals.
	 */
	public static QUERY_EVENT GetQueryEventName(String nEventName)
	{
		QUERY_EVENT strEventName = QUERY_EVENT.NONE;

		if (nEventName.equals("Scalar"))
		{
			strEventName = QUERY_EVENT.SCALAR;
		}
		else if (nEventName.equals("DataRow"))
		{
			strEventName = QUERY_EVENT.DATAROW;
		}
		else if (nEventName.equals("DataTable"))
		{
			strEventName = QUERY_EVENT.DATATABLE;
		}
		else if (nEventName.equals("OpenCursor"))
		{
			strEventName = QUERY_EVENT.OPENCURSOR;
		}
		else if (nEventName.equals("NextCursor"))
		{
			strEventName = QUERY_EVENT.NEXTCURSOR;
		}
		else if (nEventName.equals("TransactionEx"))
		{
			strEventName = QUERY_EVENT.TRANSACTIONEX;
		}
		else if (nEventName.equals("Transaction"))
		{
			strEventName = QUERY_EVENT.TRANSACTION;
		}
		else if (nEventName.equals("Procedure"))
		{
			strEventName = QUERY_EVENT.PROCEDURE;
		}

		return strEventName;
	}
}
