/*
 * Holds the views of a contact row: head image, name, edit label, group, phone number and the row
 * layout. Each is looked up by id once, when the holder is created, and exposed as a public field.
 * Taps and long presses on the whole item view go through BaseViewHolder's listeners.
 */
package utils.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.linktop.jdpets.R;

public class ContactsViewHolder extends BaseViewHolder {

    public ImageView ivHeadImg;
    public TextView tvName;
    public TextView tvEdit;
    public TextView tvGroup;
    public TextView tvPhoneNum;
    public View layoutItem;

    public ContactsViewHolder(View itemView, RecyclerItemClickListener clickListener,
                              RecyclerItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        ivHeadImg = itemView.findViewById(R.id.iv_head_img);
        tvName = itemView.findViewById(R.id.tv_name);
        tvEdit = itemView.findViewById(R.id.tv_edit);
        tvGroup = itemView.findViewById(R.id.tv_group);
        tvPhoneNum = itemView.findViewById(R.id.tv_phone_num);
        layoutItem = itemView.findViewById(R.id.layout_item);
    }
}
