/*
 * Holds the keyboard's shared configuration: ad placement IDs, ad reload intervals in
 * milliseconds, local config file names, remote config addresses and a broadcast action. Every
 * field is a static final String or int initialized with a literal, so each is a compile-time
 * constant. The compiler copies these values into the classes that use them, and those classes
 * must be rebuilt after any change here. Each 1,200,000 ms interval works out to 20 × 60 × 1000,
 * which is 20 minutes, and fits easily in an int.
 */
package com.brinedor.keyboard.emoji.utils;

/**
 * Description 用于存放一般常量，容易修改变成变量的放在这里。
 */
public class MutableConstants {

    /**
     * A complete ad link, unlike the placement IDs further down, which are plain identifiers.
     */
    public static final String AD_APP_LOCK = "https://ad.apps.fm/3KM8CIhiL9GR9yfN0AGw565px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJEkgpQl7kabS5AGJHHWUpbkxXWsvV57Dl5d-zGMcu3cI";

    public static final String FOTO_AUTOWAKEUP_APP_ID = "YOUR_AUTOWAKEUP_APP_ID";

    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

    // 推荐表情包中广告卡片
    public static final String AD_KEYBOARD_EMOJI = "YOUR_PLACEMENT_ID_KEYBOARD_EMOJI";

    // 键盘礼物 粘性卡片广告
    public static final String AD_KEYBOARD_GIFT = "YOUR_PLACEMENT_ID_KEYBOARD_GIFT";

    // 键盘幸运桃广告
    public static final String AD_KEYBOARD_ITEM_LUCKY = "YOUR_PLACEMENT_ID_KEYBOARD_ITEM_LUCKY";
    // 键盘预览界面上方广告
    public static final String AD_KEYBOARD_PREVIEW_BANNER = "YOUR_PLACEMENT_ID_KEYBOARD_PREVIEW_BANNER";

    // 主题详情页中广告
    public static final String AD_THEME_DETAIL_BANNER = "YOUR_PLACEMENT_ID_THEME_DETAIL_BANNER";

    // 主界面 自定义主题列表中间广告
    public static final String AD_MAIN_THEME_MIDDLE = "YOUR_PLACEMENT_ID_MAIN_THEME_MIDDLE";


    // 主界面 自定义主题列表底部广告
    public static final String AD_MAIN_THEME_BOTTOM = "YOUR_PLACEMENT_ID_MAIN_THEME_BOTTOM";

    // 主界面 表情列表中间广告
    public static final String AD_MAIN_STICKER_MIDDLE = "YOUR_PLACEMENT_ID_MAIN_STICKER_MIDDLE";

    // 本地主题配置名称
    public static final String KEYBOARD_THEME_CONFIG_NAME = "keyboard_local_theme_config";

    // imoji 表情库文件 Json
    public static final String KEYBOARD_STICKER_CONFIG = "keyboard_stickers_config.json";

    // 广告缓存Json文件名称
    public static final String AD_CACHE_CONFIG_NAME = "ad_emojiboard_time_ver_1.json";

    // 键盘版本更新
    public static final String VERSION_UPDATE_URL = "http://cdn.dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/EmojiKeyboard_version.json";

    // 键盘自定义emoji配置
    public static final String KEYBOARD_EMOJI_CONFIG = "keyboard_emojis_config.json";
    // 键盘隐藏的 action
    public static final String FOTO_KEYBOARD_HIDDEN = "com.brinedor.emojikeyboard.KEYBOARD_HIDDEN";

    // 代码中广告加载频次参数
    // 键盘幸运桃广告20分钟间隔加载(毫秒)
    public static final int KEYBOARD_ITEM_LUCKY_INTERVAL_TIME = 1200000;

    // 键盘礼物广告20分钟间隔加载(毫秒)
    public static final int KEYBOARD_GIFT_INTERVAL_TIME = 1200000;

    // 键盘 emoji 广告20分钟间隔加载(毫秒)
    public static final int KEYBOARD_EMOJI_INTERVAL_TIME = 1200000;

    // lockScreen广告20分钟间隔
    public static final int LOCKSCREEN_INTERVAL_TIME = 1200000;
    /**
     * SharedPreferenceHelper uses this value both as the preference key and as the default for the
     * lock screen fid. Changing it means a fid saved under the old key is no longer found.
     */
    public static final String AD_LOCKSCREEN = "YOUR_PLACEMENT_ID_LOCKSCREEN";

    // 主页 自定义主题列表底部广告20分钟间隔
    public static final int MAIN_THEME_BOTTOM_INTERVAL_TIME = 1200000;

    // 主页  表情列表中间广告20分钟间隔
    public static final int MAIN_STICKER_MIDDLE_INTERVAL_TIME = 1200000;

    // 主题详情页中广告20分钟间隔
    public static final int THEME_DETAIL_INTERVAL_TIME = 1200000;

    // 主页 自定义主题列表中间广告20分钟间隔
    public static final int MAIN_THEME_MIDDLE_INTERVAL_TIME = 1200000;

    // 主页顶部广告20分钟间隔
    public static final int MAIN_TOP_GIFT_INTERVAL_TIME = 1200000;
    // 主页顶部广告
    public static final String AD_MAIN_TOP_GIFT = "YOUR_PLACEMENT_ID_MAIN_TOP_GIFT";

    // 键盘表情自定义静态广告地址
    public static final String AD_PIP_CAMERA = "https://ad.apps.fm/mrbR2kD8N-UOjOzI3XQMwa5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7BNML0ZMx6te1OHdph_rQnEM2PQXX2agfSQ3h4ZCIZ-c";
    /**
     * Like AD_PIP_CAMERA, this is a full ad link. Its name differs from AD_LOCKSCREEN only by an
     * underscore, so take care when picking between them.
     */
    public static final String AD_LOCK_SCREEN = "https://ad.apps.fm/G3v-44qetAMLhjkKTIullK5px440Px0vtrw1ww5B54wtdAsw-GY6ti0wRsRb2mj6MWmdwF6J68zoOUy_l_YnihujMr6mKTANbVTjc1swMjA";


    // 键盘皮肤服务器数据
    public static final String KEYBOARD_THEME_CONFIG_URL = "http://cdn.dl.keyboard-assets.example//battery/EmojiKeyboard/new_config/keyboard_theme_config_v117.json";

    // 键盘表情自定义服务器数据
    public static final String KEYBOARD_EMOJI_SERVER_CONFIG_URL = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/keyboard_emojis_config_114.json";

    // 键盘表情自定义服务器数据静态资源
    public static final String KEYBOARD_STICKER_SERVER_RES = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/stickers/stickers_v110_test.json";

    // 键盘贴纸服务器数据
    public static final String KEYBOARD_STICKER_SERVER_CONFIG_URL = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/keyboard_stickers_config_version_2_test.json";

    // 游戏信息数据
    public static final String GAME_INFO_URL = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/game_ver_1.json";
    /**
     * Alternative game data file in the same server folder, named for debug use.
     */
    public static final String GAME_INFO_URL_DEBUG = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/game_debug.json";


    //键盘广告时间间隔数据
    public static final String KEYBOARD_AD_INTERVAL_URL = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/ad_emojiboard_time_ver_1.json";
    /**
     * The local cache name AD_CACHE_CONFIG_NAME matches the file name of the release interval URL
     * above, not this debug one.
     */
    public static final String KEYBOARD_AD_INTERVAL_URL_DEBUG = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/new_config/ad_emojiboard_time_debug.json";


    //锁屏列表页中间广告
    public static final String AD_LOCKSCREEN_GAME_LIST_MIDDLE = "YOUR_PLACEMENT_ID_LOCKSCREEN_GAME_LIST_MIDDLE";
    //锁屏游戏详情页广告
    public static final String AD_LOCKSCREEN_GAME_DETAIL = "YOUR_PLACEMENT_ID_LOCKSCREEN_GAME_DETAIL";
    //锁屏列表页底部广告
    public static final String AD_LOCKSCREEN_GAME_LIST_BOTTOM = "YOUR_PLACEMENT_ID_LOCKSCREEN_GAME_LIST_BOTTOM";

    //DIY主题页底部广告
    public static final String AD_DIY_THEME_BOTTOM = "YOUR_PLACEMENT_ID_DIY_THEME_BOTTOM";
    /**
     * Another 1,200,000 ms interval, which is 20 minutes, like the other placements.
     */
    public static final int DIY_THEME_BOTTOM_INTERVAL_TIME = 1200000;

    //插屏广告
    public static final String AD_IME_INTERSTITIAL = "YOUR_PLACEMENT_ID_IME_INTERSTITIAL";

}
