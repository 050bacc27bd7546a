// Stand-in for the support library's SwipeRefreshLayout (not served here): a pull down at the top
// of its child starts a refresh, shown by a small spinner over the child.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one child. A downward drag that starts while the child cannot scroll further up, and is
 * released after at least 64dp, sets the refreshing state and calls onRefresh. While refreshing a
 * spinner shows at the top centre. setRefreshing from code changes the state only.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final int SPINNER_SIZE_DP = 40;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final ProgressBar mSpinner;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mTriggerDistance = TRIGGER_DISTANCE_DP * density;
        int spinnerSize = (int) (SPINNER_SIZE_DP * density);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(spinnerSize, spinnerSize,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = spinnerSize / 2;
        addView(mSpinner, params);
    }

    /**
     * Told when a pull down starts a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows (true) or hides (false) the refreshing spinner; the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            // Kept above the child, which inflation adds after the spinner.
            mSpinner.bringToFront();
            mSpinner.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * The spinner takes the first colour.
     */
    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used, unlike the support library, whose spinner cycles through
        // them all.
        if (colors.length > 0) {
            mSpinner.getIndeterminateDrawable().mutate()
                    .setColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handlePull(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handlePull(ev);
        // Keeps the rest of a touch that no child took, so a pull over empty space works too.
        return true;
    }

    /**
     * Follows a touch; true once it has become a pull down.
     */
    private boolean handlePull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && isEnabled() && !mRefreshing && !canChildScrollUp()
                        && ev.getY() - mInitialDownY > mTouchSlop) {
                    // Nothing is shown during the pull, unlike the support library, which draws
                    // the spinner down with the finger.
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged && ev.getY() - mInitialDownY > mTriggerDistance) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    /**
     * Whether the child (the first view that is not the spinner) can still scroll up.
     */
    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }
}
