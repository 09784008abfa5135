/*
 * A page-action dialog for one page of a stored book, identified by book id and page position.
 * Insert opens the photo screen for the page after this one. The repeat-image and repeat-audio
 * buttons return the position to the caller's CallBack. Delete asks for confirmation, then lowers
 * the book's count in the cached book list file and removes the page from that book's own data
 * file. Only after both writes does it report the position through del.
 */
package com.renvavo.tools_family.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.utils.UIHelper;

import java.util.List;

import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.GsonUtils;

public class EditDialog extends Dialog {
    @BindView(R.id.btn_insert)
    Button btnInsert;
    @BindView(R.id.btn_repeat_audio)
    Button btnRepeatAudio;
    @BindView(R.id.btn_repeat_image)
    Button btnRepeatImage;
    @BindView(R.id.btn_del)
    Button btnDel;

    private Context context;
    private String id;
    private int position;
    private CallBack callBack;

    public EditDialog(Context context, CallBack callBack, String id, int position) {
        super(context);
        setContentView(R.layout.dialog_edit);
        // Binding must follow setContentView, because the button ids are looked up in the layout
        // just set.
        ButterKnife.bind(this);
        this.context = context;
        this.id = id;
        this.position = position;
        this.callBack = callBack;

        //如果是封面 则不显示删除
        if (position == 0) {
            // Position 0 is the cover, so the cover page can never be deleted from this dialog.
            btnDel.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.btn_insert)
    public void insert() {
        dismiss();
        // The new page goes after the current one; for example, position 3 opens the photo screen
        // for page 4.
        UIHelper.skipTakePhoto(context, 2, position + 1, id);
    }

    @OnClick(R.id.btn_repeat_image)
    public void image() {
        dismiss();
        callBack.image(position);
    }

    @OnClick(R.id.btn_repeat_audio)
    public void audio() {
        dismiss();
        callBack.audio(position);
    }

    @OnClick(R.id.btn_del)
    public void del() {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否删除该页");
        //设置反面按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //设置正面按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //先修改总的
                String json = FileUtil.readFile(context.getExternalCacheDir().getPath() + "/ustar/ustar.json");
                // Parses the whole cached book list so the matching entry's page count can be
                // updated.
                List<Book> books = new Gson().fromJson(json, new TypeToken<List<Book>>() {
                }.getType());
                // Only the first book whose id matches is decremented. If none matches, the list
                // is written back unchanged.
                for (int i = 0; i < books.size(); i++) {
                    Book bk = books.get(i);
                    if (id.equals(bk.id)) {
                        bk.count--;
                        books.set(i, bk);
                        break;
                    }
                }
                FileUtil.writeFileToPackage("ustar", "ustar.json", GsonUtils.toJson(books).getBytes());

                //然后修改具体的data.json
                String bookPath = context.getExternalCacheDir().getPath() + "/ustar/" + id + "/data.json";
                String bookJson = FileUtil.readFile(bookPath);
                Book book = GsonUtils.toBean(bookJson, Book.class);
                // Calls List.remove(int), which removes by index and shifts later pages down. For
                // example, deleting position 2 of 5 pages makes the old position 3 the new
                // position 2.
                book.getPages().remove(position);
                FileUtil.writeFileToPackage("ustar/" + id, "data.json", GsonUtils.toJson(book).getBytes());
                // The caller is told only after both files have been rewritten, so it can refresh
                // from the updated data.
                callBack.del(position);
            }
        });
        builder.show();
    }

    public interface CallBack {
        void image(int position);

        void audio(int position);

        void del(int position);
    }
}
