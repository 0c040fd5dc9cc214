/*
 * Shows the sticker packs in a ListView and lets the user turn each pack on or off for the
 * keyboard. The list comes from the StickerManager singleton when the fragment is created.
 * StickerManager then calls onResponse with a refreshed list, and the adapter is told to redraw.
 * Rows are laid out as a title at position 0, an ad at position 3 and packs everywhere else.
 * onItemClick and getView use the same mapping from row position to list index. The default
 * preferences hold which pack ids are on: getView reads them, switchStickerItem writes them, and
 * onResume drops packs whose app has been uninstalled.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.ads.BigAdViewInTabThemes;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.StickerItemLayout;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.PackageUtil;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class StickersFragmentNew extends Fragment implements AdapterView.OnItemClickListener, StickerManager.StickerUpdateCallback {

    private static final String TAG = "StickersFragment";
    /**
     * Sticker packs from StickerManager, replaced as a whole in onCreate and onResponse and
     * indexed by row position through the shared position-to-index mapping.
     */
    private List<StickerModel> mStickersList;
    private StickersAdapter stickersAdapter;
    /**
     * Default preferences that record which sticker ids are turned on; the adapter and onResume
     * read them and switchStickerItem writes them.
     */
    private SharedPreferences prefs;
    /**
     * One ad view shared by every ad row; getView creates it lazily and onDestroy detaches it.
     */
    private AnimateNativeAdViewLayout adView;
    private SharedPreferences mCustomPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mCustomPrefs = getActivity().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        // The list is read before the config update, so rows can show what StickerManager already
        // holds; onResponse later swaps in the refreshed list.
        mStickersList = StickerManager.getInstance().getStickersList();
        updateStickerConfig();
    }

    private void updateStickerConfig() {
        StickerManager.getInstance().updateStickerConfig(this);
    }

    @Override
    public void onResponse() {
        // StickerManager calls this back after updateStickerConfig. The adapter is null until
        // onCreateView runs, and in that case the new list is just used when the view is built.
        mStickersList = StickerManager.getInstance().getStickersList();
        if (stickersAdapter != null) {
            stickersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Packs marked as on whose app is no longer installed are removed from the preferences, so
        // the saved state matches the installed apps.
        if (mStickersList != null && mStickersList.size() > 0) {
            for (StickerModel stickerModel : mStickersList) {
                // Scanning stops at the first type 1 model, so models after it are not checked in
                // this pass.
                if (stickerModel.getType() == 1) {
                    break;
                }
                if (SharedPreferenceHelper.isStickAdded(prefs, stickerModel.getId()) && !PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    SharedPreferenceHelper.removeImojiStickers(prefs, stickerModel.getId());
                    Log.e(TAG, "remove sticker id " + stickerModel.getName());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_stickers, container, false);
        final ListView listView = (ListView) fragment.findViewById(R.id.listView);
        stickersAdapter = new StickersAdapter();
        listView.setAdapter(stickersAdapter);
        listView.setOnItemClickListener(this);
        // When a touch goes down, the soft keyboard is hidden if MainActivity reports it shown;
        // returning false leaves scrolling and item clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        final MainActivity parent = (MainActivity) getContext();
                        if (parent != null && parent.isKeyboardShown()) {
                            final InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(listView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                }
                return false;
            }
        });
        return fragment;
    }

    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

        // While the IME is inactive nothing is toggled; the notice dialog opens the system input
        // method picker when it is dismissed.
        if (!((MainActivity) getActivity()).isImeActived()) {
            new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((MainActivity) getActivity()).showInputMethodPicker();
                }
            }).show();
        } else {
            int modelIndex;
            // Position 0 is the title row.
            if (position <= 0) {
                return;
            }
            // Rows 1 and 2 hold the first two models. From row 4 on, both the title and the ad row
            // are skipped, so row 4 maps to index 2 and row 6 to index 4.
            if (position < 3) {
                modelIndex = position - 1;
            } else {
                modelIndex = position - 2;
            }
            StickerModel stickerModel = mStickersList.get(modelIndex);
            String tunnelLink = stickerModel.getTunnelLink();
            // A pack with a tunnel link is never toggled: its app is launched if installed,
            // otherwise the link is opened, and no analytics event is logged.
            if (tunnelLink != null && !TextUtils.isEmpty(tunnelLink)) {
                if (PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    Log.e("apk", "" + stickerModel.getPackageName());
                    openPackage(getContext(), stickerModel.getPackageName());
                } else {
                    openUrl(getContext(), stickerModel.getTunnelLink());
                }
            } else {

                // Type 1 packs need no app and toggle at once. Other packs toggle only when their
                // package is installed; otherwise the Play store page for that package opens.
                if (stickerModel.getType() == 1) {
                    StickerItemLayout sil = (StickerItemLayout) view.findViewById(R.id.sil);
                    switchStickerItem(sil, stickerModel.getId());
                } else if (PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
                    StickerItemLayout sil = (StickerItemLayout) view.findViewById(R.id.sil);
                    switchStickerItem(sil, stickerModel.getId());
                } else {
                    String packageName = stickerModel.getPackageName();
                    ThemeTools.openGooglePlay(getActivity(), "https://play.google.com/store/apps/details?id=" + packageName);
                }
                // The event is logged whether the pack was toggled or the user was sent to the
                // store.
                Map<String, String> eventParam = new HashMap<>();
                eventParam.put("sticker_name", stickerModel.getName());
                eventParam.put("sticker_id", "" + stickerModel.getId());
                FlurryAgent.logEvent("designed_sticker_package", eventParam);
            }
        }
    }

    /**
     * Only a string that matches the whole WEB_URL pattern is opened. NEW_TASK lets a non-Activity
     * context start the viewer, and a failed start, such as no app to handle the link, is
     * swallowed.
     */
    public static void openUrl(Context context, String url) {
        Matcher matcher = Patterns.WEB_URL.matcher(url);
        boolean isweburl = matcher.matches();
        if (isweburl) {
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
        // getLaunchIntentForPackage returns null for a package with no launcher activity; the
        // calls that follow then throw inside the try, and that failure or any start failure is
        // swallowed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the ad each time the tab becomes visible, but only after getView has created
        // it.
        if (isVisibleToUser) {
            if (adView != null) {
                adView.refreshAd();
            }
        }
    }

    /**
     * Toggles the sticker pack on or off and reloads the keyboard.
     */
    private void switchStickerItem(StickerItemLayout sil, int stickerId) {
        // On both branches the emoji view cache is cleared and the keyboard reloaded before the
        // sticker preference is written.
        EmojiViewManager.getInstance().clear();
        KeyboardReloader.reload();
        final MainActivity activity = (MainActivity) getActivity();
        // The row's selected state, set from preferences in getView, decides which way to toggle.
        // Removing a pack hides the soft input; adding one opens the preview activity for this
        // sticker.
        if (sil.isSelected()) {
            SharedPreferenceHelper.removeImojiStickers(prefs, stickerId);
            sil.setSelected(false);
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.remove_sticker_success), sil.getStickerName()), Toast.LENGTH_SHORT).show();
            activity.hideSoftInput();
            FlurryAgent.logEvent("disable_designed_emojis");
        } else {
            SharedPreferenceHelper.addImojiSticks(prefs, stickerId);
            sil.setSelected(true);
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.add_sticker_success), sil.getStickerName()), Toast.LENGTH_SHORT).show();
            activity.startPreviewActivity(MainActivity.TOGGLE_STICKER, stickerId);
            FlurryAgent.logEvent("enable_designed_emojis");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared ad view may still sit inside a list row, so its callback listener is cleared
        // and it is detached from that parent.
        if (adView != null) {
            adView.setIAdViewCallBackListener(null);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }

    private class StickersAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns: 0 for the ad, 1 for the title,
            // 2 for a sticker.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 3 is the ad row and position 0 the title; every other position is a
            // sticker. With a single sticker getCount gives 2 rows, so position 3 never comes up.
            if (position == 3) {
                return 0;
            } else if (position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public int getCount() {
            // A null or empty list shows no rows at all, not even the title or ad. Otherwise two
            // extra rows are added for title and ad, so 5 stickers give 7 rows; a single sticker
            // gets no ad row.
            int count = 0;

            if (mStickersList != null && mStickersList.size() != 0) {
                count = mStickersList.size() + (mStickersList.size() < 2 ? 1 : 2);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a new row.
            View rowView = null;
            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item, parent, false);
                    // Built once with the application context and reused by later ad rows. It is
                    // removed from any earlier parent first, because an Android view can have only
                    // one parent.
                    if (adView == null) {
                        adView = new AnimateNativeAdViewLayout(FotoApplication.getInstance(), new BigAdViewInTabThemes(FotoApplication.getInstance()), "YOUR_AD_PLACEMENT_ID", null);
                    }
                    RelativeLayout keyboard_bottom_adview = (RelativeLayout) rowView.findViewById(R.id.foto_bottom_adview);
                    keyboard_bottom_adview.removeAllViews();
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    keyboard_bottom_adview.addView(adView);
                    break;
                case 1:
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                    TextView titleContent = (TextView) rowView.findViewById(R.id.foto_theme_selection_title);
                    titleContent.setText(R.string.foto_stickers);
                    break;
                case 2:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_item_custom_sticker_layout, parent, false);
                    StickerItemLayout sil = (StickerItemLayout) rowView.findViewById(R.id.sil);
                    int modelIndex;
                    if (position < 3) {
                        modelIndex = position - 1;
                    } else {
                        modelIndex = position - 2;
                    }
                    StickerModel stickerModel = mStickersList.get(modelIndex);
                    sil.setStickerName(stickerModel.getName());
                    sil.setStickerCover(stickerModel.getPreviewUrl());
                    // The checked look comes from preferences, and switchStickerItem reads it back
                    // through isSelected when the row is tapped.
                    sil.setSelected(SharedPreferenceHelper.isStickAdded(prefs, stickerModel.getId()));
                    // Type 1 packs count as downloaded without any check for an installed package.
                    if (stickerModel.getType() == 1) {
                        sil.setApkDownloaded(true);
                    } else {
                        sil.setApkDownloaded(PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName()));
                    }
                    break;
            }
            // Each row is tagged with its view type.
            rowView.setTag(getItemViewType(position));
            return rowView;
        }
    }
}
