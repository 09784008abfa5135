/*
 * A footer row whose display is switched through the FooterViewListener methods. onLoadingMore
 * shows the spinner and a fixed text. onNoMore and onError hide the spinner and show the message
 * given.
 */
package com.renvavo.tools_family.view.footerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvavo.tools_family.R;

/**
 * Last row of a SwipeRecyclerView: a spinner with 正在加载... while more rows load, else a text
 * (no more rows, an error, no network).
 */
public class SwipeFooterView extends LinearLayout implements FooterViewListener {
    private ProgressBar progressBar;
    private TextView tvMessage;

    public SwipeFooterView(Context context) {
        super(context);
        // The layout is inflated into this LinearLayout, so it must contain the two ids read
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_swipe_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.swipe_footer_progress);
        tvMessage = (TextView) findViewById(R.id.swipe_footer_text);
    }

    @Override
    public void onLoadingMore() {
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText("正在加载...");
    }

    @Override
    public void onNoMore(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        tvMessage.setText(message);
    }

    @Override
    public void onError(CharSequence message) {
        progressBar.setVisibility(View.GONE);
        tvMessage.setText(message);
    }

    @Override
    public void onNetChange(boolean isConnected) {
        // The text set here replaces any earlier message: a no-more text turns back into 正在加载...
        // when the network returns.
        if (isConnected) {
            onLoadingMore();
        } else {
            onError("网络不可用");
        }
    }
}
