/*
 * Binds the views of a BookManagerActivity to its fields and click methods through Butter Knife's
 * Finder, and undoes that binding on unbind. bind creates an InnerUnbinder whose constructor first
 * runs the base class binding. It then looks up each required view in source, assigns the typed
 * views to the target's fields, and attaches debounced click listeners that call goLogin, tv_zip,
 * newBook and readDetail. The unbinder keeps the four clicked views so that unbind can detach
 * their listeners and null every field. unbind should run at most once, because it nulls those
 * stored views and then dereferences them.
 */
package com.renvavo.tools_family.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class BookManagerActivity$$ViewBinder<T extends BookManagerActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Each call returns a new unbinder that holds this target; that object is the only handle for
    // releasing the binding later.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * The constructor calls super before its own lookups, so the base activity's views are bound
   * first; unbind likewise calls super.unbind() first.
   */
  protected static class InnerUnbinder<T extends BookManagerActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * These four fields are kept only so unbind can clear each view's click listener; only the
     * avatar view is also stored in a target field.
     */
    private View view2131624141;
    private View view2131624085;
    private View view2131624066;
    private View view2131624137;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.lvAllBook = finder.findRequiredViewAsType(source, R.id.lv_all_book, "field 'lvAllBook'", ListView.class);
      target.refresh = finder.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
      target.tvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
      // Uses findRequiredView and then castView rather than findRequiredViewAsType, because the
      // same view serves as both the ImageView field and the click source; the description names
      // both uses for the failure message.
      View view = finder.findRequiredView(source, R.id.iv_user_img, "field 'ivUserImg' and method 'goLogin'");
      target.ivUserImg = finder.castView(view, R.id.iv_user_img, "field 'ivUserImg'");
      view2131624141 = view;
      // The debouncing listener ignores further clicks until the current one has been handled, so
      // a quick double tap runs goLogin only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goLogin();
        }
      });
      target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
      target.jingpin = finder.findRequiredViewAsType(source, R.id.jingpin, "field 'jingpin'", TextView.class);
      target.yingwen = finder.findRequiredViewAsType(source, R.id.yingwen, "field 'yingwen'", TextView.class);
      target.zhongwen = finder.findRequiredViewAsType(source, R.id.zhongwen, "field 'zhongwen'", TextView.class);
      target.chengzhangzhi = finder.findRequiredViewAsType(source, R.id.chengzhangzhi, "field 'chengzhangzhi'", TextView.class);
      target.report_view = finder.findRequiredViewAsType(source, R.id.report_view, "field 'report_view'", LinearLayout.class);
      // The next three views are click sources only and have no matching field in the activity, so
      // the unbinder holds the only reference to them.
      view = finder.findRequiredView(source, R.id.tv_zip, "method 'tv_zip'");
      view2131624085 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.tv_zip();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_new_book, "method 'newBook'");
      view2131624066 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.newBook();
        }
      });
      view = finder.findRequiredView(source, R.id.book_read_detail, "method 'readDetail'");
      view2131624137 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.readDetail();
        }
      });
    }

    @Override public void unbind() {
      // target is read before super.unbind() runs, so the local copy stays usable for clearing the
      // fields below.
      T target = this.target;

      super.unbind();
      target.lvAllBook = null;
      target.refresh = null;
      target.tvTips = null;
      target.ivUserImg = null;
      target.time = null;
      target.jingpin = null;
      target.yingwen = null;
      target.zhongwen = null;
      target.chengzhangzhi = null;
      target.report_view = null;

      // Clearing the listeners drops the anonymous classes' reference to the activity before the
      // stored views are nulled.
      view2131624141.setOnClickListener(null);
      view2131624141 = null;
      view2131624085.setOnClickListener(null);
      view2131624085 = null;
      view2131624066.setOnClickListener(null);
      view2131624066 = null;
      view2131624137.setOnClickListener(null);
      view2131624137 = null;
    }
  }
}
