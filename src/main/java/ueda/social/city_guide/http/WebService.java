/*
 * Performs blocking HTTP GETs against SERVER and turns the reply text into org.json values.
 * getData fetches the raw body, and the JSON helpers build on it, returning null instead of
 * throwing when nothing usable comes back.
 */
package ueda.social.city_guide.http;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {
	/**
	 * Returns null for null, empty or invalid input; parse errors are only printed.
	 */
	public JSONObject StrToJSONObject(String Str) {
		JSONObject json = null;
		try {
			if (Str != null && Str != "") {
				json = new JSONObject(Str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONArray StrToJSONArray(String Str) {
		JSONArray json = null;
		try {
			if (Str != null && Str != "") {
				json = new JSONArray(Str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns null when the request failed, the body was empty or it isn't a JSON object, so
	 * callers must check before use.
	 */
	public JSONObject getJSONObjectData(String queryStr) {
		String jstrInfo = "";
		JSONObject json = null;
		try {
			jstrInfo = getData(queryStr);

			if (jstrInfo != null && jstrInfo != "") {
				json = new JSONObject(jstrInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONArray getJSONArrayData(String queryStr) {
		String jstrInfo = "";
		JSONArray json = null;
		try {
			jstrInfo = getData(queryStr);
			if (jstrInfo != null && jstrInfo != "") {
				json = new JSONArray(jstrInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Blocks until the body is read, so it must run off the main thread. For "get_post&id=5" the
	 * URL is SERVER plus that text with spaces turned into %20; an error or missing entity yields
	 * an empty string.
	 */
	public String getData(String queryStr) {
		String WSreturn = "";
		try {
			String getURL = String.format("%s%s", HttpConstants.SERVER, queryStr);
			Log.d("WebService calling", String.format("%s%s", HttpConstants.SERVER, queryStr));
			getURL = getURL.replaceAll(" ", "%20");
			Log.d("WS getURL", getURL);

			// A new client per call means no connection state is shared between requests.
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(getURL);

			HttpResponse responseGet = httpclient.execute(httpGet);
			HttpEntity resEntityGet = responseGet.getEntity();
			if (resEntityGet != null) {
				WSreturn = EntityUtils.toString(resEntityGet);
				Log.d("WS getData", WSreturn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return WSreturn;
	}

}
