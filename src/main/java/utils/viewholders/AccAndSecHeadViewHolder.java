/*
 * Holds a header row that has a single head image, looked up by id once when the holder is built.
 * Taps and long presses go through BaseViewHolder's listeners.
 */
package utils.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.linktop.jdpets.R;

public class AccAndSecHeadViewHolder extends BaseViewHolder {

    public ImageView headImg;

    public AccAndSecHeadViewHolder(View itemView, RecyclerItemClickListener clickListener,
                                   RecyclerItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        headImg = itemView.findViewById(R.id.head_img);
    }
}
