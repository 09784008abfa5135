/*
 * Shows the photo in ustar/ustar.jpg and records a voice for it, then writes both into the story
 * along one of three paths chosen by enter. For a new story (0), the Book arrives with the intent;
 * each 下一页 appends the page, writes data.json and goes back to the camera, and 完成 asks for a name
 * and adds the story to the index. For 1 and 2 the stored data.json is read, the page is changed
 * or inserted, and the file is written back; 2 also raises the page count in the index. recording
 * and recorded hold the recorder's state, and every exit stops a running recording first.
 */
package com.renvavo.tools_family.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Page;
import com.renvavo.tools_family.event.NextPageEvent;
import com.renvavo.tools_family.event.RepeatTakeEvent;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.BookNameEditDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.ImageUtils;
import me.danwi.eq.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 点读界面: shows the photo just taken (ustar/ustar.jpg) and records the parent's voice for the
 * page. "enter" 0 records a new story page by page, 1 re-shoots page "page" of story "id", 2
 * inserts a new page at "page" of story "id". Image and voice live in the story folder under the
 * names "image" and "audio".
 */
public class BookInfoActivity extends BaseActivity {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.btn_record)
    Button btnRecord;
    @BindView(R.id.btn_next)
    Button btnNext;

    int enter;
    int page;
    String id;
    String image;
    String audio;
    Book book;
    Bitmap bitmap;
    boolean recording;
    /**
     * True once the page's voice file exists, e.g. recorded here or kept from a re-shoot.
     */
    boolean recorded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button and the title-bar action are hidden, so the buttons on the screen are
        // its exits.
        ivBack.setVisibility(View.INVISIBLE);
        tvZip.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        enter = intent.getIntExtra("enter", 0);
        page = intent.getIntExtra("page", 0);
        image = intent.getStringExtra("image");
        audio = intent.getStringExtra("audio");
        if (enter == 0) {
            book = intent.getParcelableExtra("book");
            // For a new story id comes from the Book, otherwise from the extra; either way it
            // names the folder the files go to.
            id = book.id;
        } else {
            id = intent.getStringExtra("id");
            // Only a new story moves on page by page; a re-shoot or an insert handles a single
            // page.
            btnNext.setVisibility(View.GONE);
        }
        // A page without a voice file yet gets a new name, so a re-recording overwrites the same file.
        if (TextUtils.isEmpty(audio)) {
            audio = UUID.randomUUID().toString() + ".m4a";
        }
        // For a re-shoot whose voice already exists this is true at once, so 完成 keeps that voice
        // and marks the page as edited without a new take.
        recorded = new File(C.getBookDirPath(id), audio).exists();
        // The shot is decoded once. Every later write compresses this bitmap, so the saved image
        // is the one shown on screen.
        bitmap = BitmapFactory.decodeFile(C.ROOT + "ustar.jpg");
        ivImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to the home screen, ends a running recording so the
        // voice file is closed.
        stopRecording();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_info;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        // title() runs from BaseActivity.onCreate, before this class's onCreate sets the page
        // field, so it reads the extra itself; page 2 gives 第2页.
        int page = getIntent().getIntExtra("page", 0);
        return page == 0 ? "封面" : "第" + page + "页";
    }

    /**
     * First tap starts recording into the story folder, the second stops it.
     */
    @OnClick(R.id.btn_record)
    public void record() {
        if (recording) {
            stopRecording();
            return;
        }
        // The file always has the page's fixed name, so each new take replaces the previous one.
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4,
                MediaRecorder.AudioEncoder.AAC, new File(C.getBookDirPath(id), audio));
        recorder.startRecord();
        recording = true;
        btnRecord.setText("停止");
    }

    private void stopRecording() {
        // The recording check lets every exit and onStop call this without stopping the recorder
        // twice.
        if (recording) {
            AudioRecorder.getInstance().stopRecord();
            recording = false;
            recorded = true;
            btnRecord.setText("录音");
        }
    }

    /**
     * 下一页: keeps this page in the book and goes back to the camera for the next one.
     */
    @OnClick(R.id.btn_next)
    public void next() {
        stopRecording();
        // The page is added and data.json is written before the event carries the Book on, so the
        // receiver already sees the new page.
        addPage();
        BookDao.updateDataJson(book);
        EventBus.getDefault().post(new NextPageEvent(book));
        UIHelper.skipTakePhoto(this, book, false);
        finish();
    }

    /**
     * 重拍: back to the camera, which keeps the voice name for the retaken photo.
     */
    @OnClick(R.id.btn_repeat)
    public void repeat() {
        stopRecording();
        // No page is added and nothing is written here; the image is written only by 下一页 or 完成.
        EventBus.getDefault().post(new RepeatTakeEvent(audio));
        finish();
    }

    /**
     * 完成: a new story asks its name and is saved; a re-shot or inserted page is written into the
     * stored story. Each leaves through TakePhoto's exit path.
     */
    @OnClick(R.id.btn_finish)
    public void complete() {
        stopRecording();
        if (enter == 0) {
            new BookNameEditDialog(this, new BookNameEditDialog.CallBack() {
                @Override
                public void deal(String text) {
                    // An empty name has no effect, so nothing is saved and the screen stays open.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // A name of 16 characters is refused with a toast, while exactly 15 passes.
                    if (text.length() > 15) {
                        ToastUtils.showMessage("故事名保持在15个字符以内");
                        return;
                    }
                    // The last page is added only after a valid name, so a refused name adds
                    // nothing and 完成 can be tapped again.
                    addPage();
                    book.type = "family";
                    book.name = text;
                    // data.json is written before the story is added to the index, so its file
                    // already exists when the index lists it.
                    BookDao.updateDataJson(book);
                    BookDao.addBook(book);
                    exit();
                }
            }).show();
            return;
        }
        // For enter 1 and 2 the image is written first, under the name that came with the intent.
        writeImage();
        // Read fresh from disk, because this screen holds no Book on these paths.
        Book stored = BookDao.getData(id);
        if (enter == 1) {
            // The old image goes; the voice stays unless it was recorded again here.
            Page p = stored.getPages().get(page);
            // srcImage is the page's old image name; that file is deleted and the page is pointed
            // at image.
            new File(C.getBookDirPath(id), getIntent().getStringExtra("srcImage")).delete();
            p.image = image;
            if (recorded) {
                p.audio = audio;
                p.isEdited = 1;
            }
        } else {
            // A story without pages is asked for page 1: the new page then goes last.
            stored.getPages().add(Math.min(page, stored.getPages().size()), newPage());
            List<Book> books = BookDao.getUstar();
            for (Book b : books) {
                if (id.equals(b.id)) {
                    // The index keeps its own page count, raised by one to match the inserted
                    // page; a re-shoot leaves it unchanged.
                    b.count++;
                    break;
                }
            }
            BookDao.updateUstarJson(books);
        }
        // One write serves both branches, after the page has been changed or inserted.
        BookDao.updateDataJson2(stored, id);
        exit();
    }

    private void exit() {
        UIHelper.skipTakePhoto(this);
        finish();
    }

    private void writeImage() {
        // The bitmap is compressed into the story folder under the name in image, so the file is a
        // fresh JPEG rather than a copy of ustar.jpg.
        FileUtil.writeFileToPackage("ustar/" + id, image, ImageUtils.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG));
    }

    private Page newPage() {
        Page p = new Page();
        p.image = image;
        p.audio = audio;
        // isEdited follows recorded, so a page saved without a take reads 未录音 in the edit list.
        p.isEdited = recorded ? 1 : 0;
        return p;
    }

    private void addPage() {
        writeImage();
        book.getPages().add(newPage());
        if (recorded) {
            // book.audio follows the last page that has a take; a page without one leaves the
            // earlier value in place.
            book.audio = audio;
        }
    }
}
