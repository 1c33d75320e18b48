/*
 * Switch lookup table for two request types: router state maps to case 1, check-router-update maps
 * to case 2, and any other ordinal stays 0.
 */
package unnamed;

/**
 * |  Summary: 请求类型switch映射表
 */
public class RouterStateAndUpdateSwitchMap {

    public static final int[] SWITCH_MAP = new int[RequestType.values().length];

    static {
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_ROUTER_STATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
