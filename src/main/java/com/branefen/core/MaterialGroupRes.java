/*
 * Describes a group of sticker materials: its id, names, order, icon location and type, plus the
 * StickerRes items added to it. downloadIcon fetches the icon from its URI into the file path, and
 * loadIconBitmap later decodes that file. Both act only for ONLINE groups: other types fail the
 * download and load nothing.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MaterialGroupRes extends MaterialItem2 {
	private String groupId;
	private String groupName;
	private String uniqueGroupName;
	private int groupOrder;
	private String groupIconUriPath;
	private String groupIconFilePath;
	private IconType groupType;
	private List<StickerRes> contents;
	private int contentCount;

	public MaterialGroupRes() {

	}

	/**
	 * Counts the items actually held, 0 before any are added. This can differ from contentCount,
	 * which is only whatever value was set.
	 */
	public int getItemCount() {
		return (contents != null) ? contents.size() : 0;
	}

	public int getContentCount() {
		return contentCount;
	}

	public void setContentCount(int contentCount) {
		this.contentCount = contentCount;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupIconUriPath() {
		return groupIconUriPath;
	}

	public void setGroupIconUriPath(String groupIconUriPath) {
		this.groupIconUriPath = groupIconUriPath;
	}

	public String getGroupIconFilePath() {
		return groupIconFilePath;
	}

	public void setGroupIconFilePath(String groupIconFilePath) {
		this.groupIconFilePath = groupIconFilePath;
	}

	public String getUniqueGroupName() {
		return uniqueGroupName;
	}

	public void setUniqueGroupName(String uniqueGroupName) {
		this.uniqueGroupName = uniqueGroupName;
	}

	public IconType getGroupType() {
		return groupType;
	}

	public void setGroupType(IconType groupType) {
		this.groupType = groupType;
	}

	public List<StickerRes> getContents() {
		return contents;
	}

	public void setContents(List<StickerRes> contents) {
		this.contents = contents;
	}

	/**
	 * Returns null when no file path is set, when the file does not exist, or when the type is not
	 * ONLINE. Otherwise it returns the decoded file, which may itself be null.
	 */
	public Bitmap loadIconBitmap() {
		Bitmap bitmap = null;
		if (getGroupIconFilePath() == null)
			return null;
		File file = new File(getGroupIconFilePath());
		if (!file.exists())
			return null;
		if (getGroupType() == IconType.ONLINE) {
			bitmap = decodeSampledBitmap(context, getGroupIconFilePath(), 1);
		}
		return bitmap;
	}

	private Bitmap decodeSampledBitmap(Context context, String path, int inSampleSize) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			if (inputStream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1, as loadIconBitmap passes, keeps full resolution; 2 would
				// halve each side.
				options.inSampleSize = inSampleSize;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, dropping alpha to save
				// memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
		return bitmap;
	}

	/**
	 * Each failing path reports onDownloadFailed once, guarded against a null listener; on
	 * success, reporting is left to the downloader.
	 */
	public void downloadIcon(Context context, ImageDownloader.DownloadListener l) {
		if (context == null) {
			if (l != null)
				l.onDownloadFailed();
			return;
		}
		if (getGroupType() == IconType.ONLINE) {
			if (getGroupIconUriPath() == null) {
				if (l != null)
					l.onDownloadFailed();
			} else {
				ImageDownloader downloader = new ImageDownloader();
				downloader.setListener(l);
				// Writes to the same file path that loadIconBitmap reads.
				downloader.download(groupIconUriPath, getGroupIconFilePath());
			}
		} else {
			if (l != null)
				l.onDownloadFailed();
		}
	}

	/**
	 * Creates the list on the first add, so getContents stays null until then.
	 */
	public void addContent(StickerRes mc) {
		if (contents == null)
			contents = new ArrayList<StickerRes>();
		contents.add(mc);
	}

	@Override
	public String toString() {
		return "WBMaterialGroupRes [groupID=" + groupId + ", groupName=" + groupName + ", uniqueGroupName="
				+ uniqueGroupName + ", groupOrder=" + groupOrder + ", groupIconUriPath=" + groupIconUriPath
				+ ", groupIconFilePath=" + groupIconFilePath + ", groupType=" + groupType + ", contentCount="
				+ contentCount + "]";
	}
}
