/*
 * Binds TakePhotoActivity's views and click handlers from a source through Finder, and its
 * unbind() reverses every step. The constructor first lets the base binder do its part. It then
 * looks up each required view and stores it in the activity's field. For btn_take and tv_zip it
 * also keeps the view and attaches a debouncing listener that calls take() or input(). unbind()
 * clears those fields and detaches both listeners.
 */
package com.renvavo.tools_family.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.renvavo.tools_family.R;

public class TakePhotoActivity$$ViewBinder<T extends TakePhotoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding is done in the InnerUnbinder constructor, so the returned object is also the handle
    // later used for unbind().
    return new TakePhotoActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TakePhotoActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Held only so unbind() can detach the click listener from btn_take.
     */
    private View view2131624126;

    private View view2131624085;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.acPreviewSurfaceView = finder.findRequiredViewAsType(source, R.id.ac_preview_surfaceview, "field 'acPreviewSurfaceView'", SurfaceView.class);
      target.tvNoticeInfo = finder.findRequiredViewAsType(source, R.id.tv_notice_info, "field 'tvNoticeInfo'", TextView.class);
      target.tvResult = finder.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
      // One lookup serves both the btnTake field and the take() listener, which is why the
      // description string names both.
      View view = finder.findRequiredView(source, R.id.btn_take, "field 'btnTake' and method 'take'");
      target.btnTake = (ImageView) finder.castView(view, R.id.btn_take, "field 'btnTake'");
      view2131624126 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.take();
        }
      });
      target.tvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
      // tv_zip gets no field; its view is kept only so the listener can be removed again.
      view = finder.findRequiredView(source, R.id.tv_zip, "method 'input'");
      view2131624085 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.input();
        }
      });
    }

    @Override
    public void unbind() {
      // Taken into a local before super.unbind() runs, so the clearing below uses this reference
      // whatever the base does with its own.
      T target = this.target;
      super.unbind();

      target.acPreviewSurfaceView = null;
      target.tvNoticeInfo = null;
      target.tvResult = null;
      target.btnTake = null;
      target.tvTips = null;

      view2131624126.setOnClickListener(null);
      view2131624126 = null;
      view2131624085.setOnClickListener(null);
      view2131624085 = null;
    }
  }
}
