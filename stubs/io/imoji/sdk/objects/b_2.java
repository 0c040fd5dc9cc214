// Stand-in for the Imoji SDK's Category: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's Category (obfuscated here as io.imoji.sdk.objects.b_2): the Imoji SDK is not
 * served here. a() is getIdentifier() (also the search term of its stickers), b() getTitle(), d()
 * getPreviewImoji(); b_3 is Category.Classification.
 */
public class b_2 {

    public enum b_3 {
        Trending,
        Generic
    }

    private final String mId;
    private final String mTitle;
    private final Imoji mPreview;
    private final b_3 mClassification;

    public b_2(String id, String title, Imoji preview, b_3 classification) {
        mId = id;
        mTitle = title;
        mPreview = preview;
        mClassification = classification;
    }

    public String a() {
        return mId;
    }

    public String b() {
        return mTitle;
    }

    public Imoji d() {
        return mPreview;
    }

    public b_3 getClassification() {
        return mClassification;
    }
}
