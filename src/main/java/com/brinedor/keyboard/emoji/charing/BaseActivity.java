package com.brinedor.keyboard.emoji.charing;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the screens opened from the charging lock screen. They show over the keyguard like the
 * lock screen itself. The content view is left to the subclass, which may still request window
 * features after this onCreate.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        initializeInjector();
    }

    /** Sets up what the screen depends on before its views are built. */
    protected abstract void initializeInjector();
}
