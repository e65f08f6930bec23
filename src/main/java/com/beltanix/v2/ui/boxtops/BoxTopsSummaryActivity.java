/*
 * Shows the user's Box Tops summary and lets them register, log in, unlink, visit the program site
 * or go earn. Each resume fetches a summary through BoxTopsManager into userSummary, and updateUi
 * switches between a linked panel, with styled status text and a progress bar, and an unlinked
 * panel. Text is styled with Truss span stacks, and the bar's floating earned count is positioned
 * by hand from display metrics. The bus is registered from onCreate to onDestroy, and an account
 * registered or linked event closes the screen.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.BoxTopsEvents;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.boxtops.BXBoxTopsUserSummary;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.user.UserManager;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.IntentHelper;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BoxTopsSummaryActivity extends BaseActivity {

    /**
     * Uses an explicit intent with no extras; everything shown is fetched after the screen
     * resumes.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BoxTopsSummaryActivity.class);
        context.startActivity(intent);
    }

    @Inject BoxTopsManager boxTopsManager;
    @Inject UserManager userManager;
    @Inject EventBus bus;

    /**
     * Null until the first fetch succeeds; each text builder and updateProgress checks it before
     * reading, while executeUnlink expects it to be set.
     */
    private BXBoxTopsUserSummary userSummary = null;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.cva) ContentViewAnimator viewAnimator;
    @Bind(R.id.view_unenrolled) LinearLayout viewUnenrolled;
    @Bind(R.id.button_register) Button registerButton;
    @Bind(R.id.button_login) Button loginButton;
    @Bind(R.id.status_unenrolled) TextView statusUnenrolled;
    @Bind(R.id.view_enrolled) LinearLayout viewEnrolled;
    @Bind(R.id.status_enrolled) TextView statusEnrolled;
    @Bind(R.id.progress_enrolled) TextView progressEnrolled;
    @Bind(R.id.progress_school) ProgressBar progressSchool;
    @Bind(R.id.progress_min) TextView progressMin;
    @Bind(R.id.progress_max) TextView progressMax;
    @Bind(R.id.progress_current) TextView progressCurrent;
    @Bind(R.id.text_unlink) TextView unlinkEnrolled;
    @Bind(R.id.button_visit) Button visitButton;
    @Bind(R.id.button_earn) Button earnButton;
    @Bind(R.id.retry) Button retryButton;

    /**
     * Order matters: injection fills bus and the managers before anything uses them, the layout
     * must be set before ButterKnife.bind can find its ids, and toolbar is non-null only after
     * bind.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.obtain(getApplication()).plus(new Module()).inject(this);
        setContentView(R.layout.boxtops_summary_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(this.getSupportActionBar(), this::finish));
        // Lets the onEventMainThread handlers receive account events; onDestroy undoes it so the
        // bus stops delivering to a destroyed activity.
        bus.register(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    /**
     * Refetching here reloads the summary whenever the user comes back, for example from the login
     * or register screens.
     */
    @Override protected void onResume() {
        super.onResume();
        getUserSummary();
    }

    /**
     * Runs whether focus is gained or lost; updateProgress does nothing until a linked summary is
     * loaded.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        updateProgress();
    }

    /**
     * Shows the animator's progress state, then subscribes to the manager's summary stream
     * composed with ioToMainThread; its callbacks update views directly. Each call starts a new
     * subscription, which is how retry works.
     */
    private void getUserSummary() {
        viewAnimator.showProgress();
        boxTopsManager.getUserSummary()
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<BXBoxTopsUserSummary>() {
                    @Override public void onNext(BXBoxTopsUserSummary userSummary) {
                        // The parameter shadows the field, so the qualified this is needed to
                        // store it.
                        BoxTopsSummaryActivity.this.userSummary = userSummary;
                        updateUi();
                    }

                    @Override public void onError(Throwable e) {
                        // The secondary view replaces the spinner and userSummary keeps whatever
                        // it held before.
                        viewAnimator.showSecondary();
                    }

                    @Override public void onCompleted() {
                    }
                });
    }

    /**
     * Joins three segments with the same typeface; the middle phrase gets a different color so it
     * reads as a link. Each segment pops both spans before the next starts, so no color carries
     * over into the following text.
     */
    private CharSequence getUnlinkText() {
        Truss truss = new Truss();

        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"))
                .append("Box Tops earnings for your school take about 24 hours to appear. If the information on this page does not match your Box Tops account, please ")
                .popSpan().popSpan();

        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_status_bar)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"))
                .append("un-link and re-link your account here")
                .popSpan().popSpan();

        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new TypefaceSpan("sofia-pro-regular"))
                .append(".")
                .popSpan().popSpan();

        return truss.build();
    }

    /**
     * Returns an empty string unless a linked summary is loaded. Otherwise one line formats the
     * start year, end year and school name, and a bold second line shows the school's earned
     * count, both at the MS size.
     */
    private CharSequence getUserEnrolledProgress() {
        if (userSummary == null || !userSummary.isAccountLinked()) {
            return "";
        } else {
            int textSizeMS = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            String p1 = getString(R.string.boxtops_enrolled_progress1,
                    userSummary.getStartYear(), userSummary.getEndYear(),
                    userSummary.getSchoolName());
            String p2 = getString(R.string.boxtops_enrolled_progress2, userSummary.getSchoolEarned());

            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(p1).append("\n")
                    .popSpan().popSpan();

            truss.pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(p2)
                    .popSpan().popSpan().popSpan();


            return truss.build();
        }
    }

    /**
     * The result is a personal line, a spacer, then the bonus count in bold.
     */
    private CharSequence getUserEnrolledStatus() {
        if (userSummary == null || !userSummary.isAccountLinked()) {
            return "";
        } else {
            int textSizeMS = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            int textSizeXXS = getResources().getDimensionPixelSize(R.dimen.text_size_xxs);

            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(getResources().getString(R.string.boxtops_enrolled_status_personal1))
                    .popSpan().popSpan();

            String p2 = getString(R.string.boxtops_enrolled_status_personal2, userSummary.getBonusBoxtops());

            // The newlines are sized XXS, so the gap between paragraphs is shorter than a blank
            // line at body size.
            truss.pushSpan(new AbsoluteSizeSpan(textSizeXXS))
                    .append("\n\n")
                    .popSpan();

            truss.pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(p2)
                    .popSpan().popSpan().popSpan();

            return truss.build();
        }
    }

    /**
     * The guard is the reverse of the enrolled builders: text is built only for a loaded summary
     * whose account is not linked. It joins status1, a space, the bold bonus count, then status3a.
     */
    private CharSequence getUserUnenrolledStatus() {
        if (userSummary == null || userSummary.isAccountLinked()) {
            return "";
        } else {
            int textSizeMS = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            String p2 = getString(R.string.boxtops_unenrolled_status2, userSummary.getBonusBoxtops());

            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(getResources().getString(R.string.boxtops_unenrolled_status1))
                    .append(" ")
                    .popSpan().popSpan();

            truss.pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(p2)
                    .popSpan().popSpan().popSpan();

            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSizeMS))
                    .append(getResources().getString(R.string.boxtops_unenrolled_status3a))
                    .popSpan().popSpan();

            return truss.build();
        }
    }

    /**
     * A null summary shows the secondary view. Otherwise the panels are swapped by visibility; for
     * an unlinked account the status line appears only with bonus Box Tops, so a count of 0 hides
     * it and 3 shows it.
     */
    private void updateUi() {
        if (userSummary == null) {
            viewAnimator.showSecondary();
            return;
        }

        viewAnimator.showContent();

        if (userSummary.isAccountLinked()) {
            viewUnenrolled.setVisibility(View.GONE);
            viewEnrolled.setVisibility(View.VISIBLE);
            statusEnrolled.setText(getUserEnrolledStatus());
            progressEnrolled.setText(getUserEnrolledProgress());
            unlinkEnrolled.setText(getUnlinkText());
            // Called right after the texts are set so the bar reflects this summary without
            // waiting for a focus change.
            updateProgress();
        } else {
            viewUnenrolled.setVisibility(View.VISIBLE);
            viewEnrolled.setVisibility(View.GONE);
            if (userSummary.getBonusBoxtops() > 0) {
                statusUnenrolled.setVisibility(View.VISIBLE);
                statusUnenrolled.setText(getUserUnenrolledStatus());
            } else {
                statusUnenrolled.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Min and max labels are made visible on every call and only hidden further down, so a later
     * call with room for them shows them again.
     */
    private void updateProgress() {
        if (userSummary != null && userSummary.isAccountLinked()) {
            progressMin.setVisibility(View.VISIBLE);
            progressMax.setVisibility(View.VISIBLE);
            progressMax.setText(String.valueOf(userSummary.getSchoolGoal()));

            // A goal of 0 or less is treated as 1 to avoid dividing by zero; the max label still
            // shows the raw goal.
            int goal = userSummary.getSchoolGoal() > 0 ? userSummary.getSchoolGoal() : 1;
            int earned = userSummary.getSchoolEarned();
            // The label is hidden but keeps its space, and the bar's progress is not set on this
            // path.
            if (earned == 0) {
                progressCurrent.setVisibility(View.INVISIBLE);
            } else {
                progressCurrent.setVisibility(View.VISIBLE);
                progressCurrent.setText(String.valueOf(userSummary.getSchoolEarned()));
                // A 0,0 spec is UNSPECIFIED, so the measured width is the label's natural width
                // even before layout.
                progressCurrent.measure(0, 0);
                int progressCurrentWidth = progressCurrent.getMeasuredWidth();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                float width = dm.widthPixels;
                float density = dm.density;

                // Subtract 32dp on each side
                width -= 2 * 32 * density;

                // Max value is 100%
                float percent = Math.min(1.0f, ((float) earned) / goal);

                // Set the progress bar
                int progress = Math.min(100, Math.round(percent * 100));
                // Example: 1080 px wide at density 3 leaves 1080 − 192 = 888 px; 150 earned of 200
                // gives 0.75 and progress 75, and a 60 px label gets round(0.75 × 888 − 30) = 636.
                // Earning 300 of 200 is capped at 100.
                progressSchool.setProgress(progress);

                // Determine the offset for the floating number so that it is centered on the end of the progress bar
                int translate = Math.round((progress / 100f) * width - (progressCurrentWidth / 2f));
                // 1 earned of 1000 rounds to progress 0, giving −30 for a 60 px label, which
                // becomes 0 here; the right cap is then 888 − 60 = 828.
                translate = Math.max(translate, 0);
                // Don't let the translated number run over to the right
                translate = Math.min(translate, (int) width - progressCurrentWidth);

                // Translate the floating number
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressCurrent.getLayoutParams();
                // The label moves by its left margin, which needs FrameLayout params;
                // setLayoutParams applies the change.
                lp.setMargins(translate, 0, 0, 0);
                progressCurrent.setLayoutParams(lp);


                // Hide the min and max if they would overlap with the current
                Paint paint = new Paint();
                // minWidth measures "0 " and maxWidth a space plus the earned count, not the goal.
                // With maxWidth 60 and width 888, any translate above 768 hides the max label.
                paint.setTextSize(12 * density);

                int minWidth = (int) paint.measureText("0 ");
                int maxWidth = (int) paint.measureText(" " + String.valueOf(earned));

                if (translate < minWidth) {
                    progressMin.setVisibility(View.INVISIBLE);
                }
                if (translate > (int) width - (2 * maxWidth)) {
                    progressMax.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * When the user returns, onResume refetches, unless a register or link event has already
     * finished this screen.
     */
    @OnClick(R.id.button_register) void registerButtonClick() {
        BoxTopsRegisterActivity.start(this);
    }

    @OnClick(R.id.button_login) void loginButtonClick() {
        BoxTopsLoginActivity.start(this);
    }

    @OnClick(R.id.text_unlink) void unlinkClick() {
        showUnlinkModal();
    }

    /**
     * The positive button runs executeUnlink; the negative one only dismisses, leaving the account
     * linked.
     */
    private void showUnlinkModal() {
        String title = getString(R.string.boxtops_unlink_modal_title);
        String message = getString(R.string.boxtops_unlink_modal_message);
        String positiveText = getString(R.string.boxtops_button_unlink);
        String negativeText = getString(R.string.nevermind);
        final Popup unlinkPopup = Popup.createDescriptor()
                .title(title)
                .message(message)
                .positiveAction(positiveText)
                .negativeAction(negativeText)
                .addButtonStyling(true)
                .buildPopup();
        unlinkPopup.show(this, unlinkPopup.createActions()
                .positive(this::executeUnlink)
                .negative(unlinkPopup::dismiss)
                .build());
    }

    /**
     * self holds the activity because this inside the observer is the observer. On true the cached
     * summary is flipped to unlinked so updateUi shows the unlinked panel without a refetch, then
     * login starts. An error shows the secondary view.
     */
    private void executeUnlink() {
        viewAnimator.showProgress();
        BoxTopsSummaryActivity self = this;
        boxTopsManager.accountUnlink()
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override public void onNext(Boolean response) {
                        // A false response leaves the account linked, restores the panel and
                        // shows the failure popup.
                        if (!response) {
                            updateUi();
                            showUnlinkFailModal();
                        } else {
                            userSummary.setAccountLinked(false);
                            updateUi();
                            BoxTopsLoginActivity.start(self);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        viewAnimator.showSecondary();
                    }

                    @Override public void onCompleted() {
                    }
                });
    }

    /**
     * A titleless one-button notice; updateUi has already restored the linked panel.
     */
    private void showUnlinkFailModal() {
        String message = getString(R.string.boxtops_form_unlink_fail);
        String positiveText = getString(R.string.ok);
        Popup.createDescriptor()
                .message(message)
                .positiveAction(positiveText)
                .buildPopup()
                .show(this);
    }

    @OnClick(R.id.button_visit) void visitButtonClick() {
        String url = getString(R.string.box_tops_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * restartBrowsing runs first so the brand page, when one is known, starts after it; CLEAR_TOP
     * clears anything above an existing instance of it. This screen finishes whether or not a
     * brand was found.
     */
    @OnClick(R.id.button_earn) void earnButtonClick() {
        HomeActivity.restartBrowsing(this);

        BXFeaturedBrand boxTopsBrand = boxTopsManager.getBoxTopsBrand();
        if (boxTopsBrand != null) {
            Intent boxTopsIntent = (new IntentHelper()).newFeaturedBrandActivityIntent(this, boxTopsBrand);
            boxTopsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(boxTopsIntent);
        }
        finish();
    }

    @OnClick(R.id.retry) void retryButtonClick() {
        getUserSummary();
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread, and only while registered.
     */
    public void onEventMainThread(BoxTopsEvents.AccountRegistered event) {
        finish();
    }

    public void onEventMainThread(BoxTopsEvents.AccountLinked event) {
        finish();
    }

    /**
     * Declares the activity as an injection target on top of BoxedModule, which the plus call in
     * onCreate relies on; it provides nothing itself.
     */
    @dagger.Module(injects = BoxTopsSummaryActivity.class, addsTo = BoxedModule.class)
    class Module {

    }
}
