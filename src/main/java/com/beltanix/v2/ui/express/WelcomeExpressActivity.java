/*
 * Shows a welcome screen for express delivery whose text and buttons depend on whether the user
 * has a pickup warehouse. onCreate first extends the application object graph with an inner module
 * and injects the managers, then finds or creates a presenter scope for this activity, then
 * inflates the layout and binds the views. The binding step must come before any view field is
 * touched. The three click handlers either close the screen, open a web page, or open the express
 * category's products and then close.
 */
package com.beltanix.v2.ui.express;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;

public class WelcomeExpressActivity extends BaseActivity {
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;
    TextView learnMore;
    TextView ftueSubheading;
    Button seeExpressButton;
    @Inject
    BXWarehouseManager warehouseManager;
    @Inject
    CategoryManager categoryManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeExpressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Module is an inner class, so the graph's ViewPresenterScope comes from activityScope,
        // which stays null until obtainScope runs two lines below.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();

        setContentView(R.layout.welcome_express_activity);
        ButterKnife.bind(this);

        // Adds the underline to the existing paint flags instead of replacing them.
        learnMore.setPaintFlags(learnMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Boolean hasPickupWarehouse = warehouseManager.hasPickupWarehouse();
        String freeDelivery = hasPickupWarehouse ?
                getString(R.string.welcome_express_desc_pickup) :
                getString(R.string.welcome_express_desc);

        ftueSubheading.setText(freeDelivery);

        if (hasPickupWarehouse) {
            seeExpressButton.setVisibility(View.GONE);
        } else {
            seeExpressButton.setVisibility(View.VISIBLE);
        }

    }

    void onContinueButton() {
        finish();
    }

    void onLearnMore() {
        BXIntentUtils.openUrl(this, "https://www.store.example/express");
    }

    void onSeeExpress() {
        CategoryProductsActivity.showExpressProducts(this,
                categoryManager.getRootExpressCategory());
        finish();
    }

    private ViewPresenterScope obtainScope() {

        final ViewPresenterScope scope = ViewPresenterScope.getScope(getApplication());
        // The name joins the local class name and the uid, so uid 7 gives the local class name
        // followed by -uid-7. Looking it up first means a repeat of that name reuses the existing
        // child scope.
        final String scopeName = getLocalClassName() + "-uid-" + getUid();

        ViewPresenterScope result = scope.findChild(scopeName);
        if (result == null) {
            result = scope.createChild(scopeName);
        }
        return result;
    }

    @dagger.Module(
            addsTo = BoxedModule.class, injects = {
            WelcomeExpressActivity.class,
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
