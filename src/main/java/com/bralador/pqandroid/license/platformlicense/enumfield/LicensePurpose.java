/*
 * The codes are explicit, so getValue does not depend on declaration order and differs from the
 * ordinal.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Sale purpose of a licence with its server code; an install request sends "1", a normal sale. */
public enum LicensePurpose {
	NORMAL_SALE(1), INSTALLMENT_SALE(2), RENTAL_SALE(3), FREE_APP(4), TRIAL(5);

	private final int m_nValue;

	LicensePurpose(int nValue) {
		m_nValue = nValue;
	}

	public int getValue() {
		return m_nValue;
	}
}
