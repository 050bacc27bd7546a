// Stand-in for the support library's ActionBarDrawerToggle (not served here): the toolbar's
// navigation button shows three bars and opens or closes the start drawer.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Set it as the DrawerLayout's listener so the button's description follows the drawer, and call
 * syncState once the activity is created to put the button on the toolbar.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout mDrawerLayout;
    private final Toolbar mToolbar;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;
    private final Drawable mIcon;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
        // The icon stays three white bars in this stub at all times, while the library's
        // DrawerArrowDrawable takes its colour from the theme and turns into an arrow as the
        // drawer opens.
        mIcon = new BarsDrawable(activity.getResources().getDisplayMetrics().density);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * Puts the three-bar button on the toolbar, described as what a click does now.
     */
    public void syncState() {
        mToolbar.setNavigationIcon(mIcon);
        setDescription(mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setDescription(false);
    }

    private void toggle() {
        // Drawer lock modes are not checked here, unlike the library, whose toggle leaves a drawer
        // that is locked open or locked closed as it is.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    private void setDescription(boolean drawerOpen) {
        mToolbar.setNavigationContentDescription(
                drawerOpen ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    /**
     * Three white bars, 18dp long and 2dp thick, 3dp apart, centred in 24dp.
     */
    private static class BarsDrawable extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        BarsDrawable(float density) {
            mDensity = density;
            mPaint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float length = 18 * mDensity;
            float thickness = 2 * mDensity;
            float step = thickness + 3 * mDensity;
            float left = bounds.exactCenterX() - length / 2;
            float top = bounds.exactCenterY() - thickness / 2 - step;
            for (int i = 0; i < 3; i++) {
                canvas.drawRect(left, top + i * step, left + length, top + i * step + thickness,
                        mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(24 * mDensity);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(24 * mDensity);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
