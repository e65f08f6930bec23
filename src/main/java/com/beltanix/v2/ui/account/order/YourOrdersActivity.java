/*
 * Hosts the orders screen in its own activity, with its own Dagger object graph and presenter
 * scope. onCreate extends the application graph with Module and finds or creates a scope for this
 * activity. It then adds the screen's view and wires the toolbar's home action to finish.
 * getSystemService hands that graph and scope to code that asks for them by service name, and
 * Module feeds the same scope into the graph.
 */
package com.beltanix.v2.ui.account.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

/**
 * Standalone Activity for showing a list of orders
 */
public class YourOrdersActivity extends BaseActivity {
	Toolbar toolbar;

	public static void start(Context context) {
		context.startActivity(new Intent(context, YourOrdersActivity.class));
	}

	private ViewPresenterScope activityScope;
	private ObjectGraph        objectGraph;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The graph and scope are set before the screen view is made, so any lookup through
		// getSystemService while the view is built finds them.
		objectGraph = Injector.obtain(getApplication()).plus(new Module());
		objectGraph.inject(YourOrdersActivity.this);
		activityScope = obtainScope();

		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		rootView.addView(Screen.createView(rootView, new YourOrdersScreen()));

		// Bound after addView, so the toolbar added with the screen is present when the binder
		// looks it up.
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
	}

	private ViewPresenterScope obtainScope() {
		ViewPresenterScope appScope = ViewPresenterScope.getScope(getApplication());
		// The name is the local class name, then "-uid-", then getUid(). An existing child with
		// that name is reused, so a recreated activity with the same uid keeps its scope and the
		// presenters in it.
		String scopeName = getLocalClassName() + "-uid-" + getUid();

		ViewPresenterScope childScope = appScope.findChild(scopeName);
		if (childScope == null) {
			childScope = appScope.createChild(scopeName);
		}
		return childScope;
	}

	@Override
	public Object getSystemService(final String name) {
		if (Injector.matchesService(name)) {
			return objectGraph;
		} else if (ViewPresenterScope.matchesService(name)) {
			return activityScope;
		} else {
			return super.getSystemService(name);
		}
	}

	@Override
	protected void onDestroy() {
		// The scope is destroyed only when the activity is finishing. On a configuration change it
		// stays in the app scope, where obtainScope finds it again.
		if (isFinishing()) {
			activityScope.destroy();
		}

		super.onDestroy();

		objectGraph = null;
	}

	@dagger.Module(addsTo = BoxedModule.class,
			injects = {
					YourOrdersActivity.class,
					ViewPresenterScope.class
			}
	)
	class Module {
		@Provides
		ViewPresenterScope providePresenterScope() {
			return activityScope;
		}
	}
}
