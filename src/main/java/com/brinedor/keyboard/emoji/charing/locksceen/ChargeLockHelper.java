package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Decides whether this app should show its charging lock screen. Other apps may carry the same
 * lock screen (an activity of this class name); when one of them was installed first, it owns the
 * charging lock screen and this app stays silent, so that only one shows.
 */
public class ChargeLockHelper {

    private static ChargeLockHelper instance;

    private ChargeLockHelper() {
    }

    public static synchronized ChargeLockHelper getInstance() {
        if (instance == null) {
            instance = new ChargeLockHelper();
        }
        return instance;
    }

    /**
     * False when another installed app has the same lock-screen activity and an earlier first
     * install time than this app (ties go to the smaller package name).
     */
    public boolean checkIsNeedChargeLock(Context context) {
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        String lockActivity = LockScreenRootActivity.class.getName();
        String lockSuffix = lockActivity.substring(lockActivity.indexOf(".charing."));
        try {
            long selfInstall = pm.getPackageInfo(self, 0).firstInstallTime;
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
            for (PackageInfo info : packages) {
                if (self.equals(info.packageName) || info.activities == null) {
                    continue;
                }
                for (ActivityInfo activity : info.activities) {
                    if (activity.name != null && activity.name.endsWith(lockSuffix)
                            && (info.firstInstallTime < selfInstall || (info.firstInstallTime == selfInstall
                            && info.packageName.compareTo(self) < 0))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
