// Stand-in for the support library's GridLayoutManager (not served here): lays a RecyclerView's
// items out in spanCount columns (rows when horizontal).
package android.support.v7.widget;

import android.content.Context;

/**
 * Each line holds spanCount items of equal width, as tall as its tallest item.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided "
                    + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    int getLayoutSpanCount() {
        return mSpanCount;
    }
}
