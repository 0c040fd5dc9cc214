package com.brinedor.keyboard.emoji.charing;

/**
 * Callback from ScreenLockLayout when it stops being shown; ChargingFragment uses it to close its
 * settings panel.
 */
public interface FinishListener {
    void destory();
}
