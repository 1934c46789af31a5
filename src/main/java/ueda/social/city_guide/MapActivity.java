package ueda.social.city_guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one business on the map: a marker at the stored "d_lati"/"d_longti", titled "d_title". Up
 * returns to the DetailedActivity beneath it.
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Empty title when no business was stored.
		setTitle(sharedPreferences.getString("d_title", ""));

		GoogleMap googleMap = ((MapFragment) getFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// A business without coordinates fails to parse here and gets no marker.
		try {
			// Example: "-33.8688" and "151.2093" put the marker there.
			LatLng position = new LatLng(Double.parseDouble(sharedPreferences
					.getString("d_lati", "")), Double.parseDouble(sharedPreferences
					.getString("d_longti", "")));
			googleMap.addMarker(new MarkerOptions().position(position).title(
					sharedPreferences.getString("d_title", "")));
			// The camera moves only after the marker is placed, so a missing position leaves the
			// map's default view.
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(position).zoom(15).build()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onNavigateUp() {
		// Finishing reveals the existing screen beneath instead of starting a new one; true marks
		// up as handled.
		finish();
		return true;
	}
}
