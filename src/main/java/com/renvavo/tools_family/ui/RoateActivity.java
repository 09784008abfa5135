/*
 * Lets the user rotate the image at C.ROOT plus ustar.jpg in 90-degree steps before keeping or
 * discarding it. backBitmap keeps the first decoded image, while roateBitmap tracks the current
 * rotation. Saving writes the rotated image to ustar/ustar.jpg in the package. Cancelling, by
 * button or by back key, writes the first image there instead and sets result code 22.
 */
package com.renvavo.tools_family.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.utils.CommonUtils;
import com.renvavo.tools_family.utils.StatusUtil;

import me.danwi.eq.utils.FileUtil;
import me.danwi.eq.utils.ImageUtils;

public class RoateActivity extends BaseActivity {

    @BindView(R.id.iv_image)
    ImageView image;

    Bitmap backBitmap = null;
    Bitmap roateBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // BitmapFactory.decodeFile returns null if the file is missing or cannot be decoded.
        roateBitmap = BitmapFactory.decodeFile(C.ROOT + "ustar.jpg");
        image.setImageBitmap(roateBitmap);
        backBitmap = roateBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_roate;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return "旋转";
    }

    @OnClick(R.id.iv_roate)
    public void roate() {
        // Each tap rotates the current bitmap again rather than the first one, so rotations add
        // up: three taps turn it 270 degrees.
        roateBitmap = CommonUtils.rotate(roateBitmap, 90);
        image.setImageBitmap(roateBitmap);
    }

    @OnClick(R.id.tv_save)
    public void save() {
        FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(roateBitmap, Bitmap.CompressFormat.JPEG));
        this.finish();
    }

    @OnClick(R.id.iv_cancle)
    public void back() {
        FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(backBitmap, Bitmap.CompressFormat.JPEG));
        this.setResult(22, null);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileUtil.writeFileToPackage("ustar", "ustar.jpg", ImageUtils.bitmapToBytes(backBitmap, Bitmap.CompressFormat.JPEG));
            this.setResult(22, null);
            this.finish();
            // Returning false after finishing reports the key as unhandled, although the activity
            // is already closing.
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
