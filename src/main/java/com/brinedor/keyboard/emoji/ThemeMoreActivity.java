/*
 * Shows one group of keyboard themes, passed in by Intent extras, as a two-column grid, and
 * applies, previews, opens or downloads a theme when its tile is tapped. onCreate reads the saved
 * theme id into mCurrentCheckedTheme, and then builds the grid and the title bar. ThemeAdapter
 * uses that id to badge the theme in use. Its click handler changes the id, and on a successful
 * switch it saves or loads the theme, reloads the keyboard and rebinds the grid so the badge
 * moves.
 */
package com.brinedor.keyboard.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.android.inputmethod.keyboard.ThemeEntry;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.DownloadThemeUtil;
import com.brinedor.keyboard.emoji.utils.KeyboardInputHelper;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.PackageUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeMoreActivity extends AppCompatActivity {


    /**
     * Intent extra keys: GROUP_NAME holds the title text and THEMES holds the parcelable list of
     * CustomThemeItem shown in the grid.
     */
    public final static String GROUP_NAME = "groupName";
    public final static String THEMES = "themes";
    private final static String TAG = "ThemeMoreActivity";
    private String groupName;
    private ArrayList<CustomThemeItem> themes;

    private RecyclerView mRecyclerView;
    private ThemeAdapter mThemeAdapter;



    private LinearLayout rootView;
    /**
     * Id of the theme badged as in use. handleItemClick sets it to the tapped theme first, then
     * puts back the previous id on every path that does not apply a theme.
     */
    private int mCurrentCheckedTheme;
    private InputMethodManager mImm;
    private Context mContext;
    private SharedPreferences mThemePrefs;
    private SharedPreferences preferences;

    /**
     * Percentage factor for the tile height: getItemHeight multiplies the tile width by this value
     * and divides by 100.
     */
    static public final double IMAGE_RATE = 71.02803738317758;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.foto_theme_more);

        this.mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mContext = this;
        this.mThemePrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        this.preferences = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
        // Must run after mThemePrefs is assigned, because getCurrentCheckedThemeId reads from it.
        mCurrentCheckedTheme = getCurrentCheckedThemeId();

        Intent intent = getIntent();
        groupName = intent.getStringExtra(GROUP_NAME);
        // The themes list is read before initView, because setAdapter passes it straight to
        // ThemeAdapter. A missing extra leaves it null.
        themes = intent.getParcelableArrayListExtra(THEMES);
        initView();
        initTitleBar();

    }

    private void initTitleBar() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleTv.setText(groupName);
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.ll_foto_theme_more_root_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_theme_more);
        // Two columns, and each position takes one span, so every tile sits in one cell of a
        // two-wide grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        setAdapter();
    }


    /**
     * Creates and attaches the adapter on the first call. Later calls only rebind the existing
     * rows.
     */
    private void setAdapter() {
        if (mThemeAdapter == null) {
            mThemeAdapter = new ThemeAdapter(themes);
            mRecyclerView.setAdapter(mThemeAdapter);
        } else {
            mThemeAdapter.notifyDataSetChanged();
        }
    }





    /**
     * When true, re-tapping the theme already in use re-applies it instead of only opening the
     * preview. Both click branches reset it to false after one use.
     */
    private boolean isKeyboardHideByTouch = false;

    public void startPreviewActivity() {
        Intent intent = new Intent(this, PreviewKeyboardActivity.class);
        startActivity(intent);


        // Passing 0 and 0 turns off the enter and exit animations for the preview screen.
        overridePendingTransition(0, 0);
    }



    /**
     * Rebinds every row, so setThemeType moves the "using" badge to the new mCurrentCheckedTheme.
     */
    public void updateByItemChecked() {
        if (mThemeAdapter != null) {
            mThemeAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Parses the stored theme id, and falls back to 16 when the key is absent (default "16") or
     * the value is not an integer. The result is also stored in mCurrentCheckedTheme, not only
     * returned.
     */
    public int getCurrentCheckedThemeId() {
        String themeID = this.mThemePrefs.getString("pref_keyboard_layout_20110916", "16");
        try {

            try {
                mCurrentCheckedTheme = Integer.valueOf(themeID);

            } catch (Exception e) {
                mCurrentCheckedTheme = 16;
            }


        } catch (Throwable t) {
            // keep the current value
        }

        return mCurrentCheckedTheme;
    }

    /**
     * Binds CustomThemeItem objects to grid tiles and routes taps to handleItemClick. It reads and
     * writes the activity's mCurrentCheckedTheme.
     */
    class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ItemViewHolder> {
        private List<CustomThemeItem> themeItems;
        private LayoutInflater mInflater;

        /**
         * View-type codes. getItemViewType returns THEME_ITEM for every position.
         */
        private final int THEME_ITEM = -1;
        private final int AD_ITEM = 0;

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            int itemType;

            SimpleDraweeView mImagePreview;
            ImageView iv_theme_type;
            TextView title;
            ViewGroup adContainer;
            ImageView iv_type_ad;

            public ItemViewHolder(View view, int type) {
                super(view);
                itemType = type;

                if (itemType == AD_ITEM) {
                    adContainer = (ViewGroup) view.findViewById(R.id.foto_bottom_adview);

                } else if (itemType == THEME_ITEM) {
                    mImagePreview = (SimpleDraweeView) view.findViewById(R.id.res_theme_center_ic);

                    try {
                        // Falls back to a plain translucent grey ColorDrawable if the placeholder
                        // drawable cannot be loaded, including when memory runs out.
                        mImagePreview.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
                    } catch (Exception|OutOfMemoryError e) {
                        mImagePreview.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
                    }


                    // Sets a fixed height from getItemHeight, so every preview keeps the same
                    // proportions whatever the image size.
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight());

                    mImagePreview.setLayoutParams(layout);

                    iv_theme_type = (ImageView) view.findViewById(R.id.iv_foto_theme_type);
                    iv_type_ad = (ImageView) view.findViewById(R.id.iv_foto_resource_item_type_ad);

                    title = (TextView) view.findViewById(R.id.res_theme_name);
                }
            }

            /**
             * Splits the screen width, minus 44dp of spacing, between two columns and scales it by
             * IMAGE_RATE. For example, a 1080px display with dp2px giving 132 yields (1080-132)/2
             * = 474, and 474 × 71.028… / 100 = 336.67, truncated to 336px.
             */
            private int getItemHeight() {
                int width = (MobileUtil.getDisplayWidth(mContext) - MobileUtil.dp2px(mContext, 44)) / 2;
                double height = width * IMAGE_RATE;

                return (int) (height / 100);
            }
        }

        public ThemeAdapter(List<CustomThemeItem> themeItems) {
            mInflater = LayoutInflater.from(mContext);
            this.themeItems = themeItems;
        }


        @Override
        public int getItemCount() {
            return themeItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return THEME_ITEM;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case THEME_ITEM:
                    view = mInflater.inflate(R.layout.foto_resource_list_item, parent, false);
                    break;
                case AD_ITEM:
                    view = mInflater.inflate(R.layout.foto_theme_ad_container, parent, false);
                    break;
                default:
                    break;
            }

            return new ItemViewHolder(view, viewType);
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            if (holder.itemType == THEME_ITEM) {

                CustomThemeItem customThemeItem = themeItems.get(position);
                setThemeType(holder, customThemeItem);

                if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
                    // 渲染图片
                    holder.mImagePreview.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
                } else {
                    int id =  ThemeTools.getDrawableId(mContext, customThemeItem.getPreviewPhotoPath());
                    holder.mImagePreview.setImageURI(Uri.parse("res:///" + id));
                }
                holder.title.setText(customThemeItem.getThemeName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e(TAG, "Custom Keyboard item click");
                        handleItemClick(customThemeItem);
                    }
                });

            }

        }

        // 设置内置主题 图标显示
        private void setThemeType(ItemViewHolder holder, CustomThemeItem customThemeItem) {
            // Sets the visibility of both badge views on every path, because recycled holders keep
            // the state from their last bind.
            int type = customThemeItem.getType();
            if (type == ThemeType.FEATURED) {
                holder.iv_type_ad.setVisibility(View.VISIBLE);
                holder.iv_type_ad.setImageResource(R.drawable.foto_ad_choice);
                holder.iv_theme_type.setVisibility(View.GONE);
            } else {
                holder.iv_type_ad.setVisibility(View.GONE);
                // The theme in use shows the "using" image in the ad badge slot, and this check
                // comes before the type check. So a DEFAULT or APK theme that is active shows
                // "using", not its download state.
                if (customThemeItem.getThemeId() == mCurrentCheckedTheme) {
                    holder.iv_theme_type.setVisibility(View.GONE);
                    holder.iv_type_ad.setVisibility(View.VISIBLE);
                    holder.iv_type_ad.setImageResource(R.drawable.res_theme_using);
                } else if (type == ThemeType.DEFAULT) {
                    holder.iv_theme_type.setVisibility(View.GONE);
                } else {
                    // Non-default themes that are not installed get the download badge.
                    boolean installed = PackageUtil.isApkInstalled(mContext, customThemeItem.getThemePackageName());
                    if (installed) {
                        holder.iv_theme_type.setVisibility(View.GONE);
                    } else {
                        holder.iv_theme_type.setImageResource(R.drawable.foto_theme_item_undownload);
                        holder.iv_theme_type.setVisibility(View.VISIBLE);
                    }
                }
            }

        }


        /**
         * Runs on a tile tap. If the input method is not active, any type other than FEATURED only
         * shows a notice, and on dismiss the input method picker opens. Otherwise the tapped id
         * becomes current, and the branch for the type decides whether to apply it or to restore
         * lastThemeId.
         */
        private void handleItemClick(CustomThemeItem customThemeItem) {
            if (customThemeItem.getType() != ThemeType.FEATURED
                    && !KeyboardInputHelper.isImeActived(mImm)) {
                ImeNoticeDialog imeNoticeDialog = new ImeNoticeDialog(mContext, new ImeNoticeDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        KeyboardInputHelper.showInputMethodPicker(mContext, mImm);
                    }
                });

                imeNoticeDialog.show();

                return;
            }

            int lastThemeId = mCurrentCheckedTheme;
            mCurrentCheckedTheme = customThemeItem.getThemeId();

            if (customThemeItem.getType() == ThemeType.DEFAULT) {

                // Re-tapping the active built-in theme only opens the preview, unless
                // isKeyboardHideByTouch asks for a re-apply, in which case the flag is cleared and
                // the steps below run.
                if (lastThemeId == mCurrentCheckedTheme) {
                    if (!isKeyboardHideByTouch) {
                        startPreviewActivity();
                        return;
                    } else {
                        isKeyboardHideByTouch = false;
                    }

                }
                // The id is stored as a decimal string, the same form getCurrentCheckedThemeId
                // parses back.
                ThemeEntry.saveThemeId(mCurrentCheckedTheme + "", mThemePrefs);

                // 清除emoji 模块的主题缓存，确保换肤
                EmojiViewManager.getInstance().clear();
                // 更新主题和背景色
                updateByItemChecked();

                // Switching to a built-in theme drops any custom background and any loaded APK
                // theme resources, before the keyboard is rebuilt.
                mThemePrefs.edit().putString("diy_background_path", "").apply();
                ThemeResourceManager.getInstance().clearApkResource();
                KeyboardReloader.reload();
                {
                    // Analytics ids are offset by 1000. For example, a switch from theme 16 to
                    // theme 3 logs "1016" and "1003". The same event also goes to Answers when
                    // Fabric is initialized.
                    HashMap params = new HashMap();
                    params.put("lastThemeId", lastThemeId + 1000 + "");
                    params.put("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                    FlurryAgent.logEvent("Switch_themes", params);

                    if (Fabric.isInitialized()) {
                        CustomEvent event = new CustomEvent("Switch_themes");
                        event.putCustomAttribute("lastThemeId", lastThemeId + 1000 + "");
                        event.putCustomAttribute("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                        Answers.getInstance().logCustom(event);
                    }
                }

                startPreviewActivity();

            } else if (customThemeItem.getType() == ThemeType.FEATURED) {
                // A featured item is an external link, not a theme, so the badge selection is
                // restored before the URL opens.
                mCurrentCheckedTheme = lastThemeId;
                MobileUtil.dataCollectLog("Feature_other_app");
                ThemeTools.openUrl(mContext, customThemeItem.getDownloadUrl());
            } else if (customThemeItem.getType() == ThemeType.DOWNLOAD_WALLPAPER || customThemeItem.getType() == ThemeType.DIY_WALLPAPER) {
                // Wallpaper items are not applied here. Only the previous selection is restored.
                mCurrentCheckedTheme = lastThemeId;
            } else if (customThemeItem.getType() == ThemeType.APK_THEME) {
                boolean installed = PackageUtil.isApkInstalled(mContext, customThemeItem.getThemePackageName());
                if (installed) {

                    // Re-selecting the applied APK theme returns early only when its resources are
                    // already loaded. If they are missing, it falls through and loads them again,
                    // and the preview opens once, after that.
                    if (lastThemeId == mCurrentCheckedTheme) {
                        if (isKeyboardHideByTouch) {
                            isKeyboardHideByTouch = false;
                        } else if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            startPreviewActivity();
                        }
                        if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            return;
                        }
                    }

                    // A null package context means the theme's package could not be opened. The
                    // selection is then restored and nothing else changes.
                    Context themeContext = ThemeTools.getPackageNameContext(customThemeItem.getThemePackageName());
                    if (themeContext != null) {
                        APKRescourceUtil rescourceUtil;
                        if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            // Releases the resources of the previous APK theme before the new one
                            // replaces it in the manager.
                            ThemeResourceManager.getInstance().getApkRescourceUtil().clearResource();
                        }

                        mThemePrefs.edit().putString("diy_background_path", "").apply();

                        // The new theme's resources are registered in ThemeResourceManager before
                        // the emoji cache is cleared, the grid is rebound and the keyboard is
                        // reloaded, so any of those steps that read the manager see the new theme.
                        rescourceUtil = new APKRescourceUtil(themeContext);
                        ThemeResourceManager.getInstance().setApkRescourceUtil(rescourceUtil);

                        // 清除emoji 模块的主题缓存，确保换肤
                        EmojiViewManager.getInstance().clear();
                        // 更新主题和背景色
                        updateByItemChecked();

                        KeyboardReloader.reload();
                        // 通知 自定义值
                        Intent intent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
                        // Tells other components, by this action string, that the theme has
                        // changed.
                        mContext.sendBroadcast(intent);

                        {
                            HashMap params = new HashMap();
                            params.put("lastThemeId", lastThemeId + 1000 + "");
                            params.put("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                            FlurryAgent.logEvent("Switch_themes", params);
                            if (Fabric.isInitialized()) {
                                CustomEvent event = new CustomEvent("Switch_themes");
                                event.putCustomAttribute("lastThemeId", lastThemeId + 1000 + "");
                                event.putCustomAttribute("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                                Answers.getInstance().logCustom(event);
                            }
                        }


                        startPreviewActivity();
                    } else {
                        mCurrentCheckedTheme = lastThemeId;
                    }


                } else {
                    // An uninstalled APK theme is not applied. The selection is restored and the
                    // download flow starts for that item.
                    mCurrentCheckedTheme = lastThemeId;
                    DownloadThemeUtil.downloadHandle(mContext, customThemeItem);
                }
            }

        }
    }
}
