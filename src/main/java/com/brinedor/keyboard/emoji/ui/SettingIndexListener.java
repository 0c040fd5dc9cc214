/*
 * Callback carrying one flag: whether the setting index is expanded.
 */
package com.brinedor.keyboard.emoji.ui;

public interface SettingIndexListener {
    void updateSettingIndex(boolean expand);
}
