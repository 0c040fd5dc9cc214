/*
 * Reads and changes device state through Android system services and settings: volume, Wi-Fi, SIM,
 * mobile data, GPS, Bluetooth, ringer and vibration, rotation, brightness, haptics, screen timeout
 * and airplane mode. getInstance lazily builds one shared instance that caches the Wi-Fi, location
 * and audio managers, while other services are looked up on each call. Setters that need
 * privileges first try the direct setting or a hidden method called by reflection. When that fails
 * they return false or, if asked, open the matching system settings screen. Many methods catch
 * exceptions, print them and return false, 0 or -1 instead.
 */
package com.brinedor.keyboard.emoji.charing;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 硬件相关的设置
 */
public class HardwareUtil {
	private static final String TAG = "HardwareUtil";
	private Context mContext = null;
	private final AudioManager mAudioManager;
	private static HardwareUtil mHardwareUtil = null;
	private WifiManager mWifiManager;
	private LocationManager mLocationManager;

	/**
	 * Later calls ignore their Context argument, so every caller shares the instance and managers
	 * built from the first Context passed in.
	 */
	public static HardwareUtil getInstance(Context c) {
		if (mHardwareUtil == null) {
			mHardwareUtil = new HardwareUtil(c);
		}
		return mHardwareUtil;
	}

	private HardwareUtil(Context c) {
		mContext = c;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Flags are 0, so the volume UI is not shown; callers should keep volume between 0 and
	 * getMaxAudioValue().
	 */
	public void setAudioValue(int volume) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
	}

	public int getAudioValue() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	public int getMaxAudioValue() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * Only SIM_STATE_READY gives true; absent, locked or unknown SIM states, and any exception
	 * from the telephony service, give false.
	 */
	public boolean isSimCardReady() {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mTelephonyManager.getSimState();
			if (simState == TelephonyManager.SIM_STATE_READY) {
				// 已装载
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false at once in airplane mode or without a ready SIM. Otherwise it invokes the
	 * hidden setMobileDataEnabled by reflection, so true only means that call returned without
	 * throwing. On any exception it can open the data usage screen and then returns false.
	 */
	public boolean setMobileNetworkEnable(boolean enable, boolean isOpenSetting) {
		if (isAirPlaneModeEnable() || !isSimCardReady()){
			return false;
		}
		final ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			final Method setMobileDataEnabledMethod = ConnectivityManager.class
					.getMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.invoke(conMgr, enable);
		} catch (Exception e) {
			e.printStackTrace();
			if (isOpenSetting){
				try {
                    Intent intent = new Intent();
                    // Explicit component for the system Settings data usage activity; NEW_TASK is
                    // required because mContext need not be an Activity.
                    ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                    intent.setComponent(cm);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Reads the data toggle through the hidden getMobileDataEnabled, not an actual link state.
	 * Only when that method is missing does it scan getAllNetworkInfo for a connected TYPE_MOBILE
	 * entry; every other exception gives false.
	 */
	public boolean isMobileNetworkConnected() {
		if (isAirPlaneModeEnable() || !isSimCardReady()){
			return false;
		}
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // 使用getDeclaredMethod也可以但是如 果该方法是继承的就找不到了
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            return (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
			if (cm != null) {
				NetworkInfo[] networks = cm.getAllNetworkInfo();
				if (networks != null) {
					for (int i = 0; i < networks.length; i++) {
						if (networks[i].getType() == ConnectivityManager.TYPE_MOBILE && networks[i].isConnected()) {
							return true;
						}
					}
				}
			}

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
	}

	/** 设置GPS开关，失败时可打开系统的GPS设置界面*/
	public boolean setGpsEnable(boolean isEnable, boolean isOpenSetting) {
		boolean ret = false;
		try {
			String str = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER,
					isEnable);
			ret = true;
		} catch (Exception e) {
			try {
				mLocationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, isEnable);
				ret = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				if (isOpenSetting){
					try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				ret = false;
			}
		}
		return ret;
	}

    /**
     *是否打开GPS
     * @return
     */
	public boolean isGpsEnable() {
		try {
			return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 是否蓝牙可用*/
	public boolean isBlueToothEnable() {
		try {
			// getDefaultAdapter gives null on devices without Bluetooth, which is reported as
			// disabled.
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			if (bt != null) {
				return bt.isEnabled();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 获取当前情景模式*/
	public int getRingerMode() {
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode();
	}

	/**
	 * All steps share one try, so if a later settings write throws (for example a
	 * SecurityException), the ringer mode and any vibration changes already made stay applied and
	 * the error is only printed.
	 */
	public void setRingerMode(int ringermode) {
		try {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(ringermode);
			ContentResolver resolver = mContext.getContentResolver();
			// 小米机型只设置静音时是否震动
			if (Build.BRAND.contains("Xiaomi")) {
				if (ringermode == AudioManager.RINGER_MODE_VIBRATE) {
					Settings.System.putInt(resolver, "vibrate_in_silent", 1);
				} else {
					Settings.System.putInt(resolver, "vibrate_in_silent", 0);
				}
			} else {
				if (ringermode == AudioManager.RINGER_MODE_SILENT) {
					// Silent turns all vibration off, vibrate turns it all on, and normal turns it off.
					am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
					am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
					Settings.System.putInt(resolver, "vibrate_when_ringing", 0);
					Settings.System.putInt(resolver, "vibrate_in_silent", 0);
					Settings.System.putInt(resolver, "vibrate_in_normal", 0);
				} else if (ringermode == AudioManager.RINGER_MODE_VIBRATE) {
					am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
					am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
					Settings.System.putInt(resolver, "vibrate_when_ringing", 1);
					Settings.System.putInt(resolver, "vibrate_in_silent", 1);
					Settings.System.putInt(resolver, "vibrate_in_normal", 1);
				} else {
					// RINGER_MODE_NORMAL and any unknown value land here: the three vibration keys
					// are cleared, but the AudioManager vibrate settings keep their current
					// values.
					Settings.System.putInt(resolver, "vibrate_when_ringing", 0);
					Settings.System.putInt(resolver, "vibrate_in_silent", 0);
					Settings.System.putInt(resolver, "vibrate_in_normal", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取自动翻转*/
	public boolean isAutoOrientationEnable() {
		try {
			// A value of 1 means auto-rotate is on; any other value or a missing key gives false.
			if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	/** 设置自动翻转*/
	public void setAutoOrientationEnabled(boolean enabled) {
		try {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1
					: 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =====================自动亮度
	public boolean isAutoBrightnessEnable() {
		boolean ret = false;
		try {
			if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				ret = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/** 设置自动亮度的值*/
	public void setAutoBrightnessEnable(boolean enabled) {
		try {
			Settings.System
					.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, enabled
							? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Exception e) {
		}
	}

	public int getScreenBrightness() {
		// Stays 0 when the key is missing or the read fails, so that result looks the same as a
		// stored brightness of 0.
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}

	public void setScreenBrightness(int brightness) {
		try {
			// Automatic mode is turned off first so the manual value is not overridden;
			// notifyChange then tells observers of the brightness URI.
			setAutoBrightnessEnable(false);
			ContentResolver resolver = mContext.getContentResolver();
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
			resolver.notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//====震动反馈
    /**
     * 可敲击反馈
     * @param enabled
     */
	public void setHapticFeedBack(boolean enabled) {
		try {
			ContentResolver resolver = mContext.getContentResolver();
			Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
			Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);
			resolver.notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**可敲击反馈*/
	public boolean isHapticFeedbackEnable() {
		boolean ret = false;
		try {
			if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED) == 1) {
				ret = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 设置屏幕超时时间
	 * @param value  毫秒
	 */
	public void setScreentimeout(int value) {
		try {
			// value is stored unchanged as milliseconds, e.g. 30000 for thirty seconds.
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**获取屏幕超时时间*/
	public int getScreentimeout() {
		// -1 marks a missing key, which no real timeout value uses.
		int timeoutvalue = -1;
		try {
			timeoutvalue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return timeoutvalue;
	}

	/** 是否飞行模式 */
	public boolean isAirPlaneModeEnable() {
		boolean ret = false;
		// Before API 17 the flag is in Settings.System and from API 17 on in Settings.Global; with
		// a default of 0, a missing key reads as off.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
				ret = true;
			}
		} else {
			if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
				ret = true;
			}
		}
		return ret;
	}

	/** 设置飞行模式，4.2及以上版本打开系统无线设置界面 */
	public boolean setAirPlaneModeEnable(boolean enabled) {
		// Below API 17 the flag is written and ACTION_AIRPLANE_MODE_CHANGED is broadcast with the
		// new state. From API 17 on only the wireless settings screen opens, so true there just
		// means the screen started.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", enabled);
				mContext.sendBroadcast(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns the first line that getprop prints for prop, or null if starting or reading fails.
	 * The finally block closes input again in case readLine threw.
	 */
	private String getSystemProperty(String prop) {
		java.lang.Process process = null;
		BufferedReader input = null;
		try {
			String strCmd = "getprop " + prop;
			process = Runtime.getRuntime().exec(strCmd);
			input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			String line = input.readLine();
			input.close();
			return line;

		} catch (IOException ex) {
			return null;
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
		}
	}

}
