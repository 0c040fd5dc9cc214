// Stand-in for the Imoji SDK's CategoriesResponse: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.b;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's CategoriesResponse (obfuscated here as io.imoji.sdk.b.b_2): the Imoji SDK is
 * not served here. a() is getCategories(); the list is the caller's own copy.
 */
public class b_2 {
    private final List<io.imoji.sdk.objects.b_2> mCategories;

    public b_2(List<io.imoji.sdk.objects.b_2> categories) {
        mCategories = categories;
    }

    public List<io.imoji.sdk.objects.b_2> a() {
        return mCategories;
    }
}
