/*
 * Wraps a stream whose length is known and forwards every call to it, keeping a running count of
 * bytes read, skipped or marked. available() reports the length minus that count. BaseFetcher
 * relies on this so the first available() call returns the full size.
 */
package com.syvovio.downloadtool.progress;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

  private final InputStream source;
  private final long length;
  private long bytesRead;

  public ProgressInputStream(InputStream source, long length) {
    this.source = source;
    this.length = length;
  }

  @Override
  public synchronized int available() {
    // Before any read this is the full length given to the constructor, narrowed to int.
    return (int) (this.length - this.bytesRead);
  }

  @Override
  public void close() throws IOException {
    this.source.close();
  }

  @Override
  public void mark(int readlimit) {
    this.bytesRead = readlimit;
    this.source.mark(readlimit);
  }

  @Override
  public int read() throws IOException {
    this.bytesRead += 1;
    return this.source.read();
  }

  @Override
  public int read(byte[] b) throws IOException {
    // Delegates to the three-argument read so the count is updated in one place.
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    this.bytesRead += len;
    return this.source.read(b, off, len);
  }

  @Override
  public synchronized void reset() throws IOException {
    this.bytesRead = 0;
    this.source.reset();
  }

  @Override
  public long skip(long n) throws IOException {
    this.bytesRead += n;
    return this.source.skip(n);
  }

  @Override
  public String toString() {
    return this.source.toString();
  }
}
