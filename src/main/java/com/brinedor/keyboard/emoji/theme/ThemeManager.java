/*
 * Keeps one cached list of the keyboard themes: built-in themes from ThemeEntry.entries come
 * first, followed by user-made DIY themes read from a JSON file. Both lists are filled lazily,
 * each time a getter finds them empty. Adding or removing a DIY theme changes both in-memory lists
 * and then rewrites the file from the DIY list. getThemeId turns a DIY theme id back into its
 * stored origin id.
 */
package com.brinedor.keyboard.emoji.theme;

import com.android.inputmethod.keyboard.ThemeEntry;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeManager {
    /**
     * Built-in themes followed by DIY themes; the DIY entries are the same objects held in
     * diyThemeItems, so removing one from both lists works.
     */
    private ArrayList<CustomThemeItem> themeItems = new ArrayList<CustomThemeItem>();
    private ArrayList<CustomThemeItem> diyThemeItems = new ArrayList<CustomThemeItem>();

    private ThemeManager() {
    }

    private static class ThemeManagerHolder {
        /**
         * The holder class creates the single instance the first time getInstance is called.
         */
        public static final ThemeManager INSTANCE = new ThemeManager();
    }

    public static ThemeManager getInstance() {
        return ThemeManagerHolder.INSTANCE;
    }


    public ArrayList<CustomThemeItem> getThemeItems() {
        // Reloads whenever the list is empty, so with no entries and no DIY themes every call
        // tries loading again.
        if (themeItems == null) {
            themeItems = new ArrayList<>();
        }
        if (themeItems.size() == 0) {
            loadTheme();
        }
        return themeItems;
    }

    public List<CustomThemeItem> getKeyboardThemes() {
        ArrayList<CustomThemeItem> themeItems = getThemeItems();

        List<CustomThemeItem> themeList = new LinkedList<>();
        // Needs at least 9 themes, then picks indices 0, 1, 6, 7 and 8 in that order, giving 5
        // items; with fewer themes the list is empty.
        if (themeItems.size() >= 9) {
            for (int i = 0; i <= 1; i++) {
                themeList.add(themeItems.get(i));
            }
            themeList.add(2, themeItems.get(6));
            themeList.add(3, themeItems.get(7));
            themeList.add(4, themeItems.get(8));
        }
        return themeList;
    }

    public CustomThemeItem getThemeById(int themeId) {
        CustomThemeItem themeItem = null;
        // Scans built-in entries only and keeps going after a match, so the last entry with that
        // id wins. Returns null when nothing matches or the table is null, and builds a new item
        // on each call.
        if (ThemeEntry.entries != null) {
            for (int i = 0; i < ThemeEntry.entries.length; i++) {
                ThemeEntry themeEntry = ThemeEntry.entries[i];
                if (themeId == themeEntry.themeId) {
                    themeItem = new CustomThemeItem();
                    themeItem.setOriginThemeId(themeEntry.themeId);
                    themeItem.setThemeId(themeEntry.themeId);
                    themeItem.setThemeName(themeEntry.themeName);
                    themeItem.setType(ThemeType.DEFAULT);
                    themeItem.setMenuPreviewPotoPath(themeEntry.menuPreviewPhotoPath);
                    themeItem.setPreviewPhotoPath(themeEntry.previewPhotoPath);
                }
            }
        }
        return themeItem;
    }

    private void loadTheme() {
        // Appends without clearing, so it depends on being called only while the list is empty.
        if (ThemeEntry.entries != null) {
            for (int i = 0; i < ThemeEntry.entries.length; i++) {
                ThemeEntry themeEntry = ThemeEntry.entries[i];
                CustomThemeItem item = new CustomThemeItem();
                item.setOriginThemeId(themeEntry.themeId);
                item.setThemeId(themeEntry.themeId);
                item.setThemeName(themeEntry.themeName);
                item.setType(ThemeType.DEFAULT);
                item.setMenuPreviewPotoPath(themeEntry.menuPreviewPhotoPath);
                item.setPreviewPhotoPath(themeEntry.previewPhotoPath);
                themeItems.add(item);
            }
        }
        // Loads the DIY file if that list is still empty, then appends its items after the
        // built-ins.
        diyThemeItems = getDiyThemeItems();
        if (diyThemeItems != null)
            for (int i = 0; i < diyThemeItems.size(); i++) {
                themeItems.add(diyThemeItems.get(i));
            }
    }

    public ArrayList<CustomThemeItem> getDiyThemeItems() {
        if (diyThemeItems == null) {
            diyThemeItems = new ArrayList<>();
        }
        if (diyThemeItems.size() == 0) {
            loadDiyTheme();
        }
        return diyThemeItems;
    }

    private void loadDiyTheme() {
        // A missing or empty file leaves the DIY list unchanged, and unparsable JSON is printed
        // and also leaves it unchanged.
        String string = ThemeTools.readFileData(ThemeConstant.DIY_WALLPAPER_THEME);
        if (string == null || string.length() == 0)
            return;
        try {
            diyThemeItems = (ArrayList<CustomThemeItem>)ThemeTools.json2ThemeItems(new JSONArray(string));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前自定义主题的最大的Id
     */
    public int getMaxDiyId() {
        // Starts at 20000, so with no DIY id above that the result is 20000; for ids 20001 and
        // 20004 it is 20004. It reads the in-memory list and does not load the file.
        int maxId = 20000;
        for (int i = 0; i < diyThemeItems.size(); i++) {
            CustomThemeItem themeItem = diyThemeItems.get(i);
            if (themeItem.getThemeId() > maxId) {
                maxId = themeItem.getThemeId();
            }
        }
        return maxId;
    }

    /**
     * 添加diy主题
     */
    public void addDiyThemeItem(CustomThemeItem themeItem) {
        // Any item with the same id is dropped from both lists before the new one is added. The
        // full DIY list is then rewritten to the file, so both lists are loaded first.
        getThemeItems();
        int themeId = themeItem.getThemeId();
        for (int i = 0; i < diyThemeItems.size(); i++) {
            CustomThemeItem item = diyThemeItems.get(i);
            if (themeId == item.getThemeId()) {
                diyThemeItems.remove(item);
                themeItems.remove(item);
            }
        }
        // The new item goes to the end of both lists, and the whole DIY list is serialised and
        // written back to the file.
        diyThemeItems.add(themeItem);
        themeItems.add(themeItem);
        ThemeTools.writeFileData(ThemeConstant.DIY_WALLPAPER_THEME, ThemeTools.themeItems2String(diyThemeItems));
    }

    /***
     * remove DiyTheme
     **/
    public void removeDiyThemeItem(CustomThemeItem themeItem) {
        // Removal uses equals on both lists, then the in-memory DIY list is written back to the
        // file.
        diyThemeItems.remove(themeItem);
        themeItems.remove(themeItem);
        ThemeTools.writeFileData(ThemeConstant.DIY_WALLPAPER_THEME, ThemeTools.themeItems2String(diyThemeItems));
    }

    public int getThemeId(int themeId) {
        // A matching DIY id is replaced by its stored origin id, and any other id comes back
        // unchanged: DIY id 20003 with origin 5 gives 5, while 7 gives 7.
        List<CustomThemeItem> customThemeItems = getDiyThemeItems();
        for (int i = 0; i < customThemeItems.size(); i++) {
            CustomThemeItem customThemeItem = diyThemeItems.get(i);
            if (themeId == customThemeItem.getThemeId()) {
                themeId = customThemeItem.getOriginThemeId();
                break;
            }
        }
        return themeId;
    }
}
