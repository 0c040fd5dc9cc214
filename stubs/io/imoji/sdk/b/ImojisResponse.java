// Stand-in for the Imoji SDK's ImojisResponse: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.b;

import io.imoji.sdk.objects.Imoji;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's ImojisResponse: the Imoji SDK is not served here.
 */
public class ImojisResponse {
    private final List<Imoji> mImojis;

    public ImojisResponse(List<Imoji> imojis) {
        mImojis = imojis;
    }

    public List<Imoji> getImojis() {
        return mImojis;
    }
}
