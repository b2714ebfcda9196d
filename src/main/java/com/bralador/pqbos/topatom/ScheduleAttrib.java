/*
 * Holds one schedule entry's attributes: start, end and alarm times, type, title, content, people
 * involved, execution details, a window-visibility flag and an atom list. serialize lets the base
 * Attrib handle the archive first. Then, only when loading, it reads these fields in one fixed
 * order. The string array is serialized whether storing or loading. The getters only expose what
 * was loaded, since nothing else in the class assigns these fields.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ScheduleAttrib extends Attrib
{
	protected String	m_strSTime;
	protected String	m_strSCode;
	protected	boolean	m_bWndVisible;

	protected	String	m_strStartTime;
	protected	String	m_strEndTime;
	protected	String	m_strAlramTime;
	protected	String	m_strUSTime;
	protected	String	m_strUETime;
	protected	String	m_strAlramMin;
	protected	String	m_strScheType;

	protected	String	m_strScheTitle;
	protected	String	m_strScheContent;
	protected	String	m_strPrepare;

	protected	String	m_strMeetingPerson;
	protected	String	m_strJobType;
	protected	String	m_strScheCharacter;

	protected   String	m_strPerson;
	protected   String	m_strGroupCode;
	protected   String	m_strScheExe;
	protected   String	m_strScheExeType;
	protected   String	m_strScheExeResult;

	/**
	 * Created with the object so serialize can use it in both directions without a null check.
	 */
	protected	CStringArray	m_saAtomList = new CStringArray();

	
	public boolean		isWndVisible()				{ return m_bWndVisible; }

	public String		getAlramMin()				{ return m_strAlramMin; }
	public String		getAlramTime()				{ return m_strAlramTime; }
	public String		getEndTime()				{ return m_strEndTime; }
	public String		getGroupCode()				{ return m_strGroupCode; }
	public String		getJobType()				{ return m_strJobType; }
	public String		getMeetingPerson()			{ return m_strMeetingPerson; }
	public String		getPerson()					{ return m_strPerson; }
	public String		getPrepare()				{ return m_strPrepare; }
	public String		getScheCharacter()			{ return m_strScheCharacter; }
	public String		getScheContent()			{ return m_strScheContent; }
	public String		getScheExe()				{ return m_strScheExe; }
	public String		getScheExeResult()			{ return m_strScheExeResult; }
	public String		getScheExeType()			{ return m_strScheExeType; }
	public String		getScheTitle()				{ return m_strScheTitle; }
	public String		getScheType()				{ return m_strScheType; }
	public String		getSCode()					{ return m_strSCode; }
	public String		getStartTime()				{ return m_strStartTime; }
	public String		getSTime()					{ return m_strSTime; }
	public String		getUETime()					{ return m_strUETime; }
	public String		getUSTime()					{ return m_strUSTime; }

	/**
	 * Reads are positional, so the field order must match the archive layout exactly; adding,
	 * removing or reordering one read shifts every later value. When storing, only the base
	 * attributes and m_saAtomList are written, not these fields.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strSTime				= ar.toStringX();
			m_strSCode				= ar.toStringX();

			m_strStartTime			= ar.toStringX();
			m_strEndTime			= ar.toStringX();
			m_strAlramTime			= ar.toStringX();
			m_strUSTime				= ar.toStringX();
			m_strUETime				= ar.toStringX();
			m_strAlramMin			= ar.toStringX();

			m_strScheType			= ar.toStringX();

			// The only non-string value in the sequence; it sits between the schedule type and the
			// title.
			m_bWndVisible			= ar.toBoolean();

			m_strScheTitle			= ar.toStringX();
			m_strScheContent		= ar.toStringX();
			m_strPrepare			= ar.toStringX();

			m_strMeetingPerson		= ar.toStringX();
			m_strJobType			= ar.toStringX();
			m_strScheCharacter		= ar.toStringX();

			m_strPerson				= ar.toStringX();
			m_strGroupCode			= ar.toStringX();
			m_strScheExe			= ar.toStringX();
			m_strScheExeType		= ar.toStringX();
			m_strScheExeResult		= ar.toStringX();

		}

		// Runs on both load and store, after the base class and any field reads, so the list is
		// always last in this class's part of the archive.
		m_saAtomList.serialize(ar);
	}
}
