/*
 * Shows the logout explanation screen in a fresh task, started through explain. Its action button
 * opens account setup.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltanix.R;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.common.BaseActivity;

public final class LogoutExplainerActivity extends BaseActivity {

    public static void explain(Context context, UserManager.LogoutReason reason) {
        final Intent intent = new Intent(context, LogoutExplainerActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK. The
        // pair removes every existing activity in the task, which leaves this screen on its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_explainer_activity);

        // Starting SetupAccountActivity does not finish this activity, so it stays on the back
        // stack beneath setup.
        findViewById(R.id.action).setOnClickListener(view -> {
            SetupAccountActivity.start(this);
        });
    }
}
