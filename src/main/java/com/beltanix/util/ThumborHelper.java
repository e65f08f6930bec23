package com.beltanix.util;

import com.beltanix.model.BXListEntity;
import com.beltanix.model.product.search.BXProductSearchEntity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds Thumbor image URLs that ask the image server for a picture fitted into a small, medium or
 * large box: {@code <server>/unsafe/fit-in/<w>x<h>/<source url>}. The server is read from the
 * system property {@code beltanix.thumbor.url}; when none is set the source URL is returned as it
 * is. A missing source gives "", which the callers treat as "no image".
 */
@Singleton
public class ThumborHelper {

    static final String SERVER_PROPERTY = "beltanix.thumbor.url";

    private static final int SMALL_SIZE = 200;
    private static final int MEDIUM_SIZE = 400;
    private static final int LARGE_SIZE = 1024;

    @Inject
    public ThumborHelper() {
    }

    public String getSmallUrl(BXListEntity listEntity) {
        return build(listEntity != null ? listEntity.getImage() : null, SMALL_SIZE);
    }

    public String getSmallUrl(BXProductSearchEntity entity) {
        return build(imageOf(entity), SMALL_SIZE);
    }

    public String getMediumUrl(BXListEntity listEntity) {
        return build(listEntity != null ? listEntity.getImage() : null, MEDIUM_SIZE);
    }

    public String getMediumUrl(String imageUrl) {
        return build(imageUrl, MEDIUM_SIZE);
    }

    public String getLargeUrl(String imageUrl) {
        return build(imageUrl, LARGE_SIZE);
    }

    private static String imageOf(BXProductSearchEntity entity) {
        if (entity == null) {
            return null;
        }
        if (entity.getVariantObject() != null) {
            return entity.getVariantObject().getImage();
        }
        if (entity.getProductObject() != null) {
            return entity.getProductObject().getImage();
        }
        return null;
    }

    private static String build(String sourceUrl, int size) {
        if (BXStringUtils.isNullOrEmpty(sourceUrl)) {
            return "";
        }
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (BXStringUtils.isNullOrEmpty(server)) {
            return sourceUrl;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String source = sourceUrl.replaceFirst("^https?://", "");
        return server + "/unsafe/fit-in/" + size + "x" + size + "/" + source;
    }
}
