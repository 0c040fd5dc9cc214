/*
 * Receives game events from the 2048 page in a WebView. Each of the four methods is exposed to
 * page script and posts a Runnable that logs the event name. A new Handler is created per call, so
 * the log runs on the Looper of the thread that made the call.
 */
package com.brinedor.keyboard.emoji.charing.games.Two048;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JSHandler {

    /**
     * The annotation is what lets page script call this method once the object is registered on a
     * WebView.
     */
    @JavascriptInterface
    public void gameUndo() {
        new Handler().post( new Runnable() {
            @Override
            public void run() {
                Log.e( "==JSHandler===", "undo" );
            }
        } );
    }

    @JavascriptInterface
    public void gameRestart() {
        new Handler().post( new Runnable() {
            @Override
            public void run() {
                Log.e( "==JSHandler===", "restart" );
            }
        } );
    }

    @JavascriptInterface
    public void gameOver() {
        new Handler().post( new Runnable() {
            @Override
            public void run() {
                Log.e( "==JSHandler===", "gameOver" );
            }
        } );
    }

    @JavascriptInterface
    public void gameMove() {
        new Handler().post( new Runnable() {
            @Override
            public void run() {
                Log.e( "==JSHandler===", "gameMove" );
            }
        } );
    }

}
