// Stand-in for Google Maps' BitmapDescriptorFactory (no Google Maps service in this build).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	/**
	 * The bitmap is dropped.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor();
	}
}
