/*
 * Shows a location in a TextView as rounded coordinates, a postal code or an address line.
 * setValue builds an android Address from the input: a "latitude,longitude[,altitude]" string goes
 * through reverse geocoding, and any other text is looked up as an address. It stores the result
 * and redraws it in the display type already held. Only displayValue changes that type, so
 * setValue and getValue both follow the format last displayed, starting at 0.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Locale;

public class LocAddrofAtom extends TextView implements TouchControl{
	protected Context 	m_objContext;
	
	private int			m_nRowIndex				= -1;
	private int			m_nColIndex				= -1;
	
	private int			m_nDisplayType;				// 0: degree, 2: postal code, others: address
	
	private Address		m_objAddress;
	/**
	 * Kept outside the Address; setValue overwrites it only when a third coordinate part is given.
	 */
	private double		m_dAltitude;

	public LocAddrofAtom(Context context) {
		super(context);
		
		m_dAltitude = 0;
		m_objContext = context;

	}
	
	public void setLandStyle(Attrib paramAttrib){
		LocAddrAttrib objLocAddrAttrib = (LocAddrAttrib)paramAttrib;
		
		GraphicLib.setFontStyle(this, objLocAddrAttrib.getFont(objLocAddrAttrib.getFontKey()));
	}

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;

	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void setValue(String value) {
		int type = m_nDisplayType;
		// '$' is accepted as another separator, so "37.5$127.1$12" becomes "37.5,127.1,12":
		// latitude 37.5, longitude 127.1, altitude 12.
		String strValue = value.replace('$', ',');
		Address addr;
		
		if (strValue.indexOf(",") > -1) {
			
			String[] value2 = strValue.split(",");
			Double dLatitude = TypeX.toDouble(value2[0]);
			Double dLongitude = TypeX.toDouble(value2[1]);
			
			addr = GeocoderLib.getAddressFromLocation(dLatitude, dLongitude);
			// When reverse geocoding returns nothing, a bare Address keeps the coordinates so
			// degree display and getLatitude still work.
			if(null == addr){
				addr = new Address(Locale.getDefault());
				addr.setLatitude(dLatitude);
				addr.setLongitude(dLongitude);
			}

			if(value2.length > 2){
				m_dAltitude = TypeX.toDouble(value2[2]);
			}
		} else {
			// Without a comma the whole string is looked up as an address, and whatever
			// GeocoderLib returns, null included, is stored.
			addr = GeocoderLib.getAddressFromString(strValue);
		}
		
		setAddress(addr);

		displayValue(type);
	}

	@Override
	public String getValue() {
		// An empty Address is created so the getters below have an object; its unset coordinates
		// make getDegreeString return an empty string.
		if(null == m_objAddress){
			m_objAddress = new Address(Locale.getDefault());
		}
		return m_nDisplayType == 0 ? getDegreeString() : (2 == m_nDisplayType ? m_objAddress.getPostalCode() : getAddressString());
	}
	
	public String getDegreeString(){
		String strValuey = "";
		
		// Address.getLatitude and getLongitude throw IllegalStateException when the value was
		// never set, and that is caught here to give an empty string.
		try { 
			strValuey = m_objAddress.getLatitude() + "," + m_objAddress.getLongitude() + "," + m_dAltitude;

		} catch (IllegalStateException e) {
		}
		
		return strValuey;
	}
	
	public String getAddressString(){
		String strAddress = m_objAddress.getAddressLine(0);
		
		// The country name is cut from the first address line, and the doubled space it leaves is
		// collapsed and trimmed, e.g. "1 Main St  Country" becomes "1 Main St".
		if(!StringLib.isEmpty(strAddress) && !StringLib.isEmpty(m_objAddress.getCountryName())){
			strAddress = strAddress.replace(m_objAddress.getCountryName(), "");
			strAddress = strAddress.replace("  ", " ");
			strAddress = strAddress.trim();
		}
		
		return strAddress; 
	}
	public String getLatitude(){
		String strLatitude = "";
		// Returns an empty string, not null, when there is no address or its coordinate is unset.
		if(null == m_objAddress)
			return strLatitude;
		
		try{
			strLatitude = TypeX.toString(m_objAddress.getLatitude());
		}catch(IllegalStateException e){
			
		}
		
		return strLatitude;
	}
	
	public String getLongitude(){
		String strLongitude = "";
		if(null == m_objAddress)
			return strLongitude;
		
		try{
			strLongitude = TypeX.toString(m_objAddress.getLongitude());
		}catch(IllegalStateException e){
			
		}

		return strLongitude;
	}

	@Override
	public void hideSoftInputWindow() {

	}
	
	/**
	 * Without an address yet (a current location before its first fix), these setters start from an
	 * empty one, as getValue does.
	 */
	public void setLatitude(double Latitude){
		if(null == m_objAddress){
			m_objAddress = new Address(Locale.getDefault());
		}
		m_objAddress.setLatitude(Latitude);
	}
	
	public void setLongitude(double Longitude){
		if(null == m_objAddress){
			m_objAddress = new Address(Locale.getDefault());
		}
		m_objAddress.setLongitude(Longitude);
	}
	
	public void setAltitude(double dAltitude){
		m_dAltitude = dAltitude;
	}
	
	public double getAltitude(){
		return m_dAltitude;
	}

	public void setAddress(Address address) {
		m_objAddress = address;
	}
	public Address getAddress() {
		return m_objAddress;
	}
	
	/**
	 * Records the type for later setValue and getValue calls, then shows the matching text; every
	 * type other than 0 and 2 is rendered as getTypeString(3), the address line without the
	 * country.
	 */
	public void displayValue(int type){
		m_nDisplayType = type;
		
		String strValue = "";
		
		
		if (null != m_objAddress) {
			if(type == 0){		// Degree
				strValue = getTypeString(type);
			} else if(2 == type){	// PostalCode
				strValue = m_objAddress.getPostalCode();
			}else {
				strValue = getTypeString(3);
			}
		}
		
		// An empty result, including a null postal code or no address at all, shows the resource
		// message instead.
		this.setText(StringLib.isEmpty(strValue) ? m_objContext.getText(R.string.msg_location_1).toString() : strValue);

	}
	
	/**
	 * Types below 2 build a degree string from resource labels, and type 1 appends the altitude;
	 * higher types use the first address line without the country, and types above 3 also drop the
	 * locality.
	 */
	private String getTypeString(int type) {
		String strTypeString = "";
		
		try {
			if(type < 2){
				String strDegree 		= m_objContext.getText(R.string.msg_location_2).toString();
				String strLatitude 		= m_objContext.getText(R.string.msg_location_3).toString();
				String strLongitude 	= m_objContext.getText(R.string.msg_location_4).toString();
	
				double dLatitude =  m_objAddress.getLatitude();
				double dLongitude =  m_objAddress.getLongitude();
				
				// Rounds to six decimals: 37.1234567 times 1e6 is 37123456.7, which rounds to
				// 37123457 and divides back to 37.123457.
				dLatitude = Math.round(dLatitude * 1000000.0) / 1000000.0;
				dLongitude = Math.round(dLongitude * 1000000.0) / 1000000.0;
				
				strTypeString = strDegree + dLatitude + strLatitude + dLongitude;
				if(1 == type){
					strTypeString += strLongitude + m_dAltitude;
				}
	
			}else if(null != m_objAddress){
				strTypeString = m_objAddress.getAddressLine(0);
				
				if(StringLib.isEmpty(strTypeString)){
					strTypeString = m_objContext.getText(R.string.msg_location_5).toString();
				}else{
					if(!StringLib.isEmpty(m_objAddress.getCountryName())){
						strTypeString = strTypeString.replace(m_objAddress.getCountryName(), "");
					}
					
					if(3 < type){
						strTypeString = strTypeString.replace(m_objAddress.getLocality(), "");
					}
					
					strTypeString = strTypeString.replace("  ", " ");
					strTypeString = strTypeString.trim();
				}
			}
		} catch (IllegalStateException e) {
			// Unset coordinates land here and show a separate resource message.
			strTypeString = m_objContext.getText(R.string.msg_location_6).toString();
		}
		
		return strTypeString;
	}

	@Override
	public void onDrawReport(Paint objPaint, Canvas canvas, Rect myRect) {
		
	}
}
