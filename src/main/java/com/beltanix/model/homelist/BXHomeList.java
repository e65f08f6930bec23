/*
 * Holds one home list entry as Gson maps it from JSON. The key _id fills id and imageV2 fills
 * image, while the other fields map by their own names. Getters and setters read and replace
 * fields with no checks, so any field may be null, zero or false when the source omits it.
 */
package com.beltanix.model.homelist;

import com.beltanix.model.BXBaseObject;
import com.beltanix.model.action.BXActionInfo;
import com.google.gson.annotations.SerializedName;

public final class BXHomeList extends BXBaseObject {

    private static final long serialVersionUID = -1L;

    public String getId() {
        return id;
    }

    /**
     * Filled from the JSON key _id; with no setter here, callers cannot change id after parsing.
     */
    @SerializedName("_id")
    private String id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    private String subText;

    public int getIsSelectableNum() {
        return isSelectableNum;
    }

    public void setIsSelectableNum(int isSelectableNum) {
        this.isSelectableNum = isSelectableNum;
    }

    /**
     * Kept as an int rather than a boolean and returned as is; an absent value reads as 0.
     */
    private int isSelectableNum;


    public BXActionInfo getAction() {
        return action;
    }

    public void setAction(BXActionInfo action) {
        this.action = action;
    }

    private BXActionInfo action;

    private int position;

    public BXHomeListImage getImage() {
        return image;
    }

    public void setImage(final BXHomeListImage image) {
        this.image = image;
    }

    /**
     * The JSON key is imageV2, so a key named image in the payload is not mapped onto this field.
     */
    @SerializedName("imageV2")
    private BXHomeListImage image;

    public boolean isExpressHLE() {
        return isExpressHLE;
    }

    public void setExpressHLE(final boolean expressHLE) {
        isExpressHLE = expressHLE;
    }

    private boolean isExpressHLE;
}
