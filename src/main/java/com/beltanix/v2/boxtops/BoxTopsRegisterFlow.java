/*
 * Runs a two-step registration wizard, school step then personal step, by tracking the current
 * step and asking the attached view to move to it. When a view attaches, the starting step depends
 * on whether the box tops manager holds a pending school. goTo and goBack move between steps with
 * an animation direction, and goToInternal is the only place that sets a non-null current step and
 * calls the view. Dropping the view clears the step, so the next attach starts over.
 */
package com.beltanix.v2.boxtops;

import android.app.Activity;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.CancelReason;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.OnActivityResultManager;

public final class BoxTopsRegisterFlow extends ViewPresenter<BoxTopsRegisterFlow.View> {

  private final BoxTopsManager boxTopsManager;
  private final UserManager userManager;
  private final StringFetcher stringFetcher;
  /**
   * Null before the first attach and after each drop; goTo refuses to act while it is null.
   */
  private BoxTopsRegisterFlowStep currentStep;
  private CancelReason cancelReason;
  private Checkout checkout;

  public enum GoToDirection {
    Forwards, Backwards
  }

  public BoxTopsRegisterFlow(BoxTopsManager boxTopsManager, UserManager userManager, StringFetcher stringFetcher) {
    this.boxTopsManager = boxTopsManager;
    this.userManager = userManager;
    this.stringFetcher = stringFetcher;
  }

  @Override
  protected void onTakeView(final View v) {
    // Because onDropView cleared currentStep, goToInternal will not skip this as "already on
    // step", so the new view always receives a step.
    goToNextStep();
  }

  @Override
  protected void onDropView() {
    // Clearing the step makes the next onTakeView send the step again to the new view instead of
    // treating it as unchanged.
    currentStep = null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Delegates to the step itself; every step shown here returns true.
   */
  public boolean canExitStep(BoxTopsRegisterFlowStep flowStep) {
    return flowStep.canExitStep();
  }

  public boolean goToNextStep() {
    if (!hasView()) {
      return false;
    }

    // No pending school gives SchoolView, otherwise PersonalView; both go Forwards.
    if (boxTopsManager.getPendingSchool() == null) {
      return goToInternal(BoxTopsRegisterFlowStep.SchoolView, GoToDirection.Forwards);
    }
    return goToInternal(BoxTopsRegisterFlowStep.PersonalView, GoToDirection.Forwards);
  }

  private boolean goToInternal(BoxTopsRegisterFlowStep step, GoToDirection direction) {
    if (step == null) {
      return false;
    }

    if (currentStep == step) {
      //do nothing if we are already on the given step
      return false;
    }

    currentStep = step;
    getView().goTo(step, direction);
    return true;
  }

  public boolean goTo(BoxTopsRegisterFlowStep flowStep) {
    // The flow must have been started by goToNextStep before direct jumps are allowed.
    if (!hasView() || currentStep == null) {
      return false;
    } else if (flowStep == currentStep) {
      return false;
    }

    if (flowStep == BoxTopsRegisterFlowStep.PersonalView) {
      if (boxTopsManager.getPendingSchool() == null) {
        // the personal view needs a school to be chosen first
        return false;
      } else {
        return goToInternal(BoxTopsRegisterFlowStep.PersonalView, GoToDirection.Forwards);
      }
    } else {
      // Any step other than PersonalView falls back to SchoolView, animated Backwards.
      return goToInternal(BoxTopsRegisterFlowStep.SchoolView, GoToDirection.Backwards);
    }
  }

  public void goBack() {
    if (!hasView()) {
      return;
    }

    if (currentStep != null) {
      // Both enum values are built with a null previous step, so for example on PersonalView this
      // is false and the user gets the exit confirmation rather than a step back.
      if (currentStep.canGoToPrevious()) {
        goToInternal(currentStep.previous, GoToDirection.Backwards);
      } else {
        getView().exitRegisterFlowWithConfirmation();
      }
    } else {
      getView().exitRegisterFlowWithConfirmation();
    }
  }

  public BoxTopsRegisterFlowStep currentStep() {
    return currentStep;
  }

  /**
   * Contract the hosting screen implements so the flow can navigate, show progress and errors, and
   * reach the activity.
   */
  public interface View {

    void goTo(BoxTopsRegisterFlowStep nextStep, GoToDirection direction);

    void exitRegisterFlow();

    void exitRegisterFlowWithConfirmation();

    void showProgressAsContent();

    void showObstructiveProgress(String message);

    void hideObstructiveProgress();

    void showErrorPopup(String message);

    Activity getActivity();

    OnActivityResultManager getManager();

    void showRegisterConfirmScreen();

  }
}
