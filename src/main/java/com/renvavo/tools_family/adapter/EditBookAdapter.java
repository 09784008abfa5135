/*
 * Lists a story's pages for editing and turns the choices made in EditDialog into actions:
 * re-shooting a page, recording its voice again, or dropping the page from the list. id names the
 * story folder that the pages' file names point into. A new recording overwrites the page's
 * existing voice file, and data.json is then rewritten from a fresh read. The list passed in is
 * changed in place, so the caller sees the same changes.
 */
package com.renvavo.tools_family.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Page;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.widget.EditDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Pages of one story (position 0 is the cover). With enter 0 a tap opens the page's EditDialog;
 * with enter 1 the rows only show.
 */
public class EditBookAdapter extends BaseAdapter {
    private Context context;
    private List<Page> pages;
    private String id;
    private int enter;

    public EditBookAdapter(Context context, List<Page> pages, String id, int enter, String bookName) {
        this.context = context;
        this.pages = pages;
        this.id = id;
        this.enter = enter;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_book, parent, false);
        }
        Page page = pages.get(position);
        Picasso.with(context).load(new File(C.getBookDirPath(id), page.image)).into((ImageView) convertView.findViewById(R.id.iv_image));
        ((TextView) convertView.findViewById(R.id.tv_page)).setText(position == 0 ? "封面" : "第" + position + "页");
        ((TextView) convertView.findViewById(R.id.tv_audio)).setText(page.isEdited == 1 ? "已录音" : "未录音");
        // The listener captures position, so every rebinding of a row replaces it with the
        // listener for the row's current page.
        if (enter == 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EditDialog gets the story id and the position, and it reports back through
                    // callBack with that same position.
                    new EditDialog(context, callBack, id, position).show();
                }
            });
        }
        return convertView;
    }

    private EditDialog.CallBack callBack = new EditDialog.CallBack() {
        @Override
        public void image(int position) {
            Page page = pages.get(position);
            // The page's current image and voice names go along with its position; position == 0
            // is true only for the cover.
            UIHelper.skipTakePhoto(context, 1, id, page.image, page.audio, position, position == 0);
        }

        /**
         * Records the page's voice again into its file until 完成, then saves data.json.
         */
        @Override
        public void audio(final int position) {
            final Page page = pages.get(position);
            // The recording targets the page's own voice file, so the old voice is overwritten
            // instead of being kept beside a new one.
            AudioRecorder.getInstance().prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4,
                    MediaRecorder.AudioEncoder.AAC, new File(C.getBookDirPath(id), page.audio));
            AudioRecorder.getInstance().startRecord();
            // The dialog cannot be cancelled, so the only way to close it is 完成, which stops the
            // recorder.
            new AlertDialog.Builder(context)
                    .setMessage("正在录音...")
                    .setCancelable(false)
                    .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AudioRecorder.getInstance().stopRecord();
                            // page is the same object that the shown list holds, so after
                            // notifyDataSetChanged its row reads 已录音.
                            page.isEdited = 1;
                            // data.json is read again and only this position is replaced in it, so
                            // every other stored page stays as it is on disk.
                            Book book = BookDao.getData(id);
                            book.getPages().set(position, page);
                            BookDao.updateDataJson2(book, id);
                            notifyDataSetChanged();
                        }
                    }).show();
        }

        /**
         * The dialog has already written both files.
         */
        @Override
        public void del(int position) {
            // Only the shown list shrinks. Later pages move up by one position, so their rows are
            // numbered again on the redraw.
            pages.remove(position);
            notifyDataSetChanged();
        }
    };
}
