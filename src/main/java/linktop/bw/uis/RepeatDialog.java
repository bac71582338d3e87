/*
 * Shows one check box per name in R.array.week_days and maps them to and from a seven-character
 * weeks string, where index 0 is the first box. setRepeat fills the boxes, show wires the buttons,
 * and getWeeks reads the boxes back after OK.
 */
package linktop.bw.uis;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.linktop.jdpets.R;

/**
 * Picks the days an alarm repeats on; weeks is seven '0'/'1' chars, Monday to Sunday.
 */
public class RepeatDialog extends BaseDialog {

    private final LinearLayout days;

    public RepeatDialog(Context context) {
        super(context);
        setTitle("重复");
        days = new LinearLayout(context);
        days.setOrientation(LinearLayout.VERTICAL);
        for (String name : context.getResources().getStringArray(R.array.week_days)) {
            CheckBox box = new CheckBox(context);
            box.setText(name);
            days.addView(box);
        }
        setCustomView(days);
    }

    /**
     * Needs at least seven boxes, or day(i) returns null. A null or short string leaves the
     * missing days unchecked: "101" checks days 0 and 2 and clears the other five.
     */
    public void setRepeat(String weeks) {
        for (int i = 0; i < 7; i++) {
            day(i).setChecked(weeks != null && i < weeks.length() && weeks.charAt(i) == '1');
        }
    }

    public void show(View.OnClickListener okListener) {
        setNegativeButton(null);
        setPositiveButton(okListener);
    }

    /**
     * Always returns exactly seven characters. For example, boxes 0 and 4 checked gives "1000100".
     */
    public String getWeeks() {
        StringBuilder weeks = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            weeks.append(day(i).isChecked() ? '1' : '0');
        }
        return weeks.toString();
    }

    private CheckBox day(int i) {
        return (CheckBox) days.getChildAt(i);
    }
}
