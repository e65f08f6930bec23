/*
 * Shows one product variant: its media, brand and name, price, option rows, quantity, description,
 * ingredients and regulatory warnings, plus related and previously viewed products. From here the
 * user adds the variant to the cart or toggles it as a favourite. Callers start the screen through
 * a static show method that puts one identifier extra and a source object. onCreate extends the
 * application graph with the inner Module, whose presenter reads those extras, then binds the
 * views and pairs the presenter with ProductDetailsPresenterView. That view stores the current
 * variant in the shared variant field, which click handlers, the cart subscription and the media
 * listener read later.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.analytics.BXAnalytics.AddToCartSourceObject;
import com.beltanix.analytics.BXAnalytics.AddToCartSourceType;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.product.BXCACpa;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.BXProp65;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.NutritionFacts;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.favorites.FavoriteAction;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.ProductsBrowsingHistory;
import com.beltanix.v2.product.pdp.ProductDetailsPresenter;
import com.beltanix.v2.product.pdp.model.SelectableVariantOption;
import com.beltanix.v2.product.pdp.model.Variant;
import com.beltanix.v2.product.pdp.model.VariantOption;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.common.BXExpandableTextView;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.menu.actions.FavoritesMenuAction;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.beltanix.v2.ui.product.ProductCardView;
import com.beltanix.v2.ui.product.VariantAction;
import com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity;
import com.bumptech.glide.Glide;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class ProductDetailsActivity extends BaseActivity {
	
	/**
	 * Intent extra keys. The show methods write them and Module.providePresenter reads them back,
	 * so both sides must use the same constants.
	 */
	private static final String EXTRA_LIST_ENTITY = "extra.list_entity";
	private static final String EXTRA_VARIANT_ID = "extra.variant_id";
	private static final String EXTRA_VARIANT_GID = "extra.variant_gid";
	private static final String EXTRA_SOURCE_OBJECT = "extra.source_object";
	private static final String EXTRA_PRODUCT_ID = "extra.product_id";


	/**
	 * Each launcher sets only its own identifier extra. The others are absent, and getStringExtra
	 * returns null for them in providePresenter.
	 */
	public static void showForProductWithId(Context ctx, String productId, AddToCartSourceObject sourceObject) {
		ctx.startActivity(new Intent(ctx, ProductDetailsActivity.class)
				.putExtra(EXTRA_PRODUCT_ID, productId)
				.putExtra(EXTRA_SOURCE_OBJECT, sourceObject));
	}

	public static void showForVariantWithId(Context ctx, String variantId, AddToCartSourceObject sourceObject) {
		ctx.startActivity(new Intent(ctx, ProductDetailsActivity.class)
				.putExtra(EXTRA_VARIANT_ID, variantId)
				.putExtra(EXTRA_SOURCE_OBJECT, sourceObject));
	}

	public static void showForVariantWithGid(Context ctx, String variantGid, AddToCartSourceObject sourceObject) {
		ctx.startActivity(new Intent(ctx, ProductDetailsActivity.class)
				.putExtra(EXTRA_VARIANT_GID, variantGid)
				.putExtra(EXTRA_SOURCE_OBJECT, sourceObject));
	}

	/**
	 * The list entity is read back with getSerializableExtra and cast, so it must travel as a
	 * Serializable extra.
	 */
	public static void showForListEntity(Context ctx, BXListEntity entity, AddToCartSourceObject sourceObject) {
		ctx.startActivity(new Intent(ctx, ProductDetailsActivity.class)
				.putExtra(EXTRA_LIST_ENTITY, entity)
				.putExtra(EXTRA_SOURCE_OBJECT, sourceObject));
	}

	//region injections
	private ObjectGraph objectGraph;
	/**
	 * The injected fields are filled by objectGraph.inject in onCreate before any view code runs,
	 * and they are null until then.
	 */
	@Inject
	ProductDetailsPresenter presenter;
	@Inject
	CartManager cartManager;
	@Inject
	CartSharedManager cartSharedManager;
	@Inject
	FavoriteAction favoriteAction;
	@Inject
	InterstitialManager interstitialManager;
	@Inject
	UserManager userManager;
	@Inject
	BXWarehouseManager warehouseManager;
	@Inject
	ClientConfigProvider configProvider;
	@Inject
	DeliveryTimeManager deliveryTimeManager;
	@Inject
	VariantAction variantAction;
	@Inject
	BoxedPassManager boxedPassManager;
	@Inject
	MembershipManager membershipManager;

	/**
	 * Returns the activity-scoped graph when asked for the injector service. Code that holds this
	 * activity as its Context can then inject from the same graph that holds this screen's
	 * presenter.
	 */
	@Override
	public Object getSystemService(String name) {
		if (Injector.matchesService(name)) {
			return objectGraph;
		}

		return super.getSystemService(name);
	}
	//endregion

	//region views
	@Bind(R.id.coordinator)
	CoordinatorLayout coordinator;
	@Bind(R.id.cva)
	ContentViewAnimator viewAnimator;
	@Bind(R.id.toolbar)
	Toolbar anchoredToolbar;
	@Bind(R.id.media)
	MediaPagerLayout media;
	@Bind(R.id.brand_text)
	TextView brandText;
	@Bind(R.id.name_text)
	TextView nameText;
	@Bind(R.id.extended_info)
	TextView extendedInfo;
	@Bind(R.id.price)
	TextView price;
	@Bind(R.id.original_price)
	TextView originalPrice;
	@Bind(R.id.options_layout)
	View optionsLayout;
	@Bind(R.id.option_name)
	TextView optionName;
	@Bind(R.id.options)
	OptionsLayout options;
	@Bind((R.id.options_layout2))
	View optionsLayout2;
	@Bind(R.id.option_name2)
	TextView optionName2;
	@Bind(R.id.options2)
	OptionsLayout options2;
	@Bind(R.id.quantity_layout)
	ViewGroup quantityLayout;
	@Bind(R.id.quantity)
	QuantityLayout quantity;
	@Bind(R.id.details)
	BXExpandableTextView details;
	@Bind(R.id.details_see_more)
	Button detailsSeeMoreButton;
	@Bind(R.id.details_container)
	View detailsContainer;
	@Bind(R.id.prop65_container)
	View prop65Container;
	@Bind(R.id.prop65_message)
	TextView prop65Message;
	@Bind(R.id.ingredient_nutri)
	IngredientsNutritionLayout ingredientNutrition;
	@Bind(R.id.expiration_container)
	View expirationContainer;
	@Bind(R.id.related)
	ProductsPagerCard related;
	@Bind(R.id.previously_viewed)
	ProductsPagerCard previouslyViewed;
	@Bind(R.id.retry)
	Button retry;
	@Bind(R.id.sale_image)
	ImageView sale;
	@Bind(R.id.icon_text_view)
	TextView saleTextView;
	@Bind(R.id.fav_button)
	ImageView favorites;
	@Bind(R.id.progressBarAction)
	ProgressBar progressBarAction;
	@Bind(R.id.last_few_text_view)
	TextView lastFewTextView;
	@Bind(R.id.promo_badge_container)
	LinearLayout promoBadgeContainer;
	@Bind(R.id.promo_badge_image)
	ImageView promoBadgeImage;
	@Bind(R.id.add_button)
	Button addButton;
	@Bind(R.id.menu_layout)
	View menuLayout;
	//endregion

	private CartUpdatesSnackbar cartUpdatesSnackbar;
	private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

	private Variant variant;

	private Subscription cartSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// plus layers Module on top of the application graph. Because the presenter is a singleton
		// in this child graph, every injection from objectGraph gets the same presenter.
		objectGraph = Injector.obtain(getApplication()).plus(new Module());
		// Injection must come before everything below, which reads presenter and the managers.
		objectGraph.inject(this);


		setContentView(R.layout.pdp_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// Binding runs after setContentView so the required views exist; binding earlier would
		// fail on the first missing id.
		ButterKnife.bind(this);

		// Called after injection because the subscription uses cartManager.
		registerForCartUpdates();

		menuLayout.setVisibility(View.GONE);

		// Every change in the quantity control is passed on to the presenter.
		quantity.setOnChangeListener(quantity -> presenter.setQuantity(quantity));

		addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
		addAction(new SearchMenuAction());
		addAction(new FavoritesMenuAction(userManager));
		addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

		cartUpdatesSnackbar = new CartUpdatesSnackbar(coordinator, cartManager, deliveryTimeManager, membershipManager);

		cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(coordinator, cartSharedManager);


		// presenterView is a field set when the activity is constructed, so it already exists
		// here.
		addPresenterViewPair(presenter, presenterView);

		// Tapping an image opens the gallery at that index with a copy of the current variant's
		// images, and records the zoom.
		media.setListener((imageIndex) -> {
			ArrayList<BXImage> bxImages;
			bxImages = new ArrayList<>(variant.serverEntity.getImages());
			GalleryActivity.start(this,
					bxImages,
					variant != null ? variant.name : null,
					imageIndex, variant.serverEntity
			);
			BXAnalytics.trackPdpImageZoomed(variant.serverEntity, imageIndex);
		});
		BXAnalytics.trackPageView("PDP");
	}

	/**
	 * Subscribes at most once: the null check makes repeated calls do nothing until onDestroy
	 * clears the field. Each cart emission is delivered on the main thread and refreshes the
	 * badges while a variant with a server entity is shown.
	 */
	public void registerForCartUpdates() {
		if (cartSubscription == null) {
			cartSubscription = cartManager
					.cartUpdates()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new StubObserver<Cart>() {
						@Override
						public void onNext(Cart cart) {
							super.onNext(cart);
							if (variant != null && variant.serverEntity != null) {
								presenterView.updateBadgeIcon(variant.serverEntity);
							}
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The snackbars listen only between onStart and onStop.
		cartUpdatesSnackbar.activate();
		cartSharedUpdatesSnackbar.activate();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The callback is registered in onResume and removed in onPause, so favourite updates
		// reach the views only while the activity is in the foreground.
		favoriteAction.resume(favoriteActionCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();

		favoriteAction.pause(favoriteActionCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();

		cartUpdatesSnackbar.deactivate();
		cartSharedUpdatesSnackbar.deactivate();
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs before super.onDestroy. Nulling cartSubscription lets a later
		// registerForCartUpdates call subscribe again.
		cartUpdatesSnackbar.destroy();
		cartSharedUpdatesSnackbar.destroy();

		if (cartSubscription != null) {
			cartSubscription.unsubscribe();
			cartSubscription = null;
		}

		super.onDestroy();
	}

	/**
	 * Created together with the activity, so it exists before onCreate hands it to the presenter
	 * and the cart subscription uses it.
	 */
	private final ProductDetailsPresenter.View presenterView = new ProductDetailsPresenterView();

	/**
	 * Set by showExpirationDate and cleared by showVariant; showExpirationPopup does nothing while
	 * it is null.
	 */
	private Date expirationDate;

	//region view listeners
	@OnClick(R.id.quantity_layout)
	void onQuantity() {
		// Forwards taps on the surrounding row to the quantity control itself.
		quantity.performClick();
	}
	//endregion

	private class ProductDetailsPresenterView implements ProductDetailsPresenter.View {

		@Override
		public void showDetailsLoadingProgress(boolean active) {
			if (active) {
				viewAnimator.showProgress();
			} else {
				viewAnimator.showContent();
			}
		}

		@Override
		public void showVariantPricing(Variant.Pricing pricing) {

		}

		@Override
		public void showVariant(Variant variant) {
			this.showVariant(variant, null);
		}

		@Override
		public void showVariant(Variant variant, BXAnalytics.AddToCartSourceObject sourceObject) {
			// The menu row, hidden in onCreate, appears once a variant is shown.
			menuLayout.setVisibility(View.VISIBLE);

			// Stores the variant for click handlers and the cart subscription; each later call
			// replaces it.
			ProductDetailsActivity.this.variant = variant;
			ingredientNutrition.variant = variant.serverEntity;
			interstitialManager.showAtPdp(ProductDetailsActivity.this, variant.serverEntity);

			if (!BXStringUtils.isNullOrEmpty(variant.brand)) {
				brandText.setVisibility(View.VISIBLE);
				brandText.setText(variant.brand);
			} else {
				brandText.setVisibility(View.GONE);
			}

			if (!BXStringUtils.isNullOrEmpty(variant.serverEntity.getEntityName())) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(variant.serverEntity.getEntityName());
			} else {
				nameText.setVisibility(View.GONE);
			}

			extendedInfo.setVisibility(View.VISIBLE);
			// Joins the two info lines with " ･ ", second info first. With info2 "Pack of 6" and
			// info1 "12 oz" the text is "Pack of 6 ･ 12 oz". With only one of them, that one is
			// shown alone. With neither, the view is hidden and given empty text.
			boolean hasExtendedInfo2 = !BXStringUtils.isNullOrEmpty(variant.serverEntity.getExtendedInfo2());
			boolean hasExtendedInfo1 = !BXStringUtils.isNullOrEmpty(variant.serverEntity.getExtendedInfo1());
			String extendedInfoText = "";
			if (hasExtendedInfo2) {
				extendedInfoText = variant.serverEntity.getExtendedInfo2();
				if (hasExtendedInfo1) {
					extendedInfoText += " ･ " + variant.serverEntity.getExtendedInfo1();
				}
			} else if (hasExtendedInfo1) {
				extendedInfoText = variant.serverEntity.getExtendedInfo1();
			} else {
				extendedInfo.setVisibility(View.GONE);
			}
			extendedInfo.setText(extendedInfoText);

			if (variant.hasDescription()) {
				details.setText(variant.getDescription());
				detailsContainer.setVisibility(View.VISIBLE); // Trigger layout of TextView once text is set
				// willTruncate is checked only after the container is made visible, so the button
				// appears only when the description is long enough to be cut.
				detailsSeeMoreButton.setVisibility(details.willTruncate() ? View.VISIBLE : View.GONE);
			} else {
				detailsContainer.setVisibility(View.GONE);
			}

			// Cinematic images come first, followed by the regular images when there are any.
			// Without cinematic images, the regular list is passed as is.
			if (variant.cinematicMobileImages != null) {
				List<BXImage> bxImages = new ArrayList<>();
				bxImages.addAll(variant.cinematicMobileImages);
				if (variant.images != null) bxImages.addAll(variant.images);
				media.bindTo(variant.serverEntity, bxImages, variant.video);
			} else {
				media.bindTo(variant.serverEntity, variant.images, variant.video);
			}

			if (!BXStringUtils.isNullOrEmpty(variant.ingredients)) {
				ingredientNutrition.setIngredients(variant.ingredients);
			} else {
				ingredientNutrition.ingredientLayout.setVisibility(View.GONE);
			}
			// Hidden until showNutritionValues delivers this variant's facts.
			ingredientNutrition.nutritionLayout.setVisibility(View.GONE);

			favoriteAction.setVariant(variant.serverEntity);

			// The quantity control starts at the amount already in the cart, or at 0 when the
			// variant is not in it.
			BXCartVariant cartVariant = cartManager.latestCart().findVariantById(variant.serverId);
			if (cartVariant == null) {
				quantity.setVariant(variant, 0);
			} else {
				quantity.setVariant(variant, cartVariant.getQuantity());
			}

			updateBadgeIcon(variant.serverEntity);

			// Expiration info is reset for each variant and shown again only if showExpirationDate
			// is called.
			expirationContainer.setVisibility(View.GONE);
			expirationDate = null;


			setupPrice();

			// if is logged in track pdp with user id
			if(variant.serverEntity != null){

				// The user id stays empty when no one is logged in or the user has no id.
				String userId = "";

				if(ProductDetailsActivity.this.userManager.loggedInUser() != null) {
					if(ProductDetailsActivity.this.userManager.loggedInUser().getId() != null) {
						userId = ProductDetailsActivity.this.userManager.loggedInUser().getId();
					}
				}

				BXAnalytics.trackViewPDP(variant.serverEntity, userId, sourceObject, variant.isInStock());
			}

			//show promo badge
			if(variant.serverEntity != null && variant.serverEntity.hasPromoBadge() && variant.serverEntity.showPromoBadgeInPDP()) {
				// The badge shows only if the entity has one and allows it on this screen. Glide
				// loads the image into the view asynchronously.
				promoBadgeContainer.setVisibility(View.VISIBLE);

				//required to fit image to span as large as the view
				Glide.with(promoBadgeImage).load(variant.serverEntity.getPromotionBadge().getUrl()).centerInside().into(promoBadgeImage);
			}
			else{
				promoBadgeContainer.setVisibility(View.GONE);
			}

			// The container starts hidden, so it stays hidden when neither branch below applies.
			prop65Container.setVisibility(View.GONE);
			if(variant.serverEntity != null && variant.serverEntity.hasProp65()) {
				BXProp65 prop65 = variant.serverEntity.getProp65();
				prop65Container.setVisibility(View.VISIBLE);

				Truss truss = new Truss();
				// Builds a bold heading, then a warning icon drawn over a placeholder character,
				// then the message.
				truss.pushSpan(new StyleSpan(Typeface.BOLD)).append("Prop 65 Warning\n\n").popSpan();

				// Show the warning sign icon in place of the "i" character
				Drawable d = getResources().getDrawable(R.drawable.warning_sign);
				// The icon is a square one text line high, so it sits in line with the text.
				d.setBounds(0, 0, prop65Message.getLineHeight(), prop65Message.getLineHeight());
				truss.pushSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE)).append("i").popSpan();

				truss.append(" ");
				// A custom message is appended verbatim. Otherwise the standard message is split
				// around the warnings-site address, and the result is the text before it, the
				// address as a coloured link, then the text after it.
				if(prop65.hasCustomMessage()){
					truss.append(prop65.getProp65Message());
				}
				else {
					String[] prop65Msg = prop65.getProp65Message().split("www.P65Warnings.ca.gov");
					if(prop65Msg.length>0) {
						truss.append(prop65Msg[0]);
						truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
								.pushSpan(new URLSpan("https://www.P65Warnings.ca.gov"))
								.append("www.P65Warnings.ca.gov")
								.popSpan()
								.popSpan();
					}

					if(prop65Msg.length>1) {
						truss.append(prop65Msg[1]);
					}
				}

				// An eligible CACPA message is added after a blank line in the same container.
				if (variant.serverEntity.hasCACPA()) {
					BXCACpa cacpa = variant.serverEntity.getCaCleaningProductAct();
					if (cacpa.isEligible()) {
						truss.append("\n\n");
						truss.append(cacpa.getCACPAMessage());
					}
				}
				prop65Message.setText(truss.build());
				// LinkMovementMethod is needed for the URLSpan to respond to taps.
				prop65Message.setMovementMethod(LinkMovementMethod.getInstance());
			} else if (variant.serverEntity != null && variant.serverEntity.hasCACPA()) {
				// Without a Prop 65 warning, an eligible CACPA message alone fills the container.
				// An ineligible one leaves the container hidden.
				BXCACpa cacpa = variant.serverEntity.getCaCleaningProductAct();
				if (cacpa.isEligible()) {
					prop65Container.setVisibility(View.VISIBLE);
					SpannableString cacpaMessage = cacpa.getCACPAMessage();

					prop65Message.setText(cacpaMessage);
					prop65Message.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

		}

		@Override
		public void showVariantOptions(List<VariantOption> optionsTypes) {
			// Both rows are hidden at the start of each call, so rows from a previous variant do
			// not remain.
			optionsLayout.setVisibility(View.GONE);
			optionsLayout2.setVisibility(View.GONE);

			// some variants do not have a 2nd type, we need this at least to show the 1st and 2nd
			boolean hasOptionType = optionsTypes.size() > 0;

			// only show if type exists and at least 2 of them
			if (hasOptionType) {
				final VariantOption optionType = optionsTypes.get(0);
				if (optionType != null) {
					// A row appears only when the type offers at least two selectable values for
					// this variant. For example, two sizes show the row, while a single size hides
					// it.
					List<SelectableVariantOption> options = variant.product.variantOptionsOfTypeBasedOn(optionType, variant);
					if (options != null && options.size() > 1) {
						optionsLayout.setVisibility(View.VISIBLE);

						String oName = null;
						if (optionType.type != null) {
							oName = optionType.type.name;
						}

						if (!BXStringUtils.isNullOrEmpty(oName)) {
							optionName.setVisibility(View.VISIBLE);
							optionName.setText(oName);
						} else {
							optionName.setVisibility(View.GONE);
						}

						ProductDetailsActivity.this.options.setOption(optionType);
						// Tapping the row asks the presenter for a picker for this option type.
						optionsLayout.setOnClickListener(
								(arg) -> presenter.requestVariantOptionPicker(optionType)
						);
					}
				}

				// The second type is handled the same way, whether or not the first row was shown.
				if (optionsTypes.size() > 1) {
					final VariantOption optionType2 = optionsTypes.get(1);
					if (optionType2 != null) {
						List<SelectableVariantOption> options2 = variant.product.variantOptionsOfTypeBasedOn(optionType2, variant);
						if (options2 != null && options2.size() > 1) {
							optionsLayout2.setVisibility(View.VISIBLE);

							String oName = null;
							if (optionType2.type != null) {
								oName = optionType2.type.name;
							}

							if (!BXStringUtils.isNullOrEmpty(oName)) {
								optionName2.setVisibility(View.VISIBLE);
								optionName2.setText(oName);
							} else {
								optionName2.setVisibility(View.GONE);
							}

							ProductDetailsActivity.this.options2.setOption(optionType2);
							optionsLayout2.setOnClickListener(
									(arg) -> presenter.requestVariantOptionPicker(optionType2)
							);
						}
					}
				}
			}
		}

		@Override
		public void showSelectedQuantity(int quantity) {
			addButton.setVisibility(View.VISIBLE);
			ProductDetailsActivity.this.quantity.setVisibility(View.VISIBLE);

			String title;
			// A quantity of 0 means the variant is not in the cart: the control then shows 1 and
			// the button ends in "Add to Cart". Any positive amount is shown as is, with "Update
			// Qty". For example, 2 gives the formatted price, " ･ " and "Update Qty".
			boolean existsInCart = quantity > 0;
			if (!existsInCart) {
				quantity = 1;
			}
			ProductDetailsActivity.this.quantity.setQuantity(quantity);

			if (variant.isInStock()) {
				String formattedPrice = BXStringUtils.formatDoubleToCurrency(variant.serverEntity.getPrice());
				title = formattedPrice + " ･ ";
				title += (existsInCart ? "Update Qty" : "Add to Cart");

				addButton.setText(title);
			} else {
				// When the variant is out of stock, the button switches to the notify text and the
				// quantity row is hidden.
				addButton.setText(ProductDetailsActivity.this.getString(R.string.notify_me_expanded));
				quantityLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void showNutritionValues(NutritionFacts nutritionFacts) {
			// Null facts change nothing and leave the nutrition section as showVariant left it.
			if (nutritionFacts != null) {
				ingredientNutrition.setNutritionValues(nutritionFacts);
			}
		}

		@Override
		public void showVariantOptionsPicker(ProductDetailsPresenter.VariantOptionsPicker picker) {
			View anchor = null;
			// Matches by reference against the option each row was set with; an option that
			// matches neither row gives a null anchor. The picker is shown through the first
			// OptionsLayout in every case.
			if (picker.getVariantOption() == options.getVariantOption()) {
				anchor = optionsLayout;
			} else if (picker.getVariantOption() == options2.getVariantOption()) {
				anchor = optionsLayout2;
			}
			options.showPicker(picker, anchor);
		}

		@Override
		public void showDetailsRetrieveError(boolean isConnection) {
			viewAnimator.showSecondary();
			// Retry is offered only for connection errors.
			retry.setVisibility(isConnection ? View.VISIBLE : View.GONE);
		}

		@Override
		public void showRelated(List<? extends BXListEntity> related) {
			// The screen name joins brand, name and, when present, extended info 2 with spaces.
			// Without a server entity it falls back to the variant name.
			Variant variant = ProductDetailsActivity.this.presenter.getActiveVariant();
			String screenName = variant.name;
			if (variant.serverEntity != null) {
				screenName = variant.serverEntity.getBrand() + " " + variant.serverEntity.getNameText();
				if(variant.serverEntity.getExtendedInfo2() != null && !variant.serverEntity.getExtendedInfo2().isEmpty()){
					screenName += " " + variant.serverEntity.getExtendedInfo2();
				}
			}
			AddToCartSourceObject sourceObject = new AddToCartSourceObject();
			sourceObject.sourceType = AddToCartSourceType.ADD_FROM_PDP_SOURCE;
			// The sub-area differs by origin: 3 here, 4 for previously viewed and 1 for
			// favourites.
			sourceObject.sourceSubArea = 3;
			sourceObject.sourceId = variant.serverId;
			sourceObject.sourceScreenName = screenName;

			ProductDetailsActivity.this.related.sourceObject = sourceObject;

			ProductDetailsActivity.this.related.bindTo(related, false);
		}

		@Override
		public void showPreviouslyViewed(List<? extends BXListEntity> previouslyViewed) {
			Variant variant = ProductDetailsActivity.this.presenter.getActiveVariant();
			String screenName = variant.name;
			if (variant.serverEntity != null) {
				screenName = variant.serverEntity.getBrand() + " " + variant.serverEntity.getNameText();
				if(variant.serverEntity.getExtendedInfo2() != null && !variant.serverEntity.getExtendedInfo2().isEmpty()){
					screenName += " " + variant.serverEntity.getExtendedInfo2();
				}
			}
			AddToCartSourceObject sourceObject = new AddToCartSourceObject();
			sourceObject.sourceType = AddToCartSourceType.ADD_FROM_PDP_SOURCE;
			sourceObject.sourceSubArea = 4;
			sourceObject.sourceId = variant.serverId;
			sourceObject.sourceScreenName = screenName;

			ProductDetailsActivity.this.previouslyViewed.sourceObject = sourceObject;

			ProductDetailsActivity.this.previouslyViewed.bindTo(previouslyViewed, false);
		}

		@Override
		public void showExpirationDate(Date date) {
			// The date is only stored here; it is formatted when the expiration button is tapped.
			expirationContainer.setVisibility(View.VISIBLE);
			expirationDate = date;
		}

		@Override
		public void showIsInStock(boolean isInStock) {
			addButton.setVisibility(View.VISIBLE);
			// The button is re-enabled on every call so an earlier disabled state does not carry
			// over. Out-of-stock variants excluded from back-in-stock notices then get a disabled
			// button.
			addButton.setEnabled(true);
			if (isInStock) {
				quantityLayout.setVisibility(View.VISIBLE);
			} else {
				if (variant.serverEntity.isExcludedFromBackInStockNotification()) {
					addButton.setEnabled(false);
				}
				quantityLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void noVariantInventory() {
			addButton.setVisibility(View.GONE);
			quantity.setVisibility(View.GONE);
		}

		@Override
		public void updateBadgeIcon(BXVariant bxVariant) {

			// The badges are reset first. The sale text follows isOnSale, and the bonus badge and
			// last-few text appear only if their conditions below hold.
			sale.setVisibility(View.GONE);
			lastFewTextView.setVisibility(View.GONE);
			saleTextView.setVisibility(bxVariant.isOnSale() ? View.VISIBLE : View.GONE);

			Cart cart = cartManager.latestCart();

			boolean isExpressVariant = isExpressVariant(bxVariant);

			BXInventory bxInventory = bxVariant.getVariantInventory();

			// The bonus badge appears when the variant has a bonus that the latest cart does not
			// yet contain. It is resized to 50dp square, for example 100 by 100 pixels at density
			// 2.
			if (boxedPassManager.doesVariantHaveBonus(bxVariant) && cart != null) {
				if(!cart.hasBoxedPassBonusWithId(boxedPassManager.getEligibleVariantBonus(bxVariant).getId())) {
					sale.setImageResource(R.drawable.boxed_pass_ple_bonus_badge);
					sale.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sale.getLayoutParams();

					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					//get the pixels from dp
					float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, displayMetrics);
					float pixelsB = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, displayMetrics);
					layoutParams.height = (int) pixels;
					layoutParams.width = (int) pixelsB;
					sale.setLayoutParams(layoutParams);
				}

			}

			BXClientConfig clientConfig = configProvider.getLatestConfig();

			// The last-few text never shows for express variants, for variants without inventory,
			// when there is no config, or while the bonus badge is visible.
			if (!isExpressVariant && bxInventory != null && clientConfig != null) {
				if(sale.getVisibility() == View.VISIBLE){
					return;
				}

				int lastFewBadgeTrigger = clientConfig.getLastFewBadgeTrigger();
				// Shown when the trigger is positive and stock is between 1 and the trigger. With
				// trigger 5, 3 available shows it, while 0 or 6 available does not; a trigger of 0
				// turns it off.
				if(lastFewBadgeTrigger > 0 && bxInventory.getAvailableCount() <= lastFewBadgeTrigger && bxInventory.getAvailableCount() > 0){
					// Re-applies bold over the full length of the layout's existing text.
					SpannableString processingText = new SpannableString( lastFewTextView.getText());
					processingText.setSpan(new StyleSpan(Typeface.BOLD), 0, processingText.length(), 0);
					lastFewTextView.setText(processingText);
					lastFewTextView.setVisibility(View.VISIBLE);
				}

			}

		}

		private boolean isExpressVariant(BXVariant bxVariant) {
			BXInventory inventory = bxVariant.getVariantInventory();

			if (inventory != null) {
				// Variants without inventory count as not express.
				return warehouseManager.isWarehouseIdExpress(inventory.getWarehouse());
			}

			return false;
		}

		private void setupPrice() {
			// The struck-through original price appears only when the variant is on sale and its
			// price is strictly below the standard price. When the two prices are equal, only the
			// current price is shown.
			originalPrice.setVisibility(View.GONE);
			if (variant.serverEntity.isOnSale()) {
				if (variant.serverEntity.getPrice() < variant.serverEntity.getStandardPrice()) {
					originalPrice.setVisibility(View.VISIBLE);
					originalPrice.setText(BXStringUtils.formatDoubleToCurrency(variant.serverEntity.getStandardPrice()));
					originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}

			price.setText(BXStringUtils.formatDoubleToCurrency(variant.serverEntity.getPrice()));
		}

	}

	/**
	 * An unknown status hides the icon. loadingComplete hides the spinner that onFavorite shows
	 * for logged-in users.
	 */
	private final FavoriteAction.Callback favoriteActionCallback = new FavoriteAction.Callback() {
		@Override
		public void onFavoriteStatusUnknown() {
			favorites.setVisibility(View.GONE);
		}

		@Override
		public void onFavoriteStatusChanged(boolean isFavorite) {
			favorites.setVisibility(View.VISIBLE);
			favorites.setImageResource(isFavorite ? R.drawable.favorite_filled : R.drawable.favorite_unfilled);
		}

		@Override
		public void loadingComplete() {
			progressBarAction.setVisibility(View.INVISIBLE);
		}
	};

	@OnClick(R.id.retry)
	void retry() {
		// Asks the presenter to load again after a connection error.
		presenter.reload();
	}

	/**
	 * True when the variant's server product, or else its product model, has product type 1.
	 */
	public boolean isSample(){
		if(variant != null &&
				(variant.serverEntity != null && variant.serverEntity.getProduct() != null && ((variant.serverEntity.getProduct().getProductType() == 1))
				||
				(variant.product != null && variant.product.serverEntity != null && ((variant.product.serverEntity.getProductType() == 1))))
				){
			return true;
		}

		return false;
	}

	@OnClick(R.id.add_button)
	void addSelected() {
		// For such variants, a popup blocks the add if the product is already in the active cart
		// or that cart has reached its sample maximum. The active cart is the shared cart when one
		// exists, else the regular cart, and the message states the maximum when it is above 1.
		if (isSample()) {
			BXProduct bxProduct = null;
			if(variant != null && variant.serverEntity != null && variant.serverEntity.getProduct() != null) {
				bxProduct = variant.serverEntity.getProduct();
			}
			else if(variant != null && variant.product != null && variant.product.serverEntity != null) {
				bxProduct = variant.product.serverEntity;
			}

			// The product id, not the variant id, is passed to both quantity lookups.
			int currentCount = 0;
			if(bxProduct != null) {
				if (cartSharedManager.haveCurrentCartShared()) {
					currentCount = variantAction.getQuantityInCartSharedForVariant(bxProduct.getId());
				} else {
					currentCount = variantAction.getQuantityInCartForVariant(bxProduct.getId());
				}
			}
			String message = null;
			if(currentCount > 0){
				message = getString( R.string.exceed_single_sample_message);
			}
			else {
				if (cartSharedManager.haveCurrentCartShared()) {
					if (cartSharedManager.cartSharedHasOrExceedsSampleMaximum()) {
						if(cartSharedManager.maxSamples() > 1){
							message = getString( R.string.cartshared_sample_exceed_message,cartSharedManager.maxSamples()+"");
						}
						else{
							message = getString(R.string.cartshared_sample_exceed_single_message);
						}

					}
				} else {
					if (cartManager.cartHasOrExceedsSampleMaximum()) {
						if(cartManager.maxSamples() > 1){
							message = getString( R.string.exceed_sample_message,cartManager.maxSamples()+"");
						}
						else{
							message = getString(R.string.exceed_single_sample_message);
						}
					}
				}
			}
			if(message!= null){
				Popup.createDescriptor()
						.message(message)
						.positiveAction(getString(R.string.ok))
						.buildPopup()
						.show(this);
				// Returning here skips onAdd, so nothing is added.
				return;
			}

		}
		// After adding, the button and quantity are refreshed from the control's selected item,
		// which is parsed as an integer.
		presenter.onAdd(this);
		String quantitySelected = (String) quantity.getSelectedItem();
		presenterView.showSelectedQuantity(Integer.valueOf(quantitySelected));
	}

	@OnClick(R.id.fav_button)
	void onFavorite() {
		if (variant == null) {
			return;
		}

		if (userManager.isUserLoggedIn()) {
			// The spinner shows only for logged-in users; the favourite callback's loadingComplete
			// hides it.
			progressBarAction.setVisibility(View.VISIBLE);
		}

		String screenName = variant.name;
		if (variant.serverEntity != null) {
			screenName = variant.serverEntity.getBrand() + " " + variant.serverEntity.getNameText();
			if(variant.serverEntity.getExtendedInfo2() != null && !variant.serverEntity.getExtendedInfo2().isEmpty()){
				screenName += " " + variant.serverEntity.getExtendedInfo2();
			}
		}

		AddToCartSourceObject sourceObject = new AddToCartSourceObject();
		sourceObject.sourceType = AddToCartSourceType.ADD_FROM_PDP_SOURCE;
		sourceObject.sourceScreenName = screenName;
		sourceObject.sourceId = variant.serverId;
		sourceObject.sourceSubArea = 1;

		favoriteAction.toggleFavoriteStatus(this, sourceObject);
	}

	@OnClick(R.id.details_see_more)
	void expandDetails() {
		// The label follows isExpanded as it stands after expand returns, and only the expanded
		// state is tracked.
		details.expand();
		if (details.isExpanded) {
			detailsSeeMoreButton.setText("See less");
			BXAnalytics.trackPdpDescriptionExpanded(variant.serverEntity);
		} else {
			detailsSeeMoreButton.setText("See more");
		}
	}

	@OnClick(R.id.promo_badge_container)
	void promoBadgeClicked() {

		// The popup shows only when the badge has non-empty text.
		if (variant != null && variant.serverEntity != null && variant.serverEntity.getPromotionBadge() != null &&
				variant.serverEntity.getPromotionBadge().getText() != null && !variant.serverEntity.getPromotionBadge().getText().isEmpty()) {

			Popup.createDescriptor()
					.message(variant.serverEntity.getPromotionBadge().getText())
					.positiveAction(getApplicationContext().getString(R.string.ok))
					.buildPopup()
					.show(this);
			BXAnalytics.trackPromoBadgeTap(variant.serverEntity,variant.serverEntity.getPromotionBadge().getPromotionId());
		}

	}

	@OnClick(R.id.expiration_button)
	void showExpirationPopup() {
		if (expirationDate != null) {
			// Formats as abbreviated month, two-digit day and four-digit year in US English,
			// whatever the device locale.
			new ExpirationDatePopup(this)
					.show(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(expirationDate));

			BXAnalytics.trackShowExpirationDate(variant.serverEntity);
		}
	}

	/**
	 * A non-static inner module, so providePresenter can read this activity's intent. addsTo ties
	 * it to the application graph it is added onto in onCreate.
	 */
	@dagger.Module(injects = {
			ProductDetailsActivity.class,
			MediaImageItemView.class,
			MediaVideoItemView.class,
			ProductCardView.class
	}, addsTo = BoxedModule.class)
	class Module {

		@Provides
		@Singleton
		ProductDetailsPresenter providePresenter(
				ProductsService productService,
				CartManager cartManager,
				CartSharedManager cartSharedManager,
				ProductsBrowsingHistory history,
				VariantAction variantAction,
				EventBus eventBus) {
			// Only the extra set by the launcher is non-null, and the GID extra is passed on as
			// productGid.
			final String variantId =  getIntent().getStringExtra(EXTRA_VARIANT_ID);
			final String productGid =  getIntent().getStringExtra(EXTRA_VARIANT_GID);
			final String productId =  getIntent().getStringExtra(EXTRA_PRODUCT_ID);
			final BXListEntity listEntity = (BXListEntity) getIntent().getSerializableExtra(EXTRA_LIST_ENTITY);
			final AddToCartSourceObject sourceObject = (AddToCartSourceObject) getIntent().getSerializableExtra(EXTRA_SOURCE_OBJECT);

			// The argument order differs from this method's parameters: history comes before the
			// cart managers.
			return new ProductDetailsPresenter(
					productService, history, cartManager, cartSharedManager, variantAction, productId, variantId, productGid, listEntity, sourceObject, eventBus);
		}
	}
}
