/*
 * Lets the user fill in a new business, attach a photo from the camera or the gallery, and submit
 * it. The sub-category id is read from default shared preferences under sub_category_id and
 * defaults to -1. onActivityResult keeps the photo's path in filepath and shows a downsized copy
 * in the image view; the camera's target file, fileUri, survives recreation through the saved
 * instance state. Submit shows a progress dialog and passes every field to Add_new, with this
 * activity as its Add_newHttpRequest callback; the callback's success and failure methods close
 * the dialog and show a toast. create_new builds the query string itself and reports through
 * myHandler instead.
 */
package ueda.social.city_guide;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import ueda.social.city_guide.http.Add_new;
import ueda.social.city_guide.http.HttpConstants;
import ueda.social.city_guide.http.WebService;
import ueda.social.city_guide.http_request.Add_newHttpRequest;

public class NewBusinessActivity extends Activity implements View.OnClickListener , Add_newHttpRequest{

	private Bundle bndanimation_to_child, bndanimation_to_parent;
	private ProgressDialog progress_dg;

	/**
	 * Query fragments that create_new appends after the encoded title. Each starts with '&' and
	 * ends with '=', so the encoded value follows directly.
	 */
	private static final String status_category = "&status=pending&categories=";
	private static final String description_str = "&custom[description]=";
	private static final String email_str = "&custom[email]=";
	private static final String fax_str = "&custom[fax]=";
	private static final String open_str = "&custom[opening_hours]=";
	private static final String longitude_str = "&custom[map_position][lng]=";
	private static final String latitude_str = "&custom[map_position][lat]=";
	private static final String attachment_str = "&attachment=";
	private static final String phone_number_str = "&custom[phone_number]=";
	
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int SELECT_FILE = 2;

	/**
	 * -1 when no sub-category id was stored. The value is sent as text without any check.
	 */
	private int subcategory_id;
	
	/**
	 * Points at this activity; it is the callback handed to Add_new on submit.
	 */
	private Add_newHttpRequest add;
	private EditText title, email, fax, opening, longitude, latitude, description, phone_number, mobile_number;
	private Button from_camera, from_gallary, submit;
	private ImageView attach_img;

	private WebService _ws;
	private JSONObject result;
	
	/**
	 * Local path of the attached photo. It stays empty until a picture is taken or picked, and is
	 * passed on as it is.
	 */
	private String filepath = "";
	
	/**
	 * Message 1 only dismisses the dialog. It is sent by create_new after an "ok" reply; message 0,
	 * sent when the create fails, reports the failure.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConstants.ADD_NEW_SUCCESS:

				if (progress_dg != null)
					progress_dg.dismiss();
				break;
			case 0:
				add_new_requestFailure("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_business);
		// The camera's file, kept while the system recreated this screen during a capture.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("file_uri");

		add =  this;
		bndanimation_to_child = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle();
		bndanimation_to_parent = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation3, R.anim.animation4).toBundle();


		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NewBusinessActivity.this);
		// The default of -1 is used when no sub-category id was stored.
		subcategory_id = sharedPreferences.getInt("sub_category_id", -1);

		_ws = new WebService();
		progress_dg = new ProgressDialog(this);
		progress_dg.setMessage("Please wait...");

		title = (EditText)findViewById(R.id.new_title);
		description = (EditText)findViewById(R.id.new_description);
		opening = (EditText)findViewById(R.id.new_opening);
		phone_number = (EditText)findViewById(R.id.new_phone_number);
		mobile_number = (EditText)findViewById(R.id.new_mobile_number);
		email = (EditText)findViewById(R.id.new_email);
		fax = (EditText)findViewById(R.id.new_fax);
		longitude = (EditText)findViewById(R.id.new_longitude);
		latitude = (EditText)findViewById(R.id.new_latitude);


		from_camera= (Button)findViewById(R.id.new_btn_camera);
		from_gallary= (Button)findViewById(R.id.new_btn_gallary);
		submit= (Button)findViewById(R.id.new_btn_submit);
		attach_img = (ImageView)findViewById(R.id.new_attach_img);

		from_camera.setOnClickListener(this);
		from_gallary.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public boolean onNavigateUp() {
		Intent intent = new Intent(NewBusinessActivity.this, BusinessListActivity.class);
		intent.putExtra("from", "new");
		startActivity(intent,bndanimation_to_parent);
		finish();

		return true;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(NewBusinessActivity.this, BusinessListActivity.class);
		intent.putExtra("from", "new");
		startActivity(intent,bndanimation_to_parent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.new_btn_camera:

			Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file. The field is kept so onActivityResult
			// can read the same path back. It is null when no file can be made, and the camera
			// isn't started.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			if (fileUri == null) {
				Toast.makeText(this, "Sorry! unable to save a photo", Toast.LENGTH_SHORT).show();
				break;
			}
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent_camera, REQUEST_CAMERA);

			break;

		case R.id.new_btn_gallary:

			Intent intent_gallary = new Intent(Intent.ACTION_PICK, 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent_gallary.setType("image/*");
			startActivityForResult(Intent.createChooser(intent_gallary, "Select File"),SELECT_FILE);

			break;

		case R.id.new_btn_submit:

			
			// The dialog is closed by add_new_requestSuccess, or on failure by
			// add_new_requestFailure.
			progress_dg.show();
			// Add_new gets the sub-category id as text and also mobile_number, which create_new
			// doesn't take. onRun starts the request, and its outcome reaches add through
			// add_new_requestSuccess or add_new_requestFailure.
			new Add_new(NewBusinessActivity.this, title.getText().toString(),String.valueOf(subcategory_id),description.getText().toString(),
					phone_number.getText().toString(),mobile_number.getText().toString(),email.getText().toString(),fax.getText().toString(),
					opening.getText().toString(),latitude.getText().toString(),longitude.getText().toString(),filepath,add).onRun();
			
			break;
		}
	}

	/**
	 * Builds the create request by joining the URL-encoded field values into a query string, so a
	 * value containing '&' or '=' stays whole. The photo goes as its local path (File.toString),
	 * not as file content.
	 */
	public void create_new(String title,String category_id,String description,String phone_number,String email,String fax,String opening,String latitude,String longtitude,String filepath) {

		String query;

		File photo= new File(filepath);			


		try {
			// Twenty %s: the URL prefix, the title, then nine fragment-and-value pairs. Example:
			// title "A&B" is encoded as "A%26B" and a space becomes "+", so the query starts with
			// the prefix followed by "A%26B&status=pending&categories=" and the encoded id.
			query = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",HttpConstants.ADD_NEW_BUSINESS,URLEncoder.encode(title, "UTF-8"),status_category,
					URLEncoder.encode(category_id, "UTF-8"),description_str,URLEncoder.encode(description, "UTF-8"),phone_number_str,URLEncoder.encode(phone_number, "UTF-8"),email_str,URLEncoder.encode(email, "UTF-8"),
					fax_str,URLEncoder.encode(fax, "UTF-8"),open_str,URLEncoder.encode(opening, "UTF-8"),latitude_str,URLEncoder.encode(latitude, "UTF-8"),longitude_str,URLEncoder.encode(longtitude, "UTF-8"),attachment_str,URLEncoder.encode(photo.toString(), "UTF-8"));

			Log.d("Http URL", query);

			result = _ws.getJSONObjectData(query);

			// Only the status key decides success; the rest of the reply is not read.
			if (result.getString("status").equals("ok")) {
				Log.d("Web service calling", "Success");

				myHandler.sendEmptyMessage(HttpConstants.ADD_NEW_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Camera output file. It is set on each camera click, read back in onActivityResult, and saved
	 * in onSaveInstanceState.
	 */
	private Uri fileUri;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final String IMAGE_DIRECTORY_NAME = "City_guide";

	/**
	 * Wraps getOutputMediaFile's result in a file Uri and passes null through when no file could
	 * be made.
	 */
	public Uri getOutputMediaFileUri(int type){
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Returns a file that is not yet created, in the public Pictures directory under City_guide.
	 * Its name is IMG_ plus the yyyyMMdd_HHmmss time plus .png, so two shots in the same second
	 * get the same name. Returns null when the folder can't be made or when type isn't
	 * MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile(int type){

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		// mkdirs runs only when the folder is absent. If it fails, null is returned, and onClick
		// then doesn't start the camera.
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");

		} else {
			return null;
		}

		return mediaFile;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick leaves filepath and the shown image as they were.
		if (resultCode == RESULT_OK){

			if (requestCode == REQUEST_CAMERA) {

				BitmapFactory.Options options = new BitmapFactory.Options();

				// down sizing image
				options.inSampleSize = 8;

				// inSampleSize 8 decodes one pixel in eight along each side, e.g. a 4000x3000
				// photo becomes 500x375. This keeps the preview small, while filepath still names
				// the full-size file. fileUri here is the value restored in onCreate if the screen
				// was recreated.
				final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
						options);

				filepath = fileUri.getPath();
				
				attach_img.setImageBitmap(bitmap);

			} else if (requestCode == SELECT_FILE) {

				// Turns the picked content Uri into a file path through the MediaStore DATA
				// column.
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.MediaColumns.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri, projection, null,
						null, null);
				// A picker URI that yields no row, no DATA column or no path attaches nothing.
				if (cursor == null)
					return;
				int column_index = cursor.moveToFirst() ? cursor.getColumnIndex(projection[0]) : -1;
				String selectedImagePath = column_index < 0 ? null : cursor.getString(column_index);
				cursor.close();
				if (selectedImagePath == null)
					return;

				Bitmap bm;

				filepath = selectedImagePath;

				// Down sized like the camera's picture.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				bm = BitmapFactory.decodeFile(selectedImagePath, options);

				attach_img.setImageBitmap(bm);

			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate. Without it, a recreation during capture would leave
		// fileUri unset when the camera result arrives.
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	public void add_new_requestFailure(String errMsg) {
		progress_dg.dismiss();
		Toast.makeText(this, "New Business not added! " + errMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void add_new_requestSuccess() {
		
		progress_dg.dismiss();
		Toast.makeText(this, "New Business added successfully!Please wait untile it published!", Toast.LENGTH_LONG).show();
	}

}
