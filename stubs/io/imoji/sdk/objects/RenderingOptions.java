// Stand-in for the Imoji SDK's RenderingOptions: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's RenderingOptions: the Imoji SDK is not served here. Only the size is kept.
 */
public class RenderingOptions {

    public enum Size {
        Thumbnail,
        Resolution320
    }

    private final Size mSize;

    public RenderingOptions(Size size) {
        mSize = size;
    }

    public Size getSize() {
        return mSize;
    }
}
