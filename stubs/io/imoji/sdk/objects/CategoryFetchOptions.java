// Stand-in for the Imoji SDK's CategoryFetchOptions: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's CategoryFetchOptions: the Imoji SDK is not served here. Which
 * classification of categories to fetch.
 */
public class CategoryFetchOptions {
    private final Category.Classification mClassification;

    public CategoryFetchOptions(Category.Classification classification) {
        mClassification = classification;
    }

    public Category.Classification getClassification() {
        return mClassification;
    }
}
