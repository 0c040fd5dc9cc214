/*
 * Runs the app as a device would, under Robolectric with native graphics, and saves two
 * screenshots. The first is the launcher activity found through the manifest; the second is this
 * app's input method, started as for a focused field and placed in a frame. A ContentServer over
 * stubs/server/files serves content while both run. save measures each view at 720 px wide, draws
 * it into a bitmap and writes a PNG under target/screens. Printed lines report what opened and
 * where each file went.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.ContentServer;

/** The start: runs the app as the host would. `mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false` */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The stand-in for the app's content servers, so that the app fetches its content here.
        ContentServer server = new ContentServer(new File("stubs/server/files"));
        System.out.println("Content server (stand-in): stubs/server/files on 127.0.0.1");
        Context ctx = RuntimeEnvironment.getApplication();
        // MAIN/LAUNCHER resolved within this package yields the activity the manifest declares,
        // and get(0) throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo launcher = ctx.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(ctx, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        System.out.println("Opened launcher activity: " + activity.getClass().getName());
        // An activity the launcher forwards to is only printed, never started.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("It started: " + next);
        View decor = activity.getWindow().getDecorView();
        save(decor, "launcher.png");

        // The input method is found the same way, by the android.view.InputMethod service action,
        // and the first match is used.
        Intent ime = new Intent("android.view.InputMethod").setPackage(ctx.getPackageName());
        List<ResolveInfo> services = ctx.getPackageManager().queryIntentServices(ime, 0);
        @SuppressWarnings("unchecked")
        Class<? extends InputMethodService> imeCls = (Class<? extends InputMethodService>) Class.forName(services.get(0).serviceInfo.name);
        ServiceController<? extends InputMethodService> sc = Robolectric.buildService(imeCls);
        InputMethodService service = sc.create().get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo ei = new EditorInfo();
        InputConnection ic = editText.onCreateInputConnection(ei);
        ((InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface()).startInput(ic, ei);
        View input = service.onCreateInputView();
        service.setInputView(input);
        service.onStartInputView(ei, false);
        System.out.println("Opened input method: " + imeCls.getName() + ", input view " + input.getClass().getName());
        FrameLayout frame = new FrameLayout(host);
        // setInputView may already have given the view a parent, and a view can have only one, so
        // it is detached first; otherwise addView throws IllegalStateException.
        if (input.getParent() != null) ((android.view.ViewGroup) input.getParent()).removeView(input);
        frame.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        save(frame, "keyboard.png");
        server.stop();
    }

    private static void save(View v, String name) throws Exception {
        int w = 720;
        // The width is exactly 720 px and the height at most 1280 px. Layout and bitmap use the
        // measured height, at least 1 px because createBitmap rejects a zero size.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, w, Math.max(1, v.getMeasuredHeight()));
        Bitmap b = Bitmap.createBitmap(w, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(dir, name).getPath());
    }
}
