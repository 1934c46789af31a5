package ueda.social.city_guide;

import static org.junit.Assert.assertEquals;
import static ueda.social.city_guide.Screens.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ueda.social.city_guide.model.Category_Info;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	@Test
	public void visitorSeesTheTopCategories() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_visitor).performClick();
		CategoryActivity categories = next(login, CategoryActivity.class);
		ListView list = categories.findViewById(R.id.category_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Restaurants", ((Category_Info) list.getAdapter().getItem(0)).get_title());
		assertEquals("", ((TextView) categories.findViewById(R.id.login_name)).getText().toString());
	}
}
