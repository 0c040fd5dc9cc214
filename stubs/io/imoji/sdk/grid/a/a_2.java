// Stand-in for the Imoji SDK's SearchResult (imoji-sdk-ui): part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.grid.a;

import io.imoji.sdk.objects.Imoji;

/**
 * Stand-in for the Imoji SDK UI's SearchResult (obfuscated here as io.imoji.sdk.grid.a.a_2): the Imoji SDK
 * is not served here. One grid cell's sticker; a() is getImoji().
 */
public class a_2 {
    private final Imoji mImoji;

    public a_2(Imoji imoji) {
        mImoji = imoji;
    }

    public Imoji a() {
        return mImoji;
    }
}
