package com.android.inputmethod.latin.updateVersion;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

public class ImeUpdateCheck {

	//period of the flag and fetch timers: one week.
	private final long updateFlagTimerMillis = DateUtils.WEEK_IN_MILLIS;

	private final String prefsName = "com.android.inputmethod.latin.prefs";
	private boolean timersScheduled = false, initialCheckDone = false;
	private int latestVersionCode = -1;
	private Context context;
	private SharedPreferences prefs; 
	private Timer flagTimer, fetchTimer, updateTimer; //flag timer starts the fetch thread once, fetch timer fetches the version info every week
	private Thread fetchThread, flagThread;
	private NotificationMaker notificationMaker;

	public ImeUpdateCheck(Context context){
		this.context = context;
		this.timersScheduled = false;
		this.prefs= this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		this.flagTimer = new Timer();
		this.fetchTimer= new Timer();
		this.updateTimer= new Timer();

		this.notificationMaker= new NotificationMaker(context);
	}

	//Call this method for triggering the threads for timers to work in the background
	public void startUpdateChecks(){
		// Repeat calls do not schedule the flag timer twice, but fetchThread is rebuilt on every
		// call.
		if(!timersScheduled){
			flagThread= new Thread(){
				public void run(){
					// The task first runs after 5 s and then weekly. It acts only on its first
					// run, because a thread can be started only once.
					flagTimer.schedule(new TimerTask(){
						@Override
						public void run(){
							if(initialCheckDone==false){
								// fetchThread is assigned below flagThread.start(), so it may
								// still be unset here.
								if(fetchThread != null){
									fetchThread.start();
								}

								initialCheckDone= true;
							}
						}
					}, 5000, updateFlagTimerMillis);
				}
			};

			flagThread.start();
			timersScheduled = true;
		}

		fetchThread= new Thread(){
			public void run(){
				// The version file is fetched 5 s after the thread starts and then every week.
				fetchTimer.schedule(new TimerTask(){
					@Override
					public void run(){
						HttpClientProvider.getClient().get("http://cdn.keyboard-updates.example/battery/EmojiKeyboard/new_config/EmojiKeyboard_version.json", null, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								if (isNewerVersion(response)) {
									String message = getUpdateMessage();

									// The stored value is the last version announced, so later
									// weekly fetches of the same version stay silent.
									if(!prefs.getString("keyboard_current_version", "").equals(latestVersionCode+"")) {
										showNotification(null, null, message, null);
										prefs.edit().putString("keyboard_current_version", latestVersionCode + "").apply();
									}
								}
							}
							// Failures are ignored, and the next attempt comes a week later.
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							}
						});
					}
				}, 5000, updateFlagTimerMillis);
			}
		};
	}

	// Ends the timers and their threads when the service that started them goes.
	public void stopUpdateChecks(){
		flagTimer.cancel();
		fetchTimer.cancel();
		updateTimer.cancel();
	}

	//Checks whether the server reports a newer version than the installed one
	public boolean isNewerVersion(JSONObject res){
		// Dots are removed from the version name, so "9.2.1" becomes 921. The value is -1 when the
		// name cannot be read.
		int currentVersionCode= Integer.valueOf(getCurrentVersionName());

		if(currentVersionCode != -1){
			// A missing or non-numeric versionCode lands in the catch and yields false.
			try{
				// The server value is flattened the same way to name the announced version, but
				// the names are compared part by part: "9.10" is newer than "9.2.1".
				latestVersionCode = Integer.valueOf((res.getString("versionCode")).replace(".", ""));

				if(compareVersionNames(res.getString("versionCode"), context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName) > 0){
					if(prefs.getString("keyboard_current_version", "")== ""){
						prefs.edit().putString("keyboard_current_version", currentVersionCode+"").apply();
					}

					return true;					
				}
			} catch(Exception e){
			}
		}

		return false;
	}

	// Compares dotted version names part by part; a missing part counts as 0.
	private static int compareVersionNames(String a, String b){
		String[] x = a.split("\\."), y = b.split("\\.");
		for(int i = 0; i < Math.max(x.length, y.length); i++){
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if(d != 0){
				return d;
			}
		}
		return 0;
	}

	//returns the current running version of the app in this format: "9.2.1" --> "921"
	public String getCurrentVersionName(){
		String appVersion = "-1";

		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.replace(".", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	public void showNotification(String someImage, String someHeader, String someBody, String somePath){
		notificationMaker.showUpdateNotification(someImage, someHeader, someBody, somePath);
	}

	public String getUpdateMessage(){
		String message = "There are new updates in Keyboard!", versionPrefixTag= "";
		String lang = Locale.getDefault().toString();

		String langPrefix= lang.substring(0, 2).toLowerCase();

		if(langPrefix.equalsIgnoreCase("zh")){
			// zh_CN gets simplified characters; every other Chinese locale gets traditional ones.
			if(lang.equalsIgnoreCase("zh_CN")){
				message = versionPrefixTag + "PIPLauncher 有新的更新了,赶紧更新一下吧!";
			} 
			else{
				message = versionPrefixTag + "PIPLauncher 有新的更新了,趕緊更新一下吧!";
			}
		}

		else{
			switch(langPrefix){
			case "en":
				message= versionPrefixTag + "There are new updates in PIPLauncher!";
				break;
			case "pt":
				message= versionPrefixTag + "Lançada nova versão. Please\u00a0update\u00a0and\u00a0enjoy";
				break;
			// Java's Locale reports Indonesian with the legacy code "in".
			case "in":
				message= versionPrefixTag + "Versi baru telah dirilis!\u00a0Silakan perbarui dan nikmati";
				break;
			case "fr":
				message= versionPrefixTag + "La nouvelle version est sortie ! Veuillez mettre à jour et profitez.";
				break;
			case "es":
				message= versionPrefixTag + "¡Se ha lanzado la nueva versión! Por favor, actualícela y disfrútela..";
				break;
			case "ru":
				message= versionPrefixTag + "Выпущена новая версия! Обновите и наслаждайтесь";
				break;
			case "ar":
				message= versionPrefixTag + "تم إصدار نسخة جديدة! يرجى التحديث والتمتع بها.";
				break;
			case "tr":
				message= versionPrefixTag + "Yeni sürüm çıktı! Lütfen güncelle ve tadını çıkar";
				break;
			case "hi":
				message= versionPrefixTag + "नया संस्करण जारी हो गया है! कृपया अपडेट करें और आनंद लें।";
				break;
			default:
				message= versionPrefixTag + "Detect your default launcher has been modified，Please come in to set";
				break;
			}
		}

		// The localized message is not used; the notification always shows this text.
		return "There are new updates in Keyboard!";
	}
}
