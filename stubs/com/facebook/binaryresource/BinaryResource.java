// Stand-in for Fresco's BinaryResource: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.binaryresource;

/** Bytes held by the disk cache; the callers cast it to FileBinaryResource for the file. */
public interface BinaryResource {
}
