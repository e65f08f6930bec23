/*
 * Package-private Jackson bean with a hasEnoughSpend flag and a minimum spend amount as a double.
 * Both read false or 0.0 when the JSON omits them.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXSpendVerification {
		private boolean hasEnoughSpend;
		private double minimumSpend;
		        
		public boolean getHasEnoughSpend() {
			return hasEnoughSpend;
		}
		public void setHasEnoughSpend(boolean hasEnoughSpend) {
			this.hasEnoughSpend = hasEnoughSpend;
		}

		public double getMinimumSpend() {
			return minimumSpend;
		}

		public void setMinimumSpend(double minimumSpend) {
			this.minimumSpend = minimumSpend;
		}
	}
