/*
 * Dagger module with no provider methods; it only registers three membership UI classes for member
 * injection, leaving their dependencies to other modules.
 */
package com.beltanix.v2.membership;

import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.beltanix.v2.ui.membership.MembershipInfoView;
import com.beltanix.v2.ui.membership.MembershipRewardsView;

@dagger.Module(
        complete = false,
        library = true,
        injects = {
                MembershipAccountActivity.class,
                MembershipInfoView.class,
                MembershipRewardsView.class
        }
)
public class MembershipModule {

}
