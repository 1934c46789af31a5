package ueda.social.city_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ueda.social.city_guide.Screens.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ueda.social.city_guide.adapter.Business_ListAdapter;
import ueda.social.city_guide.model.Business_Info;
import ueda.social.city_guide.model.User_Info;
import ueda.social.city_guide.model.Userdata_DB_Helper;

/** The rules that the jobs rest on: how rows and details show missing values, and the favourites store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void businessRowsShortenLongValuesAndBlankMissingOnes() {
		Business_Info longValues = new Business_Info(1, "Long", "", "+61 2 9999 8888 ext. 1234", "", "+61 2 9999 7777 ext. 99", "", "", "", "4.2", "7", "", "");
		Business_Info missing = new Business_Info(2, "Missing", "", "false", "", "false", "", "", "", "", "0", "", "");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		Business_ListAdapter adapter = new Business_ListAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<>(Arrays.asList(longValues, missing)));

		View row = adapter.getView(0, null, list);
		assertEquals("+61 2 9999 8888 ext...", text(row, R.id.post_cell_phone_number));
		assertEquals("+61 2 9999 7777 ext...", text(row, R.id.post_cell_email));
		assertEquals("4.2(7 Review)", text(row, R.id.post_cell_rate_point));
		assertEquals(4.2f, ((RatingBar) row.findViewById(R.id.post_cell_rate)).getRating(), 0.01);

		row = adapter.getView(1, null, list);
		assertEquals("", text(row, R.id.post_cell_phone_number));
		assertEquals("", text(row, R.id.post_cell_email));
		assertEquals("0.0(0 Review)", text(row, R.id.post_cell_rate_point));
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.post_cell_rate)).getRating(), 0);
		assertEquals(R.drawable.empty_wish, shadowOf(((ImageView) row.findViewById(R.id.post_cell_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailLeavesEmptyAndFalseFieldsBlankAndAnEmptyRatingAtZero() throws Exception {
		Screens.startServer();
		DetailedActivity detail = Screens.detail(102);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Wood-fired pizza until late.", text(screen, R.id.detailed_description));
		assertEquals("02 9876 5432", text(screen, R.id.detailed_phone_number));
		for (int id : new int[] { R.id.detailed_mobile, R.id.detailed_fax, R.id.detailed_email, R.id.detailed_opening_hours }) {
			assertEquals("", text(screen, id));
		}
		assertEquals("0.0 (0 Rates)", text(screen, R.id.detailed_votes));
		assertEquals(0f, ((RatingBar) detail.findViewById(R.id.detailed_rating_bar)).getRating(), 0);
	}

	@Test
	public void favouritesStoreAddsGetsUpdatesAndDeletes() {
		Userdata_DB_Helper db = new Userdata_DB_Helper(RuntimeEnvironment.getApplication());
		assertTrue(db.getAll_users().isEmpty());
		db.add_user(new User_Info("101"));
		db.add_user(new User_Info("103"));
		assertEquals("103", db.get_user(103).get_user_id());
		assertEquals("", db.get_user(999).get_user_id());

		User_Info first = new User_Info("104");
		assertEquals(0, db.update_user(first));
		first.set_db_id(1);
		assertEquals(1, db.update_user(first));
		assertEquals("104", db.getAll_users().get(0).get_user_id());

		db.delete_user(first);
		assertEquals(1, db.getAll_users().size());
		assertEquals("103", db.getAll_users().get(0).get_user_id());

		db.add_user(new User_Info("105"));
		db.delete_all();
		assertTrue(db.getAll_users().isEmpty());

		db.add_user(new User_Info("106"));
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertTrue(db.getAll_users().isEmpty());
	}
}
