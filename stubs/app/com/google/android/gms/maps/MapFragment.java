// Stand-in for Google Maps, which is not served where this app builds and cannot run under Robolectric:
// only the members the app calls. It shows the markers that it was given as text, a line each.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView markers = new TextView(getActivity());
		map = new GoogleMap(markers);
		return markers;
	}

	/** The map drawn in this fragment's view, or null before the view exists. */
	public final GoogleMap getMap() {
		return map;
	}
}
