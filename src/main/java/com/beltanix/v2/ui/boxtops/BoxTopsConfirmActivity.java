/*
 * Shows the screen reached after a Box Tops account is linked and sends the user on to shop.
 * onCreate injects the manager, then inflates and binds views. A shop button click restarts home
 * browsing, opens the Box Tops featured brand when the manager returns one, and finishes this
 * screen either way.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class BoxTopsConfirmActivity extends BaseActivity {

	@Inject BoxTopsManager boxTopsManager;

	Toolbar toolbar;
	Button shopButton;

	private ObjectGraph objectGraph;

	public static void start( final Context context ) {
		context.startActivity( new Intent( context, BoxTopsConfirmActivity.class ) );
	}

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Injection must come before binding views and any click, since shopButtonClick reads
		// boxTopsManager.
		objectGraph = Injector.obtain( getApplication() ).plus( new Module() );
		objectGraph.inject( this );

		setContentView( R.layout.boxtops_confirm_activity );
		ButterKnife.bind( this );
		setSupportActionBar( toolbar );
	}

	void shopButtonClick() {
		HomeActivity.restartBrowsing(this);
		// If there is a box tops brand, open it:
		final BXFeaturedBrand brand = boxTopsManager.getBoxTopsBrand();
		if( brand != null ) {
			final Intent intent = new IntentHelper().newFeaturedBrandActivityIntent(this, brand);
			// CLEAR_TOP closes any activities sitting above an existing instance of the brand
			// screen in the task.
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(intent);
		}
		finish();
	}

	@dagger.Module( addsTo = BoxedModule.class, injects = BoxTopsConfirmActivity.class )
	class Module {}
}
