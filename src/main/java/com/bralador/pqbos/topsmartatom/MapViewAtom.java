package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

/** 
 * 지도(MapView)용 PQScript 명령어를 정의한 Atom 클래스입니다.
 */
public class MapViewAtom extends Label implements ScrollType {

	private int m_nMapType = 0;
	private MapViewOfAtom m_wndMapView;

	public MapViewAtom() {
		super();
	}
	/**
	* directs the archive to store or load the atom.<br>
	*
	* @param ar the given CArchiveX
	* @exception PQSerializeException if file I/O error occurs
	*/
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	protected View createControl(Context pContext) {
		// The map type is still recorded here because raw_SetMarkers picks its marker routine by
		// it, even though the control is always the Google one.
		m_nMapType = this.getDocument().getEnvironmentInfo().getMapType();
		// 지도 종류와 무관하게 Google 지도 컨트롤을 생성
		MapViewOfAtom pControl = new GMapV2ViewofAtom(pContext, this);
		m_wndMapView = pControl;
		m_wndMapView.setLandStyle( this.getAttrib() );
		return pControl;
	}
	/**
	 * This overload builds a control and stores it in m_wndMapView, so later property calls
	 * and taps reach the control returned here.
	 */
	protected View createControl(Context pContext, int left, int top) {
		m_nMapType = this.getDocument().getEnvironmentInfo().getMapType();

		MapViewOfAtom pControl = new GMapV2ViewofAtom(pContext, this);
		m_wndMapView = pControl;
		pControl.setLandStyle( this.getAttrib() );
		return pControl;
	}
	public void setLandStyle() {
		if( m_wndMapView != null ) {
			m_wndMapView.setSyncLandStyle();
		}
	}
	
	/**
	 * Each property has a short id and a long id that act the same; 0 means handled and 3 means
	 * the id is not a settable property here.
	 */
	public int setProperty(int idProp, CVariantX[] parameters, CVariantX vtProp) {
		switch (idProp) {
		case 11:
		case 286:
			// Id 11 is passed on as 286, so the GDI setter only ever sees the long id.
			set_GdiProperty(286, parameters, vtProp);
			return 0;
		case 27:
		case 808:
			raw_SetMarkers(parameters, vtProp);
			return 0;
		case 26:
		case 807:
			raw_SetGeoPoint(parameters, vtProp);
			return 0;
		case 28:
		case 826:
			raw_SetPath(parameters, vtProp); // 이동 경로
			return 0;
		case 29:
		case 829:
			raw_SetFindPath(parameters, vtProp);	// 차량 경로
			return 0;
		// Ids 25 and 806 are accepted but change nothing.
		case 25:
		case 806:
			return 0;
		default:
			return 3;
		}
	}
	public int action(int idProp, CVariantX[] parameters, CVariantX vtProp) {
		switch (idProp) {
		case 29:  // 함수로 제어시 처리
		case 829:
			// Only 29 and 829 run as a setter when called as a function; every other action id is
			// answered by getProperty.
			return setProperty(idProp, parameters, vtProp); 
		}
		return getProperty(idProp, parameters, vtProp);
	}
	private void raw_SetGeoPoint(CVariantX[] parameters, CVariantX vtProp) {

		// Type 4 holds a single server object; any other type is ignored and the map stays where
		// it is.
		if (4 == vtProp.getType()) {
			GeoPointServer pData = (GeoPointServer) vtProp.toExeServer();
			if (pData != null) {
				double dLatitude = pData.getLatitude();
				double dLongitude = pData.getLongitude();
				m_wndMapView.setGeoPoint(dLatitude, dLongitude);
			}
		}
	}
	private void raw_SetMarkers(CVariantX[] parameters, CVariantX vtProp) {

		// Type 6 is an array of markers and type 4 a single marker; anything else clears all
		// markers.
		if (6 == vtProp.getType()) {
			// An empty array clears the map, and adding nothing afterwards leaves it empty.
			if (vtProp.toArray().getSize() == 0) {
				m_wndMapView.clearMarkers();
			}
			if (m_nMapType != 1) {
				setGMapMarker(vtProp);
			} else {
				setNaverMapMarker(vtProp);
			}
		}
		else if (4 == vtProp.getType()) {
			AnnotationServer pData = (AnnotationServer) vtProp.toExeServer();
			// The location list is read as latitude at index 0 and longitude at index 1, and the
			// data list as title, action, status and url at 0 to 3; shorter lists throw.
			double dLat = pData.getMakerLoc().get(0);
			double dLng = pData.getMakerLoc().get(1);

			String strTitle = pData.getMarkerData().get(0);
			String strACTION = pData.getMarkerData().get(1);
			String strStatus = pData.getMarkerData().get(2);
			String url = pData.getMarkerData().get(3);
			
			m_wndMapView.setMarkers(dLat, dLng, strTitle, strACTION, strStatus, url);
		}
		else {
			m_wndMapView.clearMarkers();
		}
	}
	private void setGMapMarker(final CVariantX vtProps) {
		for (int i= 0; i < vtProps.toArray().getSize(); i++) {
			if ( vtProps.toArray().getAt(i) != null) {
				AnnotationServer pData = (AnnotationServer) ((CVariantX) vtProps.toArray().getAt(i)).toExeServer();
				if( pData != null) {
					double dLat = pData.getMakerLoc().get(0);
					double dLng = pData.getMakerLoc().get(1);
					String strTitle = pData.getMarkerData().get(0);
					String strACTION = pData.getMarkerData().get(1);
					String strStatus = pData.getMarkerData().get(2);
					String url = pData.getMarkerData().get(3);
					m_wndMapView.setMarkers(dLat, dLng, strTitle, strACTION, strStatus, url);
				}
			}
		}
	}
	/**
	 * Only an array of size 0 or 1 is drawn, and only its first element; with size 0, getAt(0) is
	 * still called.
	 */
	private void setNaverMapMarker(final CVariantX vtProps) {
		if ( vtProps.toArray().getSize() < 2) {
			if (vtProps.toArray().getAt(0) != null) {
				AnnotationServer pData = (AnnotationServer) ((CVariantX) vtProps.toArray().getAt(0)).toExeServer();
				if (pData != null) {
					double dLat = pData.getMakerLoc().get(0);
					double dLng = pData.getMakerLoc().get(1);
					String strTitle = pData.getMarkerData().get(0);
					String strACTION = pData.getMarkerData().get(1);
					String strStatus = pData.getMarkerData().get(2);
					String url = pData.getMarkerData().get(3);
					m_wndMapView.setMarkers(dLat, dLng, strTitle, strACTION, strStatus, url);
				}
			}
		}
	}
	private void raw_SetPath(final CVariantX[] parameters, final CVariantX vtProp) {
		if ( 6 ==  vtProp.getType() ) {
			// An empty array clears markers, then setPath still runs with an empty list.
			if( vtProp.toArray().getSize () == 0) {
				m_wndMapView.clearMarkers();
			}
			
			ArrayList<MapPath> pathList = new ArrayList<MapPath>();
			for (int i= 0; i < vtProp.toArray().getSize(); i++) {
				if ( vtProp.toArray().getAt(i) != null) {
					PathServer pData = (PathServer) ((CVariantX) vtProp.toArray().getAt(i)).toExeServer();
					if( pData != null) {
						double dLat = pData.getMakerLoc().get(0);
						double dLng = pData.getMakerLoc().get(1);
						
						// Points whose latitude or longitude is zero (unset) are dropped; negative
						// coordinates, west or south, enter the path.
						if( 0 != dLat && 0 != dLng ) {
							pathList.add( new MapPath( dLat, dLng ) );
						}
					}
				}
			}
			
			m_wndMapView.setPath(pathList);
		}
		else if( 4 !=  vtProp.getType() ) {
			m_wndMapView.clearMarkers();
		}
	}
	private void raw_SetFindPath(final CVariantX[] parameters, final CVariantX vtProp) {
		if ( parameters.length > 2 && 3 == parameters[1].getType() ) {
			parameters[2].getType();
		}
	}
	public void onDobleTapProc() {
		this.m_wndMapView.onDobleTap();
	}
	public void onTapProc() {
		this.m_wndMapView.onTap();
	}
	/**
	* gets the map view control
	*
	* @return the map view control
	*/
	public MapViewOfAtom getAtomView() {
		return this.m_wndMapView;
	}
	/**
	* determines if the given point lies inside the given rect
	*
	* @param rect the given Rectangle
	* @param x the x-coordinate of the given point
	* @param y the y-coordinate of the given point
	* @return true if the rect contains the point
	*/
	public boolean getScrollTypeRect(Rect rect, int x, int y) {
			return rect.contains(x, y);
	}
	/**
	 * Every recognised id and every unknown id both return 3, so no map property can be read.
	 */
	public int getProperty(int idProp, CVariantX[] parameters, CVariantX vtProp) {
		switch (idProp) {
		case 25:
		case 26:
		case 27:
		case 28:		// 이동 경로
		case 29:		// 차량 경로
		case 806:
		case 807:
		case 808:
		case 826:		// 이동 경로
		case 829:		// 차량 경로
			break;

		default:
			return 3;
		}
		return 3;
	}
}
