/*
 * Wraps one slug configuration; with no setter, the getter returns null until the field is filled
 * by other means.
 */
package com.beltanix.model.webslugconfig;

import java.io.Serializable;

public final class BXRootWebSlugConfigData implements Serializable
{
    private BXWebSlugConfig webSlugConfig;

    public BXWebSlugConfig getWebSlugConfig()
    {
        return webSlugConfig;
    }
}
