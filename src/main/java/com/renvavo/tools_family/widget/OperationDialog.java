/*
 * Shows a small action sheet for one Book: it displays the book's name and offers reason, upload,
 * edit and delete buttons, and each button first closes this dialog. Upload and delete ask for
 * confirmation through DialogUtils and then report back through the CallBack given at
 * construction. Edit and reason open other screens with the book's id and name. Only the
 * three-argument constructor sets book, context and callBack, so every click handler depends on
 * that constructor having been used.
 */
package com.renvavo.tools_family.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.ui.ReasonActivity;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.DialogUtils;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.utils.ZipUtils;

import java.io.File;
import java.io.IOException;

import me.danwi.eq.CommonOnSubscribe;
import me.danwi.eq.exception.BizException;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.transform.ThreadTransFormer;
import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.LogUtils;
import me.danwi.eq.utils.ToastUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

public class OperationDialog extends Dialog {

    private Book book;
    /**
     * Receives the book with its changed state after an upload attempt, and a bare notice after a
     * confirmed delete; it must be non-null by the time either runs.
     */
    public CallBack callBack;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.btn_reason)
    ImageView btnReason;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.btn_edit)
    ImageView btnEdit;
    @BindView(R.id.btn_del)
    ImageView btnDel;

    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves it null.
     */
    private Context context;

    public interface CallBack {
        void upload(Book book);

        void del();
    }

    private static final String TAG="OperationDialog";

    public OperationDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_operation);
        // Binding must follow setContentView so that the views exist; the second constructor
        // relies on the bound fields right after this call.
        ButterKnife.bind(this);
    }

    public OperationDialog(Context ctx, Book book, CallBack callBack) {
        this(ctx);
        this.context = ctx;
        this.book = book;
        this.callBack = callBack;
        // A state of 0 hides the reason button; any other state leaves it visible.
        if (this.book.state == 0) {
            btnReason.setVisibility(View.GONE);
        }
        tvBookName.setText(book.name);
    }

    @OnClick(R.id.btn_upload)
    public void upload() {
        // The sheet closes before the confirmation appears, so the two dialogs never show
        // together.
        dismiss();
        DialogUtils.commonDialog(context, "是否提交审核", new DialogUtils.CallBack() {
            @Override
            public void action() {
                final ProgressDialog dialog=DialogUtils.init(context,"正在上传");
                dialog.show();
                // Zips every file under the book's directory into a file under C.ROOT named by
                // CommonUtils.zip(book.id), then emits true, or emits false after an IOException.
                Observable.create(new CommonOnSubscribe<Boolean>() {
                    @Override
                    public void work(Subscriber<? super Boolean> subscriber) {
                        try {
                            ZipUtils.zipFiles(FileUtil.listPathFiles(C.getBookDirPath(book.id)), new File(C.ROOT, CommonUtils.zip(book.id)));
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }catch (IOException e){
                            LogUtils.e(TAG,e.toString());
                            subscriber.onNext(false);
                        }
                    }
                })
                .flatMap(new Func1<Boolean, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Boolean isZip) {
                        if(isZip) {
                            return ApiImpl.uploadBookV1(CommonUtils.zip(book.id), C.ROOT + CommonUtils.zip(book.id));
                        }else{
                            return Observable.error(new BizException("打包失败"));
                        }
                    }
                }).compose(new ThreadTransFormer<UploadResult>())
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                    dialog.dismiss();
                                }
                        }).subscribe(new CommonSubscriber<UploadResult>() {
                            @Override
                            public void deal(String msg) {
                                ToastUtils.showMessage(msg);
                            }

                            @Override
                            public void onNext(UploadResult res) {
                                // An errorcode of "0" sets book.state to 1; any other code shows
                                // the server's msg and sets state to 3. Both cases hand the book
                                // to callBack.upload.
                                if(res.errorcode.equals("0")) {
                                    ToastUtils.showMessage("上传成功");
                                    book.state=1;
                                    callBack.upload(book);
                                }else{
                                    ToastUtils.showMessage(res.msg+"");
                                    book.state=3;
                                    callBack.upload(book);
                                }
                            }
                        }
                );
            }

            @Override
            public void cancel() {

            }
        });
    }

    @OnClick(R.id.btn_del)
    public void del() {
        dismiss();
        DialogUtils.commonDialog(context, "是否删除故事书", new DialogUtils.CallBack() {

            @Override
            public void action() {
                // Only the toast and callBack.del run on confirmation; this dialog removes no data
                // itself.
                ToastUtils.showMessage("删除成功");
                callBack.del();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @OnClick(R.id.btn_edit)
    public void edit() {
        dismiss();
        // Opens the edit screen with the book's id and name.
        UIHelper.skipEditBook(context, book.id, book.name, 0);
    }

    @OnClick(R.id.btn_reason)
    public void reason() {
        dismiss();
        // The reason screen gets the book's reason, id and name under the keys reason, id and
        // bookName, and it has to read them back under those same keys.
        Intent intent = new Intent(context, ReasonActivity.class);
        intent.putExtra("reason", book.reason);
        intent.putExtra("id", book.id);
        intent.putExtra("bookName", book.name);
        context.startActivity(intent);
    }
}
