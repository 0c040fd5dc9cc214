/*
 * Stores and reads the app's user settings and status flags as static accessors over key-value
 * preferences, with no instance state. Most getters and setters pass a fixed key and a default to
 * SharedPreferencesUitl, so an unset key reads back as that default. The saved location and the
 * widget update time go straight to their own named SharedPreferences files instead. A few setters
 * change more than one key: turning the lock screen off also turns gesture unlock off, which
 * clears the saved password, and the quick-tools switch also writes the opposite value to a
 * separate user-closed flag. The nested LockScreenSettings and Data classes group the lock screen
 * options and the one-time status records under the same scheme.
 */
package com.brinedor.keyboard.emoji.charing;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.charing.games.utils.CommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppSettings {
    /**
     * Name of a separate preferences file that holds only the last location; the three keys below
     * are read and written in that file, not through SharedPreferencesUitl.
     */
    public static final String TABLE_LOCATION = "Table_Location";
    public static final String LOCATION_LAC = "Location_Lac";
    public static final String LOCATION_LON = "Location_Lon";
    /**
     * The stored key text is kept exactly as written; changing any key string here would leave
     * values saved under the old string unreadable.
     */
    public static final String LOCATION_CITY = "Locatin_City";

    /**
     * Separate preferences file holding only the widget update time under WIDGET_TIME.
     */
    public static final String TABLE_WIDGET = "Table_widget";
    public static final String WIDGET_TIME = "Widget_time";

    /**
     * Values written by setLocationMode; getLocationMode falls back to LOCATION_MODE_AUTO when
     * nothing was saved.
     */
    public static final int LOCATION_MODE_AUTO = 0;
    public static final int LOCATION_MODE_MANUAL = 1;
    /**
     * The NONE value of -1 lies outside the real unit codes, so a caller passing it as the default
     * to getTempUnit(int) can tell an unset preference from a saved one.
     */
    public static final int TEMP_UNIT_TYPE_NONE = -1;
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;
    /**
     * Same scheme as the temperature units: -1 for none, then 0, 1 and 2 for the three wind units
     * read back by getWindUnit.
     */
    public static final int WIND_UNIT_TYPE_NONE = -1;
    public static final int WIND_UNIT_TYPE_KMH = 0;
    public static final int WIND_UNIT_TYPE_MPH = 1;
    public static final int WIND_UNIT_TYPE_MS = 2;

    /**
     * Feature on/off keys; each is read with a default of false, so every one of these features
     * starts off until its switch method stores true.
     */
    private static final String FEATURE_QUICK_TOOLS = "feature_quick_tools";
    private static final String FEATURE_LOCK_SCREEN = "feature_lock_screen";
    private static final String FEATURE_CHARGING_LOCK_SCREEN = "feature_charging_lock_screen";
    private static final String FEATURE_WEATHER_ALARM_CLOCK = "feature_weather_alarm";
    private static final String FEATURE_WEATHER_NOTIFICATION = "feature_weather_notification";
    private static final String FEATURE_WEATHER_BALL = "feature_weather_ball";
    private static final String FEATURE_SEARCH_NOTIFICATION = "feature_search_notification";
    private static final String FEATURE_INFORMATION_PUSH = "feature_information_push";

    /**
     * The wind key's text does not match its constant name; go by the string, since that is what
     * is stored.
     */
    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";
    private static final String KEY_WIND_UNIT_TYPE = "key_weed_unit";
    private static final String KEY_LASTEST_CHECK_APP_UPDATE_TIME = "lastest_check_app_update_time";
    private static final String KEY_LOCATION_MODE = "location_mode";
    /**
     * Separate from FEATURE_QUICK_TOOLS: switchQuickToolsFeature keeps this flag as the inverse of
     * the feature flag.
     */
    private static final String FEATURE_USER_CLOSE_QUICK_TOOLS = "user_close_quick_tools";


    /**
     * One key per guide; each guide counts as open until its switch...GuideClosed method stores
     * true.
     */
    private static final String KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE = "feature_lock_screen_guide_close";
    private static final String KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE = "feature_weather_notification_guide_close";
    private static final String KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE = "feature_quick_tools_guide_close";
    private static final String KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE = "feature_weather_ball_guide_close";
    private static final String KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE = "feature_charging_lock_screen_guide_close";
    private static final String KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE = "feature_weather_alarm_guide_close";
    private static final String KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE = "feature_remove_ads_guide_close";
    private static final String KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE = "feature_information_push_guide_close";


    private static final String KEY_WIDGET_ENABLE = "appwidge_enable";

    /**
     * Despite the key text, a stored true here means the horoscope is shown, and an unset key also
     * reads as shown.
     */
    private static final String KEY_SHOW_CONTELLATION = "key_contellation_closed";

    /**
     * Written as a pair by saveTimerPushInfo; hour and minutes are stored as separate integers.
     */
    private static final String KEY_INFO_PUSH_TIME_HOURS = "info_push_time_hours";
    private static final String KEY_INFO_PUSH_TIME_MINUTES = "info_push_time_minutes";


    private static final String KEY_NEWS_VIDEO_DATA = "key_news_video_data";

    private static final String KEY_LOCKER_GAME_CLICK = "locker_game_click";

    private static final String KEY_FUNCTION_GUIDE_TEMP = "key_function_guide_temp";

    private static final String KEY_FUNCTION_GUIDE_CLOSED = "function_guide_closed";

    private static final String KEY_AD_CLOSED = "ad_closed";

    private static final String KEY_REMOVE_ACTIVITY_CLICKED = "key_remove_activity_clicked";

    private static final String KEY_LOCKER_THEME_USED = "key_locker_theme_used";

    private static final String KEY_LOCKER_GAMES = "locker_games";

    private static final String KEY_LAST_PLAY_GAMES = "key_last_play_games";

    private static final String KEY_LAST_PLAY_GAME_NAME = "key_last_play_game_name";

    private static final String KEY_LAST_PLAY_TIME = "key_last_play_time";

    /**
     * Prefix only; getGamePlayCount and setGamePlayCount append the game string to make one
     * counter key per game.
     */
    private static final String KEY_GAMES_PLAY_COUNT = "key_games_play_count";

    private static final String KEY_PLAY_GAMES_CHANGE = "key_play_games_change";

    private static final String KEY_LOCKER_THEME = "key_locker_theme";

    private static final String KEY_GO_RUN_DATA = "key_go_run_data";

    /**
     * Rebuilds the last saved location from the TABLE_LOCATION file, or returns null when any of
     * latitude, longitude or city is missing or empty.
     */
    public static Location getLocationMSG() {
        SharedPreferences sp = FotoApplication.getInstance().getSharedPreferences(TABLE_LOCATION,
                Context.MODE_APPEND);
        String lastLat = sp.getString(LOCATION_LAC, null);
        String lastLon = sp.getString(LOCATION_LON, null);
        String lastCity = sp.getString(LOCATION_CITY, null);

        // All three strings must be present and non-empty; a location saved without a city is
        // treated as absent. Values written by setLocationMSG come from String.valueOf(double), so
        // they parse back exactly, for example "31.2" becomes 31.2.
        if (lastLat != null && lastLon != null && !lastLat.isEmpty() && !lastLon.isEmpty() &&
                lastCity != null && !lastCity.isEmpty()) {
            // The Location is created with an empty provider and then given the city name as its
            // provider, so callers read the city back with getProvider().
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(lastLat));
            location.setLongitude(Double.parseDouble(lastLon));
            location.setProvider(lastCity);
            return location;
        }

        return null;
    }

    /**
     * Returns the stored widget update time, or 0 when it was never set.
     */
    public static long getWidgetUpdate(){
        SharedPreferences sp = FotoApplication.getInstance().getSharedPreferences(TABLE_WIDGET,
                Context.MODE_APPEND);
        return sp.getLong(WIDGET_TIME,0L);
    }

    /**
     * Overwrites the widget time with whatever value is passed; apply() writes to disk in the
     * background and does not report failure.
     */
    public static void setWidgetUpdate(long time){
        SharedPreferences sp = FotoApplication.getInstance().getSharedPreferences(TABLE_WIDGET,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(WIDGET_TIME,time);
        editor.apply();
    }

    /**
     * Saves latitude and longitude as decimal strings together with the city in one editor, so all
     * three change in a single apply(). A null or empty city makes getLocationMSG return null
     * afterwards.
     */
    public static void setLocationMSG(double lat, double lon, String city)
    {
        SharedPreferences sp = FotoApplication.getInstance().getSharedPreferences(TABLE_LOCATION,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOCATION_LAC, String.valueOf(lat));
        editor.putString(LOCATION_LON,String.valueOf(lon));
        editor.putString(LOCATION_CITY, city);
        editor.apply();
    }

    /**
     * Stores the lock screen flag first; when it is switched off, the later steps run after that
     * write.
     */
    public static void switchLockScreenFeature(boolean flag){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN, flag);
        if(!flag){
            int type = LockScreenSettings.getLockScreenPattern();
            if(type == LockScreenSettings.LOCK_SCREEN_TYPE_RIGHT_SLIDE){
            }
        }

        // Turning the lock screen off also turns gesture unlock off, which in turn resets the lock
        // screen password to an empty string.
        if(!flag){
            LockScreenSettings.switchGestureUnlockFeature(false);
        }
    }

    /**
     * Defaults to false, so the lock screen is off until it has been switched on.
     */
    public static boolean canLockScreenFeature(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_LOCK_SCREEN, false);
    }

    /**
     * Writes the inverse to the user-closed flag before the feature flag: switching off records
     * that the user closed quick tools (true), switching on clears it (false).
     */
    public static void switchQuickToolsFeature(boolean flag){
        setUserCloseQuickTools(!flag);
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_QUICK_TOOLS, flag);
    }

    /**
     * True only after switchQuickToolsFeature(false) or setUserCloseQuickTools(true); defaults to
     * false.
     */
    public static boolean isUserCloseQuickTools(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_USER_CLOSE_QUICK_TOOLS, false);
    }

    public static void setUserCloseQuickTools(boolean isClose){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_USER_CLOSE_QUICK_TOOLS, isClose);
    }

    /**
     * Reads the feature flag itself, not the user-closed flag.
     */
    public static boolean canShowQuickToolsFeature(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_QUICK_TOOLS, false);
    }

    public static void switchWeatherNotificationFeature(boolean flag){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_NOTIFICATION, flag);
    }

    public static boolean canWeatherNotificationFeature(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_WEATHER_NOTIFICATION, false);
    }

    public static void switchSearchNotificationFeature(boolean flag){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_SEARCH_NOTIFICATION, flag);
    }

    public static boolean canSearchNotificationFeature(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_SEARCH_NOTIFICATION, false);
    }

    public static void switchInformationPushFeature(boolean flag){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_INFORMATION_PUSH, flag);
    }

    /**
     * Stores the push time as two integers with no range check, so values such as hour 25 are kept
     * as given.
     */
    public static void saveTimerPushInfo(int hour,int minutes)
    {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_HOURS,hour);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_MINUTES,minutes);
    }

    /**
     * Defaults to false; set only by switchInformationPushFeature.
     */
    public static boolean canInformationPushFeature(){
        return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_INFORMATION_PUSH, false);
    }

    public static void switchWeatherBallFeature(boolean flag){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_BALL, flag);
    }

    /**
     * Reads through getUserDefaultBool, while several other feature getters in this class use
     * getBoolean with the application instance.
     */
    public static boolean canWeatherBallFeature(){
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_WEATHER_BALL, false);
    }

    public static void setTempUnit(int type){
        SharedPreferencesUitl.setUserDefaultInteger(KEY_TEMP_UNIT_TYPE, type);
    }

    /**
     * Falls back to Celsius when no unit has been saved.
     */
    public static int getTempUnit(){
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    /**
     * Returns the saved unit or the given default; passing TEMP_UNIT_TYPE_NONE lets a caller
     * detect an unset unit.
     */
    public static int getTempUnit(int defaultType){
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_TEMP_UNIT_TYPE, defaultType);
    }

    public static boolean enableWidget(){
        return false;
    }

    /**
     * Asks AppWidgetManager for the ids of widgets placed for the given provider class; true when
     * at least one exists.
     */
    private static boolean enableWidget(Class<? extends AppWidgetProvider> provider){
        int[] ids = AppWidgetManager.getInstance(FotoApplication.getInstance())
                .getAppWidgetIds(new ComponentName(FotoApplication.getInstance(), provider));
        return ids.length > 0;
    }

    /**
     * Alarm clock feature flag, false until setAlarmClockEnable(true).
     */
    public static boolean enableAlarmClock(){
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_WEATHER_ALARM_CLOCK, false);
    }

    public static void setAlarmClockEnable(boolean enable){
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_ALARM_CLOCK, enable);
    }

    /**
     * Records the widget state under its own key; nothing in this class reads it back.
     */
    public static void recordWidgetEnable(boolean enable){
        SharedPreferencesUitl.setUserDefaultBool(KEY_WIDGET_ENABLE, enable);
    }

    public static void setWindUnit(int unit){
        SharedPreferencesUitl.setUserDefaultInteger(KEY_WIND_UNIT_TYPE, unit);
    }

    /**
     * Falls back to km/h when no unit has been saved.
     */
    public static int getWindUnit(){
        return getWindUnit(WIND_UNIT_TYPE_KMH);
    }

    /**
     * Returns the saved wind unit, or the given default when nothing is stored.
     */
    public static int getWindUnit(int defaultUnit){
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_WIND_UNIT_TYPE, defaultUnit);
    }

    public static boolean ifCheckedAppUpdate(){
        return false;
    }

    public static void setLocationMode(int locationMode){
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCATION_MODE, locationMode);
    }

    /**
     * Defaults to LOCATION_MODE_AUTO (0) when no mode was saved.
     */
    public static int getLocationMode(){
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCATION_MODE, LOCATION_MODE_AUTO);
    }

    /**
     * Each guide pair below works the same way: the getter defaults to false (guide still shown)
     * and the switch method stores the given value.
     */
    public static boolean isLockScreenGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchLockScreenGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    /**
     * Reads the quick tools guide key, not FEATURE_USER_CLOSE_QUICK_TOOLS, so it reports whether
     * the guide was closed.
     */
    public static boolean isQuickToolsClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, false);
    }

    public static void switchQuickToolsGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, closed);
    }

    public static boolean isNotificationGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, false);
    }

    public static void switchNotificationGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, closed);
    }

    public static boolean isInformationPushGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, false);
    }

    public static void switchInformationPushGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherBallGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, false);
    }

    public static void switchWeatherBallGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherAlarmGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, false);
    }

    public static void switchWeatherAlarmGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, closed);
    }

    public static boolean isChargingGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchChargingGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    public static boolean isRemoveAdsGuideClosed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, false);
    }

    public static void switchRemoveAdsGuideClosed(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, closed);
    }

    /**
     * Reads the current count and stores it plus one; for example a stored 4 becomes 5, and an
     * unset count becomes 1.
     */
    public static void addLockerGameClick(){
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_GAME_CLICK,getLockerGameClickTimes()+1);
    }

    /**
     * Sets the click count back to 0, the same value an unset count reads as.
     */
    public static void resetLockerGameClick(){
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_GAME_CLICK,0);
    }

    public static int getLockerGameClickTimes(){
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCKER_GAME_CLICK,0);
    }

    /**
     * Returns null when no list has been stored; the string is kept as given, with no parsing
     * here.
     */
    public static String getFunctionGuideTempList(){
        return SharedPreferencesUitl.getUserDefaultString(KEY_FUNCTION_GUIDE_TEMP,null);
    }

    public static void setFunctionGuideTempList(String tempList)
    {
        SharedPreferencesUitl.setUserDefaultString(KEY_FUNCTION_GUIDE_TEMP,tempList);
    }

    /**
     * True means the function guide should never be shown again; defaults to false.
     */
    public static boolean isFunctionGuideNeverShow(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FUNCTION_GUIDE_CLOSED, false);
    }

    /**
     * Both conditions must hold: the stored flag (default true) and CommonUtils.isEnglishUser();
     * the second call is skipped when the flag is false.
     */
    public static boolean isShowHoroscope(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_CONTELLATION, true) &&
                CommonUtils.isEnglishUser();
    }

    /**
     * Stores the inverse of hide, so hide true writes false and isShowHoroscope then returns
     * false.
     */
    public static void switchContellationHide(boolean hide){
        SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_CONTELLATION, !hide);
    }

    /**
     * The argument is written straight to the never-show key, so true here makes
     * isFunctionGuideNeverShow return true.
     */
    public static void switchFunctionGuideShow(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_FUNCTION_GUIDE_CLOSED, closed);
    }

    /**
     * Defaults to true, so ads count as closed until switchADStatus(false) is stored.
     */
    public static boolean isADClosed(){
        boolean isAdCLosed = SharedPreferencesUitl.getUserDefaultBool(KEY_AD_CLOSED, true);
        return isAdCLosed;
    }

    public static void switchADStatus(boolean closed){
        SharedPreferencesUitl.setUserDefaultBool(KEY_AD_CLOSED, closed);
    }

    /**
     * False until setADActivityClicked(true) is called.
     */
    public static boolean isADActivityClicked(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_REMOVE_ACTIVITY_CLICKED, false);
    }

    public static void setADActivityClicked(boolean clicked){
        SharedPreferencesUitl.setUserDefaultBool(KEY_REMOVE_ACTIVITY_CLICKED, clicked);
    }

    /**
     * False until setLockerThemeUsed(true) is called.
     */
    public static boolean isLockerThemeUsed(){
        return SharedPreferencesUitl.getUserDefaultBool(KEY_LOCKER_THEME_USED, false);
    }

    public static void setLockerThemeUsed(boolean clicked){
        SharedPreferencesUitl.setUserDefaultBool(KEY_LOCKER_THEME_USED, clicked);
    }

    /**
     * Returns null when no game list has been saved.
     */
    public static String getLockerGames() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LOCKER_GAMES, null);
    }

    /**
     * Null or empty input is ignored and the earlier list stays, so this setter cannot clear the
     * saved value.
     */
    public static void setLockerGames(String games) {
        if (!TextUtils.isEmpty(games)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCKER_GAMES, games);
        }
    }

    /**
     * Returns null when nothing has been saved.
     */
    public static String getLastPlayGame() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LAST_PLAY_GAMES, null);
    }

    /**
     * Same rule as setLockerGames: null or empty input leaves the stored value unchanged.
     */
    public static void setLastPlayGame(String game) {
        if (!TextUtils.isEmpty(game)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LAST_PLAY_GAMES, game);
        }
    }

    /**
     * Returns null when no name has been saved.
     */
    public static String getLastPlayGameName() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LAST_PLAY_GAME_NAME, null);
    }

    /**
     * Null or empty names are ignored, keeping the last stored name.
     */
    public static void setLastPlayGameName(String gameName) {
        if (!TextUtils.isEmpty(gameName)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LAST_PLAY_GAME_NAME, gameName);
        }
    }

    /**
     * Returns 0 when no play has been recorded.
     */
    public static long getLastPlayTime() {
        return SharedPreferencesUitl.getUserDefaultLong(KEY_LAST_PLAY_TIME, 0);
    }

    /**
     * Stamps the current wall-clock time in milliseconds; there is no way to set another time
     * here.
     */
    public static void setLastPlayTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_LAST_PLAY_TIME, System.currentTimeMillis());
    }

    /**
     * Uses the prefix plus the game string as the key; for example game "snake" reads
     * "key_games_play_countsnake", and a null game uses the key ending in "null".
     */
    public static int getGamePlayCount(String game) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_GAMES_PLAY_COUNT + game, 0);
    }

    /**
     * Increments that game's counter by one; a stored 2 becomes 3, and a game never played goes
     * from 0 to 1.
     */
    public static void setGamePlayCount(String game) {
        int count = getGamePlayCount(game);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_GAMES_PLAY_COUNT + game, ++count);
    }

    /**
     * False until setPlayGameStatus(true) is stored.
     */
    public static boolean isPlayGameChange() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_PLAY_GAMES_CHANGE, false);
    }

    public static void setPlayGameStatus(boolean changed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_PLAY_GAMES_CHANGE, changed);
    }

    public static void setLockerTheme(int themeID) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_THEME, themeID);
    }

    /**
     * Returns 0 when no theme has been chosen.
     */
    public static int getLockerTheme() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCKER_THEME, 0);
    }

    /**
     * Charging lock screen flag, false until switchChargingLocker(true).
     */
    public static boolean enableCharingLocker(){
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_CHARGING_LOCK_SCREEN, false);
    }

    /**
     * The value passed is always written; the charging locker flag is stored separately from
     * FEATURE_LOCK_SCREEN.
     */
    public static void switchChargingLocker(boolean isOpen){
        if(isOpen && !canLockScreenFeature()){

        }
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_CHARGING_LOCK_SCREEN, isOpen);
    }

    /**
     * Lock screen options kept under their own keys: unlock pattern, gesture unlock and password,
     * voice, wallpaper path and the game, weather and search panels.
     */
    public static class LockScreenSettings{
        private static final String KEY_LOCK_SCREEN_TYPE = "key_lock_screen_type";
        private static final String KEY_LOCK_SCREEN_PASSWORD = "key_lock_screen_password";
        private static final String FEATURE_GESTURE_UNLOCK = "feature_gesture_unlock";
        private static final String FEATURE_LOCK_SCREEN_VOICE = "feature_lock_screen_voice";
        private static final String FEATURE_LOCK_SCREEN_GAME = "feature_lock_screen_game";
        private static final String FEATURE_LOCK_SCREEN_WEATHER = "feature_lock_screen_weather";
        private static final String FEATURE_LOCK_SCREEN_SEARCH = "feature_lock_screen_search";
        private static final String FEATURE_LOCK_SCREEN_NEWS = "feature_lock_screen_news";
        private static final String KEY_LOCK_SCREEN_PATTERN = "key_lock_screen_pattern";
        private static final String KEY_LOCK_SCREEN_IMAGE_PATH = "key_lock_screen_image";

        /**
         * Pattern codes stored by setLockScreenPattern; LOCK_SCREEN_TYPE_NONE (-1) is what
         * getLockScreenPattern returns when no pattern was saved.
         */
        public static final int LOCK_SCREEN_TYPE_UP_SLIDE = 0;
        public static final int LOCK_SCREEN_TYPE_RIGHT_SLIDE = 1;
        public static final int LOCK_SCREEN_TYPE_NONE = -1;

        /**
         * Source-only retention, so the annotation marks pattern parameters for readers and tools
         * and is gone from the compiled class.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ScreenPattern{}

        /**
         * Stores any int as given; the annotation does not restrict the value at run time.
         */
        public static void setLockScreenPattern(@ScreenPattern int pattern){
            SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCK_SCREEN_PATTERN, pattern);
        }

        public static int getLockScreenPattern(){
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCK_SCREEN_PATTERN, LOCK_SCREEN_TYPE_NONE);
        }

        /**
         * The flag is written before the password reset, so both keys are updated when the feature
         * is turned off.
         */
        public static void switchGestureUnlockFeature(boolean flag){
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_GESTURE_UNLOCK, flag);
            // Switching gesture unlock off overwrites the password with an empty string.
            // getLockScreenPassword returns that same empty string when nothing was ever stored,
            // so a cleared password and an unset one read back alike.
            if(!flag){
                LockScreenSettings.setLockScreenPassword("");
            }
        }

        /**
         * Gesture unlock is off by default.
         */
        public static boolean canGestureUnlockFeature(){
            return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_GESTURE_UNLOCK, false);
        }

        public static void switchLockScreenVoice(boolean flag){
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_VOICE, flag);
        }

        /**
         * Voice is off by default.
         */
        public static boolean canLockScreenVoice(){
            return SharedPreferencesUitl.getBoolean(FotoApplication.getInstance(), FEATURE_LOCK_SCREEN_VOICE, false);
        }

        public static String getLockScreenPassword(){
            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, "");
        }

        /**
         * Stores the password string as given; switchGestureUnlockFeature(false) passes the empty
         * string here.
         */
        public static void setLockScreenPassword(String password){
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, password);
        }

        public static void setLockScreenImage(String imagePath){
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, imagePath);
        }

        /**
         * When no image was saved, returns a fixed asset URI for the bundled blurred wallpaper.
         */
        public static String getLockScreenImage(){
            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, "file:///android_asset/wallpaper_blur.jpg");
        }

        public static void setLockerGameOpen(boolean open){
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_GAME, open);
        }

        /**
         * The locker game panel defaults to on, unlike the feature flags of the outer class.
         */
        public static boolean isLockerGameOpen(){
            return SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_GAME, true);
        }

        public static void setLockerWeatherOpen(boolean open){
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_WEATHER, open);
        }

        /**
         * Defaults to on until setLockerWeatherOpen(false) is stored.
         */
        public static boolean isLockerWeatherOpen(){
            return SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_WEATHER, true);
        }

        public static void setLockerSearchOpen(boolean open){
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_SEARCH, open);
        }

        /**
         * Defaults to on until setLockerSearchOpen(false) is stored.
         */
        public static boolean isLockerSearchOpen(){
            return SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_SEARCH, true);
        }

    }



    /**
     * 一些状态值的记录与读取操作都封装在这个里面
     */
    public static class Data{
        /**
         * Install and latest version codes are stored separately so the first recorded version
         * survives later updates.
         */
        private static final String KEY_USER_INSTALL_VERSION = "key_user_install_version";
        private static final String KEY_USER_LASTEST_VERSION = "key_user_lastest_version";
        private static final String KEY_WALLPAPER_CURRENT_VERSION = "key_wallpaper_current_version";
        /**
         * Holds the time, in milliseconds, of the last triggered push notification.
         */
        private static final String KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION = "key_lastest_triggered_push_notification";

        /**
         * Tip keys are one-way: the record methods only ever store true, and each getter defaults
         * to false.
         */
        private static final String KEY_SHOW_LOCKER_TIP = "key_show_locker_tip";
        private static final String KEY_SHOW_TOOLS_TIP = "key_show_tool_tip";
        private static final String KEY_SHOW_ALARM_TIP = "key_show_alarm_tip";
        private static final String KEY_SHOW_UNLOCK_TYPE_TIP = "key_show_unlock_type_tip";
        /**
         * Alarm count stored as an int, 0 when never recorded.
         */
        private static final String KEY_ENABLE_ALARM_CLOCK_NUM = "key_enable_alarm_clock_num";
        private static final String KEY_USED_ALARM = "key_used_alarm";

        /**
         * Unlike the tip keys, this one defaults to true and is only ever switched to false by
         * closeAlarmNavigation.
         */
        private static final String KEY_DISPLAY_ALARM_NAVIGATION = "key_display_alarm_navigation";
        private static final String KEY_SHOW_CHARGING_TIP = "key_show_charging";
        private static final String KEY_FIVE_RATE_TIP = "key_show_five_rate";
        private static final String KEY_DISPAY_WIDGETS_TAB_TIPS = "key_display_widgets_tab";

        /**
         * Stamps the current time; getLastestTriggeredPushNotification returns 0 until this is
         * first called.
         */
        public static void recordLastestTriggeredPushNotification(){
            SharedPreferencesUitl.setUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION,
                    System.currentTimeMillis());
        }

        public static long getLastestTriggeredPushNotification(){
            return SharedPreferencesUitl.getUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, 0);
        }

        public static int getEnableAlarmClockNum(){
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_ENABLE_ALARM_CLOCK_NUM, 0);
        }

        /**
         * Replaces the stored count with num as given; no increment is done here.
         */
        public static void recordEnableAlarmClockNum(int num){
            SharedPreferencesUitl.setUserDefaultInteger(KEY_ENABLE_ALARM_CLOCK_NUM, num);
        }


        /**
         * Marks the locker tip as shown; there is no method here to set it back to false.
         */
        public static void recordUserShowenLockerTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_LOCKER_TIP, true);
        }

        public static boolean isShowenLockerTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_LOCKER_TIP, false);
        }

        public static void recordUserShowenToolsTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_TOOLS_TIP, true);
        }

        public static boolean isShowenToolsTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_TOOLS_TIP, false);
        }

        public static void recordUserShowenAlarmTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_ALARM_TIP, true);
        }

        public static boolean isShowenAlarmTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_ALARM_TIP, false);
        }

        /**
         * Records that the alarm was used; stays true once set.
         */
        public static void recordUsedAlarm(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_USED_ALARM, true);
        }

        public static boolean isUsedAlarm(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_USED_ALARM, false);
        }

        /**
         * True until closeAlarmNavigation runs once.
         */
        public static boolean isDisplayAlarmNavigation(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_DISPLAY_ALARM_NAVIGATION, true);
        }

        public static void closeAlarmNavigation(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_DISPLAY_ALARM_NAVIGATION, false);
        }

        public static void recordUserShowenChargingLockerTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_CHARGING_TIP, true);
        }

        public static boolean isShowenChargingLockerTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_CHARGING_TIP, false);
        }

        public static void recordUserShowenRateTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_FIVE_RATE_TIP, true);
        }

        public static boolean isShowenRateTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_FIVE_RATE_TIP, false);
        }

        /**
         * Writes the version code only while the stored value is 0, so the first recorded version
         * sticks: first run at version 12 stores 12, and after an update to 15 it stays 12.
         */
        public static void recordUserInstallVersion(){
            int installVersion = SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_INSTALL_VERSION, 0);
            if(installVersion == 0){
                SharedPreferencesUitl.setUserDefaultInteger(KEY_USER_INSTALL_VERSION,
                        CommonUtils.getVersionCode(FotoApplication.getInstance()));
            }
        }

        /**
         * Overwrites on every call, so after an update to 15 this holds 15 while the install
         * version remains 12.
         */
        public static void recordUserLastestVersion(){
            SharedPreferencesUitl.setUserDefaultInteger(KEY_USER_LASTEST_VERSION,
                    CommonUtils.getVersionCode(FotoApplication.getInstance()));
        }

        /**
         * Returns 0 when recordUserInstallVersion has never run.
         */
        public static int getUserInstallVersion(){
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_INSTALL_VERSION, 0);
        }

        public static int getUserLastestVersion(){
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_LASTEST_VERSION, 0);
        }

        /**
         * Stores the wallpaper version as given; getWallpaperVersion returns 0 until it is first
         * recorded.
         */
        public static void recordWallpaperVersion(long version){
            SharedPreferencesUitl.setUserDefaultLong(KEY_WALLPAPER_CURRENT_VERSION, version);
        }

        public static long getWallpaperVersion(){
            return SharedPreferencesUitl.getUserDefaultLong(KEY_WALLPAPER_CURRENT_VERSION, 0);
        }

        /**
         * One-way flag like the other tips; only true is ever stored.
         */
        public static void recordShowenUnlockTypeTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_UNLOCK_TYPE_TIP, true);
        }

        public static boolean isShowenUnlockerTypeTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_UNLOCK_TYPE_TIP, false);
        }

        /**
         * Marks the widgets tab tip as shown; isShowenWidgetsTabTip defaults to false.
         */
        public static void recordShowenWidgetsTabTip(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_DISPAY_WIDGETS_TAB_TIPS, true);
        }

        public static boolean isShowenWidgetsTabTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_DISPAY_WIDGETS_TAB_TIPS, false);
        }

    }
}
