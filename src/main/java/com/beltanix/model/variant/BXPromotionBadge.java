/*
 * Holds the display settings of a variant's promotion badge. The variant treats a badge as present
 * only with a non-empty url, and the showInPDP and showInPLE flags gate where it is shown.
 */
package com.beltanix.model.variant;

import java.io.Serializable;

public class BXPromotionBadge implements Serializable {
    private String promotionId;
    private String url;
    private boolean showInPDP;
    private boolean showInPLE;
    private String text;
    private String textColorHex;
    private String backgroundColorHex;

    public String getPromotionId() {
        return promotionId;
    }

    public String getUrl() {
        return url;
    }

    public String getText(){
        return text;
    }

    public boolean isShowInPDP() {
        return showInPDP;
    }

    public boolean isShowInPLE() {
        return showInPLE;
    }

    public String getTextColorHex() {
        return textColorHex;
    }

    public String getBackgroundColorHex() {
        return backgroundColorHex;
    }
}
