/*
 * Static helpers for keyboard themes: they unpack theme zips, copy bundled assets, read and write
 * small JSON files in the app's private files directory, decode and scale bitmaps, and look up
 * resources and installed packages. Saved custom themes are turned into JSON by themeItems2String
 * and read back by json2ThemeItems. A server response is parsed into grouped theme lists by
 * json2GroupThemeItemList, and getThemeLocalData then sorts those groups into installed and
 * preinstalled sets. Every path is built under getRootPath, which needs the application instance
 * to exist already.
 */
package com.brinedor.keyboard.emoji.theme;

import cz.msebera.android.httpclient.util.EncodingUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.android.inputmethod.keyboard.ThemeEntry;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.PackageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeTools {

    public static final String TAG = ThemeTools.class.getSimpleName();

	/**
	 * Extracts every entry of the zip under destDir, creating directories as needed. Any
	 * IOException, including a rejected entry, is only printed and stops the extraction, so
	 * entries already written stay on disk and the caller gets no signal.
	 */
	public static void unZipPack(File zip, File destDir) {
		int len;
		byte[] buffer = new byte[1024];
		ZipEntry ze = null;
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
			while ((ze = zin.getNextEntry()) != null) {
				File f = new File(destDir, ze.getName());
				// reject entries that would be written outside the target directory
				if (!f.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}
				File dir;
				if (ze.isDirectory()) {
					dir = f;
				} else {
					dir = f.getParentFile();
				}
				// A directory entry needs itself to exist, while a file entry needs its parent,
				// since archives do not always list directories before their files.
				if (!(dir.isDirectory() || dir.mkdirs())) {
					throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
				}
				if (!ze.isDirectory()) {

					FileOutputStream fout = new FileOutputStream(f);
					try {
						// zin.read returns -1 at the end of the current entry, not the whole
						// archive, so each file receives only its own bytes.
						while ((len = zin.read(buffer)) != -1) {
							fout.write(buffer, 0, len);
						}
					} finally {
						fout.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the file's MD5 as 32 lowercase hex characters, or null if the file cannot be opened
	 * or read.
	 */
	public static String md5sum(String filename) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		String md5Str = null;
		try {
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			md5Str = bytesToHexString(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return md5Str;
	}

	/**
	 * Each byte is masked to 0..255 before conversion so negative bytes do not sign-extend, and
	 * single digits get a leading zero. Example: 0x0A becomes "a" and is padded to "0a", while -1
	 * becomes 255, which is "ff".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static Bitmap getBitmapFromExtra(Context context, String packageName, String fileName) {
		return null;
	}

	/**
	 * Example: package "x" and file "bg.png" give <root>/themepack_x/bg.png.
	 */
	public static String getFullPath(String packageName, String fileName) {
		return getLocalPackPath(packageName) + "/" + fileName;
	}

	public static String getLocalPackPath(String packageName) {
		return getRootPath() + "/themepack_" + packageName;
	}

	public static String getLocalPackXMLPath(String packageName, String fileName) {
		return getLocalPackPath(packageName) + "/pack_config_" + fileName + ".xml";
	}

	public static String getRootPath() {

		// Concatenating with an empty string turns the File into its path string.
		return "" + FotoApplication.getInstance().getFilesDir();
	}

	/**
	 * Recursively mirrors an asset path into the files directory. AssetManager.list returns an
	 * empty array for a plain file, and that case is copied as a file.
	 */
	public static void copyFileOrDir(String path) {
		AssetManager assetManager = FotoApplication.getInstance().getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = getRootPath() + "/" + path;
				File dir = new File(fullPath);
				// Only mkdir is used, which is enough because the recursion creates each parent
				// level before descending into it.
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies one asset to the same relative path under getRootPath; the target's parent directory
	 * must already exist.
	 */
	public static void copyFile(String filename) {
		AssetManager assetManager = FotoApplication.getInstance().getAssets();

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = assetManager.open(filename);
			String newFileName = getRootPath() + "/" + filename;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// The streams are set to null after closing so the finally block does not close them a
			// second time.
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean hasSDCardMounted() {

		return false;
	}

	public static boolean hasSDCardMountedPhone() {

		// Returns true only when external storage is mounted read-write; a read-only mount gives a
		// different state string.
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing if the source is missing; errors are printed and may leave a partly written
	 * target.
	 */
	public static void copyFile(String oldPath, String newPath) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File file = new File(oldPath);
			if (!file.exists()) {
				return;
			} else {
				in = new FileInputStream(oldPath);
				out = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the input unchanged only when both targets are larger than the source; otherwise
	 * each axis is scaled on its own, so the aspect ratio can change. Example: 100x50 to 200x40
	 * fails the check and scales by 2.0 and 0.8, giving 200x40.
	 */
	public static Bitmap scaleBitmap(Bitmap info, int w, int h) {

		int width = info.getWidth();
		int height = info.getHeight();

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		if (w > width && h > height) {
			return info;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The final true turns on bilinear filtering for the scaled copy.
		return Bitmap.createBitmap(info, 0, 0, width, height, matrix, true);
	}

	public static String getVersionName() {

		return "1.2.4";
	}

	/**
	 * Writes into the app's private files directory with ".json" added to the name; MODE_PRIVATE
	 * replaces any earlier content.
	 */
	public static void writeFileData(String filename, String data) {

		FileOutputStream out = null;
		try {
			out = FotoApplication.getInstance().openFileOutput(filename + ".json", Context.MODE_PRIVATE);
			out.write(data.getBytes(Charset.defaultCharset()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deleteFileData(String filename) {
		try {
			FotoApplication.getInstance().deleteFile(filename + ".json");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file written by writeFileData, looking in the same directory through getRootPath.
	 * Returns an empty string when the file is missing or reading fails.
	 */
	public static String readFileData(String filename) {
		File f = new File(getRootPath(), filename + ".json");
		String content = "";
		if (f.exists()) {
			FileInputStream in = null;
			try {
				in = FotoApplication.getInstance().openFileInput(filename + ".json");
				// The buffer is sized from available(), and one read fills it.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				content = EncodingUtils.getString(buffer, "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return content;
	}

	/**
	 * Decodes with RGB_565, which uses two bytes per pixel and drops the alpha channel.
	 */
	public static Bitmap readBitMapFromResource(Context context, int resID) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resID);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null when the file is missing, cannot be decoded, or decoding runs out of memory;
	 * the OutOfMemoryError is swallowed.
	 */
	public static Bitmap readBitmapFromExtra(String filename) {
		Bitmap b = null;
		File tempFile = new File(filename);
		if (tempFile.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(tempFile);
				b = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return b;
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name, so 0 means not found either way.
	 */
	public static int getDrawableId(Context context, String drawableKey) {
		int drawableID = 0;
		try {
			drawableID = context.getResources().getIdentifier(drawableKey, "drawable", "com.brinedor.emojikeyboard");
		} catch (Exception e) {
			drawableID = 0;
		}
		return drawableID;
	}

	/**
	 * Only strings that match the web URL pattern are launched. FLAG_ACTIVITY_NEW_TASK is required
	 * when the context is not an Activity. If no app can handle the intent, the failure is only
	 * logged.
	 */
	public static void openUrl(Context context, String url) {
		if (Patterns.WEB_URL.matcher(url).matches()) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "cannot open brower download application");
			}
		}
	}

	/**
	 * Same as openUrl, but setPackage limits the intent to a single app store package, so the call
	 * fails and is logged when that package is missing.
	 */
	public static void openGooglePlay(Context context, String url) {
		if (Patterns.WEB_URL.matcher(url).matches()) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setPackage("com.android.vending");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "cannot open brower download application");
			}
		}
	}

	/**
	 * Stores each item's origin theme id under "parentId". json2ThemeItems reads the same keys, so
	 * they must change together. An item whose put fails is left out of the array.
	 */
	public static String themeItems2String(ArrayList<CustomThemeItem> items) {
		JSONArray array = new JSONArray();

		for (int i = 0; i < items.size(); i++) {
			CustomThemeItem item = items.get(i);
			JSONObject object = new JSONObject();

			try {
				object.put("themeName", item.getThemeName());
				object.put("themeId", item.getThemeId());
				object.put("parentId", item.getOriginThemeId());
				object.put("picbackground", item.getBackgroundPhotoPath());
				object.put("picMenu", item.getMenuPreviewPotoPath());
				object.put("picPre", item.getPreviewPhotoPath());
				object.put("type", item.getType());
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	/**
	 * Keys that are absent keep the item's defaults. If one value fails getInt or the element is
	 * not an object, that whole element is skipped and the rest are still read.
	 */
	public static List<CustomThemeItem> json2ThemeItems(JSONArray array) {
		List<CustomThemeItem> custombackgrounds = new ArrayList<CustomThemeItem>();

		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = (JSONObject) array.get(i);
				CustomThemeItem item = new CustomThemeItem();
				if (object.has("picbackground")) {
					item.setBackgroundPhotoPath(object.getString("picbackground"));
				}

				if (object.has("picPre")) {
					item.setPreviewPhotoPath(object.getString("picPre"));
				}

				if (object.has("picMenu")) {
					item.setMenuPreviewPotoPath(object.getString("picMenu"));
				}

				if (object.has("themeName")) {
					item.setThemeName(object.getString("themeName"));
				}

				if (object.has("parentId")) {
					item.setOriginThemeId(object.getInt("parentId"));
				}

				if (object.has("themeId")) {
					item.setThemeId(object.getInt("themeId"));
				}

				if (object.has("type")) {
					item.setType(object.getInt("type"));
				}

				custombackgrounds.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return custombackgrounds;
	}

	/**
	 * Returns null for a null name or a package that is not installed. CONTEXT_IGNORE_SECURITY
	 * allows loading the other package's resources.
	 */
	public static Context getPackageNameContext(String packageName) {

		Context themeContext = null;
		if (packageName != null) {

			try {
				themeContext = FotoApplication.getInstance()
						.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		return themeContext;
	}

	/**
	 * fileName is the resource name and resourceName is its type, for example "drawable". Lookup
	 * is always against the context's own package, and 0 is returned for null arguments, no match
	 * or any exception.
	 */
	public static int getResourceId(Context context, String fileName, String resourceName) {

		int resId = 0;
		try {
			if (context != null && fileName != null && resourceName != null) {

				Resources rsc = context.getPackageManager().getResourcesForApplication(context.getPackageName());
				resId = rsc.getIdentifier(fileName, resourceName, context.getPackageName());
			}

		} catch (Exception e) {

			resId = 0;
		}
		return resId;
	}

	/**
	 * Returns false for a null context, an empty name, or a package the PackageManager does not
	 * know.
	 */
	public static boolean isApplicationExist(Context context, String packageName) {

		boolean isExist = false;
		if (context != null && !TextUtils.isEmpty(packageName)) {

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(packageName, 0);
				if (packageInfo != null) {

					isExist = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return isExist;
	}

	/**
	 * Parses the server's "data" label array into groups. Themes of type "0" are resolved against
	 * the locally managed themes, types "3" and "4" are built from the JSON, and other types are
	 * ignored.
	 */
	public static ArrayList<GroupThemeItem> json2GroupThemeItemList(String jsonStr) {
		ArrayList<GroupThemeItem> groupThemeItemList = new ArrayList<GroupThemeItem>();

		if (jsonStr == null) {
			return groupThemeItemList;
		}

		ArrayList<CustomThemeItem> customThemeList = ThemeManager.getInstance().getThemeItems();
		// If the manager holds fewer themes than the built-in ThemeEntry table, nothing is parsed
		// and the list is empty.
		if (customThemeList == null || customThemeList.size() < ThemeEntry.THEMES.length) {
			return groupThemeItemList;
		}

		HashMap<String, CustomThemeItem> customThemeMap = new HashMap<String, CustomThemeItem>();
		for (int i = 0; i < customThemeList.size(); i++) {
			CustomThemeItem item = customThemeList.get(i);
			// Keys are the theme ids as strings, so they match the themeId strings read from the
			// JSON.
			customThemeMap.put("" + item.getThemeId(), item);
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("data")) {
				JSONArray labelArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < labelArray.length(); i++) {
					GroupThemeItem groupThemeItem = new GroupThemeItem();

					JSONObject labelObject = labelArray.getJSONObject(i);
					if (labelObject.has("labelName")) {
						groupThemeItem.setGroupName(labelObject.getString("labelName"));
					}
					if (labelObject.has("labelType")) {
						// Only "theme" and "ad" labels are kept. A label with no type or any other
						// type is dropped, and an "ad" group carries only its name.
						if ("theme".equals(labelObject.getString("labelType"))) {

							if (labelObject.has("subThemes")) {

								ArrayList<CustomThemeItem> subThemeList = new ArrayList<CustomThemeItem>();

								JSONArray subThemesArray = labelObject.getJSONArray("subThemes");

								for (int j = 0; j < subThemesArray.length(); j++) {

									JSONObject subThemeObject = subThemesArray.getJSONObject(j);
									if (subThemeObject.has("themeType")) {

										String themeTypeStr = subThemeObject.getString("themeType");

										if ("0".equals(themeTypeStr)) {

											// A type "0" entry with no themeId makes getString
											// throw. That exception ends the whole parse, and the
											// groups already added are still returned.
											CustomThemeItem subCustomItem = customThemeMap.get(subThemeObject
													.getString("themeId"));
											if (subCustomItem != null) {

												subThemeList.add(subCustomItem);
											}

										} else if ("3".equals(themeTypeStr)) {

											CustomThemeItem subCustomItem = new CustomThemeItem();
											subCustomItem.setType(ThemeType.APK_THEME);
											if (subThemeObject.has("themeId")) {
												// A non-numeric themeId throws
												// NumberFormatException, which the outer Exception
												// catch stops the parse on.
												subCustomItem.setThemeId(Integer.valueOf(subThemeObject
														.getString("themeId")));
											}

											if (subThemeObject.has("themeName")) {
												subCustomItem.setThemeName(subThemeObject.getString("themeName"));
											}

											if (subThemeObject.has("themePreview")) {
												// The same preview path is used for the menu preview
												// of APK themes.
												subCustomItem.setPreviewPhotoPath(subThemeObject
														.getString("themePreview"));
												subCustomItem.setMenuPreviewPotoPath(subThemeObject
														.getString("themePreview"));
											}

											if (subThemeObject.has("themePackageName")) {
												subCustomItem.setThemePackageName(subThemeObject
														.getString("themePackageName"));
											}

											if (subThemeObject.has("themeApkAdress")) {
												subCustomItem
														.setDownloadUrl(subThemeObject.getString("themeApkAdress"));
											}

											subThemeList.add(subCustomItem);

										} else if ("4".equals(themeTypeStr)) {

											CustomThemeItem subCustomItem = new CustomThemeItem();
											subCustomItem.setType(ThemeType.FEATURED);

											if (subThemeObject.has("themeName")) {
												subCustomItem.setThemeName(subThemeObject.getString("themeName"));
											}

											if (subThemeObject.has("themePreview")) {
												subCustomItem.setPreviewPhotoPath(subThemeObject
														.getString("themePreview"));
											}

											if (subThemeObject.has("themeDownloadUrl")) {
												subCustomItem.setDownloadUrl(subThemeObject
														.getString("themeDownloadUrl"));
											}

											subThemeList.add(subCustomItem);
										}
									}
								}
								groupThemeItem.setCustomThemeItems(subThemeList);
							}
							groupThemeItemList.add(groupThemeItem);
						} else if ("ad".equals(labelObject.getString("labelType"))) {
							groupThemeItemList.add(groupThemeItem);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return groupThemeItemList;
	}

	/**
	 * Returns null when the input is null or empty. Otherwise the list holds at most two groups:
	 * installed APK themes first, then default themes. Empty groups are left out, so the list
	 * itself can be empty.
	 */
	public static List<GroupThemeItem> getThemeLocalData(final Context context, List<GroupThemeItem> groupThemeItems) {
		List<GroupThemeItem> list = null;
		String textName = null;
		if (groupThemeItems != null && groupThemeItems.size() != 0) {
			list = new ArrayList<GroupThemeItem>();
			GroupThemeItem installedGroup = new GroupThemeItem();

			ArrayList<CustomThemeItem> localInstalledItemList = null, themeItems = null;

			textName = context.getApplicationContext().getString(R.string.foto_group_name_down);

			installedGroup.setGroupName(textName);

			localInstalledItemList = new ArrayList<CustomThemeItem>();

			GroupThemeItem localInstallGroup = new GroupThemeItem();

			textName = context.getApplicationContext().getString(R.string.foto_group_name_pre_intalled);

			localInstallGroup.setGroupName(textName);

			ArrayList<CustomThemeItem> localPreinstallItemList = new ArrayList<CustomThemeItem>();

			for (int i = 0; i < groupThemeItems.size(); i++) {
				themeItems = groupThemeItems.get(i).getCustomThemeItems();

				if (themeItems != null && themeItems.size() > 0) {

					for (int j = 0; j < themeItems.size(); j++) {
						CustomThemeItem themeItem = themeItems.get(j);
						int type = themeItem.getType();
						if (type == ThemeType.APK_THEME) {

							// An APK theme counts only if its package is installed on the device.
							// contains uses CustomThemeItem.equals to drop repeats that appear in
							// more than one group.
							if (PackageUtil.isApkInstalled(context, themeItem.getThemePackageName())
									&& !localInstalledItemList.contains(themeItem)) {
								localInstalledItemList.add(themeItem);
							}
						} else if (type == ThemeType.DEFAULT && !localPreinstallItemList.contains(themeItem)) {
							localPreinstallItemList.add(themeItem);
						}
					}
				}
			}

			if (localInstalledItemList.size() > 0) {
				installedGroup.setCustomThemeItems(localInstalledItemList);
				list.add(installedGroup);
			}

			if (localPreinstallItemList.size() > 0) {

				localInstallGroup.setCustomThemeItems(localPreinstallItemList);
				list.add(localInstallGroup);
			}

		}

		return list;
	}

	/**
	 * Matches the lowercased locale against the dictionary languages, first exactly and then by
	 * the part before the first underscore. Example: "EN_US" becomes "en_us"; if that is not
	 * listed, "en" is returned when it is listed. Returns null when neither form is listed.
	 */
	public static String getDictionaryLocale(String locale) {

		locale = locale.toLowerCase();

		for (int i = 0; i < Constants.ALL_DICT_LANGUAGE.length; i++) {

			if (Constants.ALL_DICT_LANGUAGE[i].equals(locale)) {
				locale = locale.toLowerCase();
				return locale;
			}
		}

		if (locale.contains("_")) {

			String temp = locale.substring(0, locale.indexOf('_'));

			for (int i = 0; i < Constants.ALL_DICT_LANGUAGE.length; i++) {

				if (Constants.ALL_DICT_LANGUAGE[i].equals(temp)) {

					return temp;
				}
			}
		}

		return null;
	}

	/**
	 * Looks up a string resource by name in the context's own package. Returns null for null
	 * arguments, an unknown name or any failure.
	 */
	public static String getStringFromName(Context context, String strName) {
		String str = null;
		try {

			if (context != null && strName != null) {

				Resources rsc = context.getPackageManager().getResourcesForApplication(context.getPackageName());
				int res_id = rsc.getIdentifier(strName, "string", context.getPackageName());

				if (res_id != 0) {
					str = rsc.getString(res_id);
				}

			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return str;
	}

}
