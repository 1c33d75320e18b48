/*
 * Reports whether the device runs Android API level 21 (Lollipop) or newer.
 */
package unnamed;

import android.os.Build;

public class VersionUtil {

    /**
     * 系统版本不低于5.0
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
