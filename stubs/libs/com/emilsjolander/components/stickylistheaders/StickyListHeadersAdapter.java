// Stand-in for StickyListHeaders 1.x's adapter (old package com.emilsjolander.components.stickylistheaders), kept as the served 2.7.0 adapter.
package com.emilsjolander.components.stickylistheaders;

/**
 * Same two members as in 1.x: getHeaderView(int, View, ViewGroup) and getHeaderId(int).
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
