/*
 * Holds the parsed news feed entries; an instance made through the default constructor starts with
 * an empty list rather than null.
 */
package com.beltanix.model.newsfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootDataNewsFeed implements Serializable {

    public List<BXNewsFeed> getNewsFeedEntities() {
        return newsFeedEntities;
    }

    private List<BXNewsFeed> newsFeedEntities = new ArrayList<BXNewsFeed>();

}
