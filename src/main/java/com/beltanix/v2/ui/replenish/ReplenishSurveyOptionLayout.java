/*
 * Shows one tappable row per survey in a vertical list and lets the user pick each survey's answer
 * from a popup list. Tapping a row reads the survey from the row's tag, fills the single shared
 * adapter with that survey's options and shows the popup under that row. Picking an item writes
 * the option back onto the survey and rebuilds every row, so the row then shows the chosen name
 * instead of the arrow. The popup and adapter are created on the first tap and reused afterwards.
 * setOptions must run before refreshView, because refreshView reads the list that setOptions
 * stores.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.beltanix.R;
import com.beltanix.model.user.BXUserSurvey;
import com.beltanix.model.user.BXUserSurveyOption;

import java.util.ArrayList;
import java.util.List;

public class ReplenishSurveyOptionLayout extends LinearLayout {

    private final LayoutInflater inflater;
    private List<BXUserSurvey> surveys;
    private ListPopupWindow popup;
    private Adapter adapter;
    /**
     * Every row shares this one listener and finds out which survey was tapped from the row's tag.
     */
    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showPicker((BXUserSurvey) v.getTag());
        }
    };

    public ReplenishSurveyOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so changes the caller makes show up on the next
     * refreshView.
     */
    public void setOptions(List<BXUserSurvey> options) {
        surveys = options;
        refreshView();
    }

    /**
     * Throws away all rows and rebuilds one per survey in list order; it runs again after each
     * pick so the new choice is drawn.
     */
    public void refreshView(){
        removeAllViews();
        for (int i = 0; i < surveys.size(); i++) {
            BXUserSurvey userSurvey = surveys.get(i);
            addView(viewForOption(userSurvey));
        }
    }

    private LinearLayout viewForOption(BXUserSurvey userSurvey) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as parent gives the row its layout params, and attachToRoot false leaves
        // adding it to refreshView.
        LinearLayout optionView = (LinearLayout) inflater.inflate(R.layout.replenish_survey_option_view, this, false);

        // The tag is how onClick and findViewForOption get from a row back to its survey.
        optionView.setTag(userSurvey);

        TextView mainText = (TextView) optionView.findViewById(R.id.main_text);
        TextView subText = (TextView) optionView.findViewById(R.id.sub_text);
        ImageView downArrow = (ImageView) optionView.findViewById(R.id.down_arrow);

        mainText.setText(userSurvey.getDisplay());

        // With no selection, or a selection with no name, only the arrow is shown and the sub text
        // keeps whatever the layout gives it; otherwise the name replaces the arrow.
        if(userSurvey.getSelectedOption() == null || userSurvey.getSelectedOption().getName() == null){
            downArrow.setVisibility(View.VISIBLE);
        }else{
            subText.setText(userSurvey.getSelectedOption().getName());
            downArrow.setVisibility(View.GONE);
        }

        optionView.setOnClickListener(onClick);

        return optionView;
    }

    public void showPicker(BXUserSurvey userSurvey) {
        // Rows are matched by survey type, so the popup opens under the row that was tapped.
        View select = findViewForOption(userSurvey);

        // Built once and reused; on later calls the popup that is already open is dismissed before
        // it is anchored again.
        if (popup == null) {
            final Context context = getContext();
            popup = new ListPopupWindow(context);
            popup.setListSelector(null);
            popup.setModal(true);
            adapter = new Adapter();
            popup.setAdapter(adapter);
        } else {
            popup.dismiss();
        }

        // If no row has this survey's type, the whole layout is used as the anchor.
        popup.setAnchorView(select == null ? ReplenishSurveyOptionLayout.this : select);
        adapter.set(userSurvey);
        // Measured after adapter.set, so the width fits the widest option of this survey only.
        final int contentWidth = measureContentWidth(adapter);
        popup.setContentWidth(contentWidth);
        popup.show();
    }

    /**
     * Returns the first child whose tagged survey has an equal type, or null when there is none;
     * equals is called on the argument's type, so that type must not be null.
     */
    private View findViewForOption(BXUserSurvey userSurvey){
        for (int i=0; i < getChildCount(); i++) {
            View optionView = getChildAt(i);
            BXUserSurvey optionSurvey = ((BXUserSurvey)optionView.getTag());
            if(userSurvey.getType().equals(optionSurvey.getType())){
                return optionView;
            }
        }

        return null;
    }

    /**
     * Each item is measured with UNSPECIFIED specs so it reports its natural width, and the
     * largest of these is returned; an empty adapter gives 0.
     */
    private int measureContentWidth(Adapter listAdapter) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int count = listAdapter.getCount();
        FrameLayout frameLayout = null;
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A view is reused between positions only while the view type stays the same, so a
            // layout is never rebound as the wrong type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // A throwaway parent lets inflate work out layout params without attaching the item
            // anywhere.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(getContext());
            }

            itemView = listAdapter.getView(i, itemView, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    private class Adapter extends BaseAdapter {
        private final ArrayList<BXUserSurveyOption> options = new ArrayList<>(8);
        private BXUserSurvey survey;
        /**
         * Dismisses first, then stores the option from the tapped item's tag on the survey the
         * adapter was last set to and redraws the rows.
         */
        private final OnClickListener onItemClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if(survey != null){
                    BXUserSurveyOption selectedOption = (BXUserSurveyOption) v.getTag();
                    survey.setSelectedOption(selectedOption);
                    refreshView();
                }
            }
        };

        /**
         * Replaces the contents of the list with this survey's options; getOptions must not return
         * null, or addAll throws.
         */
        void set(BXUserSurvey userSurvey) {
            survey = userSurvey;
            options.clear();
            options.addAll(userSurvey.getOptions());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public BXUserSurveyOption getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click listener is attached only when a view is inflated; reused views keep it,
            // and the tag is reset on every bind so a click reports the option now shown.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.replenish_survey_option_itemview, parent, false);
                convertView.setOnClickListener(onItemClick);
            }

            BXUserSurveyOption option = getItem(position);
            convertView.setTag(option);

            TextView mainText = (TextView) convertView.findViewById(R.id.option_text);
            mainText.setText(option.getName());

            return convertView;
        }
    }
}
