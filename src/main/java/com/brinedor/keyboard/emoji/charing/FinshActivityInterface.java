/*
 * One-method callback interface; finishActivity takes no arguments and returns nothing.
 */
package com.brinedor.keyboard.emoji.charing;

public interface FinshActivityInterface {
    void finishActivity();
}
