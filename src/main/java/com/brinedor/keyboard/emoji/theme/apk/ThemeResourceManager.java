/*
 * Holds the active theme's APKRescourceUtil for the whole process, with static helpers that show a
 * themed drawable when one is loaded and otherwise fall back to a built-in resource id.
 * setApkRescourceUtil installs a theme and records its id and package in SharedPreferenceHelper,
 * and clearApkResource releases it and clears the stored package name. Each static helper reads
 * the holder at call time, so once the util is cleared they return null or 0, or use the default
 * id.
 */
package com.brinedor.keyboard.emoji.theme.apk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

/**
 *
 * 本类是来处理所有资源的
 *
 */
public class ThemeResourceManager {

    private APKRescourceUtil apkRescourceUtil = null;

    /**
     * The holder class loads on the first getInstance call, so the singleton is created lazily,
     * and class initialization ensures one instance across threads.
     */
    private static class ThemeResourceManagerHolder{
        public static final ThemeResourceManager INSTANCE = new ThemeResourceManager();
    }

    public static ThemeResourceManager getInstance() {

        return ThemeResourceManagerHolder.INSTANCE;
    }

    public APKRescourceUtil getApkRescourceUtil() {
        return apkRescourceUtil;
    }

    public void setApkRescourceUtil(APKRescourceUtil apkRescourceUtil) {

        this.apkRescourceUtil = apkRescourceUtil;

        // Passing null only drops the reference; the stored id and package name stay as they were.
        if(this.apkRescourceUtil != null){
            //记录这次的changeID 记住本次换肤id
            String themeId = "0";
            try {
                // The singleton now holds the util just stored, so this reads its theme id: "" if
                // the package defines none, and "0" remains only if the call throws.
                themeId = ThemeResourceManager.getInstance().getApkRescourceUtil().getThemeId();
            }catch (Exception e){
                e.printStackTrace();
            }

            SharedPreferenceHelper.setKeyboardThemeId(themeId);
            SharedPreferenceHelper.setThemeApkPackageName(apkRescourceUtil.getCurrentApkPackageName());
            // Installing a theme also resets the stored DIY background to "".
            SharedPreferenceHelper.setDIYbackaground("");
        }


    }

    public void clearApkResource(){

        if(this.apkRescourceUtil != null){

            this.apkRescourceUtil.clearResource();

            apkRescourceUtil = null;
        }

        // Runs even when no util was set.
        SharedPreferenceHelper.setThemeApkPackageName("");
    }

    public static Drawable getIndexDrawable(int index){
        APKRescourceUtil apkRescourceUtil  = ThemeResourceManager.getInstance().getApkRescourceUtil();

        if(apkRescourceUtil == null){
            return null;
        }
        return apkRescourceUtil.getIndexDrawable(index);
    }

    public static StateListDrawable getStateListDrawable(){
        APKRescourceUtil apkRescourceUtil  = ThemeResourceManager.getInstance().getApkRescourceUtil();

        if(apkRescourceUtil == null){
            return null;
        }

        return apkRescourceUtil.getStateListDrawable();
    }


    /**
     * Uses the built-in image when no theme is loaded, the index is out of range or the slot is
     * empty; of these helpers, only this overload catches exceptions from setImageResource.
     */
    public static void setImageButtonImageResource(ImageButton imageButton,int default_source_id, int index){

        Drawable icon = getIndexDrawable(index);

        if(icon == null){
            try {
                imageButton.setImageResource(default_source_id);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            imageButton.setImageDrawable(icon);
        }
    }

    public static void setImageButtonImageResource(ImageButton imageButton, int default_source_id, Drawable icon){


        if(icon == null){
            imageButton.setImageResource(default_source_id);
        }else{
            imageButton.setImageDrawable(icon);
        }
    }
    public static void setImageButtonBackgroundResource(ImageButton imageButton, int default_source_id, int index){

        Drawable icon = getIndexDrawable(index);

        if(icon == null){
            imageButton.setBackgroundResource(default_source_id);
        }else{
            // setBackground exists from API 16 (Jelly Bean); older versions need
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                imageButton.setBackground(icon);
            }else{
                imageButton.setBackgroundDrawable(icon);
            }
        }
    }

    public  static void setImageViewImageResource(ImageView imageView,int default_source_id, int index){

        Drawable icon = getIndexDrawable(index);

        if(icon == null){
            imageView.setImageResource(default_source_id);
        }else{
            imageView.setImageDrawable(icon);
        }
    }
    public static void setImageViewImageResource(ImageView imageView,int default_source_id, Drawable icon){


        if(icon == null){
            imageView.setImageResource(default_source_id);
        }else{
            imageView.setImageDrawable(icon);
        }
    }

    public static Drawable getResourceDrawable(String name){
        APKRescourceUtil apkRescourceUtil  = ThemeResourceManager.getInstance().getApkRescourceUtil();

        if(apkRescourceUtil == null){
            return null;
        }
        return apkRescourceUtil.getDrawableFromName(name);
    }

    /**
     * With no theme loaded the result is 0, the same value getColorFromName returns for a missing
     * name.
     */
    public static int getResourceColor(String name){
        APKRescourceUtil apkRescourceUtil  = ThemeResourceManager.getInstance().getApkRescourceUtil();

        if(apkRescourceUtil == null){
            return 0;
        }
        return apkRescourceUtil.getColorFromName(name);
    }
}
