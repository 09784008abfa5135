/*
 * Tests the main screen's story list and the actions offered by each row's popup window, checked
 * against the StandInServer state. Stories are written straight into BookDao with one-byte page
 * files. Each test logs in a fresh account by filling the preferences, then builds the main screen
 * and waits until it shows the expected rows and its refresh spinner has stopped. An action is a
 * row click, a button in the latest popup window, then the positive button of the latest
 * AlertDialog. An upload counts as done once the index entry's state is 4. The server state is
 * then read to see what arrived.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Page;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.widget.CheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story list and what is done to a story: upload, delete, edit, play, reason. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // All four permissions are granted so the main screen opens its list instead of the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void uploadStory() throws Exception {
        login("小熊");
        // -1 matches no page, so every page counts as voiced.
        Book b = story("上传" + System.nanoTime(), 3, -1);
        BookManagerActivity main = main(1);
        upload(main);
        Map<String, Object> sent = StandInServer.state().book(b.id);
        assertEquals(b.id + ".zip", sent.get("zip.filename"));
        // The zip sent to the server carries data.json; it is parsed back as a Book.
        Book zipped = new Gson().fromJson(unzip((byte[]) sent.get("zip"), "data.json"), Book.class);
        // The uploaded data lists two pages starting at 1.jpg while the local data keeps all
        // three, so page 0 is left out of what is sent.
        assertEquals(2, zipped.getPages().size());
        assertEquals("1.jpg", zipped.getPages().get(0).image);
        // The local index name gains the nickname as a suffix after upload.
        assertEquals(b.name + "_小熊", entry(b.id).name);
        assertEquals(3, BookDao.getData(b.id).getPages().size());
        assertEquals("审核中", text(row(main, 0), R.id.tv_state));
        // deleting an uploaded story deletes the server's copy too
        click(row(main, 0));
        click(popup(R.id.btn_del));
        confirm();
        // The delete reaches the server asynchronously, so the test waits until the server state
        // no longer has the book.
        TestSupport.waitFor("the server's delete", () -> StandInServer.state().book(b.id) == null);
    }

    @Test
    public void deleteStory() throws Exception {
        login("小熊");
        Book old = story("旧故事", 2, -1);
        Book young = story("新故事", 2, -1);
        BookManagerActivity main = main(2);
        // The story created second is shown first.
        assertEquals(young.name, text(row(main, 0), R.id.tv_name));
        click(row(main, 1));
        click(popup(R.id.btn_del));
        confirm();
        // Deleting removes the story's folder as well as its index entry and the row.
        assertFalse(new File(C.getBookDirPath(old.id)).exists());
        List<Book> left = BookDao.getUstar();
        assertEquals(1, left.size());
        assertEquals(young.id, left.get(0).id);
        assertEquals(1, main.lvAllBook.getAdapter().getCount());
    }

    @Test
    public void editStory() throws Exception {
        login("小熊");
        Book b = story("编辑", 3, -1);
        BookManagerActivity main = main(1);
        click(row(main, 0));
        click(popup(R.id.btn_edit));
        EditBookActivity edit = (EditBookActivity) start(main, EditBookActivity.class);
        // Row 1 of the editor is the second page; its dialog deletes it after confirmation.
        click(row(edit.lvBookDetail, 1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_del));
        confirm();
        assertEquals(2, edit.lvBookDetail.getAdapter().getCount());
        click(edit.tvZip);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_book_name)).setText("新名字");
        click(d.findViewById(R.id.btn_book_name_ok));
        Book data = BookDao.getData(b.id);
        assertEquals("新名字", data.name);
        // With page 1 gone, the remaining second page is 2.jpg, so the pages keep their file names
        // rather than being renamed.
        assertEquals("2.jpg", data.getPages().get(1).image);
        assertEquals(2, data.getPages().size());
        // Saving also updates the index entry's name and page count, not only the story's data.
        assertEquals("新名字", entry(b.id).name);
        assertEquals(2, entry(b.id).count);
        click(edit.ivBack);
        // Back starts the main screen and finishes the editor.
        assertEquals(BookManagerActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void playStory() throws Exception {
        login("小熊");
        Book b = story("播放", 3, -1);
        BookManagerActivity main = main(1);
        click(row(main, 0).findViewById(R.id.iv_cover));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<AudioPlayActivity> c = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
        ListView list = c.get().lvBookDetail;
        TestSupport.waitFor("the pages", () -> list.getChildCount() == 3);
        // Every data source reports 1000 ms length and no preparation delay, so playback starts
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The created player is captured so its state and data source can be checked.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        click(list.getChildAt(1).findViewById(R.id.tv_play));
        assertTrue(player[0].isPlaying());
        // Row 1 plays page 1's voice, 1.amr in the story's folder.
        assertEquals(DataSource.toDataSource(new File(C.getBookDirPath(b.id), "1.amr").getAbsolutePath()), shadowOf(player[0]).getDataSource());
        c.pause().stop();
        // Stopping the player screen releases the player, which Robolectric shows as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void refusedStoryShowsItsReasonAndIsSentAgain() throws Exception {
        login("小熊");
        Book b = story("原因", 2, -1);
        BookManagerActivity main = main(1);
        upload(main);
        pull(main);
        assertEquals("审核中", text(row(main, 0), R.id.tv_state));
        click(row(main, 0));
        // While the story is under review the reason button is hidden.
        assertEquals(View.GONE, popup(R.id.btn_reason).getVisibility());
        // The server state records a review for the book with code 2 and this reason; the next
        // refresh shows it.
        StandInServer.state().addReview(b.id, 2, "第2页声音太小，请重新录音");
        pull(main);
        assertEquals("第2页声音太小，请重新录音", text(row(main, 0), R.id.tv_reason));
        click(row(main, 0));
        for (int id : new int[]{R.id.btn_reason, R.id.btn_upload, R.id.btn_edit}) {
            assertEquals(View.VISIBLE, popup(id).getVisibility());
        }
        click(popup(R.id.btn_reason));
        ReasonActivity reason = (ReasonActivity) start(main, ReasonActivity.class);
        assertEquals("第2页声音太小，请重新录音", reason.tvReason.getText().toString());
        click(reason.btnEdit);
        Intent intent = shadowOf(reason).getNextStartedActivity();
        assertEquals(EditBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(b.id, intent.getStringExtra("id"));
        // The editor is opened with enter 0 and the story's id.
        assertEquals(0, intent.getIntExtra("enter", -1));
        upload(main);
        pull(main);
        assertEquals("审核中", text(row(main, 0), R.id.tv_state));
        // A new upload returns the row to 审核中 and hides the old reason.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.tv_reason).getVisibility());
    }

    @Test
    public void uploadRefusedWhileAPageHasNoVoice() throws Exception {
        login("小熊");
        // Page 2 has isEdited 0, which blocks the upload.
        Book b = story("没录完", 3, 2);
        BookManagerActivity main = main(1);
        click(row(main, 0));
        click(popup(R.id.btn_upload));
        confirm();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("enter", -1));
        // Instead of uploading, the editor opens; nothing reaches the server and the local name
        // gets no suffix.
        assertNull(StandInServer.state().book(b.id));
        assertEquals(b.name, entry(b.id).name);
    }

    @Test
    public void duplicateNameIsRenamedAndUploadedAgain() throws Exception {
        // An empty nickname makes the upload suffix the account's uid instead.
        String uid = login("");
        String name = "重名" + System.nanoTime();
        Book first = story(name, 2, -1);
        Book second = story(name, 2, -1);
        BookManagerActivity main = main(2);
        // Row 1 is the story added first, since newer stories come first.
        click(row(main, 1));
        click(popup(R.id.btn_upload));
        confirm();
        TestSupport.waitFor("the first upload", () -> entry(first.id).state == 4);
        assertEquals(name + "_" + uid, entry(first.id).name);
        click(row(main, 0));
        click(popup(R.id.btn_upload));
        confirm();
        // The server refuses the second book with the same name; the wait ends when the dialog
        // message says so.
        TestSupport.waitFor("the duplicate answer", () -> String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog())
                .getMessage()).contains("图书封面名称重复"));
        // Confirming the refusal opens the name dialog, and a new name leads to a CheckDialog
        // whose save-and-upload button sends it again.
        confirm();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_book_name)).setText("改过的" + name);
        click(d.findViewById(R.id.btn_book_name_ok));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_upload));
        TestSupport.waitFor("the second upload", () -> entry(second.id).state == 4);
        // The renamed book reaches the server, and the local index holds the chosen name with no
        // suffix.
        assertEquals("改过的" + name, StandInServer.state().book(second.id).get("name"));
        assertEquals("改过的" + name, entry(second.id).name);
        assertEquals(2, BookDao.getData(second.id).getPages().size());
    }

    private static String login(String nickname) {
        // nanoTime keeps account names apart across tests that share the server state.
        String user = "story" + System.nanoTime();
        String uid = StandInServer.state().addAccount(user, "secret1", nickname);
        SharedPreferencesUtils.set("token", StandInServer.state().login(user));
        // Besides the token, the id, name, nickname and picture preferences are filled so the
        // screens see a complete login.
        SharedPreferencesUtils.set("user_id", uid);
        SharedPreferencesUtils.set("username", user);
        SharedPreferencesUtils.set("nickname", nickname);
        SharedPreferencesUtils.set("headimgurl", "");
        return uid;
    }

    /** A story of the given pages (page files 0.jpg/0.amr ...) added to the index; silent has no voice. */
    private static Book story(String name, int pages, int silent) throws Exception {
        Book b = new Book();
        b.id = String.valueOf(System.nanoTime());
        b.name = name;
        File dir = new File(C.getBookDirPath(b.id));
        dir.mkdirs();
        for (int i = 0; i < pages; i++) {
            Page p = new Page();
            p.image = i + ".jpg";
            p.audio = i + ".amr";
            // Only the page at index silent is unvoiced; -1 leaves all pages voiced.
            p.isEdited = i == silent ? 0 : 1;
            Files.write(new File(dir, p.image).toPath(), new byte[]{1});
            Files.write(new File(dir, p.audio).toPath(), new byte[]{2});
            b.getPages().add(p);
        }
        BookDao.updateDataJson(b);
        BookDao.addBook(b);
        return b;
    }

    private static BookManagerActivity main(int rows) {
        BookManagerActivity a = Robolectric.buildActivity(BookManagerActivity.class).setup().get();
        // Both row count and a stopped spinner are required, so rows are not read while a load is
        // still running.
        TestSupport.waitFor("the list", () -> a.lvAllBook.getChildCount() == rows && !a.refresh.isRefreshing());
        return a;
    }

    /** Uploads the only story through its popup. */
    private static void upload(BookManagerActivity main) {
        click(row(main, 0));
        click(popup(R.id.btn_upload));
        confirm();
        // Index position 0 is the newest story, which the callers upload.
        TestSupport.waitFor("the upload", () -> BookDao.getUstar().get(0).state == 4);
    }

    /** Pull-to-refresh, as the gesture starts it; returns when the spinner stops. */
    private static void pull(BookManagerActivity main) throws Exception {
        // The gesture's listener is a private field, reached by reflection; setRefreshing(true)
        // only shows the spinner and does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the wait below can see it stop once the reload ends.
        main.refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.refresh)).onRefresh();
        TestSupport.waitFor("the refresh", () -> !main.refresh.isRefreshing());
    }

    private static Book entry(String id) {
        for (Book e : BookDao.getUstar()) {
            if (e.id.equals(id)) return e;
        }
        // null when no index entry has that id, for example after a delete.
        return null;
    }

    private static View row(BookManagerActivity main, int i) {
        return row(main.lvAllBook, i);
    }

    private static View row(ListView list, int i) {
        // Waits until the row is laid out, since loads finish asynchronously.
        TestSupport.waitFor("row " + i, () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View popup(int id) {
        // The popup menu is the application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so a button left without one
        // fails here; idling then runs its posted work.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // The positive button of the latest android.app.AlertDialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static Activity start(Activity from, Class<? extends Activity> type) {
        // Pops the next start and checks it targets the expected screen before building that
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String unzip(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry contents are read as UTF-8; null is returned when no entry has the name.
                if (e.getName().equals(name)) return new String(in.readAllBytes(), "UTF-8");
            }
        }
        return null;
    }
}
