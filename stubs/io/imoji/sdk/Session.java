// Stand-in for the Imoji SDK's Session: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import io.imoji.sdk.b.CategoriesResponse;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.CategoryFetchOptions;
import io.imoji.sdk.objects.CollectionType;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Imoji SDK's Session: the Imoji SDK is not served and its server is not reachable here.
 * It answers from the local catalogue (assets/imoji/catalogue.json, see Catalogue), searching and
 * filtering it on each call, and keeps the user's created stickers in the app's files.
 */
public class Session {

    private final Context mContext;

    Session(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The catalogue's featured stickers, at most numberOfResults. */
    public ApiTask<ImojisResponse> getFeaturedImojis(final Integer numberOfResults) {
        return new ApiTask<>(new Callable<ImojisResponse>() {
            @Override
            public ImojisResponse call() throws Exception {
                List<Imoji> featured = Catalogue.get(mContext).featured;
                int n = numberOfResults == null ? featured.size() : Math.min(numberOfResults, featured.size());
                return new ImojisResponse(new ArrayList<>(featured.subList(0, n)));
            }
        });
    }

    /** The stickers with a tag containing the term (a category id is such a term). */
    public ApiTask<ImojisResponse> searchImojis(final String term) {
        return new ApiTask<>(new Callable<ImojisResponse>() {
            @Override
            public ImojisResponse call() throws Exception {
                String t = term == null ? "" : term.trim().toLowerCase(Locale.US);
                List<Imoji> found = new ArrayList<>();
                for (Imoji imoji : Catalogue.get(mContext).imojis) {
                    for (String tag : imoji.getTags()) {
                        if (!t.isEmpty() && tag.toLowerCase(Locale.US).contains(t)) {
                            found.add(imoji);
                            break;
                        }
                    }
                }
                return new ImojisResponse(found);
            }
        });
    }

    /** The catalogue's categories of the options' classification. */
    public ApiTask<CategoriesResponse> getImojiCategories(final CategoryFetchOptions options) {
        return new ApiTask<>(new Callable<CategoriesResponse>() {
            @Override
            public CategoriesResponse call() throws Exception {
                List<Category> list = new ArrayList<>();
                for (Category category : Catalogue.get(mContext).categories) {
                    if (category.getClassification() == options.getClassification()) {
                        list.add(category);
                    }
                }
                return new CategoriesResponse(list);
            }
        });
    }

    /** The user's created stickers, oldest first. */
    public ApiTask<ImojisResponse> getCollectedImojis(final CollectionType type) {
        return new ApiTask<>(new Callable<ImojisResponse>() {
            @Override
            public ImojisResponse call() throws Exception {
                return new ImojisResponse(Catalogue.listCreated(mContext));
            }
        });
    }

    /** Deletes a created sticker; true if it was removed. */
    public ApiTask<Boolean> removeImoji(final Imoji imoji) {
        return new ApiTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Catalogue.removeCreated(mContext, imoji);
            }
        });
    }

    /** Stores the picture as a new created sticker. */
    public ApiTask<Imoji> createImojiWithRawImage(final Bitmap image, final List<String> tags) {
        return new ApiTask<>(new Callable<Imoji>() {
            @Override
            public Imoji call() throws Exception {
                return Catalogue.create(mContext, image, tags);
            }
        });
    }
}
