/*
 * Parcelable holder for one keyboard theme: preview and background paths, text color, name,
 * package name, ids, type, timestamp and download URL. Identity depends only on themeId and
 * originThemeId, which equals and hashCode both use. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds items through that
 * constructor.
 */
package com.brinedor.keyboard.emoji.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * theme parameters
 */
public class CustomThemeItem implements Parcelable{
	
	/**
	 * Values for the type field; a new item starts as DEFAULT.
	 */
	public interface ThemeType {
		int DEFAULT = 0;
		int DOWNLOAD_WALLPAPER = 1;
		int DIY_WALLPAPER = 2;
		int APK_THEME = 3;
		int FEATURED = 4;
		int DIY_WALLPAPER_ACTION = 5;
	}

	/** Preview picture address (online theme) */
	private String previewPhotoPath;
	/** The menu preview picture address (online theme) */
	private String menuPreviewPotoPath;
	/** Theme background address (online theme) */
	private String backgroundPhotoPath;
	/** Theme text color */
	private String textColor;
	/** Theme name (online theme) */
	private String themeName;
	/** Theme package name (only APK) */
	private String themePackageName;
	/** Theme ID */
	private int themeId = -1;
	private int type = ThemeType.DEFAULT;
	private String timeStamp;
	/** ID of the theme this item originates from */
	private int originThemeId = -1;
	/** Download address */
	private String downloadUrl;

	public int getOriginThemeId() {
		return originThemeId;
	}
	public void setOriginThemeId(int originThemeId) {
		this.originThemeId = originThemeId;
	}
	
	public CustomThemeItem(){}
	
	/**
	 * Background path, text color, package name, timestamp and download URL stay null with this
	 * constructor.
	 */
	public CustomThemeItem(String menuPreviewPotoPath, String previewPhotoPath,
			String themeName, int type, int themeId, int originThemeId) {
		this.menuPreviewPotoPath = menuPreviewPotoPath;
		this.previewPhotoPath = previewPhotoPath;
		this.themeName = themeName;
		this.type = type;
		this.themeId = themeId;
		this.originThemeId = originThemeId;
	}

	public String getPreviewPhotoPath() {
		return previewPhotoPath;
	}

	public void setPreviewPhotoPath(String previewPhotoPath) {
		this.previewPhotoPath = previewPhotoPath;
	}

	public String getMenuPreviewPotoPath() {
		return menuPreviewPotoPath;
	}

	public void setMenuPreviewPotoPath(String menuPreviewPotoPath) {
		this.menuPreviewPotoPath = menuPreviewPotoPath;
	}

	public String getBackgroundPhotoPath() {
		return backgroundPhotoPath;
	}

	public void setBackgroundPhotoPath(String backgroundPhotoPath) {
		this.backgroundPhotoPath = backgroundPhotoPath;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	
	public String getThemePackageName() {
		return themePackageName;
	}

	public void setThemePackageName(String themePackageName) {
		this.themePackageName = themePackageName;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public boolean equals(Object obj) {
		// Two items are equal when both ids match, regardless of name, paths or type. Different
		// runtime classes are never equal, so a subclass instance never equals a base instance.
		boolean  result = true;
		if (this == obj) {
			return result;
		}
		if (obj == null || obj.getClass() != this.getClass()) {
			result = false;
		} else {
			CustomThemeItem themeItem = (CustomThemeItem) obj;
			if (themeId != themeItem.getThemeId() ||
					originThemeId != themeItem.originThemeId) {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Summing the ids gives, for themeId 5 and originThemeId -1, 217 + 5 - 1 = 221. Swapped
		// ids such as (5, 7) and (7, 5) collide, which is allowed because those items are unequal.
		// Overflow wraps consistently.
		int hashcode = 217;
		hashcode += themeId;
		hashcode += originThemeId;
		// Only the fields that equals compares, so equal items hash alike.
	    return hashcode;      
	  }
	
	
	/**
	 * Parcelable requires this static CREATOR field; newArray returns an array of nulls.
	 */
	public static final Creator<CustomThemeItem> CREATOR =  new Creator<CustomThemeItem>() {

		@Override
		public CustomThemeItem createFromParcel(Parcel source) {
			return new CustomThemeItem(source);
		}

		@Override
		public CustomThemeItem[] newArray(int size) {
			return new CustomThemeItem[size];
		}
	};
	
	/**
	 * Strings and ints are interleaved, so a new field must be added at the same position here and
	 * in writeToParcel, or every later field is read wrongly.
	 */
	protected CustomThemeItem(Parcel parcel) {
		previewPhotoPath = parcel.readString();
		menuPreviewPotoPath = parcel.readString();
		backgroundPhotoPath = parcel.readString();
		themeName = parcel.readString();
		themePackageName = parcel.readString();
		textColor = parcel.readString();
		themeId = parcel.readInt();
		type = parcel.readInt();
		timeStamp =parcel.readString();
		originThemeId = parcel.readInt();
		downloadUrl = parcel.readString();
	}
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(previewPhotoPath);
		dest.writeString(menuPreviewPotoPath);
		dest.writeString(backgroundPhotoPath);
		dest.writeString(themeName);
		dest.writeString(themePackageName);
		dest.writeString(textColor);
		dest.writeInt(themeId);
		dest.writeInt(type);
		dest.writeString(timeStamp);
		dest.writeInt(originThemeId);
		dest.writeString(downloadUrl);
	}

}
