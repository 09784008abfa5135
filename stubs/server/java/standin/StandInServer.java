/*
 * Stand-in for the app's backend, which can't be had here: a small working server with exactly the
 * endpoints the app calls, run inside the test JVM. The hosts file given through
 * -Djdk.net.hosts.file maps every host the app names (api.ustar.example, api.readingapp.example,
 * api.storybook.example, events.example) to 127.0.0.1; this serves them all on 127.0.0.1:443
 * (HTTPS, key store from the "server.keystore" property) and 127.0.0.1:80 (HTTP) and routes by
 * path. Its data is in memory (State), seeded from stubs/server/data/. It prints the SMS codes it
 * "sends" and the requests it records.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in server. Tests call {@link #start()} and make data through {@link #state()}.
 */
public final class StandInServer implements HttpHandler {
    private static final Gson GSON = new Gson();
    private static final Path DATA = Paths.get("stubs/server/data");
    private static final Set<String> NEED_TOKEN = Set.of("mother/unlogin", "mother/getUserProfile",
            "mother/getMyLastDayReadBookRecord", "mother/getMyAllReadBookRecord", "mother/uploadZip", "mother/deleteBookById");
    private static final Set<String> RECORDED = Set.of("organizerAction/add.ac", "book/uploadBookTemp.ac",
            "device/add.ac", "event/add.ac");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Random RANDOM = new Random();
    /** The data; set only in the copy of this class that the system class loader holds. */
    private static Map<String, Object> root;

    /**
     * Starts the server once per JVM; later calls do nothing. A Robolectric sandbox's copy of this
     * class hands the call to the system class loader's copy, which holds the one server and its data.
     */
    public static synchronized void start() throws Exception {
        if (!home()) {
            homeClass().getMethod("start").invoke(null);
            return;
        }
        if (root != null) return;
        Map<String, Object> data = State.seed(DATA);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore")))) {
            keys.load(in, password);
        }
        Provider conscrypt = Conscrypt.newProvider();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", conscrypt);
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", conscrypt);
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : List.of(https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0))) {
            server.createContext("/", new StandInServer());
            server.start();
        }
        root = data;
        System.out.println("[standin] serving 127.0.0.1:443 (https) and 127.0.0.1:80 (http)");
    }

    /** The running server's data, to make and read in tests. */
    @SuppressWarnings("unchecked")
    public static State state() {
        try {
            return new State(home() ? root : (Map<String, Object>) homeClass().getMethod("root").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This copy's data (read by state() of the sandboxes' copies). */
    public static Map<String, Object> root() {
        return root;
    }

    private static boolean home() {
        return StandInServer.class.getClassLoader() == ClassLoader.getSystemClassLoader();
    }

    private static Class<?> homeClass() throws ClassNotFoundException {
        return Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/avatar.png")) {
                out = Files.readAllBytes(DATA.resolve("avatar.png"));
                type = "image/png";
            } else {
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, Object> fields = contentType.startsWith("multipart/") ? multipart(body, contentType) : form(new String(body, UTF_8));
                out = GSON.toJson(route(path.replaceFirst("^/api/", ""), fields)).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            status = e instanceof Refused r ? r.status : 500;
            if (status == 500) e.printStackTrace();
            out = GSON.toJson(Map.of("msg", String.valueOf(e.getMessage()))).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Answers one request: path below /api/, fields from the form or the multipart body. */
    private static Object route(String path, Map<String, Object> f) throws IOException {
        State s = new State(root);
        if (s.failing().remove(path)) throw new Refused(503, "服务暂不可用");
        String username = str(f, "username"), password = str(f, "password");
        String user = s.tokens().get(str(f, "token"));
        if (NEED_TOKEN.contains(path) && user == null) return reply("1000", "登录已失效，请重新登录");
        if (RECORDED.contains(path)) {
            Map<String, Object> entry = new HashMap<>(f);
            entry.put("path", path);
            s.log().add(entry);
            System.out.println("[standin] recorded " + path + ": " + f.entrySet().stream()
                    .map(e -> e.getKey() + "=" + (e.getValue() instanceof byte[] b ? b.length + " bytes" : e.getValue()))
                    .collect(Collectors.joining(", ")));
            return reply("0", "ok");
        }
        Map<String, String> account = s.account(username);
        boolean passwordOk = account != null && account.get("password").equals(password);
        switch (path) {
            case "organizer/login.ac" -> {
                if (!passwordOk) throw new Refused(401, "用户名或密码错误");
                return Map.of("authToken", s.login(username));
            }
            case "book/getStatusByIds.ac" -> {
                List<Object> results = new ArrayList<>();
                for (String id : GSON.fromJson(str(f, "ids"), String[].class)) {
                    Map<String, Object> review = s.reviews().get(id);
                    results.add(review != null ? Map.of("code", ((Number) review.get("code")).intValue(), "reason", review.get("reason"))
                            : Map.of("code", s.books().containsKey(id) ? 4 : 0, "reason", ""));
                }
                return results;
            }
            case "book/getBookInfoByISBN.ac" -> {
                Map<String, Object> info = s.isbn().get(str(f, "isbn"));
                if (info == null) throw new Refused(404, "没有找到这本书");
                return info;
            }
            case "mother/registerByUsernamePasswd" -> {
                if (account != null) return reply("1", "该账号已注册");
                s.addAccount(username, password, username);
                return reply("0", "注册成功");
            }
            case "mother/loginByUsernamePasswd" -> {
                return passwordOk ? reply("0", "登录成功", "token", s.login(username)) : reply("1", "用户名或密码错误");
            }
            case "mother/unlogin" -> {
                s.tokens().remove(str(f, "token"));
                return reply("0", "退出成功");
            }
            case "mother/getUserProfile" -> {
                Map<String, String> a = s.account(user);
                return reply("0", "ok", "user_id", a.get("user_id"), "username", user,
                        "nickname", a.get("nickname"), "headimgurl", a.get("headimgurl"));
            }
            case "mother/sendSms" -> {
                if (account == null) return reply("1", "该账号未注册");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                s.sms().put(username + " " + str(f, "type"), code);
                System.out.println("[standin] SMS to " + username + " (" + str(f, "type") + "): 验证码 " + code);
                return reply("0", "验证码已发送");
            }
            case "mother/forgetPasswd" -> {
                String code = str(f, "sms_code");
                if (account == null || !s.sms().entrySet().removeIf(e -> e.getKey().startsWith(username + " ") && e.getValue().equals(code)))
                    return reply("1", "验证码错误");
                account.put("password", password);
                return reply("0", "密码已修改");
            }
            case "mother/bindWechatByUsernamePasswd" -> {
                String wx = str(f, "user_id");
                if (account == null) {
                    String nickname = s.wechat().values().stream().filter(w -> wx.equals(w.get("user_id")))
                            .map(w -> w.get("nickname")).findFirst().orElse(username);
                    s.addAccount(username, password, nickname);
                } else if (!passwordOk) {
                    return reply("1", "密码错误");
                }
                s.accounts().values().forEach(a -> a.replace("wechat", wx, ""));
                s.account(username).put("wechat", wx);
                return reply("0", "绑定成功");
            }
            case "mother/getMyLastDayReadBookRecord" -> {
                String day = LocalDate.now().minusDays(1).toString();
                String text = s.records().getOrDefault(user, new ConcurrentSkipListMap<>()).get(day);
                return text == null ? reply("1", "昨天没有阅读记录") : reply("0", "ok", "info", Map.of("date", day, "text", text));
            }
            case "mother/getMyAllReadBookRecord" -> {
                List<Object> all = new ArrayList<>();
                s.records().getOrDefault(user, new ConcurrentSkipListMap<>()).descendingMap()
                        .forEach((day, text) -> all.add(Map.of("date", day, "text", text)));
                return reply("0", "ok", "info", all);
            }
            case "mother/uploadZip" -> {
                Map<String, Object> story = story((byte[]) f.get("zip"));
                if (story == null) return reply("1", "压缩包里没有data.json");
                String id = String.valueOf(story.get("id")), name = String.valueOf(story.get("name"));
                if (s.books().values().stream().anyMatch(b -> name.equals(b.get("name")) && !id.equals(b.get("id"))))
                    return reply("1", "图书封面名称重复：已有名为“" + name + "”的故事");
                Map<String, Object> book = new HashMap<>(f);
                book.putAll(Map.of("id", id, "name", name, "username", user));
                s.books().put(id, book);
                s.reviews().remove(id);
                return reply("0", "上传成功，等待审核");
            }
            case "mother/deleteBookById" -> {
                Map<String, Object> book = s.book(str(f, "book_id"));
                if (book == null || !user.equals(book.get("username"))) return reply("1", "没有这个故事");
                s.books().remove(str(f, "book_id"));
                return reply("0", "删除成功");
            }
            case "mother/loginByCodeForBandubao" -> {
                Map<String, String> w = s.wechat().get(str(f, "code"));
                if (w == null) return Map.of("errorcode", 1, "msg", "code无效");
                Map<String, String> u = new LinkedHashMap<>(w);
                u.put("username", s.accounts().values().stream().filter(a -> w.get("user_id").equals(a.get("wechat")))
                        .map(a -> a.get("username")).findFirst().orElse(""));
                return Map.of("errorcode", 0, "msg", "ok", "user", u);
            }
            default -> throw new Refused(404, "没有这个接口：" + path);
        }
    }

    private static Map<String, Object> reply(String errorcode, String msg, Object... more) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorcode", errorcode);
        reply.put("msg", msg);
        for (int i = 0; i < more.length; i += 2) reply.put((String) more[i], more[i + 1]);
        return reply;
    }

    private static String str(Map<String, Object> f, String key) {
        return (String) f.getOrDefault(key, "");
    }

    private static Map<String, Object> form(String body) {
        Map<String, Object> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return f;
    }

    /** multipart/form-data: text parts as strings; a file part as its bytes, its file name under "name.filename". */
    private static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> f = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            if (!name.find()) continue;
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (file.find()) {
                f.put(name.group(1) + ".filename", file.group(1));
                f.put(name.group(1), value);
            } else {
                f.put(name.group(1), new String(value, UTF_8));
            }
        }
        return f;
    }

    /** The story's data.json (Book fields) out of the zip, or null. */
    private static Map<String, Object> story(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; )
                if (e.getName().endsWith("data.json"))
                    return GSON.fromJson(new String(in.readAllBytes(), UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        }
        return null;
    }

    /** A reply with an HTTP error status. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
