// Stand-in for the Imoji SDK's CollectionType: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's CollectionType: the Imoji SDK is not served here. Created: the stickers
 * the user made.
 */
public enum CollectionType {
    Created
}
