/*
 * Base screen. The super call binds the title bar, and the title is then set from the subclass's
 * title(). Every Rx subscription given to addSubscription is unsubscribed when the screen is
 * destroyed. Subclasses supply title() and can hide the back button and the action.
 */
package com.renvavo.tools_family.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvavo.tools_family.R;

import me.danwi.eq.mvp.BaseMVCActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Screen with the shared title bar (back, title, right-hand action). The title shows title();
 * subscriptions given to addSubscription end with the screen.
 */
public abstract class BaseActivity extends BaseMVCActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_zip)
    TextView tvZip;

    /**
     * The simple class name of the running subclass, such as "BookInfoActivity", for use as a log
     * tag.
     */
    protected String TAG = getClass().getSimpleName();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are bound by the super call, so the title can be set right after it.
        super.onCreate(savedInstanceState);
        tvTitle.setText(title());
    }

    public abstract String title();

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, so pending work stops before the views are torn down.
        // A CompositeSubscription that is already unsubscribed also ends anything added to it
        // later.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
