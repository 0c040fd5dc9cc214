/*
 * Settings panel that inflates battery_setting_view into itself. Taps on the back button go to an
 * optional BatterySettingLisener, and the switch is tied to the lock-screen preference. The switch
 * shows the stored preference when the view is built and writes every change back through
 * PreferenceHelper at once.
 */
package com.brinedor.keyboard.emoji.charing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.locksceen.PreferenceHelper;

public class BatterySettingView extends FrameLayout {

    ImageView image_bg;
    SwitchButton switchButton;
    View  grayView;


    public interface  BatterySettingLisener{
        void onBackClick();
    }

    /**
     * Stays null until setLisener is called, so back taps before then do nothing.
     */
    BatterySettingLisener lisener = null;

    public BatterySettingView(Context context) {
        super(context);
        initView(context);
    }

    public BatterySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.battery_setting_view,this);

        image_bg = (ImageView)contentView.findViewById(R.id.image_bg);
        grayView = contentView.findViewById(R.id.half_gray);

        FrameLayout backButton =(FrameLayout)contentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick();
            }
        });


        switchButton = (SwitchButton)contentView.findViewById(R.id.btn_switch);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The value is saved on each toggle, with no separate save step.
                PreferenceHelper.setShowLockScreen(context,isChecked);

            }
        });

        // The change listener is attached before this read, so any change event raised by
        // restoring the saved state writes that same value back.
        boolean showLockScreen =  PreferenceHelper.isShowLockScreen(context);

        switchButton.setChecked(showLockScreen);

    }

    public void setLisener(BatterySettingLisener listener){
        this.lisener = listener;
    }

    private void backClick(){
        if(lisener!=null){
            lisener.onBackClick();
        }
    }

    /**
     * Ids of 0 or below are ignored. On success the gray overlay is hidden. If loading the
     * resource throws, the image falls back to a fixed solid color and the overlay keeps its
     * current visibility.
     */
    public void setBgImageResource(int resId){
        if(resId>0){
            try {
                image_bg.setBackgroundResource(resId);
                grayView.setVisibility(View.INVISIBLE);
            }catch (Throwable e){
                if(image_bg!=null){
                    image_bg.setBackgroundColor(Color.parseColor("#09BF87"));
                }
                e.printStackTrace();
            }
        }

    }



}
