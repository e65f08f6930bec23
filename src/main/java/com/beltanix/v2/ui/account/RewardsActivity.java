/*
 * Shows the user's reward history as a list driven by a RewardsPresenter. onCreate builds a child
 * object graph from the application graph plus the nested Module, injects the presenter, binds
 * views, prepares the RecyclerView and then pairs the presenter with presenterView. The presenter
 * reports back through presenterView, which switches the ContentViewAnimator between progress, the
 * list and a secondary error or empty view. Tapping retry calls reload, and tapping a purchase,
 * redemption or cancel row opens that order's details. getSystemService hands the child graph to
 * anything that asks for it through Injector.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.rewards.BXReward;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.account.RewardsPresenter;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

public class RewardsActivity extends BaseActivity {

  /**
   * Launches the screen with a bare intent; no extras are needed because the presenter loads all
   * data itself.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, RewardsActivity.class);
    context.startActivity(intent);
  }

  @Inject
  RewardsPresenter presenter;
  /**
   * Kept after onCreate so getSystemService can return it to child views and helpers.
   */
  private ObjectGraph objectGraph;

  /**
   * This and the next three fields are null until ButterKnife.bind runs in onCreate.
   */
  ContentViewAnimator viewAnimator;

  View retry;

  RecyclerView recycler;

  TextView errorMessage;

  private Adapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The child graph adds the Module, so the RewardsPresenter binding used for injection comes
    // from providePresenter.
    objectGraph = Injector.obtain(getApplication()).plus(new Module());
    objectGraph.inject(this);

    setContentView(R.layout.rewards_activity);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    // Must follow setContentView, or the required views would not be found.
    ButterKnife.bind(this);

    addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

    recycler.setLayoutManager(new LinearLayoutManager(this));
    recycler.setHasFixedSize(true);
    recycler.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(getResources()));
    // onItemClick is a field initialized when the activity is constructed, so it is already set
    // here.
    adapter = new Adapter(LayoutInflater.from(this), onItemClick);
    recycler.setAdapter(adapter);

    // The adapter and views are ready before this pairing, so presenter callbacks find them in
    // place.
    addPresenterViewPair(presenter, presenterView);
  }

  /**
   * Invoked by the click listener that the view binder attaches to the retry view.
   */
  void retry() {
    presenter.reload();
  }

  /**
   * The row's reward comes from the view tag that onBindViewHolder sets.
   */
  private final View.OnClickListener onItemClick = item -> {
    final BXReward reward = (BXReward) item.getTag();
    // Any other reward type is ignored, and the tap does nothing.
    if (reward.getRewardType() == BXReward.RewardType.REWARD_PURCHASE_TYPE ||
            reward.getRewardType() == BXReward.RewardType.REWARD_REDEMPTION_TYPE ||
            reward.getRewardType() == BXReward.RewardType.REWARD_CANCEL_TYPE
        ) {
      OrderDetailsActivity.start(this, reward.getReference());
    }
  };

  private final RewardsPresenter.View presenterView = new RewardsPresenter.View() {
    @Override public void showRewardsLoadingProgress(boolean show) {
      if (show) {
        viewAnimator.showProgress();
      } else {
        viewAnimator.showContent();
      }
    }

    @Override public void showRewards(List<BXReward> reward) {
      adapter.set(reward);
    }

    // The retry button is hidden when the presenter says the failure cannot be retried.
    @Override public void showRewardsRetrieveError(boolean canRetry) {
      viewAnimator.showSecondary();
      errorMessage.setText(getString(R.string.pdp_error_generic));
      retry.setVisibility(canRetry ? View.VISIBLE : View.GONE);
    }

    // Shares the secondary view with the error state, but always hides retry.
    @Override public void showEmptyRewards() {
      viewAnimator.showSecondary();
      errorMessage.setText(getString(R.string.account_your_rewards_empty));
      retry.setVisibility(View.GONE);
    }
  };

  /**
   * When Injector recognizes the service name, the activity's own graph is returned instead of a
   * system service.
   */
  @Override public Object getSystemService(String name) {
    if (Injector.matchesService(name)) {
      return objectGraph;
    }
    return super.getSystemService(name);
  }

  @dagger.Module(
      injects = {
          RewardsActivity.class
      },
      addsTo = BoxedModule.class)
  class Module {
    // Built from the BoxedService found in the parent BoxedModule graph.
    @Provides @Singleton RewardsPresenter providePresenter(BoxedService boxedService) {
      return new RewardsPresenter(boxedService);
    }
  }

  private static class Adapter extends RecyclerView.Adapter<Vh> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    private final LayoutInflater inflater;
    private final View.OnClickListener onItemClick;
    private final ArrayList<BXReward> items;

    public Adapter(LayoutInflater inflater, View.OnClickListener onItemClick) {
      this.inflater = inflater;
      this.onItemClick = onItemClick;
      this.items = new ArrayList<>(8);
    }

    /**
     * Replaces the whole list and redraws every row. The list keeps its own copy, so later changes
     * to the list passed in have no effect.
     */
    void set(List<BXReward> rewards) {
      items.clear();
      items.addAll(rewards);
      notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.rewards_reward_itemview, parent, false);
      // One shared listener serves every row; the tag tells it which reward was tapped.
      view.setOnClickListener(onItemClick);
      return new Vh(view);
    }

    @Override public void onBindViewHolder(Vh holder, int position) {
      BXReward reward = items.get(position);
      holder.bindTo(reward);
      // The tag is reset on each bind so that recycled rows report their current reward.
      holder.itemView.setTag(reward);
    }

    @Override public int getItemCount() {
      return items.isEmpty() ? 0 : items.size();
    }

    /**
     * Every row uses the same type, so onCreateViewHolder inflates a single layout.
     */
    @Override public int getItemViewType(int position) {
      return TYPE_NORMAL;
    }
  }

  private static class Vh extends RecyclerView.ViewHolder {
    /**
     * Full month name, two-digit day and four-digit year in US English, shared by all rows.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    TextView date;
    TextView type;
    TextView pointsDifference;
    TextView points;

    public Vh(View itemView) {
      super(itemView);
      date = (TextView) itemView.findViewById(R.id.date);
      type = (TextView) itemView.findViewById(R.id.type);
      pointsDifference = (TextView) itemView.findViewById(R.id.points_difference);
      points = (TextView) itemView.findViewById(R.id.points);
    }

    public void bindTo(BXReward reward) {
      final Context context = itemView.getContext();

      date.setText(dateFormat.format(reward.getTime()));
      type.setText(reward.getRewardText());

      final String sign = reward.isIncrease() ? "+" : "-";
      // The amount is rounded and then divided by 100 before it is formatted: an amount of 1250.4
      // becomes 1250, then 12.5.
      pointsDifference.setText(context.getString(R.string.rewards_points_difference, sign,
          BXStringUtils.formatDoubleToCurrency(Math.round(reward.getAmount()) / 100.0f)));
      final float previousAmount = reward.getPreviousAmount();
      // Example: a previous amount of 500 with 250 gives 750, which is shown as 7.5, for an
      // increase, and 250, shown as 2.5, for a decrease.
      final float totalAmount = reward.isIncrease() ? previousAmount + reward.getAmount()
          : previousAmount - reward.getAmount();
      points.setText(BXStringUtils.formatDoubleToCurrency(Math.round(totalAmount) / 100.0f));

      // Increases use the primary dark color and decreases use the highlight color.
      final int color = ContextCompat.getColor(context,
          reward.isIncrease() ? R.color.ada_primary_dark : R.color.ada_highlight_color);
      pointsDifference.setTextColor(color);
    }
  }
}
