package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;

/**
 * Shows the native ad of a placement (adViewId) in a template (AdViewBaseLayout). The ad comes from
 * AdConfigManager, which shares a placement's ad among its views; the view that refreshed last
 * receives the ad's callbacks and forwards them to its listener.
 */
public class NativeAdViewLayout extends FrameLayout {

	private static final String TAG = "NativeAdViewLayout";

	public static final int ANIMATION_NONE = 0;
	public static final int ANIMATION_ENTER = 1;

	protected AdViewBaseLayout adViewBaseLayout;
	protected String adViewId;
	protected int animationType = ANIMATION_NONE;
	protected BaseNativeAd nativeAd;
	private AdViewListener adViewListener;
	private boolean isLoadSuccessed = false;

	private final AdViewListener adListener = new AdViewListener() {

		@Override
		public void adviewLoad(BaseNativeAd ad) {
			showAd(ad);
			if (adViewListener != null)
				adViewListener.adviewLoad(ad);
		}

		@Override
		public void adviewLoadError(BaseNativeAd ad) {
			Log.i(TAG, "adviewLoadError, id-->>" + adViewId);
			if (adViewListener != null)
				adViewListener.adviewLoadError(ad);
		}

		@Override
		public void adviewClick(BaseNativeAd ad) {
			if (adViewListener != null)
				adViewListener.adviewClick(ad);
		}
	};

	/**
	 * Starts showing the placement's ad at once: the loaded one, or a new load that reports to
	 * listener.
	 */
	public NativeAdViewLayout(Context context, AdViewBaseLayout adViewBaseLayout,
			String adViewId, AdViewListener listener) {
		this(context, adViewBaseLayout, adViewId, ANIMATION_NONE, listener, true);
	}

	/**
	 * loadNow false builds the view only; refreshAd() starts it.
	 */
	public NativeAdViewLayout(Context context, AdViewBaseLayout adViewBaseLayout,
			String adViewId, boolean loadNow) {
		this(context, adViewBaseLayout, adViewId, ANIMATION_NONE, null, loadNow);
	}

	protected NativeAdViewLayout(Context context, AdViewBaseLayout adViewBaseLayout,
			String adViewId, int animationType, AdViewListener listener, boolean loadNow) {
		super(context);
		this.adViewBaseLayout = adViewBaseLayout;
		this.adViewId = adViewId;
		this.animationType = animationType;
		this.adViewListener = listener;

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The template stays hidden until it holds an ad (AdViewBaseLayout.updateLayout).
		adViewBaseLayout.setVisibility(GONE);
		addView(adViewBaseLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		if (loadNow)
			refreshAd();
	}

	/**
	 * null means the owner is done with this view: the shared ad then stops reporting to it, so
	 * that AdConfigManager does not keep it alive. refreshAd() hooks it up again.
	 */
	public void setIAdViewCallBackListener(AdViewListener listener) {
		adViewListener = listener;
		if (listener == null && nativeAd != null && nativeAd.getAdViewListener() == adListener)
			nativeAd.setAdViewListener(null);
	}

	/** True once this view has shown an ad. */
	public boolean getIsLoadSuccessed() {
		return isLoadSuccessed;
	}

	/**
	 * Shows the placement's loaded ad and loads a new one when there is none or it is older than
	 * the reload interval. No new load while one runs or shortly after a "no fill".
	 */
	public void refreshAd() {
		AdConfigManager manager = AdConfigManager.getInstance();
		nativeAd = manager.getNativeAd(getContext(), adViewId, animationType,
				animationType != ANIMATION_NONE);
		nativeAd.setAdViewListener(adListener);

		if (nativeAd.isAdReady()) {
			showAd(nativeAd);
			if (!nativeAd.shouldReload())
				return;
		} else if (nativeAd.isLoading() || manager.isLoadFailedRecently(adViewId)) {
			return;
		}
		nativeAd.loadAd();
	}

	/** Fills the template from the ad and shows it. */
	protected void showAd(BaseNativeAd ad) {
		adViewBaseLayout.updateLayout(ad);
		isLoadSuccessed = true;
	}

	/** Destroys the placement's ad and hides the template; a later refreshAd() loads anew. */
	public void destroyAdView() {
		if (nativeAd != null) {
			nativeAd.setAdViewListener(null);
			AdConfigManager.getInstance().releaseNativeAd(adViewId);
			nativeAd = null;
		}
		isLoadSuccessed = false;
		adViewBaseLayout.setVisibility(GONE);
	}
}
