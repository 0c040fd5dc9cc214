/*
 * Keys shared by the theme code: preference names, theme attribute keys and JSON field names. Some
 * constants share a value: THEME_ID and THM_THEME_ID are both "themeId", THEME_NAME and
 * THM_THEME_NAME are both "themeName", and the APK_THEME_ keys equal the matching THM_ keys.
 */
package com.brinedor.keyboard.emoji.theme;

public class ThemeConstant {
    public static final String CURRENT_THEME_PACKAGE_NAME = "current_theme_package_name";
    /**
     * ThemeManager passes this to ThemeTools.readFileData and writeFileData as the name of the
     * file that holds the DIY theme list as a JSON array.
     */
    public static final String DIY_WALLPAPER_THEME = "diy_wallpaper_theme";
    public static final String DIY_BACKGROUND_PATH = "diy_background_path";
    public static final String THEME_PIC_PRE = "picPre";
    public static final String THEME_PIC_BACKGROUND = "picbackground";
    public static final String THEME_PIC_MENU = "picMenu";
    public static final String THEME_TYPE = "type";
    public static final String THEME_ID="themeId";
    public static final String THEME_NAME="themeName";
    public static final String THEME_PARENT_ID="parentId";

    /**
     * Same value as THEME_ID; THM_THEME_NAME likewise equals THEME_NAME, while THM_THEME_TYPE
     * differs from THEME_TYPE.
     */
    public static final String THM_THEME_ID = "themeId";
    public static final String THM_THEME_NAME = "themeName";
    public static final String THM_THEME_TYPE = "themeType";
    public static final String THM_THEME_PKG_NAME = "themePackageName";
    public static final String THM_THEME_DOWNLOAD_URL = "themeDownloadUrl";
    public static final String THM_THEME_APK_ADRESS = "themeApkAdress";
    public static final String THM_THEME_PREVIEW = "themePreview";
    public static final String THM_LABEL_TYPE = "labelType";
    public static final String THM_LABEL_NAME = "labelName";
    public static final String THM_DATA = "data";
    public static final String THM_SUB_THEMES = "subThemes";

    public static final String APK_THEME_PACKAGE_PREFIX="com.brinedor.keyboard";

    /**
     * These three hold the same strings as THM_THEME_PKG_NAME, THM_THEME_TYPE and THM_THEME_NAME.
     */
    public static final String APK_THEME_PACKAGE_NAME="themePackageName";
    public static final String APK_THEME_TYPE="themeType";
    public static final String APK_THEME_NAME="themeName";

    public static final String UPDATE_THEME_ACTION="com.brinedor.emojikeyboard.update.theme.action";
}
