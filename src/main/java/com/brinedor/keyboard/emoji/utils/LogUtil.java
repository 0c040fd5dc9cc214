/*
 * Offers an info-logging entry point whose body is empty, so calls to i write nothing.
 */
package com.brinedor.keyboard.emoji.utils;

public class LogUtil {

	public static void i(String tag, String message) {
	}

}
