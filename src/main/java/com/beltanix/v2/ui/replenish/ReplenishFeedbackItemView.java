/*
 * Card that shows one replenishable product and lets the user pick a feedback option for it.
 * onFinishInflate binds the child views, injects ThumborHelper and gives the list a vertical
 * layout. bindTo then fills the product texts and image and sets an Adapter over the options. Each
 * option row stores its ordinal in its tag. A click writes that ordinal into the
 * BXVariantReplenish and redraws the list, and onBindViewHolder fills the radio icon of the row
 * whose ordinal equals the stored feedback. The chosen option is therefore kept in that shared
 * model object, not in the view.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.product.replenish.BXReplenishFeedbackOption;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.ThumborHelper;
import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

public class ReplenishFeedbackItemView extends FrameLayout {
    ImageView image;
    TextView brand;
    TextView productName;
    TextView extendedInfo1;
    TextView extendedInfo2;
    TextView separator;
    TextView productPrice;
    RecyclerView recycler;

    @Inject
    ThumborHelper thumborHelper;
    private Adapter adapter;
    private BXVariantReplenish variantReplenish;
    private List<BXReplenishFeedbackOption> feedbackOptions;

    public ReplenishFeedbackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here rather than in the constructor, because the child views exist only
        // once inflation has finished.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);

        // The recycler's own size does not change when the option list changes, which lets it skip
        // relayout on updates.
        recycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bindTo(BXVariantReplenish variantReplenish, List<BXReplenishFeedbackOption> feedbackOptions) {
        // A null variant, or a null or empty option list, returns without touching anything, so
        // whatever was bound before stays on screen.
        if (variantReplenish == null || feedbackOptions == null || feedbackOptions.size() == 0) {
            return;
        }
        this.variantReplenish = variantReplenish;
        this.feedbackOptions = feedbackOptions;
        // clickListener is a field initializer, so it is already set when bindTo runs.
        adapter = new Adapter(LayoutInflater.from(getContext()), variantReplenish, feedbackOptions, clickListener);
        recycler.setAdapter(adapter);

        BXVariant variant = variantReplenish.getVariant();

        brand.setText(variant.getBrand());
        productName.setText(variant.getEntityName());

        // extendedInfo2 is hidden when it is null or empty, for example for a variant with no
        // second info line.
        if (variant.getExtendedInfo2() != null && ! variant.getExtendedInfo2().equals("")) {
            extendedInfo2.setText(variant.getExtendedInfo2());
            extendedInfo2.setVisibility(View.VISIBLE);
        } else {
            extendedInfo2.setVisibility(View.GONE);
        }

        // The separator is shown and hidden together with extendedInfo1, so it never appears on
        // its own.
        if (variant.getExtendedInfo1() != null && ! variant.getExtendedInfo1().equals("")) {
            extendedInfo1.setText(variant.getExtendedInfo1());
            extendedInfo1.setVisibility(View.VISIBLE);
            separator.setText("\uff65");
            separator.setVisibility(View.VISIBLE);
        } else {
            extendedInfo1.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        productPrice.setText(variant.getEntityPrice());

        // When no medium URL exists, a bundled placeholder drawable is shown instead of a remote
        // image.
        String imageUrl = thumborHelper.getMediumUrl(variant);
        if (imageUrl == null || imageUrl.isEmpty()) {
            Glide.with(image)
                    .load(R.drawable.placeholder_photo)
                    .into(image);

        } else {
            Glide.with(image)
                    .load(thumborHelper.getSmallUrl(variant))
                    .fitCenter()
                    .centerCrop()
                    .into(image);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }

        private void handleClick(View view) {
            // Clicks before the first successful bindTo do nothing, because no replenish object is
            // set yet.
            if (variantReplenish != null) {
                // the item view's tag holds the ordinal of its feedback option
                int ordinal = (int) view.getTag();
                variantReplenish.setUserReplenishmentFeedback(ordinal);
                // The whole list is rebound so the old row's icon clears too. For example, picking
                // ordinal 2 after 1 empties row 1 and fills row 2.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Looks up the row's icon and text once, when the row view is created.
     */
    private static class Vh extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        public Vh(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            text = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * A filled circle marks the selected option and an empty one every other option, like a
         * radio group.
         */
        public void bindTo(BXReplenishFeedbackOption item, boolean selected) {
            text.setText(item.getDisplay());
            if (selected) {
                icon.setImageResource(R.drawable.button_radio_circle_filled);
            } else {
                icon.setImageResource(R.drawable.button_radio_circle_notfilled);
            }
        }
    }

    private static class Adapter extends RecyclerView.Adapter<Vh> {
        private final LayoutInflater inflater;
        private final List<BXReplenishFeedbackOption> items;
        private final View.OnClickListener onItemClick;
        private final BXVariantReplenish replenish;

        public Adapter(LayoutInflater inflater, BXVariantReplenish replenish, List<BXReplenishFeedbackOption> items, View.OnClickListener onItemClick) {
            this.inflater = inflater;
            this.items = items;
            this.onItemClick = onItemClick;
            this.replenish = replenish;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.replenish_feedback_option_itemview, parent, false);
            // One shared listener is set per created row. Which option was clicked comes from the
            // tag that is reset on every bind, so a recycled row reports the option it shows now.
            itemView.setOnClickListener(onItemClick);
            return new Vh(itemView);
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            BXReplenishFeedbackOption item = items.get(position);
            // Selection compares ordinals, so if the stored feedback matches no option's ordinal,
            // every row shows the unfilled icon.
            boolean selected = replenish != null && replenish.getUserReplenishmentFeedback() == item.getOrdinal();
            holder.bindTo(item, selected);
            View itemView = holder.itemView;
            int ordinal = item.getOrdinal();
            // The tag holds an Integer that the click handler unboxes back into the ordinal.
            itemView.setTag(ordinal);
        }

        @Override
        public int getItemCount() {
            return items.isEmpty() ? 0 : items.size();
        }
    }
}
