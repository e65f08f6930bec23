/*
 * A banner model whose public fields are final and set once, through the public constructor or
 * through Builder. Builder can start from an existing banner via fromPrototype and then override
 * single fields. Banner implements Action by forwarding each accessor to its optional
 * BXActionInfo, so every Action method yields null when no action is attached. Equality and
 * hashing use the same eight fields and ignore imageUrl, action and selectable.
 */
package com.beltanix.model.banner;

import com.beltanix.model.action.BXActionInfo;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.v2.action.Action;
import com.google.gson.annotations.SerializedName;

public class Banner implements Action {
    /**
     * Maps to the JSON key _id rather than id.
     */
    @SerializedName("_id")
    public final String id;
    public final int gid;
    public final String name;
    public final String text;
    public final String textColorHex;
    public final String backgroundColorHex;
    public final String imageUrl;
    public final int position;
    public final int clientViewInterval;
    public final BXActionInfo action;
    public final boolean selectable;

    /**
     * Assigns each argument unchanged with no validation, so null strings and a null action are
     * accepted; the parameter order matches the field order.
     */
    public Banner(
            final String id,
            final int gid,
            final String name,
            final String text,
            final String textColorHex,
            final String backgroundColorHex,
            final String imageUrl,
            final int position,
            final int clientViewInterval,
            final BXActionInfo action,
            final boolean selectable) {
        this.id = id;
        this.gid = gid;
        this.name = name;
        this.text = text;
        this.textColorHex = textColorHex;
        this.backgroundColorHex = backgroundColorHex;
        this.imageUrl = imageUrl;
        this.position = position;
        this.clientViewInterval = clientViewInterval;
        this.action = action;
        this.selectable = selectable;
    }

    /**
     * Private, so the only other way to get an instance is Builder.build. The values are copied at
     * construction, so later builder calls do not change this banner, though the action reference
     * is shared with the builder.
     */
    private Banner(final Builder builder) {
        id = builder.id;
        gid = builder.gid;
        name = builder.name;
        text = builder.text;
        textColorHex = builder.textColorHex;
        backgroundColorHex = builder.backgroundColorHex;
        imageUrl = builder.imageUrl;
        position = builder.position;
        clientViewInterval = builder.clientViewInterval;
        action = builder.action;
        selectable = builder.selectable;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * Banner.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Banner banner = (Banner) o;

        // The cheap int comparisons run before the string checks.
        if (gid != banner.gid) {
            return false;
        }
        if (position != banner.position) {
            return false;
        }
        if (clientViewInterval != banner.clientViewInterval) {
            return false;
        }
        // Each string comparison treats two nulls as equal and a null against a non-null as
        // unequal.
        if (id != null ? !id.equals(banner.id) : banner.id != null) {
            return false;
        }
        if (name != null ? !name.equals(banner.name) : banner.name != null) {
            return false;
        }
        if (text != null ? !text.equals(banner.text) : banner.text != null) {
            return false;
        }
        if (textColorHex != null ? !textColorHex.equals(banner.textColorHex) :
                banner.textColorHex != null) {
            return false;
        }
        // imageUrl, action and selectable are never compared, so two banners that differ only in
        // those fields are equal. hashCode leaves out the same three fields, which keeps the two
        // methods consistent.
        return backgroundColorHex != null ? backgroundColorHex.equals(banner.backgroundColorHex) :
                banner.backgroundColorHex == null;
    }

    @Override
    public int hashCode() {
        // Folds the eight compared fields in a fixed order with multiplier 31, where a null string
        // counts as 0. For example, with all strings null, gid 1, position 2 and interval 3: 0,
        // then 1, 31, 961, 29791, 923521, 28629153, and finally 887503746. Larger inputs wrap
        // silently on int overflow.
        int result;
        result = (id != null ? id.hashCode() : 0);
        result = 31 * result + gid;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (textColorHex != null ? textColorHex.hashCode() : 0);
        result = 31 * result + (backgroundColorHex != null ? backgroundColorHex.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + clientViewInterval;
        return result;
    }

    /**
     * Each Action method returns null when no action is attached and otherwise forwards to
     * BXActionInfo.
     */
    @Override
    public String getActionId() {
        return action == null ? null : action.getId();
    }

    @Override
    public String getReferenceClientTitle() {
        return action == null ? null : action.getReferenceClientTitle();
    }

    @Override
    public BXActionReference getActionReference() {
        return action == null ? null : action.getFirstReference();
    }

    @Override
    public BXActionReference.ActionEntityType getActionType() {
        return action == null ? null : action.getEntityType();
    }

    /**
     * Chainable builder whose setters each return this. Any field left unset keeps its Java
     * default (null, 0 or false) in the built banner.
     */
    public static class Builder {
        private String id;
        private int gid;
        private String name;
        private String text;
        private String textColorHex;
        private String backgroundColorHex;
        private String imageUrl;
        private int position;
        private int clientViewInterval;
        private BXActionInfo action;
        private boolean selectable;

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder gid(final int gid) {
            this.gid = gid;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder text(final String text) {
            this.text = text;
            return this;
        }

        public Builder textColorHex(final String textColorHex) {
            this.textColorHex = textColorHex;
            return this;
        }

        public Builder backgroundColorHex(final String backgroundColorHex) {
            this.backgroundColorHex = backgroundColorHex;
            return this;
        }

        public Builder imageUrl(final String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder position(final int position) {
            this.position = position;
            return this;
        }

        public Builder clientViewInterval(final int clientViewInterval) {
            this.clientViewInterval = clientViewInterval;
            return this;
        }

        public Builder action(final BXActionInfo action) {
            this.action = action;
            return this;
        }

        public Builder selectable(final boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        /**
         * Overwrites all eleven fields, including any values set earlier, so call it first and
         * apply overrides after. For example, new Builder().fromPrototype(b).position(3).build()
         * copies b with position 3. The action reference is shared, not cloned.
         */
        public Builder fromPrototype(final Banner prototype) {
            id = prototype.id;
            gid = prototype.gid;
            name = prototype.name;
            text = prototype.text;
            textColorHex = prototype.textColorHex;
            backgroundColorHex = prototype.backgroundColorHex;
            imageUrl = prototype.imageUrl;
            position = prototype.position;
            clientViewInterval = prototype.clientViewInterval;
            action = prototype.action;
            selectable = prototype.selectable;
            return this;
        }

        /**
         * Each call makes a new Banner from the current values, so one builder can produce several
         * instances.
         */
        public Banner build() {
            return new Banner(this);
        }
    }
}
