/*
 * Collects a zip code and submits it through the injected DeliveryOptions, finishing the screen
 * once a result arrives or showing an error dialog on failure. onCreate extends the application
 * graph with the nested module and exposes the result through getSystemService, so anything
 * resolving the injector from this context gets the extended graph. The request handle doubles as
 * a busy flag and is cleared on completion, error or destroy. Title, description, button label and
 * the success step are protected hooks that subclasses can change.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks for the user's zip code and verifies it through the delivery options.
 */
public class ZipCodeActivity extends BaseActivity {

    private ObjectGraph objectGraph;
    private Subscription verifyRequest;

    @Inject
    @Named("ShowFtue")
    BooleanPreference showFtue;
    @Inject
    DeliveryOptions deliveryOptions;
    ButtonProgressLayout verifyAction;
    EditText zipCode;
    Button confirmAction;
    TextView tite;
    TextView description;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ZipCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extended graph must exist before injection and before any view asks for it through
        // getSystemService.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        setContentView(R.layout.zip_code_activity);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tablets get a different padded logo drawable, and the title is hidden so the logo stands
        // alone.
        toolbar.setLogo(BXApplication.getInstance().isTablet() ? getResources().getDrawable(R.drawable.logo_padding_tablet) : getResources().getDrawable(R.drawable.logo_padding));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        tite.setText(getZipCodeTitle());
        description.setText(getZipCodeDescription());
        confirmAction.setText(getConfirmActionText());
    }

    @Override
    public Object getSystemService(String name) {
        // Returns the activity-scoped graph for the injector service name; after onDestroy this
        // value is null.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        objectGraph = null;
        if (verifyRequest != null) {
            verifyRequest.unsubscribe();
            verifyRequest = null;
        }
    }

    void verifyZipCode() {
        String zip = zipCode.getText().toString();
        // Ignores taps while a request is in flight, and ignores input that is blank after
        // trimming, such as three spaces. The untrimmed text is what gets sent, so " 12345" goes
        // out with its leading space.
        if (verifyRequest != null || zip.trim().isEmpty()) return;
        verifyAction.showProgress(true);
        Keyboards.closeKeyboard(zipCode);
        verifyRequest = deliveryOptions.setZipCode(zip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<ZipCode>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the handle on both terminal events lets the user retry after an
                        // error.
                        verifyRequest = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        verifyRequest = null;
                        showError();
                    }

                    @Override
                    public void onNext(ZipCode zipCode) {
                        // The first emitted ZipCode ends the flow: progress stops and onSuccess
                        // runs, which by default finishes the activity.
                        showSuccess(zipCode);
                    }
                });
    }

    private void showSuccess(ZipCode zipCode) {
        verifyAction.showProgress(false);
        onSuccess();
    }

    protected void onSuccess() {
        finish();
    }

    private void showError() {
        verifyAction.showProgress(false);
        // The dialog uses the app's dialog style and only dismisses itself, so the entered zip
        // code stays for correction.
        new AlertDialog.Builder(this, R.style.Base_Theme_Boxed_Dialog)
                .setTitle(getString(R.string.ftue_zipcode_error_message))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    protected String getZipCodeTitle(){
        return getString(R.string.zip_code_title);
    }

    protected String getZipCodeDescription() {
        return getString(R.string.zip_code_desc);
    }

    protected String getConfirmActionText() {
        return getString(R.string.zip_code_start);
    }

    /**
     * Declares the activity-scoped module added onto BoxedModule and lists both activities that
     * may be injected from the graph built in onCreate.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = {
            ZipCodeActivity.class,
            SignUpZipCodeActivity.class
    })
    class Module {}
}
