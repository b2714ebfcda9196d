/*
 * A pair of coordinates that never change after construction. It belongs to no document, so super
 * receives null.
 */
package com.bralador.pqbos.script.server;

/**
 * A latitude/longitude point handed from a script to a map.
 */
public class GeoPointServer extends CExeServer
{
	private double m_dLatitude;
	private double m_dLongitude;

	public GeoPointServer(double dLatitude, double dLongitude)
	{
		super(null);
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double getLatitude()		{ return m_dLatitude; }
	public double getLongitude()	{ return m_dLongitude; }

	@Override
	public boolean isValidServer()
	{
		return true;
	}
}
