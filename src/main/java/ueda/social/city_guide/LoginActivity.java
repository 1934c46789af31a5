package ueda.social.city_guide;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookLogin;

/**
 * The launcher: log in with Facebook, or go on as a visitor. Both lead to CategoryActivity; the
 * login is kept in the default preferences as "Name:" + name and "Email:" + email, which the other
 * screens read back without those prefixes.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Bundle bndanimation_to_child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Built once here and reused for the only transition this screen makes.
		bndanimation_to_child = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.animation, R.anim.animation2)
				.toBundle();

		findViewById(R.id.login_facebook).setOnClickListener(this);
		findViewById(R.id.login_visitor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_facebook:
			FacebookLogin.logIn(this, new FacebookLogin.Callback() {
				@Override
				public void onSuccess(String name, String email) {
					// The prefixes are stored as they stand; the screens that read these keys drop
					// them again.
					open_categories("Name:" + name, "Email:" + email);
				}

				@Override
				public void onError(String message) {
					// On failure nothing is saved and the user stays here to try again or go on as
					// a visitor.
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.login_visitor:
			// A visitor has no name, so rating and favourites ask for a login.
			open_categories("", "");
			break;
		}
	}

	/**
	 * Empty strings mean a visitor; both keys are always rewritten, so an earlier login does not
	 * carry over.
	 */
	private void open_categories(String name, String email) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putString("facebook_name", name);
		editor.putString("facebook_email", email);
		// commit writes before returning, so CategoryActivity reads this login and not an older
		// one.
		editor.commit();

		Intent mIntent = new Intent(LoginActivity.this, CategoryActivity.class);
		startActivity(mIntent, bndanimation_to_child);
		// Finished so this screen does not stay beneath CategoryActivity.
		finish();
	}
}
