/*
 * Shows the current shared cart as a RecyclerView list of status, name, description, participant
 * and activity rows, with a bottom button whose label and action depend on ownership and finished
 * state. setupUi builds the list once from the manager's cart. Later rebuilds come from
 * CartSharedRefresh bus events and from taps on loader rows, which page in more participants or
 * activities through the lastShown ids kept on the view. Row clicks, the bottom button and
 * confirmation popups lead to finish, unfinish, leave or delete requests, and the single
 * Subscription for them is held in request. Bus registration, presenter attachment and that
 * request last only while the view is attached.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.BXError;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cartshared.BXCartSharedAction;
import com.beltanix.model.cartshared.BXCartSharedActor;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.cartshared.CartSharedDetailsPresenter;
import com.beltanix.v2.ui.common.Popup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action0;

public class CartSharedDetailsView extends FrameLayout {
    /**
     * Option codes passed to the confirm popup and to executeCartSharedOption.
     * DETAILS_OPTION_FINISH also marks the cart-name header in LineItemConfig.index, which is how
     * binding and clicks tell that header apart from section headers, whose index is -1.
     */
    private static final int DETAILS_OPTION_FINISH = 1;
    private static final int DETAILS_OPTION_UNFINISH = 2;
    private static final int DETAILS_OPTION_DELETE = 3;
    private static final int DETAILS_OPTION_LEAVE = 6;

    @Bind(R.id.cva)
    ContentViewAnimator viewAnimator;

    @Bind(R.id.recycler)
    RecyclerView recycler;

    @Bind(R.id.bottom_layout)
    ButtonProgressLayout bottomLayout;

    @Bind(R.id.bottom_button)
    Button bottomButton;

    @Inject
    CartSharedDetailsPresenter presenter;

    @Inject
    CartSharedManager cartSharedManager;

    @Inject
    PriceTemplate priceTemplate;

    @Inject
    EventBus bus;

    private Adapter adapter;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Paging sizes. The first build shows at most actorSetSize participants and actionSetSize
     * activities, and each loader tap moves the participant window forward by actorMoreSize
     * entries and the activity window by actionMoreSize entries.
     */
    private int actorSetSize = 3;
    private int actionSetSize = 3;
    private int actorMoreSize = 3;
    private int actionMoreSize = 5;

    /**
     * Ids of the last participant and last activity row shown. Null means the section has not been
     * capped yet, and createItemsList sets them on the first build that needs a loader. They
     * survive rebuilds, so an expanded section stays expanded after a refresh event.
     */
    private String lastShownActorId = null;
    private String lastShownActionId = null;

    private CartSharedInputPopup cartSharedInputPopup;

    /**
     * Holds the in-flight finish, unfinish, leave or delete call. Each new call overwrites it, and
     * onDetachedFromWindow unsubscribes it so its callbacks stop reaching the view after
     * detaching.
     */
    private Subscription request;

    public CartSharedDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Order matters here: setupUi reads cartSharedManager, so injection must run first, and it
        // configures recycler, so ButterKnife.bind must also run before it.
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        setupUi();
    }

    /**
     * Builds the first list from the manager's current cart. A null cart gives an empty list,
     * which later refresh events can fill. The adapter keeps this list object and refills it on
     * each set.
     */
    private void setupUi() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);

        // Clears the paging state so the first build starts from the default window sizes.
        resetRecordSets();

        List<Object> listItems = createItemsList(cartSharedManager.getCartShared());
        adapter = new Adapter(LayoutInflater.from(getContext()), listItems, onItemClick);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering here means onEventMainThread receives CartSharedRefresh events only while
        // the view is attached. The presenter is given the inner presenterView, not this view.
        super.onAttachedToWindow();
        bus.register(this);
        presenter.takeView(presenterView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending request is cancelled before the presenter and bus are released, so results
        // of an action started here do not arrive after detaching. The return value of unsubscribe
        // replaces the field.
        request = Observables.unsubscribe(request);
        presenter.dropView(presenterView);
        bus.unregister(this);

        super.onDetachedFromWindow();
    }

    private void resetRecordSets() {
        lastShownActionId = null;
        lastShownActorId = null;
    }

    /**
     * Moves lastShownActorId up to actorMoreSize entries past its current spot, then rebuilds the
     * list and scrolls. It does nothing when every participant already fits in actorSetSize or
     * when nothing has been capped yet.
     */
    private void addMoreActorsAfterPosition(CartShared cartShared, int position) {
        // Uses the same self-on-top ordering as createItemsList and the actor binding, so indexes
        // and ids line up across all three.
        List<BXCartSharedActor> actorList = cartSharedManager.actorListWithSelfOnTop(cartShared.getActorList());
        boolean cartHasMoreLineItems = actorList.size() > actorSetSize;
        if (!cartHasMoreLineItems || lastShownActorId == null) {
            return;
        }

        // Example with 10 participants and lastShownActorId at index 2: the loop finds index 2,
        // then reassigns the id for each i up to 2 + 3 = 5, ending on index 5. The rebuild then
        // shows six rows and keeps a loader. With 5 participants the loop stops at index 4, every
        // participant is shown and no loader is added.
        int lastShownIndex = -1;
        for (int i = 0; i < actorList.size(); i++) {
            String ID = actorList.get(i).getId();
            if (lastShownActorId.equals(ID)) {
                lastShownIndex = i;
            }
            if (lastShownIndex >= 0 && i <= lastShownIndex + actorMoreSize) {
                lastShownActorId = ID;
            }
        }

        List<Object> listItems = createItemsList(cartShared);

        adapter.set(listItems);
        refreshView(cartShared);
        // position is the loader row's adapter position, recorded when the row was bound. After
        // the rebuild, the first newly shown row sits at that position, and this call scrolls it
        // to the top.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Pages activities the same way addMoreActorsAfterPosition pages participants, but steps by
     * actionMoreSize. Example: with 12 activities and the last shown at index 2, the window moves
     * to index 7, so eight rows show and a loader remains because index 11 is still hidden.
     */
    private void addMoreActionsAfterPosition(CartShared cartShared, int position) {
        List<BXCartSharedAction> actionList = cartShared.getActionsToDisplay();
        boolean cartHasMoreLineItems = actionList.size() > actionSetSize;
        if (!cartHasMoreLineItems || lastShownActionId == null) {
            return;
        }

        int lastShownIndex = -1;
        for (int i = 0; i < actionList.size(); i++) {
            String ID = actionList.get(i).getActionId();
            if (lastShownActionId.equals(ID)) {
                lastShownIndex = i;
            }
            if (lastShownIndex >= 0 && i <= lastShownIndex + actionMoreSize) {
                lastShownActionId = ID;
            }
        }

        List<Object> listItems = createItemsList(cartShared);

        adapter.set(listItems);
        refreshView(cartShared);
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Builds the flat row list in a fixed order: status, name header, optional description,
     * participants header, participant rows, optional participant loader, activities header,
     * activity rows, optional activity loader, then the leave or delete button. It reads, and may
     * set, lastShownActorId and lastShownActionId, so its result depends on the paging state.
     */
    private List<Object> createItemsList(CartShared cartShared) {
        if (cartShared == null) {
            // A null cart gives an empty list, so the adapter shows no rows.
            return new ArrayList<>(0);
        }

        List<Object> listItems = new ArrayList<>(0);

        listItems.add(new LineItemConfig(LineItemConfigType.TYPE_STATUS, cartShared, null, -1));
        // The name header carries DETAILS_OPTION_FINISH in its index field. Binding and clicks use
        // that marker to show and handle the owner-only edit action.
        listItems.add(new LineItemConfig(LineItemConfigType.TYPE_HEADER, cartShared, cartShared.getName(), DETAILS_OPTION_FINISH));
        if (!BXStringUtils.isNullOrEmpty(cartShared.getDescription())) {
            listItems.add(new LineItemConfig(LineItemConfigType.TYPE_BODY, cartShared, null, -1));
        }

        String actorTitle = getContext().getString(R.string.cartshared_details_actor_header);
        actorTitle = actorTitle.toUpperCase();
        listItems.add(new LineItemConfig(LineItemConfigType.TYPE_HEADER, cartShared, actorTitle, -1));

        List<BXCartSharedActor> actorList = cartSharedManager.actorListWithSelfOnTop(cartShared.getActorList());
        boolean isLastActorShown = true;

        // A list no longer than actorSetSize shows every entry. A longer list shows entries up to
        // and including lastShownActorId, or, when no id is stored yet, the first actorSetSize
        // entries, storing the id of entry actorSetSize - 1. If the stored id is no longer in the
        // list, the count stays at actorSetSize. Example: 5 participants with no stored id stores
        // index 2's id and shows three.
        int numberActorsToShow = this.actorSetSize;
        if (actorList.size() > this.actorSetSize) {
            if (this.lastShownActorId != null) {
                for (int i = 0; i < actorList.size(); i++) {
                    String actorId = actorList.get(i).getId();
                    if (lastShownActorId.equals(actorId)) {
                        numberActorsToShow = i + 1;
                        break;
                    }
                }
            } else {
                this.lastShownActorId = actorList.get(this.actorSetSize - 1).getId();
                numberActorsToShow = this.actorSetSize;
            }
            // A loader is needed only when the stored id is not the last entry's id. With 5
            // participants and index 2 stored this check is false, so a loader row follows.
            isLastActorShown = actorList.get(actorList.size() - 1).getId().equals(this.lastShownActorId);
        } else {
            numberActorsToShow = actorList.size();
        }

        for (int i = 0; i < numberActorsToShow; i++) {
            // Each actor row stores its index into the self-on-top list, and onBindViewHolder
            // fetches that list again to read the participant.
            listItems.add(new LineItemConfig(LineItemConfigType.TYPE_ACTOR, cartShared, null, i));
        }
        if (!isLastActorShown) {
            // Loader rows reuse the index field for the section type, TYPE_ACTOR here, which
            // onItemClick reads to decide which list to extend.
            listItems.add(new LineItemConfig(LineItemConfigType.TYPE_LOADER, cartShared, actorTitle, LineItemConfigType.TYPE_ACTOR));
        }

        String actionTitle = getContext().getString(R.string.cartshared_details_action_header);
        actionTitle = actionTitle.toUpperCase();
        listItems.add(new LineItemConfig(LineItemConfigType.TYPE_HEADER, cartShared, actionTitle, -1));

        // Activities follow the same counting and loader rule as participants, using actionSetSize
        // and lastShownActionId.
        List<BXCartSharedAction> actionList = cartShared.getActionsToDisplay();
        boolean isLastActionShown = true;

        int numberActionsToShow = this.actionSetSize;
        if (actionList.size() > this.actionSetSize) {
            if (this.lastShownActionId != null) {
                for (int i = 0; i < actionList.size(); i++) {
                    String actionId = actionList.get(i).getActionId();
                    if (lastShownActionId.equals(actionId)) {
                        numberActionsToShow = i + 1;
                        break;
                    }
                }
            } else {
                this.lastShownActionId = actionList.get(this.actionSetSize - 1).getActionId();
                numberActionsToShow = this.actionSetSize;
            }
            isLastActionShown = actionList.get(actionList.size() - 1).getActionId().equals(this.lastShownActionId);
        } else {
            numberActionsToShow = actionList.size();
        }

        for (int i = 0; i < numberActionsToShow; i++) {
            // Every activity row gets topIndex 0 and bottomIndex numberActionsToShow - 1, so
            // binding can hide the connector above the first shown row and below the last one.
            // With four rows shown these are 0 and 3.
            listItems.add(new LineItemConfig(LineItemConfigType.TYPE_ACTION, cartShared, null, i, 0, numberActionsToShow - 1));
        }
        if (!isLastActionShown) {
            listItems.add(new LineItemConfig(LineItemConfigType.TYPE_LOADER, cartShared, actionTitle, LineItemConfigType.TYPE_ACTION));
        }

        listItems.add(new LineItemConfig(LineItemConfigType.TYPE_BUTTON, cartShared, null, -1));
        return listItems;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(CartSharedEvents.CartSharedRefresh event) {
        if (event.cartShared == null) {
            return;
        }

        List<Object> listItems = createItemsList(event.cartShared);

        adapter.set(listItems);
        refreshView(event.cartShared);
    }

    /**
     * Presenter callbacks. Details only update the bottom button and show content; they do not
     * rebuild the rows. Loading switches the animator between progress and content, and any error
     * switches it to its secondary state without using the message or the offline flag.
     */
    private final CartSharedDetailsPresenter.View presenterView = new CartSharedDetailsPresenter.View() {
        @Override
        public void showCartSharedDetails(CartShared cartShared) {
            refreshView(cartShared);
        }

        @Override
        public void showLoadingProgress(boolean show) {
            if (show) {
                viewAnimator.showProgress();
            } else {
                viewAnimator.showContent();
            }
        }

        @Override
        public void showError(String message, boolean isOffline) {
            viewAnimator.showSecondary();
        }
    };

    /**
     * Picks the bottom button label with the same precedence bottomButtonClick uses: current-cart
     * owner first, then finished, then not finished, so the label matches what a click does.
     * Showing content afterwards also ends any progress state of the animator.
     */
    private void refreshView(CartShared cartShared) {
        if (cartShared == null) {
            return;
        }

        if (cartSharedManager.isCurrentCartSharedOwner()) {
            bottomButton.setText(getResources().getString(R.string.cartshared_button_share));
        } else if (cartSharedManager.isCartSharedFinished(cartShared)) {
            bottomButton.setText(getResources().getString(R.string.cartshared_button_unfinish));
        } else {
            bottomButton.setText(getResources().getString(R.string.cartshared_button_finish));
        }
        viewAnimator.showContent();
    }

    /**
     * Called from the click listener bound in the view binder. It reads the cart from the manager
     * rather than from a row and does nothing when there is none. The owner posts a share request
     * to the bus; everyone else gets a confirm popup to resume or finish.
     */
    void bottomButtonClick() {
        CartShared cartShared = cartSharedManager.getCartShared();
        if (cartShared == null) {
            return;
        }

        if (cartSharedManager.isCurrentCartSharedOwner()) {
            bus.post(CartSharedEvents.cartSharedShareRequest());
        } else if (cartSharedManager.isCartSharedFinished(cartShared)) {
            showCartSharedConfirmModal(cartShared, DETAILS_OPTION_UNFINISH);
        } else {
            showCartSharedConfirmModal(cartShared, DETAILS_OPTION_FINISH);
        }
    }


    /**
     * Shared click handler for loader rows, the name header's edit action and the leave or delete
     * button. Each of those views carries its LineItemConfig as its tag, set in onBindViewHolder,
     * and a view without a tag is ignored.
     */
    private final OnClickListener onItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LineItemConfig config = (LineItemConfig) v.getTag();
            if (config == null) {
                return;
            }

            // The cart comes from the manager rather than from config, so the action targets the
            // manager's current cart.
            CartShared cartShared = cartSharedManager.getCartShared();
            if (config.getItemType() == LineItemConfigType.TYPE_LOADER) {
                if (config.getIndex() == LineItemConfigType.TYPE_ACTOR) {
                    addMoreActorsAfterPosition(cartShared, config.getPosition());
                } else if (config.getIndex() == LineItemConfigType.TYPE_ACTION) {
                    addMoreActionsAfterPosition(cartShared, config.getPosition());
                }
            } else if (config.getItemType() == LineItemConfigType.TYPE_HEADER) {
                // Edit opens only from the name header and only for the cart owner, the same test
                // binding uses to show the edit text.
                if (config.getIndex() == DETAILS_OPTION_FINISH && cartSharedManager.isCartSharedOwner(cartShared)) {
                    launchCartSharedEdit(cartShared.toListItem());
                }
            } else if (config.getItemType() == LineItemConfigType.TYPE_BUTTON) {
                // Owners are asked to delete the cart and everyone else to leave it; the button
                // row's label follows the same test.
                if (cartSharedManager.isCartSharedOwner(cartShared)) {
                    showCartSharedConfirmModal(cartShared, DETAILS_OPTION_DELETE);
                } else {
                    showCartSharedConfirmModal(cartShared, DETAILS_OPTION_LEAVE);
                }
            }
        }
    };

    /**
     * Only bad-request errors produce a popup, showing the parsed message. For any other failure,
     * the caller's progress reset is the only visible change.
     */
    private void handleActionFailure(Throwable e) {
        BXError bxError = BXNetworkUtil.parseErrorMessage(e);
        if (bxError.isBadRequest()) {
            Popup popup = Popup.createDescriptor()
                    .message(bxError.getMessage())
                    .cancelable(true)
                    .buildPopup();
            popup.show(getContext());
        }
    }

    public void launchCartSharedEdit(BXCartSharedItem cartShared) {
        // No popup opens unless there is a cart item with a non-empty token.
        if (cartShared == null || BXStringUtils.isNullOrEmpty(cartShared.getToken())) {
            return;
        }
        cartSharedInputPopup = new CartSharedInputPopup(getContext(), CartSharedInputPopup.INPUT_MODE_EDIT_ORDER, cartSharedManager, cartShared);
        cartSharedInputPopup.show();
    }

    /**
     * Maps an option code to its request; codes other than the four options do nothing.
     */
    public void executeCartSharedOption(CartShared cartShared, int cartSharedOption) {
        if (cartSharedOption == DETAILS_OPTION_FINISH) {
            finishCartShared(cartShared);
        } else if (cartSharedOption == DETAILS_OPTION_UNFINISH) {
            unfinishCartShared(cartShared);
        } else if (cartSharedOption == DETAILS_OPTION_LEAVE) {
            leaveCartShared(cartShared);
        } else if (cartSharedOption == DETAILS_OPTION_DELETE) {
            deleteCartShared(cartShared);
        }
    }

    /**
     * Builds a confirm popup whose title and message depend on the option; leave and delete also
     * use their own button labels instead of YES and CANCEL. An unknown option returns before any
     * popup is built. Confirming runs executeCartSharedOption with the same cart and option, and
     * cancelling dismisses the popup.
     */
    public void showCartSharedConfirmModal(final CartShared cartShared, final int cartSharedOption) {
        String title = "";
        String message = "";
        String positiveActionTitle = "YES";
        String negativeActionTitle = "CANCEL";
        if (cartSharedOption == DETAILS_OPTION_FINISH) {
            title = "Finish Shopping";
            message = "Set your status to reflect that you've finished adding items to this order?";
        } else if (cartSharedOption == DETAILS_OPTION_UNFINISH) {
            title = "Resume Shopping";
            message = "Set your status to reflect that you're still adding items to this order?";
        } else if (cartSharedOption == DETAILS_OPTION_LEAVE) {
            title = "Leave This Group Order?";
            message = "This will remove you and any items you added from this Group Order";
            positiveActionTitle = "LEAVE ORDER";
            negativeActionTitle = "NEVERMIND";
        } else if (cartSharedOption == DETAILS_OPTION_DELETE) {
            title = "Delete Group Order?";
            message = "Delete this Group Order? This will revoke access from any other shoppers in the order";
            positiveActionTitle = "DELETE ORDER";
            negativeActionTitle = "NEVERMIND";
        } else {
            return;
        }

        final Popup cartSharedPopup = Popup.createDescriptor()
                .title(title)
                .message(message)
                .positiveAction(positiveActionTitle)
                .negativeAction(negativeActionTitle)
                .addButtonStyling(true)
                .buildPopup();

        cartSharedPopup.show(getContext(), cartSharedPopup.createActions()
                .positive(new Action0() {
                    @Override
                    public void call() {
                        executeCartSharedOption(cartShared, cartSharedOption);
                    }
                })
                .negative(new Action0() {
                    @Override
                    public void call() {
                        cartSharedPopup.dismiss();
                    }
                })
                .build());
    }

    /**
     * Shows progress on the bottom layout while the finish call runs through ioToMainThread. On
     * success it posts an exit request and leaves the bottom layout in progress, because
     * onCompleted only clears request. On error it clears the progress and reports through
     * handleActionFailure.
     */
    private void finishCartShared(CartShared cartShared) {
        bottomLayout.showProgress(true);
        request = cartSharedManager.finishCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        // request is cleared on both terminal paths, onError and onCompleted, so
                        // the field does not keep a finished call.
                        request = null;
                        bottomLayout.showProgress(false);
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared o) {
                        bottomLayout.showProgress(false);
                        bus.post(CartSharedEvents.cartSharedExitRequest());
                        bottomLayout.showProgress(true);
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                });
    }

    /**
     * Unlike finish, success keeps this screen open. onNext relabels the bottom button from the
     * returned cart, and the progress is cleared in onCompleted or onError.
     */
    private void unfinishCartShared(CartShared cartShared) {
        bottomLayout.showProgress(true);
        request = cartSharedManager.unfinishCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        bottomLayout.showProgress(false);
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared o) {
                        refreshView(o);
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                        bottomLayout.showProgress(false);
                    }
                });
    }

    /**
     * Uses the whole-view progress state instead of the bottom layout. Whether this was the
     * manager's current cart is read before the request starts. After success, only that case
     * posts an exit request; otherwise the content is shown again.
     */
    private void leaveCartShared(CartShared cartShared) {
        viewAnimator.showProgress();
        final Boolean wasCurrentCartShared = cartSharedManager.isCurrentCartSharedToken(cartShared.getToken());
        request = cartSharedManager.leaveCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        viewAnimator.showContent();
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared o) {
                        if (wasCurrentCartShared) {
                            bus.post(CartSharedEvents.cartSharedExitRequest());
                        } else {
                            viewAnimator.showContent();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                });
    }

    /**
     * Same flow as leaveCartShared but calls deleteCartShared. The current-cart check is likewise
     * taken before the request, so it reflects the cart the user confirmed on.
     */
    private void deleteCartShared(CartShared cartShared) {
        viewAnimator.showProgress();
        final Boolean wasCurrentCartShared = cartSharedManager.isCurrentCartSharedToken(cartShared.getToken());
        request = cartSharedManager.deleteCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        viewAnimator.showContent();
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared o) {
                        if (wasCurrentCartShared) {
                            bus.post(CartSharedEvents.cartSharedExitRequest());
                        } else {
                            viewAnimator.showContent();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                });
    }


    /**
     * Plain holder; onBindViewHolder looks up child views by id on every bind.
     */
    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Renders LineItemConfig rows, using each row's itemType as its view type. It keeps the list
     * object it is given and set refills that same object.
     */
    private final class Adapter extends RecyclerView.Adapter<Vh> {

        private final LayoutInflater inflater;
        private final List<Object> items;
        private final OnClickListener onItemClick;

        public Adapter(LayoutInflater inflater, List<Object> items, OnClickListener onItemClick) {
            this.inflater = inflater;
            this.items = items;
            this.onItemClick = onItemClick;
        }

        /**
         * Clears and refills the same list, then signals a full data change, so every visible row
         * rebinds and records its new position.
         */
        void set(List<Object> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Rows that are not LineItemConfig fall back to the status type. createItemsList adds
            // only LineItemConfig rows, and the cast in onBindViewHolder relies on that.
            if (items.get(position) instanceof LineItemConfig) {
                return ((LineItemConfig) items.get(position)).getItemType();
            }
            return LineItemConfigType.TYPE_STATUS;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Only loader rows get the click listener when created; the header's edit text and the
            // button row get it at bind time on a child view. Unknown types fall back to the
            // header layout.
            if (viewType == LineItemConfigType.TYPE_STATUS) {
                view = inflater.inflate(R.layout.cartshared_details_status_view, parent, false);
            } else if (viewType == LineItemConfigType.TYPE_BODY) {
                view = inflater.inflate(R.layout.cartshared_details_body_view, parent, false);
            } else if (viewType == LineItemConfigType.TYPE_HEADER) {
                view = inflater.inflate(R.layout.cartshared_details_header_view, parent, false);
            } else if (viewType == LineItemConfigType.TYPE_ACTOR) {
                view = inflater.inflate(R.layout.cartshared_details_actor_view, parent, false);
            } else if (viewType == LineItemConfigType.TYPE_ACTION) {
                view = inflater.inflate(R.layout.cartshared_details_action_view, parent, false);
            } else if (viewType == LineItemConfigType.TYPE_LOADER) {
                view = inflater.inflate(R.layout.cartshared_details_loader_view, parent, false);
                view.setOnClickListener(onItemClick);
            } else if (viewType == LineItemConfigType.TYPE_BUTTON) {
                view = inflater.inflate(R.layout.cartshared_details_button_view, parent, false);
            } else {
                view = inflater.inflate(R.layout.cartshared_details_header_view, parent, false);
            }
            return new Vh(view);
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            LineItemConfig config = (LineItemConfig) items.get(position);
            ViewGroup root = (ViewGroup) holder.itemView;
            // Records the adapter position so a loader click knows where to scroll after the
            // rebuild.
            config.setPosition(position);
            if (holder.getItemViewType() == LineItemConfigType.TYPE_STATUS) {
                TextView statusTextView = (TextView) root.findViewById(R.id.text_main);

                CartShared cartShared = config.getCartShared();
                CharSequence spannable = cartSharedManager.formatCartSharedDescriptionText(
                        CartSharedDetailsView.this.getContext(),
                        cartShared);
                statusTextView.setText(spannable);
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_BODY) {
                TextView bodyTextView = (TextView) root.findViewById(R.id.text_main);

                // The description is wrapped in double quotes; this row exists only when
                // createItemsList found a non-empty description.
                String bodyText = "\"" + config.getCartShared().getDescription() + "\"";
                bodyTextView.setText(bodyText);
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_HEADER) {
                TextView headerTextView = (TextView) root.findViewById(R.id.text_main);
                TextView actionTextView = (TextView) root.findViewById(R.id.text_action);

                CartShared cartShared = config.getCartShared();
                String titleString = config.getTitle();

                headerTextView.setText(titleString);

                // The edit action appears only on the name header, and only for the owner. Other
                // headers set it to GONE explicitly, because a recycled header view may still show
                // it from an earlier bind.
                if (config.getIndex() == DETAILS_OPTION_FINISH && cartSharedManager.isCartSharedOwner(cartShared)) {
                    String editString = getContext().getString(R.string.cartshared_details_edit);
                    editString = editString.toUpperCase();
                    actionTextView.setText(editString);
                    actionTextView.setVisibility(View.VISIBLE);
                    actionTextView.setTag(config);
                    actionTextView.setOnClickListener(onItemClick);
                } else {
                    actionTextView.setVisibility(View.GONE);
                }
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_ACTOR) {
                TextView actorTextView = (TextView) root.findViewById(R.id.text_main);

                CartShared cartShared = config.getCartShared();
                // Indexes the self-on-top list again, the same ordering createItemsList counted,
                // so config index i names the same participant.
                BXCartSharedActor listActor = cartSharedManager.actorListWithSelfOnTop(cartShared.getActorList()).get(config.getIndex());


                String actorName = cartSharedManager.doerNameFromActor(getContext(), cartShared, listActor);
                String joinedDate = "";
                // A missing join time leaves joinedDate empty, and the joined string is still
                // formatted with that empty value.
                if (listActor.getJoinedAt() != null) {
                    joinedDate = CartSharedManager.timeAgo(getContext(), listActor.getJoinedAt());
                }
                String joinedString = getContext().getString(R.string.cartshared_shopper_joined, joinedDate);
                String statusString = cartSharedManager.shoppingStatusFromActor(getContext(), listActor);


                ArrayList<BXCartVariant> cartVariants = cartShared.getActorCartVariants(listActor);
                int itemCount = 0;
                double actorSubTotal = 0;

                // A participant without variants gets 0 items and a 0 subtotal. itemCount != 1
                // then picks the plural string, just as for 2 or more items; only exactly one item
                // uses the singular.
                if (cartVariants != null) {
                    itemCount = cartVariants.size();
                    actorSubTotal = CartShared.getCartVariantSubtotal(cartVariants);
                }

                String actorSubTotalText = priceTemplate.toString(actorSubTotal);
                String variantString;
                if (itemCount != 1) {
                    variantString = getContext().getString(R.string.cartshared_shopper_item_summary_plural, itemCount, actorSubTotalText);
                } else {
                    variantString = getContext().getString(R.string.cartshared_shopper_item_summary_singular, itemCount, actorSubTotalText);
                }


                int smallFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_xs);
                int verySmallFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_xxs);


                // A Truss span applies to the text appended between pushSpan and its matching
                // popSpan, so pushes and pops are paired in reverse order. Here the name is bold
                // and dark.
                Truss truss = new Truss();
                truss
                        .pushSpan(new StyleSpan(Typeface.BOLD))
                        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_dark_black)))
                        .append(actorName)
                        .popSpan()
                        .popSpan();

                if (cartShared.isActorTheOwner(listActor)) {
                    String ownString = "(" + getContext().getString(R.string.cartshared_shopper_owner) + ")";
                    truss
                            .append(" ")
                            .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_black)))
                            .pushSpan(new AbsoluteSizeSpan(smallFontSize))
                            .append(ownString)
                            .popSpan()
                            .popSpan();
                }

                // Finished participants get a check icon sized to the text's line height. The
                // ImageSpan covers the placeholder character i so the icon is drawn in its place,
                // and the upper-cased finished label follows it.
                if (listActor.isFinished()) {
                    truss
                            .append("  ");

                    Drawable iconDrawable = CartSharedDetailsView.this.getResources().getDrawable(R.drawable.ic_check);
                    iconDrawable.setBounds(0, 0, actorTextView.getLineHeight(), actorTextView.getLineHeight());
                    ImageSpan imageSpan = new ImageSpan(iconDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    truss
                            .append(" ")
                            .pushSpan(imageSpan)
                            .append("i")
                            .popSpan();

                    truss
                            .append(" ");


                    String orderSummaryTitle = getContext().getString(R.string.cartshared_shopper_finished_shopping);
                    truss
                            .pushSpan(new StyleSpan(Typeface.BOLD))
                            .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.ada_text_primary_color)))
                            .pushSpan(new AbsoluteSizeSpan(verySmallFontSize))
                            .append(orderSummaryTitle.toUpperCase())
                            .popSpan()
                            .popSpan()
                            .popSpan();
                }

                // Adds the join time and shopping status in small text on their own lines, then
                // the italic item summary on a final line.
                truss
                        .append("\n")
                        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_black)))
                        .pushSpan(new AbsoluteSizeSpan(smallFontSize))
                        .append(joinedString)
                        .append("\n")
                        .append(statusString)
                        .popSpan()
                        .popSpan();

                truss
                        .append("\n")
                        .pushSpan(new StyleSpan(Typeface.ITALIC))
                        .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_black)))
                        .pushSpan(new AbsoluteSizeSpan(smallFontSize))
                        .append(variantString)
                        .popSpan()
                        .popSpan()
                        .popSpan();

                actorTextView.setText(truss.build());
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_ACTION) {
                CartShared cartShared = config.getCartShared();
                BXCartSharedAction cartSharedAction = cartShared.getActionsToDisplay().get(config.getIndex());


                // The activity row shows the doer's name in bold, the upper-cased relative time in
                // small gray, and, on a new line, the activity text in small gray italics. A
                // missing creation time leaves the time empty.
                String doerString = cartSharedManager.doerNameFromAction(getContext(), cartShared, cartSharedAction);
                String timeString = "";
                if (cartSharedAction.getCreatedAt() != null) {
                    timeString = CartSharedManager.timeAgo(getContext(), cartSharedAction.getCreatedAt());
                }
                String actionString = cartSharedManager.actionAsActivityText(getContext(), cartShared, cartSharedAction);


                int fontSize = getResources().getDimensionPixelSize(R.dimen.text_size_xs);
                Truss truss = new Truss();
                truss.pushSpan(new StyleSpan(Typeface.BOLD));
                truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_dark_black)));
                truss.append(doerString);
                truss.popSpan();
                truss.popSpan();
                truss.append("   ");
                truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)));
                truss.pushSpan(new AbsoluteSizeSpan(fontSize));
                truss.append(timeString.toUpperCase());
                truss.popSpan();
                truss.popSpan();
                truss.append("\n");
                truss.pushSpan(new StyleSpan(Typeface.ITALIC));
                truss.pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)));
                truss.pushSpan(new AbsoluteSizeSpan(fontSize));
                truss.append(actionString);
                truss.popSpan();
                truss.popSpan();
                truss.popSpan();

                TextView cartActionText = (TextView) root.findViewById(R.id.text_main);
                cartActionText.setText(truss.build());

                // Hide the timeline connector above the first entry and below the last one
                View topLine = root.findViewById(R.id.vertical_line_top);
                // topIndex is 0 for every activity row, so only the first row hides its upper
                // line. INVISIBLE, unlike GONE, keeps the line's layout space.
                if (config.getIndex() != config.topIndex) {
                    topLine.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.INVISIBLE);
                }
                View bottomLine = root.findViewById(R.id.vertical_line_bottom);
                // The last shown row hides its lower line even when a loader row follows it.
                if (config.getIndex() != config.getBottomIndex()) {
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.INVISIBLE);
                }
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_BUTTON) {
                CartShared cartShared = config.getCartShared();

                // Owners see delete and others see leave. The tag and listener go on the Button
                // itself because it is the view that receives the click.
                String leaveString = getContext().getString(R.string.cartshared_button_leave);
                String buttonString = leaveString;
                if (cartSharedManager.isCartSharedOwner(cartShared)) {
                    buttonString = getContext().getString(R.string.cartshared_button_delete);
                }

                Button buttonTextView = (Button) root.findViewById(R.id.button_main);
                buttonTextView.setText(buttonString);
                buttonTextView.setTag(config);
                buttonTextView.setOnClickListener(onItemClick);
            } else if (holder.getItemViewType() == LineItemConfigType.TYPE_LOADER) {
                //Nothing to extra bind;
            }
            // The root also carries its config. Loader clicks read this tag, since the loader's
            // listener is set on the root.
            root.setTag(config);
        }

        @Override
        public int getItemCount() {
            return items.isEmpty() ? 0 : items.size();
        }

    }

    /**
     * Row kinds, used as RecyclerView view types. TYPE_ACTOR and TYPE_ACTION also serve as the
     * section code in a loader row's index.
     */
    private static final class LineItemConfigType {
        public static final int TYPE_STATUS = 0;
        public static final int TYPE_BODY = 1;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_ACTOR = 3;
        public static final int TYPE_LOADER = 4;
        public static final int TYPE_ACTION = 5;
        public static final int TYPE_BUTTON = 6;
    }

    /**
     * Per-row data. The meaning of index depends on itemType: the list index for participant and
     * activity rows, the section type for loaders, DETAILS_OPTION_FINISH or -1 for headers, and -1
     * otherwise. topIndex and bottomIndex are set only for activity rows and stay -1 elsewhere.
     * position is the only mutable field and is -1 until the row is first bound.
     */
    private static final class LineItemConfig {
        private final int itemType;
        private final CartShared cartShared;
        private final String title;
        private final int index;
        private final int topIndex;
        private final int bottomIndex;
        private int position;

        public LineItemConfig(int itemType, CartShared cartShared, String title, int index) {
            this.itemType = itemType;
            this.cartShared = cartShared;
            this.title = title;
            this.index = index;
            this.topIndex = -1;
            this.bottomIndex = -1;
            this.position = -1;
        }

        public LineItemConfig(int itemType, CartShared cartShared, String title, int index, int topindex, int bottomIndex) {
            this.itemType = itemType;
            this.cartShared = cartShared;
            this.title = title;
            this.index = index;
            this.topIndex = topindex;
            this.bottomIndex = bottomIndex;
            this.position = -1;
        }

        public int getItemType() {
            return itemType;
        }

        public CartShared getCartShared() {
            return cartShared;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }

        public int getBottomIndex() {
            return bottomIndex;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

}
