/*
 * Estimates battery life for several usage cases from the device's power profile, and also
 * estimates charging time. One shared instance reads the battery capacity and the average current
 * of each component once, when it is built. Each estimate takes the remaining capacity (capacity ×
 * level / 100), divides it by a summed current draw, and scales the result by a fixed factor.
 * getTimeRemaining, calculateRadioTime, calculateRadioTalkTime and calculateReadTime also ask
 * HardwareUtil for live state such as enabled radios, brightness and screen timeout, so their
 * results follow device settings. Capacity in mAh divided by current in mA gives hours.
 */
package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.Context;

import com.android.internal.os.PowerProfile;
import com.brinedor.keyboard.emoji.charing.HardwareUtil;

public class SaverPowerCalculator {
    private static final String TAG= SaverPowerCalculator.class.getSimpleName();
    private static SaverPowerCalculator mCalculator;
    private static Context mContext;
    /**
     * Only the first call creates the instance. Later calls just replace the stored context, so
     * the profile values and HardwareUtil always come from the first context passed in.
     */
    public static SaverPowerCalculator getInstance(Context context){
        mContext = context;
        if(mCalculator == null){
            mCalculator  =new SaverPowerCalculator(mContext);
        }
        return mCalculator;
    }

    /**
     * Correction factors applied to each raw estimate; for example, a raw 10 h multiplied by 0.75
     * becomes 7.5 h.
     */
    final double TIME_REMAINING_ADJUST    = 0.75;
    final double GPS_ADJUST               = 0.25;
    final double RADIO_3G_NET_ADJUST      = 0.65;
    final double RADIO_3G_TALK_ADJUST     = 0.75;
    final double RADIO_MUSIC_ADJUST       = 0.65;
    final double RADIO_VEDIO_ADJUST       = 0.48;
    final double RADIO_BLUETOOTH_ADJUST   = 0.41;
    /**
     * Assumed charge currents in mA used by getChargeTime; AC is taken as twice the USB rate,
     * which is 1600 mA.
     */
    private final int USB_MA  = 800;
    private final int AC_MA   = 800*2;


    private PowerProfile mPowerProfile;
    private HardwareUtil hardwareUtil;

    private int mBatteryCapacity;

    private double mWifiActiveCur;
    private double mWifiOnCur;
    private double mCpuActiveCur;
    private double mCpuAwakeCur;
    private double mCpuIdelCur;
    private double mscreenOnCur;
    private double mScreenFullCur;
    private double mRadioOnCur;
    private double mRadioActiveCur;
    private double mGpsOnCur;
    private double mBluetoothOnCur;
    private double mBluetoothActiveCur;
    private double mAudioCur;
    private double mVideoCur;

    private SaverPowerCalculator(Context context){
        hardwareUtil =  HardwareUtil.getInstance(context);
        mPowerProfile = new PowerProfile(context);
        // Capacity is truncated to whole mAh here, and every estimate below starts from this
        // value.
        mBatteryCapacity =(int) mPowerProfile.getBatteryCapacity();
        // Each key names a power-profile item, and each value is the average current for that
        // component state.
        mWifiActiveCur =mPowerProfile.getAveragePower("wifi.active");
        mWifiOnCur = mPowerProfile.getAveragePower("wifi.on");
        mCpuActiveCur =mPowerProfile.getAveragePower("cpu.active");
        mCpuAwakeCur =mPowerProfile.getAveragePower("cpu.awake");
        mCpuIdelCur= mPowerProfile.getAveragePower("cpu.idle");
        mscreenOnCur = mPowerProfile.getAveragePower("screen.on");
        mScreenFullCur =  mPowerProfile.getAveragePower("screen.full");
        mRadioOnCur =mPowerProfile.getAveragePower("radio.on");
        mRadioActiveCur = mPowerProfile.getAveragePower("radio.active");
        mGpsOnCur = mPowerProfile.getAveragePower("gps.on");
        mBluetoothOnCur = mPowerProfile.getAveragePower("bluetooth.on");
        mBluetoothActiveCur =mPowerProfile.getAveragePower("bluetooth.active");
        mAudioCur = mPowerProfile.getAveragePower("dsp.audio");
        mVideoCur = mPowerProfile.getAveragePower("dsp.video");
    }


    public double getTimeRemaining(int batteryLevel){
        // Example: 3000 mAh at level 50 gives 1500 mAh. A level of 0 makes every estimate 0.
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        // The awake CPU current is the baseline, and each enabled radio or sensor adds its "on"
        // current to it.
        double allCur  = mCpuAwakeCur;
        if(hardwareUtil.isWifiEnabled()){
            allCur+= mWifiOnCur;
        }
        if(hardwareUtil.isMobileNetworkConnected()){
            allCur += mRadioOnCur;
        }
        if(hardwareUtil.isGpsEnable()){
            allCur += mGpsOnCur;
        }
        if(hardwareUtil.isBlueToothEnable()){
            allCur +=mBluetoothOnCur;
        }

        int brightNess =  hardwareUtil.getScreenBrightness();
        // The timeout is in milliseconds and integer division turns it into whole seconds, so
        // 15500 becomes 15.
        int screenOnTime = (hardwareUtil.getScreentimeout())/1000;
        // Charge used by one screen-on period: seconds × (brightness/255 × screen.full) / 3600. At
        // 30 s, full brightness and 360 mA this is 3 mAh. It is taken off the remaining capacity
        // before dividing by the total draw.
        double screenUseCapacity = screenOnTime *((double)brightNess/255 *mScreenFullCur)/3600;
        double useCapacity = allCur + mscreenOnCur;
        return (remainCapacity - screenUseCapacity)/(useCapacity)*TIME_REMAINING_ADJUST;
    }
    public double calculateGpsTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        double useCapacit = mGpsOnCur +mCpuActiveCur;
        return ((remainCapacity)/(useCapacit))*GPS_ADJUST;
    }

    public double calculateRadioTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        int brightNess = hardwareUtil.getScreenBrightness();
        // Brightness runs from 0 to 255 and scales the full-screen current linearly, so a
        // brightness of 128 adds about half of screen.full.
        double useCapacit = mRadioActiveCur +mCpuActiveCur+((double)brightNess/255*mScreenFullCur);
        return ((remainCapacity)/(useCapacit))*RADIO_3G_NET_ADJUST;
    }

    public double calculateRadioTalkTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        int brightNess = hardwareUtil.getScreenBrightness();
        double useCapacit = mRadioActiveCur +mCpuActiveCur+((double)brightNess/255*mScreenFullCur);
        return ((remainCapacity)/(useCapacit))*RADIO_3G_TALK_ADJUST;
    }

    public double calculateMusicPlayTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        double useCapacit = mAudioCur +mCpuActiveCur;
        return ((remainCapacity)/(useCapacit))*RADIO_3G_NET_ADJUST;
    }

    public double calculateVedioPlayTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        double useCapacit = mVideoCur + mCpuActiveCur;
        return ((remainCapacity)/(useCapacit))*RADIO_VEDIO_ADJUST;
    }

    public double calculateBluetoothTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        double useCapacit = mBluetoothActiveCur + mCpuActiveCur;
        return ((remainCapacity)/(useCapacit))*RADIO_BLUETOOTH_ADJUST;
    }

    public double calculateReadTime(int batteryLevel){
        double remainCapacity = mBatteryCapacity *batteryLevel/100f;
        int brightNess = hardwareUtil.getScreenBrightness();
        // Reading keeps the screen on: its base draw plus screen.full scaled by the brightness.
        double useCapacit = mscreenOnCur + ((double)brightNess/255*mScreenFullCur) + mCpuActiveCur;
        return ((remainCapacity)/(useCapacit))*RADIO_BLUETOOTH_ADJUST;
    }

    public int getBatteryCapacity(){
        return mBatteryCapacity;
    }

    public double getChargeTime(int batteryLevel,boolean isUsb){
        // The capacity still to be filled is divided by the assumed charge current. At 3000 mAh
        // and level 40 that is 1800 mAh, which takes 2.25 h on USB or 1.125 h on AC.
        return ((double)(mBatteryCapacity *(100-batteryLevel)/100f))/(isUsb?USB_MA:AC_MA);
    }

}
