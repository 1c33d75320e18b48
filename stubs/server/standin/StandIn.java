/*
 * Stand-in for the three services the app calls, none of which can be reached here: the cloud
 * service that manages routers (HTTPS on 127.0.0.1:8089 as www.router-service.example, see Cloud),
 * the router's own web interface (HTTP on 127.0.0.1:80 as router.example / leu.router.example, see
 * Router) and the speed-test service (HTTP on 127.0.0.1:80 as router.cnspeedtest.com / api.example,
 * see SpeedTest). One process serves all three over one State held in memory; start() runs it as a
 * JVM of its own beside the app's, and the calls for tests reach it through http://127.0.0.1/standin/. Runs reach it through
 * stubs/hosts (-Djdk.net.hosts.file) and trust it through stubs/truststore.p12 (password standin).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    /** 路由器自身的 MAC：小写、冒号分隔，与手机读到的 BSSID 同形 */
    public static final String ROUTER_MAC = "a0:b1:c2:d3:e4:f5";
    /** 路由器出厂时的无线名称 */
    public static final String ROUTER_SSID = "LeU-E4F5";

    static volatile State state = new State();

    private StandIn() {
    }

    /**
     * 测试与启动用：本机还没有替身在跑时，另起一个 JVM 运行它（Robolectric 沙箱里 JDK 的 HTTPS 服务端握手不通），
     * 等它开始监听；类路径由系统属性 standin.cp 给出（pom.xml 的 surefire 设置）
     */
    public static synchronized void start() {
        if (listening()) {
            return;
        }
        try {
            String java = System.getProperty("java.home") + "/bin/java";
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("standin.cp"), "standin.StandIn")
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 200 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in could not start: " + e, e);
        }
        if (!listening()) {
            throw new IllegalStateException("stand-in did not start");
        }
    }

    private static boolean listening() {
        try (Socket cloud = new Socket("127.0.0.1", 8089); Socket local = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 运行三个服务：java -cp ... standin.StandIn（在项目目录下，需要 80 端口） */
    public static void main(String[] args) throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer cloud = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        cloud.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cloud.createContext("/", StandIn::cloud);
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        local.createContext("/", StandIn::local);
        for (HttpServer server : new HttpServer[]{cloud, local}) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stand-in running: https://127.0.0.1:8089, http://127.0.0.1:80");
    }

    // ******************** 测试可调用：经本机 http://127.0.0.1/standin/ 交给替身进程 ********************

    /** 回到初始状态：没有账号，路由器出厂设置、未绑定、在线 */
    public static void reset() {
        control("reset");
    }

    /** 该手机号最近一次本应以短信发出的验证码，没有则为空串 */
    public static String smsCode(String phone) {
        return control("sms?phone=" + phone);
    }

    /** 已在别处注册过的账号 */
    public static void addAccount(String phone, String password) {
        control("account?phone=" + phone + "&password=" + password);
    }

    /** 该账号先前已绑定了这台路由器（以 name 为名） */
    public static void bindRouter(String phone, String name) {
        control("bind?phone=" + phone + "&name=" + name);
    }

    /** 世界的变化：云端不可用（每个请求答 503）或恢复 */
    public static void setCloudDown(boolean down) {
        control("cloud?down=" + down);
    }

    /** 世界的变化：测速服务不可用（每个请求答 503）或恢复 */
    public static void setSpeedTestDown(boolean down) {
        control("speedtestdown?down=" + down);
    }

    /** 世界的变化：路由器与云端断开（断电、断网）或恢复 */
    public static void setRouterOnline(boolean online) {
        control("online?on=" + online);
    }

    /** 世界的变化：路由器装的是这个固件（如 "LEU-R1.0T5" 这样的旧固件），进行中的升级作废 */
    public static void setRouterFirmware(String version) {
        control("firmware?version=" + version);
    }

    /** 世界的变化：路由器下载新固件出错（升级停在下载这一步）或恢复 */
    public static void setFirmwareDownloadFails(boolean fails) {
        control("download?fails=" + fails);
    }

    /** 世界的变化：云端发布了这个 App 版本；主版本号高于 App 所报版本时强制升级 */
    public static void setNewestAppVersion(String version) {
        control("app?version=" + version);
    }

    /** 世界的变化：路由器现在以这个强度（0-100）听到该 bssid 的网络，如 "0"：几乎听不到 */
    public static void setNetworkScale(String bssid, String scale) {
        control("scale?bssid=" + bssid + "&scale=" + scale);
    }

    /** 世界的变化：测速服务的注册记录里没有这个字段（如别处做的注册没有 "telephone"） */
    public static void setRegistrationLacks(String field) {
        control("lacks?field=" + field);
    }

    /** 世界的变化：该 mac 的路由器自己测了一次速，如 ("dianxin", "12.5 Mbps") */
    public static void addSpeedTest(String mac, String hostname, String bandwidth) {
        control("speedtest?mac=" + mac + "&hostname=" + hostname + "&bandwidth=" + bandwidth.replace(" ", "%20"));
    }

    /** 路由器最近一次上报的位置（5200 的 site），没有则为空串 */
    public static String site() {
        return control("site");
    }

    private static String control(String call) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/standin/" + call).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 替身进程里执行上面的调用 */
    private static String control(State s, String call, Map<String, String> p) throws Exception {
        switch (call) {
            case "reset":
                state = new State();
                return "";
            case "sms":
                return s.smsCodes.getOrDefault(p.get("phone"), "");
            case "account":
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(p.get("password").getBytes(StandardCharsets.UTF_8));
                s.accounts.put(p.get("phone"), new State.Account(p.get("phone"), String.valueOf(s.nextUserId++), String.format("%064x", new BigInteger(1, hash))));
                return "";
            case "bind":
                s.owner = s.accounts.get(p.get("phone"));
                s.deviceName = p.get("name");
                return "";
            case "site":
                return s.site;
            case "cloud":
                s.cloudDown = Boolean.parseBoolean(p.get("down"));
                return "";
            case "speedtestdown":
                s.speedTestDown = Boolean.parseBoolean(p.get("down"));
                return "";
            case "online":
                s.online = Boolean.parseBoolean(p.get("on"));
                return "";
            case "firmware":
                s.firmware = p.get("version");
                s.updateStep = -1;
                return "";
            case "download":
                s.downloadFails = Boolean.parseBoolean(p.get("fails"));
                return "";
            case "app":
                s.newestApp = p.get("version");
                return "";
            case "scale":
                s.scales.put(p.get("bssid"), p.get("scale"));
                return "";
            case "lacks":
                s.registrationLacks = p.get("field");
                return "";
            case "speedtest":
                s.speedTests.computeIfAbsent(State.mac(p.get("mac")), k -> new ArrayList<>())
                        .add(new String[]{p.get("hostname"), p.get("bandwidth"), State.now()});
                return "";
            default:
                return null;
        }
    }

    // ********************************** 请求分发 **********************************

    /** 云端：POST /cmdid=NNNN，JSON 进，JSON 出 */
    private static void cloud(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (!state.cloudDown && path.startsWith("/logo/") && path.endsWith(".png")) {
                reply(ex, 200, "image/png", Cloud.logo(URLDecoder.decode(path.substring(6, path.length() - 4), StandardCharsets.UTF_8)));
                return;
            }
            if (state.cloudDown || !path.startsWith("/cmdid=")) {
                reply(ex, state.cloudDown ? 503 : 404, "not found");
                return;
            }
            JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            State s = state;
            JSONObject out;
            synchronized (s) {
                out = Cloud.handle(s, path.substring(7), in);
            }
            out.put("transid", in.optString("transid")).put("cmdtype", in.optString("cmdtype", "1"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(out.toString().getBytes(StandardCharsets.UTF_8));
            out.put("md5", String.format("%032x", new BigInteger(1, md5)));
            reply(ex, 200, out.toString());
        } catch (JSONException e) {
            reply(ex, 400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, e.toString());
        }
    }

    /** 80 端口：按 Host 分给路由器管理界面或测速服务；表单或查询串参数进 */
    private static void local(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"))
                .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        try {
            Map<String, String> params = params(ex);
            String body = null;
            State s = state;
            synchronized (s) {
                if ((host.equals("127.0.0.1") || host.equals("localhost")) && path.startsWith("/standin/")) {
                    body = control(s, path.substring(9), params);
                } else if ((host.equals("router.example") || host.equals("leu.router.example")) && path.startsWith(Router.PREFIX)) {
                    body = Router.handle(s, path.substring(Router.PREFIX.length()), params);
                } else if ((host.equals("router.cnspeedtest.com") || host.equals("api.example")) && path.startsWith(SpeedTest.PREFIX)) {
                    if (s.speedTestDown) {
                        reply(ex, 503, "unavailable");
                        return;
                    }
                    body = SpeedTest.handle(s, path.substring(SpeedTest.PREFIX.length()), params);
                }
            }
            reply(ex, body == null ? 404 : 200, body == null ? "not found" : body);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, e.toString());
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (query == null) {
                continue;
            }
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        boolean json = body.startsWith("{") || body.startsWith("[");
        reply(ex, status, (json ? "application/json" : "text/plain") + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
