/*
 * Part of the replacement for org.photoart.lib.sysphotoselector: lists the device's pictures by album,
 * from the media store and from the files in the public Pictures and DCIM folders, newest first.
 */
package org.photoart.lib.sysphotoselector;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import org.photoart.lib.service.BMImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AlbumScanner {

    private static final int MAX_DEPTH = 3;

    /** Albums in order of their newest picture; each album's pictures newest first. */
    public static List<List<BMImageMediaItem>> scan(Context context) {
        List<BMImageMediaItem> all = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        queryMediaStore(context, all, paths);
        scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), all, paths, 0);
        scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), all, paths, 0);

        Collections.sort(all, new Comparator<BMImageMediaItem>() {
            @Override
            public int compare(BMImageMediaItem a, BMImageMediaItem b) {
                return Long.compare(b.getDateAdded(), a.getDateAdded());
            }
        });
        Map<String, List<BMImageMediaItem>> albums = new LinkedHashMap<>();
        for (BMImageMediaItem item : all) {
            String key = item.getBucketId() != null ? item.getBucketId() : String.valueOf(item.getBucketName());
            List<BMImageMediaItem> album = albums.get(key);
            if (album == null) {
                album = new ArrayList<>();
                albums.put(key, album);
            }
            album.add(item);
        }
        return new ArrayList<>(albums.values());
    }

    private static void queryMediaStore(Context context, List<BMImageMediaItem> out, Set<String> paths) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateCol = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int orientationCol = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            while (cursor.moveToNext()) {
                BMImageMediaItem item = new BMImageMediaItem();
                if (idCol >= 0) {
                    item.setId(cursor.getString(idCol));
                }
                String path = dataCol >= 0 ? cursor.getString(dataCol) : null;
                item.setPath(path);
                if (bucketIdCol >= 0) {
                    item.setBucketId(cursor.getString(bucketIdCol));
                }
                String bucketName = bucketNameCol >= 0 ? cursor.getString(bucketNameCol) : null;
                if (bucketName == null && path != null) {
                    bucketName = new File(path).getParentFile() != null ? new File(path).getParentFile().getName() : "";
                }
                item.setBucketDisplayName(bucketName);
                if (dateCol >= 0) {
                    item.setDateAdded(cursor.getLong(dateCol));
                }
                if (orientationCol >= 0) {
                    item.setOrientation(cursor.getInt(orientationCol));
                }
                out.add(item);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media store on this device: the folders below still give the pictures
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void scanFolder(File dir, List<BMImageMediaItem> out, Set<String> paths, int depth) {
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanFolder(file, out, paths, depth + 1);
            } else if (isPicture(file) && !paths.contains(file.getAbsolutePath())) {
                BMImageMediaItem item = new BMImageMediaItem();
                item.setPath(file.getAbsolutePath());
                item.setBucketId(dir.getAbsolutePath());
                item.setBucketDisplayName(dir.getName());
                item.setDateAdded(file.lastModified() / 1000);
                out.add(item);
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean isPicture(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
    }
}
