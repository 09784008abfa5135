/*
 * Part of the stand-in for the app's backend (see StandInServer), which can't be had here: the
 * server's data, in memory, seeded from the plain files in stubs/server/data/. It is kept in JDK
 * collections only, so a copy of this class in any Robolectric sandbox works on the running
 * server's data.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The server's data. Tests make and read data through {@link StandInServer#state()}.
 */
public final class State {
    static final String AVATAR = "https://api.readingapp.example/avatar.png";
    private static final Gson GSON = new Gson();
    private final Map<String, Object> root;

    State(Map<String, Object> root) {
        this.root = root;
    }

    /** Reads the seed files of dir into a new data root. */
    static Map<String, Object> seed(Path dir) throws IOException {
        Map<String, Object> root = new ConcurrentHashMap<>();
        Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
        for (Map<String, String> a : read(dir, "accounts.json", new TypeToken<List<Map<String, String>>>() { }))
            accounts.put(a.get("username"), new ConcurrentHashMap<>(a));
        Map<String, Map<String, String>> records = read(dir, "records.json", new TypeToken<Map<String, Map<String, String>>>() { });
        Map<String, ConcurrentSkipListMap<String, String>> byUser = new ConcurrentHashMap<>();
        records.forEach((user, days) -> byUser.put(user, new ConcurrentSkipListMap<>(days)));
        root.put("accounts", accounts);
        root.put("records", byUser);
        root.put("wechat", new ConcurrentHashMap<>(read(dir, "wechat.json", new TypeToken<Map<String, Map<String, String>>>() { })));
        root.put("isbn", read(dir, "isbn.json", new TypeToken<Map<String, Map<String, Object>>>() { }));
        root.put("reviews", new ConcurrentHashMap<>());
        root.put("tokens", new ConcurrentHashMap<>());
        root.put("sms", new ConcurrentHashMap<>());
        root.put("books", new ConcurrentHashMap<>());
        root.put("log", new CopyOnWriteArrayList<>());
        root.put("failing", ConcurrentHashMap.newKeySet());
        return root;
    }

    private static <T> T read(Path dir, String file, TypeToken<T> type) throws IOException {
        return GSON.fromJson(Files.readString(dir.resolve(file)), type.getType());
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key) {
        return (T) root.get(key);
    }

    /** Accounts by username: user_id, username, password, nickname, headimgurl, wechat (bound WeChat user_id or ""). */
    Map<String, Map<String, String>> accounts() { return get("accounts"); }

    /** WeChat users by the code WeChat hands the app: user_id, nickname, headimgurl. */
    Map<String, Map<String, String>> wechat() { return get("wechat"); }

    /** Reading records: username → date (yyyy-MM-dd, sorted) → "a@b@c@d". */
    Map<String, ConcurrentSkipListMap<String, String>> records() { return get("records"); }

    /** ISBN → Info fields (title, author list). */
    Map<String, Map<String, Object>> isbn() { return get("isbn"); }

    /** Review results by book id (the reviewer's acts): code (2 refused, 1 passed), reason. */
    Map<String, Map<String, Object>> reviews() { return get("reviews"); }

    /** Token → username. */
    Map<String, String> tokens() { return get("tokens"); }

    /** "username type" → last SMS code sent. */
    Map<String, String> sms() { return get("sms"); }

    /** Stories uploaded through mother/uploadZip, by book id. */
    Map<String, Map<String, Object>> books() { return get("books"); }

    /** Paths whose next request fails. */
    Set<String> failing() { return get("failing"); }

    /** Recorded requests (events, devices, feedback, temp uploads): their fields plus "path". */
    List<Map<String, Object>> log() { return get("log"); }

    /** Adds (or replaces) an account with the placeholder avatar and no WeChat user; returns its user_id. */
    public String addAccount(String username, String password, String nickname) {
        String id = String.valueOf(10001 + accounts().size());
        accounts().put(username, new ConcurrentHashMap<>(Map.of("user_id", id, "username", username,
                "password", password, "nickname", nickname, "headimgurl", AVATAR, "wechat", "")));
        return id;
    }

    /** The account's fields (live: changes of the server show), or null. */
    public Map<String, String> account(String username) {
        return accounts().get(username);
    }

    /** A new token for the account, as a login gives. */
    public String login(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens().put(token, username);
        return token;
    }

    /** Adds a reading record; date is yyyy-MM-dd, text "a@b@c@d". */
    public void addRecord(String username, String date, String text) {
        records().computeIfAbsent(username, k -> new ConcurrentSkipListMap<>()).put(date, text);
    }

    /**
     * The reviewer refuses (code 2, with its reason) or passes (1) a book id; getStatusByIds answers
     * it until the story is uploaded again. Without one it answers 4 for an uploaded story, else 0.
     */
    public void addReview(String bookId, int code, String reason) {
        reviews().put(bookId, Map.of("code", code, "reason", reason));
    }

    /** The next request to path (below /api/, e.g. "mother/forgetPasswd") fails with 503, as when the server is down. */
    public void fail(String path) {
        failing().add(path);
    }

    /** Lets a WeChat code name a WeChat user (not bound to any account). */
    public void addWechat(String code, String userId, String nickname) {
        wechat().put(code, Map.of("user_id", userId, "nickname", nickname, "headimgurl", AVATAR));
    }

    /** The last SMS code sent to username for type (forgetpsw, modifypsw), or null. */
    public String smsCode(String username, String type) {
        return sms().get(username + " " + type);
    }

    /** An uploaded story: id, name, username, from, token, zip (byte[]), "zip.filename"; or null. */
    public Map<String, Object> book(String id) {
        return books().get(id);
    }

    /** The recorded requests to path (e.g. "event/add.ac"), oldest first, each its fields. */
    public List<Map<String, Object>> logged(String path) {
        return log().stream().filter(e -> path.equals(e.get("path"))).collect(Collectors.toList());
    }
}
