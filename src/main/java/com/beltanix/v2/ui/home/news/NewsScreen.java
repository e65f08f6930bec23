/*
 * Describes the news screen to the screen framework: the title comes from a string resource, the
 * layout and toolbar ids are fixed, and module() returns a Dagger module that lets NewsView be
 * injected.
 */
package com.beltanix.v2.ui.home.news;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.news.NewsPresenter;

import dagger.Provides;

import javax.inject.Singleton;

public class NewsScreen implements Screen.FromLayout, Screen.HasTitle, Screen.WithModule, Screen.HasToolbar {

    @Override
    public String screenTitle(Context context) {
        return context.getString(R.string.home_news);
    }

    @Override
    public Object module() {
        return new Module();
    }


    @Override
    public int screenLayout(Context context) {
        return R.layout.news_view;
    }

    @Override
    public int screenToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Marked incomplete, so the graph it is added to must supply BoxedService and StringFetcher.
     */
    @dagger.Module(injects = {
            NewsView.class,
    }, complete = false)
    static class Module {

        @Provides
        @Singleton
        NewsPresenter providePresenter(BoxedService boxedService, StringFetcher stringFetcher) {
            return new NewsPresenter(boxedService, stringFetcher);
        }
    }
}
