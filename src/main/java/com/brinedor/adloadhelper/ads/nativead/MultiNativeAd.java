/*
 * Races up to three native ad SDKs for one adViewId and exposes the winner through the
 * BaseNativeAd contract. loadAd always starts fb; with mixedSourcesEnabled it also starts du, and
 * altamob when AdConfigManager marks the id as a mixed source. Each source's callback writes its
 * own load state (1 loading, 2 loaded, 3 failed, 4 destroyed), and currentAdSource records which
 * source the getters and view binders read. An fb success always takes over and destroys the other
 * two, while du and altamob take over only if no other source has loaded. Failure is reported only
 * once isAllSourcesFailed sees every source in play at state 3.
 */
package com.brinedor.adloadhelper.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altamob.sdk.AD;
import com.altamob.sdk.AltamobAdListener;
import com.altamob.sdk.AltamobError;
import com.altamob.sdk.AltamobNatived;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.AdConfigManager;
import com.brinedor.adloadhelper.ads.AdNetworkUtils;
import com.brinedor.adloadhelper.ads.AdViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 多个聚合Facebook, Baidu(Dianjin), Altamob原生广告
 * 
 */
public class MultiNativeAd extends BaseNativeAd {

	private static final String logTag = "AltamobNativeAd";

	/**
	 * Values for currentAdSource. The initial 0 matches none of them, so before any success the
	 * getters return empty strings or 0 and the view binders do nothing to the layout.
	 */
	private static final int FROM_FB = 1;
	private static final int FROM_DJ = 2;
	private static final int FROM_ALTAMOB = 3;

	/**
	 * Set once in the constructor. When false, only fb is created, loaded and checked for failure.
	 */
	private boolean mixedSourcesEnabled = false; // 平滑切换源开关

	private NativeAd fbNativeAd;

	// DAP/DJ/DU广告
	private int duPlacementId;
	private com.duapps.ad.DuAdListener duAdListener;
	private DuNativeAd duNativeAd;

	// Altamob广告
	private AltamobNatived altamobNativeAd;
	private AD altamobAd;
	private AltamobAdListener altamobAdListener;

	/**
	 * Set by the load callback of whichever source wins; all getters, view binders,
	 * getLastLoadTime and isAdReady switch on it.
	 */
	private int currentAdSource = 0; // 0-unknown, 1-fb, 2-du, 3-altamob
	private ImageLoader imageLoader;
	private DisplayImageOptions imageDisplayOptions;

	/**
	 * Per-source success times that shouldReload uses for du and altamob; fb uses the base
	 * lastLoadTime.
	 */
	protected long duLastLoadTime = 0;
	protected long altamobLastLoadTime = 0;
	/**
	 * When true, loadAd asks fb to pre-cache all media with MediaCacheFlag.ALL.
	 */
	private boolean mediaCacheAll;

	/**
	 * 构造函数
	 */
	public MultiNativeAd(Context context, int animationType,
			AdViewListener listener, String adViewId, long reloadInterval,
			boolean mediaCacheAll, boolean mixedSourcesEnabled) {
		super(context, animationType, listener, adViewId, reloadInterval);

		this.mixedSourcesEnabled = mixedSourcesEnabled;
		this.mediaCacheAll = mediaCacheAll;

		initAds();
	}

	/**
	 * 初始化所有广告源
	 */
	private void initAds() {
		// fb is created unconditionally. The image loader and the other sources exist only with
		// mixedSourcesEnabled, which is why only the du and altamob branches use imageLoader.
		initFbAd();

		if (mixedSourcesEnabled) {
			initImageLoader();

			initDuAd();

			// Altamob
			if (AdConfigManager.getInstance().isMixedSource(adViewId)) {
				initAltamobAd();
				Log.i(logTag, "altamobAdAvailable-- true");
			}
		}
	}

	private void initImageLoader() {
		// Init image loader
		imageLoader = ImageLoader.getInstance();

		imageDisplayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	/**
	 * 初始化BD原生广告
	 */
	private void initDuAd() {
		if (adViewId == null) {
			Log.e(logTag, "arcade-->>bd mAdViewId==null");
		} else {
			Log.i(logTag, "arcade-->>bd init");
			// The du placement is looked up in AdConfigManager by adViewId rather than taken from
			// adViewId itself.
			String id = AdConfigManager.getInstance().getDuPlacementId(adViewId);
			
			try {
				// An empty id maps to placement 0. A non-numeric id throws NumberFormatException,
				// which is caught below and leaves duNativeAd null, so loadAd marks du as failed
				// at once.
				if(TextUtils.isEmpty(id))
					duPlacementId = 0;
				else
					duPlacementId = Integer.valueOf(id);

				duLoadState = 0;
				duNativeAd = new DuNativeAd(context, duPlacementId, 1);
			} catch (Exception e) {
				Log.i(logTag, "arcade-->>bd DuNativeAd exception");
				e.printStackTrace();
			}

			duAdListener = new com.duapps.ad.DuAdListener() {

				@Override
				public void onError(DuNativeAd ad, com.duapps.ad.AdError adError) {
					Log.d(logTag, "du -- onError: " + adError.getErrorCode()
							+ ", loadState-->>" + fbLoadState + ", id-->>"
							+ duPlacementId);

					// Failure is forwarded only when this was the last pending source. For
					// example, fb at 3, du now 3 and altamob still at 1 produce no callback yet.
					duLoadState = 3;
					if (isAllSourcesFailed()) {
						loaded = false;
						if (listener != null) {
							listener.adviewLoadError(MultiNativeAd.this);
						}
					}
				}

				@Override
				public void onAdLoaded(DuNativeAd ad) {
					Log.d(logTag, "du -- onLoaded: "
							+ ", loadStateFb-->>" + fbLoadState + ", id-->>"
							+ duPlacementId);

					// The du result is kept in duLoadState and duLastLoadTime even when du does
					// not become current, so isAltamobLoadNeeded and isAllSourcesFailed still see
					// it.
					duLoadState = 2;
					duLastLoadTime = Calendar.getInstance().getTimeInMillis();
					loaded = true;

					// Example: if fb is still at state 1, du becomes current and the listener is
					// notified now. If fb later succeeds, its callback switches to fb and notifies
					// again.
					if (isDuLoadNeeded()) {
						currentAdSource = FROM_DJ;
						if (listener != null)
							listener.adviewLoad(MultiNativeAd.this);
					}
				}

				@Override
				public void onClick(DuNativeAd ad) {
					Log.d(logTag, "arcade-->>du onClick: "
							+ ", id-->>" + duPlacementId);

					if (listener != null)
						listener.adviewClick(MultiNativeAd.this);
				}
			};
		}
	}

	/**
	 * 初始化Altamob原生广告
	 */
	private void initAltamobAd() {
		// altamob is created only when a placement id is configured; otherwise altamobNativeAd
		// stays null and loadAd marks it failed.
		if (adViewId != null) {
			String id = AdConfigManager.getInstance()
					.getAltamobPlacementId(adViewId);
			if (!TextUtils.isEmpty(id)) {
				altamobLoadState = 0;
				altamobNativeAd = new AltamobNatived(context, id, 1);
				altamobAdListener = new AltamobAdListener() {

					@Override
					public void onLoaded(List<AD> nativeAds, String id) {
						// A null or empty list returns without touching altamobLoadState, so it
						// stays at 1 and isAllSourcesFailed cannot become true for this load.
						if (nativeAds == null || nativeAds.size() == 0) {
							return;
						}

						// Only the first non-null AD is kept as altamobAd; the break stops the
						// loop after it.
						for (int i = 0; i < nativeAds.size(); i++) {
							altamobAd = nativeAds.get(i);

							if (null != altamobAd) {
								Log.i(logTag, "altamobAd --onLoaded");

								altamobLoadState = 2;
								altamobLastLoadTime = Calendar.getInstance()
										.getTimeInMillis();
								loaded = true;

								if (isAltamobLoadNeeded()) {
									currentAdSource = FROM_ALTAMOB;
									if (listener != null)
										listener.adviewLoad(MultiNativeAd.this);
								}

								break;
							}
						}
					}

					@Override
					public void onError(AltamobError error, String placementId) {
						Log.d(logTag, "altamob -- onError: "
								+ error.getMessage());

						altamobLoadState = 3;
						if (isAllSourcesFailed()) {
							loaded = false;
							if (listener != null)
								listener.adviewLoadError(MultiNativeAd.this);
						}
					}

					@Override
					public void onClick(AD nativeAd, String id) {
						Log.d(logTag, "arcade-->>altamob onClick");
						if (listener != null)
							listener.adviewClick(MultiNativeAd.this);
					}

					@Override
					public void onShowed(AD nativeAd, String placementId) {
					}
				};
			}
		}
	}

	private boolean isDuLoadNeeded() {
		boolean result;
		// When altamob is in play, du yields to both fb and altamob; otherwise it yields only to
		// fb. Because isAltamobLoadNeeded likewise checks du, whichever of du and altamob loads
		// first keeps the slot.
		if (AdConfigManager.getInstance().isMixedSource(adViewId)) {
			result = altamobLoadState != 2
					&& fbLoadState != 2;
		} else {
			result = fbLoadState != 2;
		}
		return result;
	}

	private boolean isAltamobLoadNeeded() {
		return fbLoadState != 2
				&& duLoadState != 2;
	}

	private void initFbAd() {
		if (adViewId != null) {
			fbLoadState = 0;
			fbNativeAd = new NativeAd(context,
					AdConfigManager.getInstance().getFbPlacementId(adViewId));

			fbNativeAd.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					Log.i(logTag,
							       "fb-- onError -- Message: "
									+ adError.getErrorMessage());

					Log.i(logTag,
					       "fb-- onError -- ErrorCode: "
							+ adError.getErrorCode() + ", bdLoadState-->>"
							+ duLoadState + ", id-->>" + adViewId);

					fbLoadState = 3;

					// No-fill and too-frequent errors record the time in
					// AdConfigManager.failTimestamps and push lastLoadTime forward by
					// FAIL_RETRY_INTERVAL. While fb is current, this shrinks the gap that
					// shouldReload measures.
					if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE || adError
									.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
						AdConfigManager.getInstance().failTimestamps.put(
								adViewId, System.currentTimeMillis());
						lastLoadTime = lastLoadTime + AdConfigManager.FAIL_RETRY_INTERVAL;
					}

					if (isAllSourcesFailed()) {
						loaded = false;
						if (listener != null)
							listener.adviewLoadError(MultiNativeAd.this);
						else {
							Log.w(logTag, "onError,mCurrentListener==null");
						}
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

					fbLoadState = 2;

					Log.i(logTag,
							       "fb -- onAdLoaded："
									+ fbNativeAd.getAdTitle()
									+ ", bdLoadState-->>" + duLoadState
									+ ", id-->>" + adViewId);

					lastLoadTime = Calendar.getInstance().getTimeInMillis();
					loaded = true;

					// fb wins regardless of the other sources and destroys the du and altamob
					// objects. On later loadAd calls they are null, so they are marked failed
					// straight away and fb's result alone decides success or failure.
					currentAdSource = FROM_FB;
					destroyDuAd();
					destroyAltamobAd();

					if (listener != null)
						listener.adviewLoad(MultiNativeAd.this);
					else {
						Log.w(logTag, "onAdLoaded,mCurrentListener==null");
					}
				}

				@Override
				public void onAdClicked(Ad ad) {

					Log.i(logTag, "arcade-->>fb onAdClicked"
							+ "--mCurrentListener is null:" + (listener == null)
							+ ", id-->>" + adViewId);

					if (listener != null)
						listener.adviewClick(MultiNativeAd.this);
					else {
						Log.w(logTag, "onAdClicked,mCurrentListener==null");
					}
				}
			});
		}
	}

	/**
	 * Only the sources loadAd can start are checked: fb alone without mixedSourcesEnabled, fb and
	 * du without a mixed-source id, and all three otherwise. Any state other than 3, including 0
	 * for a source never reached, keeps the result false.
	 */
	private boolean isAllSourcesFailed() {
		boolean result = false;
		if (mixedSourcesEnabled) {
			if (AdConfigManager.getInstance().isMixedSource(adViewId)) {
				result = fbLoadState == 3
						&& duLoadState == 3
						&& altamobLoadState == 3;
			} else {
				result = fbLoadState == 3
						&& duLoadState == 3;
			}
		} else {
			result = fbLoadState == 3;
		}
		return result;
	}

	//
	// 以下为公共调用
	//

	@Override
	public void loadAd() {
		super.loadAd();

		// Offline, or once fbNativeAd is null (adViewId was null or destroyFbAd ran), loadAd
		// returns before starting any source, so no callback follows.
		if (!AdNetworkUtils.isNetworkAvailable(context)) {
			Log.e(logTag, "无网络, fb不执行loadAds");
			return;
		}

		if (fbNativeAd == null) {
			Log.e(logTag, "mCurrentNative==null fb不执行loadAds");
			return;
		}

		// fb
		fbLoadState = 1;
		// fb is started first with its state set to 1, so no failure can be reported until fb's
		// own callback arrives.
		if (mediaCacheAll) {
			Log.i(logTag, "fb.loadAd(), NativeAd.MediaCacheFlag.ALL");
			fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		} else {
			Log.i(logTag, "fb.loadAd(),id-->>"
					+ fbNativeAd.getPlacementId());
			fbNativeAd.loadAd();
		}

		if (!mixedSourcesEnabled) {
			// 平滑切换开关禁用
			return;
		}

		// dj
		if (duNativeAd != null) {
			duLoadState = 1;
			Log.i(logTag, "du.loadAd(), id-->>"
					+ AdConfigManager.getInstance().getDuPlacementId(adViewId));
			duNativeAd.clearCache();
			duNativeAd.setMobulaAdListener(duAdListener);
			duNativeAd.load();
		} else {
			// A missing du ad counts as failed immediately, so fb failing alone can still complete
			// the all-failed check.
			duLoadState = 3;
			Log.e(logTag, "duNativeAd==null, bdLoadState-->>" + duLoadState);
		}

		// altamob
		if (AdConfigManager.getInstance().isMixedSource(adViewId)) {
			if (altamobNativeAd == null) {
				// Likewise, a missing altamob ad is marked failed so it cannot hold up the failure
				// report.
				altamobLoadState = 3;
			} else {
				Log.i(logTag, "altamob.loadAd()");

				altamobLoadState = 1;
				altamobNativeAd.loadAd(altamobAdListener);
			}
		}
	}

	@Override
	public void destroyAd() {
		// Each destroy helper checks for null, so destroyAd can run repeatedly or after fb's
		// success has already destroyed the other two.
		destroyFbAd();
		destroyDuAd();
		destroyAltamobAd();
	}

	private void destroyFbAd() {
		if (fbNativeAd != null) {
			Log.i(logTag, "fb -- destoryAdView()");

			fbNativeAd.setAdListener(null);
			fbLoadState = 4;
			fbNativeAd.unregisterView();
			fbNativeAd.destroy();
			fbNativeAd = null;
			// The AdViewListener is cleared here; every source's callbacks check listener for
			// null, so no further events reach the caller.
			listener = null;
		}
	}

	private void destroyDuAd() {
		// du is torn down only under mixedSourcesEnabled, the only case in which it was created.
		if (mixedSourcesEnabled && duNativeAd != null) {
			Log.i(logTag, "du -- destoryAdView()");

			duNativeAd.setMobulaAdListener(null);
			duLoadState = 4;
			duNativeAd.unregisterView();
			duNativeAd.destory();
			duNativeAd = null;
			duAdListener = null;
		}
	}

	private void destroyAltamobAd() {
		Log.i(logTag, "altamob -- destoryAdView()");

		// Throwable is caught so an SDK error during altamob teardown cannot interrupt fb's
		// onAdLoaded or destroyAd.
		try {
			if (altamobNativeAd != null) {
				altamobLoadState = 4;
				altamobNativeAd.destroy();
				altamobNativeAd = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTitle() {
		String title = "";
		switch (currentAdSource) {
		case FROM_FB:
			title = (fbNativeAd != null) ? fbNativeAd.getAdTitle() : "";
			break;
		case FROM_DJ:
			title = (duNativeAd != null) ? duNativeAd.getTitle() : "";
			break;
		case FROM_ALTAMOB:
			title = (altamobAd != null) ? altamobAd.getTitle() : "";
			break;
		}

		// A null title from an SDK becomes an empty string, like the no-source and missing-object
		// cases above.
		if (title == null) {
			title = "";
		}
		return title;
	}

	@Override
	public String getSubtitle() {

		String subTitle = "";

		// Only fb supplies a subtitle; every other source gets an empty string.
		if (currentAdSource != FROM_FB)
			return subTitle;
		else if (fbNativeAd != null) {
			subTitle = fbNativeAd.getAdSubtitle();
		}

		return subTitle;
	}

	@Override
	public double getRatingScale() {

		// Only fb has a rating scale. du has a value through getRatings but no scale, so callers
		// get 0 here for du.
		if (currentAdSource == FROM_FB && fbNativeAd != null) {
			NativeAd.Rating rating = fbNativeAd.getAdStarRating();
			if (rating != null)
				return rating.getScale();
		}

		return 0;
	}

	@Override
	public double getRatingValue() {

		if (currentAdSource == FROM_FB) {
			if (fbNativeAd != null) {
				NativeAd.Rating rating = fbNativeAd.getAdStarRating();
				if (rating != null)
					return rating.getValue();
			}
		} else if (currentAdSource == FROM_DJ) {
			if (duNativeAd != null) {
				return duNativeAd.getRatings();
			}
		}

		return 0;
	}

	@Override
	public String getCallToAction() {
		String callToAction = "";

		switch (currentAdSource) {
		case FROM_FB:
			callToAction = (fbNativeAd != null) ? fbNativeAd
					.getAdCallToAction() : "";
			break;
		case FROM_DJ:
			callToAction = (duNativeAd != null) ? duNativeAd.getCallToAction() : "";
			break;
		// altamob has no call-to-action text: a non-empty package name yields "Install", otherwise
		// "Open".
		case FROM_ALTAMOB:
			if (altamobAd != null) {
				String game_package_name = altamobAd.getPackage_name();
				if (game_package_name != null && game_package_name.length() > 0)
					callToAction = "Install";
				else
					callToAction = "Open";
			}
			break;
		}

		return callToAction;
	}

	@Override
	public String getBody() {
		String body = "";
		switch (currentAdSource) {
		case FROM_FB:
			body = (fbNativeAd != null) ? fbNativeAd.getAdBody() : "";
			break;
		case FROM_DJ:
			body = (duNativeAd != null) ? duNativeAd.getShortDesc() : "";
			break;
		case FROM_ALTAMOB:
			body = (altamobAd != null) ? altamobAd.getDesc() : "";
			break;
		}

		return body;
	}

	@Override
	public void loadIcon(ImageView imageView) {
		// The view is cleared first, so a stale icon is not shown while loading or when no source
		// is current.
		imageView.setImageDrawable(null);

		switch (currentAdSource) {
		case FROM_FB:
			// fb icons use the SDK's own downloadAndDisplayImage; du and altamob use the shared
			// ImageLoader.
			if (fbNativeAd != null) {
				// fb icon
				NativeAd.Image adiconImage = fbNativeAd.getAdIcon();
				if (adiconImage == null || adiconImage.getUrl() == null) {
					Log.e(logTag, "displayImageIcon action or url == null");
				} else {
					NativeAd.downloadAndDisplayImage(adiconImage, imageView);
				}
			}
			break;
		case FROM_DJ:
			if (duNativeAd != null)
				imageLoader.displayImage(duNativeAd.getIconUrl(), imageView, imageDisplayOptions,
						null);
			break;
		case FROM_ALTAMOB:
			if (altamobAd != null) {
				imageLoader.displayImage(altamobAd.getIcon_url(), imageView,
						imageDisplayOptions, null);
			}
			break;
		}
	}

	@Override
	public void loadMediaView(final LinearLayout content) {
		if (content == null) {
			Log.e(logTag, " error-->>setMediaView,content==null");
			return;
		}

		// Children are removed only inside a matching branch, so with no current source content
		// keeps what it had. fb gets a MediaView sized to its content height; the others get a
		// center-cropped, full-size ImageView.
		switch (currentAdSource) {
		case FROM_FB:
			if (fbNativeAd != null) {
				content.removeAllViews();
				// fb mediaView
				com.facebook.ads.MediaView adMedia = new com.facebook.ads.MediaView(
						context);
				ViewGroup.LayoutParams mediaViewlp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				adMedia.setLayoutParams(mediaViewlp);
				adMedia.setNativeAd(fbNativeAd);
				content.addView(adMedia);
			}
			break;
		case FROM_DJ:
			if (duNativeAd != null) {
				content.removeAllViews();
				// dj mImage
				ImageView mImage = new ImageView(context);
				mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams mediaViewlp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mImage.setLayoutParams(mediaViewlp);
				imageLoader.displayImage(duNativeAd.getImageUrl(), mImage,
						imageDisplayOptions, null);
				content.addView(mImage);
			}
			break;
		case FROM_ALTAMOB:
			if (altamobAd != null) {
				content.removeAllViews();
				ImageView mImage = new ImageView(context);
				mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams mediaViewlp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mImage.setLayoutParams(mediaViewlp);

				imageLoader.displayImage(altamobAd.getCover_url(), mImage,
						imageDisplayOptions, null);
				content.addView(mImage);
			}
			break;
		}
	}

	@Override
	public void registerViewForInteraction(View content) {
		if (content == null) {
			Log.e(logTag, " error-->>registerViewGroup,view==null");
			return;
		}

		// Exceptions from any SDK are logged by message and swallowed.
		try {
			switch (currentAdSource) {
			case FROM_FB:
				if (fbNativeAd != null) {
					fbNativeAd.registerViewForInteraction(content);
				}
				break;
			case FROM_DJ:
				if (duNativeAd != null) {
					duNativeAd.registerViewForInteraction(content);
				}
				break;
			case FROM_ALTAMOB:
				// altamob registration needs both the SDK object and the chosen AD.
				if (altamobNativeAd != null && altamobAd != null) {
					altamobNativeAd.registerViewForInteraction(altamobAd,
							content);
					Log.i(logTag, "registerViewGroup -- FROM_ALTAMOB");
				}
				break;
			}

		} catch (Exception e) {
			Log.i(logTag, "Exception -->> registerViewGroup : "
					+ e.getMessage());
		}
	}

	@Override
	public void setAdChoiceIcon(ImageView image) {
		image.setImageResource(R.drawable.ad_choice);
	}

	@Override
	public boolean shouldReload() {
		boolean shouldReload = false;

		long time = Calendar.getInstance().getTimeInMillis();

		long previousLoadTime = getLastLoadTime();
		long diff = time - previousLoadTime;

		// Example: with refreshInterval 60000 and du current with duLastLoadTime 1000, a call at
		// 70000 gives diff 69000 > 60000 and returns true. It also resets all three times to
		// 70000, so a call at 100000 gives diff 30000 and false.
		if (diff > refreshInterval) {
			shouldReload = true;

			// reset
			lastLoadTime = time;

			duLastLoadTime = time;
			altamobLastLoadTime = time;
		}

		return shouldReload;
	}

	/**
	 * With no current source this returns 0, so diff in shouldReload is the whole epoch time and a
	 * reload is requested.
	 */
	private long getLastLoadTime() {
		long ret = 0;
		switch (currentAdSource) {
		case FROM_FB:
			ret = lastLoadTime;
			Log.i(logTag, "fb mLastLoadTime : " + ret);
			break;
		case FROM_DJ:
			ret = duLastLoadTime;
			Log.i(logTag, "du mLastLoadTime : " + ret);
			break;
		case FROM_ALTAMOB:
			ret = altamobLastLoadTime;
			Log.i(logTag, "altamob mLastLoadTime : " + ret);
			break;
		}

		return ret;
	}

	@Override
	public boolean isAdReady() {
		boolean ret = false;

		if (isValid()) {
			if (currentAdSource == FROM_FB)
				ret = true;
			else {
				// For du or altamob, readiness also waits until fbLoadState has left 0 and 1,
				// meaning fb has loaded, failed or been destroyed. A late fb success therefore
				// cannot replace an ad already reported ready.
				if (fbLoadState != 0 && fbLoadState != 1)
					ret = true;
			}
		}

		return ret;
	}
}
