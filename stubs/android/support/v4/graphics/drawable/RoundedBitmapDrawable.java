// Stand-in for the support library's RoundedBitmapDrawable (not served here): draws a bitmap,
// as a circle when setCircular(true).
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Paints its bitmap through a BitmapShader, scaled to cover the bounds (centred). When circular,
 * only the largest circle centred in the bounds is painted. Made by RoundedBitmapDrawableFactory.
 */
public class RoundedBitmapDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final int mTargetDensity;
    private boolean mIsCircular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        mTargetDensity = res.getDisplayMetrics().densityDpi;
        mBitmap = bitmap;
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Draws the bitmap as a circle (true) or as the full rectangle (false).
     */
    public void setCircular(boolean circular) {
        mIsCircular = circular;
        mPaint.setAntiAlias(circular);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        // The bitmap is scaled to cover the bounds and centred in them.
        float scale = Math.max(width / mBitmap.getWidth(), height / mBitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(bounds.left + (width - mBitmap.getWidth() * scale) / 2f,
                bounds.top + (height - mBitmap.getHeight() * scale) / 2f);
        mPaint.getShader().setLocalMatrix(mShaderMatrix);
        if (mIsCircular) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(width, height) / 2f, mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getScaledWidth(mTargetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getScaledHeight(mTargetDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Always TRANSLUCENT here, unlike the support library, which reports OPAQUE for an opaque
     * bitmap at full alpha, fill gravity and no rounding.
     */
    @Override
    public int getOpacity() {
        // A circle leaves the corners clear.
        return PixelFormat.TRANSLUCENT;
    }
}
