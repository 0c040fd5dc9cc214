/*
 * Central access to the keyboard's stored settings. Interstitial timing and the lock screen fid
 * use the "com.brinedor.fotoime.pref" file through a passed Context. Theme, font, emoji package
 * and notice values use the default preferences of the FotoApplication instance. The sticker
 * methods work on whichever SharedPreferences the caller passes, where ids are kept as one
 * ";"-separated string under IME_EMOJI_STICKS that add, check, remove and list all split the same
 * way. Some writes use apply, which is asynchronous, and some use commit, which is synchronous.
 */
package com.brinedor.keyboard.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.keyboard.emoji.FotoApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SharedPreferenceHelper {
	private static final String TAG = "SharedPreferenceHelper";

	/**
	 * 自定义表情key
	 */
	public static final String IME_EMOJI_STICKS = "ime_emoji_sticks";
	/**
	 * 当前已添加的自定义表情
	 */
	public static final String IME_IMOJI_CURRENT_ADDED_STICKS = "ime_imoji_current_added_sticks";
	/**
	 * 自定义表情 已添加提示
	 */
	public static final String IME_IMOJI_CUSTOM_STICKER_NOTICE = "ime_imoji_custom_sticks_notice";
	/**
	 * 当前颜文字包ID
	 */
	public static final String IME_EMOJI_PACKAGE_ID = "ime_emoji_package_id";

	/**
	 * 当前颜文字包 Name
	 */
	public static final String IME_EMOJI_PACKAGE_NAME = "ime_emoji_package_name";
	
	/**
	 * 是否默认自定义 Emoji
	 */
	public static final String IME_DEFAULT_CUSTOM_EMOJI = "ime_default_custom_emoji";

	/**
	 * 输入框内文本字体样式路径
	 */
	public static final String IME_FONT_STYLE_PATH = "ime_font_style_path";
	
	// 插屏广告键盘预览展示时间记录
	public static final String IME_INTERSTITIAL_AD_SHOW_TIME = "ime_interstitial_show_time";
	// 插屏广告键盘预览展示间隔记录
	public static final String IME_INTERSTITIAL_INTERVAL = "ime_interstitial_interval";

	public static long getInterstitialShowTime(Context context) {
		// These interstitial values live in the "com.brinedor.fotoime.pref" file, not in the
		// default preferences used by the methods further down. Readers must use the same file.
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		return mPrefs.getLong(IME_INTERSTITIAL_AD_SHOW_TIME, 0);
	}

	public static void setInterstitialShowTime(Context context, long curTime) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putLong(IME_INTERSTITIAL_AD_SHOW_TIME, curTime);
		mEditor.apply();
	}

	public static long getInterstitialInterval(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		// Returned only while no interval has been stored: 18,000,000 = 5 × 3,600,000 ms.
		return mPrefs.getLong(IME_INTERSTITIAL_INTERVAL, 18000000);  // 默认5个小时
	}

	public static void setInterstitialInterval(Context context, long interval) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putLong(IME_INTERSTITIAL_INTERVAL, interval);
		mEditor.apply();
	}

	public static void setLockScreenFid(Context context, String fid) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		// The placement constant itself is the key, and getLockScreenFid also returns it as the
		// default. Until a fid is saved, callers get the compiled placement ID.
		mEditor.putString(MutableConstants.AD_LOCKSCREEN, fid);
		mEditor.apply();
	}

	public static String getLockScreenFid(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		return mPrefs.getString(MutableConstants.AD_LOCKSCREEN, MutableConstants.AD_LOCKSCREEN);
	}


	// 设置保存最后一次使用的键盘主题id
	public static void setKeyboardThemeId(String kid){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		// The literal key must stay unchanged, or theme ids saved under it stop being found.
		editor.putString("pref_keyboard_layout_20110916", kid);
		editor.apply();
	}

	// 获取保存最后一次使用的键盘主题id
	public static String getKeyboardThemeId(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// "0" is returned when no theme id has been saved.
		return prefs.getString("pref_keyboard_layout_20110916", "0");
	}

	// 设置保存当前应用的键盘主题的包名字
	public static void setThemeApkPackageName(String name){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_theme_package_name", name);
		editor.apply();
	}
	// 读取保存当前应用的键盘主题的包名字，默认为空
	public static String getThemeApkPackageName(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// Gives an empty string, not null, when nothing has been saved.
		return prefs.getString("current_theme_package_name", "");
	}

	// 设置DIY背景大图存储路径
	public static void setDIYbackaground(String name){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		SharedPreferences.Editor el = dbPrefs.edit();
		// Stored under a literal key instead of a constant, so readers must spell
		// "diy_background_path" exactly the same way.
		el.putString("diy_background_path", name).apply();
	}

	// 设置输入框内文本字体样式路径
	public static void setImeFontStylePath(String typeface_path){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		SharedPreferences.Editor el = dbPrefs.edit();
		el.putString(IME_FONT_STYLE_PATH, typeface_path).apply();
	}

	public static String getImeFontStylePath() {
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		return dbPrefs.getString(IME_FONT_STYLE_PATH, "");
	}

	public static void addImojiSticks(SharedPreferences preferences,int id){
		String ids = preferences.getString(IME_EMOJI_STICKS,"");
		if (TextUtils.isEmpty(ids)) {
			// The first id is stored alone, for example "7", and later ids are appended, giving
			// "7;12".
			preferences.edit().putString(IME_EMOJI_STICKS,id+"").commit();
		}else {
			String[] strings = ids.split(";");
			for (int i = 0 ; i < strings.length ; i++){
				// Whole tokens are compared after splitting, so 2 is not found in "12". A
				// duplicate returns here with no write and no log.
				if (strings[i].equals(""+id)){
					return;
				}
			}
			preferences.edit().putString(IME_EMOJI_STICKS,ids+";"+id).commit();
		}
		Log.i(TAG, "addImojiSticks: "+preferences.getString(IME_EMOJI_STICKS,""));
	}

	public static boolean isStickAdded(SharedPreferences preferences,int id){
		String ids = preferences.getString(IME_EMOJI_STICKS,"");
		if (!TextUtils.isEmpty(ids)) {
			String[] strings = ids.split(";");
			for (int i = 0 ; i < strings.length ; i++){
				// Uses the same exact-token match as addImojiSticks, so "12;7" holds 7 but not 1.
				if (strings[i].equals(""+id)){
					return true;
				}
			}
		}
		return false;
	}

	public static void removeImojiStickers(SharedPreferences preferences,int id){
		String ids = preferences.getString(IME_EMOJI_STICKS,"");
		String[] strings;
		List<String> lists = null;
		if (!TextUtils.isEmpty(ids)) {
			strings = ids.split(";");
			lists = new ArrayList<>();
			lists.addAll(Arrays.asList(strings));
			for (Iterator<String> iterator = lists.iterator();iterator.hasNext();){
				// Only the first matching token is removed; for example, removing 7 from "7;12;7"
				// leaves "12;7".
				if (iterator.next().equals(""+id)){
					iterator.remove();
					break;
				}
			}

			if (lists != null && lists.size() > 0){
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < lists.size(); i++) {
					if (i > 0){
						builder.append(";");
					}
					builder.append(lists.get(i));
				}

				preferences.edit().putString(SharedPreferenceHelper.IME_EMOJI_STICKS,builder.toString()).commit();
			}else {
				// Removing the last id, as in "7" with 7 removed, stores an empty string. When
				// nothing was stored, no write happens at all.
				preferences.edit().putString(SharedPreferenceHelper.IME_EMOJI_STICKS,"").commit();
			}
		}
		Log.i(TAG, "removeImojiStickers: "+preferences.getString(IME_EMOJI_STICKS,""));
	}

	public static List<String> getAddedStickers(SharedPreferences preferences){
		String ids = preferences.getString(IME_EMOJI_STICKS,"");
		if (!TextUtils.isEmpty(ids)) {
			String[] strings =  ids.split(";");
			// Arrays.asList returns a fixed-size list, so add or remove on it throws
			// UnsupportedOperationException. When nothing is stored the result is null, not an
			// empty list.
			return Arrays.asList(strings);
		}
		return null;
	}

	public static boolean showCustomStickerNotice(){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// Defaults to true; setShowCustomStickerNotice turns it to false, and nothing in this
		// class sets it back.
		return dbPrefs.getBoolean(SharedPreferenceHelper.IME_IMOJI_CUSTOM_STICKER_NOTICE,true);
	}

	public static void setShowCustomStickerNotice(){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		dbPrefs.edit().putBoolean(SharedPreferenceHelper.IME_IMOJI_CUSTOM_STICKER_NOTICE,false).commit();
	}
	

	public static void saveCurEmojiPackageId(int cur_EmojiPackageId) {
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// commit writes synchronously and returns only once the value is on disk, unlike the apply
		// calls above.
		dbPrefs.edit().putInt(IME_EMOJI_PACKAGE_ID,cur_EmojiPackageId).commit();
	}
	
	public static int getCurEmojiPackageId() {
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// -1 is returned when no package id has been saved.
		return dbPrefs.getInt(IME_EMOJI_PACKAGE_ID, -1);
	}
	
	public static boolean isDefaultCustomEmoji(){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		// Follows the same one-way pattern as the notice flag: true by default, set to false by
		// setDefaultCustomEmoji.
		return dbPrefs.getBoolean(SharedPreferenceHelper.IME_DEFAULT_CUSTOM_EMOJI,true);
	}
	
	public static void setDefaultCustomEmoji(){
		SharedPreferences dbPrefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
		dbPrefs.edit().putBoolean(SharedPreferenceHelper.IME_DEFAULT_CUSTOM_EMOJI,false).commit();
	}
}
