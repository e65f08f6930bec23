package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.cart.BXCartDiff;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.cart.BXWarehouseDiff;
import com.beltanix.model.cart.CartVerificationIssues;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.user.UserManager;
import com.beltanix.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

/**
 * Turns one verify response into a CartVerification for the request it was built with.
 */
public final class CartVerifyTransformation implements Func1<BaseData<VerifyCartResponse>, CartVerification> {
  private final UserManager userManager;
  private final BXWarehouseManager warehouseManager;
  private final CartGenerator cartGenerator;
  private final CartVerifier.VerificationRequest request;

  public CartVerifyTransformation(//
      UserManager userManager, //
      BXWarehouseManager warehouseManager, //
      CartGenerator cartGenerator, //
      CartVerifier.VerificationRequest request) {
    this.userManager = userManager;
    this.warehouseManager = warehouseManager;
    this.cartGenerator = cartGenerator;
    this.request = request;
  }

  @Override public CartVerification call(BaseData<VerifyCartResponse> cart) {
    // A null response yields null.
    if (cart == null) return null;

    // Assumes data and its serverCart are present.
    VerifyCartResponse data = cart.data;
    List<BXExpressDeliveryTimes> expressDeliveryTimes = data.serverCart.getExpressDeliveryTimes();
    // Null when the server sends no express delivery times or an empty list.
    BXExpressDeliveryTimes firstExpressDeliveryTime =
        expressDeliveryTimes == null || expressDeliveryTimes.size() <= 0
            ? null
            : expressDeliveryTimes.get(0);

    // Build the issues and if there are any prepare the issue data.
    List<CartVerificationIssues> issues = issues(data);
    boolean hasIssues = !issues.isEmpty();

    // If any of the issues are diff related (group 2) associate it with the primary issue type.
    boolean hasDiffIssues = hasIssues && hasIssueFromGroup(issues, 2);

    boolean hasGeoLock = hasIssues && issues.contains(CartVerificationIssues.GeoLocked);

    // Defaults to the first issue in the order built by issues(): main error, cart issues,
    // delivery issues, error codes, then ReviewOther.
    CartVerificationIssues primaryIssue = hasIssues ? issues.get(0) : null;
    List<BXDiff> cartDiffs = null;
    boolean hasPhoneIssue = false;
    // The phone check only runs when there are no diff issues, so hasPhoneIssue is always false
    // whenever hasDiffIssues is true.
    if (hasDiffIssues) {
      // Get the primary issue as the first diff based issue and collect all the cart diffs
      // associated with the diff related issues.
      List<CartVerificationIssues> diffIssues = issueOfGroup(issues, 2);
      primaryIssue = diffIssues.get(0);
      cartDiffs = cartDiffs(data, diffIssues);
    } else {
      // Check whether any issue belongs to group 4.
      hasPhoneIssue = hasIssueFromGroup(issues, 4);
    }

    // Convert the cart verification data model to our local one which has
    // all the issues calculated and the details of the primary diff issue stored.
    return new CartVerification(hasIssues, hasDiffIssues, hasPhoneIssue, primaryIssue, cartDiffs, hasGeoLock,
        firstExpressDeliveryTime, data, issues);
  }

  /**
   * Collect all the diffs that are related to the list provided of {@code diffIssues} and
   * populate them with their variants. Diffs for variants that are in neither the server cart
   * nor the requested variants are discarded.
   */
  private List<BXDiff> cartDiffs(VerifyCartResponse cart, List<CartVerificationIssues> diffIssues) {
    ArrayList<BXDiff> allCartDiffs = new ArrayList<BXDiff>();
    for (int i = 0; i < diffIssues.size(); i++) {
      CartVerificationIssues diffIssue = diffIssues.get(i);
      if (diffIssue.isPartOfGroup(2)) {
        // Collect the diffs and populate them with either the new server variant
        // or the existing locally cart variant.
        List<BXDiff> cartDiff = diffIssue.cartDiff(cart);
        // A server variant wins over the requested variant with the same id.
        populateWithVariants(cartDiff, cart.serverCart.getCartVariants(), request.variants);
        allCartDiffs.addAll(cartDiff);
      }
    }
    return allCartDiffs;
  }

  /** Collects all the issues that are part of the group {@code group}. */
  private List<CartVerificationIssues> issueOfGroup(List<CartVerificationIssues> groupIssues, int group) {
    // Keeps the input order, so the first element is the earliest-listed issue of the group.
    ArrayList<CartVerificationIssues> diffIssues = new ArrayList<CartVerificationIssues>(2);
    for (int i = 0; i < groupIssues.size(); i++) {
      CartVerificationIssues issue = groupIssues.get(i);
      if (issue.isPartOfGroup(group)) {
        diffIssues.add(issue);
      }
    }
    return diffIssues;
  }

  /**
   * Populate each diff with a variant based on the variant id for either the new server cart
   * or the previously specified variants.
   *
   * Any diffs for variants which are no longer in the cart (new server cart does not contain
   * it and nor did the previous specified cart) will be removed.
   */
  private void populateWithVariants(List<BXDiff> diffs, List<BXCartVariant> newCart,
      List<BXCartVariant> oldCart) {
    // Edits the list in place.
    for (int i = 0; i < diffs.size(); i++) {
      BXDiff diff = diffs.get(i);
      boolean found = diff.setVariantIfMissing(newCart);
      if (!found) {
        found = diff.setVariantIfMissing(oldCart);
        if (!found) {
          diffs.remove(i);
          // Step back so the element shifted into index i is not skipped.
          i--;
        }
      }
    }
  }

  /**
   * The order of the returned list decides primaryIssue, and ReviewOther always comes last.
   */
  private List<CartVerificationIssues> issues(VerifyCartResponse c) {
    ArrayList<CartVerificationIssues> issues = new ArrayList<CartVerificationIssues>(4);

    // Add the cart diffs.
    List<CartVerificationIssues> cartIssues = cartDiffIssues(c);

    // First check for a main error.
    if (c.mainErrorMessage != null && !c.mainErrorMessage.isEmpty()) {
      issues.add(CartVerificationIssues.MainError);
    }

    // Check for a ReviewOther being given and if its not and other issues are present then add them.
    boolean reviewOther = false;
    if (cartIssues != null && !cartIssues.isEmpty()) {
      // A ReviewOther issue is added at the end, otherwise add all of the cart related issues.
      if (CartVerificationIssues.ReviewOther.equals(cartIssues.get(0))) {
        reviewOther = true;
      } else {
        issues.addAll(cartIssues);
      }
    }

    // Add any delivery errors.
    List<CartVerificationIssues> deliveryIssues = deliveryIssues(c);
    issues.addAll(deliveryIssues);

    // Add the various error codes.
    if (c.isExpressCheckoutAttemptNotAllowed()) {
      issues.add(CartVerificationIssues.ExpressUnavailable);
    }
    if (c.isGeoLocked()) {
      issues.add(CartVerificationIssues.GeoLocked);
    }
    if (c.isDidRemoveAnyCode()) {
      issues.add(CartVerificationIssues.PromoCodeRemoved);
    }
    if (c.isKillSwitchEnabled()) {
      issues.add(CartVerificationIssues.Killswitch);
    }
    if (c.isClientTaxAmountInvalid()) {
      issues.add(CartVerificationIssues.TaxInvalid);
    }
    if (c.isClientCreditDeductionInvalid()) {
      issues.add(CartVerificationIssues.CreditInvalid);
    }
    if (c.isRewardCreditDeductionInvalid()) {
      issues.add(CartVerificationIssues.RewardInvalid);
    }

    // ReviewOther goes last so that the more specific issues come first.
    if (reviewOther) {
      issues.add(CartVerificationIssues.ReviewOther);
    }

    return issues;
  }

  /** Find if any of the {@code allIssues} is part of the group {@code group}. */
  private static boolean hasIssueFromGroup(List<CartVerificationIssues> allIssues, int group) {
    if (allIssues == null || allIssues.isEmpty()) {
      return false;
    }
    for (int i = 0; i < allIssues.size(); i++) {
      CartVerificationIssues issue = allIssues.get(i);
      if (issue.isPartOfGroup(group)) {
        return true;
      }
    }
    return false;
  }

  /** Find the first of the {@code allIssues} which is part of the group {@code group}. */
  private static CartVerificationIssues firstIssueOfGroup(List<CartVerificationIssues> allIssues, int group) {
    for (int i = 0; i < allIssues.size(); i++) {
      CartVerificationIssues issue = allIssues.get(i);
      if (issue.isPartOfGroup(group)) {
        return issue;
      }
    }
    return null;
  }

  /**
   * Checks the cart diffs present in {@code c}. Returns an empty list if there are no warehouse
   * diffs. Otherwise collects price and quantity changes and, if any diffs were flagged, {@link
   * CartVerificationIssues#VariantsOutOfStock}, {@link
   * CartVerificationIssues#VariantsDisabled} and {@link
   * CartVerificationIssues#VariantsExceededMaxCartQuantity}. If diffs were flagged but no issue
   * was found, only {@link CartVerificationIssues#ReviewOther} is returned.
   */
  private List<CartVerificationIssues> cartDiffIssues(VerifyCartResponse c) {
    // No warehouse diffs means no cart issues.
    if (c.warehouseDiffs == null) {
      return Collections.emptyList();
    }

    ArrayList<CartVerificationIssues> issues = new ArrayList<CartVerificationIssues>(4);
    boolean hasDiffs = false;
    for (BXWarehouseDiff diff : c.warehouseDiffs) {
      BXCartDiff cartDiff = diff.getCartDiffs();

      if (cartDiff == null) {
        // Nothing was returned to the client, so no issues to report.
        continue;
      }

      // Combined across all warehouses, including ones whose diff list is empty.
      hasDiffs |= cartDiff.isHasDiffs();

      List<BXDiff> diffsList = cartDiff.getDiffsList();
      if (cartDiff.isHasDiffs() && !CollectionUtil.isEmpty(diffsList)) {
        boolean hasPriceIssue = false;
        boolean hasQuantityIssue = false;
        for (int diffIndex = 0; diffIndex < cartDiff.getDiffsList().size(); diffIndex++) {
          BXDiff bxDiff = diffsList.get(diffIndex);

          if (bxDiff.getPrice() != null) {
            hasPriceIssue = true;
          }

          if (bxDiff.getQuantity() != null) {
            hasQuantityIssue = true;
          }
        }

        // Added once per warehouse, so two warehouses with price changes produce two
        // VariantPriceChange entries.
        if (hasPriceIssue) {
          issues.add(CartVerificationIssues.VariantPriceChange);
        }

        if (hasQuantityIssue) {
          issues.add(CartVerificationIssues.VariantQuantityChange);
        }
      }
    }

    if (hasDiffs) {
      // Assumes overallDiffs is present whenever any warehouse flagged diffs.
      if (c.overallDiffs.hasClientOutOfStockVariants()) {
        issues.add(CartVerificationIssues.VariantsOutOfStock);
      }
      if (c.overallDiffs.hasClientDisabledVariants()) {
        issues.add(CartVerificationIssues.VariantsDisabled);
      }
      if (c.overallDiffs.hasClientExceededMaxCartQuantityVariants()) {
        issues.add(CartVerificationIssues.VariantsExceededMaxCartQuantity);
      }

      // ReviewOther is used only when diffs were flagged but no specific issue was found.
      if (issues.isEmpty()) {
        issues.add(CartVerificationIssues.ReviewOther);
      }
    }

    return issues;
  }

  /**
   * Checked per warehouse, so the same issue can appear more than once.
   */
  private List<CartVerificationIssues> deliveryIssues(VerifyCartResponse c) {
    if (c.warehouseDiffs == null) {
      return Collections.emptyList();
    }

    ArrayList<CartVerificationIssues> issues = new ArrayList<CartVerificationIssues>(4);
    for (BXWarehouseDiff diff : c.warehouseDiffs) {
      if (!diff.hasSpentEnough()) {
        issues.add(CartVerificationIssues.MinimumSpendNotMet);
      }

      // A lost free-shipping benefit is only reported outside checkout, and only when the user has
      // no free shipping on the next order. Wholesale is checked before express, so each warehouse
      // adds at most one of the two.
      if (!request.inCheckout && !userManager.freeShippingOnNextOrder()
          && diff.doesNotQualifiesForFreeShipping()) {
        BXWarehouse warehouse = diff.getWarehouse();
        if (request.verifyWholesaleShippingCosts() && request.qualifiesForFreeShipping
            && warehouseManager.isWarehouseIdWholesale(warehouse.getId())) {
          issues.add(CartVerificationIssues.NoLongerFreeShipping);
        } else if (request.verifyExpressDeliveryCosts() && request.qualifiesForFreeDelivery
            && warehouseManager.isWarehouseIdExpress(warehouse.getId())) {
          issues.add(CartVerificationIssues.NoLongerFreeDelivery);
        }
      }

      if (diff.isShippingPriceInvalid()) {
        issues.add(CartVerificationIssues.ShippingPriceInvalid);
      }

      // Only reported in checkout. A response-level flag adds this issue once for every warehouse.
      if (request.inCheckout
          && (c.isExpressDeliveryTimeUnavailable() || diff.isExpressDeliveryTimeUnavailable())) {
        issues.add(CartVerificationIssues.ExpressDeliveryTimeUnavailable);
      }
    }
    return issues;
  }
}
