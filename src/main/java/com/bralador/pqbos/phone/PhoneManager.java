/*
 * Gathers device identity, phone-number, account, location and environment details from Android
 * system services for the rest of the app. Most instance methods are independent lookups that fall
 * back to fixed strings or to other lookups when a service returns nothing or throws; for example,
 * the phone number falls back to the device ID, and the device ID falls back to a number built
 * from the Wi-Fi MAC. Location handling is static. getGpsLocation stores the LocationManager in a
 * shared field, then either uses a recent cached fix or requests updates from GPS and the network.
 * Each fix goes through updateMyLocation, which publishes the address and coordinates as global
 * script info and unregisters the shared listener unless continuous updates were enabled.
 */
package com.bralador.pqbos.phone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.phone.enumfield.CountryCode;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class PhoneManager {

	/**
	 * Set by getGpsLocation and read by getNETWORKLocation and updateMyLocation. It stays null
	 * until getGpsLocation runs, and in that case updateMyLocation skips unregistering the
	 * listener.
	 */
	public static LocationManager m_objLocMan;
	/**
	 * Latest fix as "latitude,longitude", written on every updateMyLocation call; null until the
	 * first fix arrives.
	 */
	public static String s_strLogLocation = null;
	/**
	 * When true, updateMyLocation leaves the listener registered so updates keep arriving; when
	 * false (the default), the first delivered fix ends updates.
	 */
	public static boolean s_bLocationUpdate = false;
	
	/**
	 * Prefers the telephony device ID. If that is empty or reading it throws, for instance without
	 * the required permission, the Wi-Fi-derived number from getGalTabID is used instead.
	 */
	public String getDeviceID(Context context)
	{
		String 			strDeviceID = "";
		try
		{

			TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strDeviceID = mainTelephonyManager.getDeviceId();
			if (StringLib.isEmpty(strDeviceID))
				strDeviceID = getGalTabID(context);
		}
		catch (Exception e)
		{
			strDeviceID = getGalTabID(context);
		}
		return strDeviceID;
	}
	
	/**
	 * Builds a 15-digit number from the Wi-Fi MAC: each colon-separated hex octet is converted to
	 * decimal and concatenated, then the result is padded by repeating its first digit or cut to
	 * 15 characters. Returns "0000" when no MAC is reported or any step throws.
	 */
	public String getGalTabID(Context context)
	{
		String returnID = "";
		
		try
		{
			WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mainWifi.getConnectionInfo();

			String strMacAddress = wifiInfo.getMacAddress();
			
			
			if (StringLib.isEmpty(strMacAddress))
				return "0000";
			
			String[] strMacArray = strMacAddress.split(":");


			returnID = "";
			for ( int idx = 0; idx < strMacArray.length ; idx++ ) {

				// Example: "0a:1b" gives "10" then "27", so "1027"; the loop below then appends
				// '1' eleven times to reach "102711111111111".
				returnID +=  Long.toString(Long.parseLong(strMacArray[idx], 16));

			}

			returnID.replaceAll(".", "");


			// 15자리(IMEI 길이)에 맞춰 앞 글자를 반복해 붙이거나 자름
			while ( 15 != returnID.length() )
			{
				if ( returnID.length() > 0 )
				{
					if ( returnID.length() < 15 )
					{
						returnID += returnID.charAt(0);
					}
					else
					{
						returnID = returnID.substring(0, 15);
					}
				}
			}
			
			
		}
		catch (Exception e)
		{
			returnID = "0000";
		}
		
		return returnID;
	}
	
	/**
	 * The result is the device ID twice, followed by the ID without its first five characters; a
	 * 15-character ID yields 15 + 15 + 10 = 40 characters. An ID shorter than five characters
	 * makes substring throw, and the method then returns "".
	 */
	public String getUUID(Context context)
	{
		String returnID = "";
		
		try
		{
			returnID = getDeviceID(context);
			
			if (!StringLib.isEmpty(returnID))
				returnID += (returnID + returnID.substring(5));
		}
		catch (Exception e)
		{
			returnID = "";
		}
		
		return returnID;
	}

	/**
	 * Unlike getPhoneNumber, exceptions from the telephony call propagate to the caller.
	 */
	public String getSubscriberID(Context context)
	{
		TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mainTelephonyManager.getSubscriberId();
	}
	
	
	public String getOperatorName(Context context)
	{
		TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mainTelephonyManager.getNetworkOperatorName();
	}
	
	/**
	 * Fallback chain: the line-1 number, then the device ID, then "00000000002". An exception at
	 * any step yields "00000000000" instead.
	 */
	public String getPhoneNumber(Context context)
	{
		String strPhoneNo = "";
		

		try
		{
			TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strPhoneNo = mainTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strPhoneNo))
			{
				strPhoneNo = getDeviceID(context);
				if (StringLib.isEmpty(strPhoneNo))
					strPhoneNo = "00000000002";
			}
			
			// Converts the international form to the domestic one: "+821012345678" becomes
			// "01012345678".
			if (strPhoneNo.startsWith("+82"))
			{
				strPhoneNo = "0" + strPhoneNo.substring(3);
			}
			
			// Only strings longer than 20 characters are cut, and they are cut to the first 19; a
			// 20-character value passes unchanged.
			if (20 < strPhoneNo.length())
			{
				strPhoneNo = strPhoneNo.substring(0, 19);
			}
		}
		catch (Exception e)
		{
			strPhoneNo = "00000000000";
		}	
		
		return strPhoneNo;
	}
	
	/**
	 * Turns a number starting with "01" into international digits without "+". The leading 0 is
	 * replaced by the dialing code of the CountryCode entry whose name equals the network ISO,
	 * defaulting to 82. Example: "01012345678" becomes "821012345678". On exception, the value
	 * reached so far is returned.
	 */
	public String getPhoneNumberWithCountryCode(Context context)
	{
		String strPhoneNo = "";
		

		try
		{
			TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strPhoneNo = mainTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strPhoneNo))
			{
				strPhoneNo = "00000000000";
			}
			
			if (strPhoneNo.startsWith("01"))
			{
				String strNetwork = mainTelephonyManager.getNetworkCountryIso();
				int nCountry = 82;
				// 패키지 안의 국가코드를 확인함.
                for (CountryCode cc : CountryCode.values()) {
                    if (strNetwork.equalsIgnoreCase(cc.toString())) {
                        nCountry = cc.getCountryCode();
                        break;
                    }
                }
				
				strPhoneNo = String.valueOf(nCountry) + strPhoneNo.substring(1);
			}
			
			
			if (20 < strPhoneNo.length())
			{
				strPhoneNo = strPhoneNo.substring(0, 19);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}	
		
		return strPhoneNo;
	}
	
	/**
	 * Same conversion as the Context-only overload, but applied to the given number instead of the
	 * SIM line-1 number. An empty argument becomes "00000000000", which does not start with "01"
	 * and is returned unchanged.
	 */
	public String getPhoneNumberWithCountryCode(String strPhoneNo, Context context)
	{

		try
		{
			TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (StringLib.isEmpty(strPhoneNo))
			{
				strPhoneNo = "00000000000";
			}
			
			if (strPhoneNo.startsWith("01"))
			{
				String strNetwork = mainTelephonyManager.getNetworkCountryIso();
				int nCountry = 82;
				// 패키지 안의 국가코드를 확인함.
                for (CountryCode cc : CountryCode.values()) {
                    if (strNetwork.equalsIgnoreCase(cc.toString())) {
                        nCountry = cc.getCountryCode();
                        break;
                    }
                }
				
				strPhoneNo = String.valueOf(nCountry) + strPhoneNo.substring(1);
			}
			
			
			if (20 < strPhoneNo.length())
			{
				strPhoneNo = strPhoneNo.substring(0, 19);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}	
		
		return strPhoneNo;
	}
	
	/**
	 * Returns the dialing code as text. An empty network ISO falls back to LocaleManager's value,
	 * an ISO code with no matching CountryCode gives "82", and any exception gives "".
	 */
	public String getCountryCode(Context context)
	{

		try
		{

            TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String strCountryISO = mainTelephonyManager.getNetworkCountryIso();

            if(StringLib.isEmpty(strCountryISO))
            {
                strCountryISO = LocaleManager.getInstance().getNetwordCountryISO();
            }

            int nCountry = 82;
            // 패키지 안의 국가코드를 확인함.
            for (CountryCode cc : CountryCode.values()) {
                if (strCountryISO.equalsIgnoreCase(cc.toString())) {
                    nCountry = cc.getCountryCode();
                    break;
                }
            }

            return String.valueOf(nCountry);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}					
	}
	
	public String getPhoneNumberFormat(Context context)
	{
			String strPhoneNo = "00000000000";
		
		try
		{
			TelephonyManager mainTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String strLine1 = mainTelephonyManager.getLine1Number();
			if (StringLib.isEmpty(strLine1))
				strPhoneNo = getMacAddress(context);
			else	
				strPhoneNo = strLine1.substring(0, 3) + "-" + strLine1.substring(3, 7) + "-" + strLine1.substring(7);		
		}
		catch (Exception e)
		{
		}
	
		return strPhoneNo;
	}
	
	/**
	 * Returns the first account name containing "gmail". Without such a match, the last account's
	 * name is returned, and "" when there are no accounts.
	 */
	public String getEMAIL(Context context)
	{
		String strAccount = "";
		
		try
		{

			Account[]  accounts  = AccountManager.get(context).getAccounts();
            
			for(Account account:accounts)
	        {
	            strAccount = account.name;
	            if (!StringLib.isEmpty(strAccount))
				{
					if (strAccount.contains("gmail"))
						return strAccount;
				}
	        }
		}
		catch(Exception e)
		{
            Log.e("PhoneManager", e.getMessage());
		}
		
		return strAccount;
	}
	
	/**
	 * Returns "0000" when Wi-Fi reports no MAC or the lookup throws.
	 */
	public String getMacAddress(Context context)
	{
		String mac = "";
		try
		{
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			mac = info.getMacAddress();
			
			if (StringLib.isEmpty(mac))
				mac = "0000";
		}
		catch (Exception e)
		{
			mac = "0000";
		}
		
		return mac;
	}
		
	/**
	 * A GPS fix no older than 300000 ms (5 minutes) is used directly. A missing or older GPS fix
	 * registers GPS updates and also tries the network provider: every 2 minutes when nothing is
	 * cached, every minute when the fix is stale, both with a 200 m minimum distance. With GPS
	 * disabled, only the network provider is tried.
	 */
	public static void getGpsLocation(Context context)
	{
		try
		{
			m_objLocMan = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			
			if(m_objLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				Location locGPS = m_objLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				
				if (null == locGPS)
				{
					m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
							1000 * 60 * 2, 
							(float) 200.0, 
							s_locationListener);


					getNETWORKLocation(locGPS);
					
				}
				else if (300000L < (Calendar.getInstance().getTimeInMillis() - locGPS.getTime()))
				{
					m_objLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
							1000 * 60, 
							(float) 200.0, 
							s_locationListener);


					
					getNETWORKLocation(locGPS);

				}
				else
					updateMyLocation(locGPS);
			}
			else
			{
				getNETWORKLocation(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Network counterpart of the GPS logic. A cached fix no older than 5 minutes is applied at
	 * once; otherwise network updates (1 minute, 200 m) are registered and the result arrives
	 * through s_locationListener. Does nothing if the network provider is disabled, and relies on
	 * m_objLocMan having been set by getGpsLocation.
	 */
	private static void getNETWORKLocation(Location locGPS)
	{
		if(m_objLocMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			Location locNet = m_objLocMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(null == locNet)
			{
				m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 
						(float) 200.0, 
						s_locationListener);


			}
			else if (300000L < (Calendar.getInstance().getTimeInMillis() - locNet.getTime()))
			{
				m_objLocMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 
						(float) 200.0, 
						s_locationListener);


			}
			else
				updateMyLocation(locNet);
			
		
			
		}
	}
	
	/**
	 * A single shared listener serves both providers, so one removeUpdates call in
	 * updateMyLocation or removeLocationListener stops GPS and network updates together.
	 */
	private static final LocationListener s_locationListener = new LocationListener()
	{

		@Override
		public void onLocationChanged(Location location) {
			updateMyLocation(location);
			

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {

		}
	};
	
	/**
	 * Reverse-geocodes the fix. When an address is found, it publishes four global script entries:
	 * GPSADDR (first address line), GPSLOC (message text with the address coordinates), and
	 * GPSLATI and GPSLOGI (raw fix coordinates). s_strLogLocation is updated even when geocoding
	 * finds nothing.
	 */
	private static void updateMyLocation(Location location)
	{
		Address addr = GeocoderLib.getAddressFromLocation(location.getLatitude(), location.getLongitude());
		if (null != addr)
		{
			CScriptApp.addGlobalInfo("GPSADDR", addr.getAddressLine(0));
			double dblLat = addr.getLatitude();
		    double dblLng = addr.getLongitude();

			// Rounds to six decimal places: 37.5665351 * 1000000 = 37566535.1, which rounds to
			// 37566535 and divides back to 37.566535.
			dblLat= Math.round(dblLat * 1000000) / 1000000.0;
			dblLng= Math.round(dblLng * 1000000) / 1000000.0;
			
			String strLocation = ContextApplication.getInstance().getResources().getString(R.string.msg_location_2)
								+ dblLat
								+ ContextApplication.getInstance().getResources().getString(R.string.msg_location_3)
								+ dblLng;
			
			
			CScriptApp.addGlobalInfo("GPSLOC", strLocation);
			CScriptApp.addGlobalInfo("GPSLATI", TypeX.toString(location.getLatitude()));
			CScriptApp.addGlobalInfo("GPSLOGI", TypeX.toString(location.getLongitude()));
		}
		
		s_strLogLocation = location.getLatitude() + "," + location.getLongitude();
		
		// Unregisters after one fix unless continuous updates were requested through
		// setbLocationUpdate(true).
		if(m_objLocMan != null && s_locationListener != null)
		{
			if (!s_bLocationUpdate)
			{
				m_objLocMan.removeUpdates(s_locationListener);

			}
		}
	}
	
	public static void setbLocationUpdate(boolean bUpdate)
	{
		s_bLocationUpdate = bUpdate;
	}
	
	public static boolean getLocationUpdate()
	{
		return s_bLocationUpdate;
	}
	
	/**
	 * Obtains a fresh LocationManager rather than using m_objLocMan, so it works even if
	 * getGpsLocation never ran.
	 */
	public static void removeLocationListener(Context context)
	{
		LocationManager objLoc = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(objLoc != null && s_locationListener != null)
		{
			objLoc.removeUpdates(s_locationListener);

		}
	}	
	
	public boolean checkGPS(Context context)
	{
		LocationManager locMan = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		return locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Probes by registering and then removing a throwaway test provider named "Provider". Only
	 * IllegalArgumentException returns true; a successful registration or a SecurityException both
	 * return false.
	 */
	public boolean checkMOCKStatus(Context context)
	{
		LocationManager locMan = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		try
		{
			locMan.addTestProvider("Provider", false, true, false, true, false, true, false, 1, 2);
			locMan.removeTestProvider("Provider");
			return false;
		}
		catch(IllegalArgumentException e)
		{
			return true;
  		}
		catch (SecurityException e)
		{
			return false;
		}
	}
	
	/**
	 * Reads the "Push.Id" property from pushid.txt in the deploy directory. Returns "" when the
	 * file is absent or PropertyLib throws.
	 */
	public String getPushId(Resources objRes)
	{
	    File fileDeploy = new File(FileLib.getDeployDir(), "pushid.txt");

	    if(fileDeploy.exists() == false)
	    {
			return "";
	    }			
	
		PropertyLib prop = null;
		String strPushId = "";
		try
		{
		    prop = new PropertyLib(fileDeploy);
		    strPushId = prop.getString("Push.Id");
		} 
		catch (PropertyLibException e)
		{
			e.printStackTrace();
		}

		return strPushId;
	}
	
	/**
	 * Divides the shorter screen side in pixels by densityDpi to estimate inches. Both operands
	 * are ints, so the quotient is truncated before conversion to float. Example: 1080 / 420 gives
	 * 2, so not a tablet; 1600 / 240 gives 6, so a tablet.
	 */
	public boolean isTablet(Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		float widthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi;

		if (widthDp <= 2.0f)
			return false;
		else
			return true;

	}
	
	/**
	 * Looks up this app's own package with flags 0 and returns its versionName.
	 */
	public String getAppVersion(Context context)
	{
		
		PackageInfo packageInfo = null;
		
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return packageInfo.versionName;
	}

	/**
	 * 블루투스 Mac 주소를 가져옴.
	 * 안드로이드 M(SDK 23) 이상에서는 설정 값(bluetooth_address)에서 읽고,
	 * 그 이하에서는 BluetoothAdapter 에서 읽음.
 	 */
	public String getBlueToothMacAddress(Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
		}else{
			return BluetoothAdapter.getDefaultAdapter().getAddress();
		}
	}

	/**
	 * 시스템 언어 설정 국가코드만 가져오기
	 */
	public String getLocaleCountryCode(Context context) {

        // Locale.getCountry returns "" when the locale has no region, for example a bare "en"
        // locale.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
	}

	/**
	 * 시스템 언어 설정 언어코드만 가져오기
	 */
	public String getLocaleLanguageCode(Context context) {

        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
	}
}
