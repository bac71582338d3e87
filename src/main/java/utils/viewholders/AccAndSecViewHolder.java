/*
 * Holds a two-text row: a title from tv_title and a name from tv_content, each found once at
 * construction. Tap and long-press handling comes from BaseViewHolder.
 */
package utils.viewholders;

import android.view.View;
import android.widget.TextView;

import com.linktop.jdpets.R;

public class AccAndSecViewHolder extends BaseViewHolder {

    public TextView title;
    public TextView name;

    public AccAndSecViewHolder(View itemView, RecyclerItemClickListener clickListener,
                               RecyclerItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        title = itemView.findViewById(R.id.tv_title);
        name = itemView.findViewById(R.id.tv_content);
    }
}
