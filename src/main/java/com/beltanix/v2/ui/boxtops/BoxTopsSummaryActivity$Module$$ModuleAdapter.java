/*
 * Describes the activity's nested Dagger module to the graph: it may inject the activity's
 * members, requests no static injections and includes no other modules.
 */
package com.beltanix.v2.ui.boxtops;

import dagger.internal.ModuleAdapter;

public final class BoxTopsSummaryActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxTopsSummaryActivity.Module> {
  private static final String[] INJECTS = new String[] {
    "members/com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[]{};
  private static final Class<?>[] INCLUDES = new Class<?>[]{
  };

  public BoxTopsSummaryActivity$Module$$ModuleAdapter() {
    super(BoxTopsSummaryActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
