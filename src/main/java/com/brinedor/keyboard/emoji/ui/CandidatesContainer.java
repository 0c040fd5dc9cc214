/*
 * A keyboard top bar that switches between three panels: the suggestion strip, a row of feature
 * buttons, and a back bar shown while a candidate list is open. The constructors that take
 * attributes read themed drawable ids from styled attributes and inflate the layout.
 * onFinishInflate then caches the child views, applies the theme images and wires the listeners.
 * On a touch-down, each button first resets every switchable icon to its off state, then marks the
 * touched one as on and forwards the action to the CandidateViewListener given to initialize. A
 * settingOpened flag tracks the menu icon's 45-degree rotation, and a stored timestamp decides
 * whether the gift red dot shows.
 */
package com.brinedor.keyboard.emoji.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.crashlytics.android.core.CrashlyticsCore;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;

import io.fabric.sdk.android.Fabric;

public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener, SettingIndexListener{

	private ImageView mSettingBtn;
	private ImageButton imageButton_face;
	private ImageButton imageButton_gif;
	private ImageButton imageButton_pic;
	private ImageButton imageButton_heart;

	private ImageButton imageButton_editor;
	private ImageButton imageButton_close;
	
	private ImageButton mCandidateBackBtn;
	
	private CandidateViewListener mCvListener;

    private FrameLayout mCandidateContainerView;
	private ImageButton mEmojBtn;

    /**
     * Drawable resource ids resolved in initControl from the theme's styled attributes, each
     * falling back to a bundled default when the attribute is unset.
     */
    private int container_keyboard_background;//主背景
    private int container_click_background;//文本滚动区域点击背景
    private int container_candidates_right_line;//右侧分割线图
    private int container_line_cross_spec;
    private int candidates_collapse_up;//下拉按钮图标
    private int emoji_click_background;//点击背景的图
    private int fun_menu_icon;//菜单图标
    private int fun_line_vertical;//分割竖线
    private int fun_pic_select_icon;//选中状态的图标
    private int fun_pic_normal_icon;//正常状态的图标
    private int fun_gif_select_icon;//选中状态的图标
    private int fun_gif_normal_icon;//正常状态的图标
    private int fun_smile_select_icon;//选中状态的图标
    private int fun_smile_normal_icon;//正常状态的图标
    private int fun_face_select_icon;//选中状态的图标
    private int fun_face_normal_icon;//正常状态的图标
	private int fun_heart_select_icon;//选中状态的图标
	private int fun_heart_normal_icon;//正常状态的图标
    private int close_candidate_icon;//关闭图标

	private int fun_ad_gift_show;
	private int fun_ad_gift_normal;
    private RelativeLayout candidates_container_fun;
    private RelativeLayout candidates_container_word;

    private RelativeLayout candidates_back_ll;
    private SuggestionStripView suggestionStripView;//候选框
    private ImageButton arrow_right_btn;
	private ImageButton imageButton_ad_gift;
	private ImageView imageView_red_dot;

	/**
	 * Preferences file holding key_board_red_dot, the time in milliseconds when the gift button
	 * was last touched; giftShowRedDot compares against it.
	 */
	private SharedPreferences sp;

	public CandidatesContainer(Context context) {
		super(context);
	}

	public CandidatesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context, attrs, R.attr.candidateViewStyle);
	}

    public CandidatesContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context, attrs, defStyle);
    }
    /**
     * Runs from the constructors, so the layout children exist before onFinishInflate looks them
     * up.
     */
    public void initControl(Context context,AttributeSet set,int defStyle) {

        // Values come from the XML attributes first, then from the defStyle theme attribute, then
        // from R.style.CandidatesContainer.
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.CandidatesContainer, defStyle, R.style.CandidatesContainer);

        this.container_keyboard_background = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesBarBackground, R.drawable.foto_skb_container_bg2);
        this.container_click_background = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesClickBackground, R.drawable.btn_suggestion_klp);
        this.container_candidates_right_line = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesRightLine, R.drawable.foto_candidates_right_line);
        this.candidates_collapse_up = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesCollapseIcon, R.drawable.foto_candidates_collapse);
        this.container_line_cross_spec = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesCrossLine, R.drawable.foto_line_cross_spec);
        this.emoji_click_background = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesButtonBackground, R.drawable.foto_background_tab);
        this.fun_menu_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesMenuIcon, R.drawable.foto_more_btn_select);
        this.fun_line_vertical = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesVerticalLine, R.drawable.foto_line_vertical);

        this.fun_pic_normal_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funPicOffIcon, R.drawable.foto_pic_normal_off_icon);
        this.fun_pic_select_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funPicOnIcon, R.drawable.foto_pic_normal_on_icon);
        this.fun_gif_normal_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funGifOffIcon, R.drawable.foto_gif_normal_off_icon);
        this.fun_gif_select_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funGifOnIcon, R.drawable.foto_gif_normal_on_icon);
        this.fun_smile_normal_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funSmileOffIcon, R.drawable.foto_smile_off_icon);
        this.fun_smile_select_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funSmileOnIcon, R.drawable.foto_smile_on_icon);
        this.fun_face_normal_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funFaceOffIcon, R.drawable.foto_facekeyboard_off_face);
        this.fun_face_select_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funFaceOnIcon, R.drawable.foto_facekeyboard_on_face);
        this.fun_heart_normal_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funHeartOffIcon, R.drawable.foto_heart_off_icon);
        this.fun_heart_select_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_funHeartOnIcon, R.drawable.foto_heart_on_icon);
        this.close_candidate_icon = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesCloseIcon, R.drawable.foto_close_icon_off_white);
		this.fun_ad_gift_show = typedArray.getResourceId(R.styleable.CandidatesContainer_funGiftRedDot, R.drawable.gif_red_dot);
		this.fun_ad_gift_normal = typedArray.getResourceId(R.styleable.CandidatesContainer_funGiftIcon, R.drawable.gift);
        // The TypedArray must not be read after it is recycled, so every id is copied into a field
        // above.
        typedArray.recycle();

		// attachToRoot true makes the inflated layout a direct child of this container.
		LayoutInflater.from(getContext()).inflate(R.layout.foto_candidates_container,this,true);
    }
	/**
	 * Caches child views and opens the red-dot preferences; it must run after inflation, and
	 * onFinishInflate calls it before anything touches these fields.
	 */
	public void  initView(){
		mCandidateContainerView = (FrameLayout)findViewById(R.id.candidates_container);
		mSettingBtn = (ImageView)findViewById(R.id.imageButton_logo);
		
		mEmojBtn = (ImageButton)findViewById(R.id.imageButton_emoj);
		imageButton_face = (ImageButton)findViewById(R.id.imageButton_face);
		imageButton_gif = (ImageButton)findViewById(R.id.imageButton_gif);
		imageButton_pic = (ImageButton)findViewById(R.id.imageButton_pic);
		imageButton_heart = (ImageButton)findViewById(R.id.imageButton_heart);
		imageButton_editor = (ImageButton)findViewById(R.id.imageButton_editor);
		imageButton_close = (ImageButton)findViewById(R.id.imageButton_close);
		mCandidateBackBtn = (ImageButton) findViewById(R.id.candidate_back_btn);
		candidates_container_word = (RelativeLayout)findViewById(R.id.candidates_container_word);
		candidates_container_fun = (RelativeLayout)findViewById(R.id.candidates_container_fun);

		candidates_back_ll = (RelativeLayout)findViewById(R.id.candidates_back_ll);
        suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        arrow_right_btn = (ImageButton) findViewById(R.id.arrow_right_btn);

		imageButton_ad_gift = (ImageButton) findViewById(R.id.imageButton_ad_gif);
		imageView_red_dot = (ImageView) findViewById(R.id.iv_gift_red_dot);

		sp = getContext().getSharedPreferences("ad_gift_icon_red_dot", Context.MODE_PRIVATE);
	}
    /**
     * GONE also frees the row's space, unlike hideEmojiSelectView.
     */
    public void showEmojiContainer(boolean isShow) {

        if (isShow) {
            candidates_container_fun.setVisibility(View.VISIBLE);
        } else {
            candidates_container_fun.setVisibility(View.GONE);
        }
    }
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
        // Each themed image goes through ThemeResourceManager with the attribute-resolved id and
        // an APKRescourceUtil index; the gif button and the final gift image are set directly
        // instead.
        ThemeResourceManager.setImageButtonImageResource(arrow_right_btn, candidates_collapse_up, APKRescourceUtil.index_foto_close_keyboard);
        arrow_right_btn.setBackgroundResource(emoji_click_background);

//主背景
        mCandidateContainerView.setBackgroundResource(container_keyboard_background);
        mCandidateContainerView.findViewById(R.id.candidates_back_ll).setBackgroundResource(container_keyboard_background);
        suggestionStripView.findViewById(R.id.candidates_container_word).setBackgroundResource(container_keyboard_background);


        ThemeResourceManager.setImageButtonImageResource(mCandidateBackBtn, close_candidate_icon, APKRescourceUtil.index_foto_close_keyboard);
        mCandidateBackBtn.setBackgroundResource(emoji_click_background);

        // A missing nine-patch is caught so an incomplete theme doesn't stop the rest of the
        // setup; this one prints the trace, while the other divider lookups log to Crashlytics
        // when Fabric is initialized.
        try {
            mCandidateContainerView.findViewById(R.id.candidates_container_right_line).setBackgroundResource(container_candidates_right_line);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            mCandidateContainerView.findViewById(R.id.foto_line_cross_spec_bt).setBackgroundResource(container_line_cross_spec);
        } catch (Resources.NotFoundException e) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        ThemeResourceManager.setImageViewImageResource(mSettingBtn, fun_menu_icon, APKRescourceUtil.index_foto_more_bg_icon);
        ThemeResourceManager.setImageViewImageResource((ImageView) mCandidateContainerView.findViewById(R.id.imageView_left_lv), fun_line_vertical, APKRescourceUtil.index_foto_line_vertical);

        imageButton_pic.setBackgroundResource(emoji_click_background);
        ThemeResourceManager.setImageButtonImageResource(imageButton_pic, fun_pic_normal_icon, APKRescourceUtil.index_foto_pic_normal_off_icon);

        imageButton_gif.setImageResource(fun_gif_normal_icon);
        imageButton_gif.setBackgroundResource(emoji_click_background);

        ThemeResourceManager.setImageButtonImageResource(mEmojBtn, fun_smile_normal_icon, APKRescourceUtil.index_foto_smile_off_icon);
        mEmojBtn.setBackgroundResource(emoji_click_background);


        imageButton_face.setBackgroundResource(emoji_click_background);
        ThemeResourceManager.setImageButtonImageResource(imageButton_face, fun_face_normal_icon, APKRescourceUtil.index_foto_facekeyboard_off_face);


        imageButton_close.setBackgroundResource(emoji_click_background);
        ThemeResourceManager.setImageButtonImageResource(imageButton_close, close_candidate_icon, APKRescourceUtil.index_foto_close_keyboard);

		imageButton_ad_gift.setBackgroundResource(emoji_click_background);
		// The direct setImageResource that follows runs last, so foto_ad_gift_new is the image the
		// gift button ends up showing.
		ThemeResourceManager.setImageButtonImageResource(imageButton_ad_gift, fun_ad_gift_show, APKRescourceUtil.index_foto_ads_icon);
		imageButton_ad_gift.setImageResource(R.drawable.foto_ad_gift_new);

//分割线
        try {
            mCandidateContainerView.findViewById(R.id.fun_line_cross_spec_bt).setBackgroundResource(container_line_cross_spec);
            mCandidateContainerView.findViewById(R.id.candidates_line_cross_spec_bt).setBackgroundResource(container_line_cross_spec);
        } catch (Resources.NotFoundException e) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        // Touch listeners make these buttons act on ACTION_DOWN rather than on release.
        mSettingBtn.setOnTouchListener(this);
		
		mEmojBtn.setOnTouchListener(this);
		imageButton_face.setOnTouchListener(this);
		imageButton_gif.setOnTouchListener(this);
		imageButton_pic.setOnTouchListener(this);
		imageButton_heart.setOnTouchListener(this);
		imageButton_editor.setOnTouchListener(this);

		mCandidateBackBtn.setOnTouchListener(this);
		
		// The close button alone acts on a click, which fires on release, and it checks the
		// listener for null.
		imageButton_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCvListener != null){
					mCvListener.onClickClose();
				}
			}
		});

        arrow_right_btn.setOnTouchListener(this);
		imageButton_ad_gift.setOnTouchListener(this);
	}

	/**
	 * onTouch calls this listener without a null check for most buttons, so it must be set before
	 * the bar gets touches.
	 */
	public void initialize(CandidateViewListener cvListener){
		mCvListener = cvListener;

	}

    /**
     * Hides the strip and the button row and shows the back bar that goes with the candidate list.
     */
    private void showCandidateView(){

        suggestionStripView.setVisibility(View.GONE);
        candidates_back_ll.setVisibility(View.VISIBLE);
        candidates_container_fun.setVisibility(View.GONE);

    }

	/**
	 * Restores the strip if it holds suggestions and the button row otherwise; for example, 3
	 * suggested words show the strip, while 0 show the buttons.
	 */
	public void backFromCandidateView(){

        candidates_back_ll.setVisibility(View.GONE);
		if(suggestionStripView != null && suggestionStripView.getSuggestedWords().size()>0){
			suggestionStripView.setVisibility(View.VISIBLE);
			candidates_container_fun.setVisibility(View.GONE);
		}else {
			suggestionStripView.setVisibility(View.GONE);
			candidates_container_fun.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Forces the button row into view regardless of current suggestions.
	 */
	public void showEmojiSelectView(){
		suggestionStripView.setVisibility(View.GONE);
		candidates_back_ll.setVisibility(View.GONE);
		candidates_container_fun.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the row's space, so the bar's height doesn't change.
	 */
	public void hideEmojiSelectView(){

		candidates_container_fun.setVisibility(View.INVISIBLE);

	}
	/**
	 * Returns the editor, menu, smile, face, gif and pic buttons to their off look; the heart and
	 * gift buttons are not touched.
	 */
	public void refreshUIByTouch(){
		
		imageButton_editor.setSelected(false);
        mCandidateContainerView.setBackgroundResource(container_keyboard_background);
        mSettingBtn.clearAnimation();
        ThemeResourceManager.setImageViewImageResource(mSettingBtn, fun_menu_icon, APKRescourceUtil.index_foto_more_bg_icon);
        ThemeResourceManager.setImageButtonImageResource(mEmojBtn, fun_smile_normal_icon, APKRescourceUtil.index_foto_smile_off_icon);
        ThemeResourceManager.setImageButtonImageResource(imageButton_face,fun_face_normal_icon, APKRescourceUtil.index_foto_facekeyboard_off_face);

        imageButton_gif.setImageResource(fun_gif_normal_icon);
        ThemeResourceManager.setImageButtonImageResource(imageButton_pic, fun_pic_normal_icon, APKRescourceUtil.index_foto_pic_normal_off_icon);

    }
	
	/**
	 * Lights the smile icon without resetting the others, for a mode change that starts outside a
	 * touch.
	 */
	public void switchEmojiMode(){
		suggestionStripView.setVisibility(View.GONE);
		candidates_container_fun.setVisibility(View.VISIBLE);
        ThemeResourceManager.setImageButtonImageResource(mEmojBtn, fun_smile_select_icon, APKRescourceUtil.index_foto_smile_on_icon);

    }
	public void switchImojiMode(){
		suggestionStripView.setVisibility(View.GONE);
        candidates_container_fun.setVisibility(View.VISIBLE);
        ThemeResourceManager.setImageButtonImageResource(imageButton_pic, fun_pic_select_icon, APKRescourceUtil.index_foto_pic_normal_on_icon);

    }

    /**
     * Only ACTION_DOWN is handled, and false is returned so the button's own touch handling
     * (pressed background, clicks) still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            refreshUIByTouch();

            // The menu button is skipped so onClickAnimation can toggle from the current
            // settingOpened instead of having it forced closed first.
            if (v != mSettingBtn){
                onSettingIndexClose();
            }

            if (v == arrow_right_btn) {
                showCandidateView();
                mCvListener.onShowCandidateListView();
            } else if (v==mCandidateBackBtn){
                backFromCandidateView();
                mCvListener.onBackFromCandidateListView();
            } else if (v == mSettingBtn){
                // Passes the state before toggling and this container as the SettingIndexListener,
                // so the listener can call updateSettingIndex.
                mCvListener.onClickSettings(settingOpened, this);
                onClickAnimation(mSettingBtn);
                MobileUtil.dataCollectLog("Panel_menu_click");
            } else if(v == mEmojBtn){
                mCvListener.onClickEmoji();
                ThemeResourceManager.setImageButtonImageResource(mEmojBtn, fun_smile_select_icon, APKRescourceUtil.index_foto_smile_on_icon);
            } else if(v == imageButton_face){
                mCvListener.onClickEmojiFace();
                ThemeResourceManager.setImageButtonImageResource(imageButton_face, fun_face_select_icon, APKRescourceUtil.index_foto_facekeyboard_on_face);
            } else if (v == imageButton_gif){
                mCvListener.onClickGif();
                imageButton_gif.setImageResource(fun_gif_select_icon);
            }  else if (v == imageButton_pic){
                // Without a network the listener isn't called, and the pic icon stays in the off
                // state set by refreshUIByTouch.
                if (NetWorkUtils.isNetWorkAvailable(getContext())) {
                    mCvListener.onClickPic();
                    ThemeResourceManager.setImageButtonImageResource(imageButton_pic, fun_pic_select_icon, APKRescourceUtil.index_foto_pic_normal_on_icon);
                } else {
                    Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
                }
            } else if (v == imageButton_heart) {  //主题换肤
                // The new-task flag lets startActivity work when this view's context is not an
                // Activity.
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                FlurryAgent.logEvent("keyboard_top_theme_button");
            } else if (v == imageButton_ad_gift) {
				// Hiding the dot and writing the current time restarts the 24-hour wait checked by
				// giftShowRedDot; commit writes synchronously.
				imageView_red_dot.setVisibility(INVISIBLE);
				sp.edit().putLong("key_board_red_dot",System.currentTimeMillis()).commit();
				imageButton_ad_gift.setImageResource(R.drawable.foto_ad_gift_new);
				if (NetWorkUtils.isNetWorkAvailable(getContext())) {

					// Any exception from building the popup is logged to Crashlytics instead of
					// escaping the touch handler.
					try {
						GiftPopupWindow.getInstance().showPopupWindowPanel(v, getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", 1200000);
					} catch (Exception e) {
						if (Fabric.isInitialized()) {
							CrashlyticsCore.getInstance().logException(e);
						}
					}
				}else {
					Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
				}
				// Logged whether or not the network was available.
				MobileUtil.dataCollectLog("Panel_gift_click");
			} else if (v == imageButton_editor){
                mCvListener.onClickEditor();
                imageButton_editor.setSelected(true);
            }

        }

        return false;
    }

    /**
     * True while the menu icon is rotated to 45 degrees; onClickAnimation toggles it and
     * onSettingIndexClose clears it.
     */
    private boolean settingOpened = false;

    /**
     * Flips settingOpened and rotates the icon 0 to 45 degrees, or back from 45 to 0, over 200 ms.
     */
    private void onClickAnimation(ImageView setting) {
        if (!settingOpened) {
            settingOpened = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(setting, "rotation",0, 45);
            animator.setDuration(200);
            animator.start();
        } else {
            settingOpened = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(setting, "rotation",45, 0);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Animates only when the menu is open, so repeated calls don't replay the closing rotation.
     */
    private void onSettingIndexClose() {
        if (settingOpened) {
            settingOpened = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSettingBtn, "rotation",45, 0);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * The gif button is GONE in both branches; the other four switch between VISIBLE and
     * INVISIBLE, so their slots keep their width.
     */
    public void isShowFace(boolean isShowFace) {
        if(isShowFace) {
			mEmojBtn.setVisibility(VISIBLE);
            imageButton_pic.setVisibility(VISIBLE);
            imageButton_gif.setVisibility(GONE);
			imageButton_face.setVisibility(VISIBLE);
			imageButton_heart.setVisibility(VISIBLE);
        } else {
			mEmojBtn.setVisibility(INVISIBLE);
            imageButton_face.setVisibility(INVISIBLE);
			imageButton_gif.setVisibility(GONE);
            imageButton_pic.setVisibility(INVISIBLE);
			imageButton_heart.setVisibility(INVISIBLE);
		}
    }

	/**
	 * Callback from the listener; with needAnimation false, settingOpened and the icon stay as
	 * they are.
	 */
	@Override
	public void updateSettingIndex(boolean needAnimation) {
		if (needAnimation) {
			onSettingIndexClose();
        }
	}


	/**
	 * Shows the dot when more than 86,400,000 ms (24 hours) have passed since the last gift touch;
	 * with no stored time the default 0 makes it show. Example: a touch at time t hides it until t
	 * plus one day, so at t plus 1 hour it stays hidden. The null check covers calls made before
	 * initView.
	 */
	public void giftShowRedDot() {
		if (sp != null && imageView_red_dot != null) {
			if (System.currentTimeMillis() - sp.getLong("key_board_red_dot", 0) > 1000 * 60 * 60 * 24) {
				imageView_red_dot.setVisibility(VISIBLE);
			} else {
				imageView_red_dot.setVisibility(INVISIBLE);
			}
		}
	}
}
