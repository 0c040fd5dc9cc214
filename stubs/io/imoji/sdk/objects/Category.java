// Stand-in for the Imoji SDK's Category: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's Category: the Imoji SDK is not served here. The identifier is also the
 * search term of its stickers.
 */
public class Category {

    public enum Classification {
        Trending,
        Generic
    }

    private final String mId;
    private final String mTitle;
    private final Imoji mPreview;
    private final Classification mClassification;

    public Category(String id, String title, Imoji preview, Classification classification) {
        mId = id;
        mTitle = title;
        mPreview = preview;
        mClassification = classification;
    }

    public String getIdentifier() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Imoji getPreviewImoji() {
        return mPreview;
    }

    public Classification getClassification() {
        return mClassification;
    }
}
