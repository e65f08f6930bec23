/*
 * Describes one content module on a featured brand page: titles and colors, a link, video or
 * iframe sources, image lists, per-device images with aspect ratios, a product entity list and
 * mobile action fields. Most fields are private and read through getters, and a few also have
 * setters. Four fields, the two loaded product lists, the boxed pass flag and its bonus, are
 * public and have no accessors. A module can nest a second module of the same type through
 * secondaryEntity.
 */
package com.beltanix.model.brands;

import com.beltanix.model.BXListEntity;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.product.list.BXProductListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class BXFeaturedBrandPageEntity implements Serializable {

    private String softCategoryId;
    private String typeId;
    private String type;
    private String title;
    private String subTitle;
    private String titlesColor;
    private String content;
    private String linkText;
    private String href;
    private String youtubeVideoId;
    private String iframeSrc;
    /**
     * Each image is a string-to-string map, so callers read entries by key instead of through
     * typed fields.
     */
    private ArrayList<Map<String, String>> images;
    /**
     * When unset, the ratio reads as 0.0f rather than null, so on its own it cannot signal
     * absence.
     */
    private float mobileAspectRatio;
    private String mobileImage;
    private float tabletAspectRatio;
    private String tabletImage;
    /**
     * A boxed Boolean can be null as well as true or false; unboxing a null from getCanPaginate
     * into a boolean throws NullPointerException.
     */
    private Boolean canPaginate;
    private ArrayList<BXProductListEntity> entities;
    /**
     * Public and separate from entities; nothing in this class assigns it.
     */
    public ArrayList<BXProductListEntity> productListEntitiesLoaded_vertical;
    public boolean isBoxedPass;
    private String mobileActionType;
    private String mobileActionRef;

    /**
     * Has the same type as this class, so modules can nest; the chain ends where this field is
     * null.
     */
    private BXFeaturedBrandPageEntity secondaryEntity;

    public BXBoxedPassBonus boxedPassBonus;

    public String getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String p_subtitle) {
        this.subTitle = p_subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String p_content) {
        this.content = p_content;
    }

    public String getTitlesColor() {
        return titlesColor;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getHref() {
        return href;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public String getIframeSrc() {
        return iframeSrc;
    }

    public ArrayList<Map<String, String>> getImages() {
        return images;
    }

    public float getMobileAspectRatio() {
        return mobileAspectRatio;
    }

    public String getMobileImage() {
        return mobileImage;
    }

    public float getTabletAspectRatio() {
        return tabletAspectRatio;
    }

    public String getTabletImage() {
        return tabletImage;
    }

    public Boolean getCanPaginate() {
        return canPaginate;
    }

    public ArrayList<BXProductListEntity> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<BXProductListEntity> p_entities) {
        this.entities = p_entities;
    }



    public String getSoftCategoryId() {
        return softCategoryId;
    }



    public String getMobileActionType() {
        return mobileActionType;
    }

    public String getMobileActionRef() {
        return mobileActionRef;
    }

    public BXFeaturedBrandPageEntity getSecondaryEntity () {
        return secondaryEntity;
    }

    public void setSecondaryEntity (BXFeaturedBrandPageEntity p_secondaryEntity) {
        this.secondaryEntity = p_secondaryEntity;
    }

    /**
     * Typed as BXListEntity, unlike the BXProductListEntity lists above, and public with no
     * accessors.
     */
    public ArrayList<BXListEntity> productListEntitiesLoaded;
}
