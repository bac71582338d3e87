/*
 * Loads the current device's members and contacts on the event pool. On the UI thread it puts both
 * into one list, members first and not editable, contacts after and editable, and hands it to
 * ContactsAdapter. showEditMembersDialog edits one row: it rebuilds the whole editable part with
 * the changed row and sends it with setContacts. Only on status 200 does it replace the row in the
 * shared list and refresh the adapter.
 */
package linktop.bw.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;
import com.linktop.oauth.MiscUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import linktop.bw.adapters.ContactsAdapter;
import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.ToastUtil;
import utils.common.LogUtils;
import utils.common.SPUtils;
import utils.nets.EventHandlingPoolUtils;
import utils.nets.HttpUtils;
import utils.objects.MemberBean;

/**
 * The current device's phone book: its members (fixed), then its own contacts, which can be edited.
 */
public class ContactsActivity extends BaseActivity {

    /**
     * The one list the adapter shows; member rows come first, so contact positions start at the
     * member count.
     */
    private final ArrayList<MemberBean> list = new ArrayList<>();
    private ContactsAdapter adapter;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_list);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "联系人", null);
        adapter = new ContactsAdapter(this);
        adapter.setItemViewType(0);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        // Read once, so later edits go to the device that was shown at load.
        devId = BearApplication.deviceId;
        EventHandlingPoolUtils.newInstance().execute(() -> {
            HttpUtils http = HttpUtils.newInstance(mContext);
            CSSResult<Integer, String> members = http.members(devId);
            // Both requests run one after the other on the same pool thread, and both results
            // reach the UI thread together.
            CSSResult<Integer, String> contacts = http.contacts(devId);
            runOnUiThread(() -> showContacts(members, contacts));
        });
    }

    private void showContacts(CSSResult<Integer, String> members, CSSResult<Integer, String> contacts) {
        // -1 from either request stops before anything is added, leaving the list empty.
        if (members.getStatus() == -1 || contacts.getStatus() == -1) {
            ToastUtil.show(mContext, R.string.check_network);
            return;
        }
        // The signed-in account: a row whose account equals it gets 0 as its last MemberBean
        // value, every other row gets -1.
        String me = SPUtils.getAccountString(mContext, "_userI");
        addAll(members.getResp(), false, me);
        // Called between the two adds, so the first value is the member count alone; for example,
        // 3 members give 3 however many contacts follow.
        adapter.setUnWhiteSize(list.size(), 10);
        addAll(contacts.getResp(), true, me);
        adapter.setList(list);
    }

    private void addAll(String json, boolean canEdit, String me) {
        try {
            // A reply that is not a JSON array adds no rows; a bad element later stops the loop
            // but keeps the rows already added.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String account = o.optString("account");
                // A missing relation or account key becomes an empty string.
                list.add(new MemberBean(o.optString("relation"), canEdit, account, account.equals(me) ? 0 : -1));
            }
        } catch (Exception e) {
            // "" when the device has none
            LogUtils.e("contacts:" + json);
        }
    }

    /**
     * position is the row's index in list, and edited replaces that index only on success.
     */
    public void showEditMembersDialog(String title, MemberBean m, int position) {
        EditText etRelation = new EditText(this);
        etRelation.setHint("关系");
        etRelation.setText(m.getRelation());
        EditText etNumber = new EditText(this);
        etNumber.setHint("号码");
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        etNumber.setText(MiscUtil.getNumber(m.getAccount()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etRelation);
        layout.addView(etNumber);
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(title);
        dialog.setCustomView(layout);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(v -> {
            dialog.dismiss();
            MemberBean edited = new MemberBean(etRelation.getText().toString(), true,
                    etNumber.getText().toString(), -1);
            // the device keeps the editable rows only, with this one changed
            JSONArray array = new JSONArray();
            // Rows that cannot be edited are left out, and the loop keeps the list order. If
            // position points at a member row, edited, being editable, is still sent in its place.
            try {
                for (int i = 0; i < list.size(); i++) {
                    MemberBean c = i == position ? edited : list.get(i);
                    if (c.isCanEdit()) {
                        array.put(new JSONObject().put("account", c.getAccount()).put("relation", c.getRelation()));
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
            EventHandlingPoolUtils.newInstance().execute(() -> {
                // array was built on the UI thread before this task starts and is not changed
                // afterwards.
                int status = HttpUtils.newInstance(mContext).setContacts(devId, array).getStatus();
                runOnUiThread(() -> {
                    if (status == 200) {
                        // The list changes only after the server accepts the edit; on failure the
                        // dialog is already closed and the old row stays.
                        list.set(position, edited);
                        adapter.setList(list);
                    } else if (status == -1) {
                        ToastUtil.show(mContext, R.string.check_network);
                    } else {
                        ToastUtil.show(mContext, "保存失败");
                    }
                });
            });
        });
    }
}
