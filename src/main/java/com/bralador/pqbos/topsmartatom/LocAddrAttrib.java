/*
 * Holds the loaded settings of a LocAddr atom and turns them into an Address or Location on
 * request: location type, display type, refresh distance and time, listen switch, fixed
 * coordinates and address text. serialize reads the fields only when loading, in a fixed order
 * that must match the archive. Coordinates, address and reference fields appear only in archives
 * whose __CAttrib version is below 129, and a trailing flag word supplies the listen switch.
 */
package com.bralador.pqbos.topsmartatom;

import android.location.Address;
import android.location.Location;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Locale;

public class LocAddrAttrib extends InputScndAttrib {

    private boolean m_bPostalCode = false;
    private boolean m_bGetAltitude = false;
    private int m_nRefreshTime = 60 * 1000;
    private int m_nRefreshDisatance = 100;
    private boolean m_bDisableListening = false;
    /**
     * Both stay 0 unless loaded; LocAddr treats location type 0 as "follow the device position".
     */
    private int m_nDisplayType, m_nLocType;				// 표시 형식, 위치 종류
    private double m_dLatitude = 0.0, m_dLogitude = 0.0, m_dAltitude = 0.0;    //위도, 경도. 고도
    private String m_strAddressHeader = "";
    private String m_strAddress = "";
    private int m_nRefDBIndex = 0;
    private String m_strRefDatabaseName = "";
    private String m_strRefTableName = "";
    private String m_strRefFieldName = "";

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException{
        super.serialize(ar);
        // Nothing beyond the superclass data is written when the archive is stored.
        if(!ar.isStored()) {
            m_nLocType = ar.toInt();
            m_nDisplayType = ar.toInt();
            m_nRefreshDisatance = ar.toInt();
            m_nRefreshTime = ar.toInt();
            // In archives at version 129 or later these nine values are absent, and the fields
            // keep their defaults.
            if(ar.getVersion("__CAttrib") < 129) {
                m_dLatitude = ar.toDouble();
                m_dLogitude = ar.toDouble();
                m_dAltitude = ar.toDouble();
                m_strAddress = ar.toStringX();
                m_nRefDBIndex = ar.toInt();
                m_strRefDatabaseName = ar.toStringX();
                m_strRefTableName = ar.toStringX();
                m_strRefFieldName = ar.toStringX();
                m_strAddressHeader = ar.toStringX();
            }

            // known flags
            long dwFlags = ar.toUInt();
            // Only bit 0 is used: flags 3 or 1 disable listening, while 2 or 0 leave it on.
            m_bDisableListening = (dwFlags&1) != 0;
        }
    }

    public int getLocType() {
        return m_nLocType;
    }

    public int getDisplayType() {
        return m_nDisplayType;
    }

    public int getRefreshTime() {
        return m_nRefreshTime;
    }

    public void setRefreshTime(int time) {
        this.m_nRefreshTime = time;
    }

    public int getRefreshDistance() {
        return m_nRefreshDisatance;
    }

    public void setRefreshDistance(int distance) {
        this.m_nRefreshDisatance = distance;
    }

    public boolean getDisableListen() {
        return m_bDisableListening;
    }
    public void setDisableListen(boolean isListen) {
        // A true argument disables listening; LocAddr passes false to turn listening on.
        this.m_bDisableListening = isListen;
    }
    public double getLatitude() {
        return m_dLatitude;
    }
    public double getLongitude() {
        return m_dLogitude;
    }
    public double getAltitude() {
        return m_dAltitude;
    }
    public boolean isShowPostalCode() {
        return m_bPostalCode;
    }

    public Address getAddress() {
        Address address = null;
        // Type 0 always gets an empty Address here. A coordinate of exactly 0.0 on either axis
        // counts as unset, so such a point is looked up by its text instead.
        if(m_nLocType != 0 ) {
            if(0.0 != m_dLogitude && 0.0 != m_dLatitude){
                address = GeocoderLib.getAddressFromLocation(m_dLatitude,m_dLogitude);
            }  else if(1 < (m_strAddressHeader + " " + m_strAddress).length()) {
                address = GeocoderLib.getAddressFromString(m_strAddressHeader + " " + m_strAddress);
            }
        }
        if(address == null)
            address = new Address( Locale.getDefault());
        return address;
    }

    public String getHeaderAddress() {
        return m_strAddressHeader;
    }

    /**
     * Returns the stored values as-is, without geocoding, so unloaded fields give a point at 0, 0
     * with altitude 0.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(m_dLatitude);                //위도
        location.setLongitude(m_dLogitude);
        location.setAltitude(m_dAltitude);
        return location;
    }
}
