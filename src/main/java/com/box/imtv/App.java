/*
 * Application class that runs once per process and fills process-wide static state before any
 * activity starts. onCreate reads device and account identity, builds the shared HTTP client,
 * registers the two player decoders, and installs crash and ANR reporting. It then copies identity
 * values into SearchTextUtils and derives the play password from them. The order matters: Hawk
 * storage must be built before anything reads it, and SearchTextUtils must be filled before
 * updatePlayPass runs. activityStack is read newest-last by the two activity getters.
 */
package com.box.imtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.box.imtv.bean.AD;
import com.box.imtv.bean.Account;
import com.box.imtv.bean.Update;
import com.box.imtv.player.ExoMediaPlayer;
import com.kk.taurus.playerbase.vlc.VlcMediaPlayer;
import com.uuzuche.lib_zxing.ZApplication;
import com.zy.devicelibrary.broadcast.BatteryBroadcastReceiver;

import lib.app.core.ActivityTracker;
import lib.app.core.CrashFileListener;
import lib.app.core.InterceptorListener;
import lib.app.core.ProxyCallback;
import app.config.AppConfigHolder;
import com.common.core.language.ContextHelper;
import lib.app.core.control.ControlManager;
import app.crash.CrashReporter;
import lib.app.core.util.AppConstants;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import lib.app.sdk.SearchTextUtils;
import lib.app.sdk.crypto.CryptoUtil;
import lib.app.sdk.crypto.DeviceIdentity;
import lib.app.sdk.crypto.SignInterceptor;
import com.github.anrwatchdog.ANRWatchDog;
import lib.common.chinese.convert.core.ConversionTask;
import lib.common.chinese.convert.core.type.BconvertConst;
import lib.device.info.DeviceHelper;
import lib.device.info.task.DeviceInitTask;
import app.crash.AnrHandler;
import app.crash.CrashHandler;
import app.crash.config.CrashConfig;
import app.crash.core.Logger;
import app.crash.settings.Options;
import app.crash.log.FilePrinter;
import app.crash.log.LogcatPrinter;
import app.crash.util.Global;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.utils.PlayerUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends ZApplication {
    /**
     * This is set at the start of onCreate and stays null until then. The tablet check reads it a
     * few steps later.
     */
    public static App instance;

    public Update update;
    public static String accountName;
    public static long lastUpdate;
    public static int devType;
    public AD adSplash, adHome, adPlay, adBanner, adPopup, adFloat, adExit;
    public boolean flagN = false;
    public static String playPass, devicePwd, deviceId, deviceAccount;
    /**
     * The last element is treated as the top activity and the one before it as the previous one.
     */
    public final LinkedList<Activity> activityStack = new LinkedList<>();
    public static Typeface appTypeface;
    public List<AD> adList = new ArrayList<>();
    public int retryCount = 0;
    public static String appKey;
    public static boolean isLandscape = true;
    public static boolean debugFlag;
    public static boolean isLargeScreen;
    public static String loginToken, userName, password;
    public static long userId, loginTime;
    /** The media host and path that take the place of "@" in episode URLs. */
    public static String mediaHost, mediaPath;
    public static boolean isSavingLiveChannels;
    public Account userInfo;
    public AD scrollAd;
    public boolean liveActive, showDebug;
    public boolean canOperation = true;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public boolean defaultFlag = true;

    /**
     * Reads SearchTextUtils's device fields, so they must already be assigned. onCreate does this
     * just before calling it.
     */
    public static void updatePlayPass() {
        /*从本地存储中获取密码数据尝试读取*/
        String localPlayPass = Hawk.get("play_pass" + App.accountName, "");
        // A stored non-empty value is used as it is. Only a freshly composed value goes through
        // encrypt, and nothing is written back to storage.
        if (!TextUtils.isEmpty(localPlayPass)) {
            playPass = localPlayPass;
            AppUtils.logLong("App", "[Rowan_Debug] updatePlayPass1", false);
        }
        else {
            // devType 1 (set for tablets when nothing is stored) adds the play key and device
            // account. Every other type uses the device id.
            if (App.devType == 1) {
                playPass = SearchTextUtils.devicePwd + SearchTextUtils.getPlayKey() + "CNCS" + SearchTextUtils.deviceAccount;
            } else {
                playPass = SearchTextUtils.devicePwd + SearchTextUtils.deviceId + "CNCS";
            }
            AppUtils.logLong("App", "[Rowan_Debug] updatePlayPass2", false);
            /*密码加密*/
            playPass = CryptoUtil.getInstance().encrypt(playPass);
        }
        AppUtils.logLong("App", "[Rowan_Debug] updatePlayPass3", false);
    }

    /**
     * 获取未销毁当前Activity
     * @return Activity
     */
    public Activity getTopActivity(){
        // This returns null while no activity is tracked.
        if(activityStack !=null && activityStack.size()>0){
            return activityStack.getLast();
        }else{
            return null;
        }
    }

    public Activity getPreviousActivity() {
        if (activityStack != null && activityStack.size() > 1) {
            // Needs at least two entries. For example, with [A, B, C] this returns B; with only
            // [A] it returns null.
            return activityStack.get(activityStack.size() - 2);
        } else {
            return null;
        }
    }

    public boolean isCanOperation() {
        return canOperation;
    }

    public boolean isPlayerReady() {
        // Only player type 0 depends on defaultFlag; every other type counts as ready.
        return PlayerConfig.playerType == 0 ? defaultFlag : true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        int screenWidth = ScreenUtil.getScreenWidth(this), screenHeight = ScreenUtil.getScreenHeight(this);
        // A square screen counts as portrait, since width must strictly exceed height.
        isLandscape = screenWidth > screenHeight;
        // The null check makes device setup, the background init task and the battery receiver run
        // only once per process.
        if (DeviceHelper.context == null) {
            DeviceHelper.context = this;
            Executors.newSingleThreadExecutor().execute(new DeviceInitTask());
            DeviceHelper.batteryReceiver = new BatteryBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            DeviceHelper.getContext().registerReceiver(DeviceHelper.batteryReceiver, filter);
        }
        Objects.requireNonNull(AppConfigHolder.getInstance());
        deviceAccount = DeviceIdentity.get(false);
        appTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/ArialBlack.ttf");
        PlayerUtils.putObject("Context", this);
        // Must run before any Hawk.get. Both the dev_type read below and updatePlayPass depend on
        // it.
        Hawk.init(this).build();
        App.accountName = AppUtils.getDeviceAccount("");
        App.devicePwd = AppUtils.getDevicePassword();
        App.deviceId = AppUtils.getActivationCode();
        App.devType = Hawk.get("dev_type", Integer.valueOf(-1)).intValue();
        // -1 means no type is stored, so one is chosen from the tablet check. It is not saved back
        // here.
        if (App.devType == -1) {
            App.devType = ScreenUtil.isTablet(App.instance) ? 1 : 0;
        }
        MultiDex.install(this);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        headers.put("User-Agent", "com.sampletv.streamapp.tw");
        //初始化网络请求框架
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.PrintLevel.NONE);
        loggingInterceptor.colorLevel = Level.OFF;
        builder.addInterceptor(loggingInterceptor);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // All three timeouts are 60000 ms, that is 60 seconds.
        builder.readTimeout(60000L, unit);
        builder.writeTimeout(60000L, unit);
        builder.connectTimeout(60000L, unit);
        // Cookies persist in a database-backed store, so sessions outlive the process.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        // Added after the logging interceptor, so it runs later in the application interceptor
        // chain.
        builder.addInterceptor(new SignInterceptor(this, AppConstants.requestKey, new InterceptorListener(this)));
        OkGo httpManager = OkGo.OkGoHolder.INSTANCE;
        httpManager.context = this;
        OkHttpClient client = builder.build();
        Objects.requireNonNull(client, "okHttpClient == null");
        httpManager.okHttpClient = client;
        // Together with a cacheTime of -1, responses are not cached. Each failed request is
        // retried once.
        httpManager.cacheMode = CacheMode.NO_CACHE;
        httpManager.cacheTime = -1L;
        httpManager.retryCount = 1;
        // Existing common headers are kept, and the two headers built above are merged into them.
        if (httpManager.commonHeaders == null) {
            httpManager.commonHeaders = new HttpHeaders();
        }
        httpManager.commonHeaders.put(headers);
        //初始化播放器
        int playerType = AppUtils.getPlayType();
        // Decoder ids 1 and 2 map to the VLC and Exo players. PlayerConfig.playerType picks
        // between them using the stored choice read above.
        DecoderPlan vlcPlan = new DecoderPlan(1, VlcMediaPlayer.class.getName(), "VlcPlayer");
        PlayerConfig.decoderPlans.put(1, vlcPlan);
        DecoderPlan exoPlan = new DecoderPlan(2, ExoMediaPlayer.class.getName(), "ExoPlayer");
        PlayerConfig.decoderPlans.put(2, exoPlan);
        PlayerConfig.playerType = playerType;
        PlayerConfig.enableCache = true;
        PlayerConfig.enableLog = true;
        ProxyCallback playerListener = new ProxyCallback(this);
        PlayerUtils.changeDefinitionConfig = new PlayerUtils.ChangeDefinitionConfig(50, null, playerListener);
        PlayerUtils.changeAudioTrackConfig = null;
        SearchTextUtils.context = this.getApplicationContext();
        AppUtils.logLong("MultUtils", "[Rowan_Debug] initP2P: com.sampletv.streamapp.tw", false);
        // Startup fails with NullPointerException if the config holder has no p2p client.
        Objects.requireNonNull(AppConfigHolder.getInstance().p2pClient);
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
        // Double-checked locking builds the shared ContextHelper at most once, even if several
        // threads race here.
        if (ContextHelper.instance == null) {
            synchronized (ContextHelper.class) {
                if (ContextHelper.instance == null) {
                    ContextHelper.instance = new ContextHelper(this);
                }
            }
        }
        // This installs the reporter as the default uncaught-exception handler. The crash-config
        // step further down may replace it.
        if (CrashReporter.instance == null) {
            CrashReporter.instance = new CrashReporter();
        }
        CrashReporter crashReporter = CrashReporter.instance;
        Context applicationContext = getApplicationContext();
        Objects.requireNonNull(crashReporter);
        crashReporter.filesPath = applicationContext.getFilesDir().getPath();
        crashReporter.context = applicationContext;
        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
        ControlManager.app = this;
        BconvertConst[] type = new BconvertConst[]{BconvertConst.SIMPLE_TO_HONGKONG, BconvertConst.SIMPLE_TO_TAIWAN};
        // Runs simplified-to-Hong-Kong and simplified-to-Taiwan conversion setup on its own
        // thread. Marked daemon so it never keeps the runtime alive.
        final Thread thread = new Thread(new ConversionTask(type));
        thread.setDaemon(true);
        thread.start();
        flagN = false;
        // When the stored account is just the device account, the account and password are cleared
        // in memory and in storage. The values copied into SearchTextUtils next are then empty.
        if (TextUtils.equals(App.deviceAccount, App.accountName)) {
            App.accountName = "";
            Hawk.put("device_account", App.accountName);
            App.devicePwd = "";
            Hawk.put("device_pwd", App.devicePwd);
        }
        SearchTextUtils.app = this;
        SearchTextUtils.packageName = "com.sampletv.streamapp.tw";
        SearchTextUtils.platformCode = "8871";
        SearchTextUtils.platformVersion = 9;
        SearchTextUtils.deviceAccount = deviceAccount;
        SearchTextUtils.accountName = accountName;
        SearchTextUtils.devicePwd = devicePwd;
        SearchTextUtils.deviceId = deviceId;
        SearchTextUtils.devType = devType;
        // Must follow the SearchTextUtils assignments above, because it composes the password from
        // those fields.
        updatePlayPass();
        CrashConfig.Builder crash = new CrashConfig.Builder(this);
        crash.minLevel = 0;
        crash.maxLevel = 500;
        crash.debug = false;
        crash.addLogger(new Logger("SAMPLETV"));
        crash.executor = true;
        crash.maxFiles = 10;
        crash.maxFileSize = 100000L;
        CrashFileListener fileListener = new CrashFileListener(this);
        // The contains checks keep an equal listener or printer from being added twice.
        if (!crash.fileListeners.contains(fileListener)) {
            crash.fileListeners.add(fileListener);
        }
        crash.settings = new Options();
        crash.addLogger(new Logger("[ANR]", 500, 500));
        crash.addLogger(new Logger("[Crash]", 500, 500));
        FilePrinter filePrinter = new FilePrinter();
        if (!crash.printers.contains(filePrinter)) {
            crash.printers.add(filePrinter);
        }
        LogcatPrinter logcatPrinter = new LogcatPrinter();
        if (!crash.printers.contains(logcatPrinter)) {
            crash.printers.add(logcatPrinter);
        }
        CrashConfig logConfig = new CrashConfig(crash);
        // This is a different static field from CrashReporter.instance, which was filled earlier.
        CrashReporter logManager = CrashReporter.reporter;
        logManager.config = logConfig;
        // ANR watching only when an "[ANR]" logger is configured
        if (logConfig.getLogger("[ANR]") != null && logManager.anrWatcher == null) {
            // The watchdog timeout is 5000 ms, and only main-thread stalls are reported. The null
            // check stops a second watcher from starting.
            ANRWatchDog anrWatcher = new ANRWatchDog(5000);
            logManager.anrWatcher = anrWatcher;
            anrWatcher.setReportMainThreadOnly();
            anrWatcher.setANRListener(new AnrHandler());
            anrWatcher.start();
        }
        if (logManager.config.getLogger("[Crash]") != null) {
            // Replaces the reporter installed as default handler earlier, but only when a
            // "[Crash]" logger is configured.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        AppUtils.logLong("App", "[Rowan_Debug] initLogManager: " + logManager.getSummary(), false);
        Global.enabled = false;
    }
}
