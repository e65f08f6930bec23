/*
 * Converts express order status constants to and from their integer id in JSON. A null constant is
 * written as JSON null, and a JSON null reads back as null. A read id is matched by a linear scan
 * over all constants, and an id with no match falls back to EXPRESSORDERSTATUSNONE instead of
 * failing.
 */
package com.beltanix.data.typeadapters;

import com.beltanix.model.order.BXExpressOrderStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Json adapter for EXPRESS_ORDER_STATUS type.
 */
public final class ExpressOrderStatusJsonAdapter
        extends TypeAdapter<BXExpressOrderStatus.ExpressOrderStatus> {
    /**
     * Cached once, because values() returns a new array copy on every call and read would
     * otherwise allocate one per value.
     */
    private static final BXExpressOrderStatus.ExpressOrderStatus[] types =
            BXExpressOrderStatus.ExpressOrderStatus.values();

    @Override
    public void write(JsonWriter out, BXExpressOrderStatus.ExpressOrderStatus value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.id);
    }

    @Override
    public BXExpressOrderStatus.ExpressOrderStatus read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        int id = in.nextInt();
        for (int i = 0; i < ExpressOrderStatusJsonAdapter.types.length; i++) {
            BXExpressOrderStatus.ExpressOrderStatus type = types[i];
            if (type.id == id) {
                return type;
            }
        }
        // For example, an id that no constant carries ends the loop without a match and lands
        // here.
        return BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE;
    }
}
