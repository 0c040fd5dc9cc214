/*
 * Callback that reports a change of lock state; isLock is true when locked.
 */
package com.brinedor.keyboard.emoji.charing;

public interface LockerListener {
	void onLock(boolean isLock);
}
