package com.brinedor.keyboard.emoji.charing;

/**
 * Callback from ScreenLockLayout; ChargingFragment uses it to close its settings panel.
 */
public interface FinishListener {
    void destory();
}
