/*
 * Wraps one shared Geocoder created by initCoder, which must run before any lookup or every lookup
 * returns null. Lookups ask for a single result and turn exceptions and empty lists into null.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * Address lookups through the platform Geocoder; null when there is no coder or no result.
 */
public class GeocoderLib
{
	private static Geocoder s_objCoder = null;

	public static void initCoder(Context context)
	{
		s_objCoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
	}

	public static Address getAddressFromLocation(double dLatitude, double dLongitude)
	{
		if (s_objCoder == null)
			return null;
		try {
			return first(s_objCoder.getFromLocation(dLatitude, dLongitude, 1));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The text is an address, or "latitude,longitude".
	 */
	public static Address getAddressFromString(String strAddress)
	{
		if (s_objCoder == null || strAddress == null || strAddress.trim().length() == 0)
			return null;
		String[] arPart = strAddress.split(",");
		// "37.5,127.0" parses as coordinates. "Street, City" fails to parse and falls through to a
		// name lookup, while text with three or more parts skips this step.
		if (arPart.length == 2) {
			try {
				// A parsed coordinate pair returns the location result as is, even null, without
				// trying a name lookup.
				return getAddressFromLocation(Double.parseDouble(arPart[0].trim()), Double.parseDouble(arPart[1].trim()));
			} catch (NumberFormatException e) {
				// an address with a comma
			}
		}
		try {
			return first(s_objCoder.getFromLocationName(strAddress, 1));
		} catch (Exception e) {
			return null;
		}
	}

	private static Address first(List<Address> listAddress)
	{
		return (listAddress == null || listAddress.isEmpty()) ? null : listAddress.get(0);
	}
}
