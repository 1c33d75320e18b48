/*
 * Stand-in for the speed-test service (router.cnspeedtest.com / api.example, not reachable here):
 * the speed tests each router ran, the broadband registration on record for a router's MAC (as
 * made through the cloud or the router, kept in the shared State) and the speed-test user ids it
 * hands out. A router with no records is answered with a bare "0".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SpeedTest {
    static final String PREFIX = "/speed/dtbox/interface/";

    private SpeedTest() {
    }

    /** 未知路径返回 null */
    static String handle(State s, String path, Map<String, String> p) throws JSONException {
        String mac = State.mac(p.get("m"));
        switch (path) {
            case "routehistory.do": {
                // 新的在前，至多 count 条
                List<String[]> tests = s.speedTests.getOrDefault(mac, Collections.emptyList());
                String n = p.getOrDefault("count", "20");
                int count = n.matches("\\d{1,6}") ? Integer.parseInt(n) : 20;
                JSONArray list = new JSONArray();
                for (int i = tests.size() - 1; i >= 0 && list.length() < count; i--) {
                    String[] t = tests.get(i);
                    list.put(new JSONObject().put("hostname", t[0]).put("bandwidth", t[1]).put("dtime", t[2]));
                }
                return list.length() == 0 ? "0" : list.toString();
            }
            case "query.do": {
                String[] r = s.registrations.get(mac);
                // 记录里没有的字段不答
                return r == null ? "0" : State.registration(r).put(s.registrationLacks, null).toString();
            }
            case "authentication.do": {
                // 每个 mac 一个测速用户 id，5230 凭它注册
                String id = "";
                for (Map.Entry<String, String> e : s.speedUsers.entrySet()) {
                    if (e.getValue().equals(mac)) {
                        id = e.getKey();
                    }
                }
                if (id.isEmpty() && !mac.isEmpty()) {
                    id = String.valueOf(800001 + s.speedUsers.size());
                    s.speedUsers.put(id, mac);
                }
                return new JSONObject().put("user_id", id).toString();
            }
            default:
                return null;
        }
    }
}
