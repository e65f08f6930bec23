/*
 * Read-only holder of a configuration entry keyed by a slug, with an ordering number, an enabled
 * flag and rows of featured brands. No constructor or setter assigns the fields, so each getter
 * returns its default (null, false or 0) until the fields are filled by other means.
 */
package com.beltanix.model.webslugconfig;

import com.beltanix.model.brands.BXFeaturedBrandRow;

import java.io.Serializable;
import java.util.ArrayList;

public class BXWebSlugConfig implements Serializable
{
    private static final long serialVersionUID = -3100922388042313304L;

    private String _id;
    private String name;
    private String slug;
    private String configType;
    private boolean enabled;
    private int configOrdinal;
    private String description;
    private ArrayList<BXFeaturedBrandRow> rows;

    public String getId()
    {
        return _id;
    }

    public String getName()
    {
        return name;
    }

    public String getSlug()
    {
        return slug;
    }

    public String getConfigType()
    {
        return configType;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getConfigOrdinal()
    {
        return configOrdinal;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's rows.
     */
    public ArrayList<BXFeaturedBrandRow> getRows()
    {
        return rows;
    }
}
