/*
 * Typed event message in which each Action constant names the payload class it expects, and the
 * constructors pair an Action with either a payload or an error message. The data constructor
 * rejects a payload whose runtime class does not match, while the error constructor skips that
 * check, so isValid re-runs it later for any bundle.
 */
package com.beltanix.model.app;

import android.os.Bundle;

import com.beltanix.model.action.BXActionInfo;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserInviteCodeData;

public class BXBundle<T> {

    /**
     * Shared prefix for the extra keys below, so EXTRA_LIST_ENTITY reads
     * "BXBundle.extra.LIST_ENTITY".
     */
    private static final String EXTRA                       = "BXBundle.extra.";
    public static final String EXTRA_LIST_ENTITY            = EXTRA + "LIST_ENTITY";
    public static final String EXTRA_LIST_ENTITY_QUANTITY   = EXTRA + "LIST_ENTITY_QUANTITY";
    public static final String EXTRA_NAVIGATE_TO_CLASS      = EXTRA + "NAVIGATE_TO_CLASS";

	/**
	 * Each constant carries an action string and the payload class it expects, or null when any
	 * payload, including none, is accepted.
	 */
	public static enum Action {
		UNDEFINED("UNDEFINED", null),
		CREATE_CHECKOUT_INFO_PROCESS_COMPLETED("CREATE_CHECKOUT_INFO_PROCESS_COMPLETED", null),
		CREATE_GUEST_CHECKOUT_INFO_PROCESS_COMPLETED("CREATE_CHECKOUT_INFO_PROCESS_COMPLETED", null),
		CREATE_GOOGLE_CHECKOUT_INFO_PROCESS_COMPLETED("CREATE_GOOGLE_CHECKOUT_INFO_PROCESS_COMPLETED", null),
        START_GOOGLE_CHECKOUT_PROCESS("START_GOOGLE_CHECKOUT_PROCESS", null),
		OPERATION_FAILED("OPERATION_FAILED", String.class),

		USER_CREATED("USER_CREATED", BXUser.class),
		USER_LOGGED_IN("USER_LOGGED_ID", BXUser.class),
        USER_LOGGED_OUT("USER_LOGGED_OUT", null),

		USER_RETRIEVED("USER_RETRIEVED", BXUser.class),
		USER_CHECKOUT_INFO_RETRIEVED("USER_CHECKOUT_INFO_RETRIEVED", BXCheckoutInfo.class),
		USER_CHECKOUT_INFO_UPDATED("USER_CHECKOUT_INFO_UPDATED", BXCheckoutInfo.class),
		GUEST_USER_CHECKOUT_INFO_UPDATED("GUEST_USER_CHECKOUT_INFO_UPDATED", BXCheckoutInfo.class),
		USER_INVITE_CODE_RETRIEVED("USER_INVITE_CODE_RETRIEVED", BXUserInviteCodeData.class),
		CLIENT_CONFIG_RETRIEVED("USER_CONFIG_RETRIEVED", BXClientConfig.class),
		CLIENT_CONFIG_UPDATED("CLIENT_CONFIG_UPDATED", BXClientConfig.class),

        CART_UPDATED("CART_UPDATED", null),
        CART_UPDATE_FAIL("CART_UPDATE_FAIL", null),
        EMPTY_CART("EMPTY_CART", null),

        DEFAULT_ADDRESS_CHANGED("DEFAULT_ADDRESS_CHANGED", null),

        NETWORK_STATE_CHANGED("NETWORK_STATE_CHANGED", Boolean.class),

        FIRST_OPEN_ENDED_SUCCESSFULLY("FIRST_OPEN_ENDED_SUCCESSFULLY", null),
        FIRST_ITEMS_LOADED("FIRST_ITEMS_LOADED", null),

        APPLICATION_CAME_TO_FOREGROUND("APPLICATION_CAME_TO_FOREGROUND", null),

        UNHANDLED_NAVIGATION("UNHANDLED_NAVIGATION", Bundle.class),

        SHIPPING_STATE_SELECTED("SHIPPING_STATE_SELECTED", null),

        NEWS_ITEM_LOADED("NEWS_ITEMS_LOADED", null),
        NEWS_ITEM_READ("NEWS_ITEMS_READ", null),

        WELCOME_SIGN_IN("WELCOME_SIGN_IN", null),

        STATE_CHANGED("STATE_CHANGED", null),
        POSTAL_CHANGED("POSTAL_CHANGED", null),

        SHOW_WISH_LIST("SHOW_WISH_LIST", null),

        SHIPPING_PRICE_CONFIG_UPDATED("SHIPPING_PRICE_CONFIG_UPDATED", null),

        CREATED_ORDER("CREATED_ORDER", null),
        CART_VERIFY_DIFFS("CART_VERIFY_DIFFS", null),

        BANNER_INTERSTITIALS_UPDATED("BANNER_INTERSTITIALS_UPDATED", null),
        BANNER_INTERSTITIAL_SELECTED("BANNER_INTERSTITIAL_SELECTED", BXActionInfo.class),

        WAREHOUSE_RETRIEVED("WAREHOUSE_RETRIEVED", null),
        EXPRESS_ENABLED("EXPRESS_ENABLED", Boolean.class),

        JUMP_TO_SOFT_CATEGORY_TYPE("JUMP_TO_SOFT_CATEGORY_TYPE", Integer.class)
		;

		private String actionString;
		private Class<?> resultDataClass;
		
		private Action(String action, Class<?> resultDataClass) {
			this.actionString = action;
			this.resultDataClass = resultDataClass;
		}

		public String getActionString() {
			return actionString;
		}

		public Class<?> getResultDataClass() {
			return resultDataClass;
		}
		
		/**
		 * True when no class is declared, or when the given class is the declared class or one of
		 * its supertypes; USER_CREATED accepts BXUser.class but rejects null and any strict
		 * subclass of BXUser, while CART_UPDATED accepts anything.
		 */
		public boolean isResultDataClassAsExpected(Class<?> dataClass) {
			return this.resultDataClass == null || (dataClass != null && dataClass.isAssignableFrom(this.resultDataClass));
		}
	}

	private Action mAction;
	private T mData;
    /**
     * Set only by the error constructor and left null for bundles built with data.
     */
    private String mErrorMessage;

    /**
	 * @param data should be an instance of the class declared in the Action enumeration
	 */
	public BXBundle(Action action, T data) {
		this.mAction = action;
		this.mData = data;

        // The payload's runtime class is what gets checked, so null data passes only for actions
        // that declare no class.
        Class<?> dataClass = data == null ? null : data.getClass();

        // The null test comes first so the short-circuit never calls isResultDataClassAsExpected
        // on a null action; NETWORK_STATE_CHANGED with an Integer payload throws here.
        if (action == null || !action.isResultDataClassAsExpected(dataClass)) {
			throw new IllegalArgumentException("The action and data must not be null and the data object has to be either an object of the class of the action or some of its superclasses");
		}
	}

    /**
     * Error form: data stays null and no class check runs, so the resulting bundle may fail
     * isValid.
     */
    public BXBundle(String errorMessage, Action action) {
        this.mAction = action;

        this.mErrorMessage = errorMessage;

        if (mAction == null) {
            throw new IllegalArgumentException("The action must not be null");
        }

    }

	public T getData() {
		return mData;
	}

	public Action getAction() {
		return mAction;
	}

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Repeats the constructor check against the stored payload; for new BXBundle("msg",
     * Action.OPERATION_FAILED) it returns false, because String is expected and data is null.
     */
    public boolean isValid() {
        Class<?> dataClass = mData == null ? null : mData.getClass();

        return mAction.isResultDataClassAsExpected(dataClass);
	}
}
