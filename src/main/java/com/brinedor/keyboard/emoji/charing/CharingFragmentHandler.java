/*
 * Implemented by ChargingFragment so a host can show or hide its tip icon.
 */
package com.brinedor.keyboard.emoji.charing;

public interface CharingFragmentHandler {
    void onTipsViewVisibleState(boolean visibility);
}
