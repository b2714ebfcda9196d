/*
 * Holds the store user ID and password in static fields that the whole process shares, both empty
 * until set, and forwards market setup to MarketService.initMarketService.
 */
package com.bralador.pqandroid.store;

import com.bralador.pqbos.service.MarketService;

public class StoreEnvironment {
	
	// [SECTION] MEMBER VARIABLE
	private static String       s_strUserID           	= "";

	/**
	 * The password is kept as plain text in memory for the life of the process.
	 */
	private static String       s_strPassword        	= "";
	
	public static void initMarketEnvironment(String marketUrl, String enterpriseLicense, boolean isBSPStore) {
		MarketService.initMarketService(marketUrl, enterpriseLicense, isBSPStore);
	}

	// [SECTION] SETTER AND GETTER
	public static String getUserID() {
		return s_strUserID;
	}

	public static String getPassword() {
		return s_strPassword;
	}

	public static void setUserID(String pID) {
		s_strUserID = pID;
	}

	public static void setPassword(String pPassword) {
		s_strPassword = pPassword;
	}
	
}
