/*
 * A Fragment that inflates a layout containing a MapFragment and requests its GoogleMap
 * asynchronously. Until onMapReady stores the map, every method that touches the map returns
 * without effect. Once the map is ready, the fragment installs its info-window adapter and click
 * listener, asks the atom to apply its land style, and runs a script action. Each added marker
 * gets a GMapMarkerData entry, keyed by marker id, that holds its form path, its parameter and a
 * BalloonOverlayView. The adapter shows that view, and a click on it opens the form in "MODAL"
 * mode. CaptureMapScreen stores a snapshot and fires a CAPTURE_SCREEN model event.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.data.GMapMarkerData;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleMapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    private Bitmap m_Bitmap;
    private HashMap<String, GMapMarkerData> mMarkerList;
    private InfoWindow mInfoWindow;
    private MapViewAtom objMapViewAtom;
    private Context m_objContext;
    private String strType ="";
    private String strPath = "";
    /**
     * This zoom is reused by setCameraMove, and it changes only through setCameraZoom once the map
     * exists.
     */
    private float m_fZoom = 15;

    public static final String TAG = "GoogleMapFragment";
    private GoogleMap m_googleMap;

    View m_view;


	/**
	 * With this constructor the atom and the context stay null, so onMapReady skips its atom
	 * calls.
	 */
	public GoogleMapFragment() {

	};

    public GoogleMapFragment(Context context, MapViewAtom atom){
        this.objMapViewAtom = atom;
        this.m_objContext = context;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The layout is inflated with no parent; a failed inflate leaves m_view null, which
            // skips the map lookup and returns null.
            m_view = inflater.inflate(R.layout.mapview_entry, null);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        if(m_view != null)
        {
            try {
                // The map fragment must be declared with id mapView inside the inflated layout,
                // because it is looked up through the child fragment manager; any failure here is
                // only logged.
                MapFragment fragment = (MapFragment)getChildFragmentManager().findFragmentById(R.id.mapView);
                fragment.getMapAsync(this);
            }catch(Exception ex){
                Log.e(TAG, ex.getMessage());
            }
        }
        return m_view;
    }

    /**
     * * Called when the Google Map is ready. The callback is triggered when
     * * the map is displayed to the user and the user can interact with it.
     * *
     * * @param mMap GoogleMap object.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        // The map must be stored before setLandStyle runs, so that the setters reached from the
        // atom pass their readiness checks.
        m_googleMap = mMap;

        m_googleMap.setOnInfoWindowClickListener(this);
        mInfoWindow = new InfoWindow();
        m_googleMap.setInfoWindowAdapter(mInfoWindow);
        // Replacing the map here discards nothing useful, because addMarker does nothing before
        // this point.
        mMarkerList = new HashMap<String, GMapMarkerData>();

        Log.d(TAG, "onMapReady Called");

        if(objMapViewAtom != null && m_googleMap != null) {

            objMapViewAtom.setLandStyle();
        }

        // script action fired once the map is ready
        if (objMapViewAtom != null)
            objMapViewAtom.getDocument().executeScriptAction(objMapViewAtom.getScriptIndex(), 1522, null, true);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detaches the inflated view from its container when the fragment's view is torn down.
        if (m_view != null)
        {
            ViewGroup parentViewGroup = (ViewGroup) m_view.getParent();
            if (parentViewGroup != null)
            {
                parentViewGroup.removeView(m_view);
            }
        }

    }


    @Override
    public View getView()
    {
        return m_view;
    }




    protected void setMapType(int nType) {
        if (null == m_googleMap) {
            return;
        }

        m_googleMap.setMapType(nType);
    }

    protected void setCameraZoom(Float fZoomLevel) {
        if (null == m_googleMap) {
            return;
        }

        // For example, after setCameraZoom(18) a later setCameraMove keeps zoom 18. Before the map
        // is ready the value stays at 15.
        m_fZoom = fZoomLevel;
        m_googleMap.moveCamera(CameraUpdateFactory.zoomTo(fZoomLevel));
    }

    /**
     * Like the other setters, a call before the map is ready does nothing.
     */
    protected void setCameraMove(double dLatitude, double dLongitude) {
        if (null == m_googleMap) {
            return;
        }

        // Updates the location and zoom of the MapView
        m_googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                dLatitude, dLongitude), m_fZoom));

    }

    protected void addMarker(double dLatitude, double dLongitude, Bitmap bmpIcon, String strTitle, String strFormPath, String strParameter) {
        if (null == m_googleMap) {
            return;
        }

        LatLng lat = new LatLng(dLatitude, dLongitude);

        Marker objMarker = m_googleMap.addMarker(createMarkerOptions(lat, bmpIcon, strTitle));
        // Each marker recentres the map at a fixed zoom of 15, without updating m_fZoom, so the
        // next setCameraMove returns to m_fZoom.
        m_googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 15));

        addMarkerItem(objMarker, strTitle, strFormPath, strParameter);

    }

    protected void clearMarkers(){
        if (null == m_googleMap) {
            return;
        }
        // GoogleMap.clear also removes polylines, while the mMarkerList entries stay in place.
        m_googleMap.clear();
    }

    private MarkerOptions createMarkerOptions(LatLng latLng, Bitmap bmpIcon, String strTitle) {
        MarkerOptions objMarker = new MarkerOptions();
        objMarker.position(latLng);
        objMarker.title(strTitle);
        // fromBitmap needs a non-null bitmap.
        objMarker.icon(BitmapDescriptorFactory.fromBitmap(bmpIcon));
        return objMarker;
    }

    private void addMarkerItem(Marker objMarker, String strTitle, String strFormPath, String strParameter) {
        isMarkerList();

        GMapMarkerData objMarkerData = new GMapMarkerData(objMarker.getId());
        objMarkerData.setStrFormPat(strFormPath);
        objMarkerData.setStrParameter(strParameter);
        // A separate balloon view is built for each marker, with no bottom offset, and its title
        // is set from the marker title.
        objMarkerData.setInfoWindow(new BalloonOverlayView(m_objContext, 0, objMapViewAtom, strFormPath, strParameter));
        objMarkerData.getInfoWindow().setTitleText(strTitle);
        mMarkerList.put(objMarker.getId(), objMarkerData);
    }

    protected void setPalyLine(ArrayList<MapPath> strPathList) {

        // A null or empty path is rejected before the readiness check.
        if(strPathList == null || strPathList.size() == 0)
            return;

        if (null == m_googleMap) {
            return;
        }

        PolylineOptions objPlyLine = new PolylineOptions();

        for (MapPath strPathItem : strPathList) {
            // Points are joined in list order.
            objPlyLine.add(new LatLng(strPathItem.getLatitude(), strPathItem.getLongitude()));
        }

        objPlyLine.color(Color.BLUE);
        objPlyLine.width(5);

        m_googleMap.addPolyline(objPlyLine);

        // The camera moves to the first point at the current zoom.
        setCameraMove(strPathList.get(0).getLatitude(), strPathList.get(0).getLongitude());

    }


    @Override
    public void onInfoWindowClick(Marker objMarker) {
        isMarkerList();

        GMapMarkerData objData = mMarkerList.get(objMarker.getId());

        // A marker with no stored data opens no form.
        if(objData != null)
            objMapViewAtom.getDocument().openChildForm(objData.getStrFormPat(), objData.getStrParameter(), "MODAL");


    }

    /**
     * Because getInfoWindow supplies the whole window, getInfoContents is consulted only when that
     * method returns null; since it also returns null, a marker without data gets the default
     * window.
     */
    private class InfoWindow implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker objMarker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker objMarker) {
            isMarkerList();

            GMapMarkerData objData = mMarkerList.get(objMarker.getId());
            if (objData != null)
                return objData.getInfoWindow();
            else
                return null;
        }
    }

    /**
     * Creates the marker map (HashMap) if it has not been initialized yet.
     */

    private void isMarkerList(){
        // Lazy creation lets the adapter and the click handler work even if they run before
        // onMapReady builds the map.
        if (mMarkerList == null) {
            mMarkerList = new HashMap<String, GMapMarkerData>();
        }
    }

    public void SetFireModelEventArgument(String strPath, String strType){

        this.strPath = strPath;
        this.strType = strType;
    }

    public void CaptureMapScreen() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // The bitmap is stored before the event fires, so listeners that call GetMapBitmap
                // get this snapshot.
                m_Bitmap = snapshot;

                String[] strArgument = new String[3];
                strArgument[0] = "Capture Screen";
                strArgument[1] = strPath;
                strArgument[2] = strType;

                // The event's source is the callback object, not the fragment, and the arguments
                // are a fixed label followed by the stored path and type.
                objMapViewAtom.getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, strArgument));

            }
        };
        if (null == m_googleMap) {
            return;
        }
        // The snapshot arrives later on the callback; before the map is ready, no capture and no
        // event take place.
        m_googleMap.snapshot(callback);

    }

    public Bitmap GetMapBitmap(){
        // Returns null until the first snapshot arrives, and the previous capture while a new one
        // is pending.
        return m_Bitmap;
    }
}
