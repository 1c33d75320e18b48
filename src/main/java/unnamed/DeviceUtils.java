/*
 * Device helpers. All of them except isValidIp forward unchanged to NetUtils, so their behaviour,
 * including how they treat null, is defined there.
 */
package unnamed;

import android.content.Context;

/**
 * 设备相关工具，与 NetUtils 相同的工作交给 NetUtils
 */
public class DeviceUtils {

    public static String bytesToString(byte[] bytes) {
        return NetUtils.bytesToString(bytes);
    }

    public static String trim(String text) {
        return NetUtils.safeTrim(text);
    }

    /**
     * 点分十进制IPv4地址：四段，每段0-255
     */
    public static boolean isValidIp(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInvalidFormat(String text) {
        return NetUtils.hasIllegalChars(text);
    }

    public static String getMacAddress(Context context) {
        return NetUtils.getMacAddress(context);
    }

    public static String getConnectedMac(Context context) {
        return NetUtils.getConnectedMac(context);
    }
}
