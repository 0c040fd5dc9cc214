// Stand-in for the Imoji SDK's ImojiSDK: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk;

import android.content.Context;

/**
 * Stand-in for the Imoji SDK's ImojiSDK entry point (obfuscated here as io.imoji.sdk.b_2): the Imoji SDK is
 * not served and its server is not reachable here. c() is getInstance(), a(Context) is createSession(Context);
 * the session answers from the local catalogue (see Session).
 */
public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    /** getInstance */
    public static b_2 c() {
        return INSTANCE;
    }

    /** createSession */
    public Session a(Context context) {
        return new Session(context);
    }
}
