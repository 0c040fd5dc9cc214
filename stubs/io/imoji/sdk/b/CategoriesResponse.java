// Stand-in for the Imoji SDK's CategoriesResponse: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.b;

import io.imoji.sdk.objects.Category;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's CategoriesResponse: the Imoji SDK is not served here. The list is the
 * caller's own copy.
 */
public class CategoriesResponse {
    private final List<Category> mCategories;

    public CategoriesResponse(List<Category> categories) {
        mCategories = categories;
    }

    public List<Category> getCategories() {
        return mCategories;
    }
}
