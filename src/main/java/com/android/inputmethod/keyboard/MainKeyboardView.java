/*
 * Draws every key of the framework Keyboard itself in onDraw, which does not call KeyboardView's
 * own drawing. applyTheme resolves the look once: drawables, icons and text colours from an active
 * theme APK where ThemeResourceManager returns them, otherwise ThemeEntry colours drawn as rounded
 * rectangles. setLayout picks the XML layout and key mode, and setSpaceLabel supplies the
 * space-bar text; both cause a redraw, so the next onDraw uses the new state. onDraw reads mTheme
 * without a null check, so applyTheme must have run first, which the constructor ensures.
 * onTouchEvent records whether a finger is still down, for isDraggingFinger.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.ThemeConstant;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.io.File;

/**
 * The keys. Layouts come from res/xml (qwerty, qwertz, azerty and symbols); the keys are drawn in
 * the current theme: a theme APK's key drawables, icons and colours when one is active, else the
 * built-in ThemeEntry colours; labels in the font chosen in the app (ime_font_style_path).
 */
public class MainKeyboardView extends KeyboardView {

    /**
     * Negative, so isFunctional counts the language key as functional, and LatinIME.onKey routes
     * this code to switchLanguage.
     */
    public static final int KEYCODE_LANGUAGE_SWITCH = -101;

    /**
     * Shared by the rounded-rect fill and the labels; colour and text size are set again for each
     * key in onDraw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every key so that onDraw allocates nothing.
     */
    private final RectF mRect = new RectF();
    /**
     * Inset in px on each side of a key; with density 2 it is 6px, leaving 12px between
     * neighbouring keys.
     */
    private final float mKeyGap;
    private final float mCornerRadius;

    /**
     * Non-null once the constructor has run applyTheme.
     */
    private ThemeEntry mTheme;
    /**
     * These three backgrounds may be null; onDraw then falls back to a rounded rectangle in the
     * ThemeEntry colours.
     */
    private Drawable mKeyDrawable;
    private Drawable mFunctionalKeyDrawable;
    private Drawable mSpaceKeyDrawable;
    /**
     * A null icon makes onDraw draw the key's label instead.
     */
    private Drawable mDeleteIcon;
    private Drawable mEnterIcon;
    private Drawable mShiftOffIcon;
    private Drawable mShiftOnIcon;
    private Drawable mLanguageIcon;
    /**
     * Already resolved against the theme APK, so onDraw only picks one of the two.
     */
    private int mKeyTextColor;
    private int mFunctionalTextColor;

    /**
     * Empty until setSpaceLabel is called; an empty label makes onDraw draw nothing on the space
     * key.
     */
    private String mSpaceLabel = "";
    private boolean mDraggingFinger;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp to px: at density 3 the gap is 9px and the corner radius 15px.
        final float density = getResources().getDisplayMetrics().density;
        mKeyGap = 3 * density;
        mCornerRadius = 5 * density;
        // With centre alignment, the x passed to drawText is the key's centre.
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Keys show their pressed colour instead of the framework's preview popup.
        setPreviewEnabled(false);
        // Sets mTheme and the drawables before the first onDraw can read them.
        applyTheme();
    }

    /** Reads the current theme, theme APK and font. */
    public void applyTheme() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mTheme = ThemeEntry.getCurrentThemeEntry(getContext());
        mKeyDrawable = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_btn_keyboard_key);
        mFunctionalKeyDrawable = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_btn_keyboard_key_functional);
        mSpaceKeyDrawable = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_btn_keyboard_key_space);
        mDeleteIcon = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_delete_icon);
        mEnterIcon = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_enter_icon);
        mShiftOffIcon = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_shift_off_icon);
        mShiftOnIcon = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_shift_on_icon);
        mLanguageIcon = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_language_switch_key);
        // An APK colour of 0 counts as "not provided", so a fully transparent colour from the APK
        // is read as absent and the theme colour is used.
        final int apkTextColor = ThemeResourceManager.getResourceColor(APKRescourceUtil.key_text_color);
        mKeyTextColor = apkTextColor != 0 ? apkTextColor : mTheme.keyTextColor;
        final int apkFunctionalColor = ThemeResourceManager.getResourceColor(APKRescourceUtil.functional_text_color);
        // The fallback is mKeyTextColor, which may already be the APK colour, not the theme's key
        // text colour.
        mFunctionalTextColor = apkFunctionalColor != 0 ? apkFunctionalColor : mKeyTextColor;

        // A theme APK or a photo brings its own background, which the keyboard frame shows.
        final boolean photoOrApk = ThemeResourceManager.getInstance().getApkRescourceUtil() != null
                || !TextUtils.isEmpty(prefs.getString(ThemeConstant.DIY_BACKGROUND_PATH, ""));
        // Transparent lets the parent's photo or APK background show through; otherwise the view
        // fills with the theme's solid colour.
        setBackgroundColor(photoOrApk ? Color.TRANSPARENT : mTheme.backgroundColor);

        Typeface typeface = Typeface.DEFAULT;
        final String fontPath = prefs.getString(SharedPreferenceHelper.IME_FONT_STYLE_PATH, "");
        // The font is used only when the path names an existing file; a font file that cannot be
        // parsed throws a RuntimeException, and the default typeface stays.
        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).isFile()) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        mPaint.setTypeface(typeface);
        // Redraws every key with the new drawables, colours and typeface.
        invalidateAllKeys();
    }

    /**
     * Shows the letters of layoutName ("qwerty", "qwertz", "azerty") or the symbols, with the
     * language key only when the user has more than one language.
     */
    public void setLayout(String layoutName, boolean symbols, boolean languageKey) {
        final int xmlId;
        // Symbols win over the layout name; a null or unknown name falls through to qwerty, and
        // the match ignores case, so "AZERTY" gives azerty.
        if (symbols) {
            xmlId = R.xml.symbols;
        } else if ("qwertz".equalsIgnoreCase(layoutName)) {
            xmlId = R.xml.qwertz;
        } else if ("azerty".equalsIgnoreCase(layoutName)) {
            xmlId = R.xml.azerty;
        } else {
            xmlId = R.xml.qwerty;
        }
        // The mode id selects which keyboardMode rows of the XML are loaded, so the language key
        // appears only in the language-mode rows; a new Keyboard also starts unshifted.
        setKeyboard(new Keyboard(getContext(), xmlId,
                languageKey ? R.id.keyboard_mode_language : R.id.keyboard_mode_normal));
    }

    /** The text on the space bar (the current language). */
    public void setSpaceLabel(String spaceLabel) {
        mSpaceLabel = spaceLabel;
        invalidateAllKeys();
    }

    public boolean isDraggingFinger() {
        return mDraggingFinger;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        final int action = me.getActionMasked();
        // Down, move and secondary-pointer events all keep this true; only a final up or a cancel
        // clears it.
        mDraggingFinger = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.onTouchEvent(me);
    }

    private static boolean isFunctional(Keyboard.Key key) {
        // Negative codes (delete, shift, mode change, language) and enter count as functional;
        // only the first code of the key is checked.
        return key.codes[0] < 0 || key.codes[0] == '\n';
    }

    private Drawable getIcon(Keyboard.Key key) {
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                return mDeleteIcon;
            case '\n':
                return mEnterIcon;
            case Keyboard.KEYCODE_SHIFT:
                // key.on is the shift key's toggled state, so the icon follows it.
                return key.on ? mShiftOnIcon : mShiftOffIcon;
            case KEYCODE_LANGUAGE_SWITCH:
                return mLanguageIcon;
            default:
                return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        // Nothing is drawn until setLayout has set a keyboard.
        if (keyboard == null) {
            return;
        }
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Key coordinates are relative to the padding; a key at x=0, width 100 with a 6px gap
            // gives a rect from 6 to 94 plus the left padding.
            mRect.set(left + key.x + mKeyGap, top + key.y + mKeyGap,
                    left + key.x + key.width - mKeyGap, top + key.y + key.height - mKeyGap);
            final boolean functional = isFunctional(key);
            // Priority: the space drawable for the space key, then the functional drawable for
            // functional keys, then the normal key drawable; the chosen one may still be null.
            final Drawable background = key.codes[0] == ' ' && mSpaceKeyDrawable != null
                    ? mSpaceKeyDrawable
                    : (functional && mFunctionalKeyDrawable != null ? mFunctionalKeyDrawable : mKeyDrawable);
            if (background != null) {
                // Passes pressed and checked states so a state-list drawable shows the matching
                // look.
                background.setState(key.getCurrentDrawableState());
                background.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
                background.draw(canvas);
            } else {
                // A pressed key, or a sticky key that is on (a latched shift), takes the pressed
                // colour.
                mPaint.setColor(key.pressed || (key.sticky && key.on) ? mTheme.pressedKeyColor
                        : (functional ? mTheme.functionalKeyColor : mTheme.keyColor));
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
            }

            final Drawable icon = getIcon(key);
            if (icon != null) {
                // The cast applies to the min before halving: a 88.6 x 100 rect gives 88 / 2 = 44,
                // so the icon spans the centre ±22px.
                final int size = (int) Math.min(mRect.height(), mRect.width()) / 2;
                final int cx = (int) mRect.centerX();
                final int cy = (int) mRect.centerY();
                icon.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
                icon.draw(canvas);
                // Keys with an icon draw no label.
                continue;
            }
            String label = key.codes[0] == ' ' ? mSpaceLabel
                    : (key.label == null ? null : key.label.toString());
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            // Only single-character labels are upper-cased when shifted; longer labels keep their
            // case.
            if (keyboard.isShifted() && label.length() == 1) {
                label = label.toUpperCase();
            }
            // Long labels and the space label use 28% of the key height, single characters 42%: a
            // 150px key gives 42px or 63px text.
            final boolean small = label.length() > 1 || key.codes[0] == ' ';
            mPaint.setTextSize(key.height * (small ? 0.28f : 0.42f));
            mPaint.setColor(functional ? mFunctionalTextColor : mKeyTextColor);
            // Centres the text vertically: ascent is negative, so with ascent -40 and descent 10
            // the baseline is centreY + 15.
            final float baseline = mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(label, mRect.centerX(), baseline, mPaint);
        }
    }
}
