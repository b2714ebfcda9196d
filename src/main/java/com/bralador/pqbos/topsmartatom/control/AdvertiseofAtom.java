/*
 * Provides an empty frame where the advertising atom sits. initAdvertise only keeps the attributes
 * and setLandStyle does nothing, so the view shows no content.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;

/**
 * Area of the advertising atom. No advertising service is linked into this build, so the banner
 * stays empty and no interstitial is shown.
 */
public class AdvertiseofAtom extends FrameLayout {

	private AdvertiseAttrib m_objAttrib;

	public AdvertiseofAtom(Context context) {
		super(context);
	}

	/**
	 * Stores the attributes only; nothing is loaded.
	 */
	public void initAdvertise(Context context, AdvertiseAttrib attrib) {
		m_objAttrib = attrib;
	}

	public void setLandStyle(Attrib attrib) {
	}

	/** Would show a full-screen ad; there is no ad service, so nothing is shown. */
	public void showInterstitialView() {
	}
}
