/*
 * Declares how express checkout options and their four fields are built, each as a singleton, so
 * consumers within one graph share the same field objects that ExpressOptions wraps.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.express.DeliveryTimesHolder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false because CheckoutInfo, ClientConfigProvider, UserManager and DeliveryTimesHolder
 * are not provided here and must come from another module in the graph.
 */
@Module(library = true, complete = false,
        injects = {
                ExpressOptions.class
        }
)
public class ExpressOptionsModule {
    
    @Provides @Singleton ExpressOptions provideExpressOptions(
            PhoneNumberField phoneNumber, TipField tip,
            InstructionsField instructions, DeliveryTimesField deliveryTimes) {
        return new DefaultExpressOptions(phoneNumber, tip, instructions, deliveryTimes);
    }
    
    @Provides @Singleton TipField provideTip(CheckoutInfo checkoutInfo, ClientConfigProvider clientConfigProvider) {
        return new DefaultTipField(checkoutInfo, clientConfigProvider);
    }

    @Provides @Singleton PhoneNumberField providePhoneNumber(UserManager userManager) {
        return new DefaultPhoneField(userManager);
    }

    // The instructions field is built without any dependencies.
    @Provides @Singleton InstructionsField provideInstructions() {
        return new DefaultInstructionsField();
    }

    @Provides @Singleton DeliveryTimesField provideDeliveryTimes(CheckoutInfo checkoutInfo,
            DeliveryTimesHolder deliveryTimesHolder) {
        return new DefaultDeliveryTimesField(checkoutInfo, deliveryTimesHolder);
    }
}
