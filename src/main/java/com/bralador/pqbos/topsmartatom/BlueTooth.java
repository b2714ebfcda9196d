/*
 * Wraps a Bluetooth control view as a script atom. createControl builds the BlueToothofAtom view
 * and attaches listeners. Script actions are forwarded to that view: trigger a click, stop its
 * serial service or send a message. Any other action number falls through to getProperty. Every
 * view call assumes createControl has already run, because m_wndAtom stays null until then.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.BlueToothofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class BlueTooth extends Look	{
	
	private Input		m_inputAtom;
	
	protected BlueToothofAtom 	m_wndAtom		= null;
	protected Context 			context			= null;
	protected BluetoothSPP 		m_BlueToothSPP	= null;
	protected BlueToothAttrib	m_objAttrib		= null;
	
	
	public BlueToothofAtom getM_wndAtom() {
		return m_wndAtom;
	}

	public void setM_wndAtom(BlueToothofAtom m_wndAtom) {
		this.m_wndAtom = m_wndAtom;
	}

	public BluetoothSPP getM_BlueToothSPP() {
		return m_BlueToothSPP;
	}

	public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
		this.m_BlueToothSPP = m_BlueToothSPP;
	}
	
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup viewGroup) {
		super.createWindowAtom(context, viewGroup);
		
	}
	
	/**
	 * The view is built with the document's activity context. The context passed in is only stored
	 * in the context field.
	 */
	@Override	
	protected View createControl(Context context) {

		m_wndAtom = new BlueToothofAtom(m_objDoc.getActivityCtx(), this);
		m_wndAtom.setLandStyle(getAttrib());
		
		setEventListener(m_wndAtom);
		this.context = context;
		
		return m_wndAtom;
	}
	
	protected void setEventListener(BlueToothofAtom btAtom)	{
		btAtom.setOnClickListener(new View.OnClickListener() {
			
            @Override public void onClick(View v) {
            	
            }
        });
		
        // A long press plays animation 101. It returns false, so the event is not consumed and
        // Android can still deliver a normal click.
        btAtom.setOnLongClickListener(new View.OnLongClickListener() {				
			@Override
			public boolean onLongClick(View arg0) {
				
				PlayAnimation(101);
				return false;
			}
		});
	}
	@Override
	public void onDestroyProc()	{		
		super.onDestroyProc();
	}	
	
	@Override
	public int getProperty(int nType, CVariantX[] pValue, CVariantX pProperty) {
		switch(nType)	{
		case 286:
			return get_GdiProperty(286, pValue, pProperty);
		}
		return 3;
	}

	@Override
	public int setProperty(int nType, CVariantX[] pValue, CVariantX pProperty) {
		switch(nType)	{
		case 0:
		case 203:
			return set_ItemProperty(203, pValue, pProperty);			
		case 286:
			return set_GdiProperty(286, pValue, pProperty);
		}
		return 3;
	}
	
	public int set_ItemProperty(int nType, CVariantX[] pValue, CVariantX pProperty)	{		
		return set_ItemProperty(m_wndAtom, nType, pValue, pProperty);
	}	
	/**
	 * For code 203 and for all other codes it returns 0, whether or not the view exists.
	 */
	public int set_ItemProperty(BlueToothofAtom btAtom, int nType, CVariantX[] pValue, CVariantX pProperty)	{		
		switch(nType)	{		
		case 203:
			if(null == btAtom)
				return 0;		
			pProperty.getType();
			break;			
		}
		return 0;
	}	

	/**
	 * Codes 2, 3 and 4 are short forms of 2025, 2026 and 2027. Unmatched numbers go to
	 * getProperty, which returns 3 for anything other than 286.
	 */
	@Override
	public int action(int nNumber, CVariantX[] pvaParam, CVariantX pvRet) {
		switch(nNumber)	{
		case 2:
		case 2025:
			m_wndAtom.clickEvent();
			return 0;			
		case 3:
		case 2026:
			m_wndAtom.getM_BlueToothSPP().stopService();
			return 0;
		case 4:
		case 2027:
			m_wndAtom.sendMessage();
			return 0;			
		default:
			return getProperty(nNumber, pvaParam, pvRet);
		}		
	}
	
	/**
	 * Returns 9 when the parameters are null or fewer than two, and 0 otherwise. The third
	 * parameter is read only when it is present.
	 */
	public int raw_ConfigSpeechRecognize(CVariantX[] pvaParam, CVariantX pvRet){
		if(null == pvaParam || 2 > pvaParam.length)
			return 9;
		if(1 < pvaParam.length){
			pvaParam[1].toStringX();
		}
		if(2 < pvaParam.length){
			pvaParam[2].toInt();
		}
		return 0;
	}
}
