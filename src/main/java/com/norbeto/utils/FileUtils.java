package com.norbeto.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static InputStream openInputStream(String path) throws IOException {
		return new FileInputStream(path);
	}
}
