/*
 * Shares emoji images from Fresco's disk cache with other apps. Each share method builds the
 * encoded cache key for the URL and looks it up in the main disk storage cache. On a hit it copies
 * the cached file, renamed with a .gif or .png extension, into a share/gif folder on external
 * storage, then sends it by an ACTION_SEND intent or the Messenger SDK. On a miss it shows a
 * loading toast, prefetches the URL into the disk cache and, on success, calls itself again so the
 * lookup repeats. When the external cache dir is unavailable it falls back to the external files
 * dir, which clearPrivateCache prunes first.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class IemojiUtil {

    // facebook messenger 包名
    public static String FB_MESSENGER_PACKAGE = "com.facebook.orca";
    /**
     * Threshold for clearPrivateCache: the folder is emptied only when it holds more than this
     * many entries, so 31 files are all deleted but 30 are kept.
     */
    private static final int PRIVATECACHELEN = 30;


    /**
     * Shares a GIF file directly only when the host app's package is listed in the
     * emoji_shared_packages_gif_file array. Otherwise the URL goes to the listener, and a null
     * listener means nothing happens. The prefetch callback re-enters with the same arguments, so
     * the package check runs again on each pass.
     */
    public static void shareGif(final Context ctx, final String url, final IemojiLayout.IemojiEventListener mGifSelectListener) {
        Resources resources = ctx.getResources();
        String[] stringArray = resources.getStringArray(R.array.emoji_shared_packages_gif_file);
        List<String> arrayList = Arrays.asList(stringArray);
        if (arrayList.contains(Constants.appPackageName)) {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // The key must be built the same way Fresco keys its encoded-image disk entries, or
            // the lookup misses and every share falls into the prefetch branch.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
            if (resource != null) {
                // The cast assumes the disk cache is backed by files.
                File cacheFile = ((FileBinaryResource) resource).getFile();
                String newFileName = cacheFile.getName();
                int index = newFileName.lastIndexOf(".");
                // Keeps the cache file's base name and swaps the extension so the receiving app
                // sees a GIF; a cache file named k1.tmp gives k1.gif, and the same URL always maps
                // to the same name.
                newFileName = newFileName.substring(0, index) + ".gif";

                // Without mounted external storage nothing is shared and no message is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ctx != null) {

                    File imageFileDirectory = null;
                    // The external cache dir is preferred; the files dir is used only when the
                    // cache dir or its path is null.
                    if (ctx.getExternalCacheDir() != null && ctx.getExternalCacheDir().getAbsolutePath() != null) {

                        String path = ctx.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                        imageFileDirectory = new File(path, newFileName);

                    } else if (ctx.getExternalFilesDir(null) != null && ctx.getExternalFilesDir(null).getAbsolutePath() != null) {
                        // The files dir is pruned here, before another file is added to it.
                        clearPrivateCache(ctx);

                        String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                        imageFileDirectory = new File(path, newFileName);

                    }

                    if (imageFileDirectory != null) {
                        try {

                            // An existing copy is reused, so sharing the same image twice copies
                            // it only once; an IOException from the copy skips the share and is
                            // only printed.
                            if (!imageFileDirectory.exists()) {
                                MobileUtil.copyFile(cacheFile, imageFileDirectory);
                            }

                            // Sends to the host app's own package, the same one that was found in
                            // the array above.
                            sharedFile(ctx, imageFileDirectory, Constants.appPackageName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The file has not been downloaded.
                new Handler(ctx.getMainLooper()).post(new Runnable() {//弹出提示正在加载
                    @Override
                    public void run() {
                        // The toast is posted to the main looper because this method also runs
                        // from the prefetch callback on the global executor.
                        Toast.makeText(ctx, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                        Log.e("IemojiUtil.shareGif", "Lopading,please wait");
                    }
                });

                Log.e("IemojiUtil.shareGif", "Lopading,please wait");
                // This downloads into Fresco's disk cache. On success the whole method runs again
                // and repeats the disk lookup, which then finds the file.
                DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
                // The callbacks run on FotoApplication's global executor, so the re-entry happens
                // off the main thread.
                ds.subscribe(new DataSubscriber<Void>() {
                    @Override
                    public void onNewResult(DataSource<Void> dataSource) {
                        IemojiUtil.shareGif(ctx, url, mGifSelectListener);//图片下载好后再分享
                    }

                    @Override
                    public void onFailure(DataSource<Void> dataSource) {
                        // A failed download is only logged; the loading toast is the last thing
                        // the user sees, and no retry follows.
                        Log.i("FrescoProgress", "" + dataSource.getFailureCause().getMessage());
                    }

                    @Override
                    public void onCancellation(DataSource<Void> dataSource) {
                        Log.i("FrescoProgress", "onCancellation");
                    }

                    @Override
                    public void onProgressUpdate(DataSource<Void> dataSource) {
                    }
                }, FotoApplication.getGlobelExector());
            }
        } else {
            if (mGifSelectListener != null) {
                // The URL is padded with one space on each side, so "u" arrives as " u ".
                mGifSelectListener.onGifSelected(" "+url+" ");
            }
        }
    }


    /**
     * 向facebook messenger 分享图片
     */

    public static void shareSticerkFBm(final Activity ctx, final String url){

        // Same lookup, copy-or-prefetch flow as shareGif, but the result goes through the
        // Messenger SDK instead of an intent, so ctx must be an Activity.
        Log.e("ShareStickerFbm", "Begin");

        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
        if (resource != null) {
            Log.e("ShareStickerFbm", "resource not null ");
            File cacheFile = ((FileBinaryResource) resource).getFile();
            String newFileName = cacheFile.getName();
            int index = newFileName.lastIndexOf(".");
            // A cache file named k1.tmp becomes k1.png, which matches the image/png type used for
            // Messenger; it still lands in the share/gif folder, beside any .gif copy of the same
            // URL.
            newFileName = newFileName.substring(0, index) + ".png";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ctx != null) {

                File imageFileDirectory = null;
                if (ctx.getExternalCacheDir() != null && ctx.getExternalCacheDir().getAbsolutePath() != null) {

                    String path = ctx.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                } else if (ctx.getExternalFilesDir(null) != null && ctx.getExternalFilesDir(null).getAbsolutePath() != null) {
                    clearPrivateCache(ctx);

                    String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                }

                if (imageFileDirectory != null) {
                    try {

                        if (!imageFileDirectory.exists()) {
                            MobileUtil.copyFile(cacheFile, imageFileDirectory);
                        }
                        Log.e("ShareStickerFbm", "share to messenger");
                        // Goes through MessengerUtils.shareToMessenger with request code 1111.
                        sharedFileToMessenger(ctx, imageFileDirectory);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            new Handler(ctx.getMainLooper()).post(new Runnable() {//弹出提示正在加载
                @Override
                public void run() {
                    Toast.makeText(ctx, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                    Log.e("ShareStickerFbm", "Lopading,please wait");
                }
            });
            DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
            ds.subscribe(new DataSubscriber<Void>() {//图片下载完后再使用分享的功能
                @Override
                public void onNewResult(DataSource<Void> dataSource) {
                    Log.e("ShareStickerFbm", "resourse ready. call super again ");
                    // Re-enters after the download so that the disk lookup runs again and, on a
                    // hit, the file is copied and sent to Messenger.
                    shareSticerkFBm(ctx, url);
                }

                @Override
                public void onFailure(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "" + dataSource.getFailureCause().getMessage());
                }

                @Override
                public void onCancellation(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "onCancellation");
                }

                @Override
                public void onProgressUpdate(DataSource<Void> dataSource) {
                    // Progress is the data source's fraction from 0 to 1 and is only logged.
                    Log.i("FrescoProgress", "" + dataSource.getProgress());
                }
            }, FotoApplication.getInstance().getGlobelExector());
        }
    }

    /**
     * Same flow again, but the copy keeps a .gif extension and is passed to
     * sharedFileToMesssengerForResult, which hands it back to Messenger through
     * finishShareToMessenger.
     */
    public static void shareSticerkFBfromActivityforResult(final Activity ctx, final String url){

        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
        if (resource != null) {
            File cacheFile = ((FileBinaryResource) resource).getFile();
            String newFileName = cacheFile.getName();
            int index = newFileName.lastIndexOf(".");
            newFileName = newFileName.substring(0, index) + ".gif";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ctx != null) {

                File imageFileDirectory = null;
                if (ctx.getExternalCacheDir() != null && ctx.getExternalCacheDir().getAbsolutePath() != null) {

                    String path = ctx.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                } else if (ctx.getExternalFilesDir(null) != null && ctx.getExternalFilesDir(null).getAbsolutePath() != null) {
                    clearPrivateCache(ctx);

                    String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                }

                if (imageFileDirectory != null) {
                    try {

                        if (!imageFileDirectory.exists()) {
                            MobileUtil.copyFile(cacheFile, imageFileDirectory);
                        }
                        sharedFileToMesssengerForResult(ctx, imageFileDirectory);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            new Handler(ctx.getMainLooper()).post(new Runnable() {//弹出提示正在加载
                @Override
                public void run() {
                    Toast.makeText(ctx, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                    Log.e("IemojiUtil.shareGif", "Lopading,please wait");
                }
            });
            DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
            ds.subscribe(new DataSubscriber<Void>() {//图片下载完后再使用分享的功能
                @Override
                public void onNewResult(DataSource<Void> dataSource) {
                    // On a successful prefetch the method runs again with the same Activity and
                    // URL.
                    shareSticerkFBfromActivityforResult(ctx, url);
                }

                @Override
                public void onFailure(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "" + dataSource.getFailureCause().getMessage());
                }

                @Override
                public void onCancellation(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "onCancellation");
                }

                @Override
                public void onProgressUpdate(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "" + dataSource.getProgress());
                }
            }, FotoApplication.getInstance().getGlobelExector());
        }
    }



    /**
     * Same as the listener variant of shareGif but without the package-list check: the GIF always
     * goes to packString, which sharedFile also accepts as "more" or "sms_default_application".
     */
    public static void shareGif(final Context ctx, final String url, final String packString) {

        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
        if (resource != null) {
            File cacheFile = ((FileBinaryResource) resource).getFile();

            String newFileName = cacheFile.getName();
            int index = newFileName.lastIndexOf(".");
            newFileName = newFileName.substring(0, index) + ".gif";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ctx != null) {

                File imageFileDirectory = null;
                if (ctx.getExternalCacheDir() != null && ctx.getExternalCacheDir().getAbsolutePath() != null) {

                    String path = ctx.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                } else if (ctx.getExternalFilesDir(null) != null && ctx.getExternalFilesDir(null).getAbsolutePath() != null) {
                    clearPrivateCache(ctx);

                    String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                    imageFileDirectory = new File(path, newFileName);

                }

                if (imageFileDirectory != null) {
                    try {

                        if (!imageFileDirectory.exists()) {
                            MobileUtil.copyFile(cacheFile, imageFileDirectory);
                        }
                        // packString must be non-null, since sharedFile calls equals on it.
                        sharedFile(ctx, imageFileDirectory, packString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The file has not been downloaded.
            new Handler(ctx.getMainLooper()).post(new Runnable() {//弹出提示正在加载
                @Override
                public void run() {
                    Toast.makeText(ctx, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                    Log.e("IemojiUtil.shareGif", "Lopading,please wait");
                }
            });

            Log.e("IemojiUtil.shareGif", "Lopading,please wait");
            DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
            ds.subscribe(new DataSubscriber<Void>() {
                @Override
                public void onNewResult(DataSource<Void> dataSource) {
                    // The re-entry keeps packString, so the finished download is shared to the
                    // same target.
                    IemojiUtil.shareGif(ctx, url, packString);
                }

                @Override
                public void onFailure(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "" + dataSource.getFailureCause().getMessage());
                }

                @Override
                public void onCancellation(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "onCancellation");
                }

                @Override
                public void onProgressUpdate(DataSource<Void> dataSource) {
                    Log.i("FrescoProgress", "" + dataSource.getProgress());
                }
            }, FotoApplication.getGlobelExector());
        }
    }


    /**
     * Starts a Messenger share of the file as image/png; any result comes back to the Activity's
     * onActivityResult under request code 1111.
     */
    private static void sharedFileToMessenger(Activity activity, File mediaFile){

        MessengerUtils.shareToMessenger(
                activity,
                1111,
                ShareToMessengerParams.newBuilder(Uri.fromFile(mediaFile), "image/png")
                        .build());
    }

    /**
     * Attaches a fixed JSON metadata string and passes the file to finishShareToMessenger, which
     * sets it as the Activity's result for Messenger and finishes that Activity.
     */
    private static void sharedFileToMesssengerForResult(Activity activity, File mediaFile){
        final ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(Uri.fromFile(mediaFile), "image/png")
                        .setMetaData("{ \"image\" : \"trees\" }")
                        .build();

        // Sharing from an Activity
        MessengerUtils.finishShareToMessenger(activity, shareToMessengerParams);
    }

    /**
     * Sends the file as image/gif through an ACTION_SEND intent; any exception, such as no
     * activity matching the intent, is printed and the share stops without notice.
     */
    private static void sharedFile(Context context, File mediaFile, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Needed because context may be a non-Activity Context, which cannot start an activity
            // without a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
            intent.setType("image/gif");
            // "more" leaves the package unset, so any app that handles image/gif can receive the
            // file.
            if (!packageName.equals("more")) {
                intent.setPackage(packageName);
            }

            if (packageName.equals("sms_default_application")) {
                // For this key an explicit messaging component is set as the target.
                intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Fresco's memory and disk caches, after which every share method takes the prefetch
     * path for each URL again.
     */
    public static void cleanCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }

    /**
     * Counts the entries in the files-dir share/gif folder and deletes every one of them once
     * there are more than PRIVATECACHELEN. A missing folder, or a plain file at that path, is left
     * alone. getExternalFilesDir(null) must be non-null, and the calls in this class check that
     * first.
     */
    public static void clearPrivateCache(final Context context){
        String path = context.getExternalFilesDir(null).getAbsolutePath() + "/share/gif";
        File file = new File(path);
        if(file.exists()){
            if(file.isDirectory()) {
                File [] files = file.listFiles();
                if(files.length>PRIVATECACHELEN){
                    // deleteFile() rejects paths with separators, so remove the files directly
                    for (File child : files) {
                        child.delete();
                    }
                }
            }
        }
    }
}
