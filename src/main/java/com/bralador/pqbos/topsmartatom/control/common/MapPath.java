/*
 * Holds one latitude and longitude pair, fixed at construction, for a point of a map path.
 */
package com.bralador.pqbos.topsmartatom.control.common;

/**
 * One point of a path drawn on the map.
 */
public class MapPath {
	private double m_dLatitude;
	private double m_dLongitude;

	public MapPath(double dLatitude, double dLongitude) {
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double getLatitude() { return m_dLatitude; }
	public double getLongitude() { return m_dLongitude; }
}
