/*
 * A keyboard panel that shows a grid of picture thumbnails whose URLs come from a bundled JSON
 * asset, and shares a picture when it is tapped. init does the light setup and queues the adapter,
 * JSON parsing and share package list for the first idle moment of the looper. A tap calls
 * sharePicture: if the current app's package is in the file-share list, the image is copied from
 * the Fresco disk cache as a .png and sent by an ACTION_SEND intent; if it is not cached yet, a
 * prefetch starts; if the package is not listed, the URL goes to the listener instead. The
 * listener and the package list are static, so every instance shares them. Backspace deletes once
 * on a click and repeats every 50 ms while held.
 */
package com.brinedor.keyboard.emoji.ui.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.gif.ItemBean;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureShowView extends LinearLayout {
    private GridView pic_layout_gridview;
    private PicGridviewAdapter picGridviewAdapter;
    private ImageButton pic_back_keyboard;
    /**
     * Static so that the static sharePicture can reach it; setting it on any instance replaces it
     * for every instance.
     */
    private static EventListener mEventListener;
    private List<ItemBean> lists;
    private ImageButton pic_back_space;
    /**
     * Null until delayInit has run.
     */
    private static List<String> shareFilePackageNames;

    public PictureShowView(Context context) {
        super(context);
        init();
    }

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PictureShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    private void init() {
        //先加载一些轻量级的。
        View inflate = View.inflate(getContext(), R.layout.foto_pic_layout, this);

        // swallow clicks on the panel itself
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        pic_back_keyboard = (ImageButton) inflate.findViewById(R.id.pic_back_keyboard);
        pic_layout_gridview = (GridView) inflate.findViewById(R.id.pic_layout_gridview);
        pic_back_space = (ImageButton) inflate.findViewById(R.id.pic_back_space);
        pic_back_space.setOnClickListener(mBackSpaceClickListener);
        pic_back_space.setOnLongClickListener(mBackSpaceLongClickListener);
        pic_back_space.setOnTouchListener(mBackSpaceTouchListener);

        // defer the heavier setup until the looper is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                delayInit();
                // Returning false removes this idle handler, so delayInit runs only once.
                return false;
            }
        });
    }

    private void delayInit() {

        // The adapter starts on an empty list, which setItemBeans replaces once the asset is
        // parsed.
        lists = new ArrayList<ItemBean>();
        picGridviewAdapter = new PicGridviewAdapter(lists, getContext());
        pic_layout_gridview.setAdapter(picGridviewAdapter);
        pic_back_keyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onBackKeyboard();
                }
            }
        });
        // The asset must hold an object whose "urls" array lists the image URLs; each entry
        // becomes an ItemBean with an empty first argument.
        String json = UrlsTools.getFileFromAssets(getContext(), "picture_url.json");

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray urls = jsonObject.getJSONArray("urls");

            List<ItemBean> list = new ArrayList<>();

            for (int i = 0; i < urls.length(); i++) {
                // Entries are cast straight to String, so a non-string entry throws
                // ClassCastException, which the JSONException handler does not catch.
                String url = (String) urls.get(i);
                list.add(new ItemBean("", url));
            }
            picGridviewAdapter.setItemBeans(list);
            picGridviewAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // With malformed JSON the grid stays empty, but the share package list below is still
            // loaded.
            e.printStackTrace();
        }
        shareFilePackageNames = Arrays.asList(getResources().getStringArray(R.array.emoji_shared_packages_pic_file));
    }

    private static void sharePicture(final Context context, String url) {
        //通过文件分享
        if (shareFilePackageNames.contains(Constants.appPackageName)) {

            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // Builds the same encoded disk cache key Fresco uses for this URI, so the thumbnail
            // already fetched for the grid is found without a new download.
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(key);
            if (resource != null) {
                File cacheFile = ((FileBinaryResource) resource).getFile();
                String cacheFileName = cacheFile.getName();
                // Only the extension changes: a cache file named name.ext is copied as name.png.
                String baseName = cacheFileName.substring(0, cacheFileName.lastIndexOf("."));
                String fileName = baseName + ".png";
                // The copy lands under the app's external cache directory, in share/pic.
                String shareDir = context.getExternalCacheDir().getAbsolutePath() + "/share/pic/";
                File dest = new File(shareDir, fileName);
                // A failed copy is printed and nothing is shared.
                try {
                    MobileUtil.copyFile(cacheFile, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                shareFile(context, dest, Constants.appPackageName);

            } else {
                // When the picture is not on disk yet, the user is told to wait and a prefetch
                // fills the disk cache, so a later tap on the same item can share it.
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, context);
            }

        } else {   //直接通过IM Plugin发送
            if (mEventListener != null) {
                // The URL is padded with a space on each side before it reaches the listener.
                mEventListener.onPicSelect(" " + url + " ");
            }
        }

    }

    /**
     * The intent is aimed at one package and carries a file Uri; FLAG_ACTIVITY_NEW_TASK lets it
     * start from a context that is not an Activity.
     */
    private static void shareFile(Context context, File dest, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dest));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        context.startActivity(shareIntent);
    }


    public static class PicGridviewAdapter extends BaseAdapter {
        private List<ItemBean> lists;
        private Context ctx;

        /**
         * Replaces the list reference, not its contents, and notifies the grid itself.
         */
        public void setItemBeans(List<ItemBean> itemBeans) {
            this.lists = itemBeans;
            notifyDataSetChanged();
        }

        public PicGridviewAdapter(List<ItemBean> itemBeans, Context ctx) {
            this.lists = itemBeans;
            this.ctx = ctx;

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the holder stored in their tag, so the layout is inflated and
            // searched only once per cell.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.foto_pic_gridview_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.pic_draweeview);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            ItemBean item = (ItemBean) getItem(position);
            String url = item.getUrl();
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // Passing the cell's old controller lets Fresco reuse it when the cell is recycled for
            // another URL.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(viewHolder.draweeView.getController());
            AbstractDraweeController controller = controllerBuilder.build();

            viewHolder.draweeView.setController(controller);
            // A new listener is set on every bind, so a recycled cell shares the URL of its
            // current position.
            viewHolder.draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePicture(ctx, url);
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        SimpleDraweeView draweeView;
    }

    public interface EventListener {
        void onPicSelect(String url);

        void onBackspace();

        void onBackKeyboard();

    }

    /**
     * True while a long press is running; the touch listener clears it on release or cancel, which
     * ends the repeat.
     */
    private boolean mContinueDel;
    /**
     * Field initializers run before the constructor calls init, so these listeners are already set
     * when init attaches them.
     */
    private OnLongClickListener mBackSpaceLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // The repeat starts only when a listener exists, because the runnable calls
            // onBackspace without a null check; held for one second, it deletes at 0, 50, … 1000
            // ms, about 21 times.
            if (mEventListener != null) {
                mContinueDel = true;
                mHandler.post(mContinueDelRunnable);
            }
            // The long press is consumed, so the release fires no click and no extra delete.
            return true;
        }
    };

    /**
     * Posts to the main looper, the same thread that delivers the touch events which stop the
     * repeat.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper());
    private Runnable mContinueDelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContinueDel) {
                mEventListener.onBackspace();
                // Reposting itself every 50 ms keeps the delete going until the flag is cleared or
                // the callback is removed.
                mHandler.postDelayed(this, 50);
            }
        }
    };

    private View.OnClickListener mBackSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEventListener != null) {
                mEventListener.onBackspace();
            }
        }
    };

    private View.OnTouchListener mBackSpaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Returning false passes every event on, so the view still detects clicks and long
            // presses.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mContinueDel) {
                    mContinueDel = false;
                    mHandler.removeCallbacks(mContinueDelRunnable);
                }
            }
            return false;
        }
    };
}
