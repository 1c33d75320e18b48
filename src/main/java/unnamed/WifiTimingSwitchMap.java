/*
 * Switch lookup table for Wi-Fi timing request types. Query timing, Wi-Fi switch, weekday timing,
 * weekend timing and the four open or close time setters map to cases 1 through 8, and any other
 * ordinal stays 0. Each entry sits in its own try, so a NoSuchFieldError for one missing constant
 * still leaves the others set.
 */
package unnamed;

/**
 * |  Summary: 请求类型switch映射表
 */
public class WifiTimingSwitchMap {

    /**
     * The array is sized by RequestType.values().length, so every ordinal indexes within range.
     */
    public static final int[] SWITCH_MAP = new int[RequestType.values().length];

    static {
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_QUERY_TIMING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_WIFI_SWITCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_WEEKDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_WEEKEND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_CLOSE_TIME_WEEKEND.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_SET_WIFI_TIMING_OPEN_TIME_WEEKEND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
