/*
 * Stand-in for the router's own web interface (LuCI under /cgi-bin/luci/;stok=123/, not reachable
 * here): form or query parameters in, JSON with string values out, read from and written to the
 * shared State, so a Wi-Fi name or WAN type set here is what the cloud then reports.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Router {
    /**
     * The stok segment is fixed here, and no login issues it or checks it. In LuCI, stok is a
     * session token handed out at login, and a request without a valid one is refused.
     */
    static final String PREFIX = "/cgi-bin/luci/;stok=123/";

    private Router() {
    }

    /** 未知路径返回 null */
    static String handle(State s, String path, Map<String, String> p) throws JSONException {
        JSONObject out = new JSONObject().put("errcode", "0").put("errmsg", "");
        String error = null;
        switch (path) {
            case "siglife/checkBind":
            case "vendor/checkBind":
                out.put("mac", StandIn.ROUTER_MAC);
                break;
            case "siglife/getWan":
                out.put("info", s.wan());
                break;
            case "siglife/setDhcp":
                s.setWan("dhcp");
                break;
            case "siglife/setPPPoe": {
                String user = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
                if (user.isEmpty() || pass.isEmpty()) {
                    error = "宽带账号或密码为空";
                } else {
                    s.pppoeUser = user;
                    s.pppoePass = pass;
                    s.setWan("pppoe");
                }
                break;
            }
            case "siglife/setStatic":
                error = s.setStatic(p.get("ipaddr"), p.get("netmask"), p.get("gateway"), p.get("dns"));
                break;
            case "vendor/getWifi":
                out.put("ssid", s.ssid).put("encryption", s.encryption).put("key", s.key);
                break;
            case "vendor/setWifi":
                error = s.setWifi(p.get("ssid"), p.get("password"), p.get("encryption"));
                break;
            case "vendor/getWifiList": {
                JSONArray list = new JSONArray();
                for (String[] n : State.NETWORKS) {
                    JSONObject e = new JSONObject().put("ssid", n[0]).put("bssid", n[1]).put("scale", s.scales.getOrDefault(n[1], n[2]))
                            .put("encryption_enabled", n[3]).put("connected", n[1].equals(s.relayBssid) ? "1" : "0");
                    if (n[1].equals(s.relayBssid)) {
                        e.put("key", s.relayKey).put("relay_status", s.relayStatus);
                    }
                    list.put(e);
                }
                out.put("list", list);
                break;
            }
            case "vendor/setRelay": {
                String[] n = null;
                for (String[] row : State.NETWORKS) {
                    if (row[1].equals(State.mac(p.get("bssid")))) {
                        n = row;
                    }
                }
                if (n == null) {
                    error = "未找到该无线网络";
                    break;
                }
                // 试连后记下该网络；密码不对则中继失败
                String key = n[3].equals("1") ? p.getOrDefault("key", "") : "";
                s.setWan(s.proto);
                s.relayBssid = n[1];
                s.relayKey = key;
                // Relay succeeds only when the key matches the fixed password column of NETWORKS.
                // No attempt is made to join the network, as a real repeater would.
                s.relayStatus = key.equals(n[4]) ? "1" : "0";
                if (s.relayStatus.equals("1")) {
                    s.proto = "relay";
                } else {
                    error = "无线密码错误";
                }
                break;
            }
            case "vendor/setSpeedtest":
                if (!s.online) {
                    return new JSONObject().put("errcode", "404").put("errmsg", "路由器不在线").toString();
                }
                error = s.register(StandIn.ROUTER_MAC, p.get("city_id"), p.get("district_id"), p.get("operator_id"),
                        p.get("bw_id"), p.get("phone"), s.proto.equals("pppoe") ? s.pppoeUser : "");
                break;
            default:
                return null;
        }
        return error == null ? out.toString() : new JSONObject().put("errcode", "1").put("errmsg", error).toString();
    }
}
