// Stand-in for Google Maps, which is not served where this app builds and cannot run under Robolectric:
// only the members the app calls. Its markers are lines of text in the map's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final TextView view;
	private final UiSettings uiSettings = new UiSettings();

	GoogleMap(TextView view) {
		this.view = view;
	}

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Shows the marker as a line "title (latitude, longitude)". */
	public void addMarker(MarkerOptions options) {
		view.append(options.getTitle() + " (" + options.getPosition().latitude + ", "
				+ options.getPosition().longitude + ")\n");
	}

	public void animateCamera(CameraUpdate update) {
	}
}
