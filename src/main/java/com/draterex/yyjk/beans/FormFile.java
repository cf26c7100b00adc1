/*
 * Wraps one File for upload; it is set once in the constructor and has no setter.
 */
package com.draterex.yyjk.beans;

import java.io.File;

/**
 * 待上传的文件
 */
public class FormFile {

	private File file;

	public FormFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

}
