/*
 * Runs one checkout session over one of three sources, chosen by the constructor used: a bundle
 * (bxBundle non-null), a shared cart (cartShared non-null), or the regular cart read from the
 * summary generator. Components come from the registry, and start, pause and stop drive attach and
 * detach, which start and stop the summary and status generators. Three BehaviorSubjects
 * (verify-needed, cancellation, created order) are the status generator's inputs. verifyCart and
 * createOrder each build one deferred, shared observable and cache it. createOrder verifies first
 * when the status requires it, then builds an OrderBody from the latest summary and posts it
 * through CheckoutInfo.
 */
package com.beltanix.v2.checkout;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartVerification;
import com.beltanix.cart.CartVerifier;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.cart.CartVerificationIssues;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.model.order.BXOrderItemDelivery;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Acts as the public Checkout API, as its own lifecycle, and as the component manager the registry
 * attaches to, so lifecycle() and parentCheckout() both return this same instance.
 */
final class DefaultCheckout implements Checkout, CheckoutLifecycle, Checkout.ComponentManager {

	/**
	 * Taken from the construction time in milliseconds, so two checkouts built in the same
	 * millisecond get the same uid.
	 */
	private final String uid;
	private final CartVerifier cartVerifier;
	private final CartSharedVerifier cartSharedVerifier;
	private final UserManager userManager;
	private final BXWarehouseManager warehouseManager;
	private final BoxTopsManager boxTopsManager;
	private final CartShared cartShared;
	private final SummaryGenerator summaryGenerator;

	/**
	 * Starts false and is lowered when a verification request begins. It is raised when
	 * verification errors or when a component asks for verification. Passed to the status
	 * generator as its verify-needed input except in bundle mode.
	 */
	private final BehaviorSubject<Boolean> verifyCartNeededSubject;
	/**
	 * Seeded with null so subscribers see no reason until emitCancellation pushes the first one.
	 */
	private final BehaviorSubject<CancelReason> cancelSubject;
	/**
	 * Seeded with null and given each order returned by the create-order call, which lets the
	 * status generator react to a placed order.
	 */
	private final BehaviorSubject<BXCreateOrder> orderSubject;

	private final ComponentsRegistry componentsRegistry;
	private final StatusGenerator statusGenerator;
	/**
	 * Listens for verification requests from components; it exists only between attach and detach.
	 */
	private Subscription verifyRequestsSubscription;
	private final BXBundle bxBundle;

	/**
	 * Non-null only while attached: start uses it to ignore a second start, and stop uses it to
	 * decide whether to detach.
	 */
	private CheckoutController controller;
	/**
	 * Built on the first verifyCart call and reused, so every caller shares one pipeline whose
	 * mode was fixed at that moment.
	 */
	private Observable<Boolean> verifyCartObservable;
	private Observable<BXCreateOrder> createOrderObservable;

	/**
	 * Set only by emitCancellation and never cleared, so after the first cancellation start
	 * throws, pause turns into stop and isReady returns false.
	 */
	private boolean isCheckoutCanceled;
	/**
	 * True from construction and after pause, so stop still emits a cancellation for a checkout
	 * that was never started or is currently paused.
	 */
	private boolean isPaused;

	/**
	 * Regular or bundle checkout: cartShared and cartSharedVerifier stay null, so a non-null
	 * bxBundle selects bundle mode and a null one selects regular cart mode.
	 */
	public DefaultCheckout(ComponentsRegistry componentsRegistry,
                           SummaryGenerator summaryGenerator,
	                       StatusGenerator statusGenerator,
	                       CartVerifier cartVerifier,
						   BXWarehouseManager warehouseManager,
						   UserManager userManager,
						   BoxTopsManager boxTopsManager,
	                       BXBundle bxBundle) {
		this.componentsRegistry = componentsRegistry;
		this.summaryGenerator = summaryGenerator;
		this.statusGenerator = statusGenerator;
		this.cartVerifier = cartVerifier;
		this.cartSharedVerifier = null;
		this.bxBundle = bxBundle;
		this.cartShared = null;

		isCheckoutCanceled = false;
		isPaused = true;

		uid = String.valueOf(System.currentTimeMillis());

		verifyCartNeededSubject = BehaviorSubject.create(false);
		cancelSubject = BehaviorSubject.create((CancelReason) null);
		orderSubject = BehaviorSubject.create((BXCreateOrder) null);
		this.warehouseManager = warehouseManager;
		this.userManager = userManager;
		this.boxTopsManager = boxTopsManager;
	}

	/**
	 * Shared-cart checkout: bxBundle and cartVerifier stay null and the non-null cartShared
	 * selects shared-cart mode.
	 */
	public DefaultCheckout(ComponentsRegistry componentsRegistry,
                           SummaryGenerator summaryGenerator,
                           StatusGenerator statusGenerator,
                           CartSharedVerifier cartSharedVerifier,
						   BXWarehouseManager warehouseManager,
                           UserManager userManager,
						   BoxTopsManager boxTopsManager,
                           CartShared cartShared) {
		this.componentsRegistry = componentsRegistry;
		this.summaryGenerator = summaryGenerator;
		this.statusGenerator = statusGenerator;
		this.cartVerifier = null;
		this.cartSharedVerifier = cartSharedVerifier;
		this.bxBundle = null;
		this.cartShared = cartShared;

		isCheckoutCanceled = false;
		isPaused = true;

		uid = String.valueOf(System.currentTimeMillis());

		verifyCartNeededSubject = BehaviorSubject.create(false);
		cancelSubject = BehaviorSubject.create((CancelReason) null);
		orderSubject = BehaviorSubject.create((BXCreateOrder) null);
		this.warehouseManager = warehouseManager;
		this.userManager = userManager;
		this.boxTopsManager = boxTopsManager;
	}

	@Override
	public DeliveryOptions deliveryOptions() {
		return getComponent(DeliveryOptions.class);
	}

	@Override
	public BillingOptions billingOptions() {
		return getComponent(BillingOptions.class);
	}

@Override
public ThirdPartyBillingOptions thirdPartyBillingOptions() {
		return getComponent(ThirdPartyBillingOptions.class);
	}

	@Override
	public ShippingOptions shippingOptions() {
		return getComponent(ShippingOptions.class);
	}

	@Override
	public boolean hasExpressOptions() {
		return summaryGenerator.hasExpressVariants();
	}

	@Override
	public ExpressOptions expressOptions() {
		// Checked before the registry lookup, so a checkout without express variants gets
		// IllegalStateException even if an ExpressOptions component is registered.
		if (!hasExpressOptions()) {
			throw new IllegalStateException("No express variants are being checked out.");
		}
		return getComponent(ExpressOptions.class);
	}

	@Override
	public PromoCodes promoCodes() {
		return getComponent(PromoCodes.class);
	}

	@Override
	public RewardPoints rewardPoints() {
		return getComponent(RewardPoints.class);
	}

	/**
	 * The cast is unchecked, so the registry must map each interface class to an instance of that
	 * class. A missing entry throws IllegalArgumentException instead of returning null.
	 */
	private <T extends Checkout.Component> T getComponent(Class<T> type) {
		final Checkout.Component component = componentsRegistry.getComponent(type);
		if (component == null) {
			throw new IllegalArgumentException("Not found in registry " + type.getName());
		}
		//noinspection unchecked
		return (T) component;
	}

	@Override
	public Observable<Boolean> verifyCart() {
		if (this.verifyCartObservable != null) {
			return verifyCartObservable;
		}

        // Bundles skip verification entirely and always report the cart as valid.
        if (isBundleCheckout()) {
            this.verifyCartObservable = Observable.just(true);
        } else if (isCartSharedCheckout()) {
            // Each subscription reads the status anew. share() makes concurrent subscribers reuse
            // one run, and a new subscription after completion runs the defer again.
            this.verifyCartObservable = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    final CheckoutStatus latestStatus = statusGenerator.latest();

                    // A request is made only when the latest status has flag 16 set. Otherwise the
                    // observable emits true at once.
                    if (latestStatus != null && latestStatus.isSet(16)) {
                        // Lowered before the request so the status generator stops asking for
                        // verification while this one runs. The error handler below raises it
                        // again.
                        verifyCartNeededSubject.onNext(false);

                        return cartSharedVerifier.verifyCart(CartSharedVerifier.CartSharedVerificationRequest
                                .newBuilder()
                                .cart(DefaultCheckout.this.cartShared)
                                .inCheckout(true)
                                .build())
                                .map(new Func1<CartVerification, Boolean>() {
                                    @Override
                                    public Boolean call(CartVerification cartVerification) {
                                        // Only ExpressDeliveryTimeUnavailable is tolerated. For
                                        // example, issues [ExpressDeliveryTimeUnavailable] give
                                        // true, while adding any other issue gives false. A result
                                        // with no issues gives true.
                                        boolean hasBlockingIssue = false;
                                        if (cartVerification.hasIssues()) {
                                            for (CartVerificationIssues issue : cartVerification.getIssues()) {
                                                if (issue == CartVerificationIssues.ExpressDeliveryTimeUnavailable) {
                                                    continue;
                                                }

                                                hasBlockingIssue = true;
                                                break;
                                            }
                                        }
                                        return !hasBlockingIssue;
                                    }
                                }).doOnEach(new StubObserver<Boolean>() {
                                    @Override
                                    public void onError(Throwable error) {
                                        verifyCartNeededSubject.onNext(true);
                                    }

                                    @Override
                                    public void onNext(Boolean canContinueCheckout) {
                                        if (!canContinueCheckout) {
                                            emitCancellation(CancelReason.forCode(1));
                                        } else {
                                            if (boxTopsManager.isEnabled()) {
                                                boxTopsManager.refreshRewardSummaryWithCartVariants(cartShared.variants());
                                            }
                                        }
                                    }
                                });
                    }
                    // No verification currently needed
                    return Observable.just(true);
                }
            }).share();
        } else {
            // Regular cart mode works like the shared-cart branch, but uses cartVerifier and the
            // summary generator's current cart, both for the request and for the reward refresh.
            this.verifyCartObservable = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    final CheckoutStatus latestStatus = statusGenerator.latest();

                    if (latestStatus != null && latestStatus.isSet(16)) {
                        verifyCartNeededSubject.onNext(false);

                        return cartVerifier.verifyCart(CartVerifier.VerificationRequest
                                .newBuilder()
                                .cart(summaryGenerator.cart())
                                .inCheckout(true)
                                .build())
                                .map(new Func1<CartVerification, Boolean>() {
                                    @Override
                                    public Boolean call(CartVerification cartVerification) {
                                        boolean hasBlockingIssue = false;
                                        if (cartVerification.hasIssues()) {
                                            for (CartVerificationIssues issue : cartVerification.getIssues()) {
                                                if (issue == CartVerificationIssues.ExpressDeliveryTimeUnavailable) {
                                                    continue;
                                                }

                                                hasBlockingIssue = true;
                                                break;
                                            }
                                        }
                                        return !hasBlockingIssue;
                                    }
                                }).doOnEach(new StubObserver<Boolean>() {
                                    @Override
                                    public void onError(Throwable error) {
                                        verifyCartNeededSubject.onNext(true);
                                    }

                                    @Override
                                    public void onNext(Boolean canContinueCheckout) {
                                        if (!canContinueCheckout) {
                                            emitCancellation(CancelReason.forCode(1));
                                        } else {
                                            if (boxTopsManager.isEnabled()) {
                                                boxTopsManager.refreshRewardSummaryWithCartVariants(summaryGenerator.cart().variants());
                                            }
                                        }
                                    }
                                });
                    }
                    // No verification currently needed
                    return Observable.just(true);
                }
            }).share();
        }

		return this.verifyCartObservable;
	}

	private boolean isBundleCheckout() {
		return bxBundle != null;
	}

    private boolean isCartSharedCheckout() {
        return cartShared != null;
    }

	@Override
	public Observable<BXCreateOrder> createOrder() {
		// Cached like verifyCart: the first call builds one deferred, shared pipeline and later
		// calls return it.
		if (this.createOrderObservable != null) {
			return this.createOrderObservable;
		}

		this.createOrderObservable = Observable.defer(new Func0<Observable<BXCreateOrder>>() {
			@Override
			public Observable<BXCreateOrder> call() {
				// The status is read at subscription time, not when createOrder() was called.
				final CheckoutStatus status = statusGenerator.latest();
				if (status == null) {
					return Observable.error(new CheckoutException("Not ready for checkout."));
				}

				// A ready status orders straight from the current summary without verifying.
				if (status.isReadyForCheckout()) {
					return createOrder(DefaultCheckout.this.summary());
				}

				// When flag 16 is the only flag set, verification is the only thing missing, so
				// the order goes through verifyCart first. Any other combination fails with
				// CheckoutException.
				if (status.isSetOnly(16)) {
					return createOrderAfterVerify();
				}

				return Observable.<BXCreateOrder>error(new CheckoutException("Not ready for checkout."));
			}
		}).share();

		return this.createOrderObservable;
	}

	/**
	 * Reuses the cached verifyCart pipeline and reads summary() only after it emits true. An
	 * emission of false becomes CheckoutException.
	 */
	private Observable<BXCreateOrder> createOrderAfterVerify() {
		return verifyCart().flatMap(new Func1<Boolean, Observable<BXCreateOrder>>() {
			@Override
			public Observable<BXCreateOrder> call(Boolean isVerified) {
				return isVerified
						? createOrder(DefaultCheckout.this.summary())
                        : Observable.<BXCreateOrder>error(new CheckoutException("Not ready for checkout."));
			}
		});
	}

	/**
	 * Building the body inside fromCallable turns exceptions thrown while reading the summary into
	 * onError. The body is then posted through CheckoutInfo, the result is published to
	 * orderSubject, and the registry is reset after a successful order.
	 */
	private Observable<BXCreateOrder> createOrder(final CheckoutSummary summary) {
        return Observable.fromCallable(new Callable<OrderBody>() {
            @Override
            public OrderBody call() throws Exception {
                final OrderBody.Builder builder = new OrderBody.Builder();
                builder.paymentMethod(summary.billingMethod().methodType);
                // A third-party billing configurator fills the builder itself. Otherwise the saved
                // billing entity's server id is used.
                if (summary.isThirdPartyBillingSet()) {
                    summary.thirdPartyBilling().configurator.configure(builder, summary);
                } else {
                    builder.billingInfoId(summary.billing().getServerEntity().getId());
                }
                // A summary without an address yields "", which lets the pickup fallback below
                // take over.
                final String addressServerId;
                if (summary.address() != null) {
                    addressServerId = summary.address().serverId();
                } else {
                    addressServerId = "";
                }
                // The address id is kept when there is no pickup warehouse, when wholesale
                // variants are present, or when the id is non-empty. For example, with a pickup
                // warehouse, no wholesale and no address, the id is "" and the pickup warehouse's
                // faux id is sent instead.
                builder.shippingAddressId(
                        !warehouseManager.hasPickupWarehouse() ||
                                summary.hasWholesaleVariants() ||
                                !BXStringUtils.isNullOrEmpty(addressServerId) ?
                                addressServerId :
                                warehouseManager.getPickupWarehouseAddressFauxId());
                // Always set. In bundle and shared-cart modes createCartForOrder returns an empty
                // root cart, and the bundle or shared cart below carries the items.
                builder.cart(createCartForOrder(summary));
                if (DefaultCheckout.this.isBundleCheckout()) {
                    builder.bundle(createBundleForOrder());
                } else if (isCartSharedCheckout()) {
                    builder.cartShared(createCartSharedForOrder(summary));
                }
                // Bundle mode assumes at least one order variant and uses the first one's
                // inventory warehouse. The other modes ask their cart for its single-or-mixed
                // checkout warehouse id.
                if(isBundleCheckout()) {
                    builder.addCheckoutWarehouseId(bxBundle.getOrderVariants().get(0).getVariant().getVariantInventory().getWarehouse());
                } else if (isCartSharedCheckout()) {
                    builder.addCheckoutWarehouseId(summary.cartShared().singleOfMixedCartCheckoutWarehouseId());
                } else {
                    builder.addCheckoutWarehouseId(summary.cart().singleOfMixedCartCheckoutWarehouseId());
                }
                builder.creditDeduction(summary.creditDeduction());
                if (summary.hasWholesaleVariants()) {
                    builder.shippingSpeedOption(OrderBody.ShippingOption.from(summary.wholesaleSummary().shippingOption()));
                }
                if (summary.hasExpressVariants()) {
                    builder.expressSpecialInstructions(summary.expressSummary().instructions);
                }
                builder.taxAmount(summary.salesTaxCosts());
                final String buttonReferrerToken =
                        BXAnalytics.getButtonReferrerToken();
                // The referrer token is sent only when it is non-null and non-empty.
                if (buttonReferrerToken != null && !buttonReferrerToken.isEmpty()) {
                    builder.buttonReferrerToken(buttonReferrerToken);
                }

                if (summary.hasSmartVariants()) {
                    builder.smartVariants(summary.smartCartVariants);
                }

                if (summary.hasPriceModifiers()) {
                    builder.priceModifiers(summary.priceModifiers);
                }

                // A delivery phone is attached only in regular cart mode with a flower variant and
                // a logged-in user whose telephone number is non-empty.
                if (!isBundleCheckout() && !isCartSharedCheckout()
                        && summary.cart != null
                        && summary.cart.getFlowerVaraint() != null
                        && userManager != null
                        && userManager.loggedInUser() != null
                        && !BXStringUtils.isNullOrEmpty(userManager.loggedInUser().getTelephoneNumber())) {
                    final BXOrderItemDelivery itemDelivery = new BXOrderItemDelivery();
                    itemDelivery.setOrderItemId(summary.cart.getFlowerVaraint().getId());
                    // Keeps digits only, e.g. "+1 (555) 010-2030" becomes "15550102030".
                    itemDelivery.setPhone(userManager.loggedInUser().getTelephoneNumber().replaceAll("[^\\d]",""));
                    builder.orderItemDelivery(Collections.singletonList(itemDelivery));
                }

                return builder.build();
			}
        }).flatMap(new Func1<OrderBody, Observable<BXCreateOrder>>() {
            @Override
            public Observable<BXCreateOrder> call(OrderBody body) {
                final CheckoutInfo checkoutInfo = componentsRegistry.getCheckoutInfo();
                return checkoutInfo.createOrder(body).map(new Func1<BXCreateOrder, BXCreateOrder>() {
                    @Override
                    public BXCreateOrder call(BXCreateOrder bxCreateOrder) {
                        orderSubject.onNext(bxCreateOrder);
                        return bxCreateOrder;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<BXCreateOrder>>() {
                    @Override
                    public Observable<BXCreateOrder> call(Throwable throwable) {
                        // A response with issues becomes a cancellation (code 1, carrying the
                        // server message), and the subscriber receives CheckoutCanceledException.
                        // Any other error passes through unchanged.
                        if (throwable instanceof CreateOrderResponseIssuesFinder.IssuesFoundException) {
                            final CreateOrderResponseIssuesFinder.IssuesFoundException exception =
                                    (CreateOrderResponseIssuesFinder.IssuesFoundException) throwable;
                            emitCancellation(CancelReason.forCode(1,
                                    exception.errorMessage));
                            return Observable.error(new CheckoutCanceledException());
                        }

                        return Observable.error(throwable);
                    }
                });
            }
        }).doOnNext(new Action1<BXCreateOrder>() {
            @Override
            public void call(BXCreateOrder bxCreateOrder) {
                // Runs only after an order is emitted, so failed attempts leave the registry's
                // components as they were.
                componentsRegistry.reset();
            }
        });
	}

	/**
	 * In regular mode, combines the in-cart variants with the express variants and their chosen
	 * delivery time when express checkout is possible, plus the wholesale variants when that is
	 * possible. The copy into a new list keeps addAll from changing the cart's own list.
	 */
	private BXRootCartVariant createCartForOrder(CheckoutSummary summary) {
		if (isBundleCheckout() || isCartSharedCheckout()) {
			return new BXRootCartVariant(new ArrayList<BXCartVariant>(), null);
		}
		final Cart cart = summary.cart();
		final List<BXCartVariant> cartVariantList = new ArrayList<BXCartVariant>(cart.variantsInCart());
		final List<BXExpressDeliveryTimes> expressDeliveryTimes = new ArrayList<>();
		if (cart.canCheckoutExpress()) {
			cartVariantList.addAll(cart.express().variants());
			expressDeliveryTimes.add(summary.expressSummary().deliveryTime().expressServerEntity);
		}
		if (cart.canCheckoutWholesale()) {
			cartVariantList.addAll(cart.wholesale().variants());
		}
		return new BXRootCartVariant(cartVariantList, expressDeliveryTimes);
	}

	/**
	 * Sends a reduced copy of the bundle: each entry keeps only its id, its quantity and its
	 * variant's id, alongside the bundle's id, name, price and shipping address.
	 */
	private BXBundle createBundleForOrder() {
		final List<BXBundleVariantEntity> bundleVariantEntityList = new ArrayList<BXBundleVariantEntity>();
		for (BXBundleVariantEntity bundleVariantEntity : bxBundle.getOrderVariants()) {
			BXBundleVariantEntity reducedVariantEntity = new BXBundleVariantEntity();
			reducedVariantEntity.setId(bundleVariantEntity.getId());
			reducedVariantEntity.setQuantity(bundleVariantEntity.getQuantity());
			reducedVariantEntity.setVariant(bundleVariantEntity.getVariant().getId());
			bundleVariantEntityList.add(reducedVariantEntity);
		}
		return new BXBundle(bxBundle.getId(), bxBundle.getName(), bxBundle.getPrice(), bundleVariantEntityList, bxBundle.getShippingAddress());
	}

    private BXCartShared createCartSharedForOrder(CheckoutSummary summary) {
        return summary.cartShared().toSerializableItem();
    }

	@Override
	public CheckoutSummary summary() {
		return this.summaryGenerator.latestSummary();
	}

	@Override
	public String warehouseId() {
		// Chooses the warehouse the same way createOrder does, so both agree for each mode.
		if(isBundleCheckout()) {
			final List<BXBundleVariantEntity> bundleVariantEntities = bxBundle.getOrderVariants();
			return bundleVariantEntities.get(0).getVariant().getVariantInventory().getWarehouse();
		}
		if (isCartSharedCheckout()) {
			return summary().cartShared().singleOfMixedCartCheckoutWarehouseId();
		}
		return summary().cart.singleOfMixedCartCheckoutWarehouseId();
	}

	@Override
	public Observable<CheckoutSummary> summaryUpdates() {
		return summaryGenerator.updates();
	}

	@Override
	public CheckoutStatus status() {
		return statusGenerator.latest();
	}

	@Override
	public Observable<CheckoutStatus> statusUpdates() {
		return statusGenerator.updates();
	}

	@Override
	public BXBundle getBundle() {
		return this.bxBundle;
	}

    @Override
    public CartShared getCartShared() {
        return this.cartShared;
    }

	/**
	 * Only the first reason is published; later calls return without effect, so the first reason
	 * wins.
	 */
	private void emitCancellation(CancelReason reason) {
		if (isCheckoutCanceled) {
			return;
		}
		isCheckoutCanceled = true;
		this.cancelSubject.onNext(reason);
	}

	@Override
	public Observable<CancelReason> cancellations() {
		return this.cancelSubject;
	}

	@Override
	public String uid() {
		return uid;
	}

	/**
	 * A second start while attached is ignored. Starting after cancellation throws. After pause
	 * the controller is null, so start attaches again.
	 */
	@Override
	public void start(CheckoutController controller) {
		if (this.controller != null) {
			Timber.i("Request to start checkout ignored, already started.");
			return;
		} else if (isCheckoutCanceled) {
			throw new IllegalStateException("Cannot restart canceled checkout.");
		} else {
			this.isPaused = false;
			attach(controller);
		}
	}

	@Override
	public void pause(CheckoutController controller) {
		// A canceled checkout is fully stopped instead of paused.
		if (isCheckoutCanceled) {
			stop(controller);
			return;
		}

		// Detaching keeps isCheckoutCanceled false, so a later start can resume.
		if (this.controller != null) {
			this.isPaused = true;
			detach();
		}
	}

	@Override
	public void stop(CheckoutController controller) {
		// Attached: cancel with code 2 and detach. Detached but paused and not canceled: cancel
		// with code 2 without detaching. Otherwise nothing happens.
		if (this.controller != null) {
			emitCancellation(CancelReason.forCode(2));
			detach();
		} else if (this.isPaused && !this.isCheckoutCanceled) {
			// Clearing the flag makes a repeated stop on a detached checkout do nothing here.
			this.isPaused = false;
			emitCancellation(CancelReason.forCode(2));
		}
	}

	@Override
	public boolean isReady() {
		return !isCheckoutCanceled;
	}

	/**
	 * The order matters: the controller and registry are bound and the summary generator runs
	 * before the status generator gets its three inputs. Only then does the listener for component
	 * verification requests start.
	 */
	private void attach(CheckoutController controller) {

		this.controller = controller;
		componentsRegistry.attachTo(this);
		summaryGenerator.start();

		Observable<Boolean> verifyNeededObservable;
		// Bundles give the status generator a constant false, so it never sees a verification
		// need.
		if (isBundleCheckout()) {
			verifyNeededObservable = Observable.just(false);
		} else {
			verifyNeededObservable = verifyCartNeededSubject;
		}

		statusGenerator.start(verifyNeededObservable, cancelSubject, orderSubject);

		verifyRequestsSubscription = componentsRegistry.getCheckoutInfo()
				.cartVerificationRequests()
				.subscribe(new StubObserver<Void>() {
					@Override
					public void onNext(Void ignore) {
						// Components requested that we verify the cart.
						verifyCartNeededSubject.onNext(true);
					}
				});
	}

	/**
	 * Drops the verification-request listener first, then stops both generators and unbinds the
	 * registry, so no verify-needed update arrives after the generators stop.
	 */
	private void detach() {
		verifyRequestsSubscription = Observables.unsubscribe(verifyRequestsSubscription);

		statusGenerator.stop();
		summaryGenerator.stop();
		componentsRegistry.detachFrom(this);
		controller = null;
	}

	@Override
	public CheckoutController controller() {
		return controller;
	}

	@Override
	public CheckoutLifecycle lifecycle() {
		return this;
	}

	@Override
	public Checkout parentCheckout() {
		return this;
	}
}
