package linktop.bw.uis;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.linktop.jdpets.R;

/**
 * A window at the bottom of the screen with two items, an optional notice and a cancel item.
 */
public class BottomWindow {

    private final Dialog dialog;
    private final View layout;

    public BottomWindow(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = activity.getLayoutInflater().inflate(R.layout.bottom_window, null);
        dialog.setContentView(layout);
        layout.findViewById(R.id.bw_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOneItem(String text, View.OnClickListener listener) {
        setItem(R.id.bw_one, text, listener);
    }

    public void setTwoItem(String text, View.OnClickListener listener) {
        setItem(R.id.bw_two, text, listener);
    }

    private void setItem(int id, String text, View.OnClickListener listener) {
        TextView item = layout.findViewById(id);
        item.setText(text);
        item.setOnClickListener(listener);
    }

    /**
     * An empty notice hides the notice line.
     */
    public void showNotify(String notify) {
        TextView tv = layout.findViewById(R.id.bw_notify);
        tv.setText(notify);
        tv.setVisibility(TextUtils.isEmpty(notify) ? View.GONE : View.VISIBLE);
    }

    /**
     * The window always sits at the bottom; y lifts it from the bottom edge.
     */
    public void show(View anchor, int y) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().y = y;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
