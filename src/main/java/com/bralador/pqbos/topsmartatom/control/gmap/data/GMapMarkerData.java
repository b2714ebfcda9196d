/*
 * Holds the data attached to one map marker: an ID fixed at construction, plus a MapViewAtom, two
 * strings and a BalloonOverlayView info window that stay null until their setters are called.
 */
package com.bralador.pqbos.topsmartatom.control.gmap.data;

import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.gmap.BalloonOverlayView;

public class GMapMarkerData {
	
	private String mMarkerID;
	private MapViewAtom objMapViewAtom;
	private String strFormPat;
	private String strParameter;
	private BalloonOverlayView mInfoWindow;		
	
	/**
	 * Only the ID is set here, and it has no setter, so it cannot change after construction.
	 */
	public GMapMarkerData(String mMarkerID) {
		this.mMarkerID = mMarkerID;
	}
	
	public String getMarkerID() {
		return mMarkerID;
	}
	
	public MapViewAtom getObjMapViewAtom() {
		return objMapViewAtom;
	}
	
	public void setObjMapViewAtom(MapViewAtom objMapViewAtom) {
		this.objMapViewAtom = objMapViewAtom;
	}
	
	public String getStrFormPat() {
		return strFormPat;
	}
	
	public void setStrFormPat(String strFormPat) {
		this.strFormPat = strFormPat;
	}
	
	public String getStrParameter() {
		return strParameter;
	}
	
	public void setStrParameter(String strParameter) {
		this.strParameter = strParameter;
	}
	
	public BalloonOverlayView getInfoWindow() {
		return mInfoWindow;
	}
	
	public void setInfoWindow(BalloonOverlayView mInfoWindow) {
		this.mInfoWindow = mInfoWindow;
	}	
}
