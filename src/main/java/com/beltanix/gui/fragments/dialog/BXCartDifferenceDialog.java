/*
 * Shows a list of cart variants with a message and a single button that closes the dialog. setData
 * ignores its bundle, so callers pass the variants and the message through setVariants and
 * setMessage instead. Values set before the view exists are kept in fields and read when
 * getDialogContentView builds the adapter and the text. Values set afterwards go straight into the
 * adapter or the text view. The list rows load their images through a lazily built ImageFetcher,
 * and the retained instance keeps that fetcher when the view is rebuilt.
 */
package com.beltanix.gui.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.gui.adapter.BXOutOfStockAdapter;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class BXCartDifferenceDialog extends BXDialogFragment implements View.OnClickListener{


    public final static String SCREEN_ID = BXCartDifferenceDialog.class.getName();

    public final static String EXTRA_DIALOG_MESSAGE = SCREEN_ID + ".extra.EXTRA_DIALOG_MESSAGE";
    public final static String EXTRA_DIALOG_VARIANTS = SCREEN_ID + ".extra.EXTRA_DIALOG_VARIANTS";

    private ListView mListView;
    private TextView mDiffText;
	private Button mContinueButton;
    private BXOutOfStockAdapter mAdapter;

    // Loads the variant images shown in the list
    private ImageFetcher mImageFetcher;

    private ArrayList<BXVariant> mVariants;
    private String mMessage;

	public BXCartDifferenceDialog() {
		super();
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cart_diff_button:
                dismiss();
                break;
        }
	}

    /**
     * This may be called before or after the view exists. Before it, mAdapter is null, so the list
     * is only stored for getDialogContentView to use.
     */
    public void setVariants(ArrayList<BXVariant> variants) {
        this.mVariants = variants;
        if (mAdapter != null) {
            mAdapter.setData(mVariants);
        }
    }

    public void setMessage(final String message) {
        this.mMessage = message;
        if (this.mDiffText != null) mDiffText.setText(mMessage);
    }

	@Override
	public void setData(final Bundle data) {
	}

	@Override
	protected View getDialogContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The return value is not used here. The call fills mImageFetcher, and the adapter below
        // needs that field set, so this call has to run before the adapter is built.
        createImageFetcher();

		View contentView = inflater.inflate(R.layout.fragment_cart_diff, null);
		this.mListView = (ListView) contentView.findViewById(R.id.cart_diff_list);
		this.mDiffText = (TextView) contentView.findViewById(R.id.cart_diff_text);
        this.mContinueButton = (Button) contentView.findViewById(R.id.cart_diff_button);

		this.mContinueButton.setOnClickListener(this);

        // The adapter is rebuilt each time the view is created, from the stored mVariants, so a
        // recreated view shows the last list given to setVariants.
        mAdapter = new BXOutOfStockAdapter(getActivity().getApplicationContext(), mVariants, mImageFetcher);
		mListView.setAdapter(mAdapter);

        this.mDiffText.setText(mMessage);

		this.setData(getArguments());
		return contentView;
	}

    private ImageFetcher createImageFetcher() {
        // An existing fetcher is reused, so a retained dialog whose view is recreated does not
        // build a second one.
        if (mImageFetcher != null) return mImageFetcher;

        final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this.getActivity().getApplicationContext());
        cacheParams.compressQuality = 100;

        mImageFetcher = BXUtils.getImageFetcher(this.getActivity(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.home_list_loading);

        return mImageFetcher;
    }
	

	@Override
	public boolean canBeDismissedIfInactive() {
		// This always returns false, so the dialog is not destroyed when its caller becomes
		// inactive.
		return false;
	}

	@Override
	protected String getDialogId() {
		return SCREEN_ID;
	}
}
