/*
 * Reports how a dictionary download ended, keyed by its language code.
 */
package com.brinedor.keyboard.emoji.network;

public interface IDowloadSucessCallback {
    public void downloadSucess(String language);

    public void downloadFailed(String language);
}
