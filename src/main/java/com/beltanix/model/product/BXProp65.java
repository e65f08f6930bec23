/*
 * Builds the California Proposition 65 warning text for a product from its chemical lists and a
 * message type, unless a custom message replaces it.
 */
package com.beltanix.model.product;

import com.beltanix.util.BXStringUtils;

import java.io.Serializable;

public class BXProp65 implements Serializable{

    protected String cancerChemicals;
    protected String reproductiveChemicals;
    /**
     * Selects the template in getProp65Message: 0 for cancer, 1 for reproductive harm, 2 for both
     * with separate chemical lists, and 3 for both with the cancer list only. Any other value
     * yields null.
     */
    protected int messageType;
    protected String customMessage;

    public String getCancerChemicals() {
        return cancerChemicals;
    }

    public String getReproductiveChemicals() {
        return reproductiveChemicals;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean hasCustomMessage() {
        // An empty string counts as no custom message.
        return this.customMessage != null && this.customMessage.length() > 0;
    }

    public String getProp65Message() {

        if (hasCustomMessage()){
            return customMessage;
        }

        // Chemical lists are optional; without one the sentence leaves out the "including" clause
        // but keeps the "which" clause.
        boolean hasReproductiveChemicals = !BXStringUtils.isNullOrEmpty(reproductiveChemicals);
        boolean hasCancerChemicals = !BXStringUtils.isNullOrEmpty(cancerChemicals);

        switch (getMessageType()) {
            case 0:
                // The verb agrees with the comma-split count: "lead, benzene" splits into two
                // parts and gives "are". "lead" alone, or "lead" with a trailing comma whose empty
                // piece split drops, gives "is".
                return "WARNING: This product can expose you to chemicals"
                        + (hasCancerChemicals ? " including "+cancerChemicals : "")
                        + ", which " + ((hasCancerChemicals && cancerChemicals.split(",").length > 1) ? "are" : "is")
                        + " known to the State of California to cause cancer. For more information go to www.P65Warnings.ca.gov.";

            case 1:
                return "WARNING: This product can expose you to chemicals"
                        + (hasReproductiveChemicals ? " including "+reproductiveChemicals : "")
                        + ", which " + ((hasReproductiveChemicals && reproductiveChemicals.split(",").length > 1) ? "are" : "is")
                        + " known to the State of California to cause birth defects or other reproductive harm. For more information go to www.P65Warnings.ca.gov.";

            case 2:
                // Empty when there are no reproductive chemicals, so the sentence then reads like
                // the cancer-only warning.
                String twoMsgPathway = (hasReproductiveChemicals ? ", and " + reproductiveChemicals + ", which " + ((hasReproductiveChemicals && reproductiveChemicals.split(",").length > 1) ? "are" : "is") + " known to the State of California to cause birth defects or other reproductive harm" : "");
                return "WARNING: This product can expose you to chemicals"
                        + (hasCancerChemicals ? " including "+cancerChemicals : "")
                        + ", which " + ((hasCancerChemicals && cancerChemicals.split(",").length > 1) ? "are" : "is")
                        + " known to the State of California to cause cancer"
                        + twoMsgPathway
                        + ". For more information go to www.P65Warnings.ca.gov.";

            case 3:
                // Uses only the cancer list for both effects; reproductiveChemicals is not read in
                // this case.
                return "WARNING: This product can expose you to chemicals"
                        + (hasCancerChemicals ? " including "+cancerChemicals : "")
                        + ", which " + ((hasCancerChemicals && cancerChemicals.split(",").length > 1) ? "are" : "is")
                        + " known to the State of California to cause cancer and birth defects or other reproductive harm. For more information go to www.P65Warnings.ca.gov.";

            default:
                return null;
        }
    }
}
