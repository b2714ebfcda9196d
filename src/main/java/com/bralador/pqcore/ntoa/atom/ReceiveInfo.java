/*
 * Holds one receive entry: distribution, division, group, level, organisation and user strings,
 * plus integer flag, page, receive type and word-or-mail kind. Plain getters and setters expose
 * the fields. getValue and setValue instead pick the user, group or organisation name according to
 * the current receive type. serialize writes all seventeen fields to a storing SerializeConverter
 * and reads them back in the same order otherwise; other archive types are ignored.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class ReceiveInfo implements ISerializeX, Serializable
{
	private static final long serialVersionUID = 1L;
	
	protected String m_strDistrbID; 
	protected String m_strDistrbInfo;
	protected String m_strDistrbName; 
	protected String m_strDistrbNum; 
	protected String m_strDivisionCode;
	protected int m_nFlag; 
	protected String m_strGroupCode;
	protected String m_strGroupName;
	protected int m_nKindWordOrMail;
	protected String m_strLevelName; 
	protected String m_strOrganiEmail; 
	protected String m_strOrganiName;
	protected String m_strOrganiCode;
	protected int m_nPage;
	protected int m_nReceiveType;
	protected String m_strUserCode;
	protected String m_strUserName;

	public int getFlag()
	{
		return m_nFlag;
	}

	public void setFlag(int m_nFlag)
	{
		this.m_nFlag = m_nFlag;
	}

	public int getPage()
	{
		return m_nPage;
	}

	public void setPage(int m_nPage)
	{
		this.m_nPage = m_nPage;
	}

	public int getReceiveType()
	{
		return m_nReceiveType;
	}

	public void setReceiveType(int m_nReceiveType)
	{
		this.m_nReceiveType = m_nReceiveType;
	}

	public String getDistrbID()
	{
		return m_strDistrbID;
	}

	public void setDistrbID(String m_strDistrbID)
	{
		this.m_strDistrbID = m_strDistrbID;
	}

	public String getDistrbInfo()
	{
		return m_strDistrbInfo;
	}

	public void setDistrbInfo(String m_strDistrbInfo)
	{
		this.m_strDistrbInfo = m_strDistrbInfo;
	}

	public String getDistrbName()
	{
		return m_strDistrbName;
	}

	public void setDistrbName(String m_strDistrbName)
	{
		this.m_strDistrbName = m_strDistrbName;
	}

	public String getDistrbNum()
	{
		return m_strDistrbNum;
	}

	public void setDistrbNum(String m_strDistrbNum)
	{
		this.m_strDistrbNum = m_strDistrbNum;
	}

	public String getDivisionCode()
	{
		return m_strDivisionCode;
	}

	public void setDivisionCode(String m_strDivisionCode)
	{
		this.m_strDivisionCode = m_strDivisionCode;
	}

	public String getGroupCode()
	{
		return m_strGroupCode;
	}

	public void setGroupCode(String m_strGroupCode)
	{
		this.m_strGroupCode = m_strGroupCode;
	}

	public String getGroupName()
	{
		return m_strGroupName;
	}

	public void setGroupName(String m_strGroupName)
	{
		this.m_strGroupName = m_strGroupName;
	}

	public String getLevelName()
	{
		return m_strLevelName;
	}

	public void setLevelName(String m_strLevelName)
	{
		this.m_strLevelName = m_strLevelName;
	}

	public String getOrganiEmail()
	{
		return m_strOrganiEmail;
	}

	public void setOrganiEmail(String m_strOrganiEmail)
	{
		this.m_strOrganiEmail = m_strOrganiEmail;
	}

	public String getOrganiName()
	{
		return m_strOrganiName;
	}

	public void setOrganiName(String m_strOrganiName)
	{
		this.m_strOrganiName = m_strOrganiName;
	}

	public String getOrganiCode()
	{
		return m_strOrganiCode;
	}

	public void setOrganiCode(String m_strOrganiCode)
	{
		this.m_strOrganiCode = m_strOrganiCode;
	}

	
	public String getUserCode()  
	{
		return m_strUserCode;
	}

	public void setUserCode(String m_strUserCode)
	{
		this.m_strUserCode = m_strUserCode;
	}

	public String getUserName()
	{
		return m_strUserName;
	}

	public void setUserName(String m_strUserName)
	{
		this.m_strUserName = m_strUserName;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only SerializeConverter archives are handled; any other CArchiveX leaves every field as
		// it was.
		if (TypeX.isKindOf(ar, SerializeConverter.class))
		{
			serialize((SerializeConverter)ar);
		}
	}

	// receive type 0: user name, 1-3: group name, 4: organization name
	public String getValue()
	{
		// A receive type that no case covers, such as 5 or -1, returns this empty string. A
		// matching case can still return null if that name field was never set.
		String strValue = "";

		switch (m_nReceiveType)
		{
			case 0	:	strValue = m_strUserName; break;
			case 1	:	
			case 2	:	
			case 3	:	strValue = m_strGroupName; break;
			case 4	:	strValue = m_strOrganiName; break;
		}
		return strValue;
	}
	
	public void setValue(String strValue)
	{
		// A null argument is ignored, so the current name stays. A receive type that no case
		// covers also leaves every field unchanged.
		if(strValue == null)
			return;
		
		// The field written depends on m_nReceiveType, so set the type first. With type 2,
		// setValue("X") changes m_strGroupName; after a later setReceiveType(0), getValue returns
		// the user name instead of "X".
		switch (m_nReceiveType)
		{
			case 0	:	m_strUserName = strValue; break;
			case 1	:	
			case 2	:	
			case 3	:	m_strGroupName = strValue; break;
			case 4	:	m_strOrganiName = strValue;break;
		}
	}
	
	/**
	 * The write list and the read list must keep the same order and types, because reads take no
	 * key and each value is matched by position. Swapping two strings would load each into the
	 * other's field.
	 */
	public void serialize(SerializeConverter ar) throws PQSerializeException
	{
		if (ar.isStored())
		{
			ar.addValue(m_strDistrbID); 
			ar.addValue(m_strDistrbInfo); 
			ar.addValue(m_strDistrbName); 
			ar.addValue(m_strDistrbNum); 
			ar.addValue(m_strDivisionCode); 
			// Counting from 1, the ints sit at positions 6, 9, 14 and 15; on read, toInt must be
			// called at exactly those positions.
			ar.addValue(m_nFlag); 
			ar.addValue(m_strGroupCode);
			ar.addValue(m_strGroupName);
			ar.addValue(m_nKindWordOrMail);
			ar.addValue(m_strLevelName); 
			ar.addValue(m_strOrganiEmail); 
			ar.addValue(m_strOrganiName);
			ar.addValue(m_strOrganiCode);
			ar.addValue(m_nPage);
			ar.addValue(m_nReceiveType); 
			ar.addValue(m_strUserCode);
			ar.addValue(m_strUserName);  
		}
		else
		{
			// Every field is overwritten from the stream, so whatever values the object held
			// before are replaced.
			m_strDistrbID = ar.toStringX();
			m_strDistrbInfo = ar.toStringX(); 
			m_strDistrbName = ar.toStringX(); 
			m_strDistrbNum = ar.toStringX(); 
			m_strDivisionCode = ar.toStringX(); 
			m_nFlag = ar.toInt(); 
			m_strGroupCode = ar.toStringX();
			m_strGroupName = ar.toStringX();
			m_nKindWordOrMail = ar.toInt();
			m_strLevelName = ar.toStringX(); 
			m_strOrganiEmail = ar.toStringX(); 
			m_strOrganiName = ar.toStringX();
			m_strOrganiCode = ar.toStringX();
			m_nPage = ar.toInt();
			m_nReceiveType = ar.toInt(); 
			m_strUserCode = ar.toStringX();
			m_strUserName = ar.toStringX();  
		}
	}

	public int getKindWordOrMail()
	{
		return m_nKindWordOrMail;
	}

	/**
	 * Sets the same field that getKindWordOrMail returns.
	 */
	public void setKindWorkOrMail(int m_nKindWorkOrMail)
	{
		this.m_nKindWordOrMail = m_nKindWorkOrMail;
	}

	/**
	 * Answers false for every class passed.
	 */
	public boolean isKindOf(Class cls)
	{
		return false;
	}
}
