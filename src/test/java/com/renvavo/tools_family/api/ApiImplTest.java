/*
 * Calls ApiImpl's static request methods directly and checks both what they return and what
 * StandInServer recorded in its State. A reply arrives either through await, which subscribes a
 * CommonSubscriber and spins TestSupport.waitFor until got is set, or through
 * toBlocking().single() where only the server's log matters. The one test registers an account,
 * logs in, uploads a zip built by zip(), and sends device, feedback and event calls. Each call is
 * then read back by endpoint through server.logged.
 */
package com.renvavo.tools_family.api;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.danwi.eq.subscriber.CommonSubscriber;
import rx.Observable;
import standin.State;
import standin.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

/**
 * Server calls through ApiImpl, as the app makes them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiImplTest {
    /**
     * The server's own record of accounts and calls, read below to see what each request actually
     * sent.
     */
    private final State server = StandInServer.state();
    /** What the last awaited call delivered: its reply, or "deal: " + the message. */
    private Object got;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Observable<T> call) {
        // Reset first, so waitFor cannot return on the reply left from the previous call. A null
        // passed to onNext would leave got null, and the wait would time out.
        got = null;
        call.subscribe(new CommonSubscriber<T>() {
            @Override
            public void deal(String message) {
                // Whatever reaches deal also ends the wait. The prefix keeps it from being
                // mistaken for a reply object.
                got = "deal: " + message;
            }

            @Override
            public void onNext(T reply) {
                got = reply;
            }
        });
        TestSupport.waitFor("the reply", () -> got != null);
        return (T) got;
    }

    @Test
    public void callsNoScreenMakesAndSendEventReachTheServer() throws IOException {
        // Registering the same number twice: the first call gets errorcode "0" and stores its
        // password; the second, with another password, gets "1".
        assertEquals("0", await(ApiImpl.registerByUsernamePasswd("13900000004", "secret4", "did")).errorcode);
        assertEquals("secret4", server.account("13900000004").get("password"));
        assertEquals("1", await(ApiImpl.registerByUsernamePasswd("13900000004", "other4", "did")).errorcode);
        String token = ApiImpl.login("13900000004", "secret4").toBlocking().single().authToken;
        // A freshly registered account has no reading record, which here comes back as errorcode
        // "1".
        assertEquals("1", await(ApiImpl.getMyLastDayReadBookRecord(token)).getErrorcode());
        // uploadBook and the event calls take the username and device number from
        // SharedPreferences. The server log shows them as username and deviceId.
        SharedPreferencesUtils.set("username", "13900000004");
        SharedPreferencesUtils.set("number", "device-42");
        ApiImpl.uploadBook("apitest.zip", zip("apitest", "小兔子乖乖")).toBlocking().single();
        Map<String, Object> temp = server.logged("book/uploadBookTemp.ac").get(0);
        assertEquals("13900000004", temp.get("username"));
        assertEquals("apitest.zip", temp.get("zip.filename"));
        ApiImpl.register("device-42", "android").toBlocking().single();
        assertEquals("android", server.logged("device/add.ac").get(0).get("platform"));
        ApiImpl.feedback("13900000004", true).toBlocking().single();
        assertEquals("true", server.logged("organizerAction/add.ac").get(0).get("flag"));
        ApiImpl.event("apitest-extra", "{\"page\":1}").toBlocking().single();
        ApiImpl.sendEvent("apitest-event");
        // The events are not blocked on, so the test polls the log until both of them appear,
        // filtered to this device and to C.APP_ID. A set is used because their order is not fixed.
        // sendEvent without an extra is logged with extra "{}".
        TestSupport.waitFor("the events", () -> server.logged("event/add.ac").stream()
                .filter(e -> "device-42".equals(e.get("deviceId")) && C.APP_ID.equals(e.get("appId")))
                .map(e -> e.get("action") + " " + e.get("extra")).collect(Collectors.toSet())
                .containsAll(Set.of("apitest-extra {\"page\":1}", "apitest-event {}")));
    }

    /** A story zip as the app makes it: data.json and a page. */
    private static String zip(String id, String name) throws IOException {
        // The zip goes in the app's cache directory and is named after id, so repeated runs
        // overwrite the same file. data.json holds id and name as JSON.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("data.json"));
            out.write(("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}").getBytes(UTF_8));
            out.putNextEntry(new ZipEntry("1.jpg"));
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, '\r', '\n', 0, '-', '-'});
        }
        return file.getPath();
    }
}
