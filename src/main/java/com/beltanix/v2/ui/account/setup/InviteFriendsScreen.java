/*
 * Describes the invite-friends screen: its layout, toolbar id and title, plus a Dagger module for
 * InviteFriendsView. The module asks ViewPresenterScope for the presenter keyed by its class,
 * giving it a factory that builds one from BoxedInvites.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.manager.BoxedInvites;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.InviteFriendsPresenter;
import com.beltanix.v2.ui.account.InviteFriendsView;

import dagger.Provides;

import javax.inject.Singleton;

public class InviteFriendsScreen implements Screen.FromLayout, Screen.WithModule, Screen.HasToolbar, Screen.HasTitle {

    @Override public Object module() {
        return new Module();
    }

    @Override public String screenTitle(Context context) {
        return context.getString(R.string.home_menu_invite);
    }

    @Override public int screenLayout(Context context) {
        return R.layout.invite_friends_view;
    }

    @Override public int screenToolbarId() {
        return R.id.toolbar;
    }

    /**
     * complete = false lets this module depend on ViewPresenterScope and BoxedInvites without
     * providing them itself.
     */
    @dagger.Module(
            injects = InviteFriendsView.class,
            complete = false)
    static class Module {

        @Provides
        @Singleton
        InviteFriendsPresenter providePresenter(ViewPresenterScope scope, final BoxedInvites boxedInvites) {
            return scope.getOrCreate(InviteFriendsPresenter.class,
                    () -> new InviteFriendsPresenter(boxedInvites));
        }
    }
}
