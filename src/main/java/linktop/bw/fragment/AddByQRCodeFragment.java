/*
 * Shows a scan button that asks an OnBindListener to start a QR-code bind; the listener is either
 * set from outside or taken from the host.
 */
package linktop.bw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linktop.jdpets.R;

import utils.interfaces.OnBindListener;

/**
 * Adds a device by scanning its QR code.
 */
public class AddByQRCodeFragment extends BaseFragment {

    /**
     * Public, so a caller can set it before the fragment attaches and keep the host from being
     * cast.
     */
    public OnBindListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 未设置监听时，由宿主Activity处理
        if (mListener == null) {
            mListener = (OnBindListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_by_qrcode, container, false);
        // The scan itself is left to the listener; this fragment only forwards the tap.
        view.findViewById(R.id.btn_scan).setOnClickListener(v -> mListener.onBindByQrCode());
        return view;
    }
}
