/*
 * Switch lookup table: the router-update-progress request type maps to case 1, and every other
 * ordinal stays 0.
 */
package unnamed;

/**
 * |  Summary: 请求类型switch映射表
 */
public class RouterUpdateProgressSwitchMap {

    public static final int[] SWITCH_MAP = new int[RequestType.values().length];

    static {
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_ROUTER_UPDATE_PROGRESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
