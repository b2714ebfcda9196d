// Stand-in for Google Maps' BitmapDescriptor (no Google Maps service in this build).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
