/*
 * Describes a featured brand through an id, name, description, logo image and page configuration,
 * each with a plain getter and setter. The page configuration is a BXFeaturedBrandPage stored
 * under the field webSlugConfig.
 */
package com.beltanix.model.brands;

import java.io.Serializable;

public class BXFeaturedBrand implements Serializable {

    private String _id;

    private String name;

    private String description;

    private BXFeaturedBrandLogoImage logoImage;

    private BXFeaturedBrandPage webSlugConfig;

    /**
     * The getter is spelled get_Id while its setter is set_id; both read or write the same _id
     * field.
     */
    public String get_Id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BXFeaturedBrandLogoImage getLogoImage() {
        return logoImage;
    }

    public BXFeaturedBrandPage getWebSlugConfig() {
        return webSlugConfig;
    }

    public void set_id(String p_id) {
        this._id = p_id;
    }

    public void setName(String p_name) {
        this.name = p_name;
    }

    public void setDescription(String p_description) {
        this.description = p_description;
    }

    public void setLogoImage(BXFeaturedBrandLogoImage p_logoImage) {
        this.logoImage = p_logoImage;
    }

    public void setWebSlugConfig(BXFeaturedBrandPage p_webSlugConfig) {
        this.webSlugConfig = p_webSlugConfig;
    }

}
