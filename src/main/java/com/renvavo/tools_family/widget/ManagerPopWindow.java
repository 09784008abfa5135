/*
 * A bottom-anchored popup that lists actions on one stored book: view reason, upload, edit, delete
 * and detail. While it shows, it dims the host Activity's whole window by animating its alpha, and
 * it undims that window on dismiss. Upload checks that every page is edited, adds a name suffix
 * and asks for confirmation. It then takes the first page out of the stored book, zips the book
 * directory, sends the zip, and puts the page back when the request ends. Results reach the owner
 * through CallBack, while the book, id and removed page p are shared instance state across these
 * steps.
 */
package com.renvavo.tools_family.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Page;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.ui.ReasonActivity;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.DialogUtils;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

import me.danwi.eq.CommonOnSubscribe;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.transform.ThreadTransFormer;
import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.LogUtils;
import me.danwi.eq.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 操作弹窗
 */
public class ManagerPopWindow extends PopupWindow {
    /**
     * ButterKnife.bind fills these fields in the constructor, and they stay null until then, so
     * nothing may touch them before that call.
     */
    @BindView(R.id.btn_reason)
    ImageView btnReason;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.btn_edit)
    ImageView btnEdit;
    @BindView(R.id.btn_del)
    ImageView btnDel;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    /**
     * Alpha of the host window while shown: showAnimator goes from 1 to 0.6 and dismissAnimator
     * from 0.6 back to 1.
     */
    private float mShowAlpha = 0.6f; // 背景透明度
    /**
     * The background is kept here so it can be reapplied only while outside touch is enabled; when
     * absent it is created lazily as a fully transparent ColorDrawable.
     */
    private Drawable mBackgroundDrawable;
    /**
     * This must be an Activity, because setWindowBackgroundAlpha casts it to one.
     */
    private Context context;
    /**
     * del() runs after the user confirms deletion. upload(b) runs after every upload response
     * except the duplicate-name case, with b carrying the new state, time and id.
     */
    public CallBack callBack;
    public interface CallBack {
        void del();

        void upload(Book b);

    }

    /**
     * The copy reloaded from BookDao in the constructor; upload changes its name, state and time
     * and writes it back.
     */
    private Book book;
    /**
     * The argument book's id, kept apart so it can be set back onto book before the callback.
     */
    String id;

    /**
     * setContentView must run before ButterKnife.bind, which must run before the visibility calls
     * below. BookDao.getData must find the id, or copying reason onto the result fails. The state
     * and name shown come from the argument, not the reloaded copy.
     */
    public ManagerPopWindow(final Context context, Book book, CallBack callBack) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_operation, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.animation);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.book = BookDao.getData(book.getId());
        // The refresh keeps the review reason in ustar.json only, so it comes from the row.
        this.book.reason = book.reason;
        this.id = book.getId();
        this.callBack = callBack;
        // State 0 hides only the reason button, and state 4 (set after a successful upload) hides
        // reason, upload and edit. Any other state shows all buttons.
        if (book.state == 0) {
            btnReason.setVisibility(View.GONE);
        } else if (book.state == 4) {
            btnReason.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        }
        tvBookName.setText(book.name);
    }

    public void show(View view) {
        // Full width comes from setWidth in the constructor; going through the showAtLocation
        // override also starts the dimming.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        // The background is applied only while outside touch is on. For example, after
        // setBackgroundDrawable(d) with outside touch off, nothing is drawn; a later
        // setOutsideTouchable(true) applies d.
        super.setOutsideTouchable(touchable);
        if (touchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x00000000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Storing the drawable and then re-running setOutsideTouchable with the current flag keeps
        // the rule that no background is set while outside touch is off.
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    /**
     * 初始化弹窗
     */
    private void initBasePopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 设置内容View并监听返回键
     */
    @Override
    public void setContentView(View contentView) {
        // A null view is ignored. measure(0, 0) uses an unspecified spec, so the view has a
        // measured size before it is first shown; the key listener is attached after the view is
        // set.
        if (contentView != null) {
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置阴影
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown first and the dim then starts from full opacity on each show.
        super.showAtLocation(parent, gravity, x, y);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAnimator().start();
    }


    @Override
    public void showAsDropDown(View anchor, final int xoff, final int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        // The window alpha belongs to the Activity, not the popup, so the fade back to 1 still
        // runs after the popup is gone. Every button handler and the back key come through here.
        super.dismiss();
        dismissAnimator().start();
    }

    /**
     * 显示动画
     */
    private ValueAnimator showAnimator() {
        // A fresh animator is built on each call, so repeated shows never share animation state.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, mShowAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        animator.setDuration(360);
        return animator;
    }

    /**
     * 取消动画
     */
    private ValueAnimator dismissAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        animator.setDuration(320);
        return animator;
    }

    /**
     * 监听返回键
     */
    private void addKeyListener(View contentView) {
        if (contentView != null) {
            // The content view must take focus for key events to reach it. Back is consumed and
            // dismisses the popup; other keys return false and pass on.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: // 返回键
                            dismiss();
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    private void setWindowBackgroundAlpha(float alpha) {
        // This changes the alpha of the entire Activity window, not just the area behind the
        // popup.
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * The first page, taken out of the stored book during upload and put back afterwards. It is
     * overwritten by each upload started from this instance.
     */
    Page p;//备份

    /**
     * The re-upload path reached only from the duplicate-name rename flow. It skips the page
     * check, the name suffix and the confirmation that upload() applies.
     */
    public void uploadBookInfo() {
        // The in-memory book, possibly just renamed, is written under id before the worker reloads
        // the book by that id.
        BookDao.updateDataJson2(book, id);
        JSONObject extra = new JSONObject();
        try {
            extra.put("所属绘本", book.name);
            ApiImpl.sendEvent("上传", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog progressDialog = DialogUtils.init(context, "正在上传");
        progressDialog.show();
        Observable.create(new CommonOnSubscribe<Boolean>() {
            @Override
            public void work(Subscriber<? super Boolean> subscriber) {
                // When the book is found, its first page is held in p and the stored copy is saved
                // without it while the directory is zipped and uploaded. When it is not found,
                // nothing is removed and p keeps its previous value.
                Book b = BookDao.getData(id);
                if (b != null) {
                    p = b.getPages().get(0);
                    b.getPages().remove(p);
                    BookDao.updateDataJson(b);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<Boolean, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(Boolean aBoolean) {
                Observable<UploadResult> result;
                // The zip is written to C.ROOT under CommonUtils.zip(id), and the same name is
                // used for the upload name and path. An IOException becomes an error Observable,
                // so the subscriber's error handling and doAfterTerminate still run.
                try {
                    //打包本地
                    ZipUtils.zipFiles(FileUtil.listPathFiles(C.getBookDirPath(id)),
                            new File(C.ROOT, CommonUtils.zip(id)));
                    result = ApiImpl.uploadBookV1(CommonUtils.zip(id), C.ROOT + CommonUtils.zip(id));
                } catch (IOException e) {
                    result = Observable.error(e);
                }
                return result;
            }
        }).compose(new ThreadTransFormer<UploadResult>()).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // This runs after success or error, once the terminal event has passed downstream,
                // so onNext has already set the state. p is put back as the first page (both
                // branches place it at index 0), then b is saved, and then the in-memory book with
                // its new state is saved.
                progressDialog.dismiss();
                Book b = BookDao.getData(book.id);
                if (b != null) {
                    if (b.getPages().size() == 0) {
                        b.getPages().add(p);
                    } else {
                        b.getPages().add(0, p);
                    }
                    BookDao.updateDataJson(b);
                    BookDao.updateDataJson(book);
                }
            }
        }).subscribe(new CommonSubscriber<UploadResult>() {
            @Override
            public void deal(String message) {
                LogUtils.e("ManagerPopWindow-deal-", message);
                ToastUtils.showMessage(message);
            }

            @Override
            public void onNext(UploadResult result) {

                // Code "0" sets state 4 and shows success. Code "1" with the duplicate-cover-name
                // text opens the rename flow and returns without the callback. Code "1" otherwise
                // sets state 0 and shows the server message. Any other code leaves the state
                // unchanged but still reaches the callback.
                if (result.errorcode.equals("0")) {
                    book.state = 4;
                    ToastUtils.showMessage("上传成功.");

                } else if (result.errorcode.equals("1")) {
                    if (result.msg.contains("图书封面名称重复")) {
                        DialogUtils.commonDialog(context, result.msg + "," + "修改后重新上传", new DialogUtils.CallBack() {
                            @Override
                            public void action() {
                                new BookNameEditDialog(context, new BookNameEditDialog.CallBack() {

                                    @Override
                                    public void deal(String name) {
                                        // An empty name ends the flow silently. Otherwise the new
                                        // name is saved, and confirming the CheckDialog restarts
                                        // the upload through uploadBookInfo.
                                        if (!TextUtils.isEmpty(name)) {
                                            book.name = name;
                                            BookDao.updateDataJson(book);
                                            CheckDialog checkDialog = new CheckDialog(context, new CheckDialog.CallBack() {
                                                @Override
                                                public void action() {
                                                    uploadBookInfo();
                                                }

                                                @Override
                                                public void cancel() {

                                                }
                                            });
                                            checkDialog.show();
                                        }
                                    }
                                }).show();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        return;
                    } else {
                        book.state = 0;
                        ToastUtils.showMessage( result.msg);

                    }
                }
                // Each non-duplicate outcome stamps the time, restores the id and reports the book
                // to the owner.
                book.setTime(CommonUtils.date());
                book.setId(id);
                callBack.upload(book);

            }
        });
    }

    @OnClick(R.id.btn_upload)
    public void upload() {

        // The popup is dismissed first, so the window is undimmed before any dialog appears.
        dismiss();

        // 上传校验
        boolean result = true;
        // The check runs only when the stored book is found and not yet uploaded. It stops at the
        // first page whose isEdited is not 1; for example, with pages at 1, 0, 1, it fails at
        // index 1, offers the edit screen and returns.
        Book b = BookDao.getData(id);
        if (b != null) {
            if (!b.upload) {
                for (int i = 0; i < b.getPages().size(); i++) {
                    Page page = b.getPages().get(i);
                    if (page.isEdited != 1) {
                        result = false;
                        break;
                    }
                }
                if (!result) {
                    DialogUtils.commonDialog(context, "请录制全部音频后再上传", new DialogUtils.CallBack() {
                        @Override
                        public void action() {
                            //跳转编辑
                            JSONObject extra = new JSONObject();
                            try {
                                extra.put("所属绘本", book.name);
                                ApiImpl.sendEvent("编辑", extra.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Same destination and flag 0 as edit(), so the user lands where
                            // missing audio can be recorded.
                            UIHelper.skipEditBook(context, book.id, book.name, 0);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }

            }

        }
        // For a book not yet uploaded, the name gets "_" plus the nickname, or plus user_id when
        // the nickname is empty. For example, with an empty nickname and user_id 42, "Cat" becomes
        // "Cat_42". A second pass adds nothing because the name already contains 42.
        if (!book.upload) {
            //绘本命名 规则
            if (SharedPreferencesUtils.getString("nickname").equals("")) {
                if (!book.name.contains(SharedPreferencesUtils.getString("user_id"))) {
                    book.name = book.name + "_" + SharedPreferencesUtils.getString("user_id");
                }
            } else {
                if (!book.name.contains(SharedPreferencesUtils.getString("nickname"))) {
                    book.name = book.name + "_" + SharedPreferencesUtils.getString("nickname");
                }
            }
        }


        // The suffix above lives only in memory until the confirm action writes the book; cancel
        // leaves the stored name unchanged.
        DialogUtils.commonDialog(context, "是否上传", new DialogUtils.CallBack() {
            @Override
            public void action() {
                // From here the steps match uploadBookInfo: save, send the event, remove page 0,
                // zip, upload, restore the page, then handle the result code.
                BookDao.updateDataJson2(book, id);
                JSONObject extra = new JSONObject();
                try {
                    extra.put("所属绘本", book.name);
                    ApiImpl.sendEvent("上传", extra.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ProgressDialog progressDialog = DialogUtils.init(context, "正在上传");
                progressDialog.show();
                Observable.create(new CommonOnSubscribe<Boolean>() {
                    @Override
                    public void work(Subscriber<? super Boolean> subscriber) {
                        Book b = BookDao.getData(id);
                        if (b != null) {
                            p = b.getPages().get(0);
                            b.getPages().remove(p);
                            BookDao.updateDataJson(b);
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }).flatMap(new Func1<Boolean, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Boolean aBoolean) {
                        Observable<UploadResult> result;
                        try {
                            //打包本地
                            ZipUtils.zipFiles(FileUtil.listPathFiles(C.getBookDirPath(id)),
                                    new File(C.ROOT, CommonUtils.zip(id)));
                            result = ApiImpl.uploadBookV1(CommonUtils.zip(id), C.ROOT + CommonUtils.zip(id));
                        } catch (IOException e) {
                            result = Observable.error(e);
                        }
                        return result;
                    }
                }).compose(new ThreadTransFormer<UploadResult>()).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                        Book b = BookDao.getData(book.id);
                        if (b != null) {
                            if (b.getPages().size() == 0) {
                                b.getPages().add(p);
                            } else {
                                b.getPages().add(0, p);
                            }
                            BookDao.updateDataJson(b);
                            BookDao.updateDataJson(book);
                        }
                    }
                }).subscribe(new CommonSubscriber<UploadResult>() {
                    @Override
                    public void deal(String message) {
                        LogUtils.e("ManagerPopWindow-deal-", message);
                        ToastUtils.showMessage(message);
                    }

                    @Override
                    public void onNext(UploadResult result) {

                        if (result.errorcode.equals("0")) {
                            book.state = 4;
                            ToastUtils.showMessage("上传成功.");

                        } else if (result.errorcode.equals("1")) {
                            if (result.msg.contains("图书封面名称重复")) {
                                DialogUtils.commonDialog(context, result.msg + "," + "修改后重新上传", new DialogUtils.CallBack() {
                                    @Override
                                    public void action() {
                                        new BookNameEditDialog(context, new BookNameEditDialog.CallBack() {

                                            @Override
                                            public void deal(String name) {
                                                if (!TextUtils.isEmpty(name)) {
                                                    book.name = name;
                                                    BookDao.updateDataJson(book);
                                                    CheckDialog checkDialog = new CheckDialog(context, new CheckDialog.CallBack() {
                                                        @Override
                                                        public void action() {
                                                            uploadBookInfo();
                                                        }

                                                        @Override
                                                        public void cancel() {

                                                        }
                                                    });
                                                    checkDialog.show();
                                                }
                                            }
                                        }).show();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                                return;
                            } else {
                                book.state = 0;
                                ToastUtils.showMessage( result.msg);

                            }
                        }
                        book.setTime(CommonUtils.date());
                        book.setId(id);
                        callBack.upload(book);

                    }
                });
            }

            @Override
            public void cancel() {

            }
        });


    }

    @OnClick(R.id.btn_del)
    public void del() {
        // This only confirms and records the event; the deletion itself is left to callBack.del().
        dismiss();
        DialogUtils.commonDialog(context, "是否删除故事书", new DialogUtils.CallBack() {
            @Override
            public void action() {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("所属绘本", book.name);
                    ApiImpl.sendEvent("删除", extra.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.del();
            }

            @Override
            public void cancel() {

            }
        });


    }

    @OnClick(R.id.btn_detail)
    public void detail() {
        dismiss();

        JSONObject extend = new JSONObject();
        try {
            extend.put("所属绘本", book.name);
            extend.put("所属界面", "管理界面");
            ApiImpl.sendEvent("查看", extend.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Flag 1 opens the edit screen for the same book; edit() passes 0 instead.
        UIHelper.skipEditBook(context, book.id, book.name, 1);



    }

    @OnClick(R.id.btn_edit)
    public void edit() {
        dismiss();
        JSONObject extra = new JSONObject();
        try {
            extra.put("所属绘本", book.name);
            ApiImpl.sendEvent("编辑", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the same call and flag 0 used by the incomplete-audio prompt in upload().
        UIHelper.skipEditBook(context, book.id, book.name, 0);


    }

    @OnClick(R.id.btn_reason)
    public void reason() {
        // The event is sent before dismiss, unlike the other handlers, so the window is still
        // dimmed while it is built.
        JSONObject extra = new JSONObject();
        try {
            extra.put("所属绘本", book.name);
            ApiImpl.sendEvent("查看原因", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismiss();
        Intent intent = new Intent(context, ReasonActivity.class);
        // The reason comes from the constructor argument, copied onto book there, and is passed
        // with the id and name under the keys ReasonActivity reads.
        intent.putExtra("reason", book.reason);
        intent.putExtra("id", book.id);
        intent.putExtra("bookName", book.name);
        context.startActivity(intent);
    }
}
