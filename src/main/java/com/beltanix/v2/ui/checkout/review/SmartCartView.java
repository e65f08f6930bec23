/*
 * Shows a checkout section that offers extra discounted variants and lets the user add or remove
 * them. onFinishInflate binds views, injects dependencies and installs a non-scrolling
 * RecyclerView with the inner adapter. bindTo then supplies the offered cart, and updateView
 * decides visibility and fills the adapter. Adds and removes go through the shared
 * smartCartListener, which sets waitingForServer and calls SmartCart, then asks SmartCartManager
 * which variants still fit before redrawing. The list height is set by hand: collapsed to two rows
 * or expanded to all, toggled by the show-more button.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.smartcart.BXSmartCart;
import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.SmartCart;
import com.beltanix.v2.checkout.flow.CheckoutFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmartCartView extends LinearLayout {
    @Inject CheckoutFlow checkoutFlow;
    @Inject ClientConfigProvider clientConfigProvider;
    @Inject SmartCartManager smartCartManager;
    @Inject SmartCart smartCart;

    private BXSmartCart bxSmartCart;

    TextView textView;
    RecyclerView recycler;
    Button showMoreButton;

    private Adapter adapter;

    /**
     * Server answer keyed by variant gid, saying whether each unapplied variant still fits. It
     * stays null until the first successful check, and while it is null the adapter treats every
     * variant as fitting.
     */
    private Map<String, Boolean> fittingVariantsMap;

    /**
     * Set when an add or remove request starts. Cleared after the follow-up check completes or
     * either call fails. While it is set, further add and remove requests are ignored and bindTo
     * skips its redraw.
     */
    private boolean waitingForServer = false;

    /**
     * With this many offered variants or fewer, the show-more button is hidden and the list shows
     * every row.
     */
    private static final int SMART_CART_TO_SHOW_BEFORE_HIDDEN = 2;

    public SmartCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);

        RecyclerLayoutManager layoutrecycler = new RecyclerLayoutManager(getContext());
        recycler.setLayoutManager(layoutrecycler);
        adapter = new Adapter(LayoutInflater.from(getContext()));
        recycler.setAdapter(adapter);

        // bxSmartCart is still null here, so this call hides the section until bindTo supplies
        // data.
        updateView();
    }

    private void checkSmartCart() {
        // Joins the gids of applied variants with commas, skipping entries without a variant. For
        // example, gids A and B give "A,B", and no applied variants give an empty string.
        String selectedVariants = "";
        if (smartCart.getAppliedSmartCartVariants() != null && smartCart.getAppliedSmartCartVariants().size() > 0) {
            for (BXSmartVariant variant : smartCart.getAppliedSmartCartVariants()) {
                if (variant.getVariant() == null)
                    continue;
                if (!selectedVariants.isEmpty())
                    selectedVariants += ",";
                selectedVariants += variant.getVariant().getGid();
            }
        }
        // The same join is applied to every offered variant in the bound cart.
        String groupedTogetherVariants = "";
        if (bxSmartCart != null && bxSmartCart.getBoxedSmartVariants() != null) {
            for (BXSmartVariant variant : bxSmartCart.getBoxedSmartVariants()) {
                if (variant.getVariant() == null)
                    continue;
                if (!groupedTogetherVariants.isEmpty())
                    groupedTogetherVariants += ",";
                groupedTogetherVariants += variant.getVariant().getGid();
            }
        }

        // The check runs on the io scheduler and its result arrives on the main thread, because
        // the callbacks touch views. Both outcomes clear waitingForServer, and an error keeps the
        // previous fittingVariantsMap.
        smartCartManager.checkSmartCart(selectedVariants, groupedTogetherVariants)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Map<String, Boolean>>() {
                    @Override public void onNext(Map<String, Boolean> isSmartCartViable) {
                        fittingVariantsMap = isSmartCartViable;
                        waitingForServer = false;
                        updateView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        waitingForServer = false;
                        updateView();
                    }
                });
    }

    private void updateView() {
        // The section is hidden when there is no config, when isImpulseAisleEnabled is false, or
        // when the bound cart has no offered variants. A null list and an empty list are treated
        // alike.
        if (clientConfigProvider.getLatestConfig() == null || !clientConfigProvider.getLatestConfig().isImpulseAisleEnabled()
                || bxSmartCart == null || bxSmartCart.getBoxedSmartVariants() == null || bxSmartCart.getBoxedSmartVariants().isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            adapter.setSmartVariants(bxSmartCart.getBoxedSmartVariants());

            // Spans are pushed and popped in pairs so the heading's larger black style stops
            // before the gray body text. The body embeds getMaximumSmartCartAllowed; for example,
            // 3 gives "Select up to 3 of these exclusive deals".
            CharSequence text = new Truss()
                    .pushSpan(new RelativeSizeSpan(1.2f))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .append("You've earned more discounts\n")
                    .popSpan()
                    .popSpan()
                    .pushSpan(new RelativeSizeSpan(1f))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                    .append("Here are a few extra savings just for you! Select up to " + bxSmartCart.getMaximumSmartCartAllowed() + " of these exclusive deals, only available now.")
                    .build();

            textView.setText(text);
        }
    }

    public void bindTo(final BXSmartCart smartCart) {
        bxSmartCart = smartCart;

        // While an add or remove is in flight, only the data is stored, and the request's callback
        // redraws later.
        if (!waitingForServer) {
            updateView();
        }

        // Heights are applied after the next layout pass. The listener removes itself on its first
        // call, so it runs once per bindTo. It reads the smartCart parameter, not the injected
        // field of the same name.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (smartCart.getBoxedSmartVariants() == null) {
                    return;
                }
                float scale = getContext().getResources().getDisplayMetrics().density;
                if (smartCart.getBoxedSmartVariants().size() <= SMART_CART_TO_SHOW_BEFORE_HIDDEN) {
                    recyclerExpanded = false;
                    showMoreButton.setVisibility(GONE);
                    // The height is rows × 96dp converted to pixels and rounded. For example, 2
                    // rows at density 2.0 give (2*96*2)+0.5 = 384.5, which truncates to 384 px.
                    recycler.getLayoutParams().height = (int)((smartCart.getBoxedSmartVariants().size() * SMART_CART_ITEM_HEIGHT * scale) + 0.5f);
                    recycler.requestLayout();
                } else {
                    showMoreButton.setVisibility(VISIBLE);
                    // Longer lists keep their current expanded or collapsed state across rebinds.
                    updateRecycler(recyclerExpanded);
                }
            }
        });
    }

    void showMorePressed() {
        updateRecycler(!recyclerExpanded);
    }

    private boolean recyclerExpanded = false;
    private static final float SMART_CART_ITEM_HEIGHT = 96f;

    /**
     * Requires bindTo to have set bxSmartCart. Expanded shows every row, while collapsed fixes the
     * height at two rows whatever the count. For example, 5 variants at density 3.0 give
     * (5*96*3)+0.5, so 1440 px expanded, and 576 px collapsed.
     */
    private void updateRecycler(boolean expanded) {
        if (bxSmartCart.getBoxedSmartVariants() == null) {
            return;
        }
        float scale = getContext().getResources().getDisplayMetrics().density;
        if (expanded) {
            recyclerExpanded = true;
            recycler.getLayoutParams().height = (int)((bxSmartCart.getBoxedSmartVariants().size() * SMART_CART_ITEM_HEIGHT * scale) + 0.5f);
            recycler.requestLayout();
            showMoreButton.setText(R.string.checkout_smart_cart_see_less);
        } else {
            recyclerExpanded = false;
            recycler.getLayoutParams().height = (int)((SMART_CART_ITEM_HEIGHT * 2 * scale) + 0.5f);
            recycler.requestLayout();
            showMoreButton.setText(R.string.checkout_smart_cart_see_more);
        }
    }

    /**
     * Both scroll directions are disabled, so the list never scrolls by itself. Which rows show
     * depends only on the height set by bindTo and updateRecycler.
     */
    public static class RecyclerLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public RecyclerLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }

    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }

    public interface SmartCartListener {
        void addSmartCartVariant(BXSmartVariant smartVariant);
        void removeSmartCartVariant(BXSmartVariant smartVariant);
        boolean isWaitingForServer();
    }

    /**
     * Passed to every item view through bindTo. Add and remove follow the same sequence: return if
     * a request is pending, mark one pending, call SmartCart, and on success rerun checkSmartCart,
     * which later clears the flag and redraws. On failure the flag is cleared at once and the view
     * redrawn.
     */
    private final SmartCartListener smartCartListener = new SmartCartListener() {
        @Override
        public void addSmartCartVariant(BXSmartVariant smartVariant) {
            if (waitingForServer)
                return;
            waitingForServer = true;
            // There is no subscribeOn here, so the call runs wherever addVariant's observable
            // emits; only delivery moves to the main thread.
            smartCart.addVariant(smartVariant)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXCheckoutInfo>() {
                        @Override public void onNext(BXCheckoutInfo checkoutInfo) {
                            checkSmartCart();
                        }

                        @Override
                        public void onError(Throwable e) {
                            waitingForServer = false;
                            updateView();
                        }
                    });
        }

        @Override
        public void removeSmartCartVariant(BXSmartVariant smartVariant) {
            if (waitingForServer)
                return;
            waitingForServer = true;
            smartCart.removeVariant(smartVariant)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXCheckoutInfo>() {
                        @Override public void onNext(BXCheckoutInfo checkoutInfo) {
                            checkSmartCart();
                        }

                        @Override
                        public void onError(Throwable e) {
                            waitingForServer = false;
                            updateView();
                        }
                    });
        }

        @Override
        public boolean isWaitingForServer() {
            return waitingForServer;
        }
    };

    class Adapter extends RecyclerView.Adapter<Vh> {
        private List<BXSmartVariant> smartVariants = new ArrayList<>();
        private final LayoutInflater inflater;

        private Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * The list reference is kept rather than copied. Every row is rebound, which recomputes
         * doesFit from the latest fittingVariantsMap.
         */
        public void setSmartVariants(List<BXSmartVariant> smartVariants) {
            this.smartVariants = smartVariants;
            notifyDataSetChanged();
        }

        @Override public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.smart_cart_itemview, parent, false);
            return new Vh(view);
        }

        @Override public void onBindViewHolder(Vh holder, int position) {
            SmartCartItemView smartCartItemView = (SmartCartItemView)holder.itemView;
            BXSmartVariant smartVariant = smartVariants.get(position);
            // Applied variants always stay fitting. An unapplied variant does not fit once the
            // applied count reaches the maximum, for example 3 applied with a maximum of 3.
            // Otherwise the server map decides, and a missing map or a gid absent from it leaves
            // the variant fitting.
            boolean doesFit = true;

            if (!smartCart.isSmartCartVariantApplied(smartVariant)) {
                if (smartCart.getAppliedSmartCartVariants() != null && smartCart.getAppliedSmartCartVariants().size() >= bxSmartCart.getMaximumSmartCartAllowed()) {
                    doesFit = false;
                } else {
                    if (fittingVariantsMap != null && fittingVariantsMap.size() > 0 && smartVariant.getVariant() != null) {
                        String gid = smartVariant.getVariant().getGid();
                        if (fittingVariantsMap.containsKey(gid)) {
                            doesFit = fittingVariantsMap.get(gid);
                        }
                    }
                }
            }

            smartCartItemView.bindTo(smartVariant, position, smartCartListener, doesFit);
        }

        @Override public int getItemCount() {
            return smartVariants.size();
        }

        /**
         * Every row uses the same item layout, so a single view type is returned.
         */
        @Override public int getItemViewType(int position) {
            return 0;
        }
    }
}
