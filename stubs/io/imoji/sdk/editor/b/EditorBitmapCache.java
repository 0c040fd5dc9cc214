// Stand-in for the Imoji SDK's EditorBitmapCache (imoji-sdk-ui): part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.editor.b;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Stand-in for the Imoji SDK editor's EditorBitmapCache: the Imoji SDK is not served here. Hands the
 * picture to the editor screen under "INPUT_BITMAP".
 */
public class EditorBitmapCache extends LruCache<String, Bitmap> {

    private static final EditorBitmapCache INSTANCE = new EditorBitmapCache();

    private EditorBitmapCache() {
        super(4);
    }

    public static EditorBitmapCache getInstance() {
        return INSTANCE;
    }
}
