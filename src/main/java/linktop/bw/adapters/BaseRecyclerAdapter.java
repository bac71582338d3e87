/*
 * Base for adapters that keep their own copy of the items and create rows through data binding.
 * Subclasses supply the view holders and can inflate bound rows with getViewDataBinding and read
 * entries with getItem.
 */
package linktop.bw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items of a list and inflates data-bound rows.
 */
public abstract class BaseRecyclerAdapter<ITEM, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater inflater;
    private final List<ITEM> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list
     * show only after another setItems; every call redraws all rows.
     */
    public void setItems(List<ITEM> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public ITEM getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected ViewDataBinding getViewDataBinding(int layoutResId, ViewGroup parent) {
        // attachToParent is false because RecyclerView adds the row view itself.
        return DataBindingUtil.inflate(inflater, layoutResId, parent, false);
    }
}
