/*
 * An event carrying a map request: a message plus the coordinates of one or two points, or up to
 * two addresses, depending on the constructor used. Fields the chosen constructor does not set
 * keep their defaults, 0.0 for coordinates and null for addresses. The reader therefore picks the
 * getters that match the message.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A request to show a map. The message says which: "open location" (one point),
 * "open distanceTo" (a route between two points) or "open location addr" (one or two addresses).
 */
public class GMapEvent extends EventObject {
	private final String m_strMessage;
	private double m_dLatitude;
	private double m_dLongitude;
	private double m_d2Latitude;
	private double m_d2Longitude;
	private String m_strAddress;
	private String m_str2Address;

	public GMapEvent(Object source, String strMessage, double dLatitude, double dLongitude) {
		super(source);
		m_strMessage = strMessage;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public GMapEvent(Object source, String strMessage, double dLatitude, double dLongitude,
			double d2Latitude, double d2Longitude) {
		// The first point is set through the one-point constructor, and the second point is then
		// added.
		this(source, strMessage, dLatitude, dLongitude);
		m_d2Latitude = d2Latitude;
		m_d2Longitude = d2Longitude;
	}

	/**
	 * An address event leaves all four coordinates at 0.0.
	 */
	public GMapEvent(Object source, String strMessage, String strAddress, String str2Address) {
		super(source);
		m_strMessage = strMessage;
		m_strAddress = strAddress;
		m_str2Address = str2Address;
	}

	public String getMessage() {
		return m_strMessage;
	}

	public double getLatitude() {
		return m_dLatitude;
	}

	public double getLongitude() {
		return m_dLongitude;
	}

	public double get2Latitude() {
		return m_d2Latitude;
	}

	public double get2Longitude() {
		return m_d2Longitude;
	}

	public String getAddress() {
		return m_strAddress;
	}

	public String get2Address() {
		return m_str2Address;
	}
}
