/*
 * Holds two process-wide lists, each created empty on first access under the class lock and then
 * returned as the same shared instance to every caller.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import java.util.ArrayList;
import java.util.List;

public class ImojiDataContainer {

    /**
     * Raw list; only its creation is locked, so later reads and writes by callers happen outside
     * the class lock.
     */
    private static List categoryList = null;
    private static List categoryList_keyboard = null;


    public static List getCategoryList() {
        synchronized (ImojiDataContainer.class) {
            if (categoryList == null) {
                categoryList = new ArrayList<>();
            }
            return categoryList;
        }
    }

    public static List getCategoryListForKeyboard() {
        synchronized (ImojiDataContainer.class) {
            if (categoryList_keyboard == null) {
                categoryList_keyboard = new ArrayList<>();
            }
            return categoryList_keyboard;
        }
    }


}
