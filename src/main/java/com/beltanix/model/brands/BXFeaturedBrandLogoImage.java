/*
 * Logo image descriptor with name, original and url strings plus a slot for the loaded Bitmap.
 */
package com.beltanix.model.brands;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BXFeaturedBrandLogoImage implements Serializable {

    private String name;
    private String original;
    private String url;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Transient because Bitmap is not Serializable; after Java deserialization it is null and has
     * to be set again.
     */
    private transient Bitmap image;

    public String getName() {
        return name;
    }

    public String getOriginal() {
        return original;
    }

    public String getUrl() {
        return url;
    }


}
