/*
 * Turns a theme-enable broadcast into a keyboard theme change. Only packages whose name starts
 * with "com.brinedor.keyboard" are handled. For type "1" the keyboard's resources are loaded from
 * that package's context; for type "2" a theme id string is read from the package and stored, and
 * any loaded APK resources are dropped. In both cases CurrentKeyboardState decides what opens
 * next: the setup wizard when the keyboard is not enabled or not active, or a toast plus the main
 * activity when it is. Applying a change updates the shared singletons, clears EmojiViewManager,
 * reloads the keyboard and broadcasts the update-theme action.
 */
package com.brinedor.keyboard.emoji.theme.apk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.SetupWizardActivity;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.APKThemeManager;
import com.brinedor.keyboard.emoji.theme.apk.CurrentKeyboardState;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.utils.LogUtil;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

/**
 * This class is used to monitor whether the theme of the APK is enabled.
 */
public class ThemeAPKEnableReceiver extends BroadcastReceiver
{
    private static final String TAG = ThemeAPKEnableReceiver.class.getSimpleName();

    /**
     * This method is used to handle the function when theme is apk themes or
     * sticker pack.
     * 
     * @param intent including themeName,themeType,themePackageName
     *            information of the theme.
     */
    public void onReceive(Context context, Intent intent)
    {

	    String themeName = intent.getStringExtra("themeName");
        // TextUtils.isEmpty covers both null and "", so the toast always has a name to show.
        if (TextUtils.isEmpty(themeName)){
        	themeName = "Theme";
        }
        String themeType = intent.getStringExtra("themeType");
        Log.i(TAG, "themeType:" + themeType);
        // themeType is compared as a string; null or any value other than "1" or "2" makes the
        // receiver only log.
        if ("1".equals(themeType))
        {
        	
        	
        	String themePackageName = intent.getStringExtra("themePackageName");
        	if (themePackageName != null && themePackageName.startsWith("com.brinedor.keyboard"))
        	{
        		// The stored package name is read here and compared later, in the active-keyboard
        		// case, to decide whether a reload is needed.
        		String themeApkPackageName=SharedPreferenceHelper.getThemeApkPackageName();
        		// Registered with the APK theme manager whatever the keyboard state turns out to
        		// be.
        		APKThemeManager.getApkThemeChangeInstance().addThemePackage(themePackageName);
        		int keyboardState = CurrentKeyboardState.getCurrentKeyboardState();
        		// A null context skips every resource change below, but the activities and toast
        		// still appear.
        		Context packageContext = ThemeTools.getPackageNameContext(themePackageName);
        		switch (keyboardState)
        		{
        		// The keyboard is not ready, so the wizard opens, but the theme is still applied
        		// at once, replacing any resource util already set.
        		case CurrentKeyboardState.NO_ENABLE_NO_ACTIVE:
        		case CurrentKeyboardState.ENABLE_NO_ACTIVIE:
        			Intent setUpIntent = new Intent(context, SetupWizardActivity.class);
        			// Starting an activity from a receiver's non-Activity context requires
        			// FLAG_ACTIVITY_NEW_TASK.
        			setUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			context.startActivity(setUpIntent);
        			if (packageContext != null)
        			{
        				// The new resource source is installed before the broadcast, the
        				// emoji-view clear and the reload, so all three run after the switch.
        				ThemeResourceManager.getInstance().setApkRescourceUtil(new APKRescourceUtil(packageContext));
        				Intent updateThemeActionIntent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
        				context.sendBroadcast(updateThemeActionIntent);
        				EmojiViewManager.getInstance().clear();
        				KeyboardReloader.reload();
        			}
        			break;
        		case CurrentKeyboardState.ENABLE_ACTIVIE:
        			Toast.makeText(context, themeName+" Enable", Toast.LENGTH_SHORT).show();
        			Intent mainActivityIntent = new Intent(context,MainActivity.class);
        			mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			context.startActivity(mainActivityIntent);
        			
        			// If the same package is already the stored theme, resources are loaded only
        			// when no util exists yet. For example, re-enabling the current theme with its
        			// util loaded shows just the toast and the main activity.
        			if(themePackageName.equals(themeApkPackageName))
        			{   
        				if(packageContext !=null&&ThemeResourceManager.getInstance().getApkRescourceUtil()==null)
        				{
        				
        				ThemeResourceManager.getInstance().setApkRescourceUtil(new APKRescourceUtil(packageContext));
        				Intent updateThemeActionIntent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
        				context.sendBroadcast(updateThemeActionIntent);
        				EmojiViewManager.getInstance().clear();
        				KeyboardReloader.reload();
        				}
        				
        			}
        			else
        			{
        				// A different package always replaces the resources, provided its context
        				// was obtained.
        				if(packageContext!=null)
        				{

        				ThemeResourceManager.getInstance().setApkRescourceUtil(new APKRescourceUtil(packageContext));
        				Intent updateThemeActionIntent = new Intent("com.brinedor.emojikeyboard.update.theme.action");

        				context.sendBroadcast(updateThemeActionIntent);
        				EmojiViewManager.getInstance().clear();
        				KeyboardReloader.reload();
        				}
        			
        			
        			}
        			break;
        		// Any other keyboard state only logs; the package stays registered with the
        		// manager.
        		default:
        			LogUtil.i(TAG, "error current keyboard state not normal");
        			break;
        		}
        		
        	}
        }
        else if ("2".equals(themeType)){

        	
               String packageName = intent.getStringExtra("themePackageName");
                if (packageName != null && packageName.startsWith("com.brinedor.keyboard"))
                {
                    int keyboardState = CurrentKeyboardState.getCurrentKeyboardState();
               
                    Context packageContext = ThemeTools.getPackageNameContext(packageName);
                    switch (keyboardState)
            		{
            		case CurrentKeyboardState.NO_ENABLE_NO_ACTIVE:
            		case CurrentKeyboardState.ENABLE_NO_ACTIVIE:
            			
            			Intent setUpIntent = new Intent(context, SetupWizardActivity.class);
            			setUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			context.startActivity(setUpIntent);
            			
            			// update config and stickerpack load and resource data
            			if (packageContext != null)
                        {


                        	String themeID = null;
                        	// A lookup that throws or returns null falls back to "0", so the
                        	// stored id is never null.
                        	try {
                              	 themeID = ThemeTools.getStringFromName(packageContext, "foto_theme_id");
                        	} catch (Exception e) {
                        		themeID="0";
                        		e.printStackTrace();
                        	}
                        	if (themeID == null) {
                        		themeID = "0";
                        	}
                        	// Unlike type "1", this path runs the reload before clearing APK
                        	// resources and the DIY background; only the broadcast comes after
                        	// both.
                        	SharedPreferenceHelper.setKeyboardThemeId(themeID);
                        	EmojiViewManager.getInstance().clear();
                        	KeyboardReloader.reload();
                        	ThemeResourceManager.getInstance().clearApkResource();
                        	
                        	SharedPreferenceHelper.setDIYbackaground("");
                        	Intent updateThemeActionIntent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
                        	context.sendBroadcast(updateThemeActionIntent);

                        }
        				break;
        				
            		case CurrentKeyboardState.ENABLE_ACTIVIE:
            			
            			Toast.makeText(context, themeName+" Enable", Toast.LENGTH_SHORT).show();
            			Intent mainIntent = new Intent(context,MainActivity.class);
            			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			context.startActivity(mainIntent);
            			 // Read before the lookup, so an unchanged id causes no work. For example,
            			 // a stored "12" with a package reporting "12" leaves everything as is,
            			 // while "15" is stored and applied.
            			 String previousThemeId = SharedPreferenceHelper.getKeyboardThemeId();
            			 
        				if(packageContext!=null)
        				{
        					String themeID = null;
                        	try {
                              	 themeID = ThemeTools.getStringFromName(packageContext, "foto_theme_id");
                        	} catch (Exception e) {
                        		themeID="0";
                        		e.printStackTrace();
                        	}
                        	if (themeID == null) {
                        		themeID = "0";
                        	}
                        	// themeID is never null here, so a null previousThemeId simply counts
                        	// as different.
                        	if (!themeID.equals(previousThemeId)){
                        		SharedPreferenceHelper.setKeyboardThemeId(themeID);
                            	EmojiViewManager.getInstance().clear();
                            	KeyboardReloader.reload();
                            	ThemeResourceManager.getInstance().clearApkResource();
                            	
                            	SharedPreferenceHelper.setDIYbackaground("");
                            	Intent updateThemeActionIntent = new Intent("com.brinedor.emojikeyboard.update.theme.action");
                            	context.sendBroadcast(updateThemeActionIntent);
                        	}
        				}
                        break;
            		
                        default:
                			LogUtil.i(TAG, "error current keyboard state not normal");
                			break;
            		}

                }
        }



    }
}
