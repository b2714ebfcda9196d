/*
 * Holds a progress bar's colour, range, step, current value and title. It loads them from an
 * archive and offers the step and reset operations that Progress drives.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

public class ProgressAttrib extends LandAttrib
{
	private Color m_objBarColor;
	private int m_nValue;
	private int m_nMaxValue;
	private int m_nMinValue;
	private int m_nStep;
	private String m_strTitle;
	
	public void serialize(CArchiveX _ar) throws PQSerializeException
	{
		super.serialize(_ar);
		// Fields are read only when loading, in the fixed order colour, max, min, step, value,
		// title, which must match the archive layout. When storing, only the base class writes.
		if(!_ar.isStored())
		{
			m_objBarColor = new Color(_ar.toInt());
			m_nMaxValue = _ar.toInt();
			m_nMinValue = _ar.toInt();
			m_nStep = _ar.toInt();
			m_nValue = _ar.toInt();
			m_strTitle = _ar.toStringX();
		}
	}
	
	public int getValue()
	{
		return m_nValue;
	}
	
	public int getMaxValue()
	{
		return m_nMaxValue;	
	}
	
	public int getMinValue()
	{
		return m_nMinValue;
	}
	
	public int getStep()
	{
		return m_nStep;
	}
	
	public String getTitle()
	{
		return m_strTitle;
	}
	
	public Color getBarColor()
	{
		return m_objBarColor;
	}

	public void initProgressValue()
	{
		m_nValue = m_nMinValue;
	}

	/**
	 * Adds the step and clamps only at the top: value 90, step 20, max 100 gives 100, while a
	 * negative step can take the value below the minimum.
	 */
	public void progress() 
	{
		
		int value = m_nValue + m_nStep;
		
		if (m_nMaxValue < value)
			m_nValue = m_nMaxValue;
		else
			m_nValue = value;
	}
	
	/**
	 * Value relative to the minimum, for example min 10 and value 35 give 25.
	 */
	public int getValueDiff()
	{	
		return (m_nValue - m_nMinValue);
	}
	
	/**
	 * Setters apply no range checks, so min can end up above max or value outside the range.
	 */
	public void setMaxValue(int _nValue)
	{
		m_nMaxValue = _nValue;
	}

	public void setMinValue(int _nValue)
	{
		m_nMinValue = _nValue;
	}

	public void setStep(int _nValue)
	{
		m_nStep = _nValue;

	}
	public void setTitle(String _strTitle)
	{
		m_strTitle = _strTitle;
	}

	public void setValue(int _nValue)
	{
		m_nValue = _nValue;

	}

}
