/*
 * Shows an address in a LocAddrofAtom view and, for location type 0, follows the device position
 * through the Android LocationManager. The single-argument createControl builds the view and, only
 * for type 0, fetches the location service; initAtom then either starts listening or shows the
 * address kept in the attributes. Fixes come from listeningMyLocation, getNETWORKLocation or the
 * shared mlocationListener and feed updateMyLocation or setGlobalInfoLoc. Those reverse-geocode
 * the point, fall back to a bare Address carrying the coordinates, and refresh the view. Script
 * calls arrive through action, getProperty and setProperty, which map numeric codes onto distance
 * and bearing queries and onto attribute or coordinate reads and writes. Registered updates stay
 * active until closeListener runs from onDestroyProc or from switching listening through property
 * 560.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.Calendar;
import java.util.Locale;

public class LocAddr extends Label {

    /**
     * Shared by every instance: true while no GPS dialog is open. IsGPSisAvailable clears it
     * before showing the dialog and either button sets it back, so only one such dialog is shown
     * at a time across all atoms.
     */
    public static boolean isMessageClose = true;


    /**
     * Set only by the single-argument createControl and only for location type 0; it stays null
     * otherwise, and initAtom and set_LocProperty check for that before listening.
     */
    private LocationManager m_objLocManager = null;
    private Context mContext;
    LocAddrAttrib m_objAttr;

    private LocAddrofAtom m_wndAddress;
    /**
     * Filled by setOptionList; only the first column of its first row is ever used.
     */
    private JBinDataTable m_objDBData = null;


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }


    @Override
    protected View createControl(Context context ) {
        mContext = context;
        m_wndAddress = new LocAddrofAtom(context);
        m_wndAddress.setLandStyle(getAttrib());

        // The cast requires the attribute object to be a LocAddrAttrib, and m_objAttr must be set
        // before initAtom or any property call reads it.
        this.m_objAttr = (LocAddrAttrib)super.m_pAttrib;
        if(this.m_objAttr.getLocType() == 0){
            m_objLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        setEventListener();
        return m_wndAddress;
    }

    @Override
    protected View createControl(Context context, int nTop, int nAlign) {
        m_wndAddress = new LocAddrofAtom(context);
        m_wndAddress.setLandStyle(getAttrib());

        // This variant sets neither mContext nor m_objLocManager, so initAtom always takes its
        // else branch and shows the stored address, even for type 0.
        this.m_objAttr = (LocAddrAttrib)super.m_pAttrib;

        m_wndAddress.setScrollPosition(nTop,nAlign);
        setEventListener();
        return m_wndAddress;

    }

    public int getDisplayType() {
        return m_objAttr .getDisplayType();
    }

    @Override
    public void initAtom(){
        if (m_objAttr .getLocType() == 0 && m_objLocManager != null) {
            //현재 위치
            if(!m_objAttr.getDisableListen())
            {
                // 권한 여부에 따라 요청 코드 설정
                if (!PermissionLib.CheckPermission(2, mContext)) {
                    PermissionLib.sRequestCode = 1001;

                } else {
                    PermissionLib.sRequestCode = 1000;
                }

                // While permission is asked for, initAtom runs again once it is granted. With GPS
                // off the user is offered its settings, and the network provider is tried meanwhile.
                if (!GetPermission(2, mContext)) {
                    IsGPSisAvailable();
                    listeningMyLocation();
                }
            }
        } else {
            // For a non-zero type LocAddrAttrib.getAddress geocodes the stored coordinates or
            // text, or yields an empty Address. Type 0 without a manager (built by the
            // two-argument createControl) also lands here and gets an empty Address.
            m_wndAddress.setAddress(m_objAttr.getAddress());
        }

        if (m_objAttr .isHidden()){
            m_wndAddress.setVisibility(View.GONE);
        }
        // Runs on every path, including after listeningMyLocation may already have shown a cached
        // fix, so the view always reflects the current display type.
        m_wndAddress.displayValue(m_objAttr .getDisplayType());
    }

    // gps 오픈여부 확인
    public boolean IsGPSisAvailable() {
        // Returns true when the "gps" provider is enabled. When it is off, the method returns
        // false after offering a dialog that leads to the system location settings.
        boolean isGpsEnabled = false;

        // getting GPS status
        isGpsEnabled = m_objLocManager.isProviderEnabled("gps");

        if (!isGpsEnabled)
        {
            DialogInterface.OnClickListener backListner = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isMessageClose = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Activity activity = (Activity) ContextApplication.getInstance().getActivityContext();

                    // Request code 1001 is the same value initAtom stores in
                    // PermissionLib.sRequestCode when permission is missing.
                    activity.startActivityForResult(intent, 1001);
                }
            };
            DialogInterface.OnClickListener cancelListner = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isMessageClose = true;
                }
            };

            // A second call while the dialog is still open shows nothing but still returns false.
            if (isMessageClose) {
                isMessageClose = false;
                MessageDialog.showMessageDialogScript(
                        "위치정보 획득불가",
                        "위치정보를 획득하기 위해서는 스마트폰의 GPS 기능이 켜져 있어야 합니다. \n 핸드폰의 GPS 기능을 키도록 설정화면으로 이동하시겠습니까?",
                        1014,
                        0,
                        backListner,
                        cancelListner
                );
            }
            return false;
        } else
            return true;
    }


    //--- 현재 위치 정보 획득
    private final LocationListener mlocationListener
            = new LocationListener() {
        // isScrRun is true only here, so scripts fire for live updates and never for the cached
        // fixes read in listeningMyLocation and getNETWORKLocation.
        @Override
        public void onLocationChanged(Location location) {
            // 위치정보가 주기적으로 변경될때 호출
            updateMyLocation(location, true);
        }

        // Provider on/off and status changes are ignored; the registration simply stops or resumes
        // delivering fixes.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    private boolean listeningMyLocation() {
        // The attribute is taken as seconds, for example 30 becomes 30000 ms; the distance is the
        // minimum move in metres between updates.
        long refreshTime = this.m_objAttr .getRefreshTime() * 1000;
        float refreshDisatance = this.m_objAttr.getRefreshDistance();

        // m_objLocManager의 초기값이 Null이 나오면 문제..

        if (m_objLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The listener is registered before the cached fix is read, so later GPS updates still
            // arrive even when the cached fix is missing or stale.
            m_objLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, refreshTime, refreshDisatance, mlocationListener);

            Location location = m_objLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                long TimeInMillis = Calendar.getInstance().getTimeInMillis();
                long dGapminute = TimeInMillis - location.getTime();

                // 300000 ms is five minutes: a fix 240000 ms old is shown directly, while one
                // 360000 ms old falls through to the network provider.
                if(dGapminute <= 300000){
                    // 5분 이내의 위치정보만 사용
                    updateMyLocation(location, false);
                }
                else {
                    getNETWORKLocation(location, refreshTime, refreshDisatance, true);
                }

                // True only when GPS had a cached fix, fresh or stale; every other path returns
                // false. The callers shown ignore the result.
                return true;
            } else {
                // null 이면 네트워크로...
                getNETWORKLocation(location, refreshTime, refreshDisatance, true);
            }
        } else if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // GPS off but network on: only the network provider is registered.
            getNETWORKLocation(null, refreshTime, refreshDisatance, false);
        } else
        {
            // With neither provider enabled nothing is registered, and the view gets an address
            // with no coordinates.
            m_wndAddress.setAddress(new Address(Locale.getDefault()));
        }
        return false;
    }

    /**
     * Registers the network provider on the same mlocationListener, so after a stale GPS fix both
     * providers feed updateMyLocation. If the network provider is disabled it does nothing at all,
     * leaving the view as it was.
     */
    private void getNETWORKLocation(Location locGPS, long refreshTime, float refreshDisatance, boolean isMessage) {
        // gps 없는 경우..
        String msg = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_3).toString();

        if(isMessage ) {
            msg = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_1).toString();
        }
        if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            long TimeInMillis_gps;

            m_objLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, refreshTime, refreshDisatance, mlocationListener);
            Location locNetork = m_objLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


            // A missing or older-than-five-minutes network fix is replaced by the coordinates held
            // in the script globals.
            if (locNetork == null) {   //네트워크 없으면.
                setGlobalInfoLoc();     //실패 시.
            } else {
                TimeInMillis_gps = Calendar.getInstance().getTimeInMillis();
                long dGapminute = TimeInMillis_gps - locNetork.getTime();
                if(dGapminute > 300000){
                    setGlobalInfoLoc();     //실패 시.
                }
                else {
                    updateMyLocation(locNetork, false);   //성공 시.
                }
            }

        }
    }

    private void setGlobalInfoLoc(){
        double dLocationLat = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLATI"));
        double dLocationLong = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLOGI"));

        Log.d("GPS Location", "setGlobalInfoLoc () GPSLATI : "+dLocationLat+" GPSLOGI : "+dLocationLong);

        Address address = GeocoderLib.getAddressFromLocation(dLocationLat, dLocationLong);
        if (address == null) {
            address = new Address(Locale.getDefault());
            address.setLatitude(dLocationLat);                //위도
            address.setLongitude(dLocationLong);
        }

        m_wndAddress.setAddress(address);
        m_wndAddress.displayValue(m_objAttr .getDisplayType());
    }

    /**
     * Reverse-geocodes the fix, keeps the raw coordinates when geocoding fails, and updates the
     * view. It then builds four script arguments: address text, latitude, longitude and the view's
     * altitude.
     */
    private void updateMyLocation(Location location, boolean isScrRun) {
        Address address = GeocoderLib.getAddressFromLocation(location.getLatitude(), location.getLongitude());
        String[] arrScr;

        long TimeInMillis_now = Calendar.getInstance().getTimeInMillis();
        long TimeInMillis_gps;

        TimeInMillis_gps = location.getTime();
        Log.i("Time getProvider : ", location.getProvider());
        Log.i("Time Now : ", TypeX.toString(TimeInMillis_now));
        Log.i("Time Gps : ", TypeX.toString(TimeInMillis_gps));

        if (address == null) {
            address = new Address(Locale.getDefault());
            address.setLatitude(location.getLatitude());                //위도
            address.setLongitude(location.getLongitude());
        }

        m_wndAddress.setAddress(address);
        m_wndAddress.displayValue(m_objAttr .getDisplayType());
        // The strings are read after setAddress, so they describe the new fix rather than the
        // previous one.
        arrScr = new String[]{m_wndAddress.getAddressString(),
                TypeX.toString(address.getLatitude()),
                TypeX.toString(address.getLongitude()),
                TypeX.toString(m_wndAddress.getAltitude())};

        // 위치 추적 중일 때만 스크립트 전달
        if (isScrRun && m_objDoc != null) {
            // The after-action runs only when executeScriptAction does not return -1.
            if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 95, arrScr, true)) {
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 95, arrScr);
            }
        }
    }

    /**
     * This is not Object.finalize, so the runtime never calls it; the listener is removed through
     * closeListener calls such as the ones in onDestroyProc and set_LocProperty.
     */
    protected void finallize() throws Throwable {
        closeListener();
        super.finalize();
    }

    @Override
    public void onDestroyProc() {
        closeListener();
        super.onDestroyProc();
    }

    /**
     * mlocationListener is final and never null, so only the manager check matters. It is null for
     * non-type-0 atoms, which never registered updates. One removeUpdates call clears both the GPS
     * and network registrations, because they share the listener.
     */
    private void closeListener() {
        if (m_objLocManager != null && mlocationListener != null) {
            m_objLocManager.removeUpdates(mlocationListener);
        }
    }


    private void setEventListener(){
        m_wndAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-click is consumed only when clickToMap actually fired a map event.
                if(clickToMap())
                    return true;
                return false;
            }
        });

        // The empty click handler does nothing, but setting it makes the view clickable.
        m_wndAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public String getValue() {
        return m_wndAddress.getValue();
    }

    @Override
    public void setValue(String strValue) {
        m_wndAddress.setValue(strValue);
    }

    /**
     * A null or empty table leaves the current value untouched.
     */
    public void setOptionList(JBinDataTable dataTable){
        this.m_objDBData = dataTable;
        if(m_objDBData != null && m_objDBData.rowCount > 0){
            setSelectResult(m_objDBData.rowData[0]);
        }
    }

    public void setSelectResult(Object[] ret){
        if(ret != null && ret.length > 0){
            // The first element must be a String; any other type throws ClassCastException at this
            // cast.
            setValue((String)ret[0]);
        }
    }

    /**
     * With display type 1 the map is opened from the displayed text, geocoded again; otherwise it
     * uses the stored coordinates. Returning false, as for a text the geocoder cannot find (no
     * network), leaves the long-click unconsumed.
     */
    private boolean clickToMap(){
        Address address = m_wndAddress.getAddress();
        if(address != null) {
            if (getDisplayType() == 1) {
                String strAddr = getValue();
                Address addressValue = GeocoderLib.getAddressFromString(strAddr);
                if (addressValue == null)
                    return false;
                // The map receives the first address line of the re-geocoded text, not the raw
                // text the view shows.
                String strLocationAddr = addressValue.getAddressLine(0);
                m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr",strLocationAddr,null));
                return true;

            } else {
                m_objDoc.fireMapEvent(new GMapEvent(this, "open location", address.getLatitude(), address.getLongitude()));
                return true;
            }
        } else
            return false;
    }

    public Address getAddress(){
        return m_wndAddress.getAddress();
    }

    private Location getMyLocation(){
        Address address = m_wndAddress.getAddress();
        if(address != null) {
            // The point is built from the address coordinates. If a coordinate is unset, Address
            // throws IllegalStateException, and there is no point, as without an address.
            Location location = new Location("");
            try {
                location.setLatitude(address.getLatitude());
                location.setLongitude(address.getLongitude());
            }catch(IllegalStateException  e) {
                return null;
            }
            return location;
        } else
            return null;
    }

    @Override
    public int action(int oper, CVariantX[] var, CVariantX rc) throws PQScriptException {

        // Each pair of codes is an alias for the same operation; every other code goes to Label.
        switch (oper) {
            case 25:
            case 556:
                return raw_Distance(var, rc);
            case 26:
            case 557:
                return raw_Direction(var, rc);

        }
        return super.action(oper, var, rc);
    }

    ////////////////////////////////////////////////// 	< CvInterpreter API >
    public int raw_Distance(CVariantX[] var, CVariantX rc) {
        // Returns 9 when no arguments are given; otherwise the result is always 0 and the outcome
        // is carried in rc.
        if(var == null || var.length < 1)
            return 9;

        // The second argument is the destination, written as "lat,lon" or "lat$lon".
        String destLocation = var[1].toStringX();
        // Preset to 0, so a destination without a separator, or no current position, leaves a
        // distance of 0.
        rc.setValue(0f);

        Location myLocation = getMyLocation();

        if(myLocation != null) {
            String loc[];

            // For example "37.5$127.0" becomes "37.5,127.0", then splits into latitude 37.5 and
            // longitude 127.0.
            destLocation = destLocation.replace('$',',');
            int n = destLocation.indexOf(",");
            if(-1 < n){
                loc = destLocation.split(",");

                Double destLa =TypeX.toDouble(loc[0]);
                Double destLo = TypeX.toDouble(loc[1]);

                Location destLoc = new Location("");
                destLoc.setLongitude(destLo);
                destLoc.setLatitude(destLa);

                float distance = myLocation.distanceTo(destLoc);
                // distanceTo gives metres as a float; rounding stores a whole number, for example
                // 1234.6 m becomes 1235.
                rc.setValue(Math.round(distance));
            }
        } else {
            String toastMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_4).toString();
            //한국어가 아니면 메시지 뒤에 변수명을 붙이고, 한국어면 변수명 뒤에 메시지를 붙임
            String  displayLanguage = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
            if(!displayLanguage.equals("Korean") && !displayLanguage.equals("한국어")){
                toastMsg +=" "+getVarName();
            }else{
                toastMsg =""+getVarName()+toastMsg;

            }
            Toast.makeText(m_objDoc.getActivityCtx(), toastMsg, Toast.LENGTH_SHORT).show();
        }

        return 0;
    }

    public int raw_Direction(CVariantX[] var, CVariantX rc) {
        if(var == null || var.length < 1)
            return 9;

        // The destination is parsed exactly as in raw_Distance; rc stays 0 when it has no
        // separator or there is no position.
        String destLocation = var[1].toStringX();
        rc.setValue(0f);

        Location myLocation = getMyLocation();
        if(myLocation != null){
            String  loc[];

            destLocation = destLocation.replace('$',',');
            int n = destLocation.indexOf(",");
            if(-1 < n){
                loc = destLocation.split(",");

                Double destLa =TypeX.toDouble(loc[0]);
                Double destLo = TypeX.toDouble(loc[1]);

                Location destLoc = new Location("");
                destLoc.setLongitude(destLo);
                destLoc.setLatitude(destLa);

                // bearingTo returns degrees east of true north, from -180 to 180, and the value is
                // stored unrounded.
                float direction = myLocation.bearingTo(destLoc);
                rc.setValue(direction);
            }
        } else {
                String toastMsg =  m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_5).toString();
                //한국어가 아니면 메시지 뒤에 변수명을 붙이고, 한국어면 변수명 뒤에 메시지를 붙임
                String  displayLanguage = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
                if(!displayLanguage.equals("Korean") && !displayLanguage.equals("한국어")){
                    toastMsg +=" "+getVarName();
                }else{
                    toastMsg =""+getVarName()+toastMsg;
                }

                Toast.makeText(m_objDoc.getActivityCtx(), toastMsg, Toast.LENGTH_SHORT).show();
        }

        return 0;
    }

    // 속성처리 모음...
    @Override
    public int getProperty(int  target , CVariantX[] var, CVariantX rc) {
        // Codes 27–31 are aliases of 558, 559, 560, 824 and 825; 0 and 203 read the shown value.
        // Any other code returns 3 and leaves rc untouched.
        switch(target) {

            case 27:
                return get_LocProperty(558, var, rc);
            case 28:
                return get_LocProperty(559, var, rc);
            case 29:
                return get_LocProperty(560, var, rc);
            case 30:
                return get_LocProperty(824, var, rc);
            case 31:
                return get_LocProperty(825, var, rc);
            case 0:
            case 203:
                return get_Location(var, rc);


            case 558:
                return get_LocProperty(558, var, rc);
            case 559:
                return get_LocProperty(559, var, rc);
            case 560:
                return get_LocProperty(560, var, rc);
            case 824:
                return get_LocProperty(824, var, rc);
            case 825:
                return get_LocProperty(825, var, rc);
        }

        return 3;
    }

    @Override
    public int setProperty(int  target , CVariantX[] var, CVariantX rc) {
        // Uses the same code mapping as getProperty; any other code returns 3 without changing
        // anything.
        switch(target) {

            case 27:
                return set_LocProperty(558, var, rc);
            case 28:
                return set_LocProperty(559, var, rc);
            case 29:
                return set_LocProperty(560, var, rc);
            case 30:
                return set_LocProperty(824, var, rc);
            case 31:
                return set_LocProperty(825, var, rc);
            case 0:
            case 203:
                return set_Location(var, rc);


            case 558:
                return set_LocProperty(558, var, rc);
            case 559:
                return set_LocProperty(559, var, rc);
            case 560:
                return set_LocProperty(560, var, rc);
            case 824:
                return set_LocProperty(824, var, rc);
            case 825:
                return set_LocProperty(825, var, rc);
        }

        return 3;
    }


    public int get_Location(CVariantX[] var, CVariantX rc) {
        rc.setValue(this.m_wndAddress.getValue());
        return 0;
    }


    public int set_Location(CVariantX[] var, CVariantX rc) {
        // The new value comes from rc, not from var; an empty string is ignored, so the current
        // value stays.
        String strValue = rc.toStringX();
        if(!StringLib.isEmpty(strValue)) {
            this.setValue(strValue);
        }
        return 0;
    }

    // 위치 관련 속성 조회
    public int get_LocProperty(int target, CVariantX[] var, CVariantX rc) {

        // Listening (560) is reported as the inverse of the disable flag. Latitude and longitude
        // are read from the view, not from the attributes. An unknown target leaves rc unchanged
        // and still returns 0.
        switch(target) {

            case 558 :
                rc.setValue(this.m_objAttr.getRefreshDistance());
                break;
            case 559:
                rc.setValue(this.m_objAttr.getRefreshTime());
                break;
            case 560 :
                rc.setValue(!this.m_objAttr.getDisableListen());
                break;

            case 824 :
                rc.setValue(this.m_wndAddress.getLatitude());
                break;
            case 825:
                rc.setValue(this.m_wndAddress.getLongitude());
                break;
        }
        return 0;
    }

    // 위치 관련 속성 설정
    public int set_LocProperty(int target, CVariantX[] var, CVariantX rc) {

        switch(target) {

            case 558 :
                // New distance and time values only reach LocationManager when listening is
                // restarted through code 560, because requestLocationUpdates is called only in
                // listeningMyLocation.
                int distance = rc.toInt();
                this.m_objAttr.setRefreshDistance(distance);
                break;
            case 559:
                int time = rc.toInt();
                this.m_objAttr.setRefreshTime(time);
                break;
            case 560 :
                // Enabling clears the old listener before registering again, so the same listener
                // is not subscribed twice; only location type 0 has an m_objLocManager to listen
                // with, so any other type just records the switch.
                if(rc.toBoolean()) {
                    this.m_objAttr.setDisableListen(false);
                    closeListener();
                    if (m_objLocManager != null)
                        listeningMyLocation();
                } else {
                    this.m_objAttr.setDisableListen(true);
                    closeListener() ;
                }
                break;

            case 824 :
                // Coordinates change only in the view; the attributes keep their loaded values.
                Double latitude = rc.toDouble();
                this.m_wndAddress.setLatitude(latitude);
                break;
            case 825:
                Double logitude = rc.toDouble();
                this.m_wndAddress.setLongitude(logitude);
                break;
        }
        return 0;
    }


}
