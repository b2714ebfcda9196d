// Stand-in for Google Maps' CameraUpdate (no Google Maps service in this build).
package com.google.android.gms.maps;

public final class CameraUpdate {
}
