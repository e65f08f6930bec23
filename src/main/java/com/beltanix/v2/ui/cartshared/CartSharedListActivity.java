/*
 * Shows the personal cart and the user's shared (group) carts in one list, and lets the user
 * switch between them and create, edit, finish, resume, leave or delete a shared cart. onCreate
 * builds a child object graph from the nested Module, injects fields, binds views, registers on
 * the application EventBus and fills the RecyclerView from the presenter's current items; later
 * lists arrive through presenterView.showListItems. createItemsList turns the raw shared carts
 * into row configs that the inner Adapter renders by view type. Actions that change a cart pass
 * through showCartSharedConfirmModal and then executeCartSharedOption, which starts a
 * CartSharedManager request and keeps its Subscription in request so onDestroy can cancel it.
 * Posted events for a newly created or edited cart either return to CartSharedHomeActivity or
 * reload the presenter.
 */
package com.beltanix.v2.ui.cartshared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.BXError;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.util.Truss;
import com.beltanix.v2.cartshared.CartSharedListPresenter;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;

public class CartSharedListActivity extends BaseActivity {

    /**
     * Both strings go through Color.parseColor. The dark one separates sections, for example below
     * the personal row and after the last active shared cart. The light one is the default border
     * between rows.
     */
    private static String darkDividerColor = "#4a4a4a";
    private static String lightDividerColor = "#d8d8d8";

    // List Option Types
    private static final int LIST_OPTION_EDIT = 1;
    /**
     * These codes are matched by executeCartSharedOption and showCartSharedConfirmModal. EDIT and
     * EXIT are matched by neither chain, so executeCartSharedOption ignores them and the modal
     * gives them its generic popup with empty title and message.
     */
    private static final int LIST_OPTION_DELETE = 2;
    private static final int LIST_OPTION_FINISH = 3;
    private static final int LIST_OPTION_UNFINISH = 4;
    private static final int LIST_OPTION_EXIT = 5;
    private static final int LIST_OPTION_LEAVE = 6;
    private static final int LIST_OPTION_NEW = 7;

    /**
     * These values are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder to pick the layout and the binding code.
     */
    private static final class ListItemConfigType {
      public static final int TYPE_CART_PERSONAL = 0;
      public static final int TYPE_CART_SHARED = 1;
      public static final int TYPE_LIST_HEADER = 2;
    }

    /**
     * Describes one row. cartShared is set only for shared-cart rows and is null for header and
     * personal rows. title is used only by headers.
     */
    private static final class ListItemConfig {
        private final int itemType;
        private final String title;
        BXCartSharedItem cartShared;
        private final String borderColor;

        /**
         * Rows built with this constructor get the light divider.
         */
        public ListItemConfig(int itemType, String title, BXCartSharedItem cartShared) {
            this.itemType = itemType;
            this.title = title;
            this.cartShared = cartShared;
            this.borderColor = lightDividerColor;
        }
        public ListItemConfig(int itemType, String title, BXCartSharedItem cartShared, String borderColor) {
            this.itemType = itemType;
            this.title = title;
            this.cartShared = cartShared;
            this.borderColor = borderColor;
        }
    }

    /**
     * Created in onCreate once container is bound, then activated in onStart, deactivated in
     * onStop and destroyed in onDestroy.
     */
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    //---------------------------------------------------------------------------------------------

    private static final class Vh extends RecyclerView.ViewHolder {

        /**
         * Holds no view references, so onBindViewHolder reads the children of itemView by index
         * each time.
         */
        public Vh(View itemView) {
            super(itemView);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Vh> {

        private final LayoutInflater inflater;
        /**
         * The adapter renders from this list. set changes it in place, so the instance stays the
         * same for the adapter's whole life.
         */
        private final ArrayList<ListItemConfig> items;
        private final View.OnClickListener onItemClick;
        private final View.OnClickListener onTextClick;

        public Adapter(LayoutInflater inflater,
                       ArrayList<ListItemConfig> items,
                       View.OnClickListener onItemClick,
                       View.OnClickListener onTextClick) {
            this.inflater = inflater;
            this.items = items;
            this.onItemClick = onItemClick;
            this.onTextClick = onTextClick;
        }

        /**
         * Copies the new rows into the existing list and triggers a full rebind. Nothing is
         * diffed, so every visible row is bound again.
         */
        void set(ArrayList<ListItemConfig> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's own type is the view type, so one adapter can mix header, personal and
            // shared layouts.
            return items.get(position).itemType;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Headers and shared carts get their own layouts. Any other type, which is only the
            // personal row here, gets the basic layout, and its flMain frame gets the item click
            // listener.
            if (viewType == ListItemConfigType.TYPE_LIST_HEADER) {
                view = inflater.inflate(R.layout.cartshared_list_headerview, parent, false);
            }else if (viewType == ListItemConfigType.TYPE_CART_SHARED) {
                view = inflater.inflate(R.layout.cartshared_list_itemview, parent, false);
            } else {
                view = inflater.inflate(R.layout.cartshared_list_basicview, parent, false);
                FrameLayout fl = (FrameLayout) view.findViewById(R.id.flMain);
                fl.setOnClickListener(onItemClick);
            }
            return new Vh(view);
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            ViewGroup itemView = (ViewGroup) holder.itemView;
            ListItemConfig config = items.get(position);
            int itemType = config.itemType;
            // The tag carries the config, so onItemClick can find out which row was tapped from
            // the view alone.
            itemView.setTag(config);

            if (config.itemType == ListItemConfigType.TYPE_LIST_HEADER) {
                // The header layout must keep its title at child 0 and its details at child 1,
                // because they are found by position.
                TextView vcp_tvTitle = (TextView) (itemView.getChildAt(0));
                TextView vcp_tvDetails = (TextView) (itemView.getChildAt(1));
                String headerLabel = "";
                // A null or empty title becomes an empty label instead of failing in toUpperCase.
                if (!BXStringUtils.isNullOrEmpty(config.title)) {
                    headerLabel = config.title.toUpperCase();
                }
                vcp_tvTitle.setText(new Truss()
                        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                        .append(headerLabel)
                        .build());
                vcp_tvDetails.setVisibility(View.GONE);
            } else if (config.itemType == ListItemConfigType.TYPE_CART_PERSONAL) {
                TextView vcp_tvTitle = (TextView) (itemView.getChildAt(0));
                TextView vcp_tvDetails = (TextView) (itemView.getChildAt(1));
                Cart currentCart = cartManager.latestCart();
                String cartPersonalLabel = getString(R.string.cartshared_picker_cart);

                Truss truss = new Truss();
                int labelColor = getResources().getColor(R.color.boxed_black);
                truss.pushSpan(new ForegroundColorSpan(labelColor))
                        .append(cartPersonalLabel)
                        .popSpan();
                // The check mark goes next to the personal cart only when no shared cart is
                // current. The ImageSpan replaces the placeholder "i", and its drawable is sized
                // to one line height so it lines up with the text.
                if (!cartSharedManager.haveCurrentCartShared()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_check);
                    drawable.setBounds(0, 0, vcp_tvTitle.getLineHeight(), vcp_tvTitle.getLineHeight());
                    ImageSpan image = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    truss.append(" ").pushSpan(image).append("i").popSpan();
                }
                // The second line is filled from the cart's variant count and its total price,
                // which priceTemplate formats.
                String sDetails = getResources().getString(R.string.cartshared_list_item_personal_details,
                        currentCart.variantsInCart(),
                        priceTemplate.toString(currentCart.totalPrice()));

                int smallTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
                truss.append("\n");
                // Pushed spans are popped in reverse order, so the smaller size and secondary
                // color cover only the details text.
                truss.pushSpan(new AbsoluteSizeSpan(smallTextSize))
                        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                        .append(sDetails)
                        .popSpan()
                        .popSpan();
                vcp_tvTitle.setText(truss.build());
                vcp_tvDetails.setVisibility(View.GONE);

                View vcp_topBorder = itemView.getChildAt(2);
                // The personal row's top border at child 2 is dark when it is the first row.
                // createItemsList always puts the personal row first, so here it is always dark.
                vcp_topBorder.setBackgroundColor(Color.parseColor((position == 0 ? darkDividerColor : lightDividerColor)));
            } else {
                BXCartSharedItem cartShared = config.cartShared;
                // The shared-cart layout's root must be a CartSharedListItemView, because the cast
                // depends on it.
                CartSharedListItemView itemViewView = (CartSharedListItemView)holder.itemView;
                itemViewView.bindTo(cartShared);
                itemViewView.setBorderColor(config.borderColor);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    //---------------------------------------------------------------------------------------------

    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    CartSharedListActivity.class,
                    CartSharedListItemView.class
            }
    )
    class Module {
        // @Singleton scopes the presenter to the child graph. onCreate builds a new graph each
        // time, so each activity instance gets its own presenter.
        @Provides @Singleton
        CartSharedListPresenter providePresenter(CartSharedManager cartSharedManager, UserManager userManager, ClientConfigProvider configProvider, StringFetcher fetcher) {
            return new CartSharedListPresenter(cartSharedManager, userManager, configProvider, fetcher);
        }
    }

    //---------------------------------------------------------------------------------------------

    @Inject CartSharedListPresenter presenter;
    /**
     * Set by objectGraph.inject in onCreate. They are null before that call.
     */
    @Inject CartManager cartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject PriceTemplate priceTemplate;
    @Inject ClientConfigProvider configProvider;
    @Inject BXWarehouseManager warehouseManager;
    @Inject UserManager userManager;

    /**
     * Filled by ButterKnife.bind once the content view is set, and cleared again when the binder's
     * unbind runs.
     */
    @Bind(R.id.container) ViewGroup container;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.cva) ContentViewAnimator viewAnimator;
    @Bind(R.id.recycler) RecyclerView recycler;
    @Bind(R.id.bottom_button) Button bottomButton;

    @Bind(R.id.progressBar) ProgressBar progressBar;

    @Bind(R.id.retry) Button retry;

    private Adapter adapter;

    /**
     * Built in onCreate as the application graph plus Module. getSystemService returns it, so
     * lookups of the Injector service through this activity's context get this graph.
     */
    private ObjectGraph objectGraph;
    private final CartSharedListPresenter.View presenterView = new CartSharedListPresenter.View() {
        @Override
        public void showListItems(ArrayList<BXCartSharedItem> cartShareds) {
            // A new item list rebuilds every row, replaces the adapter contents and brings the
            // content back into view without an animation.
            ArrayList<ListItemConfig> itemsList = createItemsList(cartShareds);
            adapter.set(itemsList);
            viewAnimator.showContentNoAnim();
            // The analytics event carries the current shared cart id, or null when the personal
            // cart is active. The item argument is always null here.
            String cartSharedToken = cartSharedManager.haveCurrentCartShared()?cartSharedManager.getCartShared().getId():null;
            BXCartSharedItem cartShared = null;
            BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.VIEW_CART_SHARED_ORDER_LIST, cartSharedToken, cartShared);
        }

        @Override
        public void showLoadingProgress(boolean isLoading) {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void showLoadingError(String errorMsg, boolean retry) {
            // The error message and the retry flag are not used. The only effect is switching the
            // animator to its secondary child.
            viewAnimator.showSecondary();
        }
    };

    /**
     * Holds the subscription of the latest cart action. Each observer nulls it when it ends, and
     * onDestroy cancels whatever is still pending. A second action overwrites the first one's
     * reference.
     */
    private Subscription request;
    private EventBus eventBus;

    private CartSharedInputPopup cartSharedInputPopup;

    //---------------------------------------------------------------------------------------------

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CartSharedListActivity.class));
    }

    public static void bringToFront(Context context) {
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused: the activities
        // above it are closed instead of a new copy being stacked.
        context.startActivity(new Intent(context, CartSharedListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    //---------------------------------------------------------------------------------------------


    @OnClick(R.id.retry) void retry() {
        // Asks the presenter to fetch again; new items come back through
        // presenterView.showListItems.
        presenter.reload();
    }

    //---------------------------------------------------------------------------------------------


    public void executeCartSharedOption(BXCartSharedItem cartShared, int option) {
        // Sends the confirmed option to the method that performs it. The NEW option uses no cart
        // item, which is why bottomButtonClick can pass null.
        if (option == LIST_OPTION_FINISH) {
            finishCartShared(cartShared);
        } else if (option == LIST_OPTION_UNFINISH) {
            unfinishCartShared(cartShared);
        } else if (option == LIST_OPTION_LEAVE) {
            leaveCartShared(cartShared);
        } else if (option == LIST_OPTION_DELETE) {
            deleteCartShared(cartShared);
        } else if (option == LIST_OPTION_NEW) {
            newCartShared();
        }
    }
    private void handleActionFailure(final Throwable e) {
        // Only errors that parse as a bad request are shown to the user, in a cancelable popup
        // with the server's message. Other failures only end the progress indicator, which the
        // callers hide.
        BXError error =  BXNetworkUtil.parseErrorMessage(e);
        if (error.isBadRequest()) {
            Popup popup = Popup.createDescriptor()
                    .message(error.getMessage())
                    .cancelable(true)
                    .buildPopup();
            popup.show(this);
        }
    }

    private void newCartShared() {
        // NEW mode gets a null item because no existing cart is being edited. A successful
        // creation is handled by onEvent(CartSharedNewCompleted).
        cartSharedInputPopup = new CartSharedInputPopup(this,
                CartSharedInputPopup.INPUT_MODE_NEW,
                cartSharedManager,
                null);
        cartSharedInputPopup.show();

        // Analytics
        String cartSharedToken = cartSharedManager.haveCurrentCartShared()?cartSharedManager.getCartShared().getId():null;
        BXCartSharedItem cartShared = null;
        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.CONTNUE_START_SHARED_DROPDOWN, cartSharedToken, cartShared);
    }
    private void leaveCartShared(BXCartSharedItem cartSharedItem) {
        presenterView.showLoadingProgress(true);
        // Whether the cart is the current one is decided before the request is sent, so onNext
        // acts on the state from when the user chose to leave.
        final Boolean isCurrentSharedCart = cartSharedManager.isCurrentCartSharedToken(cartSharedItem.getToken());
        // ioToMainThread makes the observer callbacks run on the main thread, so they can update
        // views and finish the activity.
        request = cartSharedManager.leaveCartShared(cartSharedItem.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override public void onCompleted() {
                        request = null;
                    }
                    @Override public void onError(Throwable e) {
                        request = null;
                        presenterView.showLoadingProgress(false);
                        handleActionFailure(e);
                    }
                    @Override public void onNext(CartShared o) {
                        // Event post to exit the shared cart
                        if ( isCurrentSharedCart ) {
                            eventBus.post(CartSharedEvents.cartSharedExitRequest());
                            finish();
                        } else {
                            presenterView.showLoadingProgress(false);
                        }

                    }
                });
    }

    private void deleteCartShared(BXCartSharedItem cartSharedItem) {
        presenterView.showLoadingProgress(true);
        final Boolean isCurrentSharedCart = cartSharedManager.isCurrentCartSharedToken(cartSharedItem.getToken());

        // Follows the same flow as leaveCartShared: deleting the current shared cart exits it and
        // closes the screen, and deleting any other cart only hides the spinner.
        request = cartSharedManager.deleteCartShared(cartSharedItem.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                    @Override public void onError(Throwable e) {
                        request = null;
                        presenterView.showLoadingProgress(false);
                        handleActionFailure(e);
                    }
                    @Override public void onNext(CartShared o
                    ) {
                        // Event post to exit the shared cart
                        if ( isCurrentSharedCart ) {
                            eventBus.post(CartSharedEvents.cartSharedExitRequest());
                            finish();
                        } else {
                            presenterView.showLoadingProgress(false);
                        }

                    }
                });
    }
    private void finishCartShared(BXCartSharedItem cartSharedItem) {
        presenterView.showLoadingProgress(true);
        // Unlike leave and delete, the spinner is hidden in onCompleted, and the CartShared
        // emitted in onNext is ignored. The list is not reloaded here.
        request = cartSharedManager.finishCartShared(cartSharedItem.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onCompleted() {
                        request = null;
                        presenterView.showLoadingProgress(false);
                    }
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        presenterView.showLoadingProgress(false);
                        handleActionFailure(e);
                    }
                    @Override
                    public void onNext(CartShared o) {}
                });
    }

    private void unfinishCartShared(BXCartSharedItem cartSharedItem) {
        presenterView.showLoadingProgress(true);
        // The same flow as finishCartShared, with the unfinish request.
        request = cartSharedManager.unfinishCartShared(cartSharedItem.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onCompleted() {
                        request = null;
                        presenterView.showLoadingProgress(false);
                    }
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        presenterView.showLoadingProgress(false);
                        handleActionFailure(e);
                    }
                    @Override
                    public void onNext(CartShared o) {}
                });
    }

    public void showCartSharedConfirmModal(final BXCartSharedItem cartShared, final int option) {

        // The NEW confirmation uses string resources and a styled message with a smaller, darker
        // body. It has no negative button, so closing it runs no action.
        if (option == LIST_OPTION_NEW) {
            String popupTitle = getString(R.string.cartshared_confirm_popup_title_new);
            String popupMessage = getString(R.string.cartshared_confirm_popup_message_new);
            String positiveLabel = getString(R.string.cartshared_confirm_popup_positive_new);

            int smallTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_dark_black)))
                    .pushSpan(new AbsoluteSizeSpan(smallTextSize))
                    .append(popupMessage)
                    .popSpan()
                    .popSpan();
            CharSequence popupMessageStyled = truss.build();

            Popup popup = Popup.createDescriptor()
                    .title(popupTitle)
                    .message(popupMessage)
                    .positiveAction(positiveLabel)
                    .addButtonStyling(true)
                    .buildPopup();

            // The styled text replaces the plain message that was passed to the descriptor.
            if (popupMessageStyled != null) {
                popup.setMessageStyled(popupMessageStyled);
            }

            popup.show(this, popup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, option))
                    .build());

        } else {
            String popupTitle = "";
            String popupMessage = "";
            String positiveLabel = "YES";
            String negativeLabel = "NEVERMIND";
            // The labels depend on the option. For example, LEAVE gives the title "Leave This
            // Group Order?", the positive button "LEAVE ORDER", and keeps the default negative
            // label "NEVERMIND". FINISH and UNFINISH keep "YES" and switch the negative label to
            // "CANCEL".
            if (option == LIST_OPTION_FINISH) {
                popupTitle = "Finish Shopping";
                popupMessage = "Set your status to reflect that you've finished adding items to this order?";
                negativeLabel = "CANCEL";
            } else if (option == LIST_OPTION_UNFINISH) {
                popupTitle = "Resume Shopping";
                popupMessage = "Set your status to reflect that you're still adding items to this order?";
                negativeLabel = "CANCEL";
            } else if (option == LIST_OPTION_LEAVE) {
                popupTitle = "Leave This Group Order?";
                popupMessage = "This will remove you and any items you added from this Group Order";
                positiveLabel = "LEAVE ORDER";
            } else if (option == LIST_OPTION_DELETE) {
                popupTitle = "Delete Group Order?";
                popupMessage = "Delete this Group Order? This will revoke access from any other shoppers in the order";
                positiveLabel = "DELETE ORDER";
            } else {
                negativeLabel = "CANCEL";
            }
            Popup popup = Popup.createDescriptor()
                    .title(popupTitle)
                    .message(popupMessage)
                    .positiveAction(positiveLabel)
                    .negativeAction(negativeLabel)
                    .addButtonStyling(true)
                    .buildPopup();

            popup.show(this, popup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, option))
                    .negative(popup::dismiss)
                    .build());
        }
    }
    //---------------------------------------------------------------------------------------------

    public void launchCartSharedEdit(BXCartSharedItem cartShared) {
        // Items that are null or have no token are ignored. The other launch methods below apply
        // the same guard.
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            Log.d("CartSharedList", "Edit: "+cartShared.getName());
            cartSharedInputPopup = new CartSharedInputPopup(this,
                    CartSharedInputPopup.INPUT_MODE_EDIT_ORDER,
                    cartSharedManager,
                    cartShared);
            cartSharedInputPopup.show();
        }
    }

    public void launchCartSharedExit() {
          // The exit request is posted only while a shared cart is current. The screen closes
          // either way, which returns the user to the personal cart.
          if ( cartSharedManager.haveCurrentCartShared() ) {
            eventBus.post(CartSharedEvents.cartSharedExitRequest());
        }
        finish();
    }

    public void launchCartSharedEnter(BXCartSharedItem cartShared) {
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            // Entering the cart that is already current posts nothing and just closes the list.
            // Entering another cart posts an enter request with its token first.
            if ( !cartSharedManager.isCurrentCartSharedToken(cartShared.getToken()) ) {
                eventBus.post(CartSharedEvents.cartSharedEnterRequest(cartShared.getToken()));
            }
            finish();
        }
    }
    /**
     * Finish, resume, leave and delete each open a confirmation before anything is sent.
     */
    public void launchCartSharedFinish(BXCartSharedItem cartShared) {
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            showCartSharedConfirmModal(cartShared, LIST_OPTION_FINISH);
        }
    }
    public void launchCartSharedUnfinish(BXCartSharedItem cartShared) {
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            showCartSharedConfirmModal(cartShared, LIST_OPTION_UNFINISH);
        }
    }
    public void launchCartSharedLeave(BXCartSharedItem cartShared) {
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            showCartSharedConfirmModal(cartShared, LIST_OPTION_LEAVE);
        }
    }
    public void launchCartSharedDelete(BXCartSharedItem cartShared) {
        if ( (cartShared != null) && (!BXStringUtils.isNullOrEmpty(cartShared.getToken())) ) {
            showCartSharedConfirmModal(cartShared, LIST_OPTION_DELETE);
        }
    }

    //---------------------------------------------------------------------------------------------

    public void onEvent(CartSharedEvents.CartSharedNewCompleted ignored) {
        // By greenrobot EventBus naming, onEvent runs on the thread that posted the event. After a
        // cart is created, CartSharedHomeActivity is brought to the front and this list is closed.
        startActivity(new Intent(this, CartSharedHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public void onEventMainThread(CartSharedEvents.CartSharedEditCompleted event) {
        // onEventMainThread is delivered on the main thread. The reload brings the edited cart's
        // new data into the list.
        presenter.reload();
    }

    //---------------------------------------------------------------------------------------------


    @SuppressWarnings("ResourceType")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child graph must be built and injected before anything below uses presenter or the
        // managers.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.cartshared_list_activity);
        // Binding has to follow setContentView, because the view ids are looked up in that layout.
        ButterKnife.bind(this);

        addPresenterViewPair(presenter, presenterView);

        setSupportActionBar(toolbar);

        // The toolbar's home action closes this screen.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        eventBus = BXApplication.getInstance().getEventBus();
        // Registration makes the onEvent methods receive posted events. onDestroy unregisters this
        // activity again.
        eventBus.register(this);

        // Needs container, so it must come after ButterKnife.bind.
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(container, cartSharedManager);

        progressBar.setVisibility(View.GONE);
        viewAnimator.showContentNoAnim();
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // The first rows come from the presenter's current items. Later lists replace them through
        // showListItems.
        ArrayList<BXCartSharedItem> cartShareds = presenter.getListItems();
        ArrayList<ListItemConfig> itemsList = createItemsList(cartShareds);
        adapter = new Adapter(LayoutInflater.from(this),
                itemsList,
                onItemClick,
                null);
        recycler.setAdapter(adapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Disabling change animations keeps rebound rows from cross-fading when the adapter data
        // is replaced.
        animator.setSupportsChangeAnimations(false);
        recycler.setItemAnimator(animator);

    }

    /**
     * Always starts with the personal row, then shows up to 10 active and up to 5 completed shared
     * carts, each section under its own header. For example, 12 active and 3 completed give 1 + 1
     * + 10 + 1 + 3 = 16 rows, with the 10th active row on a dark border. With no shared carts,
     * only the personal row is returned.
     */
    private ArrayList<ListItemConfig> createItemsList(ArrayList<BXCartSharedItem> rawCartShareds) {
        ListItemConfig item;
        ArrayList<ListItemConfig> itemsList = new ArrayList<>();

        ArrayList<BXCartSharedItem> cartSharedActive = cartSharedManager.activeListFromRawList(rawCartShareds);
        ArrayList<BXCartSharedItem> cartSharedCompleted = cartSharedManager.completedListFromRawList(rawCartShareds);

        // Cart Personal
        item = new ListItemConfig(ListItemConfigType.TYPE_CART_PERSONAL, "Personal Cart", null, darkDividerColor);
        itemsList.add(item);

        if (cartSharedActive.size() > 0) {
            // Shared Cart Header "Active"
            item = new ListItemConfig(ListItemConfigType.TYPE_LIST_HEADER, "Active Group Orders", null);
            itemsList.add(item);
            // Shared Cart Items "Active"
            int maxCount = 10;
            int availableCount = Math.min(cartSharedActive.size(), maxCount);
            for(int i = 0; i < availableCount; i++){
                BXCartSharedItem cartShared = cartSharedActive.get(i);
                String borderColor = lightDividerColor;
                // The last active row shown gets the dark divider only when a completed section
                // follows it.
                if ( (i == (availableCount-1)) && (cartSharedCompleted.size() > 0) ) {
                    borderColor = darkDividerColor;
                }
                item = new ListItemConfig(ListItemConfigType.TYPE_CART_SHARED, null, cartShared, borderColor);
                itemsList.add(item);
            }
        }

        if (cartSharedCompleted.size() > 0) {
            // Shared Cart Header "Completed"
            item = new ListItemConfig(ListItemConfigType.TYPE_LIST_HEADER, "Completed Group Orders", null);
            itemsList.add(item);
            // Shared Cart Items "Completed"
            int maxCount = 5;
            int availableCount = Math.min(cartSharedCompleted.size(), maxCount);
            for(int i = 0; i < availableCount; i++){
                BXCartSharedItem cartShared = cartSharedCompleted.get(i);
                item = new ListItemConfig(ListItemConfigType.TYPE_CART_SHARED, null, cartShared);
                itemsList.add(item);
            }
        }
        return itemsList;
    }

    @Override protected void onResume() {
        super.onResume();
    }
    @Override public Object getSystemService(String name) {
        // When the name matches the Injector service, this activity's child graph is returned; all
        // other names go to the platform lookup.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    private final View.OnClickListener onItemClick = view -> {
        // The config comes from the tag set in onBindViewHolder. A view without a tag is ignored.
        ListItemConfig itemConfig = (ListItemConfig) view.getTag();
        if (itemConfig == null) {
            return;
        }
        BXCartSharedItem cartShared = itemConfig.cartShared;
        if (view instanceof TextView) {
            if ((cartShared != null) && (BXStringUtils.isNullOrEmpty(cartShared.getToken()))) {
            }
        } else {
            // A tap on a view that is not a TextView exits to the personal cart for the personal
            // row and enters the row's shared cart for every other row.
            if (itemConfig.itemType == ListItemConfigType.TYPE_CART_PERSONAL) {
                launchCartSharedExit();
            } else {
                launchCartSharedEnter(cartShared);
            }
        }
    };

    @OnClick(R.id.bottom_button) void bottomButtonClick() {
        // Asks for confirmation before opening the new-cart popup. No cart item is involved, so
        // null is passed.
        showCartSharedConfirmModal(null, LIST_OPTION_NEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The snackbar only runs while the activity is visible, between onStart and onStop.
        cartSharedUpdatesSnackbar.activate();
    }

    @Override protected void onStop() {
        super.onStop();
        cartSharedUpdatesSnackbar.deactivate();
    }


    @Override
    protected void onDestroy() {
        // The snackbar is released and any pending cart action is unsubscribed before the activity
        // is torn down, so no callback reaches a destroyed screen.
        cartSharedUpdatesSnackbar.destroy();
        request = Observables.unsubscribe(request);
        super.onDestroy();
        eventBus.unregister(this);
    }

    @OnTouch(R.id.recycler) boolean isRecyclerTouchDisabled()
    {
        // Returning false leaves the touch unconsumed, so the RecyclerView keeps scrolling and
        // handling taps.
        return false;
    }
}
