/*
 * Binds one theme entry of the local theme list to a grid cell and turns a tap on that cell into a
 * theme switch, a preview, a download link, an editor launch or a prompt to enable the keyboard.
 * bind sets the badges through setThemeType, loads the preview image from a remote URI, a stored
 * bitmap or a drawable resource, and installs a click listener that calls handleItemClick. The
 * click paths read and write mCurrThemeId, isKeyboardHideByTouch and mThemePrefs on the hosting
 * LocalThemeActivity, so the checked theme seen by every cell lives in the activity and not in the
 * holder. After a switch, updateByItemChecked rebinds all cells so the "in use" badge follows the
 * new id, then the keyboard is reloaded, analytics events are logged and the preview screen is
 * opened.
 */
package com.brinedor.keyboard.emoji.adapter.ExpandableAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.android.inputmethod.keyboard.ThemeEntry;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.CustomThemeActivity;
import com.brinedor.keyboard.emoji.LocalThemeActivity;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.KeyboardInputHelper;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.PackageUtil;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

/**
 * Child ViewHolder Class
 */
public final class IngredientViewHolder extends ChildViewHolder {

    /**
     * Percentage of the cell width used as the preview height; getItemHeight applies it.
     */
    public static final double IMAGE_RATE = 71.02803738317758;
    /**
     * Adapter that created this holder; used only to rebind every cell after the current theme
     * changes.
     */
    RecipeAdapter mAdapter;
    SimpleDraweeView mImagePreview;
    TextView title;
    /**
     * Hosting activity; the constructor casts the given activity to it, so any other activity type
     * throws ClassCastException.
     */
    private LocalThemeActivity localThemeActivity;
    Context mContext;
    SharedPreferences mThemePrefs;
    ImageView iv_theme_type;
    ImageView iv_type_ad;
    /**
     * Caches the cell's views, shares the activity's preference object and fixes the preview
     * height once per holder, since that height depends only on the screen width.
     */
    public IngredientViewHolder(RecipeAdapter adapter, AppCompatActivity activity, View itemView) {
        super(itemView);
        mAdapter = adapter;
        localThemeActivity = (LocalThemeActivity) activity;
        mContext = localThemeActivity.getBaseContext();
        mThemePrefs = localThemeActivity.mThemePrefs;

        mImagePreview = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(mContext));
        mImagePreview.setLayoutParams(params);

        iv_theme_type = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
        iv_type_ad = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_type_ad);
        title = (TextView) itemView.findViewById(R.id.res_theme_name);
    }

    /**
     * Height for a two-column grid: screen width minus 44dp of margins, halved, then scaled by
     * IMAGE_RATE percent. Example with a 1080px screen where 44dp is 132px: (1080 - 132) / 2 =
     * 474, 474 * 71.028 / 100 ≈ 336.7, and the int cast truncates it to 336.
     */
    private static int getItemHeight(Context context) {
        return (int) (((MobileUtil.getDisplayWidth(context) - MobileUtil.dp2px(context, 2 * 22)) / 2) * IMAGE_RATE / 100);
    }

    /**
     * Runs on every bind; holders are recycled, so the badges, image and click listener are all
     * reset for the new item each time.
     */
    public void bind(final CustomThemeItem customThemeItem) {
        setThemeType(customThemeItem);

        if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
            mImagePreview.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
        } else {
            if (customThemeItem.getType() == ThemeType.DIY_WALLPAPER) {
                // DIY themes keep their preview as a file path, which is read into a Bitmap and
                // set directly.
                Bitmap bitmap =ThemeTools.readBitmapFromExtra(customThemeItem.getPreviewPhotoPath());
                mImagePreview.setImageBitmap(bitmap);
            } else {
                int imgId = ThemeTools.getDrawableId(mContext, customThemeItem.getPreviewPhotoPath());
                mImagePreview.setImageURI(Uri.parse("res:///" + imgId));
            }

        }
        title.setText(customThemeItem.getThemeName());


        // The new listener replaces the one from the previously bound item, so a tap always acts
        // on the item shown now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(customThemeItem);
            }
        });
    }

    /**
     * 设置主题的类型
     *
     * @param item
     */
    private void setThemeType(CustomThemeItem item) {
        // Two badge slots: iv_type_ad shows either the ad marker for FEATURED items or the "in
        // use" marker for the current theme, and iv_theme_type shows only the not-downloaded
        // marker. The checks run in order, so FEATURED wins over "in use", and "in use" wins over
        // the installed-package check.
        int themeType = item.getType();
        if (themeType == ThemeType.FEATURED) {
            iv_type_ad.setVisibility(View.VISIBLE);
            iv_type_ad.setImageResource(R.drawable.foto_ad_choice);
            iv_theme_type.setVisibility(View.GONE);
        } else {
            iv_type_ad.setVisibility(View.GONE);
            if (item.getThemeId() == localThemeActivity.mCurrThemeId) {
                iv_theme_type.setVisibility(View.GONE);
                iv_type_ad.setVisibility(View.VISIBLE);
                iv_type_ad.setImageResource(R.drawable.res_theme_using);
            } else if (themeType == ThemeType.DEFAULT || themeType == ThemeType.DIY_WALLPAPER_ACTION || themeType == ThemeType.DIY_WALLPAPER) {
                iv_theme_type.setVisibility(View.GONE);
            } else if (!PackageUtil.isApkInstalled(mContext, item.getThemePackageName())) {
                iv_theme_type.setImageResource(R.drawable.foto_theme_item_undownload);
                iv_theme_type.setVisibility(View.VISIBLE);
            } else {
                iv_theme_type.setVisibility(View.GONE);
            }
        }
    }

    private void handleItemClick(final CustomThemeItem item) {
        if (item == null) {
            return;
        }

        Map downloadMap = new HashMap();
        // Theme ids are reported offset by 1000, so id 3 is logged as "1003". The Answers event is
        // sent only when Fabric.isInitialized() returns true.
        downloadMap.put("currentThemeId", "" + (item.getThemeId() + 1000));
        FlurryAgent.logEvent("swithc_themes_from_local", downloadMap);
        if (Fabric.isInitialized()) {
            CustomEvent downloadEvent = new CustomEvent("swithc_themes_from_local");
            downloadEvent.putCustomAttribute("currentThemeId", "" + (item.getThemeId() + 1000));
            Answers.getInstance().logCustom(downloadEvent);
        }
        /* 还未启用键盘时，提示启用 */
        if (item.getType() != ThemeType.FEATURED && !KeyboardInputHelper.isImeActived(localThemeActivity.inputManager)) {

            // Any non-featured tap while this keyboard is not an active input method only shows
            // the notice, and dismissing it opens the system input method picker; no theme is
            // switched on this tap.
            ImeNoticeDialog imeNoticeDialog = new ImeNoticeDialog(localThemeActivity, new ImeNoticeDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    KeyboardInputHelper.showInputMethodPicker(mContext, localThemeActivity.inputManager);
                }
            });
            imeNoticeDialog.show();
        }else if(item.getType() == ThemeType.DEFAULT){
            // The previous id is kept for the same-theme test and for the analytics events;
            // mCurrThemeId is updated first so every cell rebound later sees the new id.
            int lastThemeId = localThemeActivity.mCurrThemeId;
            localThemeActivity.mCurrThemeId = item.getThemeId();
            if (lastThemeId == localThemeActivity.mCurrThemeId) {
                // A repeat tap on the current theme opens the preview, except right after the
                // keyboard was hidden by a touch, when that tap only clears the flag.
                if (localThemeActivity.isKeyboardHideByTouch) {
                    localThemeActivity.isKeyboardHideByTouch = false;
                } else {
                    localThemeActivity.startPreviewActivity();
                }
            }else{
                // Persists the new id, clears cached emoji views, the stored DIY background path
                // and loaded APK resources, and only then calls KeyboardReloader.reload, so the
                // reload runs after every piece of the previous theme's state is reset.
                ThemeEntry.saveThemeId("" + localThemeActivity.mCurrThemeId, mThemePrefs);
                EmojiViewManager.getInstance().clear();
                updateByItemChecked();
                mThemePrefs.edit().putString(
                        "diy_background_path", "")
                        .apply();
                ThemeResourceManager.getInstance().clearApkResource();
                KeyboardReloader.reload();
                Map useMap = new HashMap();
                useMap.put("lastThemeId", "" + (lastThemeId + 1000));
                useMap.put("currentThemeId", ""
                        + (localThemeActivity.mCurrThemeId+1000));
                FlurryAgent.logEvent("Switch_themes", useMap);
                if (Fabric.isInitialized()) {
                    CustomEvent useEvent = new CustomEvent(
                            "Switch_themes");
                    useEvent.putCustomAttribute("lastThemeId", ""
                            + (lastThemeId + 1000));
                    useEvent.putCustomAttribute("currentThemeId",
                            "" + (localThemeActivity.mCurrThemeId + 1000));

                    Answers.getInstance().logCustom(useEvent);
                }
                localThemeActivity.startPreviewActivity();
            }
        } else if (item.getType() == ThemeType.FEATURED) {
            // advert theme
            MobileUtil.dataCollectLog("Feature_other_app");
            // Featured items only open their download URL; mCurrThemeId is never changed on this
            // path.
            ThemeTools.openUrl(mContext, item.getDownloadUrl());
        } else if (item.getType() == ThemeType.DIY_WALLPAPER_ACTION) {
            // 自定义背景
            if (item.getThemeId() == 20000) {
                // Only the action item with id 20000 opens CustomThemeActivity; a DIY action item
                // with any other id does nothing on tap.
                Intent intent = new Intent(
                        localThemeActivity,
                        CustomThemeActivity.class);
                localThemeActivity.startActivity(intent);
                MobileUtil.dataCollectLog("Customize_diy_background");
            }
        } else if (item.getType() == ThemeType.DIY_WALLPAPER) {
            //　本地定制主题
            clickCustomedTheme(item);
        } else if (item.getType() == ThemeType.APK_THEME) {
            // An installed APK theme is applied from its package; an uninstalled one opens its
            // download URL instead.
            if (PackageUtil.isApkInstalled(mContext,
                    item.getThemePackageName())) {
                // mCurrThemeId is set before the package is opened; the else branch below restores
                // lastThemeId if no package context can be made.
                int lastThemeId = localThemeActivity.mCurrThemeId;
                localThemeActivity.mCurrThemeId = item.getThemeId();

                if (lastThemeId == localThemeActivity.mCurrThemeId) {
                    if (localThemeActivity.isKeyboardHideByTouch) {
                        localThemeActivity.isKeyboardHideByTouch = false;
                    } else if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                        localThemeActivity.startPreviewActivity();
                    }
                    // When the theme is unchanged and package resources are already loaded, the
                    // click ends here. If they are not loaded, it falls through and loads them
                    // again, and the preview opens once, after that.
                    if (ThemeResourceManager.getInstance()
                            .getApkRescourceUtil() != null) {
                        return;
                    }
                }
                // Context of the theme's own package, from which APKRescourceUtil reads resources;
                // null means the package could not be opened.
                Context packageContext = ThemeTools
                        .getPackageNameContext(item.getThemePackageName());
                if (packageContext != null) {
                    // Releases the previous package's resources before a new APKRescourceUtil
                    // replaces it in the shared manager.
                    if (ThemeResourceManager.getInstance()
                            .getApkRescourceUtil() != null) {
                        ThemeResourceManager.getInstance().getApkRescourceUtil()
                                .clearResource();
                    }
                    mThemePrefs.edit().putString(
                            "diy_background_path", "")
                            .apply();
                    ThemeResourceManager.getInstance().setApkRescourceUtil(
                            new APKRescourceUtil(packageContext));
                    EmojiViewManager.getInstance().clear();
                    updateByItemChecked();
                    KeyboardReloader.reload();

                    // Broadcast sent only on this APK path, so components listening for this
                    // action learn that the theme changed.
                    Intent intent = new Intent(
                            "com.brinedor.emojikeyboard.update.theme.action");
                    mContext.sendBroadcast(intent);

                    Map useMap = new HashMap();
                    useMap.put("lastThemeId", "" + (lastThemeId + 1000));
                    useMap.put(
                            "currentThemeId",
                            ""
                                    + (localThemeActivity.mCurrThemeId + 1000));
                    FlurryAgent.logEvent("Switch_themes", useMap);
                    if (Fabric.isInitialized()) {
                        CustomEvent useEvent = new CustomEvent(
                                "Switch_themes");
                        useEvent.putCustomAttribute("lastThemeId", ""
                                + (lastThemeId + 1000));
                        useEvent.putCustomAttribute("currentThemeId",
                                "" + (localThemeActivity.mCurrThemeId + 1000));

                        Answers.getInstance().logCustom(useEvent);
                    }
                    localThemeActivity.startPreviewActivity();
                } else {
                    // Nothing was applied, so the theme in use stays checked.
                    localThemeActivity.mCurrThemeId = lastThemeId;
                }

            } else {
                ThemeTools.openUrl(mContext, item.getDownloadUrl());
            }

        }
    }

    /**
     * Rebinds every cell, which reruns setThemeType so the "in use" badge moves to the new
     * mCurrThemeId; does nothing when the holder was built without an adapter.
     */
    public void updateByItemChecked(){
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the DIY theme already in use only opens the preview; otherwise the theme is switched
     * and its background photo path is stored before the reload.
     */
    private void clickCustomedTheme(CustomThemeItem item){
        if (localThemeActivity.mCurrThemeId == item.getThemeId()) {
            localThemeActivity.startPreviewActivity();

        } else {
            int lastThemeId = localThemeActivity.mCurrThemeId;
            localThemeActivity.mCurrThemeId = item.getThemeId();
            // Drops any loaded APK theme resources so the DIY background is not combined with a
            // package theme.
            ThemeResourceManager.getInstance().clearApkResource();
            ThemeEntry.saveThemeId("" + localThemeActivity.mCurrThemeId, mThemePrefs);
            EmojiViewManager.getInstance().clear();
            // Uses commit, which writes synchronously, so the background path is already stored
            // when KeyboardReloader.reload runs below.
            mThemePrefs.edit().putString(
                    "diy_background_path",
                    item.getBackgroundPhotoPath()).commit();

            updateByItemChecked();
            KeyboardReloader.reload();
            Map useMap = new HashMap();
            useMap.put("lastThemeId", "" + (lastThemeId + 1000));
            useMap.put(
                    "currentThemeId",
                    ""
                            + (localThemeActivity.mCurrThemeId + 1000));
            FlurryAgent.logEvent("Switch_themes", useMap);
            if (Fabric.isInitialized()) {
                CustomEvent useEvent = new CustomEvent(
                        "Switch_themes");
                useEvent.putCustomAttribute("lastThemeId", ""
                        + (lastThemeId + 1000));
                useEvent.putCustomAttribute("currentThemeId",
                        "" + (localThemeActivity.mCurrThemeId + 1000));

                Answers.getInstance().logCustom(useEvent);
            }
            localThemeActivity.startPreviewActivity();
        }

    }
}
