/*
 * Stand-in state shared by the stand-ins for the cloud service, the router's web interface and the
 * speed-test service (none reachable here): everything the app has sent, held in memory, so that
 * what is set through one service is read through the others. This world has one router
 * (StandIn.ROUTER_MAC); the region/operator/band-width table, the Wi-Fi networks the router sees
 * and the clients on its LAN are fixed world data. Callers hold the State's lock.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {
    static final String DEVICE_ID = "61000001";
    /** 固件版本形如 "xxxxx1.6T6"：App 去掉前五个字符后按 "T" 拆成主、次版本 */
    static final String FIRMWARE = "LEU-R1.6T6", NEW_FIRMWARE = "LEU-R1.7T1";
    static final String NEW_FIRMWARE_INFO = "1. 提升无线中继稳定性\n2. 优化定时开关\n3. 修复已知问题";

    /** 省、市、区县：{id, 名称, 上级 id}；省 id 十位，市 id 以省 id 开头 */
    static final String[][] AREAS = {
            {"1100000000", "北京市", ""},
            {"110000000001", "北京市", "1100000000"},
            {"11000000000101", "东城区", "110000000001"},
            {"11000000000102", "海淀区", "110000000001"},
            {"4400000000", "广东省", ""},
            {"440000000001", "广州市", "4400000000"},
            {"44000000000101", "天河区", "440000000001"},
            {"44000000000102", "越秀区", "440000000001"},
            {"440000000003", "深圳市", "4400000000"},
            {"44000000000301", "南山区", "440000000003"},
            {"44000000000302", "福田区", "440000000003"},
            {"3300000000", "浙江省", ""},
            {"330000000001", "杭州市", "3300000000"},
            {"33000000000101", "西湖区", "330000000001"},
            {"33000000000102", "滨江区", "330000000001"},
    };
    static final String[][] OPERATORS = {{"1", "中国电信"}, {"2", "中国联通"}, {"3", "中国移动"}};
    static final String[][] BANDWIDTHS = {{"1", "10M"}, {"2", "20M"}, {"3", "50M"}, {"4", "100M"}};
    /** 路由器能看到的无线网络：{ssid, bssid, 信号 0-100, 是否加密, 密码} */
    static final String[][] NETWORKS = {
            {"ChinaNet-5F2A", "c8:3a:35:5f:2a:01", "78", "1", "88886666"},
            {"TP-LINK_3C9E", "50:bd:5f:3c:9e:10", "46", "1", "tplink2016"},
            {"CMCC-FREE", "00:1a:2b:3c:4d:5e", "21", "0", ""},
    };
    /** 局域网里的终端：{厂商, 主机名, IP, MAC, 接入方式} */
    static final String[][] CLIENTS = {
            {"Apple", "iPhone", "192.168.1.100", "3c:22:fb:41:07:9a", "wlan"},
            {"Xiaomi", "MiTV", "192.168.1.101", "28:6c:07:8e:12:c4", "lan"},
            {"Lenovo", "ThinkPad", "192.168.1.102", "54:ee:75:2b:66:0d", "wlan"},
    };

    static final class Account {
        final String phone, userId;
        String passwd, lastSource = "", lastModel = "", lastLogin = "";

        Account(String phone, String userId, String passwd) {
            this.phone = phone;
            this.userId = userId;
            this.passwd = passwd;
        }
    }

    // 云端：账号、会话、短信验证码
    final Map<String, Account> accounts = new HashMap<>();      // 手机号 → 账号
    final Map<String, Account> sessions = new HashMap<>();      // sessionid → 账号
    final Map<String, String> smsCodes = new HashMap<>();       // 手机号 → 最近发出的验证码
    final Map<String, Integer> smsSent = new HashMap<>();       // 手机号/日期 → 当日已发条数
    final Set<String> verified = new HashSet<>();               // 通过 5006 的 手机号/checktype
    int nextUserId = 10001;
    volatile boolean cloudDown, speedTestDown;
    String newestApp;

    // 路由器
    Account owner;                 // 绑定它的账号
    String deviceName = "";        // 绑定时给的名称
    boolean online = true;
    long startMillis = System.currentTimeMillis() - 26 * 3600 * 1000L;   // 已开机一天两小时
    String firmware = FIRMWARE;
    int updateStep = -1;           // 5114 之后，5112 依次报 "2"、"4"、"3"
    boolean downloadFails;         // 固件下载出错：5112 报 "-2"，升级停在下载这一步
    String proto = "dhcp", pppoeUser = "", pppoePass = "", ipaddr = "", netmask = "", gateway = "", dns = "";
    String ssid = StandIn.ROUTER_SSID, encryption = "psk-mixed+ccmp", key = "12345678";
    boolean wifiOn = true;
    final String[][] timers = {{"0", "07:00", "23:00"}, {"0", "08:00", "23:30"}};  // 工作日、休息日：{开关, 开启, 关闭}
    String relayBssid = "", relayKey = "", relayStatus = "";
    final Map<String, String> scales = new HashMap<>();              // bssid → 现在听到的信号强度，没有则照 NETWORKS
    String site = "";              // 最近上报的位置

    // 宽带注册与测速
    final Map<String, String[]> registrations = new HashMap<>();    // mac → {市, 区县, 运营商, 带宽, 电话, 宽带账号}
    final Map<String, String> speedUsers = new HashMap<>();         // 测速用户 id → mac
    final Map<String, List<String[]>> speedTests = new HashMap<>(); // mac → {测速点, 带宽, 时间}
    String registrationLacks = "";                                  // 注册记录里没有的字段

    static String mac(String mac) {
        return mac == null ? "" : mac.trim().toLowerCase(Locale.ROOT).replace('-', ':');
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String[] find(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** 版本号中的数字依次比较，"LEU-R1.7T1" 比 "LEU-R1.6T6" 新 */
    static int compare(String a, String b) {
        List<BigInteger> x = numbers(a), y = numbers(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int d = (i < x.size() ? x.get(i) : BigInteger.ZERO).compareTo(i < y.size() ? y.get(i) : BigInteger.ZERO);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static List<BigInteger> numbers(String version) {
        List<BigInteger> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(version == null ? "" : version);
        while (m.find()) {
            list.add(new BigInteger(m.group()));
        }
        return list;
    }

    static BigInteger major(String version) {
        List<BigInteger> n = numbers(version);
        return n.isEmpty() ? BigInteger.ZERO : n.get(0);
    }

    boolean updateKnown() {
        return compare(NEW_FIRMWARE, firmware) > 0;
    }

    long uptime() {
        return (System.currentTimeMillis() - startMillis) / 1000;
    }

    /** 无线关闭时无线终端掉线 */
    List<String[]> clients() {
        // Clients come from the fixed CLIENTS table, with wireless clients dropped when wifiOn is
        // false. A real router instead lists the devices actually attached to its LAN.
        List<String[]> list = new ArrayList<>();
        for (String[] c : CLIENTS) {
            if (wifiOn || !c[4].equals("wlan")) {
                list.add(c);
            }
        }
        return list;
    }

    /** 实时速度（字节/秒），随在线终端数与时间变化 */
    long speed() {
        // Real-time speed is computed from the client count and uptime rather than measured from
        // traffic. For example, two clients at uptime 100 s give 2 × (40000 + 791900 % 400000) =
        // 863800 bytes/s.
        return online ? clients().size() * (40000 + uptime() * 7919 % 400000) : 0;
    }

    /**
     * Except under static IP, the WAN address is a fixed value chosen only by proto. A real router
     * reports whatever address its DHCP server, PPPoE peer or relayed network assigned.
     */
    String wanIp() {
        switch (proto) {
            case "static":
                return ipaddr;
            case "pppoe":
                return "113.88.12.34";
            case "relay":
                return "192.168.0.105";
            default:
                return "10.10.0.23";
        }
    }

    JSONObject wan() throws JSONException {
        JSONObject info = new JSONObject().put("proto", proto);
        if (proto.equals("pppoe")) {
            info.put("username", pppoeUser).put("password", pppoePass);
        } else if (proto.equals("static")) {
            info.put("ipaddr", ipaddr).put("netmask", netmask).put("gateway", gateway).put("dns", dns);
        }
        return info;
    }

    /** 换上网方式，中继随之断开 */
    void setWan(String proto) {
        this.proto = proto;
        relayBssid = relayKey = relayStatus = "";
    }

    /** 设为静态 IP；不合法时返回原因 */
    String setStatic(String ip, String mask, String gw, String dnsServer) {
        long i = ip(ip), m = ip(mask), g = ip(gw), d = ip(dnsServer);
        if (i < 0 || m < 0 || g < 0 || d < 0) {
            return "地址格式不正确";
        }
        long hosts = ~m & 0xffffffffL;
        if (m == 0 || (hosts & (hosts + 1)) != 0) {
            return "子网掩码不正确";
        }
        if ((i & m) != (g & m) || i == g) {
            return "网关与IP地址不在同一网段";
        }
        ipaddr = ip;
        netmask = mask;
        gateway = gw;
        dns = dnsServer;
        setWan("static");
        return null;
    }

    static long ip(String s) {
        if (s == null || !s.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
            return -1;
        }
        long v = 0;
        for (String part : s.split("\\.")) {
            int n = Integer.parseInt(part);
            if (n > 255) {
                return -1;
            }
            v = v << 8 | n;
        }
        return v;
    }

    /** 设无线名称、密码、加密方式；不合法时返回原因 */
    String setWifi(String newSsid, String newKey, String newEncryption) {
        String enc = newEncryption == null || newEncryption.isEmpty() ? encryption : newEncryption;
        if (newSsid == null || newSsid.trim().isEmpty() || newSsid.getBytes(StandardCharsets.UTF_8).length > 32) {
            return "无线名称不正确";
        }
        if (!enc.equals("none") && !enc.startsWith("psk")) {
            return "加密方式不支持";
        }
        if (!enc.equals("none") && (newKey == null || newKey.length() < 8 || newKey.length() > 63)) {
            return "无线密码需为8-63位";
        }
        ssid = newSsid;
        encryption = enc;
        key = enc.equals("none") ? "" : newKey;
        return null;
    }

    /** 记下该 mac 的宽带注册；不合法时返回原因 */
    String register(String mac, String city, String district, String operator, String bandwidth, String phone, String pppoe) {
        String[] c = find(AREAS, city);
        if (c == null || c[2].isEmpty() || find(AREAS, c[2])[2].length() > 0) {
            return "城市不存在";
        }
        String[] d = find(AREAS, district);
        if (district != null && !district.isEmpty() && (d == null || !d[2].equals(city))) {
            return "区县不存在";
        }
        if (find(OPERATORS, operator) == null || find(BANDWIDTHS, bandwidth) == null) {
            return "运营商或带宽不存在";
        }
        registrations.put(mac(mac), new String[]{city, district == null ? "" : district, operator, bandwidth,
                phone == null ? "" : phone, pppoe == null ? "" : pppoe});
        return null;
    }

    static JSONObject registration(String[] r) throws JSONException {
        String[] district = find(AREAS, r[1]);
        return new JSONObject().put("rcityid", r[0]).put("rcityname", find(AREAS, r[0])[1])
                .put("area", r[1]).put("areaname", district == null ? "" : district[1])
                .put("roperid", r[2]).put("ropername", find(OPERATORS, r[2])[1])
                .put("bandwidth", r[3]).put("bandwidthval", find(BANDWIDTHS, r[3])[1])
                .put("telephone", r[4]);
    }
}
