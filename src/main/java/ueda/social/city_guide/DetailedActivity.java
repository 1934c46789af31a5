/*
 * Shows the details of one business, loads it from a web service and lets the user rate, comment
 * on, map, favourite or phone it. onCreate reads the post id and Facebook name and email from
 * default preferences, shows a loading dialog and starts a worker thread running get_post.
 * get_post fills business and sliders and then posts a message to myHandler, whose main-thread
 * handler calls initViews to fill the views. Rating and commenting follow the same path:
 * give_comment runs on its own thread and reports its outcome to myHandler as a message code.
 * Swipes on either image flipper go through SwipeGestureDetector.
 */
package ueda.social.city_guide;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.image.SmartImageView;
import ueda.social.city_guide.model.Business_Info;
import ueda.social.city_guide.model.User_Info;
import ueda.social.city_guide.model.Userdata_DB_Helper;

/**
 * Handles clicks for every button and image itself, dispatching on view id in onClick.
 */
public class DetailedActivity extends Activity implements View.OnClickListener {

	// Initialize
	private JSONObject result;
	/**
	 * Response of the last comment submission; only its "status" decides which message
	 * give_comment posts.
	 */
	private JSONObject comment_result;
	/**
	 * The "post" object inside the detail response, which supplies the id, title, thumbnail and
	 * slider URLs.
	 */
	private JSONObject detailed;
	/**
	 * Query suffix joined to GIVE_STAR_RATE plus the business id, then followed by the URL-encoded
	 * rating.
	 */
	private String rate_url = "&star_rating=";
	private WebService _ws;
	private ImageView phone_call;
	private TextView description, phone_number, mobile_number, fax,
			opening_hours, email, rate_votes;
	private SmartImageView thumbnail;
	private RatingBar rate;
	private Button rate_this, map_location, save_favourite, view_comments;
	private ViewFlipper flipper, small_flipper;
	/**
	 * Stays null until get_post succeeds, so the click cases that read it check for null first.
	 */
	private Business_Info business;
	private Context mContext;
	private Animation.AnimationListener mAnimationListener;
	/**
	 * Read from the "post_id" preference, -1 if absent, and used in every request URL and as the
	 * favourite key.
	 */
	private int business_id;
	private ProgressDialog progress_dg1, progress_dg2;
	private int index = 0;
	/**
	 * Value of the "to_detail" extra, which decides where Up and Back navigate.
	 */
	private String from_where;
	private Bundle bndanimation_to_child, bndanimation_to_parent;
	/**
	 * A fling must travel more than 60 px horizontally and faster than 200 px/s to change the
	 * slide.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Shared by the main flipper and the dialog flipper, so one gesture listener serves both.
	 */
	private final GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());
	/**
	 * Favourites rows from the local database; a row whose user id equals business_id marks this
	 * business as saved.
	 */
	private ArrayList<User_Info> favourites = new ArrayList<User_Info>();
	/**
	 * Both come from preferences and default to ""; an empty fb_name is treated as not logged in.
	 */
	private String fb_name, fb_email;
	private LinearLayout facebook_comment;
	/**
	 * Slider image URLs filled by get_post on the worker thread and read by initViews after the
	 * success message.
	 */
	private ArrayList<String> sliders = new ArrayList<String>();
	private Userdata_DB_Helper db;
	/**
	 * Runs on the main thread, so view updates from the worker threads go through here. 1 = post
	 * loaded, 0 = post not loaded, 2 = comment accepted, 3 = comment rejected with status "error",
	 * 4 = comment failed otherwise.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // process incoming messages here
			switch (msg.what) {
			case HttpConstants.GET_POST_SUCCESS:

				// The null check means initViews only runs while the loading dialog still exists.
				if (progress_dg1 != null) {
					progress_dg1.dismiss();
					// initViews reads business, which get_post fills before it sends message 1,
					// so the views are only filled after a successful load.
					initViews();
				}

				break;
			case 0:
				if (progress_dg1 != null) {
					progress_dg1.dismiss();
				}
				Toast.makeText(DetailedActivity.this, R.string.load_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case HttpConstants.GIVE_COMMENT_SUCCESS:
				if (progress_dg2 != null) {
					progress_dg2.dismiss();

				}
				Toast.makeText(DetailedActivity.this, "Success",
						Toast.LENGTH_SHORT).show();
				break;
			case HttpConstants.GIVE_COMMENT_FAILED:
				if (progress_dg2 != null) {
					progress_dg2.dismiss();

				}
				Toast.makeText(DetailedActivity.this, "Email address invalid",
						Toast.LENGTH_SHORT).show();

				break;
			case 4:
				if (progress_dg2 != null) {
					progress_dg2.dismiss();
				}
				Toast.makeText(DetailedActivity.this, "Sorry! unable to send",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	// ------------------------------------------Overriding functions

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_view);
		// The favourites list is read at start, but the favourite click reads it again before
		// comparing.
		db = new Userdata_DB_Helper(this);
		favourites = db.getAll_users();
		// Activity Transitions
		bndanimation_to_child = ActivityOptions
				.makeCustomAnimation(getApplicationContext(),
						R.anim.animation, R.anim.animation2).toBundle();
		bndanimation_to_parent = ActivityOptions
				.makeCustomAnimation(getApplicationContext(),
						R.anim.animation3, R.anim.animation4).toBundle();

		mContext = this;
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		// Requires the extra to be present, since onNavigateUp and onBackPressed call equals on
		// it.
		from_where = extras.getString("to_detail");

		// Reading the Preference file
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		business_id = sharedPreferences.getInt("post_id", -1);

		// Catch facebook user data from Preference
		fb_name = sharedPreferences.getString("facebook_name", "");
		fb_email = sharedPreferences.getString("facebook_email", "");
		Log.d("Facebook user", fb_email + " " + fb_name);

		setTitle(sharedPreferences.getString("post_name", "Details"));

		// Web service client
		_ws = new WebService();

		// The loading dialog is shown before the worker starts, so either result message has a
		// dialog to dismiss.
		progress_dg1 = new ProgressDialog(this);
		progress_dg1.setMessage("Loading data...");
		progress_dg1.show();

		progress_dg2 = new ProgressDialog(this);
		progress_dg2.setMessage("Please wait...");

		// The message handler runs on this same main thread, so it cannot run before onCreate
		// returns, and the views found below are assigned before initViews uses them.
		Thread thread = new Thread() {
			@Override
			public void run() {
				get_post(business_id);
			}
		};
		thread.start();

		// Initialize contents

		phone_call = (ImageView) findViewById(R.id.call_phone);
		thumbnail = (SmartImageView) findViewById(R.id.detail_post_thumb);
		description = (TextView) findViewById(R.id.detailed_description);
		phone_number = (TextView) findViewById(R.id.detailed_phone_number);
		mobile_number = (TextView) findViewById(R.id.detailed_mobile);
		fax = (TextView) findViewById(R.id.detailed_fax);
		opening_hours = (TextView) findViewById(R.id.detailed_opening_hours);
		email = (TextView) findViewById(R.id.detailed_email);

		rate = (RatingBar) findViewById(R.id.detailed_rating_bar);
		rate_votes = (TextView) findViewById(R.id.detailed_votes);
		rate_this = (Button) findViewById(R.id.rate_this);
		map_location = (Button) findViewById(R.id.view_location);
		save_favourite = (Button) findViewById(R.id.save_to_favo);
		view_comments = (Button) findViewById(R.id.view_comment);
		flipper = (ViewFlipper) findViewById(R.id.flipper1);

		// set default display

		description.setText("");
		phone_number.setText("");
		mobile_number.setText("");
		email.setText("");
		fax.setText("");
		opening_hours.setText("");

		// add Click Listener
		rate_this.setOnClickListener(this);
		map_location.setOnClickListener(this);
		save_favourite.setOnClickListener(this);
		view_comments.setOnClickListener(this);
		phone_call.setOnClickListener(this);
		// Returning true consumes every touch on the flipper after feeding it to the swipe
		// detector.
		flipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}

		});
		flipper.setOnClickListener(this);

		// Declare Listener
		mAnimationListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		};

		thumbnail.setOnClickListener(this);
	}

	@Override
	public boolean onNavigateUp() {
		// "business" and "comments" return to the business list, "favourite" to favourites, and
		// any other value to search; each case finishes this screen.
		if (from_where.equals("business") || from_where.equals("comments")) {
			Intent intent = new Intent(this, BusinessListActivity.class);
			intent.putExtra("from", "detail");
			startActivity(intent, bndanimation_to_parent);
			finish();
		} else {
			if (from_where.equals("favourite")) {
				Intent intent = new Intent(this, FavouriteActivity.class);
				startActivity(intent, bndanimation_to_parent);
				finish();
			} else {
				Intent intent = new Intent(this, SearchActivity.class);
				startActivity(intent, bndanimation_to_parent);
				finish();
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Same routing as onNavigateUp, so Back and Up always go to the same screen.
		if (from_where.equals("business") || from_where.equals("comments")) {
			Intent intent = new Intent(this, BusinessListActivity.class);
			intent.putExtra("from", "detail");
			startActivity(intent, bndanimation_to_parent);
			finish();
		} else {
			if (from_where.equals("favourite")) {
				Intent intent = new Intent(this, FavouriteActivity.class);
				startActivity(intent, bndanimation_to_parent);
				finish();
			} else {
				Intent intent = new Intent(this, SearchActivity.class);
				startActivity(intent, bndanimation_to_parent);
				finish();
			}
		}
	}

	// --------------------------------------------------Conduct Methods--------------------------------------------------
	// Get post details
	public void get_post(int post_id) {
		try {

			// The id is appended to the BUSINESS_INFO prefix; for post_id 42 the query is
			// BUSINESS_INFO followed by "42".
			String query = String.format("%s%s", HttpConstants.BUSINESS_INFO,
					String.valueOf(post_id));
			Log.d("Http URL", query);

			// get data by webService
			result = _ws.getJSONObjectData(query);

			// Any status other than "ok" leaves business unset and sends message 0, which closes
			// the loading dialog.
			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");
				// A missing "post" key or any other JSON error drops into the catch, which also
				// sends message 0.
				detailed = result.getJSONObject("post");

				business = new Business_Info();
				// A thumbnail URL is taken only when "no_thumbnail_images" is "0"; otherwise it is
				// set to "".
				if (detailed.getString("no_thumbnail_images").equals("0")) {
					JSONObject _img = detailed.getJSONObject("thumbnail_images");
					business.set_thumb_url(_img.getJSONObject("full")
							.getString("url"));
				} else {
					business.set_thumb_url("");
				}
				// set slider
				JSONArray _slider = detailed.getJSONArray("slider_urls");
				// Slides are copied only when the first entry is non-empty, so an array holding
				// just "" adds none.
				if (_slider.length() >= 1 && !_slider.getString(0).equals("")) {

					for (int i = 0; i < _slider.length(); i++) {
						sliders.add(_slider.getString(i));
					}

				}

				// Apart from id and title, these fields come from the top level of the response,
				// not from the "post" object.
				business.set_id(detailed.getInt("id"));
				business.set_business_description(result
						.getString("business_description"));
				business.set_title(detailed.getString("title"));
				business.set_phone_number(result.getString("phone_number"));
				business.set_mobile_number(result.getString("mobile_number"));
				business.set_fax(result.getString("fax"));
				business.set_opening_hours(result.getString("opening_hours"));
				business.set_rate(result.getString("star_rating"));
				business.set_star_vote(result.getString("star_votes"));
				business.set_email(result.getString("email"));
				business.set_longti(result.getString("longitude"));
				business.set_lati(result.getString("latitude"));
				// Sent only after every field is set, so initViews never sees a half-filled
				// business.
				myHandler.sendEmptyMessage(HttpConstants.GET_POST_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// Any failure while loading, including a missing key, ends with message 0 just like a
			// non-ok status.
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
		}
	}

	// Initialize Views
	public void initViews() {
		// Insert data into contents

		// Insert company_description
		description.setText(business.get_business_description());
		// The strings "" and "false" both count as absent and leave the empty default text in
		// place.
		if (!business.get_phone_number().equals("")
				&& !business.get_phone_number().equals("false")) {
			phone_number.setText(business.get_phone_number());
		}
		if (!business.get_mobile_number().equals("")
				&& !business.get_mobile_number().equals("false")) {
			mobile_number.setText(business.get_mobile_number());
		}
		if (!business.get_email().equals("")
				&& !business.get_email().equals("false")) {
			email.setText(business.get_email());
		}
		if (!business.get_fax().equals("")
				&& !business.get_fax().equals("false")) {
			fax.setText(business.get_fax());
		}
		if (!business.get_opening_hours().equals("")
				&& !business.get_opening_hours().equals("false")) {
			opening_hours.setText(business.get_opening_hours());
		}
		// With rate "4.5" and votes "12" the label reads "4.5 (12 Rates)" and the bar shows 4.5
		// stars.
		rate_votes.setText(business.get_rate() + " ("
				+ business.get_star_vote() + " Rates)");

		// An empty rating replaces the label with "0.0 (0 Rates)" because Float.parseFloat would
		// throw on "".
		if (business.get_rate().equals("")) {
			rate.setRating(0);
			rate_votes.setText("0.0 (0 Rates)");
		} else {
			rate.setRating(Float.parseFloat(business.get_rate()));
		}

		// insert in images
		thumbnail.setImageUrl(business.get_thumb_url());
		if (sliders.size() > 0) {

			for (int i = 0; i < sliders.size(); i++) {
				// Each slide gets its own image view added to the main flipper, in the order of
				// the server's array.
				SmartImageView _slider_view = new SmartImageView(mContext);
				_slider_view.setImageUrl(sliders.get(i));
				flipper.addView(_slider_view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// Tapping any slide opens a dialog with a second flipper holding every slide, not
				// only the tapped one.
				_slider_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final Dialog flip_dialog = new Dialog(
								DetailedActivity.this);
						// It must be requested before setContentView.
						flip_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						flip_dialog.setContentView(R.layout.slider_dialog);
						// Assigning small_flipper makes later swipes advance both this dialog
						// flipper and the main one.
						small_flipper = (ViewFlipper) flip_dialog
								.findViewById(R.id.slider);
						small_flipper.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								detector.onTouchEvent(event);
								return true;
							}

						});

						if (sliders.size() > 0) {

							for (int i = 0; i < sliders.size(); i++) {
								SmartImageView _slider_view = new SmartImageView(
										mContext);
								_slider_view.setImageUrl(sliders.get(i));
								_slider_view
										.setScaleType(ImageView.ScaleType.FIT_XY);
								small_flipper.addView(_slider_view,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));

							}
							// Auto-flipping starts only after all slides are added.
							small_flipper.startFlipping();
						}
						flip_dialog.show();

					}
				});

			}
			// Auto-flipping starts only when there is at least one slide.
			flipper.startFlipping();
		}

	}

	// Give comment and rate
	public void give_comment(String username, String email, String content,
			String new_rate) {
		try {

			// Each value is URL-encoded as UTF-8 so spaces and symbols survive in the query
			// string.
			String _name = URLEncoder.encode(username, "UTF-8");
			String _email = URLEncoder.encode(email, "UTF-8");
			String _content = URLEncoder.encode(content, "UTF-8");
			String _new_rate = URLEncoder.encode(new_rate, "UTF-8");

			// The comment URL is GIVE_COMMENT, the business id, then name, email and content
			// parameters.
			String _submit = String.format("%s%s%s%s%s%s%s%s",
					HttpConstants.GIVE_COMMENT, String.valueOf(business_id),
					"&name=", _name, "&email=", _email, "&content=", _content);
			Log.d("Http URL", _submit);

			// For a rating of "3.5" the URL ends with the business id, "&star_rating=" and "3.5".
			String _rate = String.format("%s%s%s%s", HttpConstants.GIVE_STAR_RATE,
					String.valueOf(business_id), rate_url, _new_rate);
			Log.d("Http URL", _rate);

			// send rating and comment by webService

			result = _ws.getJSONObjectData(_rate);
			comment_result = _ws.getJSONObjectData(_submit);

			// "ok" posts success, "error" posts the invalid-email message, and any other status
			// posts message 4.
			if (comment_result.getString("status").equals("ok")) {
				myHandler.sendEmptyMessage(HttpConstants.GIVE_COMMENT_SUCCESS);
			} else if (comment_result.getString("status").equals("error")) {
				myHandler.sendEmptyMessage(HttpConstants.GIVE_COMMENT_FAILED);

			} else {
				myHandler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network or parse failures also post message 4, so the wait dialog is always
			// dismissed.
			myHandler.sendEmptyMessage(4);
		}
	}

	// ------------------------------------------Utilities methods---------------------------------------
	public void give_rating(String new_rate) {
		try {

			// Builds the same rating URL that give_comment sends, but nothing here posts a message
			// to the handler.
			String _rate = String.format("%s%s%s%s", HttpConstants.GIVE_STAR_RATE,
					String.valueOf(business_id), rate_url,
					URLEncoder.encode(new_rate, "UTF-8"));
			Log.d("Http URL", _rate);

			// send rating by webService
			result = _ws.getJSONObjectData(_rate);

			if (result.getString("status").equals("ok")) {

			}
		} catch (Exception e) {
			// Failures are only printed.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the two loaded-data cases return early while business is null.
		switch (v.getId()) {
		case R.id.detail_post_thumb:
			// Nothing to show until the post has loaded.
			if (business == null)
				break;

			// The dialog shows the same thumbnail URL as the detail view, in its own layout.
			final Dialog big_image = new Dialog(this);
			big_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
			big_image.setContentView(R.layout.thumb_dialog);
			SmartImageView big_thumbnail = (SmartImageView) big_image
					.findViewById(R.id.big_thumb_image);
			big_thumbnail.setImageUrl(business.get_thumb_url());
			big_image.show();
			break;
		case R.id.call_phone:

			// Keeps only digits, so "(03) 1234-5678" becomes "0312345678" and the dial URI is
			// "tel:+0312345678".
			String digits = phone_number.getText().toString()
					.replaceAll("[^0-9]", "");

			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent dial = new Intent(android.content.Intent.ACTION_DIAL,
					Uri.parse("tel:+" + digits));
			startActivity(dial);

			break;
		case R.id.rate_this:

			// Rating needs a stored Facebook name; without one only a toast is shown.
			if (fb_name.equals("")) {
				Toast.makeText(DetailedActivity.this, "Please login with Facebook", Toast.LENGTH_SHORT).show();
			} else {
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.xml.rate_dialog);
				dialog.setTitle("Rate me...");

				final TextView rate_text, my_name, my_address;
				final EditText my_comment;
				final RatingBar my_rate;
				rate_text = (TextView) dialog.findViewById(R.id.my_rate_point);
				my_comment = (EditText) dialog.findViewById(R.id.comment_text);
				my_rate = (RatingBar) dialog.findViewById(R.id.my_rating_bar);
				my_name = (TextView) dialog.findViewById(R.id.rate_name);
				my_address = (TextView) dialog.findViewById(R.id.rate_email);

				// The first five characters of the stored name and the first six of the stored
				// email are dropped before display.
				my_name.setText(fb_name.substring(5, fb_name.length()));
				my_address.setText(fb_email.substring(
						6, fb_email.length()));

				// The chosen rating is mirrored into rate_text, which give_comment later reads as
				// the rating string.
				my_rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						rate_text.setText(String.valueOf(rating));

					}
				});
				Button submitButton = (Button) dialog
						.findViewById(R.id.submit_btn);
				submitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The wait dialog is shown on the main thread before the worker starts;
						// the handler dismisses it when the outcome arrives.
						progress_dg2.show();
						Thread thread = new Thread() {
							@Override
							public void run() {

								// Field values are read on the worker thread after the rating
								// dialog has been dismissed.
								give_comment(my_name.getText().toString(),
										my_address.getText().toString(),
										my_comment.getText().toString(),
										rate_text.getText().toString());

							}
						};
						thread.start();
						dialog.dismiss();
					}
				});

				dialog.show();
			}

			break;
		case R.id.save_to_favo:
			// No location to show until the post has loaded.
			if (business == null)
				break;

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			// Longitude, latitude and title are stored under the d_ keys before MapActivity
			// starts.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("d_longti", business.get_longti());
			editor.putString("d_lati", business.get_lati());
			editor.putString("d_title", business.get_title());

			// commit writes synchronously, so the values are saved before startActivity is called.
			editor.commit();

			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("from", "Detailed");
			startActivity(intent, bndanimation_to_child);

			break;
		case R.id.view_comment:

			// The id is passed as a String extra, and this screen finishes once the comment screen
			// starts.
			Intent comment = new Intent(this, CommentActivity.class);
			comment.putExtra("post_id", String.valueOf(business_id));

			startActivity(comment, bndanimation_to_child);
			finish();

			break;
		case R.id.view_location:

			if (fb_name.equals("")) {
				Toast.makeText(DetailedActivity.this, "Please login with Facebook", Toast.LENGTH_SHORT).show();
			} else {
				// The list is re-read from the database on each click so favourites added earlier
				// are included.
				boolean already_saved = false;
				favourites = db.getAll_users();

				User_Info favourite = new User_Info();
				favourite.set_user_id(String.valueOf(business_id));
				// Compares by id string; the first match shows a toast and stops the search, so a
				// business is never added twice.
				for (int i = 0; i < favourites.size(); i++) {

					if (favourites.get(i).get_user_id()
							.equals(favourite.get_user_id())) {
						already_saved = true;
						Toast.makeText(DetailedActivity.this,
								"Already in your favorite list",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				if (!already_saved) {
					Toast.makeText(DetailedActivity.this,
							"Save to your favorite list", Toast.LENGTH_SHORT)
							.show();
					// Only the id is set on the new row before it is stored.
					db.add_user(favourite);
				}
			}

			break;
		}

	}

	// ---------------------------------------Utility Class-----------------------------------------------------------------------
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Any exception while handling the fling is printed, and the method then returns
			// false.
			try {

				// right to left swipe .. go to next page
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Once a slider dialog has been opened, small_flipper is non-null, so each
					// swipe moves both flippers one slide.
					if (small_flipper != null) {
						small_flipper.setInAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.left_in));
						small_flipper.setOutAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.left_out));
						small_flipper.getInAnimation().setAnimationListener(
								mAnimationListener);
						small_flipper.showNext();

						flipper.setInAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.left_out));
						flipper.getInAnimation().setAnimationListener(
								mAnimationListener);
						flipper.showNext();

					} else {

						flipper.setInAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.left_out));
						flipper.getInAnimation().setAnimationListener(
								mAnimationListener);
						flipper.showNext();

					}
					// Returning true marks the fling as handled; flings that are too short or too
					// slow fall through to false.
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// left to right swipe .. return to previous page
					if (small_flipper != null) {
						small_flipper.setInAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.right_in));
						small_flipper.setOutAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.right_out));
						small_flipper.getInAnimation().setAnimationListener(
								mAnimationListener);

						small_flipper.showPrevious();

						flipper.setInAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.right_out));
						flipper.getInAnimation().setAnimationListener(
								mAnimationListener);

						flipper.showPrevious();

					} else {

						flipper.setInAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.right_out));
						flipper.getInAnimation().setAnimationListener(
								mAnimationListener);
						flipper.showPrevious();

					}
					// Right-swipes mirror left-swipes with the right_in and right_out animations
					// and showPrevious.
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when neither direction passes both thresholds, for example a 40 px fling at
			// any speed.
			return false;
		}
	}
}
