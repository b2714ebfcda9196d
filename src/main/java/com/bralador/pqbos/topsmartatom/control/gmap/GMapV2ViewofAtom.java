/*
 * A map control that hosts a GoogleMapFragment inside itself and forwards map-type, zoom, camera,
 * marker, polyline and snapshot requests to it. The fragment is added through a fragment
 * transaction that targets this view's fixed id. setLandStyle stores the attribute object and its
 * coordinates, and setSyncLandStyle then applies type, zoom and position in that order. The
 * fragment ignores every request made before its map is ready, so calls made right after
 * construction have no effect on the map.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class GMapV2ViewofAtom extends MapViewOfAtom {

    /**
     * The fragment is added into the view carrying this id, so this control must hold it before
     * the transaction runs.
     */
    private final static int GOOGLEMAPVIEW_ID = 99990;
    private MapViewAttrib m_objAttrib;
    private Context m_objContext;
    private MapViewAtom m_objMapViewAtom;

    /**
     * Default camera centre, used until setLandStyle or setGeoPoint replaces it.
     */
    private double m_dLatitude = 37.579786;
    private double m_dLongitude = 126.88945;

    private int m_nZoomLevel = 15;
    private int m_nMapType = 0;      // 0:normal map , otherwise:satellite map

    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    private View m_objView;
    private GoogleMapFragment m_googleMapFragment;

    public GMapV2ViewofAtom(Context context, MapViewAtom objMapViewAtom){
        super(context);

        this.m_objMapViewAtom = objMapViewAtom;
        // The stored context is taken from the document's activity rather than from the
        // constructor argument.
        this.m_objContext = m_objMapViewAtom.getDocument().getActivityCtx();

        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);

        createMapControl(context);
    }

    private void createMapControl(Context context) {

        setId(GOOGLEMAPVIEW_ID);
        // The document's activity context must be an Activity, or this cast throws.
        FragmentManager fm = ((Activity) m_objMapViewAtom.getDocument().getActivityCtx()).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment receives the constructor context, which it later uses to build the balloon
        // views.
        m_googleMapFragment = new GoogleMapFragment(context, m_objMapViewAtom);
        ft.add(GOOGLEMAPVIEW_ID, m_googleMapFragment, "GoogleMap");
        // The commit is asynchronous, so the map is not ready yet; calls made before onMapReady
        // are dropped by the fragment's null checks.
        ft.commit();
    }

    @Override
    public void setLandStyle(Attrib objAttrib) {
        // The attribute must be a MapViewAttrib, and it must be set before setSyncLandStyle,
        // setMapLatitude or setLongitude, because they all read it.
        this.m_objAttrib = (MapViewAttrib) objAttrib;

        this.m_dLatitude = this.m_objAttrib.getLatitude();
        this.m_dLongitude = this.m_objAttrib.getLongitude();
    }

    @Override
    public void setSyncLandStyle() {
        // The map type is set before the zoom because the zoom clamp reads m_nMapType.
        setMapType(m_objAttrib.getMapType());
        setMapZoomLevel(m_objAttrib.getZoomLevel());
        // The camera moves to the stored coordinates at the fragment's last applied zoom.
        m_googleMapFragment.setCameraMove(this.m_dLatitude, this.m_dLongitude);

    }

    @Override
    public void onTap() {
    }

    @Override
    public void onDobleTap() {
    }

    public void SetFireModelEventArgument(String strPath, String strType) {
        // The path and type are held by the fragment and become the second and third arguments of
        // the capture event.
        m_googleMapFragment.SetFireModelEventArgument(strPath, strType);
    }

    public void CaptureMapScreen() {

        // The capture is asynchronous, so GetCapturedMapBitmap returns the new image only after
        // the fragment's snapshot callback has run.
        m_googleMapFragment.CaptureMapScreen();
    }

    public Bitmap GetCapturedMapBitmap(){
        return m_googleMapFragment.GetMapBitmap();
    }

    public void setMapType(int nMapType) {  //0 : normal, otherwise : satellite
        this.m_nMapType = nMapType;
        if (this.m_nMapType == 0) //normap
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    /**
     * For example, 25 becomes 20 on any map type, and 18 becomes 15 on a satellite map. Values
     * below 20 pass through unchanged, including zero or negative values.
     */
    public void setMapZoomLevel(int nZoomLevel) {// max: 20
        this.m_nZoomLevel = nZoomLevel;

        if (20 < nZoomLevel)
            this.m_nZoomLevel = 20;

        if (this.m_nMapType != 0 && 15 < nZoomLevel) // only normal map is supported over level 15
            this.m_nZoomLevel = 15;

        m_googleMapFragment.setCameraZoom((float) m_nZoomLevel);
    }

    public void setMapLatitude(double dLatitude) {
        // Pairs the new latitude with the attribute's longitude, not with m_dLongitude, and stores
        // neither value.
        m_googleMapFragment.setCameraMove(dLatitude, m_objAttrib.getLongitude());
    }

    public void setLongitude(double dLongitude) {
        m_googleMapFragment.setCameraMove(m_objAttrib.getLatitude(), dLongitude);
    }

    @Override
    public void setGeoPoint(double dLatitude, double dLongitude) {
        // The values are stored so that a later setSyncLandStyle centres the map here again.
        this.m_dLatitude = dLatitude;
        this.m_dLongitude = dLongitude;

        m_googleMapFragment.setCameraMove(dLatitude, dLongitude);
    }

    @Override
    public void clearMarkers(){
        m_googleMapFragment.clearMarkers();
    }

    @Override
    public void setMarkers(double dLatitude, double dLongitude, String strImgPath, String strTitle, String strFormPath, String strParameter) {

        // The bundled marker drawable is used unless a non-empty image path yields a bitmap
        // through getBitMap.
        BitmapDrawable o_bmpIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_location);

        if(!StringLib.isEmpty(strImgPath))
        {
            if(getBitMap(strImgPath, m_objMapViewAtom)!=null)
            {
                o_bmpIcon = new BitmapDrawable(getBitMap(strImgPath, m_objMapViewAtom));
            }
        }

        o_bmpIcon.setBounds(0, 0, o_bmpIcon.getIntrinsicWidth(), o_bmpIcon.getIntrinsicHeight());// marker icon size


        // Only the raw bitmap goes to the fragment, which also moves the camera onto each new
        // marker.
        m_googleMapFragment.addMarker(dLatitude, dLongitude, o_bmpIcon.getBitmap(), strTitle, strFormPath, strParameter);
    }

    @Override
    public void setPath(ArrayList<MapPath> strPathList) {
        // A null or empty list is ignored by the fragment.
        m_googleMapFragment.setPalyLine(strPathList);
    }





}
