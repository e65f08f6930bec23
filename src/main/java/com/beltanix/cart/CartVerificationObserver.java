package com.beltanix.cart;

import rx.Observer;

/**
 * Routes each verification to one hook in a fixed order: success, cart diff, geo lock, checkout
 * info, then generic. Subclasses override only the hooks they need.
 */
public class CartVerificationObserver implements Observer<CartVerification> {

    @Override
    public final void onCompleted() {
        // Completion and error both end in onEnd. The error is null on normal completion.
        onEnd(null);
    }

    @Override
    public final void onError(Throwable e) {
        onEnd(e);
    }

    @Override
    public final void onNext(CartVerification cartVerification) {
        if (!cartVerification.hasIssues()) {
            onVerifySuccess(cartVerification);
            // Nothing to do since there are no issues.
            return;
        }

        // The diff flag alone is not enough. With no diffs, the check falls through to the later
        // ones.
        if (cartVerification.hasCartDiffIssue() &&
                cartVerification.diffs() != null && cartVerification.diffs().size() > 0) {
            onCartDiffFailure(cartVerification);
            // Cart diff warning needs to take precedence over any other action.
            return;
        }

        if ( cartVerification.hasGeoLockedIssue()){
            onGeoLockFailure(cartVerification);
            return;
        }

        // Never true together with a cart diff issue, since CartVerification clears it in that
        // case.
        if (cartVerification.isCheckoutInfoUpdateRequired()) {
            onCheckoutInfoFailure(cartVerification);
            return;
        }

        onGenericFailure(cartVerification);
    }

    /**
     * Called when the cart was verified without issues.
     */
    protected void onVerifySuccess(CartVerification cartVerification) {}

    /**
     * Called when the cart verification failed for any other reason.
     */
    protected void onGenericFailure(CartVerification cartVerification) {}

    /**
     * Called when the cart verification failed because of a geo lock.
     */
    protected void onGeoLockFailure(CartVerification cartVerification){}

    /**
     * Called when the cart verification failed with cart diffs.
     */
    protected void onCartDiffFailure(CartVerification cartVerification) {}

    /**
     * Called when the cart verification requires a billing/shipping update.
     */
    protected void onCheckoutInfoFailure(CartVerification cartVerification) {}

    /**
     * End the observable stream.
     */
    protected void onEnd(Throwable error) {}
}
