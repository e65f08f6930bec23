/*
 * An express checkout field holding free-text String instructions, written through set.
 */
package com.beltanix.v2.checkout.express;

public interface InstructionsField extends ExpressField<String> {
    void set(String value);
}
