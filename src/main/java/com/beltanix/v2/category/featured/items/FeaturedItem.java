/*
 * Base of all featured entries. Each holds a Descriptor with the shared display and tracking data,
 * plus a list position and total that callers set after construction. Descriptor turns a null
 * text, subText or subtitle into "", so hasText() and the tracking code in FeaturedViewer can read
 * text without null checks. Subclasses add the target that FeaturedViewer dispatches on by runtime
 * type.
 */
package com.beltanix.v2.category.featured.items;

import android.util.Log;

import com.beltanix.util.Preconditions;

public abstract class FeaturedItem {

    public final Descriptor descriptor;

    /**
     * Public and mutable, unlike the descriptor. FeaturedViewer reports these two fields as
     * endpoint position and total, and they stay 0 until set.
     */
    public int itemPosition;
    public int itemTotal;

    protected FeaturedItem(final Descriptor descriptor) {
        this.descriptor = Preconditions.checkNotNull(descriptor);
    }

    public final boolean hasText() {
        // Both Descriptor constructors replace a null text with "", so a null text yields false
        // here rather than throwing.
        return descriptor.text.length() > 0;
    }

    public final boolean isSamples() {
        // Unboxes the Boolean field, so a null isSamples passed to the second Descriptor
        // constructor throws NullPointerException here.
        return descriptor.isSamples;
    }

    @Override
    public String toString() {
        // 192 is only the starting buffer size; the builder grows if the descriptor text is
        // longer.
        return new StringBuilder(192)
                .append(getClass().getSimpleName())
                .append("{")
                .append("descriptor=").append(descriptor)
                .append("}")
                .toString();
    }

    /**
     * Holds the fields shared by all featured entries and is never changed after construction. id,
     * referenceClientTitle and actionId may be null, while text, subText and subtitle become ""
     * when null.
     */
    public static class Descriptor {

        public final String id;
        public final String imageL;
        public final float aspectRatio;
        public final String text;
        public final Boolean isSamples;
        public final String subText;
        public final String referenceClientTitle;
        public final String actionId;
        public final String subtitle;

        /**
         * For entries that are never samples: isSamples is fixed to false. The log line prints the
         * raw arguments, so a null text shows as null in the log even though the field holds "".
         */
        public Descriptor(String id, String text, String imageL, float aspectRatio, String subText, String referenceClientTitle, String actionId, String subtitle) {
            this.id = id;
            this.text = text != null ? text : "";
            this.subText = subText != null ? subText : "";
            this.imageL = imageL;
            this.aspectRatio = aspectRatio;
            this.isSamples = false;
            this.referenceClientTitle = referenceClientTitle;
            this.actionId = actionId;
            this.subtitle = subtitle != null ? subtitle : "";
            Log.d("Boxed", "featured text: " + text + " actionId: " + actionId);
        }

        // The image passed here is ignored; these descriptors carry no image.
        public Descriptor(String id, String text, String imageL, float aspectRatio, Boolean isSamples, String subText, String referenceClientTitle, String actionId, String subtitle) {
            this.id = id;
            this.text = text != null ? text : "";
            this.subText = subText != null ? subText : "";
            this.imageL = "";
            this.aspectRatio = aspectRatio;
            this.isSamples = isSamples;
            this.referenceClientTitle = referenceClientTitle;
            this.actionId = actionId;
            this.subtitle = subtitle != null ? subtitle : "";
        }

        @Override
        public String toString() {
            return new StringBuilder(192)
                    .append("Descriptor")
                    .append("{")
                    .append("id='").append(id).append('\'')
                    .append(", imageL='").append(imageL).append('\'')
                    .append(", aspectRatio=").append(aspectRatio)
                    .append(", text='").append(text).append('\'')
                    .append(", isSamples=").append(isSamples)
                    .append(", subText='").append(subText).append('\'')
                    .append(", referenceClientTitle='").append(referenceClientTitle).append('\'')
                    .append(", actionId='").append(actionId).append('\'')
                    .append(", subtitle='").append(subtitle).append('\'')
                    .append("}")
                    .toString();
        }
    }
}
