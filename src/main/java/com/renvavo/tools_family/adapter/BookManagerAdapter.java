/*
 * Shows the story index as a list and carries out the actions chosen in a row's ManagerPopWindow.
 * Each row takes its name, time, count, state and reason from the index entry, and its cover from
 * the story's data.json. An upload result is copied into the row's Book and into the matching
 * entry of a fresh read of ustar.json, which is then written back. delete removes the files, the
 * index entry, the server copy and the row, and then posts a Tip. In both paths the shown list and
 * the index file are kept in step by hand.
 */
package com.renvavo.tools_family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.event.Tip;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.ManagerPopWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.danwi.eq.subscriber.BaseSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of the story list, one per entry of ustar.json. A row opens the story's actions; its cover
 * plays the story.
 */
public class BookManagerAdapter extends BaseAdapter {
    private Context context;
    private List<Book> books;

    public BookManagerAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_manager, parent, false);
        }
        final Book book = books.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(book.name);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(book.time);
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("共" + book.count + "页");
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(book.state == 0 ? "未上传" : book.state == 4 ? "审核中" : "已上传");
        TextView tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
        tvReason.setText(book.reason);
        // When reason is null or empty the line is GONE, so a story without a reason takes no
        // space in its row.
        tvReason.setVisibility(TextUtils.isEmpty(book.reason) ? View.GONE : View.VISIBLE);
        // The cover is page 0 of the story's data.json; a story without pages shows none.
        Book data = BookDao.getData(book.id);
        // data.json is read each time a row is bound. For story "x" whose first page image is
        // "p.jpg", the cover file is ROOT + "x/p.jpg".
        File cover = data != null && data.getPages().size() > 0 ? new File(C.getBookDirPath(book.id), data.getPages().get(0).image) : null;
        ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
        Picasso.with(context).load(cover).into(ivCover);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.skipAudioPlay(context, book.id, book.name);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ManagerPopWindow(context, book, new ManagerPopWindow.CallBack() {
                    @Override
                    public void del() {
                        delete(book);
                    }

                    @Override
                    public void upload(Book b) {
                        // The row's own Book is updated first, so the list redraws at once. The
                        // index is then changed on a fresh read, so all other entries stay exactly
                        // as stored.
                        book.state = b.state;
                        book.time = b.time;
                        book.name = b.name;
                        notifyDataSetChanged();
                        List<Book> all = BookDao.getUstar();
                        for (Book e : all) {
                            if (e.id.equals(b.id)) {
                                e.state = b.state;
                                e.time = b.time;
                                e.name = b.name;
                                break;
                            }
                        }
                        BookDao.updateUstarJson(all);
                    }
                }).show(v);
            }
        });
        return convertView;
    }

    /**
     * Removes the story's folder and index entry, and its server copy once it was uploaded.
     */
    private void delete(Book book) {
        // Only files directly in the folder are removed. The folder itself is deleted after them,
        // because File.delete fails on a directory that is not empty.
        File dir = new File(C.getBookDirPath(book.id));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
        List<Book> all = BookDao.getUstar();
        for (Book e : all) {
            // The removal inside the for-each is followed at once by break, so the iterator never
            // advances after the list has changed.
            if (e.id.equals(book.id)) {
                all.remove(e);
                break;
            }
        }
        BookDao.updateUstarJson(all);
        // A story in state 0 never reached the server, so only other states send the delete
        // request; its result is left to BaseSubscriber.
        if (book.state != 0) {
            ApiImpl.deleteBookById(SharedPreferencesUtils.getString("token"), book.id).subscribe(new BaseSubscriber<UploadResult>());
        }
        // Book has no equals of its own, so this removes the very object the row was built from.
        books.remove(book);
        notifyDataSetChanged();
        // The Tip is posted last, after the files, the index and the list are updated, so a
        // listener that reads ustar.json no longer finds the story.
        EventBus.getDefault().post(new Tip(0, book.id));
    }
}
