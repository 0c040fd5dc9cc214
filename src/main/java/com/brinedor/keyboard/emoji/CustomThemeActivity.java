/*
 * Lets the user take or pick a photo, crop it to the keyboard's proportions, tint it with a
 * brightness slider and save it as a custom keyboard theme. The camera path runs
 * recreateCustomTempImageFile, openCamera, then cropUri and the CHOOSE_CAMERA_PICTURE result. The
 * gallery path runs Crop.pickImage, beginCrop and handleCrop. Both paths put the picture in the
 * shared CustomBitmapHolder.customBitmap, and showCustomTheme copies it into mCustomBgBitMap, the
 * bitmap that saving reads. Saving runs insertCustomTheme on a worker thread, which composes
 * fixed-size bitmaps, registers the theme, writes preferences and broadcasts a theme update;
 * mHandler then closes the progress dialog on the main thread.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.custom.CustomBitmapHolder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AdViewListener;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BannerAdViewTypeLayout;
import com.brinedor.keyboard.emoji.theme.ThemeManager;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.ui.CustomThemeSaveProgressDialog;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.utils.ImageUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.soundcloud.android.crop.Crop;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CustomThemeActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mBackRl;
	/**
	 * Top of the slider range: progress runs from 0 to this value, and getCustomBgColor returns an
	 * empty string outside it.
	 */
	private final int MAXBRIGHTNESS = 510;
	/**
	 * Slider midpoint, where the overlay alpha is 0 and no tint shows; values above it whiten the
	 * photo and values below it darken it.
	 */
	private final int CENTERBRIGHTNESS = 255;
	private final String CENTERBRIGHTNESSNUM = "0";
	/**
	 * Bounds of the values that print as a single hex digit, so getCustomBgColor pads them with a
	 * leading zero to keep a two-digit alpha.
	 */
	private final int HEADNUM = 0;
	private final int REARNUM = 15;
	private final String BLACKCOLOR ="000000";//黑色
	private final String WHITECOLOR = "FFFFFF";//白色
	/**
	 * Request code for the cropper started from the camera path; its result is decoded in
	 * onActivityResult.
	 */
	private final int CHOOSE_CAMERA_PICTURE = 2;
	/**
	 * Request code for the camera capture, whose output is written to the temporary custom.jpg.
	 */
	private final int TAKE_BIG_PICTURE = 3;
	private ImageView mCustomImageView ;
	private SeekBar mBrightnessSeekBar;
	private TextView mBrightnessNumTV;
	private RelativeLayout mChooseAgain;
	private LinearLayout custom_theme_photo;
	private LinearLayout custom_theme_album;

	private RelativeLayout mChoosedRL;
	private RelativeLayout mAds;
	private NativeAdViewLayout mAdsLayout; // 广告
	private SharedPreferences shardPre;
	/**
	 * Photo that is shown and saved; onCreate fills it from the stored theme path and
	 * showCustomTheme fills it from CustomBitmapHolder, and saving needs it to be set.
	 */
	private Bitmap mCustomBgBitMap;
	
	
	/**
	 * Keyboard height in dp; getCustomBitmapY converts it to pixels for the crop aspect ratio.
	 */
	private final float SOFTINPUTVIEWHEIGHT = 259.0f;
	public static final int RESULT_FROM_USER_CHOOSE = 4;
	

	/**
	 * Created on the main thread, so the worker in saveCustomTheme can close the dialog through
	 * it; dismiss can throw IllegalArgumentException when the dialog's window is already detached,
	 * and that case is caught.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				if(null != mDialog && mDialog.isShowing()){
					mDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	};
	
	private CustomThemeSaveProgressDialog mDialog = null;
	/**
	 * Slider value used to tint the saved theme; 255 means no tint, and the choose-again button
	 * resets it.
	 */
	private int mCurrentProgress = 255;
	private String mCurrentShowProgressTV = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_theme_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_theme_show);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));
        mBackRl = (RelativeLayout)findViewById(R.id.custom_theme_rl);
        mBackRl.setOnClickListener(this);
        
        mCustomImageView = (ImageView) findViewById(R.id.custom_theme_content_view);
        
        SimpleDraweeView custom_keyboard_panel = (SimpleDraweeView) this.findViewById(R.id.sdv_keyboard_panel);
		custom_keyboard_panel.setImageURI(Uri.parse("res:///" + R.drawable.custom_theme_keyboard_panel));
        
        SimpleDraweeView sdv_camera = (SimpleDraweeView) this.findViewById(R.id.sdv_camera);
        sdv_camera.setImageURI(Uri.parse("res:///" + R.drawable.custom_theme_camera));
        
        SimpleDraweeView sdv_album = (SimpleDraweeView) this.findViewById(R.id.sdv_album);
        sdv_album.setImageURI(Uri.parse("res:///" + R.drawable.custom_theme_album));
        
        
        shardPre = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the preview from the background path that insertCustomTheme stored; on
        // OutOfMemoryError the view keeps its default background and mCustomBgBitMap stays unset.
        String diy_background_path = shardPre.getString("diy_background_path", "");
        if (diy_background_path != null && !TextUtils.isEmpty(diy_background_path)) {
            try {
                mCustomBgBitMap = MobileUtil.getCustomBitmap(diy_background_path);
                mCustomImageView.setBackgroundDrawable(new BitmapDrawable(mCustomBgBitMap));
            } catch (OutOfMemoryError e) {
            }
        }
        
        mAds = (RelativeLayout) findViewById(R.id.custom_theme_ads);
        
        mBrightnessSeekBar = (SeekBar) findViewById(R.id.bg_brightness_seekbar);
        mBrightnessSeekBar.setOnSeekBarChangeListener(mSeekBarCGListener);
        mBrightnessNumTV = (TextView) findViewById(R.id.custom_theme_bright_num);
        
        mChooseAgain = (RelativeLayout) findViewById(R.id.custom_theme_choose_bg_again);
        mChooseAgain.setOnClickListener(this);
        mChoosedRL = (RelativeLayout) findViewById(R.id.custom_theme_choose_bg_use);
        mChoosedRL.setOnClickListener(this);
        
        
        custom_theme_photo = (LinearLayout) findViewById(R.id.custom_theme_photo);
        custom_theme_album = (LinearLayout) findViewById(R.id.custom_theme_album);
        custom_theme_photo.setOnClickListener(this);
        custom_theme_album.setOnClickListener(this);
        
        // ad
		mAdsLayout = new NativeAdViewLayout(this, new BannerAdViewTypeLayout(this), "YOUR_FACEBOOK_PLACEMENT_ID", new AdViewListener() {

			@Override
			public void adviewLoad(BaseNativeAd adBase) {
				mAds.setVisibility(View.VISIBLE);
			}

			@Override
			public void adviewLoadError(BaseNativeAd adBase) {
			}

			@Override
			public void adviewClick(BaseNativeAd adBase) {
			}
		});
		if (!mAds.isShown()) {
			mAds.addView(mAdsLayout);
		}
		if (!mAdsLayout.getIsLoadSuccessed()) {
			mAds.setVisibility(View.GONE);
		} else {
			mAds.setVisibility(View.VISIBLE);
		}
        
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	// The dialog is dismissed only when the activity is finishing, so it does not outlive the
    	// window.
    	if(null != mDialog && isFinishing()){
    		mDialog.dismiss();
    	}
    	
        super.onDestroy();

		// The ad callback is cleared and the ad views are removed, so a late ad load does not call
		// back into this destroyed activity.
		if (mAdsLayout != null) {
			mAdsLayout.setIAdViewCallBackListener(null);
		}
		if (mAds != null) {
			mAds.removeAllViews();
		}
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns RESULT_OK with the custom_theme_result flag even though nothing is saved on this
		// path.
		case R.id.custom_theme_rl:
			Intent intent = new Intent();
			intent.putExtra("custom_theme_result",true);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.custom_theme_photo:
			// The temp file is recreated before each pick, so the camera writes into an empty file
			// and any old holder bitmap is dropped.
			recreateCustomTempImageFile();
			
			
			openCamera();
			FlurryAgent.logEvent("Custom_OpenCamera");
			break;
		case R.id.custom_theme_album:
			recreateCustomTempImageFile();
			setCustomBg();
			FlurryAgent.logEvent("Custom_OpenPicture");
			break;
		case R.id.custom_theme_choose_bg_again:
			// Resets only the tint: the photo stays as the view's background, while the tint
			// overlay is the image drawable, which is cleared to transparent here.
			mCurrentProgress = CENTERBRIGHTNESS;
			mBrightnessSeekBar.setProgress(CENTERBRIGHTNESS);
			mBrightnessNumTV.setText(CENTERBRIGHTNESSNUM);
			mCustomImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			break;
		case R.id.custom_theme_choose_bg_use:
			//使用
			saveCustomTheme();
			break;
		}
	}
    


    /**
     * 重建临时图片文件及其所在目录
     */
	private void recreateCustomTempImageFile() {
		File file = new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg");
		if (!file.exists()) {
			File filepar = new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom");
			if (!filepar.exists()) {
				filepar.mkdirs();
			} else {
				if (!filepar.isDirectory()) {
					filepar.delete();
					filepar.mkdirs();
				}
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				if (Fabric.isInitialized()) {
					Answers.getInstance().logCustom(
							new CustomEvent("one IOException:/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom"));
				}
			}
		} else {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				if (Fabric.isInitialized()) {
					Answers.getInstance().logCustom(
							new CustomEvent("two IOException:/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom"));
				}
			}
		}
		// Drops the holder's reference without recycling it, so later recycleGlobalBitmap calls
		// leave the old bitmap alone.
		CustomBitmapHolder.customBitmap = null;
	}
    
    /**
     * 调用相机
     */
    private void openCamera() {
    	//用相机拍摄后将照片存放调用本地方法路径中
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The same path as recreateCustomTempImageFile; the camera writes the full-size photo
		// there, and onActivityResult reads its orientation from it.
		Uri uri = Uri.fromFile(new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg"));
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Stored globally because cropUri reads it after the camera returns, which runs in a later
		// callback.
		CustomBitmapHolder.cameraImageUri = uri;
		try {
			// If no camera app exists, the failure is only logged and the screen stays as it was.
			startActivityForResult(camera, TAKE_BIG_PICTURE);
		} catch (ActivityNotFoundException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:" + MediaStore.ACTION_IMAGE_CAPTURE));
            }
		}
    }

    
    /**
     * Returns the screen width in pixels and caches it in CustomBitmapHolder.screenWidth, where a
     * negative value means it has not been measured yet.
     */
    private int getCustomBitmapX(){
    	int w = CustomBitmapHolder.screenWidth;
		if (w < 0) {
			WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			w = wm.getDefaultDisplay().getWidth();
			CustomBitmapHolder.screenWidth = w;
		}
    	
    	
	    return w;
    }
    /**
     * For example, at a display density of 3, 259 dp gives 777 px, so on a screen 1080 px wide the
     * crop ratio is 1080:777.
     */
    private int getCustomBitmapY(){
	    return MobileUtil.dp2px(this.getApplicationContext(), SOFTINPUTVIEWHEIGHT);
    }

    private void setCustomBg() {
    	Crop.pickImage(this);

    }

    /**
     * Crops the camera photo to the screen-width by keyboard-height ratio and caps it at that
     * size; the result returns under CHOOSE_CAMERA_PICTURE.
     */
    private void cropUri() {

        try {
            Uri outputUri = Uri.fromFile(File.createTempFile("corp", ".jpg"));
            
            Crop crop = Crop.of(CustomBitmapHolder.cameraImageUri, outputUri);
            crop.withMaxSize(getCustomBitmapX(), getCustomBitmapY());
            crop.withAspect(getCustomBitmapX(), getCustomBitmapY());
            crop.start(this,CHOOSE_CAMERA_PICTURE);
        } catch (IOException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:CROP"));
            }
            
        }

    }

    /**
     * Decodes the cropper's output into a bitmap; it returns null when the result or its URI is
     * missing, the file cannot be opened, or decoding runs out of memory.
     */
    private Bitmap getCameraCropBitmap(Intent result) {
    	Bitmap bmp = null;
        if (result != null) {
            Uri resultUri = Crop.getOutput(result);
            if (resultUri != null) {
                try {
                    	bmp = BitmapFactory.decodeStream(getApplicationContext().getContentResolver().openInputStream(resultUri));
            	  } catch (FileNotFoundException | OutOfMemoryError e) {

                }
            }
        }
        return bmp;
    }
    
    /**
     * 显示当前图片
     */
    private void showCustomTheme(){
    	// Does nothing until a crop has set hasCustomBitmap, so the preview keeps whatever
    	// onCreate restored.
    	if(CustomBitmapHolder.hasCustomBitmap){
    		mCustomBgBitMap = CustomBitmapHolder.customBitmap;
    		mCustomImageView.setBackgroundDrawable(new BitmapDrawable(CustomBitmapHolder.customBitmap));
    	}
    }

    /**
     * Gallery path: the crop is written to a fixed file in the cache directory and returns under
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop crop = Crop.of(source, outputUri);
        crop.withMaxSize(getCustomBitmapX(), getCustomBitmapY());
        crop.withAspect(getCustomBitmapX(), getCustomBitmapY());
        crop.start(this);
    }

    /**
     * On success, the old holder bitmap is recycled before the new one is stored, so only one full
     * crop stays in memory; on a crop error the cropper's message is shown as a toast.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                Bitmap customBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                CustomBitmapHolder.hasCustomBitmap = true;
                recycleGlobalBitmap();
                CustomBitmapHolder.customBitmap = customBitmap;
            } catch (IOException e) {
            	e.printStackTrace();
            } catch (OutOfMemoryError | SecurityException e) {
            	
            }
            showCustomTheme();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recycles the shared bitmap only if it is still live, then clears the reference so it cannot
     * be drawn after recycling.
     */
    private void recycleGlobalBitmap(){
    	if(CustomBitmapHolder.customBitmap != null && !CustomBitmapHolder.customBitmap.isRecycled()){
    		CustomBitmapHolder.customBitmap.recycle();
    		CustomBitmapHolder.customBitmap = null;
    		System.gc();
    	}
    }
    
	/**
	 * The dialog is shown on the main thread before the worker starts; the worker finishes the
	 * activity in both outcomes, and only success sets RESULT_OK.
	 */
	private void saveCustomTheme(){
		mDialog = new CustomThemeSaveProgressDialog(this, R.string.foto_custom_theme_using , R.anim.frame);
		mDialog.show();
		
		new Thread(){
			public void run(){
				super.run();
				try {
					insertCustomTheme();
					mHandler.sendEmptyMessage(0);
					Intent intent = new Intent();
					intent.putExtra("custom_theme_result",true);
					setResult(RESULT_OK,intent);
					CustomThemeActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					CustomThemeActivity.this.finish();
				}
			};
		}.start();
		
	}
	
	/**
	 * Builds a 321 by 228 layer filled with the slider's tint color; it is drawn over the scaled
	 * photo in both saved images.
	 */
	private Bitmap getCustomBg(){
		Bitmap mCustomBg = null;
		int mCustomBgWidth = 321;
		int mCustomBgHeight = 228;
		mCustomBg = Bitmap.createBitmap(mCustomBgWidth,mCustomBgHeight,mCustomBgBitMap.getConfig());
		Canvas mCanvasCustomBg = new Canvas(mCustomBg);
		// For example, progress 300 gives temp 45, hex "2d", and the color "#2dFFFFFF", a faint
		// white veil.
		ColorDrawable mDrawColor = new ColorDrawable(Color.parseColor(getCustomBgColor(mCurrentProgress)));
		mDrawColor.setBounds(0, 0, mCustomBgWidth , mCustomBgHeight);
		mDrawColor.draw(mCanvasCustomBg);
		return mCustomBg;
	}
	
	/**
	 * Builds the background-only image: the photo is scaled to 321 by 228 and the tint is drawn
	 * over it. The temporary bitmaps are recycled, but the returned canvas bitmap is not in the
	 * list, so it survives. On OutOfMemoryError it returns null.
	 */
	private Bitmap getCustomChooseBitmap(){
		Bitmap mCustomResult = null;
		int mCustomResultWidth = 321;
		int mCustomResultHeight = 228;
		ArrayList<Bitmap> arr = new ArrayList<>();
		try {
			mCustomResult = Bitmap.createBitmap(mCustomResultWidth,mCustomResultHeight,mCustomBgBitMap.getConfig());
			Canvas mCanvasCustomResult = new Canvas(mCustomResult);
			// The scale is per axis, so the photo is stretched to fill the target; for a 1080 by
			// 764 photo it is about 0.297 by 0.298.
			float scaleWidth = (float) mCustomResultWidth / mCustomBgBitMap.getWidth();
			float scaleHeight = (float) mCustomResultHeight / mCustomBgBitMap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap tempBitmap = Bitmap.createBitmap(mCustomBgBitMap, 0, 0, mCustomBgBitMap.getWidth(), mCustomBgBitMap.getHeight(), matrix, true);
			arr.add(tempBitmap);
			mCanvasCustomResult.drawBitmap(tempBitmap, new Matrix(), null);
		
			Bitmap mCustomBg = getCustomBg();
			arr.add(mCustomBg);
			mCanvasCustomResult.drawBitmap(mCustomBg, new Matrix(), null);
			
		} catch (OutOfMemoryError e) {
			recycleBitmaps(arr);
			if(Fabric.isInitialized()){
				Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
			}
			return null;
			
		}
		
		recycleBitmaps(arr);
		return mCustomResult;
	}
	
    private void recycleBitmaps(ArrayList<Bitmap> arrayList){
    	if(null != arrayList && 0 < arrayList.size()){
    		for(Bitmap itemTempBtm : arrayList){
    			if(null != itemTempBtm && ! itemTempBtm.isRecycled()){
    				itemTempBtm.recycle();
    			}
    		}
    		System.gc();
    		
    	}
    	
    }
	
	/**
	 * The steps stack in order: the scaled photo, then the tint, then the frame drawable, all on a
	 * 321 by 228 canvas. The result and the background-only image are saved next, then the theme
	 * is registered and selected.
	 */
	private void insertCustomTheme() {
		int mCustomResultWidth = 321;
		int mCustomResultHeight = 228;

		Bitmap mCustomResult = null;
		String filePath = "";
		String pngFilePathbg = "";
		ArrayList<Bitmap> arr = new ArrayList<>();
		try {
			mCustomResult = Bitmap.createBitmap(mCustomResultWidth, mCustomResultHeight,
					mCustomBgBitMap.getConfig());
			// The result bitmap is in the recycle list, so it is freed at the end, after it has
			// been written to disk.
			arr.add(mCustomResult);
			Canvas mCanvasCustomResult = new Canvas(mCustomResult);
			float scaleWidth = (float) mCustomResultWidth / mCustomBgBitMap.getWidth();
			float scaleHeight = (float) mCustomResultHeight / mCustomBgBitMap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap tempBitmap = Bitmap.createBitmap(mCustomBgBitMap, 0, 0, mCustomBgBitMap.getWidth(),
					mCustomBgBitMap.getHeight(), matrix, true);
			arr.add(tempBitmap);
			mCanvasCustomResult.drawBitmap(tempBitmap, new Matrix(), null);
			Bitmap mCustomBg = getCustomBg();
			arr.add(mCustomBg);
			mCanvasCustomResult.drawBitmap(mCustomBg, new Matrix(), null);

			// The frame drawable is scaled to the same 321 by 228 size, so it covers the whole
			// composed image.
			Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.custom_theme_src);
			arr.add(srcBmp);

			float scaleWidthsrc = (float) mCustomResultWidth / srcBmp.getWidth();
			float scaleHeightsrc = (float) mCustomResultHeight / srcBmp.getHeight();
			Matrix matrixsrc = new Matrix();
			matrixsrc.postScale(scaleWidthsrc, scaleHeightsrc);
			Bitmap srcBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrixsrc,
					true);
			arr.add(srcBitmap);
			mCanvasCustomResult.drawBitmap(srcBitmap, new Matrix(), null);

		} catch (OutOfMemoryError e) {
			recycleBitmaps(arr);
			if (Fabric.isInitialized()) {
				Answers.getInstance()
						.logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
			}
			// Thrown on, so the caller finishes without RESULT_OK: nothing was saved.
			throw new IllegalStateException("custom theme not composed", e);

		}

		try {
			filePath = MobileUtil.saveCustomBitmap(getApplicationContext(), mCustomResult, 20001,
					Integer.toString(20001));
			// The background-only image is saved under the same name with a "_bg" suffix; if
			// composing it ran out of memory, the background path stays empty.
			Bitmap mCustomChooseBitmap = getCustomChooseBitmap();
			arr.add(mCustomChooseBitmap);
			if (null != mCustomChooseBitmap) {
				pngFilePathbg = MobileUtil.saveCustomBitmap(getApplicationContext(), mCustomChooseBitmap,
						20001, Integer.toString(20001) + "_bg");
			}
		} catch (IOException e1) {
			recycleBitmaps(arr);
			if (Fabric.isInitialized()) {
				Answers.getInstance().logCustom(new CustomEvent("saveCustomBgFile:IOException"));
			}
			// Thrown on, so saveCustomTheme's catch finishes the activity without RESULT_OK.
			throw new IllegalStateException("custom theme not saved", e1);
		}

		CustomThemeItem addItem = new CustomThemeItem(filePath, filePath,
				getString(R.string.foto_theme_customize), CustomThemeItem.ThemeType.DIY_WALLPAPER, 20001, 5);
		addItem.setBackgroundPhotoPath(pngFilePathbg);
		ThemeManager.getInstance().addDiyThemeItem(addItem);

		// Selects the new theme and stores its background path, which onCreate reads to restore
		// the preview. A theme APK's resources would otherwise stay on top of the photo.
		ThemeResourceManager.getInstance().clearApkResource();
		shardPre.edit().putString("pref_keyboard_layout_20110916", "" + addItem.getThemeId()).apply();
		shardPre.edit().putString("diy_background_path", addItem.getBackgroundPhotoPath()).apply();

		
		// Cached emoji views are cleared and the update broadcast is sent, so a running keyboard
		// reloads with the new theme.
		EmojiViewManager.getInstance().clear();
		Intent intent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
		sendBroadcast(intent);
		recycleBitmaps(arr);
		// The temporary camera file is deleted only after saving succeeds.
		File file = new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg");
		if (file.exists()) {
			file.delete();
		}
        }
    
    
    
    private SeekBar.OnSeekBarChangeListener mSeekBarCGListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The value is stored first, because saving reads it later even if the color cannot be
			// parsed.
			mCurrentProgress = progress;
			try {
	        	// The tint is previewed as the image view's drawable, drawn over the photo that is
	        	// its background.
	        	mCustomImageView.setImageDrawable(new ColorDrawable(Color.parseColor(getCustomBgColor(progress))));
			} catch (IllegalArgumentException e) {
				Log.i("wrong_color","color");
			}
			
			// The label shows the percentage of distance from the center; for example, progress
			// 383 gives (128 * 100 / 255) = 50, shown as "+50", and progress 0 gives "-100".
			if (progress > CENTERBRIGHTNESS) {
				mCurrentShowProgressTV = "+" + Integer.toString((progress - CENTERBRIGHTNESS) * 100 / CENTERBRIGHTNESS);
			} else if (progress < CENTERBRIGHTNESS) {
				mCurrentShowProgressTV = "-" + Integer.toString((CENTERBRIGHTNESS - progress) * 100 / CENTERBRIGHTNESS);
			} else {
	        	mCurrentShowProgressTV = CENTERBRIGHTNESSNUM; 
			}
			mBrightnessNumTV.setText(mCurrentShowProgressTV);
		}
	};
	
	/**
	 * Builds an #AARRGGBB string whose alpha is the distance from the center: white above 255 and
	 * black below it. For example, progress 250 gives temp 5 and "#05000000", and progress 255
	 * gives "#00FFFFFF". The result is empty for progress below 0 or above 510.
	 */
	private String getCustomBgColor(int progress){//得到16进制的颜色数字
		String outColor = "";
		
		if( progress >= CENTERBRIGHTNESS && progress <= MAXBRIGHTNESS){
			int temp = progress - CENTERBRIGHTNESS;
			if(temp >= HEADNUM && temp <= REARNUM){
				outColor = "#" + "0" + (Integer.toHexString(temp) + WHITECOLOR);
			}else{
				outColor = "#" + (Integer.toHexString(temp) + WHITECOLOR);
			}
		}else if(progress < CENTERBRIGHTNESS && progress >= HEADNUM){
        	int temp = CENTERBRIGHTNESS - progress;
        	if(temp>= HEADNUM && temp <= REARNUM){
    			outColor = "#" + "0" + (Integer.toHexString(temp) + BLACKCOLOR);
        	}else{
    			outColor = "#" + (Integer.toHexString(temp) + BLACKCOLOR);
        	}
		}
		
		return outColor;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        case TAKE_BIG_PICTURE:
            if (resultCode == RESULT_OK) {
                cropUri();
            }
            break;
        case CHOOSE_CAMERA_PICTURE:
            if (resultCode == RESULT_OK) {
            	Bitmap newImage = getCameraCropBitmap(data);
            	// The equals check skips a crop that is the very bitmap already held, which
            	// recycleGlobalBitmap would otherwise free before storing it.
            	if(newImage != null && !newImage.equals(CustomBitmapHolder.customBitmap)){
            		int w=newImage.getWidth();
            		// A crop wider than the screen is discarded, and the current picture stays.
            		if(w>getCustomBitmapX()){
            			break;
            		}
            		
                	// The orientation is read from the original camera file, because it is the
                	// file the camera wrote and the source of the crop.
                	int degree = ImageUtil.readPictureDegree("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg");
                	if(degree != 0){
                		newImage = ImageUtil.rotateToDegrees(newImage, degree);
                	}
            		CustomBitmapHolder.hasCustomBitmap = true;
                	recycleGlobalBitmap();
            		CustomBitmapHolder.customBitmap = newImage;
                	showCustomTheme();
            	}
            }
            break;
		// A null intent means the picker was cancelled, so no crop starts.
		case Crop.REQUEST_PICK: // image picked
			if (data == null) {
				break;
			}
			Uri uri = data.getData();
			beginCrop(uri);
			break;
		// A null intent skips handleCrop, so neither the success nor the error branch runs.
		case Crop.REQUEST_CROP: // crop finished
			if (data == null) {
				break;
			}
			handleCrop(resultCode, data);
			break;
        }
	}
	
	
}
