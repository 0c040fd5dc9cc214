/*
 * Builds a keyboard panel that shows a fixed set of multi-line emoji art strings in a multi-column
 * list, with a back-to-keyboard button and a backspace button. Item taps and both buttons report
 * through a single static EventListener shared by every instance, and nothing is reported while it
 * is null. The constructor first inflates and wires the views in initView, then applies styled
 * attributes and theme drawables to those same views, so that order is required. The list adapter
 * is attached 60 ms later through a main-looper Handler. Holding backspace starts a 50 ms repeat
 * loop gated by mContinueDel, which the touch listener clears on release or cancel.
 */
package com.brinedor.keyboard.emoji.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.staggerview.MultiColumnListView;

/**
 * Keyboard panel that lists emoji art texts.
 */
public class ArtEmojiView extends LinearLayout {

    /**
     * Has no adapter until delayInit runs, so the list stays empty for the first 60 ms after
     * construction.
     */
    private MultiColumnListView art_gridview;
    private ImageButton art_back_keyboard;
    private ImageButton art_back_space;
    private View rootView;
    /**
     * Bound to the main looper, so the delayed adapter setup and every backspace repeat run on the
     * UI thread, the same thread that delivers the touch events that change mContinueDel.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper());
    /**
     * Array order is display order, because the adapter maps position i straight to emojiArts[i]
     * and passes that exact string to onEmojiSelect.
     */
    private String[] emojiArts = {
    		"\n" +
    		"☁☁☁☁☁☁☁\n" +
    		"☁🎀🎀☁🎀🎀☁\n" +
    		"🎀🎀🎀🎀🎀🎀🎀\n" +
    		"🎀🎀🎀🎀🎀🎀🎀\n" +
    		"🎀🎀🎀🎀🎀🎀🎀\n" +
    		"☁🎀🎀🎀🎀🎀☁\n" +
    		"☁☁🎀🎀🎀☁☁\n" +
    		"☁☁☁🎀☁☁☁\n" +
    		"☁☁☁☁☁☁☁\n" +
    		"", // 蝴蝶结边框
    		"\n" +
    		"🍸💗💗🍸💗💗🍸\n" +
    		"💗💗💗💗😍😍😍\n" +
    		"💗💗💗💗😍💗😍\n" +
    		"🍸💗💗💗😍💗😍\n" +
    		"🍸🍸💗💗😍😍😍\n" +
    		"🍸🍸🍸💗🍸🍸🍸\n" +
    		"🍸💜💜🍸💜💜🍸\n" +
    		"💜💜💜💜💜💜💜\n" +
    		"💜🌹💜🌹💜💜💜\n" +
    		"🍸🌹💜🌹💜💜🍸\n" +
    		"🍸🌹💜🌹💜🍸🍸\n" +
    		"🍸🍸🌹💜🍸🍸🍸\n" +
    		"",
    		"\n" +
    		"🎀✨👱💗👸✨🎀\n" +
    		"🎀✨👨💜👩✨🎀\n" +
    		"🎀✨👴💙👵✨🎀\n" +
    		"🎀✨🐯💛🐰✨🎀\n" +
    		"🎀✨👽💚💀✨🎀\n" +
    		" AllYouNeedIsLove\n" +
    		"😍💓😘💘😜💝☺\n" +
    		"", // 一家人边框
    		"\n" +
    		"🌴🍃🌺🌺🍃🌴\n" +
    		"💛🌻🌻🌻🌻💚\n" +
    		"🌻🌻   😍  🌻🌻\n" +
    		"🌻 Love YOU 🌻\n" +
    		"🌻🌻   🌹  🌻🌻\n" +
    		"💚🌻🌻🌻🌻💛\n" +
    		"🌴🍃🌺🌺🍃🌴\n" +
    		"", // Love you 带花卉
    		"\n" +
    		"✨💎💎💎💎✨\n" +
    		"💎💎💎💎💎💎\n" +
    		"💎💎💎💎💎💎\n" +
    		"✨💎💎💎💎✨\n" +
    		"✨✨💎💎✨✨\n" +
    		"🌟🌟🌟🌟🌟🌟\n" +
    		"", // 钻戒
    		"\n" +
    		"    💝💝     💝💝    \n" +
    		"💝🍡🍡💝🍡🍡💝\n" +
    		"💝🍡🍡🍡🍡🍡💝\n" +
    		"💝     Miss you!    💝\n" +
    		"     💝🍡🍡🍡💝     \n" +
    		"          💝🍡💝          \n" +
    		"               💝               \n" +
    		"", // miss you
    		"\n" +
            "☁☁☁😍☁☁☁\n" +
            "☁☁☁☁😃☁☁\n" +
            "😊☁☁☁☁😏☁\n" +
            "☁☁😝☺☁😚☁\n" +
            "😁☁☁☁☁😉☁\n" +
            "☁☁☁☁😄☁☁\n" +
            "☁☁☁😜☁☁☁\n" +
            "☁☁☁☁~~LOL*\n",
    	"\n" +
    	"⚡ /■ ■ ■\\💢\n" +
    	"    |  🔥 🔥   |   ⚡\n" +
    	"    |     👃    👂\n" +
    	"⚡ \\＿👄💨/\n" +
    	"I'm Sssso ANGRY!\n" +
    	"♨♨♨♨♨♨♨\n" +
    	"", // 怒气
    	"\n" +
    	"⛳⛳⛳⛳⛳⛳⛳\n" +
    	"⛳⛳⛳💣⛳⛳⛳\n" +
    	"⛳⛳💣💣💣⛳⛳\n" +
    	"⛳💣💣💣💣💣⛳\n" +
    	"💣💣💣💣💣💣💣\n" +
    	"💣💣💣💣💣💣💣\n" +
    	"⛳💣⛳💣⛳💣⛳\n" +
    	"⛳⛳⛳💣⛳⛳⛳\n" +
    	"⛳⛳💣💣💣⛳⛳\n" +
    	"⛳⛳⛳⛳⛳⛳⛳\n" +
    	"", // boom
    	"\n" +
    	"💐💐😉😊💐💐\n" +
    	" ☕ Cheer Up  🍵\n" +
    	"🍂 ✨ )) ✨    🍂\n" +
    	"🍂┃  (( * ┣┓ 🍂\n" +
    	"🍂┃*💗 ┣┛ 🍂\n" +
    	"🍂┗━━┛     🍂\n" +
    	" 🎂  For YOU  🍰\n" +
    	"💐💐😌😚💐💐\n" +
    	"", // 下午茶
    	"\n" +
    	"💤💤💤💤、、、\n" +
    	"、、、💤、、、、\n" +
    	"、、💤、、、、、\n" +
    	"、💤、、、、、、\n" +
    	"💤💤💤💤、、、\n" +
    	"、、、💤💤💤、\n" +
    	"、、、、、💤、\n" +
    	"、、、、💤、、\n" +
    	"、、、💤💤💤、\n" +
    	"💤💤、、、、、\n" +
    	"、💤、、、、、、\n" +
    	"💤💤、、、😪zZ\n" +
    	"So Sleeeeeeepy💨\n" +
    	"",
    	"\n" +
    	"🌻🌻🌻🌻🌻\n" +
    	"  ♥CHEER♥  \n" +
    	".*🌟╦╦╔╗🌟*.\n" +
    	"*.🌟║║╠╝🌟.*\n" +
    	"*.🌟╚╝╩+🌟*.\n" +
    	"🍀🍀🍀🍀🍀\n" +
    	"", // cheer
    	"\n" +
    	"💛💛💛💛💛💛💛\n" +
    	" ☎👧💓💓💓👦☎\n" +
    	"📱👗👉❗👈👕📱\n" +
    	" ☎👖\u00a0Call\u00a0\u00a0me\u00a0👖☎\n" +
    	"💛💛💛💛💛💛💛\n" +
    	"", // Call me
    	"\n" +
    	"🍃🌹🌹🌹🌹🌹🍃\n" +
    	"?*🌹∵*. 🌹🍃'*🎈\n" +
    	"🎁＼*🍃🌹:.*🌹/🎁\n" +
    	"🎉  ＼🌹🍃🌹*/ 🎉\n" +
    	"         ￣ 🎀 ￣\n" +
    	"💓ValentinesDay💓\n" +
    	"", // 情人节
    	"\n" +
    	"☀☀☀☀☀☀☀\n" +
    	"☀🌹🌹☀🌹🌹☀\n" +
    	"🌹☀☀🌹☀☀🌹\n" +
    	"🌹MISS ☀ YOU🌹\n" +
    	"☀🌹☀☀☀🌹☀\n" +
    	"☀☀🌹☀🌹☀☀\n" +
    	"☀☀☀🌹☀☀☀\n" +
    	"🍀🍀 HAPPY 🍀🍀\n" +
    	"VALENTINE'S DAY\n" +
    	"🌙🌙🌙🌹🌙🌙🌙\n" +
    	"🌙🌙🌹🌙🌹🌙🌙\n" +
    	"🌙🌹🌙🌙🌙🌹🌙\n" +
    	"🌹LOVE 🌙 YOU🌹\n" +
    	"🌹🌙🌙🌹🌙🌙🌹\n" +
    	"🌙🌹🌹🌙🌹🌹🌙\n" +
    	"🌙🌙🌙🌙🌙🌙🌙\n" +
    	"", // 情人节I love you
    	"\n" +
    	"🎈🎈🎈🎈🎈\n" +
    	"✨my dear✨\n" +
    	"🌹🎩🎩🎩🌹\n" +
    	"🌹🎩🎩🎩🌹\n" +
    	"🎩🎩🎩🎩🎩\n" +
    	"🌹😊😊😊🌹\n" +
    	"😊💗😊💗😊\n" +
    	"💗😊😊😊💗\n" +
    	"😊💗💗💗😊\n" +
    	"🌹😊😊😊🌹\n" +
    	"💎💎happy💎\n" +
    	"🎶valentine's\n" +
    	"🎁day🎁🎁🎁\n" +
    	"🔔🔔🔔🔔🔔\n" +
    	"", // 情人节
    	"\n" +
    	"🌹🎶Happy🎶🌹\n" +
    	"/ Valentines day /\n" +
    	"💛🎈🎈🎈🎈💛\n" +
    	"💛s🎀s \u3161 🎩 💛\n" +
    	"💛s😍s🌹 😍💛\n" +
    	"\u3161👋🌟-🌟👇\u3161\n" +
    	"💛🎉🎉🎉🎉💛\n" +
    	"~with my all 🌹~\n" +
    	"", // 情人节
    	"\n" +
    	"・+ \"🎅  🌙•   ✨\n" +
    	" 🌟   。  • ..☁:\n" +
    	" /  ☁   ⚡ *  + ✨\n" +
    	" ✨❕Merry✨ 🌟\n" +
    	"🎈  Christmas❕\n" +
    	"🏠🏢🚶🏃🏦💒\n" +
    	"🌷🌷🌷🌷🌷🌷🌷\n" +
    	"", // Merry Christmas
    	"\n" +
    	"🌟。♥。😉。🍀\n" +
    	"。🎁 。🎉。🌟\n" +
    	"✨。＼｜／。🌺\n" +
    	"Happy New Year!\n" +
    	"💜。／｜＼。💎\n" +
    	"。☀。 🌹。🌙。\n" +
    	"🌟。 😍。 🎶\n" +
    	"", // Happy new year
    	"\n" +
    	"🎀🎀🐤🐤🎀🎀\n" +
    	"🎀. 🐤🐤🐤  .🎀\n" +
    	"🎀🐤🐤🐤🐤🎀\n" +
    	"🎀🐤🐤🐤🐤🎀\n" +
    	"🎀. 🐤🐤🐤  .🎀\n" +
    	"🎀🎀🎀🎀🎀🎀\n" +
    	"  \"Happy Easter!\"\n" +
    	"", // easter Happy
    	"\n" +
    	"*-\u24bd\u24b6\u24c5\u24c5\u24ce-*\n" +
    	"✨🌹🌹🌹✨\n" +
    	"🌹✨✨✨🌹\n" +
    	"🌹🎁🎩🎁🌹\n" +
    	"🌹🎁👨🎁🌹\n" +
    	"🌹🎁👔🎁🌹\n" +
    	"🌹🎁👟🎁🌹\n" +
    	"🌹✨✨✨🌹\n" +
    	"✨🌹🌹🌹✨\n" +
    	"  \u24bb\u24b6\u24c9\u24bd\u24ba\u24c7'\u24c8  \n" +
    	" 💜~\u24b9\u24b6\u24ce~💜 \n" +
    	"", // Father’s Day
    	"\n" +
    	"☀☀☀☀☀☀\n" +
    	"🌴🌴🌴🌴🌴🌴\n" +
    	"🏊🏄🏊🏊🏄🏊\n" +
    	"🐳🐬🐳🐬🐳🐬\n" +
    	""
    };

    /**
     * Stored as the tag of each inflated item view, so a recycled view reuses its TextView instead
     * of looking it up again.
     */
    static class ViewHolder {
        public TextView textView;

        public ViewHolder(TextView textView){
            this.textView = textView;
        }
    }

    // Listener for keyboard events
    public interface EventListener {

        public void onBackKeyboard();

        /**
         * Receives the full art string of the tapped item, unchanged.
         */
        public void onEmojiSelect(String str);

        /**
         * Called once per tap, and repeatedly every 50 ms while the key is held after a long
         * press.
         */
        public void onBackspace();
    }

    /**
     * Static, so one listener serves all panels, and setting it replaces it for every instance. It
     * is read when an event fires, not at construction, so it can be set after the view exists.
     */
    private static EventListener mEventListener;

    public static EventListener getEventListener() {
        return mEventListener;
    }

    public static void setEventListener(EventListener mEventListener) {
        ArtEmojiView.mEventListener = mEventListener;
    }

    /**
     * initView must run first, because the styling below targets rootView and the buttons that
     * initView finds.
     */
    public ArtEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        initView();


        // Values come from attrs, then the defStyle theme attribute, then the FuncationArtEmoji
        // style as the last default.
        TypedArray a = context.obtainStyledAttributes(attrs,
        		R.styleable.FuncationArtEmoji, defStyle, R.style.FuncationArtEmoji);

        // Each icon and background falls back to a bundled drawable when its attribute is unset.
        int backKeyboardIcon = a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelBackKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        int deleteIcon = a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        int buttonBackground = a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelTabBackground, R.drawable.foto_background_tab);
        int crossLine = a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelCrossLine, R.drawable.foto_line_cross_spec);

        // The default here is a color value used as a marker. If the background is unset it comes
        // back unchanged, and the background color is used instead.
        int background=a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelBackground, getResources().getColor(R.color.emoji_background));
        int   backgroundColor =a.getColor(R.styleable.FuncationArtEmoji_emojiPanelBackgroundColor, getResources().getColor(R.color.emoji_background));

         // Every attribute is read before this point, since the TypedArray must not be used after
         // recycling.
         a.recycle();


        // Example: with no background attribute set, getResourceId returns the marker color, this
        // comparison is false, and the plain color branch runs.
        if(background!=getResources().getColor(R.color.emoji_background)){
            rootView.setBackgroundResource(background);
        }else{
            rootView.setBackgroundColor(backgroundColor);
        }

        rootView.findViewById(R.id.art_line_cross_spec).setBackgroundResource(crossLine);
        art_back_space.setBackgroundResource(buttonBackground);
        art_back_keyboard.setBackgroundResource(buttonBackground);


        // A drawable supplied by the current theme wins, and the styled icon is used only when the
        // theme returns null.
        Drawable drawableBackKeyboard = ThemeResourceManager.getResourceDrawable("back_keyboard_icon");
        if(drawableBackKeyboard!=null){
            art_back_keyboard.setImageDrawable(drawableBackKeyboard);
        }else{
            art_back_keyboard.setImageResource(backKeyboardIcon);
        }

        // The delete icon is looked up by an index constant rather than by name, with the same
        // null fallback.
        Drawable  drawableDelete=ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_delete_icon);

        if(drawableDelete!=null){
            art_back_space.setImageDrawable(drawableDelete);
        }else{
            art_back_space.setImageResource(deleteIcon);
        }
    }
    
    public ArtEmojiView(Context context) {
        // Passing null attrs means every attribute takes its style default.
        this(context, null);
    }
    public ArtEmojiView(Context context, AttributeSet attrs) {
        // Uses funArtEmojiViewStyle from the theme as the default style.
        this(context, attrs, R.attr.funArtEmojiViewStyle);
    }
    private void initView(){
    	// With this as the root, the layout is attached to the panel and the returned view is the
    	// panel itself, so later lookups search its children.
    	rootView = inflate(getContext(),R.layout.foto_emoji_art_layout, this);
        // emoji表情键盘总窗口点击功能 阻止(表情区域为非图片元素区域)
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        art_gridview = (MultiColumnListView) rootView.findViewById(R.id.art_gridview);
        art_back_keyboard = (ImageButton) rootView.findViewById(R.id.art_back_keyboard);
        art_back_space = (ImageButton) rootView.findViewById(R.id.art_back_space);
        // 返回键盘
        art_back_keyboard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set do nothing.
                if(mEventListener!=null){
                    mEventListener.onBackKeyboard();
                }
            }
        });

        // Three listeners cooperate: a click deletes once, a long click starts the repeat, and the
        // touch listener stops it.
        art_back_space.setOnClickListener(mBackSpaceClickListener);   
        art_back_space.setOnLongClickListener(mBackSpaceLongClickListener);
        art_back_space.setOnTouchListener(mBackSpaceTouchListener);

        // Set up the adapter after a short delay
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 60 ms after initView posts it.
				delayInit();
			}
		}, 60);
    }
    
    private void delayInit() {
        // Wraps the emojiArts array itself, so positions map one-to-one to entries.
        final EmojiArtAdapter adapter = new EmojiArtAdapter(getContext(), emojiArts);
        art_gridview.setAdapter(adapter);
    }
    
    /**
     * An inner class rather than a static one, so it can use the outer inflate and the shared
     * mEventListener.
     */
    public class EmojiArtAdapter extends BaseAdapter {

        private Context ctx;
        private String[] emojiStrings;

        public EmojiArtAdapter(Context context, String[] emojiStrings) {
            this.ctx = context;
            this.emojiStrings = emojiStrings;
        }

        @Override
        public int getCount() {
            // An empty array would give an empty list, not an error.
            return emojiStrings.length;
        }

        @Override
        public Object getItem(int i) {
            return emojiStrings[i];
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, which fits a fixed array.
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a new view is inflated and tagged. A recycled view already carries its
            // ViewHolder.
            if (convertView == null) {
            	
                // Inflated with no parent, so nothing is attached here and the list adds the view
                // itself.
                convertView = inflate(ctx, R.layout.foto_emoji_art_water_fall_item, null);

                TextView tv = (TextView) convertView.findViewById(R.id.emoji_art_water_fall_item);
                convertView.setTag(new ViewHolder(tv));
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            final String str=emojiStrings[position];
            holder.textView.setText(str);

            // Rebound on every call, so a recycled view reports its current item. Example: a view
            // first shown for position 0 and reused for position 5 sends emojiArts[5].
            holder.textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mEventListener!=null){
                        mEventListener.onEmojiSelect(str);
                    }
                }
            });


            return convertView;
        }
    }
    
    /**
     * True from the start of a long press until ACTION_UP or ACTION_CANCEL, and the repeat
     * runnable stops as soon as it is false.
     */
    private boolean mContinueDel;
    private OnClickListener mBackSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEventListener != null) {
                mEventListener.onBackspace();
            }
        }
    };
    private OnLongClickListener mBackSpaceLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mEventListener != null) {
                // The flag is set before posting, so the first run deletes immediately instead of
                // exiting.
                mContinueDel = true;
                mHandler.post(mContinueDelRunnable);
            }
            // The long press is consumed, so the release fires no click and no extra delete.
            return true;
        }
    };
    // Repeats backspace while the key is held
    private Runnable mContinueDelRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: held for 200 ms after the long press fires, this deletes once at once and
            // then every 50 ms, about five deletes in all.
            if (mContinueDel) {
                mEventListener.onBackspace();
                mHandler.postDelayed(this, 50);
            }
        }
    };
    
    private OnTouchListener mBackSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Other actions fall through unhandled, and the repeat keeps going.
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mContinueDel) {
                    mContinueDel = false;
                    // Removing the pending post stops the loop at once, and the cleared flag stops
                    // any run that is already due.
                    mHandler.removeCallbacks(mContinueDelRunnable);
                }
            }
            // Returning false leaves the event unconsumed, so click and long-click detection still
            // see it.
            return false;
        }
    };
    
}
