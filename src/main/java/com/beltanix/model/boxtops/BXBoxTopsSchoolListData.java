/*
 * Wraps a list of BXBoxTopsSchool entries under a data field; getData returns null while the field
 * is unassigned.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;
import java.util.List;

public class BXBoxTopsSchoolListData implements Serializable {

    private List<BXBoxTopsSchool> data;

    public List<BXBoxTopsSchool> getData() {
        return data;
    }
}
