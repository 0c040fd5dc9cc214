/*
 * Loads a whole asset into memory as a string, reading through a fixed buffer and closing the
 * stream whether or not reading succeeded.
 */
package com.brinedor.keyboard.emoji.charing.games.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** The asset's text (UTF-8), or "" when it cannot be read. */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("FileUtil", "getFromAssets " + fileName, e);
            return "";
        } finally {
            // in stays null when open failed, so only a stream that was opened is closed; a
            // failing close is ignored and does not replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
