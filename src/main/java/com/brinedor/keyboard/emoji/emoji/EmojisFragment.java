/*
 * Shows emoji packages in a two-column grid: a fixed "system default" cell first, then one cell
 * per package. The fragment registers as the EmojiPackageManager callback in onCreate. The local
 * list arrives at once, and a remote list may later replace mEmojisList and refresh the adapter.
 * Tapping a cell first checks that this keyboard is the active input method, and if not it shows a
 * notice that leads to the input method picker. Otherwise an uninstalled external (type 2) package
 * goes to download, and any other package becomes current: emoji views are cleared, the keyboard
 * reloads, the grid redraws and a preview opens. The last chosen package name is logged to Flurry
 * in onDestroy.
 */
package com.brinedor.keyboard.emoji.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.DownloadThemeUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.PackageUtil;

import java.util.HashMap;
import java.util.List;

public class EmojisFragment extends Fragment implements EmojiPackageManager.EmojiCallBack {

    private static final String TAG = "StickersFragment";

    private AnimateNativeAdViewLayout adView;//广告
    private Context mContext;
    private EmojisAdapter mEmojisAdapter;
    /**
     * Adapter positions are shifted by one from this list because of the default cell; null is
     * treated as no packages.
     */
    private List<EmojiPackageBean> mEmojisList;
    /**
     * A percentage of the cell width that gives the preview height in getItemHight; it is set in
     * onCreate.
     */
    private double imageRate;
    private SharedPreferences prefs;
    /**
     * Name of the last package chosen while this fragment lived, or "SystemDefault" for the
     * default cell; if non-empty it is logged once in onDestroy.
     */
    private String selectedEmojiName;
    private SharedPreferences mCustomPrefs;

    public EmojisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating item views and for computing item heights.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mCustomPrefs = getActivity().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // This calls onLocalResponse synchronously, before onCreateView builds the adapter, so the
        // list is already in place when the adapter first asks for its count.
        EmojiPackageManager.getInstance().registerEmojiPack(this, getContext());

        imageRate = 71.02803738317758;
    }

    //远程接口覆盖
    @Override
    public void onRemoteResponse(final List<EmojiPackageBean> emojiPackageDbList) {
        // Takes the remote list as given, but refreshes the grid here only when it holds at least
        // one package.
        mEmojisList = emojiPackageDbList;

        if (emojiPackageDbList != null && emojiPackageDbList.size() > 0) {
            //更新
            if (mEmojisAdapter != null) {
                mEmojisAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLocalResponse(List<EmojiPackageBean> emojiPackageDbList) {
        mEmojisList = emojiPackageDbList;
        if (mEmojisAdapter != null) {
            mEmojisAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding re-checks the install state of each type 2 item, for example after returning
        // from an install.
        if (mEmojisAdapter != null) {
            mEmojisAdapter.notifyDataSetChanged();
        }

        //检测表情apk卸载，使用默认表情
        EmojiPackageManager.getInstance().checkCurEmojiIsUninstall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_emojis, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Two columns, which matches the division by 2 in getItemHight.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        mEmojisAdapter = new EmojisAdapter();
        recyclerView.setAdapter(mEmojisAdapter);

        // 触摸列表时隐藏软键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN and returns false, so scrolling and item clicks still
                // work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Assumes the host activity is MainActivity.
                    MainActivity mainActivity = (MainActivity) getContext();
                    if (mainActivity != null && mainActivity.isKeyboardShown()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the ad each time this page becomes visible, but only if adView has been set.
        if (isVisibleToUser && adView != null) {
            adView.refreshAd();
        }
    }


    //外部调用刷新表情
    public void refreshEmojisStat() {
        // Does nothing until onCreateView has created the adapter; otherwise it rebinds every cell
        // and opens the emoji preview.
        if (mEmojisAdapter != null) {
            mEmojisAdapter.notifyDataSetChanged();

            MainActivity  activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.startPreviewActivity(MainActivity.TOGGLE_EMOJI, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last selection is logged, once per fragment lifetime.
        if (!TextUtils.isEmpty(selectedEmojiName)) {
            HashMap<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Emoji_name", selectedEmojiName);
            FlurryAgent.logEvent("designed_emoji_package", articleParams);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        SimpleDraweeView emojiPreview;
        ImageView emojiApkFlagView;
        ImageView selectedView;
        TextView emojiTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            emojiPreview = (SimpleDraweeView) this.itemView.findViewById(R.id.sdv_emoji_preview);
            // The width fills the cell and the height comes from getItemHight, so all previews in
            // a row share the same size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHight());
            emojiPreview.setLayoutParams(params);

            emojiApkFlagView = (ImageView) this.itemView.findViewById(R.id.iv_emoji_apk_flag);
            emojiTitle = ((TextView) this.itemView.findViewById(R.id.tv_emoji_name));

            selectedView = (ImageView) this.itemView.findViewById(R.id.iv_selected);
        }

        private int getItemHight() {
            // The height is (display width − 44dp) / 2 × imageRate / 100, truncated to int. For
            // example, if the display is 1080px wide and 44dp is 132px, (1080 − 132) / 2 = 474,
            // and 474 × 71.03 / 100 ≈ 336.67, giving 336px.
            float marginOfAssets = 44.0F;

            return (int) ((MobileUtil.getDisplayWidth(mContext) - MobileUtil.dp2px(mContext, marginOfAssets)) / 2 * imageRate / 100.0);
        }
    }

    private class EmojisAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_main_emoji, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {

            // Fetched on every bind so the selection mark follows the current package; the call
            // also runs the uninstall check.
            final EmojiPackageBean curEmojiPackage = EmojiPackageManager.getInstance().getCurEmojiPackage();

            //加载默认表情
            if (position == 0) {
                bindDefaultEmojiView(holder, curEmojiPackage);
                return;
            }

            // Views are recycled, so visibility is set again on every bind.
            holder.itemView.setVisibility(View.VISIBLE);
            final EmojiPackageBean emojiPackageBean = mEmojisList.get(position - 1);

            final String previewUrl = emojiPackageBean.getPreviewUrl();
            holder.emojiPreview.setImageURI(Uri.parse(previewUrl));
            holder.emojiTitle.setText(emojiPackageBean.getName());

            // Type 1 packages show no flag; any other type shows an installed or not-installed
            // icon.
            if (emojiPackageBean.getType() == 1) {
                holder.emojiApkFlagView.setVisibility(View.INVISIBLE);
            } else {

                boolean isInstalled = PackageUtil.isApkInstalled(getContext(), emojiPackageBean.getPackageName());
                holder.emojiApkFlagView.setVisibility(View.VISIBLE);
                if (isInstalled) {
                    //已下载
                    holder.emojiApkFlagView.setImageResource(R.drawable.foto_theme_item_downloaded);
                } else {
                    //未下载
                    holder.emojiApkFlagView.setImageResource(R.drawable.foto_theme_item_undownload);
                }
            }

            if (curEmojiPackage != null && curEmojiPackage.getId() == emojiPackageBean.getId()) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.INVISIBLE);

            }

            // A new listener is set on each bind so it captures the bean now bound to this
            // recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MainActivity mainActivity = (MainActivity) getActivity();
                    // If this keyboard is not the active input method, no selection is made; the
                    // picker opens once the notice is dismissed.
                    if (!mainActivity.isImeActived()) {
                        final ImeNoticeDialog imeNoticeDialog = new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ((MainActivity)getActivity()).showInputMethodPicker();
                            }
                        });
                        imeNoticeDialog.show();
                        return;
                    }

                    boolean isInstalled = PackageUtil.isApkInstalled(getContext(), emojiPackageBean.getPackageName());

                    // Only a type 2 package without its app installed is downloaded; type 1
                    // packages and installed type 2 packages are selected directly.
                    if (emojiPackageBean.getType() == 2 && !isInstalled) {
                        //外部表情
                        DownloadThemeUtil.downloadHandle(getContext(), emojiPackageBean);

                        FlurryAgent.logEvent("external_apk_browse");
                    } else {

                        mainActivity.hideSoftInput();
                        selectedEmojiName = emojiPackageBean.getName();
                        // The package is set before the emoji views are cleared and the keyboard
                        // reloads, so the rebuilt keyboard picks up the new package; the grid is
                        // then rebound to move the selection mark.
                        EmojiPackageManager.getInstance().setCurEmojiPackage(emojiPackageBean);

                        EmojiViewManager.getInstance().clear();
                        KeyboardReloader.reload();
                        notifyDataSetChanged();
                        mainActivity.startPreviewActivity(MainActivity.TOGGLE_EMOJI, 0);
                        FlurryAgent.logEvent("ready_emoji_browse");
                    }

                }
            });

        }

        private void bindDefaultEmojiView(final ItemViewHolder holder, EmojiPackageBean curEmojiPackage) {
            holder.itemView.setVisibility(View.VISIBLE);
            Uri defaultEmoji = Uri.parse("res:///" + R.drawable.img_default_emoji_icon);
            holder.emojiPreview.setImageURI(defaultEmoji);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MainActivity mainActivity = (MainActivity) getActivity();

                    if (!mainActivity.isImeActived()) {
                        final ImeNoticeDialog imeNoticeDialog = new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ((MainActivity)getActivity()).showInputMethodPicker();
                            }
                        });
                        imeNoticeDialog.show();
                        return;
                    }
                    selectedEmojiName = "SystemDefault";
                    mainActivity.hideSoftInput();
                    // Stores id 0, which leaves no current package, so after rebinding only this
                    // cell carries the selection mark.
                    EmojiPackageManager.getInstance().setSystemDefaultEmoji();
                    EmojiViewManager.getInstance().clear();
                    KeyboardReloader.reload();
                    notifyDataSetChanged();
                    mainActivity.startPreviewActivity(MainActivity.TOGGLE_EMOJI, 0);
                }
            });

            // The default cell is marked when no package is current.
            if (curEmojiPackage == null) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.INVISIBLE);
            }

            holder.emojiApkFlagView.setVisibility(View.INVISIBLE);
            holder.emojiTitle.setText(R.string.system_default);

        }

        @Override
        public int getItemCount() {
            // One extra item for the default cell, so the count is never zero.
            int itemCount = mEmojisList == null ? 0 : mEmojisList.size();
            return itemCount + 1;
        }
    }




}
