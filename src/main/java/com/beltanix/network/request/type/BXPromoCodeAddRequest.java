/*
 * Request body for applying a promo code. It stores the code and warehouse id and, in the
 * constructor, turns each smart variant into a nested map holding the variant's price and id plus
 * the id of the variant's own inventory warehouse. The result is a final list in input order,
 * fixed once built.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.model.variant.BXSimpleVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BXPromoCodeAddRequest
{
    private String code;
    private String warehouseId;
    private final List<HashMap> smartVariants;

    public BXPromoCodeAddRequest( String code, String warehouseId, List<BXSmartVariant> smartVariants )
    {
        this.code = code;
        this.warehouseId = warehouseId;

        List<HashMap> map = new ArrayList<HashMap>();

        // The list passed in must be non-null; an empty one yields an empty map list.
        for (BXSmartVariant smartVariant : smartVariants)
        {
            HashMap variantMap = new HashMap();

            BXSimpleVariant variant =
                    smartVariant.getVariant();


            // When the variant has no inventory, the warehouse "_id" entry holds null.
            String variantWarehouseId = variant.getVariantInventory() != null ?
                    variant.getVariantInventory().getWarehouse() :
                    null;

            HashMap variantDetailsMap = new HashMap();
            // Concatenating with "" stores the string form of each value, so a null id is stored
            // as "null".
            variantDetailsMap.put( "price",  (variant.getPrice() + "") );
            variantDetailsMap.put( "_id", (variant.getId() + "") );
            HashMap storeIdMap = new HashMap();
            storeIdMap.put( "_id", variantWarehouseId );

            // Each entry takes the shape {variant: {price, _id}, warehouse: {_id}}.
            variantMap.put( "variant", variantDetailsMap );
            variantMap.put( "warehouse", storeIdMap );

            map.add( variantMap );
        }

        this.smartVariants = map;
    }
}
