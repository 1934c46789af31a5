/*
 * Shows the user's saved favourites as a list of businesses. onCreate loads the saved entries from
 * the local database and, if there are any, starts a worker thread that runs search. search joins
 * their ids into one request, parses the reply into the favourites list and posts a message to
 * myHandler. The handler runs on the thread that built the activity; it closes the progress dialog
 * and either binds favourites to the list view or shows a load-failed toast. Tapping a row stores
 * its id and title in default shared preferences and opens DetailedActivity, while back and up
 * both return to CategoryActivity.
 */
package ueda.social.city_guide;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.adapter.Business_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Business_Info;
import ueda.social.city_guide.model.User_Info;
import ueda.social.city_guide.model.Userdata_DB_Helper;

public class FavouriteActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Raw reply from the last search: the whole object in result and its posts array here. Both
	 * are written only on the worker thread.
	 */
	private JSONArray json_post_array;
	private JSONObject result;
	private WebService _ws;

	private Userdata_DB_Helper db;

	private LinearLayout map_linear, favourite_all_view, favourite_category_view;
	private TextView favourite_category_text_view, favourite_all_text_view;

	private Handler myHandler;

	/**
	 * Filled by search and then bound to the list view. onItemClick indexes into it by the tapped
	 * row's position.
	 */
	private ArrayList<Business_Info> favourites;
	private ArrayList<User_Info> posts;

	private ProgressDialog progress_dg;

	private ListView favourite;

	private Bundle bndanimation_to_child, bndanimation_to_parent;
	

	/**
	 * The handler is made here, on the thread that builds the activity, so messages sent from the
	 * worker thread in search are handled on it and may touch views.
	 */
	public FavouriteActivity() {

		this.favourites = new ArrayList<Business_Info>();
		this.posts = new ArrayList<User_Info>();
		this.myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// What 1 means here: the fetch succeeded and favourites is filled. Any status
				// other than "ok" or an exception sends 0 instead.
				case HttpConstants.GET_BUSINESS_SUCCESS:

					if (progress_dg != null)
						progress_dg.dismiss();

					// search fills favourites before sending this message, so the adapter gets the
					// whole result. When count was 0 the list is empty and shows no rows.
					favourite.setAdapter(new Business_ListAdapter(FavouriteActivity.this, favourites));

					break;
				case 0:
					if (progress_dg != null)
						progress_dg.dismiss();
					Toast.makeText(FavouriteActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);

		// Options bundles: to_child is used when opening DetailedActivity, and to_parent when
		// returning to CategoryActivity.
		bndanimation_to_child = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation3, R.anim.animation4).toBundle();


		getActionBar().setDisplayHomeAsUpEnabled(true);

		db = new Userdata_DB_Helper(this);
		_ws = new WebService();

		// posts is replaced by the database's list. Only each entry's user id is used, as a
		// favourite post id in search.
		posts = db.getAll_users();

		setTitle("My Favourite");

		favourite = (ListView) findViewById(R.id.favourite_list);

		progress_dg = new ProgressDialog(this);
		progress_dg.setMessage("Loading data...");

		// Shown before the check. In the empty case it is dismissed at once below; otherwise the
		// handler dismisses it.
		progress_dg.show();

		if (posts.size() == 0) {
			Toast.makeText(this, "No favorites!", Toast.LENGTH_SHORT).show();
			progress_dg.dismiss();
		} else {
			// The network call runs off the main thread, and search reports back only through
			// myHandler.
			Thread thread = new Thread() {
				public void run() {
					search(posts);
				}
			};
			thread.start();
		}

		favourite.setOnItemClickListener(this);
	}

	/**
	 * Builds a comma-separated id list with the trailing comma kept, e.g. ids 12 and 40 give
	 * "12,40,", and appends it to GET_FAVOURITE. On status "ok" it sends GET_BUSINESS_SUCCESS,
	 * even when count is 0; any other status or any thrown exception sends 0.
	 */
	public void search(ArrayList<User_Info> posts){
		String query,post_ids = "";	

		for(int i=0;i<posts.size();i++){
			post_ids +=posts.get(i).get_user_id()+",";
		}
		
		try {
			query = String.format("%s%s", HttpConstants.GET_FAVOURITE,post_ids);
			Log.d("Http URL", query);

			result = _ws.getJSONObjectData(query);

			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");

				// count decides whether posts is read at all. A reply with count 0 leaves
				// favourites empty but still counts as success.
				if (result.getInt("count") > 0) {
					json_post_array = result.getJSONArray("posts");
					Log.d("post_count", String.valueOf(json_post_array.length()));

					for (int i = 0; i < json_post_array.length(); i++) {
						JSONObject temp = json_post_array.getJSONObject(i);
						Business_Info temp_business = new Business_Info();

						// Every getter here throws if its key is missing. The catch below then
						// drops that row and all later rows, and sends message 0.
						temp_business.set_id(temp.getInt("id"));
						temp_business.set_business_description(temp.getString("business_description"));
						temp_business.set_title(temp.getString("title"));
						temp_business.set_phone_number(temp.getString("phone_number"));
						temp_business.set_thumb_url(temp.getString("thumbnail"));
						temp_business.set_fax(temp.getString("fax"));
						temp_business.set_opening_hours(temp.getString("opening_hours"));
						temp_business.set_rate(temp.getString("star_rating"));
						temp_business.set_star_vote(temp.getString("star_votes"));
						temp_business.set_email(temp.getString("email"));
						temp_business.set_longti(temp.getString("longitude"));
						temp_business.set_lati(temp.getString("latitude"));

						favourites.add(temp_business);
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
	public boolean onNavigateUp() {
		// Up and back do the same thing: start CategoryActivity with the parent animation and
		// finish this screen, instead of popping the back stack.
		Intent intent = new Intent(FavouriteActivity.this, CategoryActivity.class);
		startActivity(intent,bndanimation_to_parent);
		finish();

		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(FavouriteActivity.this, CategoryActivity.class);
		startActivity(intent,bndanimation_to_parent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The tapped row's id and title go to default shared preferences under post_id and
		// post_name. commit writes them synchronously, before DetailedActivity is started.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FavouriteActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();		
		editor.putInt("post_id", favourites.get(position).get_id());
		editor.putString("post_name", favourites.get(position).get_title());
		editor.commit();
		
		Intent intent = new Intent(FavouriteActivity.this, DetailedActivity.class);
		// The extra tells DetailedActivity which screen started it, here with the value
		// "favourite".
		intent.putExtra("to_detail", "favourite");
		startActivity(intent, bndanimation_to_child);
		// Finishing removes this screen. Coming back to it means starting it again, which reloads
		// the favourites from the database and the server.
		finish();
	}

}
