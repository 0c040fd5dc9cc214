package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

/**
 * Reacts to screen on/off and power-disconnect broadcasts. It opens the lock screen only when
 * three preference checks pass and no call is active. It unregisters itself on power disconnect,
 * which works only when it was registered at runtime on the delivered context.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "LockScreenReceiver";

    private Context mContext;
    private boolean mShowLockScreen;
    private boolean mIsShowLockScreen;


    /**
     * Runs the delayed lock-screen start on the thread that created this receiver. By then the
     * call-state listener may have set isPhoneCall, and a true value suppresses the lock screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            Log.i("qqq", "handleMessage2");
            if (!isPhoneCall) {
                startLockScreen(mContext);
            }
            return false;
        }
    });
    /**
     * Reset on every broadcast, then written by the listener and read by the handler.
     */
    private boolean isPhoneCall = false;
    /**
     * One listener per receiver; listening again with it only replaces its registration.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListenerImpl();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared first so that a call seen during an earlier broadcast does not block this one.
        isPhoneCall = false;
        mContext = context;
        mShowLockScreen = PreferenceHelper.isSettingEnable(mContext,
                PreferenceHelper.PREFERENCE_LOCKSCREEN_NOTIFY);
        mIsShowLockScreen = PreferenceHelper.isShowLockSceen(mContext);
        // Runs on every broadcast, even ones that end without a lock screen, because it also
        // writes preferences and logs analytics.
        boolean needChargeLock = isNeedChargeLock();
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,  PhoneStateListener.LISTEN_CALL_STATE);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (mShowLockScreen && needChargeLock && mIsShowLockScreen) {
                Log.e("phone_state_listen", "after phone call listerner");
                // The 400 ms delay leaves time for that initial call-state callback. The message
                // code is never read.
                handler.sendEmptyMessageDelayed(1, 400);
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)){
            Log.d("onReceive1", "onReceive: unregisterReceiver");
            // After this call, no further broadcasts reach this instance.
            context.unregisterReceiver(this);
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * NEW_TASK is required because the context may not be an Activity. SINGLE_TOP reuses a lock
     * screen already on top instead of stacking another copy.
     */
    private void startLockScreen(Context context) {
        Log.e("phone_state_listen", "startLockScreen: start locksceenActivity");
        Intent intent = new Intent(context, LockScreenRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns the live check, not the stored flag. Both flags read true when unset, so the first
     * call takes the first-upload path: it stores the result and logs an event only when the
     * result is false. Later calls store and log only on a change. Example: stored true, check
     * false gives stored false and an event with true.
     */
    private boolean isNeedChargeLock() {
        boolean lock = PreferenceHelper.isSettingEnable(mContext, PreferenceHelper.PREFERENCE_IS_NEED_CHARGE_LOCK);
        boolean isFirstUpload = PreferenceHelper.isSettingEnable(mContext, PreferenceHelper.PREFERENCE_IS_FIRST_UPLOAD_CHARGE_LOCK);
        boolean isNeedChargeLock = ChargeLockHelper.getInstance().checkIsNeedChargeLock(mContext);
        if (isFirstUpload) {
            PreferenceHelper.setSettingEnable(mContext, PreferenceHelper.PREFERENCE_IS_FIRST_UPLOAD_CHARGE_LOCK, false);
            PreferenceHelper.setSettingEnable(mContext, PreferenceHelper.PREFERENCE_IS_NEED_CHARGE_LOCK, isNeedChargeLock);
            if (!isNeedChargeLock) {
                FlurryAgent.logEvent("IsOtherAppExist", true);
            }
        }
        if (!isFirstUpload && (lock != isNeedChargeLock)) {
            PreferenceHelper.setSettingEnable(mContext, PreferenceHelper.PREFERENCE_IS_NEED_CHARGE_LOCK, isNeedChargeLock);
            FlurryAgent.logEvent("IsOtherAppExist", !isNeedChargeLock);
        }
        return isNeedChargeLock;
    }



    /**
     * Ringing and off-hook both count as a call, and idle clears the flag. Any other state leaves
     * the flag unchanged.
     */
    private class PhoneStateListenerImpl extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("phone_state_listen1", "CALL_STATE_RINGING");
                    isPhoneCall = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("phone_state_listen1", "CALL_STATE_OFFHOOK");
                    isPhoneCall = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("phone_state_listen1", Thread.currentThread().getName());
                    isPhoneCall = false;
                    break;
            }
        }
    }
}
