/*
 * Callback that receives the index of the page that became current.
 */
package com.brinedor.keyboard.emoji.charing;

public interface OnPagerInterface {
    public void onPagerSelectCurrent(int index);
}
