/*
 * Presenter for the personal-details step, holding the shared registration flow and a string
 * fetcher; attaching or dropping a view runs no logic, and its view contract offers input freezing
 * and an error popup.
 */
package com.beltanix.v2.boxtops;

import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

public class BoxTopsRegisterPersonalPresenter extends ViewPresenter<BoxTopsRegisterPersonalPresenter.View> {
  private final BoxTopsRegisterFlow boxTopsRegisterFlow;
  private final StringFetcher fetcher;

  public BoxTopsRegisterPersonalPresenter(BoxTopsRegisterFlow boxTopsRegisterFlow, StringFetcher fetcher) {
    this.boxTopsRegisterFlow = boxTopsRegisterFlow;
    this.fetcher = fetcher;
  }

  @Override
  protected void onTakeView(View v) {

  }

  @Override
  protected void onDropView() {

  }

  public interface View {
    void freezeInput(boolean freeze);
    void showErrorPopup(String errorMessage);
  }
}
