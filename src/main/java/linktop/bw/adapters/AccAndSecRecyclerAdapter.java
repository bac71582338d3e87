/*
 * Feeds a RecyclerView with one header row that shows a head image, followed by one row for each
 * entry in the title array, each paired with a value from userInfo. Adapter position 0 is the
 * header, and item rows map to data index position minus one. setData and setHeadImageBitmap both
 * store new state and then call notifyDataSetChanged, so every visible row is rebound. When a
 * row's shown value changes outside an initial load, binding tells the owning fragment that the
 * info was edited.
 */
package linktop.bw.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;

import linktop.bw.fragment.AccAndSecFragment;

import utils.viewholders.AccAndSecHeadViewHolder;
import utils.viewholders.AccAndSecViewHolder;
import utils.viewholders.BaseViewHolder;

public class AccAndSecRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row titles. Item row n shows data[n-1], and the last entry is a row that never shows a
     * userInfo value.
     */
    private String[] data;
    /**
     * Values parallel to data. Only indices 0 to 3 are ever read, and only for rows that are not
     * the last.
     */
    private String[] userInfo;
    private BaseViewHolder.RecyclerItemClickListener itemClickListener;
    private ImageView headImg;
    /**
     * While true, a value that changes during binding is not reported to the fragment as an edit.
     */
    private boolean initData;
    private AccAndSecFragment fragment;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    public AccAndSecRecyclerAdapter(AccAndSecFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnItemClickListener(BaseViewHolder.RecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setData(boolean initData, String[] data, String[] userInfo) {
        this.initData = initData;
        this.data = data;
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_sec_head_view,parent,false);
            holder = new AccAndSecHeadViewHolder(view,itemClickListener,null);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_sec_recycler_list_item,parent,false);
            holder = new AccAndSecViewHolder(view,itemClickListener,null);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  AccAndSecViewHolder) {
            AccAndSecViewHolder viewHolder = (AccAndSecViewHolder) holder;
            // Converts the adapter position to a data index, because the header takes position 0.
            // For example, with five titles, positions 1 to 5 map to data[0] to data[4].
            position = getPosition(position);
            viewHolder.title.setText(data[position]);
            if (userInfo !=null && position !=data.length-1){
                // The old text is read before rewriting because holders are recycled. A differing
                // value means either a real change or a holder that last showed another row.
                String oldContent = viewHolder.name.getText().toString();
                if (position <= 3) {
                    // An empty value shows the click_chg prompt instead of a blank.
                    if ("".equals(userInfo[position])){
                        viewHolder.name.setText(R.string.click_chg);
                    }else viewHolder.name.setText(userInfo[position]);
                }

                String newContent = viewHolder.name.getText().toString();
                // a changed value outside the initial load marks the info as edited
                if (!initData && !oldContent.equals(newContent)){
                    fragment.setChangeInfo(true);
                }
            }else if (position == data.length-1){
                viewHolder.name.setText("");
            }
        }else if (holder instanceof AccAndSecHeadViewHolder){
            AccAndSecHeadViewHolder viewHolder = (AccAndSecHeadViewHolder) holder;
            // Keeps the header's ImageView so getHeadImg can return it. It stays null until the
            // header has been bound once.
            headImg = viewHolder.headImg;
            if (headImageBitmap!=null){
                viewHolder.headImg.setImageBitmap(headImageBitmap);
            }else viewHolder.headImg.setImageResource(R.drawable.ic_mine_img);
        }
    }

    @Override
    public int getItemCount() {
        // The header row is always counted. Null data gives 1 row, and four titles give 5 rows.
        return data==null ?1:data.length+1;
    }

    public ImageView getHeadImg() {
        return headImg;
    }

    /**
     * A null value makes the header fall back to the ic_mine_img drawable on the next bind.
     */
    private Bitmap headImageBitmap = null;

    public void setHeadImageBitmap(Bitmap bitmap){
        this.headImageBitmap = bitmap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)){
            return TYPE_HEAD;
        }else return TYPE_ITEM;
    }


    private int getPosition(int pos){
        return pos-1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
