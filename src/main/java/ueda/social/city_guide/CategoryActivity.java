/*
 * Lists the top-level categories from the web service and routes a tap either to that category's
 * businesses or to its subcategories. onCreate greets the stored facebook_name, shows a progress
 * dialog and runs get_category on a new thread. get_category fills categories and signals
 * myHandler, which binds the list adapter on the main thread. onItemClick passes the chosen
 * category on through default shared preferences, then finishes this activity. Back leads to
 * LoginActivity, and the menu opens search or favourites.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.adapter.Category_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Category_Info;

public class CategoryActivity extends Activity implements AdapterView.OnItemClickListener {
	private WebService _ws;
	private ProgressDialog progress_dg;
	private JSONArray json_category_array;
	private JSONObject result;
	private TextView visitor_name;
	private ArrayList<String> category_names = new ArrayList<String>();
	private ArrayList<Integer> category_images = new ArrayList<Integer>();
	private ArrayList<Category_Info> categories = new ArrayList<Category_Info>();

	private Bundle bndanimation_to_child, bndanimation_to_parent;
	private ListView category_list;

	/**
	 * Runs on the main thread after get_category has filled categories (message 1), or after it
	 * failed (message 0).
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstants.GET_CATEGORY_SUCCESS:
				if (progress_dg != null)
					progress_dg.dismiss();
				
					category_list
							.setAdapter(new Category_ListAdapter(
									CategoryActivity.this, categories,
									category_images));
				

				break;
			case 0:
				if (progress_dg != null)
					progress_dg.dismiss();
				Toast.makeText(CategoryActivity.this, R.string.load_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_category);

		_ws = new WebService();

		bndanimation_to_child = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation, R.anim.animation2)
				.toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation3, R.anim.animation4)
				.toBundle();
		visitor_name = (TextView) findViewById(R.id.login_name);

		SharedPreferences _PreferManager = PreferenceManager
				.getDefaultSharedPreferences(CategoryActivity.this);
		String username = _PreferManager.getString("facebook_name", "");
		// An empty stored name leaves the label blank. Otherwise the first five characters of the
		// stored value are dropped and 'Welcome ' is put in front, e.g. 'abcdeXYZ' shows 'Welcome
		// XYZ'.
		if (!username.equals("")) {
			visitor_name.setText("Welcome "
					+ username.substring(5, username.length()));
		} else {
			visitor_name.setText("");
		}

		category_list = (ListView) findViewById(R.id.category_list);

		progress_dg = new ProgressDialog(CategoryActivity.this);
		progress_dg.setMessage("Loading data...");
		progress_dg.show();

		// The request runs off the main thread; only myHandler touches the list.
		Thread thread = new Thread() {
			public void run() {

				get_category();
			}

		};
		thread.start();
		category_list.setOnItemClickListener(this);
	}

	@Override
	public boolean onNavigateUp() {
		// Reports the up action as handled without starting anything, so an up press leaves this
		// screen in place.
		return true;
	}

	@Override
	public void onBackPressed() {

		// Back always returns to the login screen and finishes this one.
		Intent mIntent = new Intent(CategoryActivity.this, LoginActivity.class);
		startActivity(mIntent, bndanimation_to_parent);
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences _PreferManager = PreferenceManager
				.getDefaultSharedPreferences(CategoryActivity.this);

		// sub_count is compared as text: only exactly '0' counts as having no subcategories and
		// goes straight to the business list. Any other string, e.g. '3', opens
		// SubCategoryActivity.
		if (categories.get(position).get_sub_count().equals("0")) {
			SharedPreferences.Editor category_edit = _PreferManager.edit();
			// These sub_category_* keys are the ones BusinessListActivity.onCreate reads, and
			// 'sub' false records that no subcategory step was taken. The 'from' extra 'category'
			// makes BusinessListActivity come back here on back or up.
			category_edit.putInt("sub_category_id",
					categories.get(position).get_id());
			category_edit.putString("sub_category_name",
					categories.get(position).get_title());
			category_edit.putString("sub_category_image", categories.get(position).get_image_url());
			category_edit.putBoolean("sub", false);
			category_edit.commit();

			Intent mIntent = new Intent(CategoryActivity.this,
					BusinessListActivity.class);
			mIntent.putExtra("from", "category");
			startActivity(mIntent, bndanimation_to_child);
			finish();
		} else {
			SharedPreferences.Editor category_edit = _PreferManager.edit();
			// The parent category is saved under different keys ('category_id', 'sub_image',
			// 'category_name') with 'sub' true, for the screen this branch opens.
			category_edit.putInt("category_id",
					categories.get(position).get_id());
			category_edit.putString("sub_image", categories.get(position).get_image_url());
			category_edit.putString("category_name",
					categories.get(position).get_title());
			category_edit.putBoolean("sub", true);
			category_edit.commit();

			Intent mIntent = new Intent(CategoryActivity.this,
					SubCategoryActivity.class);
			startActivity(mIntent, bndanimation_to_child);
			finish();
		}

	}

	/**
	 * All entries are parsed before status is checked, so categories can be filled even when the
	 * list is not shown. Any exception stops the remaining entries and sends message 0.
	 */
	public void get_category() {
		try {
			
			String url = HttpConstants.CATEGORY;
			Log.d("Http URL", url);
			result = _ws.getJSONObjectData(url);

			// The categories key is read before status, so a response without it fails as an
			// exception and sends message 0 from the catch, not from the status branch.
			json_category_array = result.getJSONArray("categories");

			for (int i = 0; i < json_category_array.length(); i++) {
				JSONObject temp = json_category_array.getJSONObject(i);
				Category_Info temp_cate = new Category_Info();
				temp_cate.set_id(temp.getInt("id"));
				temp_cate.set_slug(temp.getString("slug"));
				temp_cate.set_title(temp.getString("title"));
				temp_cate.set_description(temp.getString("description"));
				temp_cate.set_image_url(temp.getString("image_url"));
				temp_cate.set_post_count(temp.getInt("post_count"));
				temp_cate.set_parent(temp.getInt("parent"));
				// sub_count is kept as the raw string that onItemClick compares with '0'.
				temp_cate.set_sub_count(temp.getString("sub_count"));
				categories.add(temp_cate);
			}

			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");

				myHandler.sendEmptyMessage(HttpConstants.GET_CATEGORY_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
		// Both menu entries start their screen and then finish this activity, as the list taps do.
		case R.id.search:
			Intent mIntent = new Intent(CategoryActivity.this,
					SearchActivity.class);
			startActivity(mIntent, bndanimation_to_child);
			finish();
			break;

		case R.id.favourite:
			Intent mIntent1 = new Intent(CategoryActivity.this,
					FavouriteActivity.class);
			startActivity(mIntent1, bndanimation_to_child);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
