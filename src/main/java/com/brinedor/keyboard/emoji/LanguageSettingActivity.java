/*
 * Shows the keyboard's languages in a two-section list and saves the user's choices to the default
 * SharedPreferences. onCreate reads the saved locale set and works on a copy of it. On the first
 * visit it also registers installed language packs. It then starts getData, which loads grouped
 * subtypes on a background thread and posts message 0 so that mHandler attaches MyAdapter on the
 * main thread. The adapter's click handlers move subtypes between the added and no-dictionary
 * lists, edit currentLocalSet and write it back together with per-locale timestamps. A chosen
 * keyboard layout is stored as an additional subtype.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.dicts.DownloadDictionary;
import com.brinedor.keyboard.emoji.languageManager.FotoSubTypeBean;
import com.brinedor.keyboard.emoji.languageManager.FotoSubtypeUtil;
import com.brinedor.keyboard.emoji.languageManager.GroupMySubtype;
import com.brinedor.keyboard.emoji.languageManager.MyInputMethodSubtype;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.LogUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageSettingActivity extends Activity {

	private static final String TAG = LanguageSettingActivity.class
			.getSimpleName();

	private ImageView iv_back;
	private TextView tv_title;
	private RecyclerView mRecyclerView;
	private Context mContext;

	private MyAdapter mAdapter;

	/**
	 * Default preferences; they hold the locale set, one timestamp per enabled locale (keyed by
	 * the locale string), the current subtype locale and the one-time pack-scan flag.
	 */
	private SharedPreferences defaultSp;

	// all subtype, add to keyboard before
	private List<MyInputMethodSubtype> mySubtypesAdded;

	// all subtype, add to keyboard before, but no have dict
	private List<MyInputMethodSubtype> mySubtypesNoDic;

	/**
	 * Filled by the worker thread in getData. Group 0 supplies the added subtypes and group 1 the
	 * ones without a dictionary, so at least two groups are needed.
	 */
	private List<GroupMySubtype> groupSubtypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView; initTitle later fills the custom title that is
		// requested here.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto_language_setting);
		initTitle();
		FotoSubtypeUtil.initLanguageSetting(this);

		MobileUtil.dataCollectLog("Open_language_settings_activity");

		mContext = this;

		defaultSp = PreferenceManager.getDefaultSharedPreferences(this);

		// Null when the key has never been written.
		currentLocalSet = defaultSp.getStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, null);

		// With no saved locales, onCreate stops before the RecyclerView is set up or data is
		// loaded, so the screen shows no list.
		if (currentLocalSet == null || currentLocalSet.size() == 0)
			return;
		// The set that getStringSet returns must not be changed in place: work on a copy.
		currentLocalSet = new HashSet<String>(currentLocalSet);

		// The flag is written even when initLangPack throws, so a failed scan is not retried on
		// later visits.
		if (!defaultSp.getBoolean("first_language_setting", false)) {

			try {
				initLangPack();
			} catch (Throwable e) {
				CrashlyticsCore.getInstance().logException(e);
			}
			defaultSp.edit().putBoolean("first_language_setting", true).apply();
		}

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_language);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		getData();
	}

	private void initTitle() {

		// Only works because FEATURE_CUSTOM_TITLE was requested before setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.foto_theme_more_title);
		getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.color.bkcolor));

		iv_back = (ImageView) findViewById(R.id.iv_foto_theme_more_back);
		tv_title = (TextView) findViewById(R.id.tv_foto_theme_more_title);
		tv_title.setText(R.string.foto_setting_index_language);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Registers every installed language pack whose name ends in a known dictionary language. The
	 * locale is the text after the last dot, so "com.brinedor.keyboard.langpack.fr" gives "fr".
	 * Each match is added to the locale set, gets a timestamp under its locale key, and has its
	 * main dictionary copied unless the file already exists.
	 */
	public void initLangPack() {

		// Initialize main dicts in data dirs from installed language packs
		PackageManager packageManager = getPackageManager();
		// One editor collects every change from the loop; it is applied only when the package list
		// is non-null.
		Editor editor = defaultSp.edit();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null) {
			for (PackageInfo pinfo : packageInfos) {
				String packageName = pinfo.packageName;
				if (TextUtils.isEmpty(packageName)) {
					continue;
				}
				// Only the last dotted segment is kept as the locale, e.g.
				// "com.brinedor.keyboard.langpack.de" gives "de", and it is used only if
				// ALL_DICT_LANGUAGE contains it.
				if (packageName.startsWith("com.brinedor.keyboard.langpack")) {

					String localeStr = packageName.substring(packageName
							.lastIndexOf(".") + 1);

					for (int i = 0; i < Constants.ALL_DICT_LANGUAGE.length; i++) {
						if (Constants.ALL_DICT_LANGUAGE[i].equals(localeStr)) {
							currentLocalSet.add(localeStr);
							editor.putLong(localeStr,
									System.currentTimeMillis());
							File dictFile = new File(MobileUtil.getDictsDir()
									+ "main_" + localeStr);
							// An existing dictionary file is never overwritten; the copy happens
							// only when the file is missing.
							if (!dictFile.exists()) {
								MobileUtil.copyAssetDict(this, packageName,
										"main_" + localeStr);
							}
						}
					}
				}
			}

			// The whole set is written back because currentLocalSet is a private copy, not the
			// stored instance.
			editor.putStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, currentLocalSet);
			editor.apply();
		}

	}

	private void getData() {

		// groupSubtypeList, mySubtypesAdded and mySubtypesNoDic are assigned here off the main
		// thread and read by the adapter only after message 0 is handled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				groupSubtypeList = FotoSubtypeUtil.getGroupSubtypeList(mContext);

				// Fewer than two groups, or an empty added list, sends no message, so no adapter
				// is ever attached.
				if (groupSubtypeList == null || groupSubtypeList.size() < 2) {
					return;
				}
				mySubtypesAdded = groupSubtypeList.get(0).getInputMethodSubtypes();  
				mySubtypesNoDic = groupSubtypeList.get(1).getInputMethodSubtypes();  
				
				if (null == mySubtypesAdded || mySubtypesAdded.size() < 1) {
					return;
				}

				// Message 0 is the only one the handler acts on; it builds the adapter on the main
				// thread.
				mHandler.sendEmptyMessage(0);

			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				mAdapter = new MyAdapter();
				mRecyclerView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Shared by every click handler. Each change is written back whole under SUBTYPE_LOCAL_SET.
	 */
	private Set<String> currentLocalSet;

	/**
	 * Adapter positions: 0 is a title, 1..A are the added subtypes, A+1 is the second title, and
	 * A+2..A+N+1 are the no-dictionary subtypes. For A=3 and N=2 there are 7 rows, position 4 is a
	 * title, and position 6 maps to no-dictionary index 1.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

		public static final int TYPE_TITLE = 0;
		public static final int TYPE_NORMAL = 1;

		private final LayoutInflater mInflater;

		/**
		 * A MyInputMethodSubtype instance used only as the Comparator that re-sorts
		 * mySubtypesNoDic after a delete.
		 */
		private final MyInputMethodSubtype comparator;

		public MyAdapter() {
			super();
			this.mInflater = LayoutInflater.from(mContext);
			this.comparator = new MyInputMethodSubtype();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			MyViewHolder holder = null;
			if (viewType == TYPE_TITLE) {

				View view = mInflater.inflate(R.layout.foto_language_setting_title, parent, false);
				// The tag must be set before the holder is built, because MyViewHolder reads it to
				// decide which views to look up.
				view.setTag(TYPE_TITLE);
				holder = new MyViewHolder(view);

			} else {

				View view = mInflater.inflate(R.layout.foto_language_setting_item, parent, false);
				view.setTag(TYPE_NORMAL);
				holder = new MyViewHolder(view);
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {

			// title
			if (getItemViewType(position) == TYPE_TITLE) {

				// Position 0 is the added-languages header; the only other title position is A+1.
				if (position == 0) {
					holder.tv_title.setText(R.string.available_lang);
				} else {
					holder.tv_title.setText(R.string.undoanloaded_lang);
				}

			} else {

				// 已安装到键盘语言
				if (position <= mySubtypesAdded.size()) {

					// Position 1 maps to index 0 because position 0 is the header.
					int realAddedPosition = getRealAddedPosition(position);
					final MyInputMethodSubtype myInputMethodSubtype = mySubtypesAdded
							.get(realAddedPosition);
					final InputMethodSubtype subtype = myInputMethodSubtype
							.getSubtype();

					String fullDisplayName = myInputMethodSubtype
							.getFullDisplayName();
					holder.tv_display_name.setText(fullDisplayName == null ? ""
							: fullDisplayName.trim());

					// Any state other than ENABLED is drawn as added-but-disabled.
					if (myInputMethodSubtype.getState() == MyInputMethodSubtype.State.ENABLED) {
						setEnableEvent(holder, myInputMethodSubtype);
					} else {
						setDisableEvent(holder, realAddedPosition,
								myInputMethodSubtype, subtype);
					}

					// Click listeners are attached only when the bind left the checkbox clickable;
					// setEnableEvent turns this off for the last remaining language.
					if (holder.cb_enabled.isClickable()) {

						holder.ll_container
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										// A row tap toggles the checkbox by hand first, so the
										// handler receives the new checked state.
										holder.cb_enabled
												.setChecked(!holder.cb_enabled
														.isChecked());

										handleCheckBoxClickEvent(
												holder.cb_enabled.isChecked(),
												myInputMethodSubtype);
									}
								});

						holder.cb_enabled.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// The CheckBox has already toggled itself when onClick runs, so
								// isChecked is already the new state.
								handleCheckBoxClickEvent(holder.cb_enabled
										.isChecked(), myInputMethodSubtype);
							}
						});
					}

				} else {

					// Reached for positions after the second header, e.g. A=3 and position 5 gives
					// index 0.
					int realNoDicPosition = getRealNoDicPosition(position);
					final MyInputMethodSubtype mySubtype = mySubtypesNoDic
							.get(realNoDicPosition);
					final InputMethodSubtype subtype = mySubtype.getSubtype();

					String fullDisplayName = mySubtype.getFullDisplayName();
					holder.tv_display_name.setText(fullDisplayName == null ? ""
							: fullDisplayName.trim());

					setAvailableEvent(holder, realNoDicPosition, mySubtype,
							subtype);

				}
			}
		}

		@Override
		public int getItemCount() {
			// The 2 accounts for the two header rows.
			return mySubtypesAdded.size() + mySubtypesNoDic.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0 || position == mySubtypesAdded.size() + 1) {
				return TYPE_TITLE;
			} else {
				return TYPE_NORMAL;
			}
		}

		private void setAvailableEvent(final MyViewHolder holder, final int realNoDicPosition, 
				final MyInputMethodSubtype myInputMethodSubtype,	final InputMethodSubtype subtype) {
			// can be added to keyboard

			holder.cb_enabled.setVisibility(View.GONE);
			holder.iv_delete.setVisibility(View.GONE);
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_layout.setVisibility(View.GONE);

			// Adding appends the subtype to the end of the added list unsorted, removes it from
			// the no-dictionary list by the index captured at bind time, and saves the locale set
			// and timestamp. The full rebind then recomputes every position.
			holder.ll_container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					myInputMethodSubtype.setState(MyInputMethodSubtype.State.ENABLED);
					mySubtypesAdded.add(myInputMethodSubtype);

					// The bound index is checked against the current size before removal.
					if (mySubtypesNoDic != null
							&& realNoDicPosition < mySubtypesNoDic.size()) {
						mySubtypesNoDic.remove(realNoDicPosition);
					}

					// Add subtype local to currentSet
					String locale = subtype.getLocale();
					if (!currentLocalSet.contains(locale)) {
						currentLocalSet.add(locale);
					}

					Editor editor = defaultSp.edit();
					editor.putStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, currentLocalSet);
					editor.putLong(locale, System.currentTimeMillis());
					editor.apply();

					// Download dict
					String dictionaryLocale = ThemeTools
							.getDictionaryLocale(myInputMethodSubtype
									.getSubtype().getLocale());
					// A null dictionary locale means no dictionary is downloaded; the subtype is
					// still added.
					if (dictionaryLocale != null) {
						DownloadDictionary.downloadDict(
								getApplicationContext(), dictionaryLocale);
					}
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Checking adds the locale to the set and stamps it. Unchecking removes only the timestamp
		 * key and leaves the locale in currentLocalSet. If the unchecked locale was the current
		 * one, the current locale moves to the first enabled subtype found for the set, or is
		 * rewritten unchanged when none is found.
		 */
		private void handleCheckBoxClickEvent(boolean isChecked, MyInputMethodSubtype mySubtype) {

			if (isChecked) {

				mySubtype.setState(MyInputMethodSubtype.State.ENABLED);

				// Add subtype local to currentSet
				String locale = mySubtype.getSubtype().getLocale();
				if (!currentLocalSet.contains(locale)) {
					currentLocalSet.add(locale);
				}

				Editor editor = defaultSp.edit();
				editor.putStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, currentLocalSet);
				editor.putLong(locale, System.currentTimeMillis());
				editor.apply();

			} else {

				mySubtype.setState(MyInputMethodSubtype.State.DISABLED);

				String locale = mySubtype.getSubtype().getLocale();

				Editor editor = defaultSp.edit();
				// Only the timestamp is removed; SUBTYPE_LOCAL_SET is not rewritten here.
				editor.remove(locale);
				editor.apply();

				String currentSubtypeLocale = FotoSubtypeUtil
						.getCurrentSubtypeLocale(defaultSp);
				// The current subtype locale is touched only when the unchecked locale was the
				// active one.
				if (locale.equals(currentSubtypeLocale)) {

					editor = defaultSp.edit();

					List<FotoSubTypeBean> fotoSubTypeList = FotoSubtypeUtil
							.getEnabledFotoSubTypeListByLocalSet(mContext,
									currentLocalSet);
					
					if (fotoSubTypeList != null && fotoSubTypeList.size() > 0) {
						try {
							editor.putString(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE,
									(fotoSubTypeList.get(0)).getLocal());
							editor.apply();
						} catch (Exception exception) {
							CrashlyticsCore.getInstance().logException(exception);
						}

					} else {
						// Keep the unchecked locale when no other subtype is enabled
						editor.putString(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE, locale);
						editor.apply();
					}
					
					if (fotoSubTypeList != null && fotoSubTypeList.size() > 0) {
						LogUtil.i(
								TAG,
								"currentSubtypeLocale: "
										+ (fotoSubTypeList.get(0)).getLocal());
					}
					
				}

			}

			// The full rebind re-runs the only-language check, so clickability follows the new
			// state.
			notifyDataSetChanged();
		}

		/**
		 * Delete moves the subtype back to the no-dictionary list, re-sorts that list, removes the
		 * subtype from the added list by its bound index, and drops its locale from both the set
		 * and the timestamps.
		 */
		private void setDisableEvent(final MyViewHolder holder, final int realAddedPosition, 
				final MyInputMethodSubtype myInputMethodSubtype, final InputMethodSubtype subtype) {

			// added but disabled: can be enabled again or deleted

			holder.cb_enabled.setVisibility(View.VISIBLE);
			holder.cb_enabled.setChecked(false);
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_layout.setVisibility(View.GONE);
			// The holder may last have shown the only enabled language, whose row is unclickable.
			holder.cb_enabled.setClickable(true);
			holder.ll_container.setClickable(true);

			holder.iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					myInputMethodSubtype.setState(MyInputMethodSubtype.State.NO_DICTIONARY);
					mySubtypesNoDic.add(myInputMethodSubtype);
					Collections.sort(mySubtypesNoDic, comparator);
					// realAddedPosition is the index from the last bind; the rebind that follows
					// refreshes the indices for later taps.
					mySubtypesAdded.remove(realAddedPosition);
					notifyDataSetChanged();

					String locale = subtype.getLocale();
					if (currentLocalSet.contains(locale)) {
						currentLocalSet.remove(locale);
					}

					// Remove subtype local from currentSet
					Editor editor = defaultSp.edit();
					editor.putStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, currentLocalSet);
					editor.remove(locale);
					editor.apply();
				}
			});
		}

		/**
		 * The layout label is shown only for ASCII-capable subtypes and opens the layout chooser
		 * when tapped.
		 */
		private void setEnableEvent(final MyViewHolder holder, final MyInputMethodSubtype mySubtype) {

			holder.cb_enabled.setVisibility(View.VISIBLE);
			holder.cb_enabled.setChecked(true);
			holder.iv_delete.setVisibility(View.GONE);
			holder.tv_add.setVisibility(View.GONE);

			boolean isAsciiCapable = InputMethodSubtypeCompatUtils.isAsciiCapable(mySubtype.getSubtype());

			if (!isAsciiCapable) {
				holder.tv_layout.setVisibility(View.GONE);
			} else {
				holder.tv_layout.setVisibility(View.VISIBLE);
				holder.tv_layout.setText(mySubtype.getLayout());
				holder.tv_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showKeyboardLayoutDialog(mySubtype);
					}
				});
			}

			// When this is the only language, both the checkbox and the row become unclickable, so
			// the last language cannot be unchecked.
			if (FotoSubtypeUtil.isTheOnlyLanguage(mContext, currentLocalSet)) {
				holder.cb_enabled.setClickable(false);
				holder.ll_container.setClickable(false);
			} else {
				holder.cb_enabled.setClickable(true);
				holder.ll_container.setClickable(true);
			}
		}

		private void showKeyboardLayoutDialog(final MyInputMethodSubtype mySubtype) {

			// The dialog is shown first and its window content is then replaced with the custom
			// layout; the radio buttons are looked up on that window.
			final AlertDialog dialog = new AlertDialog.Builder(mContext)
					.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();

			final Window window = dialog.getWindow();
			window.setContentView(R.layout.foto_language_setting_dialog);

			final RadioButton rb_1 = (RadioButton) window
					.findViewById(R.id.rb_foto_language_dialog_1);
			final RadioButton rb_2 = (RadioButton) window
					.findViewById(R.id.rb_foto_language_dialog_2);
			final RadioButton rb_3 = (RadioButton) window
					.findViewById(R.id.rb_foto_language_dialog_3);

			String layout = mySubtype.getLayout();
			
			// An empty layout or "QWERTY" selects the first button, "QWERTZ" the second, and any
			// other value the third.
			if (TextUtils.isEmpty(layout)) {
				rb_1.setChecked(true);
			} else if (layout.equals("QWERTY")) {
				rb_1.setChecked(true);
			} else if (layout.equals("QWERTZ")) {
				rb_2.setChecked(true);
			} else {
				rb_3.setChecked(true);
			}

			TextView tv_ok = (TextView) window.findViewById(R.id.tv_foto_language_dialog_ok);
			
			tv_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String selectedLayout = null;

					// The stored layout is the radio button's label text, so the labels must match
					// the values that getLayout returns for the comparison below.
					if (rb_1.isChecked()) {
						selectedLayout = rb_1.getText().toString();
					} else if (rb_2.isChecked()) {
						selectedLayout = rb_2.getText().toString();
					} else {
						selectedLayout = rb_3.getText().toString();
					}

					dialog.cancel();

					if (TextUtils.isEmpty(selectedLayout)) {

						LogUtil.i(TAG,
								"--- selectedLayout.equals(mySubtype.getLayout())");

					} else {

						// Choosing the layout that is already set only logs; nothing is saved.
						if (selectedLayout.equals(mySubtype.getLayout())) {
							LogUtil.i(TAG,
									"--- selectedLayout.equals(mySubtype.getLayout())");
						} else {
							
							mySubtype.setLayout(selectedLayout);
							// mAdapter is this adapter; the rebind updates the layout label before
							// the additional subtype is saved.
							mAdapter.notifyDataSetChanged();
							saveAdditionalSubtypesToSp(selectedLayout, mySubtype);
						}

					}
				}
			});
		}

		/**
		 * Rebuilds the saved additional subtypes. Every entry with this subtype's locale is
		 * dropped, then one new ASCII- and emoji-capable subtype with the lower-cased layout is
		 * appended (e.g. "QWERTZ" becomes "qwertz"), leaving exactly one entry per changed locale.
		 */
		private void saveAdditionalSubtypesToSp(String selectedLayout,
				MyInputMethodSubtype mySubtype) {
			InputMethodSubtype[] addtionalSubtypes = FotoSubtypeUtil
					.getAdditionalSubtypesInSp(mContext);
			ArrayList<InputMethodSubtype> list = new ArrayList<InputMethodSubtype>();
			for (int i = 0; i < addtionalSubtypes.length; i++) {
				InputMethodSubtype savedSubtype = addtionalSubtypes[i];
				if (!savedSubtype.getLocale().equals(
						mySubtype.getSubtype().getLocale())) {
					list.add(savedSubtype);
				}
			}

			InputMethodSubtype additionalSubtype = AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype(
							mySubtype.getSubtype().getLocale(),
							selectedLayout.toLowerCase());

			list.add(additionalSubtype);
			InputMethodSubtype[] subtypes = list.toArray(new InputMethodSubtype[list
					.size()]);
			FotoSubtypeUtil.saveAddtionalSubtypesToSp(mContext, subtypes);

		}

		public int getRealAddedPosition(int position) {
			// The header at position 0 is subtracted. Negative results are clamped to 0, though
			// position 0 is a title and never reaches this method.
			position--;
			if (position < 0) {
				position = 0;
			}
			return position;
		}

		public int getRealNoDicPosition(int position) {
			// Subtracts the added rows and both headers: with 3 added subtypes, position 5 becomes
			// 0.
			return position - mySubtypesAdded.size() - 2;
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_title;

		LinearLayout ll_container;
		CheckBox cb_enabled;
		TextView tv_display_name;
		TextView tv_add;
		TextView tv_layout;
		ImageView iv_delete;

		public MyViewHolder(View itemView) {
			super(itemView);

			// The Integer tag from onCreateViewHolder picks the lookups. Title holders have only
			// tv_title set and item holders leave it null, so each holder must be bound as the
			// type it was created for.
			if (((Integer) itemView.getTag()) == MyAdapter.TYPE_TITLE) {
				this.tv_title = (TextView) itemView
						.findViewById(R.id.tv_foto_language_setting_title);
			} else {
				this.ll_container = (LinearLayout) itemView
						.findViewById(R.id.ll_foto_language_item_container);
				this.tv_display_name = (TextView) itemView
						.findViewById(R.id.tv_foto_language_item_display_name);
				this.tv_add = (TextView) itemView
						.findViewById(R.id.tv_foto_language_item_add);
				this.tv_layout = (TextView) itemView
						.findViewById(R.id.tv_foto_language_item_layout);
				this.cb_enabled = (CheckBox) itemView
						.findViewById(R.id.cb_foto_language_item_enabled);
				this.iv_delete = (ImageView) itemView
						.findViewById(R.id.iv_foto_language_item_delete);
			}
		}
	}
}
