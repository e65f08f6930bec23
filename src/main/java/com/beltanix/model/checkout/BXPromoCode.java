package com.beltanix.model.checkout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A promo code as the legacy screens list it: the code, its display text and its end date in
 * milliseconds (0 when it does not expire).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXPromoCode implements Serializable {

	private String code;
	private String display;
	private long endDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplay() {
		return display;
	}

	public long getEndDate() {
		return endDate;
	}

	/**
	 * The applied codes of a checkout or order, which the models keep as PromoCode, in this form.
	 * PromoCode has no end date, so each copy reads 0 there. A null list gives null.
	 */
	public static ArrayList<BXPromoCode> from(List<PromoCode> promoCodes) {
		if (promoCodes == null) {
			return null;
		}
		ArrayList<BXPromoCode> codes = new ArrayList<BXPromoCode>(promoCodes.size());
		for (PromoCode promoCode : promoCodes) {
			BXPromoCode code = new BXPromoCode();
			code.code = promoCode.code;
			code.display = promoCode.display;
			codes.add(code);
		}
		return codes;
	}
}
