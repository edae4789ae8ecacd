package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One magazine template as PuzzleParser reads it from a PuzzleInfo.xml: the page size, its
 * background, the photo pieces (PhotoPuzzle), the image pieces drawn over them (StoreGroup) and the
 * text pieces (TextPuzzle). The folder the template's pictures are read from (rootPath) and whether
 * that folder is in the assets or on storage (sourceType) are set by whoever opened the file.
 */
public class PuzzleInfo {
    private String resId = "";
    private int version;
    private String name = "";
    private String iconPath = "";
    private int width;
    private int height;
    private int photoCount;
    private int formatAmount;
    private int backgroundColor;
    private String backgroundImagePath = "";
    private String backgroundTile = "";
    /** Decides the inset PuzzleParser gives inner frame rects (see PuzzleParser.parse). */
    private int type;
    /** "sktcolor", "sktwb" and "youhua_1" give the template a fixed filter; "" none. */
    private String filterType = "";
    private boolean failed;
    private final List<PhotoPuzzle> photos = new ArrayList<>();
    private final List<StoreGroup> stickers = new ArrayList<>();
    private final List<TextPuzzle> texts = new ArrayList<>();
    private String rootPath = "";
    private ImageSource2 sourceType = ImageSource2.ASSERT;

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /** Page width in template units; the piece rects are in the same units. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** How many pictures the template takes. */
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setFormatAmount(int formatAmount) {
        this.formatAmount = formatAmount;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** A picture under the photos, relative to rootPath; "" for none. */
    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    /** "1" or "true" repeats the background picture instead of stretching it. */
    public String getBackgroundTile() {
        return backgroundTile;
    }

    public void setBackgroundTile(String backgroundTile) {
        this.backgroundTile = backgroundTile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /** True when the file could not be read to its end; the pieces read before stay. */
    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void addPhotoPuzzle(PhotoPuzzle piece) {
        photos.add(piece);
    }

    public void addImagePuzzle(StoreGroup piece) {
        stickers.add(piece);
    }

    public void addTextPuzzle(TextPuzzle piece) {
        texts.add(piece);
    }

    /** The photo pieces, in file order (the live list). */
    public List<PhotoPuzzle> getPhotos() {
        return photos;
    }

    /** The image pieces drawn over the photos, in file order (the live list). */
    public List<StoreGroup> getStickers() {
        return stickers;
    }

    /** The text pieces, in file order (the live list). */
    public List<TextPuzzle> getTexts() {
        return texts;
    }

    /** The template's folder: an asset path ending in "/" or a folder on storage. */
    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public ImageSource2 getSourceType() {
        return sourceType;
    }

    public void setSourceType(ImageSource2 sourceType) {
        this.sourceType = sourceType;
    }
}
