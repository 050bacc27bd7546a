// Stand-in for the support library's RoundedBitmapDrawableFactory (not served here): makes a
// RoundedBitmapDrawable from a bitmap.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

public final class RoundedBitmapDrawableFactory {

    private RoundedBitmapDrawableFactory() {
    }

    /**
     * A drawable of the bitmap, sized for the density of res.
     */
    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        return new RoundedBitmapDrawable(res, bitmap);
    }
}
