package mk.webfactory.viewbinderadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for all view holders that want to utilize the delegation mechanism of {@code ViewBinderAdapter}.
 */
public class BinderViewHolder extends RecyclerView.ViewHolder {

    // The binder that returned this view holder.
    ViewBinder binder;

    /**
     * The binder stays null until ViewBinderAdapter.createViewHolder assigns the binder that
     * created this holder.
     */
    public BinderViewHolder(View itemView) {
        super(itemView);
    }
}
