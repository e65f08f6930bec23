/*
 * Shows a membership management screen: a short list of actions and a footer saying when perks
 * end, both redrawn from MembershipManager state. onCreate builds a child object graph, injects
 * the manager, binds views and subscribes to membership updates, and each update calls updateView.
 * Choosing Cancel opens a confirmation popup. Confirming sends the cancel request and sets
 * isCanceling, so a later update showing the user no longer enrolled closes the screen. onDestroy
 * ends the subscriptions and drops the graph.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.BXError;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.common.RecyclerAnimators;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MembershipManageActivity extends BaseActivity {
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.recycler) RecyclerView recycler;
    @Bind(R.id.footer_text) TextView footerText;
    @Inject MembershipManager membershipManager;

    private Subscription membershipSubscription;
    private Subscription cancelSubscription;
    /**
     * Child graph created in onCreate and handed out by getSystemService; null after onDestroy.
     */
    private ObjectGraph objectGraph;
    private Adapter adapter;
    /**
     * True from the moment a cancel request is sent until updateView sees the user unenrolled and
     * finishes.
     */
    private boolean isCanceling;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MembershipManageActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any use of membershipManager, including the subscription
        // and updateView below.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        setContentView(R.layout.membership_manage_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(getResources()));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter(this, LayoutInflater.from(this));
        recycler.setAdapter(adapter);
        recycler.setItemAnimator(RecyclerAnimators.defaultWithoutChangeAnimations());

        // Subscription work runs on the io scheduler and values arrive on the main thread, where
        // updateView touches views; each emitted value only triggers a full redraw, and the value
        // itself is ignored.
        this.membershipSubscription = membershipManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {
                    @Override public void onNext(BXMembership bxMembership) {
                        updateView();
                    }
                });

        isCanceling = false;
        // Draws the current state at once rather than waiting for the first update.
        updateView();
    }

    /**
     * Only touches the footer while enrolled; when not enrolled the footer keeps its last text,
     * and the screen finishes only if a cancel is in progress. The adapter is refreshed in every
     * case because its row count and first label depend on auto-renewal.
     */
    private void updateView() {
        if (membershipManager.isEnrolled()) {
            if (membershipManager.isAutoRenewing() && !membershipManager.isOnHold()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(membershipManager.getLatestMembership().getNextChargeDate());
                // Perks end the day before the next charge; a charge date on the first of a month
                // therefore shows the last day of the month before, since Calendar.add rolls the
                // month back.
                calendar.add(Calendar.DATE, -1);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                footerText.setText("If you decide to cancel Boxed Up, you will have access to your perks until " + format.format(calendar.getTime()));
            } else {
                footerText.setText("");
            }
        } else {
            if (isCanceling) {
                // Reset before finish so a further update arriving before the activity is gone
                // does not call finish again.
                isCanceling = false;
                finish();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // From here on getSystemService returns null for the injector service name.
        objectGraph = null;

        if (membershipSubscription != null) {
            membershipSubscription.unsubscribe();
        }
        cancelSubscription = Observables.unsubscribe(cancelSubscription);
    }

    /**
     * Lets code holding this activity as a Context obtain the child graph through the injector
     * service name; other names fall through to the platform.
     */
    @Override public Object getSystemService(final String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        return super.getSystemService(name);
    }

    /**
     * Uses the same one-day-before-charge date as the footer, so both texts name the same last
     * day.
     */
    private void showCancelPopup() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(membershipManager.getLatestMembership().getNextChargeDate());
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        Popup popup = Popup.createDescriptor().title("Are you sure you want to cancel?").
                message("If you cancel Boxed Up, you will still have access to your perks until " + format.format(calendar.getTime()) + ". Please note that past Boxed Up charges will not be refunded.")
                .positiveAction("Yes, cancel")
                .negativeAction("Go back")
                .buildPopup();

        // Go back runs an empty action, so nothing changes.
        popup.show(this, popup.createActions().positive(this::cancelMembership).negative(() -> {}).build(), R.style.New_Theme_Boxed_Popup);
    }

    private void cancelMembership() {
        // Set before the request so that an update on the membership subscription showing the user
        // unenrolled finishes the screen.
        isCanceling = true;
        // The anonymous observer below needs the activity itself, not the observer, to show
        // popups.
        final MembershipManageActivity self = this;
        cancelSubscription = membershipManager.cancelMembership()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {
                    @Override public void onNext(BXMembership membership) {
                        super.onNext(membership);
                        Popup popup = Popup.createDescriptor().title("Cancellation confirmed")
                                .message("Your credit card will not incur any future charges for Boxed Up.\n\nNeed more support? Please email support@shop.example.")
                                .positiveAction("OKAY")
                                .cancelable(false).buildPopup();
                        // Pressing OKAY finishes the activity.
                        final Popup.Actions actions = popup.createActions().positive(MembershipManageActivity.this::finish).build();
                        popup.show(self, actions, R.style.New_Theme_Boxed_Popup);

                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        // The failure is turned into a BXError whose message is shown in a
                        // cancelable popup; isCanceling stays true on this path.
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor().message(error.getMessage()).cancelable(true).showProgress(false).buildPopup().show(self);

                    }
                });
    }

    /**
     * Empty module that extends the application graph so this activity can be injected from its
     * own child graph.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = MembershipManageActivity.class)
    class Module {
    }

    /**
     * Rows read manager state at bind time, so the notifyDataSetChanged call in updateView is what
     * refreshes them.
     */
    private class Adapter extends RecyclerView.Adapter<Vh> {
        private final Context context;
        private final LayoutInflater inflater;

        public Adapter(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        @Override public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.membership_manage_itemview, parent, false);
            return new Vh(view);
        }

        @Override public void onBindViewHolder(Vh holder, int position) {
            View itemView = holder.itemView;
            // The title is looked up with findViewById on every bind, since Vh keeps no view
            // references.
            TextView titleText = (TextView) itemView.findViewById(R.id.title_text);
            // Row 0 opens the signup screen either way, and only its label changes. Row 1 exists
            // only when getItemCount returns 2.
            if (position == 0) {
                if (membershipManager.isAutoRenewing()) {
                    titleText.setText("Change payment method");
                } else {
                    titleText.setText("Reactivate");
                }
                itemView.setOnClickListener(v -> MembershipSignupActivity.start(context));
            } else if (position == 1) {
                titleText.setText("Cancel");
                itemView.setOnClickListener(v -> showCancelPopup());
            }
        }

        @Override public int getItemCount() {
            // The cancel row is only offered while the membership auto-renews.
            return (membershipManager.isAutoRenewing()) ? 2 : 1;
        }

        @Override public int getItemViewType(int position) {
            return 0;
        }
    }

    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(View itemView) {
            super(itemView);
        }
    }
}
