/*
 * Carries one school search result: its name, address, school id and gm id, with identity resting
 * on the school id alone.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

/**
 * A school found by the Box Tops school search. Schools with the same school id are equal.
 */
public class BXBoxTopsSchool implements Serializable {

    private String name;
    private String address;
    private String schoolId;
    private String gmId;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getGmId() {
        return gmId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BXBoxTopsSchool that = (BXBoxTopsSchool) o;
        // A school with a null id equals only itself, through the identity check, and not another
        // school with a null id.
        return schoolId != null && schoolId.equals(that.schoolId);
    }

    @Override
    public int hashCode() {
        // The identity hash for a null id keeps hashCode consistent with equals.
        return schoolId != null ? schoolId.hashCode() : System.identityHashCode(this);
    }
}
