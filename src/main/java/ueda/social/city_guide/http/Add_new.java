/*
 * Submits a new business listing as a multipart POST and reports the outcome to an
 * Add_newHttpRequest listener. The constructor captures the form values, and executeSample packs
 * them into RequestParams, attaching the photo when a path is given, then posts to ADD_NEW. The
 * handler from getResponseHandler counts only a JSON reply whose status is "ok" as success.
 * Unparsable replies and HTTP failures are reported as failures too, and isRunning is cleared on
 * both paths.
 */
package ueda.social.city_guide.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import ueda.social.city_guide.http_request.Add_newHttpRequest;

public class Add_new extends AsyncHttpRequestSample {
	private static final String LOG_TAG = "Add new";
	String title, categories, description, phone_number,mobile_number,email,fax,opening,latitude,longitude,filePath;
	Add_newHttpRequest add_new_HttpRequest;


	/**
	 * file is a local path, or empty for no photo; c may be null, and then results are only
	 * logged.
	 */
	public Add_new(Context context, String title, String category, String description, String phone_number,String mobile, String email, String fax, String open, String lati, String longi, String file, Add_newHttpRequest c) {
		super(context);
		this .title = title;
		this .categories=category;
		this .description=description;
		this .phone_number=phone_number;
		this .mobile_number=mobile;
		this .email=email;
		this .fax=fax;
		this .opening=open;
		this .latitude=lati;
		this .longitude=longi;
		this .filePath=file;

		this.add_new_HttpRequest = c;
	}

	@Override
	public ResponseHandlerInterface getResponseHandler() {
		return new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				isRunning = false;
				String responseString = new String(response);
				if (isDebuggable) {
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugResponse(LOG_TAG, responseString);
				}
				JSONObject jsonResult;
				try {
					// A reply that isn't a JSON object goes to the catch and is reported as a
					// failure with an empty message.
					jsonResult = new JSONObject(responseString);

					// A missing or null status leaves this empty, so the submission counts as
					// failed.
					String status = "";
					if (jsonResult != null) {
						if (!jsonResult.isNull("status"))
							status = jsonResult.getString("status");
					}

					if (status.equals("ok")) {
						Log.d("Add new Request Response", "Success");
						if (add_new_HttpRequest != null) {
							add_new_HttpRequest
							.add_new_requestSuccess();
						}
					} else {
						if (add_new_HttpRequest != null) {
							// optString gives an empty string when the server sends no
							// error_description.
							add_new_HttpRequest
							.add_new_requestFailure(jsonResult.optString("error_description"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (add_new_HttpRequest != null) {
						add_new_HttpRequest
						.add_new_requestFailure("");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// The listener hears of the failure before logging; the error body is logged only
				// when one arrived.
				if (add_new_HttpRequest != null) {
					add_new_HttpRequest
					.add_new_requestFailure("");
				}
				isRunning = false;
				debugHeaders(LOG_TAG, headers);
				debugStatusCode(LOG_TAG, statusCode);
				debugThrowable(LOG_TAG, e);
				if (errorResponse != null)
					debugResponse(LOG_TAG, new String(errorResponse));
			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
				Toast.makeText(_context,
						String.format("Request is retried, retry no. %d", retryNo),
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public String getDefaultURL() {
		return HttpConstants.ADD_NEW;
	}

	@Override
	public void getDefaultValue() {

	}

	@Override
	public boolean isRequestHeadersAllowed() {
		return true;
	}

	@Override
	public boolean isRequestBodyAllowed() {
		return true;
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		// Sent as form fields, with the custom[...] names nesting description, contacts, hours and
		// coordinates; status is always "pending" and dev always 1.
		RequestParams params = new RequestParams();
		params.put("dev", "1");
		params.put("title", title);
		params.put("status", "pending");
		params.put("categories", categories);
		params.put("custom[description]", description);
		params.put("custom[phone_number]", phone_number);
		params.put("custom[mobile_number]", mobile_number);
		params.put("custom[email]", email);
		params.put("custom[fax]", fax);
		params.put("custom[opening_hours]", opening);
		params.put("custom[map_position][lat]", latitude);
		params.put("custom[map_position][lng]", longitude);
		// An empty path sends an empty attachment field; if the file can't be found the exception
		// is swallowed and the post still goes out.
		if(filePath.equals("")){
			params.put("attachment", "");
		}else{
			File photo = new File(filePath);

			try {
				params.put("attachment", photo);
			} catch (FileNotFoundException e) {
			}	
		}
		// The response reaches responseHandler asynchronously; the returned handle can be used to
		// cancel the request.
		return client.post(_context, URL, params,responseHandler);
	}

	@Override
	public List<Header> getRequestHeadersList() {
		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader("Content-Type", "application/json"));
		headers.add(new BasicHeader("Data-Type", "json"));
		headers.add(new BasicHeader("Accept", "application/json"));

		return headers;
	}

}
