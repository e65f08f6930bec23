/*
 * Shows the user's news feed inside a ContentViewAnimator that switches between progress, the list
 * and an error panel with a retry button. Setup runs in onFinishInflate: injection supplies the
 * presenter, ButterKnife binds the views, and the RecyclerView gets its inner Adapter. Attaching
 * then hands this view to the presenter, and detaching takes it back. The presenter drives the
 * display through the show methods. showNewsFeed copies the entries into the Adapter, whose Vh
 * rows fill title, text, thumbnail, arrow and date from each entry and the one before it.
 */
package com.beltanix.v2.ui.home.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.util.ActionHelper;
import com.beltanix.v2.ui.news.NewsPresenter;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * News feed of the user, newest first. A tapped entry that has a reference opens it like any
 * other action. The presenter holds this view only while it is attached.
 */
public class NewsView extends LinearLayout implements NewsPresenter.View {

    /**
     * Set by Injector.inject in onFinishInflate and null until then.
     */
    @Inject NewsPresenter presenter;

    @Bind(R.id.view_animator) ContentViewAnimator viewAnimator;
    @Bind(R.id.recycler) RecyclerView recycler;
    @Bind(R.id.error) TextView errorView;
    @Bind(R.id.retry) Button retryButton;

    /**
     * Created once in onFinishInflate and kept for the view's life; showNewsFeed refills it rather
     * than replacing it.
     */
    private Adapter adapter;

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The presenter must be injected before onAttachedToWindow hands it this view.
        Injector.inject(getContext(), this);
        // Binding must come before the recycler setup below, which would otherwise touch a null
        // field.
        ButterKnife.bind(this);

        adapter = new Adapter(LayoutInflater.from(getContext()));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void showNewsFeed(List<BXNewsFeed> newsFeed) {
        adapter.set(newsFeed);
        // Content is shown only after the adapter is refilled, so the list appears with its new
        // rows.
        viewAnimator.showContent();
    }

    @Override
    public void showNewsFeedLoadingProgress(boolean show) {
        // Hiding progress always switches to the content panel, not back to whatever panel showed
        // before.
        if (show) {
            viewAnimator.showProgress();
        } else {
            viewAnimator.showContent();
        }
    }

    /**
     * retrying is true for a failed request, which can be tried again; an empty feed only shows
     * its message.
     */
    @Override
    public void showNewsFeedRetrieveError(String message, boolean retrying) {
        errorView.setText(message);
        // With retrying false the button is removed from the layout, leaving only the message.
        retryButton.setVisibility(retrying ? VISIBLE : GONE);
        viewAnimator.showSecondary();
    }

    @OnClick(R.id.retry)
    void retry() {
        // Reached through the click listener that the view binder sets on the retry button.
        presenter.reload();
    }

    private void open(BXNewsFeed item) {
        // Entries without a reference do nothing; the rest go to ActionHelper, with null as the
        // third argument.
        if (item.getEntityType() != BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE) {
            ActionHelper.handleAction(getContext(), item, null);
        }
    }

    /**
     * Rows of news_feed_list_item. The date header shows only on the first entry of each day.
     */
    private final class Adapter extends RecyclerView.Adapter<Vh> {
        private final LayoutInflater inflater;
        private final List<BXNewsFeed> items = new ArrayList<>();

        Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * notifyDataSetChanged rebinds every row, which the date headers need because each one
         * depends on the row before it.
         */
        void set(List<BXNewsFeed> newsFeed) {
            items.clear();
            items.addAll(newsFeed);
            notifyDataSetChanged();
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Vh(inflater.inflate(R.layout.news_feed_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Vh holder, int position) {
            BXNewsFeed item = items.get(position);
            // The first row has no predecessor, so bindTo always shows its date header.
            BXNewsFeed previous = position > 0 ? items.get(position - 1) : null;
            holder.bindTo(item, previous);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private final class Vh extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final ImageView image;
        final ImageView arrow;
        final View dateContainer;
        final TextView date;
        final TextView timeStamp;

        Vh(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.newsfeed_title);
            text = (TextView) itemView.findViewById(R.id.newsfeed_text);
            image = (ImageView) itemView.findViewById(R.id.newsfeed_image);
            arrow = (ImageView) itemView.findViewById(R.id.newsfeed_arrow);
            dateContainer = itemView.findViewById(R.id.newsfeed_date_container);
            date = (TextView) itemView.findViewById(R.id.newsfeed_date);
            timeStamp = (TextView) itemView.findViewById(R.id.newsfeed_time_stamp);
        }

        void bindTo(final BXNewsFeed item, BXNewsFeed previous) {
            setTextOrHide(title, item.getTitle());
            setTextOrHide(text, item.getText());

            // An entry with no images object, a null thumbnail or an empty one shows no image.
            String thumbnail = item.getImages() != null ? item.getImages().getThumbnail() : null;
            if (thumbnail != null && !thumbnail.isEmpty()) {
                image.setVisibility(VISIBLE);
                // Glide loads the thumbnail into the image view asynchronously.
                Glide.with(image).load(thumbnail).into(image);
            } else {
                // Hiding matters on recycled holders that showed another entry's image.
                image.setVisibility(GONE);
            }

            boolean hasReference = item.getEntityType() != BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE;
            arrow.setVisibility(hasReference ? VISIBLE : GONE);
            // The listener is cleared when there is no reference, so a recycled row does not keep
            // opening the entry it showed before.
            itemView.setOnClickListener(hasReference ? v -> open(item) : null);

            // The quoted comma is literal, giving weekday, comma, month name and day number; the
            // time uses a 12-hour clock with an AM or PM marker, so 14:05 shows as 02:05 PM.
            date.setText(new SimpleDateFormat("EEEE',' MMMM d").format(item.getPublishDate()));
            timeStamp.setText(new SimpleDateFormat("hh:mm aa").format(item.getPublishDate()));
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            // Two entries share a day when their yyyyMMdd strings match; entries at 23:50 and at
            // 00:10 the next day differ, so the second one shows a new header.
            boolean sameDay = previous != null
                    && day.format(previous.getPublishDate()).equals(day.format(item.getPublishDate()));
            dateContainer.setVisibility(sameDay ? GONE : VISIBLE);
        }

        private void setTextOrHide(TextView view, String value) {
            // Null and empty values both hide the view; a recycled view is made visible again
            // before its text is set.
            if (value != null && !value.isEmpty()) {
                view.setVisibility(VISIBLE);
                view.setText(value);
            } else {
                view.setVisibility(GONE);
            }
        }
    }
}
