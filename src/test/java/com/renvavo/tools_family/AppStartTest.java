/*
 * Launches, under Robolectric, whatever activity the package manager names as the app's launcher,
 * after starting StandInServer, clearing the stored token and granting the app's runtime
 * permissions. Once the activity is set up, collectTexts walks the decor view and prints every
 * visible non-empty text. The same view is then drawn into a bitmap of its laid-out size and saved
 * as a PNG. Finally the logged-out first screen is checked: the title, the empty-list tip, the
 * default avatar, the hidden report view, and that the activity is still running.
 */
package com.renvavo.tools_family;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (logged out), prints the texts of the first screen and
 * writes its picture to target/first-screen.png. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsLoggedOut() throws Exception {
        TestSupport.startServer();
        // An empty token makes this a logged-out start, which the assertions below expect.
        SharedPreferencesUtils.set("token", "");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the launch, so the activity already holds these permissions when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent rather than named, so the test follows
        // whichever activity the manifest declares as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.waitFor("the first screen", () -> true);

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("First screen:" + texts);

        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode, set on the class,
        // is what lets draw render real pixels into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");

        assertEquals("我的故事", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_all_book);
        // The list's empty view must be tv_tips and must be visible, meaning no stories are listed
        // on a logged-out start.
        assertSame(activity.findViewById(R.id.tv_tips), list.getEmptyView());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        ImageView avatar = activity.findViewById(R.id.iv_user_img);
        assertEquals(R.drawable.default_pic, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.report_view).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden text,
        // such as that in a GONE report view, is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
