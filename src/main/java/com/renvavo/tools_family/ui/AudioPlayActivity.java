/*
 * Lists one book's pages with audio playback. onCreate reads the "id" extra, loads that book's
 * data.json from the external cache directory and passes the pages, the id and a shared
 * CompositeSubscription to AudioPlayAdapter. The title is taken from the "name" extra. onStop
 * stops the shared RxAudioPlayer and clears whatever subscriptions the adapter has added.
 */
package com.renvavo.tools_family.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.adapter.AudioPlayAdapter;
import com.renvavo.tools_family.entity.Book;

import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.GsonUtils;
import me.danwi.eq.utils.LogUtils;

import rx.subscriptions.CompositeSubscription;

public class AudioPlayActivity extends BaseActivity {


    @BindView(R.id.lv_book_detail)
    ListView lvBookDetail;

    private CompositeSubscription compositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvZip is inherited from BaseActivity and is hidden here, but it still keeps its layout
        // space.
        tvZip.setVisibility(View.INVISIBLE);
        compositeSubscription = new CompositeSubscription();
        final String id = getIntent().getStringExtra("id");
        // The path segments ustar/<id>/data.json match the folder and file name that
        // BookDao.updateDataJson writes to.
        String dataPath = getExternalCacheDir().getPath() + "/ustar/" + id + "/data.json";
        String s = FileUtil.readFile(dataPath);
        Book book = GsonUtils.toBean(s, Book.class);
        LogUtils.d(TAG, book);
        // The adapter gets the composite, so playback subscriptions it starts are cancelled in
        // onStop.
        AudioPlayAdapter adapter = new AudioPlayAdapter(this, book.getPages(), id, compositeSubscription);
        lvBookDetail.setAdapter(adapter);
    }

    @Override
    public String title() {
        return getIntent().getStringExtra("name");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_play;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped on the singleton player, so audio does not keep running after the
        // screen is left.
        RxAudioPlayer.getInstance().stopPlay();
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            // clear() leaves the composite active, so subscriptions added after a restart still
            // work; unsubscribe() would cancel any later additions immediately.
            compositeSubscription.clear();
        }

    }
}
