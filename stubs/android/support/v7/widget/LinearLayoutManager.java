// Stand-in for the support library's LinearLayoutManager (not served here): lays a RecyclerView's
// items out one after another, vertically or horizontally.
package android.support.v7.widget;

import android.content.Context;

/**
 * Items follow one another from the start (top or left); reverse layouts are not made, the
 * callers ask for none.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here; the support library reverses the item order for true.
        mOrientation = orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (mRecyclerView != null) {
                mRecyclerView.onLayoutChanged();
            }
        }
    }

    @Override
    int getLayoutOrientation() {
        return mOrientation;
    }
}
