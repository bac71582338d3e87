/*
 * Binds one list row for each LocBean: an avatar, a battery level, a guard-days title, an address
 * and a mode indicator. The avatar and pet name come from the device entry in the DevListUtil
 * device map, keyed by the bean's device id, and a bitmap stored on the SD card under that id
 * takes precedence over the drawable icons. The title reads the device profile's uptime from
 * BearApplication. The cmd field decides whether a mode icon or the power table is shown.
 */
package linktop.bw.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;

import java.util.HashMap;
import java.util.List;

import linktop.bw.activity.BearApplication;

import utils.common.BitmapUtil;
import utils.common.ConvertUtil;
import utils.common.DevListUtil;
import utils.objects.Device;
import utils.objects.LocBean;
import utils.viewholders.BaseViewHolder;

public class BabyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context ctx;
    private final LayoutInflater mInflate;
    private BaseViewHolder.RecyclerItemClickListener itemClickListener;
    private final List<LocBean> mData;
    /**
     * Scratch value shared across binds. It is reset to null at the start of each bind, so one
     * row's pet name never reaches another row's title.
     */
    private String nameOfKid;

    public BabyListAdapter(Context ctx, List<LocBean> data) {
        this.ctx = ctx;
        this.mInflate = LayoutInflater.from(ctx);
        this.mData = data;
    }

    public void setOnItemClickListener(BaseViewHolder.RecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.babylist_item,parent,false);
        BabyListViewHolder viewHolder = new BabyListViewHolder(view,itemClickListener,null);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BabyListViewHolder){
            String packageName = ctx.getPackageName();
            BabyListViewHolder listViewHolder = (BabyListViewHolder) holder;
            LocBean locBean = mData.get(position);
            nameOfKid = null; // only this row's device names its title
            String deviceid = locBean.deviceid;
            // Holds the singleton's map directly. A device id missing from it falls through to the
            // bitmap and dog-icon branches below.
            HashMap<String, Device> deviceMap = DevListUtil.getInstance().deviceMap;
            if(deviceid != null && !deviceid.isEmpty()){
                Device vo = deviceMap.get(deviceid);
                Bitmap bmp = BitmapUtil.getBitmapFromSdCard(deviceid);
                if(vo != null){
                    nameOfKid = vo.getNameOfKid();
                    if(bmp == null){
                        String sex = vo.getSex();
                        // With no sex recorded, the icon depends on the running package name: the
                        // dog icon for com.linktop.jdpets, the boy icon otherwise.
                        if(sex == null){
                            if(packageName!=null && packageName.equals("com.linktop.jdpets")){
                                listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_dog);
                            }else {
                                listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_boy);
                            }
                        }else {
                            // Sex values of "null", empty or the dog string give the dog icon. The
                            // cat icon appears only when sex equals the cat string, and any other
                            // value also gives the dog icon.
                            if(("null".equals(sex) || TextUtils.isEmpty(sex)) || ctx.getString(R.string.dog).equals(sex))
                                listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_dog);
                            else if(("null".equals(sex) || TextUtils.isEmpty(sex)) || ctx.getString(R.string.cat).equals(sex))
                                listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_cat);
                            else
                                listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_dog);
                        }
                    }else listViewHolder.iv_sex.setImageBitmap(bmp);

                }else if(bmp != null){
                    listViewHolder.iv_sex.setImageBitmap(bmp);
                }else {
                    // a device not in the map has no known sex: the dog icon, as for a null sex
                    listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_dog);
                }
            }else {
                // A row with no device id gets the cat icon for com.linktop.jdpets, the boy icon
                // otherwise.
                if(packageName!=null && packageName.equals("com.linktop.jdpets")){
                    listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_cat);
                }else {
                    listViewHolder.iv_sex.setImageResource(R.drawable.ic_list_boy);
                }
            }

            int battery = locBean.getBattery();
            // Battery level buckets: above 90 uses battery5, 40 to 90 keeps the default battery3,
            // 20 to 39 uses battery1, and below 20 uses battery0. For example, 95 gives battery5,
            // 60 gives battery3, 25 gives battery1 and 10 gives battery0.
            int powerRes = R.drawable.ic_marker_battery3;
            if(battery > 90){
                powerRes = R.drawable.ic_marker_battery5;
            }else if(battery < 40 && battery >= 20){
                powerRes = R.drawable.ic_marker_battery1;
            }else if(battery < 20){
                powerRes = R.drawable.ic_marker_battery0;
            }
            listViewHolder.iv_power.setImageResource(powerRes);
            listViewHolder.tv_power.setText(battery + "%");

            // Any failure here, such as a missing profile or a non-numeric uptime that
            // Long.parseLong rejects, is caught and leaves the title empty.
            try {
                String uptime = BearApplication.getInstance().getProfile(locBean.deviceid).getUptime();
                long longTime = Long.parseLong(uptime);
                String petName = "爱宠";
                if(nameOfKid != null && !nameOfKid.isEmpty())
                    petName = nameOfKid;
                // An uptime of -1 or a day count below 1 shows the generic title. Otherwise the
                // pet name, or the default word when none is known, is followed by the day count
                // in red, rendered through Html.fromHtml.
                if(longTime == -1){
                    listViewHolder.tv_title.setText("京选智能伴侣已守护您的爱宠");
                }else {
                    long day = ConvertUtil.convert2day(longTime);
                    if(day < 1){
                        listViewHolder.tv_title.setText("京选智能伴侣已守护您的爱宠");
                    }else  {
                        String titleStr = "京选智能伴侣已守护您的"+petName + "<font color=#FF0000>"+day+"</font>天";
                        listViewHolder.tv_title.setText(Html.fromHtml(titleStr));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                listViewHolder.tv_title.setText("");
            }

            String address = locBean.getAddress();
            String addrText = null;
            // A missing address is still formatted with an empty string, so the label text always
            // appears.
            if(address!=null&&!address.isEmpty()){
                addrText = ctx.getString(R.string.loc_addr, address);
            }else {
                addrText = ctx.getString(R.string.loc_addr, "");
            }
            listViewHolder.tv_addr.setText(addrText);
            String cmd = locBean.getCmd();
            // The sleep commands sleep_on and sleepy_loc, and the power-save command psm_on_loc,
            // each swap the power table for a mode icon. Every other command, including null,
            // shows the power table and hides the icon.
            if(cmd != null &&("sleep_on".equals(cmd) || "sleepy_loc".equals(cmd))){
                listViewHolder.iv_mode.setVisibility(View.VISIBLE);
                listViewHolder.tl_power.setVisibility(View.GONE);
                listViewHolder.iv_mode.setImageResource(R.drawable.ic_sleep_mode);
            }else if(cmd != null && "psm_on_loc".equals(cmd)){
                listViewHolder.iv_mode.setVisibility(View.VISIBLE);
                listViewHolder.tl_power.setVisibility(View.GONE);
                listViewHolder.iv_mode.setImageResource(R.drawable.ic_psm_mode);
            }else {
                listViewHolder.tl_power.setVisibility(View.VISIBLE);
                listViewHolder.iv_mode.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but onBindViewHolder assumes mData is non-null whenever
        // rows exist.
        return mData == null ? 0 : mData.size();
    }
}
