/*
 * Robolectric tests open single screens directly with a chosen intent and check them by the text
 * they show. The current device is set up as MainActivity's list loading would leave it. all()
 * walks the view tree depth-first, and shown() keeps the visible TextViews from it. has, shows and
 * tap find, wait for or click text among those views. show() builds a screen and waits for its
 * texts before returning it. Several tests then read the sample cloud through http to confirm that
 * a change was saved and not only displayed.
 */
package linktop.bw.activity;

import static linktop.bw.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.linktop.jdpets.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import linktop.bw.JPushService;
import linktop.bw.TestSupport;
import utils.common.ConvertUtil;
import utils.common.DevListUtil;
import utils.common.SPUtils;
import utils.nets.HttpUtils;
import utils.objects.Device;
import utils.objects.LocBean;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String ID = "PT80A0001";
    private Context ctx;
    private HttpUtils http;

    @Before
    public void setUp() throws Exception {
        ctx = TestSupport.signIn(TestSupport.ACCOUNT);
        // Cloud client for the signed-in account, used to seed the device cache and read back
        // saved changes.
        http = HttpUtils.newInstance(ctx);
        // the current device, as MainActivity's list loading leaves it
        BearApplication.getInstance().setCurrentDevice(ID);
        // Caches the device record from the cloud, so screens that read the device from
        // DevListUtil find it.
        DevListUtil.getInstance().deviceMap.put(ID, Device.fromJson(ID, new JSONObject(http.devInfo(ID).getResp())));
    }

    private static Stream<View> all(View v) {
        // Depth-first, parent before children; a view that is not a group yields only itself.
        return !(v instanceof ViewGroup) ? Stream.of(v) : Stream.concat(Stream.of(v), IntStream.range(0,
                ((ViewGroup) v).getChildCount()).mapToObj(((ViewGroup) v)::getChildAt).flatMap(ScreensTest::all));
    }

    private static Stream<TextView> shown(Activity a) {
        // Only visible TextViews count, so hidden rows can neither satisfy a wait nor receive a
        // tap.
        return all(a.getWindow().getDecorView()).filter(v -> v instanceof TextView && v.isShown())
                .map(v -> (TextView) v);
    }

    private static boolean has(Activity a, String text) {
        // Substring match, so a label inside longer text, such as a prefixed phone number, also
        // counts.
        return shown(a).anyMatch(v -> v.getText().toString().contains(text));
    }

    private static void shows(Activity a, String... texts) {
        waitFor(() -> Arrays.stream(texts).allMatch(t -> has(a, t)));
    }

    /** Starts the screen with the caller's extras and waits until it shows the texts. */
    private Activity show(Class<? extends Activity> c, Intent intent, String... texts) {
        // setClass keeps the caller's extras while pointing the intent at the screen under test.
        Activity a = Robolectric.buildActivity(c, intent.setClass(ctx, c)).setup().get();
        shows(a, texts);
        return a;
    }

    private static void tap(Activity a, String text) {
        // Needs an exact text match; if no shown view has it, get() throws NoSuchElementException.
        shown(a).filter(v -> text.contentEquals(v.getText())).findFirst().get().performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void menuScreensShowTheCurrentDevice() {
        show(GeofenceListActivity.class, new Intent(), "家", "北京市东城区东长安街", "公园");
        show(MemberActivity.class, new Intent(), "我(爸爸)主帐号", "妈妈", "邀请列表(1/10)", "奶奶");
        // The unread flag is set for the device first; opening the logs screen must clear it, and
        // the default of true makes a missing key fail the check too.
        SPUtils.put(ctx, ID, "key_has_unread_dynamic_msg", true);
        show(LogsActivity.class, new Intent(), "旺财离开了家", "旺财回到了家");
        assertEquals(false, SPUtils.get(ctx, ID, "key_has_unread_dynamic_msg", true));
    }

    @Test
    public void deletingAnInvitationRemovesItsRow() {
        Activity a = show(MemberActivity.class, new Intent(), "13600000000");
        // Deleting the invitation removes its row and also the invited number from the cloud's
        // member list.
        tap(a, "删除");
        confirm();
        waitFor(() -> !has(a, "13600000000"));
        assertFalse(http.members(ID).getResp().contains("13600000000"));
    }

    @Test
    public void editingAContactShowsTheNewRelationAndNumber() {
        Activity a = show(ContactsActivity.class, new Intent(), "爷爷", "电话:13500000000");
        tap(a, "编辑");
        // The edit dialog's text fields in tree order: relation first, number second.
        Object[] fields = all(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .filter(v -> v instanceof EditText).toArray();
        ((EditText) fields[0]).setText("外公");
        ((EditText) fields[1]).setText("13511111111");
        confirm();
        shows(a, "外公", "电话:13511111111");
        assertTrue(http.contacts(ID).getResp().contains("13511111111"));
    }

    @Test
    public void historyListsPositionsWithAddresses() {
        show(HistoryActivity.class, new Intent().putExtra("dev", ID), "北京市东城区王府井大街",
                ConvertUtil.convert2Date(1765843200000L), "北京市东城区天安门广场");
    }

    @Test
    public void chosenModeAndNetworkShowInTheNextPosition() throws Exception {
        tap(show(LocationModeActivity.class, new Intent().putExtra("devId", ID), "省电模式"), "省电模式");
        tap(show(PriorityNetActivity.class, new Intent().putExtra("devId", ID), "NB优先"), "NB优先");
        // Both choices are saved to the cloud, each reading back as 1.
        waitFor(() -> "1".equals(http.locMode(ID).getResp()) && "1".equals(http.netPriority(ID).getResp()));
        // The next position from the cloud then carries the psm_on_loc command and net 1.
        LocBean next = LocBean.fromJson(new JSONObject(http.locate(ID).getResp()));
        assertEquals("psm_on_loc", next.cmd);
        assertEquals(1, next.getNet());
    }

    @Test
    public void renamedPetShowsInTheList() throws Exception {
        // MainActivity stays alive while the info screen saves, so its list must pick up the new
        // name on its own.
        Activity main = show(MainActivity.class, new Intent(), "旺财");
        Activity info = show(BabyInfoActivity.class, new Intent());
        ((EditText) info.findViewById(R.id.et_name)).setText("小黑");
        info.findViewById(R.id.rb_cat).performClick();
        info.findViewById(R.id.btn_save).performClick();
        waitFor(info::isFinishing);
        shows(main, "小黑");
        // The cat button is stored on the cloud as the sex value 猫咪.
        assertEquals("猫咪", new JSONObject(http.devInfo(ID).getResp()).getString("sex"));
    }

    @Test
    public void accountTabShowsTheAccount() {
        Activity main = show(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_account).performClick();
        shows(main, "昵称", "13800000000", "账号与安全");
    }

    @Test
    public void jPushServiceStartsAsADeclaredService() throws Exception {
        // The service must be creatable and must accept a start command.
        assertNotNull(Robolectric.buildService(JPushService.class).create().startCommand(0, 1).get());
        // getServiceInfo throws NameNotFoundException unless the service is declared in the
        // manifest.
        assertNotNull(ctx.getPackageManager().getServiceInfo(new ComponentName(ctx, JPushService.class), 0));
    }
}
