/*
 * Describes NewsActivity.Module to Dagger 1: NewsActivity's members key is its only injectable
 * type, and with no static injections, includes or @Provides methods the module contributes no
 * bindings.
 */
package com.beltanix.v2.ui.news;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@code NewsActivity.Module}.
 */
public final class NewsActivity$Module$$ModuleAdapter extends ModuleAdapter<NewsActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.news.NewsActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public NewsActivity$Module$$ModuleAdapter() {
    super(NewsActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
