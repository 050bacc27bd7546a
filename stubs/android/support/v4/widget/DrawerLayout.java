// Stand-in for the support library's DrawerLayout (not served here): shows and hides the drawer
// child (the one with a start/left or end/right layout_gravity) over the content.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The first children are the content; a child whose layout_gravity is start, left, end or right
 * is a drawer. A closed drawer is GONE; an open one is shown over the content with its shadow at
 * its inner edge. A touch on the content while a drawer is open closes it. There is no sliding:
 * a drawer opens and closes at once, and the listener hears each change.
 */
public class DrawerLayout extends FrameLayout {

    private DrawerListener mListener;
    private Drawable mShadowLeft;
    private Drawable mShadowRight;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told when a drawer opens or closes.
     */
    public interface DrawerListener {
        /**
         * The support library's listener also has onDrawerSlide and onDrawerStateChanged; this one
         * has only these two.
         */
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /**
     * The shadow drawn at the inner edge of the drawer on the given side (start, end, left or right).
     */
    public void setDrawerShadow(int resId, int gravity) {
        Drawable shadow = getResources().getDrawable(resId);
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int horizontal = absGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            mShadowLeft = shadow;
        } else if (horizontal == Gravity.RIGHT) {
            mShadowRight = shadow;
        }
        invalidate();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Drawers start closed.
        if (isDrawerView(child)) {
            // GONE here, unlike the support library, which keeps a closed drawer INVISIBLE.
            child.setVisibility(View.GONE);
        }
    }

    public void openDrawer(View drawerView) {
        checkDrawerView(drawerView);
        if (drawerView.getVisibility() == View.VISIBLE) {
            return;
        }
        drawerView.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onDrawerOpened(drawerView);
        }
    }

    public void openDrawer(int gravity) {
        openDrawer(requireDrawer(gravity));
    }

    public void closeDrawer(View drawerView) {
        checkDrawerView(drawerView);
        if (drawerView.getVisibility() != View.VISIBLE) {
            return;
        }
        drawerView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onDrawerClosed(drawerView);
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(requireDrawer(gravity));
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawerView = findDrawerWithGravity(drawerGravity);
        return drawerView != null && drawerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch outside an open drawer closes it and goes no further.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This closes the drawer on the down. The support library closes it on the up of a tap
            // on the content, and also opens a drawer by an edge swipe.
            View open = findOpenDrawer();
            if (open != null && !isInside(open, ev)) {
                closeDrawer(open);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Takes the rest of a touch that closed a drawer, and any touch nothing else took.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // No scrim is drawn here, unlike the support library, which dims the content while a
        // drawer is open.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (isDrawerView(child) && child.getVisibility() == View.VISIBLE) {
            if (mShadowLeft != null && getDrawerGravity(child) == Gravity.LEFT) {
                mShadowLeft.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + mShadowLeft.getIntrinsicWidth(), child.getBottom());
                mShadowLeft.draw(canvas);
            } else if (mShadowRight != null && getDrawerGravity(child) == Gravity.RIGHT) {
                mShadowRight.setBounds(child.getLeft() - mShadowRight.getIntrinsicWidth(),
                        child.getTop(), child.getLeft(), child.getBottom());
                mShadowRight.draw(canvas);
            }
        }
        return result;
    }

    /**
     * The child's horizontal gravity made absolute when it is LEFT or RIGHT, else 0.
     */
    private int getDrawerGravity(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        int gravity = ((FrameLayout.LayoutParams) params).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    private boolean isDrawerView(View child) {
        return getDrawerGravity(child) != 0;
    }

    private void checkDrawerView(View drawerView) {
        if (drawerView.getParent() != this || !isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
    }

    private View findDrawerWithGravity(int gravity) {
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = getDrawerGravity(child);
            if (childGravity != 0 && childGravity == absGravity) {
                return child;
            }
        }
        return null;
    }

    private View requireDrawer(int gravity) {
        View drawerView = findDrawerWithGravity(gravity);
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity "
                    + Gravity.toString(gravity));
        }
        return drawerView;
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private static boolean isInside(View child, MotionEvent ev) {
        return ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                && ev.getY() >= child.getTop() && ev.getY() < child.getBottom();
    }
}
