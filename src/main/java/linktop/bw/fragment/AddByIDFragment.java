/*
 * Collects a device id and a bind code and hands both to the host's OnBindListener when the bind
 * button is tapped.
 */
package linktop.bw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.linktop.jdpets.R;

import utils.interfaces.OnBindListener;

/**
 * Adds a device by its id and bind code.
 */
public class AddByIDFragment extends BaseFragment {

    private OnBindListener mListener;

    /**
     * The host activity must implement OnBindListener; otherwise the cast fails with
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 宿主Activity处理绑定
        mListener = (OnBindListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_by_id, container, false);
        EditText etId = view.findViewById(R.id.et_dev_id);
        EditText etCode = view.findViewById(R.id.et_bind_code);
        // Both fields are trimmed and passed on as they are, even when empty.
        view.findViewById(R.id.btn_bind).setOnClickListener(v -> mListener.onBindByID(
                etId.getText().toString().trim(), etCode.getText().toString().trim()));
        return view;
    }
}
