/*
 * Plain data holder for a sticker's configuration: name and icon path, ordering keys, counts,
 * scale factors, face type, and the face, tooth and ear point arrays. Each accessor reads or
 * writes one field with no checks. Unset numbers read as 0, and unset strings and arrays read as
 * null.
 */
package com.branefen.core;

public class StickerConfigRes extends BaseItem {

	/**
	 * stickerAllCount is a stored number, not computed from the point arrays.
	 */
	public int getStickerAllCount() {
		return stickerAllCount;
	}

	public void setStickerAllCount(int stickerAllCount) {
		this.stickerAllCount = stickerAllCount;
	}

	public float getStickerScale() {
		return stickerScale;
	}

	public void setStickerScale(float stickerScale) {
		this.stickerScale = stickerScale;
	}

	public float getEyeScale() {
		return eyeScale;
	}

	public void setEyeScale(float eyeScale) {
		this.eyeScale = eyeScale;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	private String name;
	private String iconUriPath;
	private String uniqueName;
	private String description;
	private int order;
	private int toothCount;
	private float stickerScale; //放大比例
	private float eyeScale; //放大比例
	private int faceType;
	private int stickerAllCount;

	/**
	 * Arrays are kept by reference: each getter returns the same array its setter received, so
	 * changes to that array show in this object.
	 */
	private float pointsFace[];
	private float pointsTooth[];
	private float pointsEar[];

	/**
	 * groupIndex and sortKey are stored apart from order; none of the three is derived from
	 * another.
	 */
	private int	   groupIndex;
	private int	   sortKey;

	public float[] getPointsFace() {
		return pointsFace;
	}

	public void setPointsFace(float[] pointsFace) {
		this.pointsFace = pointsFace;
	}

	public float[] getPointsEar() {
		return pointsEar;
	}

	public void setPointsEar(float[] pointsEar) {
		this.pointsEar = pointsEar;
	}

	public float[] getPointsTooth() {
		return pointsTooth;
	}

	public void setPointsTooth(float[] pointsTooth) {
		this.pointsTooth = pointsTooth;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public String getIconUriPath() {
		return iconUriPath;
	}

	public void setIconUriPath(String iconUriPath) {
		this.iconUriPath = iconUriPath;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setToothCount(int toothCount) {
		this.toothCount = toothCount;
	}

	public int getToothCount() {
		return toothCount;
	}
}
