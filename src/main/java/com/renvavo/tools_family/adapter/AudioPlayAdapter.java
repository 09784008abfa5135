/*
 * Lists a story's pages for playback. Each row loads the page image from the story folder, and its
 * 播放 starts the page's voice file through the shared RxAudioPlayer. Every file is found by joining
 * the folder of id with a name kept in the Page. The list belongs to the caller; this adapter only
 * reads it.
 */
package com.renvavo.tools_family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.entity.Page;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.danwi.eq.subscriber.BaseSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Pages of one story with their image; each row's 播放 plays the page's voice. The playing
 * subscriptions go into the screen's CompositeSubscription.
 */
public class AudioPlayAdapter extends BaseAdapter {
    private Context context;
    private List<Page> pages;
    private String id;
    private CompositeSubscription subscriptions;

    public AudioPlayAdapter(Context context, List<Page> pages, String id, CompositeSubscription subscriptions) {
        this.context = context;
        this.pages = pages;
        this.id = id;
        this.subscriptions = subscriptions;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: only a missing row is inflated, and every field and the click
        // listener are set again on each call, replacing the previous page's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_play, parent, false);
        }
        final Page page = pages.get(position);
        Picasso.with(context).load(new File(C.getBookDirPath(id), page.image)).into((ImageView) convertView.findViewById(R.id.iv_image));
        ((TextView) convertView.findViewById(R.id.tv_page)).setText(position == 0 ? "封面" : "第" + position + "页");
        convertView.findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play goes into the screen's subscriptions, so ending those subscriptions
                // also ends a play that is still running.
                subscriptions.add(RxAudioPlayer.getInstance().play(PlayConfig.file(new File(C.getBookDirPath(id), page.audio)).build())
                        .subscribe(new BaseSubscriber<Boolean>()));
            }
        });
        return convertView;
    }
}
