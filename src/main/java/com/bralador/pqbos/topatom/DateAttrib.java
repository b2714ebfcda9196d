/*
 * Holds the settings of a date or time input atom: a shared static table of date formats, the
 * current format index into that table, range bounds, dialog text and focus flags. The constructor
 * fills the table once, on the first instance, and later instances reuse it. serialize loads the
 * fields from an archive after the superclass data, and assignCopy copies them from another
 * instance. The format index then either picks a table entry for the date getters or, at 100 and
 * above, picks a time pattern from getTimeFormat.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.define.DateDefine;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.GregorianCalendar;

public class DateAttrib extends InputScndAttrib
{
	private boolean		m_bUseDefaultDate;
	private boolean		m_bDateValid;
	private boolean		m_bRange;
	private int			m_nRangeType;
	private int			m_nLine;                         // Number of lines in dialog
	private String			m_pstrHelp;                      // Help for Dialog
	private String			m_pstrHeader;                    // Header for Dialog
	private boolean		m_bIsDateAtom;
	private GregorianCalendar	m_minDate;
	private GregorianCalendar	m_maxDate;
	private int			m_nFormatIndex;

	private int			m_nYearKind;
	private boolean		m_bFocusVisible;                 // Is atom visible (activated) before getting focus?
	private boolean		m_bIsAutoSendFocus = false; //for serialize
	
	/**
	 * Indexed by format number, with 43 slots of which only 0 to 7, 16 to 25 and 34 to 37 are
	 * filled; the other slots stay null.
	 */
	public static DATEFORMAT[]	m_DateFormat;            //need static, used for format settings, not states
	
	public DateAttrib()
	{
		// Built only while still null, so the first constructed instance fills the table for every
		// instance.
		if(m_DateFormat == null)
		{
			m_DateFormat = new DATEFORMAT[43];
			AddDateFormat(0, 3, "023", DateDefine.YMD, DateDefine.YMD);
			AddDateFormat(1, 2, "02",  DateDefine.YM,  DateDefine.YM);
			AddDateFormat(2, 1, "0",   DateDefine.Y,   DateDefine.Y);
			AddDateFormat(3, 3, "023", "YYYY/MM/DD", "//  ");  //  3: YYYY/MM/DD
			AddDateFormat(4, 3, "023", "YYYY-MM-DD", "--  ");  //  4: YYYY-MM-DD
			AddDateFormat(5, 2, "02",  "YYYY/MM",    "/   ");  //  5: YYYY/MM
			AddDateFormat(6, 2, "02",  "YYYY-MM",    "-   ");  //  6: YYYY-MM
			AddDateFormat(7, 1, "0",   "YYYY",       "    ");  //  7: YYYY
		
			AddDateFormat(16, 3, "231", "MM-DD-YY",     "--  "); //16:MM-DD-YY
			AddDateFormat(17, 3, "230", "MM-DD-YYYY",   "--  "); //17:MM-DD-YYYY
			AddDateFormat(18, 3, "231", "MM/DD/YY",     "//  "); //18:MM/DD/YY
			AddDateFormat(19, 3, "230", "MM/DD/YYYY",   "//  "); //19:MM/DD/YYYY
			AddDateFormat(20, 3, "430", "Month DD, YYYY"," ,  ");//20:Month DD, YYYY
			AddDateFormat(21, 3, "530", "Mon DD, YYYY", " ,  "); //21:Mon DD, YYYY
			AddDateFormat(22, 3, "531", "Mon. DD. YY",  "..  "); //22:Mon. DD. YY
			AddDateFormat(23, 2, "51",  "Mon-YY",       "-   "); //23:Mon-YY
			AddDateFormat(24, 2, "40",  "Month YYYY",   "    "); //24:Month YYYY
			AddDateFormat(25, 2, "41",  "Month YY",     "    "); //25:Month YY
			
			AddDateFormat(34, 3, "340", "DD Month YYYY","    "); //34:DD Month YYYY
			AddDateFormat(35, 3, "350", "DD Mon YYYY",  "    "); //35:DD Mon YYYY
			AddDateFormat(36, 3, "341", "DD-Mon-YY",    "--  "); //36:DD-Mon-YY
			AddDateFormat(37, 2, "23", DateDefine.MD,   DateDefine.MD);
		}
	}
	
	////////////////////////////////////////////////////////////
	public boolean isDateAtom()						{ return m_bIsDateAtom; }
	public int getYearKind()						{ return m_nYearKind;}
	////////////////////////////////////////////////////////////
	public int getLineCount(){ return m_nLine; }
	public String getHeader(){ return m_pstrHeader; }
	public boolean getIsRange(){ return m_bRange; }
	////////////////////////////////////////////////////////////
	public boolean getIsFocusVisible(){ return m_bFocusVisible; }		// is atom visible (activated) before getting focus?
	public void setFocusVisible( boolean bFocusVisible )	{ m_bFocusVisible = bFocusVisible; }
	public int getRangeType(){ return m_nRangeType; }
	public int getDateLine(){ return m_nLine; }
	public void setUseDefaultDate(boolean bUseDefaultDate)	{ m_bUseDefaultDate = bUseDefaultDate; }
	public boolean getUseDefaultDate(){ return m_bUseDefaultDate; }
	public boolean getIsDateValid(){ return m_bDateValid; }
	public GregorianCalendar getMinDate(){ return m_minDate; }
	public GregorianCalendar getMaxDate(){ return m_maxDate; }
	// Get the format index, repeat count, format string and date type string
	//  of the current format.
	public int getFormatIndex()						{ return m_nFormatIndex;}
	/**
	 * These three lookups need m_nFormatIndex to name a filled slot below 43, so they fit date
	 * formats only, not time indices of 100 and up.
	 */
	public int getDateRepeat()						{ return m_DateFormat[m_nFormatIndex].nRepeat;}
	public String getDateFormat()					{ return m_DateFormat[ m_nFormatIndex ].strFormat; }
	public String getDateType()					{ return m_DateFormat[ m_nFormatIndex ].strDate; }
	// Date type characters joined with '$'
	public String getTextRect(){
		// Places '$' between the characters of the date type string but not after the last one:
		// "023" gives "0$2$3", "0" gives "0", and an empty string gives "".
		String strTextRect = "";
		String strDateType = m_DateFormat[m_nFormatIndex].strDate;
		int nLength = strDateType.length();
		for(int i=0; i< nLength; ++i)
		{
			char ch = m_DateFormat[m_nFormatIndex].strDate.charAt(i);
			strTextRect += ch;
			if(i != nLength - 1)
			{
				strTextRect +='$';
			}
		}
		return strTextRect;
	}
	
	public String getHelper()						{ return m_pstrHelp; }
	
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize( ar );
		
		// The version recorded for "__CAttrib" decides whether the auto-send focus flag is present
		// in the stream.
		int nVersion = ar.getVersion( "__CAttrib" );
		// Only loading is handled here; when storing, nothing beyond the superclass data is
		// written.
		if( !ar.isStored() )
		{
			// Restore DateAtom properties from CArchive
			m_nFormatIndex = ar.toInt();
			m_nYearKind = ar.toInt();
			m_nLine = ar.toInt();
			m_nRangeType = ar.toInt();
			m_pstrHelp = ar.toStringX();
			m_pstrHeader = ar.toStringX();
			m_bRange  = ar.toBoolean();
			m_bFocusVisible = ar.toBoolean();
			m_bUseDefaultDate = ar.toBoolean();
			m_bDateValid  = ar.toBoolean();
			m_minDate = ar.toDateTime();
			m_maxDate = ar.toDateTime();
			
			// Only archives with version 105 or higher carry this flag; older ones leave it at its
			// false default.
			if( 104 < nVersion ) m_bIsAutoSendFocus = ar.toBoolean();

			// An index of 100 or more marks a time atom: 102 gives a time atom whose getTimeFormat
			// is "H:m", while 3 gives a date atom.
			if( 100 <= m_nFormatIndex )
			{
				m_bIsDateAtom = false;	//time atom
			}
			else
			{
				m_bIsDateAtom = true;	//date atom
			}
		}
		

	}
	
	////////////////////////////////////////////////////////////
	private boolean AddDateFormat(int nFormatIndex, int nRepeat, String strDate,
							  String szFormat, String szDivision)
	{
		DATEFORMAT format = new DATEFORMAT();
		format.strFormat = szFormat;
		format.nIndex    = nFormatIndex;
		format.strDate   = strDate;
		format.nRepeat   = nRepeat;
		format.strDivision = szDivision;
		// A second call with the same index replaces the earlier entry.
		m_DateFormat[nFormatIndex] = format;
		return true;
	}
	////////////////////////////////////////////////////////////
	public String getTimeFormat()
	{
		String strDateTime = "";
		// Indices outside 100 to 104, including every date index, leave the empty string.
		switch(m_nFormatIndex)
		{
		case 100:
			strDateTime = "H:m:s";
			break;
		case 101:
			strDateTime = "AP h:m:s";
			break;
		case 102:
			strDateTime = "H:m";
			break;
		case 103:
			strDateTime = "AP h:m";
			break;
		case 104:
			strDateTime = "m:s";
			break;
		}
		
		return strDateTime;
	}
	
	/////////////////////////////////////////////////////////////
	@Override
	public boolean assignCopy( Attrib other )
	{
		// other must be a DateAttrib, or this cast throws ClassCastException.
		DateAttrib pDateAtom = (DateAttrib)other;
		
		//Numbers
		m_nRangeType       	= pDateAtom.getRangeType();
		m_nFormatIndex		= pDateAtom.getFormatIndex();
		m_nYearKind			= pDateAtom.getYearKind();
		m_nLine				= pDateAtom.getLineCount();
		m_pstrHelp			= pDateAtom.getHelper();
		m_pstrHeader		= pDateAtom.getHeader();
		m_bFocusVisible		= pDateAtom.getIsFocusVisible();
		m_bIsAutoSendFocus	= pDateAtom.m_bIsAutoSendFocus;
		
		m_bRange			= pDateAtom.getIsRange();
		m_bUseDefaultDate	= pDateAtom.getUseDefaultDate();
		m_bDateValid	  	= pDateAtom.getIsDateValid();
		// Only references are copied, so both instances share the same calendar objects, and a
		// change to one shows in the other.
		m_minDate	 		= pDateAtom.getMinDate();
		m_maxDate	 		= pDateAtom.getMaxDate();
		m_bIsDateAtom		= pDateAtom.isDateAtom();
		
		// The superclass copy runs last, and its result is returned.
		return super.assignCopy( other );
	}
	
	/**
	 * Maps a numeric date type to a maximum character count: 0 gives 4, 1 to 3 give 2, 4 gives 9
	 * and 5 gives 3; any other value gives 0.
	 */
	public int getMaxLength(int nDateType)
	{
		switch(nDateType)
		{
		case 4:
			return 9;
		case 5:
			return 3;
		case 1:
		case 2:
		case 3:
			return 2;
		case 0:
			return 4;
		}
		return 0;
	}
	
}
