// Stand-in for the support library's RecyclerView (not served here): creates and binds a holder
// for every item of its adapter and lays the item views out in a scrolling list or grid.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Unlike the real list it keeps no pool of holders: each adapter position has its own holder and
 * its item view is a child, in position order. A notification creates or removes holders at once,
 * so a holder's position always matches the adapter's last notified data; as in the real list,
 * the holders it changed are bound in the next layout pass, after every notification before it. The layout manager gives the direction (vertical or
 * horizontal) and the number of spans (columns of a vertical grid, rows of a horizontal one).
 * The list scrolls in its direction by scrollTo/scrollBy, by scrollToPosition and by dragging.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private final State mState = new State();
    private final Rect mTempRect = new Rect();
    private final int mTouchSlop;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** Length of the laid out items along the scroll direction, padding included. */
    private int mContentLength;
    private boolean mRelayoutPosted;
    private boolean mDragging;
    private float mLastTouchX;
    private float mLastTouchY;

    /** Lays the items out again with the current size; posted so many changes make one pass. */
    private final Runnable mRelayout = new Runnable() {
        @Override
        public void run() {
            mRelayoutPosted = false;
            if (isLaidOut()) {
                layoutItems(getWidth(), getHeight());
                invalidate();
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        removeHolders(0, mHolders.size());
        mAdapter = adapter;
        if (adapter != null) {
            ((Adapter<?>) adapter).mRecyclerViews.add(this);
        }
        syncAll();
        itemsChanged();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        syncAll();
        onLayoutChanged();
    }

    /**
     * The decoration's offsets are added around each item and it draws under the items.
     */
    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        setWillNotDraw(false);
        itemsChanged();
    }

    /**
     * Brings the item at the position into view on the next layout (see LayoutManager).
     */
    public void scrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    // ---- holders, kept in adapter order; holder i's item view is child i ----

    private boolean canHoldItems() {
        return mAdapter != null && mLayout != null;
    }

    /**
     * Makes the holders match the whole adapter: a holder for each position (the existing ones
     * kept), each to be bound again.
     */
    private void syncAll() {
        if (!canHoldItems()) {
            removeHolders(0, mHolders.size());
            return;
        }
        int count = mAdapter.getItemCount();
        while (mHolders.size() < count) {
            addHolder(mHolders.size());
        }
        if (mHolders.size() > count) {
            removeHolders(count, mHolders.size() - count);
        }
        renumber();
        for (int i = 0; i < count; i++) {
            mHolders.get(i).mBindPending = true;
        }
    }

    /**
     * The adapters have one view type, 0.
     */
    private void addHolder(int position) {
        // The support library asks getItemViewType for each position; this adapter stub has no
        // such method.
        ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
        mHolders.add(position, holder);
        addView(holder.itemView, position);
    }

    private void removeHolders(int start, int count) {
        for (int i = start; i < start + count; i++) {
            mHolders.get(i).mPosition = NO_POSITION;
        }
        mHolders.subList(start, start + count).clear();
        removeViews(start, count);
    }

    /**
     * Binds the holders that notifications changed since the last layout pass.
     */
    @SuppressWarnings("unchecked")
    private void bindPending() {
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            if (holder.mBindPending) {
                holder.mBindPending = false;
                mAdapter.onBindViewHolder(holder, i);
            }
        }
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    void onDataSetChanged() {
        syncAll();
        itemsChanged();
    }

    void onItemChanged(int position) {
        if (!canHoldItems()) {
            return;
        }
        if (mHolders.size() != mAdapter.getItemCount() || position < 0
                || position >= mHolders.size()) {
            // The data no longer matches what was notified before: take it all again.
            syncAll();
        } else {
            mHolders.get(position).mBindPending = true;
        }
        itemsChanged();
    }

    void onItemInserted(int position) {
        if (!canHoldItems()) {
            return;
        }
        if (mHolders.size() + 1 != mAdapter.getItemCount() || position < 0
                || position > mHolders.size()) {
            syncAll();
        } else {
            // The new item shows at once here; the support library's default item animator fades
            // it in.
            addHolder(position);
            renumber();
            mHolders.get(position).mBindPending = true;
        }
        itemsChanged();
    }

    private void itemsChanged() {
        requestLayout();
        scheduleRelayout();
    }

    /** Called when the layout manager, its direction or its span count changed. */
    void onLayoutChanged() {
        super.scrollTo(0, 0);
        requestLayout();
        scheduleRelayout();
    }

    /** Called when the layout manager has a position to bring into view. */
    void onScrollRequested() {
        requestLayout();
        scheduleRelayout();
    }

    private void scheduleRelayout() {
        if (!mRelayoutPosted) {
            mRelayoutPosted = post(mRelayout);
        }
    }

    // ---- measuring and layout ----

    private boolean isVertical() {
        return mLayout.getLayoutOrientation() != LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthSpec),
                    resolveSize(getPaddingTop() + getPaddingBottom(), heightSpec));
            return;
        }
        bindPending();
        boolean vertical = isVertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        int crossExtent = measureItems(widthSpec, heightSpec, false) + crossPadding;
        int cross;
        switch (MeasureSpec.getMode(crossSpec)) {
            case MeasureSpec.EXACTLY:
                cross = MeasureSpec.getSize(crossSpec);
                break;
            case MeasureSpec.AT_MOST:
                cross = Math.min(MeasureSpec.getSize(crossSpec), crossExtent);
                break;
            default:
                cross = crossExtent;
        }
        int main = resolveSize(mContentLength, mainSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    /**
     * Measures and places every item for this size, keeps the scroll inside the new content and
     * brings a requested position into view.
     */
    private void layoutItems(int width, int height) {
        if (mLayout == null) {
            return;
        }
        bindPending();
        measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), true);
        scrollTo(getScrollX(), getScrollY());
        int position = mLayout.mPendingScrollPosition;
        if (position != NO_POSITION) {
            mLayout.mPendingScrollPosition = NO_POSITION;
            if (position >= 0 && position < mHolders.size()) {
                bringIntoView(mHolders.get(position).itemView);
            }
        }
    }

    /**
     * Measures the items in lines of span count items (rows of a vertical list, columns of a
     * horizontal one), places them when asked, sets mContentLength and returns the widest line
     * across the scroll direction.
     */
    private int measureItems(int widthSpec, int heightSpec, boolean place) {
        boolean vertical = isVertical();
        int spans = mLayout.getLayoutSpanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossPadding = crossStart + (vertical ? getPaddingRight() : getPaddingBottom());
        int mainStart = vertical ? getPaddingTop() : getPaddingLeft();
        int mainPadding = mainStart + (vertical ? getPaddingBottom() : getPaddingRight());
        int crossMode = MeasureSpec.getMode(crossSpec);
        // Each cell is floored and the remainder is left at the end. For example, 1000px over 3
        // spans gives 333px cells and 1px to spare. The support library spreads the remainder over
        // the cells.
        int cellSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int cellSpec = crossMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(cellSize, crossMode);
        int mainMode = MeasureSpec.getMode(mainSpec);
        int mainAvailable = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding);

        int count = mHolders.size();
        int lineCount = (count + spans - 1) / spans;
        int[] lineSizes = new int[lineCount];
        int widestCell = 0;
        for (int i = 0; i < count; i++) {
            View child = mHolders.get(i).itemView;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            insets.set(0, 0, 0, 0);
            for (ItemDecoration decor : mItemDecorations) {
                mTempRect.set(0, 0, 0, 0);
                decor.getItemOffsets(mTempRect, child, this, mState);
                insets.left += mTempRect.left;
                insets.top += mTempRect.top;
                insets.right += mTempRect.right;
                insets.bottom += mTempRect.bottom;
            }
            int widthUsed = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int heightUsed = lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            int crossUsed = vertical ? widthUsed : heightUsed;
            int mainUsed = vertical ? heightUsed : widthUsed;
            int crossChildSpec = getChildMeasureSpec(cellSpec, crossUsed,
                    vertical ? lp.width : lp.height);
            int mainChildSpec = getScrollingChildMeasureSpec(mainAvailable, mainMode, mainUsed,
                    vertical ? lp.height : lp.width);
            child.measure(vertical ? crossChildSpec : mainChildSpec,
                    vertical ? mainChildSpec : crossChildSpec);
            int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth())
                    + mainUsed;
            int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight())
                    + crossUsed;
            lineSizes[i / spans] = Math.max(lineSizes[i / spans], childMain);
            widestCell = Math.max(widestCell, childCross);
        }

        int main = mainStart;
        for (int line = 0; line < lineCount; line++) {
            if (place) {
                for (int i = line * spans; i < Math.min(count, (line + 1) * spans); i++) {
                    View child = mHolders.get(i).itemView;
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    Rect insets = lp.mDecorInsets;
                    int left;
                    int top;
                    int cell = crossStart + (i % spans) * cellSize;
                    if (vertical) {
                        left = cell + lp.leftMargin + insets.left;
                        top = main + lp.topMargin + insets.top;
                    } else {
                        left = main + lp.leftMargin + insets.left;
                        top = cell + lp.topMargin + insets.top;
                    }
                    child.layout(left, top, left + child.getMeasuredWidth(),
                            top + child.getMeasuredHeight());
                }
            }
            main += lineSizes[line];
        }
        mContentLength = main + mainPadding - mainStart;
        return count == 0 ? 0 : widestCell * Math.min(spans, count);
    }

    /**
     * The measure spec of a child along the scroll direction, where it may be as long as it likes.
     */
    private static int getScrollingChildMeasureSpec(int available, int mode, int used,
                                                    int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available - used), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Scrolls the least that shows the whole item, or its start when it is longer than the view.
     */
    private void bringIntoView(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        boolean vertical = isVertical();
        int start = vertical ? child.getTop() - lp.topMargin - insets.top
                : child.getLeft() - lp.leftMargin - insets.left;
        int end = vertical ? child.getBottom() + lp.bottomMargin + insets.bottom
                : child.getRight() + lp.rightMargin + insets.right;
        int scroll = vertical ? getScrollY() : getScrollX();
        int paddingStart = vertical ? getPaddingTop() : getPaddingLeft();
        int paddingEnd = vertical ? getPaddingBottom() : getPaddingRight();
        int size = vertical ? getHeight() : getWidth();
        int viewStart = scroll + paddingStart;
        int viewEnd = scroll + size - paddingEnd;
        int target = scroll;
        if (start < viewStart || end - start > viewEnd - viewStart) {
            target = start - paddingStart;
        } else if (end > viewEnd) {
            target = end - size + paddingEnd;
        }
        if (vertical) {
            scrollTo(0, target);
        } else {
            scrollTo(target, 0);
        }
    }

    // ---- scrolling ----

    /**
     * Scrolls in the layout's direction only, kept between the first and the last item.
     */
    @Override
    public void scrollTo(int x, int y) {
        // This clamps and scrolls. The support library's scrollTo does nothing but log a warning
        // that points to scrollToPosition.
        if (mLayout == null) {
            return;
        }
        boolean vertical = isVertical();
        int max = Math.max(0, mContentLength - (vertical ? getHeight() : getWidth()));
        int position = Math.max(0, Math.min(vertical ? y : x, max));
        super.scrollTo(vertical ? 0 : position, vertical ? position : 0);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && isVertical() ? mContentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && !isVertical() ? mContentLength
                : super.computeHorizontalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        followTouch(e);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        followTouch(e);
        return true;
    }

    /**
     * Starts a drag once a move goes past the touch slop and scrolls along with it.
     */
    private void followTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfMoved(e);
                }
                if (mDragging) {
                    if (isVertical()) {
                        int delta = (int) (mLastTouchY - e.getY());
                        mLastTouchY -= delta;
                        scrollBy(0, delta);
                    } else {
                        int delta = (int) (mLastTouchX - e.getX());
                        mLastTouchX -= delta;
                        scrollBy(delta, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag stops on release here; the support library flings on at the finger's
                // speed.
                mDragging = false;
                break;
        }
    }

    /**
     * A move past the touch slop towards content that is there starts a drag.
     */
    private void startDragIfMoved(MotionEvent e) {
        boolean vertical = isVertical();
        float delta = vertical ? mLastTouchY - e.getY() : mLastTouchX - e.getX();
        int direction = delta > 0 ? 1 : -1;
        boolean canScroll = vertical ? canScrollVertically(direction)
                : canScrollHorizontally(direction);
        // This needs content in the drag's direction. The support library starts the drag at an
        // edge too.
        if (Math.abs(delta) > mTouchSlop && canScroll) {
            mDragging = true;
            mLastTouchX = e.getX();
            mLastTouchY = e.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    // ---- drawing and layout params ----

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- nested types ----

    /**
     * Gives the items: makes a holder for a view type and binds a holder to a position. The
     * notify calls tell the lists showing it that the data changed.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<RecyclerView>(mRecyclerViews)) {
                view.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<RecyclerView>(mRecyclerViews)) {
                view.onItemChanged(position);
            }
        }

        public final void notifyItemInserted(int position) {
            for (RecyclerView view : new ArrayList<RecyclerView>(mRecyclerViews)) {
                view.onItemInserted(position);
            }
        }
    }

    /**
     * An item view and its place in the list.
     */
    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        boolean mBindPending;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The position the holder is laid out at, NO_POSITION once it left the list.
         */
        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    /**
     * Says how the list lays out its items; LinearLayoutManager and GridLayoutManager are the
     * ones there are.
     */
    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;
        int mPendingScrollPosition = NO_POSITION;

        /**
         * Brings the item at the position into view at the next layout, scrolling the least
         * that shows it.
         */
        public void scrollToPosition(int position) {
            mPendingScrollPosition = position;
            if (mRecyclerView != null) {
                mRecyclerView.onScrollRequested();
            }
        }

        int getLayoutOrientation() {
            return LinearLayoutManager.VERTICAL;
        }

        int getLayoutSpanCount() {
            return 1;
        }
    }

    /**
     * Adds space around items (getItemOffsets) and draws under them (onDraw).
     */
    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * The state of the list handed to decorations; they read nothing from it.
     */
    public static class State {
    }

    /**
     * The layout params of an item view: its margins, plus the decorations' offsets.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
