/*
 * Lists R.array.ringtones as radio buttons in one group and converts between the checked button
 * and its index. setChoice sets the selection, and getRingtone reads it back after OK.
 */
package linktop.bw.uis;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.linktop.jdpets.R;

/**
 * Picks one ring of R.array.ringtones by its index.
 */
public class RingtoneDialog extends BaseDialog {

    private final RadioGroup group;

    public RingtoneDialog(Context context) {
        super(context);
        setTitle("铃声");
        group = new RadioGroup(context);
        for (String name : context.getResources().getStringArray(R.array.ringtones)) {
            RadioButton button = new RadioButton(context);
            button.setText(name);
            group.addView(button);
        }
        setCustomView(group);
    }

    /**
     * An index outside the list gives no child, so the current selection stays.
     */
    public void setChoice(int ringtone) {
        View button = group.getChildAt(ringtone);
        if (button != null) {
            // RadioGroup gives each added button its own generated id, which check needs.
            group.check(button.getId());
        }
    }

    public void show(View.OnClickListener okListener) {
        setNegativeButton(null);
        setPositiveButton(okListener);
    }

    public int getRingtone() {
        // With nothing checked, the lookup yields index -1, which is clamped to 0, the first ring.
        return Math.max(0, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }
}
