/*
 * Hosts the input area's child views (suggestion strip, main keyboard, candidate list, emoji
 * container and emoji search bar) and switches which of them is visible. switchPanel picks a panel
 * by an integer type, asks the shared EmojiViewManager to show the matching view, and attaches
 * that view's event listener, whose callbacks turn picks, backspaces and cursor moves into calls
 * on the LatinIME and its InputConnection. onInterceptTouchEvent decides on ACTION_DOWN whether a
 * touch belongs to one of two TouchForwarders, and onTouchEvent then hands the rest of the gesture
 * to that forwarder with coordinates moved into the suggestion strip's space. setLatinIme must be
 * called before any listener callback or panel type 7 runs, and a broadcast receiver registered
 * while attached lets other components open the sticker or ad emoji panels.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.candiateshow.CandidateViewListAdapter;
import com.brinedor.keyboard.emoji.theme.ThemeConstant;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.CandidatesContainer;
import com.brinedor.keyboard.emoji.ui.EmojiSearchContainer;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.SettingIndex.SettingIndexView;
import com.brinedor.keyboard.emoji.ui.SettingIndexListener;
import com.brinedor.keyboard.emoji.ui.emoji.AdEmojiView;
import com.brinedor.keyboard.emoji.ui.emoji.ArtEmojiView;
import com.brinedor.keyboard.emoji.ui.emoji.FaceEmojiView;
import com.brinedor.keyboard.emoji.ui.emoji.KeyboardEditorView;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiLayout;
import com.brinedor.keyboard.emoji.utils.LogUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.util.List;

public final class InputView extends FrameLayout {
   /**
    * Static, so each constructed InputView overwrites it with its resolved label color and other
    * classes can read it without an instance.
    */
   public static int labelColor;
   /**
    * Scratch rectangle reused by both touch methods, so no Rect is allocated per motion event.
    */
   private final Rect visibleBounds;
   private SuggestionStripView suggestionStripView;
   private MainKeyboardView keyboardView;
   private RelativeLayout emojiViewContainer;

   private SuggestionStripTouchHandler stripTouchHandler;
   private KeyboardTouchHandler keyboardTouchHandler;

   /**
    * Set by onInterceptTouchEvent to whichever forwarder claimed the gesture; null means
    * onTouchEvent falls back to FrameLayout's own handling.
    */
   private TouchForwarder<?, ?> currentTouchHandler;
   private StickerReceiver stickerReceiver;

   private ListView candidateListView;
   private CandidatesContainer candidatesContainer;
   private LinearLayout mainKeyboardFrame;
   private EmojiSearchContainer emojiSearchContainer;


   private String logTag = "InputView-mee";
   private LatinIME latinIme;

   /**
    * Length of the last text committed from the art or face panel; the next backspace from the
    * art, face or editor listener deletes that many characters in one call and resets it to 0, so
    * all three listeners share this counter.
    */
   private int pendingDeleteCount = 0;

   /**
    * Holds a styled resource id read in the constructor; onFinishInflate applies it to both the
    * candidate list and the emoji container.
    */
   private int candidatesBackgroundResId = 0;


   /**
    * Background used by applyDefaultBackground when the theme has no background drawable.
    */
   private int defaultBackgroundResId;

   private final int labelColorResId;

   private SharedPreferences preferences;

   /**
    * Text color handed to the candidate list adapter: the theme's "colorSuggested" value, or the
    * label color when the theme gives 0.
    */
   private int suggestedColor = 0;

   public InputView(Context context, AttributeSet attrs) {
      // Passes R.attr.candidateViewStyle as the default style attribute, so layouts inflated
      // without a style still resolve the CandidatesContainer attributes.
      this(context, attrs, R.attr.candidateViewStyle);
   }

   private final int backgroundResId = R.drawable.foto_skb_container_bg2;


   public InputView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.visibleBounds = new Rect();


      // Each getResourceId below falls back to its own default when neither the layout, the style
      // attribute nor R.style.CandidatesContainer defines the attribute.
      TypedArray imeViewAttrs = context.obtainStyledAttributes(attrs, R.styleable.CandidatesContainer, defStyle, R.style.CandidatesContainer);
      this.defaultBackgroundResId = imeViewAttrs.getResourceId(R.styleable.CandidatesContainer_candidatesFrameBackground, R.drawable.foto_transparent_bg);

      this.candidatesBackgroundResId = imeViewAttrs.getResourceId(R.styleable.CandidatesContainer_candidatesListBackground, R.color.candidates_list_background);
      this.labelColorResId = imeViewAttrs.getResourceId(R.styleable.CandidatesContainer_candidatesLabelColor, R.color.label_color);

      // Recycling returns the TypedArray to the framework's pool, so it must come after the last
      // read.
      imeViewAttrs.recycle();

      int labelColorValue = getResources().getColor(labelColorResId);

      int themeSuggestedColor = ThemeResourceManager.getResourceColor("colorSuggested");
      // A 0 result is treated as "no theme color": for example, with the theme returning 0 the
      // label color value is used here.
      suggestedColor = (themeSuggestedColor == 0) ? labelColorValue : themeSuggestedColor;


      // Loaded in the constructor because onFinishInflate, which runs afterwards, reads the custom
      // background path from these preferences.
      preferences = PreferenceManager.getDefaultSharedPreferences(context);
      labelColor = labelColorValue;
   }

   /**
    * The listeners below dereference latinIme without a null check, so this must be set before any
    * panel can send events.
    */
   public void setLatinIme(LatinIME latinIme) {
      this.latinIme = latinIme;
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onFinishInflate() {
      suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
      keyboardView = (MainKeyboardView) findViewById(R.id.keyboard_view);
      // Both forwarders are built only after the lookups, because they keep the keyboard and strip
      // references they are given; each sends touches from the keyboard to the strip.
      stripTouchHandler = new SuggestionStripTouchHandler(keyboardView, suggestionStripView);


      keyboardTouchHandler = new KeyboardTouchHandler(keyboardView, suggestionStripView);

      candidateListView = (ListView) findViewById(R.id.listview_candidate);

      emojiViewContainer = (RelativeLayout) findViewById(R.id.emoji_view_container);
      candidatesContainer = (CandidatesContainer) findViewById(R.id.candidates_container_view);
      // Gives the emoji container to the shared EmojiViewManager, which switchPanel later asks to
      // change and return the current view.
      EmojiViewManager.getInstance().setMiddle(emojiViewContainer);
      candidateListView.setBackgroundResource(candidatesBackgroundResId);
      emojiViewContainer.setBackgroundResource(candidatesBackgroundResId);

      mainKeyboardFrame = (LinearLayout) findViewById(R.id.main_keyboard_frame);
      emojiSearchContainer = (EmojiSearchContainer) findViewById(R.id.iemoji_search_controll);
      // The search container keeps this back reference.
      emojiSearchContainer.setInputView(this);
      // Registered before the first layout pass; the listener runs once after it, when child
      // heights are known.
      adjustFrameHeight();

      // An empty string, the default, means no custom background was chosen.
      String diyIconPath = preferences.getString(ThemeConstant.DIY_BACKGROUND_PATH, "");


      // Fallback chain on OutOfMemoryError: custom bitmap, then the theme or style default, then
      // the fixed foto_skb_container_bg2 drawable.
      if (!diyIconPath.equals("")) {
         try {
            mainKeyboardFrame.setBackgroundDrawable(new BitmapDrawable(MobileUtil.getCustomBitmap(diyIconPath)));
         } catch (OutOfMemoryError error) {

            try {
               applyDefaultBackground();
            } catch (OutOfMemoryError error1) {

               mainKeyboardFrame.setBackgroundResource(R.drawable.foto_skb_container_bg2);
            }

         }
      } else {

         try {
            applyDefaultBackground();

         } catch (OutOfMemoryError error) {


            mainKeyboardFrame.setBackgroundResource(R.drawable.foto_skb_container_bg2);
         }
      }
   }


   /**
    * Fixes the frame's height to the sum of its children's measured heights after the first
    * layout; for example, children of 40 and 216 px give a frame height of 256 px.
    */
   private void adjustFrameHeight() {
      ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         @SuppressWarnings("deprecation")
         public void onGlobalLayout() {
            // Removed first, so the relayout triggered by setLayoutParams below does not run this
            // listener again.
            mainKeyboardFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            int totalHeight = 0;
            int count = mainKeyboardFrame.getChildCount();
            for (int i = 0; i < count; i++) {
               View child = mainKeyboardFrame.getChildAt(i);
               int height = child.getHeight();
               LogUtil.i(logTag, "height" + i + ": " + height);
               totalHeight += height;
            }
            LogUtil.i(logTag, "totalHeight: " + totalHeight);
            ViewGroup.LayoutParams param = mainKeyboardFrame.getLayoutParams();
            // Width is reset to MATCH_PARENT because the same params object carries the new fixed
            // height.
            param.width = LayoutParams.MATCH_PARENT;
            param.height = totalHeight;
            mainKeyboardFrame.setLayoutParams(param);
         }
      };
      mainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(listener);
   }

   /**
    * Prefers the theme's background drawable and otherwise uses the styled default; the SDK check
    * is needed because View.setBackground only exists from API 16 (JELLY_BEAN).
    */
   private void applyDefaultBackground() {
      Drawable drawable = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_theme_background);
      if (null != drawable) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainKeyboardFrame.setBackground(drawable);
         } else {
            mainKeyboardFrame.setBackgroundDrawable(drawable);
         }
      } else {
         mainKeyboardFrame.setBackgroundResource(defaultBackgroundResId);
      }
   }

   public void showEmojiContainer(boolean isShow) {
      candidatesContainer.showEmojiContainer(isShow);
   }

   private SettingIndexListener mSettingIndexListener = null;

   public SettingIndexListener getSettingIndexListener() {
      return mSettingIndexListener;
   }

   public void setSettingIndexListener(SettingIndexListener settingIndexListener) {
      this.mSettingIndexListener = settingIndexListener;
   }

   public void setFaceContainerShown(boolean isShown) {
      candidatesContainer.isShowFace(isShown);
   }

   /**
    * Copies the keyboard's current height onto the emoji container, so swapping between them keeps
    * the input area the same height; before the keyboard is laid out its height is 0 and that 0 is
    * copied.
    */
   private void syncEmojiHeight() {
      int height = keyboardView.getHeight();

      ViewGroup.LayoutParams params = emojiViewContainer.getLayoutParams();
      params.height = height;
      // The params object is changed in place, so requestLayout is what makes the new height take
      // effect.
      emojiViewContainer.requestLayout();
   }

   // /表情键盘切换
   public void toggleEmojiMode() {
      candidatesContainer.switchEmojiMode();
   }

   /**
    * Types 1, 2, 3, 5, 6, 7, 8, 9 and 10 change visibility; any other type, such as 4, only
    * reaches the refreshUIByTouch call at the end.
    */
   public void switchPanel(int type) {

      switch (type) {

         case 1: // 键盘
            // syncEmojiHeight runs before the keyboard is hidden in each case, while its height
            // still reflects the visible keyboard.
            syncEmojiHeight();
            emojiViewContainer.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            break;

         case 2:// 贴纸表情
            syncEmojiHeight();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            // changeView is followed by getCurrentView and a type check; when the manager does not
            // return the expected view the method falls back to type 1, which never recurses, and
            // refreshUIByTouch then runs twice.
            EmojiViewManager.getInstance().changeView(AdEmojiView.class);
            View adView = EmojiViewManager.getInstance().getCurrentView();
            if (adView != null && adView instanceof AdEmojiView) {
               AdEmojiView adEmojiView = (AdEmojiView) adView;
               adEmojiView.setEventListener(adEmojiEventListener);
               // The ad panel is reset to page 1 each time it is opened.
               adEmojiView.setCurrentEmojiPage(1);
            } else {
               switchPanel(1);
            }
            break;
         case 3:// 表情
            syncEmojiHeight();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            EmojiViewManager.getInstance().changeView(FaceEmojiView.class);
            View faceView = EmojiViewManager.getInstance().getCurrentView();
            if (faceView != null && faceView instanceof FaceEmojiView) {
               FaceEmojiView faceEmojiView = (FaceEmojiView) faceView;
               faceEmojiView.setEventListener(faceEmojiEventListener);
            } else {
               switchPanel(1);
            }
            break;

         case 5:
            syncEmojiHeight();
            candidateListView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            EmojiViewManager.getInstance().changeView(IemojiLayout.class);
            View iemojiView = EmojiViewManager.getInstance().getCurrentView();
            if (iemojiView != null && iemojiView instanceof IemojiLayout) {
               IemojiLayout iemojiLayout = (IemojiLayout) iemojiView;
               iemojiLayout.setIemojiListener(iemojiEventListener);
               Log.i(logTag, "EMOJI_TYPE_PICTURE upper");
            } else {
               switchPanel(1);

               Log.i(logTag, "EMOJI_TYPE_PICTURE lower");
            }
            break;

         case 6:
            syncEmojiHeight();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            EmojiViewManager.getInstance().changeView(ArtEmojiView.class);
            View artView = EmojiViewManager.getInstance().getCurrentView();
            if (artView != null && artView instanceof ArtEmojiView) {
               ArtEmojiView artEmojiView = (ArtEmojiView) artView;
               artEmojiView.setEventListener(artEmojiEventListener);
            } else {
               switchPanel(1);
            }

            break;
         case 7: //功能, 设置

            syncEmojiHeight();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            EmojiViewManager.getInstance().changeView(SettingIndexView.class);
            View settingView = EmojiViewManager.getInstance().getCurrentView();
            if (settingView != null && settingView instanceof SettingIndexView) {
               SettingIndexView settingIndexView = (SettingIndexView) settingView;
               settingIndexView.setEventListener(settingIndexEventListener);
               // The settings view receives mSettingIndexListener as currently stored, which is
               // null unless setSettingIndexListener was called first.
               settingIndexView.setSettingIndexListener(mSettingIndexListener);
               settingIndexView.setLatinIME(latinIme);
            } else {
               switchPanel(1);
            }

            break;
         case 8://表情搜索

            // Search mode keeps the keyboard visible next to the search container and hides the
            // candidates container; setSearchEmojiText passes text into the search container.
            candidatesContainer.setVisibility(View.GONE);
            emojiSearchContainer.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            emojiViewContainer.setVisibility(View.GONE);

            break;
         case 9:
            // Reverses type 8 but shows the emoji container instead of the keyboard; the current
            // emoji view is not changed.
            candidatesContainer.setVisibility(View.VISIBLE);
            emojiSearchContainer.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            break;
         case 10:
            syncEmojiHeight();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);
            EmojiViewManager.getInstance().changeView(KeyboardEditorView.class);
            View keyboardEditView = EmojiViewManager.getInstance().getCurrentView();
            if (keyboardEditView != null && keyboardEditView instanceof KeyboardEditorView) {
               KeyboardEditorView keyboardEditorView = (KeyboardEditorView) keyboardEditView;
               keyboardEditorView.setEventListener(keyboardEditorEventListener);
            } else {
               switchPanel(1);
            }
            break;
         default:
            break;
      }
      // Runs for every type, including unknown ones and the recursive fallback call.
      candidatesContainer.refreshUIByTouch();

   }

   // Always reports that no emoji panel is shown.
   public boolean isEmojiPanelShown() {
      return false;
   }

   /**
    * Backspace sends a DEL down/up pair; a picked code is read as hex, so "1F600" decodes to
    * 128512 and Character.toChars yields a two-char surrogate pair; a non-hex code throws
    * NumberFormatException and a value above 0x10FFFF throws IllegalArgumentException.
    */
   private AdEmojiView.EventListener adEmojiEventListener = new AdEmojiView.EventListener() {

      @Override
      public void onBackspace() {
         // getCurrentInputConnection returns null while no text field is bound, in which case the
         // backspace is dropped.
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                  KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                  KeyEvent.KEYCODE_DEL));
         }
      }

      @Override
      public void onEmojiSelected(String code) {
         String emoji = String.valueOf(Character.toChars(Integer
               .decode("0x" + code)));
         latinIme.commitText(emoji);
      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }
   };

   /**
    * Same hex-code and backspace handling as the ad listener, used for events from the settings
    * view.
    */
   private SettingIndexView.EventListener settingIndexEventListener = new SettingIndexView.EventListener() {

      @Override
      public void onBackspace() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                  KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                  KeyEvent.KEYCODE_DEL));
         }
      }

      @Override
      public void onEmojiSelected(String code) {
         String emoji = String.valueOf(Character.toChars(Integer
               .decode("0x" + code)));
         latinIme.commitText(emoji);
      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }
   };

   /**
    * Committed art text is remembered by length so one backspace removes all of it; for example,
    * committing "(^_^)" sets the count to 5 and the next backspace deletes the 5 chars before the
    * cursor.
    */
   private ArtEmojiView.EventListener artEmojiEventListener = new ArtEmojiView.EventListener() {

      @Override
      public void onEmojiSelect(String string) {
         // String.length counts UTF-16 units, which is the unit deleteSurroundingText expects.
         pendingDeleteCount = string.length();
         latinIme.commitText(string);
      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }

      @Override
      public void onBackspace() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            if (pendingDeleteCount > 0) {
               // Deletes only before the cursor (0 after) and clears the counter, so a second
               // backspace falls through to a single DEL.
               ic.deleteSurroundingText(pendingDeleteCount, 0);
               pendingDeleteCount = 0;
            } else {
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                     KeyEvent.KEYCODE_DEL));
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                     KeyEvent.KEYCODE_DEL));
            }

         }
      }

   };

   /**
    * Shares pendingDeleteCount with the art and editor listeners, so the latest commit from either
    * panel sets what the next backspace removes.
    */
   private FaceEmojiView.EventListener faceEmojiEventListener = new FaceEmojiView.EventListener() {

      @Override
      public void onBackspace() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            if (pendingDeleteCount > 0) {
               ic.deleteSurroundingText(pendingDeleteCount, 0);
               pendingDeleteCount = 0;
            } else {
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                     KeyEvent.KEYCODE_DEL));
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                     KeyEvent.KEYCODE_DEL));
            }

         }

      }

      @Override
      public void onEmojiSelected(String content) {
         pendingDeleteCount = content.length();
         latinIme.commitText(content);
      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }
   };

   /**
    * GIF text is committed with a trailing space, and its backspace always sends a single DEL; it
    * neither reads nor resets pendingDeleteCount.
    */
   private IemojiLayout.IemojiEventListener iemojiEventListener = new IemojiLayout.IemojiEventListener() {

      @Override
      public void onGifSelected(String string) {
         latinIme.commitText(string + " ");
      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }

      @Override
      public void onBackspace() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                  KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                  KeyEvent.KEYCODE_DEL));
         }

      }

      @Override
      public void onSearch() {
         // Opens search mode (type 8).
         switchPanel(8);
      }
   };

   public void setSearchEmojiText(CharSequence text) {
      emojiSearchContainer.setSearchText(text);
   }

   /**
    * The selected flag is kept in this listener and set by the editor view; it makes the cursor
    * keys extend the selection instead of moving the cursor.
    */
   private KeyboardEditorView.EventListener keyboardEditorEventListener = new KeyboardEditorView.EventListener() {

      private boolean selected;

      @Override
      public void onSelected(boolean selected) {
         this.selected = selected;
      }

      @Override
      public boolean isSelected() {
         return this.selected;

      }

      @Override
      public void onBackspace() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            if (pendingDeleteCount > 0) {
               ic.deleteSurroundingText(pendingDeleteCount, 0);
               pendingDeleteCount = 0;
            } else {
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                     KeyEvent.KEYCODE_DEL));
               ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                     KeyEvent.KEYCODE_DEL));
            }

         }
      }

      @Override
      public void onEnter() {
         latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
      }

      @Override
      public void onCursorLeft() {
         if (selected) {// 已选中状态
            InputConnection ic = latinIme.getCurrentInputConnection();
            if (ic != null) {
               int endPosition = latinIme.getSelectionEnd();
               int startPosition = latinIme.getSelectionStart();
               // Moves the selection start left by one and clamps it at 0: 5..8 becomes 4..8,
               // while 0..3 stays 0..3.
               ic.setSelection(Math.max(0, startPosition - 1), endPosition);
            }
         } else {
            latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
         }

      }

      @Override
      public void onCursorRight() {
         if (selected) {// 已选中状态
            InputConnection ic = latinIme.getCurrentInputConnection();
            if (ic != null) {
               int endPosition = latinIme.getSelectionEnd();
               int startPosition = latinIme.getSelectionStart();
               // Moves the selection end right by one, for example 5..8 becomes 5..9.
               ic.setSelection(startPosition, endPosition + 1);
            }
         } else {
            latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
         }

      }

      @Override
      public void onBackKeyboard() {
         switchPanel(1);
      }

      @Override
      public void onPaste() {
         // Clipboard text is committed only when it is non-empty.
         ClipboardManager cmb = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
         CharSequence text = cmb.getText();
         if (!TextUtils.isEmpty(text)) {
            latinIme.commitText(text.toString());
         }

      }

      @Override
      public void onSelectAll() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            // Reads up to 10240 chars on each side of the cursor and selects from 0 to their sum:
            // 12 chars before and 30 after give setSelection(0, 42); with both sides empty nothing
            // is selected.
            final CharSequence beforeTextCursor = ic.getTextBeforeCursor(10240, 0);
            final CharSequence afterTextCursor = ic.getTextAfterCursor(10240, 0);
            int beforeLength = (beforeTextCursor == null) ? 0 : beforeTextCursor.length();
            int afterLength = (afterTextCursor == null) ? 0 : afterTextCursor.length();
            if (beforeLength != 0 || afterLength != 0) {
               ic.setSelection(0, beforeLength + afterLength);
            }

         }

      }

      @Override
      public void onActionPrevious() {
         latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);

      }

      @Override
      public void onActionNext() {
         latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
      }

      @Override
      public boolean onCopy() {
         InputConnection ic = latinIme.getCurrentInputConnection();
         if (ic != null) {
            ClipboardManager cmb = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
            // Flag 1 is InputConnection.GET_TEXT_WITH_STYLES, so styling spans are kept; true is
            // returned only when non-empty text was copied.
            CharSequence selectedText = ic.getSelectedText(1);
            if (!TextUtils.isEmpty(selectedText)) {
               cmb.setText(selectedText);
               return true;
            }
         }
         return false;
      }
   };

   public void onInputFinished() {

   }

   /**
    * getCachedView only refreshes views the manager has already created; it does not make them
    * current or show them.
    */
   public void refreshEmojiViews() {

      View view = EmojiViewManager.getInstance().getCachedView(IemojiLayout.class);
      if (view != null && view instanceof IemojiLayout) {
         IemojiLayout emojiView = (IemojiLayout) view;
         emojiView.checkAddedSticks();
         emojiView.updateStickers();
      }

      View adView = EmojiViewManager.getInstance().getCachedView(AdEmojiView.class);
      if (adView != null && adView instanceof AdEmojiView) {
         AdEmojiView adEmojiView = (AdEmojiView) adView;
         adEmojiView.notifyDataChange();
      }
   }

   /**
    * 候选词视图模式
    */
   public void showCandidates(List<String> candidates) {
      // Candidate mode: the keyboard and emoji container are hidden and the list is sized to the
      // keyboard's height, while the touch listener returning true consumes touches on the
      // candidates container until showKeyboardPanel replaces it with one returning false.
      keyboardView.setVisibility(View.GONE);
      emojiViewContainer.setVisibility(View.GONE);
      candidateListView.setVisibility(View.VISIBLE);
      candidatesContainer.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return true;
         }
      });
      ViewGroup.LayoutParams params = candidateListView.getLayoutParams();
      params.height = keyboardView.getHeight();
      candidateListView.setLayoutParams(params);
      Drawable divider = getResources().getDrawable(R.drawable.suggestions_strip_divider_holo);
      candidateListView.setDivider(divider);
      candidateListView.setDividerHeight(2);
      // A new adapter is built on each call, so the list always reflects the passed candidates.
      CandidateViewListAdapter adapter = new CandidateViewListAdapter(candidates, this, suggestedColor);
      candidateListView.setAdapter(adapter);
   }


   public void showEmojiSelectPanel() {
      candidatesContainer.showEmojiSelectView();
   }

   public void hideEmojiSelectPanel() {
      candidatesContainer.hideEmojiSelectView();
   }

   public void restoreFromCandidates(int index) {
      // The strip is told the picked index before the views are swapped back to the keyboard.
      suggestionStripView.onBackFromCandidates(index);

      candidateListView.setVisibility(View.GONE);
      emojiViewContainer.setVisibility(View.GONE);
      keyboardView.setVisibility(View.VISIBLE);

      candidatesContainer.backFromCandidateView();
   }

   public void showKeyboardPanel() {
      keyboardView.setVisibility(View.VISIBLE);
      emojiViewContainer.setVisibility(View.GONE);
      candidateListView.setVisibility(View.GONE);
      // Replaces the consuming listener set by showCandidates, so the candidates container handles
      // touches normally again.
      candidatesContainer.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return false;
         }
      });
   }


   public void setKeyboardTopPadding(int topPadding) {
      // Touches on the keyboard within this many pixels below its top edge are forwarded to the
      // suggestion strip.
      stripTouchHandler.setTopOffset(topPadding);
   }

   @Override
   protected boolean dispatchHoverEvent(final MotionEvent event) {
      if (AccessibilityUtils.getInstance().isTouchExplorationEnabled() && keyboardView.isDraggingFinger()) {
         // Ignore hover events during touch exploration mode while the
         // keyboard is dragging a finger.
         return true;
      }
      return super.dispatchHoverEvent(event);
   }

   /**
    * Forwards a gesture from one view to another. senderBounds is filled in shouldStartTouch
    * before acceptsTouchAt runs, and receiverBounds is filled in forwardTouch before the
    * coordinate conversions use it.
    */
   private static abstract class TouchForwarder<SenderView extends View, ReceiverView extends View> {
      protected final SenderView sender;
      protected final ReceiverView receiver;

      protected final Rect senderBounds = new Rect();
      protected final Rect receiverBounds = new Rect();

      public TouchForwarder(SenderView sender, ReceiverView receiver) {
         this.sender = sender;
         this.receiver = receiver;
      }

      protected abstract boolean acceptsTouchAt(int senderX, int senderY);

      protected int toReceiverX(int senderX) {
         // Inputs are global screen coordinates, so subtracting the receiver's global left gives a
         // local x: global 300 with the receiver at left 20 gives 20 less, 280.
         return senderX - receiverBounds.left;
      }

      protected int toReceiverY(int senderY) {
         return senderY - receiverBounds.top;
      }

      protected void onTouchStarted(MotionEvent touchStartEvent) {
      }

      /**
       * Starts only on ACTION_DOWN, only with both views visible, and only inside the sender's
       * global visible area that the subclass accepts.
       */
      public boolean shouldStartTouch(int senderX, int senderY, MotionEvent me) {
         boolean isTouchStart = false;
         if (sender.getVisibility() == View.VISIBLE
               && receiver.getVisibility() == View.VISIBLE) {

            sender.getGlobalVisibleRect(senderBounds);
            if (senderBounds.contains(senderX, senderY) &&
                  me.getActionMasked() == MotionEvent.ACTION_DOWN &&
                  acceptsTouchAt(senderX, senderY)) {
               isTouchStart = true;
            }
         }
         return isTouchStart;
      }

      /**
       * Changes the location of the same event the parent received, dispatches it, then lets the
       * subclass react; returning true keeps the rest of the gesture coming here.
       */
      public boolean forwardTouch(int senderX, int senderY, MotionEvent me) {
         receiver.getGlobalVisibleRect(receiverBounds);
         me.setLocation(toReceiverX(senderX), toReceiverY(senderY));
         receiver.dispatchTouchEvent(me);
         onTouchStarted(me);
         return true;
      }

   }

   private static class SuggestionStripTouchHandler extends TouchForwarder<MainKeyboardView, SuggestionStripView> {

      /**
       * Stays 0 until setTopOffset is called; then isAboveStrip needs y above the sender's top,
       * which senderBounds.contains already rules out, so this forwarder starts no touch.
       */
      private int topOffset;

      public SuggestionStripTouchHandler(MainKeyboardView sender, SuggestionStripView receiver) {
         super(sender, receiver);
      }

      /**
       * Set the top offset of the first key rows area.
       *
       * @param topOffset the top of the first key
       */
      public void setTopOffset(int topOffset) {
         this.topOffset = topOffset;
      }

      /**
       * With the sender's top at 500 and an offset of 40, y 520 counts as above the strip and y
       * 560 does not.
       */
      private boolean isAboveStrip(int senderY) {
         return senderY < senderBounds.top + topOffset;
      }

      @Override
      protected boolean acceptsTouchAt(int senderX, int senderY) {
         // Only accept while the sender's parent view is visible.
         return ((View) sender.getParent()).getVisibility() == View.VISIBLE
               && isAboveStrip(senderY);
      }

      @Override
      protected int toReceiverY(int senderY) {
         final int receiverY = super.toReceiverY(senderY);
         // Clip the y coordinate to the suggestion strip height.
         if (isAboveStrip(senderY)) {
            // Clamps to the strip's last row: with a strip height of 120, a receiver y of 130
            // becomes 119.
            return Math.min(receiverY, receiverBounds.height() - 1);
         }
         return receiverY;
      }
   }

   private static class KeyboardTouchHandler extends TouchForwarder<MainKeyboardView, SuggestionStripView> {

      public KeyboardTouchHandler(MainKeyboardView sender, SuggestionStripView receiver) {
         super(sender, receiver);
      }

      @Override
      protected boolean acceptsTouchAt(int senderX, int senderY) {
         // Claims touches only while the strip's more-suggestions panel is showing; the contains
         // check repeats the one in shouldStartTouch.
         return receiver.isMoreSuggestionsShowing() && senderBounds.contains(senderX, senderY);
      }

      @Override
      protected void onTouchStarted(MotionEvent touchStartEvent) {
         // onTouchStarted runs for every forwarded event, so the check limits dismissal to the
         // initial press, after the strip has already received it.
         if (touchStartEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            receiver.dismissMoreSuggestions();
         }
      }
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent me) {
      // Local event coordinates are made global by adding this view's global left and top,
      // matching the global rectangles the forwarders compare against.
      final Rect visibleBounds = this.visibleBounds;

      getGlobalVisibleRect(visibleBounds);
      final int index = me.getActionIndex();
      final int senderX = (int) me.getX(index) + visibleBounds.left;
      final int senderY = (int) me.getY(index) + visibleBounds.top;

      // The strip forwarder is asked first, so it wins when both would accept the same press.
      if (stripTouchHandler.shouldStartTouch(senderX, senderY, me)) {
         currentTouchHandler = stripTouchHandler;
         return true;
      }
      if (keyboardTouchHandler.shouldStartTouch(senderX, senderY, me)) {
         currentTouchHandler = keyboardTouchHandler;
         return true;
      }
      // Cleared so onTouchEvent does not reuse a forwarder from an earlier gesture.
      currentTouchHandler = null;
      return false;
   }

   @Override
   public boolean onTouchEvent(MotionEvent me) {
      // Without a forwarder the event gets FrameLayout's default handling.
      if (currentTouchHandler == null) {
         return super.onTouchEvent(me);
      }

      final Rect visibleBounds = this.visibleBounds;
      getGlobalVisibleRect(visibleBounds);
      final int index = me.getActionIndex();
      final int senderX = (int) me.getX(index) + visibleBounds.left;
      final int senderY = (int) me.getY(index) + visibleBounds.top;
      return currentTouchHandler.forwardTouch(senderX, senderY, me);
   }


   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Unregisters only when a receiver was registered on attach.
      if (stickerReceiver != null) {
         getContext().unregisterReceiver(stickerReceiver);
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // A new receiver is registered on each attach and paired with the unregister in
      // onDetachedFromWindow.
      IntentFilter intentFilter = new IntentFilter("add_sticker_action");
      intentFilter.addAction("switch_emojis_action");
      stickerReceiver = new StickerReceiver();
      getContext().registerReceiver(stickerReceiver, intentFilter);
   }


   /**
    * "add_sticker_action" opens panel type 5, switches the candidates container mode and then
    * selects the sticker by index, defaulting to 0; "switch_emojis_action" opens panel type 2.
    */
   private class StickerReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("add_sticker_action")) {
            int stickerIndex = intent.getIntExtra("stickerIndex", 0);
            Log.i(logTag, "StickerAddReceiver Receive: " + stickerIndex);
            InputView.this.switchPanel(5);
            InputView.this.candidatesContainer.switchImojiMode();

            // The sticker is selected only when the manager's current view is the IemojiLayout
            // that type 5 asked for.
            View view = EmojiViewManager.getInstance().getCurrentView();
            if (view != null && view instanceof IemojiLayout) {
               IemojiLayout emojiView = (IemojiLayout) view;
               emojiView.switchToStickerByIndex(stickerIndex);
            }
         } else if (intent.getAction().equals("switch_emojis_action")) {
            Log.i("StickerAddReceiver", "onReceive: SWITCH_EMOJIS_ACTION");
            InputView.this.switchPanel(2);
         }

      }
   }


}
