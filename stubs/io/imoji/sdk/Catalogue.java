// Stand-in for the Imoji SDK's server-side content (its local catalogue): part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the Imoji SDK stand-in (the SDK is not served and its server is not reachable here): the local
 * catalogue read from assets/imoji/catalogue.json, {"categories":[{id,title,classification,preview}],
 * "imojis":[{id,text,tags}], "featured":[id...]}. Each sticker's picture is its emoji text drawn once into
 * files/imoji/catalogue/<id>.png, so its URI is a file:// URI. Created stickers are the PNG files in
 * files/imoji/created/, named by creation time.
 */
final class Catalogue {

    private static final int SIZE = 320;
    private static Catalogue sInstance;

    private final File mDir;
    final List<Imoji> imojis = new ArrayList<>();
    final List<Imoji> featured = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();

    static synchronized Catalogue get(Context context) throws Exception {
        if (sInstance == null || !sInstance.mDir.exists()) {
            sInstance = new Catalogue(context);
        }
        return sInstance;
    }

    private Catalogue(Context context) throws Exception {
        JSONObject json = new JSONObject(readAsset(context, "imoji/catalogue.json"));
        File dir = mDir = new File(context.getFilesDir(), "imoji/catalogue");
        Map<String, Imoji> byId = new HashMap<>();
        JSONArray items = json.getJSONArray("imojis");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.getString("id");
            File file = new File(dir, id + ".png");
            if (!file.exists()) {
                draw(item.getString("text"), file);
            }
            List<String> tags = new ArrayList<>();
            JSONArray t = item.getJSONArray("tags");
            for (int j = 0; j < t.length(); j++) {
                tags.add(t.getString(j));
            }
            Imoji imoji = new Imoji(id, tags, Uri.fromFile(file));
            imojis.add(imoji);
            byId.put(id, imoji);
        }
        JSONArray f = json.getJSONArray("featured");
        for (int i = 0; i < f.length(); i++) {
            featured.add(byId.get(f.getString(i)));
        }
        JSONArray c = json.getJSONArray("categories");
        for (int i = 0; i < c.length(); i++) {
            JSONObject cat = c.getJSONObject(i);
            Category.Classification classification = "generic".equals(cat.optString("classification"))
                    ? Category.Classification.Generic : Category.Classification.Trending;
            categories.add(new Category(cat.getString("id"), cat.getString("title"),
                    byId.get(cat.getString("preview")), classification));
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void draw(String text, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(SIZE * 0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2f, paint);
        write(bitmap, file);
        bitmap.recycle();
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static File createdDir(Context context) {
        return new File(context.getFilesDir(), "imoji/created");
    }

    static synchronized List<Imoji> listCreated(Context context) {
        List<Imoji> list = new ArrayList<>();
        File[] files = createdDir(context).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".png")) {
                list.add(new Imoji(name.substring(0, name.length() - 4), Collections.<String>emptyList(), Uri.fromFile(file)));
            }
        }
        return list;
    }

    static synchronized Imoji create(Context context, Bitmap image, List<String> tags) throws IOException {
        long stamp = System.currentTimeMillis();
        File file;
        do {
            file = new File(createdDir(context), String.format(Locale.US, "%015d.png", stamp++));
        } while (file.exists());
        write(image, file);
        String name = file.getName();
        return new Imoji(name.substring(0, name.length() - 4),
                tags == null ? Collections.<String>emptyList() : tags, Uri.fromFile(file));
    }

    static synchronized boolean removeCreated(Context context, Imoji imoji) {
        return new File(createdDir(context), imoji.getIdentifier() + ".png").delete();
    }
}
