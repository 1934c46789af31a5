/*
 * Abstraction for anything that can produce an Android Bitmap from a given Context.
 */
package ueda.social.city_guide.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
