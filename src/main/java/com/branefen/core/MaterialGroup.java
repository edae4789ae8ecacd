/*
 * Holds one material group's metadata, its icon locations and its list of contents, all filled in
 * through setters. Contents build up through addContent, which creates the list on first use.
 * contentCount is stored separately and is never updated from the list. The group icon is fetched
 * by downloadGroupIcon into groupIconFilePath and later read back from that file by getGroupIcon,
 * and both do this only for ONLINE groups.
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

public class MaterialGroup extends MaterialItem2 {

	private String groupId;
	private String groupName;
	private String groupIconUriPath;
	private String groupIconFilePath;
	private String uniqueGroupName;
	private IconType groupType;

	private List<MaterialContent> contents;

	/**
	 * Stored independently of contents, while getContentSize reports the real list length, so the
	 * two numbers can differ.
	 */
	private int contentCount;
	private int groupOrder;

	/**
	 * Returns 0 instead of failing when nothing has been added, because contents stays null until
	 * addContent or setContents is called.
	 */
	public int getContentSize() {
		if (contents != null) {
			return contents.size();
		} else {
			return 0;
		}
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

	public void setGroupId(String groupID) {
		this.groupId = groupID;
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

	public List<MaterialContent> getContents() {
		return contents;
	}

	public void setContents(List<MaterialContent> materialContentResList) {
		this.contents = materialContentResList;
	}

	/**
	 * Returns null unless a file path is set, the file exists and the group is ONLINE. The checks
	 * run in that order, so a missing file returns before the type is tested.
	 */
	public Bitmap getGroupIcon() {
		if (this.getGroupIconFilePath() == null) {
			return null;
		}

		File gis = new File(this.getGroupIconFilePath());
		if (!gis.exists()) {
			return null;
		}
		if (this.getGroupType() == IconType.ONLINE) {
			// A sample size of 1 decodes the icon at full resolution.
			return decodeSampledBitmap(context, this.getGroupIconFilePath(), 1);
		} else {
			return null;
		}

	}

	/**
	 * Opens the file and decodes it with the given sample size in RGB_565, which stores two bytes
	 * per pixel. A failure to open the file is logged and yields null, and the decoder itself can
	 * also return null for image data it cannot read.
	 */
	private Bitmap decodeSampledBitmap(Context context, String fileName, int bitmapScale) {

		InputStream is = null;
		Bitmap mBitmap = null;

		try {
			is = new FileInputStream(fileName);
			if (is != null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = bitmapScale;
				option.inPurgeable = true;
				option.inInputShareable = true;
				option.inPreferredConfig = Bitmap.Config.RGB_565;

				mBitmap = BitmapFactory.decodeStream(is, null, option);
				is.close();
				is = null;
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}

		return mBitmap;

	}

	/**
	 * The listener, when not null, gets onDownloadFailed for a null context, a non-ONLINE group, or a
	 * missing icon URI. Otherwise the download writes to groupIconFilePath.
	 */
	public void downloadGroupIcon(Context context, ImageDownloader.DownloadListener listener) {
		if (context == null) {
			if (listener != null) {
				listener.onDownloadFailed();
			}
			return;
		}
		if (this.getGroupType() == IconType.ONLINE) {
			if (this.getGroupIconUriPath() == null) {
				if (listener != null) {
					listener.onDownloadFailed();
				}
				return;
			}
			ImageDownloader imageDownloader = new ImageDownloader();
			imageDownloader.setListener(listener);
			imageDownloader.download(groupIconUriPath, this.getGroupIconFilePath());
		} else {

			if (listener != null) {
				listener.onDownloadFailed();
			}

			return;
		}
	}

	/**
	 * Creates the list on the first call. Duplicates are not checked, so adding the same content
	 * twice lists it twice.
	 */
	public void addContent(MaterialContent content) {
		if (contents == null) {
			contents = new ArrayList<MaterialContent>();
		}

		contents.add(content);
	}

	@Override
	public String toString() {
		return "WBMaterialGroupRes [groupID=" + groupId + ", groupName=" + groupName + ", uniqueGroupName="
				+ uniqueGroupName + ", groupOrder=" + groupOrder + ", groupIconUriPath=" + groupIconUriPath
				+ ", groupIconFilePath=" + groupIconFilePath + ", groupType=" + groupType + ", contentCount=" + contentCount
				+ "]";
	}

}
