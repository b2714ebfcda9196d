/*
 * Gives each listed country its calling code. The mapping is not one-to-one: US and CA share 1,
 * and RU and KZ share 7.
 */
package com.bralador.pqbos.phone.enumfield;

/**
 * International calling codes, named by the ISO 3166 country code the network reports.
 */
public enum CountryCode {
	KR(82), US(1), CA(1), JP(81), CN(86), TW(886), HK(852), SG(65), VN(84), TH(66),
	PH(63), MY(60), ID(62), IN(91), AU(61), NZ(64), GB(44), DE(49), FR(33), IT(39),
	ES(34), NL(31), RU(7), BR(55), MX(52), AE(971), SA(966), TR(90), MN(976), KZ(7);

	private final int m_nCountryCode;

	CountryCode(int nCountryCode) {
		m_nCountryCode = nCountryCode;
	}

	public int getCountryCode() {
		return m_nCountryCode;
	}
}
