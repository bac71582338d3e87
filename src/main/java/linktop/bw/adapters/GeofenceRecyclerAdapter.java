/*
 * Lists geofences by name and address. setData replaces the list and triggers a full rebind. The
 * click and long-click listeners are handed to each GeofenceViewHolder when it is created.
 */
package linktop.bw.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;

import java.util.ArrayList;

import utils.objects.GeofenceBean;
import utils.viewholders.BaseViewHolder;
import utils.viewholders.GeofenceViewHolder;

public class GeofenceRecyclerAdapter extends RecyclerView.Adapter<GeofenceViewHolder>{

    private BaseViewHolder.RecyclerItemClickListener itemClickListener;
    private BaseViewHolder.RecyclerItemLongClickListener itemLongClickListener;

    private ArrayList<GeofenceBean> data;

    public void setOnItemClickListener(BaseViewHolder.RecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(BaseViewHolder.RecyclerItemLongClickListener listener){

        this.itemLongClickListener = listener;

    }

    public void setData(ArrayList<GeofenceBean> data){
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public GeofenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.geofence_recycler_list_item,parent,false);
        // Listeners are captured at creation, so they must be set before the first holders are
        // made.
        GeofenceViewHolder viewHolder = new GeofenceViewHolder(view,itemClickListener,itemLongClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GeofenceViewHolder holder, int position) {
        GeofenceBean bean = data.get(position);
        // A null entry leaves whatever text the recycled holder showed last.
        if (bean!=null){
            holder.geoTitle.setText(bean.getGeofenceName());
            holder.geoAddr.setText(bean.getGeofenceAddr());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data !=null ? data.size():0;
    }
}
