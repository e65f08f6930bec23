/*
 * Turns the device, app and purchase data of one tracking event into a URL query string.
 * getCjQueryString joins fixed parameters with optional ones built by the helper overloads,
 * URL-encoding values as UTF-8. The omitEmpty flag decides whether a null optional value is
 * dropped or sent as name=. Line items expand into numbered groups, and extra device info becomes
 * one parameter per entry. toString uses the same string with empty values omitted.
 */
package com.cj;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

class CJTrackInfo {

  public String aaid;
  public String hw;
  public String os;
  public String lang;
  public String bundleId;
  public String sdkVersion;
  public List<LineItem> lineItems;
  public String eventDiscriminator;
  public Boolean isTrackingEnabled;

  public BigDecimal discount;
  public BigDecimal amount;
  public Map<String, String> extraDeviceInfo;

  public Long installTimeMillis;
  public String cjThankYouHandlerTarget = null;
  public String coupon;
  public String currency;
  public String orderId;

  /**
   * Only the optional parameters follow omitEmpty; app, lang, hw, os, sdk-version and
   * when-installed are always written, and a null among them becomes the text null, through encode
   * or, for the install time, through string concatenation.
   */
  public String getCjQueryString(final Boolean omitEmpty) {
    return "?app=" + encode(bundleId)
        + additionalQueryParamOrEmptyString("event", eventDiscriminator, omitEmpty)
        + additionalQueryParamOrEmptyString("aaid", aaid, omitEmpty)
        + additionalQueryParamOrEmptyString("is-tracking-enabled", isTrackingEnabled, omitEmpty)
        + additionalQueryParamOrEmptyString("amount", amount, omitEmpty)
        + additionalQueryParamOrEmptyString("discount", discount, omitEmpty)
        + additionalQueryParamOrEmptyString("coupon", coupon, omitEmpty)
        + additionalQueryParamsOrEmptyString(lineItems, omitEmpty)
        + additionalQueryParamOrEmptyString("currency", currency, omitEmpty)
        + additionalQueryParamOrEmptyString("oid", orderId, omitEmpty)
        + "&lang=" + encode(lang)
        + "&hw=" + encode(hw)
        + "&os=" + encode(os)
        + "&sdk-version=" + encode(sdkVersion)
        + "&when-installed=" + installTimeMillis
        + additionalQueryParamsOrEmptyString(extraDeviceInfo, omitEmpty);
  }

  /**
   * Appends one parameter per entry, in the map's iteration order; a null map adds nothing even
   * when omitEmpty is false.
   */
  private String additionalQueryParamsOrEmptyString(Map<String, String> additionalParams, Boolean omitEmpty) {
    if (null == additionalParams) {
      return "";
    }
    StringBuilder queryParamsAsQS = new StringBuilder();
    for (Map.Entry<String, String> entry : additionalParams.entrySet()) {
      queryParamsAsQS.append(additionalQueryParamOrEmptyString(entry.getKey(), entry.getValue(), omitEmpty));
    }
    return queryParamsAsQS.toString();
  }

  private String additionalQueryParamOrEmptyString(final String name, BigDecimal value,
                                                   final Boolean omitEmpty) {
    if (null == value && omitEmpty) {
      return "";
    }
    if (null == value && !omitEmpty) {
      return "&" + encode(name) + "=";
    }
    // Caps the scale at three digits with half-up rounding and leaves smaller scales alone:
    // 12.34567 becomes 12.346, 1.0005 becomes 1.001, and 12.5 stays 12.5.
    value = value.setScale(Math.min(3, value.scale()), RoundingMode.HALF_UP);
    return "&" + encode(name) + "=" + encode(value.toString());
  }

  /**
   * Used for values that are not BigDecimal, such as Boolean, Integer and String, which are sent
   * as their toString text.
   */
  private String additionalQueryParamOrEmptyString(final String name, final Object value,
                                                   final Boolean omitEmpty) {
    if (null == value && omitEmpty) {
      return "";
    }
    if (null == value && !omitEmpty) {
      return "&" + encode(name) + "=";
    }
    return "&" + encode(name) + "=" + encode(value.toString());
  }

  private String additionalQueryParamsOrEmptyString(final List<LineItem> items,
                                                    final Boolean omitEmpty) {
    if (null == items) {
      return "";
    }
    final StringBuilder qs = new StringBuilder();
    int i = 0;
    // Numbering starts at 1, so the first item yields item1, qty1, amt1 and dcnt1; amount and
    // discount go through the BigDecimal overload and are rounded.
    for (LineItem item : items) {
      i++;
      qs.append(additionalQueryParamOrEmptyString("item" + i, item.sku, omitEmpty));
      qs.append(additionalQueryParamOrEmptyString("qty" + i, item.quantity, omitEmpty));
      qs.append(additionalQueryParamOrEmptyString("amt" + i, item.amount, omitEmpty));
      qs.append(additionalQueryParamOrEmptyString("dcnt" + i, item.discount, omitEmpty));
    }
    return qs.toString();
  }

  /**
   * URLEncoder writes spaces as + and percent-escapes reserved characters, so a value cannot add
   * parameters; if UTF-8 is reported unsupported, a fixed marker is returned instead of throwing.
   */
  private String encode(String bundleId) {
    if (null == bundleId) {
      return "null";
    }

    String encoded;
    try {
      encoded = URLEncoder.encode(bundleId, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      encoded = "encoding_error";
    }
    return encoded;
  }

  @Override
  public String toString() {
    return "CJTrack: " + getCjQueryString(true);
  }
}
