/*
 * Provides a base preference fragment with helpers that find a preference by key on a screen and
 * enable it, remove it or set its summary, and it converts checkbox preferences right after each
 * resource is inflated. On creation it registers a wrapper listener on the fragment's shared
 * preferences. The wrapper ignores changes until an activity and a preference screen both exist,
 * then notifies the backup service and forwards to the overridable onSharedPreferenceChanged.
 * onDestroy unregisters that same wrapper, so onCreate must have run first.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

/**
 * Basic fragment class for settings.
 */
abstract class BaseSettingsFragment extends PreferenceFragment
        implements OnSharedPreferenceChangeListener {
    /**
     * A key that is not on the screen is silently ignored, as in the other static helpers.
     */
    static void setPreferenceEnabledIn(String key, boolean enabled, PreferenceScreen root) {
        final Preference pref = root.findPreference(key);
        if (pref != null) {
            pref.setEnabled(enabled);
        }
    }

    static void removePreferenceFrom(String key, PreferenceScreen root) {
        final Preference pref = root.findPreference(key);
        if (pref != null) {
            root.removePreference(pref);
        }
    }

    /**
     * Sets the summary to the label of the current value. For example, with entries {A, B}, values
     * {x, y} and current value y, the index is 1 and the summary becomes B. A value not in the
     * list gives -1 and clears the summary. The cast assumes the key names a ListPreference.
     */
    static void updateListSummaryIn(String key, PreferenceScreen root) {
        final ListPreference pref = (ListPreference) root.findPreference(key);
        if (pref != null) {
            final CharSequence[] entries = pref.getEntries();
            final int index = pref.findIndexOfValue(pref.getValue());
            pref.setSummary(index < 0 ? null : entries[index]); // Remove summary for unknown value
        }
    }

    /**
     * The instance helpers apply the static versions to this fragment's own screen, which must
     * already be set.
     */
    final void setPreferenceEnabled(final String key, final boolean enabled) {
        setPreferenceEnabledIn(key, enabled, getPreferenceScreen());
    }

    final void removePreference(final String key) {
        removePreferenceFrom(key, getPreferenceScreen());
    }

    final void updateListSummary(final String key) {
        updateListSummaryIn(key, getPreferenceScreen());
    }

    final SharedPreferences getSharedPrefs() {
        return getPreferenceManager().getSharedPreferences();
    }

    /**
     * Converting straight after inflation means every screen added through this method gets
     * switches on versions newer than KitKat.
     */
    @Override
    public void addPreferencesFromResource(final int preferenceResId) {
        super.addPreferencesFromResource(preferenceResId);
        SwitchPreferenceMigrator.convertCheckBoxes(getPreferenceScreen());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // To be overridden in subclass.
    }

    /**
     * Kept so that onDestroy unregisters exactly the instance that onCreate registered.
     */
    private OnSharedPreferenceChangeListener mListener;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        mListener = new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
                final BaseSettingsFragment fragment = BaseSettingsFragment.this;
                final Activity activity = fragment.getActivity();
                // A change can arrive before the fragment is attached or its screen is inflated.
                // BackupManager needs the activity, and subclass handlers may use the screen, so
                // the change is only logged.
                if (activity == null || fragment.getPreferenceScreen() == null) {
                    Log.w(fragment.getClass().getSimpleName(), "onSharedPreferenceChanged called"
                            + " before activity starts.");
                    return;
                }
                // Tells the backup service that preference data changed, so it can schedule a
                // backup.
                final BackupManager bm = new BackupManager(activity);
                bm.dataChanged();
                fragment.onSharedPreferenceChanged(prefs, key);
            }
        };
        getSharedPrefs().registerOnSharedPreferenceChangeListener(mListener);
    }

    @Override
    public void onDestroy() {
        final SharedPreferences prefs = getSharedPrefs();
        // Unregistering before super.onDestroy stops callbacks from reaching a fragment that is
        // being torn down.
        prefs.unregisterOnSharedPreferenceChangeListener(mListener);
        super.onDestroy();
    }
}
