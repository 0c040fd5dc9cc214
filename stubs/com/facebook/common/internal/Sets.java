// Stand-in for Fresco's Sets helper: part of the project's replacement of Fresco, which cannot run
// here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.common.internal;

import java.util.HashSet;

public class Sets {
    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }
}
