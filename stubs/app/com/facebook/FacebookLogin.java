// Stand-in for the Facebook sign-in service, which is not rebuilt here. It signs in the account
// named by the system properties "facebook.name" and "facebook.email", and fails when none is set.
package com.facebook;

import android.app.Activity;

public final class FacebookLogin {
	public interface Callback {
		void onSuccess(String name, String email);

		void onError(String message);
	}

	public static void logIn(Activity activity, Callback callback) {
		String name = System.getProperty("facebook.name", "");
		if (name.equals("")) {
			callback.onError("No Facebook account on this device");
		} else {
			callback.onSuccess(name, System.getProperty("facebook.email", ""));
		}
	}
}
