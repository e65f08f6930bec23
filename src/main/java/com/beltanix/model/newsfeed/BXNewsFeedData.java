/*
 * Outer envelope whose data field carries the news feed root list.
 */
package com.beltanix.model.newsfeed;

import com.beltanix.model.BXBaseObject;

public class BXNewsFeedData extends BXBaseObject {

    public BXRootDataNewsFeed getData() {
        return data;
    }

    private BXRootDataNewsFeed data;
}
