/*
 * Ensures an empty temporary image file exists at a fixed external-storage path for custom
 * stickers. When the file is absent, its directory is created first, or recreated when a
 * non-directory holds that name. When the file is present, it is deleted and created again so that
 * earlier content is dropped. Creation failures are reported as Answers custom events only when
 * Fabric is initialized.
 */
package com.brinedor.keyboard.emoji.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;

/**
 * 文件处理类
 */
public class FileUtils {
	/**
	 * 确保 custom 自定义表情临时图片文件存在：不存在则创建空文件，已存在则删除后重新创建
	 */

	public static void recreateCustomTempImageFile(){
		String customTMPImageName = "/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg";
		File customTMPImageFile = new File(customTMPImageName);
		if (false == customTMPImageFile.exists()){
			String customTMPImageDIRName = "/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom";
			File customTMPDir = new File(customTMPImageDIRName);
			if (false == customTMPDir.exists()){
				customTMPDir.mkdirs();
			}else {
				// A plain file with the directory's name would block mkdirs, so it is deleted
				// first.
				if (customTMPDir.isDirectory() == false){
					customTMPDir.delete();
					customTMPDir.mkdirs();
				}
			}
			try {
				customTMPImageFile.createNewFile();
			} catch (IOException e) {
				// Without an initialized Fabric the failure is not reported anywhere.
				if (Fabric.isInitialized()){
					Answers.getInstance().logCustom(new CustomEvent("one IOException:" + customTMPImageDIRName));
				}
			}
		} else{
			customTMPImageFile.delete();
			try {
				customTMPImageFile.createNewFile();
			} catch (IOException e) {
				if (Fabric.isInitialized()){
					Answers.getInstance().logCustom(new CustomEvent("two IOException:/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom"));
				}
			}
		}
	}
}
