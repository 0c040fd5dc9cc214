/*
 * Wraps one du native ad placement behind the BaseNativeAd contract. The constructor builds the
 * SDK ad from adViewId together with a DuAdListener. loadAd attaches that listener and starts the
 * request. The callbacks update duLoadState, loaded and lastLoadTime, then forward load, error and
 * click events to the AdViewListener. The getters and view binders read from duEntityAd when it is
 * set and from duNativeAd otherwise, and destroyAd detaches the listeners and releases both SDK
 * objects.
 */
package com.brinedor.adloadhelper.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.entity.strategy.NativeAd;
import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.AdNetworkUtils;
import com.brinedor.adloadhelper.ads.AdViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.Calendar;

/**
 * 聚合百度DAP/DJ/DU广告
 */
public class DuNativeAd extends BaseNativeAd {

	private String logTag = "BdNativeAd";

	private com.duapps.ad.DuNativeAd duNativeAd = null; // 百度原始native广告(DAP广告)
	private NativeAd duEntityAd = null; // 百度单点广告(DJ广告)

	private DuAdListener duListener;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in the constructor with memory and disk caching, and shared by loadIcon and
	 * loadMediaView.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * 构造函数
	 */
	public DuNativeAd(Context context, int animationType,
			AdViewListener listener, String adViewId, long reloadInterval) {
		super(context, animationType, listener, adViewId, reloadInterval);

		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.build();

		initDuAd();
	}

	private void initDuAd() {
		// With no adViewId, neither the SDK ad nor duListener is created, so a later loadAd takes
		// the posted-failure path.
		if (adViewId == null) {
			Log.e(logTag, "bd mAdViewId==null");
		} else {
			try {
				// adViewId must be a decimal integer string. A NumberFormatException, or any
				// exception from the SDK constructor, is caught here and leaves duNativeAd null,
				// which again makes loadAd report failure.
				duNativeAd = new com.duapps.ad.DuNativeAd(
						context, Integer.valueOf(adViewId), 1);
				duLoadState = 0;
			} catch (Exception e) {
				Log.i(logTag, "arcade-->>bd DuNativeAd exception");
				e.printStackTrace();
			}

			duListener = new DuAdListener() {

				@Override
				public void onError(com.duapps.ad.DuNativeAd ad, AdError adError) {
					Log.d(logTag, "du onError: " + adError.getErrorCode()
							+ ", id-->>" + adViewId);

					notifyLoadFailed();
				}

				@Override
				public void onAdLoaded(com.duapps.ad.DuNativeAd ad) {
					Log.d(logTag, "du onAdLoaded: " + ad.getTitle()
							+ ", id-->>" + adViewId);

					// The success time and state 2 are recorded before notifying, so the state is
					// already updated when adviewLoad runs.
					lastLoadTime = Calendar.getInstance().getTimeInMillis();
					duLoadState = 2;
					loaded = true;

					if (listener != null)
						listener.adviewLoad(DuNativeAd.this);
				}

				@Override
				public void onClick(com.duapps.ad.DuNativeAd ad) {
					Log.d(logTag, "du onClick: " + ad.getTitle()
							+ ", id-->>" + adViewId);

					if (listener != null)
						listener.adviewClick(DuNativeAd.this);
				}
			};
		}
	}
	
	/**
	 * Shared failure path for SDK errors and for the posted no-ad case: it sets state 3, clears
	 * loaded, then calls adviewLoadError if a listener is still attached.
	 */
	private void notifyLoadFailed() {
		duLoadState = 3;
		loaded = false;
		if (listener != null)
			listener.adviewLoadError(DuNativeAd.this);
	}

	// 以下为公共调用

	@Override
	public void loadAd() {
		super.loadAd();

		// An offline load returns with no callback at all, so the listener hears neither success
		// nor failure for this call.
		if (!AdNetworkUtils.isNetworkAvailable(context)) {
			Log.e(logTag, "无网络, bd不执行loadAds");
			return;
		}

		if (duNativeAd != null) {
			duLoadState = 1;
			// The listener must be attached before load() so the SDK's callbacks reach duListener.
			duNativeAd.setMobulaAdListener(duListener);
			duNativeAd.load();
		} else {
			// The failure is posted to the calling thread's Handler instead of being reported
			// inline, so adviewLoadError arrives after loadAd has returned, as an SDK result
			// would. new Handler() needs the calling thread to have a Looper.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					Log.e(logTag, "bd do not execute loadAds-->>");
					notifyLoadFailed();	
				}
			});
		}
	}

	@Override
	public void destroyAd() {
		// Detaching the SDK listener first keeps late callbacks away from this object; the
		// AdViewListener is cleared only on this branch.
		if (duNativeAd != null) {
			Log.i(logTag, "fb destoryAdView");

			duNativeAd.setMobulaAdListener(null);
			duLoadState = 4;
			duNativeAd.unregisterView();
			duNativeAd.destory();
			duNativeAd = null;
			listener = null;
		}

		// duEntityAd is released separately from duNativeAd and is not set to null here.
		if (duEntityAd != null) {
			duEntityAd.setMobulaAdListener(null);
			duEntityAd.destroy();
		}
	}

	/**
	 * Each getter prefers duEntityAd, whose accessors have different names (getAdTitle, getAdBody,
	 * getAdCallToAction), and otherwise reads duNativeAd.
	 */
	@Override
	public String getTitle() {
		if (duEntityAd != null)
			return duEntityAd.getAdTitle();
		else
			return duNativeAd.getTitle();
	}

	@Override
	public String getBody() {
		if (duEntityAd != null)
			return duEntityAd.getAdBody();
		else
			return duNativeAd.getShortDesc();
	}

	@Override
	public String getCallToAction() {
		if (duEntityAd != null)
			return duEntityAd.getAdCallToAction();
		else
			return duNativeAd.getCallToAction();
	}

	@Override
	public void loadIcon(ImageView imageView) {
		// Clearing the view first keeps a reused ImageView from showing a previous icon while the
		// new one downloads.
		imageView.setImageDrawable(null);

		if (duEntityAd != null)
			imageLoader.displayImage(duEntityAd.getAdIconUrl(), imageView,
					displayOptions);
		else
			imageLoader.displayImage(duNativeAd.getIconUrl(), imageView,
					displayOptions);
	}

	@Override
	public void loadMediaView(final LinearLayout content) {

		// Earlier children are removed, so repeated calls leave exactly one full-size,
		// center-cropped cover ImageView in content.
		content.removeAllViews();

		// du/dj mImage
		ImageView mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams mediaViewlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImage.setLayoutParams(mediaViewlp);

		if (duEntityAd != null) {// DJ
			Log.i(logTag, "setMediaView mNativeAd.getAdCoverImageUrl()="
					+ duEntityAd.getAdCoverImageUrl());
			// The ImageLoadingListener callbacks only write logs and do not change the view.
			imageLoader.displayImage(duEntityAd.getAdCoverImageUrl(), mImage,
					displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.i(logTag, "onLoadingStarted3");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.i(logTag, "onLoadingFailed3");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Log.i(logTag, "onLoadingComplete3");
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							Log.i(logTag, "onLoadingCancelled3");
						}
					});
		} else { // DAP
			Log.i(logTag, "setMediaView mCurrentNativeAd.getImageUrl()="
					+ duNativeAd.getImageUrl());
			imageLoader.displayImage(duNativeAd.getImageUrl(), mImage,
					displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.i(logTag, "onLoadingStarted4");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.i(logTag, "onLoadingFailed4");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Log.i(logTag, "onLoadingComplete4");
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							Log.i(logTag, "onLoadingCancelled4");
						}
					});
		}

		content.addView(mImage);
	}

	@Override
	public void registerViewForInteraction(View content) {
		// SDK exceptions during registration are caught and printed, so a binding failure does not
		// reach the caller.
		try {
			if (duEntityAd != null) {
				duEntityAd.registerViewForInteraction(content);
			} else {
				duNativeAd.registerViewForInteraction(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdChoiceIcon(ImageView image) {
		image.setImageResource(R.drawable.ad_choice);
	}

	@Override
	public boolean isAdReady() {
		// Readiness is left entirely to the base isValid check.
		return isValid();
	}
}
