/*
 * Robolectric tests that drive each screen through taps, menu clicks and dialogs, then check
 * texts, intents, toasts, preferences and the records the stub server stored. The server is
 * started once for the whole class, so data written by one test, such as votes, comments or
 * businesses, can still be there in another. For that reason tests read counts before changing
 * them and give new records unique titles. Helpers such as open, next, text, prefs, detail and
 * waitFor come from Screens. List rows are built straight from the adapter, and asynchronous
 * results are awaited rather than assumed.
 */
package ueda.social.city_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ueda.social.city_guide.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cityguide.StubServer;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.model.Business_Info;
import ueda.social.city_guide.model.Category_Info;
import ueda.social.city_guide.model.User_Info;
import ueda.social.city_guide.model.Userdata_DB_Helper;

/** One test a job of ../shared/JOBS.md, started as a user starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Relative path to the stub server's thumbnail file; the camera and gallery checks copy or
	 * report this same file.
	 */
	private static final String PICTURE = "stubs/server/images/thumb.png";

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	/**
	 * Lists fill after a background load, so this waits until the screen has set an adapter before
	 * returning the list.
	 */
	private static ListView loaded(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** A row as the list shows it. */
	private static View row(ListView list, int position) {
		// A null convertView builds a fresh row each time, so the checks do not depend on which
		// rows the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		// The item id is given as the position, which matches adapters whose getItemId returns the
		// position.
		list.performItemClick(row(list, position), position, position);
	}

	/** True once the view shows a picture from the server (24 pixels wide, unlike the placeholders). */
	private static boolean showsPicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 24;
	}

	private static void login(String name, String email) {
		// Stores the login exactly as LoginActivity does, with the "Name:" and "Email:" prefixes,
		// so screens see a logged-in user without going through Facebook.
		prefs("facebook_name", "Name:" + name, "facebook_email", "Email:" + email);
	}

	/**
	 * A visitor saves an empty name and email, so the welcome text on the categories screen is
	 * empty.
	 */
	@Test
	public void startAsVisitorOrLogIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		login.findViewById(R.id.login_visitor).performClick();
		assertEquals("", text(next(login, CategoryActivity.class).getWindow().getDecorView(), R.id.login_name));

		// The Facebook click is made with these properties set, and the welcome line then shows
		// the name without the stored "Name:" prefix. The finally block clears them so later tests
		// start without them.
		System.setProperty("facebook.name", "Kim Lee");
		System.setProperty("facebook.email", "kim@mail.example");
		try {
			login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
			login.findViewById(R.id.login_facebook).performClick();
			CategoryActivity categories = next(login, CategoryActivity.class);
			assertEquals("Welcome Kim Lee", text(categories.getWindow().getDecorView(), R.id.login_name));
		} finally {
			System.clearProperty("facebook.name");
			System.clearProperty("facebook.email");
		}
	}

	@Test
	public void browseTopCategories() {
		ListView list = loaded(open(CategoryActivity.class, new Intent()), R.id.category_list);
		// Three top categories are served: row 0 is Restaurants and row 2 is Museums, and row 0's
		// image must finish loading from the server.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Restaurants", text(first, R.id.category_cell_title));
		waitFor(() -> showsPicture(first.findViewById(R.id.category_cell_image)));
		assertEquals("Museums", text(row(list, 2), R.id.category_cell_title));
	}

	@Test
	public void openCategoryWithAndWithoutSubCategories() throws Exception {
		CategoryActivity categories = open(CategoryActivity.class, new Intent());
		// Category 0 has sub categories, so the tap opens SubCategoryActivity; choosing one opens
		// the business list with from=sub.
		tap(loaded(categories, R.id.category_list), 0);
		SubCategoryActivity sub = next(categories, SubCategoryActivity.class);
		ListView subs = loaded(sub, R.id.sub_category_list);
		assertEquals("Cafes", ((Category_Info) subs.getAdapter().getItem(0)).get_title());
		assertEquals("Pizza", ((Category_Info) subs.getAdapter().getItem(1)).get_title());
		tap(subs, 1);
		assertEquals("sub", next(sub, BusinessListActivity.class).getIntent().getStringExtra("from"));

		categories = open(CategoryActivity.class, new Intent());
		// Category 1 has none, so the tap goes straight to the business list and stores sub=false
		// and 11 as sub_category_id.
		tap(loaded(categories, R.id.category_list), 1);
		next(categories, BusinessListActivity.class);
		// The defaults true and -1 make these asserts fail if the preferences were never written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(categories).getBoolean("sub", true));
		assertEquals(11, PreferenceManager.getDefaultSharedPreferences(categories).getInt("sub_category_id", -1));
	}

	@Test
	public void listBusinessesAndTheirMarkers() {
		// Category 11 lists two businesses, Grand Hotel and Riverside Inn.
		prefs("sub_category_id", 11);
		BusinessListActivity list = open(BusinessListActivity.class, new Intent().putExtra("from", "category"));
		ListView rows = loaded(list, R.id.business_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Grand Hotel", text(row(rows, 0), R.id.post_cell_title));
		assertEquals("02 8000 1000", text(row(rows, 0), R.id.post_cell_phone_number));
		assertEquals("Riverside Inn", text(row(rows, 1), R.id.post_cell_title));
		// The map fragment's view is a TextView here, with one "title (lat, lng)" line per marker;
		// a single line means only Grand Hotel got a marker.
		String markers = ((TextView) list.getFragmentManager().findFragmentById(R.id.map_business).getView()).getText().toString();
		assertEquals("Grand Hotel (-33.861, 151.21)\n", markers);

		View map = list.findViewById(R.id.map_linear);
		// The map and list menu items swap which of the map layout and the list is visible; the
		// hidden one is INVISIBLE, not GONE.
		shadowOf(list).clickMenuItem(R.id.map_view);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.INVISIBLE, rows.getVisibility());
		shadowOf(list).clickMenuItem(R.id.list_view);
		assertEquals(View.INVISIBLE, map.getVisibility());
		assertEquals(View.VISIBLE, rows.getVisibility());
	}

	@Test
	public void readOneBusiness() throws Exception {
		prefs("sub_category_id", 21);
		BusinessListActivity list = open(BusinessListActivity.class, new Intent().putExtra("from", "sub"));
		tap(loaded(list, R.id.business_list), 0);
		DetailedActivity detail = next(list, DetailedActivity.class);
		View screen = detail.getWindow().getDecorView();
		// Waits for the votes text, which stays empty until the loaded data is shown.
		waitFor(() -> text(screen, R.id.detailed_votes).length() > 0);
		assertEquals("Fresh espresso and home-made cakes by the river.", text(screen, R.id.detailed_description));
		assertEquals("(02) 123-4567", text(screen, R.id.detailed_phone_number));
		assertEquals("0412 555 010", text(screen, R.id.detailed_mobile));
		// A business with no fax shows an empty field.
		assertEquals("", text(screen, R.id.detailed_fax));
		assertEquals("Mon-Sat 7:00-18:00", text(screen, R.id.detailed_opening_hours));
		assertEquals("hello@bluedoor.example", text(screen, R.id.detailed_email));
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.detailed_rating_bar)).getRating(), 0.01);
		// The votes text gives the average, then the count: an average of 4.5 from 2 ratings reads
		// "4.5 (2 Rates)".
		assertEquals("4.5 (2 Rates)", text(screen, R.id.detailed_votes));

		ViewFlipper slider = detail.findViewById(R.id.flipper1);
		assertEquals(2, slider.getChildCount());
		// The header thumbnail and both slides load their images asynchronously, so all three are
		// awaited.
		waitFor(() -> showsPicture(detail.findViewById(R.id.detail_post_thumb))
				&& showsPicture((ImageView) slider.getChildAt(0)) && showsPicture((ImageView) slider.getChildAt(1)));

		// Tapping the thumbnail opens a dialog whose big_thumb_image loads a server picture.
		detail.findViewById(R.id.detail_post_thumb).performClick();
		ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.big_thumb_image);
		waitFor(() -> showsPicture(big));

		// Tapping a slide opens a dialog that holds its own two-slide flipper.
		slider.getChildAt(0).performClick();
		Dialog sliderDialog = ShadowDialog.getLatestDialog();
		assertEquals(2, ((ViewFlipper) sliderDialog.findViewById(R.id.slider)).getChildCount());
		sliderDialog.dismiss();

		// A leftward swipe from x=400 to x=100 within 20 ms advances one slide and wraps: child 0
		// goes to 1, and child 1 goes back to 0.
		int shown = slider.getDisplayedChild();
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals((shown + 1) % 2, slider.getDisplayedChild());

		// Post 105 cannot be loaded. The screen shows the error toast and leaves no dialog
		// showing, and the thumbnail and save_to_favo buttons then start no activity.
		prefs("post_id", 105);
		DetailedActivity unpublished = open(DetailedActivity.class, new Intent().putExtra("to_detail", "business"));
		waitFor(() -> "Sorry! unable to load data".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		unpublished.findViewById(R.id.detail_post_thumb).performClick();
		unpublished.findViewById(R.id.save_to_favo).performClick();
		assertNull(shadowOf(unpublished).getNextStartedActivity());
	}

	@Test
	public void callTheBusiness() {
		// Business 101's number, shown elsewhere as "(02) 123-4567", loses its brackets, spaces
		// and dashes and gains a leading "+", which gives "tel:+021234567".
		DetailedActivity detail = detail(101);
		detail.findViewById(R.id.call_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+021234567", dial.getDataString());
	}

	@Test
	public void rateAndComment() throws Exception {
		DetailedActivity detail = detail(103);
		// With no login in the preferences, rating is refused with a toast.
		detail.findViewById(R.id.rate_this).performClick();
		assertEquals("Please login with Facebook", ShadowToast.getTextOfLatestToast());

		login("Kim Lee", "kim@mail.example");
		detail = detail(103);
		// The vote count is read from the server first, because earlier tests against the shared
		// server may already have added votes.
		int votes = new JSONObject(StubServer.stored("Grand Hotel")).getInt("star_votes");
		detail.findViewById(R.id.rate_this).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("Kim Lee", text(rate.getWindow().getDecorView(), R.id.rate_name));
		((RatingBar) rate.findViewById(R.id.my_rating_bar)).setRating(5);
		// The nanoTime suffix makes this comment unique, so the last row of the comments list can
		// be matched to this submission.
		String comment = "Lovely rooms " + System.nanoTime();
		((EditText) rate.findViewById(R.id.comment_text)).setText(comment);
		rate.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(votes + 1, new JSONObject(StubServer.stored("Grand Hotel")).getInt("star_votes"));
		// give_rating sends a rating straight away, without the dialog, and raises the server's
		// count by one more.
		detail.give_rating("1.0");
		assertEquals(votes + 2, new JSONObject(StubServer.stored("Grand Hotel")).getInt("star_votes"));

		detail.findViewById(R.id.view_comment).performClick();
		ListView comments = loaded(next(detail, CommentActivity.class), R.id.comment_list);
		// New comments are listed last.
		int last = comments.getAdapter().getCount() - 1;
		assertEquals(comment, text(row(comments, last), R.id.comment_content));
		assertEquals("Kim Lee", text(row(comments, last), R.id.comment_name));

		// An email that is not an address makes submission fail with "Email address invalid".
		login("Kim Lee", "not-an-address");
		detail = detail(103);
		detail.findViewById(R.id.rate_this).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "Email address invalid".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void saveToFavourites() {
		login("Kim Lee", "kim@mail.example");
		DetailedActivity detail = detail(101);
		// The button with id view_location saves the business as a favourite in the local
		// database. A second tap finds it already there and adds no row.
		detail.findViewById(R.id.view_location).performClick();
		assertEquals("Save to your favorite list", ShadowToast.getTextOfLatestToast());
		assertEquals("101", new Userdata_DB_Helper(detail).getAll_users().get(0).get_user_id());
		detail.findViewById(R.id.view_location).performClick();
		assertEquals("Already in your favorite list", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new Userdata_DB_Helper(detail).getAll_users().size());
	}

	@Test
	public void seeTheBusinessOnAMap() throws Exception {
		DetailedActivity detail = detail(101);
		// The button with id save_to_favo opens MapActivity, whose marker line gives the business
		// title and coordinates.
		detail.findViewById(R.id.save_to_favo).performClick();
		MapActivity map = next(detail, MapActivity.class);
		assertEquals("Blue Door Cafe (-33.8688, 151.2093)\n",
				((TextView) map.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString());
	}

	@Test
	public void readTheComments() throws Exception {
		DetailedActivity detail = detail(101);
		detail.findViewById(R.id.view_comment).performClick();
		ListView comments = loaded(next(detail, CommentActivity.class), R.id.comment_list);
		// Ana's comment comes first, with its name, date and text in the row's three fields.
		View first = row(comments, 0);
		assertEquals("Ana", text(first, R.id.comment_name));
		assertEquals("2026-11-02 10:15:00", text(first, R.id.comment_date));
		assertEquals("Best cake in town.", text(first, R.id.comment_content));
		assertEquals("Friendly staff.", text(row(comments, 1), R.id.comment_content));
	}

	@Test
	public void listFavourites() throws Exception {
		CategoryActivity categories = open(CategoryActivity.class, new Intent());
		// With an empty favourites database, the favourites screen reports "No favorites!".
		shadowOf(categories).clickMenuItem(R.id.favourite);
		next(categories, FavouriteActivity.class);
		assertEquals("No favorites!", ShadowToast.getTextOfLatestToast());

		Userdata_DB_Helper db = new Userdata_DB_Helper(categories);
		db.add_user(new User_Info("103"));
		db.add_user(new User_Info("101"));
		// Although 103 was added before 101, row 0 shows 101's Blue Door Cafe and row 1 is 103.
		// Tapping row 1 stores post_id 103 and opens the detail with to_detail=favourite.
		FavouriteActivity favourites = open(FavouriteActivity.class, new Intent());
		ListView list = loaded(favourites, R.id.favourite_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Blue Door Cafe", ((Business_Info) list.getAdapter().getItem(0)).get_title());
		tap(list, 1);
		assertEquals("favourite", next(favourites, DetailedActivity.class).getIntent().getStringExtra("to_detail"));
		assertEquals(103, PreferenceManager.getDefaultSharedPreferences(favourites).getInt("post_id", -1));
	}

	@Test
	public void searchAndComeBack() throws Exception {
		CategoryActivity categories = open(CategoryActivity.class, new Intent());
		shadowOf(categories).clickMenuItem(R.id.search);
		SearchActivity search = next(categories, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_keyword)).setText("espresso");
		// The keyword "espresso" finds only Blue Door Cafe.
		search.findViewById(R.id.search_btn).performClick();
		ListView results = loaded(search, R.id.search_result_list);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Blue Door Cafe", text(row(results, 0), R.id.post_cell_title));

		tap(results, 0);
		DetailedActivity detail = next(search, DetailedActivity.class);
		// Back from a detail opened by search reopens the search screen with the keyword and its
		// one result restored.
		detail.onBackPressed();
		SearchActivity again = next(detail, SearchActivity.class);
		assertEquals("espresso", text(again.getWindow().getDecorView(), R.id.search_keyword));
		assertEquals(1, loaded(again, R.id.search_result_list).getAdapter().getCount());

		SearchActivity other = open(SearchActivity.class, new Intent());
		// search_business can be called directly; "old town" finds Grand Hotel first.
		other.search_business("old town");
		ListView found = loaded(other, R.id.search_result_list);
		assertEquals("Grand Hotel", ((Business_Info) found.getAdapter().getItem(0)).get_title());
		// The old adapter is kept so the wait below ends only once the second search has set a new
		// one. "B&B", with its ampersand, finds only Riverside Inn.
		Object first = found.getAdapter();
		other.search_business("B&B");
		waitFor(() -> found.getAdapter() != first);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Riverside Inn", ((Business_Info) found.getAdapter().getItem(0)).get_title());
	}

	/** Stands in for the phone's media store: every picture it is asked for is the stub's thumbnail. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever URI or selection is asked for, the cursor has one row whose DATA column is
			// PICTURE's absolute path, so a gallery pick resolves to that file.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { new File(PICTURE).getAbsolutePath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fills in the title and description, submits, and checks the server's record: status pending,
	 * the description, and category 11 first. Returns the record's attachment text.
	 */
	private static String submit(NewBusinessActivity form, String title) throws Exception {
		((EditText) form.findViewById(R.id.new_title)).setText(title);
		((EditText) form.findViewById(R.id.new_description)).setText("Green tea and buns");
		form.findViewById(R.id.new_btn_submit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("New Business added successfully!"));
		// Clears the toasts so the next submit waits for its own success message and not this one.
		ShadowToast.reset();
		JSONObject stored = new JSONObject(StubServer.stored(title));
		assertEquals("pending", stored.getString("status"));
		assertEquals("Green tea and buns", stored.getString("business_description"));
		assertEquals(11, stored.getJSONArray("categories").getInt(0));
		// Spaces in the title are sent as %20; a pending business must not be found by search, so
		// the count is 0.
		assertEquals(0, new WebService().getJSONObjectData("get_search_results&search=" + title.replace(" ", "%20")).getInt("count"));
		return stored.getString("attachment");
	}

	@Test
	public void proposeANewBusiness() throws Exception {
		prefs("sub_category_id", 11);
		BusinessListActivity list = open(BusinessListActivity.class, new Intent().putExtra("from", "category"));
		shadowOf(list).clickMenuItem(R.id.add_new_business);
		NewBusinessActivity form = next(list, NewBusinessActivity.class);
		long n = System.nanoTime();
		// With nothing attached, the stored attachment is the empty string.
		assertEquals("", submit(form, "Tea House " + n));

		// The camera intent names an output file, and the test copies PICTURE there before
		// returning RESULT_OK, as a camera would.
		form.findViewById(R.id.new_btn_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(PICTURE), Paths.get(photo.getPath()));
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// The attached preview is 3 pixels wide, so showsPicture's 24-pixel check is not used
		// here. The stored attachment names an IMG_ file with PICTURE's byte size.
		assertEquals(3, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.new_attach_img)).getDrawable()).getBitmap().getWidth());
		assertTrue(submit(form, "Camera Tea " + n).matches("IMG_.*\\.png \\(" + Files.size(Paths.get(PICTURE)) + " bytes\\)"));

		// This form is recreated between starting the camera and getting its result; the recreated
		// form must still find the photo and show it.
		ActivityController<NewBusinessActivity> killed = Robolectric.buildActivity(NewBusinessActivity.class, new Intent()).setup();
		killed.get().findViewById(R.id.new_btn_camera).performClick();
		photo = shadowOf(killed.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(PICTURE), Paths.get(photo.getPath()), StandardCopyOption.REPLACE_EXISTING);
		// The result goes straight to onActivityResult with request code 1 and an empty intent.
		killed.recreate().get().onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) killed.get().findViewById(R.id.new_attach_img)).getDrawable() instanceof BitmapDrawable);

		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		form.findViewById(R.id.new_btn_gallary).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/image/7")));
		assertEquals("thumb.png (" + Files.size(Paths.get(PICTURE)) + " bytes)", submit(form, "Gallery Tea " + n));

		// create_new can be called directly with ten strings. The record is stored as pending with
		// latitude "-33.9", and the server has nothing under a title that was never sent.
		form.create_new("Corner Shop & Deli " + n, "11", "Snacks", "02 1111 2222", "shop@mail.example", "", "8-20", "-33.9", "151.1", "");
		JSONObject stored = new JSONObject(StubServer.stored("Corner Shop & Deli " + n));
		assertEquals("pending", stored.getString("status"));
		assertEquals("-33.9", stored.getString("latitude"));
		assertNull(StubServer.stored("Nameless " + n));

		// An empty title passed to create_new gets the bare failure toast with a trailing space.
		// The same empty title sent through the form's submit gets the reason appended.
		form.create_new("", "11", "Snacks", "", "", "", "", "", "", "");
		waitFor(() -> "New Business not added! ".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.new_title)).setText("");
		form.findViewById(R.id.new_btn_submit).performClick();
		waitFor(() -> "New Business not added! A title is needed.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Where up and back lead from each screen: the screen the code names. */
	@Test
	public void upAndBack() throws Exception {
		// Gives every screen the ids it loads from, so each route below can open.
		prefs("sub_category_id", 11, "category_id", 10, "post_id", 101);
		// Each route gives an intent, a screen, the expected back target and, optionally, the from
		// or to_detail extra that target must receive.
		Object[][] routes = {
				{ new Intent().putExtra("from", "category"), BusinessListActivity.class, CategoryActivity.class },
				{ new Intent().putExtra("from", "detail"), BusinessListActivity.class, CategoryActivity.class },
				{ new Intent().putExtra("from", "new"), BusinessListActivity.class, CategoryActivity.class },
				{ new Intent().putExtra("from", "sub"), BusinessListActivity.class, SubCategoryActivity.class },
				{ new Intent().putExtra("to_detail", "business"), DetailedActivity.class, BusinessListActivity.class, "detail" },
				{ new Intent().putExtra("to_detail", "comments"), DetailedActivity.class, BusinessListActivity.class, "detail" },
				{ new Intent().putExtra("to_detail", "favourite"), DetailedActivity.class, FavouriteActivity.class },
				{ new Intent().putExtra("to_detail", "search"), DetailedActivity.class, SearchActivity.class },
				{ new Intent(), CategoryActivity.class, LoginActivity.class },
				{ new Intent(), SubCategoryActivity.class, CategoryActivity.class },
				{ new Intent(), CommentActivity.class, DetailedActivity.class, "comments" },
				{ new Intent(), FavouriteActivity.class, CategoryActivity.class },
				{ new Intent(), SearchActivity.class, CategoryActivity.class },
				{ new Intent(), NewBusinessActivity.class, BusinessListActivity.class, "new" } };
		for (Object[] route : routes) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<Activity>) route[1], (Intent) route[0]);
			screen.onBackPressed();
			Intent back = shadowOf(screen).getNextStartedActivity();
			assertEquals(route[1] + " back", ((Class<?>) route[2]).getName(), back.getComponent().getClassName());
			// The extra is read as to_detail when the target is DetailedActivity, and as from
			// otherwise.
			if (route.length > 3) {
				assertEquals(route[3], back.getStringExtra(route[2] == DetailedActivity.class ? "to_detail" : "from"));
			}
			// Up must lead to the same component as back, for every screen except
			// CategoryActivity.
			if (route[1] != CategoryActivity.class) {
				screen = open((Class<Activity>) route[1], (Intent) route[0]);
				screen.onNavigateUp();
				assertEquals(route[1] + " up", back.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent());
			}
		}
		// MapActivity's up only finishes it, which returns to the screen below.
		MapActivity map = open(MapActivity.class, new Intent());
		map.onNavigateUp();
		assertTrue(map.isFinishing());
	}
}
