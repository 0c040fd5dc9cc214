package com.brinedor.keyboard.emoji.theme.apk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKThemeManager;
import com.brinedor.keyboard.emoji.utils.LogUtil;

/**
 * This class offers a monitor of installed Android APK, and updates theme packages
 * according to whether the APK is installed.
 */
public class ApkMonitorReceiver extends BroadcastReceiver
{

    private static final String TAG = ApkMonitorReceiver.class.getSimpleName();

    /**
     * Monitor whether an APK is installed or removed
     */
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

            String packageName = intent.getData().getSchemeSpecificPart();
            LogUtil.i(TAG, "install or remove:" + packageName);
            // An update removes the package with EXTRA_REPLACING before adding it again; its theme
            // stays in use.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if(null != packageName && packageName.startsWith("com.brinedor.keyboard")
                    && !(replacing && Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())))
            {
                APKThemeManager.getApkThemeChangeInstance().handle(intent.getAction(), packageName);

            }

            if (packageName.equals(context.getPackageName())){

                ThemeTools.deleteFileData("keyboard_local_theme_config");
                Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putLong("lastRequestKeyboardThemeConfig", 0);
                editor.apply();
            }


        }
    }


}
