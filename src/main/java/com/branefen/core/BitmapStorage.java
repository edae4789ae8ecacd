/*
 * Reads and writes bitmap files in a fixed hidden folder under external storage. Every public file
 * method takes a name relative to that folder and prefixes it with getCacheDirectory, which
 * creates the folder on demand. The save methods compress at quality 100 while holding the
 * bitmap's monitor. clearCache empties and removes the folder through deleteDirectory and
 * clearDirectoryContents, which call each other to walk nested folders.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapStorage {

	public static String getCacheDirectory() {
		File tempFolder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/.snappictmpb/");
		if (!tempFolder.exists()) {
			// mkdir creates only the last folder level, not missing parents.
			tempFolder.mkdir();
		}

		return tempFolder.getAbsolutePath();
	}

	/**
	 * Returns the full path written, or null after logging any exception; for example "a.jpg"
	 * becomes the cache folder path plus "/a.jpg".
	 */
	public static String saveAsJpeg(String fileName, Bitmap bitmap) {
		try {
			// 如果缓存文件夹不存在就自己创建
			synchronized (bitmap) {
				// Locking on the bitmap serialises saves of the same Bitmap object across threads.
				fileName = getCacheDirectory() + "/" + fileName;
				FileOutputStream fos = new FileOutputStream(fileName);
				try {
					bitmap.compress(CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					// close runs in finally, so the stream is released even when compress or flush
					// throws.
					fos.close();
				}

				return fileName;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Same as saveAsJpeg but writes PNG, and an exception returns null without being logged.
	 */
	public static String saveAsPng(String fileName, Bitmap bitmap) {
		try {
			// 如果缓存文件夹不存在就自己创建
			synchronized (bitmap) {
				fileName = getCacheDirectory() + "/" + fileName;
				FileOutputStream fos = new FileOutputStream(fileName);
				try {
					bitmap.compress(CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}

				return fileName;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(String fileName) {
		fileName = getCacheDirectory() + "/" + fileName;
		Options options = new Options();
		// inScaled false decodes at the file's own pixel size, without density scaling.
		options.inScaled = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * The caller's options are used unchanged, so scaling and sampling follow them.
	 */
	public static Bitmap loadBitmap(String fileName, Options options) {
		fileName = getCacheDirectory() + "/" + fileName;
		return BitmapFactory.decodeFile(fileName, options);
	}

	public static boolean fileExists(String fileName) {
		fileName = getCacheDirectory() + "/" + fileName;
		File f = new File(fileName);
		return f.exists();
	}

	public static void deleteFile(String fileName) {
		fileName = getCacheDirectory() + "/" + fileName;
		File f = new File(fileName);
		if (f.exists()) {
			// A missing file is skipped, and the result of delete is ignored.
			f.delete();
		}
	}

	public static void clearCache() {
		BitmapStorage.deleteDirectory(BitmapStorage.getCacheDirectory());
	}

	/**
	 * The folder is emptied first because File.delete removes only empty directories; exceptions
	 * are logged, not thrown.
	 */
	private static void deleteDirectory(String path) {
		if (path == null) {
			return;
		}
		try {
			clearDirectoryContents(path);
			StringBuffer inputBuf = new StringBuffer();
			inputBuf.append(path);

			File deleteDir = new File(inputBuf.toString());
			deleteDir.delete();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 
	 * 清除指定目录中所有内容
	 * 
	 * @param path
	 * 
	 *            所要清除的目录
	 * 
	 * @return 
	 * 
	
	 *            boolean true:删除了子目录 false:没有删除子目录
	 * 
	 */

	private static boolean clearDirectoryContents(String path) {

		boolean isDeleted = false;

		File dirFile = new File(path);

		if (!dirFile.exists()) {

			return isDeleted;

		}

		if (!dirFile.isDirectory()) {

			return isDeleted;

		}

		String[] tmp = dirFile.list();

		File tmpFile;

		for (int i = 0; i < tmp.length; i++) {

			// Adds a separator only when the path lacks one, so "/x/" + "a" and "/x" + "/" + "a"
			// both give /x/a.
			if (path.endsWith(File.separator)) {

				tmpFile = new File(path + tmp[i]);

			} else {

				tmpFile = new File(path + File.separator + tmp[i]);

			}

			if (tmpFile.isFile()) {

				tmpFile.delete();

			}

			if (tmpFile.isDirectory()) {

				// A subfolder is cleared and then passed to deleteDirectory, which clears it again
				// before removing it, so any depth is handled by the recursion.
				clearDirectoryContents(path + "/" + tmp[i]);

				deleteDirectory(path + "/" + tmp[i]);

				isDeleted = true;

			}

		}

		return isDeleted;

	}

}
