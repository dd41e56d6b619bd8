/*
 * One file part for a multipart POST: HttpRequester.post uses formFieldName as the part name,
 * sends fileName as the filename, and streams the File's bytes.
 */
package com.talvetra.gamesdk.api;

import java.io.File;

/**
 * multipart 上传中的一个文件
 */
class FormFile {

	private String fileName;
	private File file;
	private String formFieldName;

	FormFile(String fileName, File file, String formFieldName) {
		this.fileName = fileName;
		this.file = file;
		this.formFieldName = formFieldName;
	}

	String getFileName() {
		return fileName;
	}

	File getFile() {
		return file;
	}

	String getFormFieldName() {
		return formFieldName;
	}
}
