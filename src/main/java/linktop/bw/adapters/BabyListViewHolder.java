/*
 * Holds the views of one baby-list row, looked up once by id from the inflated babylist_item
 * layout, so that BabyListAdapter can bind them without further lookups.
 */
package linktop.bw.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.linktop.jdpets.R;

import utils.viewholders.BaseViewHolder;

class BabyListViewHolder extends BaseViewHolder {

    public ImageView iv_power;
    public ImageView iv_sex;
    public ImageView iv_mode;
    public TextView tv_title;
    public TextView tv_power;
    public TextView tv_addr;
    public TableLayout tl_power;
    /**
     * The click and long-click listeners go to BaseViewHolder, which decides how taps are routed.
     */
    public BabyListViewHolder(View itemView, RecyclerItemClickListener clickListener, RecyclerItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        iv_power = itemView.findViewById(R.id.iv_power);
        iv_sex = itemView.findViewById(R.id.iv_sex);
        iv_mode = itemView.findViewById(R.id.iv_mode);
        tl_power = itemView.findViewById(R.id.tl_power);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_power = itemView.findViewById(R.id.tv_power);
        tv_addr = itemView.findViewById(R.id.tv_addr);
    }
}
