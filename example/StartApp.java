import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linktop.jdpets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import linktop.bw.activity.MainActivity;

/**
 * Starts the app under Robolectric, which stands in for the phone, and prints the devices that
 * the main screen lists. Run with: mvn -q test -Pstart [-Dcloud.file=...] [-Daccount=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the sign-in flow, which is not part of this code, leaves the account here
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("_userI", System.getProperty("account", "13800000000")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvc_baby);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("== " + main.getString(R.string.app_name) + ": "
                + list.getAdapter().getItemCount() + " device(s)");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            System.out.println("- " + text(row, R.id.tv_title) + " | " + text(row, R.id.tv_power)
                    + " | " + text(row, R.id.tv_addr));
        }
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
