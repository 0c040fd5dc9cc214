package com.brinedor.adloadhelper.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.AdViewListener;

/**
 * One native ad placement (adViewId) of one or more ad sources. Load states of each source:
 * 0 idle, 1 loading, 2 loaded, 3 failed, 4 destroyed.
 */
public abstract class BaseNativeAd {

	private static final String TAG = "BaseNativeAd";

	protected Context context;
	protected int animationType;
	protected AdViewListener listener;
	protected String adViewId;

	/** Age in ms after which a shown ad is replaced by a new load. */
	protected long refreshInterval;
	protected long lastLoadTime = 0;
	protected boolean loaded = false;

	protected int fbLoadState = 0;
	protected int duLoadState = 0;
	protected int altamobLoadState = 0;

	public BaseNativeAd(Context context, int animationType,
			AdViewListener listener, String adViewId, long reloadInterval) {
		this.context = context;
		this.animationType = animationType;
		this.listener = listener;
		this.adViewId = adViewId;
		this.refreshInterval = reloadInterval;
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public AdViewListener getAdViewListener() {
		return listener;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd, id-->>" + adViewId);
	}

	/**
	 * An ad is valid once a load succeeded and some source still holds its loaded (not failed,
	 * reloading or destroyed) ad.
	 */
	public boolean isValid() {
		return loaded && (fbLoadState == 2 || duLoadState == 2 || altamobLoadState == 2);
	}

	/** True while any source is loading. */
	public boolean isLoading() {
		return fbLoadState == 1 || duLoadState == 1 || altamobLoadState == 1;
	}

	/**
	 * The shown ad is due for a new load once it is older than refreshInterval.
	 */
	public boolean shouldReload() {
		return System.currentTimeMillis() - lastLoadTime > refreshInterval;
	}

	public String getSubtitle() {
		return "";
	}

	public double getRatingScale() {
		return 0;
	}

	public double getRatingValue() {
		return 0;
	}

	/** Call to action for a template's button; a generic one when the source gives none. */
	public String getButtonText() {
		String text = getCallToAction();
		if (TextUtils.isEmpty(text))
			text = context.getString(R.string.ad_default_button_text);
		return text;
	}

	public void setImageView(ImageView imageView) {
		loadIcon(imageView);
	}

	public void setMediaViewContainer(LinearLayout container) {
		loadMediaView(container);
	}

	public void setClickArea(View clickArea) {
		registerViewForInteraction(clickArea);
	}

	/** The "icon index" is the AdChoices badge. */
	public void setIconIndexView(ImageView iconIndex) {
		setAdChoiceIcon(iconIndex);
	}

	/**
	 * Binds any view of a template: an ImageView gets the icon, a LinearLayout the media view, any
	 * other view becomes a click area.
	 */
	public void bindView(View view) {
		if (view instanceof ImageView)
			setImageView((ImageView) view);
		else if (view instanceof LinearLayout)
			setMediaViewContainer((LinearLayout) view);
		else
			setClickArea(view);
	}

	public abstract void destroyAd();

	public abstract String getTitle();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract void loadIcon(ImageView imageView);

	public abstract void loadMediaView(LinearLayout content);

	public abstract void registerViewForInteraction(View content);

	public abstract void setAdChoiceIcon(ImageView image);

	public abstract boolean isAdReady();
}
