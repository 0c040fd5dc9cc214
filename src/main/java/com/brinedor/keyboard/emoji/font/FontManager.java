/*
 * Builds the font list for the font picker: a "Default" entry with an empty path first, then each
 * .ttf file under the app's files/fonts, then each .ttf under /system/fonts. Before listing, each
 * asset in assets/fonts that has no file of that name yet is copied out, so later calls skip fonts
 * already copied. An IOException while listing or copying stops further copying, but the listing
 * still runs, so fonts copied so far still appear.
 */
package com.brinedor.keyboard.emoji.font;

import android.content.res.AssetManager;

import com.brinedor.keyboard.emoji.FotoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the fonts that the keyboard can draw its keys in: the default, the fonts bundled in
 * assets/fonts (copied out once, so that they have a file path) and the system's TTF fonts.
 */
public class FontManager {

    private static final String ASSET_FONTS = "fonts";
    private static final String SYSTEM_FONTS = "/system/fonts";

    public static ArrayList<FontSelectBean> enumerateFonts() {
        ArrayList<FontSelectBean> fonts = new ArrayList<>();
        fonts.add(new FontSelectBean("Default", ""));
        File dir = new File(FotoApplication.getInstance().getFilesDir(), ASSET_FONTS);
        AssetManager assets = FotoApplication.getInstance().getAssets();
        try {
            String[] names = assets.list(ASSET_FONTS);
            // The target folder must exist before copy opens its output file in it.
            dir.mkdirs();
            for (String name : names) {
                File font = new File(dir, name);
                if (!font.exists()) {
                    copy(assets.open(ASSET_FONTS + "/" + name), font);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        addFonts(fonts, dir);
        addFonts(fonts, new File(SYSTEM_FONTS));
        return fonts;
    }

    private static void addFonts(ArrayList<FontSelectBean> fonts, File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, so that source adds no
        // entries.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.toLowerCase().endsWith(".ttf")) {
                // Matching is case-insensitive and the four-character extension is cut off, so
                // "Serif.TTF" is listed as "Serif".
                fonts.add(new FontSelectBean(name.substring(0, name.length() - 4), file.getAbsolutePath()));
            }
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        // The bytes go to a sibling ".tmp" file and get the final name only at the end, so the
        // exists check in enumerateFonts is meant to see only finished copies.
        File tmp = new File(to.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed here even when a read or write throws, so the asset stream
            // handed in is owned by this method.
            in.close();
            out.close();
        }
        tmp.renameTo(to);
    }
}
