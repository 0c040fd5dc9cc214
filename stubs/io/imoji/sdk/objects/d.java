// Stand-in for the Imoji SDK's CollectionType: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's CollectionType (obfuscated here as io.imoji.sdk.objects.d): the Imoji SDK is
 * not served here. Created: the stickers the user made.
 */
public enum d {
    Created
}
