/*
 * Declares what an image store must offer: uploading and removing images and thumbnails, each
 * scoped by an environment name and described by ImageProperties, listing stored metadata and
 * folder size for a sender email, and writing JSON under a named bucket. Upload and remove calls
 * report a URL, and most operations signal failure through checked exceptions.
 */
package com.nv.platform.sendmsg.s3;

import com.nv.platform.base.service.ValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public interface ImageHandler {

	URL handleUpload(InputStream in, ImageProperties metaData, String envName) throws MalformedURLException,
			ValidationException;

	URL handleRemove(ImageProperties metaData, String envName) throws MalformedURLException;

	List<ImageProperties> getImageMetaData(String envName, String senderEmail);

	long getFodlerSize(String senderEmail);

	void uploadJSON(String str, String jsonFileName, String bucketName) throws IOException;

	String appendJsonData(Object obj, String envName) throws IOException;

	String truncateJsonData(Object obj, String envName) throws IOException;

	// Method to delete all the files from an S3 Folder
	boolean deleteS3Folder(String folderName);

	/**
	 * Returns a stream rather than a URL, so its result can serve as the input stream for
	 * handleThumbnailUpload.
	 */
	InputStream createThumbnail(InputStream in, String envName) throws IOException, ImageException;

	URL handleThumbnailUpload(InputStream in, ImageProperties metadata, String envName) throws ValidationException,
			MalformedURLException, IOException, ImageException;
	URL removeThumbnail(ImageProperties metadata, String envName) throws MalformedURLException;
}
