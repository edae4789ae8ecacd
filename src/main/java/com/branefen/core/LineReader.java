package com.branefen.core;

import com.mopub.common.DiskLruCacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines ending in LF and drops a CR directly before the LF. All access is synchronized on
 * the stream. The end of input is reported as EOFException, never as null.
 */
public class LineReader implements Closeable {
  private static final byte CR = (byte) '\r';
  private static final byte LF = (byte) '\n';

  private final InputStream stream;
  private final Charset charset;
  private byte[] buf;
  private int pos;
  private int end;

  public LineReader(InputStream in, Charset charset) {
    this(in, 8192, charset);
  }

  public LineReader(InputStream in, int capacity, Charset charset) {
    if (in == null || charset == null) {
      throw new NullPointerException();
    }
    if (capacity < 0) {
      throw new IllegalArgumentException("capacity <= 0");
    }
    // Only the charset DiskLruCacheUtil.a is accepted.
    if (!(charset.equals(DiskLruCacheUtil.a))) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    stream = in;
    this.charset = charset;
    buf = new byte[capacity];
  }

  @Override
  public void close() throws IOException {
    // A null buf marks the reader closed, so a second close does nothing.
    synchronized (stream) {
      if (buf != null) {
        buf = null;
        stream.close();
      }
    }
  }

  public String readLine() throws IOException {
    synchronized (stream) {
      if (buf == null) {
        throw new IOException("LineReader is closed");
      }
      // Read more data if buffer is empty
      if (pos >= end) {
        fillBuffer();
      }
      // Try to find LF in the buffer
      for (int i = pos; i != end; ++i) {
        if (buf[i] == LF) {
          // A CR can only be checked here when it sits in this buffer. A CR at the end of an
          // earlier buffer is removed in toString below.
          int lineEnd = (i != pos && buf[i - 1] == CR) ? i - 1 : i;
          String res = new String(buf, pos, lineEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // No LF found; collect the line in a temporary buffer
      @SuppressWarnings("serial") // Not using Java Serialization
      ByteArrayOutputStream out = new ByteArrayOutputStream(
              (end - pos) + 80) {
        @Override
        public String toString() {
          int length = count;
          // Drops a CR that ended the previous buffer when the LF arrives first in the next one.
          if (length > 0 && buf[count - 1] == CR) {
            length--;
          }
          try {
            return new String(buf, 0, length, charset.name());
          } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // Since we control the charset this
            // will never happen.
          }
        }
      };

      while (true) {
        out.write(buf, pos, end - pos);
        // Mark unterminated line in buffer
        end = -1;
        fillBuffer();
        // Try to find LF in the buffer
        for (int i = pos; i != end; ++i) {
          if (buf[i] == LF) {
            // When the LF is the first byte of the new buffer, nothing more is appended.
            if (i != pos) {
              out.write(buf, pos, i - pos);
            }
            pos = i + 1;
            return out.toString();
          }
        }
      }
    }
  }

  /**
   * Reads new input data into the buffer. Call only with pos == end or end ==
   * -1, depending on the desired outcome if the function throws.
   */
  private void fillBuffer() throws IOException {
    int result = stream.read(buf, 0, buf.length);
    // Only -1 ends the stream. A short read is kept as it is.
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    end = result;
  }

}
