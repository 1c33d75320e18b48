/*
 * Stand-in for the cloud service that manages routers (not reachable here): answers the app's
 * POST /cmdid=NNNN commands from the shared State — accounts, SMS codes, sessions, the binding of
 * the router to an account, and the router's settings and state as the cloud relays them. Replies
 * hold string values; errcode "0" is success, otherwise errmsg says why; an unknown sessionid gets
 * "200" and an offline router "404". GET /logo/<maker>.png serves the logo that 1102's url names.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Cloud {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Cloud() {
    }

    static JSONObject handle(State s, String cmd, JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        // 不带 sessionid 的命令
        switch (cmd) {
            case "0001":
                return ok().put("outer_ip", "www.router-service.example").put("port", "8089");
            case "5111": {
                String version = in.optString("version");
                JSONObject out = ok().put("existnewver", "0");
                if (s.newestApp != null && State.compare(s.newestApp, version) > 0) {
                    // 主版本号变了就强制升级
                    boolean forced = State.major(s.newestApp).compareTo(State.major(version)) > 0;
                    out.put("existnewver", "1").put("newversion", s.newestApp).put("upgrade", forced ? "1" : "0")
                            .put("info", "1. 优化路由器管理体验\n2. 修复已知问题")
                            .put("url", "https://www.router-service.example:8089/download/router-" + s.newestApp + ".apk");
                }
                return out;
            }
            case "5004": {
                if (!phone.matches("1\\d{10}")) {
                    return err("100", "手机号码格式不正确");
                }
                boolean known = s.accounts.containsKey(phone);
                if (in.optString("gettype").equals("0") && known) {
                    return err("101", "该手机号已注册");
                }
                if (!in.optString("gettype").equals("0") && !known) {
                    return err("102", "该手机号未注册");
                }
                String day = phone + "/" + LocalDate.now();
                int sent = s.smsSent.getOrDefault(day, 0);
                if (sent >= 10) {
                    return err("103", "今日验证码条数已用完");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.smsCodes.put(phone, code);
                s.smsSent.put(day, sent + 1);
                // No text message is sent: the code only goes to standard output, so a tester
                // reads it there to pass 5006.
                System.out.println("[stand-in] SMS to " + phone + ": " + code);
                return ok().put("sendnum", String.valueOf(sent + 1));
            }
            case "5006":
                if (!in.optString("code").equals(s.smsCodes.get(phone))) {
                    return err("104", "验证码错误");
                }
                s.verified.add(phone + "/" + in.optString("checktype"));
                return ok();
            case "5007":
                if (s.accounts.containsKey(phone)) {
                    return err("101", "该手机号已注册");
                }
                if (in.optString("passwd").isEmpty()) {
                    return err("105", "密码不能为空");
                }
                if (!s.verified.remove(phone + "/0")) {
                    return err("106", "请先验证手机号");
                }
                s.accounts.put(phone, new State.Account(phone, String.valueOf(s.nextUserId++), in.optString("passwd")));
                return ok();
            case "5013": {
                State.Account a = s.accounts.get(in.optString("loginname"));
                if (a == null || !a.passwd.equalsIgnoreCase(in.optString("passwd"))) {
                    return err("107", "用户名或密码错误");
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                s.sessions.put(session, a);
                JSONObject out = ok().put("sessionid", session).put("usrid", a.userId);
                // 上次在另一台设备上登录
                String source = in.optString("sourceid");
                if (!a.lastSource.isEmpty() && !a.lastSource.equals(source)) {
                    out.put("abnormal", new JSONObject().put("model_code", a.lastModel).put("login_time", a.lastLogin));
                }
                a.lastSource = source;
                a.lastModel = in.optString("model");
                a.lastLogin = State.now();
                return out;
            }
            case "5024": {
                State.Account a = s.accounts.get(phone);
                if (a == null) {
                    return err("102", "该手机号未注册");
                }
                if (in.optString("newpasswd").isEmpty()) {
                    return err("105", "密码不能为空");
                }
                if (!s.verified.remove(phone + "/1")) {
                    return err("106", "请先验证手机号");
                }
                a.passwd = in.optString("newpasswd");
                return ok();
            }
            case "5014":
                for (State.Account a : s.accounts.values()) {
                    if (a.userId.equals(in.optString("usrid"))) {
                        if (!a.passwd.equalsIgnoreCase(in.optString("oldpasswd"))) {
                            return err("108", "原密码错误");
                        }
                        if (in.optString("newpasswd").isEmpty()) {
                            return err("105", "密码不能为空");
                        }
                        a.passwd = in.optString("newpasswd");
                        return ok();
                    }
                }
                return err("109", "用户不存在");
            case "5201":
                return ok().put("members", children("", "prov_id", "prov_name"));
            case "5202": {
                String[] prov = State.find(State.AREAS, in.optString("prov_id"));
                if (prov == null || !prov[2].isEmpty()) {
                    return err("110", "省份不存在");
                }
                JSONObject area = new JSONObject().put("prov_name", prov[1]).put("city", children(prov[0], "city_id", "city_name"));
                return ok().put("area", new JSONArray().put(area));
            }
            case "5206": {
                String[] city = State.find(State.AREAS, in.optString("city_id"));
                if (city == null || city[2].isEmpty()) {
                    return err("111", "城市不存在");
                }
                return ok().put("district", children(city[0], "district_id", "district_name"));
            }
            case "5203":
                return ok().put("members", table(State.OPERATORS, "operator_id", "operator_name"));
            case "5204":
                return ok().put("members", table(State.BANDWIDTHS, "bw_id", "bw_name"));
            default:
                break;
        }

        State.Account a = s.sessions.get(in.optString("sessionid"));
        if (a == null) {
            return err("200", "登录已失效，请重新登录");
        }
        switch (cmd) {
            case "5026":
                return a.passwd.equalsIgnoreCase(in.optString("inputpasswd")) ? ok() : err("108", "密码错误");
            case "5220": {
                JSONArray devices = new JSONArray();
                if (s.owner == a) {
                    devices.put(new JSONObject().put("devicetype", "6").put("deviceid", State.DEVICE_ID)
                            .put("mac", StandIn.ROUTER_MAC).put("name", s.deviceName).put("online", s.online ? "1" : "0")
                            .put("is_register", s.registrations.containsKey(StandIn.ROUTER_MAC) ? "1" : "0")
                            .put("version", s.firmware));
                }
                return ok().put("devices", devices);
            }
            case "5232":
                if (!State.mac(in.optString("mac")).equals(StandIn.ROUTER_MAC)) {
                    return err("120", "设备不存在");
                }
                if (s.owner != null && s.owner != a) {
                    return err("121", "设备已被其他账号绑定").put("phone", s.owner.phone);
                }
                s.owner = a;
                s.deviceName = in.optString("name");
                return ok();
            default:
                break;
        }

        // 以下针对账号名下的路由器
        JSONArray batch = in.optJSONArray("devices");
        String deviceId = cmd.equals("5114") && batch != null && batch.length() > 0
                ? batch.getJSONObject(0).optString("deviceid") : in.optString("deviceid");
        if (s.owner != a || !deviceId.equals(State.DEVICE_ID)) {
            return err("122", "设备不存在或未绑定");
        }
        switch (cmd) {
            case "5233":
                s.owner = null;
                s.deviceName = "";
                return ok();
            case "5200":
                if (in.optString("site").isEmpty()) {
                    return err("130", "位置为空");
                }
                s.site = in.optString("site");
                return ok();
            case "5230": {
                String mac = s.speedUsers.get(in.optString("user_id"));
                if (mac == null) {
                    return err("140", "测速用户不存在");
                }
                String e = s.register(mac, in.optString("city_id"), in.optString("district_id"), in.optString("operator_id"),
                        in.optString("bw_id"), phone, in.optString("pppoe"));
                return e == null ? ok() : err("141", e);
            }
            case "5231": {
                String e = s.register(in.optString("mac"), in.optString("city_id"), in.optString("district_id"),
                        in.optString("operator_id"), in.optString("bw_id"), phone, in.optString("pppoe"));
                return e == null ? ok() : err("141", e);
            }
            case "5112": {
                JSONArray devices = new JSONArray();
                if (s.updateStep >= 0 || s.updateKnown()) {
                    String status = "1";
                    if (s.updateStep >= 0) {
                        status = s.updateStep == 0 && s.downloadFails ? "-2" : new String[]{"2", "4", "3"}[s.updateStep++];
                        if (status.equals("3")) {
                            s.firmware = State.NEW_FIRMWARE;
                            s.updateStep = -1;
                        }
                    }
                    devices.put(new JSONObject().put("online", s.online ? "1" : "0").put("status", status)
                            .put("info", State.NEW_FIRMWARE_INFO).put("name", s.deviceName)
                            .put("newversion", State.NEW_FIRMWARE).put("deviceid", State.DEVICE_ID));
                }
                return ok().put("devices", devices);
            }
            default:
                break;
        }

        // 以下要经云端转给路由器
        if (!s.online) {
            return err("404", "路由器不在线");
        }
        switch (cmd) {
            case "3000":
                s.startMillis = System.currentTimeMillis();
                return ok();
            case "5114":
                if (!s.updateKnown()) {
                    return err("150", "已是最新版本");
                }
                if (s.updateStep < 0) {
                    s.updateStep = 0;
                }
                return ok();
            case "1100":
                return ok().put("info", new JSONObject().put("version", s.firmware).put("ipv4", s.wanIp())
                        .put("uptime", String.valueOf(s.uptime())));
            case "1101":
                return ok().put("info", s.wan());
            case "1102": {
                JSONArray list = new JSONArray();
                for (String[] c : s.clients()) {
                    list.put(new JSONObject().put("corporation", c[0]).put("hostname", c[1]).put("ipv4", c[2])
                            .put("mac", c[3]).put("mod", c[4])
                            .put("url", "https://www.router-service.example:8089/logo/" + c[0] + ".png"));
                }
                return ok().put("devlist", list);
            }
            case "1103":
                return ok().put("info", new JSONObject().put("ssid", s.ssid).put("encryption", s.encryption).put("key", s.key));
            case "2200": {
                String e = s.setWifi(in.optString("ssid"), in.optString("key"), in.optString("encryption"));
                return e == null ? ok() : err("160", e);
            }
            case "1104":
                return ok().put("info", new JSONObject().put("ssid", s.ssid).put("uptime", String.valueOf(s.uptime()))
                        .put("speed", String.valueOf(s.speed())));
            case "1106":
                return ok().put("wifi_status", s.wifiOn ? "1" : "0").put("work_timerinfo", timer(s.timers[0]))
                        .put("week_timerinfo", timer(s.timers[1]));
            case "2202":
                if (!in.optString("enable").matches("[01]")) {
                    return err("170", "参数错误");
                }
                s.wifiOn = in.optString("enable").equals("1");
                return ok();
            case "2203": {
                String start = in.optString("starttime"), stop = in.optString("stoptime");
                String time = "([01]\\d|2[0-3]):[0-5]\\d";
                if (!in.optString("type").matches("[01]") || !in.optString("enable").matches("[01]")
                        || !start.matches(time) || !stop.matches(time)) {
                    return err("170", "参数错误");
                }
                s.timers[Integer.parseInt(in.optString("type"))] = new String[]{in.optString("enable"), start, stop};
                return ok();
            }
            default:
                return err("1", "未知命令");
        }
    }

    /** 终端厂商的图标（1102 的 url 指向它）：48×48 的 PNG，颜色由厂商名算出 */
    static byte[] logo(String corporation) throws IOException {
        // Every logo is a plain square of one color, taken from the low 24 bits of the maker
        // name's hashCode, not a real brand logo.
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, corporation.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errcode", "0").put("errmsg", "成功");
    }

    private static JSONObject err(String code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg);
    }

    private static JSONObject timer(String[] t) throws JSONException {
        return new JSONObject().put("timer_status", t[0]).put("starttime", t[1]).put("stoptime", t[2]);
    }

    /** 某地区的下一级 */
    private static JSONArray children(String parent, String idKey, String nameKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] area : State.AREAS) {
            if (area[2].equals(parent)) {
                list.put(new JSONObject().put(idKey, area[0]).put(nameKey, area[1]));
            }
        }
        return list;
    }

    private static JSONArray table(String[][] rows, String idKey, String nameKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] row : rows) {
            list.put(new JSONObject().put(idKey, row[0]).put(nameKey, row[1]));
        }
        return list;
    }
}
