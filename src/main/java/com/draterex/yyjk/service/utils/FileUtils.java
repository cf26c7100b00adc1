package com.draterex.yyjk.service.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地图片缓存目录
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/draterex/";

	/**
	 * SDPATH 下是否已有该文件
	 */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).isFile();
	}

}
