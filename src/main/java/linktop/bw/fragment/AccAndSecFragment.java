/*
 * Shows the signed-in account's nickname and phone number in a list built by
 * AccAndSecRecyclerAdapter. Both values come from SPUtils and MiscUtil each time userInfo runs. A
 * tap on position 1 opens a dialog that stores a new nickname and rebuilds the rows.
 */
package linktop.bw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;
import com.linktop.oauth.MiscUtil;

import linktop.bw.adapters.AccAndSecRecyclerAdapter;
import linktop.bw.uis.BaseDialog;
import utils.common.SPUtils;

/**
 * The main screen's account tab: head icon, nickname (tap to change) and phone number of the
 * signed-in account.
 */
public class AccAndSecFragment extends BaseFragment {

    /**
     * Three titles but two values from userInfo; how they pair up is up to the adapter.
     */
    private final String[] titles = {"昵称", "手机号码", "账号与安全"};
    private AccAndSecRecyclerAdapter adapter;
    private String account;
    /** true once the user changed a shown value */
    boolean changeInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.activity_list, container, false);
        account = SPUtils.getAccountString(requireContext(), "_userI");
        adapter = new AccAndSecRecyclerAdapter(this);
        adapter.setOnItemClickListener((view, position) -> {
            // Only position 1 reacts to taps.
            if (position == 1) {
                showNicknameDialog();
            }
        });
        adapter.setData(true, titles, userInfo());
        rv.setAdapter(adapter);
        return rv;
    }

    private String[] userInfo() {
        // The nickname is stored per account under "nickname_" plus the account, and reads as
        // empty when none is set.
        String nickname = (String) SPUtils.get(requireContext(), "nickname_" + account, "");
        return new String[]{nickname, MiscUtil.getNumber(account)};
    }

    private void showNicknameDialog() {
        EditText editText = new EditText(requireContext());
        editText.setText((String) SPUtils.get(requireContext(), "nickname_" + account, ""));
        BaseDialog dialog = new BaseDialog(requireContext());
        dialog.setTitle("昵称");
        dialog.setCustomView(editText);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(v -> {
            dialog.dismiss();
            // The nickname is kept only on the phone through SPUtils; cancelling leaves the stored
            // one unchanged.
            SPUtils.put(requireContext(), "nickname_" + account, editText.getText().toString());
            // The values are read again, so the row shows the new nickname at once.
            adapter.setData(false, titles, userInfo());
        });
    }

    public void setChangeInfo(boolean changed) {
        changeInfo = changed;
    }
}
