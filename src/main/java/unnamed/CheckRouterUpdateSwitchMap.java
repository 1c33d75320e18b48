/*
 * Maps each RequestType ordinal to a switch case number: check-router-update gets case 1, and
 * every other type stays 0.
 */
package unnamed;

/**
 * |  Summary: 请求类型switch映射表
 */
public class CheckRouterUpdateSwitchMap {

    public static final int[] SWITCH_MAP = new int[RequestType.values().length];

    static {
        try {
            SWITCH_MAP[RequestType.REQUEST_TYPE_CHECK_ROUTER_UPDATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
