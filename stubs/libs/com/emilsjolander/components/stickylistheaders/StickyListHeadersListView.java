// Stand-in for StickyListHeaders 1.x's list view (old package com.emilsjolander.components.stickylistheaders), done by the served 2.7.0 list view.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * setAdapter and setOnItemClickListener come from the 2.7.0 view; the old adapter type is a 2.7.0
 * adapter.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
