// Stand-in for Google Maps, which is not served where this app builds and cannot run under Robolectric:
// only the members the app calls. A marker's icon, kept as its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
