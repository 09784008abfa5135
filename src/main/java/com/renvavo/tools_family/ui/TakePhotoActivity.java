/*
 * Runs a camera screen that photographs a cover or book page, or imports a gallery image, and then
 * passes the result on to the book-info screen. onCreate reads the enter mode and page and sets up
 * the state for that mode. surfaceCreated opens the camera and sets flag, which take() requires.
 * Both captures and imports end in the working file "ustar.jpg" and move through onActivityResult
 * request codes: 1 via BitmapUtil.cropPicture, 2 for the pick, 3 for its crop, and 106 or 108 via
 * UIHelper.skipRoateActivity. Then UIHelper.skipBookInfo is called with the arguments for the
 * mode. EventBus events and onNewIntent update page, audio and book between shots.
 */
package com.renvavo.tools_family.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.Camera;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.event.ExitEvent;
import com.renvavo.tools_family.event.NextPageEvent;
import com.renvavo.tools_family.event.RepeatTakeEvent;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.BitmapUtil;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.DialogUtils;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.BookNameEditDialog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.danwi.eq.CommonOnSubscribe;
import me.danwi.eq.subscriber.BaseSubscriber;
import me.danwi.eq.transform.ThreadTransFormer;
import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.ImageUtils;
import me.danwi.eq.utils.LogUtils;
import me.danwi.eq.utils.SdCardUtils;
import me.danwi.eq.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class TakePhotoActivity extends BaseActivity {
    @BindView(R.id.ac_preview_surfaceview)
    SurfaceView acPreviewSurfaceView;
    @BindView(R.id.tv_notice_info)
    TextView tvNoticeInfo;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_take)
    ImageView btnTake;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Created in onCreate only for enter 0, and replaced by onNewIntent or NextPageEvent; the
     * back-key handling and the mode-0 handoff dereference it.
     */
    private Book book;

    /**
     * Created in surfaceCreated and stopped in surfaceDestroyed.
     */
    private Camera camera;
    ProgressDialog progressDialog;
    /**
     * Name of the page image handed to skipBookInfo; each import and each NextPageEvent gives it a
     * fresh UUID-based name.
     */
    private String image;
    int page;//页码
    /**
     * Mode from the "enter" extra: 0 records a new book, 1 rescans a page, and 2 and 3 only read
     * id and are routed the same way later.
     */
    int enter;

    String audio;
    /**
     * Set only for enter 1, where repeatImage goes to skipBookInfo in place of image, together
     * with srcImage.
     */
    String repeatImage;
    String id;//绘本id
    String srcImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        ivBack.setVisibility(View.INVISIBLE);
        // Unregistered in onDestroy; the three @Subscribe methods below only receive events while
        // this registration holds.
        EventBus.getDefault().register(this);
        tvZip.setVisibility(View.VISIBLE);
        tvZip.setText("导入");
        // Shown and dismissed in take() only for page 0, the cover.
        progressDialog = DialogUtils.init(this, "正在生成封面,请稍等...");
        Intent intent = getIntent();
        enter = intent.getIntExtra("enter", 0);
        page = intent.getIntExtra("page", 0);
        // Page 0 stands for the cover; any other page number appears in the title, for example
        // page 2 gives "第2页拍摄中".
        if (page == 0) {
            tvTitle.setText(R.string.take_photo_tips);
        } else {
            tvTitle.setText("第" + page + "页拍摄中");
        }


        String imageId = UUID.randomUUID().toString();
        // Both branches build the same kind of UUID-based jpg name, so the page value does not
        // change the result.
        image = page == 0 ? CommonUtils.jpg(imageId) : CommonUtils.jpg(imageId);

        switch (enter) {
            case 0:
                LogUtils.d(TAG, "新绘本录制");
                book = new Book();
                book.isbn = getIntent().getStringExtra("isbn");
                book.id = UUID.randomUUID().toString();
                // For a new book, creates "ustar" under the disk cache dir and then a folder named
                // after the new book id inside it.
                File ustar = FileUtil.createDir(SdCardUtils.getDiskCacheDir(), "ustar");
                FileUtil.createDir(ustar, book.id);
                LogUtils.d(TAG, "资源存储文件夹%s", book.id);
                break;
            case 1:
                LogUtils.d(TAG, "重扫");
                String repeatId = UUID.randomUUID().toString();
                srcImage = getIntent().getStringExtra("image");
                repeatImage = page == 0 ? CommonUtils.jpg(repeatId) : CommonUtils.jpg(repeatId);
                id = intent.getStringExtra("id");
                audio = intent.getStringExtra("audio");
                break;
            case 2:
                id = intent.getStringExtra("id");
                break;
            case 3:
                id = intent.getStringExtra("id");
                break;
            default:
                break;
        }


        // Camera setup waits for the surface. Until surfaceCreated runs, flag stays false and
        // take() returns without shooting.
        SurfaceHolder holder = acPreviewSurfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                camera = new Camera(acPreviewSurfaceView);
                flag = true;
                // Registered with an empty body, so preview frames are received and ignored.
                camera.setPreviewCallBack(new android.hardware.Camera.PreviewCallback() {
                    //Preview正在进行时一直回调
                    @Override
                    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
                    }
                });
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera is stopped with the surface; a new one is built the next time
                // surfaceCreated runs.
                camera.stop();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, since onActivityResult reads the "page" extra from
        // it for modes 1 to 3.
        setIntent(intent);

        page = intent.getIntExtra("page", 0);
        audio = intent.getStringExtra("audio");
        // On exit, modes other than a new book return to EditBookActivity and mode 0 returns to
        // BookManagerActivity. CLEAR_TOP | SINGLE_TOP reuses an existing instance of the target
        // and drops the activities above it.
        if (intent.getBooleanExtra("exit", false)) {//是否退出
            if (enter != 0) {
                Intent editBook = new Intent(this, EditBookActivity.class);
                editBook.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(editBook);
                finish();

            } else {
                Intent bookManager = new Intent(this, BookManagerActivity.class);
                bookManager.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(bookManager);
                finish();
            }
            return;
        }
        // Without a book extra, the title follows the page extra, with 0 showing the cover title.
        if (intent.getParcelableExtra("book") == null) {
            if (intent.getIntExtra("page", 0) == 0) {
                tvTitle.setText("封面拍摄中");
            } else {
                tvTitle.setText("第" + intent.getIntExtra("page", 0) + "页拍摄中");
            }
        } else {
            // With a book extra, page and title follow its page count rather than the page extra.
            book = intent.getParcelableExtra("book");
            page = book.getPages().size();
            tvTitle.setText("第" + book.getPages().size() + "页拍摄中");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void repeatTake(RepeatTakeEvent event) {
        // Only audio changes; page, image and book stay as they are for the retake.
        audio = event.audio;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPage(NextPageEvent event) {
        // Starts the next page: audio is cleared and page becomes the page count of the event's
        // book. For example, a book with 3 pages sets page 3 and the title "第3页拍摄中".
        audio = "";
        this.book = event.book;
        page = book.getPages().size();
        image = UUID.randomUUID().toString() + ".jpg";
        tvTitle.setText("第" + page + "页拍摄中");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(ExitEvent event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return "拍摄";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back only has special handling when recording a new book, on its key-down. It closes at
        // once while no audio exists or on page 1 or lower. Otherwise it asks for a book name and
        // saves before closing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && enter == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A new book with no audio yet closes at once, with nothing saved.
            if (book.audio == null) {
                finish();
            } else {
                // With audio but page 0 or 1, the activity also closes without asking for a name.
                if (page <= 1) {
                    finish();
                } else {
                    // The dialog's callback decides whether anything is saved; dismissing it
                    // leaves the activity open.
                    new BookNameEditDialog(this, new BookNameEditDialog.CallBack() {
                        @Override
                        public void deal(String text) {
                            // Empty text does nothing. Text over 15 characters only shows a toast.
                            // Otherwise the book is marked "family", named, written through
                            // BookDao and the activity closes.
                            if (!TextUtils.isEmpty(text)) {
                                if (text.length() > 15) {
                                    ToastUtils.showMessage("故事名保持在15个字符以内");
                                } else {
                                    book.type = "family";
                                    book.name = text;
                                    BookDao.updateDataJson(book);
                                    BookDao.addBook2(book);
                                    finish();
                                }
                            }
                        }
                    }).show();
                }
            }
            // Returning true consumes the back key-down here, so super.dispatchKeyEvent does not
            // also handle it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * Returns true when less than MIN_DELAY_TIME ms have passed since the previous call. Every
     * call resets lastClickTime, rejected or not. Example: last call at 10000 and now 10800 gives
     * 800 < 1000, so true; taps 600 ms apart keep being rejected. lastClickTime is static, so all
     * instances share this window.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Set true only in surfaceCreated; take() ignores taps while it is false.
     */
    boolean flag = false;

    @OnClick(R.id.btn_take)
    public void take() {
        // The fast-click check runs before the flag check, so taps made before the camera is ready
        // still reset the click window.
        if (isFastClick()) {
            return;
        }
        if (!flag) {
            return;
        }
        if (enter == 0) {
            // An analytics event carrying the book id and page is sent only when recording a new
            // book.
            JSONObject json = new JSONObject();
            try {
                json.put("绘本id", book.id);
                json.put("页码", page);
                ApiImpl.sendEvent("新绘本拍摄", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        camera.takePicture(new Camera.TakePictureCallback() {
            @Override
            public void onDone(byte[] pictureFile) {

                // The progress dialog is used only for the cover, matching the dismiss in
                // doAfterTerminate.
                if (page == 0) {
                    progressDialog.show();
                }
                //数据处理工作
                Observable.create(new CommonOnSubscribe<Boolean>() {
                    @Override
                    public void work(Subscriber<? super Boolean> subscriber) {
                        // Decodes the JPEG bytes and writes them to "ustar.jpg" in the package
                        // folder "ustar". It then hands resultPath to BitmapUtil.cropPicture with
                        // request code 1.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(pictureFile, 0, pictureFile.length);
                        Bitmap.CompressFormat compressFormat = page == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.JPEG;

                        String path;
                        if (page == 0) {//拍摄的封面
                            path = "ustar.jpg";
                        } else {
                            path = "ustar.jpg";
                        }
                        // Devices whose model name contains "SM" get the bitmap rotated by 90
                        // degrees before it is written.
                        if (Build.MODEL.contains("SM")) {
                            FileUtil.writeFileToPackage("ustar", path, ImageUtils.bitmapToBytes(CommonUtils.rotate(bitmap, 90), compressFormat));
                        } else {
                            FileUtil.writeFileToPackage("ustar", path, ImageUtils.bitmapToBytes(bitmap, compressFormat));
                        }
                        // resultPath is later read by onActivityResult cases 1 and 106, so it must
                        // be set before the crop starts.
                        resultPath = C.ROOT + path;
                        BitmapUtil.cropPicture(TakePhotoActivity.this, resultPath, 1);

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }).compose(new ThreadTransFormer<Boolean>()).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (page == 0) {
                            progressDialog.dismiss();
                        }
                    }
                }).subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
            }

        });
    }

    String resultPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Codes 1 and 106 follow a camera shot, and codes 2, 3 and 108 follow a gallery import.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "success");
                    ImageUtils.decodeSd(resultPath, 1024, 1024);
                    // After a successful crop the image goes to the rotate screen, whose result
                    // comes back as code 106.
                    UIHelper.skipRoateActivity(this, 106);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The picked uri is kept because cases 3 and 108 return early when it is null.
                    uri = result.getData();
                    crop(uri, 3);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK && uri != null) {
                    Bitmap bitmap;
                    try {
                        // Reads the crop output written to "ustar.jpg", not the picked uri itself.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(C.ROOT + "ustar.jpg")));
                        if (bitmap != null) {
                            String uuid = UUID.randomUUID().toString();
                            image = page == 0 ? CommonUtils.jpg(uuid) : CommonUtils.jpg(uuid);
                            // The second write overwrites the first with a copy scaled to fit 1024
                            // x 1024, which the rotate screen (code 108) then works on.
                            FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG));
                            FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(ImageUtils.scaleImageToSuitable(BitmapFactory.decodeFile(C.ROOT + "ustar.jpg"), 1024, 1024),
                                    Bitmap.CompressFormat.JPEG));
                            UIHelper.skipRoateActivity(this, 108);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showMessage("图片导入失败");
                    }
                }
                break;
            case 106:
                LogUtils.d(TAG, "success-106----" + resultCode);
                // Any code other than 22 goes on, including RESULT_CANCELED (0).
                if (resultCode != 22) {
                    // Reloads the cropped file at most 1024 x 1024 and writes it as the working
                    // "ustar.jpg".
                    Bitmap roateBitmap = ImageUtils.decodeSd(resultPath, 1024, 1024);
                    FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(roateBitmap, Bitmap.CompressFormat.JPEG));
                    // Mode 0 passes the book and its page count. Mode 1 passes repeatImage,
                    // srcImage and the page extra. Modes 2 and 3 both pass 2 with the page extra
                    // and id.
                    switch (enter) {
                        case 0:
                            UIHelper.skipBookInfo(this, book, image, audio, book.getPages().size());
                            break;
                        case 1:
                            UIHelper.skipBookInfo(this, 1, id, repeatImage, audio, getIntent().getIntExtra("page", 0), false, srcImage);
                            break;
                        case 2:
                            UIHelper.skipBookInfo(this, 2, getIntent().getIntExtra("page", 0), id, image, audio);
                            break;
                        case 3:
                            UIHelper.skipBookInfo(this, 2, getIntent().getIntExtra("page", 0), id, image, audio);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 108:
                // Returns when no image was picked or the rotate screen returned 22.
                if(uri == null || resultCode == 22) return;
                try {
                    // Unlike case 106, the working file is read directly rather than resultPath.
                    Bitmap rotated = BitmapFactory.decodeFile(C.ROOT + "ustar.jpg");
                    if (rotated != null) {
                        String uuid = UUID.randomUUID().toString();
                        image = page == 0 ? CommonUtils.jpg(uuid) : CommonUtils.jpg(uuid);
                        FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(rotated, Bitmap.CompressFormat.JPEG));
                        FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(ImageUtils.scaleImageToSuitable(BitmapFactory.decodeFile(C.ROOT + "ustar.jpg"), 1024, 1024),
                                Bitmap.CompressFormat.JPEG));
                        switch (enter) {
                            case 0:
                                UIHelper.skipBookInfo(this, book, image, audio, book.getPages().size());
                                break;
                            case 1:
                                UIHelper.skipBookInfo(this, 1, id, repeatImage, audio, getIntent().getIntExtra("page", 0), false, srcImage);
                                break;
                            case 2:
                                UIHelper.skipBookInfo(this, 2, getIntent().getIntExtra("page", 0), id, image, audio);
                                break;
                            case 3:
                                UIHelper.skipBookInfo(this, 2, getIntent().getIntExtra("page", 0), id, image, audio);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, not only an IO failure, ends in the same import-failure
                    // toast.
                    e.printStackTrace();
                    ToastUtils.showMessage("图片导入失败");
                }

                break;
            default:
                break;
        }
    }

    public void crop(Uri uri, int code) {
        // Uses the crop action with "scale" set; its output is requested at "ustar.jpg", which is
        // then read by case 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        // The crop output goes to the working file "ustar.jpg", so the picked image stays as it is.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(C.ROOT + "ustar.jpg")));
        startActivityForResult(intent, code);
    }

    Uri uri;

    @OnClick(R.id.tv_zip)
    public void input() {
        // Opens the image picker with request code 2; a picked image then goes to crop (3) and
        // rotate (108).
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, 2);
    }
}
