/*
 * A live product search dialog. Typing three or more characters schedules a search 300 ms after
 * the last keystroke. The search cancels any request in flight, builds parameters from the encoded
 * text, the selected state and, for logged-out users, the postal code, then runs through the app's
 * content manager. Success replaces the list contents. Picking a row returns that entity's variant
 * id, and the keyboard search action returns the typed query; both go through
 * mOnDialogResultListener and then dismiss. onResume locks screen orientation, and onPause
 * releases it and stops any pending timer or request.
 */
package com.beltanix.gui.fragments.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.adapter.BXSearchListAdapter;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.product.search.BXProductSearchEntity;
import com.beltanix.model.product.search.BXProductSearchEntityData;
import com.beltanix.network.request.BXBaseRequest;
import com.beltanix.network.request.BXProductListEntityRequest;
import com.beltanix.util.BXLogUtils;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.drawable.ColorDrawable;

public class BXSearchFragment extends BXDialogFragment implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnClickListener {

    private static final String TAG = "search_fragment";

    public static final String SCREEN_ID = BXSearchFragment.class.getName();
    public static final String RESULT_LIST_ENITITY_VARIANT_ID = SCREEN_ID + ".extra.LIST_ENITITY_VARIANT_ID";
    public static final String RESULT_QUERY = SCREEN_ID + ".extra.QUERY";

    /**
     * Shared with mAdapter, so it is changed in place and followed by notifyDataSetChanged instead
     * of being replaced.
     */
    private ArrayList<BXProductSearchEntity> mItems;
    private BXSearchListAdapter mAdapter;
    /**
     * Created with the fragment, so the delayed search runs on that thread's looper, where the
     * views can be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Reads the box when it runs, not when scheduled, so it always searches the latest text.
     */
    private Runnable mSearchTask = new Runnable() {
        @Override
        public void run() {
            searchQuery(mSearchBox.getText().toString());
        }
    };

    /**
     * The request in flight, or null when none is running. Callbacks null it on completion so
     * onPause and the next search do not cancel a finished request.
     */
    private BXBaseRequest<BXProductSearchEntityData> mSearchRequest;

    private ProgressBar mProgressBar;

    private EditText mSearchBox;

    public BXSearchFragment() {
        // Style must be set before the dialog is created, hence in the constructor.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeWithTitle);
        setCancelable(true);
    }

    @Override
    public View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);

        mProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        // INVISIBLE keeps the spinner's layout space, so showing it does not shift other views.
        mProgressBar.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.search_close).setOnClickListener(this);

        setupListView(view);
        setupEditText(view);

        // Clicks on the root view that no child consumes dismiss the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Transparent window background, so only the layout's own drawables show around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the current orientation while the dialog is visible. For example, portrait maps to
        // SCREEN_ORIENTATION_PORTRAIT; any other value maps to unspecified.
        int orientation = getResources().getConfiguration().orientation;
        getActivity().setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands orientation back to the sensor rather than to whatever the activity requested
        // before.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Stops a pending search and an in-flight request so neither runs against the paused
        // dialog's views.
        mHandler.removeCallbacks(mSearchTask);

        if (mSearchRequest != null) {
            mSearchRequest.cancel();
            mSearchRequest = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path: close button, item pick, search action or background tap.
        hideKeyboard();
    }

    private void setupListView(View v) {
        ListView listView = (ListView) v.findViewById(R.id.list_view);
        listView.setBackgroundResource(R.drawable.bt_white_with_border_background);
        mItems = new ArrayList<BXProductSearchEntity>();
        mAdapter = new BXSearchListAdapter(getActivity(), mItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void setupEditText(View v) {
        mSearchBox = (EditText) v.findViewById(R.id.edit_text);
        mSearchBox.addTextChangedListener(this);
        mSearchBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Shows a search key on the soft keyboard, which onEditorAction handles.
        mSearchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchBox.setOnEditorActionListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit cancels the previous pending search. Typing "lamp" quickly schedules at "lam",
        // reschedules at "lamp", and runs one search for "lamp".
        mHandler.removeCallbacks(mSearchTask);
        // Fewer than three characters clears the results at once instead of searching.
        if (s.length() > 2) {
            mHandler.postDelayed(mSearchTask, 300);
        } else {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void searchQuery(String query) {
        // Cancels the previous request; mSearchRequest is overwritten below.
        if (mSearchRequest != null) {
            mSearchRequest.cancel();
        }

        mProgressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        // The query is URL-encoded, e.g. "red lamp" becomes "red+lamp"; UTF-8 is always supported,
        // so the raw fallback is not expected to run.
        try {
            params.put("query", URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("query", query);
        }

        // State is added only when a non-empty one is selected.
        if (BXApplication.getInstance().getUserManager().getStateSelected() != null && !BXApplication.getInstance().getUserManager().getStateSelected().isEmpty()) {
            params.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
        }

        // The postal code is sent only for logged-out users who have one.
        if (!BXUserManager.isUserLoggedIn(getActivity().getApplicationContext()) && BXApplication.getInstance().getUserManager().getPostalCode() != null && !BXApplication.getInstance().getUserManager().getPostalCode().isEmpty()) {
            params.put("postalCode", BXApplication.getInstance().getUserManager().getPostalCode());
        }
		
        mSearchRequest = new BXProductListEntityRequest<BXProductSearchEntityData>(getActivity().getApplicationContext(), params, BXProductListEntityRequest.ProductListEntityType.SEARCH, BXProductSearchEntityData.class);
        // The raw query with the state and postal code is the cache key with a one-hour expiry, so
        // repeating a query for the same location within an hour may be answered from cache.
        String cacheKey = query + "_" + params.get("state") + "_" + params.get("postalCode");
        // A missing state or postal code appears in the key as the text null. For example, query
        // lamp with state CA and no postal code gives lamp_CA_null.
        BXApplication.getInstance().getContentManager().execute(mSearchRequest, cacheKey, DurationInMillis.ONE_HOUR, new RequestListener<BXProductSearchEntityData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // A failure is only logged; the list keeps the results of the previous search.
                mSearchRequest = null;
                mProgressBar.setVisibility(View.INVISIBLE);
                BXLogUtils.LOGD(TAG, "onRequestFailure " + e);
                e.printStackTrace();
            }

            @Override
            public void onRequestSuccess(BXProductSearchEntityData data) {
                mSearchRequest = null;
                mProgressBar.setVisibility(View.INVISIBLE);
                mItems.clear();
                // Success replaces the whole list rather than appending.
                mItems.addAll(data.getData().getProductListEntities());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Acts only on positions inside mItems and only when a listener is attached; otherwise the
        // click is ignored and the dialog stays open.
        if (position < mItems.size() && mOnDialogResultListener != null) {
            hideKeyboard();

            BXProductSearchEntity entity = mItems.get(position);

            Bundle args = new Bundle();
            args.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
            // The caller receives only the chosen entity's variant.
            args.putString(RESULT_LIST_ENITITY_VARIANT_ID, entity.getVariant());
            mOnDialogResultListener.onFragmentResult(args);

            dismiss();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;

        // IME_NULL also covers the Enter key on a hardware keyboard.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            // Text of only spaces is ignored. The query sent is the box text, untrimmed and not
            // URL-encoded.
            if (mOnDialogResultListener != null && v.getText().toString().trim().length() != 0) {
                hideKeyboard();
                Bundle data = new Bundle();
                data.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
                data.putString(RESULT_QUERY, mSearchBox.getText().toString());
                mOnDialogResultListener.onFragmentResult(data);
                dismiss();
                handled = true;
            }
        }

        return handled;
    }

    @SuppressWarnings("deprecation")
    private void hideKeyboard() {
        Activity activity = getActivity();
        // onDismiss can run after the fragment has left its activity, so a null activity skips
        // hiding the keyboard.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view registered with this listener.
        if (R.id.search_close == v.getId()) {
            dismiss();
        }
    }

	@Override
	public boolean canBeDismissedIfInactive() {
		return false;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	/**
	 * Left empty; results come only from user input.
	 */
	@Override
	public void setData(Bundle data) {
		
	}

	@Override
	protected String getDialogId() {
		return SCREEN_ID;
	}

}
