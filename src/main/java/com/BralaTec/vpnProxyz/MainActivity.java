/*
 * Runs the main screen of a VPN client, from first launch to starting the VPN service. On a cold
 * start it shows a splash layout and, until "privacy_accepted" is stored, a modal privacy dialog;
 * accepting leads through handleColdStart to initializeMainApp. initializeMainApp builds the main
 * layout and applies the daily traffic allowance in "traffic_prefs". It then renders activation
 * status from AuthManager's cached prefs and starts background threads for verification, the
 * server list and the update check. setConnectEnabled is the single gate for the connect button
 * and reads isStart, isRegionBlocked and the free-traffic balance. Connecting runs startVPN, then
 * system consent, then onActivityResult, then DemoService, while the VPN's status broadcasts reach
 * vpnStateReceiver.
 */
package com.BralaTec.vpnProxyz;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.f0_2;

import com.google.android.material.snackbar.SnackbarContentLayout;

import e.k_2;

import f2.c_2;
import f2.f;
import f2.m_2;

import app.region.AuthManager;
import app.region.AuthResult;
import app.region.BackgroundTask;
import app.region.ActivateTask;
import app.region.ActivityTask;
import app.region.DialogLinkClickListener;
import app.region.ThemedSpinnerAdapter;
import app.region.ServerSelectionListener;
import app.region.MainButtonListener;
import app.region.PrefsHolder;
import app.region.UpdateCheckTask;
import app.region.UpdateHelper;
import app.region.DialogClickListener;
import app.region.ViewClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This instance is handed to every task and listener object it creates, and many fields are
 * public, so the state below can also be changed from outside the class.
 */
public class MainActivity extends k_2 {

    private static final String TAG = "MainActivity";

    /** VPN 授权 Intent 的 RequestCode（系统授权页返回后回调） */
    private static final int VPN_REQUEST_CODE = 0x0F;

    private boolean isAdLoaded = false;
    /**
     * Guards against a second activation request: onActivateButtonClicked returns at once while
     * this is true, and only setActivateButtonBusy sets or clears it.
     */
    private boolean isActivationChecking = false;

    private View btnContact;

    // UI 控件引用 (必须与 activity_main.xml 中的 ID 对应)
    public Button btnStart;
    /**
     * Despite its id, this button is set up in initializeAllViews as the feedback button with
     * listener mode 2.
     */
    private Button btnRewardAd;
    public TextView tvLog;
    private TextView tvTraffic;
    private TextView tvVpnStatus;
    public TextView tvServerTitle;
    private Spinner spinnerServerList;

    public EditText etActivationCode;
    private Button btnActivate;
    private TextView tvActivationStatus;
    private UpdateHelper updateHelper;

    /** VPN 是否已启动；启动后 setConnectEnabled 不再改动连接按钮 */
    public boolean isStart;

    /** 流量管理器（每日流量与奖励计数） */
    public PrefsHolder trafficManager;

    /* ---------------- 激活管理 + 节点列表 ---------------- */
    public AuthManager authManager;
    /**
     * 区域阻断标记：为 true 时禁用“启动连接”按钮并显示区域阻断提示。
     */
    public boolean isRegionBlocked = false;
    /** 当前节点列表。 */
    public final List<ServerNode> serverNodes = new ArrayList<>();
    /** 当前选中的节点 id；-1 表示使用"自动选择"。 */
    public int selectedServerId = -1;

    /**
     * Set by startConnectingAnimation and cleared by stopConnectingAnimation, so it tracks whether
     * the connecting animation and its timeout are active.
     */
    public boolean isConnecting = false;

    /** VPN 连接建立的时间戳 */
    public long vpnStartTime = 0;

    /** 当前会话已使用流量（MB） */
    public long currentSessionUsageMb = 0;

    /** 连接动画/超时倒计时的 Runnable，stopConnectingAnimation() 时清理超时回调 */
    private Runnable connectingAnimationRunnable;
    /**
     * Kept in a field so that stopConnectingAnimation can remove exactly this callback from
     * timerHandler before the 25-second delay runs out.
     */
    private Runnable connectTimeoutRunnable;

    /** 主线程 Handler，用于计时与连接超时 */
    public android.os.Handler timerHandler = new android.os.Handler();
    /** 计时器 Runnable */
    public Runnable timerRunnable = new ActivityTask(this, 2);

    // ========= 启动和启动页相关状态 =========
    /** 是否为应用冷启动（首次启动），冷启动时显示启动页 */
    private boolean isColdStart = true;
    /** 主内容是否已初始化（UI、监听器、流量统计等） */
    private boolean isMainContentInitialized = false;

    /** 主线程 Handler */
    public Handler handler = new Handler(new c_2(1));
    /**
     * onDestroy removes this from handler so it cannot run after the activity is gone.
     */
    public Runnable runnable = new ActivityTask(this, 1);
    /** 接收 VPN 状态广播（状态/日志/已连接/用量）的 BroadcastReceiver */
    private BroadcastReceiver vpnStateReceiver = new VpnStateReceiver(this);

    // ====================================================================================
    // 应用入口与生命周期
    // ====================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isColdStart is a field initialised to true for every new instance, and only
        // initializeMainApp clears it, so a freshly created activity always takes the splash
        // branch.
        Log.d(TAG, "MainActivity onCreate - Cold start: " + isColdStart);

        if (isColdStart) {
            // 冷启动流程：显示启动页
            setContentView(R.layout.activity_splash);
            // On the first run nothing else is set up until one of the dialog's buttons is
            // pressed; declining ends the process, so initializeMainApp never runs in that case.
            if (!isPrivacyAccepted()) {
                // 首次启动：显示隐私弹窗
                showStartupPrivacyDialog();
            } else {
                // 已接受隐私，进入冷启动流程
                handleColdStart();
            }
        } else {
            // 不是冷启动，直接初始化主界面
            initializeMainApp();
        }
    }

    @Override
    public void onResume() {
        // The base call comes first, as the activity lifecycle requires, before any work of this
        // class.
        super.onResume();
        // 有待处理的更新时，交给更新助手的 Handler 处理
        if (updateHelper != null && updateHelper.pendingUpdate != null) {
            // updateHelper stays null until initializeMainApp has run, so a resume during the
            // splash or privacy phase skips this; mode 1 is posted to the helper's own handler,
            // not run inline.
            updateHelper.handler.post(new UpdateCheckTask(updateHelper, 1));
        }
    }

    /**
     * Adds no handling of its own; every menu item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理顶部菜单点击（当前只处理默认行为）
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // handler is created with the field, so this check only matters if the field has been
            // set to null elsewhere.
            handler.removeCallbacks(runnable);
        }
        // The session timer and the connect timeout must not run against a destroyed activity.
        timerHandler.removeCallbacksAndMessages(null);
        // The stop broadcast and the unregister share one try; unregisterReceiver throws
        // IllegalArgumentException when the receiver was never registered, which happens if the
        // activity closes before initializeAllViews ran.
        try {
            // 广播停止 VPN
            Intent stopIntent = new Intent("com.vpn.stop");
            // Restricting the broadcast to this package means that only this app's own receivers
            // get the stop request, so closing the activity also asks the VPN to stop.
            stopIntent.setPackage(getPackageName());
            sendBroadcast(stopIntent);
            // 注销动态注册的广播接收器，防止泄漏
            unregisterReceiver(vpnStateReceiver);
        } catch (Exception e) {
            Log.e(TAG, "Unregister receiver exception: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** 已激活或仍有免费流量时返回 true。 */
    public final boolean isActivatedOrHasFreeTraffic() {
        // Because && binds tighter than ||, this is (authManager exists and is authorized) or free
        // traffic remains; a null authManager with a positive balance still returns true.
        return authManager != null && authManager.isAuthorized() || canUseFreeTraffic();
    }

    /** 今日剩余免费流量是否大于 0。 */
    private boolean canUseFreeTraffic() {
        // "total_traffic" holds a byte count (grants add 1024^3 per gigabyte), and only a value
        // above zero counts; a missing key or a null trafficManager before initializeMainApp both
        // give false.
        return trafficManager != null && trafficManager.prefs.getLong("total_traffic", 0L) > 0L;
    }

    // ====================================================================================
    // 隐私政策与首次启动流程
    // ====================================================================================

    /**
     * 检查用户是否已经接受隐私政策
     */
    private boolean isPrivacyAccepted() {
        // Read from the private "app_prefs" file with a default of false, so a fresh install or
        // cleared data shows the privacy dialog again.
        return getSharedPreferences("app_prefs", MODE_PRIVATE)
                .getBoolean("privacy_accepted", false);
    }

    /**
     * 显示启动页的隐私弹窗（仅第一次）
     */
    private void showStartupPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 使用自定义布局
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        builder.setView(dialogView);
        builder.setCancelable(false); // 不可点击外部关闭

        AlertDialog dialog = builder.create();

        // 设置对话框透明背景
        if (dialog.getWindow() != null) {
            // Makes the window itself transparent, so that only the custom layout's own background
            // and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 找到 "我同意" 和 "我拒绝" 按钮
        View acceptBtn = dialogView.findViewById(R.id.btn_accept_privacy);
        View declineBtn = dialogView.findViewById(R.id.btn_close_privacy);

        // The trailing number tells DialogLinkClickListener instances apart: 2 here and 3 below
        // for the privacy buttons, and 0 and 1 for the contact dialog's links.
        acceptBtn.setOnClickListener(new DialogLinkClickListener(this, dialog, 2));

        declineBtn.setOnClickListener(new DialogLinkClickListener(this, dialog, 3));

        dialog.show();
    }

    /** 用户同意隐私政策：记录并进入冷启动流程。 */
    private void privacyAcceptClicked(AlertDialog dialog, View view) {
        // The flag is written before the dialog closes and the main flow starts, so any later
        // launch skips the dialog; apply() updates the in-memory prefs at once and writes to disk
        // in the background.
        getSharedPreferences("app_prefs", MODE_PRIVATE).edit().putBoolean("privacy_accepted", true).apply();
        dialog.dismiss();
        handleColdStart();
    }

    /** 用户拒绝隐私政策：关闭对话框并退出应用。 */
    private void privacyDeclineClicked(AlertDialog dialog, View view) {
        dialog.dismiss();
        // finish() closes the activity and System.exit(0) then ends the whole process, so
        // onDestroy may not get to run its cleanup.
        finish();
        System.exit(0);
    }

    // 冷启动流程（无广告版本）
    private void handleColdStart() {
        // Called both right after privacy acceptance and directly from onCreate when the flag is
        // already stored.
        Log.d(TAG, "Starting cold start flow (no ads version)");

        // 切换到主界面
        runOnUiThread(new ActivityTask(this, 3));
    }

    // ====================================================================================
    // 主界面初始化
    // ====================================================================================

    /**
     * 初始化主界面
     */
    public final void initializeMainApp() {
        // Without this guard a second call would replace the layout and register vpnStateReceiver
        // a second time.
        if (isMainContentInitialized) {
            Log.d(TAG, "Main content already initialized, skipping");
            return;
        }

        Log.d(TAG, "Initializing main app UI");

        // 设置主界面布局
        setContentView(R.layout.activity_main);

        // 初始化主界面控件
        initializeAllViews();

        // 初始化流量管理器
        PrefsHolder holder = new PrefsHolder();
        // Every traffic counter below lives in the private "traffic_prefs" file, which
        // trafficManager keeps for canUseFreeTraffic and grantUserReward.
        SharedPreferences prefs = getSharedPreferences("traffic_prefs", MODE_PRIVATE);
        holder.prefs = prefs;
        trafficManager = holder;

        // 处理每日流量重置
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The day string is formatted with the device's default locale and time zone, and the
        // check only tests for inequality, so any change of the day, including a clock moved
        // backwards, triggers the reset.
        String lastDate = prefs.getString("last_date", "");
        // A reset zeroes the byte balance and the video count and clears the daily flag, so the
        // block below then grants the first allowance of the new day.
        if (!today.equals(lastDate)) {
            prefs.edit()
                    .putString("last_date", today)
                    .putLong("total_traffic", 0L)
                    .putInt("video_count", 0)
                    .putBoolean("daily_initial_reward", false)
                    .apply();
        }

        // 检查并设置初始流量
        boolean hasInitialReward = prefs.getBoolean("daily_initial_reward", false);
        boolean gotDailyReward = false;

        // Runs at most once per day string, because the flag set below stays true until the next
        // reset.
        if (!hasInitialReward) {
            // 每日首次获得流量：2GB
            final long GB_1 = 1024L * 1024L * 1024L;
            long currentTraffic = prefs.getLong("total_traffic", 0L);
            // 2 * GB_1 is 2 * 1,073,741,824 = 2,147,483,648 bytes; right after a reset
            // currentTraffic is 0, so the stored balance becomes exactly that value.
            prefs.edit().putLong("total_traffic", currentTraffic + 2 * GB_1).apply();
            // Written in its own edit after the balance; both apply() calls change the in-memory
            // values at once, so the read of the flag just above sees them within this process.
            prefs.edit().putBoolean("daily_initial_reward", true).apply();
            gotDailyReward = true;
        }

        // 更新流量显示
        updateTrafficUI();

        // 如果获得了每日流量，显示toast
        if (gotDailyReward) {
            // Shown only when this launch granted the daily allowance, not on later launches on
            // the same day.
            Toast.makeText(this, getString(R.string.splash_received_bonus), Toast.LENGTH_LONG).show();
        }

        // 标记主内容已初始化
        isMainContentInitialized = true;
        // Both flags are set before the auth and server work below, so a later onCreate on this
        // instance would take the non-splash branch.
        isColdStart = false;

        Log.d(TAG, "Main app initialized");

        // 激活码体系：创建激活管理器，执行启动期 verify，填充节点列表
        // 初始化顺序：authManager 必须先于 applyActivationStateFromCache() / performVerifyOnStartup() 创建
        authManager = new AuthManager(this);
        // 立即从 SharedPreferences 缓存渲染激活状态 UI，不等待网络响应。
        // 若缓存为空（从未激活过），applyActivationStateFromCache 内部会调用 setActivationUnactivated()
        // 渲染「未激活」状态，无需额外逻辑。
        applyActivationStateFromCache();
        // Needs authManager from above; it returns early when no code has ever been stored, so a
        // device that has never been activated makes no startup request.
        performVerifyOnStartup();
        // Must follow initializeAllViews because it looks up the spinner and title in the main
        // layout that was just set.
        loadServerList();
        // 后台线程检查更新
        updateHelper = new UpdateHelper(this);
        // The check runs on its own named thread; onResume later sees the helper's pending update
        // field.
        new Thread(new UpdateCheckTask(updateHelper, 0), "update-check").start();
    }

    /**
     * 初始化所有主界面控件
     */
    private void initializeAllViews() {
        // 设置 Action Bar
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().n();
            getSupportActionBar().m(false);
        }

        // 联系按钮
        btnContact = findViewById(R.id.btnContact);
        // The contact button is optional in the layout; the null check lets the layout omit it.
        if (btnContact != null) {
            btnContact.setOnClickListener(new MainButtonListener(this, 0));
        }

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vpn.status");
        filter.addAction("com.vpn.log");
        filter.addAction("com.vpn.connected");
        filter.addAction("com.vpn.usage"); // 订阅 VPN 服务流量同步广播
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
        // app; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(vpnStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(vpnStateReceiver, filter);
        }

        // 连接按钮
        btnStart = findViewById(R.id.btnStart);
        // Has no null check, so the layout must contain btnStart; the text and colour set here are
        // the state before setConnectEnabled first runs.
        btnStart.setText(R.string.btn_connect);
        btnStart.setTextColor(Color.parseColor("#FFA500"));
        btnStart.setOnClickListener(new MainButtonListener(this, 1));

        // 反馈按钮：启用为可点击，文案改为反馈
        btnRewardAd = findViewById(R.id.btnRewardAd);
        // Enabled right away, independent of activation, so feedback stays reachable even when the
        // connect button is disabled.
        btnRewardAd.setEnabled(true);
        btnRewardAd.setText(R.string.btn_feedback);
        btnRewardAd.setOnClickListener(new MainButtonListener(this, 2));

        // 日志文本
        tvLog = findViewById(R.id.tv_log);
        // The log view starts with the tips string until status broadcasts replace it.
        tvLog.setText(R.string.tv_log_tips);


        // 流量文本：保留但隐藏
        tvTraffic = findViewById(R.id.tv_traffic);

        // VPN 连接状态文本（显示已连接时长和累计使用流量）
        tvVpnStatus = findViewById(R.id.tv_vpn_status);
        // Seeds the status line with a zero timer and 0 MB, so it never shows an unformatted
        // template.
        if (tvVpnStatus != null) {
            updateVpnStatusUI("00:00:00", 0);
        }
        // Kept in the layout but hidden; updateTrafficUI hides it again on every refresh.
        if (tvTraffic != null) {
            tvTraffic.setVisibility(android.view.View.GONE); // 隐藏流量显示
        }

        // 激活卡片：输入框、激活按钮、状态文本
        etActivationCode = findViewById(R.id.et_activation_code);
        btnActivate = findViewById(R.id.btn_activate);
        tvActivationStatus = findViewById(R.id.tv_activation_status);
        // The activation card is optional; without the button no activation can be started from
        // this screen.
        if (btnActivate != null) {
            btnActivate.setOnClickListener(new MainButtonListener(this, 3));
        }
    }

    // ====================================================================================
    // 登录校验与服务器节点列表
    // ====================================================================================

    /** 先用缓存的节点列表渲染 Spinner 并恢复选中节点，然后启动后台任务。 */
    private void loadServerList() {
        tvServerTitle = findViewById(R.id.tv_server_title);
        spinnerServerList = findViewById(R.id.spinner_server_list);
        // A layout without the spinner also skips the background task below, so no server refresh
        // happens in that case.
        if (spinnerServerList == null) return;

        // 先用 ConfigManager 中的缓存立即显示（优化启动体验）
        try {
            ConfigManager configManager = new ConfigManager(this);
            // The saved selection is restored even when no cached list exists; renderServerList
            // later falls back to -1 if that id is missing from the list.
            selectedServerId = configManager.getSelectedServerId();
            java.util.List<ServerNode> cachedServers = configManager.getSavedServerList();
            // A null or empty cache leaves serverNodes and the spinner untouched until the
            // background task has run.
            if (cachedServers != null && !cachedServers.isEmpty()) {
                serverNodes.clear();
                serverNodes.addAll(cachedServers);
                renderServerList();
            }
        } catch (Exception e) {
            // 初始化阶段静默忽略
        }
        // Runs even when reading the cache threw, because the catch above swallows every exception
        // from ConfigManager.
        runAuthTask(new BackgroundTask(0, this));
    }

    /** 在新线程中执行任务。 */
    public final void runAuthTask(Runnable task) {
        // Each call starts a new unnamed thread with no pool or limit; the task runs off the main
        // thread, so any view changes it makes have to be posted back to the main thread.
        new Thread(task).start();
    }

    // ====================================================================================
    // 激活码管理
    // ====================================================================================

    /** 启动期调用：有缓存 code 时在后台执行校验。 */
    private void performVerifyOnStartup() {
        if (authManager == null) return;
        // 无缓存 code（从未激活过）时跳过校验
        if (authManager.prefs.getString("code", null) == null) return;
        // Mode 1 of BackgroundTask is started only when a code is cached, whereas loadServerList
        // starts mode 0 on every launch.
        runAuthTask(new BackgroundTask(1, this));
    }

    /** 用户点“激活”：从 UI 取 code，在后台提交激活。 */
    public final void onActivateButtonClicked() {
        // A null authManager or a request already in flight makes the tap do nothing, without a
        // toast.
        if (authManager == null || isActivationChecking) return;
        // Surrounding spaces are trimmed, so a field holding only spaces counts as empty and shows
        // the empty-code toast.
        String code = etActivationCode != null ? etActivationCode.getText().toString().trim() : "";
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.activation_error_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The busy state is set before the thread starts, so a quick second tap is refused by the
        // guard above.
        setActivateButtonBusy(true);
        runAuthTask(new ActivateTask(this, code));
    }

    /** 将验证结果渲染到 UI。isActivateFlow=true 表示来自 activate 流，否则为 verify 流。 */
    public final void handleVerifyResult(AuthResult result, boolean isActivateFlow) {
        // A null result is ignored and leaves the UI, the toast state and the busy state as they
        // were.
        if (result == null) return;
        if (result.success) {
            // On success the server's expireTs is rendered, not the cached one; the toast text
            // depends on which flow produced the result.
            setActivationStatusActive(result.expireTs);
            setConnectEnabled(!isRegionBlocked);
            Toast.makeText(this,
                isActivateFlow ? getString(R.string.activation_toast_activated) : getString(R.string.activation_toast_verified),
                Toast.LENGTH_SHORT).show();
            return;
        }
        // 失败：区分网络错误 vs 业务错误
        if (result.retryable) {
            // 网络错误：按本地缓存判断激活状态
            if (authManager.isAuthorized()) {
                // Only retryable failures reach here, and the cached authorization decides the
                // outcome; with expireTs 1000 and now 1500 the grace status is shown, with now 900
                // the active one.
                long expireTs = authManager.getExpireTs();
                long now = System.currentTimeMillis() / 1000L;
                // 已过到期时间但仍授权：宽限期
                boolean withinGrace = expireTs > 0L && now >= expireTs && authManager.isAuthorized();
                // A zero expireTs never counts as grace, so it always renders as active.
                if (withinGrace) {
                    setActivationStatusGrace(authManager.getExpireTs());
                } else {
                    setActivationStatusActive(authManager.getExpireTs());
                }
                setConnectEnabled(!isRegionBlocked);
                Toast.makeText(this, getString(R.string.activation_error_network), Toast.LENGTH_SHORT).show();
            } else {
                // A network failure without cached authorization shows the unactivated state, but
                // setConnectEnabled can still enable the button when free traffic remains.
                setActivationUnactivated();
                setConnectEnabled(false);
                Toast.makeText(this, getString(R.string.activation_error_network), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // errorCode may be null; every check below calls equals on the constant, so a null code
        // falls through to the unknown-error toast.
        String code = result.errorCode;
        // verify 流中的 NOT_ACTIVATED：渲染未激活并提示激活码无效
        if ("NOT_ACTIVATED".equals(code) && !isActivateFlow) {
            // This applies only to the verify flow; the same code in the activate flow matches
            // none of the checks and ends with the unknown-error toast.
            setActivationUnactivated();
            setConnectEnabled(false);
            Toast.makeText(this, getString(R.string.activation_error_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        if ("INVALID_CODE".equals(code)) {
            // An invalid code only shows a toast and leaves the current activation display and
            // button as they were.
            Toast.makeText(this, getString(R.string.activation_error_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        if ("DEVICE_MISMATCH".equals(code)) {
            // Device mismatch and revocation both switch the card to unactivated and the button
            // off, with a longer toast than the other errors.
            setActivationUnactivated();
            setConnectEnabled(false);
            Toast.makeText(this, getString(R.string.activation_error_mismatch), Toast.LENGTH_LONG).show();
            return;
        }
        if ("REVOKED".equals(code)) {
            setActivationUnactivated();
            setConnectEnabled(false);
            Toast.makeText(this, getString(R.string.activation_error_revoked), Toast.LENGTH_LONG).show();
            return;
        }
        if ("TRIAL_ALREADY_USED".equals(code)) {
            // Like INVALID_CODE, this changes nothing but the toast.
            Toast.makeText(this, getString(R.string.activation_error_trial_used), Toast.LENGTH_LONG).show();
            return;
        }
        if ("EXPIRED".equals(code)) {
            // Expiry shows the red expired status and disables the button, though
            // setConnectEnabled still enables it when free traffic remains.
            setActivationStatusExpired();
            setConnectEnabled(false);
            Toast.makeText(this, getString(R.string.activation_error_expired), Toast.LENGTH_LONG).show();
            return;
        }
        // 其他未识别错误
        Toast.makeText(this, getString(R.string.activation_error_unknown), Toast.LENGTH_SHORT).show();
    }

    /** 激活按钮加载态：激活中禁用按钮与输入框，结束后恢复。 */
    public final void setActivateButtonBusy(boolean busy) {
        isActivationChecking = busy;
        if (btnActivate != null) {
            // The button text switches between the working and normal labels along with the
            // enabled state, so the caller must call this again with false to restore the button.
            btnActivate.setEnabled(!busy);
            btnActivate.setText(busy ? getString(R.string.activation_btn_reactivating) : getString(R.string.activation_btn_activate));
        }
        // The input is locked too, so the code cannot be edited while the request for it is
        // running.
        if (etActivationCode != null) etActivationCode.setEnabled(!busy);
    }

    /** 根据 authManager 的缓存即时渲染激活状态 UI（从 SharedPreferences 直接读取，不发网络请求）。
     *  如果 code 为空（从未激活），调用 setActivationUnactivated() 渲染「未激活」状态。 */
    private void applyActivationStateFromCache() {
        // Relies on authManager having been created first, as initializeMainApp does; before that
        // it renders nothing.
        if (authManager == null) return;
        String cachedCode = authManager.prefs.getString("code", null);
        // Only a missing "code" key counts as never activated; any stored value moves on to the
        // local expiry check.
        if (cachedCode == null) {
            // 从未激活过，直接渲染「未激活」状态，无需发网络请求
            setActivationUnactivated();
            return;
        }
        // 有缓存，根据本地时间快速推断当前状态（不等待网络响应）
        boolean authorized = authManager.isAuthorized();
        if (authorized) {
            long expireTs = authManager.getExpireTs();
            long now = System.currentTimeMillis() / 1000L;
            // 本地时间判断已过到期时间，但仍授权：处于宽限期内
            boolean withinGrace = expireTs > 0L && now >= expireTs && authManager.isAuthorized();
            // The same grace rule as the network-failure path of handleVerifyResult: past expireTs
            // yet still authorized shows the orange grace status.
            if (withinGrace) {
                setActivationStatusGrace(authManager.getExpireTs());
            } else {
                setActivationStatusActive(authManager.getExpireTs());
            }
            setConnectEnabled(!isRegionBlocked);
        } else {
            // 已过期，宽限期也已过
            setActivationStatusExpired();
            // Expired locally means the button is off unless free traffic remains, as
            // setConnectEnabled decides.
            setConnectEnabled(false);
        }
    }

    /** 激活状态渲染：有效期内显示到期日期与剩余天数。 */
    private void setActivationStatusActive(long expireTs) {
        if (tvActivationStatus != null) {
            String dateText = AuthManager.formatExpiry(expireTs);
            // 计算剩余天数展示
            int daysLeft = 0;
            // A zero or negative expireTs keeps daysLeft at 0 but still formats the date text for
            // it.
            if (expireTs > 0) {
                // expireTs is in seconds, which is why the current time is divided by 1000.
                long now = System.currentTimeMillis() / 1000L;
                long diff = expireTs - now;
                // 已过 exp 给 0，避免前端显示负数
                daysLeft = diff > 0 ? (int) (diff / (24L * 60 * 60)) : 0;
            }
            // Whole days are counted down by integer division: a diff of 200,000 seconds gives
            // 200000 / 86400 = 2, not 3.
            tvActivationStatus.setText(getString(R.string.activation_status_active_remaining, dateText, daysLeft));
            // Green marks a valid activation; the grace, expired and unactivated states below use
            // orange, red and grey.
            tvActivationStatus.setTextColor(Color.parseColor("#2E7D32"));
        }
        // 区域阻断时即使激活有效也保持按钮禁用
        setConnectEnabled(!isRegionBlocked);
    }

    private void setActivationStatusGrace(long expireTs) {
        if (tvActivationStatus != null) {
            String dateText = AuthManager.formatExpiry(expireTs);
            // The grace message shows only the expiry date, with no day count, since that date has
            // already passed.
            tvActivationStatus.setText(getString(R.string.activation_status_grace, dateText));
            tvActivationStatus.setTextColor(Color.parseColor("#E65100"));
        }
        // 同样需检查区域阻断状态
        setConnectEnabled(!isRegionBlocked);
    }

    private void setActivationStatusExpired() {
        if (tvActivationStatus != null) {
            // The expired and unactivated states both force the button off, subject to the
            // free-traffic override in setConnectEnabled.
            tvActivationStatus.setText(getString(R.string.activation_status_expired));
            tvActivationStatus.setTextColor(Color.parseColor("#C62828"));
        }
        setConnectEnabled(false);
    }

    private void setActivationUnactivated() {
        if (tvActivationStatus != null) {
            tvActivationStatus.setText(getString(R.string.activation_status_unactivated));
            tvActivationStatus.setTextColor(Color.parseColor("#666666"));
        }
        setConnectEnabled(false);
    }

    // ====================================================================================
    // VPN 连接流程
    // ====================================================================================

    /** 设置连接按钮：VPN 已启动时不改动；区域阻断时禁用并显示阻断提示；未激活且无免费流量时禁用。 */
    public final void setConnectEnabled(boolean enabled) {
        // Before initializeAllViews, and at any time once isStart is true, this returns without
        // touching the button.
        if (btnStart == null || isStart) return;
        // Region blocking always wins; otherwise free traffic can override a false argument: with
        // enabled false, a 2 GiB balance and no block, the button ends up enabled.
        boolean actuallyEnabled = !isRegionBlocked && (enabled || canUseFreeTraffic());
        btnStart.setEnabled(actuallyEnabled);
        // The blocked text replaces the connect label even when the argument asked for enabled.
        if (isRegionBlocked) {
            btnStart.setText(R.string.region_blocked);
        } else if (actuallyEnabled) {
            btnStart.setText(R.string.btn_connect);
        } else {
            // Reached when the button is disabled for lack of both activation and free traffic.
            btnStart.setText(getString(R.string.connect_btn_unactivated));
        }
    }

    /** 服务器下拉点选：持久化选中的节点 id 并提示。 */
    public final void onServerSelected(int selectedServerId) {
        // Re-selecting the same id, which includes the spinner reporting its restored selection,
        // skips the write and the toast.
        if (this.selectedServerId == selectedServerId) {
            // 选中未变化，无需重复刷盘
            return;
        }
        this.selectedServerId = selectedServerId;
        // A failed save is ignored; the in-memory selection still changes, so only the next launch
        // is affected.
        try {
            ConfigManager configManager = new ConfigManager(this);
            configManager.saveSelectedServer(selectedServerId);
        } catch (Exception ignored) {
        }
        String servName = getString(R.string.server_auto);
        // Any negative id keeps the auto label, and an id missing from serverNodes also leaves the
        // auto label in the toast.
        if (selectedServerId >= 0) {
            for (ServerNode n : serverNodes) {
                if (n.id == selectedServerId) { servName = n.displayName(); break; }
            }
        }
        Toast.makeText(this, getString(R.string.server_node_changed, servName), Toast.LENGTH_SHORT).show();
    }

    /** 把节点列表渲染到 Spinner。第一项固定为"自动选择"，对应 id -1。 */
    public final void renderServerList() {
        if (spinnerServerList == null) return;
        // labels and ids are parallel lists with position 0 as the auto entry, so a spinner
        // position maps straight to a node id.
        java.util.ArrayList<String> labels = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        labels.add(getString(R.string.server_auto));
        ids.add(-1);
        for (ServerNode n : serverNodes) {
            labels.add(n.displayName());
            ids.add(n.id);
        }
        // indexOf boxes the int and compares with equals, so it finds the matching Integer in ids.
        int sel = ids.indexOf(selectedServerId);
        // selectedServerId 在列表中找不到（如节点下线）→ 退到"自动选择"
        if (sel < 0) {
            // The fallback to -1 changes only the in-memory value; it is not written to
            // ConfigManager here.
            selectedServerId = -1;
            sel = 0;
        }
        android.widget.ArrayAdapter<String> adapter = new ThemedSpinnerAdapter(this, this, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerServerList.setAdapter(adapter);
        // The selection is set before the listener is attached, so this call itself is not seen by
        // the new listener.
        spinnerServerList.setSelection(sel);
        // The listener gets the ids list so that it can turn the chosen position into a node id.
        spinnerServerList.setOnItemSelectedListener(new ServerSelectionListener(this, ids));
        // The count excludes the auto entry, and an empty list leaves the title text unchanged.
        if (tvServerTitle != null && !serverNodes.isEmpty()) {
            tvServerTitle.setText(getString(R.string.server_title, serverNodes.size()));
        }
    }

    /** 启动 VPN：需要时先拉起系统授权页。 */
    public final void startVPN() {
        // VpnService.prepare returns null when the user has already granted consent and returns a
        // system consent Intent otherwise.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // The result comes back to onActivityResult with VPN_REQUEST_CODE, which starts the
            // service or restores the button.
            startActivityForResult(intent, VPN_REQUEST_CODE);
        } else {
            // 若已有权限，直接按授权成功处理
            onActivityResult(VPN_REQUEST_CODE, RESULT_OK, null);
        }
    }

    /** 在连接按钮上启动连接动画，并设置 25 秒连接超时。 */
    public final void startConnectingAnimation() {
        if (btnStart == null) return;
        // Set before the button is disabled and cleared, so the UI and this flag change together.
        isConnecting = true;
        btnStart.setEnabled(false);
        // 清空按钮原有文本
        btnStart.setText("");

        // 每次开始动画前清零 rotation，防止从上次动画残留的角度继续
        btnStart.animate().cancel();
        // Any running animation is cancelled and the rotation reset, so every attempt starts from
        // 0 degrees.
        btnStart.setRotation(0f);
        connectingAnimationRunnable = new ActivityTask(this, 4);
        // Mode 4 is run once at once on the calling thread rather than posted.
        connectingAnimationRunnable.run();
        // 连接超时：25秒后执行超时处理
        connectTimeoutRunnable = new ActivityTask(this, 0);
        // The 25,000 ms timeout runs on timerHandler, which stopConnectingAnimation and onDestroy
        // both clear.
        timerHandler.postDelayed(connectTimeoutRunnable, 25_000);
    }

    /** 移除超时回调，停止动画并恢复按钮 rotation=0 到正位。 */
    public final void stopConnectingAnimation() {
        // The flag is cleared first, so it reads false even if btnStart is null.
        isConnecting = false;
        // 移除超时回调，防止动画已停止后再触发 UI 更新
        if (connectTimeoutRunnable != null) {
            // Setting the field to null after removal makes a second stop call a no-op for the
            // timeout.
            timerHandler.removeCallbacks(connectTimeoutRunnable);
            connectTimeoutRunnable = null;
        }
        if (btnStart != null) {
            btnStart.animate().cancel();
            // Only the rotation is restored; the button's text and enabled state are left to
            // setConnectEnabled or other callers.
            btnStart.setRotation(0f);
        }
    }

    // ====================================================================================
    // VPN 状态与流量显示
    // ====================================================================================

    /**
     * 更新流量显示UI – 流量文本始终隐藏
     */
    private void updateTrafficUI() {
        // Called after each traffic change, yet it only ever hides the view and shows no value.
        if (tvTraffic != null) {
            tvTraffic.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 更新 VPN 连接状态 UI（时间 + 流量）
     *
     * @param timeText   时间显示文本
     * @param trafficMb  累积使用流量（MB）
     */
    public final void updateVpnStatusUI(String timeText, long trafficMb) {
        if (tvVpnStatus != null) {
            // The time text and the whole-MB count fill the two slots of the status_time_used
            // format string.
            tvVpnStatus.setText(getString(R.string.status_time_used, timeText, trafficMb));
        }
    }

    /** 看视频奖励：每日最多 5 次，每次增加 1GB 流量，然后在主线程提示结果。 */
    private void grantUserReward(int amount, String type) {
        // amount and type are only logged; the grant itself is fixed at 1 GiB whatever amount
        // says.
        Log.d(TAG, "User rewarded: " + amount + " " + type);
        // With a null trafficManager nothing is granted and no result is shown on screen.
        if (trafficManager != null) {
            SharedPreferences prefs = trafficManager.prefs;
            boolean rewarded = false;
            // Counts 0 through 4 pass, so the fifth grant raises video_count to 5 and a sixth call
            // gets no reward until the daily reset.
            if (prefs.getInt("video_count", 0) < 5) {
                final long GB_1 = 1024L * 1024L * 1024L;
                long currentTraffic = prefs.getLong("total_traffic", 0L);
                // Adds 1,073,741,824 bytes; a 2 GiB balance becomes 3,221,225,472.
                prefs.edit().putLong("total_traffic", currentTraffic + GB_1).apply();
                int videoCount = prefs.getInt("video_count", 0);
                prefs.edit().putInt("video_count", videoCount + 1).apply();
                rewarded = true;
            }
            // The lambda below needs an effectively final copy, because rewarded is assigned after
            // its declaration.
            boolean rewardGranted = rewarded;
            // runOnUiThread lets this method be called from any thread while the UI work still
            // runs on the main thread.
            runOnUiThread(() -> onRewardGranted(rewardGranted));
        }
    }

    /** 奖励结果提示：成功时刷新流量并显示 Snackbar，否则提示已达每日上限。 */
    private void onRewardGranted(boolean rewarded) {
        if (rewarded) {
            updateTrafficUI();
            // The walk starts at the content root, which is normally a FrameLayout with that id
            // and is therefore chosen in the first pass.
            View view = findViewById(android.R.id.content);
            String message = getString(R.string.splash_reward_earned);
            // 向上查找可承载 Snackbar 的父容器
            ViewGroup parentGroup = null;
            // Climbs the parent chain: a CoordinatorLayout or the content FrameLayout ends the
            // search, and any other FrameLayout is kept as a fallback while the climb goes on.
            do {
                if (view instanceof CoordinatorLayout) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    parentGroup = (ViewGroup) view;
                }
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                    } else {
                        view = null;
                    }
                }
            } while (view != null);
            // If no suitable container is found, this throws on the main thread instead of
            // skipping the message.
            if (parentGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            Context context = parentGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Two attributes are read from the current theme; the material include layout is used
            // only when both resolve to a resource, and the array is recycled right after.
            TypedArray array = context.obtainStyledAttributes(f2.k_2.A);
            int firstAttrRes = array.getResourceId(0, -1);
            int secondAttrRes = array.getResourceId(1, -1);
            array.recycle();
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(firstAttrRes != -1
                    && secondAttrRes != -1 ? R.layout.mtrl_layout_snackbar_include
                    : R.layout.design_layout_snackbar_include, parentGroup, false);
            f2.k_2 snackbar = new f2.k_2(context, parentGroup, contentLayout, contentLayout);
            ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(message);
            androidx.emoji2.text.w_2 manager = androidx.emoji2.text.w_2.h();
            // The duration value is computed on API 29 and later; on older versions it is 0.
            int duration;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                duration = f0_2.c(snackbar.z);
            } else {
                duration = 0;
            }
            f callback = snackbar.s;
            // 交给 Snackbar 队列管理器显示
            synchronized (manager.a) {
                if (!manager.i(callback)) {
                    m_2 next = (m_2) manager.d;
                    if (next != null && next.a.get() == callback) {
                        ((m_2) manager.d).b = duration;
                    } else {
                        manager.d = new m_2(duration, callback);
                    }
                    m_2 current = (m_2) manager.c;
                    if (current != null && manager.e(current, 4)) {
                        return;
                    }
                    manager.c = null;
                    manager.m();
                    return;
                }
                m_2 current = (m_2) manager.c;
                current.b = duration;
                ((Handler) manager.b).removeCallbacksAndMessages(current);
                manager.l((m_2) manager.c);
            }
            return;
        }
        // Reached only when no grant was made because the daily count of 5 was already used.
        Toast.makeText(this, getString(R.string.splash_daily_reward_limit), Toast.LENGTH_SHORT).show();
    }

    /** VPN 系统授权回调：成功则启动 VPN 服务。 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed to the superclass only and get no handling here.
        if (requestCode == VPN_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                // 授权未通过，恢复按钮状态
                stopConnectingAnimation();
                // A refused consent restores the button from the cached authorization;
                // setConnectEnabled still lets free traffic enable it.
                setConnectEnabled(authManager != null && authManager.isAuthorized());
            } else {
                // A consent granted earlier, when startVPN calls this with a null Intent, takes
                // this same branch.
                Intent serviceIntent = new Intent(this, DemoService.class);
                // 有激活码时作为用户 id 传给 Service
                if (authManager != null) {
                    // An empty or missing code sends no user id extra, so the service gets only
                    // the server id.
                    String code = authManager.prefs.getString("code", null);
                    if (code != null && !code.isEmpty()) {
                        serviceIntent.putExtra("extra_user_id", code);
                    }
                }
                // -1 表示自动选择
                serviceIntent.putExtra("extra_server_id", selectedServerId);
                // startService is used, so the service is not started as a foreground service from
                // here.
                startService(serviceIntent);
            }
        }
    }


    /**
     * 检测指定包名是否安装；任意一个已安装即返回 true。
     */
    private boolean isAppInstalled(String... packages) {
        // getPackageInfo throws when the package is absent; the first package found returns true,
        // and an empty argument list returns false.
        for (String pkg : packages) {
            try {
                getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception ignored) {
                // 未安装，尝试下一个
            }
        }
        return false;
    }

    // ====================================================================================
    // 联系我们 / 关于我们 对话框
    // ====================================================================================

    /** 联系我们 */
    public final void showContactUs() {
        // Contact and feedback share one dialog and differ only in the title resource.
        showContactDialog(R.string.contact_title);
    }

    /** 反馈 */
    public final void showFeedbackDialog() {
        showContactDialog(R.string.feedback_dialog_title);
    }

    /**
     * 联系对话框：Telegram / QQ / 邮箱 / 网站 4 个可点击条目，
     * 及「关于我们」「隐私政策」入口。
     */
    private void showContactDialog(int titleRes) {
        // All four contact values come from string resources, so changing them needs no code
        // change.
        String tg = getString(R.string.contact_telegram_username);
        String qq = getString(R.string.contact_qq_number);
        String email = getString(R.string.contact_email);
        String website = getString(R.string.contact_website);

        android.view.View v = getLayoutInflater().inflate(R.layout.dialog_contact, null);
        TextView rowTg = v.findViewById(R.id.row_telegram);
        TextView rowQq = v.findViewById(R.id.row_qq);
        TextView rowEmail = v.findViewById(R.id.row_email);
        TextView rowWebsite = v.findViewById(R.id.row_website);

        // The "@" is added only for display, and each row's listener gets the raw value without
        // the label text.
        rowTg.setText(getString(R.string.contact_tg_label) + ": @" + tg);
        rowQq.setText(getString(R.string.contact_qq_label) + ": " + qq);
        rowEmail.setText(getString(R.string.contact_email_label) + ": " + email);
        rowWebsite.setText(getString(R.string.contact_website_label) + ": " + website);

        // The second argument is the raw value for that row and the number tells the four
        // listeners apart.
        rowTg.setOnClickListener(new ViewClickListener(this, tg, 0));
        rowQq.setOnClickListener(new ViewClickListener(this, qq, 1));
        rowEmail.setOnClickListener(new ViewClickListener(this, email, 2));
        rowWebsite.setOnClickListener(new ViewClickListener(this, website, 3));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRes);
        builder.setView(v);
        // A button with a null listener just closes the dialog, because AlertDialog buttons
        // dismiss it by default.
        builder.setPositiveButton(R.string.dialog_ok, null);
        // The dialog is created before the links are bound so each link listener can hold it and
        // dismiss it.
        AlertDialog dialog = builder.create();

        // 绑定「关于我们」「隐私政策」超链接——跳转到对应对话框
        android.view.View aboutLink = v.findViewById(R.id.link_about);
        android.view.View privacyLink = v.findViewById(R.id.link_privacy);
        // Both links are optional in the layout and are wired only when present.
        if (aboutLink != null) {
            aboutLink.setOnClickListener(new DialogLinkClickListener(this, dialog, 0));
        }
        if (privacyLink != null) {
            privacyLink.setOnClickListener(new DialogLinkClickListener(this, dialog, 1));
        }

        dialog.show();
    }

    private void aboutLinkClicked(AlertDialog dialog, View view) {
        // The contact dialog is closed before the About dialog opens, so the two never stack.
        dialog.dismiss();
        showAboutUs();
    }

    private void privacyLinkClicked(AlertDialog dialog, View view) {
        // The same dismiss-then-open order is used for the privacy policy dialog.
        dialog.dismiss();
        showPrivacyPolicy();
    }

    private void showPrivacyPolicy() {
        // A plain message dialog; its text comes whole from the privacy_policy_text resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_privacy_policy);
        builder.setMessage(R.string.privacy_policy_text);
        builder.setPositiveButton(R.string.dialog_ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showAboutUs() {
        String tg = getString(R.string.contact_telegram_username);
        String qq = getString(R.string.contact_qq_number);
        String email = getString(R.string.contact_email);
        String website = getString(R.string.contact_website);
        String version;
        try {
            // If the package lookup fails, the About text shows the fixed fallback version instead
            // of an empty one.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "1.0.0";
        }
        // The body repeats the same four contact values as the contact dialog, as plain text.
        String body = getString(R.string.about_app_desc)
                + "\n\n" + getString(R.string.about_version, version)
                + "\n\n" + getString(R.string.contact_tg_label) + ": @" + tg
                + "\n" + getString(R.string.contact_qq_label) + ": " + qq
                + "\n" + getString(R.string.contact_email_label) + ": " + email
                + "\n" + getString(R.string.contact_website_label) + ": " + website;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.about_title);
        builder.setMessage(body);
        // 对话框按钮：Telegram / QQ / 关闭
        builder.setPositiveButton(R.string.contact_tg_label, new DialogClickListener(this, tg, 0));
        builder.setNegativeButton(R.string.contact_qq_label, new DialogClickListener(this, qq, 1));
        builder.setNeutralButton(R.string.dialog_close, null);
        builder.create().show();
    }

    private void telegramContactClicked(String tg, View view) {
        // Both Telegram entry points share openTelegram and the same clipboard toast.
        openTelegram(tg, R.string.contact_tg_copied);
    }

    private void aboutTelegramAction(String tg, DialogInterface dialog, int which) {
        openTelegram(tg, R.string.contact_tg_copied);
    }

    /**
     * 依次尝试不同的 Telegram 链接打开 app（tg://resolve → tg://openmessage → https://t.me），
     * 都不行则复制 @handle 到剪贴板并提示。
     */
    private void openTelegram(String tg, int toastRes) {
        // The clipboard fallback copies the handle with its "@", while the links below use the
        // bare name.
        String handle = "@" + tg;
        // 先检测 Telegram 是否安装（包含多个可能的包名）
        boolean installed = isAppInstalled(
                "org.telegram.messenger",
                "org.telegram.messenger.web",
                "com.rocketxate.threads",
                "ir.nasim.messenger"
        );
        // With none of the listed packages installed, no link is tried and the handle is copied at
        // once.
        if (!installed) {
            copyToClipboard(handle, toastRes);
            return;
        }
        // 逐条尝试，直到一条能启动
        Uri[] uris = new Uri[]{
                Uri.parse("tg://resolve?domain=" + tg),
                Uri.parse("tg://openmessage?username=" + tg),
                Uri.parse("https://t.me/" + tg),
        };
        for (Uri uri : uris) {
            // The links are tried in order and the first one that starts an activity ends the
            // method.
            if (tryStartActivity(uri)) return;
        }
        // Reached only when every link failed to start an activity even though an app was
        // detected.
        copyToClipboard(handle, toastRes);
    }

    private void qqContactClicked(String qq, View view) {
        openQq(qq);
    }

    private void qqAboutClicked(String qq, DialogInterface dialog, int which) {
        openQq(qq);
    }

    /**
     * 尝试打开手机 QQ：
     * 1) 新版 URL scheme：mqqapi://card/show_pslcard?uin=群号&card_type=group
     * 2) 旧版 URL scheme：mqq://card/show_pslcard?uin=群号&card_type=group
     * 3) 直接拉起聊天页：mqq://im/chat?chatType=1&uin=群号
     * 全失败才复制到剪贴板提示。
     */
    private void openQq(String qq) {
        // Two packages are checked; if neither is installed the number is copied without any
        // prefix.
        boolean installed = isAppInstalled("com.tencent.mobileqq", "com.tencent.tim");
        if (!installed) {
            copyToClipboard(qq, R.string.contact_qq_copied);
            return;
        }
        Uri[] uris = new Uri[]{
                Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=group&source=qrcode"),
                Uri.parse("mqq://card/show_pslcard?uin=" + qq + "&card_type=group"),
                Uri.parse("mqq://im/chat?chatType=1&uin=" + qq + "&version=1&src_type=web"),
        };
        for (Uri uri : uris) {
            // The same first-success-wins order as for Telegram, with the group card links tried
            // before the chat link.
            if (tryStartActivity(uri)) return;
        }
        copyToClipboard(qq, R.string.contact_qq_copied);
    }

    private void emailContactClicked(String email, View view) {
        openEmail(email);
    }

    private void websiteContactClicked(String url, View view) {
        openWebsite(url);
    }

    private void openEmail(String email) {
        // ACTION_SENDTO + mailto：仅调起邮件客户端
        Uri uri = Uri.parse("mailto:" + email);
        // ACTION_SENDTO with a mailto URI resolves only to apps that handle mailto links, unlike a
        // general share Intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // When no such app exists, the address is copied so it can be pasted into any mail app.
        if (!tryStartActivity(intent)) {
            // 无邮件客户端：复制地址兜底，用户手动选邮箱发送
            copyToClipboard(email, R.string.contact_email_copied);
        }
    }

    private void openWebsite(String url) {
        // ACTION_VIEW：尝试用浏览器打开网址
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // 无浏览器时兜底复制到剪贴板
        if (!tryStartActivity(intent)) {
            // The fallback copies the URL exactly as stored in resources.
            copyToClipboard(url, R.string.contact_website_copied);
        }
    }

    /** 复制文本到剪贴板并 toast 提示。 */
    private void copyToClipboard(String text, int toastRes) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the copied text is the value passed in.
        cm.setPrimaryClip(ClipData.newPlainText("GameUplink", text));
        Toast.makeText(this, getString(toastRes), Toast.LENGTH_SHORT).show();
    }

    /** 启动失败时记录日志并返回 false；由调用方决定是否在失败时复制剪贴板。 */
    private boolean tryStartActivity(Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is added to the caller's Intent object itself, not to a copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception, including ActivityNotFoundException, is logged and turned into false
            // so the caller can fall back.
            Log.w(TAG, "startActivity failed: " + intent);
            return false;
        }
    }

    /** Uri 重载：以 ACTION_VIEW 打开。 */
    private boolean tryStartActivity(Uri uri) {
        try {
            // Builds its own ACTION_VIEW Intent, so callers pass only the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "startActivity failed: " + uri);
            return false;
        }
    }

    // Entry points for the click listeners in app.region, each handing on to its handler above.
    public static void onContactAboutClicked(MainActivity activity, AlertDialog dialog, View view) {
        // Each entry point takes the activity as its first argument so that code outside the class
        // can reach these private handlers.
        activity.aboutLinkClicked(dialog, view);
    }

    public static void onContactPrivacyClicked(MainActivity activity, AlertDialog dialog, View view) {
        activity.privacyLinkClicked(dialog, view);
    }

    public static void onStartupPrivacyAccepted(MainActivity activity, AlertDialog dialog, View view) {
        // The accept and decline entries serve the startup privacy dialog; the others serve the
        // contact and About dialogs.
        activity.privacyAcceptClicked(dialog, view);
    }

    public static void onStartupPrivacyDeclined(MainActivity activity, AlertDialog dialog, View view) {
        activity.privacyDeclineClicked(dialog, view);
    }

    public static void onContactTelegramClicked(MainActivity activity, String tg, View view) {
        activity.telegramContactClicked(tg, view);
    }

    public static void onContactQqClicked(MainActivity activity, String qq, View view) {
        activity.qqContactClicked(qq, view);
    }

    public static void onContactEmailClicked(MainActivity activity, String email, View view) {
        activity.emailContactClicked(email, view);
    }

    public static void onContactWebsiteClicked(MainActivity activity, String url, View view) {
        activity.websiteContactClicked(url, view);
    }

    public static void onAboutTelegramClicked(MainActivity activity, String tg, DialogInterface dialog, int which) {
        activity.aboutTelegramAction(tg, dialog, which);
    }

    public static void onAboutQqClicked(MainActivity activity, String qq, DialogInterface dialog, int which) {
        activity.qqAboutClicked(qq, dialog, which);
    }

    /** dp → px。密度从 resources 取，加 0.5f 四舍五入。 */
    public final int dp(int v) {
        // Adding 0.5 before the int cast rounds to nearest: 16 dp at density 2.625 gives 42.0 +
        // 0.5 = 42.5, which becomes 42, and 3 dp at density 1.5 gives 5.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
