/*
 * Builds and posts a single update notification that opens a store page when tapped.
 * showUpdateNotification takes the large icon, title and sound from its arguments. When these are
 * null it falls back to the launcher icon, the app name and the default sound, then passes
 * everything to buildNotification. Every call cancels and reposts notification id 0, so only one
 * update notice is visible at a time. Any exception is swallowed, so a failure shows nothing.
 */
package com.android.inputmethod.latin.updateVersion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.brinedor.emojikeyboard.R;

public class NotificationMaker {
    String tag = "NotificationMaker";
    private Context context = null;

    public NotificationMaker(Context context){
        this.context = context;
    }

    public void showUpdateNotification(String someUrl, String someTitle, String someText, String somePath){
        try{
            // A non-null someUrl is read as a local file path, not downloaded. If decoding fails,
            // the large icon is null.
            Bitmap image = someUrl==null? ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher_new)).getBitmap():decodeBitmap(someUrl);

            long when = System.currentTimeMillis();
            NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinedor.emojikeyboard");
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
            notificationIntent.putExtra( "LocalPush", true );
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each call.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 

            String title = someTitle==null? context.getString(R.string.english_ime_name):someTitle;

            Uri mp3Uri = somePath==null? null:Uri.parse(somePath);

            Notification notification = buildNotification(context, contentIntent, title, someText, R.drawable.foto_keyboard_logo, image, mp3Uri);

            // Tapping the notification also dismisses it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // The default sound is added only when no custom sound URI was given, so the two never
            // both apply.
            if(mp3Uri==null)
                notification.defaults |= Notification.DEFAULT_SOUND;

            // With the fixed id 0, cancelling and then notifying replaces any earlier update
            // notice.
            notificationManager.cancel( 0);
            notificationManager.notify(0, notification);
        }
        catch(Exception e){
        }
    }

    /**
     * Returns null when decoding fails or throws.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Both branches build the same notification, and the second only adds setSound. Builder.build
     * requires API 16, which the annotations acknowledge.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected static Notification buildNotification(Context context, PendingIntent contentIntent, String contentTitle,
                                                    String contentText, int smallIconId, Bitmap largeIconBitmap, Uri mp3Uri) {
        if (mp3Uri == null) {
            Notification.Builder curBuilder = new Notification.Builder(context).setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(contentIntent).setSmallIcon(smallIconId).setLargeIcon(largeIconBitmap);
            return curBuilder.build();
        } else {
            Notification.Builder curBuilder = new Notification.Builder(context).setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(contentIntent).setSmallIcon(smallIconId).setLargeIcon(largeIconBitmap).setSound(mp3Uri);
            return curBuilder.build();
        }
    }
}
