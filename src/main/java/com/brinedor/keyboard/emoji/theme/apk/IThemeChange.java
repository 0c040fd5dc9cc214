/*
 * Callback taking an action with its data; APKThemeManager handles package added and removed
 * actions.
 */
package com.brinedor.keyboard.emoji.theme.apk;

/**
 * 本类是来处理皮肤的
 *
 */
public interface IThemeChange {

    void handle(String action,String data);

}
