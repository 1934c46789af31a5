// Stand-in for Google Maps, which is not served where this app builds and cannot run under Robolectric:
// only the members the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_BLUE = 240.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
