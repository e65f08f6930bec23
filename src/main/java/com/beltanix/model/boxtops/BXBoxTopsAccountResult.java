/*
 * Holds the outcome of a box tops account request: a success flag plus a list of per-field errors,
 * each with validity, message, rule and field identifiers. Nothing in these classes assigns the
 * fields; they are only read.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;
import java.util.List;

public class BXBoxTopsAccountResult implements Serializable {

    public class BXBoxTopsAccountResultError {
        private Boolean IsValid;
        private String Message;
        private String RuleId;
        private String FieldId;

        public Boolean getIsValid() {
            return IsValid;
        }

        public String getMessage() {
            return Message;
        }

        public String getRuleId() {
            return RuleId;
        }

        public String getFieldId() {
            return FieldId;
        }
    }

    private boolean success;
    private List<BXBoxTopsAccountResultError> errors;

    public boolean getSuccess() {
        return success;
    }

    public List<BXBoxTopsAccountResultError> getErrors() {
        return errors;
    }

    /**
     * Returns false both when the list is null and when it is empty, so callers need no null check
     * before asking.
     */
    public boolean hasErrors() {
        return (errors != null && errors.size() > 0);
    }
}
