/*
 * Searches businesses by keyword and lists the results. The keyword comes either from the search
 * button or from search_key in default shared preferences, which onCreate reads and then clears. A
 * non-empty stored key fills the box and starts a search at once. Each search runs
 * search_business_start on a new worker thread, which sends the request and posts the parsed list
 * to the handler created with the activity. Tapping a result stores its id, its title and the
 * current keyword, then opens DetailedActivity; a later start of this screen with that key still
 * stored reruns the same search.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.adapter.Business_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Business_Info;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener  {

	private WebService _ws;
	private Button btn_search;

	private EditText keyword;
	private ListView search_result;

	private Handler myHandler;
	/**
	 * Replaced by each successful search's list. onItemClick indexes into it, so tapped positions
	 * match the rows shown.
	 */
	private ArrayList<Business_Info> business;

	private ProgressDialog progress_dg;

	private Bundle bndanimation_to_child, bndanimation_to_parent;
	/**
	 * Last thread started by search_business. onCreate and the button start threads held in locals
	 * instead.
	 */
	private Thread thread;
	
	private String search_keyword;

	public SearchActivity(){
		
		this.business = new ArrayList<Business_Info>();
		// Bound at construction to the main thread; message 1 carries the search's own business
		// list, which is shown and kept for the taps. Message 0 means the search failed.
		this.myHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpConstants.GET_BUSINESS_SUCCESS:

					if(progress_dg != null)
						progress_dg.dismiss();

					business = (ArrayList<Business_Info>) msg.obj;
					search_result.setAdapter(new Business_ListAdapter(SearchActivity.this, business));

					break;
				case 0:
					if(progress_dg != null)
						progress_dg.dismiss();
					Toast.makeText(SearchActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_search);

		bndanimation_to_child = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation3, R.anim.animation4).toBundle();

		getActionBar().setDisplayHomeAsUpEnabled(true);

		_ws = new WebService();

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
		
		// Read and then cleared right away, so a stored keyword triggers only one automatic
		// search. onItemClick stores it again.
		search_keyword = sharedPreferences.getString("search_key", "");
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("search_key","");
		editor.commit();

		progress_dg=new ProgressDialog(this);
		progress_dg.setMessage("Loading data...");
		
		keyword = (EditText)findViewById(R.id.search_keyword);
		btn_search = (Button)findViewById(R.id.search_btn);
		search_result = (ListView)findViewById(R.id.search_result_list);
		
		if(!search_keyword.equals("")){
			keyword.setText(search_keyword);
			// The handler dismisses the dialog on either message.
			progress_dg.show();
			Thread thread = new Thread()
			{
				public void run()
				{
					search_business_start(keyword.getText().toString());
				}
			};
			thread.start();
		}
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Each tap starts its own thread. Results arrive in the order the replies come
				// back, and the last message handled sets the list.
				progress_dg.show();
				Thread thread = new Thread()
				{
					public void run()
					{
						search_business_start(keyword.getText().toString());
					}
				};
				thread.start();

			}
		});

		search_result.setOnItemClickListener(this);
	}

	/**
	 * Same search as the button path, but the thread is kept in the thread field.
	 */
	public void search_business(final String str_keyword){

		thread = new Thread()
		{
			public void run()
			{
				search_business_start(str_keyword);
			}
		};
		thread.start();

	}
	
	/**
	 * Runs on a worker thread. Each search fills a fresh list of its own and hands it to the main
	 * thread with message 1, so results of searches don't pile up or mix.
	 */
	public void search_business_start(String str_keyword){
		
		String query;		
		ArrayList<Business_Info> business = new ArrayList<Business_Info>();

		try {
			// The keyword is URL-encoded, so spaces, '&' or '=' reach the server as part of it.
			query = String.format("%s%s", HttpConstants.SEARCH_BUSINESS,URLEncoder.encode(str_keyword, "UTF-8"));

			// Logs the raw keyword, not the encoded one that is sent: "café bar" is sent as
			// "caf%C3%A9+bar" but logged as typed.
			Log.d("Http URL", String.format("%s%s", HttpConstants.SEARCH_BUSINESS, str_keyword));

			JSONObject result = _ws.getJSONObjectData(query);

			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");
				
				// count decides whether posts is read. A reply with count 0 still succeeds, with
				// an empty list.
				if(result.getInt("count") > 0 ){
					JSONArray json_post_array = result.getJSONArray("posts");
					Log.d("post_count",String.valueOf(json_post_array.length()));
					
					for(int i=0;i<json_post_array.length();i++){
						JSONObject temp = json_post_array.getJSONObject(i);
						Business_Info temp_business = new Business_Info();
						
						// Fewer fields than in FavouriteActivity: no description, phone or
						// coordinates. Each row must still have every key read here, or the search
						// fails.
						temp_business.set_id(temp.getInt("id"));
						temp_business.set_title(temp.getString("title"));
						temp_business.set_thumb_url(temp.getString("thumbnail"));
						temp_business.set_fax(temp.getString("fax"));
						temp_business.set_opening_hours(temp.getString("opening_hours"));
						temp_business.set_rate(temp.getString("star_rating"));
						temp_business.set_star_vote(temp.getString("star_votes"));
						temp_business.set_email(temp.getString("email"));
						
						business.add(temp_business);
						Log.d("title",temp.getString("title"));
					}
				}

				// The list travels as msg.obj, and the handler's unchecked cast relies on it being
				// an ArrayList of Business_Info.
				myHandler.obtainMessage(HttpConstants.GET_BUSINESS_SUCCESS, business).sendToTarget();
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
		// Up and back both start CategoryActivity with the parent animation and finish, instead of
		// popping the back stack.
		Intent intent = new Intent(SearchActivity.this, CategoryActivity.class);
		startActivity(intent,bndanimation_to_parent);
		finish();

		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SearchActivity.this, CategoryActivity.class);
		startActivity(intent,bndanimation_to_parent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();		
		editor.putInt("post_id", business.get(position).get_id());
		editor.putString("post_name", business.get(position).get_title());	
		// Keeps the keyword so that onCreate searches it again the next time this screen starts.
		editor.putString("search_key", keyword.getText().toString());
		editor.commit();
		
		Intent intent = new Intent(SearchActivity.this, DetailedActivity.class);
		// The extra tells DetailedActivity which screen started it, here with the value "search".
		intent.putExtra("to_detail", "search");
		startActivity(intent, bndanimation_to_child);
		finish();
	}
}
