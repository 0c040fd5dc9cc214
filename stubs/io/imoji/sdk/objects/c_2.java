// Stand-in for the Imoji SDK's CategoryFetchOptions: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's CategoryFetchOptions (obfuscated here as io.imoji.sdk.objects.c_2): the Imoji
 * SDK is not served here. Which classification of categories to fetch.
 */
public class c_2 {
    private final b_2.b_3 mClassification;

    public c_2(b_2.b_3 classification) {
        mClassification = classification;
    }

    public b_2.b_3 getClassification() {
        return mClassification;
    }
}
