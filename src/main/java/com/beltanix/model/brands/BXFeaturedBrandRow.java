/*
 * A row of a featured brand page, made of a layout string, a boxed pass flag and modules stored as
 * a list of lists of page entities. Only the flag has a setter.
 */
package com.beltanix.model.brands;

import java.io.Serializable;
import java.util.ArrayList;

public class BXFeaturedBrandRow implements Serializable {

    private String layout;
    private boolean isBoxedPass;

    private ArrayList<ArrayList<BXFeaturedBrandPageEntity>> modules;

    public String getLayout() {
        return layout;
    }

    public ArrayList<ArrayList<BXFeaturedBrandPageEntity>> getModules() {
        return modules;
    }

    public boolean isBoxedPass () {
        return isBoxedPass;
    }

    public void setBoxedPass (boolean p_isBoxedPass) {
        this.isBoxedPass = p_isBoxedPass;
    }

}
