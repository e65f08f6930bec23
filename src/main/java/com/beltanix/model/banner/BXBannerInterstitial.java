package com.beltanix.model.banner;

import com.beltanix.model.action.BXActionInfo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One banner of the legacy home and grid pagers. Server banners come in BXRootBannerInterstitial;
 * BXBannerInterstitialManager also builds a local one, told apart by its clientId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBannerInterstitial implements Serializable {

    private String clientId;
    private String text;
    private String textColorHex;
    private String backgroundColorHex;
    private String imageUrl;
    private boolean selectable;
    private BXActionInfo action;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColorHex() {
        return textColorHex;
    }

    public String getBackgroundColorHex() {
        return backgroundColorHex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Where a tap on a selectable banner leads. Null when the banner has no action.
     */
    public BXActionInfo getAction() {
        return action;
    }
}
