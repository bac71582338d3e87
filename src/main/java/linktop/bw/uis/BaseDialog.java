/*
 * Inflates dialog_base and binds its title, message, custom and button views in the constructor;
 * the setters then fill a dialog that is already on screen. The message and each button become
 * visible only when set, so unset parts keep the layout's own state.
 */
package linktop.bw.uis;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linktop.jdpets.R;

/**
 * A title, a message or custom view, and up to two buttons. It shows itself when created, so
 * callers only fill it in. A button without a listener just closes the dialog.
 */
public class BaseDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final FrameLayout custom;
    private final Button negative;
    private final Button positive;

    public BaseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_base);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        custom = findViewById(R.id.dialog_custom);
        negative = findViewById(R.id.dialog_negative);
        positive = findViewById(R.id.dialog_positive);
        show();
    }

    /**
     * Both setTitle overrides write to the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to the text overload, so a resource message is shown the same way.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    /**
     * Each call appends, so two calls stack two views.
     */
    public void setCustomView(View view) {
        custom.addView(view);
    }

    public void setNegativeButton(View.OnClickListener l) {
        setButton(negative, null, l);
    }

    public void setNegativeButton(String text, View.OnClickListener l) {
        setButton(negative, text, l);
    }

    public void setPositiveButton(View.OnClickListener l) {
        setButton(positive, null, l);
    }

    public void setPositiveButton(String text, View.OnClickListener l) {
        setButton(positive, text, l);
    }

    /**
     * A null text keeps the button's text from the layout.
     */
    private void setButton(Button button, String text, View.OnClickListener l) {
        if (text != null) {
            button.setText(text);
        }
        // A given listener replaces dismiss, so it must close the dialog itself, as the callers'
        // listeners do.
        button.setOnClickListener(l != null ? l : v -> dismiss());
        button.setVisibility(View.VISIBLE);
    }
}
