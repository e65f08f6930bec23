package com.beltanix.data.typeadapters;

import com.beltanix.model.action.BXActionReference;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Json adapter for the ACTION_ENTITY_TYPE: the server sends the type as its number, the position
 * of the constant in {@link BXActionReference.ActionEntityType}. A constant's name is accepted
 * too. An unknown number or name reads as null.
 */
public final class ActionEntityTypeJsonAdapter
        extends TypeAdapter<BXActionReference.ActionEntityType> {
    /**
     * values() builds a new array on every call, so it is read once and reused for every lookup.
     */
    private static final BXActionReference.ActionEntityType[] types =
            BXActionReference.ActionEntityType.values();

    @Override
    public void write(JsonWriter out, BXActionReference.ActionEntityType value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Written as the number, the form read() expects.
        out.value(value.ordinal());
    }

    @Override
    public BXActionReference.ActionEntityType read(JsonReader in) throws IOException {
        final JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return byNumber(in.nextInt());
        }
        final String text = in.nextString().trim();
        try {
            return byNumber(Integer.parseInt(text));
        } catch (NumberFormatException notANumber) {
            for (BXActionReference.ActionEntityType type : types) {
                if (type.name().equalsIgnoreCase(text)) {
                    return type;
                }
            }
            return null;
        }
    }

    private static BXActionReference.ActionEntityType byNumber(int number) {
        return number >= 0 && number < types.length ? types[number] : null;
    }
}
