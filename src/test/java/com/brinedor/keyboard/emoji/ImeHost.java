package com.brinedor.keyboard.emoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * For the tests: this app's keyboard as the system knows it, the keyboard bound to an EditText, a tab of the main screen,
 * a wait for what the app builds later.
 */
public final class ImeHost {

    private ImeHost() {
    }

    /**
     * Lists the keyboard of the manifest (its subtypes read from res/xml/method.xml) and makes it
     * enabled and/or the current input method.
     */
    public static InputMethodInfo set(boolean enabled, boolean current) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.view.InputMethod").setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        InputMethodInfo imi = new InputMethodInfo(ctx, ri);
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(imi));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(imi) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? imi.getId() : "com.other.ime/.OtherIme");
        return imi;
    }

    /** Starts LatinIME and binds it to an EditText, as the system does when a field is tapped. */
    public static LatinIME bind() {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo ei = new EditorInfo();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
                .startInput(editText.onCreateInputConnection(ei), ei);
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(ei, false);
        return ime;
    }

    /** The main screen's tab of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Runs the main looper until the condition holds; background work (executors, HTTP) goes on meanwhile. A fixed
     * stretch of virtual time is not enough for work the app posts with a delay: another thread's SystemClock.sleep
     * (loopj's retries) moves the shared clock, so the post can land after that stretch.
     */
    /** A new folder for a ContentServer that holds one file, the text at the path. */
    public static File served(String path, String text) throws Exception {
        File root = Files.createTempDirectory("served").toFile(), file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return root;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }
}
