/*
 * Wires a RecyclerView row so that a tap or long press calls the listener passed to the
 * constructor. Either listener may be null, and then that gesture is not handled.
 */
package utils.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that reports taps and long presses on itself with its adapter position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface RecyclerItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public BaseViewHolder(View itemView, RecyclerItemClickListener clickListener,
                          RecyclerItemLongClickListener longClickListener) {
        super(itemView);
        if (clickListener != null) {
            // The position is read at tap time, not at bind time, so it follows later inserts and
            // removals. It can be NO_POSITION while the row is being removed.
            itemView.setOnClickListener(v -> clickListener.onItemClick(v, getAdapterPosition()));
        }
        if (longClickListener != null) {
            itemView.setOnLongClickListener(v -> {
                longClickListener.onItemLongClick(v, getAdapterPosition());
                // Returning true consumes the long press, so no tap fires after it.
                return true;
            });
        }
    }
}
