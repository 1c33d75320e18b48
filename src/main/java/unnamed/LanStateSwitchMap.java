/*
 * Switch lookup table: the LAN-state request type maps to case 1, and every other RequestType
 * ordinal stays 0.
 */
package unnamed;

/**
 * |  Summary: 请求类型switch映射表
 */
public class LanStateSwitchMap {

    public static final int[] SWITCH_MAP = new int[RequestType.values().length];

    static {
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_LAN_STATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
