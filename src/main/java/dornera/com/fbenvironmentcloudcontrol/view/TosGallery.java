package dornera.com.fbenvironmentcloudcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Base of the wheel pickers: a vertical column of the adapter's rows that follows the finger,
 * flings, and always comes to rest with one row in the middle, which is the selected row.
 */
public class TosGallery extends ViewGroup {
    /** The row in the middle, or the row a scroll or fling is heading for. */
    private int mSelectedPosition;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /** Adds a row for each of the adapter's items and selects the first. */
    public void setAdapter(SpinnerAdapter adapter) {
        // Every item becomes a child at once and none are recycled, so each row is built with a
        // null convert view.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // Before the first measure the row height may be 1. onLayout scrolls again to
        // mSelectedPosition times the real height.
        setSelection(0);
        requestLayout();
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /** Selects the row; with animate the wheel rolls there, otherwise it jumps. */
    public void setSelection(int position, boolean animate) {
        if (getChildCount() == 0) {
            return;
        }
        // Any index is accepted and clamped to 0..count-1.
        mSelectedPosition = Math.max(0, Math.min(position, getChildCount() - 1));
        int target = mSelectedPosition * getRowHeight();
        // Stops a running fling or roll so it cannot carry the wheel away from the new target.
        mScroller.forceFinished(true);
        if (animate) {
            mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
            startScrollSteps();
        } else {
            scrollTo(0, target);
        }
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Height of every row: the height the adapter's rows ask for. */
    protected int getRowHeight() {
        if (getChildCount() == 0) {
            return 1;
        }
        View row = getChildAt(0);
        // A fixed height in the row's layout params wins over the measured one. It is at least 1,
        // so the position maths never divides by zero.
        int height = row.getLayoutParams() != null ? row.getLayoutParams().height : 0;
        return Math.max(1, height > 0 ? height : row.getMeasuredHeight());
    }

    /** Top of the middle row with no scroll; row n is in the middle at scroll n * row height. */
    protected int getCenterRowTop() {
        // With height 300, no padding and rows of 100, this gives (300-100)/2 = 100, so row 0
        // spans 100..200 at scroll 0.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - getRowHeight()) / 2;
    }

    private int getMaxScroll() {
        // With 5 rows of 100 the scroll runs 0..400, and the last row is centred at 400.
        return Math.max(0, getChildCount() - 1) * getRowHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = getRowHeight();
        // Three rows are shown when the height is left open.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // An exact height from the parent wins; an AT_MOST height caps the three rows.
        int height = resolveSize(rowHeight * 3 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int rowWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Rows take exactly the row height, which is why onLayout can stack row i at i *
            // rowHeight.
            getChildAt(i).measure(rowWidth, MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getCenterRowTop();
        int rowHeight = getRowHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(getPaddingLeft(), top + i * rowHeight, getPaddingLeft() + row.getMeasuredWidth(), top + (i + 1) * rowHeight);
        }
        // No snap while a finger or animation moves the wheel, or every relayout would jump it
        // back.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(0, mSelectedPosition * rowHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = ev.getY();
                mDragging = false;
                // Keeps a scrolling parent from taking the gesture away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - ev.getY();
                // Moves under the touch slop count as a tap and do not scroll. Once dragging, each
                // move scrolls by the distance since the last one.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollTo(0, Math.max(0, Math.min(getMaxScroll(), getScrollY() + Math.round(dy))));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, capped at the platform's maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                int rowHeight = getRowHeight();
                int target = getScrollY();
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    // The finger's velocity is negated: a finger moving down (positive) lowers the
                    // scroll.
                    mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
                    target = mScroller.getFinalY();
                }
                mDragging = false;
                // The wheel comes to rest on the row nearest to where it was heading.
                int position = Math.max(0, Math.min(getChildCount() - 1, Math.round(target / (float) rowHeight)));
                // Without a fling the wheel rolls from where it stands. With one, the fling keeps
                // running but ends on the row.
                if (mScroller.isFinished()) {
                    setSelection(position, true);
                } else {
                    mSelectedPosition = position;
                    mScroller.setFinalY(position * rowHeight);
                    startScrollSteps();
                }
                break;
        }
        return true;
    }

    /** Moves the wheel one frame along the running scroll or fling. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private void startScrollSteps() {
        // Removing first keeps a single chain, so no frame is stepped twice.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    /** Size of a row of the wheel. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
