/*
 * Relays thank-you-screen actions to whichever Navigator is currently attached through
 * ViewPresenter. Each public action forwards its call and string argument unchanged through
 * getView(), with no state kept between calls. The methods do not check for a view, so they assume
 * one has been taken before they are called. ViewerModule provides the viewer as a graph
 * singleton, so all injection points in one graph share the same navigation target.
 */
package com.beltanix.v2.ui.cart.thankyou;

import com.beltanix.v2.ViewPresenter;

import dagger.Provides;

import javax.inject.Singleton;

public class ThankYouViewer extends ViewPresenter<ThankYouViewer.Navigator> {

    /**
     * The take and drop hooks are intentionally empty because the viewer keeps no per-view state.
     */
    @Override
    protected void onTakeView(Navigator view) {

    }

    @Override
    protected void onDropView() {

    }

    public void goToYourCashRewards() {
        getView().goToYourCashRewards();
    }

    public void dropUsALine(String number) {
        getView().dropUsALine(number);
    }

    public void cancelOrder(String number) {
        getView().cancelOrder(number);
    }

    public void showToast(String message) {
        getView().showToast(message);
    }

    public void goToMembershipPerks() {
        getView().goToMembershipPerks();
    }

    public void signupForMembership() {
        getView().signupForMembership();
    }

    public void goToMembershipManage() {
        getView().goToMembershipManage();
    }

    public void goToBoxTopsSummary() {
        getView().goToBoxTopsSummary();
    }

    public void goToBoxTopsLogin() {
        getView().goToBoxTopsLogin();
    }

    public void goToBoxTopsRegister() {
        getView().goToBoxTopsRegister();
    }

    /**
     * Implemented by the host that performs the navigation, toasts and order actions. The viewer
     * only delegates to it.
     */
    public interface Navigator {

        void goToYourCashRewards();

        void dropUsALine(String number);

        void cancelOrder(String string);

        void showToast(String message);

        void goToMembershipPerks();

        void signupForMembership();

        void goToMembershipManage();

        void goToBoxTopsSummary();

        void goToBoxTopsLogin();

        void goToBoxTopsRegister();
    }

    /**
     * library = true keeps graph validation from reporting this provider when no class injects
     * ThankYouViewer.
     */
    @dagger.Module(library = true)
    public static class ViewerModule {
        @Provides
        @Singleton
        ThankYouViewer provideViewer() {
            return new ThankYouViewer();
        }
    }

}
