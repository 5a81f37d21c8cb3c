/*
 * Runs a VPN service that reads acceleration settings from its start intent, registers with a node
 * when needed, applies app filters and routes, and starts a native multipath core. After that it
 * either opens a local SOCKS listener or establishes a tun interface and hands its descriptor to
 * the core. onStartCommand claims the starting flag and registers the native callbacks. It then
 * calls establishVpn, which reads the extras on the calling thread and queues configureVpn on the
 * executor. Native status callbacks record hasStatus, errorCode and accEstablished, and the binder
 * replays these to clients that register later. Network-state callbacks wake the waits in
 * configureVpn, and onUnbind releases plugins, closes the descriptor and stops the native core.
 */
package com.android.linkboost.multi.acc.service;

import MultipathMobileCore.DebugProfile;
import MultipathMobileCore.Profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.system.OsConstants;
import android.text.TextUtils;

import com.android.linkboost.multi.IAccVpnServiceCallback;
import com.android.linkboost.multi.IVpnServiceInterface;
import com.android.linkboost.multi.MpAccErrorCode;
import com.android.linkboost.multi.MpNetworkPlugin;
import com.android.linkboost.multi.PathInfo;
import com.android.linkboost.multi.acc.MpNativeInterface;
import com.android.linkboost.multi.acc.PublicIP;
import com.android.linkboost.multi.acc.stats.NetStatsMonitor;
import com.android.linkboost.multi.callback.IAccServiceCbManager;
import com.android.linkboost.multi.log.MpAccLog;
import com.android.linkboost.multi.models.AggregatedIfaces;
import com.android.linkboost.multi.models.OverseaProxy;
import com.android.linkboost.multi.models.RemoteAddrInfo;
import com.android.linkboost.multi.network.BasicNetwork;
import com.android.linkboost.multi.network.NetworkMonitor;
import com.android.linkboost.multi.register.MpAccRegister;
import com.android.linkboost.multi.util.FileUtil;
import com.android.linkboost.multi.util.ForegroundUtil;
import com.android.linkboost.multi.util.MpAccSp;
import com.android.linkboost.multi.util.NumUtil;
import com.android.linkboost.multi.util.ReflectUti;
import com.android.linkboost.multi.util.SystemUtil;
import com.android.linkboost.multi.util.TelephonyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * State here is shared between the start path, the executor thread running configureVpn, native
 * callbacks and the binder thread, so each field can be set on one thread and read on another.
 */
public class LinkBoostService extends VpnService {
    String TAG = "LinkBoostService";
    /**
     * Obtained as a singleton in initComponents; configureVpn gives it the acc links mask and
     * looks up networks 0 and 101 from it.
     */
    public NetworkMonitor networkMonitor;
    /**
     * Raw list of MpNetworkPlugin objects built by reflection in configureVpn; it stays null when
     * no plugin class names are given and is cleared in onUnbind.
     */
    public ArrayList plugins;
    public NetStatsMonitor netStatsMonitor;
    /**
     * Becomes true once any outcome, success or failure, is known; registerCallback replays the
     * outcome only after this is set.
     */
    public boolean hasStatus = false;
    /**
     * Set by onRevoke and read only in onUnbind, where it chooses CODE_REVOKED over
     * CODE_DISCONNECT.
     */
    public boolean revoked = false;
    /**
     * Starts at -1; the native status callback writes 0 for success. onUnbind calls
     * MpNativeInterface.disconnect only when this is exactly 0.
     */
    public int errorCode = -1;
    public String errorMessage = "";
    /**
     * Checked first in onStartCommand, so a start request is ignored while a session is up.
     */
    public boolean accEstablished;

    // 用于防止重复启动服务
    public final AtomicBoolean starting = new AtomicBoolean(false);
    public MpNativeInterface nativeInterface;

    /**
     * Runs configureVpn, which can block for up to 2000 ms, and the stopTun/stopSocks call queued
     * by closeResources, so neither runs on the main thread.
     */
    public final Executor executor = Executors.newCachedThreadPool();
    /**
     * Returned from onBind only for the "com.android.mpaccvpn" action.
     */
    public final VpnServiceInterface binder = new VpnServiceInterface();
    /**
     * Stays null until builder.establish succeeds; onUnbind closes it and sets it back to null.
     */
    public ParcelFileDescriptor vpnInterface = null;
    /**
     * Filled only from the whitelist, so it stays empty in blacklist mode; it is passed with every
     * success and failure notification and is part of the no-target check in configureVpn.
     */
    public final ArrayList allowedApps = new ArrayList();

    /**
     * Replaced on every start by the "plugin_Class_Name" extra, so it becomes null when that extra
     * is absent.
     */
    public ArrayList pluginClassNames = new ArrayList();

    /**
     * Taken from the intent's node address, or from MpAccRegister when the intent gives none;
     * reported to clients on success.
     */
    public String remoteAddr;
    public int remotePort;
    /**
     * Chosen per start. When true, socket protection is skipped, routes are not added, a SOCKS
     * listener replaces the tunnel, and closeResources stops SOCKS instead of tun.
     */
    public boolean socksEnabled;

    /**
     * 初始化必要的组件
     */
    public final void initComponents() {
        // Called once from onCreate, so these objects exist before onStartCommand or any binder
        // method uses them.
        MpAccSp.init(this);
        netStatsMonitor = new NetStatsMonitor();
        networkMonitor = NetworkMonitor.getInstance(this);
        nativeInterface = new MpNativeInterface();
        // 设置日志回调
        MpAccLog.setLogInfoCallback(IAccServiceCbManager::onLogInfo);
    }

    /**
     * 设置加速失败的相关状态
     */
    public final void setAccFailed() {
        // Leaves errorCode to the caller. Setting hasStatus makes a later registerCallback replay
        // this failure.
        accEstablished = false;
        hasStatus = true;
    }

    /**
     * 注册内核事件回调
     */
    public final void setupCallbacks() {
        // 开启网络监控
        networkMonitor.setMonitorEnabled(true);

        // The native core calls this for each socket it opens, before the socket carries traffic.
        MpNativeInterface.setFdCallbackListener(new MpNativeInterface.FdCallbacklistener() {
            @Override
            public boolean fileDescriptorCallback(int fd) {
                MpAccLog.i(TAG, "fileDescriptorCallback:" + fd);
                // 保护非socks模式下的socket
                return socksEnabled || protect(fd);
            }

            @Override
            public boolean status(long status, String reason) {
                // Records the outcome before notifying. A client that registers later gets the
                // same result from registerCallback. For example, a status of 5 stores errorCode
                // 5, clears accEstablished and sends notifyOnAccFailed with the reason.
                hasStatus = true;
                // The long status is narrowed to int; only 0 counts as success below.
                errorCode = (int) status;
                errorMessage = reason;
                MpAccLog.i(TAG, "status: " + errorCode);
                if (errorCode != 0) {
                    accEstablished = false;
                    IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, errorMessage);
                } else {
                    accEstablished = true;
                    // Accelerator details are fetched from the core only on success and are sent
                    // along with the remote address and port.
                    String accInfoString = MpNativeInterface.getAccInfo();
                    MpAccLog.i(TAG, "[status]notifyOnAccSuccess:" + accInfoString);
                    IAccServiceCbManager.notifyOnAccSuccess(allowedApps, accInfoString, remoteAddr, remotePort);
                    IAccServiceCbManager.notifyStatus(1, AccStatusCode.CODE_OK, "");
                }

                return false;
            }
        }); // 注册内核事件回调

        // 注册网络状态变更回调
        MpNativeInterface.setNetworkStateListener(((type, activated) -> {
            if (type == 0) {
                MpAccLog.i(TAG, "onMobileNetworkStateChange activated:" + activated);
                if (activated) {
                    // Inside a lambda, this is the enclosing LinkBoostService, which is the same
                    // monitor configureVpn waits on for cellular activation.
                    synchronized (this) {
                        notifyAll();
                    }
                }
            }
            if (type > 100) {
                MpAccLog.i(TAG, "onPluginNetworkStateChange type:" + type + " activated:" + activated);
                if (activated) {
                    // pluginLock is the monitor the plugin-network wait in configureVpn uses.
                    synchronized (pluginLock) {
                        pluginLock.notifyAll();
                    }
                }
            }
        }));
    }

    /**
     * 停止网络监控
     */
    public final void stopMonitoring() {
        // Stops both the Java network monitor and the native monitoring; closeResources calls this
        // first.
        NetworkMonitor.getInstance(this).stop();
        MpNativeInterface.stopMonitoring();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MpAccLog.i(TAG, "onCreate");
        // Components are created here so they exist before the first start command.
        initComponents();
    }

    @Override
    public void onDestroy() {
        MpAccLog.i(TAG, "onDestroy");
        super.onDestroy();
        stopSelf();
    }

    @Override
    public void onRevoke() {
        MpAccLog.i(TAG, "onRevoke: ");
        // Only records the revocation; the status report and teardown happen in onUnbind.
        revoked = true;
        super.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MpAccLog.i(TAG, "onStartCommand");

        // 防止重复启动
        if (accEstablished || !starting.compareAndSet(false, true)) {
            MpAccLog.w(TAG, "onStartCommand: vpn has established");
        } else {
            try {
                // 获取并更新注册信息
                MpAccRegister.updateRegisterInfo(this, intent);

                // 初始化网络
                nativeInterface.init();

                // 初始化日志
                MpAccLog.initLogService();

                // 设置回调
                setupCallbacks();

                // 建立 VPN
                establishVpn(intent);

                // 设为前台服务
                ForegroundUtil.startForeground(this, "com.tencent.vpn", "mpacc");
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, e.getMessage());
                setAccFailed();
                // Covers only failures thrown on this thread; failures on the worker thread reset
                // the flag in configureVpn's finally block.
                starting.set(false);
            }
        }

        return START_NOT_STICKY; // 系统不会重启服务
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            MpAccLog.i(TAG, "onUnbind:" + intent.getAction());
            // The private bind action reports CODE_UNBIND; any other action reports REVOKED or
            // DISCONNECT, depending on whether onRevoke ran.
            if (intent.getAction().equals("com.android.mpaccvpn")) {
                IAccServiceCbManager.notifyStatus(0, AccStatusCode.CODE_UNBIND, intent.getAction());
            } else {
                if (revoked) {
                    IAccServiceCbManager.notifyStatus(0, AccStatusCode.CODE_REVOKED, intent.getAction());
                } else {
                    IAccServiceCbManager.notifyStatus(0, AccStatusCode.CODE_DISCONNECT, intent.getAction());
                }
            }
            // 释放网络插件资源
            if (plugins != null) {
                for (Object plugin : plugins) {
                    ((MpNetworkPlugin) plugin).releaseNetwork();
                }
                plugins.clear();
            }
            // 关闭 VPN 隧道
            if (intent.getAction().equals("com.android.mpaccvpn") || intent.getAction().equals(VpnService.SERVICE_INTERFACE)) {
                // The native session is disconnected only when the last native status was success.
                if (errorCode == 0) MpNativeInterface.disconnect();

                // 关闭 VPN 接口文件描述符
                if (vpnInterface != null) {
                    vpnInterface.close();
                    vpnInterface = null;
                    MpAccLog.i(TAG, "close vpnInterface fd success");
                }
                // closeResources clears the callbacks and stops the core; stopSelf and
                // IAccServiceCbManager.release follow, so no callbacks remain afterwards.
                closeResources();
                stopSelf();
                IAccServiceCbManager.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception above is printed and swallowed, so the superclass result is always
        // returned.
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            MpAccLog.i(TAG, "onBind:" + intent.getAction());
            // Objects.equals tolerates a null action. Every other action, including
            // VpnService.SERVICE_INTERFACE, is passed to VpnService.onBind.
            if (Objects.equals(intent.getAction(), "com.android.mpaccvpn")) {
                return binder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null actions, the system VpnService action and exceptions all fall through to the base
        // VpnService binder.
        return super.onBind(intent);
    }

    /**
     * 创建 VPN 隧道
     *
     * @param intent 来自客户端的 Intent
     */
    public final void establishVpn(Intent intent) {
        // One builder is shared: this method adds the app filters, and configureVpn later adds
        // routes, addresses and the session on the worker thread.
        Builder builder = new Builder();
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> blackList = null;
        ArrayList<String> whiteList = null;
        try {
            blackList = intent.getStringArrayListExtra("acc_black_list");
            whiteList = intent.getStringArrayListExtra("acc_white_list");
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
        }
        // AtomicInteger is used so the route lambdas in configureVpn can increment the counters.
        // count holds successfully disallowed apps, and routeCount holds counted routes.
        AtomicInteger count = new AtomicInteger();
        AtomicInteger routeCount = new AtomicInteger();
        String addr = intent.getStringExtra("acc_node_ip");
        int port = intent.getIntExtra("acc_node_port", -1);
        int mode = intent.getIntExtra("acc_mode", -1);
        int interval = intent.getIntExtra("interval", 1);
        intent.getIntExtra("ip_mode", 0);
        int serviceMode = intent.getIntExtra("SERVER_MODE", 0);
        // Forwarded into the Profile as the TCP and UDP direct flags.
        boolean tcpDirect = intent.getBooleanExtra("tcp_direct", false);
        boolean udpDirect = intent.getBooleanExtra("udp_direct", false);
        // Defaults to true, which configureVpn maps to encryption mode 0.
        boolean encryptionType = intent.getBooleanExtra("flowSecret_type", true);
        boolean allowBypass = intent.getBooleanExtra("allow_bypass", false);
        boolean isPreRegister = intent.getBooleanExtra("is_pre_register", false);
        boolean enableMultiNetwork = intent.getBooleanExtra("enable_multi_network", false);
        boolean onlyPublicIpAllow = intent.getBooleanExtra("onlyPublicIpAllow", false);
        int congestionMode = intent.getIntExtra("congestion_type", 0);
        ArrayList ipRules = intent.getParcelableArrayListExtra("acc_rule");
        // Stored in the field, which decides later whether plugins are built and which network
        // wait is used.
        pluginClassNames = intent.getStringArrayListExtra("plugin_Class_Name");
        // 默认是tun模式，如果置为true则为socks模式
        socksEnabled = intent.getBooleanExtra("socks_enable", false);
        String username = intent.getStringExtra("socks_username");
        String password = intent.getStringExtra("socks_password");
        String dns = intent.getStringExtra("dns");
        Bundle outerBundle = intent.getBundleExtra("config_bundle");
        // The whitelist wins. The blacklist is used only when the whitelist is null or empty,
        // because VpnService.Builder does not allow allowed and disallowed applications on the
        // same builder.
        if (whiteList != null && !whiteList.isEmpty()) {
            for (String app : whiteList) {
                try {
                    buffer.append("whiteApp:").append(app).append(" ");
                    builder.addAllowedApplication(app);
                    allowedApps.add(app);
                    MpAccLog.i(TAG, "establishVpn addAllowedApplication:" + app);
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        } else if (blackList != null && !blackList.isEmpty()) {
            for (String app : blackList) {
                try {
                    buffer.append("blackApp:").append(app).append(" ");
                    builder.addDisallowedApplication(app);
                    // Counted only after the builder accepts the package, so unknown packages do
                    // not count as targets.
                    count.getAndIncrement();
                } catch (PackageManager.NameNotFoundException e) {
                    MpAccLog.e(TAG, "establishVpn: " + e);
                }
            }
        }

        // Convert to common mode.
        int accMode = mode;
        // Maps the incoming mode to the core's mode number: 2 becomes 6, 1 becomes 10 and 3
        // becomes 8. Any other value passes through unchanged; for example, the default -1 stays
        // -1, and configureVpn then leaves the profile mode unset.
        if (accMode == 2) {
            accMode = 6;
        }
        if (accMode == 1) {
            accMode = 10;
        }
        if (accMode == 3) {
            accMode = 8;
        }
        // Copied into an effectively final variable so the lambda below can capture it.
        int finalMode = accMode;

        // 配置 VPN 服务的参数
        Gson gson = new Gson();
        // The rest of the setup runs on the executor. It receives the raw mode for registration
        // and the converted mode for the profile.
        executor.execute(() -> configureVpn(serviceMode, isPreRegister, mode, intent, onlyPublicIpAllow, builder, routeCount, buffer, count, addr, port, finalMode, dns, outerBundle, enableMultiNetwork, tcpDirect, udpDirect, congestionMode, allowBypass, encryptionType, gson, ipRules, interval, username, password));
    }

    /**
     * 配置VPN服务参数并建立隧道
     *
     * @param serviceMode        服务模式
     * @param isPreRegister      是否预注册
     * @param mode               加速模式
     * @param intent             启动服务的Intent
     * @param onlyPublicIpAllow  是否仅允许公网IP
     * @param builder            VPN服务构建器
     * @param routeCount         路由数量计数器
     * @param buffer             加速地址描述缓冲区
     * @param count              应用计数器
     * @param addr               远程地址
     * @param port               远程端口
     * @param mode_               转换后的加速模式
     * @param dns                DNS服务器地址
     * @param outerBundle        外部配置参数
     * @param enableMultiNetwork 是否启用多网络
     * @param tcpDirect          TCP直连标志
     * @param udpDirect          UDP直连标志
     * @param congestionMode     拥塞控制模式
     * @param allowBypass        是否允许应用绕过VPN
     * @param encryptionType     加密类型
     * @param gson               JSON序列化工具
     * @param ipRules            IP规则列表
     * @param interval           统计信息更新间隔
     * @param username           SOCKS认证用户名
     * @param password           SOCKS认证密码
     */
    public final void configureVpn(int serviceMode, boolean isPreRegister, int mode, Intent intent, boolean onlyPublicIpAllow, Builder builder, AtomicInteger routeCount, StringBuffer buffer, AtomicInteger count, String addr, int port, int mode_, String dns, Bundle outerBundle, boolean enableMultiNetwork, boolean tcpDirect, boolean udpDirect, int congestionMode, boolean allowBypass, boolean encryptionType, Gson gson, ArrayList ipRules, int interval, String username, String password) {
        // Runs on the executor thread. Every return below, including the early failure returns,
        // passes through the finally block that releases starting.
        try {
            // 主节点注册申请所需要的信息
            if (serviceMode == 0) {
                // 主节点注册申请
                if (!isPreRegister) {
                    // Registration uses the unconverted mode; any code other than successCode ends
                    // setup with that code reported.
                    int code = MpAccRegister.register(this, mode);
                    if (code != MpAccRegister.successCode) {
                        errorCode = code;
                        IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, "registration failed");
                        setAccFailed();
                        return;
                    }
                } else {
                    MpAccLog.i(TAG, "Pre-registration is used and no more registration is required");
                    // In pre-registration, the token and remote address list come from the intent
                    // instead of a registration call.
                    MpAccRegister.token = intent.getStringExtra("TOKEN");
                    Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra("remoteAddrList");
                    if (parcelableArrayExtra != null) {
                        // Each element is cast to RemoteAddrInfo. An element of another type
                        // throws, and the outer catch reports ESTABLISH_VPN_EXCEPTION.
                        RemoteAddrInfo[] remoteAddrInfos =
                                Arrays.stream(parcelableArrayExtra)
                                        .map(parcelable -> (RemoteAddrInfo) parcelable)
                                        .toArray(RemoteAddrInfo[]::new);
                        MpAccRegister.remoteAddrList = remoteAddrInfos;
                    }
                }
            }

            // Missing extras leave these null. A failed read or cast is logged and also leaves
            // them null, so the branches below treat it as not given.
            HashMap<String, Integer> ipaddrList = null;
            HashMap<Integer, Integer> priorityList = null;
            ArrayList<Integer> lineTypeList = null;
            try {
                ipaddrList = (HashMap<String, Integer>) intent.getSerializableExtra("route_ip_list");
                priorityList = (HashMap<Integer, Integer>) intent.getSerializableExtra("Priority");
                lineTypeList = intent.getIntegerArrayListExtra("line_type");
            } catch (Exception e) {
                MpAccLog.e(TAG, e.getMessage());
            }

            // Routes and the target check apply only in tun mode; SOCKS mode builds no tunnel.
            if (!socksEnabled) {
                // 仅允许公网ip访问
                if (onlyPublicIpAllow) {
                    MpAccLog.i(TAG, "establishVpn: onlyPublicIpAllow");
                    // With onlyPublicIpAllow, the fixed PublicIP route table is used instead of
                    // any route_ip_list, and each route is counted.
                    PublicIP.routes.forEach((BiConsumer<String, Integer>) (address, prefix) -> {
                        builder.addRoute(address, prefix);
                        routeCount.getAndIncrement();
                    });
                }
                // 添加指定的路由信息
                else if (ipaddrList != null && !ipaddrList.isEmpty()) {
                    ipaddrList.forEach((address, prefix) -> {
                        // Entries with an empty address or prefix -1 are not added or counted.
                        if (!TextUtils.isEmpty(address) && prefix != -1) {
                            MpAccLog.i(TAG, "establishVpn: addRoute address:" + address + " prefix:" + prefix);
                            buffer.append("routeIp:").append(address).append(" ");
                            routeCount.getAndIncrement();
                            builder.addRoute(address, prefix);
                        }

                        // 添加注册信息中的路由地址
                        for (Object routeAddr : MpAccRegister.routeIpList) {
                            MpAccLog.i(TAG, "establishVpn: addRoute address:" + routeAddr + " prefix:32");
                            builder.addRoute((String) routeAddr, 32);
                        }
                    });
                    MpAccLog.i(TAG, "establishVpn: addRoute address success");
                } else {
                    MpAccLog.i(TAG, "establishVpn: add default ip route");
                    // A /0 route sends all IPv4 traffic into the tunnel but is not counted in
                    // routeCount.
                    builder.addRoute("0.0.0.0", 0);
                }

                // 检查是否有有效的加速地址
                if (allowedApps.isEmpty() && (count.get() == 0) && (routeCount.get() == 0)) {
                    errorCode = MpAccErrorCode.INVALID_PACKAGE_NAME.getValue();
                    IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, "establishVpn:invalid acceleration address:" + buffer);
                    accEstablished = false;
                    hasStatus = true;
                    MpAccLog.e(TAG, "establishVpn:invalid acceleration address");
                    return;
                }
            }

            // Defaults to 3. Bit 0 of this mask is checked later to decide whether to wait for
            // cellular activation.
            int links = intent.getIntExtra("acc_links", 3);
            networkMonitor.setAccLinks(links);
            Profile profile = new Profile();
            DebugProfile debugProfile = new DebugProfile();
            remoteAddr = addr;
            remotePort = port;
            // An address from the intent takes precedence; otherwise both address and port come
            // from the registration result.
            if (TextUtils.isEmpty(addr)) {
                remoteAddr = MpAccRegister.remoteAddr;
                remotePort = MpAccRegister.remotePort;
            }
            String token = MpAccRegister.token;
            // The profile gets the remote endpoint only when both an address and a port other than
            // -1 are known.
            if (!TextUtils.isEmpty(remoteAddr) && remotePort != -1) {
                profile.setRemoteAddr(remoteAddr);
                profile.setPort(remotePort);
            }
            if (mode_ != -1) {
                profile.setMode(mode_);
            }
            if (!TextUtils.isEmpty(dns)) {
                MpAccLog.i(TAG, "setDns:" + dns);
                // dnsServer is static, so a dns extra also applies to later starts in the same
                // process.
                dnsServer = dns;
            }
            boolean disableMultiPathHandshake = false;
            boolean disablePreActivation = false;
            if (outerBundle != null) {
                // Both flags default to false when the bundle lacks the keys. They only control
                // the network waits and plugin pre-activation below.
                disableMultiPathHandshake = outerBundle.getBoolean("disable_multi_path_handshake");
                disablePreActivation = outerBundle.getBoolean("key_disable_pre_activation_plugin_network");

                if (outerBundle.getBoolean("enableT2ACC")) {
                    MpAccLog.i(TAG, "Get oversea proxy ip");
                    // Reads the proxy list from a local file and parses it with Gson into
                    // OverseaProxy entries.
                    String fileContent = FileUtil.readFile(this, "OverseaProxy.txt");
                    Type listType = new TypeToken<ArrayList<OverseaProxy>>() {
                    }.getType();
                    Gson gson1 = new Gson();
                    ArrayList<OverseaProxy> overseaProxyWhitelist = gson1.fromJson(fileContent, listType);
                    ArrayList<String> pkgList = outerBundle.getStringArrayList("t2App");
                    // 仅在白名单和包名列表都不为空时设置境外加速白名单
                    if (overseaProxyWhitelist != null && !overseaProxyWhitelist.isEmpty() && pkgList != null && !pkgList.isEmpty()) {
                        MpAccLog.i(TAG, "overseaProxyWhitelist size:" + overseaProxyWhitelist.size());
                        // Format 0 entries fill the domain whitelist and format 1 entries fill the
                        // suffix whitelist. Only apps listed in t2App contribute.
                        StringBuffer t2AccDomainWhitelist = getOverseaProxyStringBuffer(overseaProxyWhitelist, pkgList, 0);
                        StringBuffer t2AccDomainSuffixWhitelist = getOverseaProxyStringBuffer(overseaProxyWhitelist, pkgList, 1);
                        outerBundle.putString("t2AccDomainWhitelist", t2AccDomainWhitelist.toString());
                        outerBundle.putString("t2AccDomainSuffixWhitelist", t2AccDomainSuffixWhitelist.toString());
                        String ipPrefixWhitelist = outerBundle.getString("t2AccIPPrefixWhitelist");
                        // The current DNS server is appended to any existing prefix whitelist. For
                        // example, a value of "A" becomes "A," followed by the DNS address; an
                        // empty value becomes just the DNS address.
                        if (!TextUtils.isEmpty(ipPrefixWhitelist)) {
                            outerBundle.putString("t2AccIPPrefixWhitelist", ipPrefixWhitelist + "," + dnsServer);
                        } else {
                            outerBundle.putString("t2AccIPPrefixWhitelist", dnsServer);
                        }
                    }
                }
                // Scheduling is enabled only when registration supplied eoSchInfo and a remote
                // address list.
                if (!TextUtils.isEmpty(MpAccRegister.eoSchInfo) && MpAccRegister.remoteAddrList != null) {
                    outerBundle.putBoolean("enableEoSch", true);
                    MpAccLog.i(TAG, "enable eo sch with remoteAddrList");
                    // 筛选出对应链路类型的 remoteAddr
                    ArrayList<RemoteAddrInfo> selectedRemoteAddrList = new ArrayList<>();
                    ArrayList<PathInfo> pathInfoList = new ArrayList<>();
                    if (lineTypeList != null && !lineTypeList.isEmpty()) {
                        for (Integer type : lineTypeList) {
                            // Takes the first remote address whose lineType equals each requested
                            // type; a type with no match adds null, which is removed below.
                            Optional<RemoteAddrInfo> selectedRemoteAddrInfo = Arrays.stream(MpAccRegister.remoteAddrList).filter(remoteAddrInfo -> remoteAddrInfo.lineType == type).findAny();
                            selectedRemoteAddrList.add(selectedRemoteAddrInfo.orElse(null));
                        }

                        // 去掉空值
                        selectedRemoteAddrList.removeIf(Objects::isNull);

                        // If none of the requested line types matched, setup stops with
                        // INVALID_LINE_TYPE.
                        if (selectedRemoteAddrList.isEmpty()) {
                            int invalidCode = MpAccErrorCode.INVALID_LINE_TYPE.getValue();
                            // 为空时表示无可用的线路类型
                            IAccServiceCbManager.notifyOnAccFailed(allowedApps, invalidCode, "invalid line info");
                            setAccFailed();
                            return;
                        }

                        outerBundle.putParcelableArrayList("remoteAddrList", selectedRemoteAddrList);
                        // getPathInfoList returns null when multi-network is enabled; in that case
                        // no LinkLineInfoList is put into the bundle.
                        pathInfoList = getPathInfoList(enableMultiNetwork, selectedRemoteAddrList);
                    } else {
                        // Without requested line types, the whole registration list is passed on
                        // as an array.
                        outerBundle.putParcelableArray("remoteAddrList", MpAccRegister.remoteAddrList);
                        pathInfoList = getPathInfoList(enableMultiNetwork, new ArrayList<>(Arrays.asList(MpAccRegister.remoteAddrList)));
                    }

                    if (pathInfoList != null && !pathInfoList.isEmpty()) {
                        outerBundle.putParcelableArrayList("LinkLineInfoList", pathInfoList);
                        for (PathInfo pathInfo : pathInfoList) {
                            // Link type 99 marks the default path; it is reported to the core
                            // once, at the first such entry.
                            if (pathInfo.getLinkType() == 99) {
                                MpAccLog.i(TAG, "set default pathInfo");
                                MpNativeInterface.updatePathState(99, true, "0.0.0.0", "default");
                                break;
                            }
                        }
                    }
                }

                if (outerBundle.getBoolean("enable_ipv6")) {
                    MpAccLog.i(TAG, "enable ipv6");
                    // IPv6 adds both address families, a /64 tunnel address and an IPv6 DNS server
                    // to the same builder.
                    builder.allowFamily(OsConstants.AF_INET | OsConstants.AF_INET6);
                    builder.addAddress("fd00::1", 64);
                    builder.addDnsServer("2402:4e00::");
                }

                if (outerBundle.getBoolean("enableObfuscated")) {
                    outerBundle.putString("encryptSign", MpAccRegister.encryptSign);
                }

                // Known keys are copied into typed Profile setters. Every other key, including the
                // flags read above, stays in the bundle for the extend config.
                for (String key : outerBundle.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    // add it to profile extend config if key is not equal to following
                    if (key.equals("server_domain")) {
                        profile.setServerName(outerBundle.getString(key));
                    }

                    if (key.equals("allow_Private")) {
                        profile.setAllowPrivate(outerBundle.getBoolean(key));
                    }

                    if (key.equals("key_id")) {
                        profile.setKeyID(outerBundle.getString(key));
                    }

                    if (key.equals("cipher_text")) {
                        profile.setCipherText(outerBundle.getString(key));
                    }

                    if (key.equals("signature")) {
                        profile.setSignature(outerBundle.getString(key));
                    }

                    // Traffic attribution begin
                    if (key.equals("traffic_attribution_uid")) {
                        // The traffic attribution UID goes to the native interface and stays in
                        // the bundle, since it is not among the keys removed below.
                        nativeInterface.setTrafficAttributionUid(outerBundle.getInt(key));
                    }
                    // Traffic attribution end
                }
                // Removal happens after the loop, because removing keys while iterating keySet
                // would risk a ConcurrentModificationException.
                outerBundle.remove("server_domain");
                outerBundle.remove("allow_Private");
                outerBundle.remove("key_id");
                outerBundle.remove("cipher_text");
                outerBundle.remove("signature");
                // The remaining bundle entries are serialised to JSON as the debug profile's
                // extend config.
                debugProfile.setExtendConfig(NumUtil.toJson(outerBundle));
            }
            // 服务模式为0时将Token写入配置中
            if (serviceMode == 0 && !TextUtils.isEmpty(token)) {
                profile.setToken(token);
            }
            profile.setTcpDirect(tcpDirect);
            profile.setUdpDirect(udpDirect);
            profile.setServiceMode(serviceMode);
            if (congestionMode != -1) {
                // Any value other than -1 is set, including the default 0.
                profile.setCongestionMode(congestionMode);
            }
            if (allowBypass) {
                MpAccLog.i(TAG, "establishVpn: allowBypass");
                builder.allowBypass();
            }
            // true gives encryption mode 0; false gives mode 1.
            profile.setEncryptionMode(encryptionType ? 0 : 1); // 设置加密方式

            // 设置多路径的聚合链路
            if (priorityList != null && !priorityList.isEmpty()) {
                HashMap<Integer, AggregatedIfaces> aggregatedIfaces = new HashMap<>();
                // Builds a map from line type to an AggregatedIfaces holding its priority; Gson
                // writes the integer keys as JSON strings.
                priorityList.forEach((lineType, priority) -> {
                    AggregatedIfaces aggregatedIface = new AggregatedIfaces();
                    aggregatedIface.setPriority(priority);
                    aggregatedIfaces.put(lineType, aggregatedIface);
                });
                String priorityJson = gson.toJson(aggregatedIfaces);
                MpAccLog.i(TAG, "priorityJson:" + priorityJson);
                profile.setAggregatedIfaces(priorityJson);
            }

            // 设置加速规则
            if (ipRules != null && !ipRules.isEmpty()) {
                MpAccLog.i(TAG, "add accRules:" + ipRules);
                MpNativeInterface.addAccRules(ipRules);
            }

            if (netStatsMonitor != null) {
                // Defaults to 1 when the interval extra is absent.
                netStatsMonitor.setInterval(interval);
            }

            if (pluginClassNames != null && !pluginClassNames.isEmpty()) {
                plugins = new ArrayList<>();
                for (Object pluginClassName : pluginClassNames) {
                    // A plugin class that cannot be created aborts the whole setup with
                    // INVALID_REFLECT_OBJECT.
                    MpNetworkPlugin plugin = ReflectUti.createPlugin((String) pluginClassName, this);
                    if (plugin == null) {
                        IAccServiceCbManager.notifyOnAccFailed(allowedApps, MpAccErrorCode.INVALID_REFLECT_OBJECT.getValue(), "Invalid reflection object");
                        setAccFailed();
                        return;
                    }

                    plugins.add(plugin);
                    if (!disablePreActivation) {
                        // Plugins request their network right away unless pre-activation is
                        // disabled; updateUDPDirect also requests or releases them later.
                        plugin.requestNetwork();
                    }
                }
            }

            // Always enabled. disableMultiPathHandshake only skips the waits below, and it still
            // reaches the core through the extend config.
            profile.setEnableMultipathHandshake(true);
            // Ids 0 and 101 match the types the network-state listener uses to wake these waits.
            BasicNetwork cellularNetwork = networkMonitor.getNetwork(0);
            BasicNetwork pluginNetwork = networkMonitor.getNetwork(101);
            MpAccLog.i(TAG, "disableMultiPathHandshake:" + disableMultiPathHandshake);
            // With plugins, the only wait is for the plugin network. It returns early when the
            // listener reports a type above 100 as active, or after 2000 ms, and continues either
            // way without checking again.
            if (pluginClassNames != null && !pluginClassNames.isEmpty()) {
                if ((pluginNetwork == null || pluginNetwork.getNetwork() == null)) {
                    if (!disableMultiPathHandshake && !disablePreActivation) {
                        MpAccLog.i(TAG, "Wait 2000 ms for plugin network activation");
                        synchronized (pluginLock) {
                            pluginLock.wait(2000);
                        }
                    }
                }
            } else if ((links & 0x1) == 1 && TelephonyUtil.isSimReady(this) && TelephonyUtil.isDataEnabled(this) && (cellularNetwork == null || cellularNetwork.getNetwork() == null)) {
                if (!disableMultiPathHandshake) {
                    MpAccLog.i(TAG, "Wait 2000 ms for cellular activation");
                    synchronized (this) {
                        this.wait(2000);
                    }
                }
            }

            // 启动多链路引擎
            if (MpNativeInterface.startMultipathCore(profile, debugProfile)) {
                MpAccLog.i(TAG, "startMultipathCore success");
                if (socksEnabled) {
                    // In socks mode no tunnel is built. A local SOCKS listener is started on the
                    // registration port instead. hasStatus and accEstablished are left to the
                    // native status callback.
                    MpNativeInterface.startSocks("127.0.0.1:" + MpAccRegister.socksPort, username, password);
                    return;
                }
                // A /30 gives four addresses around 10.0.0.1. The MTU and address here must match
                // the values passed to initVpnService below.
                builder.setSession(SystemUtil.getAppName(this)).addAddress("10.0.0.1", 30).addDnsServer(dnsServer).setMtu(1500);
                MpAccLog.i(TAG, "establish: " + builder);

                // 建立 VPN 隧道
                vpnInterface = builder.establish();

                // 隧道建立失败，退出
                if (vpnInterface == null) {
                    MpAccLog.e(TAG, "establishVpn: vpnInterface is null");
                    errorCode = MpAccErrorCode.VPN_INTERFACE_NULL_POINT.getValue();
                    IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, "establishVpn: vpnInterface is null");
                    setAccFailed();
                    return;
                }

                MpAccLog.i(TAG, "initVpnService: " + vpnInterface);
                // The tun descriptor goes to the core together with the same MTU and address as
                // the builder.
                MpNativeInterface.initVpnService(vpnInterface.getFd(), 1500, "10.0.0.1/30");
            } else {
                MpAccLog.e(TAG, "startMultipathCore failed");
                errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
                IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, "startMultipathCore failed");
                setAccFailed();
            }
        } catch (Exception e) {
            MpAccLog.e(TAG, e.getMessage());
            errorCode = MpAccErrorCode.ESTABLISH_VPN_EXCEPTION.getValue();
            IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, e.getMessage());
            setAccFailed();
        } finally {
            // Releases the start claim on every path, so a later start command can try again.
            starting.set(false);
        }
    }

    /**
     * 收集指定类型的代理模块数据到 StringBuffer 中
     *
     * @param allowList   境外代理白名单列表
     * @param proxyAppIds 境外加速应用列表
     * @param moduleType  模块类型
     * @return 以逗号分隔的模块数据
     */
    public final StringBuffer getOverseaProxyStringBuffer(ArrayList<OverseaProxy> allowList, ArrayList<String> proxyAppIds, int moduleType) {
        // Joins the data of every module with the given format, for each allowList entry whose app
        // id appears in proxyAppIds. For example, matching modules with data "a,b" and "c" give
        // "a,b,c". An id repeated in proxyAppIds appends its modules again.
        StringBuffer ipAddrBuffer = new StringBuffer();
        for (OverseaProxy info : allowList) {
            MpAccLog.i(TAG, "OverseaProxy AppId:" + info.getAppId());
            for (String t2AppId : proxyAppIds) {
                if (!info.getAppId().equals(t2AppId)) {
                    continue;
                }

                for (OverseaProxy.ProxyModule module : info.getModules()) {
                    // 仅添加指定类型的模块
                    if (module.getFormat() != moduleType) {
                        continue;
                    }

                    // The split is used only to log how many entries a module holds.
                    String[] splitIps = module.getData().split(",");
                    MpAccLog.i(TAG, "getOverseaProxyStringBuffer module: "
                            + module.getName() + ",size:" + splitIps.length
                            + " format:" + moduleType);

                    // 添加分隔符（如果缓冲区非空）
                    if (ipAddrBuffer.length() > 0) {
                        ipAddrBuffer.append(",");
                    }

                    // 添加模块数据
                    ipAddrBuffer.append(module.getData());
                }
            }
        }
        return ipAddrBuffer;
    }

    /**
     * Without multi-network, builds one PathInfo per remote address, with its line type and link
     * type 99 (the default path). With multi-network enabled, it returns null instead of a list.
     */
    public final ArrayList getPathInfoList(boolean enableMultiNetwork, ArrayList<RemoteAddrInfo> remoteAddrInfos) {
        ArrayList<PathInfo> pathInfoList;
        MpAccLog.i(TAG, "getPathInfoList: :" + remoteAddrInfos);
        if (!enableMultiNetwork) {
            pathInfoList = new ArrayList<>();
            for (RemoteAddrInfo remoteAddrInfo : remoteAddrInfos) {
                PathInfo pathInfo = new PathInfo();
                pathInfo.setLineType(remoteAddrInfo.lineType);
                pathInfo.setLinkType(99);
                pathInfoList.add(pathInfo);
            }
        } else {
            pathInfoList = null;
        }
        return pathInfoList;
    }

    /**
     * 关闭服务并释放资源
     */
    public final void closeResources() {
        MpAccLog.i(TAG, "closeResources");
        try {
            // Monitoring stops first, and the start claim and client callbacks are cleared, before
            // the foreground notification is removed.
            stopMonitoring();
            starting.set(false);
            IAccServiceCbManager.callbacks.clear();
            stopForeground(true);
            // The stop call runs on the executor and is chosen by the session's socksEnabled
            // value; release is called on the current thread right after it is queued.
            executor.execute(() -> {
                if (socksEnabled) {
                    MpNativeInterface.stopSocks();
                } else {
                    MpNativeInterface.stopTun();
                }
                MpAccLog.i(TAG, "closeResources success");
            }); // 释放资源
            MpNativeInterface.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Monitor used only for the plugin-network wait in configureVpn and its wake-up in the
     * network-state listener.
     */
    public final Object pluginLock = new Object();

    // 定义 VPN 服务接口
    public class VpnServiceInterface extends IVpnServiceInterface.Stub {

        @Override
        public void registerCallback(IAccVpnServiceCallback callback) {
            // 注册回调接口
            IAccServiceCbManager.registerCallback(callback);
            MpAccLog.i(TAG, "registerCallback");
            // A client that registers after the outcome is known gets it again: success with
            // current accelerator info, or the stored failure code and message.
            if (callback != null && hasStatus) {
                if (accEstablished) {
                    MpAccLog.i(TAG, "[registerCallback]notifyOnAccSuccess");
                    String accInfoString = MpNativeInterface.getAccInfo();
                    IAccServiceCbManager.notifyOnAccSuccess(allowedApps, accInfoString, remoteAddr, remotePort);
                    IAccServiceCbManager.notifyStatus(1, AccStatusCode.CODE_OK, "");
                } else {
                    IAccServiceCbManager.notifyOnAccFailed(allowedApps, errorCode, errorMessage);
                }
            }
        }

        @Override
        public void unregisterCallback(IAccVpnServiceCallback callback) {
            // 取消注册回调接口
            IAccServiceCbManager.unregisterCallback(callback);
        }

        @Override
        public void deactivateLink(int links) {
            // 停用指定链路
            networkMonitor.removeLink(links);
            // The link is removed from the monitor and reported to the core as inactive, with an
            // empty address and name.
            MpNativeInterface.updatePathState(links, false, "", "");
        }

        /**
         * 更新TCP的直连/加速状态
         *
         * @param isDirect 表示是否使用TCP直连模式
         * @param links    表示需要处理的链路类型
         * @return 返回更新操作的结果
         * 该方法是接口方法的实现，用于根据参数更新TCP的处理方式
         * 如果不是直连模式，进一步处理links参数
         */
        @Override
        public boolean updateTCPDirect(boolean isDirect, int links) {
            MpAccLog.i(TAG, "updateTCPDirect direct:" + isDirect + " links:" + links);
            // The links mask is updated only when switching to accelerated mode; a direct switch
            // leaves it unchanged.
            if (!isDirect) {
                networkMonitor.setAccLinks(links);
            }
            return MpNativeInterface.updateTcpDirect(isDirect);
        }

        @Override
        public void updateLinks(int links) {
            // Passes the mask straight to the network monitor.
            networkMonitor.updateLinks(links);
        }

        /**
         * 更新UDP的直连/加速状态
         *
         * @param isDirect 表示是否使用UDP直连模式
         * @param links    表示需要处理的链路类型
         * @return 返回更新操作的结果
         * 该方法是接口方法的实现，用于根据参数更新UDP的处理方式
         */
        @Override
        public boolean updateUDPDirect(boolean isDirect, int links) {
            MpAccLog.i(TAG, "updateUDPDirect direct:" + isDirect + " links:" + links);
            if (!isDirect) {
                networkMonitor.setAccLinks(links);
            }

            // 遍历所有网络插件并根据UDP直连状态进行请求或释放网络资源
            if (plugins != null) {
                for (Object plugin : plugins) {
                    MpNetworkPlugin mpNetworkPlugin = (MpNetworkPlugin) plugin;
                    // Accelerated UDP makes each plugin request its network; direct UDP releases
                    // it.
                    if (!isDirect) {
                        mpNetworkPlugin.requestNetwork();
                    } else {
                        mpNetworkPlugin.releaseNetwork();
                    }
                }
            }
            return MpNativeInterface.updateUdpDirect(isDirect);
        }
    }

    /**
     * Passed as the second argument of notifyStatus; the first argument is 1 only with CODE_OK and
     * 0 on the unbind paths.
     */
    public static class AccStatusCode {
        public static int CODE_OK = 0;
        public static int CODE_UNBIND = 1;
        public static int CODE_DISCONNECT = 2;
        public static int CODE_REVOKED = 3;
    }

    /**
     * Static default used for the tunnel DNS and the T2 prefix whitelist; a dns extra overwrites
     * it for the rest of the process.
     */
    public static String dnsServer = "119.29.29.29"; // 默认 DNS 服务地址
}
