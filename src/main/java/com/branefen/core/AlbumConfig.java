package com.branefen.core;

/**
 * The options of an album scan. The theme photo panel takes the defaults: every picture the device
 * has (the media store, and the files in the public Pictures and DCIM folders), grouped by folder,
 * newest first.
 */
public class AlbumConfig {
}
