/*
 * Describes the account screen's title, layout and toolbar id, and supplies a Dagger module for
 * YourAccountView. With complete = false, that module may rely on bindings from the graph it
 * joins.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

public class YourAccountScreen implements Screen.HasTitle, Screen.HasToolbar, Screen.WithModule, Screen.FromLayout {
  @Override public String screenTitle(Context context) {
    return context.getString(R.string.home_menu_account);
  }

  @Override public Object module() {
    return new Module();
  }

  @Override public int screenLayout(Context context) {
    return R.layout.your_account_view;
  }

  @Override public int screenToolbarId() {
    return R.id.toolbar;
  }

  @dagger.Module(
      complete = false,
      injects = {
          YourAccountView.class,
      }
  )
  static class Module {}
}
