/*
 * Replacement for org.photoart.lib.service.BMImageMediaItem: one picture on the device (a media store
 * row or a file in a picture folder), or the "take a photo" cell of a picker grid.
 */
package org.photoart.lib.service;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class BMImageMediaItem {

    private String id;
    private String bucketId;
    private String bucketDisplayName;
    private String path;
    private long dateAdded;
    private int orientation;
    private boolean cameraItem;

    public void setId(String id) {
        this.id = id;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketName() {
        return bucketDisplayName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    public boolean isCameraItem() {
        return cameraItem;
    }

    /** The media store Uri of the row when the item has an id, else the file Uri of its path. */
    public Uri getUri() {
        if (id != null) {
            try {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            } catch (NumberFormatException e) {
                // not a media store id: fall back to the path
            }
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
