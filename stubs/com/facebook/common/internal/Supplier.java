// Stand-in for Fresco's Supplier: part of the project's replacement of Fresco, which cannot run
// here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
