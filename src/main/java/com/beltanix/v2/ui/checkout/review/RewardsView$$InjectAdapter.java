/*
 * Dagger members injector for RewardsView that fills its rewardPoints and configProvider fields.
 * attach resolves a linked binding for each type by its key string, getDependencies declares both
 * as member-injection dependencies, and injectMembers assigns each binding's get() result. attach
 * has to run first, or injectMembers dereferences null bindings.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.v2.checkout.RewardPoints;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RewardsView$$InjectAdapter extends Binding<RewardsView>
        implements MembersInjector<RewardsView> {
    private Binding<RewardPoints> rewardPoints;
    private Binding<ClientConfigProvider> configProvider;

    public RewardsView$$InjectAdapter() {
        // The binding is keyed only as a members binding for RewardsView, with no provide key, and
        // is not a singleton.
        super(null, "members/com.beltanix.v2.ui.checkout.review.RewardsView", false, RewardsView.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each binding is requested with this adapter's class loader and with RewardsView as the
        // requiring class.
        rewardPoints = (Binding<RewardPoints>) linker.requestBinding("com.beltanix.v2.checkout.RewardPoints", RewardsView.class,
                getClass().getClassLoader());
        configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", RewardsView.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Both bindings count as member-injection dependencies; nothing is added to the get set.
        injectMembersBindings.add(rewardPoints);
        injectMembersBindings.add(configProvider);
    }

    @Override
    public void injectMembers(RewardsView object) {
        // The fields receive whatever the linked bindings supply when injection runs.
        object.rewardPoints = rewardPoints.get();
        object.configProvider = configProvider.get();
    }
}
