// Stand-in for Google Maps, which is not served where this app builds and cannot run under Robolectric:
// only the members the app calls. A camera move, kept as the position it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
