/*
 * A TextView that shows at most trimLength characters of its text followed by "..." and switches
 * between that short copy and the full text on each expand() call. Every public setText stores the
 * full text, builds the trimmed copy and resets the view to its trimmed state. The private
 * setText() then pushes whichever copy the trim flag selects to the underlying TextView, reusing
 * the last buffer type. The trim length comes from the first attribute of the BXExpandableTextView
 * styleable, defaults to 200, and can be changed later through setTrimLength.
 */
package com.beltanix.v2.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltanix.R;

public class BXExpandableTextView extends TextView {
    private static final int TRIM_LENGTH = 200;
    private static final String ELLIPSIS = "...";
    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private boolean trim = true;
    private int trimLength;
    public boolean isExpanded;

    public BXExpandableTextView(Context context) {
        this(context, null);
    }

    public BXExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BXExpandableTextView);
        // Index 0 is the first attribute declared in R.styleable.BXExpandableTextView; when the
        // XML omits it, the 200-character default is used.
        this.trimLength = ta.getInt(0, TRIM_LENGTH);
        ta.recycle();
        // Reapplies whatever text the fields hold now that trimLength has been read, so any
        // trimming uses the styled length.
        setText(this.originalText, this.bufferType);
    }

    private void setText() {
        super.setText(getDisplayableText(), this.bufferType);
    }

    private CharSequence getDisplayableText() {
        return this.trim ? this.trimmedText : this.originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        // Starts as true and stays true unless getTrimmedText finds the text longer than
        // trimLength, so right after setText, isExpanded is false only when a trimmed copy exists.
        this.isExpanded = true;
        this.trim = true;
        this.originalText = text;
        this.trimmedText = getTrimmedText(text);
        this.bufferType = bufferType;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        if (originalText != null && originalText.length() > trimLength) {
            this.isExpanded = false;
            // Keeps trimLength characters before the ellipsis, e.g. 200 gives 200 characters
            // then "...".
            return new SpannableStringBuilder(originalText, 0, trimLength).append(ELLIPSIS);
        } else {
            return originalText;
        }
    }

    private CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds only the short copy and keeps the current trim flag, so an expanded view stays
        // expanded under the new length.
        this.trimmedText = getTrimmedText(this.originalText);
        setText();
    }

    public int getTrimLength() {
        return trimLength;
    }

    public boolean willTruncate() {
        return this.originalText != null && this.originalText.length() > this.trimLength;
    }

    public void expand() {
        // Both flags flip together. With trimLength 200 and a 250-character text, the first call
        // shows all 250 characters, and the next call goes back to 200 characters plus the
        // ellipsis.
        this.isExpanded = !isExpanded;
        trim = !trim;
        setText();
    }
}
