// Stand-in for the support library's ContextCompat (not served here): getDrawable on every API level.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ContextCompat {

    /**
     * The drawable of a resource id, styled by the context's theme where the platform can do it
     * (Lollipop and later).
     */
    public static final Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(id);
        }
        return context.getResources().getDrawable(id);
    }
}
