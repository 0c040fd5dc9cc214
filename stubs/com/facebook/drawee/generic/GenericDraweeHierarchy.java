// Stand-in for Fresco's GenericDraweeHierarchy: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The placeholder a SimpleDraweeView shows until (or instead of) its image. */
public class GenericDraweeHierarchy {
    private final ImageView mView;
    private Drawable mPlaceholder;

    public GenericDraweeHierarchy(ImageView view) {
        mView = view;
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(mView.getResources().getDrawable(resourceId));
    }

    /** Shown at once when the view shows nothing or the previous placeholder. */
    public void setPlaceholderImage(Drawable drawable) {
        Drawable old = mPlaceholder;
        mPlaceholder = drawable;
        if (mView.getDrawable() == null || mView.getDrawable() == old) {
            mView.setImageDrawable(drawable);
        }
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholder;
    }
}
