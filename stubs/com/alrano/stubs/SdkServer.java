// Stand-in for the SDK's sign-in and billing server (UrlInvariant.Host), not the real thing: it
// answers the requests the SDK sends from what it keeps in memory; billing never reports paid.
package com.alrano.stubs;

import com.alrano.android.assi.http.HttpSignature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class SdkServer implements HttpHandler {
    private static final List<String> XML_PATHS = Arrays.asList("/init", "/initmarketing", "/user/current",
            "/user/signin", "/user/normalsignup", "/user/signout", "/user/allowRegister", "/user/getNewAccount",
            "/user/sendIdentiEmail/bindEmailSave", "/user/bindEmailSaveSDK", "/store/getGoodsPay");
    private static final Map<String, String> PRICES = new HashMap<String, String>();
    private static final Map<String, Integer> ICON_COLOURS = new HashMap<String, Integer>();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String NO_USER = "<User><Id></Id><Token></Token></User>";

    static {
        PRICES.put("gold_100", "0.99");
        PRICES.put("gem_500", "4.99");
        ICON_COLOURS.put("google", 0x4285F4);
        ICON_COLOURS.put("card", 0xFB8C00);
        ICON_COLOURS.put("wallet", 0x43A047);
        ICON_COLOURS.put("other", 0x8E24AA);
    }

    private static SdkServer instance;

    static class Account {
        final String name;
        final String id;
        final String password;
        volatile boolean bindEmail;

        Account(String name, String id, String password) {
            this.name = name;
            this.id = id;
            this.password = password;
        }
    }

    static class Session {
        final String appKey;
        volatile Account user;
        volatile String userToken;

        Session(String appKey) {
            this.appKey = appKey;
        }
    }

    private final ConcurrentHashMap<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final ConcurrentHashMap<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final ConcurrentHashMap<String, String> codes = new ConcurrentHashMap<String, String>();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    private final Random random = new Random();
    private final HttpServer server;

    private SdkServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too.
        executor.submit(server::start).get();
    }

    public static synchronized SdkServer shared() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("mgsdk.host", instance.host());
        }
        return instance;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code "mailed" to that address, or null. */
    public String mailedCode(String email) {
        return codes.get(email);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> args = parseArgs(query);
            if (path.equals("/h5init")) {
                send(ex, 200, "application/json", "{\"token\":\"" + newSession(args.get("key")) + "\",\"code\":0,\"check_flag\":1}");
                return;
            }
            if (path.startsWith("/icons/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", icon(path.substring(7, path.length() - 4)));
                return;
            }
            boolean privacy = path.matches("/privacy/[^/]+/user") || path.equals("/privacy/policy");
            if (!privacy && !XML_PATHS.contains(path)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
                return;
            }
            if (!isSigned(ex, path, query)) {
                send(ex, 403, "text/plain; charset=utf-8", "Bad or missing sign");
                return;
            }
            if (privacy) {
                String title = path.equals("/privacy/policy") ? "Privacy policy" : "User agreement (" + path.split("/")[2] + ")";
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + esc(title) + "</h1></body></html>");
                return;
            }
            String token = args.get("token");
            Session session = token == null ? null : sessions.get(token);
            String xml = !path.equals("/init") && session == null ? error(402, "Token is not valid") : reply(path, args, session);
            send(ex, 200, "text/xml; charset=utf-8", xml);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private String reply(String path, Map<String, String> args, Session session) throws Exception {
        String account = arg(args, "account");
        String email = arg(args, "email");
        switch (path) {
            case "/init":
                return init(arg(args, "key"));
            case "/initmarketing":
                return "<Root><Result>success</Result></Root>";
            case "/user/current":
                return user(session);
            case "/user/signin": {
                Account a = accounts.get(account);
                if (a == null || !a.password.equals(arg(args, "password"))) {
                    return error(401, "Wrong account or password");
                }
                return signIn(session, a);
            }
            case "/user/normalsignup": {
                Account a = new Account(account, String.valueOf(nextId.incrementAndGet()), arg(args, "password"));
                if (accounts.putIfAbsent(account, a) != null) {
                    return error(409, "Account already exists");
                }
                return signIn(session, a);
            }
            case "/user/signout":
                session.user = null;
                session.userToken = null;
                return NO_USER;
            case "/user/allowRegister":
                return "<Root><result>success</result><msg></msg></Root>";
            case "/user/getNewAccount": {
                String name;
                do {
                    name = "guest" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                StringBuilder pwd = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    pwd.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
                }
                return "<Root><Account>" + name + "</Account><Password>" + pwd + "</Password></Root>";
            }
            case "/user/sendIdentiEmail/bindEmailSave": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                System.out.println("SdkServer: mail to " + email + ": code " + code);
                return result(null);
            }
            case "/user/bindEmailSaveSDK": {
                Account a = session.user;
                if (a == null) {
                    return result("Not signed in");
                }
                if (!arg(args, "code").equals(codes.get(email))) {
                    return result("Wrong code");
                }
                a.bindEmail = true;
                return result(null);
            }
            default: { // /store/getGoodsPay, the last of XML_PATHS
                String price = PRICES.get(arg(args, "goodskey"));
                if (price == null) {
                    return error(404, "Unknown goods");
                }
                String h = host();
                return "<Root><Goods><Price>" + price + " USD</Price></Goods><List>"
                        + "<Pay Icon=\"" + esc(h) + "/icons/card.png\" PaymentType=\"C\" PaymentCode=\"card\" PaymentCountry=\"US\"/>"
                        + "<Pay Icon=\"" + esc(h) + "/icons/wallet.png\" PaymentType=\"W\" PaymentCode=\"wallet\" PaymentCountry=\"US\"/>"
                        + "</List><OtherPayment Id=\"" + esc(h) + "/icons/other.png\" Num=\"6\"/></Root>";
            }
        }
    }

    private String init(String key) throws UnsupportedEncodingException {
        String h = esc(host());
        return "<Root><Token Id=\"" + newSession(key) + "\"/>"
                + "<App Name=\"" + esc(URLEncoder.encode("Game " + key, "UTF-8")) + "\" Version=\"1.0\" AppId=\""
                + (key.hashCode() & 0x7fffffff) + "\"/>"
                + "<PlayerLevel>0</PlayerLevel>" + NO_USER
                + "<Authentication Url=\"" + h + "/user/authentication\"/>"
                + "<Payment Currency=\"USD\" Url=\"" + h + "/store/index\"/>"
                + "<Promotion Url=\"" + h + "/promotion\"/><Assets/><Rewards/><Debug>false</Debug>"
                + "<ThirdLoginList><ThirdLogin Id=\"google\" Icon=\"" + h + "/icons/google.png\" Used=\"true\">Google</ThirdLogin></ThirdLoginList>"
                + "<GoogleAdURI>" + h + "/ad</GoogleAdURI><DisplayCustomerCenter>true</DisplayCustomerCenter>"
                + "<Privacy><UserUrl>" + h + "/privacy/{0}/user</UserUrl><PolicyUrl>" + h + "/privacy/policy</PolicyUrl></Privacy></Root>";
    }

    private String newSession(String appKey) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(appKey));
        return token;
    }

    private String signIn(Session session, Account a) {
        session.userToken = UUID.randomUUID().toString().replace("-", "");
        session.user = a;
        return user(session);
    }

    private static String user(Session session) {
        Account a = session.user;
        if (a == null) {
            return NO_USER;
        }
        return "<User Account=\"" + esc(a.name) + "\" AccountFull=\"" + esc(a.name) + "\" BindPhone=\"false\" BindEmail=\""
                + a.bindEmail + "\" PasswordProtected=\"true\"><Id>" + a.id + "</Id><Token>" + session.userToken + "</Token></User>";
    }

    private static String result(String errMsg) {
        return errMsg == null ? "<Root><result>success</result><errCode></errCode><errMsg></errMsg></Root>"
                : "<Root><result>fail</result><errCode>1</errCode><errMsg>" + esc(errMsg) + "</errMsg></Root>";
    }

    private static String error(int code, String message) {
        return "<Error Code=\"" + code + "\" Message=\"" + esc(message) + "\"/>";
    }

    private boolean isSigned(HttpExchange ex, String path, String query) throws UnsupportedEncodingException {
        int i = query == null ? -1 : query.lastIndexOf("&sign=");
        if (i < 0) {
            return false;
        }
        String sign = URLDecoder.decode(query.substring(i + 6), "UTF-8");
        String key = ex.getRequestHeaders().getFirst("appkey") + host() + path;
        return HttpSignature.ValidateSign(sign, query.substring(0, i), key);
    }

    /** The first value of each key wins (allowRegister sends its token twice). */
    private static Map<String, String> parseArgs(String query) throws UnsupportedEncodingException {
        Map<String, String> args = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0 && !args.containsKey(pair.substring(0, i))) {
                    args.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return args;
    }

    private static String arg(Map<String, String> args, String key) {
        String value = args.get(key);
        return value == null ? "" : value;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** A filled circle on a transparent 48x48 square, in the icon's own colour. */
    private static byte[] icon(String name) throws IOException {
        Integer rgb = ICON_COLOURS.get(name);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb != null ? rgb : name.hashCode() & 0xFFFFFF));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
