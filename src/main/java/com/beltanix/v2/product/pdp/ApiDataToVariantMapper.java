/*
 * Turns a product search response into the one Variant to display, as an RxJava map function. With
 * no variant ID it takes the product's default variant from getVariantForOptions(null, null).
 * Otherwise it scans the product's variant roots for a matching ID. Before wrapping, it copies the
 * product's age-gating flag onto the chosen variant, along with its prop65 and CACPA data when the
 * product has them, so these product-level flags travel with the variant.
 */
package com.beltanix.v2.product.pdp;

import android.util.Log;

import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.v2.product.pdp.model.Product;
import com.beltanix.v2.product.pdp.model.Variant;

import java.util.List;

import rx.functions.Func1;

public class ApiDataToVariantMapper implements Func1<BXSearchProductData, Variant> {

  /**
   * Public and mutable, and read afresh on each call, so a value set before a request is the one
   * used when that request's response is mapped.
   */
  public String variantId;

  public ApiDataToVariantMapper(String variantId) {

    this.variantId = variantId;
  }

  @Override
  public Variant call(final BXSearchProductData data) {

    Product product = Product.from(data.getData().getProduct());
    BXProduct serverEntity = product.serverEntity;

    // Variant ID not provided
    if (variantId == null) {
      BXVariant variant = serverEntity.getVariantForOptions(null, null);

      if (variant != null && product.serverEntity != null) {
        variant.setIsAgeGated(product.serverEntity.isAgeGated());
        if (product.serverEntity.hasProp65()) {
          variant.setProp65(product.serverEntity.getProp65());
        }
        if (product.serverEntity.hasCACPA()) {
          variant.setCaCleaningProductAct(product.serverEntity.getCACPA());
        }
      }

      return Variant.from(variant, product);
    }

    // Find matching variant
    List<BXVariantRoot> variantRoots = serverEntity.getVariants();

    Log.d("Boxed", "Variants loaded with count: " + variantRoots.size());

    for (int i = 0; i < variantRoots.size(); i++) {
      BXVariantRoot variantRoot = variantRoots.get(i);

      BXVariant selectedVariant = variantRoot.getVariant();

      // The requested ID is the receiver of equals, so the first root whose variant ID matches
      // wins and any later duplicates are ignored.
      if (variantId.equals(selectedVariant.getId())) {
        if (selectedVariant != null && product.serverEntity != null) {
          selectedVariant.setIsAgeGated(product.serverEntity.isAgeGated());
          if (product.serverEntity.hasProp65()) {
            selectedVariant.setProp65(product.serverEntity.getProp65());
          }
          if (product.serverEntity.hasCACPA()) {
            selectedVariant.setCaCleaningProductAct(product.serverEntity.getCACPA());
          }
        }

        return Variant.from(selectedVariant, product);
      }
    }

    // Reached when the list is empty or no ID matches; inside an Rx map the exception reaches the
    // subscriber as onError.
    throw new IllegalStateException("No variants found in product " + product);
  }
}
