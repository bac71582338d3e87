package linktop.bw.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linktop.jdpets.R;
import com.linktop.jdpets.databinding.ActivityBaseBinding;

/**
 * Every screen draws its own toolbar (left, title, right) above the content it sets with
 * setContentLayout or setBindingContentLayout.
 */
public class BaseActivity extends AppCompatActivity {

    public ActivityBaseBinding base;
    protected Context mContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        base = ActivityBaseBinding.inflate(getLayoutInflater());
        setContentView(base.getRoot());
    }

    public void setContentLayout(int layoutRes) {
        getLayoutInflater().inflate(layoutRes, base.baseContent, true);
    }

    public ViewDataBinding setBindingContentLayout(int layoutRes) {
        return DataBindingUtil.inflate(getLayoutInflater(), layoutRes, base.baseContent, true);
    }

    /**
     * pos -1 is the left item, 0 the title and 1 the right item. res is a drawable shown before
     * the text; -11 is the default back arrow, and the text "default" its default label.
     */
    public void setToolbar(int pos, int res, String text, View.OnClickListener l) {
        TextView view = pos < 0 ? base.textLeft : pos == 0 ? base.textTitle : base.textRight;
        if (res == -11) {
            res = R.drawable.ic_back;
        }
        if (res != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        }
        view.setText("default".equals(text) ? getString(R.string.back) : text);
        view.setOnClickListener(l);
        view.setVisibility(View.VISIBLE);
    }

    public View.OnClickListener getDefaultClickListener(Activity activity) {
        return v -> activity.finish();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
