// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator:library): one dot per page, the current page filled, for an androidx or a support-v4 ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The app binds it to androidx pagers and, on one old screen, to a support-v4 pager, so both are
 * accepted. Page changes of the bound pager move the filled dot and are passed on to the listener
 * given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final Forwarder forwarder = new Forwarder();

    private ViewPager viewPager;
    private android.support.v4.view.ViewPager supportViewPager;
    private android.support.v4.view.ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private int measuredCount;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and colours are fixed in this stub, with the XML attributes ignored; the
        // library's CirclePageIndicator reads them from its styled attributes.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(radius / 3);
        pagePaint.setColor(0xFF888888);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF444444);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // A pager with no adapter is accepted here and just draws no dots, while the library's
        // setViewPager throws IllegalStateException for a pager with no adapter.
        if (viewPager == view) {
            return;
        }
        unbind();
        viewPager = view;
        view.addOnPageChangeListener(forwarder);
        currentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setViewPager(android.support.v4.view.ViewPager view) {
        if (supportViewPager == view) {
            return;
        }
        unbind();
        supportViewPager = view;
        view.setOnPageChangeListener(forwarder);
        currentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        } else if (supportViewPager != null) {
            supportViewPager.setCurrentItem(item);
        } else {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentPage = item;
        invalidate();
    }

    private void unbind() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(forwarder);
            viewPager = null;
        }
        if (supportViewPager != null) {
            supportViewPager.setOnPageChangeListener(null);
            supportViewPager = null;
        }
    }

    private int pageCount() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        }
        if (supportViewPager != null && supportViewPager.getAdapter() != null) {
            return supportViewPager.getAdapter().getCount();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        measuredCount = count;
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count != measuredCount) {
            // The adapter changed its page count since the last measure.
            requestLayout();
        }
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * 2 * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius - pagePaint.getStrokeWidth() / 2, pagePaint);
        }
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    /** Listens to either kind of pager; both declare the same three methods. */
    private final class Forwarder implements ViewPager.OnPageChangeListener,
            android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
            if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
            if (listener != null) listener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) listener.onPageScrollStateChanged(state);
        }
    }
}
