/*
 * Serializable, mutable description of one account item: a numeric id taken from the ID constants,
 * a title, a section title, a display Type and an enabled flag.
 */
package com.beltanix.model.app;

import java.io.Serializable;

public class BXMyAccountItem implements Serializable {
	/**
	 * Set explicitly, so the stream class ID does not shift when members change; changing field
	 * types can still break reading older serialized items.
	 */
	private static final long serialVersionUID = 2335942305640022574L;

	/**
	 * Ids run 0 through 19 and are all distinct, so a new constant needs an unused value to stay
	 * distinguishable from the others.
	 */
	public static final int ID_CURRENT_STATE 	= 0;
	public static final int ID_SAVINGS 			= 1;
	public static final int ID_SIGN_IN 			= 2;
	public static final int ID_SIGN_OUT 		= 3;
	public static final int ID_SUPPORT 			= 4;
	public static final int ID_ORDERS 			= 5;
	public static final int ID_PAYMENT 			= 6;
	public static final int ID_ADDRESSES 		= 7;
	public static final int ID_NOTIFICATIONS 	= 8;
	public static final int ID_PASSWORD 		= 9;
	public static final int ID_PRIVACY 			= 10;
	public static final int ID_TOS 				= 11;
	public static final int ID_ABOUT 			= 12;
	public static final int ID_INVITE_FRIENDS	= 13;
	public static final int ID_TELL_FRIENDS		= 14;
	public static final int ID_RETURN_POLICY	= 15;
	public static final int ID_SUGGEST			= 16;
	public static final int ID_REWARDS 			= 17;
	public static final int ID_CURRENT_POSTAL 	= 18;
	public static final int ID_REWARDS_FAQ 		= 19;

	/**
	 * Values for the display kind of the item; the class stores the chosen value without
	 * interpreting it.
	 */
	public enum Type { TEXT, TEXT_DESCRIPTION, TEXT_STATE, TEXT_POSTAL }

	private int mId;
	private String mTitle;
	private String mSectionTitle;
	private Type mType;
    private boolean mIsEnabled;

	/**
	 * Delegates to the full constructor with isEnabled true, so items built this way start
	 * enabled.
	 */
	public BXMyAccountItem(int id, String title, String sectionTitle, Type type) {
        this(id, title, sectionTitle, type, true);
    }

    public BXMyAccountItem(int id, String title, String sectionTitle, Type type, boolean isEnabled) {
		super();

		this.mId = id;
		this.mTitle = title;
		this.mSectionTitle = sectionTitle;
        this.mType = type;
        this.mIsEnabled = isEnabled;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSectionTitle() {
		return mSectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.mSectionTitle = sectionTitle;
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type type) {
		this.mType = type;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.mIsEnabled = isEnabled;
	}
}
