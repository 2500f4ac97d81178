/*
 * Mutable per-upload state shared between the upload thread and UploadHandler.
 */
package com.norbeto.net;

public class UploadTask {
	public FileUploader.UploadProgressCallback listener;
	public int sentSize = 0;
	public int totalSize = 0;
	public int fileIndex = 0;
	public int totalFiles;
	public String message;
}
