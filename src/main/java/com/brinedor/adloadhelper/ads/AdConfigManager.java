package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.adloadhelper.ads.nativead.DuNativeAd;
import com.brinedor.adloadhelper.ads.nativead.MultiNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad placements of the app. An adViewId names a placement: a numeric id is a DU placement
 * (DuNativeAd), any other id one of Facebook, optionally mixed with DU and Altamob (MultiNativeAd).
 * The loaded ad of each placement is kept here and shared by the ad views that show it.
 */
public class AdConfigManager {

	private static final String TAG = "AdConfigManager";

	/** Ads are reloaded after 20 minutes, as the app's ad intervals. */
	public static final long DEFAULT_RELOAD_INTERVAL = 20 * 60 * 1000;

	/** After a Facebook "no fill" or "load too frequently" a placement is not asked again for this long. */
	public static final long FAIL_RETRY_INTERVAL = 10 * 1000;

	private static AdConfigManager instance;

	/** Time of the last Facebook "no fill"/"load too frequently" answer, per adViewId. */
	public Map<String, Long> failTimestamps = new HashMap<String, Long>();

	/** adViewId -> {Facebook, DU, Altamob} placement ids, from res/xml/ad_placements.xml. */
	private final Map<String, String[]> placementIds = new HashMap<String, String[]>();

	private final Map<String, BaseNativeAd> nativeAds = new HashMap<String, BaseNativeAd>();

	private InterstitialAd interstitialAd;

	private AdConfigManager() {
	}

	public static synchronized AdConfigManager getInstance() {
		if (instance == null)
			instance = new AdConfigManager();
		return instance;
	}

	/**
	 * Reads the app's placement table once. A network an entry leaves out is off; an adViewId not
	 * in it is its own Facebook placement id, with DU and Altamob off.
	 */
	private void readPlacementIds(Context context) {
		if (!placementIds.isEmpty())
			return;
		XmlResourceParser xml = context.getResources().getXml(R.xml.ad_placements);
		try {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next())
				if (event == XmlPullParser.START_TAG && "placement".equals(xml.getName()))
					placementIds.put(xml.getAttributeValue(null, "id"), new String[] {
							xml.getAttributeValue(null, "facebook"), xml.getAttributeValue(null, "du"),
							xml.getAttributeValue(null, "altamob") });
		} catch (Exception e) {
			Log.e(TAG, "placement table", e);
		} finally {
			xml.close();
		}
	}

	private String getPlacementId(String adViewId, int network, String defaultId) {
		String[] ids = placementIds.get(adViewId);
		String id = ids != null ? ids[network] : defaultId;
		return id != null ? id : "";
	}

	public String getFbPlacementId(String adViewId) {
		return getPlacementId(adViewId, 0, adViewId);
	}

	public String getDuPlacementId(String adViewId) {
		return getPlacementId(adViewId, 1, "");
	}

	public String getAltamobPlacementId(String adViewId) {
		return getPlacementId(adViewId, 2, "");
	}

	/** Altamob is mixed in for an adViewId that has an Altamob placement. */
	public boolean isMixedSource(String adViewId) {
		return !TextUtils.isEmpty(getAltamobPlacementId(adViewId));
	}

	/**
	 * The ad of a placement, created on first use. mediaCacheAll asks Facebook to pre-cache the
	 * media of the big templates.
	 */
	public BaseNativeAd getNativeAd(Context context, String adViewId, int animationType,
			boolean mediaCacheAll) {
		readPlacementIds(context);
		BaseNativeAd ad = nativeAds.get(adViewId);
		if (ad == null) {
			Context appContext = context.getApplicationContext();
			// DU and Altamob images go through Universal Image Loader.
			if (!ImageLoader.getInstance().isInited())
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));

			if (!TextUtils.isEmpty(adViewId) && TextUtils.isDigitsOnly(adViewId)) {
				ad = new DuNativeAd(appContext, animationType, null, adViewId,
						DEFAULT_RELOAD_INTERVAL);
			} else {
				boolean mixed = !TextUtils.isEmpty(getDuPlacementId(adViewId))
						|| isMixedSource(adViewId);
				ad = new MultiNativeAd(appContext, animationType, null, adViewId,
						DEFAULT_RELOAD_INTERVAL, mediaCacheAll, mixed);
			}
			nativeAds.put(adViewId, ad);
		}
		return ad;
	}

	/** Destroys the ad of a placement; the next view of it loads a new one. */
	public void releaseNativeAd(String adViewId) {
		BaseNativeAd ad = nativeAds.remove(adViewId);
		if (ad != null)
			ad.destroyAd();
	}

	public boolean isAdLoaded(String adViewId) {
		BaseNativeAd ad = nativeAds.get(adViewId);
		return ad != null && ad.isAdReady();
	}

	public boolean isLoadFailedRecently(String adViewId) {
		Long time = failTimestamps.get(adViewId);
		return time != null && System.currentTimeMillis() - time < FAIL_RETRY_INTERVAL;
	}

	/**
	 * Loads a Facebook interstitial for the placement and shows it as soon as it has loaded. One
	 * interstitial at a time.
	 */
	public void loadInterstitialAd(Context context, final String adViewId) {
		if (interstitialAd != null || !AdNetworkUtils.isNetworkAvailable(context)
				|| isLoadFailedRecently(adViewId)) {
			return;
		}

		readPlacementIds(context);
		interstitialAd = new InterstitialAd(context.getApplicationContext(),
				getFbPlacementId(adViewId));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i(TAG, "interstitial onAdLoaded, id-->>" + adViewId);
				if (interstitialAd == null || !interstitialAd.show())
					destroyInterstitialAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i(TAG, "interstitial onError: " + adError.getErrorCode() + " "
						+ adError.getErrorMessage() + ", id-->>" + adViewId);
				if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE
						|| adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE)
					failTimestamps.put(adViewId, System.currentTimeMillis());
				destroyInterstitialAd();
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i(TAG, "interstitial onAdClicked, id-->>" + adViewId);
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.i(TAG, "interstitial displayed, id-->>" + adViewId);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				destroyInterstitialAd();
			}
		});
		interstitialAd.loadAd();
	}

	private void destroyInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}
}
