package com.beltanix.model.brands;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The page of a featured brand (its web slug config): name, slug, kind, description and the rows
 * of modules the page shows. Every field is nullable and can be changed through its setter.
 */
public class BXFeaturedBrandPage implements Serializable {

    private String _id;
    private String name;
    private String slug;
    private String configType;
    private String description;
    private ArrayList<BXFeaturedBrandRow> rows;

    /**
     * Returns the stored list, or null if none was set.
     */
    public ArrayList<BXFeaturedBrandRow> getRows() {
        return rows;
    }

    public void setName(String p_name) {
        this.name = p_name;
    }

    public void setSlug(String p_slug) {
        this.slug = p_slug;
    }

    public void setConfigType(String p_configType) {
        this.configType = p_configType;
    }

    public void setDescription(String p_description) {
        this.description = p_description;
    }

    public void setRows(ArrayList<BXFeaturedBrandRow> p_rows) {
        this.rows = p_rows;
    }
}
