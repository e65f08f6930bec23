/*
 * Shows and edits the delivery step of checkout: address, phone number with code verification,
 * delivery or pickup time, instructions and tip. It acts as the View of CheckoutDeliveryPresenter.
 * After inflation it injects its dependencies, binds its children and installs listeners; while
 * attached it is handed to the presenter and registered on the event bus. The presenter drives
 * rendering through showSummary and the loading, error and visibility callbacks, and user input
 * flows back through presenter setters such as updatePhoneNumber, setTipAmount, setTipPercent and
 * setDeliveryTime. The flags tipSet, updatePhoneNumber and deliveryIndex keep programmatic updates
 * from being echoed back or defaults from being applied twice.
 */
package com.beltanix.v2.ui.checkout.delivery;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.listeners.BXTextWatcher;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Keyboards;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.express.PhoneNumber;
import com.beltanix.v2.checkout.express.TipField;
import com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter;
import com.beltanix.v2.checkout.flow.CheckoutDeliverySummary;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManagerEvents;
import com.beltanix.v2.ui.common.Popup;
import com.google.android.material.textfield.TextInputLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CheckoutDeliveryView extends LinearLayout implements com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter.View {

    /**
     * Preset tip percentages. They are passed to the presenter as whole percents and also compared
     * exactly against calculateTipPercent in showSummary to decide which preset button is
     * highlighted.
     */
    private static final double TIP_PERCENT_1 = 12;
    private static final double TIP_PERCENT_2 = 15;
    private static final double TIP_PERCENT_3 = 18;

    @Inject
    CheckoutDeliveryPresenter presenter;
    @Inject
    PriceTemplate priceTemplate;
    @Inject
    GooglePayManager googlePayManager;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    EventBus bus;
    @Inject
    UserManager userManager;
    @Inject
    BXWarehouseManager warehouseManager;
    @Inject
    ThestralManager thestralManager;

    /**
     * View fields are package-private so the ButterKnife binder can assign them. They stay null
     * until ButterKnife.bind runs in onFinishInflate.
     */
    TextInputLayout phoneNumberLayout;
    View phoneCodeLayout;
    TextInputLayout phoneCodeText;
    EditText phoneNumber;
    EditText phoneCode;
    InstructionsEditText instructions;
    TextView instructionsNote;
    Button verify;
    Button verifyCode;
    TextView addressTextView;
    ViewGroup expressLayout;
    ViewGroup deliveryLayout;
    ProgressBar tipProgressBar;
    ProgressBar phoneProgressBar;
    TextView deliveryTimeTitle;
    TextView deliveryTimeSubtitle;
    DeliveryTimeSpinner deliveryTimeSpinner;
    ProgressBar deliveryTimesProgressBar;
    TextView deliveryMobileNote;
    LinearLayout deliveryInstructionsLayout;
    LinearLayout tipLayout;
    TextView tip1;
    TextView tip2;
    TextView tip3;
    TextView customTipMessage;
    TextInputLayout customTipLayout;
    CustomTipEditText tipEditText;
    Button continueButton;

    /**
     * Last summary from the presenter, null until the first showSummary. showAddress,
     * showPhoneNumber, updateButton and the verify handlers read it.
     */
    private CheckoutDeliverySummary summary;

    /**
     * Spinner position last sent to the presenter or matched in showDeliveryTime. -1 means none
     * yet, so the first real selection passes the repeat check in onItemSelected.
     */
    private int deliveryIndex = -1;
    /**
     * Once true, showSummary stops applying the default or zero tip and instead reflects the
     * presenter's tip. Any tip input sets it.
     */
    private boolean tipSet;
    /**
     * When false, the next phone text change is formatted but not sent to the presenter.
     * showPhoneNumber clears it before writing the stored number so that write is not echoed back.
     */
    private boolean updatePhoneNumber;

    /**
     * Spinner positions queued for glimpse analytics and those already reported. A position enters
     * the tracked list only once its delivery time has actually been reported.
     */
    private ArrayList<Integer> deliveryPosToTrack;
    private ArrayList<Integer> deliveryPosTracked;
    /**
     * True while the spinner dropdown is open, so rows rendered by getView are added to the queue.
     */
    private boolean startTrackingGlimpse = false;

    public CheckoutDeliveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters here. Injection must come before setupUi, which reads warehouseManager and
     * thestralManager, and binding must too, because setupUi touches the views and attaches
     * listeners to them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        setupUi();
        // The flags and tracking lists are reset after setupUi. The listeners installed there read
        // them only when they fire later.
        tipSet = false;
        updatePhoneNumber = false;
        deliveryPosToTrack = new ArrayList<>();
        deliveryPosTracked = new ArrayList<>();
    }

    /**
     * Chooses pickup or delivery wording once, from warehouseManager.hasPickupWarehouse. Pickup
     * hides the delivery, instructions and tip sections entirely.
     */
    private void setupUi() {
        if (warehouseManager.hasPickupWarehouse()) {
            deliveryLayout.setVisibility(View.GONE);
            deliveryTimeTitle.setText(R.string.delivery_express_pickup_time);
            deliveryTimeSubtitle.setText(R.string.delivery_express_note_pickup);
            deliveryMobileNote.setText(R.string.delivery_phone_note_pickup);
            deliveryInstructionsLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        } else {
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryTimeTitle.setText(R.string.delivery_express_delivery_time);
            deliveryMobileNote.setText(R.string.delivery_phone_note);

            // With this flag set, the subtitle carries a fixed contactless-delivery message
            // instead of the usual note, and the instructions note is hidden.
            if (thestralManager.shouldShowCovidExpressMessaging()) {
                deliveryTimeSubtitle.setText("Please note that at this time, your Boxed Shopper will leave the order at your doorstep for a contactless delivery.");
                instructionsNote.setVisibility(View.GONE);
            } else {
                deliveryTimeSubtitle.setText(R.string.delivery_express_note);
                instructionsNote.setVisibility(View.VISIBLE);
            }

            deliveryInstructionsLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
        }
        setupEditTexts();
    }

    private void setupEditTexts() {
        // Reformats the phone field as the user types. The watcher removes itself before setText
        // and re-adds itself afterwards, since setText would otherwise call it again recursively.
        phoneNumber.addTextChangedListener(new BXTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber.removeTextChangedListener(this);

                // Empty text is left as is. The watcher is re-added before returning, and
                // updatePhoneNumber is left unchanged.
                if(s.toString().length() == 0) {
                    phoneNumber.addTextChangedListener(this);
                    return;
                }

                // Separators are stripped and the rest truncated to ten characters, so formatting
                // always starts from bare digits. For example, 5551234567 becomes (555) 123-4567
                // and 55512 becomes (555) 12. Three digits or fewer stay unchanged, because both
                // patterns need at least four.
                String sanitizedInput = s.toString().replaceAll("[\\s-\\(\\)]","");
                if(sanitizedInput.length() > 10)
                    sanitizedInput = sanitizedInput.substring(0,10);

                String formattedInput;
                if(sanitizedInput.length() < 7) {
                    formattedInput = sanitizedInput.replaceAll("(\\d{3})(\\d+)", "($1) $2");
                } else {
                    formattedInput = sanitizedInput.replaceAll("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                }
                phoneNumber.setText(formattedInput);
                // Keeps the cursor after the last character of the reformatted text.
                phoneNumber.setSelection(formattedInput.length());

                phoneNumber.addTextChangedListener(this);

                // The first change after the flag is cleared is not reported; the flag is then set
                // so later edits are. A programmatic fill from showPhoneNumber therefore stays
                // local.
                if (updatePhoneNumber) {
                    presenter.updatePhoneNumber(formattedInput);
                }
                updatePhoneNumber = true;

                // A full ten-digit number formats to exactly 14 characters, as in (555) 123-4567,
                // so reaching that length closes the keyboard.
                if (phoneNumber.getText().length() >= 14) {
                    Keyboards.closeKeyboard(phoneNumber);
                }
            }
        });

        tipEditText.addTextChangedListener(new BXTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                tipSet = true;

                tipEditText.removeTextChangedListener(this);

                String raw = s.toString().replaceAll("[^0-9]","");

                double num = toDouble(raw);
                // The cap applies after the division by 100, so digits worth more than 500.00 are
                // shown as 500.
                if(num>500)
                    num = 500;

                showTip(num);

                tipEditText.setSelection(tipEditText.getText().length());
                tipEditText.addTextChangedListener(this);
            }
        });

        // Continue is hidden while the tip field has focus and shown again when focus leaves.
        tipEditText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                continueButton.setVisibility(View.GONE);
            } else {
                continueButton.setVisibility(View.VISIBLE);
            }
        });
        // Submitting the custom tip parses the text with the same digits-as-cents rule and sends
        // the amount to the presenter. It then drops focus and shows Continue again.
        tipEditText.setListener(s -> {
            double num = toDouble(s.replaceAll("[^0-9]",""));
            tipSet = true;
            presenter.setTipAmount(num);
            tipEditText.clearFocus();
            continueButton.setVisibility(View.VISIBLE);
        });

        deliveryTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the position already sent. This also absorbs the callback fired by
                // showDeliveryTime's own setSelection, since that method sets deliveryIndex first.
                if (position == deliveryIndex) {
                    return;
                }

                // getItem returns null for the header at position 0 and for out-of-range
                // positions. Choosing them sends nothing and leaves deliveryIndex as it was.
                if (deliveryTimesAdapter != null) {
                    DeliveryTime deliveryTime = deliveryTimesAdapter.getItem(position);
                    if(presenter != null && deliveryTime != null ) {
                        deliveryIndex = position;
                        presenter.setDeliveryTime(deliveryTime);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        deliveryTimeSpinner.setListener(new DeliveryTimeSpinner.DeliveryTimeSpinnerListener() {
            @Override
            public void onSpinnerOpened() {
                // After a 200 ms delay, seeds the glimpse queue once with positions 1 to min(count
                // - 1, 6). With 10 delivery times the count is 11, so positions 1 to 6 are queued;
                // with 3 times, positions 1 to 3; with no adapter, none. Rows rendered later while
                // the dropdown is open are added by getView.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (deliveryPosToTrack.size() == 0) {
                        int lastPos = deliveryTimesAdapter != null ? deliveryTimesAdapter.getCount() - 1 : 0;
                        int maxToTrack = 6;
                        int numberToTrack = Math.min(lastPos, maxToTrack);
                        for (int index = 1; index <= numberToTrack; index++) {
                            deliveryPosToTrack.add(index);
                        }
                    }
                    startTrackingGlimpse = true;

                    trackDeliveryGlimpse();
                }, 200);
            }

            @Override
            public void onSpinnerClosed() {
                // Stops collecting rendered rows, then reports anything queued but not yet
                // reported.
                startTrackingGlimpse = false;

                trackDeliveryGlimpse();
            }
        });

        instructions.setListener(s -> presenter.setInstructions(s));
    }

    /**
     * Reports each queued position once, skipping those already reported. A position whose item is
     * null or has no serverEntity stays unreported and is tried again on the next call.
     */
    private void trackDeliveryGlimpse() {
        if (deliveryPosToTrack == null || deliveryPosTracked == null || deliveryTimesAdapter == null || deliveryPosToTrack.size() == 0) {
            return;
        }
        for (Integer index : deliveryPosToTrack) {
            if (!deliveryPosTracked.contains(index)) {
                DeliveryTime deliveryTime = deliveryTimesAdapter.getItem(index);
                if (deliveryTime != null && deliveryTime.serverEntity != null) {
                    BXAnalytics.trackExpressDeliveryGlimpse(deliveryTime.serverEntity, 2);
                    deliveryPosTracked.add(index);
                }
            }
        }
    }

    /**
     * Reads the string as cents, so 1234 gives 12.34. An empty or unparsable string yields 0
     * instead of throwing, which covers a tip field with no digits.
     */
    private double toDouble(String raw) {
        try {
            return Double.parseDouble(raw) / 100d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hands the view to the presenter for as long as it is attached. The bus registration is
     * guarded so that a repeated attach does not register twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
        if (bus != null && !bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /**
     * Mirror of onAttachedToWindow: the presenter drops the view and the bus stops delivering
     * events to it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.dropView(this);
        if (bus != null && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    /**
     * The greenrobot EventBus calls this on the main thread, by its onEventMainThread naming
     * convention, when the delivery time manager refreshes. It redraws the address block, whose
     * estimated-date line depends on that manager, using the last stored summary.
     */
    @SuppressWarnings("ConstantConditions")
    public void onEventMainThread(DeliveryTimeManagerEvents.DeliveryTimeManagerRefreshed event) {
        showAddress();
    }



    // Tap Handlers

    void onContinue() {
        // Sends the instructions field's current text before continuing, so the presenter works
        // with what is on screen.
        presenter.setInstructions(instructions.getInstructions());
        presenter.continueCheckout();
    }

    /**
     * Serves as the touch hook for frozen input. Returning true consumes the touch, so the bound
     * click handlers do not fire while freezeInput is set.
     */
    public boolean onTouch() {
        return freezeInput;
    }

    private boolean freezeInput;

    /**
     * Set by the presenter. Freezing also closes the keyboard for whichever child has focus, if
     * any.
     */
    @Override
    public void freezeInput(boolean freeze) {
        this.freezeInput = freeze;
        if (freeze) {
            View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                Keyboards.closeKeyboard(focusedChild);
            }
        }
    }

    @Override
    public void showErrorPopup(String message) {
        getPopup(message).show(getContext());
    }

    /**
     * Builds a one-button popup showing the message, with the OK string as its positive action.
     */
    private Popup getPopup(String message) {
        return Popup.createDescriptor().message(message)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
    }

    @Override
    public void showTipLoading() {
        tipProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void showPhoneNumberLoading() {
        phoneProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void showDeliveryTimeLoading() {
        deliveryTimesProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideTipLoading() {
        tipProgressBar.setVisibility(GONE);
    }

    @Override
    public void hidePhoneNumberLoading() {
        phoneProgressBar.setVisibility(GONE);
    }

    @Override
    public void hideDeliveryTimeLoading() {
        deliveryTimesProgressBar.setVisibility(GONE);
    }

    /**
     * Main render pass. Stores the summary and redraws the address. When express is enabled, it
     * then fills the phone, instructions, delivery time list and selection, followed by the tip
     * section.
     */
    @Override
    public void showSummary(final CheckoutDeliverySummary summary) {
        this.summary = summary;

        showAddress();

        if (summary.isExpressEnabled) {
            boolean hideButtonAndTips = warehouseManager.hasPickupWarehouse();
            showPhoneNumber();
            instructions.setText(summary.expressValues.instructions);
            // The adapter is created and attached on the first express summary only. Later
            // summaries just replace its list, so the spinner keeps the same adapter object.
            if (deliveryTimesAdapter == null) {
                deliveryTimesAdapter = new DeliveryTimeAdapter();
                deliveryTimesAdapter.setDeliveryTimes(presenter.getExpressDeliveryTimes().deliveryTimes);
                deliveryTimeSpinner.setAdapter(deliveryTimesAdapter);
            } else {
                deliveryTimesAdapter.setDeliveryTimes(presenter.getExpressDeliveryTimes().deliveryTimes);
            }
            showDeliveryTime();

            // Pickup orders get no tip
            if (hideButtonAndTips) {
                // For pickup, the zero tip is sent once, guarded by tipSet, and the method returns
                // before the tip buttons are labelled.
                if (!tipSet) {
                    tipSet = true;
                    presenter.setTipPercent(0d);
                }
                return;
            }
            // Buttons are relabelled on every summary, since their amounts are recomputed by
            // presenter.calculateTipAmount each time.
            setTipField(tip1, TIP_PERCENT_1);
            setTipField(tip2, TIP_PERCENT_2);
            setTipField(tip3, TIP_PERCENT_3);

            // If a tip exists or one was already chosen, the presenter converts the amount to a
            // percent. Only an exact 12, 15 or 18 highlights a preset; anything else, such as
            // 14.99, shows the custom field with the amount. Otherwise the default percent is
            // sent, and tipSet keeps it from being sent again.
            if (TipField.Tip.amount(summary.expressValues.tip) > 0 || tipSet) {
                tipSet = true;
                double tipAmount = TipField.Tip.amount(summary.expressValues.tip);
                double tipPercent = presenter.calculateTipPercent(tipAmount);
                if (tipPercent == TIP_PERCENT_1) {
                    showCustomTip(false);
                    setTipFieldSelected(tip1);
                } else if (tipPercent == TIP_PERCENT_2) {
                    showCustomTip(false);
                    setTipFieldSelected(tip2);
                } else if (tipPercent == TIP_PERCENT_3) {
                    showCustomTip(false);
                    setTipFieldSelected(tip3);
                } else {
                    showCustomTip(true);
                    setTipFieldSelected(null);
                    showTip(tipAmount);
                }
            } else {
                tipSet = true;
                presenter.setTipPercent(summary.defaultTipPercent);
            }
        }
    }

    @Override
    public void showDelivery(boolean show) {
        // Pickup always hides the delivery section, whatever show says.
        boolean hideButtonAndTips = warehouseManager.hasPickupWarehouse();
        deliveryLayout.setVisibility(hideButtonAndTips || !show ? GONE : VISIBLE);
    }

    @Override
    public void showExpress(boolean show) {
        expressLayout.setVisibility(show ? VISIBLE : GONE);
    }

    private void showPhoneNumber() {
        // Errors come straight from the summary, and a null error clears the field's error.
        phoneNumberLayout.setError(summary.phoneError);
        phoneCodeText.setError(summary.codeError);

        String phoneStringAsString = PhoneNumber.phone(summary.expressValues.phone);
        if (phoneStringAsString != null && !phoneStringAsString.isEmpty()) {
            // Only a non-empty stored number that differs from the field is written.
            // updatePhoneNumber is cleared first, so the watcher reformats it without sending it
            // back to the presenter.
            if (!phoneStringAsString.equals(phoneNumber.getText().toString())) {
                updatePhoneNumber = false;
                phoneNumber.setText(phoneStringAsString);
            }
        }
        updateButton();
    }

    private void showCustomTip(boolean on) {
        // The custom-tip prompt and the custom amount field are mutually exclusive: one is
        // visible, the other gone.
        customTipMessage.setVisibility(on ? GONE : VISIBLE);
        customTipLayout.setVisibility(on ? VISIBLE : GONE);
    }

    private void showTip(double amount) {
        // Writes through the usd_value string. When called from the tip watcher, that watcher is
        // already detached, so this does not re-enter it.
        tipEditText.setText(getContext().getString(R.string.usd_value, BXStringUtils.formatDoubleForDisplay(amount)));
    }

    /**
     * Only swaps in the custom field. No amount reaches the presenter until the field's submit
     * listener runs.
     */
    void customTipPressed() {
        showCustomTip(true);
    }

    void tip1Pressed() {
        // Marks the tip as chosen, so later summaries reflect the presenter's tip instead of
        // reapplying the default.
        tipSet = true;
        presenter.setTipPercent(TIP_PERCENT_1);
    }

    void tip2Pressed() {
        tipSet = true;
        presenter.setTipPercent(TIP_PERCENT_2);
    }

    void tip3Pressed() {
        tipSet = true;
        presenter.setTipPercent(TIP_PERCENT_3);
    }

    /**
     * Passing one of the three buttons turns it on and the others off. Passing null, as for a
     * custom tip, turns all three off.
     */
    private void setTipFieldSelected(TextView textView) {
        tip1.setBackground(getResources().getDrawable(tip1 == textView ? R.drawable.checkout_delivery_tip_on : R.drawable.checkout_delivery_tip_off));
        tip2.setBackground(getResources().getDrawable(tip2 == textView ? R.drawable.checkout_delivery_tip_on : R.drawable.checkout_delivery_tip_off));
        tip3.setBackground(getResources().getDrawable(tip3 == textView ? R.drawable.checkout_delivery_tip_on : R.drawable.checkout_delivery_tip_off));
    }

    void onAddAddress() {
        AddressListActivity.start(getContext(), true);
    }

    /**
     * Builds styled text with Truss. It starts with an optional estimated arrival line when
     * deliveryTimeManager reports an order-by date, then the name, address lines, and city, state
     * and postal code in two colours.
     */
    private void showAddress() {
        Address address = summary.address;
        Truss truss = new Truss();
        if (deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy()) {
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .append("Estimated shipping date\n").popSpan()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.cart_section_header_text_green)))
                    .append("Your order will arrive " + deliveryTimeManager.getBxCartDeliveryTimeOrder().getDeliveryDate() + "\n\n").popSpan();
        }
        // A missing address, either null or the shared EMPTY instance, shows only the empty-list
        // error string. In this branch the estimated arrival lines built above are not displayed.
        if (address == null || address == Address.EMPTY) {
            addressTextView.setText(getContext().getString(R.string.delivery_list_empty_error));
        } else {
            String name = address.firstName + " " + address.lastName;
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black))).append(name + "\n").popSpan()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray))).append(address.addressLine1 + "\n");
            // The second address line is included only when non-empty, keeping a blank line out.
            if (!BXStringUtils.isNullOrEmpty(address.addressLine2)) {
                truss.append(address.addressLine2 + "\n");
            }
            truss.append(address.city + ", " + address.state + " " + address.postalCode).popSpan();
            addressTextView.setText(truss.build());
        }
    }

    /**
     * Labels a preset with the percent on the first line and the presenter's amount, formatted by
     * priceTemplate, on the second. The int cast prints 15.0 as 15%.
     */
    private void setTipField(TextView textView, double percent) {
        double tipAmount = presenter.calculateTipAmount(percent);
        String dollarsAndCents = priceTemplate.toString(tipAmount);
        textView.setText(new Truss()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_primary_dark)))
                .append((int) percent + "%" + "\n").popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color))).append(dollarsAndCents).popSpan().build()
        );
    }

    /**
     * Requests a code only for a well-formed number and only while the stored phone is not yet
     * verified. Validity is checked on the field's text, but the verified state comes from the
     * summary.
     */
    void onVerify() {
        String phone = phoneNumber.getText().toString();
        if (isPhoneNumberValid(phone) && !PhoneNumber.isVerified(summary.expressValues.phone)) {
            presenter.setPhoneNumber(phone);
        }
    }

    /**
     * Same guard as onVerify, then sends the typed code for verification.
     */
    void onVerifyCode() {
        String phone = phoneNumber.getText().toString();
        if (isPhoneNumberValid(phone) && !PhoneNumber.isVerified(summary.expressValues.phone)) {
            presenter.verifyPhoneNumber(phoneCode.getText().toString());
        }
    }

    /**
     * Sets the verify controls from the summary's stored phone, not the field text. There are four
     * cases. An invalid number disables verify and shows the invalid error. A changed number
     * offers send-code with the code entry hidden. An unverified number offers resend and shows
     * the code entry. A verified number disables verify and clears the code.
     */
    private void updateButton() {
        if (summary == null) {
            return;
        }
        verify.setEnabled(true);
        String phone = PhoneNumber.phone(summary.expressValues.phone);
        if (!isPhoneNumberValid(phone)) {
            verify.setEnabled(false);
            phoneCodeLayout.setVisibility(GONE);
            verify.setText(R.string.delivery_send_code);
            verifyCode.setText(R.string.delivery_verify_phone);
            phoneNumberLayout.setError(getContext().getString(R.string.checkout_phone_invalid_error));
        } else {
            phoneNumberLayout.setError(summary.phoneError);
            if (presenter.isPhoneNumberChanged()) {
                verify.setText(R.string.delivery_send_code);
                phoneCodeLayout.setVisibility(GONE);
            } else if (!PhoneNumber.isVerified(summary.expressValues.phone)) {
                verify.setText(R.string.delivery_resend_code);
                verifyCode.setText(R.string.delivery_verify_phone);
                phoneCodeLayout.setVisibility(VISIBLE);
            } else {
                verify.setText(R.string.delivery_verified_phone);
                verify.setEnabled(false);
                phoneCode.setText(null);
                phoneCodeLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * matches() must cover the whole string, so this accepts exactly forms like (555) 123-4567 or
     * 555-123-4567. The watcher's ten-digit output fits the first form, while a shorter one such
     * as (555) 123-456 fails.
     */
    public boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("(\\([0-9]{3}\\) |[0-9]{3}-)[0-9]{3}-[0-9]{4}$");
    }

    /**
     * Spinner adapter with a header row at position 0 followed by the delivery times, so list
     * index i sits at position i + 1.
     */
    private final class DeliveryTimeAdapter extends BaseAdapter {

        private List<DeliveryTime> deliveryTimes;

        public void setDeliveryTimes(List<DeliveryTime> deliveryTimes) {
            this.deliveryTimes = deliveryTimes;
            notifyDataSetChanged();
        }

        // One extra row for the header at position 0
        @Override
        public int getCount() {
            // With 3 delivery times the count is 4: the header plus positions 1 to 3.
            return deliveryTimes.size()+1;
        }

        @Override
        public DeliveryTime getItem(int position) {
            if (position == 0) {
                return null;
            }
            // Position 4 with 3 times gives null, because 3 <= 3; callers treat null as nothing
            // selectable.
            return deliveryTimes.size() <= position - 1 ? null : deliveryTimes.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: an existing view is reused and refilled rather than inflated again.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_delivery_times_item, parent, false);
            }

            LinearLayout itemView = (LinearLayout) view;
            TextView time = (TextView) itemView.findViewById(R.id.delivery_item_time);
            TextView price = (TextView) itemView.findViewById(R.id.delivery_item_price);

            // The header row shows the pickup or delivery label with no price.
            if (position == 0) {
                if (warehouseManager.hasPickupWarehouse()) {
                    time.setText("Pickup Time");
                } else {
                    time.setText("Delivery Time");
                }
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                DeliveryTime deliveryTime = getItem(position);
                time.setText(getDisplayForDeliveryTime(deliveryTime));
                // Unavailable slots show the unavailable label. Available ones show the formatted
                // shipping price, or the free label when the price is zero or less.
                if (deliveryTime.available) {
                    if (deliveryTime.shippingPrice > 0) {
                        price.setText(priceTemplate.toString(deliveryTime.shippingPrice));
                    } else {
                        price.setText(getContext().getString(R.string.delivery_popup_free));
                    }
                } else {
                    price.setText(getContext().getString(R.string.delivery_popup_unavailable));
                }
                // While the dropdown is open, each newly rendered row is queued and reported right
                // away, so glimpses follow the rows that get drawn.
                if (startTrackingGlimpse && deliveryPosToTrack != null && !deliveryPosToTrack.contains(position)) {
                    deliveryPosToTrack.add(position);
                    trackDeliveryGlimpse();
                }
            }

            return view;
        }
    }

    /**
     * Restores the summary's selected time in the spinner. Items are matched by their day and time
     * display text, not by identity.
     */
    private void showDeliveryTime() {
        DeliveryTime selected = summary.expressValues.deliveryTimes.getSelectedDeliveryTime();
        if (selected == null || selected == DeliveryTime.EMPTY || deliveryTimesAdapter == null) {
            deliveryTimeSpinner.setSelection(0);
            return;
        }
        for (int i = 0; i < deliveryTimesAdapter.getCount(); i++) {
            DeliveryTime time = deliveryTimesAdapter.getItem(i);
            if (time != null && getDisplayForDeliveryTime(selected).equals(getDisplayForDeliveryTime(time))) {
                // deliveryIndex is set before setSelection, so the resulting onItemSelected call
                // returns early and does not send the same time back.
                deliveryIndex = i;
                deliveryTimeSpinner.setSelection(i);
                return;
            }
        }
        // If there is no selection or no match, the spinner falls back to the header row.
        deliveryTimeSpinner.setSelection(0);
    }

    /**
     * This key is used both for the row label and for matching in showDeliveryTime, so two times
     * with the same day and time text count as the same.
     */
    protected String getDisplayForDeliveryTime(DeliveryTime time) {
        return time.dayDisplay + " " + time.timeDisplay;
    }

    /**
     * Created on the first express summary and null before that. The spinner listeners,
     * trackDeliveryGlimpse and showDeliveryTime all check for null.
     */
    private DeliveryTimeAdapter deliveryTimesAdapter;

}
