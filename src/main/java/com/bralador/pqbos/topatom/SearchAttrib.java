/*
 * Describes a search form: rows that each hold a label, button and label rectangles, and a list of
 * SEARCH_UNIT edit boxes with a comparison flag and an expand mode. A separate array holds one
 * field Attrib per row. The constructor pre-fills five empty rows, and loading at version 110 or
 * later replaces them with the rows read from the archive. After loading, each unit is linked to
 * the Attrib at its row's index. The helper methods turn classes and numeric codes into name
 * strings.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class SearchAttrib extends BrowseAttrib
{
	public class SEARCH_ROW
	{
		public int		nAttrib;
		public String	strLabel;
		public boolean	bShow;
		public	Rectangle rectButton;
		public	Rectangle rectLabel;
		public	ArrayList alUnits;
	}

	private int			m_nEditHeight = 0;

	private CObArray	m_oaAttrib = new CObArray();
	private	CObArray	m_oaSearchRow = new CObArray();
	private boolean     m_bLoad = false;

	public CObArray	getRowArray()					{ return m_oaSearchRow; }
	public boolean       getIsLoad()      { return m_bLoad;}
	public int			getEditHeight()				{ return m_nEditHeight; }
	public CObArray	getRowAttribArray()			{ return m_oaAttrib; }

	/**
	 * Classes are compared exactly, so a subclass of DateAttrib or PopAttrib is reported as
	 * "Normal".
	 */
	public String		getSearchType(Attrib objAttrib)
	{
		String strType = "Normal";
		if(DateAttrib.class == objAttrib.getClass())
			strType = "Date";
		else if(PopAttrib.class == objAttrib.getClass())
			strType = "PopUp";

		return strType;
	}



	/**
	 * Before any load, getRowArray returns five rows with empty unit lists and null rectangles.
	 */
	public 	SearchAttrib()
	{
		for (int i = 0; i < 5; i++)
		{
			SEARCH_ROW searchRow = new SEARCH_ROW();
			searchRow.alUnits = new ArrayList();
			m_oaSearchRow.add(searchRow);

		}

	}

	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored())
		{
			int nVersion = ar.getVersion("__CAttrib");		

			// This branch discards the five placeholder rows and reads the rows stored in the
			// archive.
			if ( 110 <= nVersion )
			{
				m_oaSearchRow = new CObArray();

				int	nCount = ar.toInt();

				for ( int i = 0 ; i < nCount ; i ++ )
				{
					SEARCH_ROW pData = new SEARCH_ROW();

					pData.nAttrib	= ar.toInt();
					pData.rectButton = ar.toRectangleLightGDI();
					pData.rectLabel	= ar.toRectangleLightGDI();
					pData.strLabel	= ar.toStringX();
					// The stored label is still read to keep the archive position, but the column
					// label of the browse atom at the same index replaces it when that atom
					// exists.
					if(i < m_oaBrowseAtom.size()){
						BrowseAtom pAtom = (BrowseAtom)m_oaBrowseAtom.getAt(i);
						if(pAtom != null){
							pData.strLabel =  pAtom.getColumLabel();
						}
					}

					pData.alUnits = new ArrayList();
					int nUnitCount = ar.toInt();
					for(int j=0; j<nUnitCount; j++)
					{
						SEARCH_UNIT pUnit = new SEARCH_UNIT();
						pUnit.rectEdit	= ar.toRectangleLightGDI();
						pUnit.nFlagValue	= ar.toInt();
						pUnit.nExpandValue	= ar.toInt();
						pData.alUnits.add(pUnit);
						// Overwritten for every unit, so it ends as the height of the last unit
						// read across all rows; it stays 0 if no units are read.
						m_nEditHeight = pUnit.rectEdit.getHeight();
					}

					m_oaSearchRow.add(pData);
				}
			}
			else
				m_oaSearchRow.serialize(ar);

			// Read for every version, after the row data.
			m_oaAttrib.serialize(ar);

			if ( 110 <= nVersion )
			{
				int nSize	= m_oaAttrib.getCount();
				int nRowSize = m_oaSearchRow.size();
				// Pairs rows and attribs by index, up to the shorter of the two arrays; units in
				// rows past that count are not given an attrib.
				for ( int i = 0 ; i < nSize && i < nRowSize ; i ++ )
				{
					SEARCH_ROW pData = (SEARCH_ROW)m_oaSearchRow.get(i);

					int nUnitSize = pData.alUnits.size();
					for(int j=0; j<nUnitSize; j++)
					{
						SEARCH_UNIT pUnit = (SEARCH_UNIT)pData.alUnits.get(j);
						pUnit.objAttrib= (Attrib)m_oaAttrib.get(i);
					}
				}
			}
			// The stored flag is read only to keep the archive position; it is then overwritten,
			// so getIsLoad is true after any load.
			m_bLoad = ar.toBoolean();
			m_bLoad = true;
		}
	}


	/**
	 * Codes outside 0 to 4 fall back to "EXPAND_NULL"; for example, 3 gives "EXPAND_OR".
	 */
	public String getExpandValue(int nExpandValue)
	{
		String strExpand = "EXPAND_NULL";
		switch(nExpandValue)
		{
			case 0:
				strExpand = "EXPAND_NULL";
				break;
			case 1:
				strExpand = "EXPAND_BETWEEN";
				break;
			case 2:
				strExpand = "EXPAND_AND";
				break;
			case 3:
				strExpand = "EXPAND_OR";
				break;
			case 4:
				strExpand = "EXPAND_ADD";
				break;
		}
		return strExpand;
	}
	/**
	 * Codes outside 0 to 9 fall back to "FLAG_NULL"; for example, 7 gives "FLAG_LIKE".
	 */
	public String getFlagValue(int nFlagValue)
	{
		String strFlag = "FLAG_NULL";
		switch(nFlagValue)
		{
			case 0:
				strFlag = "FLAG_NULL";
				break;
			case 1:
				strFlag = "FLAG_EQU";
				break;
			case 2:
				strFlag = "FLAG_GT";
				break;
			case 3:
				strFlag = "FLAG_GEQU";
				break;
			case 4:
				strFlag = "FLAG_LESS";
				break;
			case 5:
				strFlag = "FLAG_LEQU";
				break;
			case 6:
				strFlag = "FLAG_NOT";
				break;
			case 7:
				strFlag = "FLAG_LIKE";
				break;
			case 8:
				strFlag = "FLAG_GROUP";
				break;
			case 9:
				strFlag = "FLAG_SORT";
				break;
		}
		return strFlag;
	}
}
