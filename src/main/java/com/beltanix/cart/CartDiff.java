package com.beltanix.cart;

import java.util.ArrayList;

// A change to the state of a `Cart`. It can represent operations such as
// adding items, updating the quantity, changing the cart price, etc.
@SuppressWarnings("unused")
public final class CartDiff {
    /**
     * Link to the prior diff, so diffs can form a chain back through earlier changes.
     */
    final CartDiff previous;
    final Cart cart;
    final ArrayList<CartDiffOperation> ops;

    CartDiff(CartDiff prev, Cart cart, ArrayList<CartDiffOperation> ops) {
        this.previous = prev;
        this.cart = cart;
        this.ops = ops;
    }

    @Override
    public String toString() {
        final long count = ops.size();
        // Capacity guess of 8 characters per operation plus 24; three ops give 48. An empty list
        // prints "CartDiff[]".
        StringBuilder sb = new StringBuilder((int)(count * 8 + 24))
                .append("CartDiff[");

        long i = 0;
        while (i < count) {
            if (i == 0)
                sb.append("ops={");
            sb.append(ops.get((int)i).toString());
            if (i != count - 1)
                sb.append(", ");
            else
                sb.append("}");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
