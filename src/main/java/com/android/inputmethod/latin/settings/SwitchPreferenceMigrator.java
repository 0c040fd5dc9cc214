package com.android.inputmethod.latin.settings;

import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.List;

public class SwitchPreferenceMigrator {
    public static void convertCheckBoxes(final PreferenceGroup screen) {
        // Only API levels above KitKat convert; older ones keep checkboxes.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) return;
        convertCheckBoxesIn(screen);
    }

    private static void convertCheckBoxesIn(final PreferenceGroup root) {
        // Get an array of all the preferences, then remove them all.
        // The order in the array is the one we need for re-insertion.
        final List<Preference> prefs = new ArrayList<>();
        // The count and the list are taken before removeAll, so re-insertion keeps the original
        // order.
        final int count = root.getPreferenceCount();
        for (int i = 0; i < count; ++i) {
            prefs.add(root.getPreference(i));
        }
        root.removeAll();
        // Now we replace all the CheckBoxPreference instances with SwitchPreference
        // and add them all back.
        for (int i = 0; i < count; ++i) {
            final Preference pref = prefs.get(i);
            if (pref instanceof CheckBoxPreference) {
                replaceWithSwitch((CheckBoxPreference)pref, root);
            } else {
                root.addPreference(pref);
                // A nested group is re-attached first and then has its own children converted.
                if (pref instanceof PreferenceGroup) {
                    // Nested preference group. Recurse.
                    convertCheckBoxesIn((PreferenceGroup)pref);
                }
            }
        }
    }

    static void replaceWithSwitch(final CheckBoxPreference src, final PreferenceGroup root) {
        final SwitchPreference dest = new SwitchPreference(src.getContext());

        dest.setTitle(src.getTitle());
        dest.setKey(src.getKey());
        // Copying the order keeps the switch at the checkbox's position.
        dest.setOrder(src.getOrder());
        dest.setPersistent(src.isPersistent());
        dest.setEnabled(src.isEnabled());
        dest.setChecked(src.isChecked());
        dest.setSummary(src.getSummary());
        dest.setSummaryOn(src.getSummaryOn());
        dest.setSummaryOff(src.getSummaryOff());
        // Clear the ON/OFF text shown on the switch.
        dest.setSwitchTextOn("");
        dest.setSwitchTextOff("");
        root.addPreference(dest);
        // The dependency is set only after the switch is in the group, so its key can be resolved
        // against the hierarchy.
        dest.setDependency(src.getDependency());
    }
}
