// Stand-in for the Facebook Messenger SDK's MessengerUtils: the Messenger SDK (com.facebook.messenger) is not
// served here; this working replacement uses Messenger's share intent directly.
package com.facebook.messenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the Facebook Messenger SDK's MessengerUtils: the Messenger SDK is not served here.
 * shareToMessenger starts Messenger's share (ACTION_SEND of the file to com.facebook.orca) for a result,
 * or its store page when Messenger is not installed; finishShareToMessenger hands the file back as the
 * reply result of the activity Messenger started, and finishes it.
 */
public class MessengerUtils {

    public static final String PACKAGE_NAME = "com.facebook.orca";
    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            openStore(activity);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (params.metaData != null) {
            intent.putExtra(EXTRA_METADATA, params.metaData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        Intent result = new Intent();
        result.setDataAndType(params.uri, params.mimeType);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (params.metaData != null) {
            result.putExtra(EXTRA_METADATA, params.metaData);
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }
}
