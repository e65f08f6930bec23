/*
 * Shows an order's details as one scrolling list. The list has a header row, then section titles
 * and cart variants, with variants optionally grouped under a per-actor subtotal row for a shared
 * cart, and a footer at the end. The view injects its dependencies and binds its child views when
 * inflation finishes, and it registers with OrderDetailsPresenter only while attached to a window.
 * The presenter drives the display through showLoading, showOrderSummary, showErrorMessage and the
 * cancel-loading toggles. The nested Adapter keeps the latest summary and a flat items list, and
 * wraps it with synthetic Integer header and footer markers. ViewBinderAdapter then dispatches
 * each row object to a binder by its type.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cartshared.BXCartSharedActorLineItem;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.model.order.BXOrder;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.common.Popup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.DynamicTypeViewBinder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public class OrderDetailsView extends ContentViewAnimator implements OrderDetailsPresenter.View
{
   /**
    * Injected in onFinishInflate, so this field and the next two are null until inflation
    * completes.
    */
   @Inject OrderDetailsPresenter presenter;

   @Inject CartSharedManager cartSharedManager;
   @Inject PriceTemplate priceTemplate;
   @Bind(R.id.recycler) RecyclerView recyclerView;
   @Bind(R.id.empty) TextView empty;

   private Adapter adapter;
   private OrderDetailsSummary summary;
   /**
    * This callback is passed through the Adapter to the header row. Cancelling goes through a
    * confirmation popup before it reaches the presenter, while contact-us goes straight to the
    * presenter.
    */
   private final OrderDetailsHeaderView.Callback callback = new OrderDetailsHeaderView.Callback()
   {
      @Override public void onCancelOrder()
      {
         showCancelDialog();
      }

      @Override public void onContactUs()
      {
         presenter.contactUs(getContext());
      }
   };

   public OrderDetailsView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   /**
    * Order matters. Injection must come first, because setupUi passes cartSharedManager and
    * priceTemplate into the Adapter. ButterKnife.bind must come before setupUi, because setupUi
    * uses recyclerView.
    */
   @Override protected void onFinishInflate()
   {
      super.onFinishInflate();
      Injector.inject(getContext(), this);
      ButterKnife.bind(this);
      setupUi();
   }

   private void setupUi()
   {
      // Tells RecyclerView that adapter content changes do not alter the list's own size, so data
      // updates need no fresh layout pass of the view itself.
      recyclerView.setHasFixedSize(true);

      final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
      recyclerView.setLayoutManager(linearLayoutManager);

      adapter = new Adapter(getContext(), cartSharedManager, priceTemplate, callback);
      recyclerView.setAdapter(adapter);
   }

   @Override protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();
      // The presenter holds this view only between attach and detach. Each takeView here is
      // matched by dropView in onDetachedFromWindow.
      presenter.takeView(this);
   }

   @Override protected void onRestoreInstanceState(Parcelable state)
   {
      // The saved state is a Bundle that wraps the superclass state. The superclass gets only its
      // unwrapped part, and presenter state is loaded only when the Bundle carries this view's
      // marker.
      super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
      if (!ViewStateUtil.hasViewState(state))
      {
         return;
      }

      ViewPresenter.load(presenter, this, (Bundle) state);
   }

   @Override protected Parcelable onSaveInstanceState()
   {
      // The superclass state is wrapped first, and the presenter then writes its own entries into
      // that same Bundle. onRestoreInstanceState reads it back in the matching layout.
      final Bundle state = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());

      ViewPresenter.save(presenter, this, state);

      return state;
   }

   @Override protected void onDetachedFromWindow()
   {
      // The presenter is released before the superclass detaches, which mirrors the order in
      // onAttachedToWindow, where the superclass runs first.
      presenter.dropView(this);
      super.onDetachedFromWindow();
   }

   @Override public void showOrderSummary(OrderDetailsSummary summary)
   {
      // The summary is kept so that getOrder can return its order. The adapter then rebuilds its
      // whole list from it.
      this.summary = summary;
      showContent();
      adapter.setOrderSummary(summary);
   }

   @Override public void showLoading()
   {
      showProgress();
   }

   @Override public void showCancelOrderLoading()
   {
      // Only the header row reads this flag, so the Adapter refreshes position 0 alone.
      adapter.setIsCancelLoadingVisible(true);
   }

   @Override public void hideCancelOrderLoading()
   {
      adapter.setIsCancelLoadingVisible(false);
   }

   @Override public void showErrorMessage(String message)
   {
      // The error text goes into the empty TextView before the animator switches to its secondary
      // state.
      empty.setText(message);
      showSecondary();
   }

   /**
    * Only the positive action has a handler, so cancelOrder runs only after the user confirms. The
    * negative action has nothing attached here.
    */
   private void showCancelDialog()
   {
      final Popup popup = Popup.createDescriptor()
         .message(getContext().getString(R.string.order_details_cancel_order_message))
         .positiveAction(getContext().getString(R.string.yes))
         .negativeAction(getContext().getString(R.string.no))
         .buildPopup();

      final Popup.Actions actions = popup.createActions()
         .positive(() -> {
            presenter.cancelOrder();
         })
         .build();

      popup.show(getContext(), actions);
   }

   /**
    * Holder for variant rows. bindVariant casts itemView, so the inflated
    * order_details_variant_item layout must have an OrderDetailsVariantView as its root.
    */
   static class VariantViewHolder extends BinderViewHolder
   {
      public VariantViewHolder(View itemView)
      {
         super(itemView);
      }

      public void bindVariant(String orderId, BXCartVariant cartVariant)
      {
         ((OrderDetailsVariantView) itemView).bindVariant(orderId, cartVariant);
      }
   }

   /**
    * Maps list positions around the items list. Position 0 is the header, positions 1..n are
    * items[0..n-1], and position n+1 is the footer. For example, with 3 items the count is 5,
    * position 2 shows items[1] and position 4 is the footer.
    */
   static final class Adapter extends RecyclerView.Adapter<BinderViewHolder>
   {
      /**
       * These markers are boxed to Integer by getItem and matched by value in HeaderViewBinder and
       * FooterViewBinder, so the two values must differ.
       */
      private static final int ITEM_TYPE_HEADER = 1;
      private static final int ITEM_TYPE_FOOTER = 2;

      private ViewBinderAdapter binderAdapter;
      private final Context context;
      private final CartSharedManager cartSharedManager;
      private final PriceTemplate priceTemplate;
      private OrderDetailsSummary summary;
      private final OrderDetailsHeaderView.Callback callback;
      private List<Object> items;
      private boolean isCancelLoadingVisible;

      public Adapter(Context context, CartSharedManager sharedManager, PriceTemplate priceTemplate, OrderDetailsHeaderView.Callback callback)
      {
         this.context = context;
         this.cartSharedManager = sharedManager;
         this.priceTemplate = priceTemplate;
         this.callback = callback;
         // Each row object is routed to one of these binders by its runtime type. Strings go to
         // the title binder, BXCartSharedActorLineItem to the actor binder, BXCartVariant to the
         // variant binder, and the two Integer binders split header from footer by value.
         binderAdapter = new ViewBinderAdapter()
            .addViewBinder(new HeaderViewBinder())
            .addViewBinder(new FooterViewBinder())
            .addViewBinder(new VariantsTitleViewBinder())
            .addViewBinder(new VariantsActorViewBinder())
            .addViewBinder(new VariantsViewBinder());
         items = new ArrayList<>();
      }

      public void setOrderSummary(OrderDetailsSummary orderDetailsSummary)
      {
         this.summary = orderDetailsSummary;
         // A non-null order with a shared cart gets rows grouped per actor. Anything else gets the
         // plain wholesale and express sections. The argument must be non-null because its order
         // field is read here.
         if (orderDetailsSummary.order != null && orderDetailsSummary.order.getCartShared() != null)
         {
            setupCartSharedItems();
         }
         else
         {
            setupItems();
         }

         // A full refresh is needed because both setup methods rebuild items from scratch.
         notifyDataSetChanged();
      }

      public void setIsCancelLoadingVisible(boolean isVisible)
      {
         this.isCancelLoadingVisible = isVisible;
         // Position 0 is always the header, whose binder passes isCancelLoadingVisible to
         // OrderDetailsHeaderView. This refresh therefore toggles only the header's loading state.
         notifyItemChanged(0);
      }

      /**
       * Builds the plain list. With both wholesale and express items it gives [standard title,
       * wholesale variants..., express title, express variants...]. With wholesale items only it
       * gives [cart title, wholesale variants...]. With neither flag set, items stays empty and
       * only the header and footer show.
       */
      private void setupItems()
      {
         items.clear();

         if (summary.hasWholesaleItems)
         {
            if (summary.hasExpressItems)
            {
               // if all items are shown, show the standard items title
               items.add(context.getString(R.string.order_details_standard_items));
            }
            else
            {
               // if only standard/cart items, show the cart title
               items.add(context.getString(R.string.order_details_cart_items));
            }

            items.addAll(summary.wholesaleVariants);
         }

         if (summary.hasExpressItems)
         {
            items.add(context.getString(R.string.order_details_express_items));
            items.addAll(summary.expressVariants);
         }
      }

      private void setupCartSharedItems()
      {
         final BXCartSharedItem cartSharedItem = summary.order.getCartShared();
         // The augmented item supplies actorKeyList and the per-actor wholesale and express maps
         // that the rest of this method reads.
         final BXCartSharedItem augmentedCartSharedItem = cartSharedManager.augmentCartSharedItem(cartSharedItem, summary.order.getOrderVariants());
         final ArrayList<String> actorKeyList = augmentedCartSharedItem.actorKeyList;
         // Same section titles as setupItems, but variants are grouped per actor in actorKeyList
         // order. For example, with actors [a, b] and a wholesale map holding only b, the
         // wholesale section is [title, b's actor row, b's variants...].
         items.clear();

         if (summary.hasWholesaleItems)
         {
            if (summary.hasExpressItems)
            {
               // if all items are shown, show the standard items title
               items.add(context.getString(R.string.order_details_standard_items));
            }
            else
            {
               // if only standard/cart items, show the cart title
               items.add(context.getString(R.string.order_details_cart_items));
            }

            final HashMap<String, ArrayList<BXCartVariant>> wholesaleVariantListMap = augmentedCartSharedItem.wholesaleVariantListMap;

            for (int i = 0; i < actorKeyList.size(); i++)
            {
               final String actorKey = actorKeyList.get(i);
               // An actor with no entry in this map gets no actor row, so there are no empty
               // groups.
               if (wholesaleVariantListMap.containsKey(actorKey))
               {
                  final String label = cartSharedManager.getActorItemPossessive(augmentedCartSharedItem, actorKey);
                  // The subtotal covers only this actor's variants in this section. The same actor
                  // can appear again under express with its own subtotal.
                  final double subtotal = CartShared.getCartVariantSubtotal(wholesaleVariantListMap.get(actorKey));
                  // The actor row is added before that actor's variants, so it appears above them
                  // as their heading.
                  items.add(new BXCartSharedActorLineItem(actorKey, label, subtotal));
                  items.addAll(wholesaleVariantListMap.get(actorKey));
               }
            }
         }

         if (summary.hasExpressItems)
         {
            items.add(context.getString(R.string.order_details_express_items));
            final HashMap<String, ArrayList<BXCartVariant>> expressVariantListMap = augmentedCartSharedItem.expressVariantListMap;

            for (int i = 0; i < actorKeyList.size(); i++)
            {
               final String actorKey = actorKeyList.get(i);
               if (expressVariantListMap.containsKey(actorKey))
               {
                  final String label = cartSharedManager.getActorItemPossessive(augmentedCartSharedItem, actorKey);
                  final double subtotal = CartShared.getCartVariantSubtotal(expressVariantListMap.get(actorKey));
                  items.add(new BXCartSharedActorLineItem(actorKey, label, subtotal));
                  items.addAll(expressVariantListMap.get(actorKey));
               }
            }

         }
      }

      /**
       * Header and footer are returned as Integer markers, and every other position is shifted by
       * one for the header. Position 0 is checked first, so when items is empty the count is 2 and
       * position 1 is the footer.
       */
      private Object getItem(int position)
      {
         if (position == 0)
         {
            return ITEM_TYPE_HEADER;
         }
         else if (position == getItemCount() - 1)
         {
            return ITEM_TYPE_FOOTER;
         }
         else
         {
            return items.get(position - 1);
         }
      }

      @Override public int getItemViewType(int position)
      {
         // The view type comes from whichever registered binder accepts the row object, so the
         // Integer markers and the item types each get their own layout.
         return binderAdapter.getItemViewType(getItem(position));
      }

      @Override public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
         return binderAdapter.createViewHolder(parent, viewType, null);
      }

      @Override public void onBindViewHolder(BinderViewHolder holder, int position)
      {
         binderAdapter.bindViewHolder(holder, getItem(position));
      }

      @Override public int getItemCount()
      {
         return items.size() + 2; // one extra item for the header and another one for the footer
      }

      /**
       * Declared non-static so it can read the adapter's current summary for the orderId passed to
       * each variant row.
       */
      final class VariantsViewBinder implements TypeViewBinder<VariantViewHolder, BXCartVariant>
      {
         @Override public SupportedTypes<? extends BXCartVariant> getSupportedTypes()
         {
            return SupportedTypes.newBuilder()
               .add(BXCartVariant.class)
               .build();
         }

         @Override public VariantViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater)
         {
            return new VariantViewHolder(layoutInflater.inflate(R.layout.order_details_variant_item, viewGroup, false));
         }

         @Override public void bindViewHolder(VariantViewHolder holder, BXCartVariant cartVariant)
         {
            holder.bindVariant(summary.orderId, cartVariant);
         }
      }

      /**
       * Declared non-static so it can use the adapter's priceTemplate to format subtotals.
       */
      final class VariantsActorViewBinder implements TypeViewBinder<BinderViewHolder, BXCartSharedActorLineItem>
      {
         @Override public SupportedTypes<? extends BXCartSharedActorLineItem> getSupportedTypes()
         {
            return SupportedTypes.newBuilder()
               .add(BXCartSharedActorLineItem.class)
               .build();
         }

         @Override public BinderViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater)
         {
            View view = layoutInflater.inflate(R.layout.create_order_cart_actor_view, viewGroup, false);
            return new BinderViewHolder(view);
         }

         @Override public void bindViewHolder(BinderViewHolder holder, BXCartSharedActorLineItem actorLineItem)
         {
            // Reads children by index, so the root of create_order_cart_actor_view must be a
            // ViewGroup with the label TextView at index 0 and the subtotal TextView at index 1.
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            Context context = viewGroup.getContext();

            TextView actorLabel = (TextView) viewGroup.getChildAt(0);
            // The actor's possessive label and the noun string are joined with a single space.
            actorLabel.setText(actorLineItem.getLabel() + " " + context.getString(R.string.cartshared_header_actor_noun));

            TextView actorSubtotal = (TextView) viewGroup.getChildAt(1);
            actorSubtotal.setText(priceTemplate.toString(actorLineItem.getSubtotal()));
         }
      }

      /**
       * Any String row is a section title. The binder needs no adapter state, so it is static.
       */
      static final class VariantsTitleViewBinder implements TypeViewBinder<BinderViewHolder, String>
      {
         @Override public SupportedTypes<? extends String> getSupportedTypes()
         {
            return SupportedTypes.newBuilder()
               .add(String.class)
               .build();
         }

         @Override public BinderViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater)
         {
            View view = layoutInflater.inflate(R.layout.order_details_items_header, viewGroup, false);
            return new BinderViewHolder(view);
         }

         @Override public void bindViewHolder(BinderViewHolder holder, String text)
         {
            // If the layout has no text view with this id, the title is silently left unbound.
            if (holder.itemView.findViewById(R.id.order_details_items_header_text) != null)
            {
               TextView tv = (TextView) holder.itemView.findViewById(R.id.order_details_items_header_text);
               tv.setText(text);
            }
         }
      }

      /**
       * Accepts only the Integer marker equal to ITEM_TYPE_HEADER. It hands the header view the
       * summary, the cancel-loading flag and the view's callback, so rebinding position 0
       * refreshes all three.
       */
      final class HeaderViewBinder implements DynamicTypeViewBinder<BinderViewHolder, Integer>
      {
         @Override public <S extends Integer> boolean isSupportedForBind(S item)
         {
            return item.intValue() == ITEM_TYPE_HEADER;
         }

         @Override public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater)
         {
            return new BinderViewHolder(inflater.inflate(R.layout.order_details_header_view, parent, false));
         }

         @Override public void bindViewHolder(BinderViewHolder holder, Integer item)
         {
            ((OrderDetailsHeaderView) holder.itemView).setOrderSummary(summary, isCancelLoadingVisible, callback);
         }
      }

      /**
       * Accepts only the ITEM_TYPE_FOOTER marker, and passes the footer nothing but the current
       * summary.
       */
      final class FooterViewBinder implements DynamicTypeViewBinder<BinderViewHolder, Integer>
      {
         @Override public <S extends Integer> boolean isSupportedForBind(S item)
         {
            return item.intValue() == ITEM_TYPE_FOOTER;
         }

         @Override public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater)
         {
            return new BinderViewHolder(inflater.inflate(R.layout.order_details_footer_view, parent, false));
         }

         @Override public void bindViewHolder(BinderViewHolder holder, Integer item)
         {
            ((OrderDetailsFooterView) holder.itemView).setOrderSummary(summary);
         }
      }
   }

   /**
    * Returns null until showOrderSummary has stored a summary, and also when that summary has no
    * order.
    */
   public BXOrder getOrder()
   {
      return summary != null ? summary.order : null;
   }
}
