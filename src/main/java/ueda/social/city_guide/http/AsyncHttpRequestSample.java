/*
 * Sends one HTTP request through loopj's AsyncHttpClient. onRun builds the header array, creates a
 * fresh client for each run and passes everything to the subclass's executeSample. The debug
 * helpers write headers, status codes, bodies and errors to the Android log under the caller's
 * tag.
 */
package ueda.social.city_guide.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import ueda.social.city_guide.BuildConfig;

/**
 * Base of a request sent through loopj's AsyncHttpClient: a subclass names the URL, the headers,
 * the response handler and how the request is sent; onRun sends it.
 */
public abstract class AsyncHttpRequestSample {
	protected Context _context;
	/**
	 * Raised by onRun before sending; this class never lowers it.
	 */
	protected boolean isRunning;
	protected boolean isDebuggable = BuildConfig.DEBUG;

	public AsyncHttpRequestSample(Context context) {
		this._context = context;
	}

	public abstract ResponseHandlerInterface getResponseHandler();

	public abstract String getDefaultURL();

	public abstract void getDefaultValue();

	public abstract boolean isRequestHeadersAllowed();

	public abstract boolean isRequestBodyAllowed();

	public abstract RequestHandle executeSample(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler);

	public abstract List<Header> getRequestHeadersList();

	public void onRun() {
		isRunning = true;
		// Headers are collected only when the subclass allows them; otherwise executeSample gets
		// null. The body argument is always null here, so onRun never consults
		// isRequestBodyAllowed.
		Header[] headers = isRequestHeadersAllowed() ? getRequestHeadersList()
				.toArray(new Header[0]) : null;
		executeSample(new AsyncHttpClient(), getDefaultURL(), headers, null,
				getResponseHandler());
	}

	protected void debugHeaders(String TAG, Header[] headers) {
		// A null array, as onRun passes when headers are not allowed, logs nothing.
		if (headers != null) {
			for (Header header : headers) {
				Log.d(TAG, header.getName() + ": " + header.getValue());
			}
		}
	}

	protected void debugStatusCode(String TAG, int statusCode) {
		Log.d(TAG, "Return Status Code: " + statusCode);
	}

	protected void debugResponse(String TAG, String response) {
		Log.d(TAG, "Response data: " + response);
	}

	protected void debugThrowable(String TAG, Throwable throwable) {
		Log.e(TAG, "AsyncHttpClient returned error", throwable);
	}
}
