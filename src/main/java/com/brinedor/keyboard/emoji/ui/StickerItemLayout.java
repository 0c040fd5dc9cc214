/*
 * Compound view that inflates layout_sticker_item into itself to show a sticker cover, a name, a
 * selected flag and a download flag. Cover, name and selected state can come from XML attributes
 * read in the two-argument constructor. Child views are looked up in onFinishInflate, which then
 * applies the stored selected, downloaded, cover and name-resource state. Setters store their
 * value and also update the child view once it has been found.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;

public class StickerItemLayout extends RelativeLayout {

    /**
     * -1 when the attribute is absent; the checks below treat any value of 0 or less as unset.
     */
    private int mCoverRes;

    private int mNameRes;

    /**
     * When non-null, getStickerName returns it in preference to mNameRes.
     */
    private String mName;

    private String mCoverUrl;

    private ImageView mFlagView;

    private boolean mSelected;

    /**
     * Defaults to false, so the download flag is visible until setApkDownloaded(true).
     */
    private boolean mDownloaded;

    private ImageView mApkImageView;

    private TextView mNameView;

    private SimpleDraweeView mCoverImageView;

    public StickerItemLayout(Context context) {
        // Null attrs mean the defaults apply: no cover, no name resource, not selected.
        this(context,null);
        // Built in code, no inflater calls onFinishInflate, so the children are looked up here.
        onFinishInflate();
    }

    public StickerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.StickerItem);

        mCoverRes = ta.getResourceId(R.styleable.StickerItem_stickerCover,-1);

        mNameRes = ta.getResourceId(R.styleable.StickerItem_stickerName,-1);

        mSelected = ta.getBoolean(R.styleable.StickerItem_stickerSelected,false);

        // A TypedArray must be recycled once its values are read.
        ta.recycle();

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is true, so the layout's children are added directly under this view.
        inflater.inflate(R.layout.layout_sticker_item,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCoverImageView = (SimpleDraweeView)findViewById(R.id.iv_sticker);

        mNameView = (TextView)findViewById(R.id.tv_name);

        mFlagView = (ImageView)findViewById(R.id.iv_flag);

        mFlagView.setVisibility(mSelected ? VISIBLE : INVISIBLE);

        mApkImageView = (ImageView)findViewById(R.id.iv_apk_download_flag);

        // Inverse of the flag: the download icon shows only while not downloaded.
        mApkImageView.setVisibility(mDownloaded ? INVISIBLE : VISIBLE);

        if (mCoverRes > 0) {
            Uri uri = Uri.parse("res://" +getContext().getPackageName() +"/" +mCoverRes);
            mCoverImageView.setImageURI(uri);
        } else if(!TextUtils.isEmpty(mCoverUrl)) {
            Uri uri = Uri.parse(mCoverUrl);
            mCoverImageView.setImageURI(uri);
        }

        // Only the name resource is applied here; a name set with setStickerName(String) is not.
        if (mNameRes > 0) {
            mNameView.setText(mNameRes);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the stored flag and the flag icon change; super.setSelected is not called, so the
        // View's own selected state is left as it was.
        mSelected = selected;
        // mFlagView is null until onFinishInflate, which applies the stored value later.
        if (mFlagView !=null) {
            mFlagView.setVisibility(this.mSelected ? VISIBLE : INVISIBLE);
        }
    }

    public void setApkDownloaded(boolean downloaded) {
        mDownloaded = downloaded;
        if (mApkImageView != null) {
            mApkImageView.setVisibility(downloaded ? INVISIBLE : VISIBLE);
        }
    }

    public void setStickerName(String name) {
        if (mNameView != null) {
            mNameView.setText(name);
        }
        mName = name;
    }

    public void setStickerName(int nameRes) {
        if (mNameView != null) {
            mNameView.setText(nameRes);
        }

        mNameRes = nameRes;
        // Clearing mName makes getStickerName fall back to the resource.
        mName = null;
    }

    public void setStickerCover(int coverRes) {
        if (mCoverImageView != null) {
            Uri uri = Uri.parse("res://" +getContext().getPackageName() +"/" +coverRes);
            mCoverImageView.setImageURI(uri);
        }
        mCoverRes = coverRes;
    }

    public void setStickerCover(String coverUrl) {
        // A null or empty URL is stored but leaves the current image unchanged.
        if (mCoverImageView != null && !TextUtils.isEmpty(coverUrl)) {
            Uri uri = Uri.parse(coverUrl);
            mCoverImageView.setImageURI(uri);
        }

        mCoverUrl = coverUrl;
    }

    /**
     * Returns the name last set as a string, else "" when no name resource is set or it cannot be
     * resolved.
     */
    public String getStickerName() {
        if (mName != null) {
            return mName;
        }
        if (mNameRes > 0) {
            try {
                return getResources().getString(mNameRes);
            } catch (Exception e) {
                // missing resource: fall through to empty name
            }
        }

        return "";
    }

    @Override
    public boolean isSelected() {
        // Returns the stored flag rather than the View's built-in selected state.
        return mSelected;
    }

}
