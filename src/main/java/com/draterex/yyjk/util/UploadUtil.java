package com.draterex.yyjk.util;

import com.draterex.yyjk.beans.FormFile;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.utils.UploadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传一张图片
 */
public class UploadUtil {

	public static String uploadImgPost(String url, File file, MyApp myApp) throws Exception {
		return UploadUtils.uploadInputs(new FormFile[] { new FormFile(file) }, url, new ArrayList<String[]>(), myApp);
	}

}
