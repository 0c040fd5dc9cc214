package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.os.Bundle;

/**
 * Exit screen started after the home screen finishes on Back: it closes at once, so the task ends.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
