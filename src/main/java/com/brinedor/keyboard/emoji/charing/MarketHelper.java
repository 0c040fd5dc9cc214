/*
 * Opens a store page or web link through a chooser. If the string contains "details?id=",
 * openToMarket takes the app id after it and prefers a market: URI. If no app handles that URI, it
 * falls back to a web URL: the given link when it contains "http", or else a store web page built
 * from the id. Strings with neither marker do nothing, and exceptions are printed.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketHelper {

	//网络地址标记
	private static final String URL_FLAG = "http";
	//应用市场id标记
	private static final String MARKET_FLAG = "details?id=";

	/**
	 * App ID takes priority over URL
	 *
	 * @param c context
	 * @param linkUrl google play link or http url
     */
	public static void openToMarket(Context c, String linkUrl) {
		try {
			if (!TextUtils.isEmpty(linkUrl)) {

				String id = "";
				String url = "";

				Intent i = new Intent(Intent.ACTION_VIEW);

				if (linkUrl.contains(MARKET_FLAG)) {

					int offset = linkUrl.indexOf(MARKET_FLAG) + MARKET_FLAG.length();

					id = linkUrl.substring(offset, linkUrl.length());

					if (linkUrl.contains(URL_FLAG)) {
						url = linkUrl;
					} else {
						url = "https://play.google.com/store/apps/details?id=" + id;
					}

				} else if (linkUrl.contains(URL_FLAG)) {
					url = linkUrl;
				}

				if (!TextUtils.isEmpty(id)) {
					i.setData(Uri.parse("market://details?id=" + id));

					if (i.resolveActivity(c.getPackageManager()) != null) {

						Intent chooser = Intent.createChooser(i, "Select app");
						// NEW_TASK is needed because c may be a non-Activity context.
						chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(chooser);

					} else if (!TextUtils.isEmpty(url)) {

						i.setData(Uri.parse(url));

						if (i.resolveActivity(c.getPackageManager()) != null) {
							Intent chooser = Intent.createChooser(i, "Select app");
							chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							c.startActivity(chooser);
						}
					}

				} else if (!TextUtils.isEmpty(url)) {

					i.setData(Uri.parse(url));

					if (i.resolveActivity(c.getPackageManager()) != null) {
						Intent chooser = Intent.createChooser(i, "Select app");
						chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(chooser);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
