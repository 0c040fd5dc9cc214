package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static accessors over three preference files. "battery" holds counters and timestamps,
 * "battery_setting" holds boolean switches, and a third file holds the lock-screen flag. A key
 * must be read from the same file it was written to. Setters use commit(), a synchronous write,
 * except setShowLockScreen.
 */
public class PreferenceHelper {
    private final static String TAG = "PreferenceHelper";
    private static final String PREFERENCE_FILE = "battery";
    private static final String PREFERENCE_SETTING_FILE = "battery_setting";

    public static final String PREFERENCE_SAVE_SWITCH_CHARGE = "saveSwitchCharge";
    public static final String PREFERENCE_FULL_CHARG_NOTIFY = "fullChargNotify";
    public static final String PREFERENCE_HIGH_TEMP_NOTIFY = "highTempNotify";
    public static final String PREFERENCE_LOW_POWER_NOTIFY = "lowPowerNotify";
    public static final String PREFERENCE_SHOW_NOTIFY = "showNotify";

    public static final String PREFERENCE_TEMP_UNIT = "tempUnit";
    public static final String PREFERENCE_USER_STATS = "userStatesReport";
    public static final String PREFERENCE_ENABLE_LS_COUNT = "enableLockscreenCount";
    public static final String PREFERENCE_HAVE_RATED = "haveRated";
    public static final String PREFERENCE_CLEAN_TIME = "cleanTime";

    public static final String PREFERENCE_CHECK_TIME = "checkTime";
    public static final String PREFERENCE_CURRENT_MODE = "currentMode";
    public static final String PREFERENCE_CUSTOM_MODE_ID = "customModeId";
    public static final String PREFERENCE_SHORTCUT = "shortcut";
    public static final String PREFERENCE_CLEAN_COUNT = "cleanCount";
    public static final String PREFERENCE_CHECK_UPDATE = "check_for_update";

    public static final String PREFERENCE_CLEAN_SAVE_MIN = "savedMin";

    public static final String PREFERENCE_LOCKSCREEN_NOTIFY = "showLockScreen";

    public static final String PREFERENCE_IS_NEED_CHARGE_LOCK = "isNeedChargeLock";
    public static final String PREFERENCE_IS_FIRST_UPLOAD_CHARGE_LOCK = "isFirstUploadChargeLock";

    /**
     * Reads true until setHasCharged stores false.
     */
    public static boolean isFirstCharge(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getBoolean(PREFERENCE_SAVE_SWITCH_CHARGE, true);
    }

    public static void setHasCharged(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean(PREFERENCE_SAVE_SWITCH_CHARGE, false);
        editor.commit();
    }

    public static int getEnableLSCount(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getInt(PREFERENCE_ENABLE_LS_COUNT, 0);
    }

    public static void setEnableLSCount(Context context, int value) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putInt(PREFERENCE_ENABLE_LS_COUNT, value);
        editor.commit();
    }

    /**
     * MODE_MULTI_PROCESS reloads values written by another process. Unset keys read true, except
     * the temperature unit and user stats, which read false. So a switch that was never set counts
     * as enabled, which includes the lock-screen notify and first-upload flags.
     */
    public static boolean isSettingEnable(Context context, String key) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_SETTING_FILE, Context.MODE_MULTI_PROCESS);
        if (PREFERENCE_TEMP_UNIT.equals(key))
            return userPreferences.getBoolean(key, false);
        else if (PREFERENCE_USER_STATS.equals(key))
            return userPreferences.getBoolean(key, false);
        return userPreferences.getBoolean(key, true);
    }

    /**
     * Same file and key as isShowLockScreen, but read with MODE_MULTI_PROCESS. The receiver uses
     * this variant. Unset reads false.
     */
    public static boolean isShowLockSceen(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                "com.brinedor.fotoime.pref", Context.MODE_MULTI_PROCESS);
        return userPreferences.getBoolean("is_show_locksceen", false);
    }

    public static void setSettingEnable(Context context, String key,
                                        boolean enable) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_SETTING_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean(key, enable);
        editor.commit();
    }

    /**
     * Reads 0 until setSavedTime has run.
     */
    public static int getSavedTime(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        return userPreferences.getInt(PREFERENCE_CLEAN_SAVE_MIN, 0);
    }

    /**
     * Returns an empty string until setLastCheckUpdate has run.
     */
    public static String getLastCheckUpdate(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        return userPreferences.getString(PREFERENCE_CHECK_UPDATE, "");
    }

    public static void setLastCheckUpdate(Context context) {
        // Stored as a local-time text in the device's default locale and time zone, not as epoch
        // milliseconds.
        String lastUpdateData = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime());
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putString(PREFERENCE_CHECK_UPDATE, lastUpdateData);
        editor.commit();

    }

    public static void setSavedTime(Context context, int time) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putInt(PREFERENCE_CLEAN_SAVE_MIN, time);
        editor.commit();
    }

    /**
     * An unset timestamp defaults to 24 hours ago, so the result is false until setLastCleanTime
     * runs. After that it is true for 180000 ms. A stored time in the future gives a negative
     * difference, which returns true.
     */
    public static boolean isCloseToCleanTime(Context context) {
        // Clean interval : 3 min
        long PREFERENCE_CLEAN_INTERVAL = 3 * 60 * 1000;
        long CLEAN_TIME = 24 * 60 * 60 * 1000;

        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);

        long timeStamp = userPreferences.getLong(PREFERENCE_CLEAN_TIME,
                System.currentTimeMillis() - CLEAN_TIME);
        if (System.currentTimeMillis() - timeStamp < PREFERENCE_CLEAN_INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    public static void setLastCleanTime(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putLong(PREFERENCE_CLEAN_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastCleanTime(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_MULTI_PROCESS);
        // The default here is now, while isCloseToCleanTime defaults to now minus 24 hours.
        return userPreferences.getLong(PREFERENCE_CLEAN_TIME, System.currentTimeMillis());
    }

    public static void setCurrentMode(Context context, int modeSeq) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putInt(PREFERENCE_CURRENT_MODE, modeSeq);
        editor.commit();
    }

    public static int getCurrentMode(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Mode defaults to 1 when never set.
        return userPreferences.getInt(PREFERENCE_CURRENT_MODE, 1);
    }

    public static void setCustomModeId(Context context, long id) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putLong(PREFERENCE_CUSTOM_MODE_ID, id);
        editor.commit();
    }

    public static long getCustomModeId(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Reads 0 when no custom mode id is stored.
        return userPreferences.getLong(PREFERENCE_CUSTOM_MODE_ID, 0);
    }

    public static boolean isShortcutCreated(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getBoolean(PREFERENCE_SHORTCUT, false);
    }

    public static void setShortcutCreated(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean(PREFERENCE_SHORTCUT, true);
        editor.commit();
    }

    public static int getCleanCount(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getInt(PREFERENCE_CLEAN_COUNT, 0);
    }

    public static void setCleanCount(Context context, int count) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putInt(PREFERENCE_CLEAN_COUNT, count);
        editor.commit();
    }

    public static boolean isRated(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getBoolean(PREFERENCE_HAVE_RATED, false);
    }

    public static void setHasRated(Context context) {

        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean(PREFERENCE_HAVE_RATED, true);
        editor.commit();
    }

    /**
     * Same rule as isCloseToCleanTime, using the check-time key and MODE_PRIVATE. It is true for 3
     * minutes after setLastCheckTime and false when the key is unset.
     */
    public static boolean isCloseToCheck(Context context) {
        long PREFERENCE_CHECK_INTERVAL = 3 * 60 * 1000;
        long CHECK_TIME = 24 * 60 * 60 * 1000;

        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);

        long timeStamp = userPreferences.getLong(PREFERENCE_CHECK_TIME,
                System.currentTimeMillis() - CHECK_TIME);
        if (System.currentTimeMillis() - timeStamp < PREFERENCE_CHECK_INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    public static void setLastCheckTime(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putLong(PREFERENCE_CHECK_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastCheckTime(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                PREFERENCE_FILE, Context.MODE_PRIVATE);
        return userPreferences.getLong(PREFERENCE_CHECK_TIME, System.currentTimeMillis());
    }


    /**
     * Same file and key as isShowLockSceen, read with MODE_PRIVATE, so values another process
     * writes after this process loaded the file may not show up here.
     */
    public static boolean isShowLockScreen(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                "com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        return userPreferences.getBoolean("is_show_locksceen", false);
    }

    public static void setShowLockScreen(Context context, boolean isShow) {
        SharedPreferences userPreferences = context.getSharedPreferences(
                "com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean("is_show_locksceen", isShow);
        // apply() writes to disk asynchronously. A MULTI_PROCESS reader in another process can see
        // the old value until that write completes.
        editor.apply();
    }
}
