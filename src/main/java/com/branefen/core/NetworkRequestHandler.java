/*
 * RequestHandler for http and https URIs that serves images from a DiskCache entry and tags each
 * result as coming from disk or network. It allows two retries, retries when connectivity is
 * unknown or connected, and supports replay. load returns the entry's decoded bitmap if it has
 * one, otherwise its stream, rejecting empty disk responses and recording network download sizes
 * in Stats.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

class NetworkRequestHandler extends RequestHandler {
  private static final String SCHEME_HTTP = "http";
  private static final String SCHEME_HTTPS = "https";

  static final int RETRY_COUNT = 2;

  private final DiskCache cache;
  private final Stats stats;

  public NetworkRequestHandler(DiskCache cache, Stats stats) {
    this.cache = cache;
    this.stats = stats;
  }

  @Override
  public boolean canHandle(Request2 data) {
    String scheme = data.uri.getScheme();
    return (SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme));
  }

  @Override
  int getRetryCount() {
    return RETRY_COUNT;
  }

  @Override
  boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    // Retries when no NetworkInfo is available or it reports a connection; airplaneMode is not
    // consulted.
    return info == null || info.isConnected();
  }

  @Override
  boolean supportsReplay() {
    return true;
  }

  @Override
  public RequestResult load(Request2 data, int networkPolicy) throws IOException {
    DiskCache.CacheEntry ce = cache.get(data.uri, data.key);
    if (ce == null) {
      // A cache miss returns null instead of throwing.
      return null;
    }

    ImageLoader.LoadedFrom f = ce.fromDisk?ImageLoader.LoadedFrom.DISK:ImageLoader.LoadedFrom.NETWORK;

    Bitmap bitmap = ce.getBitmap();
    if (bitmap != null) {
      return new RequestResult(bitmap, f);
    } else {
      InputStream is = ce.getStream();
      if (is == null) {
        return null;
      }
      // A disk entry whose content length is exactly 0 has its stream closed and raises
      // ResponseException; negative lengths pass through.
      if (f == ImageLoader.LoadedFrom.DISK && ce.getContentLength() == 0) {
        IoUtils.closeQuietly(is);
        throw new ResponseException("Received response with 0 content-length header.");
      }
      // Only a positive length is recorded, so network responses without a known size are not
      // counted.
      if (f == ImageLoader.LoadedFrom.NETWORK && ce.getContentLength() > 0) {
        stats.recordDownload(ce.getContentLength());
      }
      return new RequestResult(is, f);
    }
  }

  static class ResponseException extends IOException {
    public ResponseException(String message) {
      super(message);
    }
  }
}
