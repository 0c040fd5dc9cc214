// Stand-in for the Imoji SDK's ImojisResponse: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.b;

import io.imoji.sdk.objects.Imoji;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's ImojisResponse (obfuscated here as io.imoji.sdk.b.h): the Imoji SDK is not
 * served here. a() is getImojis().
 */
public class h {
    private final List<Imoji> mImojis;

    public h(List<Imoji> imojis) {
        mImojis = imojis;
    }

    public List<Imoji> a() {
        return mImojis;
    }
}
