/*
 * Base activity that holds shared plumbing for screens: an optional ViewPump context wrapper for
 * custom typefaces, a per-instance id that survives state save and restore, and presenter/view
 * pairs that are dropped in onDestroy. It also keeps two lazily created menu-action sets. Plain
 * MenuActions are added to the options menu, are started and stopped with the activity, and are
 * destroyed with it. Built-in actions are attached to the menu and get the first chance at
 * handling item clicks. Subclasses register actions with addAction, and each registered set takes
 * part in the activity lifecycle from then on.
 */
package com.beltanix.v2.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SimpleArrayMap;

import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ui.menu.BuiltInMenuAction;
import com.beltanix.v2.ui.menu.CompositeBuiltInMenuAction;
import com.beltanix.v2.ui.menu.CompositeMenuAction;
import com.beltanix.v2.ui.menu.MenuAction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Bundle key under which the id is kept across recreation.
     */
    private static final String STATE_UID = "activity_uid";
    private CompositeMenuAction menuActions;
    private CompositeBuiltInMenuAction builtInMenuActions;
    private MenuAction.MenuOwner menuOwner;
    private String uid;
    /**
     * Created on first pairing. Each presenter maps to the view it was given, so onDestroy can
     * hand that same view back to dropView.
     */
    private SimpleArrayMap<ViewPresenter, Object> presenterViewPair;

    protected boolean useCustomTypefaces() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Subclasses return false from useCustomTypefaces to get the plain base context without
        // the ViewPump wrapper.
        super.attachBaseContext(useCustomTypefaces() ? ViewPumpContextWrapper.wrap(newBase) : newBase);
    }

    protected final <V> void addPresenterViewPair(ViewPresenter<V> presenter, V view) {
        if (this.presenterViewPair == null) {
            this.presenterViewPair = new SimpleArrayMap<>(3);
        }
        // A presenter may be paired only once. put returns the earlier view for a repeat
        // presenter, and the method throws before takeView runs.
        if (this.presenterViewPair.put(presenter, view) != null) {
            throw new IllegalStateException("ViewPresenter already paired: " + presenter);
        }
        presenter.takeView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored id takes priority. Otherwise an id already created by an earlier getUid()
        // call is kept, and a new one is made only when none exists.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString(STATE_UID);
        } else if (uid == null) {
            uid = generateUid();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets the recreated activity read the same value back in onCreate.
        outState.putString(STATE_UID, uid);
    }

    protected final String getUid() {
        if (uid == null) {
            uid = generateUid();
        }
        return uid;
    }

    private String generateUid() {
        // The id is the current System.nanoTime() value written as a decimal string.
        return String.valueOf(System.nanoTime());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the plain MenuAction set gets start and stop calls. They come after super.onStart
        // and before super.onStop, so the actions run only while the activity is started.
        if (menuActions != null) menuActions.onStart(getMenuOwner());
    }

    @Override
    protected void onStop() {
        if (menuActions != null) menuActions.onStop(getMenuOwner());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (this.menuActions != null) menuActions.destroy();
        if (this.presenterViewPair != null) {
            for (int i = 0; i < presenterViewPair.size(); i++) {
                ViewPresenter presenter = presenterViewPair.keyAt(i);
                // Each presenter is given back the exact view it was paired with. The map is then
                // cleared so no pairing outlives the activity.
                presenter.dropView(presenterViewPair.valueAt(i));
            }
            presenterViewPair.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Plain actions are added before built-in ones are attached, and both happen before the
        // superclass builds the rest of the menu.
        attachMenuActionsToMenu(menu);
        attachBuiltInMenuActionsToMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * You must call from onCreateOptionsMenu, otherwise actions you have added won't appear
     */
    protected final void attachMenuActionsToMenu(Menu menu) {
        if (this.menuActions != null) {
            this.menuActions.addToMenu(menu);
        }
    }

    /**
     * You must call from onCreateOptionsMenu, otherwise actions you have added won't appear
     */
    protected final void attachBuiltInMenuActionsToMenu(Menu menu) {
        if (builtInMenuActions != null) {
            builtInMenuActions.onAttachedToMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built-in actions get the click first; the superclass sees it only when none of them
        // handled it.
        return handleBuiltInMenuActionClick(item) || super.onOptionsItemSelected(item);
    }

    /**
     * You can call this from {@link #onOptionsItemSelected(MenuItem)} instead of super.onOptionsItemSelected(...)
     */
    protected final boolean handleBuiltInMenuActionClick(MenuItem item) {
        return builtInMenuActions != null && builtInMenuActions.handleMenuItemClick(item);
    }

    @SuppressWarnings("UnusedReturnValue")
    protected final CompositeBuiltInMenuAction addAction(BuiltInMenuAction action) {
        if (builtInMenuActions == null) {
            builtInMenuActions = new CompositeBuiltInMenuAction();
        }
        builtInMenuActions.addAction(action);
        return builtInMenuActions;
    }

    @SuppressWarnings("UnusedReturnValue")
    protected final CompositeMenuAction addAction(MenuAction action) {
        if (menuActions == null) {
            menuActions = new CompositeMenuAction();
        }
        menuActions.addAction(action);
        return menuActions;
    }

    protected final CompositeBuiltInMenuAction removeAction(BuiltInMenuAction action) {
        if (builtInMenuActions == null) {
            // Returns null when no built-in action was ever added.
            return null;
        }
        builtInMenuActions.removeAction(action);
        return builtInMenuActions;
    }

    protected final CompositeMenuAction removeAction(MenuAction action) {
        if (menuActions == null) {
            // Unlike the built-in overload, this creates an empty set when none exists, so it
            // never returns null.
            menuActions = new CompositeMenuAction();
        }
        menuActions.removeAction(action);
        return menuActions;
    }

    protected MenuAction.MenuOwner getMenuOwner() {
        if (menuOwner == null) {
            // Created once and reused. invalidateMenu asks the activity to rebuild its options
            // menu, which runs onCreateOptionsMenu again and re-adds every action.
            menuOwner = new MenuAction.MenuOwner() {
                @Override
                public void invalidateMenu() {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public Context getMenuContext() {
                    return BaseActivity.this;
                }
            };
        }
        return menuOwner;
    }
}
