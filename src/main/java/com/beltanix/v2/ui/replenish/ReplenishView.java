/*
 * Shows a collapsible list of restock suggestions grouped by urgency, and switches to a
 * feedback-and-survey layout once a list with items is followed by an empty one. After takeView in
 * onAttachedToWindow the presenter pushes data through showVariants and setViewVisible.
 * Adapter.set groups the items, sets showFeedback and may start a two-step fetch of removed items,
 * survey questions and feedback options. Row and top-bar actions go to VariantAction,
 * ProductViewer and BXAnalytics, and closing sends any feedback or survey answers. This view and
 * its inner Adapter share the mode flags and feedback lists, and ReplenishListener reports
 * visibility and close events.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.CircularProgressView;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.replenish.BXReplenishFeedbackOption;
import com.beltanix.model.product.replenish.BXReplenishmentFeedback;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackOptions;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.user.BXPersonalInfo;
import com.beltanix.model.user.BXUserSurvey;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.user.UserManager;
import com.beltanix.util.ThumborHelper;
import com.beltanix.util.Truss;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.replenish.ReplenishPresenter;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.VariantAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplenishView extends FrameLayout
                           implements ReplenishPresenter.View
{
   @Inject
   ReplenishPresenter presenter;

   @Inject
   ThumborHelper thumborHelper;

   @Inject
   ReplenishmentManager replenishmentManager;

   @Inject
   VariantAction variantAction;

   @Inject
   CategoryManager categoryManager;

   @Inject
   ProductViewer productViewer;

   @Inject
   UserManager userManager;

   @Inject
   CartSharedManager cartSharedManager;

   /**
    * Set by ButterKnife.bind in onFinishInflate, so setupRecyclerView must run after that call.
    */
   @Bind(R.id.recycler)
   RecyclerView recycler;

   @Bind(R.id.progressbar)
   CircularProgressView progressbar;

   /**
    * Owner callbacks; every use checks for null, so events are dropped while it is unset.
    */
   public ReplenishListener listener;

   private Adapter adapter;

   /**
    * When true, the top row shows its collapsed layout and onInterceptTouchEvent takes every touch
    * away from the list; it starts true after inflation.
    */
   public boolean isCollapsed;

   /**
    * Last list passed to showVariants; addAllPressed iterates it and the row callbacks use its
    * size as the analytics total.
    */
   private List<BXVariantReplenish> variants;
   /**
    * Set by Adapter.set: true only when the new list has no sections and an earlier call had
    * items; it switches counting, view types and binding to the feedback layout.
    */
   protected boolean showFeedback;
   /**
    * Keeps repeated empty lists from fetching feedback again; cleared when items come back or on
    * resetView.
    */
   private boolean didGetFeedback;
   /**
    * Becomes true once any call to Adapter.set has at least one section, and stays true until
    * resetView.
    */
   private boolean hasLoaded;
   /**
    * Filled by the feedback request; the feedback header and rows need both this and
    * feedbackOptions to be non-empty.
    */
   protected List<BXVariantReplenish> feedbackVariants;
   protected List<BXReplenishFeedbackOption> feedbackOptions;
   /**
    * Survey questions left after dropping those whose type already has an answer in the user's
    * personal info.
    */
   protected List<BXUserSurvey> surveyOptions;
   /**
    * Replenishment ids already sent as glimpse events, so each one is tracked once until
    * resetView.
    */
   private ArrayList<String> trackedReplenishIds;

   public ReplenishView(Context context,
                        AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();

      // Fills presenter and the managers that onAttachedToWindow and the row and top-bar listeners
      // use.
      Injector.inject(getContext(), this);

      ButterKnife.bind(this);

      // Needs recycler from the bind above; the adapter is built here with the top-row and
      // item-row listeners.
      setupRecyclerView();

      isCollapsed = true;
      progressbar.setVisibility(View.GONE);
      // Must exist before trackGlimpsePLE or resetView run, since both use it without a null
      // check.
      trackedReplenishIds = new ArrayList<>();
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // Registering lets the presenter call showVariants and setViewVisible; resuming gives
      // VariantAction the callback for stock and cart state.
      presenter.takeView(this);

      variantAction.resume(variantCallback);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      // Teardown undoes onAttachedToWindow in reverse order, before the superclass detach.
      variantAction.pause(variantCallback);

      presenter.dropView(this);

      super.onDetachedFromWindow();
   }

   private void setupRecyclerView()
   {
      // Tells RecyclerView that adapter changes never change the size of the list view itself.
      recycler.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      recycler.setLayoutManager(layoutManager);

      // The listeners are fields initialized during construction, so they already exist when
      // onFinishInflate calls this.
      adapter = new Adapter(LayoutInflater.from(getContext()), topViewListener, replenishItemViewListener);

      recycler.setAdapter(adapter);
   }

   /**
    * Top-row actions: close runs closeView, and add-all puts every suggested variant into the cart
    * in a single call.
    */
   private final ReplenishTopView.Listener topViewListener = new ReplenishTopView.Listener()
   {
      @Override
      public void closePressed()
      {
         closeView();
      }

      @Override
      public void addAllPressed()
      {
         // One entry of quantity 1 per replenishment that has a variant; entries without a variant
         // are skipped and not tracked.
         ArrayList<BXCartVariant> array = new ArrayList<>();
         for (BXVariantReplenish replenish : variants)
         {
            if (replenish.getVariant() != null)
            {
               array.add(new BXCartVariant(1, replenish.getVariant()));

               // track all ADD TO CART
               BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
               addToCartSourceObject.replenishmentId = replenish.getId();
               addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
               addToCartSourceObject.sourceScreenName = "Restock";
               addToCartSourceObject.sourceSubArea = 5;
               BXAnalytics.trackAddToCart(replenish.getVariant(), 1, addToCartSourceObject);
               // Each item is tracked as its own add-to-cart event, opened and ended inside the
               // loop, while the cart gets one batched call afterward.
               BXAnalytics.endAddToCart(null);

               // track the model suggestion
               BXAnalytics.trackModelSuggestion(replenish, addToCartSourceObject, 3);
            }
         }

         // A current shared cart takes precedence; otherwise the batch goes to the user's own
         // cart.
         if (cartSharedManager.haveCurrentCartShared())
         {
            variantAction.addToCartShared(array);
         }
         else
         {
            variantAction.addToCart(array);
         }
      }
   };

   /**
    * Only a non-null callback object is needed for resume and pause; every method ignores its
    * input, and the one returning a value returns false.
    */
   private final VariantAction.Callback variantCallback = new VariantAction.Callback()
   {
      @Override
      public void isInStock(final boolean inStock)
      {

      }

      @Override
      public void onNoInventory()
      {

      }

      @Override
      public boolean updateInCartInsteadOfAddingQuantity()
      {
         return false;
      }

      @Override
      public void quantityInCart(final int quantity)
      {

      }

      @Override
      public void removeAddSpinner()
      {

      }

   };

   /**
    * Per-row actions from ReplenishItemView: single add to cart, opening the product page, and
    * glimpse tracking that fires once per id.
    */
   private final ReplenishItemView.ReplenishItemViewListener replenishItemViewListener = new ReplenishItemView.ReplenishItemViewListener()
   {
      @Override
      public void addToCart(final BXVariantReplenish variantReplenish, final int position)
      {
         // A null replenishment or one without a variant is ignored, with no cart call and no
         // tracking.
         if (variantReplenish != null && variantReplenish.getVariant() != null)
         {
            // make sure that you set the variant before calling addToCart variant!
            variantAction.setVariant(variantReplenish.getVariant());

            // Same cart choice as addAllPressed, with quantity 1 of the variant set just above.
            if (cartSharedManager.haveCurrentCartShared())
            {
               variantAction.addToCartShared(1);
            }
            else
            {
               variantAction.addToCart(1);
            }

            // track ADD TO CART
            BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
            addToCartSourceObject.replenishmentId = variantReplenish.getId();
            addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
            addToCartSourceObject.sourceScreenName = "Restock";

            // position is the index across all sections from
            // getVariantPositionFromAdapterPosition, or -1 in feedback mode, leaving the list
            // fields unset. Example: with sections of 2 and 1 items, the third item gives position
            // 2 and total 3.
            if (adapter != null && position >= 0)
            {
               addToCartSourceObject.plePosition = position;
               addToCartSourceObject.pleTotal = variants.size();
            }

            BXAnalytics.trackAddToCart(variantReplenish.getVariant(), 1, addToCartSourceObject);

            // track the model suggestion
            BXAnalytics.trackModelSuggestion(variantReplenish, addToCartSourceObject, 3);
            // Unlike addAllPressed, the model suggestion is tracked before the add-to-cart event
            // is ended.
            BXAnalytics.endAddToCart(null);
         }
      }

      @Override
      public void openPDP(BXVariantReplenish variantReplenish, int position)
      {
         // Built the same way as for an add, and passed to both the product page and the
         // product-view event.
         BXAnalytics.AddToCartSourceObject addToCartSourceObject = new BXAnalytics.AddToCartSourceObject();
         addToCartSourceObject.replenishmentId = variantReplenish.getId();
         addToCartSourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_ACTION_RESTOCK;
         addToCartSourceObject.sourceScreenName = "Restock";

         if (adapter != null && position >= 0)
         {
            addToCartSourceObject.plePosition = position;
            addToCartSourceObject.pleTotal = variants.size();
         }

         productViewer.openProductDetailsWithVariant(variantReplenish.getVariant(), addToCartSourceObject);

         // An empty id is sent when nobody is logged in or the user has no id.
         String loggedUserId = "";
         if (userManager.loggedInUser() != null && userManager.loggedInUser().getId() != null)
         {
            loggedUserId = userManager.loggedInUser().getId();
         }

         BXAnalytics.trackViewPDP(variantReplenish.getVariant(), loggedUserId, addToCartSourceObject, true);
      }

      @Override
      public void trackGlimpsePLE(final BXVariant variant, final BXAnalytics.GlimpsePLESourceObject sourceObject)
      {
         // Events without a source object or replenishment id are dropped without tracking.
         if (sourceObject != null && sourceObject.replenishmentId != null)
         {
            // Linear search of the list; an id stays recorded until resetView clears it.
            if (trackedReplenishIds.contains(sourceObject.replenishmentId))
            {
               return;
            }

            //track it
            BXAnalytics.trackGlimpsePLE(variant, sourceObject);

            //keep track of what you tracked so far
            trackedReplenishIds.add(sourceObject.replenishmentId);
         }
      }
   };

   /**
    * Implemented by the owner: hasItems and noItems follow setViewVisible, showReplenishView
    * follows openReplenishView, and closePressed follows closeView.
    */
   public interface ReplenishListener
   {
      void hasItems();

      void noItems();

      void showReplenishView();

      void closePressed();
   }

   /**
    * Plain holder; onBindViewHolder reads the row type back to cast itemView to the right view
    * class.
    */
   private static final class Vh extends RecyclerView.ViewHolder
   {
      public Vh(final View itemView)
      {
         super(itemView);
      }
   }

   @Override
   public void showVariants(final List<BXVariantReplenish> variants)
   {
      // Kept for the row callbacks' totals and addAllPressed; the adapter keeps its own copy in
      // items.
      this.variants = variants;
      // Adapter.set may switch this view into feedback mode and start the feedback request.
      adapter.set(variants);
   }

   @Override
   public void setViewVisible(boolean visible)
   {
      if (visible)
      {
         if (listener != null)
         {
            listener.hasItems();
         }
      }
      else
      {
         if (listener != null)
         {
            listener.noItems();
         }
      }
   }

   @Override
   public void openReplenishView()
   {
      if (listener != null)
      {
         listener.showReplenishView();
      }
   }

   private void closeView()
   {
      // Scrolls back to the top row before any answers are sent and the owner is told.
      recycler.smoothScrollToPosition(0);

      // Answers are sent only from the feedback layout; closing the suggestion layout sends
      // nothing.
      if (showFeedback)
      {
         // send and track the feedback changes
         checkForFeedbackUpdates();

         // send and track the survey answers
         checkForSurveyUpdates();
      }

      if (listener != null)
      {
         listener.closePressed();
      }
   }

   /**
    * With hasLoaded cleared, an empty list does not open feedback until a non-empty list has
    * arrived again; cleared ids let glimpse events fire again.
    */
   public void resetView()
   {
      hasLoaded = false;
      didGetFeedback = false;
      trackedReplenishIds.clear();
   }

   /**
    * Rebinds every row so the top row switches between its collapsed and expanded layouts.
    */
   public void showCollapsed(boolean collapsed)
   {
      this.isCollapsed = collapsed;
      adapter.notifyDataSetChanged();
   }

   /**
    * Rows follow one of two layouts chosen by showFeedback: suggestions as the top row then, per
    * section, a header and its items; or feedback as the top row, an optional header with item
    * rows, and a survey footer.
    */
   class Adapter extends RecyclerView.Adapter<Vh>
   {
      private final LayoutInflater inflater;

      /**
       * Flat copy of the last list, used only for the count shown in the top row.
       */
      private final ArrayList<BXVariantReplenish> items;
      /**
       * Sections in sorted key order, each holding the replenishments that share one urgency
       * value.
       */
      private final ArrayList<ArrayList<BXVariantReplenish>> shownVariants;

      private final ReplenishTopView.Listener topViewListener;
      private final ReplenishItemView.ReplenishItemViewListener itemViewListener;

      /**
       * View type codes returned by getItemViewType; TYPE_UNKNOWN gets an empty plain View.
       */
      private static final int TYPE_TOP_VIEW = 0;
      private static final int TYPE_REPLENISH_HEADER = 1;
      private static final int TYPE_REPLENISH_CELL = 2;
      private static final int TYPE_FEEDBACK_HEADER = 3;
      private static final int TYPE_FEEDBACK_CELL = 4;
      private static final int TYPE_FEEDBACK_FOOTER = 5;
      private static final int TYPE_UNKNOWN = 6;

      public Adapter(LayoutInflater inflater,
                     ReplenishTopView.Listener topViewListener,
                     ReplenishItemView.ReplenishItemViewListener itemViewListener)
      {
         this.inflater = inflater;
         items = new ArrayList<>(8);
         shownVariants = new ArrayList<>();

         this.topViewListener = topViewListener;
         this.itemViewListener = itemViewListener;
      }

      void set(List<BXVariantReplenish> replenishments)
      {
         items.clear();
         items.addAll(replenishments);

         // group the list by replenishment urgency, sections ordered by key
         shownVariants.clear();
         // Keys are the urgency converted to a string, and the TreeSet below orders them by
         // natural string order.
         Map<String, ArrayList<BXVariantReplenish>> periodMap = new HashMap<>();
         for (BXVariantReplenish replenish : replenishments)
         {
            // Creates a bucket the first time a key appears; items keep their input order inside
            // each bucket.
            if (periodMap.get(replenish.getReplenishmentUrgency() + "") == null)
            {
               periodMap.put(replenish.getReplenishmentUrgency() + "", new ArrayList<BXVariantReplenish>());
            }
            periodMap.get(replenish.getReplenishmentUrgency() + "").add(replenish);
         }
         Set<String> keys = new TreeSet<>(periodMap.keySet());
         for (String k : keys)
         {
            shownVariants.add(periodMap.get(k));
         }

         // add in feedback
         showFeedback = false;
         // showFeedback is reset on every call, so any non-empty list returns to the suggestion
         // layout. hasLoaded is read before it is updated below, so an empty first list shows only
         // the top row; feedback opens only when the list goes from items to none.
         if (shownVariants.size() == 0 && hasLoaded)
         {
            showFeedback = true;

            // Limits the fetch to once per stretch of empty lists.
            if (!didGetFeedback)
            {
               didGetFeedback = true;
               getUserReplenishmentFeedback();
            }
         }

         notifyDataSetChanged();

         // Once true it stays true; only resetView clears it.
         hasLoaded = hasLoaded || shownVariants.size() > 0;

         if (shownVariants.size() > 0)
         {
            // Items came back, so the next empty list fetches feedback again.
            didGetFeedback = false;
         }
      }

      @Override
      public int getItemViewType(final int position)
      {
         // Row 0 is the top row in both layouts.
         if (position == 0)
         {
            return TYPE_TOP_VIEW;
         }

         if (showFeedback)
         {
            // The header appears only when both feedback lists are non-empty. Without it, row 1
            // reaches the footer check: with no feedback the count is 2, so row 1 is the last row
            // and becomes the footer.
            if (position == 1 && feedbackVariants != null && feedbackVariants.size() > 0 && feedbackOptions != null && feedbackOptions.size() > 0)
            {
               return TYPE_FEEDBACK_HEADER;
            }
            else if (position == getItemCount() - 1)
            {
               return TYPE_FEEDBACK_FOOTER;
            }
            else
            {
               return TYPE_FEEDBACK_CELL;
            }
         }

         // Walks the sections, using one row for the header and then the section's items. Example
         // with sections of 2 and 1: row 4 starts at 3, the first section uses 1+2 leaving 0, the
         // second header; row 5 leaves 0 after the header step, a cell.
         int positionCounter = position - 1;

         for (ArrayList<BXVariantReplenish> replenishments : shownVariants)
         {
            if (positionCounter == 0)
            {
               // headerview! - this is the header row in each section
               return TYPE_REPLENISH_HEADER;
            }

            positionCounter--;

            if (positionCounter < replenishments.size())
            {
               return TYPE_REPLENISH_CELL;
            }
            else
            {
               positionCounter -= replenishments.size();
            }
         }

         // Reached only for rows past the last section.
         return TYPE_UNKNOWN;
      }

      @Override
      public Vh onCreateViewHolder(final ViewGroup parent, final int viewType)
      {
         View view;

         if (viewType == TYPE_TOP_VIEW)
         {
            view = inflater.inflate(R.layout.replenish_top_view, parent, false);
         }
         else if (viewType == TYPE_REPLENISH_HEADER)
         {
            view = inflater.inflate(R.layout.replenish_header_itemview, parent, false);
         }
         else if (viewType == TYPE_REPLENISH_CELL)
         {
            view = inflater.inflate(R.layout.replenish_itemview, parent, false);
         }
         else if (viewType == TYPE_FEEDBACK_HEADER)
         {
            view = inflater.inflate(R.layout.replenish_feedback_header_view, parent, false);
         }
         else if (viewType == TYPE_FEEDBACK_CELL)
         {
            view = inflater.inflate(R.layout.replenish_feedback_itemview, parent, false);
         }
         else if (viewType == TYPE_FEEDBACK_FOOTER)
         {
            view = inflater.inflate(R.layout.replenish_survey_view, parent, false);
         }
         else
         {
            // Fallback for TYPE_UNKNOWN so a holder is always returned.
            view = new View(getContext());
         }

         return new Vh(view);
      }

      @Override
      public void onBindViewHolder(final Vh holder, final int position)
      {
         // Dispatch uses the type stored in the holder when it was created, not a new
         // getItemViewType call.
         int itemType = holder.getItemViewType();

         if (itemType == TYPE_TOP_VIEW)
         {
            ReplenishTopView topView = (ReplenishTopView) holder.itemView;
            topView.setListener(topViewListener);

            // Counts the flat items; anything above 999 is shown as "999+", so 1200 items give
            // "999+".
            String count = String.valueOf(items.size());

            if (items.size() > 999)
            {
               count = "999+";
            }

            CharSequence span = new Truss()
                  .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ada_text_primary_color)))
                  .pushSpan(new StyleSpan(Typeface.BOLD))
                  .append(count)
                  .popSpan()
                  .popSpan()
                  .build();
            topView.setCounterText(span);

            // Collapsed takes priority over feedback mode; the expanded feedback layout is told
            // whether feedback rows and remaining survey questions exist.
            if (isCollapsed)
            {
               topView.loadCollapseView();
            }
            else
            {
               if (showFeedback)
               {
                  topView.loadFeedbackView(hasFeedback(), surveyOptions != null && !surveyOptions.isEmpty());
               }
               else
               {
                  topView.loadReplenishView();
               }
            }
         }
         else if (holder.getItemViewType() == TYPE_REPLENISH_HEADER)
         {
            // header
            ReplenishItemHeaderView headerView = (ReplenishItemHeaderView) holder.itemView;

            // Finds the section whose header is at this row; the label is the first item's urgency
            // text plus the section size, e.g. " (3)" appended for three items.
            ArrayList<BXVariantReplenish> sectionArray = getArrayFromPosition(position);

            if (sectionArray != null && sectionArray.size() > 0)
            {
               BXVariantReplenish randomVariant = sectionArray.get(0);


               CharSequence span = new Truss()
                     .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ada_text_primary_color)))
                     .pushSpan(new StyleSpan(Typeface.BOLD))
                     .append(randomVariant.getReplenishmentUrgencyDisplay() + " (" + sectionArray.size() + ")")
                     .build();

               headerView.headerLabel.setText(span);
            }
         }
         else if (holder.getItemViewType() == TYPE_REPLENISH_CELL)
         {
            // Both lookups skip the top row and the headers, so the row view receives the item's
            // index across all sections.
            BXVariantReplenish replenishItem = getVariantReplenishFromPosition(position);

            if (replenishItem != null)
            {
               ReplenishItemView replenishItemView = (ReplenishItemView) holder.itemView;
               replenishItemView.setListener(itemViewListener);
               replenishItemView.bindTo(replenishItem, getVariantPositionFromAdapterPosition(position));
            }
         }
         else if (holder.getItemViewType() == TYPE_FEEDBACK_HEADER)
         {
            // header above the removed items asking for feedback
            TextView titleView = (TextView) holder.itemView.findViewById(R.id.feedback_header_label);
            CharSequence cs = new Truss()
                  .pushSpan(new RelativeSizeSpan(1.2f))
                  .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.ada_primary_dark)))
                  .pushSpan(new StyleSpan(Typeface.BOLD))
                  .append("Help us, help you\n\n")
                  .popSpan()
                  .popSpan()
                  .popSpan()
                  .pushSpan(new RelativeSizeSpan(0.9f))
                  .pushSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")))
                  .append("Tell us why you removed these items\nfrom your suggestions.")
                  .popSpan()
                  .popSpan()
                  .build();
            titleView.setText(cs);
         }
         else if (holder.getItemViewType() == TYPE_FEEDBACK_CELL)
         {
            // Rows 0 and 1 are the top row and the feedback header, so row 2 maps to
            // feedbackVariants index 0.
            int variantPos = position - 2;
            // if there is a list of variants and feedback, show the feedback view
            if (feedbackVariants != null && feedbackVariants.size() > variantPos && feedbackOptions != null && feedbackOptions.size() > 0)
            {
               // show me the item
               BXVariantReplenish item = feedbackVariants.get(variantPos);

               if (item != null)
               {
                  ReplenishFeedbackItemView itemView = (ReplenishFeedbackItemView) holder.itemView;
                  itemView.bindTo(item, feedbackOptions);
               }
            }
         }
         else if (holder.getItemViewType() == TYPE_FEEDBACK_FOOTER)
         {
            ReplenishSurveyView surveyView = (ReplenishSurveyView) holder.itemView;
            // Set on every bind, since a reused holder may come from another bind.
            surveyView.setListener(surveyViewListener);

            // Survey questions take priority; otherwise the feedback lists decide between the
            // feedback footer and the top-pick footer.
            if (surveyOptions != null && surveyOptions.size() > 0)
            {
               // has survey options
               surveyView.loadSurveyView(surveyOptions, hasFeedback());
            }
            else
            {
               // no survey options: show the feedback view or the top pick
               if (hasFeedback())
               {
                  surveyView.loadFeedbackView();
               }
               else
               {
                  surveyView.loadTopPickView();
               }
            }
         }
      }

      @Override
      public int getItemCount()
      {
         // Example: three feedback items with options give 1 + 1 + 3 + 1 = 6 rows; with no items
         // or no options only the top row and footer remain, 2 rows.
         if (showFeedback)
         {
            int count = 1; //for top view

            // if there is a list of variants and feedback, show the feedback header and cells
            if (feedbackVariants != null && feedbackVariants.size() > 0 && feedbackOptions != null && feedbackOptions.size() > 0)
            {
               count++;

               count += feedbackVariants.size();
            }

            count++; //for survey

            return count;
         }

         // Example: sections of 2 and 1 items give 1 + (1+2) + (1+1) = 6 rows.
         int count = 1;

         for (ArrayList<BXVariantReplenish> replenishments : shownVariants)
         {
            count++; //for header
            count += replenishments.size();
         }

         return count;
      }

      /**
       * Maps a cell row to its item by subtracting the top row, then one header and the items of
       * each section. Example with sections of 2 and 1: row 5 leaves 0 in the second section, its
       * first item. Returns null for the top row, in feedback mode or past the end.
       */
      protected BXVariantReplenish getVariantReplenishFromPosition(final int position)
      {
         if (position == 0 || showFeedback)
         {
            return null;
         }

         int positionCounter = position - 1;

         for (ArrayList<BXVariantReplenish> replenishments : shownVariants)
         {
            positionCounter--; //for header
            if (positionCounter < replenishments.size())
            {
               return replenishments.get(positionCounter);
            }
            else
            {
               positionCounter -= replenishments.size();
            }
         }

         return null;
      }

      /**
       * Used for header rows. Example with sections of 2 and 1: row 4 starts at 3, the first
       * section is skipped as 1+2 rows leaving 0, so the second section is returned.
       */
      protected ArrayList<BXVariantReplenish> getArrayFromPosition(final int position)
      {
         if (position == 0 || showFeedback)
         {
            return null;
         }

         int positionCounter = position - 1;

         for (ArrayList<BXVariantReplenish> replenishments : shownVariants)
         {
            if (positionCounter < replenishments.size())
            {
               return replenishments;
            }
            else
            {
               positionCounter--; //for header
               positionCounter -= replenishments.size();
            }
         }

         return null;
      }

      /**
       * Same walk as getVariantReplenishFromPosition, adding each skipped section's size to give
       * the index across all sections. Example with sections of 2 and 1: row 5 returns 2+0 = 2.
       * Returns -1 for the top row or in feedback mode.
       */
      protected int getVariantPositionFromAdapterPosition(final int position)
      {
         if (position == 0 || showFeedback)
         {
            return -1;
         }

         int returnValue = 0;
         int positionCounter = position - 1;

         for (ArrayList<BXVariantReplenish> replenishments : shownVariants)
         {

            positionCounter--; //for header
            if (positionCounter < replenishments.size())
            {
               return returnValue + positionCounter;
            }
            else
            {
               positionCounter -= replenishments.size();
               returnValue += replenishments.size();
            }

         }

         return -1;
      }
   }

   /*
   *
   * SURVEY STUFF
   *
   */

   private final ReplenishSurveyView.Listener surveyViewListener = new ReplenishSurveyView.Listener()
   {
      // The footer exists only in feedback mode, so closeView here sends the feedback and survey
      // answers.
      @Override
      public void submitPressed()
      {
         closeView();
      }

      @Override
      public void topPickPressed()
      {
         // Closes first, which sends answers and tells the owner, then opens a category by a fixed
         // id when the manager and that category are available.
         closeView();

         if (categoryManager != null)
         {
            BXRootSoftCategory category = categoryManager.getSoftCategoryWithGid("15");
            if (category != null)
            {
               CategoryProductsActivity.showProductsFrom(getContext(), Category.childlessSoftCategory(category.getId(), category.getDisplayName(), category.getBannerResizeableBannerImage(), category.getSubtitle()));
            }
         }
      }
   };

   public void getUserReplenishmentFeedback()
   {
      // Stays visible until the second request delivers or either request fails.
      progressbar.setVisibility(View.VISIBLE);

      // Works on the io scheduler and delivers on the main thread, so fields and views are only
      // touched there.
      replenishmentManager.getUserReplenishmentFeedback()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<BXReplenishmentFeedback>()
            {
               @Override
               public void onNext(final BXReplenishmentFeedback replenishmentFeedback)
               {
                  feedbackVariants = replenishmentFeedback.getReplenishments();

                  // Look at standard user info to see if you have results for any
                  // of the survey options
                  ArrayList<BXUserSurvey> keepedSurveyOptions = new ArrayList<>();
                  BXPersonalInfo personalInfo = replenishmentFeedback.getPersonalInfo();
                  List<BXUserSurvey> surveyResult = replenishmentFeedback.getSurveyOptions();

                  // Without personal info or its map every survey question is kept; otherwise
                  // questions whose type is already a key in that map are dropped.
                  if (personalInfo == null || personalInfo.getBoxed() == null)
                  {
                     surveyOptions = surveyResult;
                  }
                  else
                  {
                     for (BXUserSurvey surveyItem : surveyResult)
                     {
                        if (!personalInfo.getBoxed().containsKey(surveyItem.getType()))
                        {
                           keepedSurveyOptions.add(surveyItem);
                        }
                     }

                     // Options are fetched only after this response, and the adapter is refreshed
                     // only when they arrive.
                     surveyOptions = keepedSurveyOptions;
                  }

                  // get feedback options
                  getReplenishmentsFeedbackOptions();
               }

               @Override
               public void onError(final Throwable e)
               {
                  // A failure here hides the spinner and skips the options fetch, so the rows stay
                  // as they were.
                  progressbar.setVisibility(View.GONE);
               }
            });
   }

   private void getReplenishmentsFeedbackOptions()
   {
      replenishmentManager.getUserReplenishmentFeedbackOptions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<BXReplenishmentFeedbackOptions>()
            {
               @Override
               public void onNext(final BXReplenishmentFeedbackOptions replenishmentFeedbackOptions)
               {
                  progressbar.setVisibility(View.GONE);

                  feedbackOptions = replenishmentFeedbackOptions.getFeedbackOptions();

                  // The refresh lets the feedback header and rows appear now that both lists are
                  // loaded.
                  adapter.notifyDataSetChanged();
               }

               @Override
               public void onError(final Throwable e)
               {
                  progressbar.setVisibility(View.GONE);
               }
            });
   }

   private void checkForFeedbackUpdates()
   {
      // Only items with a non-zero feedback ordinal are sent; each is tracked with the display
      // text of the first option having the same ordinal, and an item with no matching option is
      // still sent.
      if (feedbackVariants != null && feedbackVariants.size() != 0)
      {
         ArrayList<BXVariantReplenish> updateReplenishitems = new ArrayList<>();

         for (BXVariantReplenish variantReplenish : feedbackVariants)
         {
            int ordinal = variantReplenish.getUserReplenishmentFeedback();

            if (ordinal != 0) // user did some work
            {
               // MARK - update
               updateReplenishitems.add(variantReplenish);

               // MARK - track
               if (feedbackOptions != null && feedbackOptions.size() > 0)
               {
                  for (BXReplenishFeedbackOption option : feedbackOptions)
                  {
                     if (option.getOrdinal() == ordinal)
                     {
                        // found the option...track it
                        BXAnalytics.trackReplenishFeedback(variantReplenish, option.getDisplay());
                        break;
                     }
                  }
               }
            }
         }

         // send the updates
         if (updateReplenishitems.size() > 0)
         {
            // One batched request; nothing is sent when no item has a non-zero ordinal.
            replenishmentManager.updateUserReplenishmentFeedback(updateReplenishitems);
         }
      }
   }

   private void checkForSurveyUpdates()
   {
      // Questions with a selected option are tracked by type and option name, then sent together
      // in one request.
      if (surveyOptions != null && surveyOptions.size() != 0)
      {
         ArrayList<BXUserSurvey> updateReplenishitems = new ArrayList<>();

         for (BXUserSurvey surveyItem : surveyOptions)
         {
            if (surveyItem.getSelectedOption() != null)
            {
               // MARK - update
               updateReplenishitems.add(surveyItem);

               // MARK - track
               BXAnalytics.trackReplenishUserInfo(surveyItem.getType(), surveyItem.getSelectedOption().getName());
            }
         }

         // send the updates
         if (updateReplenishitems.size() > 0)
         {
            replenishmentManager.sendUserReplenishmentSurvey(updateReplenishitems);
         }
      }
   }

   /**
    * True only when both feedback lists are non-empty; the same test gates the feedback header and
    * rows.
    */
   public boolean hasFeedback()
   {
      if (feedbackVariants != null && feedbackVariants.size() > 0 && feedbackOptions != null && feedbackOptions.size() > 0)
      {
         return true;
      }

      return false;
   }

   @Override
   public boolean onInterceptTouchEvent(final MotionEvent ev)
   {
      // Returning true while collapsed takes every touch from the list and its rows, so none of
      // them can be scrolled or tapped.
      if(isCollapsed)
      {
         return true;
      }
      return super.onInterceptTouchEvent(ev);
   }
}
