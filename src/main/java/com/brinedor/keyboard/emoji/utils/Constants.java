package com.brinedor.keyboard.emoji.utils;

/**
 * Values shared by the app screens and the keyboard.
 */
public class Constants {

    /** Boolean Intent extra for MainActivity: open the navigation drawer on arrival. */
    public static final String showFirstPageFlag = "show_first_page_flag";

    /**
     * Languages that have a keyboard dictionary (main_&lt;code&gt;), as lower-case locale codes;
     * a code with a country ("pt_br") is matched before its bare language.
     */
    public static String[] ALL_DICT_LANGUAGE = {
            "en", "en_gb", "fr", "de", "es", "it", "pt", "pt_br", "nl", "sv", "da", "nb", "fi",
            "pl", "cs", "sk", "hu", "ro", "hr", "sl", "tr", "in", "ms", "tl", "sw"
    };

    /** Package of the app the keyboard is typing into; the keyboard sets it on each input start. */
    public static String appPackageName = "";

    /** While true (a popup is open over the keyboard), the keyboard swallows the Back key. */
    public static boolean truncateBackKeydown = false;
}
