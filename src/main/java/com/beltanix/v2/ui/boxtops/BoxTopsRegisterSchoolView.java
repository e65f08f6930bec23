/*
 * Shows a zip-code search for schools. The user types a five-digit code and confirms it with the
 * keyboard, and the schools returned by the manager appear in a list. Tapping a row stores that
 * school as the pending school and posts a selection event. Inflation runs injection, view binding
 * and list setup in that order, and attach and detach hand the view to the presenter and take it
 * back. The animator switches between progress, the result list and a secondary panel shown when
 * there are no results.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.BoxTopsEvents;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.model.boxtops.BXBoxTopsSchool;
import com.beltanix.util.Keyboards;
import com.beltanix.util.Truss;
import com.beltanix.v2.boxtops.BoxTopsRegisterSchoolPresenter;
import com.beltanix.v2.ui.common.Popup;
import com.google.android.material.textfield.TextInputLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Subscription;

public class BoxTopsRegisterSchoolView extends LinearLayout implements BoxTopsRegisterSchoolPresenter.View {
    @Inject BoxTopsRegisterSchoolPresenter presenter;
    @Inject BoxTopsManager boxTopsManager;
    @Inject EventBus bus;

    TextInputLayout searchTermLayout;
    EditText searchTermView;
    ProgressBar progressBar;
    TextView helpTextView;
    ContentViewAnimator viewAnimator;
    RecyclerView recycler;

    private LinearLayoutManager linearLayoutManager;
    private Adapter adapter;
    private List<BXBoxTopsSchool> schoolList;
    private boolean freezeInput;
    private Subscription searchSubscription;
    /**
     * The school comes from the row's tag, which onBindViewHolder sets, and a row without a tag is
     * ignored. refreshView rebinds the rows before the event is posted, so the checkmark moves to
     * the new pending school first.
     */
    private final View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
            BXBoxTopsSchool school = (BXBoxTopsSchool) view.getTag();
            if (school != null) {
                boxTopsManager.setPendingSchool(school);
                refreshView();
                bus.post(BoxTopsEvents.schoolSelected());
            }
        }
    };

    public BoxTopsRegisterSchoolView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come before setupUi, which dereferences searchTermLayout and recycler.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        setupUi();
    }

    private void setupUi() {
        searchTermLayout.setErrorEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        // This list becomes the adapter's items list. Later results replace schoolList and are
        // copied into it by Adapter.set.
        schoolList = new ArrayList<>();
        adapter = new Adapter(LayoutInflater.from(getContext()), schoolList, onItemClick);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running search is ended before the presenter drops the view, and the field takes the
        // helper's return value.
        searchSubscription = Observables.unsubscribe(searchSubscription);

        presenter.dropView(this);
    }

    private Popup getPopup(final String title, final String text) {
        return Popup.createDescriptor().title(title).message(text).positiveAction(getContext().getString(R.string.ok)).buildPopup();
    }

    @Override
    public void freezeInput(final boolean freezeInput) {
        // When freezing, the keyboard is closed for the focused child, if there is one; unfreezing
        // only clears the flag.
        this.freezeInput = freezeInput;
        if (freezeInput) {
            final View child = getFocusedChild();
            if (child != null) {
                Keyboards.closeKeyboard(child);
            }
        }
    }

    void helpTextClick() {
        Popup popup = getPopup(
                getContext().getResources().getString(R.string.boxtops_register_school_help),
                getContext().getResources().getString(R.string.boxtops_register_school_help_body));
        popup.show(getContext());
    }

    boolean onConfirmImeAction(int actionId) {
        // Action id 0 (unspecified, the value a hardware Enter also sends) is accepted along with
        // Done and Search. Any other action, such as Next, returns false and is left to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
            validateAndSearchSchools();
            return true;
        }

        return false;
    }

    private void validateAndSearchSchools() {
        // An invalid code shows the zip-code error and refocuses the field without searching. A
        // valid code clears the error first, so an old message does not stay up during the search.
        if (!validateForm()) {
            searchTermLayout.setError(getContext().getString(R.string.boxtops_form_register_zipcode_error));
            searchTermView.requestFocus();
        } else {
            searchTermLayout.setError(null);
            searchSchools();
        }
    }

    private boolean validateForm() {
        // The text is trimmed first, so " 12345 " passes while "1234" and "12345-6789" fail.
        final String postalCode = searchTermView.getText().toString().trim();
        return isPostalCodeValid(postalCode);
    }

    private boolean isPostalCodeValid(final String postalCode) {
        if (postalCode == null) return false;
        //Match all postal codes of format '12345'
        final String PATTERN = "^[0-9]{5}$";
        // Pattern.matches requires the whole string to match; for example "02139" is accepted and
        // "abcde" rejected.
        return (Pattern.matches(PATTERN, postalCode));
    }

    @Override
    public void showErrorPopup(final String errorMessage) {

    }

    private void searchSchools() {
        // Progress is shown and the keyboard closed before subscribing. The search term is read
        // and trimmed again here rather than passed in from validation.
        viewAnimator.showProgress();
        String searchTerm = searchTermView.getText().toString().trim();
        Keyboards.closeKeyboard(searchTermView);
        searchTermView.clearFocus();
        // Each emitted list replaces schoolList and is redrawn. onCompleted has nothing to do
        // because each emission has already refreshed the view.
        searchSubscription = boxTopsManager
                .searchSchoolsWithTerm(searchTerm)
                .compose(Observables.<List<BXBoxTopsSchool>>ioToMainThread())
                .subscribe(new StubObserver<List<BXBoxTopsSchool>>() {
                    @Override public void onError(final Throwable e) {
                        // On error the previous results are cleared, so they are not shown as
                        // the answer to this search.
                        schoolList = new ArrayList<>();
                        refreshView();
                    }

                    @Override public void onNext(final List<BXBoxTopsSchool> boxTopsSchools) {
                        schoolList = boxTopsSchools;
                        refreshView();
                    }

                    @Override public void onCompleted() {
                    }
                });
    }

    private void refreshView() {
        // adapter.set copies schoolList into the adapter's own list. An empty result shows the
        // secondary panel, while, for example, three schools show the content with three rows.
        adapter.set(schoolList);
        if (schoolList.size() > 0) {
            viewAnimator.showContent();
        } else {
            viewAnimator.showSecondary();
        }
        //Scroll to top
        linearLayoutManager.scrollToPositionWithOffset(0,0);
    }

    private static final class Vh extends RecyclerView.ViewHolder {
        public Vh(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the list created in setupUi and redraws every row on set. Each row is tagged with its
     * school so the shared click listener knows which school was tapped.
     */
    private class Adapter extends RecyclerView.Adapter<Vh> {
        private final LayoutInflater inflater;
        private final List<BXBoxTopsSchool> items;
        private final View.OnClickListener onItemClick;

        public Adapter(final LayoutInflater inflater, final List<BXBoxTopsSchool> items, View.OnClickListener onItemClick) {
            this.inflater = inflater;
            this.items = items;
            this.onItemClick = onItemClick;
        }

        void set(List<BXBoxTopsSchool> items) {
            this.items.clear();
            this.items.addAll(items);
            // A full redraw also re-evaluates every row's checkmark against the current pending
            // school.
            notifyDataSetChanged();
        }

        CharSequence getSchoolText(BXBoxTopsSchool school){
            // Three spans are pushed before the name and popped after it, so they cover only the
            // name. The address follows a newline and gets its own lighter colour and face.
            Truss title = new Truss();
            title.pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_dark_black)))
                    .pushSpan(new TypefaceSpan("sofia-pro-regular"))
                    .append(school.getName())
                    .popSpan().popSpan().popSpan();

            title.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_ltblack)))
                    .pushSpan(new TypefaceSpan("sofia-pro-light"))
                    .append("\n").append(school.getAddress())
                    .popSpan().popSpan();

            return title.build();
        }


        @Override public Vh onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = inflater.inflate(R.layout.boxtops_register_school_item, parent, false);
            view.setOnClickListener(onItemClick);
            return new Vh(view);
        }

        @Override public void onBindViewHolder(final Vh holder, final int position) {
            BXBoxTopsSchool school = items.get(position);
            ViewGroup v = (ViewGroup) holder.itemView;

            v.getContext();

            TextView text = v.findViewById(R.id.text_main);
            text.setText(getSchoolText(school));

            View separator = v.findViewById(R.id.separator);
            // Only the first row hides its separator, so lines appear between rows but not above
            // the list.
            if (position == 0)
                separator.setVisibility(View.GONE);
            else
                separator.setVisibility(View.VISIBLE);

            ImageView checkmark = (ImageView) v.findViewById(R.id.checkmark);

            // The match uses equals, so it depends on how BXBoxTopsSchool defines equality rather
            // than on object identity.
            if (school.equals(boxTopsManager.getPendingSchool())) {
                checkmark.setVisibility(View.VISIBLE);

            } else {
                checkmark.setVisibility(View.GONE);
            }
            // The tag is set on every bind, so a recycled row reports the school it now shows.
            v.setTag(school);
        }

        @Override public int getItemCount() {
            return items.isEmpty() ? 0 : items.size();
        }
    }
}
