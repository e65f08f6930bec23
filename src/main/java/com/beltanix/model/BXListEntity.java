/*
 * Serializable contract for items shown in entity lists, exposing id, names, price, images, badge
 * text and color, and the backing product or variant; Type tells the two entity kinds apart.
 */
package com.beltanix.model;

import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;

import java.io.Serializable;

public interface BXListEntity extends Serializable {

	String getEntityId();
	Type getEntityType();
	String getEntityName();
	String getEntityExtendedName();
	String getEntityPrice();
	String getEntityThumbImage(int size);
	String getEntityBadgeString();
	String getEntityBadgeDiscountString();
	BadgeColorType getEntityBadgeColor();
    String getBrand();
	String getImage();
	String getExtendedInfo1();
	String getExtendedInfo2();
	BXProduct getEntityProduct();
	BXVariant getEntityVariant();

	enum Type {
		PRODUCT, VARIANT, }

	enum BadgeColorType {
		AQUA, RED, }
}
