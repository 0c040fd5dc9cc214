// Stand-in for the Imoji SDK's Imoji: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.objects;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Imoji SDK's Imoji sticker object: the Imoji SDK is not served here. The image is a
 * local file (the catalogue's rendered sticker or a created one), so every rendering gives that file.
 */
public class Imoji implements Parcelable {

    private final String mId;
    private final List<String> mTags;
    private final Uri mUri;

    public Imoji(String id, List<String> tags, Uri uri) {
        mId = id;
        mTags = tags;
        mUri = uri;
    }

    public String getIdentifier() {
        return mId;
    }

    public boolean hasAnimationCapability() {
        return false;
    }

    public Uri getStandardThumbnailUri(boolean animated) {
        return mUri;
    }

    public Uri urlForRenderingOption(RenderingOptions options) {
        return mUri;
    }

    public List<String> getTags() {
        return mTags;
    }

    public Uri getThumbnailUri() {
        return mUri;
    }

    public Uri getFullSizeUri() {
        return mUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Imoji && mId.equals(((Imoji) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeStringList(mTags);
        dest.writeString(mUri.toString());
    }

    public static final Creator<Imoji> CREATOR = new Creator<Imoji>() {
        @Override
        public Imoji createFromParcel(Parcel in) {
            String id = in.readString();
            List<String> tags = new ArrayList<>();
            in.readStringList(tags);
            return new Imoji(id, tags, Uri.parse(in.readString()));
        }

        @Override
        public Imoji[] newArray(int size) {
            return new Imoji[size];
        }
    };
}
