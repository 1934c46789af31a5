/*
 * Downloads an image from a URL on a new background thread and, if it decodes, sets it on this
 * view from the main thread.
 */
package ueda.social.city_guide.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads the picture at a web address off the main thread and shows it.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		final SmartImage image = new SmartImage() {
			@Override
			public Bitmap getBitmap(Context context) {
				// Try-with-resources closes the stream. Any failure, such as a malformed URL or a
				// network error, is logged and yields null.
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.d("SmartImageView", "no image at " + url, e);
					return null;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				// A null bitmap leaves the current drawable unchanged. A decoded one is posted to
				// the main looper because views may only be changed on the UI thread.
				if (bitmap != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
