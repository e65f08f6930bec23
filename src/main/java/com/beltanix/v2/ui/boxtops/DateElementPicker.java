/*
 * A spinner that offers one date part: months, days 1 to 31 or the last 100 years, chosen once by
 * setupInMode. onFinishInflate must run first, because setting up years reads the calendar it
 * creates. The inner adapter puts a placeholder label in row 0 and the values in rows 1 onward.
 * getSelectedState maps the chosen row back to its value, or to -1 for the placeholder.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Simple class that allows selection of 1. month, 2. day or 3. year
 */
public final class DateElementPicker extends AppCompatSpinner {

    /**
     * Created in onFinishInflate; only setupYear reads it, to get the current year.
     */
    private Calendar calendar;

    /**
     * Set by setupInMode; every switch in this class treats any value other than TYPE_DAY or
     * TYPE_MONTH as years.
     */
    private int mode;

    public static final int TYPE_MONTH = 1;
    public static final int TYPE_DAY = 2;
    public static final int TYPE_YEAR = 3;

    /**
     * Label for adapter row 0, loaded from resources to match the mode.
     */
    private String placeholderText;

    /**
     * Only the array for the mode last set up is filled; the adapter and getSelectedState read it
     * at row minus one.
     */
    private int[] months, days, years;

    private String[] monthNames;

    /**
     * Searched by binary search in setSelectedState, so the keys must be in ascending order for
     * matches to be found.
     */
    private String[] stateKeys;

    public DateElementPicker(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        calendar = Calendar.getInstance();
        stateKeys = getResources().getStringArray(R.array.countryListKeys);
    }

    /**
     * Call after inflation: the year branch needs the calendar from onFinishInflate, and a fresh
     * adapter is set so the spinner shows the new mode.
     */
    public void setupInMode(int mode) {
        this.mode = mode;
        switch (mode){
            case TYPE_DAY:
                setupDay();
                break;
            case TYPE_MONTH:
                setupMonth();
                break;
            default:
                setupYear();
                break;
        }

        setAdapter(new Adapter());
    }

    private void setupMonth () {
        placeholderText = getContext().getResources().getString(R.string.date_month);
        months = new int[12];
        for (int i = 1; i <= 12; i++){
            // Fills 1..12, so array index i holds month i + 1.
            months[i -1] = i ;
        }
        DateFormatSymbols symbols = new DateFormatSymbols();
        // getMonths gives full month names for the default locale; index 0 is the first month,
        // matching months[0].
        monthNames = symbols.getMonths();
    }

    private void setupDay () {
        placeholderText = getContext().getResources().getString(R.string.date_day);
        days = new int[31];
        // i runs 1..31 while j runs 0..30, so days[j] = j + 1; every month shows 31 days.
        for (int i = 1, j = 0; i <= 31; i++, j++){
            days[j] = i;
        }
    }

    private void setupYear () {
        placeholderText = getContext().getResources().getString(R.string.date_year);
        int max = calendar.get(Calendar.YEAR);
        // Newest first: with current year Y, years[0] = Y and years[99] = Y - 99, since the loop
        // stops before reaching min.
        int min = max - 100; // Here we are showing only the last 100 years
        years = new int[100];
        for (int i = max, j = 0; i > min; i--, j++){
            years[j] = i;
        }
    }

    public void setSelectedState(String isoCode2letter){
        // Matching ignores case only because the input is upper-cased, so the keys must be upper
        // case; a non-negative index means an exact match.
        int index = Arrays.binarySearch(stateKeys, isoCode2letter.toUpperCase() );
        if (index >= 0){
            // Position 0 is the placeholder
            index++;
            // Key k maps to spinner row k + 1, which skips the placeholder.
            setSelection(index);
        }
    }

    /**
     * Returns the value of the selected row, not its position: in day mode row 5 gives days[4] =
     * 5, and the placeholder row gives -1.
     */
    public int getSelectedState(){
        int index = getSelectedItemPosition();
        int result = -1;
        switch (mode){
            case TYPE_DAY:
                if (index != 0){
                    result = days[index - 1];
                }
                break;
            case TYPE_MONTH:
                if (index != 0){
                    result = months[index - 1];
                }
                break;
            default:
                if (index != 0) {
                    result = years[index - 1];
                }
                break;
        }

        return result;
    }


    /**
     * Row count is the mode's array length plus one; each row view is a TextView from the item
     * layout, reused when the spinner passes one back.
     */
    private final class Adapter extends BaseAdapter {

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_address_state_picker_item,
                        parent, false);
            }

            // Row 0 is clamped to index 0 so the array read below stays in bounds, even though its
            // value is replaced by the placeholder.
            int index = Math.max(0, position - 1);
            int currentIndex = 0;
            String text = null;

            switch (mode){
                case TYPE_DAY:
                    currentIndex =  days[index];
                    text = (position == 0) ? placeholderText : Integer.toString(currentIndex);
                    break;
                case TYPE_MONTH:
                    currentIndex =  months[index];
                    // Month rows show the name rather than the number; row 3 shows monthNames[2],
                    // the third month.
                    text = (position == 0) ? placeholderText : monthNames[index];
                    break;
                default:
                    currentIndex =  years[index];
                    text = (position == 0) ? placeholderText : Integer.toString(currentIndex);
                    break;
            }
            ((TextView)view).setText(text);

            // The tag carries the row's numeric value, or -1 for the placeholder, the same values
            // getSelectedState returns.
            view.setTag(position == 0 ? -1 : currentIndex );

            return view;
        }

        @Override public int getCount() {
            int count = 0;
            switch (mode){
                case TYPE_DAY:
                    count =  days.length;
                    break;
                case TYPE_MONTH:
                    count = months.length;
                    break;
                default:
                    count = years.length;
                    break;
            }
            // One extra row for the placeholder
            return count + 1;
        }
    }

}
