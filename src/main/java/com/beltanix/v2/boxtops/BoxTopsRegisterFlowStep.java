/*
 * Lists the registration steps, each carrying an optional previous step for back navigation and a
 * top-level flag; both values here are top-level with no previous step, so neither can go back.
 */
package com.beltanix.v2.boxtops;

public enum BoxTopsRegisterFlowStep {
  SchoolView(true), PersonalView(true);

  final BoxTopsRegisterFlowStep previous;
  final boolean topLevelStep;

  BoxTopsRegisterFlowStep(BoxTopsRegisterFlowStep previous) {
    this(previous, false);
  }

  BoxTopsRegisterFlowStep(boolean topLevelStep) {
    this(null, topLevelStep);
  }

  BoxTopsRegisterFlowStep(BoxTopsRegisterFlowStep previous, boolean topLevelStep) {
    this.previous = previous;
    this.topLevelStep = topLevelStep;
  }

  boolean canExitStep() {
    return true;
  }

  boolean canAutoExitStep() {
    return false;
  }

  boolean canGoToPrevious() {
    return previous != null;
  }

  /**
   * A null hasSchool is unboxed and throws NullPointerException.
   */
  static BoxTopsRegisterFlowStep nextStep(Boolean hasSchool) {
    return hasSchool? PersonalView : SchoolView;
  }
}
