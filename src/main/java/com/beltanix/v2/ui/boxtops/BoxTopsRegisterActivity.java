/*
 * Hosts the box-tops registration flow. On create it finds or makes a child presenter scope keyed
 * by class name and uid, extends the application graph with the nested Module, injects itself,
 * binds views, and loads the flow presenter against an anonymous view implementation. The flow
 * drives the screen through that view object, which swaps steps in the container, updates the step
 * indicator, shows popups and finishes the activity. The indicator and bus events send step
 * changes back to the flow. The scope is destroyed only when the activity is finishing, while the
 * graph and bus registration end on every destroy.
 */
package com.beltanix.v2.ui.boxtops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.events.BoxTopsEvents;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.boxtops.BoxTopsRegisterFlow;
import com.beltanix.v2.boxtops.BoxTopsRegisterFlowStep;
import com.beltanix.v2.boxtops.BoxTopsRegisterPersonalPresenter;
import com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter;
import com.beltanix.v2.checkout.OnActivityResultManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Activity hosting the register flow
 */
public class BoxTopsRegisterActivity extends BaseActivity {

    @Inject
    BoxTopsManager boxTopsManager;

    @Inject
    BoxTopsRegisterFlow registerFlow;

    @Inject
    EventBus bus;

    @Bind(R.id.container)
    BoxTopsRegisterFlowContainer container;

    @Bind(R.id.stepIndicator)
    BoxTopsRegisterStepIndicator indicator;

    /**
     * Created in onCreate just before the flow is loaded, so callbacks the flow registers through
     * the manager land in an existing list.
     */
    List<OnActivityResultManager.OnActivityResultCallback> callbacks;

    /**
     * Graph extended with Module; served through getSystemService and cleared in onDestroy.
     */
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;
    private Popup exitRegisterPopup;
    private Popup obstructiveProgressPopup;
    private Popup errorPopup;

    /**
     * register refuses duplicates by equals, so each callback is in the list at most once and
     * unregister's single removal takes it out completely.
     */
    private final OnActivityResultManager manager = new OnActivityResultManager() {
        @Override
        public void register(OnActivityResultCallback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unregister(OnActivityResultCallback callback) {
            callbacks.remove(callback);
        }
    };

    /**
     * The flow's only handle on the activity: screen changes, popups, result callbacks and
     * finishing all go through these methods.
     */
    private final BoxTopsRegisterFlow.View flowView = new BoxTopsRegisterFlow.View() {
        @Override
        public void showProgressAsContent() {
            container.goTo(new BoxTopsRegisterProgressScreen(), BoxTopsRegisterFlow.GoToDirection.Forwards);
            // The progress screen is not a flow step, so the indicator is cleared rather than set.
            indicator.clearActiveStep();
        }

        @Override
        public void goTo(BoxTopsRegisterFlowStep step, BoxTopsRegisterFlow.GoToDirection dir) {
            container.goTo(step, dir);
            indicator.setActiveStep(step);
        }

        @Override
        public void showRegisterConfirmScreen() {
            // Clears the manager's pending school before handing off to the confirm screen;
            // finishing removes this activity from the back stack.
            boxTopsManager.setPendingSchool(null);
            BoxTopsConfirmActivity.start(BoxTopsRegisterActivity.this);
            finish();
        }

        @Override
        public void exitRegisterFlow() {
            finish();
        }

        @Override
        public void exitRegisterFlowWithConfirmation() {
            // The exit popup is built lazily and reused; the negative action nulls it, so the next
            // request builds a fresh one.
            if (exitRegisterPopup == null) {
                String exitMessage = getString(R.string.boxtops_register_exit_message);

                exitRegisterPopup = Popup.createDescriptor()
                        .title(getString(R.string.boxtops_register_exit_title))
                        .message(exitMessage)
                        .positiveAction(getString(R.string.leave))
                        .negativeAction(getString(R.string.stay))
                        .buildPopup();
            }

            // Prevents stacking a second exit dialog if the request arrives again while one is
            // already showing.
            if (exitRegisterPopup.isShown()) {
                return;
            }

            exitRegisterPopup
                    .show(
                            BoxTopsRegisterActivity.this,
                            exitRegisterPopup.createActions()
                                    .positive(() -> {
                                                // Leaving discards the pending school selection
                                                // before finishing.
                                                boxTopsManager.setPendingSchool(null);
                                                exitRegisterFlow();
                                            }
                                    )
                                    .negative(
                                            () -> {
                                                exitRegisterPopup.dismiss();
                                                exitRegisterPopup = null;
                                            }
                                    )
                                    .build()
                    );
        }

        @Override
        public void showObstructiveProgress(String message) {
            // At most one blocking progress popup exists: any earlier one is dismissed before the
            // new message is shown.
            if (obstructiveProgressPopup != null) obstructiveProgressPopup.dismiss();

            obstructiveProgressPopup = Popup.createDescriptor()
                    .message(message)
                    .cancelable(false)
                    .showProgress(true)
                    .buildPopup()
                    .show(BoxTopsRegisterActivity.this);
        }

        @Override
        public void hideObstructiveProgress() {
            // Safe to call repeatedly: after the first call the field is null and the check skips
            // the dismiss.
            if (obstructiveProgressPopup != null) {
                obstructiveProgressPopup.dismiss();
                obstructiveProgressPopup = null;
            }
        }

        @Override
        public void showErrorPopup(String message) {
            // Like the progress popup, a new error replaces any error popup still on screen.
            if (errorPopup != null) errorPopup.dismiss();

            errorPopup = Popup.createDescriptor()
                    .message(message)
                    .buildPopup()
                    .show(BoxTopsRegisterActivity.this);
        }

        @Override
        public Activity getActivity() {
            return BoxTopsRegisterActivity.this;
        }

        @Override
        public OnActivityResultManager getManager() {
            return manager;
        }
    };

    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    BoxTopsRegisterActivity.class,
                    ViewPresenterScope.class,
                    BoxTopsRegisterFlow.class,
                    BoxTopsRegisterSchoolPresenter.class,
                    BoxTopsRegisterSchoolView.class,
                    BoxTopsRegisterPersonalPresenter.class,
                    BoxTopsRegisterPersonalView.class
            }
    )
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            // Returns the field at call time, so it is null if the graph resolves it before
            // onCreate assigns activityScope.
            return activityScope;
        }

        @Singleton
        @Provides
        BoxTopsRegisterFlow provideRegisterFlow(
                ViewPresenterScope scope,
                final BoxTopsManager boxTopsManager,
                final UserManager userManager,
                final StringFetcher fetcher
        ) {
            // The instance goes through the scope's getOrCreate keyed by class as well as the
            // graph's singleton cache, tying the flow to the activity scope rather than only to
            // this graph.
            return scope.getOrCreate(
                    BoxTopsRegisterFlow.class, () -> new BoxTopsRegisterFlow(boxTopsManager, userManager, fetcher)
            );
        }

        @Singleton
        @Provides
        BoxTopsRegisterSchoolPresenter provideSchoolPresenter(
                ViewPresenterScope scope,
                final BoxTopsRegisterFlow flow,
                final StringFetcher fetcher
        ) {
            return scope.getOrCreate(
                    BoxTopsRegisterSchoolPresenter.class, () -> new BoxTopsRegisterSchoolPresenter(flow, fetcher)
            );
        }

        @Singleton
        @Provides
        BoxTopsRegisterPersonalPresenter providePersonalPresenter(
                ViewPresenterScope scope,
                final BoxTopsRegisterFlow flow,
                final StringFetcher fetcher
        ) {
            return scope.getOrCreate(
                    BoxTopsRegisterPersonalPresenter.class, () -> new BoxTopsRegisterPersonalPresenter(flow, fetcher)
            );
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // Order matters: the scope must be set before inject(this), because providePresenterScope
        // reads activityScope while the flow is being resolved.
        activityScope = obtainScope();
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.boxtops_register_activity);
        // Must follow setContentView, since views are looked up in the inflated layout; indicator
        // and container are used below and by flowView.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar's home action asks for confirmation instead of leaving directly.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), flowView::exitRegisterFlowWithConfirmation));

        // Subscribes the onEventMainThread handlers below; onDestroy unregisters them.
        bus.register(this);
        callbacks = new ArrayList<>();

        // Restores the flow's state from saved, which is null on a first launch, before pairing it
        // with the view; onSaveInstanceState writes the counterpart.
        ViewPresenter.load(registerFlow, flowView, saved);
        addPresenterViewPair(registerFlow, flowView);

        // Tapping a step on the indicator asks the flow to go there; the flow decides what to show
        // and reports back through flowView.goTo.
        indicator.setListener(step -> registerFlow.goTo(step));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ViewPresenter.save(registerFlow, flowView, outState);
    }

    @Override
    public Object getSystemService(String name) {
        // Exposes this activity's graph and scope by service name to code holding this Context;
        // any other name falls through to the platform.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }

        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // Only a finishing activity destroys its scope; otherwise the named child stays in the
        // application scope, where obtainScope can find it again.
        if (isFinishing()) {
            activityScope.destroy();
        }

        super.onDestroy();
        objectGraph = null;
        bus.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // super is never called here, so Back closes the activity only when the flow asks through
        // flowView.
        registerFlow.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered callback sees every result; filtering by requestCode is left to each
        // callback.
        for (OnActivityResultManager.OnActivityResultCallback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(BoxTopsEvents.SchoolSelected event) {
        // A school chosen anywhere on the bus moves the flow to the PersonalView step.
        registerFlow.goTo(BoxTopsRegisterFlowStep.PersonalView);
    }

    public void onEventMainThread(BoxTopsEvents.AccountRegistered event) {
        // Unlike showRegisterConfirmScreen, this path opens the confirm screen without touching
        // the pending school.
        BoxTopsConfirmActivity.start(this);
        finish();
    }

    private ViewPresenterScope obtainScope() {
        ViewPresenterScope scope = ViewPresenterScope.getScope(getApplication());
        // With a local class name of BoxTopsRegisterActivity and a uid of 7, the name is
        // "BoxTopsRegisterActivity-uid-7".
        String scopeName = getLocalClassName() + "-uid-" + getUid();

        ViewPresenterScope child = scope.findChild(scopeName);

        // An existing child with that name is reused, so objects stored in it outlive this
        // activity instance; otherwise a new child is created.
        if (child == null) {
            return scope.createChild(scopeName);
        } else {
            return child;
        }
    }

    public static void start(Context context) {
        // Launches with no extras; the flow's starting point comes from the scope and saved state,
        // not from the intent.
        Intent launchIntent = new Intent(context, BoxTopsRegisterActivity.class);
        context.startActivity(launchIntent);
    }
}
