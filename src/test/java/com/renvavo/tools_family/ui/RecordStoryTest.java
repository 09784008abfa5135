/*
 * Drives story recording across its screens by building each activity by hand from the intent the
 * previous one recorded, because Robolectric only records starts. The path runs camera screen
 * (TakePhotoActivity), crop (request 1 or 3), rotate screen (RoateActivity, 106 or 108), then page
 * screen (BookInfoActivity). The page screen's next or finish intent is then fed back into the
 * same camera screen through onNewIntent. JpegCamera makes a shot deliver a 40x30 JPEG, and pick
 * supplies a 30x40 gallery file cropped to 20x40. The widths and heights asserted on saved pages
 * therefore show that the rotate step turned each picture. Results are checked in BookDao's index
 * (getUstar), its per-story data (getData) and the files under C.getBookDirPath.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.TestSupport;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Page;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import me.danwi.eq.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a story page by page (camera or gallery, crop, rotate, page screen) and
 * the rotate screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordStoryTest.JpegCamera.class)
public class RecordStoryTest {

    /** The device camera: hands the JPEG of a 40x30 picture to the jpeg callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The Camera being shadowed; it is handed to the callback as the camera that took the
         * picture.
         */
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Shutter and raw callbacks are ignored, and the jpeg callback runs at once, inside
            // takePicture.
            jpeg.onPictureTaken(jpeg(40, 30), real);
        }
    }

    /**
     * A blank w x h bitmap compressed at quality 90; only its size matters to the assertions that
     * decode it later.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void recordsTwoPageStoryFromMainScreen() throws Exception {
        TestSupport.startServer();
        State server = StandInServer.state();
        // Only a token is stored here; no account is added by this test.
        SharedPreferencesUtils.set("token", server.login("13800138000"));
        // Counts the 新录故事 events already logged, so the wait below needs a new one rather than one
        // left from another test.
        long events = server.logged("event/add.ac").stream().filter(e -> "新录故事".equals(e.get("action"))).count();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so the main screen can later be paused, stopped, restarted and
        // given the camera screen's closing intent.
        ActivityController<BookManagerActivity> mgr = Robolectric.buildActivity(BookManagerActivity.class).setup();
        click(mgr.get(), R.id.tv_new_book);
        TakePhotoActivity tp = start(mgr.get());
        assertEquals(0, tp.getIntent().getIntExtra("enter", -1));
        assertEquals("封面拍摄中", title(tp));
        TestSupport.waitFor("the 新录故事 event", () -> server.logged("event/add.ac").stream()
                .filter(e -> "新录故事".equals(e.get("action"))).count() > events);
        // Pauses and stops the main screen as it would be while covered by the camera screen, so
        // restart() and resume() below replay its return.
        mgr.pause().stop();
        BookInfoActivity cover = shoot(tp);
        assertEquals("封面", title(cover));
        click(cover, R.id.btn_record);
        click(cover, R.id.btn_record);
        click(cover, R.id.btn_next);
        // The page screen's next intent goes back to the same camera screen, which moves on to
        // page 1 as its title shows.
        tp.onNewIntent(next(cover).intent);
        assertEquals("第1页拍摄中", title(tp));
        BookInfoActivity page1 = shoot(tp);
        assertEquals("第1页", title(page1));
        click(page1, R.id.btn_record);
        click(page1, R.id.btn_record);
        click(page1, R.id.btn_finish);
        // Sixteen characters, one more than allowed, are refused with a toast and nothing is
        // stored yet, so the index is still null.
        name("一二三四五六七八九十一二三四五六");
        assertEquals("故事名保持在15个字符以内", ShadowToast.getTextOfLatestToast());
        assertNull(BookDao.getUstar());
        // The finish button must be pressed again to reopen the name dialog.
        click(page1, R.id.btn_finish);
        name("小熊过河");
        tp.onNewIntent(next(page1).intent);
        // The camera screen's last start is the main screen; delivering it as a new intent before
        // restart and resume brings the list back with the story.
        mgr.newIntent(next(tp).intent).restart().resume();
        ListView list = mgr.get().lvAllBook;
        TestSupport.waitFor("the story in the list", () -> list.getAdapter().getCount() == 1);
        Book entry = (Book) list.getAdapter().getItem(0);
        assertEquals("小熊过河", entry.name);
        // The cover and page 1 make the count of 2.
        assertEquals(2, entry.count);
        Book story = BookDao.getData(entry.id);
        assertEquals("family", story.type);
        assertEquals(2, story.getPages().size());
        for (Page p : story.getPages()) {
            // The 40x30 camera picture is saved 30 wide, so each page passed through the rotate
            // screen's turn.
            assertEquals(30, BitmapFactory.decodeFile(C.getBookDirPath(entry.id) + p.image).getWidth());
            assertEquals(1, p.isEdited);
        }
        // The story's own audio is the same file as its last page's audio.
        assertEquals(story.getPages().get(1).audio, story.audio);
    }

    @Test
    public void reshootsPageFromStoryEditor() throws Exception {
        Book book = story("重拍", 2);
        Page old = book.getPages().get(1);
        ActivityController<EditBookActivity> edit = Robolectric.buildActivity(EditBookActivity.class,
                new Intent().putExtra("id", book.id).putExtra("bookName", "重拍")).setup();
        // populateItems lays out the list's rows so getChildAt(1) exists.
        shadowOf(edit.get().lvBookDetail).populateItems();
        edit.get().lvBookDetail.getChildAt(1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_repeat_image).performClick();
        idle();
        TakePhotoActivity tp = start(edit.get());
        BookInfoActivity info = shoot(tp);
        // Reshooting the second row is titled as page 1.
        assertEquals("第1页", title(info));
        click(info, R.id.btn_finish);
        tp.onNewIntent(next(info).intent);
        // After the page is finished, the camera screen returns to the editor instead of the main
        // screen.
        assertEquals(EditBookActivity.class.getName(), next(tp).intent.getComponent().getClassName());
        List<Page> pages = BookDao.getData(book.id).getPages();
        assertEquals(2, pages.size());
        // Only the reshot page changes: page 0 keeps its image, page 1 keeps its voice, its old
        // picture file is deleted and its new one is the turned 30-wide shot.
        assertEquals(book.getPages().get(0).image, pages.get(0).image);
        assertEquals(old.audio, pages.get(1).audio);
        assertFalse(new File(C.getBookDirPath(book.id), old.image).exists());
        assertEquals(30, BitmapFactory.decodeFile(C.getBookDirPath(book.id) + pages.get(1).image).getWidth());
    }

    @Test
    public void retakeKeepsVoiceAndBackKeySavesNamedStoryNewestFirst() throws Exception {
        Book older = story("旧故事", 3);
        // Built directly with enter 0 and no surface callbacks fired, since these pages come from
        // the gallery rather than the camera.
        TakePhotoActivity tp = Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent().putExtra("enter", 0)).setup().get();
        for (int i = 0; i < 2; i++) {
            BookInfoActivity info = pick(tp);
            click(info, R.id.btn_record);
            click(info, R.id.btn_record);
            if (i == 0) {
                String voice = info.audio;
                // The voice file must exist before the retake; createNewFile returns true only if
                // nothing was there.
                assertTrue(new File(C.getBookDirPath(info.id), voice).createNewFile());
                // The repeat button goes back for a new picture; the page screen that follows
                // keeps the same voice name.
                click(info, R.id.btn_repeat);
                info = pick(tp);
                assertEquals(voice, info.audio);
            }
            click(info, R.id.btn_next);
            tp.onNewIntent(next(info).intent);
        }
        back(tp, "一二三四五六七八九十一二三四五六");
        assertEquals("故事名保持在15个字符以内", ShadowToast.getTextOfLatestToast());
        // An empty name is refused without saving: the index still holds only the older story and
        // the screen stays open.
        back(tp, "");
        assertEquals(1, BookDao.getUstar().size());
        assertFalse(tp.isFinishing());
        // Fifteen characters are accepted, the story is saved and the camera screen finishes.
        back(tp, "一二三四五六七八九十一二三四五");
        assertTrue(tp.isFinishing());
        List<Book> index = BookDao.getUstar();
        // The new story comes before the older one in the index.
        assertEquals("一二三四五六七八九十一二三四五", index.get(0).name);
        assertEquals(1, index.get(0).count);
        List<Page> pages = BookDao.getData(index.get(0).id).getPages();
        assertEquals(2, pages.size());
        assertEquals(1, pages.get(0).isEdited);
        // The 20x40 crop saved 20 high is that crop turned; the 30x40 gallery picture is not what
        // was stored.
        assertEquals(20, BitmapFactory.decodeFile(C.getBookDirPath(index.get(0).id) + pages.get(0).image).getHeight());
        assertEquals(older.id, index.get(1).id);
        assertEquals(3, index.get(1).count);
    }

    @Test
    public void rotateSavesTurnedPictureButCancelAndBackRestoreWith22() {
        for (int way = 0; way < 3; way++) {
            // Rewritten on each pass so every way starts from the unturned 40x30 picture.
            FileUtil.writeFileToPackage("ustar", "ustar.jpg", jpeg(40, 30));
            RoateActivity roate = Robolectric.buildActivity(RoateActivity.class).setup().get();
            click(roate, R.id.iv_roate);
            if (way == 0) click(roate, R.id.tv_save);
            else if (way == 1) click(roate, R.id.iv_cancle);
            else roate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(roate.isFinishing());
            // Saving leaves the result code at RESULT_CANCELED, while the cancel icon and the back
            // key both set 22.
            assertEquals(way == 0 ? Activity.RESULT_CANCELED : 22, shadowOf(roate).getResultCode());
            Bitmap saved = BitmapFactory.decodeFile(C.ROOT + "ustar.jpg");
            // Only saving writes the turned picture (30 wide); cancel and back leave the 40-wide
            // original in place.
            assertEquals(way == 0 ? 30 : 40, saved.getWidth());
        }
    }

    /** A stored story of n recorded pages with their files. */
    private static Book story(String name, int n) {
        Book book = new Book();
        // nanoTime makes the id, and so the story's folder, differ on each call.
        book.id = "s" + System.nanoTime();
        book.name = name;
        for (int i = 0; i < n; i++) {
            Page p = new Page();
            p.image = "p" + i + ".jpg";
            p.audio = "p" + i + ".m4a";
            p.isEdited = 1;
            book.getPages().add(p);
            // Images are real 40x30 JPEGs so they can be decoded; the voices are one byte, since
            // only their names are checked.
            FileUtil.writeFileToPackage("ustar/" + book.id, p.image, jpeg(40, 30));
            FileUtil.writeFileToPackage("ustar/" + book.id, p.audio, new byte[1]);
        }
        // The story's data is written before it is added to the index.
        BookDao.updateDataJson(book);
        BookDao.addBook(book);
        return book;
    }

    /** Presses back (down and up): one name dialog opens. */
    private static void back(TakePhotoActivity tp, String text) {
        // Counting the dialogs already shown lets the assertion require exactly one new dialog,
        // not merely some dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Both down and up are sent, as a real key press would.
        tp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        name(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs work posted by the click before the caller looks at the result.
        idle();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The next screen a started: its intent and request code (-1 for startActivity). */
    private static ShadowActivity.IntentForResult next(Activity a) {
        // The start can come from a posted or background callback, so this waits rather than
        // reading at once.
        TestSupport.waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Per this helper's own doc, a plain startActivity is also listed with request code -1;
        // popping both lists keeps them in step, and the entry returned carries the request code.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** The camera screen a started, its surface made. */
    private static TakePhotoActivity start(Activity a) {
        TakePhotoActivity tp = Robolectric.buildActivity(TakePhotoActivity.class, next(a).intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(tp.acPreviewSurfaceView).getFakeSurfaceHolder();
        // The fake holder only records callbacks, so surfaceCreated is called here by hand for the
        // camera screen to prepare its preview.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        return tp;
    }

    /** Takes a picture with the camera, crops (1), turns and saves it on the rotate screen (106): the page screen. */
    private static BookInfoActivity shoot(TakePhotoActivity tp) throws InterruptedException {
        // Waits a real second, not looper time, before the shutter button is pressed.
        Thread.sleep(1000);
        click(tp, R.id.btn_take);
        ShadowActivity.IntentForResult crop = next(tp);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1, crop.requestCode);
        // An OK crop result with no data is enough for the camera screen to move on to the rotate
        // screen.
        shadowOf(tp).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return rotate(tp, 106);
    }

    /**
     * Imports a 30x40 picture from the gallery (2), crops it to 20x40 (3), turns and saves it on the
     * rotate screen (108). The gallery's picture stays as it was. (Robolectric's MediaStore makes
     * the bitmap of a uri from its size hint.)
     */
    private static BookInfoActivity pick(TakePhotoActivity tp) throws Exception {
        click(tp, R.id.tv_zip);
        ShadowActivity.IntentForResult pick = next(tp);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery picture is written to the cache dir and its file uri is returned as the pick
        // result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(30, 40));
        }
        shadowOf(tp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = next(tp);
        assertEquals(3, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to the uri the camera screen put in EXTRA_OUTPUT, so the 20x40 result
        // lands where that screen reads it.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(jpeg(20, 40));
        }
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 20, 40);
        shadowOf(tp).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The gallery file is still 30 wide, so cropping did not overwrite the source.
        assertEquals(30, BitmapFactory.decodeFile(file.getPath()).getWidth());
        return rotate(tp, 108);
    }

    private static BookInfoActivity rotate(TakePhotoActivity tp, int code) {
        ShadowActivity.IntentForResult r = next(tp);
        assertEquals(code, r.requestCode);
        // The rotate screen gets the camera screen's own intent, turns once and saves, and its
        // result code is then passed back.
        RoateActivity roate = Robolectric.buildActivity(RoateActivity.class, r.intent).setup().get();
        click(roate, R.id.iv_roate);
        click(roate, R.id.tv_save);
        shadowOf(tp).receiveResult(r.intent, shadowOf(roate).getResultCode(), null);
        // The camera screen's next start is the page screen.
        return Robolectric.buildActivity(BookInfoActivity.class, next(tp).intent).setup().get();
    }

    private static void name(String text) {
        // The name dialog is always the latest dialog shown.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_book_name)).setText(text);
        d.findViewById(R.id.btn_book_name_ok).performClick();
        idle();
    }
}
