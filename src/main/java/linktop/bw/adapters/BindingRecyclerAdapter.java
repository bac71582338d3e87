/*
 * Generic data-binding adapter. Each row inflates the single layout given to the constructor and
 * sets the item at its position as the binding's item variable, so the layout must declare that
 * variable.
 */
package linktop.bw.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.linktop.jdpets.BR;

import utils.viewholders.BindingViewHolder;

public class BindingRecyclerAdapter<ITEM> extends BaseRecyclerAdapter<ITEM,BindingViewHolder> {

    private final int layoutResId;

    public BindingRecyclerAdapter(Context ctx, int layoutResId) {
        super(ctx);
        this.layoutResId = layoutResId;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = getViewDataBinding(layoutResId,parent);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        // Binding sets only the variable. Updating the views is left to the data-binding library.
        holder.binding.setVariable(BR.item,getItem(position));
    }
}
