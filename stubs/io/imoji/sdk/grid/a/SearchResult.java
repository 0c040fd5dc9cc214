// Stand-in for the Imoji SDK's SearchResult (imoji-sdk-ui): part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.grid.a;

import io.imoji.sdk.objects.Imoji;

/**
 * Stand-in for the Imoji SDK UI's SearchResult: the Imoji SDK is not served here. One grid cell's
 * sticker.
 */
public class SearchResult {
    private final Imoji mImoji;

    public SearchResult(Imoji imoji) {
        mImoji = imoji;
    }

    public Imoji getImoji() {
        return mImoji;
    }
}
