package com.brinedor.keyboard.emoji.theme.apk;

import android.content.Intent;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.util.ArrayList;

/**
 *
 * 本类是用来管理第三方换肤包的
 *
 */
public class APKThemeManager implements IThemeChange{

    private static APKThemeManager apkThemeManager = null;

    private ArrayList<String> packageList = new ArrayList<>();

    /**
     * Created lazily on the first call, with no locking.
     */
    public static  APKThemeManager getApkThemeChangeInstance(){

        if(apkThemeManager == null){
            apkThemeManager = new APKThemeManager();
        }
        return apkThemeManager;
    }

    @Override
    public void handle(String action, String data) {

        if(Intent.ACTION_PACKAGE_ADDED.equals(action)){//添加包

            // Only packages under the com.brinedor.keyboard prefix are recorded, and each only
            // once.
            if(data!=null && data.startsWith("com.brinedor.keyboard") && !packageList.contains(data)){
                packageList.add(data);
            }
        }
        if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){//删除包
            // Removal drops any name from the list. If it was the active theme, its resources and
            // stored package name are cleared, the stored theme id is reset to "0" and a running
            // keyboard is rebuilt without them.
            packageList.remove(data);

            if(data!=null && data.startsWith("com.brinedor.keyboard") && data.equals(SharedPreferenceHelper.getThemeApkPackageName())){
                ThemeResourceManager.getInstance().clearApkResource();

                SharedPreferenceHelper.setKeyboardThemeId("0");
                EmojiViewManager.getInstance().clear();
                KeyboardReloader.reload();
            }
        }
    }

    /**
     * Unlike handle, this applies no package prefix check.
     */
    public void addThemePackage(String packageName){

        if(!TextUtils.isEmpty(packageName) && !packageList.contains(packageName)){
            packageList.add(packageName);
        }
    }

    public ArrayList<String> getPackageList(){

        // Null when empty. Otherwise a shallow copy, so callers cannot alter the internal list.
        return (ArrayList<String>)(packageList.size() == 0?null:packageList.clone());
    }



}
