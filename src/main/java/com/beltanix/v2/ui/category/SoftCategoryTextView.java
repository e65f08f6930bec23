/*
 * Shows a block of text that starts collapsed to a line limit. When the text overflows, it is cut
 * and ended with an ellipsis and a "Read more" suffix, and tapping switches between that and the
 * full text plus a separate "read less" view. setText stores the untrimmed text in mOriginalText,
 * and expand always rebuilds the full text from it. collapse only limits the line count and relies
 * on the global layout listener to rerun layoutHelper, which does the trimming. mIsExpanded is the
 * shared flag that decides whether layoutHelper trims.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;

import java.lang.reflect.Field;

public class SoftCategoryTextView extends RelativeLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "SoftCategoryTextView";

    /**
     * A single character, so it adds 1 to the trim length computed in layoutHelper.
     */
    private static final String mEllipsis = "\u2026";
    @SuppressWarnings("SpellCheckingInspection")
    private static final String MAXIMUM_VAR_NAME = "mMaximum";

    private TextView mTxtDescription;

    private TextView readLess;

    /**
     * Line limit while collapsed; set in init from the layout attribute, default 3.
     */
    private Integer mMaxLine;
    private boolean mIsExpanded;
    /**
     * Untrimmed text that expand restores; set to "" when setText receives empty text.
     */
    private CharSequence mOriginalText;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private ViewTreeObserver mViewTreeObserver;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);

        ButterKnife.bind(this);
    }

    public SoftCategoryTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SoftCategoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SoftCategoryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public Boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Only limits the lines and hides readLess; the shown text stays as it was until the next
     * layout pass, when layoutHelper sees the collapsed state and trims it again.
     */
    public void collapse() {
        mIsExpanded = false;
        if (mMaxLine == null) mMaxLine = 3;
        mTxtDescription.setMaxLines(mMaxLine);
        readLess.setVisibility(GONE);
        postInvalidate();
    }

    public void expand() {
        mIsExpanded = true;
        if (mMaxLine == null) {
            storeMaxLine();
        }
        // Converting to String drops any spans that the original CharSequence carried.
        String text = mOriginalText == null ? null : mOriginalText.toString();
        // Clearing ellipsize and lifting the line limit lets the whole text show uncut.
        mTxtDescription.setEllipsize(null);
        mTxtDescription.setMaxLines(Integer.MAX_VALUE);
        mTxtDescription.setText(toggleTextDescriptionWithText(text, true));
        postInvalidate();
    }

    public void setText(CharSequence text) {
        setText(text, false);
    }

    /**
     * Resets to collapsed and removes the tap listener, so toggling works again only after
     * layoutHelper finds an overflow and reinstalls it.
     */
    public void setText(CharSequence text, final boolean alwaysShowImgExpand) {
        mTxtDescription.setText(text);

        // Null or empty text hides the description and stores "", so a later expand shows nothing
        // rather than stale text.
        if (TextUtils.isEmpty(text)) {
            mTxtDescription.setVisibility(GONE);
            mOriginalText = "";
        } else {
            mTxtDescription.setVisibility(VISIBLE);
            mTxtDescription.setMaxLines(mMaxLine);
            mIsExpanded = false;


            mOriginalText = text;
        }


        mTxtDescription.setText(mOriginalText);
        mTxtDescription.requestLayout();
        mTxtDescription.setOnClickListener(null);

        requestLayout();
        // Runs against the current layout right away; the global layout listener runs it again
        // after the layout pass that requestLayout triggers.
        layoutHelper();
    }

    public void setImgOnClickListener() {
        mTxtDescription.setOnClickListener(view -> {
            toggle();
        });

        readLess.setOnClickListener(view -> {
            toggle();
        });
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        int maxLine;
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SoftCategoryTextView, defStyle, 0
        );

        try {
            // Reads the first attribute of the styleable array, falling back to 3 lines when it is
            // not set.
            maxLine = typedArray.getInt(0, 3);
        } finally {
            typedArray.recycle();
        }

        mMaxLine = maxLine;

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        // Inflated with this as the root, so the children attach directly to this layout.
        View view = mLayoutInflater.inflate(R.layout.soft_category_text_view, this);

        mTxtDescription = (TextView) view.findViewById(R.id.txt_description);
        readLess = (TextView) view.findViewById(R.id.read_less);
        mTxtDescription.setMaxLines(maxLine);

        // Registered here and again on each attach. After every layout pass it reruns layoutHelper, which
        // trims the text if it overflows.
        if (mViewTreeObserver == null) {
            final SoftCategoryTextView self = this;
            mViewTreeObserver = mTxtDescription.getViewTreeObserver();
            mGlobalLayoutListener = () -> self.layoutHelper();
            mViewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // With mOriginalText still null, expand sets empty text and shows readLess, then collapse
        // hides readLess and applies the line limit, leaving an empty collapsed view.
        expand();
        collapse();
    }

    private Spannable toggleTextDescriptionWithText(String text, boolean expand) {
        // A null text returns an empty span without changing readLess visibility.
        if (text == null) return new SpannableString("");

        // Expanded text gets no suffix, so the second span below covers zero characters.
        String readMore = expand ? "" : "Read more";

        if (expand) {
            readLess.setVisibility(VISIBLE);
        } else {
            readLess.setVisibility(GONE);
        }

        // The text part and the suffix get separate colours, split at text.length().
        SpannableString spannableString = new SpannableString(text + readMore);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.single_price_text)), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ada_text_primary_color)), text.length(),
                text.length() + readMore.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void layoutHelper() {
        // Trims only while collapsed and when the laid-out text has more lines than allowed;
        // getLineEnd takes a zero-based index, so mMaxLine - 1 is the last allowed line.
        if (mTxtDescription.getLineCount() > mMaxLine && (!isExpanded())) {
            int lineEndIndex = mTxtDescription.getLayout().getLineEnd(mMaxLine - 1);

            // Cuts 13 characters before the end of the last allowed line: 1 for the ellipsis, 3
            // spare and 9 for "Read more". With lineEndIndex 120, characters 0–106 are kept, then
            // "… " and the suffix are appended. A shorter line keeps nothing before the ellipsis.
            Spannable text = toggleTextDescriptionWithText(
                    mTxtDescription.getText().subSequence(
                            0, Math.max(0, lineEndIndex - (mEllipsis.length() + 3 + "Read more".length())))
                            + mEllipsis + " ", false);

            mTxtDescription.setText(text);
            // Tapping is enabled only once the text has been trimmed.
            setImgOnClickListener();
        }

        // With fewer lines than the limit there is nothing to expand, so taps are removed; a line
        // count equal to the limit matches neither branch and leaves the listeners as they were.
        if (mTxtDescription.getLineCount() < mMaxLine) {
            mTxtDescription.setOnClickListener(null);
            readLess.setOnClickListener(null);
        }
    }

    public final void toggle() {
        if (isExpanded()) collapse();
        else expand();
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void storeMaxLine() {
        try {
            final Field maximumField = mTxtDescription.getClass().getDeclaredField(MAXIMUM_VAR_NAME);

            maximumField.setAccessible(true);
            mMaxLine = maximumField.getInt(mTxtDescription);
            maximumField.setAccessible(false);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public TextView getTxtDescription() {
        return mTxtDescription;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered once, even though init already
        // added it.
        if (mTxtDescription != null && mGlobalLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = mTxtDescription.getViewTreeObserver();
            viewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
            viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTxtDescription != null) {
            // Uses the observer current at detach rather than the one stored in init.
            ViewTreeObserver viewTreeObserver = mTxtDescription.getViewTreeObserver();
            if (mGlobalLayoutListener != null)
                viewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }
}
