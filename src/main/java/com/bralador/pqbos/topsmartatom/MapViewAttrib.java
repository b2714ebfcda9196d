/*
 * Holds a map's settings (type, zoom level and centre latitude and longitude) as label attributes
 * with defaults, and restores them from an archive after the base label fields.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class MapViewAttrib extends LabelAttrib
{

	public void setMapType(int nMapType) {
		m_nMapType = nMapType;
	}
	public int getMapType() {
		return m_nMapType;
	}
	
	public void setZoomLevel(int nZoomLevel) {
		m_nZoomLevel = nZoomLevel;
	}
	public int getZoomLevel() {
		return m_nZoomLevel;
	}
	
	public void setLatitude(double dLat) {
		m_dLatitude = dLat;
	}
	public double getLatitude() {
		return m_dLatitude;
	}
	
	public void setLongitude(double dLon) {
		m_dLongitude = dLon;
	}
	public double getLongitude() {
		return m_dLongitude;
	}
	
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// These four fields are read only when loading, and their order must stay type, zoom,
		// latitude, longitude; when storing, nothing is written here beyond what the base
		// serializer writes.
		if(!ar.isStored()) {
			m_nMapType 		= ar.toInt();		
			m_nZoomLevel 	= ar.toInt();		
			m_dLatitude 	= ar.toDouble();	
			m_dLongitude 	= ar.toDouble();	
		}
	}
		
	protected int m_nMapType 		= 0;		// 0:Google , 1:Naver
	protected int m_nZoomLevel 		= 12;		// map zoom level
	protected double m_dLatitude 	= 37.5;		// default latitude
	protected double m_dLongitude 	= 127.1;	// default longitude
}
