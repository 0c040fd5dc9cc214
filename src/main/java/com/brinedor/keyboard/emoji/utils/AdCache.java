package com.brinedor.keyboard.emoji.utils;

import com.brinedor.adloadhelper.ads.NativeAdViewLayout;

/**
 * Ad views kept across activity instances.
 */
public class AdCache {

    /** The keyboard-preview screen's banner, reused by each new preview; MainActivity releases it. */
    public static NativeAdViewLayout themeDetailAd;
}
