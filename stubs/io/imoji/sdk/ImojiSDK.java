// Stand-in for the Imoji SDK's ImojiSDK: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk;

import android.content.Context;

/**
 * Stand-in for the Imoji SDK's ImojiSDK entry point: the Imoji SDK is not served and its server is not
 * reachable here. The session answers from the local catalogue (see Session).
 */
public class ImojiSDK {

    private static final ImojiSDK INSTANCE = new ImojiSDK();

    private ImojiSDK() {
    }

    public static ImojiSDK getInstance() {
        return INSTANCE;
    }

    public Session createSession(Context context) {
        return new Session(context);
    }
}
