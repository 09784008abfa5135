/*
 * Edits one stored picture book, chosen by the id in the intent and loaded through BookDao. Its
 * pages fill the list through EditBookAdapter, and the add button is shown only while the book has
 * no pages. Renaming first reports the old name as an event, then writes the new name to the
 * book's own data.json and to the matching entry of ustar.json. Back navigation, by button or by
 * key, returns to BookManagerActivity. A DelBook event received while the screen is started posts
 * a Tip and closes the screen.
 */
package com.renvavo.tools_family.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.adapter.EditBookAdapter;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.event.DelBook;
import com.renvavo.tools_family.event.Tip;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.BookNameEditDialog;

import java.util.List;

import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.GsonUtils;
import me.danwi.eq.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBookActivity extends BaseActivity {


    @BindView(R.id.lv_book_detail)
    ListView lvBookDetail;

    String id;
    Book book;
    @BindView(R.id.tv_add)
    Button add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        tvZip.setText("重命名");
        id = getIntent().getStringExtra("id");
        book = BookDao.getData(id);
        LogUtils.d(TAG, GsonUtils.toJson(book));
        // An enter value of 1 hides the rename control; any other value, including the default 0,
        // keeps it. The same value is also passed to the adapter.
        int enter = getIntent().getIntExtra("enter", 0);
        if (enter == 1) {
            tvZip.setVisibility(View.GONE);
        }
        EditBookAdapter adapter = new EditBookAdapter(this, book.getPages(), id, enter, getIntent().getStringExtra("bookName"));
        lvBookDetail.setAdapter(adapter);
        // Example: a book with 0 pages shows the add button. With 3 pages the button is INVISIBLE,
        // which still keeps its space in the layout.
        if (book.getPages().size() == 0) {
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the book and rebuilds the adapter on every resume, so changes saved elsewhere
        // while this screen was hidden appear on return. On first start this repeats onCreate's
        // work, because onResume follows onCreate.
        String id = getIntent().getStringExtra("id");
        book = BookDao.getData(id);
        LogUtils.d(TAG, GsonUtils.toJson(book));
        EditBookAdapter adapter = new EditBookAdapter(this, book.getPages(), id, getIntent().getIntExtra("enter", 0), getIntent().getStringExtra("bookName"));
        lvBookDetail.setAdapter(adapter);
        if (book.getPages().size() == 0) {
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return getIntent().getStringExtra("bookName");
    }

    @OnClick(R.id.tv_zip)
    public void rename() {
        BookNameEditDialog dialog = new BookNameEditDialog(this, new BookNameEditDialog.CallBack() {
            @Override
            public void deal(String name) {
                JSONObject extraJson = new JSONObject();
                try {
                    // The event carries the name from before the change, because book.name is
                    // replaced only after the event is sent.
                    extraJson.put("所属绘本", book.name);
                    ApiImpl.sendEvent("重命名", extraJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                book.name = name;
                // The book's own file is rewritten first, then the list in ustar.json. Both writes
                // are needed for the list and the book to agree on the name.
                FileUtil.writeFileToPackage("ustar/" + book.id, "data.json", GsonUtils.toJson(book).getBytes());
                tvTitle.setText(name);

                String ustarJson = FileUtil.readFile(C.getUstarJsonPath());
                Gson gson = new Gson();
                List<Book> books = gson.fromJson(ustarJson, new TypeToken<List<Book>>() {
                }.getType());
                // Stops at the first entry whose id matches. If no entry matches, the list is
                // written back unchanged.
                for (int i = 0; i < books.size(); i++) {
                    Book b = books.get(i);
                    if (book.id.equals(b.id)) {
                        b.name = name;
                        books.set(i, b);
                        break;
                    }
                }
                LogUtils.d(TAG, GsonUtils.toJson(books));
                FileUtil.writeFileToPackage("ustar", "ustar.json", GsonUtils.toJson(books).getBytes());
            }
        });
        dialog.show();
    }

    @OnClick(R.id.tv_add)
    public void add() {
        UIHelper.skipTakePhoto(this, 2, 1, id);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        Intent intent = new Intent(this, BookManagerActivity.class);
        // CLEAR_TOP together with SINGLE_TOP returns to an existing BookManagerActivity on the
        // stack and closes the screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Registration lasts from onStart to onStop, so DelBook events are handled only while the
        // screen is visible. Audio playback also stops at this point.
        EventBus.getDefault().unregister(this);
        RxAudioPlayer.getInstance().stopPlay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handling the back key on ACTION_DOWN and returning true consumes the key, so the default
        // back behaviour does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(this, BookManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(DelBook delBook) {
        Tip tip = new Tip(0, book.getId());
        EventBus.getDefault().post(tip);
        finish();
    }
}
