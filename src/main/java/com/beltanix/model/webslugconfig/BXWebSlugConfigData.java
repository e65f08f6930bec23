/*
 * Wraps a slug configuration root object; with no setter, getData returns null until the field is
 * filled by other means.
 */
package com.beltanix.model.webslugconfig;

import java.io.Serializable;

public class BXWebSlugConfigData implements Serializable
{
    private BXRootWebSlugConfigData data;

    public BXRootWebSlugConfigData getData()
    {
        return data;
    }

}
