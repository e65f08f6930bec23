/*
 * Builds a bundle variant entity from its JSON object. A plain reflective pass fills the entity
 * first. Then the variant and product subobjects are parsed separately, and quantity, _id and
 * price are read directly from the object. All five are set on the entity, so they overwrite
 * whatever the reflective pass put there.
 */
package com.beltanix.data.typeadapters;

import android.text.TextUtils;

import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OrderVariantTypeAdapter implements JsonDeserializer<BXBundleVariantEntity> {

    private Gson gson = new Gson();

    /**
     * Deserializes the entity, then parses its variant and product explicitly
     * and sets them along with quantity, id and price.
     */
    @Override
    public BXBundleVariantEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A fresh Gson has no adapters registered, so this call cannot recurse back into this
        // deserializer.
        BXBundleVariantEntity bundleVariantEntity = new Gson().fromJson(json, BXBundleVariantEntity.class);
        JsonObject jsonObject = json.getAsJsonObject();
        BXVariant variant = null;
        if (jsonObject.has("variant")) {
            JsonElement variantElement = jsonObject.get("variant");
            // If the variant key is missing or holds JSON null, variant stays null, and that null
            // is still passed to setVariant below.
            if (variantElement != null && !variantElement.isJsonNull()) {
                String variantJson = variantElement.toString();
                if (!TextUtils.isEmpty(variantJson)) {
                    variant = gson.fromJson(variantJson, BXVariant.class);
                }
            }
        }

        // If the product key is missing, this yields null, and Gson returns null for a null
        // element, so the product is set to null.
        JsonObject productJson = jsonObject.getAsJsonObject("product");
        BXProduct product = gson.fromJson(productJson, BXProduct.class);

        bundleVariantEntity.setVariant(variant);
        // These three keys are required: if one is missing, get returns null and the accessor call
        // throws a NullPointerException.
        bundleVariantEntity.setQuantity(jsonObject.get("quantity").getAsInt());
        bundleVariantEntity.setId(jsonObject.get("_id").getAsString());
        bundleVariantEntity.setPrice(jsonObject.get("price").getAsFloat());
        bundleVariantEntity.setProduct(product);

        return bundleVariantEntity;
    }
}
