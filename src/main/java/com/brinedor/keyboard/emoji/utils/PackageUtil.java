/*
 * Groups package checks, link opening and a small plugin file that holds a theme id.
 * isApkInstalled asks the PackageManager for the package and treats NameNotFoundException as not
 * installed. openUrl starts a view intent only for strings that match the web URL pattern and
 * ignores launch failures. pluginFilePath picks a hidden ".BrinedorEmojiPlugins" file under the
 * public DCIM folder when external storage is mounted, or else under an app "Download" directory.
 * pluginWriteThemeId and pluginReadThemeId both resolve their path through it and swallow errors.
 */
package com.brinedor.keyboard.emoji.utils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUtil {

	public static boolean isApkInstalled(Context context, String apkPackageName) {
        boolean installed = true;
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(apkPackageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

	public static void openUrl(Context context, String url) {

		Pattern webUrl = Patterns.WEB_URL;
		Matcher matcher = webUrl.matcher(url );
		// matches needs the whole string to be a web URL; anything else returns without opening. A
		// null url throws here, because this call sits outside the try.
		if (!matcher.matches())
			return;
		
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
	   // NEW_TASK lets a non-Activity context, such as a service or the application, start the
	   // activity.
	   it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   
       try {
    	   context.startActivity(it);
       } catch (Exception e) {

       }
	}
	
	
	 public static String pluginFilePath(Context context)
	    {
	    	String file = null;
	    	
	    	try {
	    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    	
	    	if (sdCardExist)
	    	{
		    	File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); 
		    	File path = new File(sdDir.toString());
		    	// Creates DCIM if it is missing so the plugin file can later be written inside it.
		    	if (!path.exists())
		    		path.mkdirs();
		    	
		    	file = sdDir.toString() + "/.BrinedorEmojiPlugins";
	    	}
	    	else
	    	{
		    	File sdDir = context.getDir("Download", Context.MODE_WORLD_READABLE );
		    	if (!sdDir.exists())
		    		sdDir.mkdirs();
		    	
		    	file = sdDir.getAbsolutePath() + "/.BrinedorEmojiPlugins";
	    	}
	    	} catch (Throwable e) {
	    		e.printStackTrace();
	    	}
	    	
	    	return file;
	    }
	    
	 public static void pluginWriteThemeId(Context context, String themeid)
	    {
	    	String filePath = pluginFilePath(context);
	    	
	    	if (filePath != null)
	    	{
	    		try {
	    		
	    		File file = new File(filePath);
	    		
	    		// Opening the stream truncates the file, so it holds only the latest theme id,
	    		// encoded with the default charset.
	    		FileOutputStream fos = new FileOutputStream(file);
	    		try {
	    			fos.write(themeid.getBytes(Charset.defaultCharset()));
	    		} finally {
	    			fos.close();
	    		}
	    		}
		     	catch (Throwable e) {
		     		e.printStackTrace();
		     	}
	    	}
	    }
	    
	 public static String pluginReadThemeId(Context context)
	    {
	    	String filePath = pluginFilePath(context);
	    	
	    	if (filePath != null)
	    	{
	    		File file = new File(filePath);
	    		if (file.exists())
	    		{
	    			try {
	    			FileInputStream fis = new FileInputStream(filePath);
	    			try {
	    			// Reads the whole file in one call sized by available(), then decodes it as
	    			// UTF-8. Any failure falls through to return null.
	    			byte[] tid = new byte[fis.available()];
	    			fis.read(tid);
	    			return EncodingUtils.getString(tid, "UTF-8");
	    			} finally {
	    				fis.close();
	    			}
	    			} catch (Throwable e) {
		    			e.printStackTrace();
		    		}
	    		}
	    	}
	    	
	    	return null;
	    }
}
