// Stand-in for the Imoji SDK's Session: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import io.imoji.sdk.b.h;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.c_2;
import io.imoji.sdk.objects.d;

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

    /** getFeaturedImojis: the catalogue's featured stickers, at most numberOfResults. */
    public a_2<h> a(final Integer numberOfResults) {
        return new a_2<>(new Callable<h>() {
            @Override
            public h call() throws Exception {
                List<Imoji> featured = Catalogue.get(mContext).featured;
                int n = numberOfResults == null ? featured.size() : Math.min(numberOfResults, featured.size());
                return new h(new ArrayList<>(featured.subList(0, n)));
            }
        });
    }

    /** searchImojis: the stickers with a tag containing the term (a category id is such a term). */
    public a_2<h> a(final String term) {
        return new a_2<>(new Callable<h>() {
            @Override
            public h call() throws Exception {
                String t = term == null ? "" : term.trim().toLowerCase(Locale.US);
                List<Imoji> found = new ArrayList<>();
                for (Imoji imoji : Catalogue.get(mContext).imojis) {
                    for (String tag : imoji.b()) {
                        if (!t.isEmpty() && tag.toLowerCase(Locale.US).contains(t)) {
                            found.add(imoji);
                            break;
                        }
                    }
                }
                return new h(found);
            }
        });
    }

    /** getImojiCategories: the catalogue's categories of the options' classification. */
    public a_2<io.imoji.sdk.b.b_2> a(final c_2 options) {
        return new a_2<>(new Callable<io.imoji.sdk.b.b_2>() {
            @Override
            public io.imoji.sdk.b.b_2 call() throws Exception {
                List<io.imoji.sdk.objects.b_2> list = new ArrayList<>();
                for (io.imoji.sdk.objects.b_2 category : Catalogue.get(mContext).categories) {
                    if (category.getClassification() == options.getClassification()) {
                        list.add(category);
                    }
                }
                return new io.imoji.sdk.b.b_2(list);
            }
        });
    }

    /** getCollectedImojis: the user's created stickers, oldest first. */
    public a_2<h> a(final d type) {
        return new a_2<>(new Callable<h>() {
            @Override
            public h call() throws Exception {
                return new h(Catalogue.listCreated(mContext));
            }
        });
    }

    /** removeImoji: deletes a created sticker; true if it was removed. */
    public a_2<Boolean> a(final Imoji imoji) {
        return new a_2<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Catalogue.removeCreated(mContext, imoji);
            }
        });
    }

    /** createImojiWithRawImage: stores the picture as a new created sticker. */
    public a_2<Imoji> createImoji(final Bitmap image, final List<String> tags) {
        return new a_2<>(new Callable<Imoji>() {
            @Override
            public Imoji call() throws Exception {
                return Catalogue.create(mContext, image, tags);
            }
        });
    }
}
