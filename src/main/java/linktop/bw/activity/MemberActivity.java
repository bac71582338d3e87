/*
 * Loads the current device's members on the pool thread and shows them through a ContactsAdapter
 * with view type 1. showMembers splits the JSON array by its invite flag and marks each entry
 * against the signed-in account and the device admin. It places accepted members before
 * invitations. Deleting an invitation goes through a confirm dialog, then a cloud call on the
 * pool, then a removal from the shared list on success.
 */
package linktop.bw.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import linktop.bw.adapters.ContactsAdapter;
import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.ToastUtil;
import utils.common.DevListUtil;
import utils.common.LogUtils;
import utils.common.SPUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;
import utils.objects.Device;
import utils.objects.MemberBean;

/**
 * The current device's members: accepted ones first, then the invitations, which can be deleted.
 */
public class MemberActivity extends BaseActivity {

    /**
     * Accepted members followed by invitations; positions given to showDeleteInvitesDialog index
     * this list.
     */
    private final ArrayList<MemberBean> list = new ArrayList<>();
    private ContactsAdapter adapter;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "成员", null);
        adapter = new ContactsAdapter(this);
        adapter.setItemViewType(1);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        // The id is captured once, so later requests use the device this screen opened with.
        devId = BearApplication.deviceId;
        EventHandlingPoolUtils.newInstance().execute(() -> {
            CSSResult<Integer, String> result = HttpUtils.newInstance(mContext).members(devId);
            runOnUiThread(() -> showMembers(result));
        });
    }

    private void showMembers(CSSResult<Integer, String> result) {
        if (result.getStatus() == -1) {
            ToastUtil.show(mContext, R.string.check_network);
            return;
        }
        String me = SPUtils.getAccountString(mContext, "_userI");
        Device device = DevListUtil.getInstance().deviceMap.get(devId);
        // With no cached device the admin is null, and no account matches it.
        String admin = device == null ? null : device.getAdmin();
        ArrayList<MemberBean> invites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result.getResp());
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String account = o.optString("account");
                boolean isAdmin = account.equals(admin);
                // Own account that is also admin gives 2, own account only gives 0, another admin
                // gives 1, and anyone else gives -1.
                int flag = account.equals(me) ? (isAdmin ? 2 : 0) : isAdmin ? 1 : -1;
                boolean invite = o.optBoolean("invite");
                MemberBean m = new MemberBean(o.optString("relation"), invite, account, flag);
                (invite ? invites : list).add(m);
            }
        } catch (Exception e) {
            // A parse failure keeps the entries added before it.
            LogUtils.e("members:" + result.getResp());
        }
        // Called before the invitations are appended, so it receives only the number of accepted
        // members.
        adapter.setUnWhiteSize(list.size(), 10);
        list.addAll(invites);
        adapter.setList(list);
    }

    public void showDeleteInvitesDialog(MemberBean m, int position) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.comment);
        dialog.setMessage("确定删除对" + m.getAccount() + "的邀请吗？");
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(v -> {
            dialog.dismiss();
            EventHandlingPoolUtils.newInstance().execute(() -> {
                int status = HttpUtils.newInstance(mContext).deleteInvite(devId, m.getAccount()).getStatus();
                runOnUiThread(() -> {
                    if (status == 200) {
                        // The position is the one captured when the dialog opened; the list
                        // changes only after the cloud answered 200.
                        list.remove(position);
                        adapter.setList(list);
                    } else if (status == -1) {
                        ToastUtil.show(mContext, R.string.check_network);
                    } else {
                        ToastUtil.show(mContext, "删除失败");
                    }
                });
            });
        });
    }
}
