/*
 * Featured entry that opens a web page. The title is not checked and may be null, and both values
 * go unchanged to Navigator.goToWebSite.
 */
package com.beltanix.v2.category.featured.items;

import com.beltanix.util.Preconditions;

public final class FeaturedWebPage extends FeaturedItem {

    public final String url;
    public final String title;

    public FeaturedWebPage(Descriptor descriptor, String url, String title) {
        super(descriptor);

        this.url = Preconditions.checkNotNull(url);
        this.title = title;
    }
}
