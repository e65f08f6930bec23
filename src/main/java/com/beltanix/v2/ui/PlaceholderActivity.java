/*
 * Shows a placeholder screen, optionally with a message passed by start. The text extra is always
 * written, null included, so onCreate reveals the tbd view whenever the activity was launched
 * through start.
 */
package com.beltanix.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltanix.R;

public class PlaceholderActivity extends AppCompatActivity {

    public static void start(Context context) {
        // Delegates with null text. The key is still put, so the text view is revealed with a null
        // value.
        start(context, null);
    }

    public static void start(Context context, String text) {
        final Intent intent = new Intent(context, PlaceholderActivity.class);
        intent.putExtra("extra.text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placeholder_activity);

        // The tbd view's visibility is changed only when the key is present, for example on a
        // launch that did not come through start.
        if(getIntent().hasExtra("extra.text")){
            TextView tbd = (TextView) findViewById(R.id.tbd);
            tbd.setText(getIntent().getStringExtra("extra.text"));
            tbd.setVisibility(View.VISIBLE);
        }

    }

}
