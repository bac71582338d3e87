/*
 * Holds a geofence row whose title and address texts come from tv_title and tv_content, the same
 * ids AccAndSecViewHolder uses. Taps and long presses are handled by BaseViewHolder.
 */
package utils.viewholders;

import android.view.View;
import android.widget.TextView;

import com.linktop.jdpets.R;

public class GeofenceViewHolder extends BaseViewHolder {

    public TextView geoTitle;
    public TextView geoAddr;

    public GeofenceViewHolder(View itemView, RecyclerItemClickListener clickListener,
                              RecyclerItemLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        geoTitle = itemView.findViewById(R.id.tv_title);
        geoAddr = itemView.findViewById(R.id.tv_content);
    }
}
