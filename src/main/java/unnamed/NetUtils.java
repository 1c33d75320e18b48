/*
 * Static helpers for Wi-Fi lookups (the router BSSID and SSID through WifiManager), a per-install
 * identifier, input checks, display formatting and stream reading. Many public methods are plain
 * aliases of one implementation, so changing getConnectedRouterMac, getUniqueId or safeTrim
 * changes all of their aliases too. The only state is the sourceId value that getUniqueId writes
 * to preferences.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.galsaza.router.BaseApplication;
import com.galsaza.util.config.IConfig;
import com.galsaza.util.config.PreferenceConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络、设备标识与输入校验工具
 */
public class NetUtils {

    /** 未连接Wi-Fi或取不到路由器mac时的值 */
    private static final String UNKNOWN_MAC = "00:00:00:00:00:00";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    // ********************************** 路由器mac（连接的Wi-Fi的BSSID） **********************************

    /**
     * 当前连接的Wi-Fi的BSSID，小写冒号格式，如 "aa:bb:cc:dd:ee:ff"；未连接时为 "00:00:00:00:00:00"
     */
    public static String getConnectedRouterMac(Context context) {
        // A missing WifiManager or missing connection info falls back to UNKNOWN_MAC instead of
        // throwing.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return UNKNOWN_MAC;
        }
        // Lower-cased with Locale.US so that callers comparing with equals() always get the same
        // case, whatever the device language.
        return info.getBSSID().toLowerCase(Locale.US);
    }

    public static String getConnectedMac(Context context) {
        return getConnectedRouterMac(context);
    }

    public static String getMacAddress(Context context) {
        return getConnectedRouterMac(context);
    }

    public static String getCurrentMac(Context context) {
        return getConnectedRouterMac(context);
    }

    public static String getRouterMac(Context context) {
        return getConnectedRouterMac(context);
    }

    /**
     * 记录位置上报日期所用的键，与 getConnectedMac 相同
     */
    public static String getPreferenceKey(Context context) {
        return getConnectedMac(context);
    }

    /**
     * 当前连接的Wi-Fi名称（去掉引号），未连接时为空串
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // WifiManager reports UNKNOWN_SSID when no network name is available, so that case is
        // treated the same as having no connection.
        if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        String ssid = info.getSSID();
        // The platform wraps names in double quotes, so the quoted name Home becomes Home, and
        // unquoted names are kept as they are. The length check stops a lone quote character from
        // reaching substring(1, 0), which would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 绑定时给路由器的名称：当前连接的Wi-Fi名称
     */
    public static String getDeviceName(Context context) {
        return getSsid(context);
    }

    // ********************************** 本机标识 **********************************

    /**
     * 本机唯一标识：ANDROID_ID，取不到时生成一个UUID并保存在配置中
     */
    public static String getUniqueId(Context context) {
        // ANDROID_ID is used whenever it is non-empty; the stored fallback is only read or created
        // when it is missing.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        IConfig config = PreferenceConfig.getPreferenceConfig(context);
        if (!config.isLoadConfig()) {
            config.loadConfig();
        }
        String id = config.getString("sourceId", "");
        if (id.length() == 0) {
            // Removing the hyphens leaves a 32-character hex string. It is saved at once, so later
            // calls return the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            config.setString("sourceId", id);
        }
        return id;
    }

    public static String getSourceId(Context context) {
        return getUniqueId(context);
    }

    public static String getNetworkParam(Context context) {
        return getUniqueId(context);
    }

    public static String getDeviceId() {
        return getUniqueId(BaseApplication.getInstance());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    // ********************************** 输入校验 **********************************

    /**
     * 大陆手机号：11位，1[3-9]开头
     */
    public static boolean isValidPhone(String phone) {
        // Example: 13812345678 passes, 12812345678 fails on the second digit, and inputs of 10 or
        // 12 digits fail on length.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    /**
     * 验证码输入框：只有数字且不超过6位，空也算通过
     */
    public static boolean isValidCode(String code) {
        // Meant for partial input while typing: "", "123" and "123456" pass, while "1234567" and
        // "12a" fail.
        return code != null && code.matches("\\d{0,6}");
    }

    public static boolean isEmptyCode(String code) {
        return code == null || code.length() == 0;
    }

    /**
     * 验证码：6位数字
     */
    public static boolean isValidVerCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /**
     * 密码长度6-16位
     */
    public static boolean isValidPassword(String password) {
        // Only the length is counted, not the content; null fails.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * Wi-Fi名称、密码只能由可见的ASCII字符组成（不含空格、中文）
     */
    public static boolean hasIllegalChars(String text) {
        // Returns true when there is a problem, and null counts as one. The range 0x21-0x7E leaves
        // out space (0x20) and DEL. An empty string passes, because * allows zero characters.
        return text == null || !text.matches("[\\x21-\\x7E]*");
    }

    public static String safeTrim(String text) {
        // Null becomes "", so callers can chain string calls without a null check; every trim
        // alias below shares this behaviour.
        return text == null ? "" : text.trim();
    }

    public static String stripSpaces(String text) {
        return safeTrim(text);
    }

    public static String trimInput(String text) {
        return safeTrim(text);
    }

    public static String trimPassword(String text) {
        return safeTrim(text);
    }

    public static String trimText(String text) {
        return safeTrim(text);
    }

    /**
     * 取前n个字符，省份id即其城市id的前n位
     */
    public static String truncate(String text, int length) {
        if (text == null) {
            return "";
        }
        // Shorter text is returned unchanged; for example, truncate("110105", 2) gives "11".
        return text.length() > length ? text.substring(0, length) : text;
    }

    public static String getProvinceId(String cityId, int length) {
        return truncate(cityId, length);
    }

    // ********************************** 显示格式 **********************************

    /**
     * 运行时长（秒）显示为 "x天x小时x分"
     */
    public static String formatUptime(float seconds) {
        // The fraction of a second is dropped first. Example: 90061 s gives 1 day with 3661 s
        // left, then 1 hour with 61 s left, then 1 minute, so "1天1小时1分". Anything under 60 s gives
        // "0分".
        long total = (long) seconds;
        long days = total / 86400;
        long hours = total % 86400 / 3600;
        long minutes = total % 3600 / 60;
        // Only leading zero units are left out; inner ones are kept, so 86400 s gives "1天0小时0分".
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分";
        }
        return minutes + "分";
    }

    /**
     * 速度（字节/秒）换算到 getSpeedUnit 给出的单位下的数值，保留一位小数
     */
    public static String formatSpeed(float bytesPerSecond) {
        float value = bytesPerSecond;
        // The thresholds are the same as in getSpeedUnit, so the number and the unit always agree.
        // For example, 1536 gives "1.5" with KB/s, and 3145728 gives "3.0" with MB/s.
        if (bytesPerSecond >= 1024 * 1024) {
            value = bytesPerSecond / (1024 * 1024);
        } else if (bytesPerSecond >= 1024) {
            value = bytesPerSecond / 1024;
        }
        return String.format(Locale.US, "%.1f", value);
    }

    public static String getSpeedUnit(float bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return "MB/s";
        }
        if (bytesPerSecond >= 1024) {
            return "KB/s";
        }
        return "B/s";
    }

    /**
     * 取出文本中的IPv4地址（如 "10.0.0.2/24" 得 "10.0.0.2"），没有时原样返回
     */
    public static String formatIpAddress(String ip) {
        if (ip == null) {
            return "";
        }
        Matcher matcher = IP_PATTERN.matcher(ip);
        return matcher.find() ? matcher.group() : ip;
    }

    // ********************************** 数据读取 **********************************

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, UTF_8);
    }

    /**
     * 按UTF-8读出整个流并关闭它，读取出错时返回已读到的内容
     */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, so the caller gives up the stream by passing it
            // here.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytesToString(out.toByteArray());
    }
}
