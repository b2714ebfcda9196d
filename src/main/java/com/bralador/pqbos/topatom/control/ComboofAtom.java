package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ComboofAtom extends AlertSpinner implements TouchControl, ShapeControl
{
	protected Drawable m_objOrgDrawble = null;
	protected View m_objFocusView;

	private ComboAttrib m_objAttrib;
	private boolean m_bValueChange = false;
	private ArrayList<String[]> m_alOptionList;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	private int m_nIndex;
	private ArrayList<Integer> arSkipList = new ArrayList<Integer> ();

	public ComboofAtom(Context context)
	{
		super(context, (Activity)MessageDialog.s_objModelContext);

		m_objOrgDrawble = getBackground();
	}
	
	public ComboAttrib getAttrib() 
	{
		return m_objAttrib;
	}

	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = (ComboAttrib)objAttrib;
		String strLabel = objAttrib.getProperVar();
		setPrompt(strLabel);
	}

	@Override
	public void resetBackgroundResource(Rect objRect)
	{
			int nImgOn = R.drawable.combo_dropdown_b_on;
			int nImgNormal = R.drawable.combo_dropdown_b;
			int nImgDisable = R.drawable.combo_dropdown_b_enable;
			
			int[] nImgArray = getDropdownResource(objRect.height(), m_objAttrib.isDisable());
			nImgOn = nImgArray[0];
			nImgNormal = nImgArray[1];
			nImgDisable = nImgArray[2];
			
			int nPadding = getPaddingDropdown(objRect.height());
			GraphicLib.setBackgroundDrawable(this, nImgOn, nImgNormal, nImgDisable);

			if(GraphicLib.isGalTab())
				GraphicLib.setPadding(this, 10, 0, 5, 0);
			else
				GraphicLib.setPadding(this, nPadding, 0, nPadding+50, 0);
		}
		
	private int[] getDropdownResource(int nHeight, boolean bEnable) {
		int[] nRes = new int[3];
		
		if (nHeight > 50 || GraphicLib.isGalTab()) {
			nRes[0] = R.drawable.combo_dropdown_b_on;
			nRes[1] = R.drawable.combo_dropdown_b;
			nRes[2] = R.drawable.combo_dropdown_b_enable;
		}
		else if (nHeight > 32) {
			nRes[0] = R.drawable.combo_dropdown_m_on;
			nRes[1] = R.drawable.combo_dropdown_m;
			nRes[2] = R.drawable.combo_dropdown_m_enable;
		}
		else {
			nRes[0] = R.drawable.combo_dropdown_s_on;
			nRes[1] = R.drawable.combo_dropdown_s;
			nRes[2] = R.drawable.combo_dropdown_s_enable;
		}
		
		return nRes;
	}
	
	public ArrayList<String[]> getalOptionList() 
	{
		return m_alOptionList;
	}

	public void setFocusView(View objView)
	{
		m_objFocusView = objView;
	}

	public void setOwnerActivity(Activity objActivity)
	{
		m_objTempContext = objActivity;
	}

	public void onDestroyProc()
	{
		getBackground().setCallback(null);
	}

	public void resetLayout(ComboAttrib objAttrib) {
		if (m_objFocusView != null) {
			ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());
			GraphicLib.setFontStyle(((TextView)m_objFocusView), objFont);
			((TextView)m_objFocusView).setTextColor(objAttrib.getForeColor().getRGB());
		}
	}
	
	public void resetDualViewLayout(ComboAttrib objAttrib) 
	{
		if (m_objFocusView != null) 
		{
			resetLayout(objAttrib);
			setBackgroundDrawable(m_objOrgDrawble);
			GraphicLib.setPadding(this, 5, 0, 5, 0);
			((TextView)m_objFocusView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}
	
	public void setOptionList(String[] alItemList, ArrayList<Integer> arSkipList)
	{
		ArrayList<String> strItemList = new ArrayList<String>();
		int nItemSize = alItemList.length;
		m_alOptionList = new ArrayList<String[]>();

		if (m_objAttrib.getIsDefaultValue())
		{
			strItemList.add(m_objAttrib.getDefaultValue());
			String[] strHidden = {""};
			m_alOptionList.add(strHidden);
		}

		for (int nItemIndex = 0; nItemIndex < nItemSize; nItemIndex++)
		{
			String str = alItemList[nItemIndex];
			String[] strSplit = str.split(",");
			m_alOptionList.add(strSplit);

			String strValue = "";
			for (int nSplitColIdx=0; nSplitColIdx < strSplit.length; nSplitColIdx++)
			{
				str = strSplit[nSplitColIdx];
				if (m_objAttrib.getMemory().contains("\u000b"))
					strValue = getNewMethod (strValue, str, arSkipList);
				else
					strValue = getOldMethod (strValue, str, nSplitColIdx);
			}
			strItemList.add(strValue);
		}

		if (m_objAttrib.isSorted())
			sortItem();

		setArrayAdapter(strItemList, this);
    }
    
	public void setOptionList(JBinDataTable objTable)
	{
		setOptionList (objTable, this);
	}
    
    public void setOptionList(JBinDataTable objTable, ComboofAtom objCombo)
	{
        m_alOptionList = new ArrayList<String[]>();
        ArrayList<String> strItemList = new ArrayList<String>();
        
		if (m_objAttrib.getIsDefaultValue())
		{
			strItemList.add(m_objAttrib.getDefaultValue());
			String[] strHidden = {""};
			m_alOptionList.add(strHidden);
		}
		
        for (int nRow = 0; nRow < objTable.rowCount; nRow++)
        {
        	String[] alCellValue = new String[objTable.colCount];
        	String strData = "";
        	for(int nCol=0; nCol < objTable.colCount; nCol++)
        	{
        		String strCell = (String)objTable.rowData[nRow][nCol];
        		alCellValue[nCol] = strCell;
        		if(1 != m_objAttrib.getItemDisplayInfoAt(nCol))
        		{
        			strCell = ConvertDataType(strCell, nCol);
        			if(0 < nCol && 0 < strData.length())
        			{
                		strData += "\t" +strCell;
        			}
        			else
        				strData += strCell;
        		}
        	}
        	strItemList.add(strData);
        	m_alOptionList.add(alCellValue);
        }
        
        if (m_objAttrib.isSorted())
			sortItem();
        
        setArrayAdapter(strItemList, objCombo);
	}

	private String ConvertDataType(String strCell, int nColIdx)
    {
        String strDataNameList = m_objAttrib.getItemDisplayType(nColIdx);
		String strDataType = "";
		if (StringLib.isEmpty(strDataNameList))
		    return strCell;

        String[] aryDataNames = strDataNameList.split("\\$");
        if(2 < aryDataNames.length)
        {
            strDataType = aryDataNames[2];
            if(strDataType.equals("int"))
            {
            	try {
            		String strInt = strCell;
            		if(strInt.contains("."))
            			strInt = strInt.substring(0, strInt.indexOf("."));
            		strCell = Integer.toString(Integer.parseInt(strInt));
            	} catch (NumberFormatException e) {}
            }
        }
        return strCell;
    }
	
	private void setArrayAdapter(ArrayList<String> strItemList, ComboofAtom objCombo)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinnerview, strItemList);
		adapter.setDropDownViewResource(R.layout.spinnerviewdropdown);
		
		if (m_objAttrib.isSorted()) {
			if (m_objAttrib.getIsDefaultValue())
				{
					ArrayList<String> strArrayList = new ArrayList<String>();
					for (int i = 1; i < strItemList.size(); i++) {
						strArrayList.add(strItemList.get(i));
					}
					Collections.sort(strArrayList);
					for(int i = 0; i < strArrayList.size(); i++)
						strItemList.set(i + 1, strArrayList.get(i));
				}
				else
					Collections.sort(strItemList);
		}

		objCombo.setAdapter(adapter);
	}

	@Override
	public void setValue(String strValue)
	{
		if(null != m_alOptionList)
		{
			for (int nItemIndex = 0; nItemIndex < m_alOptionList.size(); nItemIndex++)
			{
				getEqualString(strValue, nItemIndex);
			}
		}
    }

	public void setDataValue(String strValue) {
		if (m_alOptionList == null) {
			if (true == ((Combo)m_objAttrib.getTargetAtom()).isChangedItem()) {
				m_alOptionList = new ArrayList<String[]>();
				String[] strSplit = strValue.split(",");
				m_alOptionList.add(0, strSplit);

				setCurrentAdapter_rawAction();
			}
		}
		else if (m_alOptionList != null) {
			if (true == ((Combo)m_objAttrib.getTargetAtom()).isChangedItem()) {
				m_alOptionList.clear();
			}
			String[] strSplit = strValue.split(",");
			m_alOptionList.add(0, strSplit);

			setCurrentAdapter_rawAction();
		}
	}

	private void getEqualString(String strValue, int nItemIndex)
	{
		for(int nColIndex = 0; nColIndex < m_alOptionList.get(nItemIndex).length; nColIndex++)
		{
			if(m_alOptionList.get(nItemIndex)[nColIndex].equals(strValue))
			{
				setSelection(nItemIndex);
				break;
			}
			else if( -1 < m_alOptionList.get(nItemIndex)[nColIndex].indexOf("=")
					&& m_alOptionList.get(nItemIndex)[nColIndex].substring(0, m_alOptionList.get(nItemIndex)[nColIndex].indexOf("=")).equals(strValue))
			{
				setSelection(nItemIndex);
				break;
			}
		}
	}
  
	@Override
	public String getValue()
	{
		int nIndex = getSelectedItemPosition();
		String strItem = getItemValue(nIndex, 0);
		int nPos = strItem.indexOf('\t');
		if(nPos >= 0)
			strItem = strItem.substring(0, nPos);
		
		return strItem;
	}

	public boolean isValueChanged()
	{
		return m_bValueChange;
	}
    @Override
	public void hideSoftInputWindow()
	{

    }

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex)
	{
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	 }

	@Override
	public int getScrollRowPos()
	{
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos()
	{
		return m_nColIndex;
	}

	public int getOptionSize()
	{
		return m_alOptionList.size();
	}

	@Override
	public void onDrawReport(Paint paint,Canvas canvas,Rect rect) {
		
	}

	public String getItemValue(int nRow, int nCol) {
		if (m_alOptionList == null || nRow <= -1 || nRow >= m_alOptionList.size() || nCol <= -1)
			return "";

		String[] strOptionList = m_alOptionList.get(nRow);
		if (strOptionList[0] != null && StringLib.isEmpty(strOptionList[0]))
			return "";

		boolean bSameAsTitle = m_objAttrib.isSorted();

		int nTitleIndex = 0;

		if (bSameAsTitle) {
			if (1 == m_objAttrib.getKind()) {
				if (m_objAttrib.getMemory().contains("\u000b")) {
					String strOption = getNewMethod("" , strOptionList [nTitleIndex], arSkipList);

					if (arSkipList.size() <= 0)
						nTitleIndex = -1;
					else {
						String[] strCfg = strOptionList[nTitleIndex].split("=");
						for (int i=0; i<strCfg.length; i++) {
							 if (strCfg[i].equals(strOption))
								 nTitleIndex = i;
						}
					}
				}
			}

			boolean bSelect = false;
			if (1 == m_objAttrib.getKind()) {
				for (int i=0; i<m_alOptionList.size(); i++) {
					strOptionList = m_alOptionList.get(i);
					if (nTitleIndex == - 1) {
						 String strGet = getNewMethod("" , strOptionList [0], arSkipList);
						 String strTitle = (String)getAdapter().getItem(nRow);

						  if (strGet.equals(strTitle)) {
							  bSelect = true;
							  break;
						  }
					}
					else {
						String[] strCfg = strOptionList[0].split("=");
						String strTitle = (String)getAdapter().getItem(nRow);

						 if (!(nTitleIndex >= strCfg.length)) {
							 if (strCfg[nTitleIndex].equals(strTitle)) {
								 bSelect = true;
								 break;
							 }
						 }
					}
				}
        	}
        	else {
        		String strAdapter = "";

        		for(int nColIndex=0; nColIndex<strOptionList.length; nColIndex++) {
					if(1 != m_objAttrib.getItemDisplayInfoAt(nColIndex)) {
						if(0 < nColIndex && 0 < strAdapter.length())
							strAdapter += "\t" + strOptionList[nColIndex];
						else
							strAdapter += strOptionList[nColIndex];
					}
				}

        		String strTitle = (String)getAdapter().getItem(nRow);

        		if (!strAdapter.equals(strTitle)) {
					for (int i=0; i<m_alOptionList.size(); i++) {
						strOptionList = m_alOptionList.get(i);
						strAdapter = "";

						for(int nColIndex=0; nColIndex<strOptionList.length; nColIndex++) {
							if(1 != m_objAttrib.getItemDisplayInfoAt(nColIndex)) {
								if(0 < nColIndex && 0 < strAdapter.length())
									strAdapter += "\t" + strOptionList[nColIndex];
								else
									strAdapter += strOptionList[nColIndex];
							}
						}

						if (strAdapter.equals(strTitle)) {
							bSelect = true;
							break;
						}
					}
				}
				else {
					bSelect = true;
				}
        	}

			if (!bSelect)
				strOptionList = m_alOptionList.get(nRow);
		}

		if (nCol < strOptionList.length) {
			String strValue = strOptionList[nCol];
            int nPos = strValue.indexOf("=");

            if(nPos >= 0) {
                strValue = strValue.substring(0, nPos);
				strValue = strValue.trim();
			}

            return  strValue;
        }
        else if (strOptionList.length > 0) {
			String[] strTitle = strOptionList[0].split("=");

			if (nCol < strTitle.length) {
				String strValue = strTitle[nCol];
				int nPos = strValue.indexOf("=");

				if(nPos >= 0) {
					strValue = strValue.substring(0, nPos);
					strValue = strValue.trim();
				}

				return  strValue;
			}
		}

		return "";
	}

	public void setItem(int nIndex) {
		if (0 == nIndex || m_objAttrib.getIsDefaultValue()) {
			if (0 == nIndex && true == m_objAttrib.getIsDefaultValue())
				nIndex = 1;
		}
		else {
			if (!m_objAttrib.isLoadField())
				nIndex -= 1;
		}

		if (m_alOptionList != null && nIndex < m_alOptionList.size())
			setSelection(nIndex);
	}
	
	public void setItem()
	{
		if(null != m_alOptionList && 0 < m_alOptionList.size())
		{
			setSelection(0);
		}
	}
	
	public int getIndexOfValue(String strValue)
	{
		for (int nRow = 0; nRow < m_alOptionList.size(); nRow++)
		{
			for(int nCol=0; nCol < m_alOptionList.get(nRow).length; nCol++)
			{
				if(strValue.equals(m_alOptionList.get(nRow)[nCol]))
				{
					if(m_objAttrib.getIsDefaultValue())
						return nRow;
					else
						return nRow;
				}
			}
		}
		return -1;
	}

	public void setFocusControl()
	{
		 Atom objTargetAtom = m_objAttrib.getTargetAtom();
		 LightJDoc objDoc = objTargetAtom.getDocument();
	     Atom objOldFocusAtom =objDoc.getFocusAtom();
	    
		if(objOldFocusAtom instanceof Land)
		{
			Scrollable objOldFocusScrollAtom = objOldFocusAtom.getScrollAtom();	        
			View objOldFocusControl;
	        if( objOldFocusScrollAtom != null )
	        {
	    		objOldFocusControl =  objOldFocusScrollAtom.getAlterView(objOldFocusAtom, objOldFocusScrollAtom.getSelectedRow());
	    		if( objOldFocusControl == null )
	    			objOldFocusControl =  objOldFocusScrollAtom.getFocusControl(objOldFocusAtom);
	        }
	        else
	        	objOldFocusControl = ((Land)objOldFocusAtom).getAlterView();
	        
	        if(objOldFocusControl != null &&  this != objOldFocusControl)
	        {
	        	 if(objOldFocusControl instanceof AlterView)
	     	        ((AlterView)objOldFocusControl).resetFocusControl();
	        }
		}
		
        Scrollable scroll = objTargetAtom.getScrollAtom();
        if(scroll != null && -1 != m_nRowIndex)
        	scroll.setSelectedRow(m_nRowIndex);
		objDoc.setFocusAtom(objTargetAtom);
	}
	
	public void removeOptionList(int nIndex)
	{
		int nItemSize = m_alOptionList.size();
		if(-1 < nIndex && nIndex < nItemSize)
		{
			m_alOptionList.remove(nIndex);
			setCurrentAdapter_rawAction();
		}
	}

	public void removeAll()
	{
		m_alOptionList = null;
	}
	
	public void insertOptionList(int nIndex, String strValue)
	{
		m_nIndex = nIndex;
		
		if (m_alOptionList == null)
			m_alOptionList = new ArrayList<String[]>();

		if (m_objAttrib.getIsDefaultValue())
		{
			if(0 == m_alOptionList.size())
			{
				String[] strHidden = {""};
				m_alOptionList.add(strHidden);
			}
		}
		
		int nSize = m_alOptionList.size();

		if(-1 == nIndex)
			nIndex = nSize;
		
		if(-1 < nIndex)
		{
			String[] strSplit = strValue.split(",");
			m_alOptionList.add(nIndex, strSplit);
			
			setCurrentAdapter_rawAction();
			setFocusView(getSelectedView());
			resetLayout(m_objAttrib);
		}
	}
	
	public void addMemoryHelpItem(int nIndex, String strValue)
	{
		if(m_alOptionList == null)
		{
			m_alOptionList = new ArrayList<String[]>();
			
			if(m_objAttrib.getIsDefaultValue())
			{
				String[] strHidden = {""};
				m_alOptionList.add(strHidden);
				setCurrentAdapter();
			}
		}
		
		int strSize = m_alOptionList.size();
		
		if(m_objAttrib.getIsDefaultValue() && -1 != nIndex && strSize > nIndex)
			nIndex += 1;
		
		if(-1 == nIndex || strSize <= nIndex)
			nIndex = strSize;
		
		if(-1 < nIndex)
		{
			if(nIndex < strSize )
			{
				String[] strSplitDefault = m_alOptionList.get(nIndex);
				if(0 == strSplitDefault.length)
				{
					strSplitDefault[0] = new String(strValue);
					m_alOptionList.set(nIndex, strSplitDefault);
				}
				else if(1 == strSplitDefault.length)
				{
					strValue = strSplitDefault[0] + "=" + strValue;
					strSplitDefault[0] = new String(strValue);
					m_alOptionList.set(nIndex, strSplitDefault);
				}
				else if(1 < strSplitDefault.length)
				{
					String[] strSplitAdd = new String[strSplitDefault.length + 1];
					
					int nSplitDefaultSize = strSplitDefault.length;
					for(int i = 0; i < nSplitDefaultSize; i ++)
						strSplitAdd[i] = strSplitDefault[i];
					
					strSplitAdd[nSplitDefaultSize] = strValue;
					m_alOptionList.set(nIndex, strSplitAdd);
				}
			}
			else
			{
				String[] strSplit = strValue.split(",");
				m_alOptionList.add(nIndex, strSplit);
			}
			
			setCurrentAdapter();
			
			setFocusView(getSelectedView());
			resetLayout(m_objAttrib);
		}
	}

	private void setCurrentAdapter()
	{
		ArrayList<String> strItemList = new ArrayList<String>();
		if (m_objAttrib.getIsDefaultValue())
			strItemList.add(m_objAttrib.getDefaultValue());

		// zero-based columns to hide, taken from the 1-based list before the first \u000b in memory
		ArrayList<Integer> arHidden = new ArrayList<Integer>();

		if (m_objAttrib.getMemory().contains("\u000b")) {
			String [] arStrList = m_objAttrib.getMemory().split("\u000b");
			if (arStrList != null && arStrList.length > 0) {
				String [] arItems = arStrList[0].split(",");
				for (int i=0; i < arItems.length; i++) {
					try { arHidden.add (Integer.parseInt(arItems[i])-1); }
					catch (Exception e) {}
				}
			}
		}
		for(int nRow = 0; nRow < m_alOptionList.size(); nRow++)
		{
			String str = "";
			for(int nCol = 0; nCol < m_alOptionList.get(nRow).length; nCol++)
			{
				String strCut = m_alOptionList.get(nRow)[nCol];
				if (m_objAttrib.getMemory().contains("\u000b"))
					str = getNewMethod(str, strCut, arHidden);
				else
					str = getOldMethod(str, strCut, nCol);
			}
			if(!StringLib.isEmpty(str) || 0 != nRow)
				strItemList.add(str);
		}
		setArrayAdapter(strItemList, this);
	}

	private void setCurrentAdapter_rawAction() {
		ArrayList<String> strItemList = new ArrayList<String>();
		if (m_objAttrib.getIsDefaultValue())
			strItemList.add(m_objAttrib.getDefaultValue());

		// zero-based columns to hide, taken from the 1-based list before the first \u000b in memory
		ArrayList<Integer> arHidden = new ArrayList<Integer>();

		if (m_objAttrib.getMemory().contains("\u000b")) {
			String [] arStrList = m_objAttrib.getMemory().split("\u000b");
			if (arStrList != null && arStrList.length > 0) {
				String [] arItems = arStrList[0].split(",");
				for (int i=0; i < arItems.length; i++) {
					try { arHidden.add (Integer.parseInt(arItems[i])-1); }
					catch (Exception e) {}
				}
			}
		}
		for(int nRow = 0; nRow < m_alOptionList.size(); nRow++)
		{
			String str = "";
			for(int nCol = 0; nCol < m_alOptionList.get(nRow).length; nCol++)
			{
				String strCut = m_alOptionList.get(nRow)[nCol];
				if (m_objAttrib.getMemory().contains("\u000b"))
					str = getNewMethod(str, strCut, arHidden);
				else
					str = getOldMethod(str, strCut, nCol);
			}
			if(!StringLib.isEmpty(str) || 0 != nRow)
			{
				if(0 == nRow && !m_objAttrib.getIsDefaultValue())
				{
					if(!StringLib.isEmpty(m_alOptionList.get(nRow)[0]) && 0 < strItemList.size())
						strItemList.set(0, str);
					else if(!StringLib.isEmpty(m_alOptionList.get(nRow)[0]) && 0 == strItemList.size())
						strItemList.add(str);
				}
				else
					strItemList.add(str);
			}
		}
		if (m_objAttrib.isSorted())
			sortItem();

		setArrayAdapter(strItemList, this);
	}

	private String getOldMethod(String str, String strCut, int nCol) {
		int nPos = strCut.indexOf("=");
		if(-1 != nPos)
		{
			strCut = strCut.substring(nPos + 1);
		}

		if(0 < nCol)
			str = str + "\t"+ strCut;
		else 
			str = str + strCut;
		return str;
	}

	private String getNewMethod(String str, String strCut, ArrayList<Integer> arHidden) {
		String [] arList = strCut.split("=");
		for (int i=0; i < arList.length; i++) {
			if (!arHidden.contains(i)) {
				if (i > 0 && str.length() > 0)
					str = str + "\t" + arList [i];
				else
					str = str + arList [i];
			}
		}

		return str;
	}

	private void sortItem() {
		Comparator<String[]> cmp = new Comparator<String[]> () {
			private final Collator collator = Collator.getInstance();

			@Override
			public int compare(String[] o1, String[] o2) {
				return collator.compare(o1[0], o2[0]);
			}
		};

		Collections.sort(m_alOptionList, cmp);
	}

	public void setArSkipList(ArrayList<Integer> arList) {
		arSkipList = arList;
	}

	private int getPaddingDropdown(int nHeight)
	{
		if(nHeight > 50)
			return 10;
		else
			return 5;
	}
}
