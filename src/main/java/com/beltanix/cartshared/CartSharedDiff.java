/*
 * Records one observed step of a shared cart: the new state, the diff before it and the operations
 * that take a view from the old state to the new one. CartSharedDiffObserver.onNext replays ops in
 * list order against cart, so the list order is the order in which callbacks fire. The fields are
 * package-private and final.
 */
package com.beltanix.cartshared;

import java.util.ArrayList;

/**
 * Describes differences between cart-shared observed states - yields list of operations required to mutate view in
 * order to reflect new state
 */
public final class CartSharedDiff {
    final CartSharedDiff previous;
    final ArrayList<CartSharedDiffOperation> ops;
    final CartShared cart;

    CartSharedDiff(CartSharedDiff previous, CartShared cart, ArrayList<CartSharedDiffOperation> ops) {
        this.previous = previous;
        this.cart = cart;
        this.ops = ops;
    }

    @Override
    public String toString() {
        final long opsCount = ops.size();
        // Sets the initial capacity only, at 24 plus 8 per operation (48 for three); the builder
        // grows past it.
        final StringBuilder builder = new StringBuilder((int)(24 + opsCount * 8));
        builder.append("CartSharedDiff[");
        // "ops={" and "}" are written with the first and last operation, so zero operations print
        // just CartSharedDiff[].
        for(int opIndex = 0; opIndex < opsCount; opIndex++) {
            if(opIndex == 0) {
                builder.append("ops={");
            }
            final CartSharedDiffOperation op = ops.get(opIndex);
            builder.append(op.toString());
            if(opIndex != opsCount - 1) {
                builder.append(", ");
            } else {
                builder.append("}");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
