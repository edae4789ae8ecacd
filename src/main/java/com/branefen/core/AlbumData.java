package com.branefen.core;

import org.photoart.lib.service.BMImageMediaItem;

import java.util.List;

/**
 * The result of an album scan: the albums in the order of their newest picture, each a non-empty
 * list of its pictures, newest first.
 */
public class AlbumData {
    private final List<List<BMImageMediaItem>> albums;

    public AlbumData(List<List<BMImageMediaItem>> albums) {
        this.albums = albums;
    }

    public List<List<BMImageMediaItem>> getAlbums() {
        return albums;
    }
}
