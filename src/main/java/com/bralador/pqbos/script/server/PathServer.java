/*
 * Holds a latitude and longitude pair for a script. get_Value hands back a new PathServer with the
 * same pair and document, and getMakerLoc returns the pair as a two-item list. Setting values or
 * properties stores nothing.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class PathServer extends CExeServer {
	
	private CScriptDoc m_objDoc;
	private double m_dLatitude;
	private double m_dLongitude;
	
	/**
	 * Only the superclass receives objDoc; this class's own m_objDoc stays null and both
	 * coordinates stay 0.0.
	 */
	public PathServer(CScriptDoc objDoc)
	{
		super(objDoc);
	}
	
	public PathServer(CScriptDoc objDoc,double Latitude,double Longitude)
	{
		super(objDoc);
		m_objDoc = objDoc;
		m_dLatitude = (Latitude);
		m_dLongitude = (Longitude);
	}
	@Override
	public int get_Value(CVariantX[] Args, CVariantX Return)
	{
		if (Args == null || 1 > Args.length) {
			return 9;
		}	
		Return.setValue(new PathServer(m_objDoc,m_dLatitude,m_dLongitude));
		return 0;
	}
	
	@Override
	public int set_Value(CVariantX[] Args, CVariantX Return)
	{
		// A null Return gives 3 before the arguments are checked.
		if (Return == null)
		{
			return 3;
		}

		if (Args == null || 1 > Args.length) {
			return 9;
		}	
		return 0;
	}
	
	@Override
	public int get_Property(int nPropertyID, CVariantX[] Args, CVariantX Return) {
		// Every property ID reads as 0.
		Return.setValue(0);	
		return 0;
	}
	
	// 위도, 경도 순으로 담은 목록을 반환한다.
	public ArrayList<Double> getMakerLoc() {
		
		ArrayList<Double> objLocValues = new ArrayList<Double>();
			
		objLocValues.add(m_dLatitude);
		objLocValues.add(m_dLongitude);
		return objLocValues;
	}
	
	@Override
	protected void dropServer(){
		
	}
	
	@Override
	public boolean isValidServer() {	
		return true;
	}
	@Override
	public int set_Property(int nPropertyID, CVariantX[] Args,CVariantX Return) {
		return 0;
	}
}
