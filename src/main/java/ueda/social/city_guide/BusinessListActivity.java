/*
 * Shows the businesses of one subcategory as a list and as map markers, loaded from a web service.
 * onCreate reads the subcategory id, name and image from default shared preferences, shows a
 * progress dialog and starts a thread that runs get_category. That method fills business and posts
 * a message to myHandler. On the main thread, myHandler closes the dialog, sets the list adapter
 * and calls draw_map. The menu switches between the list and the map container, and tapping a row
 * saves that post to preferences before opening DetailedActivity. The launching Intent's 'from'
 * extra decides where back and up return.
 */
package ueda.social.city_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.adapter.Business_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Business_Info;

@SuppressLint("NewApi")
public class BusinessListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private WebService _ws;
	private ProgressDialog progress_dg;
	private JSONArray json_post_array;
	private JSONObject result;
	private ListView business_list;
	/**
	 * Set from the launching Intent's 'from' extra in onCreate; onNavigateUp and onBackPressed
	 * compare it to choose the screen to return to.
	 */
	private String from;
	private int subcategory_id;
	private LinearLayout business_list_view, business_map_view, map_linear;
	private TextView business_list_text_view, business_map_text_view;
	private String title_image_url;
	private Bundle bndanimation_to_child, bndanimation_to_parent;
	private GoogleMap googleMap;
	/**
	 * Filled by get_category on the loader thread and read on the main thread by myHandler,
	 * onItemClick and draw_map. The adapter is built from this same list, so a tapped row's
	 * position indexes straight into it.
	 */
	private ArrayList<Business_Info> business = new ArrayList<Business_Info>();
	/**
	 * Runs on the main thread. What 1 means: get_category has finished filling business, so the
	 * adapter and markers can be built from it here; 0: it failed. Views must not be touched from
	 * the loader thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstants.GET_BUSINESS_SUCCESS:
				if (progress_dg != null)
					progress_dg.dismiss();
				business_list.setAdapter(new Business_ListAdapter(
						BusinessListActivity.this, business));
				draw_map(business);

				break;
			case 0:
				if (progress_dg != null)
					progress_dg.dismiss();
				Toast.makeText(BusinessListActivity.this, R.string.load_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_list);

		// The child bundle animates the opening of a screen below this one, the parent bundle the
		// return to a screen above.
		bndanimation_to_child = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation, R.anim.animation2)
				.toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation3, R.anim.animation4)
				.toBundle();
		getActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences _PreferManager = PreferenceManager
				.getDefaultSharedPreferences(BusinessListActivity.this);
		// These are the keys CategoryActivity.onItemClick writes; -1 is used when none is stored
		// and is still sent to the server as the id.
		subcategory_id = _PreferManager.getInt("sub_category_id", -1);
		title_image_url = _PreferManager.getString("sub_category_image", "");
		setTitle(_PreferManager.getString("sub_category_name", "Business"));
		Bundle bundle = getIntent().getExtras();
		// getExtras is read without a null check, so this activity expects to be started with a
		// 'from' extra.
		from = bundle.getString("from");

		_ws = new WebService();

		business_list = (ListView) findViewById(R.id.business_list);
		map_linear = (LinearLayout) findViewById(R.id.map_linear);

		// The dialog is shown before the loader thread starts, so myHandler finds a dialog to
		// dismiss whichever message arrives.
		progress_dg = new ProgressDialog(BusinessListActivity.this);
		progress_dg.setMessage("Loading data...");
		progress_dg.show();

		// The web request runs off the main thread; its results reach the views only through
		// myHandler.
		Thread thread = new Thread() {
			public void run() {
				get_category(subcategory_id);
			}
		};
		thread.start();
		business_list.setOnItemClickListener(this);
	}

	@Override
	public boolean onNavigateUp() {

		// 'category', 'detail' and 'new' return to CategoryActivity; any other value returns to
		// SubCategoryActivity. Each path finishes this activity, so it is not kept on the back
		// stack.
		if (from.equals("category") || from.equals("detail")
				|| from.equals("new")) {
			Intent mIntent = new Intent(BusinessListActivity.this,
					CategoryActivity.class);
			startActivity(mIntent, bndanimation_to_parent);
			finish();
		} else {
			Intent mIntent = new Intent(BusinessListActivity.this,
					SubCategoryActivity.class);
			startActivity(mIntent, bndanimation_to_parent);
			finish();
		}

		return true;
	}

	@Override
	public void onBackPressed() {

		// Same choice as onNavigateUp, so the system back key and the action-bar up arrow lead to
		// the same screen.
		if (from.equals("category") || from.equals("detail")
				|| from.equals("new")) {
			Intent mIntent = new Intent(BusinessListActivity.this,
					CategoryActivity.class);
			startActivity(mIntent, bndanimation_to_parent);
			finish();
		} else {
			Intent mIntent = new Intent(BusinessListActivity.this,
					SubCategoryActivity.class);
			startActivity(mIntent, bndanimation_to_parent);
			finish();
		}

	}

	/**
	 * Fetches the posts for category_id and appends them to business. Message 1 is sent only when
	 * status is "ok". When count is 0, it still fires and shows an empty list. Any other status,
	 * missing key or parse error sends message 0 instead.
	 */
	public void get_category(int category_id) {
		try {
			// The id is appended to the base path, e.g. 12 gives HttpConstants.BUSINESS followed
			// by '12'.
			String url = String.format("%s%s",
					HttpConstants.BUSINESS, String.valueOf(category_id));
			Log.d("Http URL", url);
			result = _ws.getJSONObjectData(url);

			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");

				// Posts are read only when count is positive; the length of the posts array is not
				// checked against count.
				if ((result.getInt("count")) > 0) {
					json_post_array = result.getJSONArray("posts");
					Log.d("post_count",
							String.valueOf(json_post_array.length()));

					for (int i = 0; i < json_post_array.length(); i++) {
						JSONObject temp = json_post_array.getJSONObject(i);
						Business_Info temp_business = new Business_Info();
						temp_business.set_id(temp.getInt("id"));
						temp_business.set_business_description(temp
								.getString("business_description"));
						temp_business.set_title(temp.getString("title"));
						temp_business.set_phone_number(temp
								.getString("phone_number"));
						temp_business.set_thumb_url(temp.getString("thumbnail"));
						temp_business.set_fax(temp.getString("fax"));
						temp_business.set_opening_hours(temp
								.getString("opening_hours"));
						temp_business.set_rate(temp.getString("star_rating"));
						temp_business.set_star_vote(temp.getString("star_votes"));
						temp_business.set_email(temp.getString("email"));
						temp_business.set_longti(temp.getString("longitude"));
						temp_business.set_lati(temp.getString("latitude"));
						// Each field is read with a strict getter, so a post lacking any key
						// throws. Posts added before it stay in business, but message 0 follows
						// and they are not shown.
						business.add(temp_business);
						Log.d("title", temp.getString("title"));
					}
				}
				myHandler.sendEmptyMessage(HttpConstants.GET_BUSINESS_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences _PreferManager = PreferenceManager
				.getDefaultSharedPreferences(BusinessListActivity.this);
		SharedPreferences.Editor post_edit = _PreferManager.edit();
		// These are saved with commit, which writes synchronously, before DetailedActivity starts,
		// so the next screen reads this post's id and name; CommentActivity also reads post_id.
		post_edit.putInt("post_id", business.get(position).get_id());
		post_edit.putString("post_name", business.get(position).get_title());
		post_edit.commit();
		Intent mIntent = new Intent(BusinessListActivity.this,
				DetailedActivity.class);
		mIntent.putExtra("to_detail", "business");
		startActivity(mIntent, bndanimation_to_child);
		finish();
	}

	/**
	 * The map is fetched from the fragment only on the first call, and later calls reuse
	 * googleMap. If getMap returns null, the toast is shown and draw_map's next map call throws
	 * into its catch, so no markers are drawn.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map_business)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Returns the given point shifted by up to ±0.001 degrees in each coordinate, because (random
	 * − 0.5) / 500 lies in [−0.001, 0.001), plus a third value of 150 ± 5.
	 */
	private double[] createRandLocation(double latitude, double longitude) {

		return new double[] { latitude + ((Math.random() - 0.5) / 500),
				longitude + ((Math.random() - 0.5) / 500),
				150 + ((Math.random() - 0.5) * 10) };
	}

	public void draw_map(ArrayList<Business_Info> business) {
		try {
			initilizeMap();
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);

			double latitude = 51.503363;
			double longitude = -0.127625;
			// A business gets a marker only when both its latitude and longitude strings are
			// neither empty nor 'null'. A value that still fails to parse throws and stops drawing
			// for the businesses after it.
			for (int i = 0; i < business.size(); i++) {

				createRandLocation(latitude, longitude);
				if (!(business.get(i).get_longti().equals(""))
						&& !(business.get(i).get_longti().equals("null"))) {
					if (!(business.get(i).get_lati().equals(""))
							&& !(business.get(i).get_lati().equals("null"))) {
						// adding marker

						MarkerOptions marker = new MarkerOptions()
								.position(
										new LatLng(Double.parseDouble(business
												.get(i).get_lati()), Double
												.parseDouble(business.get(i).get_longti())))
								.title(business.get(i).get_title());

						marker.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
						googleMap.addMarker(marker);

						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(Double
										.parseDouble(business.get(i).get_lati()), Double
										.parseDouble(business.get(i).get_longti()))) // Sets the center of the map
								.zoom(10) // Sets the zoom
								.build();
						// The camera moves for every marker, so it ends centred at zoom 10 on the
						// last business that has coordinates.
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rate_me, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
		// Opens the new-business form and finishes this list, as a row tap does.
		case R.id.add_new_business:
			Intent mIntent = new Intent(BusinessListActivity.this,
					NewBusinessActivity.class);
			startActivity(mIntent, bndanimation_to_child);
			finish();
			break;
		case R.id.list_view:
			// INVISIBLE, unlike GONE, keeps the hidden view's layout space while the other view is
			// shown.
			business_list.setVisibility(View.VISIBLE);
			map_linear.setVisibility(View.INVISIBLE);
			break;
		case R.id.map_view:
			business_list.setVisibility(View.INVISIBLE);
			map_linear.setVisibility(View.VISIBLE);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
