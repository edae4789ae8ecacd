/*
 * Carries the data for one sticker on top of MaterialContent: background and sticker file names,
 * three frame durations, a count, a type, a face type, scale factors and point arrays. It
 * implements Serializable, so these fields, arrays included, are written with the object when it
 * is serialized. Each accessor only reads or writes one field, and toString gives a short debug
 * line.
 */
package com.branefen.core;

import java.io.Serializable;

public class StickerRes extends MaterialContent implements Serializable {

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

	private String bg_file;
	private String sticker_file;
	private int bg_time_frame;// 背景持续时间
	private int sticker_time_frame;// 贴纸持续时间
	private int tongue_time_frame;// 舌唇强持续时间
	/**
	 * A stored count with no link to the number of frames or points.
	 */
	private int stickerAllCount;
	private int stickerType;
	private int faceType;
	private float stickerScale; // 贴纸放大倍数
	private float eyeScale;
	/**
	 * As with the other point arrays, the getter returns the stored array itself, not a copy.
	 */
	private float pointsFace[];
	private float pointsTooth[];
	private float pointsEar[];
	
	public float[] getPointsFace() {
		return pointsFace;
	}

	public void setPointsFace(float[] pointsFace) {
		this.pointsFace = pointsFace;
	}

	public float[] getPointsTooth() {
		return pointsTooth;
	}

	public void setPointsTooth(float[] pointsTooth) {
		this.pointsTooth = pointsTooth;
	}

	public float[] getPointsEar() {
		return pointsEar;
	}

	public void setPointsEar(float[] pointsEar) {
		this.pointsEar = pointsEar;
	}

	public int getStickerAllCount() {
		return stickerAllCount;
	}

	public void setStickerAllCount(int stickerAllCount) {
		this.stickerAllCount = stickerAllCount;
	}

	public String getBg_file() {
		return bg_file;
	}

	public void setBg_file(String bg_file) {
		this.bg_file = bg_file;
	}

	public int getBg_time_frame() {
		return bg_time_frame;
	}

	public void setBg_time_frame(int bg_time_frame) {
		this.bg_time_frame = bg_time_frame;
	}

	public int getTongue_time_frame() {
		return tongue_time_frame;
	}

	public void setTongue_time_frame(int tongue_time_frame) {
		this.tongue_time_frame = tongue_time_frame;
	}

	public String getSticker_file() {
		return sticker_file;
	}

	public void setSticker_file(String sticker_file) {
		this.sticker_file = sticker_file;
	}

	public int getSticker_time_frame() {
		return sticker_time_frame;
	}

	public void setSticker_time_frame(int sticker_time_frame) {
		this.sticker_time_frame = sticker_time_frame;
	}

	/**
	 * stickerType and faceType are plain ints with no range check here.
	 */
	public void setStickerType(int stickerType) {
		this.stickerType = stickerType;
	}

	public int getStickerType() {
		return stickerType;
	}

	@Override
	public String toString() {
		// Lists uniqueName, stickerAllCount, the three time frames and both file names; scales,
		// types and point arrays are left out.
		StringBuilder sb = new StringBuilder();
		// uniqueName comes from the superclass getter, since this class holds no such field.
		sb.append("uniqueName:").append(getUniqueName());
		sb.append(" stickerAllCount:").append(stickerAllCount);
		sb.append(" bg_time_frame:").append(bg_time_frame);
		sb.append("  sticker_time_frame:").append(sticker_time_frame);
		sb.append("  tongue_time_frame:").append(tongue_time_frame);
		sb.append(" bg_file:").append(bg_file);
		sb.append(" sticker_file:").append(sticker_file);
		return sb.toString();
	}
}
