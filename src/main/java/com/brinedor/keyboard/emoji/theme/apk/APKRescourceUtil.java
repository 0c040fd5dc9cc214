/*
 * Loads drawables, colors and strings by resource name from the package that the supplied Context
 * reports, so images can be resolved without compile-time ids. The constructor stores the Context
 * and preloads every name in COMMON_USE_ICON into iconDrawables, and callers then read those icons
 * by index_* constant through getIndexDrawable. The other getters resolve a name on each call and
 * return null or 0 when the name is absent or the lookup fails. The key-feedback StateListDrawable
 * is built once and cached. clearResource drops the icons and the Context, after which the name
 * lookups and getIndexDrawable return null or 0.
 */
package com.brinedor.keyboard.emoji.theme.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.ThemeTools;

/**
 * 只管 第三方的图片和颜色资源 android的不动
 */
public class APKRescourceUtil{

    /**
     * The index constants form a chain from 0, each one greater than the one before, so each
     * equals the position of the matching name in COMMON_USE_ICON; for example
     * index_foto_enter_icon is 7 and selects "foto_enter_icon". Adding or reordering an entry
     * means changing both lists together.
     */
    public static final int index_btn_keyboard_key = 0;

    public static final int index_btn_keyboard_key_functional = index_btn_keyboard_key+1;

    public static final int index_btn_keyboard_key_popup = index_btn_keyboard_key_functional+1;

    public static final int index_btn_keyboard_key_space = index_btn_keyboard_key_popup+1;

    public static final int index_keyboard_popup_panel_background = index_btn_keyboard_key_space+1;

    public static final int index_foto_close_keyboard = index_keyboard_popup_panel_background+1;

    public static final int index_foto_delete_icon = index_foto_close_keyboard+1;

    public static final int index_foto_enter_icon = index_foto_delete_icon+1;

    public static final int index_foto_shift_off_icon = index_foto_enter_icon+1;

    public static final int index_foto_shift_on_icon = index_foto_shift_off_icon+1;

    public static final int index_foto_theme_background = index_foto_shift_on_icon+1;

    public static final int index_foto_more_bg_icon = index_foto_theme_background+1;

    public static final int index_foto_line_vertical = index_foto_more_bg_icon+1;

    public static final int index_foto_smile_on_icon = index_foto_line_vertical+1;

    public static final int index_foto_smile_off_icon = index_foto_smile_on_icon+1;

    public static final int index_foto_facekeyboard_off_face = index_foto_smile_off_icon+1;

    public static final int index_foto_facekeyboard_on_face = index_foto_facekeyboard_off_face+1;

    public static final int index_foto_heart_on_icon = index_foto_facekeyboard_on_face+1;

    public static final int index_foto_heart_off_icon = index_foto_heart_on_icon+1;

    public static final int index_foto_pic_normal_on_icon = index_foto_heart_off_icon+1;

    public static final int index_foto_pic_normal_off_icon = index_foto_pic_normal_on_icon+1;

    public static final int index_foto_ads_icon = index_foto_pic_normal_off_icon+1;

    public static final int index_foto_ads_normal_icon = index_foto_ads_icon+1;

    public static final int index_fun_line_vertical = index_foto_ads_normal_icon+1;

    public static final int index_close_candidate_icon = index_fun_line_vertical+1;

    public static final int index_foto_background_tab  = index_close_candidate_icon+1;

    public static final int index_foto_language_switch_key  = index_foto_background_tab+1;

    public  static final int index_sym_keyboard_zwnj = index_foto_language_switch_key+1;

    public static final int index_sym_keyboard_zwj = index_sym_keyboard_zwnj+1;

    public static final int index_sym_keyboard_search = index_sym_keyboard_zwj+1;

    public static final int index_sym_keyboard_smiley = index_sym_keyboard_search+1;

    public static final int index_sym_keyboard_tab = index_sym_keyboard_smiley+1;

    public static final int index_setting_index_theme = index_sym_keyboard_tab+1;

    public static final int index_setting_index_language = index_setting_index_theme+1;

    public static final int index_setting_index_rate_us = index_setting_index_language+1;

    public static final int index_setting_index_setting = index_setting_index_rate_us+1;

    /**
     * Last index, 36, selecting the final COMMON_USE_ICON entry "setting_index_theme_back"; the
     * array has 37 entries, one for each index from 0 to 36.
     */
    public static final int index_setting_theme_back = index_setting_index_setting+1;

    //----colorkey--------------
    public static final String color_suggested = "colorSuggested";

    /**
     * These are resource names, not ids; nothing in this class preloads them, so each resolves
     * only when passed to a by-name lookup such as getColorFromName.
     */
    public static final String color_valid_typed_word= "colorValidTypedWord";

    public static final String color_auto_correct = "colorAutoCorrect";

    public static final String color_typed_word = "colorTypedWord";

    public static final String key_preview_text_color = "keyPreviewTextColor";

    public static final String key_text_color = "keyTextColor";

    public static final String key_text_inactivated_color = "keyTextInactivatedColor";

    public static final String functional_text_color = "functionalTextColor";

    public static final String language_on_spacebar_text_color = "languageOnSpacebarTextColor";

    public static final String language_on_spacebar_text_shadow_color = "languageOnSpacebarTextShadowColor";

    public static final String under_line_color = "underlineColor";

    public static final String key_hint_label_color = "keyHintLabelColor";

    public static final String key_hint_letter_color = "keyHintLetterColor";

    public static final String key_shifted_letter_hint_activated_color = "keyShiftedLetterHintActivatedColor";

    public static final String key_shifted_letter_hint_inactivated_color = "keyShiftedLetterHintInactivatedColor";

    public static final String  sliding_key_input_preview_color = "slidingKeyInputPreviewColor";


    //picture key
    public static final String ic_emoji_people_light = "ic_emoji_people_light";//表情
    /**
     * Names from here on are also outside COMMON_USE_ICON and are resolved only through the
     * by-name lookups.
     */
    public static final String ic_emoji_objects_light = "ic_emoji_objects_light";//物品
    public static final String ic_emoji_places_light = "ic_emoji_places_light";//地点
    public static final String ic_emoji_nature_light = "ic_emoji_nature_light";//自然
    public static final String ic_emoji_symbols_light = "ic_emoji_symbols_light";//符号

    public static final String ic_newgif_qmoji = "ic_newgif_qmoji";
    public static final String ic_newgif_dog = "ic_newgif_dog";
    public static final String ic_newgif_toast = "ic_newgif_toast";
    public static final String  ic_newgif_etbug = "ic_newgif_etbug";
    public static final String ic_newgif_cute_monster = "ic_newgif_cute_monster";

    public static final String back_keyboard_icon = "back_keyboard_icon";

    public static final String selector_facekeyboard_face = "selector_facekeyboard_face";
    public static final String selector_facekeyboard_happy = "selector_facekeyboard_happy";
    public static final String selector_facekeyboard_unhappy = "selector_facekeyboard_unhappy";

    public static final String setting_index_text_color = "setting_index_text_color";
    public static final String setting_theme_spce_line_color = "setting_theme_spce_line_color";
    public static final String setting_theme_title_text_color = "setting_theme_title_text_color";
    public static final String setting_theme_more_text_color = "setting_theme_more_text_color";


    public static final String line_cross_spec="line_cross_spec";

    /**
     * Names preloaded by the constructor, in the order of the index_* constants; a name with no
     * drawable in the package leaves a null slot rather than failing.
     */
    private static final String[] COMMON_USE_ICON = {"btn_keyboard_key","btn_keyboard_key_functional","btn_keyboard_key_popup",
                                                     "btn_keyboard_key_space","keyboard_popup_panel_background","foto_close_keyboard",
                                                     "foto_delete_icon","foto_enter_icon","foto_shift_off_icon","foto_shift_on_icon",
                                                     "foto_theme_background","foto_more_bg_icon","foto_line_vertical","foto_smile_on_icon",
                                                     "foto_smile_off_icon","foto_facekeyboard_off_face","foto_facekeyboard_on_face",
                                                     "foto_heart_on_icon","foto_heart_off_icon","foto_pic_normal_on_icon",
                                                     "foto_pic_normal_off_icon","foto_ads_icon",
                                                     "foto_ads_normal_icon","fun_line_vertical","close_candidate_icon",
                                                     "foto_background_tab", "foto_language_switch_key",
                                                     "sym_keyboard_zwnj","sym_keyboard_zwj","sym_keyboard_search","sym_keyboard_smiley",
                                                     "sym_keyboard_tab","setting_index_theme","setting_index_language","setting_index_rate_us",
                                                     "setting_index_setting","setting_index_theme_back"};


    /**
     * One slot per COMMON_USE_ICON name; a slot is null where lookup failed or after
     * clearResource.
     */
    protected Drawable[] iconDrawables = new Drawable[COMMON_USE_ICON.length];

    /**
     * Supplies the package name and PackageManager for every lookup; once clearResource sets it to
     * null, the lookups return null or 0.
     */
    private Context context;

    public APKRescourceUtil(Context c){

        context = c;

        initIconDrawables();
    }
    /**
     * Public, so it can be rerun to resolve every icon again; with a null Context every slot
     * becomes null.
     */
    public void initIconDrawables(){

        for(int i = 0;i < COMMON_USE_ICON.length;i++){
            iconDrawables[i] = getDrawableFromName(COMMON_USE_ICON[i]);
        }

    }

    /**
     * getIdentifier maps the name to an id under the "drawable" type, and an id of 0 means no such
     * resource, so null is returned. A null Context or name, a missing package or any exception
     * also yields null. An OutOfMemoryError while loading is caught, a garbage collection is
     * requested and null is returned instead of crashing.
     */
    public Drawable getDrawableFromName(String name){
        Drawable drawable = null;
        if(context!=null && name !=null){
            try {
                PackageManager pm =  context.getPackageManager();
                // Throws NameNotFoundException if the package the Context reports is not
                // installed.
                Resources resource = pm.getResourcesForApplication(context.getPackageName());

                int rscid = resource.getIdentifier(name, "drawable", context.getPackageName());
                if (rscid != 0) {
                    drawable = resource.getDrawable(rscid);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e){
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
    /**
     * Same lookup as getDrawableFromName for the "color" type; a missing name, null input or
     * failure returns 0, the same int as a fully transparent color. Unlike the drawable lookup it
     * does not catch OutOfMemoryError.
     */
    public int getColorFromName(String name){
        int color = 0;
        if(context!=null && name !=null){
            try {
                PackageManager pm =  context.getPackageManager();
                Resources resource = pm.getResourcesForApplication(context.getPackageName());

                int rscid = resource.getIdentifier(name, "color", context.getPackageName());
                if (rscid != 0) {
                    color = resource.getColor(rscid);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * Any index outside 0..36 returns null instead of throwing; a slot inside the range can also
     * be null.
     */
    public Drawable getIndexDrawable(int index){

        if(index>=0 && index< COMMON_USE_ICON.length)
            return iconDrawables[index];
        else
        	return null;
    }


    private StateListDrawable stateListDrawable;
    /**
     * Builds the key-feedback background from six named drawables on the first call and returns
     * that same object afterwards. Returns null only when the Context is null.
     */
    public StateListDrawable getStateListDrawable() {

        if(context==null)
            return null;

        if(stateListDrawable !=null)
        {
            return stateListDrawable;
        }
        stateListDrawable = new StateListDrawable();

        Drawable left_key_background_default = getDrawableFromName("keyboard_key_feedback_left_background");
        Drawable left_key_background = getDrawableFromName("keyboard_key_feedback_left_more_background");
        Drawable right_key_background = getDrawableFromName("keyboard_key_feedback_right_more_background");
        Drawable right_key_background_default = getDrawableFromName("keyboard_key_feedback_right_background");
        Drawable enter_key_backgroud_default = getDrawableFromName("keyboard_key_feedback_background");
        Drawable enter_key_background = getDrawableFromName("keyboard_key_feedback_more_background");

        // A StateListDrawable uses the first added state set the view's state matches, so each
        // edge-plus-more-keys set must come before its edge-only set; reversed, a left-edge key
        // with more keys would match the plain left-edge set first. Each pair is added only if
        // both drawables exist.
        if(left_key_background_default !=null && left_key_background !=null){
            stateListDrawable.addState(new int[]{R.attr.state_left_edge, R.attr.state_has_morekeys}, left_key_background);
            stateListDrawable.addState(new int[]{R.attr.state_left_edge}, left_key_background_default);
        }
        if(right_key_background_default !=null && right_key_background !=null){
            stateListDrawable.addState(new int[]{R.attr.state_right_edge, R.attr.state_has_morekeys}, right_key_background);
            stateListDrawable.addState(new int[]{R.attr.state_right_edge}, right_key_background_default);
        }
        // The empty state set matches any state, so it goes last as the fallback; without the
        // enter-key pair, a key on neither edge matches nothing. If every drawable is missing, an
        // empty StateListDrawable is returned and stays cached.
        if(enter_key_background !=null && enter_key_backgroud_default !=null){

            stateListDrawable.addState(new int[]{R.attr.state_has_morekeys}, enter_key_background);
            stateListDrawable.addState(new int[]{}, enter_key_backgroud_default);
        }
        return stateListDrawable;
    }


    /**
     * Sets the cached feedback drawable as the view's background; a null result from
     * getStateListDrawable removes the background.
     */
    public void setViewStateDrawable(View view) {


        if(view!=null)
        {
            try {
                Drawable sd = getStateListDrawable();

                view.setBackgroundDrawable(sd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Null after clearResource.
     */
    public String getCurrentApkPackageName(){

        if(context==null)
            return null;

        return context.getPackageName();

    }

    /**
     * String counterpart of getDrawableFromName, using the "string" type; null on a missing name,
     * null input or failure.
     */
    public String getStringFromName(String name){
        String res = null;
        if(context!=null && name !=null){
            try {
                PackageManager pm =  context.getPackageManager();
                Resources resource = pm.getResourcesForApplication(context.getPackageName());

                int rscid = resource.getIdentifier(name, "string", context.getPackageName());
                if (rscid != 0) {
                    res = resource.getString(rscid);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public String getAppName(){
        return getStringFromName("app_name");
    }

    public Drawable getAppPreviewIcon(){

        return getDrawableFromName("theme_preview_icon");

    }
    /**
     * Maps a missing "foto_theme_id" to "", so callers never receive null.
     */
    public String getThemeId(){
        String id = getStringFromName("foto_theme_id");

        if(id == null)
            return "";
        else
            return id;

    }
    /**
     * Unlike the other methods it does not check the Context for null, so it must be called before
     * clearResource.
     */
    public boolean isApkExist(){

        return ThemeTools.isApplicationExist(context,context.getPackageName());

    }

//########垃圾回收

    public void clearResource(){

        // The cached stateListDrawable is kept, but getStateListDrawable returns null once the
        // Context is null.
        for (int i = 0;i< iconDrawables.length;i++){
            iconDrawables[i] = null;
        }
        context = null;
    }
}
