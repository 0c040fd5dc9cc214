/*
 * Sets image cache sizes: memory gets one sixth of the maximum heap, disk a fixed 40 MB.
 */
package com.brinedor.keyboard.emoji.ui.gif;

import com.facebook.common.util.ByteConstants;

public class ConfigConstants {
  private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
  public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 6;
  public static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
}
