// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout of {@link #getLayoutId()}, binds its views, then calls {@link #defaultFragment()}.
 */
public abstract class BaseMVCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        defaultFragment();
    }

    public abstract int getLayoutId();

    public abstract void defaultFragment();
}
