/*
 * Loads and lists the comments of the post whose id BusinessListActivity.onItemClick stored as
 * 'post_id' in default shared preferences. onCreate shows a progress dialog and runs get_comments
 * on a new thread. get_comments fills three parallel lists and signals myHandler. On the main
 * thread, myHandler either binds the lists to the view or shows a failure toast. Back and up both
 * return to DetailedActivity.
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
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import ueda.social.city_guide.adapter.Comments_ListAdapter;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;

public class CommentActivity extends Activity {
	private JSONObject result;
	private ProgressDialog progress_dg;
	/**
	 * Parallel lists: index i of each holds the content, date and author name of the same comment,
	 * in server key order.
	 */
	private ArrayList<String> comment_names = new ArrayList<String>(),
			comment_times = new ArrayList<String>(),
			comment_contents = new ArrayList<String>();
	private ListView comment_list;
	private int post_id;
	private WebService _ws;
	private Bundle bndanimation_to_child, bndanimation_to_parent;
	/**
	 * Runs on the main thread: GET_COMMENT_SUCCESS binds the filled lists to the view, and 0
	 * reports a failed load.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstants.GET_COMMENT_SUCCESS:
				if (progress_dg != null)
					progress_dg.dismiss();
				comment_list
						.setAdapter(new Comments_ListAdapter(
								CommentActivity.this, comment_names,
								comment_times, comment_contents));
				break;
			case 0:
				if (progress_dg != null)
					progress_dg.dismiss();
				Toast.makeText(CommentActivity.this, R.string.load_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment);

		bndanimation_to_child = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation, R.anim.animation2)
				.toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation3, R.anim.animation4)
				.toBundle();
		getActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences _PreferManager = PreferenceManager
				.getDefaultSharedPreferences(CommentActivity.this);

		// -1 is used when no post was selected and is still sent as the id.
		post_id = _PreferManager.getInt("post_id", -1);

		_ws = new WebService();

		comment_list = (ListView) findViewById(R.id.comment_list);

		progress_dg = new ProgressDialog(CommentActivity.this);
		progress_dg.setMessage("Loading data...");
		progress_dg.show();

		Thread thread = new Thread() {
			public void run() {

				get_comments(String.valueOf(post_id));
			}

		};
		thread.start();
	}

	public void get_comments(String post) {
		try {
			// For example, post '42' gives HttpConstants.GET_COMMENTS followed by '42'.
			String url = String.format("%s%s",
					HttpConstants.GET_COMMENTS, post);
			Log.d("Http URL", url);
			result = _ws.getJSONObjectData(url);
			// comment_count arrives as a string. A non-numeric value throws here, before the
			// status check, and the load fails.
			int comments_count = Integer.parseInt(result
					.getString("comment_count"));

			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");

				if (comments_count > 0) {
					// A count of 2 reads keys '0' and '1'; a count of 0 skips the loop and still
					// shows an empty list.
					for (int i = 0; i < comments_count; i++) {

						// Comments are keyed "0", "1", … on the result object itself rather than
						// held in an array. A missing key fails the load.
						JSONObject temp = result.getJSONObject(String.valueOf(i));
						Log.d("comment ids", temp.getString("id"));

						// If a later field of the same comment is missing, its content is already
						// added and the lists differ in length, but the load then fails with
						// message 0.
						comment_contents.add(temp.getString("content"));
						comment_times.add(temp.getString("date"));
						comment_names.add(temp.getString("name"));
					}
				}
				myHandler.sendEmptyMessage(HttpConstants.GET_COMMENT_SUCCESS);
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
			Intent mIntent = new Intent(CommentActivity.this,
					DetailedActivity.class);
			// Marks the launch with 'comments', where BusinessListActivity sends 'business'.
			mIntent.putExtra("to_detail", "comments");
			startActivity(mIntent, bndanimation_to_parent);
			finish();
		

		return true;
	}
	@Override
	public void onBackPressed() {

		// Same target and extra as onNavigateUp, so back and up lead to the same screen.
		Intent mIntent = new Intent(CommentActivity.this,
				DetailedActivity.class);
		mIntent.putExtra("to_detail", "comments");
		startActivity(mIntent, bndanimation_to_parent);
		finish();
	

	}

}
