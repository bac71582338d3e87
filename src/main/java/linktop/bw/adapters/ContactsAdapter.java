/*
 * Shows a list of MemberBean contacts, each with a head icon, a relation label, a phone number and
 * an optional edit or delete action. The itemViewType value set by the owning screen switches
 * between the contacts wording (0) and the invite wording (1). Editable rows get a clickable
 * action that calls back into ContactsActivity or MemberActivity, depending on which one owns the
 * adapter. A group header with a count is shown above the first editable row that follows a
 * non-editable one, and the count uses unWhiteSize and limit.
 */
package linktop.bw.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;
import com.linktop.oauth.MiscUtil;

import java.io.File;
import java.util.ArrayList;

import linktop.bw.activity.ContactsActivity;
import linktop.bw.activity.MemberActivity;

import utils.common.Config;
import utils.common.LogUtils;
import utils.common.UserHeadIconUtils;
import utils.objects.MemberBean;
import utils.viewholders.BaseViewHolder;
import utils.viewholders.ContactsViewHolder;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsViewHolder> {

    private BaseViewHolder.RecyclerItemLongClickListener mClickLongListener;
    private ArrayList<MemberBean> mList;
    /**
     * 0 gives the contacts wording: a phone-number prefix and the edit label. 1 gives the invite
     * wording: owner-account labels and the delete label.
     */
    private int itemViewType = 0;
    private Activity activity;
    private int limit;
    /**
     * The number of list entries that are excluded from the header count. The count shown is the
     * list size minus this value.
     */
    private int unWhiteSize;

    public ContactsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(ArrayList<MemberBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();

    }

    /**
     * Does not call notifyDataSetChanged, so the new values appear only when rows are next bound.
     */
    public void setUnWhiteSize(int unWhiteSize,int limit) {
        this.limit = limit;
        this.unWhiteSize = unWhiteSize;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, final int position) {

        MemberBean mInfo = mList.get(position);
        String relation = mInfo.getRelation();
        boolean isCanEdit = mInfo.isCanEdit();
        String phone = mInfo.getAccount();
        int flag = mInfo.getFlag();
        showHeadIcon(holder.ivHeadImg, phone, relation);
        LogUtils.e("position:" + position, "relation:" + relation+" flag:" + flag);
        // In mode 1, flag 0 is labelled as me, flag 2 as me plus main account, and flag 1 as the
        // main account. In mode 0, flags 0 and 2 get the (我) prefix, and any other flag keeps the
        // bare relation.
        if (itemViewType == 1) {
            if(flag == 0)
                relation = "我(" + relation +")";
            else if (flag == 2) {
                relation = "我(" + relation +")" + "主帐号";
            }else if(flag == 1)
                relation = "主帐号" + "(" + relation +")";
        } else {
            if (flag == 0 || flag == 2) {
                relation = "(我)" + relation;
            }
        }

        holder.tvName.setText(relation);

        String phoneNum = MiscUtil.getNumber(phone);
        if (itemViewType == 0) {
            phoneNum = "电话:" + phoneNum;
            holder.tvEdit.setText(R.string.edit);
        } else {
            holder.tvEdit.setText(R.string.delete);
        }
        // Hidden by default on every bind, because a recycled holder may still show a header from
        // another row.
        holder.tvGroup.setVisibility(View.GONE);
        holder.tvPhoneNum.setText(phoneNum);
        if (isCanEdit) {
            // Position 0 never gets a header. For example, with 8 members, unWhiteSize 3 and limit
            // 10, the first editable row after a non-editable one shows the label with "(5/10)".
            if (position > 0 && !mList.get(position - 1).isCanEdit()) {
                holder.tvGroup.setVisibility(View.VISIBLE);
                String whiteStr = "自定义白名单";
                if (itemViewType == 1) {
                    whiteStr = "邀请列表";
                }
                holder.tvGroup.setText(whiteStr + "(" + (mList.size() - this.unWhiteSize) + "/" + limit + ")");
            }
            holder.tvEdit.setVisibility(View.VISIBLE);
            // The click listener is replaced on every bind, so it always uses this row's position.
            doEdit(position, holder.tvEdit);
            holder.layoutItem.setBackgroundResource(R.drawable.bg_shape_geofence_list);
        } else {
            holder.tvEdit.setVisibility(View.GONE);
            holder.layoutItem.setBackgroundResource(R.drawable.bg_shape_geofence_list_normal);
        }

    }
    /**
     * Looks for a stored image named after the account's number. If the file is missing or fails
     * to decode, the relation is matched against the dad, mom and grandparent strings to pick a
     * drawable, and any other relation uses the icon from UserHeadIconUtils.
     */
    private void showHeadIcon(ImageView imageView, String account, String relation) {
        String imageName = MiscUtil.getNumber(account);
        String filePath = Config.getAppFilePath(Config.imagePath, imageName);
        File file = new File(filePath);
        int drawableId;
        if (!file.exists()) {
            int iconId = UserHeadIconUtils.newInstance(activity).getIcon(account);
            drawableId = relation.equals(activity.getString(R.string.dad)) ? R.drawable.checkbox_dad_normal
                    : relation.equals(activity.getString(R.string.mom)) ? R.drawable.checkbox_mom_normal
                    : relation.equals(activity.getString(R.string.grandfather)) ? R.drawable.checkbox_grandfather_normal
                    : relation.equals(activity.getString(R.string.grandmother)) ? R.drawable.checkbox_grandmother_normal
                    : relation.equals(activity.getString(R.string.grandpa)) ? R.drawable.checkbox_grandpa_normal
                    : relation.equals(activity.getString(R.string.grandma)) ? R.drawable.checkbox_grandma_normal : iconId;
            imageView.setImageResource(drawableId);
        } else {
            Bitmap b = BitmapFactory.decodeFile(filePath);
            if (b != null) {
                imageView.setImageBitmap(b);
            } else {
                int iconId = UserHeadIconUtils.newInstance(activity).getIcon(account);
                drawableId = relation.equals(activity.getString(R.string.dad)) ? R.drawable.checkbox_dad_normal
                        : relation.equals(activity.getString(R.string.mom)) ? R.drawable.checkbox_mom_normal
                        : relation.equals(activity.getString(R.string.grandfather)) ? R.drawable.checkbox_grandfather_normal
                        : relation.equals(activity.getString(R.string.grandmother)) ? R.drawable.checkbox_grandmother_normal
                        : relation.equals(activity.getString(R.string.grandpa)) ? R.drawable.checkbox_grandpa_normal
                        : relation.equals(activity.getString(R.string.grandma)) ? R.drawable.checkbox_grandma_normal : iconId;
                imageView.setImageResource(drawableId);
            }
        }
    }

    private void doEdit(final int position, TextView tvEdit) {
        tvEdit.setOnClickListener(v -> {
            // The member is looked up again at click time using the position captured at bind
            // time, so it reflects any list replaced since then.
            MemberBean mInfo = mList.get(position);
            // The two checks are independent, so an activity that matched both would get both
            // dialogs.
            if(activity instanceof ContactsActivity) {
                ((ContactsActivity) activity).showEditMembersDialog("修改",mInfo, position);
            }if(activity instanceof MemberActivity) {
                ((MemberActivity) activity).showDeleteInvitesDialog(mInfo,position);
            }
        });
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        // No click listener is passed, only the long-click one. setOnItemLongClickListener must
        // therefore be called before holders are created, or existing holders keep the old value.
        ContactsViewHolder viewHolder = new ContactsViewHolder(view, null, mClickLongListener);
        return viewHolder;
    }

    public void setOnItemLongClickListener(BaseViewHolder.RecyclerItemLongClickListener listener) {
        this.mClickLongListener = listener;
    }
    /**
     * Does not rebind the rows. Callers should set the mode before setList, or notify afterwards.
     */
    public void setItemViewType(int viewType) {
        this.itemViewType = viewType;
    }
}
