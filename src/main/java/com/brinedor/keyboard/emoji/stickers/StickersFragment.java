/*
 * Shows a list of sticker packs with header rows for making custom stickers from a photo or the
 * camera, and handles taps that turn a pack on or off for the keyboard or send the user to the
 * pack's app or store page. The sticker list comes from the StickerManager singleton, which
 * reports updates back through onResponse. The inner adapter reads that list and the shared
 * preferences to draw each row. Camera and album results pass through onActivityResult into
 * customEmoji, which opens the editor. The editor's result comes back on request code 1001.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.custom.CustomImageHolder;
import com.android.inputmethod.keyboard.KeyboardReloader;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.CustomedStickersListActivity;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.ads.BigAdViewInTabThemes;
import com.brinedor.keyboard.emoji.fragment.FotoImojiEditorActivity;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.StickerItemLayout;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.PackageUtil;
import com.brinedor.keyboard.emoji.utils.ScreenUtils;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import io.fabric.sdk.android.Fabric;
import io.imoji.sdk.editor.b.EditorBitmapCache;
import io.imoji.sdk.objects.Imoji;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click listener for the action row's buttons, its own item-click listener
 * for the list, and its own StickerManager update callback.
 */
public class StickersFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, StickerManager.StickerUpdateCallback {

    private static final String TAG = "StickersFragment";

    /**
     * Request codes for the album and camera pickers, matched in onActivityResult; 1001 is used
     * for the editor so the three never collide.
     */
    private final int TAKE_ALBUM_PICTURE = 1;
    private final int TAKE_CAMERA_PICTURE = 2;

    private SharedPreferences prefs;
    /**
     * Backs every adapter row from position 4 onward, so list index = row position - 4; replaced
     * wholesale when the manager reports new data.
     */
    private List<StickerModel> mStickersList;

    private StickersAdapter stickersAdapter;

    /**
     * The temp file handed to the camera as its output, kept here because the camera result intent
     * is not read for the image; onActivityResult decodes from this file instead.
     */
    private File mCurrentPhotoFile;
    /**
     * Created lazily by the adapter's ad row, refreshed when the fragment becomes visible, and
     * detached in onDestroy.
     */
    private AnimateNativeAdViewLayout adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The list is taken before updateStickerConfig so the adapter has data even before the
        // manager calls onResponse.
        mStickersList = StickerManager.getInstance().getStickersList();
        updateStickerConfig();
    }

    private void updateStickerConfig() {
        StickerManager.getInstance().updateStickerConfig(this);
    }

    @Override
    public void onResponse() {
        // The adapter reads mStickersList directly, so swapping the field and notifying is enough
        // to redraw; the null check covers a response arriving before onCreateView built the
        // adapter.
        mStickersList = StickerManager.getInstance().getStickersList();
        if (stickersAdapter != null) {
            stickersAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        //已添加但应用已卸载的贴纸从prefs中删除，遇到类型1的贴纸时停止遍历
        List<StickerModel> stickersList = mStickersList;
        if (stickersList == null || stickersList.size() <= 0) return;
        // Because the loop returns rather than skipping, only the models before the first type-1
        // entry are checked; type-1 models are also treated as always available elsewhere, so they
        // need no package check.
        for (StickerModel stickerModel : stickersList) {
            if (stickerModel.getType() == 1) {
                return;
            }
            if (SharedPreferenceHelper.isStickAdded(prefs, stickerModel.getId())) {
                if (!PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    SharedPreferenceHelper.removeImojiStickers(prefs, stickerModel.getId());
                    Log.e("StickersFragment", "remove sticker id " + stickerModel.getName());
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        stickersAdapter = new StickersAdapter();
        listView.setAdapter(stickersAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the initial touch is acted on, so a keyboard left open from typing is
                // closed as soon as the user starts to scroll or tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    MainActivity context = (MainActivity) getContext();
                    if (context != null && context.isKeyboardShown()) {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the event unconsumed so the ListView still scrolls and
                // fires item clicks.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

        // Every tap is gated on the keyboard being active; otherwise a notice dialog is shown, and
        // dismissing it opens the system input method picker instead of acting on the tap.
        if (!((MainActivity) getActivity()).isImeActived()) {
            new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).showInputMethodPicker();
                }
            }).show();
            return;
        }

        if (position > 3) {//0~3是标题、自定义操作和广告
            // Row 4 maps to list index 0, row 5 to index 1, and so on, matching the adapter's
            // getCount of size + 4.
            StickerModel stickerModel = mStickersList.get(position - 4);
            String tunnelLink = stickerModel.getTunnelLink();
            // A pack with a tunnel link bypasses the toggle entirely: its app is launched if
            // installed, otherwise the link is opened, and no analytics event is logged for it.
            if (tunnelLink != null && !TextUtils.isEmpty(tunnelLink)) {
                if (PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    Log.e("apk", "" + stickerModel.getPackageName());
                    openPackage(getContext(), stickerModel.getPackageName());
                } else
                    openUrl(getContext(), stickerModel.getTunnelLink());
            } else {
                // Type-1 packs toggle without a package check; other packs toggle only when their
                // app is installed and otherwise open the store page. The analytics event below is
                // logged in all three cases.
                if (stickerModel.getType() == 1) {
                    switchStickerItem(((StickerItemLayout) view.findViewById(R.id.sil)), stickerModel.getId());
                } else if (PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    switchStickerItem(((StickerItemLayout) view.findViewById(R.id.sil)), stickerModel.getId());
                } else {
                    ThemeTools.openGooglePlay(getActivity(), "https://play.google.com/store/apps/details?id=" + stickerModel.getPackageName());
                }

                HashMap<String, String> sticker_name = new HashMap<String, String>();
                sticker_name.put("sticker_name", stickerModel.getName());
                sticker_name.put("sticker_id", stickerModel.getId() + "");
                FlurryAgent.logEvent("designed_sticker_package", sticker_name);
            }
        }
    }

    /**
     * Only strings matching the platform's web URL pattern are opened. Any start failure is
     * swallowed, and the new-task flag allows a non-Activity context to launch it.
     */
    public static void openUrl(Context context, String url) {
        if (Patterns.WEB_URL.matcher(url).matches()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public static void openPackage(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package with no launchable activity. The
        // following addFlags then throws inside the try and is swallowed, like any start failure.
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(LaunchIntent);
        } catch (Exception e) {

        }
    }

    /**
     * The bitmap is passed to the editor through the shared EditorBitmapCache under the editor's
     * input key rather than as an intent extra, and the editor is started for result code 1001.
     */
    private void customEmoji(Bitmap bitmap) {
        EditorBitmapCache.getInstance().put(FotoImojiEditorActivity.INPUT_BITMAP_KEY, bitmap);
        Intent intent = new Intent(getContext(), FotoImojiEditorActivity.class);
        intent.putExtra("RETURN_IMMEDIATELY_BUNDLE_ARG_KEY", false);
        intent.putExtra("TAG_IMOJI_BUNDLE_ARG_KEY", false);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // adView exists only after the adapter has drawn the ad row, so the first time the page is
        // shown nothing may be refreshed.
        if (isVisibleToUser) {
            if (adView != null)
                adView.refreshAd();
        }
    }

    @Override
    public void onClick(View v) {
        // Same keyboard-active gate as onItemClick, so none of the action buttons work until the
        // keyboard is enabled.
        if (!((MainActivity) getActivity()).isImeActived()) {
            new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).showInputMethodPicker();
                }
            }).show();
            return;
        }

        switch (v.getId()) {
            case R.id.custom_bg_camera://点击打开相机
                // The fixed-path temp file is reset before either picker opens, which also clears
                // the cached custom image.
                recreateCustomTempImageFile();
                openCamera();
                break;
            case R.id.custom_bg_picture://点击打开相册
                recreateCustomTempImageFile();
                openAlbum();
                break;
            case R.id.tv_check_made_stickers:
                startActivity(new Intent(getContext(), CustomedStickersListActivity.class));
                break;
        }
    }


    /**
     * The action is chosen from the row's current selected state, which getView set from the
     * preferences. The emoji view manager is cleared and the keyboard reloaded before the
     * preference is changed.
     */
    private void switchStickerItem(StickerItemLayout layout, int stickId) {
        EmojiViewManager.getInstance().clear();
        KeyboardReloader.reload();
        MainActivity mainActivity = (MainActivity) getActivity();
        if (layout.isSelected()) {
            SharedPreferenceHelper.removeImojiStickers(prefs, stickId);
            layout.setSelected(false);
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.remove_sticker_success), layout.getStickerName()), Toast.LENGTH_SHORT).show();
            // Removing hides the soft input, while adding opens the preview screen with the
            // toggle-sticker mode and this pack's id.
            mainActivity.hideSoftInput();
            FlurryAgent.logEvent("disable_designed_emojis");
        } else {
            SharedPreferenceHelper.addImojiSticks(prefs, stickId);
            layout.setSelected(true);
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.add_sticker_success), layout.getStickerName()), Toast.LENGTH_SHORT).show();
            mainActivity.startPreviewActivity(MainActivity.TOGGLE_STICKER, stickId);
            FlurryAgent.logEvent("enable_designed_emojis");
        }
    }

    /**
     * open system album
     */
    private void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // setAction replaces ACTION_PICK, so the intent that is started is ACTION_GET_CONTENT
            // filtered to image types.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, TAKE_ALBUM_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the uri read-only through the content resolver; throws FileNotFoundException when the
     * resolver cannot open it.
     */
    private FileDescriptor getFileDescriptorFromUri(Uri uri) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
        return parcelFileDescriptor.getFileDescriptor();
    }


    private File createImageFile() throws IOException {
        // The name prefix is built from the current time to the second. createTempFile adds its
        // own unique suffix, so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, ".jpg", getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Stored so onActivityResult can find the photo the camera wrote.
        mCurrentPhotoFile = image;
        return image;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile();
            if (photoFile != null) {
                // The camera writes the full image to this file uri instead of returning a
                // thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, TAKE_CAMERA_PICTURE);
            }
        } catch (ActivityNotFoundException a) {
            // A device with no camera app is only reported to the analytics service when it is
            // initialized. An IOException from creating the file ends the method without starting
            // the camera.
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(
                        new CustomEvent(
                                "ActivityNotFoundException:" + MediaStore.ACTION_IMAGE_CAPTURE)
                );
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TAKE_ALBUM_PICTURE://表明是从图库选择的图片
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        int maxWidth = ScreenUtils.getScreenWidth(getContext());
                        int maxHeight = ScreenUtils.getScreenHeight(getContext());

                        // The decode target is 30% of the screen in each dimension; on a 1080×1920
                        // screen that is 324×576, truncated to int.
                        int reqW = (int) (maxWidth * 0.3);
                        int reqH = (int) (maxHeight * 0.3);

                        final Bitmap bitmap = ScreenUtils.decodeSampledBitmapFromUri(getContext(), uri, reqW, reqH);
                        // A failed decode yields null and the editor is simply not opened.
                        if (bitmap != null) {
                            customEmoji(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TAKE_CAMERA_PICTURE://表明是照相的图片
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        int maxWidth = ScreenUtils.getScreenWidth(getContext());
                        int maxHeight = ScreenUtils.getScreenHeight(getContext());

                        double reqW = maxWidth * 0.3;
                        double reqH = maxHeight * 0.3;
                        // Without a photo file, for example after the fragment was recreated and
                        // the field lost, the result is ignored.
                        if (mCurrentPhotoFile != null) {
                            final Bitmap bitmap = ScreenUtils.decodeSampledBitmapFromFile(mCurrentPhotoFile, (int) reqW, (int) reqH);
                            customEmoji(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the created sticker as a parcelable extra; the
                    // made-stickers list opens only when one is present.
                    Imoji imoji = data.getParcelableExtra(FotoImojiEditorActivity.IMOJI_MODEL_BUNDLE_ARG_KEY);
                    if (imoji != null) {
                        startActivity(new Intent(getContext(), CustomedStickersListActivity.class));
                    }
                    // Set on every successful editor result, with or without a returned model.
                    FotoApplication.isCustomStickerDitry = true;
                }
                break;
        }

    }

    /**
     * Ensures an empty file exists at the fixed custom-image path. An existing file is deleted and
     * recreated. A missing file is created after making its folder, and a non-folder entry already
     * at the folder's path is first deleted.
     */
    private void recreateCustomTempImageFile() {
        File f = new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg");
        if (!f.exists()) {
            File dir = new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom");
            if (!dir.exists())
                dir.mkdirs();
            else {
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                // The "one" and "two" labels tell apart failures in the create branch and the
                // recreate branch.
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(
                            new CustomEvent(
                                    "one" +
                                            " IOException:" +
                                            "/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom")
                    );
                }
            }
        } else {
            f.delete();
            try {
                f.createNewFile();
            } catch (IOException e) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(
                            new CustomEvent(
                                    "two" +
                                            " IOException:" +
                                            "/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom")
                    );
                }
            }
        }

        // The cached image is cleared in every case, so a previous custom image is not reused for
        // the next pick.
        CustomImageHolder.cachedImage = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared and the view detached so the ad view, which is built on the
        // application context, keeps no link to this fragment or its list.
        if (adView != null) {
            adView.setIAdViewCallBackListener(null);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }

    /**
     * Rows 0–3 are fixed headers (title, custom actions, ad, second title) followed by one row per
     * sticker model.
     */
    private class StickersAdapter extends BaseAdapter {
        public int getViewTypeCount() {
            return 4;
        }

        public int getItemViewType(int position) {
            // Rows 0 and 3 give type 0 (title), row 1 gives type 1 (actions), row 2 gives type 2
            // (ad), and every row from 4 on gives type 3 (sticker).
            return position < 4 ? ((position == 0 || position == 3) ? 0 : (position == 1) ? 1 : (position == 2) ? 2 : 0) : 3;
        }

        @Override
        public int getCount() {
            // An empty list still yields the four header rows.
            return mStickersList.size() + 4;
        }

        @Override
        public Object getItem(int position) {
            // Item data and ids are unused; onItemClick works from the row position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Each call inflates a new view and ignores convertView, so recycled rows never carry
            // stale state.
            switch (getItemViewType(position)) {
                case 0: { // title
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                    TextView textView = (TextView) convertView.findViewById(R.id.foto_theme_selection_title);
                    // Row 0 shows the DIY title and row 3 the sticker-packs title.
                    textView.setText(position == 0 ? R.string.diy_stickers : R.string.foto_stickers);
                    break;
                }
                case 1: {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_item_custom_sticker_actions, parent, false);
                    convertView.findViewById(R.id.custom_bg_camera).setOnClickListener(StickersFragment.this);
                    convertView.findViewById(R.id.custom_bg_picture).setOnClickListener(StickersFragment.this);
                    convertView.findViewById(R.id.tv_check_made_stickers).setOnClickListener(StickersFragment.this);
                    break;
                }
                case 2: {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item, parent, false);
                    if (adView == null) {
                        // The ad view is built once and reused across redraws, so the same ad
                        // survives the list being rebound.
                        adView = new AnimateNativeAdViewLayout(FotoApplication.getInstance(), new BigAdViewInTabThemes(FotoApplication.getInstance()), "YOUR_AD_PLACEMENT_ID", null);
                    }
                    RelativeLayout bottomAdview = (RelativeLayout) convertView.findViewById(R.id.foto_bottom_adview);
                    bottomAdview.removeAllViews();
                    // A view can have only one parent, so the shared ad view is pulled from the
                    // row it was last shown in before it is added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    bottomAdview.addView(adView);
                    break;
                }
                case 3: {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_item_custom_sticker_layout, parent, false);
                    StickerItemLayout layout = (StickerItemLayout) convertView.findViewById(R.id.sil);
                    StickerModel stickerModel = mStickersList.get(position - 4);
                    layout.setStickerName(stickerModel.getName());
                    layout.setStickerCover(stickerModel.getPreviewUrl());
                    // Selection reflects whether the pack's id is stored in the preferences, which
                    // is what switchStickerItem later flips.
                    layout.setSelected(SharedPreferenceHelper.isStickAdded(prefs, stickerModel.getId()));
                    if (stickerModel.getType() == 1) {
                        // Type-1 packs are always shown as available, matching onItemClick, which
                        // toggles them without checking for an installed app.
                        layout.setApkDownloaded(true);
                    } else {
                        layout.setApkDownloaded(PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName()));
                    }
                    break;
                }
            }
            // The tag holds the view type of the row.
            convertView.setTag(getItemViewType(position));
            return convertView;
        }

    }

}
