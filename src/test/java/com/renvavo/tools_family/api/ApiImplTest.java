package com.renvavo.tools_family.api;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.entity.LoginModel;
import com.renvavo.tools_family.entity.Result;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.entity.UserProfile;
import com.renvavo.tools_family.entity.YestDayBookReport;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.danwi.eq.subscriber.CommonSubscriber;
import rx.Observable;
import standin.State;
import standin.StandInServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server calls (job 18) through ApiImpl, as the app makes them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiImplTest {
    private final State server = StandInServer.state();
    /** What the last awaited call delivered: its reply, or "deal: " + the message. */
    private Object got;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Observable<T> call) {
        got = null;
        call.subscribe(new CommonSubscriber<T>() {
            @Override
            public void deal(String message) {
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
    public void loginReadsProfileAndYesterdaysRecord() {
        String id = server.addAccount("13900000001", "secret1", "测试妈妈");
        String day = LocalDate.now().minusDays(1).toString();
        server.addRecord("13900000001", day, "1@2@3@40");
        LoginModel login = await(ApiImpl.userLogin("13900000001", "secret1", "did", "1"));
        assertEquals("0", login.errorcode);
        UserProfile profile = await(ApiImpl.getUserProfile(login.token));
        assertEquals(id, profile.user_id);
        assertEquals("测试妈妈", profile.nickname);
        assertEquals("https://api.readingapp.example/avatar.png", profile.headimgurl);
        YestDayBookReport report = await(ApiImpl.getMyLastDayReadBookRecord(login.token));
        assertEquals(day, report.getInfo().getDate());
        assertEquals("1@2@3@40", report.getInfo().getText());
        assertEquals("1000", await(ApiImpl.getMyLastDayReadBookRecord("no-such-token")).getErrorcode());
    }

    @Test
    public void smsCodeResetsPassword() {
        server.addAccount("13900000002", "oldpass", "妈妈");
        assertEquals("0", await(ApiImpl.sendSms("13900000002", "forgetpsw", "did")).errorcode);
        CommModel wrong = await(ApiImpl.forgetPasswd("13900000002", "newpass", "xxxxxx", "did"));
        assertEquals("1", wrong.errorcode);
        String code = server.smsCode("13900000002", "forgetpsw");
        assertEquals("0", await(ApiImpl.forgetPasswd("13900000002", "newpass", code, "did")).errorcode);
        assertEquals("newpass", server.account("13900000002").get("password"));
    }

    @Test
    public void uploadKeepsTheZipAndReportsItsStatus() throws IOException {
        server.addAccount("13900000003", "secret3", "妈妈");
        SharedPreferencesUtils.set("token", server.login("13900000003"));
        String path = zip("apitest-1", "小兔子乖乖");
        UploadResult result = ApiImpl.uploadBookV1("apitest-1.zip", path).toBlocking().single();
        assertEquals("0", result.errorcode);
        Map<String, Object> book = server.book("apitest-1");
        assertEquals("小兔子乖乖", book.get("name"));
        assertEquals("family", book.get("from"));
        assertEquals(new File(path).length(), ((byte[]) book.get("zip")).length);
        UploadResult twin = ApiImpl.uploadBookV1("apitest-2.zip", zip("apitest-2", "小兔子乖乖")).toBlocking().single();
        assertTrue(twin.msg.contains("图书封面名称重复"));
        List<Result> status = ApiImpl.getStatusByIds("[\"apitest-1\",\"apitest-none\"]").toBlocking().single();
        assertEquals(0, status.get(0).code);
        assertEquals(-1, status.get(1).code);
    }

    @Test
    public void sendEventReachesEventsHostOverHttp() {
        SharedPreferencesUtils.set("number", "device-42");
        ApiImpl.sendEvent("apitest-event");
        TestSupport.waitFor("the event", () -> server.logged("event/add.ac").stream()
                .anyMatch(e -> "apitest-event".equals(e.get("action"))
                        && "device-42".equals(e.get("deviceId")) && C.APP_ID.equals(e.get("appId"))));
    }

    @Test
    public void unknownIsbnReachesDeal() {
        await(ApiImpl.getBookInfoByISBN("0000000000000"));
        assertEquals("deal: 服务器错误(404)", got);
    }

    /** A story zip as the app makes it: data.json and a page. */
    private static String zip(String id, String name) throws IOException {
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
