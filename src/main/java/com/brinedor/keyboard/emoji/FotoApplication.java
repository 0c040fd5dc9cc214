package com.brinedor.keyboard.emoji;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brinedor.keyboard.emoji.charing.locksceen.PowerConnectedReceiver;
import com.brinedor.keyboard.emoji.ui.gif.ImagePipelineConfigFactory;
import com.brinedor.keyboard.emoji.utils.MutableConstants;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.fabric.sdk.android.Fabric;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.RenderingOptions;

/**
 * The app's process-wide state: the instance used as a Context by the helpers, the shared worker
 * pool, and the libraries set up once per process (image pipeline, analytics, image loader).
 */
public class FotoApplication extends Application {

    private static FotoApplication sInstance;

    /** Imoji API calls and image-prefetch callbacks run on this pool. */
    private static final ExecutorService sGlobelExector = Executors.newFixedThreadPool(4);

    /**
     * True when this install replaced an older version of the app, so the language settings take
     * over the keyboard languages the user already had.
     */
    public static boolean isUpgradeUser;

    /** Set when created stickers were added or removed; the sticker panel reloads them and clears it. */
    public static boolean isCustomStickerDitry;

    private RenderingOptions mRenderingOptions;

    public static FotoApplication getInstance() {
        return sInstance;
    }

    public static ExecutorService getGlobelExector() {
        return sGlobelExector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Fresco.initialize(this, ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(this));
        FlurryAgent.init(this, MutableConstants.FLURRY_ID);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Connecting power arms the charging lock screen.
        PowerConnectedReceiver.register(this);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            isUpgradeUser = info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            isUpgradeUser = false;
        }
    }

    /** How sticker grids render an imoji: thumbnail size. */
    public RenderingOptions getRenderingOptions() {
        if (mRenderingOptions == null) {
            mRenderingOptions = new RenderingOptions(RenderingOptions.Size.Thumbnail);
        }
        return mRenderingOptions;
    }

    /** The image of the imoji at the given size, for sharing; null without an imoji. */
    public Uri getRenderingUri(Imoji imoji, RenderingOptions.Size size) {
        if (imoji == null) {
            return null;
        }
        return imoji.urlForRenderingOption(new RenderingOptions(size));
    }
}
