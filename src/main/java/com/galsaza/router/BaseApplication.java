/*
 * Acts as the process-wide hub: onCreate stores the instance in a static field for getInstance,
 * installs a crash handler, registers a network observer, and sets up the image loader and its
 * default display options. Stored settings such as the server URL, session, user and device IDs
 * and the push token are read and written through an IConfig chosen by getConfig, which loads it
 * when needed and remembers it as the current config. In memory it also keeps the activity stack
 * manager, a network flag updated by onConnect and onDisConnect, a wrapping request counter, and
 * update and abnormal-login data passed between screens.
 */
package com.galsaza.router;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galsaza.router.model.entity.AbnormalLoginEntity;
import com.galsaza.router.model.entity.AppUpdateEntity;
import com.galsaza.router.model.entity.DeviceEntity;
import com.galsaza.util.Logger;
import com.galsaza.util.config.IConfig;
import com.galsaza.util.config.PreferenceConfig;
import com.galsaza.util.config.PropertiesConfig;
import com.galsaza.util.netstate.NetWorkUtil;
import com.galsaza.util.netstate.NetworkStateReceiver;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.ActivityStackManager;
import unnamed.CrashHandlerFactory;
import unnamed.HttpClientManager;
import unnamed.NetworkStateObserver;

/**
 * 公式类，主要应用与获取ApplicationContext
 */
public class BaseApplication extends Application {
    /**
     * 应用本地配置，由sharedPreference实现
     *
     * @see PreferenceConfig
     */
    public static final int PREFERENCECONFIG = 0;
    /**
     * 应用本地配置，由Properties实现
     *
     * @see PropertiesConfig
     */
    public static final int PROPERTIESCONFIG = 1;
    /**
     * Set once in onCreate; it is null before then, and getInstance passes that null on to
     * callers.
     */
    private static BaseApplication application;
    /**
     * 获得自当前的配置
     */
    private IConfig mCurrentConfig;
    /**
     * ActivitiesManager
     */
    private ActivityStackManager mAppManager;
    /**
     * Boxed flag starting at false; only onConnect and onDisConnect change it.
     */
    private Boolean networkAvailable = false;
    /**
     * http请求命令
     */
    private int httpTransid = 0;
    // 是否注册过
    private boolean register = false;
    // 异常登录信息
    private AbnormalLoginEntity abnormalLoginEntity = null;
    // 版本更新信息
    private AppUpdateEntity appUpdateEntity = null;
    // ImageLoader 加载图片显示所需参数
    private DisplayImageOptions options;
    //crash异常捕获器
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * 只是在application的onCreate方法中实例化
     */
    private void doOnCreate() {
        //异常处理器
        Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler());
        // 此处注册网络变化的监听器
        NetworkStateReceiver.registerObserver(new NetworkStateObserver(this));
    }

    public static BaseApplication getInstance() {
        // Both branches return the field, so the result is null until onCreate has assigned it.
        if (application != null) {
            return application;
        } else {
            return null;
        }

    }

    /**
     * 获取异常处理器
     * @return UncaughtExceptionHandler
     */
    private Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        // Created lazily and only once; a handler set earlier through setUncaughtExceptionHandler
        // is kept rather than replaced.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = CrashHandlerFactory.create(this);
        }

        return uncaughtExceptionHandler;
    }

    /**
     * 初始化ImageLoader图片加载器
     */
    private void initImageLoader() {
        //得到缓存的目录地址
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        //创建ImageLoaderConfig
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(getApplicationContext())).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        //初始化构建的config
        ImageLoader.getInstance().init(config);
    }

    /**
     * 定义加载图片时候的图片属性<br/>
     * 例如： 压缩方式、loading图片的显示、是否有淡入淡出效果。。等
     */
    private void initImageOptions() {
        // Stored for getImageLoadOptions; the no-argument Handler binds to the looper of the
        // thread running onCreate, normally the main thread.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false) //设置图片在下载前是否重置，复位
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型
                .displayer(new SimpleBitmapDisplayer())// 设置图片的显示方式
                .handler(new Handler()) // 创建一个Handler对象
                .build(); //构建完成
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Boolean toBackground) {
        //退出
        mAppManager.exitApp(this, toBackground);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Uses the field directly, like exitApp above, so both rely on onCreate having already
        // called getAppManager.
        mAppManager.finishAll();
    }

    public AbnormalLoginEntity getAbnormalLoginEntity() {
        return abnormalLoginEntity;
    }

    /**
     * 获取推送Token
     *
     * @return Token
     */
    public String getAlias() {
        // When no token is stored yet, setAlias derives and saves one, and the value is read again
        // so the new token is what gets returned.
        String token = getPreferenceConfig().getString("PushToken", "");
        if (TextUtils.isEmpty(token)) {
            setAlias();
        }
        return getPreferenceConfig().getString("PushToken", "");
    }

    /**
     * 获取当前的ActivityManager
     *
     * @return ActivitiesManager
     */
    public ActivityStackManager getAppManager() {
        // Fetches the shared ActivityStackManager lazily; onCreate calls this early so the field
        // is set for methods that read it directly.
        if (mAppManager == null) {
            mAppManager = ActivityStackManager.getInstance();
        }
        return mAppManager;
    }

    public AppUpdateEntity getAppUpdateEntity() {
        return appUpdateEntity;
    }

    /**
     * 获取默认的配置
     *
     * @return IConfig
     */
    public IConfig getConfig(int whichConfig) {
        // Each call re-selects and overwrites mCurrentConfig, so the current config is whichever
        // kind was requested last; unknown values fall back to the properties config, e.g.
        // getConfig(5) behaves like getConfig(PROPERTIESCONFIG).
        switch (whichConfig) {
            case PREFERENCECONFIG:
                mCurrentConfig = PreferenceConfig.getPreferenceConfig(this);
                break;
            case PROPERTIESCONFIG:
                mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
                break;
            default:
                mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
                break;
        }
        //加载配置文件
        if (!mCurrentConfig.isLoadConfig()) {
            // Loads only when the config reports it is not loaded yet, so repeated calls skip
            // reading it again.
            mCurrentConfig.loadConfig();
        }
        //返回配置
        return mCurrentConfig;
    }

    /**
     * 获取当前的Config的信息
     *
     * @return IConfig
     */
    public IConfig getCurrentConfig() {
        // If no config has been chosen yet, getPreferenceConfig sets mCurrentConfig as a side
        // effect, so the preference config is returned in that case.
        if (mCurrentConfig == null) {
            getPreferenceConfig();
        }
        return mCurrentConfig;
    }

    /**
     * 获取Device
     *
     * @return DeviceEntity
     */
    public DeviceEntity getDevice() {
        return getPreferenceConfig().getConfig(DeviceEntity.class);
    }

    /**
     * 获取设备ID
     *
     * @return DeviceId
     */
    public String getStoredDeviceId() {
        return getPreferenceConfig().getString("deviceId", "");
    }

    /**
     * 获取http响应协议的cmdId
     *
     * @return String
     */
    public String getHttpTransid() {
        // Logs the counter and returns it in decimal, e.g. 42 becomes "42"; the counter only
        // changes through increaseTransid.
        Logger.d(this, "transId:" + httpTransid);
        return httpTransid + "";
    }

    public DisplayImageOptions getImageLoadOptions() {
        return options;
    }

    /**
     * 获取mac
     *
     * @return String
     */
    public String getMac() {
        return getPreferenceConfig().getString("mac", "");
    }

    /**
     * 获取默认的配置
     *
     * @return IConfig
     */
    public IConfig getPreferenceConfig() {
        return getConfig(PREFERENCECONFIG);
    }

    /**
     * 获取默认的配置
     *
     * @return IConfig
     */
    public IConfig getPropertiesConfig() {
        return getConfig(PROPERTIESCONFIG);
    }

    /**
     * 获取服务器路径
     *
     * @return String
     */
    public String getServerUrl() {
        // Both branches return the stored url, "" when none is set, so the empty check does not
        // change the result.
        if (getPreferenceConfig().getString("url", "").equals("")) {
            return "";
        }
        return getPreferenceConfig().getString("url", "");
    }

    /**
     * 获取http路径
     *
     * @param cmdId cmdId
     *
     * @return String
     */
    public String getServerUrl(String cmdId) {
        return getPreferenceConfig().getString("url", "") + "/cmdid=" + cmdId;
    }

    /**
     * 获取SessionId
     *
     * @return SessionId
     */
    public String getSessionId() {
        return getPreferenceConfig().getString("sessionId", "");
    }

    /**
     * 获取UserId
     *
     * @return UserId
     */
    public String getStoredUserId() {
        return getPreferenceConfig().getString("userId", "");
    }

    /**
     * 自增transid
     */
    public void increaseTransid() {
        // Counts up to 60000 inclusive and then wraps: 59999 becomes 60000, and the next call
        // turns 60000 into 0, so values stay within 0 to 60000.
        if (httpTransid < 60000) {
            httpTransid++;
        } else {
            httpTransid = 0;
        }
    }

    public Boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public boolean isRegister() {
        return register;
    }

    public void onConnect(NetWorkUtil.netType type) {
        // Only the flag changes; the network type is not stored.
        networkAvailable = true;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化httpClient客户端
        HttpClientManager.getInstance().setContext(getApplicationContext());

        // The static instance is set before doOnCreate and the setup that follows, so getInstance
        // no longer returns null for anything those steps reach.
        application = this;
        doOnCreate();

        //初始化AppMananer
        getAppManager();

        //初始化ImageLoader及其绑定的option
        initImageLoader();
        //options初始化
        initImageOptions();
    }

    public void onDisConnect() {
        networkAvailable = false;
    }

    public void setAbnormalLoginEntity(AbnormalLoginEntity abnormalLoginEntity) {
        this.abnormalLoginEntity = abnormalLoginEntity;
    }

    /**
     * 生成自己唯一的推送ID token，用来接收服务器推送过来的消息
     */
    public void setAlias() {
        // Builds a 32-character uppercase hex token from several device identifiers and saves it
        // as PushToken, the key getAlias reads.
        TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A null telephony ID becomes "" so the concatenation below does not contain the text
        // null.
        String deviceId = phoneManager.getDeviceId() == null ? "" : phoneManager.getDeviceId();
        // Thirteen single digits follow the fixed prefix, each the length of a Build field modulo
        // 10, e.g. a 7-character MODEL adds 7 and a 12-character BRAND adds 2.
        String m_szLongID = "35" +
                String.valueOf(Build.BOARD.length() % 10) +
                String.valueOf(Build.BRAND.length() % 10) +
                String.valueOf(Build.CPU_ABI.length() % 10) +
                String.valueOf(Build.DEVICE.length() % 10) +
                String.valueOf(Build.DISPLAY.length() % 10) +
                String.valueOf(Build.HOST.length() % 10) +
                String.valueOf(Build.ID.length() % 10) +
                String.valueOf(Build.MANUFACTURER.length() % 10) +
                String.valueOf(Build.MODEL.length() % 10) +
                String.valueOf(Build.PRODUCT.length() % 10) +
                String.valueOf(Build.TAGS.length() % 10) +
                String.valueOf(Build.TYPE.length() % 10) +
                String.valueOf(Build.USER.length() % 10); //13 digits
        // androidId is not null-checked, so a null value is appended as the text null.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String wifiMac = wm.getConnectionInfo().getMacAddress() == null ? "" : wm.getConnectionInfo().getMacAddress();
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // A missing Bluetooth adapter or address contributes an empty string.
        String bluetoothMac = bta == null || bta.getAddress() == null ? "" : bta.getAddress();
        String uniqueId = deviceId
                + m_szLongID
                + androidId
                + wifiMac
                + bluetoothMac;
        MessageDigest localDigest = null;
        try {
            localDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        localDigest.update(uniqueId.getBytes(), 0, uniqueId.length());
        // MD5 yields 16 bytes, which the loop below turns into 32 hex characters.
        byte[] digestBytes = localDigest.digest();
        String buf = new String();
        for (int i = 0; i < digestBytes.length; i++) {
            // Masking with 255 turns the signed byte into 0 to 255, e.g. byte -1 becomes 255 and
            // is written "ff".
            int test = digestBytes[i] & 255;
            // Values up to 15 get a leading 0, so byte 10 is written "0a" and every byte takes
            // exactly two hex digits.
            if (test <= 15) {
                buf += "0";
            }
            buf += Integer.toHexString(test);
        }
        buf = buf.toUpperCase();//生成32位标识符
        // Overwrites any token stored earlier.
        getPreferenceConfig().setString("PushToken", buf);
    }

    public void setAppUpdateEntity(AppUpdateEntity appUpdateEntity) {
        this.appUpdateEntity = appUpdateEntity;
    }

    /**
     * 设置Device
     */
    public void setDevice(DeviceEntity deviceEntity) {
        getPreferenceConfig().setConfig(deviceEntity);
    }

    /**
     * 设置设备ID
     */
    public void setDeviceId(String deviceId) {
        getPreferenceConfig().setString("deviceId", deviceId);
    }

    /**
     * 设置mac
     *
     */
    public void setMac(String mac) {
        getPreferenceConfig().setString("mac", mac);
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * 设置服务器路径
     *
     * @param domain 网域ip
     * @param port   端口
     */
    public void setServerUrl(String domain, String port) {
        getPreferenceConfig().setString("url", "https://" + domain + ":" + port);
    }

    /**
     * 设置SessionID
     *
     */
    public void setSessionId(String sessionId) {
        getPreferenceConfig().setString("sessionId", sessionId);
    }

    /**
     * 设置异常捕获器
     *
     * @param handler 异常捕获器
     */
    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        // Only affects the installed handler if called before onCreate, since
        // getUncaughtExceptionHandler then keeps it; later calls just replace the field.
        this.uncaughtExceptionHandler = handler;
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        getPreferenceConfig().setString("userId", userId);
    }
}
