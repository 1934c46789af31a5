/*
 * Shows the child categories of the category picked on the previous screen and hands the user's
 * choice on to the business list. onCreate reads the parent id and title from default shared
 * preferences, shows a progress dialog and starts a worker thread that calls get_category. That
 * thread fills sub_categories from the web service, then posts a code to myHandler. myHandler runs
 * on the main thread, dismisses the dialog, and either installs the list adapter or shows a
 * failure toast. A tap stores the chosen sub-category in preferences and opens
 * BusinessListActivity; back and up both reopen CategoryActivity.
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
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.adapter.Category_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Category_Info;

public class SubCategoryActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView sub_category;
	
	private String[] categories = { "SubCategory1", "SubCategory2",
			"SubCategory3", "SubCategory4" };

	private ArrayList<String> category_names = new ArrayList<String>();
	
	private ArrayList<Integer> category_images = new ArrayList<Integer>();

	/**
	 * Only get_category on the worker thread fills this list, before the success message is
	 * posted; the adapter and onItemClick read it afterwards, so list index and row position
	 * match.
	 */
	private ArrayList<Category_Info> sub_categories = new ArrayList<Category_Info>();
	
	/**
	 * to_child carries the forward animation pair used when opening BusinessListActivity,
	 * to_parent the reverse pair used when returning to CategoryActivity.
	 */
	private Bundle bndanimation_to_child, bndanimation_to_parent;
	
	private JSONObject result;
	
	private JSONArray json_category_array;
	
	private WebService _ws;
	
	private int category_id;
	private String title_image_url;
	
	private ProgressDialog progress_dg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_category);
		_ws = new WebService();
		
		ActivityOptions options_in = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation, R.anim.animation2);

		bndanimation_to_child = options_in.toBundle();

		ActivityOptions options_out = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation3, R.anim.animation4);

		bndanimation_to_parent = options_out.toBundle();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		SharedPreferences sharedPrefManager = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Falls back to -1 when no id was stored, and that value is still sent, giving parent=-1
		// in the query.
		this.category_id = sharedPrefManager.getInt("category_id", -1);
		this.title_image_url = sharedPrefManager.getString("sub_image", "");
		this.setTitle(sharedPrefManager.getString("category_name", "SubCategory"));

		sub_category = (ListView) findViewById(R.id.sub_category_list);
		for (int i = 0; i < categories.length; i++) {
			category_names.add(categories[i]);
		}
		
		
		progress_dg = new ProgressDialog(this);
		progress_dg.setMessage("Loading data...");
		progress_dg.show();
		
		// The fetch blocks on the network, so it runs off the main thread and reports back only
		// through myHandler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				get_category(category_id);
			}
		};

		thread.start();
		
		sub_category.setOnItemClickListener(this);
	}

	/**
	 * Up and back both start a fresh CategoryActivity with the return animation and finish this
	 * one instead of popping the back stack.
	 */
	@Override
	public boolean onNavigateUp() {
		Intent intent = new Intent(this, CategoryActivity.class);

		startActivity(intent, bndanimation_to_parent);
		finish();

		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, CategoryActivity.class);

		startActivity(intent, bndanimation_to_parent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();

		// commit() writes synchronously, so these values are stored before BusinessListActivity
		// starts.
		editor.putInt("sub_category_id", sub_categories.get(position).get_id());
		editor.putString("sub_category_name", sub_categories.get(position)
				.get_title());
		editor.putString("sub_category_image", sub_categories.get(position)
				.get_image_url());

		editor.commit();

		Intent intent = new Intent(this, BusinessListActivity.class);
		intent.putExtra("from", "sub");
		startActivity(intent, bndanimation_to_child);
		finish();
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views; 1 (GET_CATEGORY_SUCCESS) means sub_categories is ready, 0 means the fetch failed.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstants.GET_CATEGORY_SUCCESS:
				if (progress_dg != null) {
					progress_dg.dismiss();
				}
				
				Category_ListAdapter my_category_ListAdapter = new Category_ListAdapter(
						SubCategoryActivity.this, sub_categories,
						category_images);

				sub_category.setAdapter(my_category_ListAdapter);
				
				break;
			case 0:
				if (progress_dg != null) {
					progress_dg.dismiss();
				}
				Toast.makeText(SubCategoryActivity.this, R.string.load_failed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * For category_id 12 the query is "get_category_index&parent=12", which WebService prefixes
	 * with SERVER. A status of "ok" with count 0 still reports success, with an empty list.
	 */
	public void get_category(int category_id){
		try {
			
			String query = String.format("%s%s", HttpConstants.SUBCATEGORY, String.valueOf(category_id));
			Log.d("Http URL", query);
			
			result = _ws.getJSONObjectData(query);
			
			if(result.getString("status").equals("ok")){
				Log.d("Web service calling", "Success");
				if(result.getInt("count") > 0){
					json_category_array = result.getJSONArray("categories");
					
					for(int i = 0; i < json_category_array.length(); i++){
						JSONObject temp = json_category_array.getJSONObject(i);
						
						Category_Info temp_cate = new Category_Info();
						
						temp_cate.set_id(temp.getInt("id"));
						temp_cate.set_slug(temp.getString("slug"));
						temp_cate.set_title(temp.getString("title"));
						temp_cate.set_description(temp.getString("description"));
						temp_cate.set_image_url(temp.getString("image_url"));
						temp_cate.set_post_count(temp.getInt("post_count"));
						temp_cate.set_parent(temp.getInt("parent"));
						
						sub_categories.add(temp_cate);
						
						Log.d("title", temp.getString("title"));
					}
				}
				myHandler.sendEmptyMessage(HttpConstants.GET_CATEGORY_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
		}
	}

}
