// Stand-in for the Imoji SDK's RenderingOptions: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's RenderingOptions: the Imoji SDK is not served here. Only the size is kept;
 * c_2 is RenderingOptions.Size.
 */
public class RenderingOptions {

    public enum c_2 {
        Thumbnail,
        Resolution320
    }

    private final c_2 mSize;

    public RenderingOptions(c_2 size) {
        mSize = size;
    }

    public c_2 getSize() {
        return mSize;
    }
}
