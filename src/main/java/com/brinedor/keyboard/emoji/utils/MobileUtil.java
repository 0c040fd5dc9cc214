package com.brinedor.keyboard.emoji.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.keyboard.emoji.FotoApplication;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.fabric.sdk.android.Fabric;

/**
 * Device and file helpers shared by the app and the keyboard.
 */
public class MobileUtil {
    private static final String TAG = "MobileUtil";

    /** This app's entry in the system's input-method list, or null when it is not listed. */
    public static InputMethodInfo getMyImi(Context context, InputMethodManager imm) {
        for (InputMethodInfo imi : imm.getInputMethodList()) {
            if (imi.getPackageName().equals(context.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    /** Logs an analytics event to Flurry, and to Answers when Fabric is up. */
    public static void dataCollectLog(String event) {
        FlurryAgent.logEvent(event);
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(event));
        }
    }

    /** The folder of the keyboard's dictionaries (main_<locale>), with a trailing separator. */
    public static String getDictsDir() {
        File dir = new File(FotoApplication.getInstance().getFilesDir(), "dicts");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Copies the asset fileName of the installed package packageName into the dictionaries folder. */
    public static void copyAssetDict(Context context, String packageName, String fileName) {
        InputStream in = null;
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            in = packageContext.getAssets().open(fileName);
            copyStream(in, new File(getDictsDir() + fileName));
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.e(TAG, "copyAssetDict " + packageName + "/" + fileName, e);
        } finally {
            closeQuietly(in);
        }
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The width of the default display in its current rotation. */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /** The same width, read through the display's metrics. */
    public static int getScreenWidthFromMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** The custom keyboard background saved at path, or null when it cannot be read. */
    public static Bitmap getCustomBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves a custom-theme bitmap as PNG under files/custom_theme/&lt;id&gt;/&lt;name&gt;.png and
     * returns the file's path.
     */
    public static String saveCustomBitmap(Context context, Bitmap bitmap, int id, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "custom_theme" + File.separator + id);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Copies src to dst, creating dst's folder when needed. */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            copyStream(in, dst);
        } finally {
            in.close();
        }
    }

    /** The MD5 of the file as lower-case hex, or null when it cannot be read. */
    public static String md5sum(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            Log.e(TAG, "md5sum " + path, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Renames dir/oldName to dir/newName, replacing a file of that name. */
    public static void renameFile(String dir, String oldName, String newName) {
        File target = new File(dir, newName);
        if (target.exists()) {
            target.delete();
        }
        if (!new File(dir, oldName).renameTo(target)) {
            Log.e(TAG, "renameFile failed: " + oldName + " -> " + newName);
        }
    }

    private static void copyStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
