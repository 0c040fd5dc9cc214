// Stand-in for Fresco's SimpleDraweeView: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * A DraweeView with a placeholder hierarchy. As in Fresco the image is centre-cropped unless the
 * layout sets android:scaleType; a "placeholderImage" attribute (any namespace) sets the
 * placeholder.
 */
public class SimpleDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public SimpleDraweeView(Context context) {
        super(context);
        init(null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setHierarchy(new GenericDraweeHierarchy(this));
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("placeholderImage".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    if (res != 0) {
                        getHierarchy().setPlaceholderImage(res);
                    }
                }
            }
        }
    }

    /** Shows the image at the URI (a still image: animations do not play by themselves). */
    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(getController()).build());
    }
}
