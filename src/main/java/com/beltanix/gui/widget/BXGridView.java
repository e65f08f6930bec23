package com.beltanix.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * A grid with header views and a bottom loading bar. The grid is a GridView built from this view's
 * XML attributes; the headers sit over its first row and scroll with it, and the loading bar sits
 * over its bottom edge. An adapter that implements BXOnContentSizeChangedListener is told the
 * header and loading bar heights, so that its first and last rows can leave room for them.
 */
public class BXGridView extends FrameLayout {

    /**
     * Taps on grid items, and on a clickable header (parent null, position -1).
     */
    public interface BXOnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position);

        void onItemDoubleTap(AdapterView<?> parent, View view, int position);

        void onItemLongClick(AdapterView<?> parent, View view, int position);
    }

    /**
     * Called once each time scrolling reaches the top or the bottom of the grid.
     */
    public interface BXOnEdgeReachedListener {
        void onTopEdgeReached();

        void onBottomEdgeReached();
    }

    /**
     * Heights, in pixels, that the grid content should leave free at its top and bottom.
     */
    public interface BXOnContentSizeChangedListener {
        void onHeaderViewsChanged(int headerHeight);

        void onFooterViewsChanged(int footerHeight);
    }

    private GridView mGridView;
    private LinearLayout mHeaderContainer;
    private ProgressBar mLoadingBar;

    private BXOnItemClickListener mOnItemClickListener;
    private BXOnEdgeReachedListener mOnEdgeReachedListener;
    private BXOnContentSizeChangedListener mContentSizeListener;
    private AbsListView.OnScrollListener mOnScrollListener;

    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mAtTop = true;
    private boolean mAtBottom;

    public BXGridView(Context context) {
        super(context);
        init(context, null);
    }

    public BXGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BXGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The grid takes the grid attributes (columns, spacing, padding...). This frame keeps the
        // id, background and visibility, so none is repeated on the grid, and gives up its padding.
        mGridView = new GridView(context, attrs);
        mGridView.setId(View.NO_ID);
        mGridView.setBackgroundDrawable(null);
        mGridView.setVisibility(View.VISIBLE);
        setPadding(0, 0, 0, 0);
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mHeaderContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int height = bottom - top;
                if (height != mHeaderHeight) {
                    mHeaderHeight = height;
                    if (mContentSizeListener != null) {
                        mContentSizeListener.onHeaderViewsChanged(mHeaderHeight);
                    }
                }
                updateHeaderPosition();
            }
        });

        mLoadingBar = new ProgressBar(context);
        mLoadingBar.setVisibility(View.GONE);
        addView(mLoadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeaderPosition();
                checkEdges(firstVisibleItem, visibleItemCount, totalItemCount);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mContentSizeListener = adapter instanceof BXOnContentSizeChangedListener
                ? (BXOnContentSizeChangedListener) adapter : null;
        if (mContentSizeListener != null) {
            mContentSizeListener.onHeaderViewsChanged(mHeaderHeight);
            mContentSizeListener.onFooterViewsChanged(mFooterHeight);
        }
        mGridView.setAdapter(adapter);
    }

    public void setNumColumns(int numColumns) {
        mGridView.setNumColumns(numColumns);
    }

    public void setSelection(int position) {
        mGridView.setSelection(position);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnEdgeReachedListener(BXOnEdgeReachedListener listener) {
        mOnEdgeReachedListener = listener;
    }

    /**
     * Adds a view to the header, over the first row. A clickable header reports taps to the item
     * click listener with a null parent.
     */
    public void addHeaderView(View view, boolean clickable) {
        mHeaderContainer.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (clickable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, v, AdapterView.INVALID_POSITION);
                    }
                }
            });
        }
    }

    /**
     * With detectGestures, taps are told apart from double taps and long presses; without it every
     * tap is a click at once and a long press is a long click.
     */
    public void setOnItemClickListener(BXOnItemClickListener listener, boolean detectGestures) {
        mOnItemClickListener = listener;
        if (detectGestures) {
            mGridView.setOnItemClickListener(null);
            mGridView.setOnItemLongClickListener(null);
            final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return dispatchGesture(e, 0);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return dispatchGesture(e, 1);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatchGesture(e, 2);
                }
            });
            mGridView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // The grid still gets the event, so it keeps scrolling.
                    return false;
                }
            });
        } else {
            mGridView.setOnTouchListener(null);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(parent, view, position);
                    }
                }
            });
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(parent, view, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shows or hides the loading bar over the bottom of the grid.
     */
    public void showLoadingBar(boolean show) {
        mLoadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        int footerHeight = 0;
        if (show) {
            mLoadingBar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            footerHeight = mLoadingBar.getMeasuredHeight();
        }
        if (footerHeight != mFooterHeight) {
            mFooterHeight = footerHeight;
            if (mContentSizeListener != null) {
                mContentSizeListener.onFooterViewsChanged(mFooterHeight);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mGridView.setEnabled(enabled);
    }

    private boolean dispatchGesture(MotionEvent e, int gesture) {
        if (mOnItemClickListener == null || !mGridView.isEnabled()) {
            return false;
        }
        final int position = mGridView.pointToPosition((int) e.getX(), (int) e.getY());
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        final View view = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
        if (gesture == 0) {
            mOnItemClickListener.onItemClick(mGridView, view, position);
        } else if (gesture == 1) {
            mOnItemClickListener.onItemDoubleTap(mGridView, view, position);
        } else {
            mOnItemClickListener.onItemLongClick(mGridView, view, position);
        }
        return true;
    }

    /**
     * Keeps the header on the first row: it follows that row while the row is visible and is moved
     * out of sight once the row has scrolled away.
     */
    private void updateHeaderPosition() {
        final int columns = Math.max(1, mGridView.getNumColumns());
        if (mGridView.getChildCount() == 0) {
            mHeaderContainer.setTranslationY(mGridView.getPaddingTop());
        } else if (mGridView.getFirstVisiblePosition() < columns) {
            mHeaderContainer.setTranslationY(mGridView.getChildAt(0).getTop());
        } else {
            mHeaderContainer.setTranslationY(-mHeaderHeight);
        }
    }

    private void checkEdges(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int childCount = mGridView.getChildCount();
        final boolean atTop = firstVisibleItem == 0
                && (childCount == 0 || mGridView.getChildAt(0).getTop() >= mGridView.getPaddingTop());
        final boolean atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && childCount > 0
                && mGridView.getChildAt(childCount - 1).getBottom() <= mGridView.getHeight() - mGridView.getPaddingBottom();
        if (atTop && !mAtTop && mOnEdgeReachedListener != null) {
            mOnEdgeReachedListener.onTopEdgeReached();
        }
        if (atBottom && !mAtBottom && mOnEdgeReachedListener != null) {
            mOnEdgeReachedListener.onBottomEdgeReached();
        }
        mAtTop = atTop;
        mAtBottom = atBottom;
    }
}
