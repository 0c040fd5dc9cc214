/*
 * Keeps the keyboard's language choices in the default SharedPreferences: a string set of added
 * locale strings under SUBTYPE_LOCAL_SET, the selected locale under CURRENT_SUBTYPE_LOCALE, and,
 * under each locale string used as its own key, the time in milliseconds when it was enabled.
 * initLanguageSetting seeds these values when no current locale is stored, and may start
 * dictionary downloads. It seeds them either from the system's current and enabled subtypes (when
 * FotoApplication.isUpgradeUser is set) or from the device's default locale. getGroupSubtypeList
 * joins these values with the subtypes this IME declares to build an added group and an available
 * group. shouldShowLanguageSwitchKey counts the locales that have a positive enable time, and
 * additional subtypes are stored as one preference string through Settings and
 * AdditionalSubtypeUtils.
 */
package com.brinedor.keyboard.emoji.languageManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.compat.InputMethodSubtypeCompatUtils;
import com.android.inputmethod.latin.CurrentSubtypeProvider;
import com.android.inputmethod.latin.DictionaryLocaleUtils;
import com.android.inputmethod.latin.EnabledSubtypesProvider;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.SubtypeDisplayNameUtils;
import com.android.inputmethod.latin.utils.SubtypeLayoutNameUtils;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.dicts.DownloadDictionary;
import com.brinedor.keyboard.emoji.utils.LogUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FotoSubtypeUtil {

    private static String TAG = FotoSubtypeUtil.class.getSimpleName();

    /**
     * Preference key of the set of locale strings the user has added; each of those strings is
     * also used as a key for a long enable time.
     */
    public final static String SUBTYPE_LOCAL_SET = "subtype_local_set";

    /**
     * Preference key of the selected locale string; an empty or missing value makes
     * initLanguageSetting take its first-run path.
     */
    public final static String CURRENT_SUBTYPE_LOCALE = "current_subtype_locale";

    public static final String LOCAL_EN_US = "en_US";

    public static final String LOCAL_DE = "de";

    public static final String LOCAL_FR = "fr";

    /**
     * Keeps only locales whose stored enable time is positive (a missing key reads as -1 and is
     * dropped), ordered oldest first; e.g. {en_US: 1000, fr: 500, de: no key} gives [fr, en_US].
     */
    public static List<FotoSubTypeBean> getEnabledFotoSubTypeListByLocalSet(Context context,
            Set<String> enabledLocalSet) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<FotoSubTypeBean> subTypeBeen = new ArrayList<FotoSubTypeBean>();
        for (String localStr : enabledLocalSet) {
            long enabledTime = prefs.getLong(localStr, -1);
            if (enabledTime > 0) {
                subTypeBeen.add(new FotoSubTypeBean(localStr, enabledTime));
            }
        }
        if (subTypeBeen.size() > 1) {
            Collections.sort(subTypeBeen, new Comparator<FotoSubTypeBean>() {

                @Override
                public int compare(FotoSubTypeBean lhs, FotoSubTypeBean rhs) {
                    // Long.compare, so gaps too large for an int still order correctly, and equal
                    // times compare equal.
                    return Long.compare(lhs.getTime(), rhs.getTime());
                }
            });
        }
        return subTypeBeen;
    }

    /**
     * Get additional subtypes from SharedPreferences.
     * 
     * @return The additional subtypes in SharedPreferences.
     */
    public static InputMethodSubtype[] getAdditionalSubtypesInSp(Context context) {
        // Parses the single preference string kept by Settings into subtypes; the returned array's
        // length is logged, so a null result would throw here.
        SubtypeLayoutNameUtils.init(context);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefAdditionalSubtypesStr = Settings
                .readPrefAdditionalSubtypes(prefs);
        final InputMethodSubtype[] additionalSubtypesArray = AdditionalSubtypeUtils
                .createAdditionalSubtypesArray(prefAdditionalSubtypesStr);
        LogUtil.i(TAG, "prefAdditionalSubtypesStr: " + prefAdditionalSubtypesStr);
        LogUtil.i(TAG, "additionalSubtypesArray: " + additionalSubtypesArray.length);
        return additionalSubtypesArray;
    }

    /**
     * Save additional subtypes to SharedPreferences.
     */
    public static void saveAddtionalSubtypesToSp(Context context,
            InputMethodSubtype[] addSubtypeArray) {
        // initLanguageSetting passes the result of getEnabledAdditionalSubtypeFromSetting here,
        // which is null when no de or fr additional subtype is enabled; that value reaches
        // createPrefSubtypes as is.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefSubtypes = AdditionalSubtypeUtils.createPrefSubtypes(addSubtypeArray);
        Settings.writePrefAdditionalSubtypes(prefs, prefSubtypes);
        LogUtil.i(TAG, "saveAddtionalSubtypesToSp --- prefSubtypes : " + prefSubtypes);
    }

    /**
     * Builds two groups of this IME's subtypes: those whose locale is in the
     * saved locale set, and the remaining available ones. Returns null if
     * there are no subtypes or no saved locale set.
     */
    public static List<GroupMySubtype> getGroupSubtypeList(Context context) {
        // When it does not return null, the result always holds exactly two groups: index 0 is the
        // added group and index 1 is the available group.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        InputMethodInfo myImi = null;
        InputMethodManager subtypeImm = null;
        ArrayList<GroupMySubtype> groupMySubtypeList = null;
        subtypeImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        myImi = MobileUtil.getMyImi(context, subtypeImm);
        if (myImi == null || myImi.getSubtypeCount() == 0) {
            return null;
        }
        LogUtil.i(TAG, "subtypeCount : " + myImi.getSubtypeCount());
        // The stored set is only read here, never changed, so it is not copied.
        Set<String> enabledLocalSet = prefs.getStringSet(SUBTYPE_LOCAL_SET, null);
        if (enabledLocalSet == null || enabledLocalSet.size() == 0) {
            return null;
        }
        groupMySubtypeList = new ArrayList<GroupMySubtype>();
        GroupMySubtype addedSubtypeGroup = new GroupMySubtype();
        GroupMySubtype availableSubtypeGroup = new GroupMySubtype();
        ArrayList<MyInputMethodSubtype> mySubtypeListAdded = new ArrayList<MyInputMethodSubtype>();
        ArrayList<MyInputMethodSubtype> mySubtypeListAvailable = new ArrayList<MyInputMethodSubtype>();
        // Only the first declared subtype with locale "de" and the first with "fr" are kept, so a
        // language declared with several layouts is listed once; e.g. declared de, de, fr, en_US
        // yields de, fr, en_US.
        boolean isAddedDe = true;
        boolean isAddedFr = true;
        InputMethodSubtype[] addSubtypeArray = getAdditionalSubtypesInSp(context);
        LogUtil.i(TAG, "additionalSubtypes.length: " + addSubtypeArray.length);

        for (int i = 0; i < myImi.getSubtypeCount(); i++) {
            InputMethodSubtype inputMethodSubtype = myImi.getSubtypeAt(i);
            String locale = inputMethodSubtype.getLocale();

            if (locale.equals(LOCAL_DE)) {
                if (!isAddedDe) {
                    continue;
                } else {
                    isAddedDe = false;
                }
            }
            if (locale.equals(LOCAL_FR)) {
                if (!isAddedFr) {
                    continue;
                } else {
                    isAddedFr = false;
                }
            }
            MyInputMethodSubtype mySubtype = new MyInputMethodSubtype();
            // A locale in the saved set goes to the added group: ENABLED when an enable time key
            // exists (any value of 0 or more), DISABLED when the key is missing and reads -1.
            if (enabledLocalSet.contains(locale)) {
                long enabledTime = prefs.getLong(locale, -1);
                if (enabledTime < 0) {
                    mySubtype.setState(MyInputMethodSubtype.State.DISABLED);
                } else {
                    mySubtype.setState(MyInputMethodSubtype.State.ENABLED);
                }
                mySubtypeListAdded.add(mySubtype);
                LogUtil.i(TAG, "getGroupSubtypeList -- enableLocale: " + locale);

            } else {

                // Locales not in the saved set go to the available group, all with state
                // NO_DICTIONARY.
                mySubtypeListAvailable.add(mySubtype);
                mySubtype.setState(MyInputMethodSubtype.State.NO_DICTIONARY);
            }
            // The layout name comes from the first stored additional subtype with exactly this
            // locale; it is null when none matches, and getLayout then reports QWERTY.
            mySubtype.setLayout(getLayoutDisplayName(addSubtypeArray, inputMethodSubtype.getLocale()));
            mySubtype.setSubtype(inputMethodSubtype);
            String fullDisplayName = SubtypeDisplayNameUtils.getFullDisplayName(inputMethodSubtype);
            // The IME's own name is removed from the display name and the rest trimmed, so only
            // the language text is shown.
            if (fullDisplayName.contains("Boto Keyboard")) {
                fullDisplayName = fullDisplayName.replaceAll("Boto Keyboard", "").trim();
            }
            mySubtype.setFullDisplayName(fullDisplayName);
        }

        LogUtil.i(TAG, "mySubtypeListAdded: " + mySubtypeListAdded.size());
        LogUtil.i(TAG, "mySubtypeListAvailable: " + mySubtypeListAvailable.size());

        // This instance serves only as the comparator; its own fields are never set, and the sort
        // orders entries by full display name.
        MyInputMethodSubtype imeComparator = new MyInputMethodSubtype();
        // A list of one entry keeps the order in which the IME declares its subtypes.
        if (mySubtypeListAvailable.size() > 1) {
            Collections.sort(mySubtypeListAvailable, imeComparator);
        }
        // The added group is not sorted and keeps the IME's declaration order.
        addedSubtypeGroup.setInputMethodSubtypes(mySubtypeListAdded);
        availableSubtypeGroup.setInputMethodSubtypes(mySubtypeListAvailable);
        LogUtil.i(TAG, "------------------------------------------------");
        for (MyInputMethodSubtype myInputMethodSubtype : mySubtypeListAdded) {
            InputMethodSubtype subtype = myInputMethodSubtype.getSubtype();
            LogUtil.i(TAG,
                    "locale: " + subtype.getLocale() + "  "
                            + "isAsciiCapable : " + InputMethodSubtypeCompatUtils.isAsciiCapable(subtype)
                            + "   --ExtraValue: " + subtype.getExtraValue());
        }
        groupMySubtypeList.add(addedSubtypeGroup);
        groupMySubtypeList.add(availableSubtypeGroup);

        return groupMySubtypeList;
    }

    /**
     * Get additional subtypes from system setting which contains
     * "isAdditionalSubtype".
     */
    private static InputMethodSubtype[] getEnabledAdditionalSubtypeFromSetting(Context context) {
        // Asks the system for this IME's enabled subtypes, with implicitly selected ones included
        // because of the true argument.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo myImi = MobileUtil.getMyImi(context, imm);
        List<InputMethodSubtype> enabledSubtypeList = imm.getEnabledInputMethodSubtypeList(myImi,
                true);
        ArrayList<InputMethodSubtype> additionalSubtypeList = new ArrayList<InputMethodSubtype>();
        for (InputMethodSubtype enabledSubtype : enabledSubtypeList) {
            String locale = enabledSubtype.getLocale();
            // Only de and fr subtypes whose extra value carries the additional-subtype marker are
            // collected; every enabled subtype is still logged.
            if (locale.equals(LOCAL_DE) || locale.equals(LOCAL_FR)) {
                if (enabledSubtype.getExtraValue().contains(AdditionalSubtypeUtils.IS_ADDITIONAL_SUBTYPE)) {
                    additionalSubtypeList.add(enabledSubtype);
                }
            }
            LogUtil.i(TAG, "enabledSubtype: " + enabledSubtype.getLocale()
                    + "-- ExtraValue: "
                    + enabledSubtype.getExtraValue());
        }

        // Returns null rather than an empty array when nothing matched.
        return additionalSubtypeList.size() > 0 ? additionalSubtypeList
                .toArray(new InputMethodSubtype[additionalSubtypeList.size()]) : null;
    }

    /**
     * Locale matching is exact, so "de" does not match a "de_AT" subtype; the first match wins,
     * e.g. locale "de" with additional subtypes [fr, de] gives the layout name of the de entry.
     */
    private static String getLayoutDisplayName(InputMethodSubtype[] addSubtypeArray,String locale) {
        if (addSubtypeArray.length == 0) {
            return null;
        } else {
            for (int i = 0; i < addSubtypeArray.length; i++) {
                InputMethodSubtype inputMethodSubtype = addSubtypeArray[i];
                if (locale.equals(addSubtypeArray[i].getLocale())) {
                    String keyboardLayoutSetDisplayName = SubtypeLayoutNameUtils
                            .getKeyboardLayoutSetDisplayName(inputMethodSubtype);
                    LogUtil.i(TAG, "keyboardLayoutSetDisplayName: "
                            + keyboardLayoutSetDisplayName);
                    return keyboardLayoutSetDisplayName;
                }
            }
        }

        return null;
    }

    /**
     * Initialize the "SUBTYPE_LOCAL_SET" in SharedPreferences.
     */
    public static void initLanguageSetting(Context context) {
        // When a current locale is stored, only makes sure it is in the set and stamped. Otherwise
        // the device locale picks a subtype, which becomes current and is stamped with the same
        // call time as its set entry.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentSubtypeLocal = prefs.getString(CURRENT_SUBTYPE_LOCALE, null);
        if (!TextUtils.isEmpty(currentSubtypeLocal)) {
            // Copied into a new HashSet because the set returned by getStringSet must not be
            // modified in place.
            Set<String> localSetFromSp = new HashSet<String>(prefs.getStringSet(SUBTYPE_LOCAL_SET, new HashSet<String>()));
            // The enable time is written only when the locale is being added, so an existing time
            // is kept.
            if (localSetFromSp.size() == 0 || !localSetFromSp.contains(currentSubtypeLocal)) {
                Editor editor = prefs.edit();
                localSetFromSp.add(currentSubtypeLocal);
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSetFromSp);
                editor.putLong(currentSubtypeLocal, System.currentTimeMillis());
                editor.apply();
            }
        } else {
            Locale defaultLocal = Locale.getDefault();
            InputMethodSubtype defaultSubtype = getDefaultSubtype(context, defaultLocal);
            Set<String> localSet = new HashSet<String>();
            if (defaultSubtype != null) {
                localSet.clear();
                String localeStr = defaultSubtype.getLocale();
                localSet.add(localeStr);
                // The dictionary locale is derived from the device locale, not from the matched
                // subtype's locale string.
                String dictLocalStr = DictionaryLocaleUtils.getDictionaryLocale(defaultLocal);
                if (dictLocalStr != null) {
                    DownloadDictionary.downloadDict(context, dictLocalStr);
                }
                Editor editor = prefs.edit();
                editor.putString(CURRENT_SUBTYPE_LOCALE, localeStr);
                editor.putLong(localeStr, System.currentTimeMillis());
                // A subtype that is not ASCII capable also gets en_US added, stamped, and the "en"
                // dictionary downloaded, so the set holds two locales.
                if (!InputMethodSubtypeCompatUtils.isAsciiCapable(defaultSubtype)) {
                    localSet.add(LOCAL_EN_US);
                    DownloadDictionary.downloadDict(context, "en");
                    editor.putLong(LOCAL_EN_US, System.currentTimeMillis());
                }
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                editor.apply();
            } else {
                // No declared subtype matches the device locale, so en_US alone becomes current
                // and added.
                localSet.clear();
                localSet.add(LOCAL_EN_US);
                DownloadDictionary.downloadDict(context, "en");
                Editor editor = prefs.edit();
                editor.putString(CURRENT_SUBTYPE_LOCALE, LOCAL_EN_US);
                editor.putLong(LOCAL_EN_US, System.currentTimeMillis());
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                editor.apply();
            }
        }

    }

    /**
     * Same as the single-argument version, except that on first run with
     * FotoApplication.isUpgradeUser set it copies the system's current and enabled subtypes. In
     * that case, if subtypeProvider is null nothing is written, and the next call takes the
     * first-run path again.
     */
    public static void initLanguageSetting(Context context, CurrentSubtypeProvider subtypeProvider,
            EnabledSubtypesProvider subtypeListProvider) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentSubtypeLocal = prefs.getString(CURRENT_SUBTYPE_LOCALE, null);
        LogUtil.i(TAG, "initLanguageSetting -- currentSubtypeLocal: " + currentSubtypeLocal);
        if (!TextUtils.isEmpty(currentSubtypeLocal)) {
            Set<String> localSetFromSp = new HashSet<String>(prefs.getStringSet(SUBTYPE_LOCAL_SET,
                    new HashSet<String>()));
            if (localSetFromSp.size() == 0 || !localSetFromSp.contains(currentSubtypeLocal)) {
                Editor editor = prefs.edit();
                localSetFromSp.add(currentSubtypeLocal);
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSetFromSp);
                editor.putLong(currentSubtypeLocal, System.currentTimeMillis());
                editor.apply();
            }
        } else {
            // Stays null and is passed only when subtypeListProvider is null, which makes
            // saveLanguageSettingFromSystem store the current locale alone.
            List<InputMethodSubtype> enableSubtypeList = null;
            LogUtil.i(TAG,
                    "initLanguageSetting -- isUpgradeUser: " + FotoApplication.isUpgradeUser);
            if (FotoApplication.isUpgradeUser) {
                if (subtypeProvider != null) {
                    saveLanguageSettingFromSystem(prefs,
                            subtypeProvider.getCurrentSubtype(),
                            subtypeListProvider != null ? subtypeListProvider
                                    .getEnabledSubtypes(true) : enableSubtypeList);
                    // Get additional(de or fr) subtypes from system settings,
                    // and save them to SharedPreferences.
                    saveAddtionalSubtypesToSp(context,
                            getEnabledAdditionalSubtypeFromSetting(context));
                }
            } else {
                // From here the steps match the first-run path of the single-argument
                // initLanguageSetting.
                Locale defaultLocal = Locale.getDefault();
                InputMethodSubtype defaultSubtype = getDefaultSubtype(context, defaultLocal);
                Set<String> localSet = new HashSet<String>();
                if (defaultSubtype != null) {
                    localSet.clear();
                    String localeStr = defaultSubtype.getLocale();
                    localSet.add(localeStr);
                    String dictLocalStr = DictionaryLocaleUtils.getDictionaryLocale(defaultLocal);
                    if (dictLocalStr != null) {
                        DownloadDictionary.downloadDict(context, dictLocalStr);
                    }
                    Editor editor = prefs.edit();
                    editor.putString(CURRENT_SUBTYPE_LOCALE, localeStr);
                    editor.putLong(localeStr, System.currentTimeMillis());
                    if (!InputMethodSubtypeCompatUtils.isAsciiCapable(defaultSubtype)) {
                        localSet.add(LOCAL_EN_US);
                        DownloadDictionary.downloadDict(context, "en");
                        editor.putLong(LOCAL_EN_US, System.currentTimeMillis());
                    }
                    editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                    editor.apply();
                } else {
                    localSet.clear();
                    localSet.add(LOCAL_EN_US);
                    DownloadDictionary.downloadDict(context, "en");
                    Editor editor = prefs.edit();
                    editor.putString(CURRENT_SUBTYPE_LOCALE, LOCAL_EN_US);
                    editor.putLong(LOCAL_EN_US, System.currentTimeMillis());
                    editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                    editor.apply();
                }
            }
        }

    }

    /**
     * Find this IME's subtype for the given locale, first by language and
     * country, then by language only.
     * 
     * @return the matching subtype, or null if none matches.
     */
    private static InputMethodSubtype getDefaultSubtype(Context context, Locale defaultLocal) {
        // The country pass builds "language_COUNTRY", e.g. Locale de-AT gives "de_AT". If no
        // subtype has that exact locale, or the country is empty, the language alone is tried, so
        // a device in fr_CA with only an "fr" subtype declared gets the "fr" subtype.
        InputMethodInfo myImi;
        InputMethodManager subtypeImm;
        InputMethodSubtype defaultSubtype = null;
        subtypeImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        myImi = MobileUtil.getMyImi(context, subtypeImm);
        if (!defaultLocal.getCountry().isEmpty()) {
            String defaultLanCou = defaultLocal.getLanguage() + "_"
                    + defaultLocal.getCountry().toUpperCase();
            for (int i = 0; i < myImi.getSubtypeCount(); i++) {
                InputMethodSubtype inputMethodSubtype = myImi.getSubtypeAt(i);
                String locale = inputMethodSubtype.getLocale();
                if (defaultLanCou.equals(locale)) {
                    defaultSubtype = inputMethodSubtype;
                    break;
                }
            }
        }

        if (defaultSubtype == null) {
            String defaultLan = defaultLocal.getLanguage();
            for (int i = 0; i < myImi.getSubtypeCount(); i++) {
                InputMethodSubtype inputMethodSubtype = myImi.getSubtypeAt(i);
                String locale = inputMethodSubtype.getLocale();
                if (defaultLan.equals(locale)) {
                    defaultSubtype = inputMethodSubtype;
                    break;
                }
            }
        }
        return defaultSubtype;
    }

    /**
     * True when any subtype this IME declares has exactly the given locale string; unlike
     * getDefaultSubtype there is no language-only fallback.
     */
    private static boolean isDefaultLocaleEnable(Context context,String locale) {
        InputMethodManager subtypeImm;
        InputMethodInfo myImi;
        boolean enable = false;
        subtypeImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        myImi = MobileUtil.getMyImi(context, subtypeImm);
        for (int i = 0; i < myImi.getSubtypeCount(); i++) {
            InputMethodSubtype inputMethodSubtype = myImi.getSubtypeAt(i);
            if (inputMethodSubtype.getLocale().equals(locale)) {
                enable = true;
                break;
            }
        }
        return enable;
    }

    /**
     * Joins language and country with "_" as Locale returns them, e.g. "en_US", or the language
     * alone when the country is empty, e.g. "de".
     */
    public static String getDefaultLocale() {
        Locale defaultLocal = Locale.getDefault();
        String defaultLanguage = defaultLocal.getLanguage();
        String defaultCountry = defaultLocal.getCountry();
        String defaultLocalSrt;
        if (!TextUtils.isEmpty(defaultCountry)) {
            defaultLocalSrt = defaultLanguage + "_" + defaultCountry;
        } else {
            defaultLocalSrt = defaultLanguage;

        }
        return defaultLocalSrt;
    }

    /**
     * Writes nothing when currentSubtype is null. Otherwise the current locale is stored and
     * stamped, and each enabled locale is added to a fresh set, so duplicates collapse; e.g.
     * current en_US with enabled [en_US, de, de] gives {en_US, de}. The set holds only the listed
     * locales, so it contains the current locale only when the list does.
     */
    private static void saveLanguageSettingFromSystem(SharedPreferences prefs,
            InputMethodSubtype currentSubtype, List<InputMethodSubtype> enableSubtypeList) {
        if (currentSubtype != null) {
            Editor editor = prefs.edit();
            String currentSubtypeLocal = currentSubtype.getLocale();
            editor.putString(CURRENT_SUBTYPE_LOCALE, currentSubtypeLocal);
            editor.putLong(currentSubtypeLocal, System.currentTimeMillis());
            Set<String> localSet = new HashSet<String>();
            if (enableSubtypeList != null && enableSubtypeList.size() != 0) {
                for (int i = 0; i < enableSubtypeList.size(); i++) {
                    InputMethodSubtype inputMethodSubtype = enableSubtypeList.get(i);
                    String locale = inputMethodSubtype.getLocale();
                    localSet.add(locale);
                    // The current locale was already stamped above, so it is skipped here.
                    if (!locale.equals(currentSubtypeLocal)) {
                        editor.putLong(locale, System.currentTimeMillis());
                    }
                }
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                editor.apply();
                LogUtil.i(TAG, "localSet.size(): " + localSet.size());
            } else {
                // With no enabled list, the set holds only the current locale.
                localSet.add(currentSubtypeLocal);
                editor.putStringSet(SUBTYPE_LOCAL_SET, localSet);
                editor.apply();
            }

        }
    }

    /**
     * Update the selected local in "CURRENT_SUBTYPE_LOCALE" when the user
     * select a new local.
     */
    public static void updateCurrentSubtypeLocalInSp(SharedPreferences prefs, String subtypeLocal) {
        // Changes only the current locale key; it neither adds the locale to SUBTYPE_LOCAL_SET nor
        // stamps an enable time.
        Editor editor = prefs.edit();
        editor.putString(CURRENT_SUBTYPE_LOCALE, subtypeLocal);
        editor.apply();

    }

    /**
     * Get current local.
     * 
     * @return current local.
     */
    public static String getCurrentSubtypeLocale(Context context) {
        // Returns an empty string, not null, when no locale has been stored.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(CURRENT_SUBTYPE_LOCALE, "");
    }

    /**
     * Get current local from SharedPreferences.
     * 
     * @return current local.
     */
    public static String getCurrentSubtypeLocale(SharedPreferences prefs) {
        return prefs.getString(CURRENT_SUBTYPE_LOCALE, "");
    }

    /**
     * Whether only one local is enable.
     */
    public static boolean isTheOnlyLanguage(Context context, Set<String> localSet) {
        // The negation of shouldShowLanguageSwitchKey, so it is also true when the set has fewer
        // than two entries or fewer than two positive enable times.
        return !shouldShowLanguageSwitchKey(context, localSet);
    }

    /**
     * Whether the language switch key should display.
     */
    public static boolean shouldShowLanguageSwitchKey(Context context, Set<String> localSet) {
        // A null localSet is replaced by the stored set. The key shows only when at least two
        // locales in the set have a positive enable time; e.g. {en_US: 1000, de: no key, fr: 2000}
        // counts 2 and returns true. The result does not depend on the set's iteration order.
        boolean isShow = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(localSet == null){
            localSet = prefs.getStringSet(SUBTYPE_LOCAL_SET,
                    new HashSet<String>());    
        }
        if (localSet == null || localSet.size() < 2) {
            LogUtil.i(TAG, "shouldShowLanguageSwitchKey -- 1");
            return isShow;
        }
        int hasLanCount = 0;
        for (String locale : localSet) {
            long enableTime = prefs.getLong(locale, -1);
            LogUtil.i(TAG, "shouldShowLanguageSwitchKey -- " + locale + ": " + enableTime);
            if (enableTime > 0) {
                hasLanCount++;
            }
            if (hasLanCount > 1) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }
}
