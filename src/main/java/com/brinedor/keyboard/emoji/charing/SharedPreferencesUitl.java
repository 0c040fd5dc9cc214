/*
 * Static helpers read and write single values in SharedPreferences files. The getUserDefault and
 * setUserDefault methods always use the "sysconfig" file through the application instance, while
 * the overloads that take a Context can open any named file. Every write opens an editor, puts or
 * removes one key, and commits before returning. Reads return the caller's default, or false or
 * null, when the key is absent.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.keyboard.emoji.FotoApplication;

public class SharedPreferencesUitl {

    public static final String TAG = "SharedPreferencesUitl";

    public static final String SYS_CONFIG_PREFS_NAME = "sysconfig";

    public static SharedPreferences getSysSharedPreferences() {

        // No Context argument is needed here, but FotoApplication.getInstance() must already
        // return a live application object or this call fails.
        return FotoApplication.getInstance().getSharedPreferences( SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE );
    }

    public static String getUserDefaultString(String key, String defStr ) {

        // Reopened on every call; the framework keeps one instance per file name, so repeated
        // lookups share the same in-memory values.
        SharedPreferences prefs = getSysSharedPreferences();

        return prefs.getString( key, defStr );
    }

    public static void setUserDefaultString(String key, String value) {

        SharedPreferences prefs = getSysSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( key, value );

        // commit() writes to disk before returning, so calling it on the main thread blocks it;
        // the boolean success result is not used.
        editor.commit();
    }

    public static boolean getUserDefaultBool(String key, boolean defValue) {

        SharedPreferences prefs = getSysSharedPreferences();

        return prefs.getBoolean( key , defValue );
    }

    public static void setUserDefaultBool(String key, boolean value) {

        SharedPreferences prefs = getSysSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( key, value );
        editor.commit();
    }

    public static int getUserDefaultInteger(String key, int defValue ) {

        SharedPreferences prefs = getSysSharedPreferences();

        return prefs.getInt( key, defValue );
    }

    public static void setUserDefaultInteger(String key, int value) {

        SharedPreferences prefs = getSysSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt( key, value );
        editor.commit();
    }

    public static long getUserDefaultLong(String key, long defValue ) {

        SharedPreferences prefs = getSysSharedPreferences();

        return prefs.getLong( key, defValue );
    }

    public static void setUserDefaultLong(String key, long value) {

        SharedPreferences prefs = getSysSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( key, value );
        editor.commit();
    }

    /**
     * Same as the four-argument overload with a default of false.
     */
    public static boolean getBoolean(Context mContext, String sharedFileName, String key) {
        SharedPreferences mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        return mShared.getBoolean(key, false);
    }

    public static boolean getBoolean(Context mContext, String sharedFileName, String key,
            boolean defaultValue) {
        SharedPreferences mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        return mShared.getBoolean(key, defaultValue);
    }

    /**
     * 保存key-value
     */
    public static void saveBoolean(Context mContext, String sharedFileName, String key,
            boolean value) {
        SharedPreferences  mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mShared.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * 获取Booleankey-value
     */
    public static boolean getBoolean(Context mContext,String  key, boolean defaultValue) {
        // Targets the "sysconfig" file, so values saved here are the same ones getUserDefaultBool
        // and setUserDefaultBool see.
        return getBoolean(mContext, SYS_CONFIG_PREFS_NAME, key, defaultValue);
    }


    /**
     * 保存key-value
     */
    public static void saveBoolean(Context mContext, String key, boolean value) {
        saveBoolean(mContext, SYS_CONFIG_PREFS_NAME, key, value);
    }

    public static void save(Context mContext, String sharedFileName, String mkey, String mvalue) {
        SharedPreferences mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mShared.edit();
        edit.putString(mkey, mvalue);
        edit.commit();
    }

    public static String get(Context mContext, String sharedFileName, String mkey) {
        SharedPreferences mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        // Returns null when the key was never saved or was removed.
        return mShared.getString(mkey, null);
    }

    public static void remove(Context mContext, String sharedFileName, String mkey) {
        SharedPreferences mShared = mContext.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mShared.edit();
        // Removing a key that is not present still commits and leaves the file unchanged.
        edit.remove(mkey);
        edit.commit();
    }
}
