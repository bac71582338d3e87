/*
 * Shows the user's tracked devices as a refreshable list and, once one is picked, a map with that
 * device's latest location marker, an accuracy circle and an info panel with address, time,
 * battery and location source. Location and listen commands start in onClick, which sets the
 * static isStartCmd guard and asks IsCMDLondConn for the device's connection state. The answer
 * arrives in getState, which either sends the command at once through CmdWatchedFirst or first
 * asks the user to confirm an SMS or a phone call. Command threads report back by posting to the
 * shared handler, which stops the button animations, clears the guard and draws returned beans
 * through addMarker. The map's own-position dot comes from an AMapLocationClient that the map
 * starts through activate and stops through deactivate, and the last phone fix is saved on destroy
 * to place the camera on the next start.
 */
package linktop.bw.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.linktop.API.CSSResult;
import com.linktop.jdpets.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import linktop.bw.activity.AddNewDeviceActivity;
import linktop.bw.activity.BabyInfoActivity;
import linktop.bw.activity.BearApplication;
import linktop.bw.activity.DevInfoActivity;
import linktop.bw.activity.DevManageActivity;
import linktop.bw.activity.GeofenceListActivity;
import linktop.bw.activity.HistoryActivity;
import linktop.bw.activity.LocationModeActivity;
import linktop.bw.activity.LogsActivity;
import linktop.bw.activity.MainActivity;
import linktop.bw.activity.MemberActivity;
import linktop.bw.activity.PriorityNetActivity;
import linktop.bw.adapters.BabyListAdapter;
import linktop.bw.broadcast.NetWorkConnectionStateReceiver;
import linktop.bw.uis.BaseDialog;
import linktop.bw.uis.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import utils.cmd.CmdWatchedFirst;
import utils.cmd.CmdWatchedFirstSms;
import utils.cmd.CmdWatcherFirstSms;
import utils.cmd.IsCMDLondConn;
import utils.common.AudioUtils;
import utils.common.BitmapUtil;
import utils.common.Config;
import utils.common.ConvertUtil;
import utils.common.DensityUtils;
import utils.common.DevListUtil;
import utils.common.GpsCorrect;
import utils.common.LocationBean;
import utils.common.LogUtils;
import utils.common.PidJudgeUtils;
import utils.common.SPUtils;
import utils.common.SimCodeUtil;
import utils.common.TelUtils;
import utils.nets.HttpUtils;
import utils.objects.Device;
import utils.objects.LocBean;
import utils.objects.ProfileBean;
import utils.objects.RxBus;
import utils.objects.RxMsg;
import utils.objects.TimeLineBean;
import utils.viewholders.BaseViewHolder;

/**
 * Acts as the map's click, marker, info window and location-source listener, as the phone-location
 * and geocode listener, and as the callback that IsCMDLondConn calls with the device's connection
 * state.
 */
public class RealTimeTrackFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener,
        LocationSource, AMapLocationListener, IsCMDLondConn.onTcpState {
    public static final String TAG = "RealTimeTrackFragment";
    /**
     * Used only as switch keys in showNotifyDialog to pick the call text or the SMS text, so the
     * two values only need to differ.
     */
    private static final int TYPE_CALL_PHONE = 0x457;//拨打电话
    private static final int TYPE_SEND_SMS = 2222;//发送短信指令

    public View fl_location;
    private View ll_undev;
    private TextView tv_off_line;

    /**
     * The button ids are kept in fields so onClick and hasTcpLongConn can compare the clicked
     * view's id against them with plain equality.
     */
    private final int viewOnce = R.id.view_once;
    private final int viewMore = R.id.view_more;
    private final int viewListen = R.id.view_linsten;

    /**
     * Holds the animation placed on s_f while a recording plays, so the completion listener,
     * stopRecord and stopPlayRecord can stop the same instance.
     */
    private AnimationDrawable recordAnimDra;
    /**
     * once, more and listen are the frame animations on the three command buttons; show starts one
     * of them and hide rewinds all of them to frame 0.
     */
    private AnimationDrawable once;
    private AnimationDrawable more;
    private AnimationDrawable listen;
    /**
     * Converts raw GPS coordinates into the map's coordinate system; addMarker uses it only for
     * beans whose source is 1.
     */
    private GpsCorrect gpsChange;
    /**
     * Insertion-ordered map from each drawn marker to its bean. aMap.clear() removes markers from
     * the map but does not touch these entries, and GeoTask re-puts an existing key, which keeps
     * its position, so the last entry stays the newest marker added.
     */
    private LinkedHashMap<Marker, LocBean> mapMarkerInfos = new LinkedHashMap<Marker, LocBean>();

    /**
     * Set by activate and cleared by deactivate; stopLocation uses a non-null value as its sign
     * that phone location updates are running.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;

    private MainActivity mainActivity;
    private AMap aMap;
    private MapView mapView;
    private View play_record;
    /**
     * Static, so it is shared by every instance of this fragment; addMarker overwrites it with
     * each bean it is given, including null.
     */
    private static LocBean bean;
    /**
     * The last non-null bean drawn. The footprint button passes its device id to the history
     * screen, and onActivityResult redraws it.
     */
    private LocBean lastLocBean;
    private TextView info_address;
    private TextView info_time;
    private TextView info_s_c;
    private TextView info_s_s;
    private TextView tv_power;
    private ImageView iv_power;
    private ImageView iv_menu;
    private ImageView iv_net;
    /**
     * True while a command is pending. onClick ignores every tap while it is set. It is cleared by
     * handler results, by the dialog and picker cancel buttons, by the call confirmation, by
     * picking a device and by onDestroy.
     */
    public static boolean isStartCmd;
    /**
     * recFail and recSus are compared with msg.arg1 when the handler receives handler_getRec.
     */
    public final int recFail = -2;
    public final int recSus = 1;
    /**
     * The handler_* values are msg.what codes posted by the command threads. The negative
     * constants below, plus the internal -99999 and -88888, select the error, SMS and timer
     * branches of the same handler.
     */
    public static final int handler_getOnceLoc = 1;
    public static final int handler_getMoreLoc = 2;
    public static final int handler_getRec = 3;
    public static final int handler_getMoreLoc6 = 4;
    /**
     * Path of the last recording. It is kept across taps, so a play request for a bean that has no
     * file of its own plays this path instead; if both are null the tap only stops the animation.
     */
    private String recfile;
    public static final int smsFail = -14;
    public final static int otherError = -12;

    private TextView tv_cmdmode_tips;
    private View rl_cndmode_tips;
    /**
     * The accuracy circle now on the map; addCircle removes it before adding the next, so at most
     * one circle drawn by this field is visible.
     */
    private Circle myCircle;

    /**
     * Shared by the play click, the completion listener, stopRecord and stopPlayRecord; it decides
     * whether a tap on play_record starts or stops playback.
     */
    boolean isPlaying = false;
    /**
     * Set when a device is picked; isLongConn clears it after asking for one wifi location, so
     * that request is made at most once per pick.
     */
    boolean isFirst = false;

    /**
     * Options for the continuous-location picker; the picked index chooses the length passed to
     * CmdWatchedFirst.
     */
    private ArrayList<LocationBean> lengthItems = new ArrayList<>();

    /**
     * Static read access to the command guard for code outside this fragment.
     */
    public static boolean isStartCmd() {
        return isStartCmd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mActivity is set here, while mainActivity is only set in onActivityCreated, which runs
        // later; the many null checks on mainActivity cover callbacks that fire before it is set
        // or after the host is gone.
        mActivity = getActivity();
        mLayout = inflater.inflate(R.layout.layout_realtime, container, false);

        gpsChange = new GpsCorrect();
        mapView = mLayout.findViewById(R.id.map);
        rl_kidslist = mLayout.findViewById(R.id.rl_kidslist);
        fl_location = mLayout.findViewById(R.id.fl_location);

        ll_undev = mLayout.findViewById(R.id.ll_undev);
        tv_off_line = mLayout.findViewById(R.id.tv_off_line);
        // The fragment opens on the device list with the map panel hidden; picking a device swaps
        // them.
        showList();
        // MapView needs its lifecycle calls forwarded, and onCreate must run before initMap calls
        // mapView.getMap.
        mapView.onCreate(savedInstanceState);//生命周期管理
        initMap();
        viewUnconnect = mLayout.findViewById(R.id.tv_unconnect);
        // Applies the network state held by the connection receiver to the offline banner as soon
        // as the banner exists.
        setInternetConnectState(NetWorkConnectionStateReceiver.connect);

        // Opens the wireless settings screen; if starting that activity throws, it falls back to
        // the settings package's launch intent, and a second failure is only logged.
        viewUnconnect.setOnClickListener(v -> {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                mainActivity.startActivity(intent);
            } catch (Exception e) {
                try {
                    PackageManager packageManager = mainActivity.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.android.settings");
                    mainActivity.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        mLayout.findViewById(R.id.view_once).setOnClickListener(this);
        mLayout.findViewById(R.id.view_more).setOnClickListener(this);
        mLayout.findViewById(R.id.view_linsten).setOnClickListener(this);
        // Must run before initCallButton, because initCallButton calls isShowOrHideTips, which
        // writes to rl_cndmode_tips and tv_cmdmode_tips looked up here.
        initAnimDrawable(mLayout);

        callButton = mLayout.findViewById(R.id.call);
        initCallButton();

        LogUtils.e(TAG, "mInitLocBean" + mInitLocBean);
        // Draws the bean handed in through setmInitLocBean before this view was created.
        if (null != mInitLocBean) {
            addMarker(mInitLocBean);
        }
        initInfoWindow(mLayout);

        ll_menu = mLayout.findViewById(R.id.ll_menu);
        tv_power = mLayout.findViewById(R.id.tv_power);
        iv_power = mLayout.findViewById(R.id.iv_power);
        iv_menu = mLayout.findViewById(R.id.iv_menu);
        iv_net = mLayout.findViewById(R.id.iv_net);
        iv_net.setVisibility(View.VISIBLE);
        // Same mapping as in resetView: net 0 shows one network icon, net 1 the other, and any
        // other value or no bean hides the icon.
        if (null != mInitLocBean) {
            if (mInitLocBean.getNet() == 0) {
                iv_net.setImageResource(R.drawable.ic_net_e);
            } else if (mInitLocBean.getNet() == 1) {
                iv_net.setImageResource(R.drawable.ic_net_nb);
            } else {
                iv_net.setVisibility(View.GONE);
            }
        } else {
            iv_net.setVisibility(View.GONE);
        }

        // The menu starts closed; the popup's dismiss listener is what returns it to this state
        // after it has been opened.
        isMenuClosed = true;
        iv_menu.setImageResource(R.drawable.ic_location_menu);
        // A tap on the closed menu opens the popup, and the dismiss listener sets it back.
        ll_menu.setOnClickListener(v -> {
            if (isMenuClosed) {
                iv_menu.setImageResource(R.drawable.ic_location_menu_close);
                isMenuClosed = false;
                showPopupWindow();
            } else {
                iv_menu.setImageResource(R.drawable.ic_location_menu);
                isMenuClosed = true;
            }
        });
        // Builds the device list and registers the bus subscriptions that onDestroy later removes
        // by key.
        initBabyView();
        // Fills the ten picker options used when the continuous-location button is pressed.
        initLengthItems();

        return mLayout;
    }

    /**
     * 判断如果设备为长连接模式取消没有设备观用户点击效果，否则就设置
     */
    public void isLongConnUi(boolean cmd, int tip) {
        if (cmd && ll_undev != null) {
            ll_undev.setVisibility(View.GONE);
        } else {
            if (ll_undev != null) {
                ll_undev.setVisibility(View.VISIBLE);
            }
            if (tv_off_line != null) {
                tv_off_line.setText(tip);
            }
        }
    }

    /**
     * Only stores the bean; drawing happens later in onCreateView, resetView or the list's item
     * click.
     */
    public void setmInitLocBean(LocBean mInitLocBean) {
        this.mInitLocBean = mInitLocBean;
    }

    /**
     * Sets up the device list, its adapter over mLists, pull-to-refresh and the add-device button.
     * The list is filled from outside through updateList.
     */
    private void initBabyView() {
        mLists = new ArrayList<>();
        iv_add_item = mLayout.findViewById(R.id.iv_add_item);
        srl = mLayout.findViewById(R.id.srl);
        rvc_baby = mLayout.findViewById(R.id.rvc_baby);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rvc_baby.setLayoutManager(manager);

        mAdapter = new BabyListAdapter(mActivity, mLists);
        rvc_baby.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        rvc_baby.setAdapter(mAdapter);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list before asking MainActivity to reload, so the reloaded devices
                // arrive through updateList into an empty list.
                mLists.clear();
                mAdapter.notifyDataSetChanged();
                mainActivity.checkDevList(srl);
            }
        });

        mAdapter.setOnItemClickListener(new BaseViewHolder.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LocBean locBean = mLists.get(position);
                setmInitLocBean(locBean);
                String address = locBean.getAddress();
                ll_undev.setVisibility(View.GONE);
                mDeviceid = locBean.getDeviceid();
                rl_kidslist.setVisibility(View.GONE);
                fl_location.setVisibility(View.VISIBLE);
                // A bean counts as having no data only when battery is 0 and both coordinates are
                // -1; any other combination goes to showLocBack. For example battery 0, latitude
                // -1, longitude -1 calls showLoc, while battery 0, latitude 30.5 calls
                // showLocBack.
                if (0 != locBean.getBattery() || -1 != locBean.getLatitude() || -1 != locBean.getLongitude()) {
                    mainActivity.showLocBack(position);
                } else {
                    mainActivity.showLoc(position);
                }
                // A picked device with a non-empty id rewinds the button animations, releases the
                // command guard and becomes the app-wide current device that every later command
                // and request uses.
                if (null != mDeviceid && !mDeviceid.isEmpty()) {
                    hide();
                    isStartCmd = false;
                    BearApplication.deviceId = mDeviceid;
                }
                // Lets the isLongConn call that showModeTips makes next ask for one wifi location.
                isFirst = true;
                setInfo2Window(locBean);
                showModeTips();
                if (locBean != null) {
                    addMarker(locBean);
                }
            }
        });

        iv_add_item.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, AddNewDeviceActivity.class);
            startActivity(intent);
        });
        initEvent();
    }

    /**
     * Registers two bus subscriptions under the same keys that onDestroy unsubscribes. updateDev
     * only redraws the list, while checkDevList empties it and asks MainActivity to reload it.
     */
    private void initEvent() {
        RxBus.getInstance().addSubscription("updateDev", RxBus.getInstance()
                .doSubscribe(RxMsg.class, new Consumer<RxMsg>() {
                    @Override
                    public void accept(RxMsg msg) throws Exception {
                        // The tag is checked again because the subscription receives every RxMsg
                        // posted on the bus.
                        if ("updateDev".equals(msg.getTag())) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                }));
        RxBus.getInstance().addSubscription("checkDevList", RxBus.getInstance()
                .doSubscribe(RxMsg.class, new Consumer<RxMsg>() {
                    @Override
                    public void accept(RxMsg msg) throws Exception {
                        if ("checkDevList".equals(msg.getTag())) {
                            if (mAdapter != null) {
                                mLists.clear();
                                mAdapter.notifyDataSetChanged();
                                mainActivity.checkDevList();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Shows the device list and hides the map panel; onActivityResult also uses it to return to
     * the list after a device is removed.
     */
    public void showList() {
        rl_kidslist.setVisibility(View.VISIBLE);
        fl_location.setVisibility(View.GONE);
    }

    private void showModeTips() {
        isLongConn();
    }

    /**
     * 判断是长连接还是短连接模式
     */
    public void isLongConn() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String tcp = "";
                // Without a current device id nothing is emitted, so the panel and mode stay as
                // they were.
                if (BearApplication.deviceId != null && !BearApplication.deviceId.isEmpty()) {
                    CSSResult<Integer, String> result = HttpUtils.newInstance(mActivity)
                            .getSmsTk(BearApplication.deviceId, true);
                    if (result != null && result.getStatus() == 200 && !TextUtils.isEmpty(result.getResp())) {
                        try {
                            tcp = new JSONObject(result.getResp()).optString("tcp");
                        } catch (JSONException ignored) {
                            ignored.printStackTrace();
                        }
                        if (tcp != null && !tcp.isEmpty()) {
                            e.onNext(tcp);
                            // Only a tcp value ending in "1" right after a device pick triggers
                            // the single wifi location request.
                            if (tcp.endsWith("1") && isFirst) {
                                HttpUtils.newInstance(getActivity()).getWifiLoc(BearApplication.deviceId);
                                isFirst = false;
                            }
                        }
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tcp) throws Exception {
                        if (tcp.equals("0")) {
                            // Worked example: tcp "0" with cmd "psm_on_loc" shows the power-saving
                            // panel and calls getGpsLoc(1) unless mTcpstate is already 1.
                            if (mInitLocBean != null && "psm_on_loc".equals(mInitLocBean.cmd)) {
                                isLongConnUi(false, R.string.mode_psm);
                                if (null != mainActivity && mainActivity.mTcpstate != 1) {
                                    mainActivity.getGpsLoc(1);
                                }
                            } else if (mInitLocBean != null && ("sleep_on".equals(mInitLocBean.cmd)
                                    || "sleepy_loc".equals(mInitLocBean.cmd))) {
                                isLongConnUi(false, R.string.mode_sleep);
                                if (null != mainActivity && mainActivity.mTcpstate != 2) {
                                    mainActivity.getGpsLoc(2);
                                }
                            } else {
                                if (null != mainActivity && mainActivity.mTcpstate != 3) {
                                    mainActivity.getGpsLoc(3);
                                }
                            }
                        } else {
                            if (mInitLocBean != null && "psm_on_loc".equals(mInitLocBean.cmd)) {
                                isLongConnUi(false, R.string.mode_psm);
                                if (null != mainActivity && mainActivity.mTcpstate != 1) {
                                    mainActivity.getGpsLoc(1);
                                }
                            } else if (mInitLocBean != null && ("sleep_on".equals(mInitLocBean.cmd)
                                    || "sleepy_loc".equals(mInitLocBean.cmd))) {
                                isLongConnUi(false, R.string.mode_sleep);
                                if (null != mainActivity && mainActivity.mTcpstate != 2) {
                                    mainActivity.getGpsLoc(2);
                                }
                            } else {
                                if (null != mainActivity && mainActivity.mTcpstate != 0) {
                                    mainActivity.getGpsLoc(0);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 更新数据
     */
    public void updateList(LocBean locBean) {
        // Relies on LocBean.equals to detect changed content. For example, with [A, B] and an
        // incoming B2 that has B's id but different data, index 1 is replaced; an incoming C with
        // a new id is appended as the third entry.
        int size = mLists.size();
        for (int i = 0; i < size; i++) {

            LocBean bean = mLists.get(i);
            String devId = bean.deviceid;
            // locBean.deviceid must not be null. The first entry with the same device id is
            // replaced in place when its content differs. With no such entry, the bean is appended.
            if (locBean.deviceid.equals(devId)) {
                if (!bean.equals(locBean)) {
                    mLists.set(i, locBean);
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
        mLists.add(locBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws nothing for
     * a drawable without bounds. API 22 and above load through Context.getDrawable, and older
     * versions go through AppCompatDrawableManager.
     */
    private Drawable getBoundedDrawable(Context context, @DrawableRes int idRes) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(idRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        } else {
            drawable = AppCompatDrawableManager.get().getDrawable(context, idRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Builds the device menu popup. Each entry opens its screen and then dismisses the popup. The
     * info and QR code screens use request codes 10 and 21, but onActivityResult only checks the
     * result code.
     */
    private void showPopupWindow() {
        // A second tap while the popup is already showing does nothing, so only one popup exists
        // at a time.
        if (mWindow != null && mWindow.isShowing()) {
            return;
        }
        // When the stored unread flag for the current device is true, the message entry gets an
        // extra drawable on its right side.
        boolean isRead = (boolean) SPUtils.get(mActivity, BearApplication.deviceId, "key_has_unread_dynamic_msg",
                false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow, null, false);
        TextView t = view.findViewById(R.id.tv_safe_zone);
        t.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_item_safe_zone), null, null, null);
        t.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, GeofenceListActivity.class));
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView bLoc = view.findViewById(R.id.tv_mode_location);
        bLoc.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_mode_location), null, null, null);
        view.findViewById(R.id.tv_mode_location).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, LocationModeActivity.class);
            intent.putExtra("devId", mDeviceid);
            startActivity(intent);
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView sNet = view.findViewById(R.id.tv_mode_net);
        sNet.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_net), null, null, null);
        view.findViewById(R.id.tv_mode_net).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, PriorityNetActivity.class);
            intent.putExtra("devId", mDeviceid);
            startActivity(intent);
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView mg = view.findViewById(R.id.tv_message);
        if (isRead) {
            mg.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_dev_msg), null,
                    getBoundedDrawable(mActivity, R.drawable.shape_oval), null);
        } else {
            mg.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_dev_msg), null, null, null);
        }
        view.findViewById(R.id.tv_message).setOnClickListener(v -> {
            startActivity(new Intent(mActivity, LogsActivity.class));
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView dInfo = view.findViewById(R.id.tv_dev_info);
        dInfo.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_dev_info), null, null, null);
        view.findViewById(R.id.tv_dev_info).setOnClickListener(v -> {
            startActivityForResult(new Intent(mActivity, BabyInfoActivity.class), 10);
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView devQrCode = view.findViewById(R.id.tv_dev_qrcode);
        devQrCode.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_dev_qrcode), null, null, null);
        view.findViewById(R.id.tv_dev_qrcode).setOnClickListener(v -> {
            startActivityForResult(new Intent(mActivity, DevInfoActivity.class), 21);
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        TextView member = view.findViewById(R.id.tv_dev_member);
        member.setCompoundDrawables(getBoundedDrawable(mActivity, R.drawable.ic_item_guardian), null, null, null);
        view.findViewById(R.id.tv_dev_member).setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MemberActivity.class));
            if (mWindow != null) {
                mWindow.dismiss();
            }
        });
        mWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup, which older
        // platform versions require.
        mWindow.setBackgroundDrawable(new ColorDrawable());

        // 获取屏幕的宽度
        int windowWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // With Gravity.RIGHT the x offset counts from the screen's right edge. For example, a 1080
        // px wide screen with the icon at x 980 gives 100 px plus 10 dp; with the icon at y 100
        // and a height of 60, yOff is -40.
        int[] position = new int[2];
        iv_menu.getLocationOnScreen(position);
        int menuHeight = iv_menu.getMeasuredHeight();
        int yOff = -position[1] + menuHeight;
        int xOff = windowWidth - position[0] + DensityUtils.dp2px(mActivity, 10);
        mWindow.showAtLocation(view, Gravity.RIGHT, xOff, yOff);

        // Resets the menu icon and isMenuClosed so the next tap opens the popup again, however it
        // was dismissed.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_menu.setImageResource(R.drawable.ic_location_menu);
                isMenuClosed = true;
            }
        });
    }

    /**
     * Builds a confirmation dialog whose OK button sends the remote upgrade command through
     * remoteUpgrade and then dismisses the dialog.
     */
    private void showRemoteUpgradeDialog() {
        BaseDialog dialog = new BaseDialog(getContext());
        dialog.setTitle(R.string.remote_upgrade);
        dialog.setMessage("发送指令让设备自动检查升级？");
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.ok), v -> {
            remoteUpgrade();
            dialog.dismiss();
        });
    }

    /**
     * Sends the upgrade command off the main thread. Status 200 with state 0 shows the sent
     * message and state 1 shows the up-to-date message, while any other state or unparsable JSON
     * shows nothing. Status -1 asks the user to check the network, and a null result or any other
     * status shows the failure message.
     */
    private void remoteUpgrade() {
        new AsyncTask<Void, Void, CSSResult<Integer, String>>() {
            @Override
            protected CSSResult<Integer, String> doInBackground(Void... voids) {
                return HttpUtils.newInstance(getContext()).remoteUpgrade(BearApplication.deviceId);
            }

            @Override
            protected void onPostExecute(CSSResult<Integer, String> result) {
                super.onPostExecute(result);
                if (result == null) {
                    ToastUtil.show(getContext(), "命令下发失败");
                    return;
                }
                if (result.getStatus() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResp());
                        int state = jsonObject.optInt("state");
                        if (state == 0) {
                            ToastUtil.show(getContext(), "命令下发成功");
                            return;
                        }
                        if (state == 1) {
                            ToastUtil.show(getContext(), "当前版本为最新版本");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result.getStatus() == -1) {
                    ToastUtil.show(getContext(), R.string.check_net);
                } else {
                    ToastUtil.show(getContext(), "命令下发失败");
                }
            }
        }.execute();
    }

    /**
     * viewUnconnect is the offline banner; mWindow is the menu popup, null until it is first shown
     * and again after onDestroy or a device removal.
     */
    private LinearLayout viewUnconnect;
    private PopupWindow mWindow;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast requires this fragment to be hosted by MainActivity, and it runs after
        // onCreateView, so mainActivity is null during view creation.
        mainActivity = (MainActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The three image views must hold AnimationDrawable resources for the casts to succeed; each
     * animation is stopped on frame 0 so the buttons start idle.
     */
    private void initAnimDrawable(View v) {
        once = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imageView1)).getDrawable();
        more = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imageView2)).getDrawable();
        listen = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imageView3)).getDrawable();
        once.stop();
        once.selectDrawable(0);
        more.stop();
        more.selectDrawable(0);
        listen.stop();
        listen.selectDrawable(0);
        rl_cndmode_tips = v.findViewById(R.id.rl_cndmode_tips);
        tv_cmdmode_tips = v.findViewById(R.id.tv_cmdmode_tips);

        // Closing the tip hides it and passes the current device id to SPUtils.usercloseTips,
        // which isShowOrHideTips reads back through SPUtils.isShowTips.
        v.findViewById(R.id.btn_close).setOnClickListener(v1 -> {
            tv_cmdmode_tips.setText("");
            rl_cndmode_tips.setVisibility(View.GONE);
            SPUtils.usercloseTips(getActivity(), BearApplication.deviceId);
        });
    }

    /**
     * 没有指令
     */
    public void hasnocmdTips() {
        // Sets the no-command text but leaves the tip panel hidden.
        tv_cmdmode_tips.setText(getActivity().getString(R.string.cmd_mode_tcp_nocmd_tips));
        rl_cndmode_tips.setVisibility(View.GONE);
    }

    /**
     * 蜂窝
     */
    public void hasnoTips() {
        // Shows the command tip for 15 seconds. After that it is hidden on the UI thread when the
        // activity is still attached; otherwise -99999 is posted and the handler hides it. onStop
        // and onDestroy remove the pending runnable, so stopping the fragment cancels the timer.
        tv_cmdmode_tips.setText(getActivity().getString(R.string.cmd_mode_tcp_cmd_tips));
        rl_cndmode_tips.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_cmdmode_tips.setText("");
                            rl_cndmode_tips.setVisibility(View.GONE);
                        }
                    });
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(-99999);
                    }
                }
            }
        }, 15000);
    }

    /**
     * Takes the bean of the most recently inserted marker, marks it as a recording result, and
     * gives it a file path built from the timeline's ref when it has none. The bean is changed in
     * place, so the next setInfo2Window on it offers playback. With no markers it does nothing.
     */
    public void refreshREC(TimeLineBean times) {
        if (null != mapMarkerInfos && mapMarkerInfos.size() > 0) {
            ArrayList<LocBean> loclist = new ArrayList<>();
            Set<Map.Entry<Marker, LocBean>> entrySet = mapMarkerInfos.entrySet();
            for (Map.Entry<Marker, LocBean> entry : entrySet) {
                loclist.add(entry.getValue());
            }
            LocBean loc = loclist.get(loclist.size() - 1);
            // setInfo2Window enables playback only for cmd "record_loc" with a token or a file, so
            // this tag is what makes the play button appear.
            loc.cmd = "record_loc";

            if (loc.getRecordFile() == null) {
                // 根据ref，生成recordFile路径
                String url = Config.getAppFilePath(Config.audioPath, times.getRef());
                LogUtils.wtf("nmb", "recordFile:" + url);
                loc.setRecordFile(url);
            }
        }
    }

    private ImageButton callButton;

    /**
     * Refreshes the mode tips and the application's SIM code, then sets the call button's
     * visibility from the device type and the SIM code.
     */
    public void initCallButton() {
        isShowOrHideTips();
        SimCodeUtil.instance().modifyApplicationSimCode();
        if (PidJudgeUtils.isAnHuiTel(BearApplication.deviceId)) {
            callButton.setVisibility(View.GONE);
        } else if (BearApplication.simCode != null && !"".equals(BearApplication.simCode)) {
            if (BearApplication.simCode.length() == 11) {
                callButton.setVisibility(View.GONE);// GONE
            } else {
                callButton.setVisibility(View.GONE);
            }
        } else {
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs its body only while aMap is null, so the style, listeners and first camera placement
     * are set once per map; onDestroy nulls aMap.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setMyLoc();
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            initLocation(true);
        }
    }

    /**
     * Optionally moves the camera to the last phone position stored by storeLocation at zoom 13,
     * then registers this fragment as the map's location source. Enabling my-location makes the
     * map call activate, which starts the location client.
     */
    public void initLocation(boolean isManualAdjustment) {
        if (aMap == null) {
            return;
        }
        if (isManualAdjustment) {
            double latitude = 0;
            double longitude = 0;
            try {
                // The values are stored as Float by storeLocation; a stored value of another type
                // throws, is ignored and leaves 0, so the camera is not moved.
                latitude = (float) SPUtils.get(mActivity, "location_lat", 0f);
                longitude = (float) SPUtils.get(mActivity, "location_lon", 0f);
            } catch (Exception ignored) {
            }
            // A zero in either coordinate counts as nothing stored; for example latitude 30.2 with
            // longitude 0 skips the camera move.
            if (0 != latitude && 0 != longitude) {
                LatLng current = new LatLng(latitude, longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 13));
            }
        }
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // false隐藏定位按键
        aMap.setMyLocationEnabled(true);// false隐藏地图上蓝色的点
    }

    /**
     * Looks up the address at most once per bean: GeoTask sets isSearch only on success, so a bean
     * whose lookup failed is searched again the next time it is drawn.
     */
    private void searchAddress(Marker marker, LocBean locBean) {
        if (!locBean.isSearch()) {
            new GeoTask(marker, locBean).execute();
        }
    }

    /**
     * Looks the bean up by marker; a marker with no entry passes null on to setInfo2Window.
     */
    private void showInfoWindow(Marker marker) {
        LocBean locBean = mapMarkerInfos.get(marker);
        setInfo2Window(locBean);
    }

    private void showInfoWindow(LocBean locBean) {
        setInfo2Window(locBean);
    }

    /**
     * The current device's bean. isLongConn reads its cmd and the network icon reads its net
     * value; it is set by setmInitLocBean and by the list's item click.
     */
    public LocBean mInitLocBean;

    /**
     * Draws the given bean only once the map exists, but sets the network icon from mInitLocBean
     * rather than from initLoc.
     */
    public void resetView(LocBean initLoc) {
        if (aMap != null) {
            addMarker(initLoc);
        }
        if (iv_net != null) {
            if (null != mInitLocBean) {
                iv_net.setVisibility(View.VISIBLE);
                if (mInitLocBean.getNet() == 0) {
                    iv_net.setImageResource(R.drawable.ic_net_e);
                } else if (mInitLocBean.getNet() == 1) {
                    iv_net.setImageResource(R.drawable.ic_net_nb);
                } else {
                    iv_net.setVisibility(View.GONE);
                }
            } else {
                iv_net.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes every marker and circle from the map; mapMarkerInfos keeps its entries.
     */
    public void cleanMarker() {
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a command is pending, so only one command at a time is in flight
        // from this fragment.
        if (isStartCmd) {
            return;
        }
        int id = v.getId();
        if (id == R.id.call) {
            showNotifyCallDialog();
        } else if (id == viewOnce || id == viewMore || id == viewListen) {
            // getState goes on by the device's connection; a declined dialog clears isStartCmd
            isStartCmd = true;
            new IsCMDLondConn(mActivity, BearApplication.deviceId, this).execute(id);
        }
    }

    /**
     * The marker whose bean is in the info panel. GeoTask compares against it so a finished lookup
     * refreshes the panel only if that marker is still the shown one.
     */
    private Marker marker_show = null;

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtils.e(TAG, "onMarkerClick");
        // The click is consumed by returning true, so the map does not center on the marker or
        // open its own info window; the fragment's panel shows the bean instead.
        if (!marker.isInfoWindowShown()) {
            showInfoWindow(marker);
            marker_show = marker;
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LogUtils.e(TAG, "onInfoWindowClick");

    }

    private ImageView img_battery;
    private ImageView s_f;
    private TableRow info_s_tr;
    private View rl_foot;

    /**
     * Looks up the info panel views once. The footprint icon depends on the application package
     * name, and the footprint button opens the history screen with lastLocBean's device id, or
     * with no device extra if nothing has been drawn yet.
     */
    private void initInfoWindow(View v) {
        String pkg = mActivity.getPackageName();
        play_record = v.findViewById(R.id.play_record);
        info_address = v.findViewById(R.id.info_address);
        info_time = v.findViewById(R.id.info_time);
        info_s_c = v.findViewById(R.id.info_s_c);
        info_s_s = v.findViewById(R.id.info_s_s);
        info_s_tr = v.findViewById(R.id.info_s_tr);
        rl_foot = v.findViewById(R.id.rl_foot);
        ImageView img_foot = v.findViewById(R.id.img_foot);
        s_f = v.findViewById(R.id.s_f);
        img_battery = v.findViewById(R.id.img_battery);
        v.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        if (pkg != null && pkg.equals("com.linktop.jdpets")) {
            img_foot.setImageResource(R.drawable.ic_tarck);
        } else {
            img_foot.setImageResource(R.drawable.ic_tarck_child);
        }

        rl_foot.setOnClickListener(v1 -> {
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            if (null != lastLocBean) {
                intent.putExtra("dev", lastLocBean.getDeviceid());
            }
            startActivity(intent);
        });
    }

    private void setInfo2Window(LocBean locBean) {
        // The "" prefix turns a null address into the text "null" rather than failing.
        info_address.setText("" + locBean.getAddress());
        // Battery buckets are tried in order, so a boundary goes to the first match. For example
        // 95 gives level 5, 90 and 70 give level 4, 40 gives level 3, 20 gives level 2 and 19 or
        // below gives level 1.
        int batteryRes = 0;
        int battery = locBean.battery;
        if (battery > 90) {
            batteryRes = R.drawable.ic_power_5;
        } else if (battery <= 90 && battery >= 70) {
            batteryRes = R.drawable.ic_power_4;
        } else if (battery <= 70 && battery >= 40) {
            batteryRes = R.drawable.ic_power_3;
        } else if (battery <= 39 && battery >= 20) {
            batteryRes = R.drawable.ic_power_2;
        } else if (battery <= 19) {
            batteryRes = R.drawable.ic_power_1;
        }

        // Radius shown is half of range, cut to a multiple of ten; for example range 235 gives 117
        // and then 110. GPS fixes are fixed at 10 and source 4 at 500. An unknown source keeps the
        // computed value, leaves the source text as it was and reuses the previous sourceIconRes.
        int gpsRange = ((int) (0.5 * locBean.range)) / 10 * 10;
        switch (locBean.from) {
            case 1:
                info_s_c.setText(R.string.gps_loc);
                sourceIconRes = R.drawable.ic_marker_gps;
                gpsRange = 10;
                break;
            case 2:
                info_s_c.setText(R.string.wifi_loc);
                sourceIconRes = R.drawable.ic_marker_wifi;
                break;
            case 3:
                info_s_c.setText(R.string.mix_loc);
                sourceIconRes = R.drawable.ic_marker_mix;
                break;
            case 4:
                info_s_c.setText(R.string.cdma_loc);
                sourceIconRes = R.drawable.ic_marker_cdma;
                gpsRange = 500;
                break;
        }

        info_s_s.setText(String.format(getString(R.string.loc_accuracy), gpsRange));
        LatLng latLng = new LatLng(locBean.getLatitude(), locBean.getLongitude());
        // The circle also moves the camera, so drawing the panel re-centers the map on this bean.
        addCircle(gpsRange, latLng);
        play_record.setClickable(false);
        tv_power.setText(locBean.battery + "%");
        iv_power.setImageResource(batteryRes);
        s_f.setImageResource(sourceIconRes);
        s_f.setClickable(false);

        // Playback is offered only for recording results that carry a token or a file. s_f shows a
        // played or a ready icon depending on the bean's isplayed flag.
        if ("record_loc".equals(locBean.getCmd()) &&
                (locBean.getToken() != null || locBean.getRecordFile() != null)) {
            if (locBean.isIsplayed()) {
                s_f.setImageResource(R.drawable.anim_play_2);
            } else {
                s_f.setImageResource(R.drawable.img_audio_ready);
            }
            info_s_c.setText(R.string.cmd_record_success);
            play_record.setClickable(true);
            play_record.setOnClickListener(v -> {
                if (mainActivity == null) {
                    return;
                }
                // Each tap replaces s_f's drawable, so recordAnimDra always refers to the
                // animation now visible.
                s_f.setImageResource(R.drawable.anim_play);
                recordAnimDra = (AnimationDrawable) s_f.getDrawable();
                if (!isPlaying) {
                    recordAnimDra.start();
                    String recordFile = locBean.getRecordFile();
                    if (recordFile != null) {
                        recfile = recordFile;
                    }
                    if (recfile == null) {
                        recordAnimDra.stop();
                        return;
                    }
                    AudioUtils.newInstance().playAudio(mainActivity, recfile);
                    isPlaying = true;
                    locBean.setIsplayed(true);
                    // On completion the player is released and the icon returns to the played
                    // state, so a later tap starts a fresh playback.
                    AudioUtils.mediaplayer().setOnCompletionListener(player -> {
                        player.release();
                        if (recordAnimDra != null) {
                            recordAnimDra.stop();
                        }
                        s_f.setImageResource(R.drawable.anim_play_2);
                        isPlaying = false;
                    });
                } else {
                    stopPlayRecord();
                }
            });
        }
        String time = ConvertUtil.convert2Date(locBean.getTimestamp());
        info_time.setText("" + time);
        // When the converted time equals the R.string.obtai text, the source and accuracy row is
        // hidden.
        if (time.equals(BearApplication.getInstance().getString(R.string.obtai))) {
            info_s_tr.setVisibility(View.GONE);
        } else {
            info_s_tr.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs saved state forwarded from the fragment.
        mapView.onSaveInstanceState(outState);
    }

    public void onResume() {
        super.onResume();
        // Forwards resume to the map, then re-evaluates tips and the call button, since the device
        // or its mode may have changed while paused.
        mapView.onResume();
        LogUtils.e(TAG, "onResume");
        initCallButton();
    }

    /**
     * True from onPause until the next onStart. While it is set, the handler skips most UI
     * feedback and isShowOrHideTips returns at once.
     */
    private boolean rttfstop;

    public void isShowOrHideTips() {
        if (rttfstop) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(BearApplication.deviceId)) {
            return;
        }

        // A stored capability mode of -1 or 2 always hides the tip. Otherwise the no-command text
        // is set only when the device mode is 0 and tips are still enabled for this device; for
        // example mode 0 after the user closed the tip hides it.
        if (SPUtils.getCanDevMode(getActivity(), BearApplication.deviceId) == -1 ||
                SPUtils.getCanDevMode(getActivity(), BearApplication.deviceId) == 2) {
            rl_cndmode_tips.setVisibility(View.GONE);
            tv_cmdmode_tips.setText("");
            return;
        }
        boolean cmdisfailure = SPUtils.getDevMode(getActivity(), BearApplication.deviceId) == 0;
        boolean isOpen = SPUtils.isShowTips(getActivity(), BearApplication.deviceId);
        if (cmdisfailure && isOpen) {
            hasnocmdTips();
        } else {
            rl_cndmode_tips.setVisibility(View.GONE);
            tv_cmdmode_tips.setText("");
        }
    }

    public void onStart() {
        super.onStart();
        // Clears the stopped flag first, so results and tips handled from here on reach the UI
        // again.
        rttfstop = false;
        LogUtils.e(TAG, "onStart");
        showModeTips();
        // A pending command keeps its animation running across a stop and start; without one, any
        // stale animation is rewound.
        if (!isStartCmd) {
            hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before the rest of pausing so handler messages that arrive from now on
        // skip their toasts and markers.
        rttfstop = true;
        mapView.onPause();
        stopLocation();
        stopRecord();
        LogUtils.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending tip timer and any queued handler messages; results that command
        // threads post after this are still delivered.
        handler.removeCallbacksAndMessages(null);
        LogUtils.e(TAG, "onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Stores the last phone position before the location client is destroyed, for initLocation
        // to use on the next start.
        storeLocation();
        if (aMap != null) {
            aMap.clear();
            // Nulling aMap makes initLocation and resetView return early, and lets initMap rebuild
            // the map if a new view is created.
            aMap = null;
        }
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();

        }
        // The guard is static, so it is reset here so that a new instance of the fragment accepts
        // taps.
        isStartCmd = false;
        if (mWindow != null) {
            if (mWindow.isShowing()) {
                mWindow.dismiss();
            }
            mWindow = null;
        }
        LogUtils.e(TAG, "onDestroy");

        // The keys must match the ones registered in initEvent, or the subscriptions outlive the
        // fragment.
        RxBus.getInstance().unSubscribe("updateDev");
        RxBus.getInstance().unSubscribe("checkDevList");
    }

    /**
     * Saves the last phone fix as floats, which keep about seven significant digits; for example
     * 30.123456789 is stored as about 30.123457. With no fix received yet nothing is written.
     */
    private void storeLocation() {
        if (currALocation != null) {
            float lat = (float) currALocation.getLatitude();
            float lon = (float) currALocation.getLongitude();
            SPUtils.put(mainActivity, "location_lat", lat);
            SPUtils.put(mainActivity, "location_lon", lon);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(TAG, "onDestroyView");
    }

    /**
     * 停止播放录音
     */
    public void stopRecord() {
        // Stops the player without releasing it, unlike stopPlayRecord; onPause uses this one.
        if (isPlaying) {
            if (recordAnimDra != null) {
                recordAnimDra.stop();
            }
            s_f.setImageResource(R.drawable.anim_play_2);
            AudioUtils.mediaplayer().stop();
            isPlaying = false;
        }
    }

    /**
     * Sets the command guard and restarts the given animation from frame 0, or simply starts it
     * when it is not running.
     */
    private void show(AnimationDrawable drawable) {
        isStartCmd = true;
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
            drawable.selectDrawable(0);
            drawable.start();
        } else {
            drawable.start();
        }
    }

    /**
     * Rewinds each running button animation to frame 0. It does not touch isStartCmd, so callers
     * clear the guard themselves.
     */
    public void hide() {
        if (once != null && once.isRunning()) {
            once.stop();
            once.selectDrawable(0);
        }

        if (more != null && more.isRunning()) {
            more.stop();
            more.selectDrawable(0);
        }

        if (listen != null && listen.isRunning()) {
            listen.stop();
            listen.selectDrawable(0);
        }
    }

    private void animateCamera(LocBean loc, int range, boolean nextCheck) {
        // Zoom 17 for ranges up to 400 and 16 above, for example range 600 gives 16. With
        // nextCheck, one check runs after 1500 ms and animates once more, with nextCheck false, if
        // the zoom has ended below 16.
        float result = 17;
        if (range > 400) {
            result = 16;
        }
        LogUtils.e("animateCamera", "zoom:" + result);
        CameraUpdate update =
                CameraUpdateFactory.newLatLngZoom(new LatLng(loc.latitude, loc.longitude), result);
        aMap.animateCamera(update);
        if (nextCheck) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("animateCamera", "check");
                    if (aMap.getCameraPosition().zoom < 16) {
                        LogUtils.e("animateCamera", "check - done");
                        animateCamera(loc, range, false);
                    }
                }
            }, 1500);
        }
    }

    private void addCircle(int range, LatLng latLng) {
        // Caps the circle at 500; for example 800 is drawn and zoomed as 500.
        if (range > 500) {
            range = 500;
        }
        if (myCircle != null) {
            myCircle.remove();
        }
        CircleOptions option = new CircleOptions();
        option.center(latLng);
        option.radius(range);
        option.strokeColor(Color.argb(100, 244, 215, 79));
        option.fillColor(Color.argb(100, 244, 215, 79));
        option.strokeWidth(1);
        myCircle = aMap.addCircle(option);
        moveCamera(range, latLng);

    }

    private void moveCamera(int range, LatLng latLng) {
        // Worked mapping: under 100 gives 19, 100 to 199 gives 18, 200 to 299 gives 17, and 300 to
        // 500 gives 16. A value above 500 would keep 19, but addCircle caps the range before
        // calling here.
        int zoom = 19;
        if (range < 50 || (range >= 50 && range < 100)) {
            zoom = 19;
        } else if (range >= 100 && range < 200) {
            zoom = 18;
        } else if (range >= 200 && range < 300) {
            zoom = 17;
        } else if (range >= 300 && range <= 500) {
            zoom = 16;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private void addMarker(LocBean loc) {
        // The static bean is overwritten even with null, before the null check.
        bean = loc;
        if (null == bean) {
            return;
        }

        // Set before the source switch, so it is updated even when an unknown source makes the
        // method return without drawing.
        lastLocBean = loc;

        MarkerOptions markerOptions = new MarkerOptions();
        double latitude = bean.latitude;
        double longitude = bean.longitude;
        LogUtils.e("Marker", "(" + latitude + "," + longitude + ")");
        int pointRes = 0;
        switch (bean.getFrom()) {
            case 1:
                pointRes = R.drawable.point_gps; // from (1=gps; 2=wifi; 3=mix; 4=cdma)
                // GPS在地图上需要进行偏移, once: a bean drawn before holds the shifted point
                if (!bean.shifted) {
                    double[] changeResult = gpsChange.transform(latitude, longitude);
                    latitude = changeResult[0];
                    longitude = changeResult[1];
                    bean.shifted = true;
                }
                break;
            case 2:
                pointRes = R.drawable.point_wifi;
                break;
            case 3:
                pointRes = R.drawable.point_mix;
                break;
            case 4:
                pointRes = R.drawable.point_cdma;
                break;
        }
        // The shifted coordinates are written back into the bean, marked so that a redraw does
        // not shift them again. Any later reader of this bean sees the map coordinates.
        bean.setLatitude(latitude);
        bean.setLongitude(longitude);
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.anchor(0.5f, 0.9f);
        markerOptions.draggable(false);
        markerOptions.title("" + latitude);
        markerOptions.snippet("" + longitude);
        LogUtils.i("addMarker", "icon:" + pointRes);
        // An unknown source leaves pointRes at 0. The method then returns before the map is
        // cleared, so the previous marker and info window stay as they were.
        if (pointRes == 0) {
            return;
        } else {
            aMap.clear();
            Bitmap circleBitmap = null;
            if (null != lastLocBean) {
                // A custom avatar stored on the SD card under the device id takes priority over
                // the built-in pet images.
                String deviceid = bean.getDeviceid();
                if (null != deviceid) {
                    circleBitmap = BitmapUtil.getBitmapFromSdCard(deviceid);
                }
            }
            if (null == circleBitmap) {
                // Uses the app-wide current device rather than the bean's device id to pick the
                // built-in image. An empty or "null" type, the dog text and any text other than
                // the cat text all give the dog image, so only the cat text gives the cat image;
                // an unknown device gets the plain location icon.
                Device device = DevListUtil.getInstance().deviceMap.get(BearApplication.deviceId);
                if (null != device) {
                    String type = device.getSex();
                    boolean isDog = false;
                    if ("null".equals(type) || TextUtils.isEmpty(type) || getString(R.string.dog).equals(type)) {
                        isDog = true;
                    } else if (getString(R.string.cat).equals(type)) {
                        isDog = false;
                    } else if (!getString(R.string.dog).equals(type)) {
                        isDog = true;
                    }
                    InputStream inputStream = getResources().openRawResource(isDog ? R.drawable.ic_list_dog : R.drawable.ic_list_cat);
                    Bitmap petBitmap = BitmapFactory.decodeStream(inputStream);
                    InputStream inputStream1 = getResources().openRawResource(R.drawable.ic_location_ico);
                    Bitmap icoBitmap = BitmapFactory.decodeStream(inputStream1);
                    InputStream inputStream2 = getResources().openRawResource(pointRes);
                    Bitmap pointBitmap = BitmapFactory.decodeStream(inputStream2);
                    // The pet image is cropped to a circle inside the location icon, and the
                    // source point is then attached below it by mergeBitmapCircle.
                    Bitmap ico = mergeBitmap(icoBitmap, petBitmap);
                    Bitmap markerBitmap = mergeBitmapCircle(pointBitmap, ico);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                } else {
                    InputStream inputStream1 = getResources().openRawResource(R.drawable.ic_location_ico);
                    Bitmap icoBitmap = BitmapFactory.decodeStream(inputStream1);
                    InputStream inputStream2 = getResources().openRawResource(pointRes);
                    Bitmap pointBitmap = BitmapFactory.decodeStream(inputStream2);
                    Bitmap markerBitmap = mergeBitmapCircle(pointBitmap, icoBitmap);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                }
            } else {
                InputStream inputStream1 = getResources().openRawResource(R.drawable.ic_location_ico);
                Bitmap icoBitmap = BitmapFactory.decodeStream(inputStream1);
                Bitmap ico = mergeBitmap(icoBitmap, circleBitmap);
                InputStream inputStream2 = getResources().openRawResource(pointRes);
                Bitmap pointBitmap = BitmapFactory.decodeStream(inputStream2);
                Bitmap markerBitmap = mergeBitmapCircle(pointBitmap, ico);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            }
            Marker marker = aMap.addMarker(markerOptions);
            // Uses the bean's raw range for zoom, while the panel code below uses the derived
            // radius for the circle and a second camera move.
            animateCamera(loc, loc.range, true);
            // mapMarkerInfos is a LinkedHashMap, so its last entry is the most recently added
            // marker. refreshREC depends on this order.
            mapMarkerInfos.put(marker, loc);
            // Fills the panel for the new bean, which also draws the accuracy circle, and then
            // starts the address lookup for this marker.
            showInfoWindow(loc);
            marker_show = marker;
            searchAddress(marker_show, loc);
        }
    }

    public static final int net = -1;
    public final static int timeout = -13;
    public final static int watchIsBusy = -11;
    public final static int smsSuccess = -15;

    /**
     * A Handler built without a looper argument uses the looper of the thread that creates the
     * fragment, so messages from command threads are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the hasnoTips timer when the activity was gone; hides the command tip.
                case -99999:
                    tv_cmdmode_tips.setText("");
                    rl_cndmode_tips.setVisibility(View.GONE);
                    break;
                // Ends the command and shows the balance message, even while the fragment is
                // stopped.
                case -88888:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    ToastUtil.show(mainActivity, R.string.nomoney);
                    break;
                // Ends the command; unless stopped, shows the network error and, for device mode
                // 1, the command tip.
                case net:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (rttfstop) {
                        return;
                    }
                    ToastUtil.show(mainActivity, R.string.netError1);
                    if (SPUtils.getDevMode(getActivity(), BearApplication.deviceId) == 1) {
                        hasnoTips();
                    }
                    break;
                // A single location result ends the command, is drawn, and is stored for the
                // current device so it can be shown before the next request.
                case handler_getOnceLoc:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (rttfstop) {
                        return;
                    }
                    LocBean loc = (LocBean) msg.obj;
                    addMarker(loc);
                    if (mainActivity == null) {
                        return;
                    }
                    SPUtils.storeLocINFO(mainActivity.getApplicationContext(),
                            BearApplication.deviceId, loc);
                    break;
                // Each intermediate result of a continuous request is drawn, while the guard and
                // animation stay on; handler_getMoreLoc6 ends the series.
                case handler_getMoreLoc:
                    if (rttfstop) {
                        return;
                    }
                    LocBean data = (LocBean) msg.obj;
                    addMarker(data);
                    break;
                case handler_getMoreLoc6:
                    try {
                        isStartCmd = false;
                        hide();
                    } catch (Exception e) {
                    }
                    break;
                // Recording results: recFail reports failure and, for device mode 0, shows the
                // tip; recSus reads the file path from "uri" and the bean from "locBean" and draws
                // the bean with its file so the panel offers playback. Any other arg1 only ends
                // the command.
                case handler_getRec:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (rttfstop) {
                        return;
                    }
                    if (msg.arg1 == recFail) {
                        // 录音失败
                        LogUtils.e("RealTimeTrackFragment", "recFail");
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.doFailListen();
                        ToastUtil.show(mainActivity, R.string.cmd_record_fail);
                        if (SPUtils.getDevMode(getActivity(), BearApplication.deviceId) == 0) {
                            hasnoTips();
                        }
                    } else if (msg.arg1 == recSus) {
                        recfile = msg.getData().getString("uri");
                        LocBean lb = (LocBean) msg.getData().getSerializable("locBean");
                        if (lb != null && recfile != null) {
                            lb.setRecordFile(recfile);
                            addMarker(lb);
                        } else {
                            if (mainActivity == null) {
                                return;
                            }
                            ToastUtil.show(mainActivity, R.string.otherError);
                        }
                        LogUtils.e("RealTimeTrackFragment", "recfile= " + recfile);
                    }
                    break;
                // Ends the command without any message.
                case otherError:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    break;
                case watchIsBusy:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (rttfstop) {
                        return;
                    }
                    if (mainActivity == null) {
                        return;
                    }
                    ToastUtil.show(mainActivity, R.string.watchbusy);
                    break;
                // The device-mode tip check runs before the stopped check, so the tip timer can
                // start even while the fragment is paused.
                case timeout:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (SPUtils.getDevMode(getActivity(), BearApplication.deviceId) == 1) {
                        hasnoTips();
                    }
                    if (rttfstop) {
                        return;
                    }
                    if (mainActivity == null) {
                        return;
                    }
                    ToastUtil.show(mainActivity, R.string.timeout1);
                    break;
                // The SMS was handed off but the command is still pending, so the guard and
                // animation stay on until a result or failure arrives.
                case smsSuccess:
                    if (rttfstop) {
                        return;
                    }
                    if (mainActivity == null) {
                        return;
                    }
                    ToastUtil.show(mainActivity, R.string.smssuccess);
                    break;
                case smsFail:
                    try {
                        hide();
                        isStartCmd = false;
                    } catch (Exception e) {
                    }
                    if (rttfstop) {
                        return;
                    }
                    if (mainActivity == null) {
                        return;
                    }
                    ToastUtil.show(mainActivity, R.string.smsfail);
                    break;
            }
        }
    };

    /**
     * For the call type, confirming releases the guard and dials the SIM code. For the SMS type,
     * confirming starts the SMS command thread, which reports to the handler, and the clicked
     * button's animation, leaving the guard on until a result. Cancel releases the guard for both.
     */
    private void showNotifyDialog(int type, final int viewId) {
        if (mainActivity == null) {
            return;
        }
        final BaseDialog mLongDialog = new BaseDialog(mainActivity);
        mLongDialog.setTitle("提示");
        switch (type) {
            case TYPE_CALL_PHONE:
                mLongDialog.setMessage("萌宠守护将通过打电话来进行远程监听，确定打电话吗？");
                mLongDialog.setPositiveButton("确定", v -> {
                    isStartCmd = false;
                    callToWatch(BearApplication.simCode);
                    mLongDialog.dismiss();
                });
                break;
            case TYPE_SEND_SMS:
                mLongDialog.setMessage("萌宠守护将调用手机短信功能发送指令，确定发送吗？");
                mLongDialog.setPositiveButton("确定", v -> {
                    if (mainActivity == null) {
                        return;
                    }

                    // 发送服务器指令
                    new CmdWatchedFirstSms(viewId, mainActivity, handler, BearApplication.deviceId,
                            mainActivity.geocodeSearch).start();
                    mLongDialog.dismiss();
                    if (viewId == R.id.view_once) {
                        show(once);
                    }
                    if (viewId == R.id.view_more) {
                        show(more);
                    }
                    if (viewId == R.id.view_linsten) {
                        show(listen);
                    }
                });
                break;
        }
        mLongDialog.setNegativeButton("取消", v -> {
            isStartCmd = false;
            mLongDialog.dismiss();
        });

    }

    /**
     * Unlike showNotifyDialog, this dialog does not touch the command guard.
     */
    private void showNotifyCallDialog() {
        if (mainActivity == null) {
            return;
        }
        final BaseDialog mLongDialog = new BaseDialog(mainActivity);
        mLongDialog.setTitle("提示");
        mLongDialog.setMessage("萌宠守护将通过调用手机电话功能给手表拨打电话，确定拨打吗？");
        mLongDialog.setPositiveButton("拨打", v -> {
            callToWatch(BearApplication.simCode);
            mLongDialog.dismiss();
        });
        mLongDialog.setNegativeButton("取消", v -> mLongDialog.dismiss());
    }

    /**
     * Any exception from dialing is shown as a failure message instead of being thrown.
     */
    private void callToWatch(String phoneNum) {
        if (mainActivity == null) {
            return;
        }
        try {
            TelUtils.callToWatch(mainActivity, phoneNum);

        } catch (Exception e) {
            ToastUtil.show(mainActivity, "拨打失败");
        }
    }

    /**
     * Handles only send reports tagged with this fragment's TAG; delivery reports are ignored. The
     * token finds the pending SMS command in CmdWatcherFirstSms, and an unknown token is ignored.
     */
    public void sendSmsResult(boolean isOk, String action, Bundle bundle) {
        if (!TAG.equals(bundle.getString("tag"))) {
            return;
        }
        if (action.equals("action_msm_delivered")) {
            return;
        }
        LogUtils.e(TAG, "sms send recive report    sendSuccess=" + isOk);
        String token = bundle.getString("token");
        CmdWatchedFirstSms cmd =
                (CmdWatchedFirstSms) CmdWatcherFirstSms.Instance().getItem(token);
        if (cmd == null)
            return;
        if (isOk) {
            cmd.successSmsReceive();
        } else {
            cmd.failSmsReceive();
        }
    }

    /**
     * Releases the player rather than only stopping it; isPlaying is set only by the play path,
     * which also sets recordAnimDra, so the animation is present here.
     */
    public void stopPlayRecord() {
        if (isPlaying) {
            recordAnimDra.stop();
            s_f.setImageResource(R.drawable.anim_play_2);
            AudioUtils.mediaplayer().release();
            isPlaying = false;
        }
    }

    /**
     * Called by the map once my-location is enabled. The client is created only once, uses
     * high-accuracy mode with a 60 second interval and reports to onLocationChanged; with no
     * mainActivity yet, no client is started.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        if (mainActivity == null) {
            return;
        }
        mListener = listener;
        if (mlocationClient == null) {
            setMyLoc();
            // 初始化定位
            // 初始化定位参数
            mlocationClient =
                    new AMapLocationClient(mainActivity);
            AMapLocationClientOption options = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            options.setInterval(60 * 1000);
            mlocationClient.setLocationOption(options);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The client is stopped and destroyed, so a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Does nothing until the banner has been looked up in onCreateView.
     */
    public void setInternetConnectState(boolean netState) {
        if (viewUnconnect == null) {
            return;
        }
        if (netState) {
            viewUnconnect.setVisibility(View.GONE);
        } else {
            viewUnconnect.setVisibility(View.GONE);
        }

    }

    /**
     * Latest phone fix, stored before any check in onLocationChanged, so it can hold a failed or
     * (0,0) fix; storeLocation saves whatever it holds.
     */
    public AMapLocation currALocation;

    /**
     * 修改链接方式回调client
     *
     * @param viewId
     * @param tcpState
     */
    @Override
    public void getState(Integer viewId, String tcpState) {
        // "1" sends the command at once and "0" asks the user first. "-1" and "-2" fall back on
        // the stored profile, and "-2" also shows a network message.
        switch (tcpState) {
            case "1":
                hasTcpLongConn(viewId);
                break;

            case "0":
                noTcpLongConn(viewId);
                break;

            case "-1":
            case "-2":
                if (tcpState.equals("-2")) {
                    ToastUtil.show(getActivity(), R.string.netError_check);
                }
                noTcpStateProcess(viewId);
                break;
        }
    }

    /**
     * 有长连接，直接发送指令
     *
     * @param viewId
     */
    private void hasTcpLongConn(Integer viewId) {
        // Without a host activity the command is abandoned and the guard released, so the buttons
        // respond again.
        if (mainActivity == null) {
            try {
                hide();
                isStartCmd = false;
            } catch (Exception e) {
                e.printStackTrace();
                isStartCmd = false;
            }
            return;
        }
        // Single location and listen are sent at once with 60 as the last argument, and their
        // animation starts.
        if (viewId == viewOnce) {
            new CmdWatchedFirst(viewId,
                    mainActivity, handler, BearApplication.deviceId,
                    mainActivity.geocodeSearch, 60).start();
            show(once);
        }
        if (viewId == viewMore) {
            showCustomOptionPicker();
            // The picker's callback reads this.viewId only when the user confirms, which is after
            // this assignment.
            this.viewId = viewId;
        }
        if (viewId == viewListen) {
            new CmdWatchedFirst(viewId,
                    mainActivity, handler, BearApplication.deviceId,
                    mainActivity.geocodeSearch, 60).start();
            show(listen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is checked. REMOVE_DEV returns to the device
        // list and reloads it, and any other result redraws the last marker.
        if (resultCode == DevManageActivity.REMOVE_DEV) {
            // Returning to the list also drops the menu popup, reloads devices and restores the
            // tab bar while hiding the title's left text.
            if (rl_kidslist != null && fl_location != null) {
                showList();
                if (mWindow != null && mWindow.isShowing()) {
                    mWindow.dismiss();
                    mWindow = null;
                }
                if (mainActivity != null) {
                    mainActivity.checkDevList(false);
                    mainActivity.view_tab_bar.setVisibility(View.VISIBLE);
                    mainActivity.base.textLeft.setVisibility(View.GONE);
                }
            }
        } else {
            addMarker(lastLocBean);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        currALocation = amapLocation;
        if (mainActivity == null) {
            return;
        }
        double lat = amapLocation.getLatitude();
        double lon = amapLocation.getLongitude();
        // A (0,0) fix is not forwarded to the map's dot.
        if (lat == 0 && lon == 0) {
            return;
        }
        if (mListener != null && amapLocation != null) {
            // Only fixes with error code 0 reach the map's location layer.
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
            }
        }
    }

    private MyLocationStyle mMyLoc = null;

    private void setMyLoc() {
        // 自定义系统定位蓝点
        if (mMyLoc == null) {
            // Built once; the accuracy circle's fill and stroke use a fully transparent color, so
            // only the custom icon is visible.
            mMyLoc = new MyLocationStyle();
            mMyLoc.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my_loacation));
            mMyLoc.radiusFillColor(Color.parseColor("#00ffffff"));
            mMyLoc.strokeColor(Color.parseColor("#00ffffff"));

        }
        aMap.setMyLocationStyle(mMyLoc);
    }

    /**
     * Stops and destroys the client only while the map's listener is attached.
     */
    public void stopLocation() {
        if (mListener != null) {
            deactivate();
        }
    }

    private View ll_menu;

    /**
     * Shared with mAdapter; it is changed only through updateList, the refresh listener and the
     * checkDevList subscription, each followed by notifyDataSetChanged.
     */
    public ArrayList<LocBean> mLists;
    private BabyListAdapter mAdapter;
    private SwipeRefreshLayout srl;
    private ImageView iv_add_item;
    private RecyclerView rvc_baby;
    private int sourceIconRes;
    private boolean isMenuClosed;
    public View rl_kidslist;
    private OptionsPickerView pvCustomOptions;
    private FragmentActivity mActivity;
    private View mLayout;
    /**
     * The button id saved by hasTcpLongConn for the picker's confirm callback.
     */
    private Integer viewId;
    /**
     * Id of the device picked from the list; the menu's mode and network screens receive it as
     * "devId".
     */
    private String mDeviceid;

    /**
     * 接收您没有指令给你返回的提示
     *
     * @param viewId
     */
    private void noTcpLongConn(Integer viewId) {
        // For this device type, listening goes through a phone call; every other case asks to send
        // the command by SMS.
        if (PidJudgeUtils.isAnHuiTel(BearApplication.deviceId) && viewId == viewListen) {
            showNotifyDialog(TYPE_CALL_PHONE, viewId);
        } else {
            showNotifyDialog(TYPE_SEND_SMS, viewId);
        }
    }

    /**
     * 没有tcp状态先做处理，取状态为解决首次进去；不处理弹框提示无服务
     *
     * @param viewId
     */
    private void noTcpStateProcess(Integer viewId) {
        // Used when the connection state is unknown: the listen button on this device type asks
        // for a phone call. Otherwise the stored profile's cmd decides, where 0 asks for SMS and
        // any other value, or no profile, which defaults to 1, sends directly as on a live
        // connection.
        if (PidJudgeUtils.isAnHuiTel(BearApplication.deviceId) && viewId == viewListen) {
            showNotifyDialog(TYPE_CALL_PHONE, viewId);
            return;
        }
        ProfileBean bean = BearApplication.getInstance().getProfile(BearApplication.deviceId);
        int cmd = 1;
        if (bean != null) {
            cmd = bean.getCmd();
        }
        if (cmd == 0) { // 短连接
            showNotifyDialog(TYPE_SEND_SMS, viewId);
        } else { // 长连接1   || 没有数据 测试
            if (mainActivity == null) {
                try {
                    hide();
                    isStartCmd = false;
                } catch (Exception e) {
                }
                return;
            }
            hasTcpLongConn(viewId);
        }
    }

    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        // Returns null when either bitmap is missing or recycled.
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }

        // The front image is first cut to a 100 by 100 circle. It is then drawn over the whole
        // back image with a source rectangle that starts 5 px outside its top-left corner and
        // whose bottom is the back image's width; for example a 120 by 140 back uses source
        // (-5,-5,105,120) onto destination (0,0,120,140).
        frontBitmap = createCircleBitmap(frontBitmap);
        Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Rect baseRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());// 画布的大小

        Rect frontRect = new Rect(-5, -5, frontBitmap.getWidth() + 5, backBitmap.getWidth());// 这里设置要放置的图片的大小
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return bitmap;
    }

    public static Bitmap mergeBitmapCircle(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }

        // The canvas is the front's width and the front's height plus half the back's height, so
        // the back image can hang below the front. For example a 100 by 120 front and a 40 by 40
        // point give a 100 by 140 canvas with the point drawn at (30,100) to (70,140).
        Bitmap bitmap = Bitmap.createBitmap(frontBitmap.getWidth(),
                frontBitmap.getHeight() + backBitmap.getHeight() / 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Rect baseRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());// 画布的大小
        Rect baseRect2 = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());

        Rect backRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        Rect frontRect = new Rect(frontBitmap.getWidth() / 2 - backBitmap.getHeight() / 2, frontBitmap.getHeight() - backBitmap.getHeight() / 2, backBitmap.getWidth() / 2 + frontBitmap.getWidth() / 2, backBitmap.getHeight() / 2 + frontBitmap.getHeight());// 这里设置要放置的图片的大小
        // The point is drawn first and the front over it, so where they overlap the front image is
        // on top.
        canvas.drawBitmap(backBitmap, backRect, frontRect, null);
        canvas.drawBitmap(frontBitmap, baseRect2, baseRect, null);
        return bitmap;
    }


    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        // Scales to 100 by 100, draws an opaque circle of radius 50, then draws the image with
        // SRC_IN so only its pixels inside the circle are kept and the corners stay transparent.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        bitmap = getZoomImage(bitmap, 100, 100);
        Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float roundPx = 50;
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 图片缩放
     *
     * @param bitmap 对象
     * @param w      要缩放的宽度
     * @param h      要缩放的高度
     * @return 新 Bitmap对象
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double w, double h) {
        if (null == bitmap) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }

        if (w <= 0 || h <= 0) {
            return null;
        }

        // The scale is computed per axis, so the aspect ratio is not kept; for example 200 by 50
        // scaled to 100 by 100 uses factors 0.5 and 2.0. A missing or recycled bitmap, or a
        // non-positive target size, returns null.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) (w / width);
        float scaleHeight = (float) (h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Address lookups here go through GeoTask's direct call to getFromLocation, so these listener
     * methods stay empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Looks up the address of one marker's position on a background thread and writes it into that
     * marker's bean.
     */
    class GeoTask extends AsyncTask<Void, Void, Void> {
        private Marker marker;
        private LocBean locBean;

        public GeoTask(Marker marker, LocBean locBean) {
            this.marker = marker;
            this.locBean = locBean;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mainActivity == null)
                return null;

            LatLng latLng = marker.getPosition();
            if (latLng == null) {
                return null;
            }

            LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
            // Searches within 50 metres of the marker, with the position given in the map's own
            // coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(lp, 50, GeocodeSearch.AMAP);
            try {
                RegeocodeAddress result = mainActivity.geocodeSearch.getFromLocation(query);
                if (result != null) {
                    String address = result.getFormatAddress();
                    locBean.setAddress(address);
                    locBean.setSearch(true);
                    // Re-putting an existing key does not move it in the LinkedHashMap, so the
                    // newest-marker order that refreshREC relies on is kept.
                    mapMarkerInfos.put(marker, locBean);
                    // addMarker may have shown another marker since this task started; only a
                    // result for the still-shown marker refreshes the panel, on the UI thread.
                    if (marker_show.equals(marker)) {
                        if (mainActivity == null) {
                            return null;
                        }
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInfoWindow(marker);
                            }
                        });
                    }
                    LogUtils.e(".........search..........", "end");
                } else {
                    LogUtils.e(".........search..........", "bad end");
                }
            } catch (AMapException e) {
                e.printStackTrace();
                LogUtils.e(".........search..........", "error:" + e.getErrorCode());
            }
            return null;
        }
    }

    private void initLengthItems() {
        // Ten options with lengths i times 60, so index 0 holds 60 and index 9 holds 600.
        for (int i = 1; i <= 10; i++) {
            lengthItems.add(new LocationBean(i, i * 60));
        }
    }

    /**
     * Does nothing while the picker is showing. Confirming starts the continuous-location
     * animation and sends the command with the chosen length, for example index 2 gives 180;
     * cancelling releases the guard. Outside taps are disabled so only these two buttons close the
     * picker, which keeps isStartCmd in step.
     */
    private void showCustomOptionPicker() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            return;
        }
        pvCustomOptions = new OptionsPickerBuilder(mActivity, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            show(more);
            //发送服务器指令
            new CmdWatchedFirst(viewId, mainActivity, handler, BearApplication.deviceId,
                    mainActivity.geocodeSearch, lengthItems.get(options1).getLen()).start();

        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        ivCancel.setImageDrawable(getBoundedDrawable(mActivity, R.drawable.ic_keyboard_arrow_down_black_24dp));
                        tvSubmit.setOnClickListener(v1 -> {
                            // returnData runs the selection callback, which sends the command,
                            // before the picker is dismissed.
                            pvCustomOptions.returnData();
                            pvCustomOptions.dismiss();
                        });

                        ivCancel.setOnClickListener(v12 -> {
                            isStartCmd = false;
                            pvCustomOptions.dismiss();
                        });
                    }
                })
                .setOutSideCancelable(false)
                .isDialog(true)
                .build();
        pvCustomOptions.setPicker(lengthItems);//添加数据源
        pvCustomOptions.show();
    }
}
