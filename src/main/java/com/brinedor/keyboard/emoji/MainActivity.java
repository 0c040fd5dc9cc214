/*
 * Hosts the keyboard app's main screen: a toolbar with a navigation drawer, a swipeable pager of
 * emoji, theme, sticker and font pages, a bobbing gift button, and a prompt that opens the system
 * input method picker until this keyboard is the current one. onCreate builds the views in a fixed
 * order: toolbar and drawer first, then the pager, then the tabs bound to it. It then reads flags
 * from the "com.brinedor.fotoime.pref" preferences to log one-time analytics events and to choose
 * between the charge lock screen and the rating screen. onNewIntent reuses the same pager and
 * drawer to jump to a requested page, and the lifecycle callbacks pair analytics sessions, refresh
 * the activation prompt on focus changes, and release popups and the cached ad view on destroy.
 */
package com.brinedor.keyboard.emoji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.emoji.EmojisFragment;
import com.brinedor.keyboard.emoji.fragment.ThemeFragment;
import com.brinedor.keyboard.emoji.stickers.StickersFragment;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.ui.AppAdPopupWindow;
import com.brinedor.keyboard.emoji.ui.FontFragment;
import com.brinedor.keyboard.emoji.ui.GiftPopupWindow;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.AdCache;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.test.optimize.OptHelpr;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Largest bottom edge of the drawer layout seen by isKeyboardShown. It only ever grows, so it
	 * keeps the keyboard-free height as a baseline.
	 */
	int  rootViewBottomMax=0;

	public static final String TOGGLE_ACTION = "toggle_action";
	public static final String TOGGLE_EXTRA = "toggle_extra";
	public static final int TOGGLE_EMOJI = 100;
	public static final int TOGGLE_STICKER = 200;

	public static final String PAGE_SELECTED = "page_selected";

	private InputMethodManager mImm;
	private InputMethodInfo mImi;
	private TextView textview_activie_input;
	private FrameLayout topGiftContainer;
	private ImageView topGiftRedDot;
	private SharedPreferences sp;

	private Toolbar mToolbar;
	private DrawerLayout mDrawerLayout;

	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	/**
	 * Tab title string resources. setupViewPager uses indices 0, 1, 3 and 4 for its four pages,
	 * and setTabLayout makes one tab per entry.
	 */
	private int[] mItems = {
			R.string.foto_emoji, R.string.foto_choose_second_item_theme,
			R.string.foto_viewpager_hot, R.string.foto_stickers, R.string.foto_font };
	/**
	 * Page to open on start, taken from the launching intent's "fragment_position" extra; 0
	 * selects the emoji page.
	 */
	private int fragment_position=0;

	private EmojisFragment mEmojisFragment;
	/**
	 * Maps a drawer menu item's title text to the action to take. It is filled by
	 * initNavItemsHashMap and read by the drawer listener, so the keys must equal the menu titles
	 * exactly.
	 */
	private HashMap<CharSequence, NavItemType> mNavItemsHashMap
			= new HashMap<CharSequence, NavItemType>();

	private SharedPreferences preferences;
    private static final String KEYBOARD_STORE = "https://play.google.com/store/apps/details?id=com.brinedor.emojikeyboard";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resources_choose_activity);
		OptHelpr.initWhenAppUsed(getApplicationContext());

		// Holds the time of the last gift click under "main_page_red_dot".
		sp = getSharedPreferences("ad_gift_icon_red_dot", Context.MODE_PRIVATE);
		if(getIntent() != null) {
			// This must be read before setupViewPager, which passes fragment_position to
			// setCurrentItem.
			fragment_position = getIntent().getIntExtra("fragment_position", 0);
			Log.e("fragment_position","fragment_position"+fragment_position);
		}

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mImi = MobileUtil.getMyImi(getApplicationContext(),mImm);

		// The theme config JSON is copied into the theme root only when it is missing, so an
		// existing file there is left as it is.
		File file=new File(ThemeTools.getRootPath(), "keyboard_local_theme_config.json");
		if (! (file.exists())) {
			ThemeTools.copyFile("keyboard_local_theme_config.json");
		}

		// Order matters here. The toolbar step sets mDrawerLayout, which the intent check below
		// opens, and the pager must exist before setTabLayout binds the tabs to it.
		initToolbarAndNavigationView();
		setupViewPager();
		setTabLayout();


		textview_activie_input = (TextView) findViewById(R.id.tv_activate_input);
		textview_activie_input.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showInputMethodPicker();
			}
		});

		initGiftView();
		initNavItemsHashMap();

		preferences = getSharedPreferences("com.brinedor.fotoime.pref",
				Context.MODE_PRIVATE);

		// The first open is logged once; commit writes the flag synchronously before going on.
		if (!preferences.getBoolean("hasOpenSettingsActivity", false)) {
			MobileUtil.dataCollectLog("First_open_settings");

			preferences.edit().putBoolean("hasOpenSettingsActivity", true)
					.commit();
		}
		// Logs the device display language once. The flag is set after the try block, so a failure
		// while logging still stops later attempts.
		if (!preferences.getBoolean("LANGAGEStatisticalDataDefaultLauncher",false)) {
			try{
				Map<String, String> map = new HashMap<String, String>();
				map.put("systemLaunguage", Locale.getDefault().getDisplayLanguage());
				FlurryAgent.logEvent("Current_user_language", map);
				if (Fabric.isInitialized()) {
					CustomEvent customEvent = new CustomEvent("Current_user_language");
					customEvent.putCustomAttribute("systemLaunguage", Locale.getDefault().getDisplayLanguage());
					Answers.getInstance().logCustom(customEvent);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			preferences.edit().putBoolean("LANGAGEStatisticalDataDefaultLauncher", true).apply();
		}
		Intent intent = getIntent();
		if(intent!=null) {
			if(intent.getBooleanExtra(Constants.showFirstPageFlag, false)){
				try {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Opens the charge lock screen once while last_version is below 124, unless is_show_locksceen is set
		boolean isActiveFormLocker=preferences.getBoolean("is_show_locksceen", false);
		int lastversion = preferences.getInt("last_version", 103);
		// Every path leaves last_version at 124 or above, so the lock screen opens on at most one
		// launch. For example, the default 103 opens it once and writes 124, and the next launch
		// goes to rateApp.
		if(isActiveFormLocker){
			preferences.edit().putInt("last_version", 124).apply();
			rateApp();
		}else{
			if (124 >lastversion) {
				preferences.edit().putInt("last_version", 124).apply();
				Intent lockIntent = new Intent(MainActivity.this, ChargeLockActivity.class);
				lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity.this.startActivity(lockIntent);
			}else{
				rateApp();
			}
		}

	}

	private void initGiftView(){
		// Moves the gift icon vertically from 20% of its own height above its place to 20% below,
		// one second each way, reversing forever, so it bobs in place.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0
				, TranslateAnimation.RELATIVE_TO_SELF, -0.2f, TranslateAnimation.RELATIVE_TO_SELF, 0.2f);

		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setDuration(1000);


		topGiftContainer = (FrameLayout)findViewById(R.id.fl_gift_container);
		topGiftRedDot = (ImageView) findViewById(R.id.iv_gift_red_dot);
		final View giftView = findViewById(R.id.iv_gift);
		giftView.startAnimation(translateAnimation);
		topGiftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click stops the bobbing and records the click time. It shows the gift popup
				// only when a network is available and a toast otherwise. Popup failures are
				// reported to Crashlytics only when Fabric is initialized, and the click is logged
				// either way.
				giftView.clearAnimation();
				sp.edit().putLong("main_page_red_dot", System.currentTimeMillis())
						.commit();
				topGiftContainer.clearAnimation();
				if (NetWorkUtils.isNetWorkAvailable(MainActivity.this)){
					try {
						GiftPopupWindow.getInstance()
								.showPopupWindowActivity(v, MainActivity.this);
					}catch (Exception e){
						if (Fabric.isInitialized()) {
							CrashlyticsCore.getInstance().logException(e);
						}
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.notification_network_set,
							Toast.LENGTH_LONG).show();
				}
				MobileUtil.dataCollectLog("Settings_gift_click");
			}
		});

	}
		private void initToolbarAndNavigationView()
		{
			mToolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(mToolbar);
			ActionBar actionBar = getSupportActionBar();
			// The home button shows a menu icon, and onOptionsItemSelected opens the drawer when
			// it is tapped.
			actionBar.setHomeAsUpIndicator(R.drawable.choose_resource_menu);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.english_ime_name));

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
			if(navigationView!=null){
				SimpleDraweeView headerBg = (SimpleDraweeView)
						navigationView.getHeaderView(0).findViewById(R.id.sdv_header_bg);
				headerBg.setImageURI(Uri.parse("res://" + getPackageName()
						+ "/" + R.drawable.nav_header_bg));
				setupDrawerContent(navigationView);
				TextView textView = (TextView) navigationView.getHeaderView(0)
						.findViewById(R.id.nav_head_text);
				textView.setText(getString(R.string.english_ime_name));
			}

		}
	/**
	 * Shows the rating screen when the user has not rated and the stored open count is a multiple
	 * of 5. For example, counts 0, 5 and 10 show it while 7 does not. The count is only read here
	 * and defaults to 0, so a fresh install shows it.
	 */
	private void rateApp(){
		int open_count= preferences.getInt("pre_open_count",0);
		boolean hasRated=preferences.getBoolean("pre_has_rate",false);
		if(!hasRated && open_count%5==0){
			showRateIME();
		}
	}
	/**
	 * Maps pager positions to page names in the order setupViewPager adds fragments. Any other
	 * position logs the event with no parameters.
	 */
	private void recordUserData(int position){
		Map<String, String> params = new HashMap<String, String>();
		switch (position) {
			case 0:
				params.put(PAGE_SELECTED, "emoji page");
				break;
			case 1:
				params.put(PAGE_SELECTED, "theme page");
				break;
			case 2:
				params.put(PAGE_SELECTED, "sticker page");
				break;
			case 3:
				params.put(PAGE_SELECTED, "font page");
				break;
		}
		FlurryAgent.logEvent(PAGE_SELECTED, params);
	}
	private void setTabLayout() {
		mTabLayout = (TabLayout) findViewById(R.id.tabs);
		// Makes one custom tab view per entry in mItems; setupWithViewPager then ties tab
		// selection and scrolling to mViewPager.
		for (int i = 0; i < mItems.length; i++) {
			TabLayout.Tab tab = mTabLayout.newTab().setCustomView(R.layout.item_tab);
			TextView textView = (TextView) tab.getCustomView();
			textView.setText(mItems[i]);
			mTabLayout.addTab(tab);
		}

		mTabLayout.setupWithViewPager(mViewPager);
	}
	private void setupViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// With a limit of 3 and four pages, every page stays alive whichever one is shown.
		mViewPager.setOffscreenPageLimit(3);
		final FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager());
		ThemeFragment themeFragment = new ThemeFragment();
		StickersFragment stickersFragment = new StickersFragment();
		FontFragment fontFragment = new FontFragment();
		mEmojisFragment = new EmojisFragment();
		// The add order fixes page positions 0 to 3 as emoji, theme, sticker and font, which
		// recordUserData and the "fragment_position" extra rely on. Index 2 of mItems is not used
		// for a page.
		adapter.addFragment(mEmojisFragment, getString(mItems[0]));
		adapter.addFragment(themeFragment, getString(mItems[1]));
		adapter.addFragment(stickersFragment, getString(mItems[3]));
		adapter.addFragment(fontFragment, getString(mItems[4]));
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(fragment_position);
		// The listener is attached after the initial setCurrentItem, so the start page is not
		// logged; only pages the user moves to are.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				recordUserData(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Same drawer check as onCreate, for an instance that is being reused.
		if(intent.getBooleanExtra(Constants.showFirstPageFlag, false)){
			try {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both branches select the requested page without animation; an absent extra yields 0, the
		// emoji page.
		fragment_position =intent.getIntExtra("fragment_position", 0);
		if(fragment_position!=0){
			mViewPager.setCurrentItem(fragment_position,false);
		}else{
			mViewPager.setCurrentItem(0,false);
		}
		if(intent.getBooleanExtra("ActiveEmoji", false)){
			// The emoji page is page 0.
			mViewPager.setCurrentItem(0,false);
			// mEmojisFragment is set in setupViewPager, so it is non-null once onCreate has run.
			if(mEmojisFragment != null){
				mEmojisFragment.refreshEmojisStat();
			}
		}
	}

  				@Override
				public void onWindowFocusChanged(boolean hasFocus)
				{
					// Runs on every focus change, so returning from the input method picker or
					// system settings updates the prompt.
					super.onWindowFocusChanged(hasFocus);
					//更新 ime是否被激活的状态显示
					if (UncachedInputMethodManagerUtils.isThisImeCurrent(getApplicationContext(), mImm))
					{
						textview_activie_input.setVisibility(View.GONE);
					}
					else
					{
						textview_activie_input.setVisibility(View.VISIBLE);
					}
				}

				@Override
				protected void onRestart()
				{
					super.onRestart();
					// Back to the setup wizard when this IME is neither enabled nor current
					if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getApplicationContext(), mImm)
							&& !UncachedInputMethodManagerUtils.isThisImeCurrent(getApplicationContext(), mImm))
					{
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, SetupWizardActivity.class);
						startActivity(intent);
						finish();
					}
				}

				/**
				 * Uses the same test as the prompt's visibility: true only when this keyboard is
				 * the current input method, not when it is merely enabled.
				 */
				public boolean isImeActived()
				{
					boolean selected;
					if (UncachedInputMethodManagerUtils.isThisImeCurrent(getApplicationContext(), mImm))
					{
						selected = true;
					}
					else
					{
						selected = false;
					}
					return selected;
				}


				public void showInputMethodPicker()
				{
					// Logs the step-two setup event only on the first call, then shows the system
					// picker with a toast naming the keyboard to pick.
					SharedPreferences sharedPreferences =  getSharedPreferences("com.brinedor.fotoime.pref" , Context.MODE_PRIVATE);

					if(!sharedPreferences.getBoolean("hasSetKeyboardStep02",false)) {
						MobileUtil.dataCollectLog("SET_KEYBOARD_STEP_TWO_CLICK");

						sharedPreferences.edit().putBoolean("hasSetKeyboardStep02",true).apply();
					}

					mImm.showInputMethodPicker();
					// switch_to_Keyboard is a format string that is filled with the keyboard name.
					Toast.makeText(this
							, String.format(getResources().getString(R.string.switch_to_Keyboard)
									, getResources().getString(R.string.english_ime_name))
							, Toast.LENGTH_LONG)
							.show();
				}

				private void initNavItemsHashMap()
				{
					// Keys are localized strings, so lookups match the current locale's menu
					// titles. The special item stores a tab title resource in itemID, and the
					// language entry carries no class.
					mNavItemsHashMap.put(
							getString(R.string.foto_choose_first_page_themes)
							, new NavItemType(NavItemType.TYPE_TO_SPECIL_ITEM, mItems[0]));

					mNavItemsHashMap.put(getString(R.string.foto_choose_first_page_language) , new NavItemType(NavItemType.TYPE_TO_SYS_LANGUAGE , null));


					mNavItemsHashMap.put(getString(R.string.foto_choose_first_page_about_us)
							, new NavItemType(NavItemType.TYPE_TO_ACTIVITY, AboutActivity.class));

					mNavItemsHashMap.put(getString(R.string.foto_choose_first_page_setting)
							, new NavItemType(NavItemType.TYPE_TO_ACTIVITY, SettingsActivity.class));


					mNavItemsHashMap.put(getString(R.string.foto_choose_first_imoji), new NavItemType(NavItemType.TYPE_TO_ACTIVITY, ImojiActivity.class));
				}

				private void setupDrawerContent(NavigationView navigationView)
				{
					navigationView.setNavigationItemSelectedListener(
							new NavigationView.OnNavigationItemSelectedListener(){
								@Override
								public boolean onNavigationItemSelected(MenuItem menuItem)
								{
									// The item is found by its title text, not by its id.
									NavItemType navItemType = mNavItemsHashMap.get(menuItem.getTitle());
									switch (navItemType.typeID)
									{
										// The special item only closes the drawer.
										case NavItemType.TYPE_TO_SPECIL_ITEM:
											break;
										case NavItemType.TYPE_TO_SYS_LANGUAGE:
											// Language settings apply only when this keyboard has
											// more than one subtype. They open only when the
											// keyboard is both enabled and current; otherwise a
											// notice dialog leads to the picker once it is
											// dismissed.
											if ((mImi != null) && (mImi.getSubtypeCount() > 1))
											{

												if (UncachedInputMethodManagerUtils.isThisImeEnabled(getApplicationContext(), mImm)
														&& UncachedInputMethodManagerUtils.isThisImeCurrent(getApplicationContext(), mImm))
												{
													Intent intent = new Intent(MainActivity.this, LanguageSettingActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												}
												else
												{
													ImeNoticeDialog imeNoticeDialog = new ImeNoticeDialog(MainActivity.this, new ImeNoticeDialog.OnDismissListener(){
														@Override
														public void onDismiss()
														{
															showInputMethodPicker();
														}
													});
													imeNoticeDialog.show();
												}
											}
											break;
										case NavItemType.TYPE_TO_ACTIVITY:
											// Opens the activity class stored for the item.
											Intent intent = new Intent(MainActivity.this, navItemType.toActivity);
											if (intent != null)
											{
												startActivity(intent);
											}
											break;

										case NavItemType.TYPE_TO_RATE_US:
											// Opens the store listing. A missing handler for the
											// view intent is caught, so the drawer still closes.
											try {
                                                Uri uri = Uri.parse(KEYBOARD_STORE);
                                                Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(storeIntent);
                                            }catch (ActivityNotFoundException e){
											    e.printStackTrace();
                                            }
                                            break;

									}
									// Every handled item closes the drawer and is reported as
									// consumed.
									mDrawerLayout.closeDrawers();
									return true;
								}
							});
				}

				public void startPreviewActivity(int action, int extra) {
					// Passes the action and extra under TOGGLE_ACTION and TOGGLE_EXTRA;
					// overridePendingTransition(0,0) turns off the transition animation.
					Intent intent = new Intent(this, PreviewKeyboardActivity.class);
					intent.putExtra(TOGGLE_ACTION, action);
					intent.putExtra(TOGGLE_EXTRA, extra);
					startActivity(intent);
					overridePendingTransition(0,0);
				}

				public void toggleSoftInput() {
					// Guarded because onDestroy sets mImm to null.
					if (mImm != null) {
						mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				public void hideSoftInput() {
					if (mImm != null) {
						// Uses the toolbar's window token, since the request needs a view attached
						// to this window.
						mImm.hideSoftInputFromWindow(mToolbar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
	// The keyboard counts as shown when the visible frame ends more than 100dp above the largest bottom seen
	public boolean isKeyboardShown() {

		// Example: at density 2.0 the threshold is 200 px. A largest bottom of 1920 and a visible
		// frame bottom of 1100 give 820, which is over 200, so the method returns true.
		View visibiltyCalculationView =mDrawerLayout;
		int bottom = visibiltyCalculationView.getBottom();
		if (rootViewBottomMax < bottom) {
			rootViewBottomMax = bottom;
		}
		Rect r = new Rect();
		visibiltyCalculationView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = visibiltyCalculationView.getResources().getDisplayMetrics();

		return (rootViewBottomMax - r.bottom > 100*dm.density);
	}

				/**
				 * Describes one drawer action. typeID picks the case in the drawer listener, with
				 * toActivity used for activity items and itemID for the special item.
				 */
				private class NavItemType
				{
					public static final int TYPE_TO_ACTIVITY = 1;
					public static final int TYPE_TO_SYS_LANGUAGE = 2;
					public static final int TYPE_TO_SPECIL_ITEM = 3;
					public static final int TYPE_TO_RATE_US = 4;

					public int typeID;

					public int itemID;

					public Class toActivity;

					/**
					 * Each constructor sets only its own field, leaving the other at null or 0.
					 */
					NavItemType(int type, Class toAct)
					{
						typeID = type;
						toActivity = toAct;
					}

					NavItemType(int type, int id)
					{
						typeID = type;
						itemID = id;
					}
				}


				/**
				 * Keeps fragments and titles in two parallel lists. Index i of each list belongs
				 * to the same page, so pages must be added only through addFragment.
				 */
				static class FragmentsAdapter extends FragmentPagerAdapter
				{
					private final List<Fragment> mFragments = new ArrayList<Fragment>();
					private final List<String> mFragmentTitles = new ArrayList<String>();

					public FragmentsAdapter(FragmentManager manager)
					{
						super(manager);
					}

					public void addFragment(Fragment fragment, String title)
					{
						mFragments.add(fragment);
						mFragmentTitles.add(title);
					}

					@Override
					public Fragment getItem(int position)
					{
						return mFragments.get(position);
					}

					@Override
					public int getCount()
					{
						return mFragments.size();
					}

					@Override
					public CharSequence getPageTitle(int position)
					{
						return mFragmentTitles.get(position);
					}
				}
				@Override
				public boolean onOptionsItemSelected(MenuItem item)
				{
					// Home opens the drawer from the start edge; other items go to the default
					// handling.
					boolean result=true;
					switch (item.getItemId())
					{
						case android.R.id.home:
							mDrawerLayout.openDrawer(Gravity.START);
							break;
						default:
							result=super.onOptionsItemSelected(item);
					}
					return result ;
				}
	@Override
	protected void onDestroy()
	{
		// Clears the gift animation and hides the shared gift and ad popups, which are singletons
		// and outlive this activity.
		topGiftContainer.clearAnimation();
		super.onDestroy();
			GiftPopupWindow.getInstance().hidePopupWindowView();
			AppAdPopupWindow.getInstance().hidePopupWindowView();
		mImi = null;
		mImm = null;

		// The cached ad view is held in a static field. Removing it from its parent, dropping its
		// listener and clearing the field stops it from keeping this activity's views.
		if (AdCache.themeDetailAd != null){
			ViewGroup viewGroup = (ViewGroup)AdCache.themeDetailAd.getParent();
			if (viewGroup != null){
				viewGroup.removeAllViews();
			}
			AdCache.themeDetailAd.setIAdViewCallBackListener(null);
			AdCache.themeDetailAd = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions start in onStart and end in onStop, so each session matches a visible
		// period.
		FlurryAgent.onStartSession(this);

	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Back runs the default handling, then opens DummyActivity and finishes this one.
		super.onBackPressed();
		Intent intent_main = new Intent(this, DummyActivity.class);
		startActivity(intent_main);
		finish();
	}
	private void showRateIME(){
		// Opens the rating activity when rateApp's conditions hold.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, RateImeActivity.class);
		startActivity(intent);
	}

			}
