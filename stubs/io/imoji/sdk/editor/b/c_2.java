// Stand-in for the Imoji SDK's EditorBitmapCache (imoji-sdk-ui): part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.editor.b;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Stand-in for the Imoji SDK editor's EditorBitmapCache (obfuscated here as io.imoji.sdk.editor.b.c_2): the
 * Imoji SDK is not served here. Hands the picture to the editor screen under "INPUT_BITMAP"; a() is
 * getInstance().
 */
public class c_2 extends LruCache<String, Bitmap> {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
        super(4);
    }

    public static c_2 a() {
        return INSTANCE;
    }
}
