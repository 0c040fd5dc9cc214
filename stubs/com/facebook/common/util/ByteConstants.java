// Stand-in for Fresco's ByteConstants: Fresco itself cannot run here (0.9 fails at initialize on
// SDK 35, later versions need SoLoader's native code or androidx), so this project carries a
// small replacement of the Fresco API it calls (see README, "stand-ins").
package com.facebook.common.util;

public class ByteConstants {
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;
}
