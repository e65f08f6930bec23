/*
 * One option value of a variant, keyed by its type and server id. Equality ignores name: two
 * options are equal when their types have the same name and their server ids match, and hashCode
 * combines those same two parts.
 */
package com.beltanix.v2.product.pdp.model;

import com.beltanix.model.variant.BXVariantOption;
import com.beltanix.util.Objects;
import com.beltanix.util.Preconditions;

public class VariantOption {
    public final String serverId;
    public final String name;
    public final VariantOptionType type;
    public final BXVariantOption serverEntity;

    VariantOption(VariantOptionType type, BXVariantOption serverEntity) {
        this.type = Preconditions.checkNotNull(type);
        this.serverEntity = Preconditions.checkNotNull(serverEntity);
        this.serverId = serverEntity.getId();
        // name is the option value string, the same string Product matches against the supported
        // values.
        this.name = serverEntity.getOptionValue();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else if (o instanceof VariantOption) {
            final VariantOption that = (VariantOption) o;
            return that.type.equals(this.type) && Objects.equals(that.serverId, this.serverId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + Objects.hashCode(serverId);
    }
}
